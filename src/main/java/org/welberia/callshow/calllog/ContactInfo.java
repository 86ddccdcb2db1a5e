package org.welberia.callshow.calllog;

/**
 * A contact found by its number.
 */
public final class ContactInfo {
    public String contactId;
    public String displayName;
    public String phoneNum;
}

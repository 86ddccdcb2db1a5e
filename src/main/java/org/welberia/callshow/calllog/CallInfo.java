package org.welberia.callshow.calllog;

/**
 * One finished call as the call-state trigger saw it: the number, the talk time in seconds
 * (as text; null for a missed call) and the contact it belongs to, if any.
 */
public final class CallInfo {
    public String number;
    public String durationText;
    public String contactName;
    public String contactId;
    public boolean isContact;
}

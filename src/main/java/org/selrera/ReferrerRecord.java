package org.selrera;

/**
 * The referrer a link carries: the package it leads to and its campaign.
 */
public final class ReferrerRecord {
    public String packageName;
    public String campaign;
}

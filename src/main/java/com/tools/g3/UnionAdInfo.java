package com.tools.g3;

/**
 * What the union tracking reports of one shown offer: its package and its tracking URLs.
 */
public final class UnionAdInfo {
    public String packageName;
    public String impressionUrl;
    public String clickUrl;
    public long timeoutMillis;
}

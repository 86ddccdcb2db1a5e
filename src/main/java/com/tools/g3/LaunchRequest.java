package com.tools.g3;

/**
 * An offer click to open: its click URL, the app's package and how long to follow the URL.
 */
public final class LaunchRequest {
    public String url;
    public String packageName;
    public long timeout;
}

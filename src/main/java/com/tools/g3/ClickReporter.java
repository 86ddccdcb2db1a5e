package com.tools.g3;

import android.content.Context;

import org.galvalor.net.NetworkLoader;

/**
 * Reports a union offer's impression (called when the ad has been seen long enough): requests its
 * impression URL.
 */
public final class ClickReporter {
    public static void report(Context context, UnionAdInfo info) {
        NetworkLoader.getInstance().load(info.impressionUrl, null);
    }
}

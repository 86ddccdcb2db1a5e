package com.tools.g3;

import android.content.Context;

import org.galvalor.net.NetworkLoader;

/**
 * Reports a union offer's click: requests its click URL.
 */
public final class DismissReporter {
    public static void report(Context context, UnionAdInfo info) {
        NetworkLoader.getInstance().load(info.clickUrl, null);
    }
}

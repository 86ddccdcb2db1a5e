package com.ultron.rv3.api;

import android.content.Context;

import com.ultron.rv3.model.Rv3Info;
import com.ultron.rv3.sdk.UltronSdk;

public final class Rv3Manager {

    public static Rv3Info getInfo(Context context) {
        Rv3Info info = new Rv3Info();
        info.useRoot = UltronSdk.isActive(context, UltronSdk.getState(context));
        return info;
    }

    /** Active: apps are stopped through root. */
    public static boolean isActive(Context context, Rv3Info info) {
        return info != null && info.useRoot;
    }
}

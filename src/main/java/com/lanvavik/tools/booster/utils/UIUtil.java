package com.lanvavik.tools.booster.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UIUtil {

    /** The app's page in the store (its description, version and reviews). */
    public static void showAboutPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }
}

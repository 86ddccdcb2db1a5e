package com.tools.g3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a clicked offer: follows its click URL's redirects in the background and opens where they
 * end when that is a market link, else the app's market page.
 */
public final class ChargingStats {
    public static void launchApp(final Context context, final LaunchRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String landing = PrepareManager.resolve(request.url);
                String target = landing != null && landing.startsWith("market://") ? landing
                        : "market://details?id=" + request.packageName;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }, "launch-app").start();
    }
}

package com.pelvabex.cleaner.ui;

import android.content.Context;
import android.content.Intent;

/** Opens the boost main screen from anywhere in the app (by component name). */
public final class BoosterLauncher {

    /** from goes to the screen as the int extra "extra_from" (see handleIntentSource). */
    public static void openBoostMain(Context context, int from) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.pelvabex.cleaner.ui.BoostMainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_from", from);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openGobackBridge(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.pelvabex.cleaner.ui.GobackBridgeActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}

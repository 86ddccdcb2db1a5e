package com.pelvabex.cleaner.dialog;

import android.content.Context;

/** A message with two buttons that stays over the screen until one is tapped. */
public final class ScreenOnNotifier extends TwoButtonDialog {

    public ScreenOnNotifier(Context context) {
        super(context);
        setCancelable(false);
        initViews();
    }
}

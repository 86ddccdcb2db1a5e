package com.taldario.battery.view;

import android.content.Context;
import android.util.AttributeSet;

/** Wi-Fi signal of the locker's status bar. */
public class WifiView extends SignalView {
    public WifiView(Context context) {
        super(context);
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.taldario.battery.view;

import android.content.Context;
import android.util.AttributeSet;

/** Mobile signal of the locker's status bar. */
public class MobileSignalView extends SignalView {
    public MobileSignalView(Context context) {
        super(context);
    }

    public MobileSignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

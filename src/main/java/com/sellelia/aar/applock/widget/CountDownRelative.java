package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The app-icon area of the lock screen; it is dimmed while the lock-out countdown runs.
 */
public class CountDownRelative extends RelativeLayout {
    public CountDownRelative(Context context) {
        super(context);
    }

    public CountDownRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountingDown(boolean countingDown) {
        setAlpha(countingDown ? 0.3f : 1f);
    }
}

package com.pelvabex.cleaner.mobv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Mobvista Ads view
 * Contain mobvista ads view
 */
public class MobvAdView extends FrameLayout {

    /**
     * Constructor with @param context
     */
    public MobvAdView(Context context) {
        super(context);
    }

    /**
     * Constructor with @param context and @param attrs
     */
    public MobvAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Declares a LinearLayout subclass with fields for a context, an item list, in and out animations,
 * a listener, a handler and a running flag, plus an empty listener interface; its constructor only
 * passes through to LinearLayout.
 */
package com.lanvavik.launcher.clean;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.List;

public class CleanIconToast extends LinearLayout {
    private Context context = null;
    private List<Object> items = null;

    Animation inAnimation = null;
    Animation outAnimation = null;

    private ToastListener listener = null;

    private Handler handler = null;

    private boolean running = false;

    public static interface ToastListener {
    }

    public CleanIconToast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}

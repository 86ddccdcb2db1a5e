package com.taldario.fw.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a translucent-status activity: a view of the status bar's height is
 * added on top of the decor view; the caller colours and shows it (bar) when enabled.
 */
public final class StatusBarTintManager {

    /** The window has a translucent status bar, so the bar view was added. */
    public boolean enabled;
    public View bar;
    public boolean translucent;

    public StatusBarTintManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        enabled = (activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (enabled) {
            bar = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lp.gravity = Gravity.TOP;
            bar.setLayoutParams(lp);
            bar.setVisibility(View.GONE);
            decor.addView(bar);
        }
    }
}

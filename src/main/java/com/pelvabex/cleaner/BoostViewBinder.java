package com.pelvabex.cleaner;

import android.view.View;
import android.widget.TextView;

import com.pelvabex.cleaner.widget.BoostView;

/** Gives the boost buttons and gauges their look (accent background, white text, no colour cycling). */
public final class BoostViewBinder {

    public static void bind(View view) {
        bindView(view);
    }

    public static void bind(BoostView view) {
        bindBoostView(view);
    }

    public static void bindView(View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(R.drawable.btn_boost_bg_boost);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(0xffffffff);
        }
    }

    public static void bindBoostView(BoostView view) {
        if (view != null) {
            view.setColorAnimationEnabled(false);
        }
    }

    public static void bindBoostButton(TextView button) {
        bindView(button);
    }
}

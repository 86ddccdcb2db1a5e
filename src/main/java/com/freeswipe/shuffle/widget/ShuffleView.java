package com.freeswipe.shuffle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.freeswipe.shuffle.RedDotDrawable;
import com.taldario.fw.util.CommonUtils;

/**
 * The shuffle-ad entry icon with a red dot. dotMode: 0 no dot, 1 a still dot, 2 a pulsing dot.
 */
public class ShuffleView extends FrameLayout {
    public final ImageView iconView;
    public final ImageView dotView;
    public int dotMode;
    public int filterColor;
    public PorterDuff.Mode filterMode = PorterDuff.Mode.SRC_IN;
    public Bitmap iconBitmap;
    public boolean attached;
    private int iconId;

    public ShuffleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotView = new ImageView(context);
        int size = CommonUtils.dpToPx(context, 8f);
        addView(dotView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        dotView.setVisibility(GONE);
    }

    public void setColorFilter(int color) {
        filterColor = color;
        iconView.setColorFilter(color, filterMode);
    }

    public void setIconId(int id) {
        iconId = id;
        prepareIcon();
        iconView.setImageBitmap(iconBitmap);
    }

    /** Draws the icon resource into iconBitmap. */
    public void prepareIcon() {
        if (iconId == 0) {
            return;
        }
        Drawable d = getResources().getDrawable(iconId);
        int w = Math.max(d.getIntrinsicWidth(), 1);
        int h = Math.max(d.getIntrinsicHeight(), 1);
        iconBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(iconBitmap));
    }

    public void showDot() {
        if (dotMode == 0) {
            dotMode = 1;
        }
        if (!(dotView.getDrawable() instanceof RedDotDrawable)) {
            dotView.setImageDrawable(new RedDotDrawable(0xffcc0000));
        }
        dotView.setVisibility(VISIBLE);
        if (dotMode == 2) {
            ((RedDotDrawable) dotView.getDrawable()).start();
        }
    }

    public void hideDot() {
        dotMode = 0;
        dotView.setVisibility(GONE);
        if (dotView.getDrawable() instanceof RedDotDrawable) {
            ((RedDotDrawable) dotView.getDrawable()).stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (dotMode != 0) {
            showDot();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        if (dotView.getDrawable() instanceof RedDotDrawable) {
            ((RedDotDrawable) dotView.getDrawable()).stop();
        }
        super.onDetachedFromWindow();
    }
}

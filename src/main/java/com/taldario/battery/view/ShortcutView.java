/*
 * A toggle shortcut: an icon over a background view with a label, inflated from one layout. The
 * constructor reads the label and the off and on icons, tints each icon with its own colour and
 * shows the off icon. Clicks are caught internally: each plays a short bounce on the background
 * and only when it ends passes the click to the listener given through setOnClickListener.
 * setSwitcherState and setSwitcherIconRes change the icon and disable the background when on.
 */
package com.taldario.battery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.fw.util.DrawableUtils;
import com.taldario.locker.R;

public class ShortcutView extends LinearLayout {
    private Drawable offIcon;
    private Drawable onIcon;
    private ImageView iconView;
    private TextView labelView;
    private View backgroundView;
    private OnClickListener clickListener;

    public ShortcutView(Context context) {
        this(context, null);
    }

    public ShortcutView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ShortcutView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        inflate(context, R.layout.sl_switcher_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clipping is off so the background can grow to 1.2 times its size during the bounce
        // without being cut.
        setClipChildren(false);
        setClipToPadding(false);
        iconView = (ImageView) findViewById(R.id.sl_switcher_icon);
        labelView = (TextView) findViewById(R.id.sl_switcher_label);
        backgroundView = findViewById(R.id.sl_switcher_bg);

        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.Switcher);
        // The finally recycles the TypedArray even if a read or a tint throws.
        try {
            CharSequence label = typedArray.getText(R.styleable.Switcher_switcherLabel);
            labelView.setText(label);
            offIcon = typedArray.getDrawable(R.styleable.Switcher_switcherOffIcon);
            if (offIcon != null)
                offIcon = DrawableUtils.tint(offIcon, ContextCompat.getColor(context, R.color.switcher_view_off_icon_tint));
            onIcon = typedArray.getDrawable(R.styleable.Switcher_switcherOnIcon);
            if (onIcon != null)
            onIcon = DrawableUtils.tint(onIcon, ContextCompat.getColor(context, R.color.switcher_view_on_icon_tint));
            iconView.setImageDrawable(offIcon);
        } finally {
            typedArray.recycle();
        }

        // Scales the background from 0.6 up to 1.2 and settles at 1.0 over 200 ms, on both axes
        // together.
        bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(
                backgroundView, PropertyValuesHolder.ofFloat(SCALE_X, 0.6f, 1.2f, 1.0f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 0.6f, 1.2f, 1.0f)).setDuration(200);
        // super is called because this class overrides setOnClickListener to only store the
        // caller's listener; this inner listener is the one the view actually uses.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click during a running bounce is ignored, so rapid taps give one callback per
                // finished bounce.
                if (!bounceAnimator.isRunning()) {
                    // Listeners are cleared first so each bounce delivers exactly one callback
                    // rather than one per earlier click.
                    bounceAnimator.removeAllListeners();
                    bounceAnimator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (clickListener != null) {
                                clickListener.onClick(ShortcutView.this);
                            }
                        }
                    });
                    bounceAnimator.start();
                }
            }
        });

    }

    private ObjectAnimator bounceAnimator;

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setSwitcherState(boolean on) {
        iconView.setImageDrawable(on ? onIcon : offIcon);
        backgroundView.setEnabled(!on);
    }

    /**
     * Loads the icon by resource id and tints it with the on or off colour by flag; the stored
     * icons are not changed, so a later setSwitcherState shows the constructor's icons again.
     */
    public final void setSwitcherIconRes(int id, boolean flag) {
        int tintColor;
        if (flag)
            tintColor = ContextCompat.getColor(getContext(), R.color.switcher_view_on_icon_tint);
        else
            tintColor = ContextCompat.getColor(getContext(), R.color.switcher_view_off_icon_tint);
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        if (drawable != null)
            drawable = DrawableUtils.tint(drawable, tintColor);
        iconView.setImageDrawable(drawable);
        backgroundView.setEnabled(!flag);
    }
    public void setSwitcherLabel(CharSequence label) {
        labelView.setText(label);
    }
}

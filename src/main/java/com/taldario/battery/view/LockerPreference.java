/*
 * Presents one settings row with an icon, an explanation text, a red dot, a divider and an arrow
 * or a switch, inflated from one layout and set up from XML attributes. The mode attribute fixes
 * the row's kind for its lifetime: 0 hides both arrow and switch, 1 shows the arrow, 2 shows the
 * switch. Switch operations check the mode and throw unless it is 2. A click anywhere on the row
 * toggles the switch.
 */
package com.taldario.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.locker.R;
import com.kyleduo.switchbutton.SwitchButton;

public class LockerPreference extends RelativeLayout implements View.OnClickListener {
    private ImageView arrowView;
    private ImageView iconView;
    private TextView explanationView;
    private SwitchButton switchButton;
    private ImageView redPointView;
    private View dividerView;

    private final int mode;

    public LockerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.sl_battery_preference, this);

        // In the layout editor no views are looked up and no attributes are read; mode is set here
        // because a final field must be assigned on every path.
        if (isInEditMode()) {
            mode = 0;
            return;
        }

        iconView = (ImageView) findViewById(R.id.apus_preference_icon);
        explanationView = (TextView) findViewById(R.id.apus_preference_explanation);
        switchButton = (SwitchButton) findViewById(R.id.apus_preference_switch);
        redPointView = (ImageView) findViewById(R.id.apus_preference_red_point);
        arrowView = (ImageView) findViewById(R.id.apus_preference_arrow);
        dividerView = findViewById(R.id.apus_preference_divider);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LockerPreference);
        // Assigned before setMode and the checks below, since setChecked reads this field through
        // ensureSwitchMode.
        mode = typedArray.getInteger(R.styleable.LockerPreference_prefer_mode, 0); //0 default. 1 arrow mode. 2 switch mode.
        setMode(mode);
        Drawable icon = typedArray.getDrawable(R.styleable.LockerPreference_prefer_icon);
        // The icon attribute is required; inflation fails without it.
        if (icon == null) {
            throw new IllegalStateException("must have a icon");
        }
        int iconTint = typedArray.getColor(R.styleable.LockerPreference_prefer_icon_tint, 0);
        // A tint of 0 counts as unset, so a fully transparent tint cannot be chosen; any other
        // colour is painted over the icon with SRC_ATOP, keeping its shape.
        if (iconTint != 0) {
            icon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
        }
        setIcon(icon);
        setExplanation(typedArray.getString(R.styleable.LockerPreference_prefer_explanation));
        boolean showRedPoint = typedArray.getBoolean(R.styleable.LockerPreference_prefer_showRedPoint, false);
        redPointView.setVisibility(showRedPoint ? View.VISIBLE : View.GONE);
        boolean showDivider = typedArray.getBoolean(R.styleable.LockerPreference_prefer_showDivider, false);
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // prefer_checked is read only in switch mode, since setChecked throws in the other modes.
        if (mode == 2) {
            setChecked(typedArray.getBoolean(R.styleable.LockerPreference_prefer_checked, false));
        }
        if (mode == 1) {
            Drawable arrow = typedArray.getDrawable(R.styleable.LockerPreference_prefer_arrow);
            // The prefer_arrow drawable is only tested for presence; the image shown is the
            // icon_arrow resource with the arrow_tint colour.
            if (arrow != null) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow);
                if (drawable != null) {
                    drawable.setColorFilter(getResources().getColor(R.color.arrow_tint), PorterDuff.Mode.SRC_ATOP);
                    arrowView.setImageDrawable(drawable);
                }
            }
        }
        typedArray.recycle();
        // The row handles its own clicks, so setting another click listener on it replaces the
        // toggle.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // toggle runs in every mode, also when the switch is hidden.
        switchButton.toggle();
    }

    public int getMode() {
        return mode;
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        ensureSwitchMode();
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void setExplanation(CharSequence explanation) {
        explanationView.setText(explanation);
    }

    public void setExplanation(int resid) {
        explanationView.setText(resid);
    }

    public void setChecked(boolean checked) {
        ensureSwitchMode();
        switchButton.setChecked(checked);
    }

    public void setCheckedImmediately(boolean checked) {
        ensureSwitchMode();
        switchButton.setCheckedImmediately(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled state is passed to the switch so it matches the row.
        switchButton.setEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The checked-change listener is dropped on detach, so it must be set again if the row is
        // attached again.
        switchButton.setOnCheckedChangeListener(null);
    }

    private void ensureSwitchMode() {
        if (mode != 2) {
            throw new IllegalStateException("mode incorrect");
        }
    }

    private void setMode(int mode) {
        // Any other mode value leaves both views as the layout defines them.
        if (mode == 1) {
            arrowView.setVisibility(VISIBLE);
            switchButton.setVisibility(GONE);
        } else if (mode == 2) {
            arrowView.setVisibility(GONE);
            switchButton.setVisibility(VISIBLE);
        } else if (mode == 0) {
            arrowView.setVisibility(INVISIBLE);
            switchButton.setVisibility(INVISIBLE);
        }
    }
}

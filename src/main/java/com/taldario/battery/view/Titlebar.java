/*
 * A compound title bar that inflates sl_title_bar into itself and then configures the title,
 * background, back button, divider and two right-side buttons from Titlebar XML attributes. After
 * construction, the public setters change the same child views. The first right button shows
 * either text or an icon, never both, because setRightBtnText and setRightBtnDrawable each hide
 * the other view. The child-view fields are assigned only in the constructor. The setters that
 * skip null checks depend on that lookup having run.
 */
package com.taldario.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.locker.R;

public class Titlebar extends LinearLayout {
    private LinearLayout titleLayout;
    public TextView titleView;
    public ImageView iconView;
    private View backButton;
    public ImageView rightBtnIcon;
    public TextView rightBtnText;
    private ViewGroup rightBtnLayout;

    private ImageView rightBtn1Icon;
    private ViewGroup rightBtnLayout1;


    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray is read throughout the constructor and recycled at its end, so every
        // attribute read must come before that recycle call.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Titlebar, defStyle, 0);
        // The layout is inflated before any findViewById call, because the child views looked up
        // next come from it.
        inflate(getContext(), R.layout.sl_title_bar, this);

        int blue = context.getResources().getColor(R.color.purple);

        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.back_icon);
        backButton = findViewById(R.id.back);
        titleLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        rightBtnText = (TextView) findViewById(R.id.right_btn_textview);
        rightBtnLayout = (ViewGroup) findViewById(R.id.right_btn_layout);
        rightBtnIcon = (ImageView) findViewById(R.id.right_btn_imageview);

        rightBtnLayout1 = (ViewGroup) findViewById(R.id.right_btn_layout1);
        rightBtn1Icon = (ImageView) findViewById(R.id.right_btn1);

        String titleString = a.getString(R.styleable.Titlebar__title);
        // A missing or empty title leaves the view INVISIBLE, keeping its space, and setTitle
        // makes it visible again.
        if (!TextUtils.isEmpty(titleString)) {
            titleView.setText(titleString);
        } else {
            titleView.setVisibility(INVISIBLE);
        }

        int titleColor = a.getColor(R.styleable.Titlebar_title_color,
                context.getResources().getColor(R.color.title));
        titleView.setTextColor(titleColor);

        int bgColor = a.getColor(R.styleable.Titlebar_bg_color,
                context.getResources().getColor(R.color.white));

        // The background colour is applied first, and a bg_drawable, when present, replaces it.
        titleLayout.setBackgroundColor(bgColor);

        Drawable bgDrawable = a.getDrawable(R.styleable.Titlebar_bg_drawable);
        if(bgDrawable != null) {
            titleLayout.setBackgroundDrawable(bgDrawable);
        }

        // The back icon tint defaults to purple unless back_color is set, and SRC_ATOP tints only
        // the icon's drawn pixels.
        int backColor = context.getResources().getColor(R.color.purple);
        backColor = a.getColor(R.styleable.Titlebar_back_color, backColor);
        iconView.setColorFilter(backColor, PorterDuff.Mode.SRC_ATOP);
        // When hideBack is true, the back button becomes INVISIBLE rather than GONE, so the title
        // keeps its position.
        backButton.setVisibility(a.getBoolean(R.styleable.Titlebar_hideBack, false) ? INVISIBLE : VISIBLE);

        boolean hideTitleDivider = a.getBoolean(R.styleable.Titlebar_hideTitleDivider, false);

        findViewById(R.id.title_divider).setVisibility(hideTitleDivider ? GONE : VISIBLE);

        // A resource id of 0 means the attribute is absent, so the icon from the layout stays.
        int backIconResId = a.getResourceId(R.styleable.Titlebar_back, 0);
        if (backIconResId > 0) {
            iconView.setImageResource(backIconResId);
        }

        // right_btn may hold a drawable or a string. A failed drawable lookup leaves rightDrawable
        // null, so the attribute is then read as text.
        Drawable rightDrawable = null;
        try {
            rightDrawable = a.getDrawable(R.styleable.Titlebar_right_btn);
        } catch (Exception e1) {
        }
        if (rightDrawable == null) {
            String rightBtnString = a.getString(R.styleable.Titlebar_right_btn);
            // When right_btn is neither a drawable nor a string, the right button is hidden.
            if (rightBtnString == null) {
                setRightBtnVisible(false);
            } else {
                setRightBtnText(rightBtnString);
            }
        } else {
            setRightBtnDrawable(rightDrawable);
            // The icon tint defaults to white, unlike the second button, whose tint defaults to
            // purple.
            int rightBtnColor = a.getColor(R.styleable.Titlebar_right_btn_color,
                    context.getResources().getColor(R.color.white));

            rightBtnIcon.setColorFilter(rightBtnColor, PorterDuff.Mode.SRC_ATOP);
        }

        Drawable rightDrawable1 = a.getDrawable(R.styleable.Titlebar_right_btn1);
        // Without a right_btn1 drawable, the second button keeps whatever visibility and image the
        // layout gives it.
        if (rightDrawable1 != null) {
            int rightBtnColor = a.getColor(R.styleable.Titlebar_right_btn1_color, blue);
            rightBtn1Icon.setColorFilter(rightBtnColor, PorterDuff.Mode.SRC_ATOP);

            rightBtnLayout1.setVisibility(VISIBLE);

            rightBtn1Icon.setImageDrawable(rightDrawable1);
        }

        a.recycle();
    }

    public void setTitleBackgroundDrawable(Drawable drawable) {
        titleLayout.setBackgroundDrawable(drawable);
    }

    public void setSettingEnable(boolean isEnable) {
        // Only the first right button is enabled or disabled here.
        rightBtnLayout.setEnabled(isEnable);
    }

    public void setSingleLineFlag(boolean isSingleLine) {
        try {
            // Passing false changes nothing, so single-line mode, once set, is not undone by this
            // method.
            if (isSingleLine && titleView != null) {
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } catch (Exception e) {
        }
    }

    public void setBackIconVisible(boolean visible) {
        if (backButton != null) {
            backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisible(int visible) {
        if (titleView != null) {
            titleView.setVisibility(visible);
        }
    }

    public void setBackIcon(int rid) {
        if (iconView != null) {
            iconView.setImageResource(rid);
        }
    }

    public void setBackIconColorFilter(int color) {
        if (iconView != null) {
            // The single-argument setColorFilter tints with SRC_ATOP, matching the constructor's
            // back-icon tint.
            iconView.setColorFilter(color);
        }
    }

    /**
     * Background colour is redirected to the inner titleLayout rather than this LinearLayout.
     * titleLayout is null until the constructor looks it up, so any earlier call does nothing.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(color);
        }
    }

    public void setRightBtnText(CharSequence text) {
        setRightBtnVisible(true);
        rightBtnText.setText(text);
        rightBtnText.setVisibility(VISIBLE);
        rightBtnIcon.setVisibility(GONE);
    }

    public void setRightBtnDrawable(Drawable drawable) {
        setRightBtnVisible(true);
        rightBtnIcon.setImageDrawable(drawable);
        rightBtnText.setVisibility(GONE);
        rightBtnIcon.setVisibility(VISIBLE);
    }

    public void setRightBtnVisible(boolean value) {
        // Hiding uses INVISIBLE, so the button's space in the bar is kept.
        rightBtnLayout.setVisibility(value ? VISIBLE : INVISIBLE);
    }

    public void setRightBtn1Visible(boolean value) {
        rightBtnLayout1.setVisibility(value ? VISIBLE : INVISIBLE);
    }

    public void setRightBtnBtnColorFilter(int color) {
        // Both the text and the icon receive the colour, so it applies whichever of them is
        // currently shown.
        rightBtnText.setTextColor(color);
        rightBtnIcon.setColorFilter(color);
    }
}

/*
 * Builds a card from one inflated layout that holds a title text, a hint text and an IconView, and
 * lets XML attributes or setters fill them. The two-argument constructor inflates the layout,
 * finds the three children, then walks the styled attributes and passes the icon drawable and
 * colours to the IconView and the texts to the two text views. Each setter writes straight to one
 * child, so a constructor must have found the children first. The screen-on listener is only
 * stored.
 */
package com.taldario.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.locker.R;

public class FunctionCardView extends RelativeLayout{

    private TextView clickHintView;
    private TextView titleView;
    private IconView iconView;
    private OnScreenOnListener screenOnListener;

    public FunctionCardView(Context context) {
        this(context, null);
    }

    /**
     * Entry point for XML inflation; the children are looked up before the attribute loop because
     * the loop writes into them.
     */
    public FunctionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sl_function_card_view, this);
        titleView = (TextView) findViewById(R.id.title);
        clickHintView = (TextView) findViewById(R.id.click_hint);
        iconView = (IconView) findViewById(R.id.icon_view);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FunctionCardView, 0, 0);
        // getIndexCount counts only the attributes actually set, so the loop visits just those and
        // an unset attribute leaves that child as the layout defines it.
        int len = typedArray.getIndexCount();
        for (int i = 0; i < len; i++) {
            int attr = typedArray.getIndex(i);
            if(attr == R.styleable.FunctionCardView_icon_view_center_icon) {
                iconView.setCenterIcon(typedArray.getDrawable(attr));
            } else if(attr == R.styleable.FunctionCardView_foreground_color) {
                iconView.setFgColor(typedArray.getColor(attr, 0x00FFFFFF));
            } else if(attr == R.styleable.FunctionCardView_background_color) {
                iconView.setBgColor(typedArray.getColor(attr, 0));
            } else if(attr == R.styleable.FunctionCardView_title_text) {
                // Both reads run in turn, each in its own try: when both succeed, the plain String
                // from getString replaces the text set by getText, and if one throws the other
                // one's result stands.
                try {
                    titleView.setText(typedArray.getText(attr));
                } catch (Exception e) {}
                try {
                    titleView.setText(typedArray.getString(attr));
                } catch (Exception e) {}
            } else if(attr == R.styleable.FunctionCardView_desc_text) {
                try {
                    clickHintView.setText(typedArray.getText(attr));
                } catch (Exception e) {}
                try {
                    clickHintView.setText(typedArray.getString(attr));
                } catch (Exception e) {}
            }
        }
        // The TypedArray must be recycled after the last read; no getter may follow this line.
        typedArray.recycle();
    }

    /**
     * Inflates and finds the children like the two-argument constructor but reads none of the
     * FunctionCardView attributes, so title, hint and icon stay as the layout sets them.
     */
    public FunctionCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.sl_function_card_view, this);
        titleView = (TextView) findViewById(R.id.title);
        clickHintView = (TextView) findViewById(R.id.click_hint);
        iconView = (IconView) findViewById(R.id.icon_view);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setDesc(String desc) {
        clickHintView.setText(desc);
    }

    public void setDescColor(int color) {
        clickHintView.setTextColor(color);
    }

    public void setIconViewDrawable(Drawable drawable) {
        iconView.setCenterIcon(drawable);
    }

    public void setIconViewForegroundColor(int color) {
        iconView.setFgColor(color);
    }

    public void setIconViewBackgroundColor(int color) {
        iconView.setBgColor(color);
    }

    /**
     * In IconView the value scales the height of the filled part of the circle; for example 0.5 on
     * a 100-pixel-high icon fills the lower 50 pixels.
     */
    public void setIconViewProgress(float p) {
        iconView.setProgress(p);
    }

    public IconView getIconView() {
        return iconView;
    }

    public void setOnScreenOnListener(OnScreenOnListener listener) {
        screenOnListener = listener;
    }

    public interface OnScreenOnListener {
    }
}

package com.taldario.component.iconic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon button of a card, such as the share button.
 */
public class IconicView extends ImageView {

    public IconicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

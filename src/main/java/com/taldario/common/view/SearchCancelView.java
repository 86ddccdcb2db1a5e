/*
 * Draws a round cancel button: a faint circle in the menu text colour, a translucent dark overlay
 * while pressed, and a close icon centred on top. drawableStateChanged records the pressed state
 * and requests a redraw.
 */
package com.taldario.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.taldario.locker.R;

public class SearchCancelView extends View {
    private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable closeIcon;
    private int normalColor = Color.DKGRAY;
    private int pressedColor = 0x19000000;
    private boolean pressed = false;

    public SearchCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(false);
        normalColor = getResources().getColor(R.color.menu_text_normal);
        pressedPaint.setColor(pressedColor);
        normalPaint.setColor(normalColor);
        // Set after setColor, which would otherwise replace the alpha with the colour's own.
        normalPaint.setAlpha(0x33);
        closeIcon = getResources().getDrawable(R.drawable.update_dialog_close_press);
    }

    @Override
    protected void drawableStateChanged() {
        if (isPressed()) {
            pressed = true;
        } else {
            pressed = false;
        }
        invalidate();
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the smaller side, so the circle fits inside the view.
        int r = Math.min(getWidth() / 2, getHeight() / 2);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, r, normalPaint);
        if (pressed) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, r, pressedPaint);
        }
        // The icon spans r plus 4px and is centred; e.g. a 48 x 40 view gives r = 20 and bounds
        // (12, 8, 36, 32).
        closeIcon.setBounds(getWidth() / 2 - r / 2 - 2, getHeight() / 2 - r / 2 - 2, getWidth() / 2 + r / 2 + 2, getHeight() / 2 + r / 2 + 2);
        closeIcon.setAlpha(0xCC);
        closeIcon.draw(canvas);
    }
}

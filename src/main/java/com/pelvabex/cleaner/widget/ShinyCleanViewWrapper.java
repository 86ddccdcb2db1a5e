/*
 * Draws three concentric, nearly transparent white discs centred on the child with id clean_view,
 * before the children are drawn so the discs sit behind them.
 */
package com.pelvabex.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taldario.fw.util.CommonUtils;
import com.pelvabex.cleaner.R;

public class ShinyCleanViewWrapper extends LinearLayout {
    private View cleanView;
    private Paint circlePaint;

    public ShinyCleanViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The child is looked up on each draw until found and then cached; while it is missing,
        // nothing extra is drawn.
        if (cleanView == null) {
            cleanView = findViewById(R.id.clean_view);
        }

        if (cleanView != null) {
            // Centre of clean_view in this layout's coordinates; the half sizes use integer
            // division.
            final float cx = cleanView.getLeft() + cleanView.getWidth() / 2;
            final float cy = cleanView.getTop() + cleanView.getHeight() / 2;
            if (circlePaint == null) {
                circlePaint = new Paint();
                circlePaint.setColor(0x08ffffff);
                circlePaint.setStyle(Paint.Style.FILL);
            }
            // The values are diameters in dp, halved into radii of 115, 213 and 360 dp. Each disc
            // has alpha 0x08, so the tint builds up near the centre where the discs overlap.
            final float radius0 = CommonUtils.dpToPx(getContext(), 230);
            final float radius1 = CommonUtils.dpToPx(getContext(), 356 + 70);
            final float radius2 = CommonUtils.dpToPx(getContext(), 360 * 2);
            canvas.drawCircle(cx, cy, radius0 / 2, circlePaint);
            canvas.drawCircle(cx, cy, radius1 / 2, circlePaint);
            canvas.drawCircle(cx, cy, radius2 / 2, circlePaint);
        }
        super.dispatchDraw(canvas);
    }
}

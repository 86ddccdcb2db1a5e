package com.taldario.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery icon: outline, cap and a fill for the level (0..100); green while charging, red at
 * 15 % or less, white otherwise.
 */
public class BatteryView extends View {

    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int level = 0;
    private boolean charging;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
        fill.setStyle(Paint.Style.FILL);
    }

    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    public int getLevel() {
        return level;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public boolean isCharging() {
        return charging;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float stroke = Math.max(1f, h / 10f);
        float cap = w / 12f;
        outline.setStrokeWidth(stroke);
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float right = getPaddingLeft() + w - cap - stroke / 2;
        float bottom = getPaddingTop() + h - stroke / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, stroke, stroke, outline);
        fill.setColor(Color.WHITE);
        canvas.drawRect(right + stroke / 2, top + h / 4, right + cap, bottom - h / 4, fill);
        fill.setColor(charging ? Color.parseColor("#4CD964") : level <= 15 ? Color.parseColor("#F95B53") : Color.WHITE);
        float inner = stroke * 1.5f;
        float full = (right - left) - 2 * inner;
        canvas.drawRect(left + inner, top + inner, left + inner + full * level / 100f, bottom - inner, fill);
    }
}

package com.taldario.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Four rising bars for a signal level (0..4); bars above the level are dim, and all bars are dim
 * while there is no connection.
 */
public class SignalView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;
    private boolean connected = true;

    public SignalView(Context context) {
        this(context, null);
    }

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(4, level));
        invalidate();
    }

    public int getLevel() {
        return level;
    }

    public void setConnectionState(boolean connected) {
        this.connected = connected;
        invalidate();
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float bar = w / 7f;
        for (int i = 0; i < 4; i++) {
            boolean lit = connected && i < level;
            paint.setColor(lit ? Color.WHITE : Color.argb(90, 255, 255, 255));
            float left = i * bar * 2;
            canvas.drawRect(left, h - h * (i + 1) / 4f, left + bar, h, paint);
        }
    }
}

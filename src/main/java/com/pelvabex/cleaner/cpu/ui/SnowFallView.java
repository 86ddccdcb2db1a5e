/*
 * Animates ten falling flake bitmaps from the top of the view toward its height. When both
 * needsReset and running are set, onDraw gives each flake a random scale, alpha, duration and
 * start delay, places it in a fixed column, and starts a ValueAnimator from 0 to the view height.
 * While running, each flake whose animator is running is drawn at the animated offset, and the
 * view invalidates itself to draw the next frame. The callback is only stored.
 */
package com.pelvabex.cleaner.cpu.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowFallView extends View {
    private FlakeCallback callback;
    private Bitmap flakeBitmap = null;
    private boolean running = false;
    boolean enabled = false;

    private float[] flakeScales = new float[10];
    private long[] flakeDurations = new long[10];
    private float[] flakeAlphas = new float[10];
    private long[] flakeDelays = new long[10];
    private int[] flakeX = new int[10];
    private Matrix[] flakeMatrices = new Matrix[10];
    private Paint[] flakePaints = new Paint[10];
    private ValueAnimator[] flakeAnimators = new ValueAnimator[10];
    private Random random = null;
    private boolean needsReset = false;

    public SnowFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        random = new Random();
        flakeBitmap = BitmapFactory.decodeResource(context.getResources(), -1480333572);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();

        if (needsReset && running) {
            float factor = 1;
            int deltaX = w / 11;
            float scaleOffset = 0.2f;
            for (int i = 0; i < flakeAnimators.length; i++) {
                factor = random.nextFloat();
                // One random factor drives all four values; 0.5 gives scale 0.55, 1800 ms, alpha
                // 0.6 and a 600 ms delay. Delay plus duration never exceeds 3000 ms, matching
                // getAnimationDuration.
                flakeScales[i] = scaleOffset + (0.7f * factor);
                flakeDurations[i] = (long) (600 + 2400 * factor);
                flakeAlphas[i] = scaleOffset + 0.8f * factor;
                flakeDelays[i] = (long) (factor * (3000 - flakeDurations[i]));

                // Columns are w / 11 apart, so a 1100 px view puts flakes at 0 through 900 px.
                flakeX[i] = i * deltaX;
                if (this.flakeMatrices[i] == null) {
                    this.flakeMatrices[i] = new Matrix();
                }
                if (this.flakePaints[i] == null) {
                    // Alpha is set only when the Paint is first created, so later resets keep the
                    // first alpha.
                    this.flakePaints[i] = new Paint();
                    this.flakePaints[i].setAlpha((int) (flakeAlphas[i] * 255));
                }


                this.flakeMatrices[i].reset();
                this.flakeMatrices[i].setScale(flakeScales[i], flakeScales[i]);

                flakeAnimators[i] = ValueAnimator.ofInt(0, h);
                flakeAnimators[i].setDuration(flakeDurations[i]);
                flakeAnimators[i].setStartDelay(flakeDelays[i]);
                flakeAnimators[i].start();
            }

            needsReset = false;
        }

        if (running) {
            int y = 0;
            for (int i = 0; i < flakeAnimators.length; i++) {
                // Needs every animator created by an earlier reset; flakes still in their start
                // delay or already finished are not running and are skipped.
                if (flakeAnimators[i].isRunning()) {
                    y = ((Integer) (flakeAnimators[i].getAnimatedValue())).intValue();
                    canvas.save();
                    canvas.translate(flakeX[i], y);
                    canvas.drawBitmap(flakeBitmap, flakeMatrices[i], flakePaints[i]);
                    canvas.restore();
                }
            }

            // The flake animators have no update listener, so this self-invalidation is what
            // redraws each frame.
            invalidate();
        }
    }

    public long getAnimationDuration() {
        return 3000;
    }


    public void setCallback(FlakeCallback callback) {
        this.callback = callback;
    }

    public interface FlakeCallback {
    }
}

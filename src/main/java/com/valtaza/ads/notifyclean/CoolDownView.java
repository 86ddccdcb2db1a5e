/*
 * Draws a circular cool-down graphic: a filled circle in currentColor, then a ring bitmap, a
 * rectangle in the same colour that masks part of the ring, and the icon bitmap on top. Most of
 * its state is package-visible and is driven from outside: the activity's animators move the top
 * of iconBounds down and step currentColor through colors. Once animationFinished is set, each
 * draw also runs drawParticles, which animates three falling particle bitmaps and keeps the view
 * redrawing. The end of the longest particle animator hides the view and notifies the listener.
 * Bitmaps are decoded lazily in onDraw and recycled on detach, and a recycled bitmap causes a
 * fresh decode on the next draw.
 */
package com.valtaza.ads.notifyclean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class CoolDownView extends View {
    /**
     * May stay null; the particle end then only hides the view.
     */
    CoolDownListener listener;
    /**
     * Fills the circle and colours the mask rectangle; reset to colors[0] whenever the bitmaps are
     * decoded again.
     */
    int currentColor;
    int[] colors;
    /**
     * Index of the particle with the longest duration; only that particle's animator gets the end
     * listener.
     */
    private int longestIndex;
    private long longestDuration;
    /**
     * Mask over the icon area. Moving its top edge down shrinks the rectangle and uncovers more of
     * the ring drawn beneath it.
     */
    Rect iconBounds;
    Bitmap iconBitmap;
    int iconLeft;
    private Bitmap ringBitmap;
    /**
     * Set from outside once the fill animation ends; from then on every draw adds particles.
     */
    boolean animationFinished;
    private Bitmap particleBitmap;
    int iconTop;

    public CoolDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconBounds = new Rect();
        colors = new int[]{Color.parseColor("#f05357"), Color.parseColor("#ffa500"), Color.parseColor("#4e92f4")};
    }

    @Override
    public void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getWidth() / 2;
        // Checks only the icon and ring bitmaps, which covers the first draw and any draw after
        // onDetachedFromWindow recycled them.
        if (iconBitmap == null || iconBitmap.isRecycled() || ringBitmap == null || ringBitmap.isRecycled()) {
            currentColor = colors[0];
            iconBitmap = BitmapFactory.decodeResource(getResources(), -1659021849);
            ringBitmap = BitmapFactory.decodeResource(getResources(), -1901413474);
            // Centres the icon on (cx, cy). For example, a 200px-wide view and an 80px icon give
            // iconLeft = 100 - 40 = 60.
            iconLeft = cx - iconBitmap.getWidth() / 2;
            iconTop = cy - iconBitmap.getHeight() / 2;
            iconBounds.set(iconLeft, iconTop, iconLeft + iconBitmap.getWidth(), iconTop + iconBitmap.getHeight());
            particleBitmap = BitmapFactory.decodeResource(getResources(), -2113055249);
        }

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(currentColor);
        backgroundPaint.setAntiAlias(true);
        // A radius of cx makes the circle span the full width.
        canvas.drawCircle(cx, cy, cx, backgroundPaint);

        Paint paint = new Paint();
        paint.setColor(currentColor);
        // Order matters: the ring first, then the rectangle hides the part of it that is still
        // covered, then the icon is drawn over both.
        canvas.drawBitmap(ringBitmap, iconLeft, iconTop, paint);
        canvas.drawRect(iconBounds, paint);
        canvas.drawBitmap(iconBitmap, iconLeft, iconTop, paint);

        if (animationFinished) {
            drawParticles(canvas);
        }
    }

    private float[] scales = new float[3];
    private long[] durations = new long[3];
    private float[] alphas = new float[3];
    private long[] delays = new long[3];
    private int[] offsetsX = new int[3];
    private Matrix[] matrices = new Matrix[3];
    private Paint[] paints = new Paint[3];
    private Random random = new Random();
    private boolean firstDraw = true;

    private ValueAnimator[] animators = new ValueAnimator[3];

    /**
     * On its first call, sets up and starts one animator per particle. On every call, draws the
     * particles whose animators are running, then invalidates to request the next frame.
     */
    private void drawParticles(final Canvas canvas) {
        if (firstDraw) {
            int totalLength = getWidth();
            // Particles sit at x = 0, gap and 2*gap, so a 400px-wide view gives 0, 100 and 200.
            int gap = totalLength / 4;
            for (int i = 0; i < 3; i++) {
                // One random s drives every property. For s = 0.5: scale 1.45, duration 1200 ms,
                // alpha 0.6, delay (2000 - 1200) * 0.5 = 400 ms. Because the delay is at most 2000
                // - duration, each particle ends within 2000 ms of starting.
                float s = random.nextFloat();
                scales[i] = 0.7f + 1.5f * s;
                durations[i] = (long) (400f + 1600f * s);
                // Strict comparison keeps the earlier index on ties; durations are at least 400,
                // so the first particle always sets the initial maximum.
                if (durations[i] > longestDuration) {
                    longestDuration = durations[i];
                    longestIndex = i;
                }
                alphas[i] = 0.2f + 0.8f * s;
                delays[i] = (long) ((2000 - durations[i]) * s);
                offsetsX[i] = gap * i;
                if (matrices[i] == null) {
                    matrices[i] = new Matrix();
                }
                if (paints[i] == null) {
                    paints[i] = new Paint();
                    paints[i].setAlpha((int) (alphas[i] * 255));
                }
                matrices[i].reset();
                matrices[i].setScale(scales[i], scales[i]);
                // Runs y from 0 to the view height, so each particle falls from the top edge to
                // the bottom edge.
                animators[i] = ValueAnimator.ofInt(0, getHeight());
                animators[i].setDuration(durations[i]);
                animators[i].setStartDelay(delays[i]);
                animators[i].start();
            }
            firstDraw = false;
            if (longestIndex < animators.length)
                animators[longestIndex].addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // An invisible view is not drawn, which stops the invalidate loop below.
                        setVisibility(INVISIBLE);
                        if (listener != null)
                            listener.onCoolDownEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        }
        for (int i = 0; i < 3; i++) {
            // isRunning is false during the start delay and after the end, so a particle appears
            // only while it is falling.
            if (animators[i].isRunning()) {
                if (particleBitmap != null && !particleBitmap.isRecycled()) {
                    int y = (int) animators[i].getAnimatedValue();
                    canvas.save();
                    canvas.translate(offsetsX[i], y);
                    canvas.drawBitmap(particleBitmap, matrices[i], paints[i]);
                    canvas.restore();
                }
            }
        }
        // Unconditional, so while the view is drawn it keeps redrawing every frame.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling makes onDraw's check decode fresh bitmaps if the view is drawn again.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        if (ringBitmap != null && !ringBitmap.isRecycled()) {
            ringBitmap.recycle();
        }
        if (particleBitmap != null && !particleBitmap.isRecycled()) {
            particleBitmap.recycle();
        }
    }

    /**
     * The start callback comes from whoever runs the fill animation; the end callback comes from
     * this view's longest particle animator.
     */
    public interface CoolDownListener {

        void onCoolDownStart();

        void onCoolDownEnd();
    }
}

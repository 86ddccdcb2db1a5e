/*
 * Draws an image at reduced size in the view's center, overlays a circular lens showing the same
 * image enlarged by zoomFactor, and draws the lens frame on top. Scale matrices, lens radius, clip
 * circle and movement bounds are computed on the first draw and reused afterwards. While scanning
 * is true, each draw without an animator picks a random target inside bounds and starts a
 * ValueAnimator; its updates move scanX and scanY, and reaching the end clears the animator so the
 * next draw picks a new target.
 */
package com.pelvabex.cleaner.cpu.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class MagnifierScanView extends View implements ValueAnimator.AnimatorUpdateListener {
  private Path circlePath = null;
  private Matrix magnifiedMatrix = null;
  private Matrix baseMatrix = null;
  private Matrix lensMatrix = null;
  private int lensRadius = 0;
  private float zoomFactor = 1.2f;
  private float heightRatio = 0.0f;
  private int scanX = -1;
  private int scanY = -1;
  private int startX = -1;
  private int startY = -1;
  private int deltaX = -1;
  private int deltaY = -1;
  private Rect bounds = null;
  ValueAnimator animator = null;
  private Random random = new Random();

  float baseLeft = 0;
  float baseTop = 0;
  float baseWidth = 0;
  float baseHeight = 0;
  float magLeft = 0;
  float magTop = 0;
  float magWidth = 0;
  float magHeight = 0;
  float magScale = 1;
  float baseScale = 1;
  boolean scanning = false;
  private int centerX;
  private int centerY;

  Bitmap sourceBitmap;
  Bitmap lensBitmap;

  public MagnifierScanView(Context context) {
    this(context, null);
  }

  public MagnifierScanView(Context context, AttributeSet attrs) {
    super(context, attrs);
    sourceBitmap = BitmapFactory.decodeResource(context.getResources(), -1880116968);
    lensBitmap = BitmapFactory.decodeResource(context.getResources(), -1554431306);
  }


  @Override
  public void onDraw(Canvas canvas) {
    int w = getWidth();
    int h = getHeight();
    int bitmapW = sourceBitmap.getWidth();
    int bitmapH = sourceBitmap.getHeight();
    int stageW = getWidth();
    int stageH = getHeight();

    if (heightRatio <= 0) {
      heightRatio = 0.6f;
    }
    // Example: a 1000 px tall view with ratio 0.6 gives 600; a 300 px bitmap then gets magScale
    // 2.0, while baseScale is 600 / 360, about 1.67, and baseHeight 500, so the lens content is
    // 1.2 times the base image.
    int targetHeight = (int) (heightRatio * getHeight());

    if (magnifiedMatrix == null) {
      magnifiedMatrix = new Matrix();
      magScale = targetHeight / (bitmapH + 0.0f);
      magnifiedMatrix.setScale(magScale, magScale);
      magHeight = targetHeight;
      magWidth = magScale * bitmapW;
    }
    if (baseMatrix == null) {
      baseMatrix = new Matrix();
      baseScale = targetHeight / (bitmapH * zoomFactor + 0.0f);
      baseMatrix.setScale(baseScale, baseScale);
      baseHeight = targetHeight / zoomFactor;
      baseWidth = bitmapW * baseScale;
    }

    baseLeft = (w - baseWidth) / 2.0f;
    baseTop = (h - baseHeight) / 2.0f;
    magLeft = (stageW - magWidth) / 2.0f;
    magTop = (stageH - magHeight) / 2.0f;

    if (lensRadius <= 0) {
      // Uses 98% of half the lens bitmap width, and the clip circle below uses 90% of that; a 200
      // px wide lens gives radius 98 and clip radius 88.2.
      lensRadius = (int) ((lensBitmap.getWidth() / 2.0f) * 0.98f);
    }

    if (lensMatrix == null) {
      lensMatrix = new Matrix();
    }
    if (circlePath == null) {
      circlePath = new Path();
      circlePath.addCircle(lensRadius, lensRadius, lensRadius * 0.9f, Path.Direction.CW);
    }
    if (bounds == null) {
      // Bounds is the overlap of the view inset by half the lens size and the base image
      // rectangle, taking the larger left and top and the smaller right and bottom, so a lens
      // centered inside it stays within the view and over the image.
      Rect stage = new Rect(lensBitmap.getWidth() / 2, lensBitmap.getHeight() / 2, w - lensBitmap
              .getWidth() / 2, h - lensBitmap.getHeight() / 2);
      Rect source = new Rect((int) (baseLeft), (int) (baseTop), (int) (baseLeft + baseWidth), (int)
              (baseTop + baseHeight));
      int left = (stage.left > source.left) ? (stage.left) : source.left;
      int top = (stage.top > source.top) ? (stage.top) : source.top;
      int right = (stage.right > source.right) ? (source.right) : stage.right;
      int bottom = (stage.bottom > source.bottom) ? (source.bottom) : stage.bottom;
      bounds = new Rect(left, top, right, bottom);
    }

    if (scanX >= 0 && scanY >= 0) {
      centerX = scanX;
      centerY = scanY;
    } else {
      centerX = w / 2;
      centerY = h / 2;
    }

    canvas.save();
    canvas.translate(baseLeft, baseTop);
    canvas.drawBitmap(sourceBitmap, baseMatrix, null);
    canvas.restore();

    canvas.save();
    // The clip circle is in lens-local coordinates, so the canvas moves to the lens corner to
    // clip, then moves back and draws the magnified bitmap at its own centered position.
    canvas.translate(centerX - lensRadius, centerY - lensRadius);
    canvas.clipPath(circlePath);
    canvas.translate(lensRadius - centerX, lensRadius - centerY);
    canvas.translate(magLeft, magTop);
    canvas.drawBitmap(sourceBitmap, magnifiedMatrix, null);
    canvas.restore();

    int lensLeft = centerX - lensBitmap.getWidth() / 2;
    int lensTop = centerY - lensBitmap.getHeight() / 2;
    canvas.save();
    canvas.translate(lensLeft, lensTop);
    canvas.drawBitmap(lensBitmap, lensMatrix, null);
    canvas.restore();

    if (scanning) {
      if (animator == null) {
        int stageLeft = bounds.left - centerX;
        int stageRight = bounds.right - centerX;
        int stageTop = bounds.top - centerY;
        int stageBottom = bounds.bottom - centerY;
        // The target offset keeps the end point inside bounds; bounds needs positive width and
        // height because nextInt rejects a non-positive bound.
        int deltaX = random.nextInt(stageRight - stageLeft) + stageLeft;
        int deltaY = random.nextInt(stageBottom - stageTop) + stageTop;
        float factor = Math.abs(deltaX) / (bounds.width() + 0.0f);
        float factorY = Math.abs(deltaY) / (bounds.height() + 0.0f);
        // Duration scales with the larger relative move: 100 of 400 px across and 150 of 300 px
        // down gives 0.5 × 2000 = 1000 ms.
        float duration = ((factor > factorY) ? factor : factorY) * 2000;

        this.startX = centerX;
        this.startY = centerY;
        this.deltaX = deltaX;
        this.deltaY = deltaY;

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration((long) duration);
        animator.addUpdateListener(this);
        animator.start();
      }
    }
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    float factor = (float) valueAnimator.getAnimatedValue();
    this.scanX = (int) (startX + deltaX * factor);
    this.scanY = (int) (startY + deltaY * factor);
    // Clearing the animator at the final value lets the next onDraw start another leg from the
    // current position.
    if (factor == 1) {
      animator = null;
    }
    invalidate();
  }
}

/*
 * FrameLayout that reports no overlapping rendering and can clip its whole drawing to a given
 * rectangle. It draws a foreground drawable after its own content, with bounds grown by
 * clipPadding on each side, and hands the intercept decision to an optional touch listener.
 */
package com.taldario.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 不带overlay特性的framelayout
 */
public class NonOverlappingFrameLayout extends FrameLayout {

	private Drawable foreground;
	private View.OnTouchListener interceptTouchListener;
	private Rect clipRect;
	private final Rect contentBounds = new Rect();
	private int clipPadding;

	public NonOverlappingFrameLayout(Context context) {
		super(context);
	}

	public NonOverlappingFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NonOverlappingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		// -1 marks that nothing was saved, so restoreToCount runs only to undo the clip.
		int saveCount = -1;
		if (clipRect != null) {
			saveCount = canvas.save();
			canvas.clipRect(clipRect);
		}
		super.draw(canvas);
		if (saveCount > 0) {
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Drawable foreground = this.foreground;
		if (foreground != null) {
			foreground.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		Drawable foreground = this.foreground;

		if (foreground != null) {
			final int width = getMeasuredWidth();
			final int height = getMeasuredHeight();
			// Example: a 100 x 50 layout with clipPadding 4 gives bounds (-4, -4, 104, 54).
			contentBounds.set(-clipPadding, -clipPadding, width + clipPadding, height + clipPadding);
			final Rect contentBounds = this.contentBounds;
			foreground.setBounds(contentBounds);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptTouchListener != null) {
			// With a listener set, its return value alone decides whether this layout takes the
			// gesture from its children, and FrameLayout's own logic is skipped.
			return interceptTouchListener.onTouch(this, ev);
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	public void setOnInterceptTouchListener(View.OnTouchListener l) {
		interceptTouchListener = l;
	}

	public void setClipRect(Rect clipRect) {
		// The rectangle is kept by reference, so later changes to it show on the next draw; null
		// removes the clip.
		this.clipRect = clipRect;
		invalidate();
	}

	

}

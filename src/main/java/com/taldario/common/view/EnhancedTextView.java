/*
 * Lets XML give each compound drawable a fixed width and height and a tint colour. initAttributes
 * reads the sizes into drawableSizes and reads the tint. It then passes the current drawables back
 * through setCompoundDrawables, whose override sets bounds where both dimensions are positive and
 * tints with SRC_ATOP. Drawables set later from code get the same treatment.
 */
package com.taldario.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taldario.fw.R;

/**
 * TextView 可以让你在布局XML里面为 TextView 的 compound drawable 指定大小
 */
public class EnhancedTextView extends TextView {

	/**
	 * Per-side width and height in pixels, in left, top, right, bottom order to match
	 * getCompoundDrawables and setCompoundDrawables; 0 keeps the drawable's own bounds.
	 */
	private final int[][] drawableSizes = { { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 } };

	/**
	 * Styleable indices for each side's width and height, with rows in the same order as
	 * drawableSizes.
	 */
	private static final int[][] drawableSizeIds;

	private int tintColor;

	static {
		drawableSizeIds = new int[4][2];

		int i = 0;
		drawableSizeIds[i][0] = R.styleable.EnhancedTextView_drawableLeftWidth;
		drawableSizeIds[i][1] = R.styleable.EnhancedTextView_drawableLeftHeight;

		++i;
		drawableSizeIds[i][0] = R.styleable.EnhancedTextView_drawableTopWidth;
		drawableSizeIds[i][1] = R.styleable.EnhancedTextView_drawableTopHeight;

		++i;
		drawableSizeIds[i][0] = R.styleable.EnhancedTextView_drawableRightWidth;
		drawableSizeIds[i][1] = R.styleable.EnhancedTextView_drawableRightHeight;

		++i;
		drawableSizeIds[i][0] = R.styleable.EnhancedTextView_drawableBottomWidth;
		drawableSizeIds[i][1] = R.styleable.EnhancedTextView_drawableBottomHeight;
	}

	public EnhancedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	public EnhancedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EnhancedTextView(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}

	private void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		if (attrs != null) {
			final TypedArray typedArray = context.obtainStyledAttributes(
					attrs, R.styleable.EnhancedTextView, defStyle, 0);
			this.tintColor = typedArray.getColor(
					R.styleable.EnhancedTextView_drawableTint, 0x0);

			boolean visible = false;

			final Drawable[] drawables = getCompoundDrawables();
			final int n = drawables == null ? 0 : drawables.length;

			for (int i = 0; i < n; ++i) {
				int width = typedArray.getDimensionPixelSize(
						drawableSizeIds[i][0], 0);
				int height = typedArray.getDimensionPixelSize(
						drawableSizeIds[i][1], 0);
				drawableSizes[i][0] = width;
				drawableSizes[i][1] = height;
				// Reapplying is needed only if some side has both a drawable and a width and
				// height above 0, e.g. drawableLeft sized 24dp by 24dp.
				visible = visible || (height > 0 && width > 0 && drawables[i] != null);
			}

			if (visible) {
				setCompoundDrawables(drawables[0], drawables[1], drawables[2],
						drawables[3]);
			}

			typedArray.recycle();
		}
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// 父类构造函数中调用时尺寸数组尚未初始化
		if (drawableSizes == null) {
			super.setCompoundDrawables(left, top, right, bottom);
			return;
		}

		final Drawable[] drawables = new Drawable[] { left, top, right, bottom };
		for (int i = 0; i < 4; ++i) {
			Drawable d = drawables[i];
			if (d != null) {
				int width = drawableSizes[i][0];
				int height = drawableSizes[i][1];
				// With a missing or zero dimension the bounds stay as they were, and the
				// superclass draws with whatever bounds the drawable already has.
				if (height > 0 && width > 0) {
					d.setBounds(0, 0, width, height);
				}

				if (tintColor != Color.TRANSPARENT) {
					// mutate gives this drawable its own state, so the colour filter does not
					// reach other drawables loaded from the same resource.
					d = d.mutate();
					d.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
					drawables[i] = d;
				}
			}
		}

		super.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
				drawables[3]);
	}

	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}
}

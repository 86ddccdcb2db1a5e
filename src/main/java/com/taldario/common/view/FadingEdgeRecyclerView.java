/*
 * Fades the top and bottom edges of the list content to transparent. Whenever the measured size
 * changes, onLayout builds a vertical alpha gradient paint, and it turns on a hardware layer once.
 * dispatchDraw draws the children into a saved layer and masks them with that paint, and detaching
 * drops the layer.
 */
package com.taldario.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.taldario.fw.util.CommonUtils;

public class FadingEdgeRecyclerView extends EnhancedRecyclerView {
	private int fadeLength = 16;
	private Paint fadePaint;

	private int lastHeight , lastWidth;
	
	private boolean layerEnabled;
	{
		// The instance initializer runs after the superclass constructor, so getContext is
		// available; it replaces 16 with 16dp converted to pixels.
		fadeLength = CommonUtils.dpToPx(getContext(), 16.0F);
	}
	
	public FadingEdgeRecyclerView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
   }

	public FadingEdgeRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		final int h = getMeasuredHeight();
		final int w = getMeasuredWidth();
		
		if (h > 0 && w > 0 && (lastHeight != h || lastWidth != w)) {
			lastWidth = w;
			lastHeight = h;
			
			// Fraction of the height taken by each fade; e.g. 16dp at density 2 is 32px, and with
			// h = 640 the gradient is opaque from 0.05 to 0.95.
			final float ratio = (float) fadeLength / h;
			LinearGradient gradient = new LinearGradient(0, 0, 0, h, new int[]{0X00000000, 0xFF000000, 0xFF000000, 0x00000000}, new float[]{0F, ratio, 1F - ratio, 1F}, Shader.TileMode.CLAMP);
			fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fadePaint.setShader(gradient);
			// DST_IN keeps what is already drawn, scaled by the gradient's alpha, so only the
			// edges turn transparent.
			fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		}

		if (!layerEnabled) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			layerEnabled = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (layerEnabled) {
			layerEnabled = false;
			setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// A separate layer confines the DST_IN mask to the children, leaving whatever lies behind
		// the view untouched.
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
	
		super.dispatchDraw(canvas);
		
		canvas.drawRect(0, 0, getWidth() , getHeight() , fadePaint);
		canvas.restoreToCount(saveCount);
	}

}

/*
 * LinearLayoutManager that replaces the default smooth scroller with a BaseSmoothScroller; the
 * constructors only forward to the matching superclass ones.
 */
package com.taldario.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EnhancedLinearLayoutManager extends LinearLayoutManager {

	public EnhancedLinearLayoutManager(Context context, int orientation,
			boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public EnhancedLinearLayoutManager(Context context) {
		super(context);
	}

	/**
	 * Used when inflating from XML with a style; the attributes can set orientation and reverse
	 * layout.
	 */
	public EnhancedLinearLayoutManager(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Uses BaseSmoothScroller but asks this layout manager for the scroll direction, so
	 * orientation and reverseLayout still decide which way it moves.
	 */
	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView,
			RecyclerView.State state, int position) {
		BaseSmoothScroller linearSmoothScroller = new BaseSmoothScroller(recyclerView.getContext()) {
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return EnhancedLinearLayoutManager.this
						.computeScrollVectorForPosition(targetPosition);
			}
		};
		// The target has to be set before startSmoothScroll, which hands the scroller to the
		// RecyclerView and stops any smooth scroll already running.
		linearSmoothScroller.setTargetPosition(position);
		startSmoothScroll(linearSmoothScroller);
	}
}

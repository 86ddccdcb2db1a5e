/*
 * RecyclerView that lets one listener see every touch event before normal dispatch. The listener
 * cannot consume the event or change the outcome, because the superclass result is always
 * returned.
 */
package com.taldario.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EnhancedRecyclerView extends RecyclerView {

	public EnhancedRecyclerView(Context context) {
		super(context);
	}

	public EnhancedRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnhancedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Holds a single listener; setting another replaces it, and null turns observing off.
	 */
	private OnDispatchTouchListener touchListener;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (this.touchListener != null) {
			this.touchListener.onDispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnDispatchTouchEvent(OnDispatchTouchListener listener) {
		this.touchListener = listener;
	}
	
	public interface OnDispatchTouchListener {
		public void onDispatchTouchEvent(MotionEvent ev);
	}
}

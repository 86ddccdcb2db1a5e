/*
 * EditText whose long click catches any exception from the platform handling, reports event 2001
 * and counts the click as handled instead of crashing.
 */
package com.taldario.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.taldario.stats.EventReporter;

public class SafeEditText extends EditText {

	public SafeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SafeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performLongClick() {
		boolean result = false;
		try {
			result = super.performLongClick();
		} catch (Exception e) {
			result = true;
			EventReporter.reportEvent(getContext(), 2001);
		}
		return result;
	}
}

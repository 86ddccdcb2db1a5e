/*
 * Volley error listener for a feedback push: it reports failure only while a push is still
 * pending, cancels the timeout timer and clears the pending flag so the timeout task stays silent.
 */
package com.pelvabex.cleaner.feedback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FeedbackSender$2 implements Response.ErrorListener {
	final FeedbackSender this$0;

	FeedbackSender$2(FeedbackSender feedbacksender) {
		this$0 = feedbacksender;
		
	}

	@Override
	public final void onErrorResponse(VolleyError volleyerror) {
		if (this$0.mListener != null && this$0.mPendingQuerying) {
			this$0.mListener.onResult(false);
		}
		if (this$0.mTimeouter != null) {
			this$0.mTimeouter.cancel();
		}
		this$0.mPendingQuerying = false;
	}
}

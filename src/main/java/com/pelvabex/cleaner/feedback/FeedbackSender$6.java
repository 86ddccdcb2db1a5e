/*
 * Volley error listener for a reply check: it tells any listener the check failed with no replies,
 * then clears the shared sending flag.
 */
package com.pelvabex.cleaner.feedback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FeedbackSender$6 implements Response.ErrorListener {
	final FeedbackSender this$0;

	FeedbackSender$6(FeedbackSender feedbacksender) {
		this$0 = feedbacksender;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyerror) {
		if (this$0.mListener != null) {
			this$0.mListener.onResultWithReplies(false, null);
		}
		FeedbackSender.sending = false;
	}
}

/*
 * Volley success listener for a feedback push: it reports success to any listener at once, passes
 * the JSON reply wrapped in FeedbackSender$1$1 to org.interlaken.common.c.b.a().a, then cancels
 * any timeout timer.
 */
package com.pelvabex.cleaner.feedback;

import com.android.volley.Response;

import org.json.JSONObject;

final class FeedbackSender$1 implements Response.Listener {
	final FeedbackSender this$0;

	FeedbackSender$1(FeedbackSender feedbacksender) {
		this$0 = feedbacksender;
	}

	@Override
	public final void onResponse(Object obj) {
		final JSONObject response = (JSONObject) obj;
		if (this$0.mListener != null) {
			this$0.mListener.onResult(true);
		}
		org.interlaken.common.c.b.a().a(new FeedbackSender$1$1(this, response));
		if (this$0.mTimeouter != null) {
			this$0.mTimeouter.cancel();
		}
	}
}

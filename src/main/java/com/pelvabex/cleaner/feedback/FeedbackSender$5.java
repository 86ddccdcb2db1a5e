/*
 * Volley success listener for a reply check: it clears the shared sending flag, then passes the
 * JSON reply, wrapped in FeedbackSender$5$1, to org.interlaken.common.c.b.a().a.
 */
package com.pelvabex.cleaner.feedback;

import com.android.volley.Response;

import org.json.JSONObject;

final class FeedbackSender$5 implements Response.Listener {
	final FeedbackSender this$0;

	FeedbackSender$5(FeedbackSender feedbacksender) {
		this$0 = feedbacksender;
	}

	@Override
	public final void onResponse(Object obj) {
		final JSONObject response = (JSONObject) obj;
		FeedbackSender.sending = false;
		org.interlaken.common.c.b.a().a(new FeedbackSender$5$1(this, response));
	}
}

/*
 * Runnable that holds one reply-check response and, when run, passes it with the outer sender to
 * FeedbackSender.handleReplyResponse for parsing and storage.
 */
package com.pelvabex.cleaner.feedback;

import org.json.JSONObject;

final class FeedbackSender$5$1 implements Runnable {
	final FeedbackSender$5 this$1;
	final JSONObject val$response;

	FeedbackSender$5$1(FeedbackSender$5 feedbacksender5, JSONObject jsonobject) {
		this$1 = feedbacksender5;
		val$response = jsonobject;
	}

	@Override
	public final void run() {
		FeedbackSender.handleReplyResponse(this$1.this$0, val$response);
	}
}

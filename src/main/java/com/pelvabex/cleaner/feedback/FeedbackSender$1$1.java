/*
 * Runnable that holds one send response and, when run, passes it with the outer sender to
 * FeedbackSender.handleSendResponse for parsing and storage.
 */
package com.pelvabex.cleaner.feedback;

import org.json.JSONObject;

final class FeedbackSender$1$1 implements Runnable {
	final FeedbackSender$1 this$1;
	final JSONObject val$response;

	FeedbackSender$1$1(FeedbackSender$1 feedbacksender, JSONObject jsonobject) {
		this$1 = feedbacksender;
		val$response = jsonobject;
	}

	@Override
	public final void run() {
		FeedbackSender.handleSendResponse(this$1.this$0, val$response);
	}
}

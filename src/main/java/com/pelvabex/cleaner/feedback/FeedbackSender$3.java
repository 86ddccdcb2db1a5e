/*
 * POST request for a feedback push whose body is a prepared string rather than a JSON object: null
 * goes in as the JSON body and getBody returns the string's bytes.
 */
package com.pelvabex.cleaner.feedback;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class FeedbackSender$3 extends JsonObjectRequest {
	final FeedbackSender this$0;
	final String val$postContent;

	FeedbackSender$3(FeedbackSender feedbacksender, String s,
			Response.Listener listener, Response.ErrorListener errorlistener, String s1) {
		super(Method.POST, s, null, listener, errorlistener);
		this$0 = feedbacksender;
		val$postContent = s1;
	}

	@Override
	public final byte[] getBody() {
		return val$postContent.getBytes();
	}
}

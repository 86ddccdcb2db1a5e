/*
 * Timer task for a feedback push: if a push is still pending when it fires, it clears the pending
 * flag, reports success and drops the timer reference.
 */
package com.pelvabex.cleaner.feedback;

import java.util.TimerTask;

final class FeedbackSender$4 extends TimerTask {
	final FeedbackSender this$0;

	FeedbackSender$4(FeedbackSender feedbacksender) {
		super();
		this$0 = feedbacksender;
	}

	@Override
	public final void run() {
		if (this$0.mListener != null && this$0.mPendingQuerying) {
			this$0.mPendingQuerying = false;
			this$0.mListener.onResult(true);
			this$0.mTimeouter = null;
		}
	}
}

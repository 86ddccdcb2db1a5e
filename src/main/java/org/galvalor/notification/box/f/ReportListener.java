package org.galvalor.notification.box.f;

/**
 * Description: Interface for report data
 */

public interface ReportListener {
	/**
	 * Receives ids that already include EventReporter's base, for example 50104 for a load
	 * failure.
	 */
	void onEvent(int eventId);
}

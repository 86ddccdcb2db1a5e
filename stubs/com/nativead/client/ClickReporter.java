package com.nativead.client;

/**
 * Stands in for the native-ad client's click reporting callback type.
 */
public final class ClickReporter {
    public interface ReportAdClickListener {
        void onAdClickReport(int httpCode);
    }
}

package org.selrera;

import android.os.Bundle;

import org.selrera.out.IHostLogger;

/**
 * Hands the module's events to the host's logger, when the host set one.
 */
final class EventLogger {
    private static final EventLogger instance = new EventLogger();

    IHostLogger logger;

    static EventLogger getInstance() {
        return instance;
    }

    void log(int eventId, Bundle data) {
        if (logger != null) {
            logger.onEvent(eventId, data);
        }
    }
}

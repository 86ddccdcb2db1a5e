package org.selrera;

import android.os.Bundle;

import org.selrera.out.IActionCallback;

/**
 * Sends the module's events to the host through the action callback the host set, and logs them.
 * Without a callback events are only logged and synchronous queries answer null.
 */
final class HostEventDispatcher<T> {
    static final int SYNC_QUERY = 0;

    static void dispatch(int eventId, Bundle data) {
        EventLogger.getInstance().log(eventId, data);
        IActionCallback callback = ExternalApp.getActionCallback();
        if (callback != null) {
            callback.onAction(eventId, data);
        }
    }

    static Object dispatchSync(Bundle data) {
        EventLogger.getInstance().log(SYNC_QUERY, data);
        IActionCallback callback = ExternalApp.getActionCallback();
        return callback != null ? callback.onActionSync(data) : null;
    }
}

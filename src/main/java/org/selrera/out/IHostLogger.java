package org.selrera.out;

import android.os.Bundle;

/**
 * The host's hook for the module's events.
 */
public interface IHostLogger {
    void onEvent(int eventId, Bundle data);
}

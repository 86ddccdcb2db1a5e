package org.selrera.out;

import android.os.Bundle;

/**
 * The host's handler of the module's events (11 page clicked, 12 app launched) and of its
 * synchronous queries (a URL check answers a non-empty string when the host accepts the URL).
 */
public interface IActionCallback {
    void onAction(int eventId, Bundle data);

    Object onActionSync(Bundle data);
}

package org.welberia.callshow.notify;

import android.content.Context;

/**
 * Receives the call card's events as stat codes (10201 + event type).
 */
public interface CallShowListener {
    void onNotify(Context context, int code);
}

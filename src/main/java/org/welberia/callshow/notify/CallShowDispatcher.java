/*
 * Forwards a notification type to CallShowState.listener offset by 10201, so type 3 arrives as
 * 10204; nothing happens while no listener is set.
 */
package org.welberia.callshow.notify;

import android.content.Context;

import org.welberia.callshow.CallShowState;

public final class CallShowDispatcher {
    public static void notify(Context context, int type) {
        if (CallShowState.listener != null) {
            CallShowState.listener.onNotify(context, 10201 + type);
        }
    }
}

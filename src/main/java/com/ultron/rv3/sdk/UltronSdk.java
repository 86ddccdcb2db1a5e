package com.ultron.rv3.sdk;

import android.content.Context;

import com.ultron.rv3.root.RootManager;
import com.ultron.rv3.root.RootUtils;
import com.ultron.rv3.state.UltronState;

/**
 * The engine's state: active when root use is enabled and an su binary exists (then apps are
 * force-stopped through the root shell, no accessibility help needed).
 */
public final class UltronSdk {

    public static UltronState getState(Context context) {
        UltronState state = new UltronState();
        state.rooted = RootUtils.findBinary("su") != null;
        state.enabled = RootManager.isEnabled();
        return state;
    }

    public static boolean isActive(Context context, UltronState state) {
        return state != null && state.rooted && state.enabled;
    }
}

package com.ultron.rv3.boost;

import android.content.Context;

import com.ultron.rv3.model.BoostModeState;
import com.ultron.rv3.root.RootUtils;

/** The boost-way choice (root force-stop vs. background kill). */
public final class BoostModeHelper {

    public static BoostModeState loadState(Context context) {
        BoostModeState state = new BoostModeState();
        state.rooted = isSupported();
        state.chosen = context.getSharedPreferences("ultron_boost_mode", Context.MODE_PRIVATE)
                .getBoolean("chosen", false);
        return state;
    }

    /** Ready to offer: rooted and no way chosen yet. */
    public static boolean isBoostModeReady(Context context, BoostModeState state) {
        return state != null && state.rooted && !state.chosen;
    }

    public static boolean isSupported() {
        return RootUtils.findBinary("su") != null;
    }
}

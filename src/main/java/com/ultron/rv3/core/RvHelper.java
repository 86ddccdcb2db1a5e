package com.ultron.rv3.core;

import android.content.Context;

import com.ultron.rv3.model.RvProfile;
import com.ultron.rv3.sdk.UltronSdk;

public final class RvHelper {

    /** Eligible for the engine offer: a rooted device where the engine is not active yet. */
    public static RvProfile loadProfile(Context context) {
        RvProfile profile = new RvProfile();
        profile.eligible = UltronSdk.getState(context).rooted
                && !UltronSdk.isActive(context, UltronSdk.getState(context));
        return profile;
    }

    public static boolean isEligible(Context context, RvProfile profile) {
        return profile != null && profile.eligible;
    }

    /** The half-and-half text test runs only in debug builds. */
    public static boolean isTestEnabled() {
        return com.selvatia.BuildConfig.DEBUG;
    }
}

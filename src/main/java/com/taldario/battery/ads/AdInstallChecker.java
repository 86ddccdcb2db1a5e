package com.taldario.battery.ads;

import android.content.Context;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.interlaken.common.utils.PackageUtils;

/**
 * How a lock-screen ad card reacts to a swipe or tap, by ad network: the key of its swipe
 * settings, whether the network's app is on the phone, and whether the ad opens in the locker's
 * own dialog.
 */
public final class AdInstallChecker {

    private AdInstallChecker() {
    }

    /** Key of the network in the "cg.sli.*" settings of cg.prop, e.g. "ad" for AdMob. */
    public static String getPrefKey(AdNetworkType type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case FACEBOOK_NATIVE:
                return "fb";
            case ADMOB_NATIVE:
                return "ad";
            case MY_TARGET_NATIVE:
                return "mt";
            case APP_LOVIN_NATIVE:
                return "al";
            case UNION_OFFER:
            case FAMILY_APP_UNION:
            case FAMILY_APP_RECOMMEND:
            case UNION_RECOMMEND_NATIVE:
                return "un";
            default:
                return "";
        }
    }

    /** The app that opens the network's ads: Facebook's own, or the store for the others. */
    public static boolean isInstalled(Context context, AdNetworkType type) {
        if (type == null || type == AdNetworkType.UNKNOWN) {
            return false;
        }
        String pkg = type == AdNetworkType.FACEBOOK_NATIVE ? "com.facebook.katana" : "com.android.vending";
        return PackageUtils.isInstalled(context, pkg);
    }

    /** The app's own offer networks open in NativeAdDialog; the others handle their clicks. */
    public static boolean shouldShowDialog(Context context, AdNetworkType type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case UNION_OFFER:
            case FAMILY_APP_UNION:
            case FAMILY_APP_RECOMMEND:
            case UNION_RECOMMEND_NATIVE:
                return true;
            default:
                return false;
        }
    }

    public static boolean canOpen(Context context, AdNetworkType type) {
        return shouldShowDialog(context, type);
    }
}

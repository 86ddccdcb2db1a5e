/*
 * Turns an ad click into a numeric code for the UsageCallback held by AppLimitController. Each
 * supported network has its own code argument; the matching one, if positive, is offset by 10127
 * and passed to onResult. Nothing is sent when no callback is set, the network is not one of those
 * handled, or its code is zero or negative.
 */
package org.welberia.b;

import android.content.Context;

import org.welberia.appexit.b.AppLimitController;
import org.welberia.appexit.b.UsageCallback;
import org.galvalor.stark.interstitial.InterstitialNetwork;
import org.galvalor.stark.nativeads.AdNetworkType;

/**
 * 广告点击上报
 */
public final class AdClickReporter {

    /**
     * True only for ADMOB_NATIVE; null and every other type give false.
     */
    public static boolean isAdmobNative(AdNetworkType type) {
        if (type == AdNetworkType.ADMOB_NATIVE) {
            return true;
        }
        return false;
    }

    /**
     * Example: FACEBOOK_NATIVE with fbClkCode 5 sends 10132, and the other three code arguments
     * are ignored.
     */
    public static void reportNativeClick(final Context context, final AdNetworkType adNetworkType,
                                         int fbClkCode, int admobClkCode, int mtClkCode, int alClkCode) {
        UsageCallback callback = AppLimitController.getCallback();
        if (callback != null) {
            if (adNetworkType == AdNetworkType.FACEBOOK_NATIVE) {
                if (fbClkCode > 0) {
                    callback.onResult(context, 10127 + fbClkCode);
                }
            } else if (adNetworkType == AdNetworkType.ADMOB_NATIVE) {
                if (admobClkCode > 0) {
                    callback.onResult(context, 10127 + admobClkCode);
                }
            } else if (adNetworkType == AdNetworkType.MY_TARGET_NATIVE) {
                if (mtClkCode > 0) {
                    callback.onResult(context, 10127 + mtClkCode);
                }
            } else if (adNetworkType == AdNetworkType.APP_LOVIN_NATIVE) {
                if (alClkCode > 0) {
                    callback.onResult(context, 10127 + alClkCode);
                }
            }
        }
    }

    /**
     * Only the Facebook and AdMob interstitial networks are reported; any other network, or null,
     * sends nothing.
     */
    public static void reportInterstitialClick(final Context context, InterstitialNetwork network, int fbClkCode, int admobClkCode) {
        UsageCallback callback = AppLimitController.getCallback();
        if(callback != null) {
            if (network == InterstitialNetwork.FACEBOOK_INTERSTITIAL) {
                if (fbClkCode > 0) {
                    callback.onResult(context, 10127 + fbClkCode);
                }
            } else if( network == InterstitialNetwork.ADMOB_INTERSTITIAL) {
                if (admobClkCode > 0) {
                    callback.onResult(context, 10127 + admobClkCode);
                }
            }
        }
    }
}

/*
 * Callback for loads that return several NativeAd2 ads at once, or a single error.
 */
package org.galvalor.stark.nativeads.listener;

import java.util.List;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 广告加载列表回调
 */
public interface AdListListener {
    void onAdsLoaded(List<NativeAd2> ads);

    void onAdsFailed(NativeErrorCode error);
}

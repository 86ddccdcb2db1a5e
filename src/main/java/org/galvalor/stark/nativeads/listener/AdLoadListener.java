/*
 * Callback for a single NativeAd2 load; AdRequestQueue passes it to each task.
 */
package org.galvalor.stark.nativeads.listener;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 广告加载回调
 */
public interface AdLoadListener {
    void onAdLoaded(NativeAd2 ad);

    void onAdFailed(NativeErrorCode error);
}

/*
 * Callback through which NativeAdManager delivers a wrapped ad or a failure.
 */
package org.galvalor.stark.nativeads.listener;

import org.galvalor.stark.nativeads.NativeAdWrapper;

/**
 * 广告加载回调
 */
public interface AdLoaderCallback {
    void onAdLoaded(NativeAdWrapper ad);

    void onAdFailed();
}

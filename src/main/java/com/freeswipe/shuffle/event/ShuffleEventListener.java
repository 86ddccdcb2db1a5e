package com.freeswipe.shuffle.event;

import org.galvalor.stark.nativeads.NativeAd2;

/** What happens on the shuffle-ad screen, for the app's counters. */
public interface ShuffleEventListener {
    void onEntranceClick();

    void onAdImpression(NativeAd2 ad);

    void onEndClick();

    void onShuffleShown();

    void onAdShown(NativeAd2 ad);

    void onAdClick();

    void onShowFailed();

    void onFacebookClickFailed();

    void onFacebookNotShown();

    void onLightClick();

    void onLightShown();
}

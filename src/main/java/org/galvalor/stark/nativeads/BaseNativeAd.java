/*
 * Base type for one network's native ad: subclasses bind, clear and destroy views, and call
 * notifyImpressed and notifyClicked, which forward to the listener when one is set. It also keeps
 * the ad's unit key, network name and type, plus impression and click URL sets that ignore a URL
 * added twice.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseNativeAd {
    protected BaseNativeAd() {
    }

    // 展示出来的回调
    public final void notifyImpressed() {
        if (this.listener != null) {
            listener.onImpressed();
        }
    }

    // 点击的回调
    public final void notifyClicked() {
        if (this.listener != null) {
            listener.onClicked();
        }
    }

    AdListener2 listener;

    public interface AdListener2 {
        void onImpressed();

        void onClicked();
    }

    public abstract void destroy();

    public abstract void clear(View view);

    public abstract void bindViews(NativeViewBinder nativeViewBinder);

    String adUnitKey;

    final Set<String> impressionUrls = new HashSet<>();
    final Set<String> clickUrls = new HashSet<>();

    String networkName;

    public AdNetworkType adType;
}

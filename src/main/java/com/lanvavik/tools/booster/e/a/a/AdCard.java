package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

import org.galvalor.stark.nativeads.NativeAd2;

/**
 * 三方广告卡片
 */
public final class AdCard implements Card {
    public String bannerUrl = null;
    public int bannerResId = 0;
    public String iconUrl = null;
    public int iconResId = 0;
    public String description = null;
    public String title = null;
    public String actionText = null;
    public NativeAd2 nativeAd = null;
    /**
     * -1 means no position has been assigned.
     */
    public int position = -1;
    public View.OnClickListener clickListener = null;
    public View.OnClickListener closeListener = null;

    @Override
    public final int getType() {
        // Type 11, distinct from every other card class; CardAdapter shows type n with its holder n.
        return 11;
    }
}

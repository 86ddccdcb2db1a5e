/*
 * Holds the same fields as AdCard but reports type 15 instead of 11. CardListUtil fills only
 * nativeAd and position.
 */
package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

import org.galvalor.stark.nativeads.NativeAd2;

public final class NativeAdCard implements Card {
    public String bannerUrl = null;
    public int bannerResId = 0;
    public String iconUrl = null;
    public int iconResId = 0;
    public String description = null;
    public String title = null;
    public String actionText = null;
    public NativeAd2 nativeAd = null;
    /**
     * -1 marks a card created without a position.
     */
    public int position = -1;
    public View.OnClickListener clickListener = null;
    public View.OnClickListener closeListener = null;

    @Override
    public final int getType() {
        return 15;
    }
}

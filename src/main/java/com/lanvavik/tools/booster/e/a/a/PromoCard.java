package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * 广告推荐卡片
 */
public final class PromoCard implements Card {
    /**
     * EmergencyCardBuilder fills bannerUrl and title from the ad.
     */
    public String bannerUrl = null;
    public int priority = 0;
    public String imageUrl = null;
    public int flags = 0;
    public String description = null;
    public String title = null;
    public String buttonText = null;
    public View.OnClickListener primaryClick = null;
    public View.OnClickListener secondaryClick = null;

    @Override
    public final int getType() {
        // Type 7, distinct from every other card class; CardAdapter shows type n with its holder n.
        return 7;
    }
}

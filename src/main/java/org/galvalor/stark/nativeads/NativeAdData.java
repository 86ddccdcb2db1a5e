/*
 * Holds the fields each network adapter fills from its own ad: texts, images, weight, the raw
 * network object and cache timing. It also supplies no-op binding, impression, click and destroy
 * hooks for adapters to override. Extras carry network-specific strings such as a store or
 * advertiser name. isExpired judges freshness from loadTime and expireDuration, so an adapter must
 * set both before the ad is cached.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.tracking.ImpressionListener2;
import org.galvalor.stark.support.Preconditions;

/**
 * 原生广告
 */
public abstract class NativeAdData extends BaseNativeAd implements ImpressionListener2, ClickHandler {
    /**
     * 广告标题
     */
    public String headline;

    /**
     * 图标
     */
    public NativeImage iconImage;

    public String mediaUrl;

    /**
     * 广告简介
     */
    public String body;

    /**
     * 主海报图
     */
    public NativeImage mainImage;

    /**
     * 行动按钮文字
     */
    public String callToAction;

    public String landingUrl;

    /**
     * 广告源权重
     */
    public float ratio;

    /**
     * 优先级
     */
    private int weight = 1000;

    /**
     * 加载时间,缓存管理
     */
    public long loadTime;

    /**
     * 有效期,缓存管理
     */
    public long expireDuration;

    /**
     * 厂商原始对象
     */
    public Object rawAd;

    /**
     * 额外信息
     */
    private final Map<String, Object> extras = new HashMap<>();

    /**
     * 是否已标记销毁
     */
    private boolean destroyed;

    /**
     * Returns a copy of the map, so callers cannot add or remove stored extras through it; the
     * values themselves are shared.
     */
    public final Map<String, Object> getExtras() {
        return new HashMap<>(this.extras);
    }

    public final void addExtra(final String key, final Object extra) {
        // Stores the pair only when the check passes; a repeated key replaces the earlier value.
        if (Preconditions.Check.checkNotNull(key, "addExtra key is not allowed to be null")) {
            this.extras.put(key, extra);
        }

    }

    @Override
    public void clear(View container) {
    }

    @Override
    public void bindViews(NativeViewBinder binder) {
    }

    @Override
    public void onImpression() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public final int getPriority() {
        // No shown code assigns weight, so every ad reports the initial 1000.
        return this.weight;
    }

    @Override
    public final boolean isDestroyed() {
        return this.destroyed;
    }

    @Override
    public final void markDestroyed() {
        this.destroyed = true;
    }

    @Override
    public void onClicked() {
    }

    public final boolean isExpired() {
        long current = System.currentTimeMillis();
        // A clock earlier than loadTime also counts as expired. Example: with loadTime 10000 and
        // expireDuration 3600000, the ad is still fresh at 3610000 (a gap of exactly 3600000) and
        // expired one millisecond later.
        if (current < this.loadTime || current - this.loadTime > this.expireDuration) {
            return true;
        } else {
            return false;
        }
    }
}

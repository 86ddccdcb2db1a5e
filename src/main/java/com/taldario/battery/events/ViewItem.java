/*
 * Row drawn by a caller-chosen View class, optionally tied to a BatteryCard. Unlike the other
 * items, its view type is whatever number the constructor receives.
 */
package com.taldario.battery.events;

import android.view.View;

import com.taldario.battery.card.BatteryCard;

/** 以自定义View展示的条目. */
public final class ViewItem extends CardItem {

    public BatteryCard cardInfo;
    public Class<? extends View> viewClass;
    private final int viewType;

    public ViewItem(Class<? extends View> clazz, int viewType) {
        this.viewClass = clazz;
        this.viewType = viewType;
    }

    @Override public int getType() {
        return this.viewType;
    }
}

/*
 * Card list row carrying one integer value, view type 11.
 */
package com.taldario.battery.events;

public final class IndexItem extends CardItem {

    public int value;

    @Override public int getType() {
        return 11;
    }
}

/*
 * Row with no content fields, fixed view type 10.
 */
package com.taldario.battery.events;

public final class PlaceholderItem extends CardItem {

    @Override public int getType() {
        return 10;
    }
}

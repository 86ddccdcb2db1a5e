/*
 * Separator row in the card list, with fixed view type 9.
 */
package com.taldario.battery.events;

public final class DividerItem extends CardItem {

    @Override public int getType() {
        return 9;
    }
}

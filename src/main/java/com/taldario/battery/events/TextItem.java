/*
 * Card list row with title, subtitle and sort order; type 7.
 */
package com.taldario.battery.events;

public final class TextItem extends CardItem {

    public String title;
    public String subtitle;
    public int sortOrder;

    @Override public int getType() {
        return 7;
    }
}

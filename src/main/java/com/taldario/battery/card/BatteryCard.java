package com.taldario.battery.card;

/**
 * Description of one locker card: the built-in function cards and the cards hosts register with
 * ExtraCardRegistry.
 */
public class BatteryCard {

    public static final int TYPE_BATTERY = 101;
    public static final int TYPE_MEMORY = 102;
    public static final int TYPE_STORAGE = 103;
    public static final int TYPE_FLASHLIGHT = 104;
    public static final int TYPE_PHOTO = 105;

    public int type;
    /** Custom cards: show the two corner labels. */
    public boolean showCorners = true;
    /** Custom cards: the left corner reads "open". */
    public boolean showOpenLabel;
    /** Initial selected/clickable state of the card's list item. */
    public boolean defaultSelected = true;
    public boolean defaultClickable = true;

    public BatteryCard(int type) {
        this.type = type;
    }

    /** The function card types the function card grid can show. */
    public static boolean isSupportedType(int type) {
        return type >= TYPE_BATTERY && type <= TYPE_PHOTO;
    }
}

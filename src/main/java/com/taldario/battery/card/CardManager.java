package com.taldario.battery.card;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards the locker offers, in display order: the five function cards, then any card a host
 * adds for its registered views.
 */
public final class CardManager {

    private static CardManager instance;

    public final List<BatteryCard> cards = new ArrayList<BatteryCard>();

    private CardManager() {
        cards.add(new BatteryCard(BatteryCard.TYPE_BATTERY));
        cards.add(new BatteryCard(BatteryCard.TYPE_MEMORY));
        cards.add(new BatteryCard(BatteryCard.TYPE_STORAGE));
        cards.add(new BatteryCard(BatteryCard.TYPE_FLASHLIGHT));
        cards.add(new BatteryCard(BatteryCard.TYPE_PHOTO));
    }

    public static synchronized CardManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardManager();
        }
        return instance;
    }

    /** The card of the given type, or null. */
    public synchronized BatteryCard findCard(int type) {
        for (BatteryCard card : cards) {
            if (card.type == type) {
                return card;
            }
        }
        return null;
    }
}

package com.taldario.battery.card;

import android.util.SparseArray;
import android.view.View;

/**
 * Custom card views by card type (types of 10000 and above). A host puts its view class here and
 * its BatteryCard into CardManager.cards; the locker then builds the view for the list.
 */
public final class ExtraCardRegistry {

    private static final ExtraCardRegistry instance = new ExtraCardRegistry();

    public final SparseArray<Class<? extends View>> viewClasses = new SparseArray<Class<? extends View>>();

    private ExtraCardRegistry() {
    }

    public static ExtraCardRegistry getInstance() {
        return instance;
    }
}

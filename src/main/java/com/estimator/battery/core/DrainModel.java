package com.estimator.battery.core;

/**
 * Fallback battery-life model for a phone of 1488 mAh under typical use: minutes left at levels
 * 0..9 % (indices 0-9) and at 10, 20 .. 100 % (indices 10-19), scaled by capacity.
 */
public final class DrainModel {

    public static final long[] levelMinutes = {
            0, 11, 22, 33, 44, 55, 66, 77, 88, 99,
            110, 230, 350, 470, 590, 710, 830, 950, 1070, 1190};

    /** Battery capacity in mAh. */
    public long capacity = 1488;

    /** Minutes taken off the estimate by a screen brightness of the given percent. */
    public static long brightnessCost(int percent) {
        int p = Math.max(0, Math.min(100, percent));
        return p * 3L;
    }
}

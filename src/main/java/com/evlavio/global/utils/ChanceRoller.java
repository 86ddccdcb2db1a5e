package com.evlavio.global.utils;

import java.util.Random;

public final class ChanceRoller {

    private static final Random random = new Random();

    private ChanceRoller() {
    }

    /** True with probability p (0 never, 1 always). */
    public static boolean roll(float p) {
        return random.nextFloat() < p;
    }
}

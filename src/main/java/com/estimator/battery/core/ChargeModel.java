package com.estimator.battery.core;

/**
 * Charging state for the fallback charge-time model: status 1 charges at 120 min per 100 %, any
 * other at 150; a full battery needs fullMinutes.
 */
public final class ChargeModel {
    public int status;
    public int level;
    public int fullMinutes = 0;
}

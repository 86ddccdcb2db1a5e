package com.estimator.battery.core;

/**
 * Learns the phone's charge and drain rates from level changes over time: each time the level has
 * moved by at least one percent in the same direction, the rate per percent is averaged in.
 */
public final class EstimateEngine {

    private int lastLevel = -1;
    private long lastTime;
    private boolean lastCharging;
    private double chargeMsPerPercent = -1;
    private double drainMsPerPercent = -1;

    public EstimateEngine() {
    }

    public synchronized void addSample(boolean charging, int level, long timeMillis) {
        if (lastLevel < 0 || charging != lastCharging || timeMillis < lastTime) {
            lastLevel = level;
            lastTime = timeMillis;
            lastCharging = charging;
            return;
        }
        int delta = charging ? level - lastLevel : lastLevel - level;
        if (delta <= 0) {
            return;
        }
        double rate = (timeMillis - lastTime) / (double) delta;
        if (charging) {
            chargeMsPerPercent = chargeMsPerPercent < 0 ? rate : (chargeMsPerPercent + rate) / 2;
        } else {
            drainMsPerPercent = drainMsPerPercent < 0 ? rate : (drainMsPerPercent + rate) / 2;
        }
        lastLevel = level;
        lastTime = timeMillis;
    }

    /** Time to full from the learned rate, or -1 while no rate is known. */
    public synchronized long chargeMillis(int level) {
        return chargeMsPerPercent < 0 ? -1 : (long) (Math.max(0, 100 - level) * chargeMsPerPercent);
    }

    /** Time to empty from the learned rate, or -1 while no rate is known. */
    public synchronized long drainMillis(int level) {
        return drainMsPerPercent < 0 ? -1 : (long) (Math.max(0, level) * drainMsPerPercent);
    }
}

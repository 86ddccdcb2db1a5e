/*
 * Alert row of view type 0.
 */
package com.taldario.battery.events;

/** 电池状态提示Item. */
public final class BatteryAlertItem extends CardItem {

    public int status;
    public int threshold = 45;
    public long lastShownMillis = -1;
    public int dismissCount = 0;

    public BatteryAlertItem() {
    }
    /**
     * 条目是否需要显示
     *
     * @return true 表示需要显示，false则反
     */
    public boolean shouldShow() {
        // Shown only while status is 2 or after at least one dismissal; any other status with no
        // dismissals hides it.
        if (status == 2 || dismissCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override public int getType() {
        return 0;
    }
}

/*
 * Lets a context report that dismissing it is blocked; CommonUtils.isActivityAlive treats that as
 * not alive.
 */
package com.taldario.fw.mvc;

public interface DismissGuard {
    public boolean isDismissBlocked();
}

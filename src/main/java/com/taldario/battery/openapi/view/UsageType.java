package com.taldario.battery.openapi.view;

/** Which usage a function card shows. */
public final class UsageType {
    public static final int TYPE_BATTERY = 0;
    public static final int TYPE_MEMORY = 1;
    public static final int TYPE_STORAGE = 2;

    private UsageType() {
    }
}

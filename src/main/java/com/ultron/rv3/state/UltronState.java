package com.ultron.rv3.state;

/** Whether the device gave root to the engine, read once per screen. */
public final class UltronState {
    public boolean rooted;
    public boolean enabled;
}

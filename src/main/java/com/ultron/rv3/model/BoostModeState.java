package com.ultron.rv3.model;

public final class BoostModeState {
    public boolean rooted;
    public boolean chosen;
}

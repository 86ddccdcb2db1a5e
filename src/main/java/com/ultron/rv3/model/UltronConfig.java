package com.ultron.rv3.model;

/** Engine settings: restricted turns the turbo boost offers off. */
public final class UltronConfig {
    public boolean restricted;
    public int minSdk;
}

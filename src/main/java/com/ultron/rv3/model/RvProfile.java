package com.ultron.rv3.model;

/** The user's profile for the boost-engine offer ("boacname" texts). */
public final class RvProfile {
    public boolean eligible;
}

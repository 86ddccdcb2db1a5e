package com.lanvavik.protocol.vector;

/**
 * Declares no members of its own; everything it offers comes from the superclass.
 */
public final class VectorHelper extends com.google.a.b {
}

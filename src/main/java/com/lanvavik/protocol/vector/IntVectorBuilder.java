package com.lanvavik.protocol.vector;

import java.nio.Buffer;

public final class IntVectorBuilder extends com.google.a.b {
    /**
     * Elements are passed last to first, so data[0] is written last. An empty array writes no
     * elements.
     */
    public static int createIntVector(com.google.a.a_2 builder, int[] data) {
        builder.a(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.a(data[i]);
        }
        return builder.b();
    }

    public static int endIntVector(com.google.a.a_2 builder) {
        return builder.c();
    }

    public static void startIntVector(com.google.a.a_2 builder, int numElems) {
        builder.a(builder.d, 4);
        builder.a(numElems);
        ((Buffer) builder.a).position(builder.b);
        builder.h = true;
    }
}

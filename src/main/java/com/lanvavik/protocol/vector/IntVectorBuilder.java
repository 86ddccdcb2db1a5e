/*
 * Thin helpers over FlatBufferBuilder: build a vector of offsets, close a table, and finish the
 * buffer with a root table.
 */
package com.lanvavik.protocol.vector;


public final class IntVectorBuilder extends com.google.flatbuffers.Table {
    /**
     * Elements are added from last to first because the builder writes backward from the end of
     * its buffer, so data[0] ends up first. Each element has size 4 and alignment 4. An empty
     * array yields an empty vector.
     */
    public static int createIntVector(com.google.flatbuffers.FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }

    public static int endTable(com.google.flatbuffers.FlatBufferBuilder builder) {
        return builder.endTable();
    }

    public static void finish(com.google.flatbuffers.FlatBufferBuilder builder, int rootTable) {
        // Finishes the buffer with rootTable as its root table.
        builder.finish(rootTable);
    }
}

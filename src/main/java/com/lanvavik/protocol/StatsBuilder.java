/*
 * Writes a 17-slot FlatBuffers table of counters and offsets, and returns its offset.
 */
package com.lanvavik.protocol;

public final class StatsBuilder extends com.google.flatbuffers.Table {

    public static int createStats(com.google.flatbuffers.FlatBufferBuilder builder, int ch, int ldt, int rpc, int gpi, int gsi, int gti, int dkaif, int dksii, int dgi, long dfss, long dftt, int if_p, int if_r, int if_a, int of_p, int of_r, int of_a) {
        builder.startTable(17);
        // The two 8-byte longs are added first so they are aligned before the 4-byte fields. Zero
        // values are omitted unless defaults are forced.
        builder.addLong(10, dftt, 0L);
        builder.addLong(9, dfss, 0L);
        // addOffset slots take offsets to objects already written in this builder, and the builder
        // converts each one to a relative offset.
        builder.addOffset(16, of_a, 0);
        builder.addOffset(15, of_r, 0);
        builder.addOffset(14, of_p, 0);
        builder.addInt(13, if_a, 0);
        builder.addOffset(12, if_r, 0);
        builder.addInt(11, if_p, 0);
        builder.addInt(8, dgi, 0);
        builder.addOffset(7, dksii, 0);
        builder.addOffset(6, dkaif, 0);
        builder.addOffset(5, gti, 0);
        builder.addInt(4, gsi, 0);
        builder.addOffset(3, gpi, 0);
        builder.addOffset(2, rpc, 0);
        builder.addInt(1, ldt, 0);
        builder.addOffset(0, ch, 0);
        return builder.endTable();
    }
}

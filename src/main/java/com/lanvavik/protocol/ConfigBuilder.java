/*
 * Writes a two-slot FlatBuffers table with the offsets cleanTime in slot 0 and netFlowConf in slot
 * 1, and returns the table's offset.
 */
package com.lanvavik.protocol;

public final class ConfigBuilder extends com.google.flatbuffers.Table {
    public static int createConfig(com.google.flatbuffers.FlatBufferBuilder builder, int cleanTime, int netFlowConf) {
        builder.startTable(2);
        builder.addOffset(1, netFlowConf, 0);
        builder.addOffset(0, cleanTime, 0);
        return builder.endTable();
    }
}

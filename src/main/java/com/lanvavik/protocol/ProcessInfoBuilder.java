/*
 * Writes one 15-slot FlatBuffers table from offsets already built in the same builder and from
 * plain scalars, and returns the table's offset.
 */
package com.lanvavik.protocol;

public final class ProcessInfoBuilder extends com.google.flatbuffers.Table {

    public static int createProcessInfo(com.google.flatbuffers.FlatBufferBuilder builder, int pkgNameIndex, int cpu, int mem, int sysMem, int gpuLoad, int screenNum, int dynScreenNum, int whiteApps, int activityManagerMem, short networkState, int bluetoothState, int wifiState, int imPkgNameIndex, int extraState) {
        // Each add call names its slot explicitly, so the order of the calls affects only the byte
        // layout. A value equal to its default of 0 is left out of the table unless the builder
        // forces defaults.
        builder.startTable(15);
        // Slot 14 always receives 0, which equals its default, so it is normally absent from the
        // table.
        builder.addOffset(14, 0, 0);
        builder.addInt(13, extraState, 0);
        builder.addInt(12, imPkgNameIndex, 0);
        builder.addInt(11, wifiState, 0);
        builder.addOffset(10, bluetoothState, 0);
        builder.addOffset(8, activityManagerMem, 0);
        builder.addInt(7, whiteApps, 0);
        builder.addOffset(6, dynScreenNum, 0);
        builder.addOffset(5, screenNum, 0);
        builder.addOffset(4, gpuLoad, 0);
        builder.addOffset(3, sysMem, 0);
        builder.addOffset(2, mem, 0);
        builder.addOffset(1, cpu, 0);
        builder.addOffset(0, pkgNameIndex, 0);
        // networkState goes to slot 9 only when it is nonzero or the builder forces defaults.
        builder.addShort(9, networkState, 0);
        return builder.endTable();
    }
}

package com.lanvavik.protocol;

public final class ProcessInfoBuilder extends com.google.a.b {

    /**
     * Arguments are written to slots 14 down to 0. Slot 14 always gets 0 whatever is passed, and
     * slot 9 is written last.
     */
    public static int createProcessInfo(com.google.a.a_2 builder, int pkgNameIndex, int cpu, int mem, int sysMem, int gpuLoad, int screenNum, int dynScreenNum, int whiteApps, int activityManagerMem, short networkState, int bluetoothState, int wifiState, int imPkgNameIndex, int extraState) {
        builder.b(15);
        builder.c(14, 0);
        builder.b(13, extraState);
        builder.b(12, imPkgNameIndex);
        builder.b(11, wifiState);
        builder.c(10, bluetoothState);
        builder.c(8, activityManagerMem);
        builder.b(7, whiteApps);
        builder.c(6, dynScreenNum);
        builder.c(5, screenNum);
        builder.c(4, gpuLoad);
        builder.c(3, sysMem);
        builder.c(2, mem);
        builder.c(1, cpu);
        builder.c(0, pkgNameIndex);
        // networkState goes to slot 9 only when it is nonzero or builder.m is set.
        if (builder.m || networkState != 0) {
            builder.a(networkState);
            builder.c(9);
        }
        return builder.c();
    }
}

package com.lanvavik.protocol;

public final class ConfigBuilder extends com.google.a.b {
    /**
     * cleanTime is written to slot 0 and netFlowConf to slot 1.
     */
    public static int createConfig(com.google.a.a_2 builder, int cleanTime, int netFlowConf) {
        builder.b(2);
        builder.c(1, netFlowConf);
        builder.c(0, cleanTime);
        return builder.c();
    }
}

package com.lanvavik.protocol;

public final class StatsBuilder extends com.google.a.b {

    /**
     * Slots do not follow parameter order: the two longs take 9 and 10 and are written first; if_p
     * to of_a take 11 to 16.
     */
    public static int createStats(com.google.a.a_2 builder, int ch, int ldt, int rpc, int gpi, int gsi, int gti, int dkaif, int dksii, int dgi, long dfss, long dftt, int if_p, int if_r, int if_a, int of_p, int of_r, int of_a) {
        builder.b(17);
        builder.a(10, dftt);
        builder.a(9, dfss);
        builder.c(16, of_a);
        builder.c(15, of_r);
        builder.c(14, of_p);
        builder.b(13, if_a);
        builder.c(12, if_r);
        builder.b(11, if_p);
        builder.b(8, dgi);
        builder.c(7, dksii);
        builder.c(6, dkaif);
        builder.c(5, gti);
        builder.b(4, gsi);
        builder.c(3, gpi);
        builder.c(2, rpc);
        builder.b(1, ldt);
        builder.c(0, ch);
        return builder.c();
    }
}

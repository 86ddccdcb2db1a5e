package com.romainpiel.shimmer;

public final class a_2$2 implements c.a_2 {
    final a_2 val$b;
    final Runnable val$a;

    public a_2$2(a_2 shimmer, Runnable runnable) {
        this.val$b = shimmer;
        this.val$a = runnable;
    }

    /**
     * Runs the wrapped Runnable whenever the c callback fires.
     */
    public final void a() {
        this.val$a.run();
    }
}

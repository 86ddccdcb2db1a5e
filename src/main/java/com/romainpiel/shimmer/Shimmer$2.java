package com.romainpiel.shimmer;

public final class Shimmer$2 implements c.a_2 {
    final Shimmer val$b;
    final Runnable val$a;

    public Shimmer$2(Shimmer shimmer, Runnable runnable) {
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

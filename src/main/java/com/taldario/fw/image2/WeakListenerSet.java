/*
 * Holds a set of weak references and an optional listener, which the no-argument constructor
 * leaves null; Listener declares no methods.
 */
package com.taldario.fw.image2;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public final class WeakListenerSet<T> {
    private final Set<WeakReference<T>> refs = new HashSet<>(32);
    private final Listener<T> listener;

    public interface Listener<T> {

    }

    public WeakListenerSet() {
        this(null);
    }

    public WeakListenerSet(Listener<T> listener) {
        this.listener = listener;
    }
}

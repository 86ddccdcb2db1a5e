package com.taldario.fw.core;

/**
 * Consume the incoming argument and do something.
 *
 * @param <T> target type.
 */
public interface Consumer<T> {
    /**
     * Called then consume some object of specific type.
     * @param t the incoming target object.
     */
    void accept(T t);
}

package com.taldario.fw.collection;

/**
 * Test every object to make it passed or not.
 * @param <T> specific object type.
 */
public interface Predicate<T>{
    /**
     * The object can pass if returns true; or else no pass.
     * @param object the object to be tested.
     * @return determine if the object can be passed.
     */
    boolean test(T object);
}

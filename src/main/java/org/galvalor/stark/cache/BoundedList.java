/*
 * Keeps an ArrayList from growing past a fixed capacity by dropping the element at index 0 before
 * a single-element add, so it holds the newest elements in insertion order.
 */
package org.galvalor.stark.cache;

import java.util.ArrayList;

/**
 * Bounded list, which keeps only the most recent elements up to its capacity.
 */
public final class BoundedList<E> extends ArrayList<E> {
    private int capacity;

    public BoundedList(final int maxPackages) {
        capacity = maxPackages;
    }

    @Override
    public final boolean add(final E element) {
        // Removing index 0 shifts the rest left; with capacity 3 holding [a, b, c], adding d gives
        // [b, c, d].
        while (size() == capacity) {
            // Remove oldest element
            remove(0);
        }
        return super.add(element);
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size() - 1; i++) {
            if (get(i) != null) {
                builder.append(get(i).toString()).append(", ");
            }
        }
        if (size() > 0) {
            builder.append(get(size() - 1).toString());
        }
        return builder.toString();
    }
}

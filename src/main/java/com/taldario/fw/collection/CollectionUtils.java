package com.taldario.fw.collection;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for container.
 */
public final class CollectionUtils {
    /**
     * Check if the container is empty.
     * <p>An empty container means it is a null object,
     * or an object whose size equal to {@code 0}.</p>
     *
     * @param collection Generic container.
     * @return true if this container is <b>EMPTY</b>
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() <= 0;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * The collection must be non-null and support Iterator.remove. Only elements whose test
     * returns true are kept.
     */
    public static <T> void filterInPlace(Collection<T> collection, final Predicate<T> predicate){
        Iterator<T> iterator = collection.iterator();
        while(iterator.hasNext()){
            if(!predicate.test(iterator.next())){
                iterator.remove();
            }
        }
    }

    /**
     * The collection must be non-null and support Iterator.remove. Elements whose test returns
     * true are removed.
     */
    public static <T> void removeIf(Collection<T> collection, final Predicate<T> predicate){
        Iterator<T> iterator = collection.iterator();
        while(iterator.hasNext()){
            if(predicate.test(iterator.next())){
                iterator.remove();
            }
        }
    }

    /**
     * Insert object with safely slot (append last if the slot is out of range).
     *
     * @param list target list.
     * @param slot slot to insert the object into.
     * @param obj the object to insert.
     * @param <T> type of object.
     */
    public static <T> void insertSafely(List<T> list, int slot, T obj){
        // A null list is ignored.
        if(list != null){
            final int size = size(list);
            // slot == size is a valid append. Out-of-range slots also append: with size 3, both -1
            // and 7 become 3.
            if(slot < 0 || slot > size){
                slot = size > 0 ? size : 0;
            }
            list.add(slot, obj);
        }
    }
}

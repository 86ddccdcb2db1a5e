/*
 * Creates a NativeAdFactory by class name through reflection, using its no-argument constructor. A
 * null name yields null. A missing class, a class of the wrong type, or a failing constructor
 * throws to the caller.
 */
package org.galvalor.stark.nativeads.factory;

import java.lang.reflect.Constructor;

import org.galvalor.stark.nativeads.NativeAdFactory;
import org.galvalor.stark.support.Preconditions;

public final class AdapterFactory {

    protected static AdapterFactory INSTANCE = new AdapterFactory();

    public static NativeAdFactory createInstance(String className) throws Exception {
        NativeAdFactory adapter = null;
        if (className != null) {
            Class adapterClass = Class.forName(className).asSubclass(NativeAdFactory.class);
            Preconditions.checkNotNull(adapterClass);
            Constructor<NativeAdFactory> c = adapterClass.getDeclaredConstructor();
            // This lets the factory's constructor be called even when it is not public.
            c.setAccessible(true);
            adapter = c.newInstance();
        }
        return adapter;
    }
}

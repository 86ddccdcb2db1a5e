package org.galvalor.stark.support.device;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains helper methods for reflective method lookup.
 */
public final class ReflectionUtils {

    /**
     * Finds a declared method in the class or, failing that, in one of its superclasses.
     *
     * @param type           scope class to introspect
     * @param methodName     method name to fetch
     * @param parameterTypes formal parameters to delineate between overloaded methods
     * @return method, if found
     * @throws NoSuchMethodException if no class in the hierarchy declares the method
     */
    public static Method findMethod(final Class<?> type, final String methodName, final Class<?>... parameterTypes) throws NoSuchMethodException {
        // getDeclaredMethod finds non-public methods too, but only those declared by that exact
        // class, hence the walk up the superclasses. Interfaces are not searched.
        Class<?> c = type;
        while (c != null) {
            try {
                return c.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ignored) {
            }

            c = c.getSuperclass();
        }
        throw new NoSuchMethodException();
    }

    /**
     * Describes a reflective method call on a receiver.
     */
    public static final class MethodRequest {
        /**
         * The defaults describe a non-static, non-accessible call with no parameters and no
         * arguments. The lists must be filled before the lookup for any other call.
         */
        Class<?> targetClass;
        boolean accessible;
        boolean isStatic;

        final String methodName;
        final Object receiver;
        List<Class<?>> parameterTypes;
        List<Object> arguments;

        public MethodRequest(final Object receiver, final String methodName) {
            this.receiver = receiver;
            this.methodName = methodName;
            parameterTypes = new ArrayList<>();
            arguments = new ArrayList<>();
            // With a null receiver, targetClass is null and findMethod throws
            // NoSuchMethodException at once.
            targetClass = (this.receiver != null) ? this.receiver.getClass() : null;
        }
    }
}

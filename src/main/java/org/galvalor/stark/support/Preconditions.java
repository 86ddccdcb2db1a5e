package org.galvalor.stark.support;

import java.util.IllegalFormatException;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments
 * and state.
 */
public final class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference     an object reference
     *
     * @throws NullPointerException if {@code reference} is null
     */
    public static void checkNotNull(final Object reference) {
        // String.format ignores the empty extra argument when the message has no format
        // specifiers.
        checkArgument(reference, true, "Object can not be null.", "");
    }

    /**
     * When throwsException is false, a null reference returns false. Any non-null reference
     * returns true.
     */
    public static boolean checkArgument(final Object reference, final boolean throwsException,
                                        final String message, Object... args) {
        final boolean isNull = reference == null;
        if (isNull) {
            final String msg = formatMessage(message, args);
            if (throwsException) {
                throw new NullPointerException(msg);
            }
            return false;
        }
        return true;
    }

    /**
     * A message that String.format rejects is returned as it is. A null message becomes "null".
     */
    private static String formatMessage(final String message, Object... args) {
        String result = String.valueOf(message);
        try {
            result = String.format(result, args);
        } catch (IllegalFormatException ignored) {
        }
        return result;
    }

    public static final class Check {
        /**
         * Nothing in this class sets enabled, so Check.checkNotNull reports a null only through
         * its result.
         */
        private static volatile boolean enabled = false;

        public static boolean checkNotNull(final Object reference, final String message) {
            return checkArgument(reference, enabled, message, "");
        }
    }
}

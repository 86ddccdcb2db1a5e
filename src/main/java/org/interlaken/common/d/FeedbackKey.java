package org.interlaken.common.d;

/**
 * The key of the feedback protocol, shared with its server.
 */
public final class FeedbackKey {

    private static final String KEY = "fb.pelvabex.2016";

    private FeedbackKey() {
    }

    /** The 16-byte AES key that {@link TextCodec#encrypt(String, String)} takes. */
    public static String get() {
        return KEY;
    }
}

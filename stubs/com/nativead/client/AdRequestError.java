package com.nativead.client;

/**
 * Stands in for the native-ad client's request error: 10 invalid request, 12 invalid parameter,
 * 14 no fill.
 */
public final class AdRequestError {
    public final int code;

    public AdRequestError(int code) {
        this.code = code;
    }
}

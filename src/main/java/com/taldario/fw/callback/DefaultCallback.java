/*
 * A Callback that does nothing, so callers can override only the hooks they need.
 */
package com.taldario.fw.callback;

public class DefaultCallback<T> implements Callback<T> {
    @Override public void onStart() {

    }

    @Override public void onResponse(int statusCode, String message, T object) {

    }

    @Override public void onPostResponse(int requestType, Object object) {
    }
}

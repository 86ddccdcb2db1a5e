/*
 * Request hooks: start notice, typed response with status and message, and post-response.
 */
package com.taldario.fw.callback;

/**
 *  请求的回调管理
 *
 */
public interface Callback<T extends Object> {

    void onStart();

    void onResponse(int statusCode, String message, T object);
    void onPostResponse(int requestType, Object object);

}

/*
 * Lists the failures that ad loading reports to listeners, each with a readable message that
 * toString returns instead of the constant name. WaterfallCallback also reports NETWORK_TIMEOUT
 * when the last source finishes without a showable ad and the pool is empty, not only when a
 * request actually times out.
 */
package org.galvalor.stark.nativeads;

public enum NativeErrorCode {

    /**
     * 图片下载失败.
     *
     */
    IMAGE_DOWNLOAD_FAILURE("Unable to download images associated with ad."),

    /**
     * ImageLoadUtil reports an empty URL as IMAGE_DOWNLOAD_FAILURE, not with this code.
     */
    IMAGE_URL_EMPTY("Need to prepare image but the url is empty."),

    /**
     * 连接错误
     *
     */
    CONNECTION_ERROR("Network is unavailable."),

    /**
     * 未知错误
     *
     */
    UNSPECIFIED("Unspecified error occurred."),

    /**
     * 无效参数
     *
     */
    NETWORK_INVALID_PARAMETER("Invalid parameter"),

    /**
     * 返回空结果
     *
     */
    NETWORK_RETURN_NULL_RESULT("return null result"),

    /**
     * 无效请求
     *
     */
    NETWORK_INVALID_REQUEST("Third-party network received invalid request."),

    /**
     * 请求超时
     *
     */
    NETWORK_TIMEOUT("Third-party network failed to respond in a timely manner."),

    /**
     * 无填充广告
     *
     */
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),

    /**
     * 网络内部状态无效
     *
     */
    NETWORK_INVALID_STATE("Third-party network failed due to invalid internal state."),

    //----------------------------
    // Local/internal errors

    /**
     * 第三方适配类未找到
     *
     */
    NATIVE_ADAPTER_NOT_FOUND("Unable to find Custom Event Native."),

    /**
     * renderer not register
     *
     */
    NATIVE_RENDERER_CONFIGURATION_ERROR("A required renderer was not registered for the Custom Event Native."),

    NULL_CONTEXT("Weak reference to Activity Context in starkNative became null"),

    /**
     * 重复广告
     *
     */
    DUPLICATE_AD("Duplicate ad."),

    /**
     * 重复广告过多，禁止请求
     *
     */
    FORBIDDEN_REQUEST_DUPLICATE("Same ad appears too much times,request is forbidden");

    /**
     * toString returns this text, so string concatenation and logging show the message rather than
     * the enum name; name() still gives the constant.
     */
    private final String message;

    private NativeErrorCode(final String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        return message;
    }
}

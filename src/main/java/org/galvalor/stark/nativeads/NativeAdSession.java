/*
 * Wraps a LoadSession. Its Builder gathers ad sources and a request config into a waterfall plan
 * builder for one layout tag.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

/**
 * 获取广告类
 */
public final class NativeAdSession {
    /**
     * Public, and set only by the constructor.
     */
    public LoadSession sessionConfig;

    public NativeAdSession(LoadSession config) {
        this.sessionConfig = config;
    }

    /**
     * Has no build method; callers read its public context and plan builder fields directly.
     */
    public static final class Builder {
        public Context context;
        public WaterfallPlan.Builder requestBuilder;

        /**
         * Builder创建函数
         *
         * @param context 访问Context
         */
        public Builder(Context context, int layoutTag) {
            this.context = context;
            this.requestBuilder = new WaterfallPlan.Builder(layoutTag);
        }

        /**
         * 使用配置字符串导入第三方广告平台的参数
         */
        public final Builder withPlacementTimeout(String placementsStr, long timeout) {
            org.galvalor.stark.support.NetworkConfigParser.parseNetworkConfig(requestBuilder,
                    placementsStr, timeout);
            return this;
        }

        /**
         * 使用代码设置此session的请求配置
         *
         * @param config 请求配置信息
         */
        public final Builder withRequestConfig(RequestConfig config) {
            // Overwrites any config set before; a null is stored as given.
            this.requestBuilder.config = config;
            return this;
        }
    }
}

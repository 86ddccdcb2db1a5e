/*
 * Base for per-network adapters: create builds an adapter for the given params, which reports its
 * outcome through LoadListener as either a list of ads or an error code.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 该类作为基类，由各个实现广告源的类继承使用
 * 作为NativeAdLoader的loadAdapter中的返回值
 */
public abstract class NativeAdFactory {

    protected abstract NativeAdFactory create(Context context, LoadListener loadListener, Map<String, Object> params);

    /**
     * 加载结果的回调
     */
    public interface LoadListener {
        public void onLoaded(List<? extends BaseNativeAd> adList);

        public void onError(NativeErrorCode code);
    }
}

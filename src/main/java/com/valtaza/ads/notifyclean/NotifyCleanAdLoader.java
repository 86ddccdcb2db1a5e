/*
 * Loads native ads for the notify-clean placement through a lazily created singleton, building
 * each request from NotifyCleanAdConfig values, with DefaultConfig as the fallback strategy.
 * loadAd uses the loading flag to block overlapping requests, and the listener clears that flag on
 * success or failure. A filled ad goes to the caller's LoadCallback and then gets impression and
 * click listeners, which count events and forward clicks to clickListener. reload resets the
 * config so the next loadAd reads fresh values.
 */
package com.valtaza.ads.notifyclean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanvavik.launcher.stats.StatCounter;
import com.evlavio.global.utils.SharedPrefsUtils;

import org.galvalor.config.DefaultConfig;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAd2.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestConfig;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

public class NotifyCleanAdLoader {

    private static NotifyCleanAdLoader sInstance;

    /**
     * True from the start of a request until the listener reports success or failure; while it is
     * set, loadAd starts nothing.
     */
    boolean loading;

    /**
     * Last ad delivered by the loader; each successful load replaces it, and nothing here clears
     * it.
     */
    NativeAd2 ad;

    Context context;

    private NativeAdLoader2 loader;
    /**
     * Set directly by code in this package and may be null; it is called on every ad click, after
     * the generic click counter.
     */
    ClickListener clickListener;


    public interface LoadCallback{
        void onAdLoaded(NativeAd2 nativeAd);
    }

    public interface ClickListener{
        void onAdClick();
    }

    static boolean DEBUG = false;

    static String TAG = "NotifyCleanAdLoader";

    private NotifyCleanAdLoader(Context context) {
        // The context is kept as given, so the singleton holds whatever context the first caller
        // passed.
        this.context = context;
    }

    public static NotifyCleanAdLoader getInstance(Context context) {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances; later calls ignore their context argument.
        if (sInstance == null) {
            synchronized (NotifyCleanAdLoader.class) {
                if (sInstance == null) {
                    sInstance = new NotifyCleanAdLoader(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Called when the cloud sends a new notify_clean_ads.prop: later loads read the new file.
     */
    public static void reload(Context context) {
        NotifyCleanAdConfig.reset(context);
    }

    public final void loadAd(LoadCallback callback) {
        if (DEBUG) Log.i(TAG, "checkLoadAd");
        if (!loading) {
            Context context = this.context;
            if (DEBUG) {
                Log.i(TAG, "startLoad");
            }
            // The time is stored before the request starts, so it records attempts rather than
            // successful loads.
            SharedPrefsUtils.putLong(context, "sp_key_notify_clean_ad_time", System.currentTimeMillis());
            loading = true;

            long bestWaitingTime;
            long adSourceTimeout;
            boolean isParallelRequest;
            String strategy;
            boolean fbAppEnabled;

            // The config values are in seconds and are turned into milliseconds: with the
            // defaults, 5 becomes 5000 and 20 becomes 20000.
            bestWaitingTime = NotifyCleanAdConfig.getInstance(context).getLong("stark.best.waiting.second", 5L) * 1000;
            adSourceTimeout = NotifyCleanAdConfig.getInstance(context).getLong("stark.ad_resource.timeout.second", 20L) * 1000;
            // Only request type 1 means parallel; 0 or any other value gives sequential, and the
            // same flag later decides whether images are parsed.
            int requestType = NotifyCleanAdConfig.getInstance(context).getInt("stark.request.type", 0);
            isParallelRequest = requestType == 1;
            NotifyCleanAdConfig config = NotifyCleanAdConfig.getInstance(context);
            //取出默认的strategy  ，如果从get里面拿到了，就不用默认的了
            String defaultStrategy = DefaultConfig.getInstance(config.context).getString("stark.ad.source.strategy");
            final String localStrategy = config.getString("stark.ad.source.strategy");
            // A null or empty value from NotifyCleanAdConfig falls back to DefaultConfig's
            // strategy, so the local config overrides the default only when it sets the key.
            if (!TextUtils.isEmpty(localStrategy)) {
                strategy = localStrategy;
            } else {
                strategy = defaultStrategy;
            }
            int checkFbEnable = NotifyCleanAdConfig.getInstance(context).getInt("stark.check.fb.app.enable", 1);
            // Values outside 0..1 are forced to 0, so only 1 (also the default when the key is
            // missing) turns the filter on.
            if (checkFbEnable > 1 || checkFbEnable < 0) {
                checkFbEnable = 0;
            }
            fbAppEnabled = checkFbEnable == 1;
            if (NotifyCleanAdLoader.DEBUG) {
                Log.i(NotifyCleanAdLoader.TAG, "bestWaitingTime = " + bestWaitingTime);
                Log.i(NotifyCleanAdLoader.TAG, "adSourceTimeout = " + adSourceTimeout);
                Log.i(NotifyCleanAdLoader.TAG, "isParallelRequest = " + isParallelRequest);
                Log.i(NotifyCleanAdLoader.TAG, "strategy = " + strategy);
            }

            NativeAdLoader2.Builder builder = new NativeAdLoader2.Builder(context, 22);
            //针对placeId对应广告平台adplaceId做超时处理
            builder.withPlacementTimeout(strategy, adSourceTimeout);
            RequestConfig.Builder requestConfigBuilder = new RequestConfig.Builder();
            //这个图标会建议用本地的，如果本地的没有才用远程的
            requestConfigBuilder.preferCache = true;
            //如果没有第1优先级，从第2优先级拿一个，如果第2没有，从第3优先级拿一个
            requestConfigBuilder.allowFallback = true;
            //是否解析图标
            requestConfigBuilder.showImages = isParallelRequest;
            //垂直方向轮询，并发请求之间最大超时时间
            requestConfigBuilder.timeoutMillis = (long) (bestWaitingTime);
            //是否过滤掉已经安装 app id 广告
            requestConfigBuilder.enabled = fbAppEnabled;
            // A new loader is built on every started request and replaces the previous one in this
            // field.
            loader = builder.withRequestConfig(requestConfigBuilder.build()).build();

            loader.loadAd(new AdLoadListener() {
                @Override
                public void onAdLoaded(final NativeAd2 nativeAd) {
                    if (DEBUG) {
                        Log.d(TAG, "onNativeLoad = " + nativeAd);
                    }
                    // loading is cleared before the null check, so even a no-fill result lets the
                    // next loadAd start a request.
                    loading = false;
                    if (nativeAd != null) {
                        ad = nativeAd;
                        if (callback != null) {
                            callback.onAdLoaded(ad);
                        }
                        //请求成功
                        StatCounter.add(context, 10166, 1);

                        // Each ad gets its own listener; an impression adds to 10167, and a click
                        // adds to 10169 plus one counter per network type.
                        nativeAd.setNativeAdListener(new NativeAdListener() {
                            @Override
                            public void onImpression(View view) {
                                StatCounter.add(context, 10167, 1);

                            }

                            @Override
                            public void onClick(View view) {
                                //广告被点击
                                StatCounter.add(context, 10169, 1);
                                if (clickListener!=null){
                                    clickListener.onAdClick();
                                }
                                // Each recognised network type adds to its own counter; any other
                                // type gets only the generic click count above.
                                if (nativeAd != null) {
                                    switch (nativeAd.getAdNetworkType()) {
                                        case FACEBOOK_NATIVE:
                                            //START 单每个广告源点击
                                            StatCounter.add(context,10193,1);
                                            //END
                                            break;
                                        case ADMOB_NATIVE:
                                            //START 单每个广告源点击
                                            StatCounter.add(context,10194,1);
                                            //END
                                            break;
                                        case APP_LOVIN_NATIVE:
                                            //START 单每个广告源点击
                                            StatCounter.add(context,10195,1);
                                            //END
                                            break;
                                        case MY_TARGET_NATIVE:
                                            //START 单每个广告源点击
                                            StatCounter.add(context,10196,1);
                                            //END
                                            break;
                                        case UNION_RECOMMEND_NATIVE:
                                            //START 单每个广告源点击
                                            StatCounter.add(context,10251,1);
                                            //END
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
                    } else {
                        //无填充
                        onAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    }
                }

                @Override
                public void onAdFailed(NativeErrorCode errorCode) {
                    if (DEBUG) {
                        Log.d(TAG, "onNativeFail = " + errorCode);
                    }
                    loading = false;
                    //请求失败
                    StatCounter.add(context, 10168, 1);

                }
            });
            // The request starts through the loader's adManager once the listener is set; the
            // total-request counter is then bumped whether or not an ad arrives.
            loader.adManager.startRequest();
            //广告请求总次数
            StatCounter.add(context, 10165, 1);
        } else {
            NativeErrorCode nativeErrorCode = NativeErrorCode.UNSPECIFIED;
        }
    }

}

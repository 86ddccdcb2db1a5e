/*
 * Picks and loads an ad for one unit from a strategy's placement list. load first returns a cached
 * ad from InterstitialCache. Otherwise tryNextStrategy walks the list from currentIndex, groups
 * neighbouring entries of the same type, and hands each group to loadInterstitialStrategy or
 * loadNativeStrategy. A group that loads is wrapped in a CachedAd, reported to listener and
 * cached. A group that fails or has no usable entry moves the walk to the next group, and
 * listener.onFailed is called once the list is used up. lastIndex is static and shared by every
 * loader.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.interstitial.InterstitialAdapter;
import org.galvalor.stark.interstitial.InterstitialCandidate;
import org.galvalor.stark.interstitial.InterstitialDispatcher;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.InterstitialNetwork;
import org.galvalor.stark.interstitial.InterstitialSession;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;
import org.galvalor.stark.interstitial.comb.index.AdIndexProvider;
import org.galvalor.stark.interstitial.listener.InterstitialLoadListener;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestConfig;
import org.galvalor.stark.nativeads.adapter.AdmobNative;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

public final class CombinationLoader {
    public static int lastIndex = -1;
    /**
     * Holds the index of the last entry in the most recently attempted group, and tryNextStrategy
     * starts from the entry after it.
     */
    private int currentIndex = -1;
    private CombinationStrategy strategy;
    private AdIndexProvider indexProvider;

    private InterstitialSession session;
    private NativeAdLoader2 nativeSession;
    int unitId;
    Context context;

    private CombinationLoaderListener listener;
    public boolean loading;
    private List<String[]> candidateList = new ArrayList<>();

    public CombinationLoader(Context context, CombinationStrategy strategy, int unitId) {
        this.strategy = strategy;
        this.unitId = unitId;
        this.context = context;
    }

    /**
     * 以广告位为单位，从上到下依次遍历各广告策略，直到其中某策略下能够初始化广告加载
     */
    public final void load(CombinationLoaderListener listener) {
        this.listener = listener;

        // A cached ad for this unit is returned without any network request.
        CachedAd cachedAd = InterstitialCache.getInstance().get(unitId);
        if (cachedAd != null) {
            handleCachedAd(cachedAd);
        } else {
            // 将从头开始遍历位置
            currentIndex = -1;
            // This message reaches onFailed when no group in the list can even start a load.
            tryNextStrategy("Ad strategy is invalid");
        }
    }

    private void handleCachedAd(CachedAd cachedAd) {
        // The listener hears of the ad before lastIndex is updated, and every network branch below
        // performs the same update.
        if (listener != null) {
            listener.onLoaded(cachedAd);
        }

        if (cachedAd.type == 1) { // 原生广告
            AdNetworkType type = cachedAd.nativeAd.getAdNetworkType();
            if (type == AdNetworkType.FACEBOOK_NATIVE) {
                updateLastIndex();
            } else if (type == AdNetworkType.ADMOB_NATIVE) {
                updateLastIndex();
            }
        } else { //全屏插页广告
            InterstitialNetwork type = cachedAd.interstitialAd.network;
            if (type == InterstitialNetwork.FACEBOOK_INTERSTITIAL) {
                updateLastIndex();
            } else if (type == InterstitialNetwork.ADMOB_INTERSTITIAL) {
                updateLastIndex();
            }
        }
    }

    private void refreshIndex(boolean isInter) {
        if (isInter) {
            updateLastIndex();
        } else {
            updateLastIndex();
        }
    }

    /**
     * 获取下一位置广告种类(1和0分别代表插页和原生)
     *
     * 尝试加载上下同一种类广告
     */
    private void tryNextStrategy(String errorMsg) {
        // cur holds the type character, which is the last character of an entry's left part: "1"
        // means interstitial and "0" means native.
        String cur = "";

        int nextIndex = currentIndex + 1;
        String[] placementIds = strategy.config.placementIds;
        // Trace for "an1:A,ab1:B,an0:C" from currentIndex -1: entries 0 and 1 share type "1" and
        // form a group. Entry 2's "an0" lacks "1", so index steps back to 1 and the group loads
        // with currentIndex 1. After that group fails, the next call starts at 2, finds no
        // following entry, and loads [an0:C] as a native group.
        if (placementIds != null && placementIds.length > nextIndex) {
            candidateList.clear();

            // String.split drops trailing empty parts, so an entry with an empty id, such as
            // "an1:", yields one part and is not added.
            String[] placeAndTypeStr = placementIds[nextIndex].split(":");
            if (placeAndTypeStr.length == 2) {
                candidateList.add(placeAndTypeStr);
            }
            if (placeAndTypeStr.length == 2 && placeAndTypeStr[0].length() > 0) {
                // The last character decides the type: "an1" gives "1", while "ab" gives "b",
                // which the loop below treats as invalid.
                cur = placeAndTypeStr[0].substring(placeAndTypeStr[0].length() - 1);
            }

            if (placementIds.length > nextIndex + 1) {
                // 相邻位置广告种类进行对比
                for (int index = nextIndex + 1; index < placementIds.length; index++) {
                    String[] nextPlaceAndTypeStr = placementIds[index].split(":");

                    // While the type is invalid, the last added entry is replaced by the next one
                    // and its type is taken over, so a group starts at the first well-formed entry
                    // with a valid type.
                    if (!"1".equals(cur) && !"0".equals(cur)) {
                        // 当前项非法
                        if (candidateList.size() > 0) {
                            candidateList.remove(candidateList.size() - 1);
                        }

                        if (nextPlaceAndTypeStr.length == 2) {
                            candidateList.add(nextPlaceAndTypeStr);
                        }

                        if (nextPlaceAndTypeStr.length == 2 && nextPlaceAndTypeStr[0].length() > 0) {
                            String tmp = nextPlaceAndTypeStr[0].substring(nextPlaceAndTypeStr[0].length() - 1);
                            cur = tmp;
                        } else {
                            cur = "";
                        }

                        if (index == placementIds.length - 1) {
                            // 数据不为null，却无法通过类型校验
                            Log.i("InterstitialLoader",
                                    "\u6700\u540e\u4e00\u4e2a\u7c7b\u578b\u6821\u9a8c\u4e0d\u901a\u8fc7");
                        }
                        continue;
                    }

                    // Entries that do not split into two parts are skipped without ending the
                    // group.
                    if (nextPlaceAndTypeStr.length == 2) {
                        // Membership is decided by contains, not by matching the last character,
                        // so any left part that holds the type character joins the group.
                        if (!nextPlaceAndTypeStr[0].contains(cur)) { // 中断循环，直接请求
                            // Stepping back makes currentIndex the last entry of the group, so the
                            // entry that broke the group is read first on the next call.
                            index --;
                            loadInterstitialStrategy(index, candidateList);
                            return;
                        } else {
                            candidateList.add(nextPlaceAndTypeStr);

                            if (index == placementIds.length - 1) {
                                loadInterstitialStrategy(index, candidateList);
                                return;
                            }
                            continue;
                        }
                    }
                }
            }
            // Reached for a lone last entry, or when the last entry was left out of the group: a
            // group with a valid type character loads, anything else ends the strategy.
            if (!candidateList.isEmpty() && ("1".equals(cur) || "0".equals(cur))) {
                loadInterstitialStrategy(placementIds.length - 1, candidateList);
            } else {
                // Jumping to the last entry makes the recursive call find no next entry, so it
                // reports errorMsg to listener.
                currentIndex = placementIds.length - 1;
                tryNextStrategy(errorMsg);
            }
        } else {
            // This branch is reached when the strategy has no entries or currentIndex has passed
            // the last one.
            loading = false;
            if (listener != null) {
                listener.onFailed(errorMsg);
            }
        }
    }

    private void failInvalidStrategy() {
        tryNextStrategy("Ad strategy is invalid");
    }

    /**
     * 按照顺序尝试加载插页广告
     */
    private void loadInterstitialStrategy(int index, List<String[]> strategyLit) {
        // currentIndex is recorded before any outcome, so a failure resumes after this group.
        currentIndex = index;

        String starter = strategyLit.get(0)[0];
        // 非插页类型时按原生广告加载
        if (!starter.contains("1")) {
            loadNativeStrategy(strategyLit);
            return;
        }

        loading = true;

        InterstitialSession.SessionBuilder sessionBuilder = new InterstitialSession.SessionBuilder(context, unitId);

        long timeout = strategy.config.timeoutMs;
        boolean arrayEmpty = true;

        final CombinationConfig config = strategy.config.config;
        for (int i = 0; i < strategyLit.size(); i++) {
            String[] objs = strategyLit.get(i);
            String k = objs[0];
            String v = objs[1];

            String netWorkId = k;

            // The network prefix is everything before the first "1": "an1" gives "an" (Facebook)
            // and "ab1" gives "ab" (AdMob). An empty or other prefix is skipped.
            int ix = netWorkId.indexOf("1");
            if (ix != -1) {
                String substring = netWorkId.substring(0, ix);
                if (TextUtils.isEmpty(substring)) {
                    continue;
                }

                if ("an".equals(substring)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("facebook_placement_id", v);
                    parameter.put("facebook_timeout_duration", timeout);
                    // Each candidate starts with weight -1, so SessionBuilder.build assigns
                    // weights by position (2 and 1 for two candidates), and list order becomes
                    // load order.
                    parameter.put("network_weight", -1.0F);

                    arrayEmpty = false;
                    sessionBuilder.candidates.add(new InterstitialCandidate(InterstitialNetwork.FACEBOOK_INTERSTITIAL, parameter));

                } else if ("ab".equals(substring)) {
                    Map<String, Object> parameter = new HashMap<>();

                    parameter.put("admob_unit_id", v);
                    parameter.put("admob_timeout_duration", timeout);
                    parameter.put("network_weight", -1.0F);

                    arrayEmpty = false;
                    sessionBuilder.candidates.add(new InterstitialCandidate(InterstitialNetwork.ADMOB_INTERSTITIAL, parameter));
                }
            }
        }

        // A group with no usable interstitial entry moves on to the next group with the
        // invalid-strategy message.
        if (arrayEmpty) {
            failInvalidStrategy();
            return;
        }

        session = sessionBuilder.build();
        session.dispatcher.listener = new InterstitialLoadListener() {
            @Override
            public void onLoaded(InterstitialAdapter ad) {
                loading = false;

                if (ad != null) {
                    // An interstitial entry takes the configured cache duration and keepAlive, and
                    // handleCachedAd reports it before it is stored under unitId.
                    CachedAd cachedAd = new CachedAd(context, unitId, config.config.cacheDurationMs, config.config.keepAlive);
                    cachedAd.interstitialAd = ad;
                    handleCachedAd(cachedAd);

                    InterstitialCache.getInstance().put(unitId, cachedAd);

                } else {
                    onFailed(InterstitialErrorCode.NETWORK_RETURN_NULL_RESULT);
                }
            }

            @Override
            public void onFailed(InterstitialErrorCode errorCode) {
                // After lastIndex is updated, the error code's text becomes the message reported
                // if no later group loads.
                updateLastIndex();
                // 当前集合加载失败，尝试下一位置的广告策略
                tryNextStrategy(errorCode.toString());
            }
        };

        InterstitialDispatcher dispatcher = session.dispatcher;
        // The session is new, so loading is false here. index and cancelled are reset before
        // loadNext, which reads index.
        if (!dispatcher.loading) {
            dispatcher.index = 0;
            dispatcher.cancelled = false;
            if (dispatcher.candidates.size() > 0) {
                dispatcher.loading = true;
                dispatcher.loadNext();
            } else {
                dispatcher.notifyFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        }
        refreshIndex(true);
    }

    private void loadNativeStrategy(List<String[]> strategyLit) {
        loading = true;

        final CombinationConfig config = strategy.config.config;
        long imageTimeout = config.config.loadTimeoutMs;
        boolean enableImage = config.config.cacheable;
        long timeout = strategy.config.timeoutMs;

        NativeAdLoader2.Builder builder = new NativeAdLoader2.Builder(context, unitId);
        boolean arrayEmpty = true;

        for (int i = 0; i < strategyLit.size(); i++) {
            String[] objs = strategyLit.get(i);
            String k = objs[0];
            String v = objs[1];

            // As with interstitials, the prefix is the text before the first "0", and entries with
            // an empty or unknown prefix are skipped.
            int ix = k.indexOf("0");
            if (ix != -1) {
                String substring = k.substring(0, ix);
                if (TextUtils.isEmpty(substring)) {
                    continue;
                }

                if ("an".equals(substring)) {
                    arrayEmpty = false;
                    builder.withFacebookPlacement(v, timeout);

                } else if ("ab".equals(substring)) {
                    arrayEmpty = false;
                    builder.withAdmobUnit(v, timeout, AdmobNative.AdmobAdType.ALL);

                } else if ("un".equals(substring)) {
                    // The "un" and "unr" ids must parse to a positive int, and an id that cannot
                    // be parsed or is not positive leaves the entry out.
                    int unionId = 0;
                    try {
                        unionId = Integer.parseInt(v);
                        if (unionId > 0) {
                            arrayEmpty = false;
                            builder.withUnionEntry(unionId, timeout);
                        }
                    } catch (NumberFormatException e) {

                    }

                } else if ("unr".equals(substring)) {
                    int unionId = 0;
                    try {
                        unionId = Integer.parseInt(v);
                        if (unionId > 0) {
                            arrayEmpty = false;
                            builder.withFamilyRecommend(unionId, timeout);
                        }
                    } catch (NumberFormatException e) {

                    }

                } else if ("ta".equals(substring)) {
                    // A "ta" id only has to parse, so zero or negative values are still added.
                    int slotId = 0;
                    try {
                        slotId = Integer.parseInt(v);
                        arrayEmpty = false;
                        builder.withMyTargetSlot(slotId, timeout);
                    } catch (NumberFormatException e) {

                    }

                } else if ("al".equals(substring)) {
                    arrayEmpty = false;
                    builder.withAppLovinPlacement(v, timeout);
                }
            }
        }

        if (arrayEmpty) {
            tryNextStrategy("Ad strategy is invalid");
            return;
        }

        // Images follow the cacheable flag and the request uses loadTimeoutMs, while each network
        // uses the strategy's timeoutMs.
        RequestConfig.Builder config1 = new RequestConfig.Builder();
        config1.preferCache = true;
        config1.allowFallback = true;
        config1.showImages = enableImage;
        config1.timeoutMillis = imageTimeout;
        RequestConfig requestConfig = config1.build();

        nativeSession = builder.withRequestConfig(requestConfig).build();

        // Results follow the interstitial path: on success the ad is cached and reported, and on
        // failure the walk resumes after this group.
        nativeSession.loadAd(new AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd2 nativeAd) {
                loading = false;

                if (nativeAd != null) {
                    // Native entries also take the configured adType and placementId.
                    CachedAd cachedAd = new CachedAd(context, unitId,
                            config.config.cacheDurationMs, config.config.adType,
                            config.config.placementId, config.config.keepAlive);
                    cachedAd.nativeAd = nativeAd;
                    handleCachedAd(cachedAd);

                    InterstitialCache.getInstance().put(unitId, cachedAd);

                } else {
                    onAdFailed(NativeErrorCode.NETWORK_RETURN_NULL_RESULT);
                }
            }

            @Override
            public void onAdFailed(NativeErrorCode errorCode) {
                updateLastIndex();
                // 当前集合加载失败，尝试下一位置的广告策略
                tryNextStrategy(errorCode.toString());
            }
        });
        nativeSession.adManager.startRequest();
        refreshIndex(false);
    }

    public final void updateLastIndex() {
        if (indexProvider == null) {
            return;
        }

        // Only the first nonzero provider index is kept, and once lastIndex leaves -1 no loader
        // changes it again, since the field is static. Without an indexProvider, nothing happens.
        if (lastIndex == -1 && indexProvider.getIndex() != 0) {
            lastIndex = indexProvider.getIndex();
        }
    }

    public interface CombinationLoaderListener {
        void onFailed(String errorMsg);
        void onLoaded(CachedAd cachedAd);
    }
}

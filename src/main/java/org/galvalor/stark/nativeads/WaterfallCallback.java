/*
 * Handles the outcome of one ad source in a waterfall run and decides whether its ad is shown now
 * or kept in AdPool. Each callback decrements the task's shared pendingCount. The first callback
 * to deliver sets adShown, cancels the timeout and clears the listener, so no later callback
 * reports. An ad is shown at once after the cached fallback has run, when its ratio equals the top
 * weight, or when its isPre check passes. weightList holds the weights of sources that failed or
 * were filtered.
 */
package org.galvalor.stark.nativeads;

import java.util.Collections;
import java.util.List;

import org.galvalor.stark.cache.FrequencyCapper;
import org.galvalor.stark.nativeads.pool.AdPool;
import org.galvalor.stark.stats.AdStats;

final class WaterfallCallback implements NativeAdFactory.LoadListener {
    final WaterfallTask task;
    final AdRequestParams request;

    WaterfallCallback(WaterfallTask task, AdRequestParams adapter) {
        this.task = task;
        this.request = adapter;
    }

    @Override
    public final void onLoaded(List<? extends BaseNativeAd> baseAds) {
        // Decremented before anything else, so num counts the sources still outstanding; an empty
        // result does nothing but decrement.
        int num = task.pendingCount.decrementAndGet();

        if (baseAds != null && !baseAds.isEmpty()) {
            // 取出第一条广告
            BaseNativeAd baseAd = baseAds.get(0);
            NativeAd2 nativeAd = new NativeAd2(task.context, task.requestId, baseAd);

            // 记录网络请求成功平台
            AdStats.getInstance().recordFill((task.session.builder.layoutType), request.networkType);

            if (!task.adShown) {
                // Once the fallback has run, the first ad that passes the filter is shown,
                // whatever its weight.
                if (task.loadFinished) {
                    // A null from the filter rejects the ad, and in this branch the ad is neither
                    // shown nor pooled.
                    if (FrequencyCapper.getInstance().recordAndFilter(nativeAd, request) != null) {
                        task.adShown = true;
                        task.timeoutHandler.removeCallbacksAndMessages(null);
                        if (task.listener != null) {
                            task.listener.onAdLoaded(nativeAd);
                            task.listener = null;
                        }
                    }
                } else {

                    // Compares by exact float equality with the first source's weight, so a
                    // top-weight ad is shown without waiting for the others.
                    if (nativeAd.getNativeAdData().ratio == task.currentWeight) {
                        if (FrequencyCapper.getInstance().recordAndFilter(nativeAd, request) != null) {
                            task.adShown = true;
                            task.timeoutHandler.removeCallbacksAndMessages(null);
                            if (task.listener != null) {
                                task.listener.onAdLoaded(nativeAd);
                                task.listener = null;
                            }
                        } else if (num > 0) {
                            task.weightList.add(request.networkWeight);
                            Collections.sort(task.weightList, Collections.reverseOrder());
                        } else if (!task.adShown) {
                            NativeAd2 ad1 = AdPool.getInstance().pollAd(task.requestId);
                            task.adShown = true;
                            task.timeoutHandler.removeCallbacksAndMessages(null);
                            if (task.listener != null) {
                                if (ad1 != null) {
                                    task.listener.onAdLoaded(ad1);
                                } else {
                                    task.listener.onAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                                }
                                task.listener = null;
                            }
                        }
                    } else {

                        List<AdRequestParams> adSources = task.session.builder.adSources;
                        // AdRequestParams doesn't override equals, so indexOf finds this very
                        // object, or returns -1 if it isn't listed.
                        int index = adSources.indexOf(request);
                        int target = -1;

                        //找到当前广告平台对应的index
                        for (int i = 0; i < task.weightList.size(); i++) {
                            if (task.weightList.get(i) <= request.networkWeight) {
                                target = i;
                                break;
                            }
                        }

                        //找不到，并且weightList不为空，且权重都小，则选择位置为末尾
                        if (target == -1 && task.weightList.size() > 0) {
                            target = task.weightList.size();
                        }

                        boolean isPre = false;
                        if (adSources != null && adSources.size() > 0) {
                            AdRequestParams requestParams = null;
                            // Walks back over neighbouring sources of equal weight, so index
                            // becomes the first position of this request's weight group.
                            while (index - 1 >= 0) {
                                requestParams = adSources.get(index - 1);
                                if (requestParams.networkWeight == request.networkWeight) {
                                    index--;
                                } else {
                                    break;
                                }
                            }

                            // Example: sources are weighted 1.0, 0.8 and 0.5, with 1.0 and 0.8
                            // recorded; a 0.5 ad has index 2 and target 2, so it is shown. With
                            // only 1.0 recorded, target is 1 and the ad is pooled. An empty
                            // weightList leaves target at -1, which matches only an index of -1.
                            if (index == target) {
                                isPre = true;
                            }
                        }

                        if (isPre) {
                            if (FrequencyCapper.getInstance().recordAndFilter(nativeAd, request) != null) {
                                task.adShown = true;
                                task.timeoutHandler.removeCallbacksAndMessages(null);
                                if (task.listener != null) {
                                    task.listener.onAdLoaded(nativeAd);
                                    task.listener = null;
                                }
                            } else if (num > 0) {
                                task.weightList.add(request.networkWeight);
                                Collections.sort(task.weightList, Collections.reverseOrder());
                            } else if (!task.adShown) {
                                NativeAd2 ad1 = AdPool.getInstance().pollAd(task.requestId);
                                task.adShown = true;
                                task.timeoutHandler.removeCallbacksAndMessages(null);
                                if (task.listener != null) {
                                    if (ad1 != null) {
                                        task.listener.onAdLoaded(ad1);
                                    } else {
                                        task.listener.onAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                                    }
                                    task.listener = null;
                                }
                            }
                        } else {
                            // Not yet this ad's turn, so it waits in the pool for the timeout
                            // fallback or a later poll.
                            AdPool.getInstance().putAd(task.requestId, nativeAd);
                        }
                    }
                }
            } else {
                // 已展示过广告，新广告放入缓存池
                AdPool.getInstance().putAd(task.requestId, nativeAd);
            }
        }
    }

    @Override
    public final void onError(NativeErrorCode errorCode) {
        // 请求失败,记录次数
        int num = task.pendingCount.decrementAndGet();
        if (request != null) {
            if (task.session != null) {
                AdStats.getInstance().recordError((task.session.builder.layoutType), request.networkType, errorCode);
            }
        }
        // The last source to finish, with nothing delivered yet, ends the run from the pool.
        // NETWORK_TIMEOUT here means every source has finished and the pool held nothing.
        if (num <= 0 && !task.adShown) {
            if (!task.adShown) {
                NativeAd2 ad1 = AdPool.getInstance().pollAd(task.requestId);
                task.adShown = true;
                task.timeoutHandler.removeCallbacksAndMessages(null);
                if (task.listener != null) {
                    if (ad1 != null) {
                        task.listener.onAdLoaded(ad1);
                    } else {
                        task.listener.onAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                    }
                    task.listener = null;
                }
            }
        }

        // Recording this failed weight can let a pending lower-weight source pass isPre; after
        // delivery the list is no longer used.
        if (!task.adShown) {
            task.weightList.add(request.networkWeight);
            Collections.sort(task.weightList, Collections.reverseOrder());
        }
    }
}

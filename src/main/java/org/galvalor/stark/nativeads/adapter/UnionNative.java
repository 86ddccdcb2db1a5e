/*
 * Turns offers from UnionManager into native ad data for the ad factory. create checks the extras,
 * stores the slot settings, starts requestAds and arms a 15-second timeout; requestAds loads or
 * refreshes offers on a background thread and passes them to dispatchResult on the UI thread.
 * dispatchResult rotates through the offer list with a saved loop index, builds UnionAd objects,
 * optionally preloads images for a single ad, and reports at most one outcome. The listener is
 * cleared after its first callback, so a timeout, error and success can't all reach it; subclasses
 * override requestAds and loop index storage.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.tools.g3.ClickReporter;
import com.tools.g3.DismissReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.dions.zurich.UnionManager;
import org.dions.zurich.UnionOffer;
import org.dions.zurich.UnionResult;
import org.dions.zurich.utils.JsonUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.NativeAdFactory;
import org.galvalor.stark.nativeads.NativeClickBinder;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeViewBinder;
import org.galvalor.stark.nativeads.UnionConfigHelper;
import org.galvalor.stark.nativeads.cache.LoopIndexCache;
import org.galvalor.stark.nativeads.tracking.ImpressionTracker;

public class UnionNative extends NativeAdFactory {

    /**
     * Set to null after each callback, and every callback path checks it first, which is what
     * limits the listener to one result.
     */
    protected NativeAdFactory.LoadListener listener;
    protected Context context;

    protected int entryId;
    protected float weight;
    /**
     * Values above 1 take the multi-ad path in dispatchResult; any other value takes the single-ad
     * path with optional image preloading.
     */
    protected int adCount;
    protected int subtype;
    protected int position;
    /**
     * Both prepare flags are read only on the single-ad path.
     */
    protected boolean prepareIcon;
    protected boolean prepareImage;

    /**
     * Carries the timeout; each outcome path clears all its pending callbacks so the timeout can't
     * fire after a result. Created with the looper of the thread that constructs this object.
     */
    protected Handler handler = new Handler();
    private long timeoutMillis = 15 * 1000;

    @Override
    protected final NativeAdFactory create(Context context, LoadListener listener,
                                           Map localExtras) {

        // Missing any of these three keys reports UNSPECIFIED at once; the listener is not stored
        // and no request or timeout starts.
        if (localExtras.get("union_entry_id") == null
                || localExtras.get("union_subtype") == null
                || localExtras.get("union_position") == null) {
            listener.onError(NativeErrorCode.UNSPECIFIED);
            return this;
        }

        this.context = context;
        this.prepareImage = (boolean) localExtras.get("ad_prepare_image");
        this.prepareIcon = (boolean) localExtras.get("ad_prepare_icon");
        this.entryId = (int) localExtras.get("union_entry_id");
        this.adCount = (int) localExtras.get("ad_num");
        this.subtype = (int) localExtras.get("union_subtype");
        this.position = (int) localExtras.get("union_position");
        this.weight = (float) localExtras.get("network_weight");
        this.listener = listener;

        // requestAds does its loading asynchronously, so the timeout armed below still covers it.
        requestAds();

        // Clearing first drops any timeout left on this handler from an earlier create call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeoutMillis);

        return this;
    }

    /**
     * Reuses the cached offers when they are unexpired and enough remain from the loop index, e.g.
     * 5 offers, index 3 and adCount 2 pass because 2 <= 2. Otherwise the index is reset to 0 and a
     * blocking fetch is made. Any exception leaves result as it was, possibly null, which
     * dispatchResult reports as no fill.
     */
    protected void requestAds() {
        Task.call(new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                UnionResult result = null;
                try {
                    int loopIndex = getLoopIndex();
                    int adCount = UnionNative.this.adCount;
                    UnionManager unionManager = UnionManager.getInstance(context);
                    result = unionManager.getOffers(entryId, subtype, position);
                    if (result.offers != null) {
                        int count = result.offers.size();
                        boolean isOutOfDate = result.isExpired();
                        if (!isOutOfDate && ((adCount == 1 && loopIndex < count) || adCount <= count - loopIndex)) {
                            return result;
                        }
                    }
                    // Rotation restarts from the first offer of the fresh list.
                    saveLoopIndex(0);
                    unionManager.fetchOffers(entryId, subtype, position).get();
                    result = unionManager.getOffers(entryId, subtype, position);
                    return result;
                } catch (Exception e) {
                    // keep whatever result was loaded before the failure
                }
                return result;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public final Object then(Task task) throws Exception {
                // Once the listener is gone, for example after a timeout, the result is dropped
                // without reaching dispatchResult.
                if (task != null && listener != null) {
                    UnionResult result = (UnionResult) task.getResult();
                    dispatchResult(result);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    /**
     * Null or empty offers report NETWORK_NO_FILL. Otherwise the start index is the saved loop
     * index, wrapped to 0 once it reaches the list size.
     */
    protected final void dispatchResult(UnionResult result) {
        if (result == null || result.offers == null || result.offers.isEmpty()) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onError(NativeErrorCode.NETWORK_NO_FILL);
                listener = null;
            }
            return;
        }

        // Traced: 5 offers, saved index 3 and adCount 4 yield only offers 3 and 4, save 5, and the
        // next load wraps back to 0. This path never preloads images.
        if (adCount > 1) {
            final ArrayList<NativeAdData> unionAds = new ArrayList<>();
            int offerSize = result.offers.size();
            int curIndex = getLoopIndex();
            curIndex = curIndex < offerSize ? curIndex : 0;
            while (unionAds.size() < adCount && curIndex < offerSize) {
                UnionOffer info = result.offers.get(curIndex);
                final UnionAd unionAd = new UnionAd(context, info, getNativeType());
                unionAd.expireDuration = result.expireDuration;
                unionAd.loadTime = result.loadTime;
                unionAd.ratio = weight;
                unionAd.addExtra("union_entry_id", entryId);
                unionAd.addExtra("union_subtype", subtype);
                unionAd.addExtra("union_position", position);
                unionAds.add(unionAd);
                curIndex++;
            }

            saveLoopIndex(curIndex);

            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onLoaded(unionAds);
                listener = null;
            }

        } else {
            int adSize = result.offers.size();
            int curIndex = getLoopIndex();
            curIndex = curIndex < adSize ? curIndex : 0;
            // Traced: 5 offers and saved index 4 serve offer 4 and save 5, so the next call wraps
            // to offer 0. The index is saved before the ad is built.
            final UnionOffer info = result.offers.get(curIndex);
            saveLoopIndex(++curIndex);
            final UnionAd unionAd = new UnionAd(context, info, getNativeType());
            unionAd.expireDuration = result.expireDuration;
            unionAd.loadTime = result.loadTime;
            unionAd.ratio = weight;
            unionAd.addExtra("union_entry_id", entryId);
            unionAd.addExtra("union_subtype", subtype);
            unionAd.addExtra("union_position", position);

            final ArrayList<NativeAdData> unionAds = new ArrayList<>();
            unionAds.add(unionAd);

            // These hold the offer's raw URLs set by the UnionAd constructor; preloading replaces
            // them with drawables.
            final String mainUrl = unionAd.mainImage == null ? null : unionAd.mainImage.url;
            final String iconUrl = unionAd.iconImage == null ? null : unionAd.iconImage.url;

            List<String> requestList = new ArrayList<>();
            // Only a non-empty URL whose flag is set is requested; if none qualifies, control
            // falls through to the immediate onLoaded below.
            if (prepareImage || prepareIcon) {
                if (prepareImage && !TextUtils.isEmpty(mainUrl)) {
                    requestList.add(mainUrl);
                }
                if (prepareIcon && !TextUtils.isEmpty(iconUrl)) {
                    requestList.add(iconUrl);
                }

                if (!requestList.isEmpty()) {
                    ImageLoadUtil.loadImages(context,
                            requestList,
                            new ImageLoadUtil.ImageLoadCallback() {
                                @Override
                                public void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> images) {
                                    // Either image callback ends the timeout first.
                                    handler.removeCallbacksAndMessages(null);
                                    // An empty image list counts as a failure even though the ad
                                    // itself was built.
                                    if (images == null || images.isEmpty()) {
                                        if (listener != null) {
                                            listener.onError(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                            listener = null;
                                        }
                                        return;
                                    }

                                    for (int i = 0, N = images.size(); i < N; i++) {
                                        ImageLoader.ImageContainer container = images.get(i);
                                        if (container == null) {
                                            continue;
                                        }
                                        // Containers are matched by request URL; if main and icon
                                        // share one URL, the else-if gives it to the main image
                                        // only and the icon keeps its raw URL. Null or unmatched
                                        // containers are skipped.
                                        if (!TextUtils.isEmpty(mainUrl) &&
                                                mainUrl.equals(container.getRequestUrl())) {
                                            unionAd.mainImage =
                                                    new NativeImage(mainUrl,
                                                            new BitmapDrawable(context.getResources(),
                                                                    container.getBitmap()));
                                        } else if (!TextUtils.isEmpty(iconUrl) &&
                                                iconUrl.equals(container.getRequestUrl())) {
                                            unionAd.iconImage =
                                                    new NativeImage(iconUrl,
                                                            new BitmapDrawable(context.getResources(),
                                                                    container.getBitmap()));
                                        }
                                    }

                                    if (listener != null) {
                                        listener.onLoaded(unionAds);
                                        listener = null;
                                    }
                                }

                                @Override
                                public void onImagesFailed(NativeErrorCode errorCode) {
                                    handler.removeCallbacksAndMessages(null);
                                    if (listener != null) {
                                        listener.onError(errorCode);
                                        listener = null;
                                    }
                                }
                            });
                    // Skips the immediate delivery below; the image callback reports instead, and
                    // the timeout stays armed until it does.
                    return;
                }
            }

            // Reached when no preloading was asked for or no usable URL existed.
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onLoaded(unionAds);
                listener = null;
            }
        }
    }

    /**
     * Base storage is keyed by entryId in LoopIndexCache, 0 when unset; subclasses may store it
     * elsewhere.
     */
    protected int getLoopIndex() {
        // Returns the currently saved loop index
        return LoopIndexCache.getInstance().indexes.get(entryId, Integer.valueOf(0)).intValue();
    }

    protected void saveLoopIndex(int index) {
        // Save the current loop index
        LoopIndexCache.getInstance().put(entryId, index);
    }

    /**
     * Run by the handler after timeoutMillis; does nothing once a result was delivered, because
     * the listener is then null.
     */
    protected final void onTimeout() {
        if (listener != null) {
            listener.onError(NativeErrorCode.NETWORK_TIMEOUT);
            listener = null;
        }
    }

    /**
     * The returned type is given to each UnionAd and decides whether its impression and click
     * reports are sent.
     */
    protected AdNetworkType getNativeType() {
        return AdNetworkType.UNION_OFFER;
    }

    /**
     * Native ad built from one UnionOffer; it carries the offer's tracking fields as extras and
     * reports impressions and clicks through the tracker and click binder set up in bindViews.
     */
    public static final class UnionAd extends NativeAdData {
        private Context context;
        private UnionConfigHelper viewabilityHelper;
        private ImpressionTracker impressionTracker;
        private NativeClickBinder clickListener;
        private AdNetworkType nativeType;

        UnionAd(Context context, UnionOffer info, AdNetworkType adType) {
            this.context = context;
            this.clickListener = new NativeClickBinder(context);
            this.nativeType = adType;
            this.adType = this.nativeType;
            headline = info.title;
            body = info.description;
            String extra = info.extra;
            try {
                if (!TextUtils.isEmpty(extra)) {
                    // The call-to-action text comes from key "1" of the offer's JSON extra; a
                    // parse failure only prints the trace and leaves callToAction unset.
                    callToAction = JsonUtils.optString(new JSONObject(extra), "1", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mainImage = new NativeImage(info.imageUrl);
            iconImage = new NativeImage(info.iconUrl);
            addExtra("union_package_name", info.packageName);
            addExtra("union_action_type", String.valueOf(info.actionType));
            addExtra("union_download_url", info.downloadUrl);
            addExtra("union_impression_url", info.impressionUrl);
            addExtra("union_adid", info.adId);
            addExtra("union_click_url", info.clickUrl);
            viewabilityHelper = new UnionConfigHelper(this.context, this);
        }

        @Override
        public final void clear(View view) {
            // Detaches tracking for the view but keeps the tracker, so a later bindViews reuses
            // it; destroy is what drops it.
            super.clear(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            if (clickListener != null) {
                clickListener.clearClickListeners(view);
            }
        }

        @Override
        public final void destroy() {
            if (this.impressionTracker != null) {
                this.impressionTracker.destroy();
                this.impressionTracker = null;
            }
        }

        @Override
        public final void bindViews(NativeViewBinder nativeViewBinder) {
            // The tracker is tied to the first root view bound; later binds reuse it until destroy
            // sets it to null.
            if (this.impressionTracker == null) {
                this.impressionTracker = new ImpressionTracker(nativeViewBinder.rootView);
            }

            if (impressionTracker != null) {
                // track the main image, or the title when there is no main image
                if (nativeViewBinder.mainImageView != null) {
                    impressionTracker.track(nativeViewBinder.mainImageView, this);
                } else if (nativeViewBinder.titleView != null) {
                    impressionTracker.track(nativeViewBinder.titleView, this);
                }
            }

            if (clickListener != null) {
                // Clearing first means a rebind of the same root view replaces, rather than adds
                // to, the earlier listener.
                clickListener.clearClickListeners(nativeViewBinder.rootView);
                clickListener.setClickListener(nativeViewBinder.rootView, this);
            }
        }

        @Override
        public final void onImpression() {
            // Listeners are notified for every type, but the report below runs only for the two
            // union types, so FAMILY_APP_RECOMMEND ads from the subclass never send it.
            notifyImpressed();

            if (nativeType == AdNetworkType.UNION_OFFER
                    || nativeType == AdNetworkType.UNION_RECOMMEND_NATIVE) {
                if (viewabilityHelper != null && viewabilityHelper.unionConfig != null) {
                    ClickReporter.report(viewabilityHelper.context, viewabilityHelper.unionConfig);
                }
            }
        }

        @Override
        public final void onClicked() {
            notifyClicked();

            // Same type and config gate as in onImpression.
            if (nativeType == AdNetworkType.UNION_OFFER
                    || nativeType == AdNetworkType.UNION_RECOMMEND_NATIVE) {
                if (viewabilityHelper != null && viewabilityHelper.unionConfig != null) {
                    DismissReporter.report(viewabilityHelper.context, viewabilityHelper.unionConfig);
                }
            }
        }
    }
}

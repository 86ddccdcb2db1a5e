/*
 * Loads offers from the union manager for one entry, subtype and position, turns them into UnionAd
 * objects and reports them once through the load listener. create reads its settings from the map
 * and starts a background task that reads cached offers or fetches fresh ones. The task then
 * continues on the UI thread to pick offers, taking ones in the configured category first and
 * filling the rest from the remaining offers unless matching is forced. A single requested ad can
 * have its icon and main image preloaded before delivery. A timeout posted on the handler reports
 * failure if nothing arrives first, and every path clears the listener so only one outcome is
 * reported.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.dions.zurich.UnionOffer;
import org.dions.zurich.UnionManager;
import org.dions.zurich.UnionResult;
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
import org.galvalor.stark.nativeads.tracking.ImpressionTracker;

/**
 * 商业化联盟资源native适配器
 */

public class UnionRecommendNative extends NativeAdFactory {

    /**
     * Created when this adapter is constructed, so it posts to the looper of the constructing
     * thread; it carries only the timeout runnable, which each completing path removes.
     */
    Handler handler = new Handler();
    /**
     * Delay before NETWORK_TIMEOUT is reported: 15 * 1000 = 15000 ms.
     */
    private long timeoutMillis = 15 * 1000;
    /**
     * Set to null right after the first onLoaded or onError, which is how the timeout, the fetch
     * result and the image callbacks avoid reporting twice.
     */
    NativeAdFactory.LoadListener listener;

    int entryId;
    int adCount;
    Context context;
    int subtype;
    int position;
    /**
     * The two prepare flags are consulted only when exactly one ad is requested.
     */
    boolean prepareIcon;
    boolean prepareImage;
    /**
     * Copied into each ad's ratio by buildAd.
     */
    private float weight;
    /**
     * Values 1 to 9 select a category name in create; any other value means no category matching.
     */
    int categoryId;
    /**
     * When true, only offers in the chosen category are returned, so fewer than adCount ads, or a
     * no-fill, can result.
     */
    boolean forceMatchCategory;

    @Override
    protected final NativeAdFactory create(final Context context, LoadListener loadListener, Map map) {
        // Only these three keys are checked; a missing one reports NETWORK_INVALID_PARAMETER at
        // once and returns without starting a fetch or a timeout.
        if (map.get("union_entry_id") == null
                || map.get("union_subtype") == null
                || map.get("union_position") == null) {
            loadListener.onError(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            return this;
        }
        this.context = context;
        // The remaining values are unboxed by cast, so each key must be present with the matching
        // boxed type (Boolean, Integer or Float).
        this.prepareImage = (boolean) map.get("ad_prepare_image");
        this.prepareIcon = (boolean) map.get("ad_prepare_icon");
        this.entryId = (int) map.get("union_entry_id");
        this.adCount = (int) map.get("ad_num");
        this.subtype = (int) map.get("union_subtype");
        this.position = (int) map.get("union_position");
        this.weight = (Float) map.get("network_weight");
        this.categoryId = (int) map.get("union_recommend_category_id");
        this.forceMatchCategory = (boolean) map.get("union_recommend_force_match_category");
        this.listener = loadListener;

        // Runs on the bolts background executor because fetchOffers(...).get() blocks until the
        // fetch completes.
        bolts.Task.call(new Callable<Object>() {
            public Object call() throws Exception {
                UnionResult interstitial = null;
                try {
                    UnionManager union = UnionManager.getInstance(context);
                    interstitial = union.getOffers(entryId, subtype, position);
                    // Cached offers are reused unless absent or expired; only then does it fetch
                    // and read them again.
                    if (interstitial.offers == null || interstitial.isExpired()) {
                        union.fetchOffers(entryId, subtype, position).get();
                        interstitial = union.getOffers(entryId, subtype, position);
                    }
                } catch (Exception e) {

                }

                // Any exception leaves interstitial as the last value assigned, possibly null,
                // which the continuation reports as NETWORK_NO_FILL.
                return interstitial;
            }
        }, bolts.Task.BACKGROUND_EXECUTOR).continueWith(new bolts.Continuation<Object, Object>() {
            // Runs on the UI thread; if the timeout has already fired, listener is null and the
            // result is dropped.
            public Object then(bolts.Task<Object> task) throws Exception {
                if (task == null || listener == null) {

                } else {
                    UnionResult data = (UnionResult) task.getResult();
                    // A null result, a null offer list and an empty one all count as no fill.
                    if (data == null || data.offers == null || data.offers.isEmpty()) {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onError(NativeErrorCode.NETWORK_NO_FILL);
                            listener = null;
                        }
                    } else {
                        ArrayList<NativeAdData> ads = new ArrayList<>();
                        List<UnionOffer> unions = data.offers;
                        int size = unions.size();
                        // unions and data.offers are the same list, so this shuffle sets the pick
                        // order for both passes below.
                        Collections.shuffle(data.offers);
                        String category = null;
                        // Maps categoryId to the name offers carry in their categories, e.g. 3
                        // gives "entertain"; ids outside 1 to 9 leave category null and skip the
                        // first pass.
                        switch (categoryId) {
                            case 1: {
                                category = "game";
                                break;
                            }
                            case 2: {
                                category = "social";
                                break;
                            }
                            case 3: {
                                category = "entertain";
                                break;
                            }
                            case 4: {
                                category = "shopping";
                                break;
                            }
                            case 5: {
                                category = "photo";
                                break;
                            }
                            case 6: {
                                category = "news";
                                break;
                            }
                            case 7: {
                                category = "tools";
                                break;
                            }
                            case 8: {
                                category = "life";
                                break;
                            }
                            case 9: {
                                category = "media";
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(category)) {
                            // First pass takes matching offers in shuffled order and removes each
                            // from the list so the second pass cannot pick it again; i-- keeps the
                            // index on the element that shifted into the freed slot.
                            for (int i = 0; ads.size() < adCount && i < unions.size(); i++) {
                                UnionOffer union = unions.get(i);
                                if (union.categories != null && union.categories.contains(category)) {
                                    ads.add(buildAd(data, unions.remove(i)));
                                    i--;
                                }
                            }
                        }

                        // Example: adCount 3 and five offers of which two match; the first pass
                        // yields 2 and removes them, loadingCount is 1, and the second pass adds
                        // only the first of the remaining three.
                        int loadingCount = adCount - ads.size();
                        // With forced matching, only the category matches from the first pass are
                        // kept.
                        if (forceMatchCategory) {
                        } else if (loadingCount > 0 && unions.size() > 0) {

                            // Second pass reads without removing; with no category set it simply
                            // takes the first adCount shuffled offers.
                            for (int i = 0; ads.size() < adCount && i < unions.size(); i++) {
                                ads.add(buildAd(data, unions.get(i)));
                            }
                        }
                        // An adCount of 0 or less also ends here, because neither loop adds unless
                        // ads.size() is below adCount.
                        if (ads.size() == 0) {
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onError(NativeErrorCode.NETWORK_NO_FILL);
                                listener = null;
                            }
                        } else if (adCount > 1) {
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onLoaded(ads);
                                listener = null;
                            }

                        } else {
                            // Reached only when adCount is 1, since neither loop can add more than
                            // adCount ads, so ads holds exactly one.
                            final NativeAdData ad = ads.get(0);
                            String mainUrl = ad.iconImage == null ? null : ad.iconImage.url;
                            String iconUrl = ad.mainImage == null ? null : ad.mainImage.url;

                            List<String> urls = new ArrayList<>();
                            // With neither flag set the ad is delivered with URL-only images.
                            if (!prepareImage && !prepareIcon) {
                                handler.removeCallbacksAndMessages(null);
                                if (listener != null) {
                                    listener.onLoaded(ads);
                                    listener = null;
                                }
                            } else {
                                // mainUrl holds the icon URL and iconUrl the main image URL.
                                if (prepareIcon && !TextUtils.isEmpty(mainUrl)) {
                                    urls.add(mainUrl);
                                }
                                if (prepareImage && !TextUtils.isEmpty(iconUrl)) {
                                    urls.add(iconUrl);
                                }
                                // If every wanted URL is empty, the load fails with
                                // IMAGE_URL_EMPTY rather than delivering the ad without them.
                                if (!urls.isEmpty()) {
                                    ImageLoadUtil.loadImages(context, urls, new ImageLoadUtil.ImageLoadCallback() {
                                        @Override
                                        public void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> mImageContainers) {
                                            // Handled ad loaded.
                                            handler.removeCallbacksAndMessages(null);
                                            // Each container is matched back by request URL: a
                                            // match on iconUrl replaces mainImage and a match on
                                            // mainUrl replaces iconImage, so each bitmap returns
                                            // to the field its URL came from; unmatched containers
                                            // are ignored, and a null or empty list counts as
                                            // IMAGE_DOWNLOAD_FAILURE.
                                            if (mImageContainers != null && !mImageContainers.isEmpty()) {
                                                final int size = mImageContainers.size();
                                                for (int i = 0; i < size; i++) {
                                                    final ImageLoader.ImageContainer imageContainer = mImageContainers.get(i);
                                                    if (imageContainer == null) {
                                                        continue;
                                                    }
                                                    if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(imageContainer.getRequestUrl())) {
                                                        ad.mainImage = new NativeImage(iconUrl, new BitmapDrawable(context.getResources(), imageContainer.getBitmap()));
                                                    } else if (!TextUtils.isEmpty(mainUrl) && mainUrl.equals(imageContainer.getRequestUrl())) {
                                                        ad.iconImage = new NativeImage(mainUrl, new BitmapDrawable(context.getResources(), imageContainer.getBitmap()));
                                                    }
                                                }
                                                if (listener != null) {
                                                    listener.onLoaded(ads);
                                                    listener = null;
                                                }
                                            } else {
                                                if (listener != null) {
                                                    listener.onError(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                                    listener = null;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onImagesFailed(NativeErrorCode errorCode) {
                                            // Passes on the loader's own error code.
                                            handler.removeCallbacksAndMessages(null);
                                            if (listener != null) {
                                                listener.onError(errorCode);
                                                listener = null;
                                            }
                                        }
                                    });
                                } else {
                                    handler.removeCallbacksAndMessages(null);
                                    if (listener != null) {
                                        listener.onError(NativeErrorCode.IMAGE_URL_EMPTY);
                                        listener = null;
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR).makeVoid();
        // Scheduled after the task has started; any timeout still pending on this handler is
        // dropped first.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires only if no other path has reported yet.
                if (UnionRecommendNative.this.listener != null) {
                    UnionRecommendNative.this.listener.onError(NativeErrorCode.NETWORK_TIMEOUT);
                    listener = null;
                }
            }
        }, timeoutMillis);
        // Returns at once; results arrive later through the listener.
        return this;
    }

    /**
     * 商业化联盟资源native广告返回的对象
     */
    public static final class UnionAd extends NativeAdData {

        /**
         * Created on the first bindViews call from that binder's root view and reused by later
         * binds.
         */
        private ImpressionTracker tracker;
        /**
         * Built in the constructor, so it is non-null after construction.
         */
        private NativeClickBinder renderer;

        @Override
        public final void clear(View view) {
            // Clears tracking and click listeners so the view starts unbound after
            // super.clear.
            super.clear(view);
            if (tracker != null) {
                tracker.clear();
            }
            if (renderer != null) {
                renderer.clearClickListeners(view);
            }
        }

        @Override
        public final void destroy() {
            // Releases only the tracker; click listeners are removed by clear.
            if (tracker != null) {
                tracker.destroy();
            }
        }

        @Override
        public final void bindViews(NativeViewBinder binder) {
            if (tracker == null) {
                tracker = new ImpressionTracker(binder.rootView);
            }
            if (tracker != null) {
                // The main image view is the preferred impression target, then the title view; if
                // both are null nothing is tracked.
                if (binder.mainImageView != null) {
                    tracker.track(binder.mainImageView, UnionAd.this);
                } else if (binder.titleView != null) {
                    tracker.track(binder.titleView, UnionAd.this);
                }
            }
            if (renderer != null) {
                // Existing listeners are cleared first, so binding the same root again does not
                // stack click handlers.
                renderer.clearClickListeners(binder.rootView);
                renderer.setClickListener(binder.rootView, UnionAd.this);
            }
        }

        @Override
        public final void onImpression() {
            // The tracker and click binder are handed this ad and call back here and in onClicked,
            // which forward to the base class notifications.
            notifyImpressed();
        }

        @Override
        public final void onClicked() {
            notifyClicked();
        }

        /**
         * Images start as URL-only NativeImage values that the adapter may later replace with ones
         * holding loaded bitmaps.
         */
        UnionAd(Context context, UnionOffer action) {
            this.renderer = new NativeClickBinder(context);
            this.adType = AdNetworkType.UNION_RECOMMEND_NATIVE;
            this.headline = action.title;
            this.body = action.description;
            String extra = action.extra;
            try {
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject object = new JSONObject(extra);
                    // The call to action is the string under key "1" in the offer's extra JSON,
                    // defaulting to empty; an empty or unparsable extra leaves callToAction as the
                    // base class set it.
                    this.callToAction = org.dions.zurich.utils.JsonUtils.optString(object, "1", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mainImage = new NativeImage(action.imageUrl);
            this.iconImage = new NativeImage(action.iconUrl);
            addExtra("union_package_name", action.packageName);
            // Action type is stored as its string form; the other offer fields are added as they
            // are.
            addExtra("union_action_type", String.valueOf(action.actionType));
            addExtra("union_download_url", action.downloadUrl);
            addExtra("union_impression_url", action.impressionUrl);
            addExtra("union_adid", action.adId);
            addExtra("union_click_url", action.clickUrl);
        }
    }

    /**
     * Every ad from one fetch shares the result's expireDuration and loadTime, so they expire
     * together; ratio takes the network weight, the value AdPool.sortByWeight orders pools by.
     */
    final UnionAd buildAd(UnionResult data, UnionOffer action) {
        UnionAd ad = new UnionAd(context, action);
        ad.expireDuration = data.expireDuration;
        ad.loadTime = data.loadTime;
        ad.ratio = weight;
        ad.addExtra("union_entry_id", entryId);
        ad.addExtra("union_subtype", subtype);
        ad.addExtra("union_position", position);
        ad.addExtra("union_recommend_category_id", categoryId);
        return ad;
    }
}

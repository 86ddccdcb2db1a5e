/*
 * Adapts the com.facebook.ads SDK to NativeAdFactory. loadNativeAds checks the parameter map and
 * chooses an AdLoader2 by requested count: AdsManagerLoader for more than one ad, SingleAdLoader
 * for exactly one. Both loaders set a Handler timeout when loading starts, clear it on each
 * outcome they handle, and report to their LoadListener at most once by nulling it afterwards.
 * Each loaded SDK ad is wrapped in FacebookNativeAd, which copies its text and image URLs and
 * forwards clicks and impressions. Only the single-ad path can prefetch images; multi-ad results
 * carry URL-only images.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.NativeAdFactory;
import org.galvalor.stark.nativeads.NativeAdSettings;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeViewBinder;
import org.galvalor.stark.nativeads.tracking.ImpressionTracker;

public class FacebookNative extends NativeAdFactory {

    /**
     * The loader from the latest create call.
     */
    private AdLoader2 adLoader = null;

    @Override
    protected final NativeAdFactory create(Context context, LoadListener listener,
                                           Map parameters) {
        // The raw Map is passed unchecked to the typed helper.
        return loadNativeAds(context, listener, parameters);
    }

    private FacebookNative loadNativeAds(Context context, LoadListener loadListener,
            Map<String, Object> parameters) {
        // Requires a placement id and an ad_num above zero. Because && short-circuits, ad_num is
        // read only when the id exists. A missing ad_num then throws on the int cast instead of
        // reporting NETWORK_INVALID_PARAMETER.
        if (parameters.get("fb_placement_id") != null && (int) parameters.get("ad_num") > 0) {
            String adPlacementId = (String) parameters.get("fb_placement_id");
            int adNum = (int) parameters.get("ad_num");
            long timeoutDuration = (long) parameters.get("facebook_timeout_duration");
            float weight = (float) parameters.get("network_weight");

            long expireTime = (long) parameters.get("key_native_expire_time");
            // Stays -1 when ad_unit_id is absent or not an Integer. The failing cast is caught and
            // its stack trace printed.
            int adPosition = -1;
            try {
                adPosition = (int) parameters.get("ad_unit_id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, ad_num 3 uses the ads manager and ad_num 1 the single loader. Only the
            // single loader reads the prepare flags.
            if (adNum > 1) {
                //adsManager load
                adLoader = new AdsManagerLoader(context, adPlacementId, timeoutDuration, adNum, weight, expireTime, adPosition,
                            loadListener);
            } else {
                //single ad load
                boolean prepareIcon = (boolean) parameters.get("ad_prepare_icon");
                boolean prepareImage = (boolean) parameters.get("ad_prepare_image");
                adLoader = new SingleAdLoader(context, adPlacementId, prepareIcon, prepareImage,
                        timeoutDuration, weight, expireTime, adPosition, loadListener);
            }
            adLoader.load();
        } else {
            loadListener.onError(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // Returns this on both paths. Outcomes go only through loadListener.
        return FacebookNative.this;
    }

    /**
     * A common entry point, so loadNativeAds can start either loader the same way.
     */
    interface AdLoader2 {
        void load();
    }

    /**
     * Requests up to adNum ads through NativeAdsManager and delivers all the ads it can pull in
     * one list.
     */
    static final class AdsManagerLoader implements NativeAdsManager.Listener, AdLoader2 {
        private Context context;

        NativeAdsManager adsManager;
        private float networkWeight;
        /**
         * The constructor overwrites this default unconditionally, so the passed value, even zero,
         * becomes the timeout delay.
         */
        private long timeoutDuration = 15_000;
        /**
         * Created with the loader, so it binds to the constructing thread's Looper.
         */
        private Handler timeoutHandler = new Handler();
        private long expireTime;

        LoadListener listener;
        private int adPosition;

        public AdsManagerLoader(Context context, String placementId, long timeoutDuration,
                int adNum, float networkWeight,long expireTime, int adPosition, LoadListener listener) {
            this.context = context;
            this.networkWeight = networkWeight;
            adsManager = new NativeAdsManager(this.context, placementId,adNum);
            this.timeoutDuration = timeoutDuration;
            this.listener = listener;
            this.expireTime = expireTime;
            this.adPosition = adPosition;
        }

        @Override
        public void load() {
            if (adsManager != null) {
                // The listener is set before loadAds, so the request's callbacks reach this
                // loader.
                adsManager.setListener(this);
                adsManager.loadAds();

                // Any earlier timeout is removed before a new one is set, so repeated load calls
                // leave one pending timeout.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adsManager != null) {
                            // On timeout, auto refresh is disabled and the manager reference is
                            // dropped. A later onAdsLoaded then sees null and reports nothing.
                            adsManager.disableAutoRefresh();
                            adsManager = null;
                        }
                        if (listener != null) {
                            listener.onError(NativeErrorCode.NETWORK_TIMEOUT);
                            listener = null;
                        }
                    }
                }, timeoutDuration);
            }
        }

        @Override
        public final void onAdsLoaded() {
            timeoutHandler.removeCallbacksAndMessages(null);
            if (adsManager != null) {
                NativeAdsManager adsManager = this.adsManager;
                // Pulls getUniqueNativeAdCount ads with nextNativeAd and skips null returns. The
                // list can therefore be shorter than the count. For example, ad_num 3 with 2
                // unique ads delivers two wrappers.
                int adCount = adsManager.getUniqueNativeAdCount();
                if (adCount > 0) {
                    List<NativeAdData> adList = new ArrayList<>();
                    for (int i = 0; i < adCount; i++) {
                        com.facebook.ads.NativeAd nativeAd = adsManager.nextNativeAd();
                        if (nativeAd != null) {
                            FacebookNativeAd facebookNativeAd = new FacebookNativeAd(nativeAd, adPosition);
                            facebookNativeAd.ratio = networkWeight;
                            // Only a positive expireTime replaces the one-hour default set by the
                            // FacebookNativeAd constructor. For example, 0 keeps 3 600 000 ms.
                            if (expireTime> 0 ){
                                facebookNativeAd.expireDuration = expireTime;
                            }
                            adList.add(facebookNativeAd);
                        }
                    }
                    if (listener != null) {
                        listener.onLoaded(adList);
                        listener = null;
                    }
                } else {
                    if (listener != null) {
                        listener.onError(NativeErrorCode.NETWORK_NO_FILL);
                        listener = null;
                    }
                }
            }
        }

        @Override
        public final void onAdError(AdError error) {
            timeoutHandler.removeCallbacksAndMessages(null);
            if (listener != null) {
                if (error != null) {
                    // Maps the SDK's NO_FILL to NETWORK_NO_FILL and INTERNAL_ERROR to
                    // NETWORK_INVALID_STATE. Any other error, or a null one, becomes UNSPECIFIED.
                    if (error.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                        listener.onError(NativeErrorCode.NETWORK_NO_FILL);
                    } else if (error.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                        listener.onError(NativeErrorCode.NETWORK_INVALID_STATE);
                    } else {
                        listener.onError(NativeErrorCode.UNSPECIFIED);
                    }
                } else {
                    listener.onError(NativeErrorCode.UNSPECIFIED);
                }
                listener = null;
            }
        }
    }

    /**
     * Loads only one ad.
     */
    static final class SingleAdLoader extends AbstractAdListener
            implements AdLoader2 {
        private Context context;
        NativeAd nativeAd;
        private boolean prepareImage;
        private boolean prepareIcon;
        private float networkWeight;
        /**
         * As in AdsManagerLoader, the constructor always overwrites this default with the passed
         * timeout.
         */
        private long timeoutDuration = 15_000;
        private Handler timeoutHandler = new Handler();
        LoadListener listener;
        private long expireTime;
        private int adPosition;

        public SingleAdLoader(Context context, String placementId, boolean prepareIcon,
                boolean prepareImage, long timeoutDuration, float networkWeight, long expireTime, int adPosition, LoadListener listener) {
            this.context = context;
            this.networkWeight = networkWeight;
            nativeAd = new NativeAd(this.context, placementId);
            this.prepareIcon = prepareIcon;
            this.prepareImage = prepareImage;
            this.timeoutDuration = timeoutDuration;
            this.listener = listener;
            this.expireTime = expireTime;
            this.adPosition = adPosition;
        }

        @Override
        public void load() {
            // The ad listener is set before loadAd. On timeout, both SDK listeners are detached
            // from the ad, so later SDK callbacks no longer reach this loader.
            nativeAd.setAdListener(this);
            nativeAd.loadAd();

            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd != null) {
                        nativeAd.setAdListener(null);
                        nativeAd.setImpressionListener(null);
                    }
                    if (listener != null) {
                        listener.onError(NativeErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutDuration);
        }

        @Override
        public final void onError(Ad ad, AdError adError) {
            timeoutHandler.removeCallbacksAndMessages(null);
            // Starts as UNSPECIFIED and is narrowed only for NO_FILL and INTERNAL_ERROR, the same
            // mapping as AdsManagerLoader.onAdError.
            NativeErrorCode errorCode = NativeErrorCode.UNSPECIFIED;
            if (adError != null) {
                if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                    errorCode = NativeErrorCode.NETWORK_NO_FILL;
                } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                    errorCode = NativeErrorCode.NETWORK_INVALID_STATE;
                }
            }
            if (listener != null) {
                listener.onError(errorCode);
                listener = null;
            }
        }

        @Override
        public final void onAdLoaded(Ad ad) {
            //NativeAds extends Ad
            if (nativeAd.equals(ad) && nativeAd.isAdLoaded()) {
                // The wrapper's constructor replaces the ad's listener with its own. From here on,
                // SDK ad callbacks go to the wrapper, not this loader, while the timeout stays set
                // until a branch below clears it.
                final FacebookNativeAd fbAd = new FacebookNativeAd(nativeAd, adPosition);
                final List<NativeAdData> fbAds = new ArrayList<>();
                fbAd.ratio = networkWeight;
                if (expireTime > 0) {
                    fbAd.expireDuration = expireTime;
                }
                fbAds.add(fbAd);
                if (prepareIcon || prepareImage) {
                    // The URLs come from the cover image and icon that the wrapper copied from the
                    // SDK ad.
                    final String iconImageUrl = fbAd.iconImage == null ? null : fbAd
                            .iconImage
                            .url;
                    final String mainImageUrl = fbAd.mainImage == null ? null : fbAd
                            .mainImage
                            .url;
                    List<String> imageUrls = new ArrayList<>();
                    if (prepareImage && !TextUtils.isEmpty(mainImageUrl)) {
                        imageUrls.add(mainImageUrl);
                    }
                    if (prepareIcon && !TextUtils.isEmpty(iconImageUrl)) {
                        imageUrls.add(iconImageUrl);
                    }

                    if (!imageUrls.isEmpty()) {
                        ImageLoadUtil.loadImages(context, imageUrls, new ImageLoadUtil
                                .ImageLoadCallback() {
                            @Override
                            public void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> list) {
                                // The timeout is cancelled only once images return. Until then it
                                // can still end the load with NETWORK_TIMEOUT.
                                timeoutHandler.removeCallbacksAndMessages(null);
                                if (list != null && !list.isEmpty()) {
                                    // Containers are matched to the main or icon image by request
                                    // URL. A match replaces the wrapper's URL-only image with one
                                    // holding the bitmap, and a null container leaves it as it
                                    // was.
                                    for (int i = 0, size = list.size(); i < size; i++) {
                                        ImageLoader.ImageContainer container = list.get(i);
                                        if (container != null) {
                                            // load success
                                            if (!TextUtils.isEmpty(mainImageUrl) && mainImageUrl
                                                    .equals(container.getRequestUrl())) {
                                                fbAd.mainImage = new NativeImage(mainImageUrl,
                                                        new BitmapDrawable(context.getResources(), container.getBitmap()));
                                            } else if (!TextUtils.isEmpty(iconImageUrl) &&
                                                    iconImageUrl.equals(container.getRequestUrl())) {
                                                fbAd.iconImage = new NativeImage(iconImageUrl,
                                                        new BitmapDrawable(context.getResources(), container.getBitmap()));
                                            }
                                        }
                                    }

                                    // Success is reported for any non-empty list, even if some
                                    // containers were null. A null or empty list reports
                                    // IMAGE_DOWNLOAD_FAILURE.
                                    if (listener != null) {
                                        listener.onLoaded(fbAds);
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
                                timeoutHandler.removeCallbacksAndMessages(null);
                                if (listener != null) {
                                    listener.onError(errorCode);
                                    listener = null;
                                }
                            }
                        });
                    } else {
                        // Flags were set but no requested URL was usable, so the ad is delivered
                        // without prefetched images.
                        timeoutHandler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onLoaded(fbAds);
                            listener = null;
                        }
                    }
                } else {
                    // No prepare flags: the ad is delivered at once.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onLoaded(fbAds);
                        listener = null;
                    }
                }
            } else {
                // The callback's ad is not this loader's ad, or it reports not loaded. This is
                // sent as NETWORK_INVALID_STATE.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onError(NativeErrorCode.NETWORK_INVALID_STATE);
                    listener = null;
                }
            }
        }
    }

    /**
     * Wraps one loaded NativeAd. Impressions come from the SDK's onLoggingImpression and from the
     * view tracker through onImpression. Clicks come from the SDK listener.
     */
    public final static class FacebookNativeAd extends NativeAdData implements ImpressionListener {

        /**
         * Created lazily on the first bindViews and reused on later binds.
         */
        private ImpressionTracker viewBinder;
        private NativeAd nativeAd;
        private int adPosition;

        public FacebookNativeAd(NativeAd ad, int adPosition) {
            nativeAd = ad;
            this.adPosition = adPosition;
            // Replaces any listener the loader set. Only onAdClicked acts, by calling
            // notifyClicked.
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    notifyClicked();
                    NativeAdSettings.getInstance();
                    AdNetworkType networkType = AdNetworkType.FACEBOOK_NATIVE;
                }
            });
            nativeAd.setImpressionListener(this);

            adType = AdNetworkType.FACEBOOK_NATIVE;
            headline = nativeAd.getAdTitle();
            body = nativeAd.getAdBody();
            loadTime = System.currentTimeMillis();
            // Default expiry of one hour, 60 × 60 × 1000 = 3 600 000 ms. The loaders replace it
            // only with a positive configured value.
            expireDuration = 60 * 60 * 1_000L;

            // A missing cover or icon yields a NativeImage built without a URL, so mainImage and
            // iconImage are never null after construction.
            NativeAd.Image coverImage = nativeAd.getAdCoverImage();
            if (coverImage != null) {
                mainImage = new NativeImage(coverImage.getUrl());
            } else {
                mainImage = new NativeImage();
            }

            NativeAd.Image iconAd = nativeAd.getAdIcon();
            if (iconAd != null) {
                iconImage = new NativeImage(iconAd.getUrl());
            } else {
                iconImage = new NativeImage();
            }

            callToAction = nativeAd.getAdCallToAction();
            // The social context is stored as the extra socialContextForAd, and rawAd exposes the
            // SDK object itself.
            addExtra("socialContextForAd", nativeAd.getAdSocialContext());
            rawAd = nativeAd;
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            notifyImpressed();
        }

        @Override
        public final void onImpression() {
            notifyImpressed();
        }

        @Override
        public void bindViews(NativeViewBinder nativeViewBinder) {
            super.bindViews(nativeViewBinder);
            if (nativeAd != null) {
                // Hands the root view to the SDK, which then handles its clicks. clear calls
                // unregisterView to undo this before the view is reused.
                nativeAd.registerViewForInteraction(nativeViewBinder.rootView);
            }

            if (viewBinder == null) {
                viewBinder = new ImpressionTracker(nativeViewBinder.rootView);
            }
            if (nativeViewBinder.mainImageView != null) {
                viewBinder.track(nativeViewBinder.mainImageView, FacebookNativeAd.this);
            } else if (nativeViewBinder.titleView != null) {
                viewBinder.track(nativeViewBinder.titleView, FacebookNativeAd.this);
            }
        }

        @Override
        public void clear(View view) {
            super.clear(view);
            if (nativeAd != null) {
                // Undoes registerViewForInteraction, then stops impression tracking.
                nativeAd.unregisterView();
            }
            if (viewBinder != null) {
                viewBinder.clear();
            }
        }

        @Override
        public void destroy() {
            super.destroy();
            if (nativeAd != null) {
                // Destroys the SDK ad and then the impression tracker. nativeAd is not set to
                // null, so a later clear still calls unregisterView on it.
                nativeAd.destroy();
            }

            if (viewBinder != null) {
                viewBinder.destroy();
            }
        }
    }
}

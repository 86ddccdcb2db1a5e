/*
 * Loads one AdMob native ad per create call and turns it into an AdmobNativeAd, the shared
 * NativeAdData shape. create reads the unit id, timeout, image flags, weight, expiry and ad format
 * from the request map. It registers the content and/or app-install callbacks on an
 * AdLoader.Builder, starts the load and arms a timeout on the ad's Handler. Whichever of result,
 * failure or timeout comes first reports to the LoadListener; the later ones find timedOut set or
 * listener2 cleared. On success, optional image and icon downloads run through ImageLoadUtil
 * before the ad is delivered as a one-element list.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * create both starts a load and returns this factory, which keeps the ad of the latest call.
 */
public class AdmobNative extends NativeAdFactory {
    /**
     * Replaced on each create call.
     */
    private AdmobNativeAd nativeAd;
    /**
     * Selects the AdMob formats that create asks for; any value other than CONTENT_AD or
     * INSTALL_AD, ALL included, registers both formats.
     */
    public enum AdmobAdType{
        CONTENT_AD,
        INSTALL_AD,
        ALL
    }

    /**
     * One load attempt and its ad. timedOut and listener2 gate delivery: once the timeout fires, a
     * load fails or destroy runs, later results reach no one.
     */
    static final class AdmobNativeAd extends NativeAdData {
        /**
         * Set by whichever format callback fires; bindViews chooses the matching AdMob view class
         * from its runtime type.
         */
        NativeAd googleAd;
        final Context appContext;
        final String adUnitId;
        /**
         * loadImage and loadIcon decide whether the main image and the icon are downloaded as
         * bitmaps before delivery; when neither is set, only their URLs are stored.
         */
        private boolean loadImage;
        private boolean loadIcon;
        /**
         * Created on the first bindViews call against that call's root view and reused on later
         * bindings.
         */
        private ImpressionTracker impressionTracker;
        private NativeClickBinder clickTracker;
        /**
         * Set by the timeout and by destroy, and reset by create before the timeout is armed; the
         * format callbacks and onAdFailedToLoad check it first.
         */
        boolean timedOut;
        /**
         * Delay in milliseconds given to postDelayed for the timeout; the constructor argument
         * overwrites the initial value.
         */
        long timeoutMillis;
        /**
         * new Handler() binds to the Looper of the thread that runs the constructor, so the
         * timeout runs on that thread, which must have a Looper.
         */
        Handler handler;
        AdmobAdType adType2;
        /**
         * Cleared on timeout, on destroy, on a null ad and on a load failure; the success and
         * image-error paths leave it set.
         */
        NativeAdFactory.LoadListener listener2;

        AdmobNativeAd(Context context, String adUnitId, long timeoutMs, boolean loadIcon, boolean loadImage, float ratio, long expireDuration, AdmobAdType adType, NativeAdFactory.LoadListener listener) {
            this.timeoutMillis = 15000L;
            this.handler = new Handler();
            // The application context is used for the AdLoader, image loading, bitmap resources,
            // click tracking and the AdMob ad views.
            this.appContext = context.getApplicationContext();
            this.adUnitId = adUnitId;
            this.loadIcon = loadIcon;
            this.loadImage = loadImage;
            this.timeoutMillis = timeoutMs;
            this.adType2 = adType;
            this.listener2 = listener;
            this.clickTracker = new NativeClickBinder(this.appContext);
            // ratio and expireDuration come from the network_weight and key_native_expire_time map
            // entries read in create.
            this.ratio = ratio;
            this.expireDuration = expireDuration;
        }

        @Override
        public final void destroy() {
            // Together with clearing listener2 and the pending timeout, this stops every later
            // callback from reaching the caller.
            this.timedOut = true;
            this.listener2 = null;
            this.handler.removeCallbacksAndMessages(null);
        }

        /**
         * Registers the content-ad callback on the builder; it runs only when AdMob returns a
         * content ad.
         */
        final void requestContentAd(AdLoader.Builder builder) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public final void onContentAdLoaded(NativeContentAd contentAd) {
                    // Ignored once timed out or destroyed.
                    if (!timedOut) {
                        // A null ad ends the load with NETWORK_INVALID_STATE and clears the
                        // listener.
                        if (contentAd != null) {
                            googleAd = contentAd;
                            // rawAd gives generic code access to the AdMob object.
                            rawAd = googleAd;
                            adType = AdNetworkType.ADMOB_NATIVE;
                            // Start of the freshness window that isExpired measures.
                            loadTime = System.currentTimeMillis();

                            List images;
                            NativeAd.Image icon;
                            // The type test decides which getters are read: content ads supply an
                            // advertiser and a logo, install ads a store and an icon.
                            if (googleAd instanceof NativeContentAd) {
                                NativeContentAd googleContentAd = (NativeContentAd) googleAd;
                                // Html.fromHtml strips markup from the headline; body and call to
                                // action are kept as given.
                                Spanned title = Html.fromHtml(String.valueOf(googleContentAd.getHeadline()));
                                if (title != null) {
                                    headline = title.toString();
                                }

                                body = String.valueOf(googleContentAd.getBody());
                                callToAction = String.valueOf(googleContentAd.getCallToAction());
                                // Stored under advertiserForAd, where callers can read it through
                                // getExtras.
                                addExtra("advertiserForAd",String.valueOf(googleContentAd.getAdvertiser()));
                                images = googleContentAd.getImages();
                                icon = googleContentAd.getLogo();
                            } else {
                                NativeAppInstallAd app = (NativeAppInstallAd) googleAd;
                                Spanned title = Html.fromHtml(String.valueOf(app.getHeadline()));
                                if (title != null) {
                                    headline = title.toString();
                                }

                                body = String.valueOf(app.getBody());
                                callToAction = String.valueOf(app.getCallToAction());
                                addExtra("storeForAd", String.valueOf(app.getStore()));
                                images = app.getImages();
                                icon = app.getIcon();
                            }

                            final String imgUrl;
                            // Only the first image is used; a missing or empty list, a null entry
                            // or a null URI leaves imgUrl null.
                            if (images != null && images.size() > 0 && images.get(0) != null && ((NativeAd.Image) images.get(0)).getUri() != null) {
                                imgUrl = ((NativeAd.Image) images.get(0)).getUri().toString();
                            } else {
                                imgUrl = null;
                            }

                            final String iconUrl;
                            if (icon != null && icon.getUri() != null) {
                                iconUrl = icon.getUri().toString();
                            } else {
                                iconUrl = null;
                            }

                            // Example: with loadImage true, loadIcon false and both URLs present,
                            // urls holds only the image URL and iconImage becomes an empty
                            // NativeImage; the download then fills mainImage with a bitmap.
                            if (loadIcon || loadImage) {
                                List<String> urls = new ArrayList <>();
                                // A wanted image without a URL is treated like an unwanted one:
                                // its slot gets an empty NativeImage.
                                if (loadImage && !TextUtils.isEmpty(imgUrl)) {
                                    urls.add(imgUrl);
                                } else {
                                    mainImage = new NativeImage();
                                }

                                if (loadIcon && !TextUtils.isEmpty(iconUrl)) {
                                    urls.add(iconUrl);
                                } else {
                                    iconImage = new NativeImage();
                                }

                                // When no wanted asset has a URL, the list is empty and the ad is
                                // delivered at once below with URL-only images.
                                if (!urls.isEmpty()) {
                                    ImageLoadUtil.loadImages(appContext, urls, new ImageLoadUtil.ImageLoadCallback() {
                                        @Override
                                        public final void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> containers) {
                                            // An image result settles the race with the timeout,
                                            // so the pending timeout is cancelled first.
                                            handler.removeCallbacksAndMessages(null);
                                            if (containers != null && !containers.isEmpty()) {
                                                int len1 = containers.size();

                                                for (int i1 = 0; i1 < len1; ++i1) {
                                                    ImageLoader.ImageContainer c = containers.get(i1);
                                                    if (c != null) {
                                                        // Containers are matched to slots by request URL; if
                                                        // the image and the icon share a URL, only mainImage
                                                        // receives the bitmap.
                                                        if (!TextUtils.isEmpty(imgUrl) && imgUrl.equals(c.getRequestUrl())) {
                                                            mainImage = new NativeImage(imgUrl, new BitmapDrawable(appContext.getResources(), c.getBitmap()));
                                                        } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(c.getRequestUrl())) {
                                                            iconImage = new NativeImage(iconUrl, new BitmapDrawable(appContext.getResources(), c.getBitmap()));
                                                        }
                                                    }
                                                }

                                                // The listener receives a one-element list holding
                                                // this ad.
                                                List l = new ArrayList <>();
                                                l.add(AdmobNativeAd.this);
                                                // No timedOut check is needed here: the timeout and
                                                // destroy both clear listener2, so a late download
                                                // is dropped.
                                                if (listener2 != null) {
                                                    listener2.onLoaded(l);
                                                }
                                            } else if (listener2 != null) {
                                                // A null or empty result list counts as
                                                // IMAGE_DOWNLOAD_FAILURE.
                                                listener2.onError(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                            }

                                        }

                                        @Override
                                        public final void onImagesFailed(NativeErrorCode error) {
                                            // Cancels the timeout and passes the image loader's
                                            // own error on, leaving listener2 set.
                                            handler.removeCallbacksAndMessages(null);
                                            if (listener2 != null) {
                                                listener2.onError(error);
                                            }

                                        }
                                    });
                                } else {
                                    // Both slots keep only their URLs, replacing the empty
                                    // placeholders set above.
                                    iconImage = new NativeImage(iconUrl);
                                    mainImage = new NativeImage(imgUrl);
                                    handler.removeCallbacksAndMessages(null);
                                    List l1 = new ArrayList <>();
                                    l1.add(AdmobNativeAd.this);
                                    if (listener2 != null) {
                                        listener2.onLoaded(l1);
                                    }
                                }
                            } else {
                                // No download was asked for, so the images hold URLs only and the
                                // ad is reported at once.
                                iconImage = new NativeImage(iconUrl);
                                mainImage = new NativeImage(imgUrl);
                                handler.removeCallbacksAndMessages(null);
                                List l2 = new ArrayList <>();
                                l2.add(AdmobNativeAd.this);
                                if (listener2 != null) {
                                    listener2.onLoaded(l2);
                                }
                            }
                        } else {
                            // Cancels the timeout before reporting the null result.
                            handler.removeCallbacksAndMessages(null);
                            if (listener2 != null) {
                                listener2.onError(NativeErrorCode.NETWORK_INVALID_STATE);
                                listener2 = null;
                            }
                        }

                    }
                }
            });
        }

        /**
         * Registers the app-install callback with the same steps as requestContentAd; it runs only
         * when AdMob returns an install ad.
         */
        final void requestInstallAd(AdLoader.Builder builder) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public final void onAppInstallAdLoaded(NativeAppInstallAd installAd) {
                    if (!timedOut) {
                        if (installAd != null) {
                            googleAd = installAd;
                            rawAd = googleAd;
                            adType = AdNetworkType.ADMOB_NATIVE;
                            loadTime = System.currentTimeMillis();

                            List images;
                            NativeAd.Image icon;
                            // An install ad fails this test, so the install getters in the else
                            // branch supply the store extra and the icon.
                            if (googleAd instanceof NativeContentAd) {
                                NativeContentAd googleContentAd = (NativeContentAd) googleAd;
                                Spanned title = Html.fromHtml(String.valueOf(googleContentAd.getHeadline()));
                                if (title != null) {
                                    headline = title.toString();
                                }

                                body = String.valueOf(googleContentAd.getBody());
                                callToAction = String.valueOf(googleContentAd.getCallToAction());
                                addExtra("advertiserForAd",String.valueOf(googleContentAd.getAdvertiser()));
                                images = googleContentAd.getImages();
                                icon = googleContentAd.getLogo();
                            } else {
                                NativeAppInstallAd app = (NativeAppInstallAd) googleAd;
                                Spanned title = Html.fromHtml(String.valueOf(app.getHeadline()));
                                if (title != null) {
                                    headline = title.toString();
                                }

                                body = String.valueOf(app.getBody());
                                callToAction = String.valueOf(app.getCallToAction());
                                // Stored under storeForAd, where callers can read it through
                                // getExtras.
                                addExtra("storeForAd", String.valueOf(app.getStore()));
                                images = app.getImages();
                                icon = app.getIcon();
                            }

                            final String imgUrl;
                            // Same first-image rule as the content path: missing or null data
                            // leaves imgUrl null.
                            if (images != null && images.size() > 0 && images.get(0) != null && ((NativeAd.Image) images.get(0)).getUri() != null) {
                                imgUrl = ((NativeAd.Image) images.get(0)).getUri().toString();
                            } else {
                                imgUrl = null;
                            }

                            final String iconUrl;
                            if (icon != null && icon.getUri() != null) {
                                iconUrl = icon.getUri().toString();
                            } else {
                                iconUrl = null;
                            }

                            // Same download choices as the content path: unwanted or URL-less
                            // assets get empty placeholders.
                            if (loadIcon || loadImage) {
                                List<String> urls = new ArrayList <>();
                                if (loadImage && !TextUtils.isEmpty(imgUrl)) {
                                    urls.add(imgUrl);
                                } else {
                                    mainImage = new NativeImage();
                                }

                                if (loadIcon && !TextUtils.isEmpty(iconUrl)) {
                                    urls.add(iconUrl);
                                } else {
                                    iconImage = new NativeImage();
                                }

                                // Downloads only the wanted assets that have URLs; an empty list
                                // skips to immediate delivery.
                                if (!urls.isEmpty()) {
                                    ImageLoadUtil.loadImages(appContext, urls, new ImageLoadUtil.ImageLoadCallback() {
                                        @Override
                                        public final void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> containers) {
                                            handler.removeCallbacksAndMessages(null);
                                            if (containers != null && !containers.isEmpty()) {
                                                int len = containers.size();

                                                for (int i = 0; i < len; ++i) {
                                                    ImageLoader.ImageContainer c = containers.get(i);
                                                    if (c != null) {
                                                        // Matched by request URL, so when both URLs are
                                                        // equal only mainImage is set.
                                                        if (!TextUtils.isEmpty(imgUrl) && imgUrl.equals(c.getRequestUrl())) {
                                                            mainImage = new NativeImage(imgUrl, new BitmapDrawable(appContext.getResources(), c.getBitmap()));
                                                        } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(c.getRequestUrl())) {
                                                            iconImage = new NativeImage(iconUrl, new BitmapDrawable(appContext.getResources(), c.getBitmap()));
                                                        }
                                                    }
                                                }

                                                List l = new ArrayList <>();
                                                l.add(AdmobNativeAd.this);
                                                if (listener2 != null) {
                                                    listener2.onLoaded(l);
                                                }
                                            } else if (listener2 != null) {
                                                listener2.onError(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                            }

                                        }

                                        @Override
                                        public final void onImagesFailed(NativeErrorCode error) {
                                            handler.removeCallbacksAndMessages(null);
                                            if (listener2 != null) {
                                                listener2.onError(error);
                                            }

                                        }
                                    });
                                } else {
                                    // URL-only images replace the placeholders, and the ad is
                                    // delivered without downloads.
                                    iconImage = new NativeImage(iconUrl);
                                    mainImage = new NativeImage(imgUrl);
                                    handler.removeCallbacksAndMessages(null);
                                    List l1 = new ArrayList <>();
                                    l1.add(AdmobNativeAd.this);
                                    if (listener2 != null) {
                                        listener2.onLoaded(l1);
                                    }
                                }
                            } else {
                                iconImage = new NativeImage(iconUrl);
                                mainImage = new NativeImage(imgUrl);
                                handler.removeCallbacksAndMessages(null);
                                List l2 = new ArrayList <>();
                                l2.add(AdmobNativeAd.this);
                                if (listener2 != null) {
                                    listener2.onLoaded(l2);
                                }
                            }
                        } else {
                            // A null install ad fails with NETWORK_INVALID_STATE and clears the
                            // listener.
                            handler.removeCallbacksAndMessages(null);
                            if (listener2 != null) {
                                listener2.onError(NativeErrorCode.NETWORK_INVALID_STATE);
                                listener2 = null;
                            }
                        }

                    }
                }
            });
        }

        @Override
        public final void clear(View container) {
            // Stops impression tracking and removes the click listeners from the given container.
            super.clear(container);
            if (this.impressionTracker != null) {
                this.impressionTracker.clear();
            }

            if (this.clickTracker != null) {
                this.clickTracker.clearClickListeners(container);
            }

        }

        /**
         * Wraps the caller's views in AdMob's own ad view so AdMob sees the headline, body, call
         * to action, logo or icon and image, and places that view inside adChoiceView. Any
         * exception while binding is caught and dropped, which can leave the views partly bound.
         */
        @Override
        public final void bindViews(NativeViewBinder viewBinder) {
            try {
                // Removes click listeners left on rootView by an earlier binding.
                if (this.clickTracker != null && viewBinder.rootView != null) {
                    this.clickTracker.clearClickListeners(viewBinder.rootView);
                }

                // The AdMob view class must match the ad's format: content ads use setLogoView,
                // install ads use setIconView.
                if (googleAd instanceof NativeContentAd) {
                    NativeContentAdView e = new NativeContentAdView(this.appContext);
                    e.setHeadlineView(viewBinder.titleView);
                    e.setBodyView(viewBinder.summaryView);
                    e.setCallToActionView(viewBinder.ctaView);
                    e.setLogoView(viewBinder.iconView);
                    e.setImageView(viewBinder.mainImageView);
                    e.setNativeAd(googleAd);
                    // The AdMob view is attached only when adChoiceView exists; it replaces all of
                    // that group's children and is made non-clickable.
                    if (viewBinder.adChoiceView != null && viewBinder.adChoiceView instanceof ViewGroup) {
                        ViewGroup view = viewBinder.adChoiceView;
                        view.removeAllViews();
                        e.setClickable(false);
                        view.addView(e);
                    }
                } else {
                    NativeAppInstallAdView e = new NativeAppInstallAdView(this.appContext);
                    e.setHeadlineView(viewBinder.titleView);
                    e.setBodyView(viewBinder.summaryView);
                    e.setCallToActionView(viewBinder.ctaView);
                    e.setIconView(viewBinder.iconView);
                    e.setImageView(viewBinder.mainImageView);
                    e.setNativeAd(googleAd);
                    if (viewBinder.adChoiceView != null && viewBinder.adChoiceView instanceof ViewGroup) {
                        ViewGroup view = viewBinder.adChoiceView;
                        view.removeAllViews();
                        e.setClickable(false);
                        view.addView(e);
                    }
                }

                // Created once per ad and kept across rebinds, so it stays tied to the first
                // rootView it was given.
                if (this.impressionTracker == null) {
                    this.impressionTracker = new ImpressionTracker(viewBinder.rootView);
                }

                // Impressions are tracked on the main image view when there is one, otherwise on
                // the title view.
                if (viewBinder.mainImageView != null) {
                    this.impressionTracker.track(viewBinder.mainImageView, this);
                } else {
                    this.impressionTracker.track(viewBinder.titleView, this);
                }
            } catch (Exception ignored) {
            }

        }


        @Override
        public final void onImpression() {
            // ImpressionTracker calls back here, and the impression is reported through
            // notifyImpressed.
            this.notifyImpressed();
        }

    }

    @Override
    protected final NativeAdFactory create(Context context, NativeAdFactory.LoadListener listener, Map map) {
        if (map.get("admob_unit_id") != null) {
            String unitId = (String)map.get("admob_unit_id");
            long timeout = (Long)map.get("admob_timeout_duration");
            boolean icon = (Boolean)map.get("ad_prepare_icon");
            boolean image = (Boolean)map.get("ad_prepare_image");
            float weight = ((Float)map.get("network_weight")).floatValue();
            long expireDuration = ((Long)map.get("key_native_expire_time")).longValue();
            AdmobAdType adType = (AdmobAdType)map.get("admob_native_type");
            // nativeAd and adCallback refer to the same object; the callbacks below capture
            // adCallback.
            nativeAd = new AdmobNativeAd(context, unitId, timeout, icon, image, weight, expireDuration, adType, listener);
            final AdmobNativeAd adCallback = nativeAd;
            AdLoader.Builder builder = new AdLoader.Builder(adCallback.appContext, adCallback.adUnitId);
            // Both formats can be registered on one builder, and whichever AdMob returns fires its
            // own callback.
            switch(adCallback.adType2) {
                case CONTENT_AD:
                    adCallback.requestContentAd(builder);
                    break;
                case INSTALL_AD:
                    adCallback.requestInstallAd(builder);
                    break;
                default:
                    adCallback.requestContentAd(builder);
                    adCallback.requestInstallAd(builder);
            }

            // Failures and clicks arrive through this AdListener; the ad itself arrives through
            // the format callbacks registered above.
            builder.withAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                }

                @Override
                public final void onAdFailedToLoad(int error) {
                    // Ignored after the timeout or destroy.
                    if (!adCallback.timedOut) {
                        adCallback.handler.removeCallbacksAndMessages(null);
                        if (adCallback.listener2 != null) {
                            NativeErrorCode errorCode = null;
                            // Codes 0 to 3 map to invalid state, invalid request, connection error
                            // and no fill; any other code leaves errorCode null, and null is what
                            // the listener receives.
                            switch(error) {
                                case 0:
                                    errorCode = NativeErrorCode.NETWORK_INVALID_STATE;
                                    break;
                                case 1:
                                    errorCode = NativeErrorCode.NETWORK_INVALID_REQUEST;
                                    break;
                                case 2:
                                    errorCode = NativeErrorCode.CONNECTION_ERROR;
                                    break;
                                case 3:
                                    errorCode = NativeErrorCode.NETWORK_NO_FILL;
                            }

                            if (adCallback.listener2 != null) {
                                adCallback.listener2.onError(errorCode);
                                adCallback.listener2 = null;
                            }
                        }
                    }
                }

                @Override
                public final void onAdLeftApplication() {
                    // Leaving the app after an ad tap is counted as a click.
                    adCallback.notifyClicked();
                }

                @Override
                public final void onAdLoaded() {
                }

                @Override
                public final void onAdOpened() {
                }
            });
            // Asks AdMob for image URLs instead of downloaded images; the URL extraction in the
            // format callbacks relies on this.
            builder.withNativeAdOptions((new NativeAdOptions.Builder()).setReturnUrlsForImageAssets(true).build());
            builder.build().loadAd(new PublisherAdRequest.Builder().build());
            // Clears the gate and any earlier timeout before arming a new one for this load.
            adCallback.timedOut = false;
            adCallback.handler.removeCallbacksAndMessages(null);
            // 超时后放弃本次请求
            adCallback.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Example: with admob_timeout_duration 8000, the load fails with
                    // NETWORK_TIMEOUT 8000 ms after the request unless a result cancelled this
                    // first; any result after that is ignored.
                    adCallback.timedOut = true;
                    if (adCallback.listener2 != null) {
                        adCallback.listener2.onError(NativeErrorCode.NETWORK_TIMEOUT);
                        adCallback.listener2 = null;
                    }

                }
            }, adCallback.timeoutMillis);
        } else {
            // Without a unit id no request is made, and UNSPECIFIED is reported at once.
            listener.onError(NativeErrorCode.UNSPECIFIED);
        }

        // Returns this factory whether or not a request was started.
        return this;
    }

}

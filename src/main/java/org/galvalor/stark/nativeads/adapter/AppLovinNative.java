/*
 * Adapts a NativeAdRequester ad source to the NativeAdFactory contract. create reads the
 * placement, timeout, weight, expiry and image flags from the parameter map and starts loading one
 * AppLovinNativeAd. That inner ad sends the request and sets a timeout on a Handler. On a response
 * it fills the NativeAdData fields and may prefetch images before it reports. Each outcome path
 * reports through listener3 at most once and then sets it to null. After delivery, bindViews sets
 * up impression and click handling: onImpression requests the tracking URL, and onClicked either
 * launches an app by package name or opens the click URL.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.nativead.client.AdRequestError;
import com.nativead.client.ClickReporter;
import com.nativead.client.NativeAdRequester;
import com.nativead.client.model.NativeAdResponse;
import com.tools.g3.ChargingStats;
import com.tools.g3.LaunchRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.net.NetworkLoader;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.NativeAdFactory;
import org.galvalor.stark.nativeads.NativeClickBinder;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeViewBinder;
import org.galvalor.stark.nativeads.tracking.ImpressionTracker;

public class AppLovinNative extends NativeAdFactory {
    /**
     * Set by create before the inner ad is built. load and onClicked read it through the outer
     * instance, so create must run first.
     */
    Context context;
    private AppLovinNativeAd nativeAd;

    /**
     * Only the presence of the placement id is checked. The other keys are cast straight to
     * primitives, so a missing value or one of another boxed type throws instead of reaching
     * onError.
     */
    @Override
    protected final NativeAdFactory create(Context context, final LoadListener loadListener,
            Map<String, Object> parameters) {
        this.context = context;
        if (parameters.get("app_lovin_placement_id") != null) {
            String placementId = (String) parameters.get("app_lovin_placement_id");
            long timeoutDuration = (long) parameters.get("app_lovin_timeout_duration");
            float weight = (float) parameters.get("network_weight");
            long expireTime = (long) parameters.get("key_native_expire_time");
            boolean prepareImage = (boolean) parameters.get("ad_prepare_image");
            boolean prepareIcon = (boolean) parameters.get("ad_prepare_icon");
            nativeAd = new AppLovinNativeAd(context, placementId, timeoutDuration, weight,
                    expireTime, prepareImage, prepareIcon, loadListener);
            nativeAd.load();
        } else {
            loadListener.onError(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // Returns this on both paths. The load outcome arrives only through loadListener.
        return this;
    }

    /**
     * Non-static so that load and onClicked can read the outer context. The same object is the ad
     * handed to the listener and the callback given to the requester.
     */
    final class AppLovinNativeAd extends NativeAdData implements NativeAdRequester.Callback {

        /**
         * ImpressionTracker created lazily on the first bindViews and reused after that.
         */
        private ImpressionTracker viewBinder;
        /**
         * NativeClickBinder built in the constructor. bindViews attaches this ad as the root
         * view's click handler through it, and clear removes it.
         */
        private NativeClickBinder viewabilityTracker;
        private String adId;
        private String clickUrl;

        String placementId;
        /**
         * Default of 15 000 ms, kept when the supplied duration is zero or negative. For example,
         * passing 0 leaves 15 000.
         */
        long timeoutDuration = 15_000;
        Handler handler;
        private float networkWeight;
        private boolean prepareImage;
        private boolean prepareIcon;

        /**
         * Non-null until the first outcome (loaded, error or timeout) is reported, then null. A
         * late response or failure therefore reports nothing.
         */
        LoadListener listener3;
        NativeAdRequester adRequester;
        private long expireTime;

        public AppLovinNativeAd(Context context, String placementId, long timeoutDuration,
                float networkWeight, long expireTime, boolean prepareImage, boolean prepareIcon,
                LoadListener listener) {
            viewabilityTracker = new NativeClickBinder(context);
            this.placementId = placementId;
            if (timeoutDuration > 0) {
                this.timeoutDuration = timeoutDuration;
            }
            this.networkWeight = networkWeight;
            this.expireTime = expireTime;

            this.prepareImage = prepareImage;
            this.prepareIcon = prepareIcon;
            this.listener3 = listener;
            // new Handler() binds to the calling thread's Looper, so the constructor must run on a
            // thread that has one. The timeout runnable runs on that thread.
            handler = new Handler();
            adRequester = new NativeAdRequester();
        }

        public void load() {
            // The request starts before the timeout is set. If the timeout fires first, it reports
            // NETWORK_TIMEOUT and nulls listener3, so any later callback is silent.
            adRequester.request(context, placementId, AppLovinNativeAd.this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener3 != null) {
                        listener3.onError(NativeErrorCode.NETWORK_TIMEOUT);
                        listener3 = null;
                    }
                }
            }, timeoutDuration);
        }

        @Override
        public final void onRequestFailed(AdRequestError errorCode) {
            // removeCallbacksAndMessages(null) drops every pending runnable on this handler, which
            // here is the timeout.
            handler.removeCallbacksAndMessages(null);
            if (listener3 != null) {
                NativeErrorCode nativeErrorCode;
                // Maps the requester's codes: 10 gives invalid request, 12 invalid parameter and
                // 14 no fill. Any other code, for example 11, becomes UNSPECIFIED.
                switch (errorCode.code) {
                    case 10:
                        nativeErrorCode = NativeErrorCode.NETWORK_INVALID_REQUEST;
                        break;
                    case 12:
                        nativeErrorCode = NativeErrorCode.NETWORK_INVALID_PARAMETER;
                        break;
                    case 14:
                        nativeErrorCode = NativeErrorCode.NETWORK_NO_FILL;
                        break;
                    default:
                        nativeErrorCode = NativeErrorCode.UNSPECIFIED;
                        break;
                }
                listener3.onError(nativeErrorCode);
                listener3 = null;
            }
        }

        @Override
        public final void onResponse(final NativeAdResponse response) {
            // Copies the response text into the inherited fields. loadTime is stamped from the
            // clock, and the weight and expiry come from create's parameters.
            headline = response.title;
            callToAction = response.callToAction;
            body = response.description;
            adType = AdNetworkType.APP_LOVIN_NATIVE;
            loadTime = System.currentTimeMillis();
            ratio = networkWeight;
            expireDuration = expireTime;
            // adId holds the tracking URL, which onImpression requests. clickUrl is the URL that
            // onClicked opens.
            adId = response.trackingUrl;
            landingUrl = adId;
            clickUrl = response.clickUrl;
            mediaUrl = clickUrl;

            final String iconImageUrl = response.iconUrl;
            final String mainImageUrl = response.imageUrl;
            // A null or empty URL yields a NativeImage built without a URL, so mainImage and
            // iconImage are never null after a response.
            if (!TextUtils.isEmpty(mainImageUrl)) {
                mainImage = new NativeImage(mainImageUrl);
            } else {
                mainImage = new NativeImage();
            }
            if (!TextUtils.isEmpty(iconImageUrl)) {
                iconImage = new NativeImage(iconImageUrl);
            } else {
                iconImage = new NativeImage();
            }
            // A one-element list: this adapter delivers exactly one ad per load.
            final List<NativeAdData> ads = new ArrayList<>();
            ads.add(AppLovinNativeAd.this);
            // With neither flag set, the ad is delivered at once. Otherwise only URLs that are
            // both requested and non-empty are prefetched. For example, prepareImage true,
            // prepareIcon false and an empty image URL give an empty list and IMAGE_URL_EMPTY,
            // even when an icon URL exists.
            if (prepareIcon || prepareImage) {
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
                            // The timeout stays set while images download, so a slow download can
                            // still end in NETWORK_TIMEOUT. It is cancelled only when the image
                            // callback arrives.
                            handler.removeCallbacksAndMessages(null);
                            if (list != null && !list.isEmpty()) {
                                for (int i = 0, size = list.size(); i < size; i++) {
                                    ImageLoader.ImageContainer container = list.get(i);
                                    // Each container is matched to the main or icon image by
                                    // request URL, and a match replaces the URL-only image with
                                    // one holding the bitmap. A null container leaves the URL-only
                                    // image. If both URLs are equal, the main-image branch wins.
                                    if (container != null) {
                                        // load success
                                        if (!TextUtils.isEmpty(mainImageUrl) && mainImageUrl
                                                .equals(container.getRequestUrl())) {
                                            mainImage = new NativeImage(mainImageUrl,
                                                    new BitmapDrawable(context.getResources(),
                                                            container.getBitmap()));
                                        } else if (!TextUtils.isEmpty(iconImageUrl) &&
                                                iconImageUrl.equals(container.getRequestUrl())) {
                                            iconImage = new NativeImage(iconImageUrl,
                                                    new BitmapDrawable(context.getResources(),
                                                            container.getBitmap()));
                                        }
                                    }
                                }

                                // Success is reported whenever the list is non-empty, even if some
                                // containers were null.
                                if (listener3 != null) {
                                    listener3.onLoaded(ads);
                                    listener3 = null;
                                }
                            } else {
                                if (listener3 != null) {
                                    listener3.onError(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                    listener3 = null;
                                }
                            }
                        }

                        @Override
                        public void onImagesFailed(NativeErrorCode errorCode) {
                            handler.removeCallbacksAndMessages(null);
                            if (listener3 != null) {
                                listener3.onError(errorCode);
                                listener3 = null;
                            }
                        }
                    });
                } else {
                    // Flags were set but no usable URL was found, so the load ends as an error
                    // rather than delivering the ad without images.
                    handler.removeCallbacksAndMessages(null);
                    if (listener3 != null) {
                        listener3.onError(NativeErrorCode.IMAGE_URL_EMPTY);
                        listener3 = null;
                    }
                }
            } else {
                handler.removeCallbacksAndMessages(null);
                if (listener3 != null) {
                    listener3.onLoaded(ads);
                    listener3 = null;
                }
            }
        }

        @Override
        public final void bindViews(NativeViewBinder nativeViewBinder) {
            super.bindViews(nativeViewBinder);
            // The tracker is tied to the root view of the first bind. Later binds reuse it.
            if (viewBinder == null) {
                viewBinder = new ImpressionTracker(nativeViewBinder.rootView);
            }
            // Tracks the main image view when it exists, otherwise the title view. With neither,
            // no impression tracking is set up.
            if (nativeViewBinder.mainImageView != null) {
                viewBinder.track(nativeViewBinder.mainImageView, AppLovinNativeAd.this);
            } else if (nativeViewBinder.titleView != null) {
                viewBinder.track(nativeViewBinder.titleView, AppLovinNativeAd.this);
            }

            if (viewabilityTracker != null) {
                // Clears listeners previously set on the root view before this ad is attached as
                // its click handler.
                viewabilityTracker.clearClickListeners(nativeViewBinder.rootView);
                viewabilityTracker.setClickListener(nativeViewBinder.rootView,
                        AppLovinNativeAd.this);
            }
        }

        @Override
        public final void onImpression() {
            // Requests the tracking URL held in adId and ignores the returned HTTP code.
            // notifyImpressed runs whatever the request's result.
            NetworkLoader.getInstance().load(adId, new ClickReporter.ReportAdClickListener() {

                @Override
                public void onAdClickReport(int httpCode) {
                }
            });
            notifyImpressed();
        }

        @Override
        public final void onClicked() {
            Context context = AppLovinNative.this.context;
            String url = clickUrl;
            String packageName = null;
            // the package name comes from the first "package_name" query parameter
            if (!TextUtils.isEmpty(url)) {
                // Takes the text after the first '?' (the whole string when there is none, since
                // indexOf gives -1 and substring(0) is used) and splits it on '&'. For a query of
                // id=1&package_name=com.a this gives com.a. Any parameter containing package_name
                // matches. One without a value stops the search and leaves packageName null.
                for (String param : url.substring(url.indexOf('?') + 1).split("&")) {
                    if (param.contains("package_name")) {
                        String[] pair = param.split("=");
                        if (pair.length >= 2) {
                            packageName = pair[1];
                        }
                        break;
                    }
                }
            }
            // With a package name, launchApp gets the URL, the package and a 60 000 ms timeout.
            // Otherwise an ACTION_VIEW intent opens the URL. FLAG_ACTIVITY_NEW_TASK lets it start
            // from a Context that is not an Activity.
            if (!TextUtils.isEmpty(packageName)) {
                LaunchRequest request = new LaunchRequest();
                request.url = url;
                request.packageName = packageName;
                request.timeout = 60000L;
                ChargingStats.launchApp(context, request);
            } else {
                // Exceptions from parsing the URL or starting the activity, such as no app
                // handling it, are swallowed, so notifyClicked still runs.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
            notifyClicked();
        }

        @Override
        public final void clear(View view) {
            // Undoes bindViews after the superclass clearing: it stops impression tracking and
            // removes click listeners from the given view.
            super.clear(view);
            if (viewBinder != null) {
                viewBinder.clear();
            }
            if (viewabilityTracker != null) {
                viewabilityTracker.clearClickListeners(view);
            }
        }

        @Override
        public final void destroy() {
            // Releases the impression tracker after the superclass teardown.
            super.destroy();
            if (viewBinder != null) {
                viewBinder.destroy();
            }
        }
    }
}

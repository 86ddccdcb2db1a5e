/*
 * Binds NativeAdData ads onto views inflated from the layout in a config object. It caches one
 * holder of looked-up child views per root view in a weak-keyed map, so a reused view skips the
 * lookup. createView inflates the layout, and createHolder and bindView both fill the same cache.
 * bindView then clears and refills each text and image slot, so a recycled view shows nothing from
 * the previous ad. bindView casts its argument without a check, so it relies on supports having
 * returned true for that ad.
 */
package org.galvalor.stark.nativeads.binding;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.support.Preconditions;

public final class NativeViewBinder implements ViewBinder {
    private final org.galvalor.stark.nativeads.ViewBinder config;
    /**
     * The keys are weak, so a root view that its owner drops also drops its cached holder.
     */
    final WeakHashMap<View, org.galvalor.stark.nativeads.NativeViewBinder> holders;

    public NativeViewBinder(org.galvalor.stark.nativeads.ViewBinder config) {
        this.config = config;
        holders = new WeakHashMap();
    }

    @Override
    public final void bindView(View rootView, BaseNativeAd baseNativeAd) {
        // Any other BaseNativeAd subtype fails here with a ClassCastException.
        NativeAdData nativeAd = (NativeAdData) baseNativeAd;
        // With a null config nothing is bound at all, and createView returns null too.
        if (config != null) {
            // The child views are looked up only the first time a root view is seen; later binds
            // reuse the cached holder.
            org.galvalor.stark.nativeads.NativeViewBinder holder = holders.get(rootView);
            if (holder == null) {
                holder = org.galvalor.stark.nativeads.NativeViewBinder.bind(rootView, config);
                holders.put(rootView, holder);
            }
            TextViewUtils.setTextSafe(holder.titleView, nativeAd.headline);
            TextViewUtils.setTextSafe(holder.summaryView, nativeAd.body);
            TextViewUtils.setTextSafe(holder.ctaView, nativeAd.callToAction);
            // Only UNION_OFFER ads with an empty call-to-action fall back to the holder's ctaText,
            // so their button is not left blank. Other ad types keep an empty button.
            if (nativeAd.adType == AdNetworkType.UNION_OFFER && TextUtils.isEmpty(nativeAd.callToAction)) {
                TextViewUtils.setTextSafe(holder.ctaView, holder.ctaText);
            }
            // The choice badge shows only for ADMOB_NATIVE. Other types hide it with INVISIBLE,
            // which keeps its layout space.
            if (holder.adChoiceView != null) {
                if (nativeAd.adType == AdNetworkType.ADMOB_NATIVE) {
                    holder.adChoiceView.setVisibility(View.VISIBLE);
                } else if (holder.adChoiceView.getVisibility() == View.VISIBLE) {
                    holder.adChoiceView.setVisibility(View.INVISIBLE);
                }
            }
            if (holder.mainImageView != null) {
                // The image is cleared first so that a reused view does not show the previous ad's
                // picture while the new one loads.
                holder.mainImageView.setImageDrawable(null);
            }
            ImageLoadUtil.loadNativeImage(nativeAd.mainImage, holder.mainImageView);
            // The icon view is hidden when there is no icon URL. It is made visible again
            // otherwise, since a reused view may have been hidden.
            if (nativeAd.iconImage == null || TextUtils.isEmpty(nativeAd.iconImage.url)) {
                if (holder.iconView != null) {
                    holder.iconView.setVisibility(View.GONE);
                }
            } else if (holder.iconView != null) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(null);
                ImageLoadUtil.loadNativeImage(nativeAd.iconImage, holder.iconView);
            }
            // map other data
            View view = null;
            // config.extras maps each extra key to a view id. For example, a key "rating" mapped
            // to a TextView id with the ad value "4.5" sets that text. A String value in an
            // ImageView is loaded as an image URL. Any other value type leaves the view cleared,
            // and views that are neither type are left untouched.
            Map<String, Integer> modes = config.extras;
            Map<String, Object> data = nativeAd.getExtras();
            if (holder.rootView != null) {
                for (String key : modes.keySet()) {
                    view = holder.rootView.findViewById((Integer) modes.get(key));
                    Object obj = data.get(key);
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(null);
                        Object obj2 = data.get(key);
                        if (obj2 != null && (obj2 instanceof String)) {
                            ImageLoadUtil.loadImageUrl((String) obj2, (ImageView) view);
                        }
                    } else if (view instanceof TextView) {
                        ((TextView) view).setText(null);
                        if (obj instanceof String) {
                            TextViewUtils.setTextSafe((TextView) view, (String) obj);
                        }
                    }
                }
            }
            if (holder.rootView != null) {
                // The root view is made visible only after all of its slots are filled.
                holder.rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final View createView(Context context) {
        View view = null;
        if (config != null) {
            // The layout is inflated with no parent and no attach, so it is returned detached for
            // the caller to add.
            view = LayoutInflater.from(context).inflate(config.layoutId, null, false);
        }
        return view;
    }

    @Override
    public final org.galvalor.stark.nativeads.NativeViewBinder createHolder(View rootView) {
        // This uses the same cache as bindView, so a holder created here is reused by the next
        // bind of that root view.
        org.galvalor.stark.nativeads.NativeViewBinder holder = (org.galvalor.stark.nativeads.NativeViewBinder) holders.get(rootView);
        if (holder == null) {
            holder = org.galvalor.stark.nativeads.NativeViewBinder.bind(rootView, config);
            holders.put(rootView, holder);
        }
        return holder;
    }

    @Override
    public final boolean supports(BaseNativeAd baseNativeAd) {
        Preconditions.checkNotNull(baseNativeAd);
        // Only NativeAdData instances are accepted, which matches the cast in bindView.
        return baseNativeAd instanceof NativeAdData;
    }
}

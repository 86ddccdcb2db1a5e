/*
 * Binds either a native ad or ordinary content into a card layout, building on MarkedCardHolder.
 * The constructor maps the layout's title, summary, icon, banner, call-to-action and ad-choice
 * view ids into a view binder. bindExtras gives the ad that binder and this holder as its
 * listener, and both bind overloads register the whole item view with the ad. An item counts as an
 * ad only when its type is 44 and its content is a NativeAd2, and that test decides the mark view,
 * the badge text, where clicks go and whether registration happens. Impressions and ad clicks are
 * reported to the controller's data source as progress codes.
 */
package atlas.moses.view.flow.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;

import com.taldario.common.content.ContentResource;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.ViewBinder;

public class AdCardHolder extends MarkedCardHolder implements NativeAd2.NativeAdListener {
    /**
     * Built once per holder and handed to every ad that is later bound to this holder.
     */
    private ViewBinder nativeAdView;
    private View adChoiceView;
    private TextView actionButton2;

    public AdCardHolder(ViewGroup parent, int layoutId, CoreHost coreHost) {
        super(parent, layoutId, coreHost);
        final ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(
                itemView);
        builder.adChoiceId = R.id.atlas_stark_ad_choice;
        builder.summaryId = R.id.atlas_card_description;
        builder.titleId = R.id.atlas_card_title;
        builder.iconId = R.id.atlas_card_icon;
        builder.mainImageId = R.id.atlas_card_banner;
        builder.ctaId = R.id.atlas_card_action_button;
        nativeAdView = builder.build();

        // This is the same view as the binder's call-to-action id, kept here so its label can be
        // set directly.
        actionButton2 = (TextView) itemView
                .findViewById(R.id.atlas_card_action_button);
        adChoiceView = itemView.findViewById(R.id.atlas_stark_ad_choice);
    }

    @Override
    public final void bind(ContentResource<?> contentData) {

        // Registration reads the holder's item field, not contentData, so it uses whatever item
        // holds before super.bind runs.
        registerAdView();
        super.bind(contentData);
        if (iconView != null) {
            // Hide the icon view when the content has no icon
            if (TextUtils.isEmpty(contentData.iconUri)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
            }
        }

        // An empty or null action text falls back to the fixed label INSTALL.
        if (!TextUtils.isEmpty(contentData.action)) {
            actionButton2.setText(contentData.action);
        } else {
            actionButton2.setText("INSTALL");
        }

        // INVISIBLE rather than GONE keeps the mark's space in the layout for non-ad items.
        if (contentData.type == 44 && contentData.content instanceof NativeAd2) {
            if (markView != null) {
                markView.setVisibility(View.VISIBLE);
            }
        } else {
            if (markView != null) {
                markView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void bindExtras(ContentResource<?> contentData) {
        super.bindExtras(contentData);
        if (contentData != null && contentData.type == 44 && contentData.content instanceof NativeAd2) {
            if (markView != null) {
                markView.setVisibility(View.VISIBLE);
            }
            NativeAd2 nativeAd = (NativeAd2) contentData.content;
            nativeAd.setViewBinder(nativeAdView);
            nativeAd.setNativeAdListener(this);

            // The ad-choice view is shown for one ad network type only and is removed from the
            // layout (GONE) for every other type.
            if (adChoiceView != null) {
                if (nativeAd.getAdNetworkType() == AdNetworkType.ADMOB_NATIVE) {
                    adChoiceView.setVisibility(View.VISIBLE);
                } else {
                    adChoiceView.setVisibility(View.GONE);
                }
            }
        } else {
            if (markView != null) {
                markView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final String getBadgeText() {
        // Returns "AD" only for ad items; every other item gets null, as in the base class.
        return item != null && item.type == 44 && item.content instanceof NativeAd2 ? "AD" : null;
    }

    @Override
    public final void bind() {
        super.bind();
        // Here registration comes after super.bind, the opposite order from the overload that
        // takes content.
        registerAdView();
    }

    private void registerAdView() {
        if (item != null && item.type == 44 && item.content instanceof NativeAd2) {
            NativeAd2 nativeAd2 = (NativeAd2) item.content;
            nativeAd2.registerView(itemView);
        }
    }

    @Override
    public final void onImpression(View view) {
        // Called back by the ad once per impression, because bindExtras set this holder as its
        // listener.
        controller.getDataSource().onProgress(48);
    }

    @Override
    public void onClick(View v) {
        // A click on an ad reports code 47 and skips the superclass handler; any other item takes
        // the normal click path.
        if (item != null && item.type == 44 && item.content instanceof NativeAd2) {
            controller.getDataSource().onProgress(47);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public final Drawable createBadgeBackground(Context context) {
        // Builds a new drawable of one fixed parsed color on each call, instead of the resource
        // drawable that MarkedCardHolder uses.
        return new ColorDrawable(Color.parseColor("#80000000"));
    }
}

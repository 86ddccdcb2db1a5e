/*
 * Handles clicks on feed cards and creates their view holders. For type 20, bindCardView copies
 * the CardData ad fields into an AdCampaign and starts LoadingActivity. For other types it tries
 * the card's deep link and falls back to the in-app web view with clickUrl. onLinkClick always
 * goes to the web view. getCardId joins the description with an elapsed-time label,
 * createViewHolder maps view-type ints to holder classes, and prepareCache hands a URL to
 * CampaignHelper inside a new campaign.
 */
package atlas.moses.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import atlas.moses.core.AtlasCore;
import atlas.moses.core.CardHostBase;
import atlas.moses.helper.AdHelper;
import atlas.moses.model.CardData;
import atlas.moses.model.LinkData;
import atlas.moses.view.flow.AtlasCardViewHolder;
import atlas.moses.view.flow.AtlasEmptyCardViewHolder;
import atlas.moses.view.flow.holder.AdStyle1Holder;
import atlas.moses.view.flow.holder.AdStyle2Holder;
import atlas.moses.view.flow.holder.AdStyle3Holder;
import atlas.moses.view.flow.holder.AdStyle4Holder;
import atlas.moses.view.flow.holder.AdStyle5Holder;
import atlas.moses.view.flow.holder.FunctionRecommendHolder1;
import atlas.moses.view.flow.holder.FunctionRecommendHolder2;
import atlas.moses.view.flow.holder.FunctionRecommendHolder3;
import atlas.moses.view.flow.holder.FunctionRecommendHolder4;
import atlas.moses.view.flow.holder.FunctionRecommendHolder5;
import atlas.moses.view.flow.holder.GameCardHolder;
import atlas.moses.view.flow.holder.HotWordCardHolder;
import atlas.moses.view.flow.holder.MultiImgNewsHolder;
import atlas.moses.view.flow.holder.NewsCardViewHolder;
import atlas.moses.view.flow.holder.SingleImgNewsHolder;
import atlas.moses.view.flow.holder.SpecialCardViewHolder;
import atlas.moses.view.flow.holder.SplitCardViewHolder;
import atlas.moses.view.flow.holder.TextNewsHolder;
import atlas.moses.view.flow.holder.WideCardViewHolder;

import com.taldario.common.content.ContentResource;
import com.taldario.fw.recycler.BaseViewHolder2;
import com.taldario.fw.core.AppContext;
import com.taldario.fw.util.CommonUtils;
import com.tools.g3.AdCampaign;
import com.tools.g3.CampaignHelper;
import com.tools.g3.loading.LoadingActivity;

import org.interlaken.common.utils.AppUtils;
import org.interlaken.common.utils.LinkUtils;

public abstract class CardActionAdapter extends CardHostBase {

    public CardActionAdapter(AtlasCore host) {
        super(host);
    }

    @Override
    public final void bindCardView(ContentResource<?> cardResource, View itemView) {
        // Nothing happens for a null resource, or when CommonUtils.isActivityAlive rejects the
        // item view.
        if (cardResource == null || !CommonUtils.isActivityAlive(itemView)) {
            return;
        }

        if (cardResource.type == 20) {
            // Reports a fixed progress value of 43 to the host's data source before the ad screen
            // is launched.
            host.getDataSource().onProgress(43);
            // If itemView is null, the application context is used instead.
            Context c = (itemView == null) ? AppContext.getContext() : itemView.getContext();
            AdCampaign campaign = null;
            // When the content is not a CardData, campaign stays null. A null is then stored under
            // "UnionAdCampaign" and LoadingActivity still starts. The timestamp is always reset to
            // 0.
            if (cardResource != null && cardResource.content instanceof CardData) {
                CardData cardData = (CardData) cardResource.content;
                campaign = new AdCampaign();
                campaign.imageUrl = cardData.imageUrl;
                campaign.clickUrl = cardData.clickUrl;
                campaign.timestamp = 0L;
                campaign.iconUrl = cardData.iconUrl;
                campaign.description = cardData.description;
                campaign.subtitle = cardData.subtitle;
                campaign.adId = cardData.adId;
            }
            Intent intent = new Intent(c, LoadingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("UnionAdCampaign", campaign);
            intent.putExtras(bundle);
            c.startActivity(intent);
            return;
        }

        // For non-20 types the content must be a CardData, or these casts throw. itemView must
        // also be non-null, because its context is read directly.
        String url = ((CardData) cardResource.content).clickUrl;
        String deepLink = ((CardData) cardResource.content).deepLink;
        Context context = itemView.getContext();

        // The deep link is opened only when it is non-empty, LinkUtils.isValidLink accepts it and
        // LinkUtils.isAvailable passes for the context. Any exception from these checks or from
        // openLink is swallowed. Every path that does not return ends in the web view with
        // clickUrl.
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                if (LinkUtils.isValidLink(deepLink) && LinkUtils.isAvailable(context)) {
                    AppUtils.openLink(context, deepLink, false, 0, 0);
                    return;
                }
            } catch (Exception ignored) {
            }
        }

        // fall back to the in-app web view
        WebViewLauncher.openWebView(context, url);
    }

    @Override
    public final void onLinkClick(LinkData link, View itemView) {
        // The link's url goes straight to the web view. WebViewLauncher swallows launch errors, so
        // a bad URL fails silently.
        Context context = itemView.getContext();
        WebViewLauncher.openWebView(context, link.url);
    }

    @Override
    public final String getCardId(ContentResource<?> cardResource) {
        // The content must be a CardData, since its endMillis is read. If formatElapsedTime
        // returns t, a description "Sale" gives "Sale | t", and a null or empty description gives
        // just t.
        CharSequence title = cardResource.description;
        String time = AdHelper.formatElapsedTime(appContext, ((CardData) cardResource.content).endMillis);
        return !TextUtils.isEmpty(title) ? title + " | " + time : time;
    }

    @Override
    public BaseViewHolder2 createViewHolder(ViewGroup parent, int viewType) {
        AtlasCardViewHolder holder;
        // View types 2 through 19 each map to one holder, and 99999999 gives the empty placeholder
        // holder. Any other value, such as 0, 1 or 20, falls through to FunctionRecommendHolder5.
        // Every holder here must be an AtlasCardViewHolder.
        switch (viewType) {
            case 2:
                holder = new SingleImgNewsHolder(parent, host);
                break;
            case 3:
                holder = new TextNewsHolder(parent, host);
                break;
            case 4:
                holder = new MultiImgNewsHolder(parent, host);
                break;
            case 5:
                holder = new WideCardViewHolder(parent, host);
                break;
            case 6:
                holder = new HotWordCardHolder(parent, host);
                break;
            case 7:
                holder = new FunctionRecommendHolder1(parent, host);
                break;
            case 8:
                holder = new FunctionRecommendHolder2(parent, host);
                break;
            case 9:
                holder = new FunctionRecommendHolder3(parent, host);
                break;
            case 10:
                holder = new FunctionRecommendHolder4(parent, host);
                break;
            case 11:
                holder = new AdStyle1Holder(parent, host);
                break;
            case 12:
                holder = new AdStyle2Holder(parent, host);
                break;
            case 13:
                holder = new AdStyle3Holder(parent, host);
                break;
            case 14:
                holder = new AdStyle4Holder(parent, host);
                break;
            case 15:
                holder = new AdStyle5Holder(parent, host);
                break;
            case 16:
                holder = new NewsCardViewHolder(parent, host);
                break;
            case 17:
                holder = new SplitCardViewHolder(parent, host);
                break;
            case 18:
                holder = new GameCardHolder(parent, host);
                break;
            case 19:
                holder = new SpecialCardViewHolder(parent, host);
                break;
            case 99999999:
                holder = new AtlasEmptyCardViewHolder(parent, host);
                break;
            default:
                holder = new FunctionRecommendHolder5(parent, host);
                break;
        }
        return holder;
    }

    @Override
    public void prepareCache(Context context, String url) {
        // Only targetUrl is set on the fresh campaign before CampaignHelper.prepare receives it.
        AdCampaign campaign = new AdCampaign();
        campaign.targetUrl = url;
        CampaignHelper.prepare(context, campaign);
    }
}

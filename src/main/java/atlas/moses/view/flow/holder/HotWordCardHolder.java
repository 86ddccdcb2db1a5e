/*
 * Card holder for a hot-word grid with a refresh control and a search bar. bindExtras feeds the
 * links of a CardData into the AtlasHotWordsView and stores two strings from the card. The refresh
 * control spins its icon and reshuffles the grid. The search bar launches an installed app named
 * by the stored keyword; otherwise it opens the stored URL in a browser or, if that fails, in a
 * web view.
 */
package atlas.moses.view.flow.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import atlas.moses.core.CoreHost;
import atlas.moses.external.R;
import atlas.moses.external.WebViewLauncher;
import atlas.moses.helper.AdHelper;
import atlas.moses.model.CardData;
import atlas.moses.view.flow.AtlasCardViewHolder;

import com.taldario.common.content.ContentResource;
import com.taldario.fw.collection.CollectionUtils;

import org.interlaken.common.utils.BrowserUtils;
import org.interlaken.common.utils.PackageUtils;

public final class HotWordCardHolder extends AtlasCardViewHolder {
    private RotateAnimation refreshAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private String keyword = "";
    private String fallbackUrl = "";

    private AtlasHotWordsView hotWordsView;

    public HotWordCardHolder(ViewGroup parent, CoreHost coreHost) {
        super(parent, R.layout.atlas_ext_card_hotword, coreHost);
        hotWordsView = (AtlasHotWordsView) itemView.findViewById(R.id.atlas_hot_word_trends_area);
        // Passes the holder's config as the AtlasCore that receives chip clicks.
        hotWordsView.setAtlasContext(config);
        itemView.findViewById(R.id.atlas_hot_word_refresh_layout)
                .setOnClickListener(this);
        itemView.findViewById(R.id.atlas_hot_word_search_bar)
                .setOnClickListener(this);
        setPosition(0);
        refreshAnimation.setDuration(500L);
        refreshIcon = (ImageView) itemView.findViewById(R.id.atlas_hot_word_refresh_icon);
    }

    @Override
    public final void bindExtras(ContentResource<?> data) {
        super.bindExtras(data);
        if (data.content instanceof CardData) {
            CardData sdkData = (CardData) data.content;
            // Only a non-empty link list replaces the words, keyword and URL, so an empty card
            // leaves the previous grid in place; this check also keeps setHotwords from receiving
            // an empty list.
            if (CollectionUtils.size(sdkData.links) > 0) {
                hotWordsView.setHotwords(sdkData.links);
                hotWordsView.refresh();
                // keyword is taken from the card's imageUrl field and fallbackUrl from its
                // startTime field; onClick treats the first as a package name and the second as a
                // URL.
                this.keyword = sdkData.imageUrl;
                this.fallbackUrl = sdkData.startTime;
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.atlas_hot_word_refresh_layout) {
            if (hotWordsView != null) {
                refreshIcon.startAnimation(refreshAnimation);
                hotWordsView.refresh();
            }
        } else if (v.getId() == R.id.atlas_hot_word_search_bar) {
            // An empty keyword makes the search bar do nothing, even when fallbackUrl is set.
            if (!TextUtils.isEmpty(keyword)) {
                if (PackageUtils.isInstalled(v.getContext(), keyword)) {
                    AdHelper.launchApp(v.getContext(), keyword);
                } else if (!BrowserUtils.openUrl(v.getContext(),
                        fallbackUrl, false, 0, 0)) {
                    WebViewLauncher.openWebView(v.getContext(), fallbackUrl);
                }
            }
        }
    }

    private ImageView refreshIcon;
}

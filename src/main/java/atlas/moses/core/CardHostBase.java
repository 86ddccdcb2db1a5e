/*
 * Base FlowFactory that supplies shared defaults: a new FeedbackConfigLoader and CardList built
 * from the AtlasCore passed in, a fallback action label, and empty hooks that subclasses may
 * override.
 */
package atlas.moses.core;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import atlas.moses.R;
import atlas.moses.chain.ChainManager;
import atlas.moses.model.CardData;
import atlas.moses.upload.FeedbackConfigLoader;
import atlas.moses.view.flow.AtlasCardViewHolder;

import com.taldario.common.content.ContentResource;
import com.taldario.fw.recycler.BaseViewHolder2;

import java.util.List;
import java.util.Locale;

/**
 * Default interface contract for card source
 */
public abstract class CardHostBase implements FlowFactory {
    public final AtlasCore config;
    public CoreHost host;
    public Context appContext;

    public CardHostBase(AtlasCore config) {
        appContext = config.context.getApplicationContext();
        this.config = config;
    }

    /**
     * Must run before host is used, since the constructor leaves it null.
     */
    @Override
    public final void attachCore(CoreHost coreHost) {
        host = coreHost;
    }

    @Override
    public void onCardsLoaded(List<ContentResource<?>> list) {

    }

    @Override
    public final FeedbackConfigLoader getAdapterConfig() {
        return new FeedbackConfigLoader(config);
    }

    @Override
    public final CardList createCardList(CoreHost coreHost, AtlasCore core, ChainManager chain) {
        return new CardList(coreHost, core, chain);
    }

    /**
     * Fills only an empty action, using the open string resource upper-cased in Locale.US.
     */
    @Override
    public final void applyCardResources(Resources resources, ContentResource<CardData> card) {
        if (TextUtils.isEmpty(card.action)) {
            card.action = resources.getString(R.string.open).toUpperCase(Locale.US);
        }
    }

    /**
     * Casts, so holders passed here must be AtlasCardViewHolder.
     */
    @Override
    public void bindViewHolder(ContentResource<?> card, BaseViewHolder2 holder, int position) {
        ((AtlasCardViewHolder) holder).bind(card);
    }

    @Override
    public void bindCardView(ContentResource<?> card, View view) {

    }

    /**
     * Every card gets the same empty id unless a subclass overrides this.
     */
    @Override
    public String getCardId(ContentResource<?> card) {
        return "";
    }

    @Override
    public void prepareCache(Context context, String cacheName) {

    }
}

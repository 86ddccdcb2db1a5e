/*
 * Supplies the type-specific parts of a flow: view holders and card binding, cache naming and
 * writing, the prop-file name, ad options and per-card resources. Here, attachFlow hands it the
 * host and reads its ad options, and CardConverter calls applyCardResources for each converted
 * card. An implementation must therefore be set on AtlasCore before attaching.
 */
package atlas.moses.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import atlas.moses.chain.ChainManager;
import atlas.moses.model.CardData;
import atlas.moses.model.LinkData;
import atlas.moses.upload.FeedbackConfigLoader;

import com.taldario.common.content.ContentResource;
import com.taldario.fw.recycler.BaseViewHolder2;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAdSession;

public interface FlowFactory {
    FeedbackConfigLoader getAdapterConfig();

    void bindCardView(ContentResource<?> card, View resView);

    void onCardsLoaded(List<ContentResource<?>> cards);

    void prepareCache(Context context, String cachePath);

    BaseViewHolder2 createViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(ContentResource<?> card, BaseViewHolder2 holder, int options);

    String getPropFileName();

     void onLinkClick(LinkData linkData, View view);

     void writeCache(String key, byte[] data, ByteArrayOutputStream output);

     /**
      * Called before CardConverter ORs its own flags into card.width, so width bits set here are
      * kept.
      */
     void applyCardResources(Resources res, ContentResource<CardData> card);

     CardList createCardList(CoreHost coreHost, AtlasCore core, ChainManager loader);
     String getCacheKey();
     void attachCore(CoreHost core);

     NativeAdSession.Builder getAdOptions();

    String getCardId(ContentResource<?> card);
}

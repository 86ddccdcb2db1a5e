/*
 * Turns loaded CardData into ContentResource cards for the flow. Fields are copied one to one, the
 * sort order is clamped, and the flow factory adds resources. Entries that are null or whose
 * clicked flag is false are skipped. Any exception clears the whole output list, including cards
 * that were in it before the call.
 */
package atlas.moses.core;

import android.content.res.Resources;

import atlas.moses.model.CardData;

import com.taldario.common.content.ContentResource;
import com.taldario.fw.core.AppContext;

import java.util.List;

final class CardConverter {
    static void convertCards(AtlasCore core, List<CardData> inCards, List<ContentResource<?>> outCards) {
        try {
            for (CardData data : inCards) {
                ContentResource<CardData> card;
                if (data == null) {
                    card = null;
                } else if (!data.clicked) {
                    card = null;
                } else {
                    card = new ContentResource<>(data.type);
                    card.iconUri = data.description;
                    card.actionLabel = data.subtitle;
                    card.content = data;
                    card.description = data.adId;
                    card.bannerUri = data.iconUrl;
                    card.title = data.title;
                    card.time = data.loadedAt;

                    card.expireTime = data.startMillis;
                    card.mark = data.packageName;
                    card.height = data.sortOrder;
                    card.action = data.ownerId;
                    card.source = data.endTime;
                    // Out-of-range sort orders become 1: 25 or 0 gives 1, while 1 through 18 are
                    // kept. Only the CardData changes; card.height was read above and keeps the
                    // earlier value.
                    if (data.sortOrder > 18 || data.sortOrder <= 0) {
                        data.sortOrder = 1;
                    }

                    // Resources come from the application context. The flags below are ORed into
                    // whatever width the factory left on the card.
                    Resources resources = AppContext.getContext().getResources();
                    core.flowFactory.applyCardResources(resources, card);
                    int flags = card.width | 256;

                    // 256 is always ORed in, and 268435456 as well when the data is visible.
                    card.width = data.visible ? flags | 268435456 : flags;
                }

                if (card != null) {
                    outCards.add(card);
                }
            }
        } catch (Exception e) {
            outCards.clear();
        }
    }
}

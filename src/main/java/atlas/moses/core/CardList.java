/*
 * Holds the flow's card state: the main list with a start offset, header cards placed in front of
 * every query result, and a separate selection of type-23 cards. setCards replaces the cards and
 * raises hasNewData, which getVisibleCards lowers again. Query methods return new lists, so
 * changing a result does not change the held list, though the card objects themselves are shared.
 */
package atlas.moses.core;

import android.content.Context;

import atlas.moses.chain.ChainManager;
import atlas.moses.model.CardData;

import com.taldario.common.content.ContentResource;
import com.taldario.fw.core.AppContext;
import com.taldario.fw.core.Disposable;
import com.taldario.fw.collection.CollectionUtils;
import com.taldario.fw.collection.Predicate;
import com.taldario.fw.image.BitmapLoader;
import com.taldario.fw.image2.ImageCache;
import com.taldario.fw.util.BitUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CardList implements Disposable {
    protected ImageCache imageCache;
    protected final AtlasCore core;
    protected final CoreHost coreHost;
    protected Context context;
    protected boolean hasNewData;
    protected int offset;
    protected List<ContentResource<?>> cards;
    protected WeakReference<BitmapLoader> hostRef;
    protected final ChainManager loader;
    protected List<ContentResource<?>> typedCards;
    /**
     * Header cards count in getCount and come first in every list the query methods return.
     */
    protected List<ContentResource<?>> headerCards;

    public CardList(CoreHost coreHost, AtlasCore core, ChainManager loader) {
        this.hasNewData = false;
        this.headerCards = new ArrayList(32);
        this.typedCards = new ArrayList(8);
        this.cards = new ArrayList();
        this.context = AppContext.getContext();
        this.coreHost = coreHost;
        this.core = core;
        this.loader = loader;
    }

    /**
     * Keeps only cards of type 23, replacing the previous selection; a null list leaves the
     * selection empty.
     */
    public final void filterByType(List<ContentResource<?>> list) {
        this.typedCards.clear();
        if (list != null) {
            for (ContentResource<?> card : list) {
                switch (card.type) {
                    case 23:
                        this.typedCards.add(card);
                    default:
                        break;
                }
            }

        }
    }

    /**
     * The bitmap loader is held weakly, so this list does not keep it alive; the image cache is
     * held strongly.
     */
    public final void bindHost(BitmapLoader loader, ImageCache cache) {
        this.hostRef = new WeakReference(loader);
        this.imageCache = cache;
    }

    /**
     * Returns the cards from offset to the end, numbered, with header cards first. An offset
     * outside 0..size-1, as with an empty list, gives only the headers.
     */
    public final List<ContentResource<?>> getVisibleCards() {
        this.hasNewData = false;
        List<ContentResource<?>> list = new ArrayList<>(24);
        int size = this.cards.size();
        if (this.offset >= 0 && this.offset < size) {
            list.addAll(this.cards.subList(this.offset, size));
        }

        // number the card data in the low 16 bits of its flags
        int position = 0;
        for (ContentResource<?> card : list) {
            // Cards whose width has flag 16, or whose content is not CardData, are skipped and use
            // no number. For example, three data cards around one flagged card get 0, 1 and 2. The
            // mask makes the number wrap after 65535, and the upper bits of flags are kept.
            if (card.content instanceof CardData && !BitUtils.hasFlag(card.width, 16)) {
                CardData data = (CardData) card.content;
                data.flags &= ~0xffff;
                data.flags = position & 0xffff | data.flags;
                position++;
            }
        }

        this.prependHeader(list);
        return list;
    }

    private void prependHeader(List<ContentResource<?>> list) {
        if (CollectionUtils.size(this.headerCards) > 0) {
            list.addAll(0, this.headerCards);
        }

    }

    /**
     * Includes header cards, and counts all cards regardless of offset.
     */
    public final int getCount() {
        return this.cards.size() + this.headerCards.size();
    }

    /**
     * Collects up to count cards from newest to oldest, leaving out cards the predicate accepts,
     * then prepends the headers. count is clamped to 0..size, so 10 with 4 cards becomes 4. With
     * no predicate, the result is the last count cards, newest first.
     */
    public final List<ContentResource<?>> queryCards(int count, Predicate<ContentResource<?>> predicate) {
        List<ContentResource<?>> result = new LinkedList<>();
        int total = this.cards.size();
        count = Math.max(0, Math.min(total, count));
        for (int i = total - 1; result.size() < count && i >= 0; --i) {
            ContentResource<?> card = this.cards.get(i);
            if (predicate == null || !predicate.test(card)) {
                result.add(result.size(), card);
            }
        }

        // too few cards passed the filter: fall back to the newest cards unfiltered
        if (predicate != null && result.size() < count) {
            result.clear();

            for (int i = total - 1; result.size() < count && i >= 0; --i) {
                ContentResource<?> card = this.cards.get(i);
                result.add(result.size(), card);
            }
        }

        this.prependHeader(result);
        return result;
    }

    /**
     * Copies the elements of the given list, resets offset to 0 and raises hasNewData; a null list
     * throws.
     */
    public final void setCards(List<ContentResource<?>> list) {
        this.cards.clear();
        this.cards.addAll(list);
        this.offset = 0;
        this.hasNewData = true;
    }

    /**
     * Leaves the header cards and the offset as they are.
     */
    public final void clear() {
        this.cards.clear();
        this.typedCards.clear();
    }

    @Override
    public final void dispose() {
    }
}

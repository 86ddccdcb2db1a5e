/*
 * Feeds ContentResource cards into a RecyclerView that has a header and a footer, and hands view
 * holder creation and binding to the core's FlowFactory. Each item's view type comes from its type
 * or its height. addItems appends to the list, and setItems and insertCards replace it. Before
 * either change, the new cards' CardData flags are stamped with the list's resulting total count.
 * insertCards can carry over old cards that a predicate keeps, putting each back near its old
 * index through a static scratch list. removeCard drops one card and notifies the change at its
 * adapter position.
 */
package atlas.moses.view.flow;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import atlas.moses.core.AtlasCore;
import atlas.moses.core.CoreHost;
import atlas.moses.core.FlowFactory;
import atlas.moses.model.CardData;
import atlas.moses.stats.CardStat;

import com.taldario.common.content.ContentResource;
import com.taldario.fw.recycler.BaseViewHolder2;
import com.taldario.fw.collection.CollectionUtils;
import com.taldario.fw.collection.Predicate;
import com.taldario.fw.core.Bindable;
import com.taldario.fw.mvc.HeaderFooterAdapter;
import com.taldario.fw.util.NumberUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AtlasCardAdapter extends
        HeaderFooterAdapter implements Bindable {

    /**
     * Holds the kept cards only while one insertCards call runs, and is cleared before that call
     * returns; because it is static, every adapter instance shares it.
     */
    private static final ArrayList<ContentResource<?>> tempCards =
            new ArrayList<ContentResource<?>>(128);
    private static final ArrayList<ContentResource<?>> spareCards =
            new ArrayList<ContentResource<?>>(128);

    /**
     * totalCount is the list size after the pending add or replace, and existingCount the size
     * before it; both are reset at the start of addItems and insertCards, before the cards are
     * tagged.
     */
    private int totalCount, existingCount;
    /**
     * True only when the core reports version 2, in which case getDataItemType uses item.type and
     * ignores heights.
     */
    private final boolean sortByScore;
    private final FlowFactory cardSource;
    private final CoreHost controller;

    @Override
    public final RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int type) {
        return cardSource.createViewHolder(parent, type);
    }

    @Override
    public final void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every data holder made by FlowFactory is expected to extend BaseViewHolder2.
        final BaseViewHolder2 vh = (BaseViewHolder2) holder;
        final ContentResource<Object> item =
                (ContentResource<Object>) getItem(position);

        cardSource.bindViewHolder(item, vh, position);

        // Only CardData cards get a CardStat; its content id falls back to card.id when contentId
        // is empty, e.g. contentId "" and id "c7" give "c7".
        if (item.content instanceof CardData) {
            controller.getDataSource();
            final CardStat stat = new CardStat("1033");
            String contentId = "0";
            if (item != null) {
                final CardData card = (CardData) item.content;
                contentId = card.contentId;
                if (TextUtils.isEmpty(contentId)) {
                    contentId = card.id;
                }
                stat.source = card.source;
                stat.category = card.category;
                stat.strategy = card.strategy;
                stat.tag = card.tag;
            }
            stat.contentId = contentId;
            stat.action = 0;
        }
    }

    public AtlasCardAdapter(CoreHost controller) {
        this.controller = controller;
        final AtlasCore config = controller.getCore();
        cardSource = config.flowFactory;
        sortByScore = (config.version == 2);
    }

    @Override
    public final void onBindFooter(RecyclerView.ViewHolder holder) {
        super.onBindFooter(holder);
        // The footer's itemView is expected to be an AtlasLoadMoreView, so binding the footer
        // always restarts its spinner and loading text.
        final AtlasLoadMoreView p = holder == null
                ? null : (AtlasLoadMoreView) holder.itemView;
        if (p != null) {
            p.setLoading(true);
        }
    }

    @Override
    public final int getDataItemType(int position) {
        final ContentResource<?> item =
                (ContentResource<?>) getItem(position);
        // Cards the product builds itself have no height; their type picks the holder.
        return sortByScore || item.height <= 0 ? item.type : item.height;
    }

    @Override
    public final void bind() {
    }

    @Override
    public final void addItems(List items) {
        // Example: 10 cards shown and 5 added give existingCount 10 and totalCount 15, and 15 is
        // written into the five new cards only.
        existingCount = CollectionUtils.size(this.items);
        totalCount = existingCount + CollectionUtils.size(items);
        tagStartIndex(items);
        super.addItems(items);
    }

    // Stores the total count in the upper 16 bits of each card's flags.
    private void tagStartIndex(Collection<ContentResource<?>> items) {
        for (final ContentResource<?> item : items) {
            if (item.content instanceof CardData) {
                final CardData card = (CardData) item.content;
                final int i = totalCount;
                // The low 16 bits are kept and the count replaces the high 16, e.g. flags 0x0003
                // with totalCount 20 become 0x00140003; counts above 65535 keep only their low 16
                // bits.
                card.flags = card.flags & 0xffff | ((i & 0xffff) << 16);
            }
        }
    }

    @Override
    public final void setItems(List items) {
        // With no predicate, the old list is dropped completely.
        insertCards(items, null);
    }

    public final void insertCards(List<ContentResource<?>> items,
            Predicate<ContentResource<?>> retainPredicate) {
        // The list is replaced, so nothing counts as existing and totalCount is the new list's
        // size.
        existingCount = 0;
        totalCount = existingCount + CollectionUtils.size(items);
        // Tagging runs before kept cards are inserted, so carried-over cards keep whatever flags
        // they already had.
        tagStartIndex(items);
        final List existingItems = this.items;
        // Carrying over only happens when a predicate is given and the adapter already holds
        // cards.
        if (retainPredicate != null && CollectionUtils.size(existingItems) > 0) {
            tempCards.addAll(existingItems);
            CollectionUtils.filterInPlace(tempCards, retainPredicate);
            for (int i = 0, n = tempCards.size(); i < n; i++) {
                final ContentResource<?> info = tempCards.get(i);
                // The old index goes through NumberUtils.clampInt with the new list's current
                // size; a card that is not found is appended at the end. Insertions change the
                // caller's list in place.
                final int position = existingItems.indexOf(info);
                int index = items.size();
                if (position >= 0) {
                    index = NumberUtils.clampInt(position, index);
                }
                items.add(index, info);
            }
            tempCards.clear();
        }
        super.setItems(items);
    }

    public final void removeCard(ContentResource<?> card) {
        if (CollectionUtils.size(items) > 0) {
            // The index is in the data list, so toAdapterPosition shifts it past the header before
            // the removal is notified.
            final int position = items.indexOf(card);
            if (position >= 0) {
                items.remove(position);
                notifyItemRemoved(toAdapterPosition(position));
            }
        }
    }
}

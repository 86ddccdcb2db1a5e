/*
 * Hosts a card feed in a RecyclerView: setCards fills and attaches the adapter,
 * ScrollLoadController asks for more pages through onLoadRequested, and each page response is
 * appended by a callback handed to AtlasDataController. As scrolling settles, reportVisibleCards
 * walks the newly visible positions, marks cards as shown and posts analytics events.
 * setDrawerScrollY turns the drawer's scroll distance into handle alpha, clamped translations and
 * scale animations of the stacked CardSlot views, plus clip rectangles for the coordinator layout.
 * Paging state is shared through loadFinished, loadingFooter.loading and firstLoad, and setCards
 * must run before a page response can be appended, because that path requires an attached adapter.
 * Event bus messages remove or refresh cards, and dispose detaches the adapter, loader, handle and
 * bus registration.
 */
package atlas.moses.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import atlas.moses.R;
import atlas.moses.core.AtlasCore;
import atlas.moses.core.AtlasDataController;
import atlas.moses.core.CardList;
import atlas.moses.core.CoreHost;
import atlas.moses.core.FlowSession;
import atlas.moses.helper.ScaleAnimations;
import atlas.moses.model.CardData;
import atlas.moses.view.flow.AtlasCardAdapter;
import atlas.moses.view.flow.AtlasHeadlineContainerView;
import atlas.moses.view.flow.AtlasInfoFlowCoordinatorLayout;
import atlas.moses.view.flow.AtlasInfoFlowHandleView;
import atlas.moses.view.flow.AtlasInfoFlowRecyclerView;
import atlas.moses.view.flow.AtlasLoadMoreView;

import com.taldario.common.content.ContentResource;
import com.taldario.common.view.NonOverlappingFrameLayout;
import com.taldario.fw.collection.CollectionUtils;
import com.taldario.fw.collection.Predicate;
import com.taldario.fw.event.ApusEvent;
import com.taldario.fw.core.Disposable;
import com.taldario.fw.mvc.ScrollLoadController;
import com.taldario.fw.callback.DefaultCallback;
import com.taldario.fw.util.BitUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * NEWS资讯
 */
public class AtlasInfoFlow extends NonOverlappingFrameLayout implements
        View.OnClickListener, Disposable, ScrollLoadController.LoadTrigger {
    public AtlasHeadlineContainerView headlineContainer;
    public AtlasInfoFlowRecyclerView recyclerView;
    public AppBarLayout appBarLayout;
    public AtlasInfoFlowHandleView handleView;
    public AtlasInfoFlowCoordinatorLayout coordinatorLayout;
    public AtlasCardAdapter cardAdapter;
    public AtlasLoadMoreView loadingFooter;
    public ScrollLoadController loader;
    public EventBus eventBus;
    public CardList stateHolder;
    public CoreHost analytics;
    public AtlasCore appConfig;
    public AtlasDataController dataController;
    public AtlasLayoutArgs layoutArgs;
    private int lastScrollOffset;
    private boolean loadFinished;

    /**
     * Starting at -1 lets the first non-display report pass the comparison in reportVisibleCards
     * for any flags value that passes its range check.
     */
    int lastReportedValue = -1;
    /**
     * lastShownIndex is the lowest position the next visibility scan looks at, maxVisiblePosition
     * the highest last-visible position seen so far, and scrollCount the number of drags.
     */
    private int lastShownIndex, scrollCount, maxVisiblePosition;
    /**
     * Value 8 makes scroll animation depend on animateInDrawer and turns clipping off, 2 clears
     * the clip, and 4, 8, 16 and 32 enable the navigation bottom clip.
     */
    private int displayMode = 1;
    private boolean clipActive;

    /**
     * Indexed like slots, so when displayMode is not 8 it needs at least slots.size() entries.
     */
    private Rect[] clipRects;
    private List<CardSlot> slots;
    public int headerOffset;

    public final ScrollListener scrollListener = new ScrollListener();

    /**
     * Matches cards whose width field has bit 256 set; it filters cards on insertion in setCards
     * and strips them from the list when the first page arrives.
     */
    private final Predicate<ContentResource<?>> cardFilter = new Predicate<ContentResource<?>>() {
        @Override
        public final boolean test(ContentResource<?> card) {
            return BitUtils.hasFlag(card.width, 256);
        }
    };

    private boolean firstLoad = true;

    private boolean animateOnScroll = true, animateInDrawer = true;

    /**
     * Clipping is turned off so translated and scaled children can draw outside this layout's
     * bounds.
     */
    public AtlasInfoFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        setClipChildren(false);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public AtlasLayoutArgs getLayoutArgs() {
        return layoutArgs;
    }

    /**
     * Acts only when there are at least two items and replaces index 1, leaving index 0 in place.
     */
    public final void replaceTopCard(ContentResource<?> card) {
        if (cardAdapter == null) {
            return;
        }
        if (CollectionUtils.size(cardAdapter.items) > 1) {
            cardAdapter.items.remove(1);
            cardAdapter.items.add(1, card);
            cardAdapter.notifyItemChangedAt(1);
        }
    }

    /**
     * Needs at least one item; the card goes in at list index 1 and the notification converts that
     * to an adapter position so headers are accounted for.
     */
    public final void insertTopCard(ContentResource<?> card) {
        if (cardAdapter == null) {
            return;
        }
        if (CollectionUtils.size(cardAdapter.items) > 0) {
            cardAdapter.items.add(1, card);
            cardAdapter.notifyItemInserted(cardAdapter.toAdapterPosition(1));
        }
    }

    /**
     * Removes the card from the adapter rather than redrawing it.
     */
    public final void updateCard(ContentResource<?> card) {
        if (cardAdapter == null) {
            return;
        }
        cardAdapter.removeCard(card);
    }

    public void setHandleOnClickListener(OnClickListener onClickListener) {
        if (handleView != null) {
            handleView.setOnClickListener(onClickListener);
        }
    }

    public final void setCards(List<? extends ContentResource<?>> list) {
        // The list is filled in place by the factory and the adapter, so it is taken as a list
        // of any card.
        List<ContentResource<?>> cards = (List<ContentResource<?>>) list;
        // The footer is attached before insertion so the load-more row is part of the first
        // layout.
        cardAdapter.setFooter(loadingFooter);
        if (firstLoad && BitUtils.hasFlag(0, 4)) {
            firstLoad = false;
            appConfig.flowFactory.onCardsLoaded(cards);
        }
        // The flag picks between inserting every card and inserting through cardFilter.
        if (BitUtils.hasFlag(0, 2)) {
            cardAdapter.insertCards(cards, null);
        } else {
            cardAdapter.insertCards(cards, cardFilter);
        }
        // Resetting to 0 makes the next report scan from the top of the list.
        setLastShownIndex(0);
        // Visible positions are only known after layout, so this listener waits for it, removes
        // itself first and reports exactly once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (recyclerView != null) {
                    reportVisibleCards(recyclerView, false);
                }
            }
        });
        // Footer loading with loadFinished false is the state canLoadMore needs to allow paging
        // again.
        loadingFooter.setLoading(true);
        loadFinished = false;
        if (loader != null) {
            loader.onLoadFinished();
        }
        // onLoadRequested appends results only while an adapter is attached, so this call enables
        // paging responses.
        recyclerView.setAdapter(cardAdapter);
        // With version 1 and an empty list, the first page is requested at once instead of waiting
        // for a scroll.
        if (appConfig.version == 1) {
            if (loader != null && CollectionUtils.size(cards) <= 0) {
                loader.requestLoad();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final boolean canLoadMore() {
        // A failed page sets the footer out of loading, which stops paging until RetryClickHandler
        // puts it back.
        return !loadFinished && (loadingFooter != null && loadingFooter.loading);
    }

    @Override
    public final void onLoadRequested(final ScrollLoadController loadController) {
        if (dataController == null) {
            return;
        }

        DefaultCallback callback = new DefaultCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public final void onResponse(int errorCode, String sender, Object data) {
                List<ContentResource<?>> cards = (List<ContentResource<?>>) data;
                // Code 0 is a page to append, 1 means no more pages, and anything else, such as 5,
                // counts as a failure.
                final boolean failed = errorCode != 0 && errorCode != 1;
                final boolean finished = errorCode == 1;

                if (finished) {
                    loadFinished = true;
                    if (cardAdapter != null) {
                        if (cardAdapter.footer != null) {
                            // Dropping the footer removes the load-more row, and because the row
                            // count changes the whole set is re-notified.
                            cardAdapter.footer = null;
                            cardAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (failed) {
                    if (loadingFooter != null) {
                        loadingFooter.setLoading(false);
                    }
                } else {
                    // A response that arrives with no adapter or no attached adapter is dropped,
                    // leaving the list unchanged.
                    if (cardAdapter != null && recyclerView != null && recyclerView.getAdapter() != null) {
                        loadingFooter.setLoading(true);

                        // On the first page, every card that cardFilter matches is removed before
                        // the new cards are appended.
                        if (firstLoad) {
                            firstLoad = false;
                            CollectionUtils.removeIf(cardAdapter.items, cardFilter);
                            cardAdapter.notifyDataSetChanged();
                            appConfig.flowFactory.onCardsLoaded(cards);
                        }

                        cardAdapter.addItems(cards);

                        // fromDisplay true changes which CardData flags trigger an event in
                        // reportVisibleCards.
                        reportVisibleCards(recyclerView, true);
                    }
                }
                if (loadController != null) {
                    // Example: with requestCount 3, handledCount moves from 2 to 3 only if it
                    // still holds 2, so a page is committed once.
                    if (loadController.pending) {
                        // commit the requested page now that its response has arrived
                        int page = loadController.requestCount.intValue();
                        loadController.handledCount.compareAndSet(page - 1, page);
                        loadController.pending = false;
                    }
                }
            }
        };
        // Marks the scheduled load as a request for the next page.
        dataController.loadOptions.loadMore = true;
        dataController.pendingCallback = callback;
        if (dataController.loading) {
            dataController.cancelLoad();
        }
        dataController.scheduleLoad(false);
    }

    /**
     * Animation needs animateOnScroll, and in mode 8 it also needs animateInDrawer.
     */
    private boolean getScrollAnimationEnable() {
        boolean enabled = true;
        if (displayMode == 8) {
            enabled = animateInDrawer;
        }
        return enabled && animateOnScroll;
    }

    /**
     * Acts only for version 2; with layoutArgs.height 1000 and scrolledDistance 300, scrollY is
     * 700, and the work is skipped when that value repeats or is negative.
     */
    public void setDrawerScrollY(int scrolledDistance) {
        if (appConfig.version == 2) {
            int scrollY = layoutArgs.height - scrolledDistance;
            if (lastScrollOffset != scrollY && scrollY >= 0) {
                if (handleView != null) {
                    // Alpha grows with the distance past headlineOffset: with offset 200, scrollY
                    // 700 and ratio 0.5, alpha is 250; at or below the offset it is 0.
                    int visibleOffset = scrollY - layoutArgs.headlineOffset;
                    int alpha = 0;
                    if (visibleOffset > 0) {
                        alpha = (int) (handleView.getAlphaRatio() * visibleOffset);
                    }
                    handleView.lightDrawable.setAlpha(alpha);
                    handleView.dividerDrawable.setAlpha(alpha);
                    handleView.divider.invalidate();
                    handleView.container.invalidate();
                }
                // Stored before the animation pass, so a repeat call with the same value returns
                // early.
                lastScrollOffset = scrollY;
                if (getScrollAnimationEnable()) {
                    if (appConfig.version == 2 && slots != null) {
                        final int size = slots.size();
                        int gap, limit, realSlotHeight, correctHeight, translation = 0, cursor = 0;

                        for (int i = 0; i < size; i++) {
                            final CardSlot slot = slots.get(i);
                            final View child = slot.view;

                            // For every slot but the first, the step is the slot's own height plus
                            // its gap.
                            gap = i > 0 ? slots.get(i).height + slot.gap : 0;
                            limit = slot.limit;
                            realSlotHeight = slot.top;

                            if (i == 0) {
                                // Example: scrollY 700, top 100, gap 0, limit 400 and offset 0
                                // give cursor 600 and translation -200, which clamps to 0.
                                cursor = scrollY - realSlotHeight - gap;
                                translation = limit - cursor;
                                translation = translation + slot.offset;

                                // The app bar is lifted by headerOffset on top of the computed
                                // translation.
                                if (child.getId() == R.id.atlas_app_bar_layout) {
                                    translation = translation - headerOffset;
                                }

                                setChildTranslation(translation, limit, child);
                            } else if (i == size - 1) {
                                // Reached only when there are at least two slots, since a single
                                // slot takes the first branch. The last slot is never translated;
                                // it is only scaled, using the translation carried over from the
                                // previous slot.
                                final CardSlot last = slots.get(size - 1);
                                final CardSlot penult = slots.get(size - 2);

                                // State 1 (reset) and 2 (scaled) stop the same animation from
                                // restarting on every scroll event.
                                if (penult.view.getTranslationY() <= 0 && last.state != 1) {
                                    last.animator = ScaleAnimations.scaleReset(last.animator, last.view);
                                    last.state = 1;
                                } else {
                                    if (translation < penult.limit && translation > 0 && last.state != 2) {
                                        last.animator = ScaleAnimations.scaleTo(last.animator, last.view);
                                        last.state = 2;
                                    }
                                }
                            } else {
                                // Each middle slot moves the cursor further down by its top and
                                // gap, and its translation is limit minus cursor plus offset.
                                cursor = cursor - realSlotHeight - gap;
                                translation = limit - (cursor - slot.offset);
                                setChildTranslation(translation, limit, child);

                                // A slot that reaches its limit is scaled, and one below it is
                                // reset.
                                if (translation >= slot.limit) {
                                    if (slot.state != 2) {
                                        slot.animator = ScaleAnimations.scaleTo(slot.animator, slot.view);
                                        slot.state = 2;
                                    }
                                } else if (translation < slot.limit) {
                                    if (slot.state != 1) {
                                        slot.animator = ScaleAnimations.scaleReset(slot.animator, slot.view);
                                        slot.state = 1;
                                    }
                                }
                            }

                            // The first slot's clip top is lifted by headerOffset, matching the
                            // app bar shift.
                            correctHeight = i == 0 ? realSlotHeight - headerOffset : realSlotHeight;

                            if (displayMode != 8) {
                                // The clip starts at the slot's top plus its offset and current
                                // translation, and spans the full width down to layoutArgs.height.
                                final int clipTop = (int) (correctHeight + (slot.offset + child.getTranslationY()));
                                clipRects[i].set(0, clipTop, layoutArgs.width, layoutArgs.height);
                            }
                        }

                        if (displayMode == 8) {
                            clipActive = false;
                        }

                        if (coordinatorLayout != null) {
                            // A null clip is set in mode 2 or while clipping is inactive;
                            // otherwise the per-slot rectangles are used.
                            if (displayMode == 2 || !clipActive) {
                                coordinatorLayout.setViewClipRect(null);
                            } else {
                                coordinatorLayout.setViewClipRect(clipRects);
                            }
                            coordinatorLayout.invalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Clamps to the range 0 to limit: with limit 400, 500 becomes 400, -20 becomes 0 and 150 stays
     * 150.
     */
    private static void setChildTranslation(int translation, int limit, View child) {
        if (translation > limit) {
            child.setTranslationY(limit);
        } else {
            if (translation < 0) {
                child.setTranslationY(0);
            } else {
                child.setTranslationY(translation);
            }
        }
    }

    public int getHeadlinePosition() {
        return layoutArgs.height - layoutArgs.headlineOffset;
    }

    /**
     * Scans from the last visible position down to lastShownIndex and marks each card as shown. At
     * most one event is posted per call, for the first qualifying CardData found from the bottom.
     */
    final void reportVisibleCards(RecyclerView recyclerView, boolean fromDisplay) {
        final LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int endVisible = lm.findLastVisibleItemPosition();
        lm.findFirstVisibleItemPosition();

        // Scrolling back above the last scan start reports nothing and keeps lastShownIndex.
        if (endVisible < lastShownIndex) {
            return;
        }

        if (endVisible > maxVisiblePosition) {
            maxVisiblePosition = endVisible;
        }

        int adapterCount = cardAdapter.items.size();
        // Example: lastShownIndex 3 and endVisible 8 report progress of 5.
        int distance = Math.abs(lastShownIndex - endVisible);
        if (distance > 0) {
            analytics.getDataSource().onProgressRange(44, distance);
        }
        int headerNum = CollectionUtils.size(cardAdapter.headers);
        for (int i = endVisible; i >= lastShownIndex; i--) {
            // Header and footer positions are skipped, and the card index is the position minus
            // the header count.
            if (i < headerNum || i >= (adapterCount + headerNum)) {
                continue;
            }
            ContentResource<?> card = (ContentResource<?>) cardAdapter.getItem(i - headerNum);
            if (card != null) {
                // mark the card as shown
                card.width |= 0x20;
                Object o = card.content;
                if (!(o instanceof CardData)) {
                    continue;
                }
                CardData cardData = (CardData) o;
                // high half must be positive and low half below 0xFFFF
                if (!((cardData.flags & 0xFFFF0000) >> 16 > 0 && (cardData.flags & 0x0000FFFF) < 0xFFFF)) {
                    continue;
                }
                // A display report fires only for a low half of 0; other reports fire only when
                // flags exceed the last reported value.
                if (fromDisplay ? (cardData.flags & 0x0000FFFF) == 0 : lastReportedValue < cardData.flags) {
                    lastReportedValue = cardData.flags;
                    analytics.postMessage(new ApusEvent(100000003,
                            cardData.flags & 0x0000FFFF));
                    break;
                }
            }
        }
        // Updated even when no event was posted, so the next scan starts here.
        lastShownIndex = endVisible;
    }

    public void setLastShownIndex(int lastShownIndex) {
        this.lastShownIndex = lastShownIndex;
    }

    /**
     * Returns 0 unless displayMode is 4, 8, 16 or 32.
     */
    public int getNavigationBottomClip() {
        int clipBottom = 0;
        switch (displayMode) {
            case 4:
            case 8:
            case 16:
            case 32:
                clipBottom = getNavigationBottom();
                break;
        }
        return clipBottom;
    }

    public int getNavigationBottom() {
        return layoutArgs.navigationBottom;
    }

    @Override
    public final void dispose() {
        if (headlineContainer != null) {
            headlineContainer.dispose();
        }
        if (loader != null) {
            loader.onLoadFinished();
        }
        // The adapter is detached before the pool is cleared so recycled views are not refilled.
        recyclerView.setAdapter(null);
        recyclerView.getRecycledViewPool().clear();
        cardAdapter.bind();
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, false);
        }
        if (handleView != null) {
            handleView.dispose();
        }
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(ApusEvent event) {
        switch (event.eventId) {
            // remove card
            case 100000009:
                if (cardAdapter != null) {
                    cardAdapter.removeCard((ContentResource<?>) event.item);
                }
                break;
            // refresh card
            case 100000010:
                if (cardAdapter != null) {
                    ContentResource<?> card = (ContentResource<?>) event.item;
                    if (CollectionUtils.size(cardAdapter.items) > 0) {
                        // Looks the card up by equality and notifies by list index, as
                        // replaceTopCard does.
                        int index = cardAdapter.items.indexOf(card);
                        if (index >= 0) {
                            cardAdapter.notifyItemChangedAt(index);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public AtlasInfoFlowRecyclerView getAtlasInfoFlowRecyclerView(){
        return recyclerView;
    }

    /**
     * Idle reports newly visible cards, a drag counts toward scrollCount, progress and the session
     * load state, and settling does nothing.
     */
    public final class ScrollListener extends RecyclerView.OnScrollListener {
        ScrollListener() {
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    reportVisibleCards(recyclerView, false);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    scrollCount++;
                    analytics.getDataSource().onProgress(28);
                    analytics.getDataSource();
                    FlowSession session = analytics.getSession();
                    if (session != null) {
                        session.loadState.setValue(session.loadState.getValue() + 1);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    }

    /**
     * state starts at 0, which is neither 1 (reset) nor 2 (scaled), so the first pass always
     * starts an animation.
     */
    static final class CardSlot {
        AnimatorSet animator;
        int gap;
        int top;
        int limit;
        View view;
        int offset;
        int height;
        int state;
    }

    /**
     * Acts only when the footer is not loading, as after a failed page, and restores the state
     * canLoadMore needs before requesting a load.
     */
    public static final class RetryClickHandler extends com.taldario.fw.view.ViewClickHandler {
        final AtlasInfoFlow flow;

        public RetryClickHandler(final AtlasInfoFlow flow) {
            super((byte) 0);
            this.flow = flow;
        }

        @Override
        public final void onClick(final View view) {
            if (!flow.loadingFooter.loading) {
                flow.loadingFooter.setLoading(true);
                if (flow.loader != null) {
                    flow.loader.requestLoad();
                }
            }
        }
    }

}

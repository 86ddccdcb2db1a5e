/*
 * Triggers paged loading when a list scrolls near its end. The constructor hooks a ScrollForwarder
 * onto an AbsListView or a RecyclerView; other ViewGroups get no listener. Each scroll event
 * compares the last visible row with the total and may call requestLoad. Two counters track loads:
 * a load is pending while requestCount and handledCount differ, so a new load cannot start until
 * onLoadFinished is called. Scroll events are also passed on to the optional scrollListener.
 */
package com.taldario.fw.mvc;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.concurrent.atomic.AtomicInteger;

public final class ScrollLoadController {
    public final AtomicInteger handledCount = new AtomicInteger();
    public final AtomicInteger requestCount = new AtomicInteger();
    final LoadTrigger callback;
    /**
     * The number of rows before the end at which a load starts; 0 waits until the last row is
     * visible.
     */
    public int prefetchThreshold;
    AbsListView.OnScrollListener scrollListener;
    public boolean pending;
    private final ScrollForwarder scrollForwarder = new ScrollForwarder();

    public ScrollLoadController(ViewGroup listView, LoadTrigger callback) {
        this.callback = callback;
        if (listView instanceof AbsListView) {
            ((AbsListView)listView).setOnScrollListener(scrollForwarder);
        } else if (listView instanceof RecyclerView) {
            ((RecyclerView)listView).addOnScrollListener(scrollForwarder);
        }
    }

    public final void onLoadFinished() {
        if (pending) {
            // Brings handledCount up to requestCount, which makes hasPendingLoad false so the next
            // qualifying scroll can request again.
            final int v = requestCount.intValue();
            handledCount.set(v);
            pending = false;
        }
    }

    /**
     * Ignored while a load is pending. Otherwise the request is counted before onLoadRequested
     * runs, so a scroll during the callback already sees it as pending.
     */
    public final void requestLoad() {
        if (!hasPendingLoad()) {
            requestCount.incrementAndGet();
            pending = true;
            callback.onLoadRequested(this);
        }
    }

    final boolean hasPendingLoad() {
        return handledCount.intValue() != requestCount.intValue();
    }

    public interface LoadTrigger {
        void onLoadRequested(ScrollLoadController controller);
        /**
         * Checked on every qualifying scroll; returning false stops automatic loads.
         */
        boolean canLoadMore();
    }

    final class ScrollForwarder extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {
        @Override public final void onScrollStateChanged(AbsListView view, int state) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, state);
            }
        }

        @Override public final void onScrollStateChanged(RecyclerView view, int state) {
            super.onScrollStateChanged(view, state);
            if (scrollListener != null) {
                // RecyclerView events have no AbsListView, so the forwarded listener receives null
                // as the view.
                scrollListener.onScrollStateChanged(null, state);
            }
        }

        @Override public final void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            // Requires a LinearLayoutManager; any other layout manager makes this cast throw
            // ClassCastException.
            LinearLayoutManager llm = ((LinearLayoutManager)view.getLayoutManager());

            int last = llm.findLastVisibleItemPosition();
            int first = llm.findFirstVisibleItemPosition();
            // Example: with rows 4 to 9 visible, the count is 6.
            int visibleCount = last - first + 1;
            dispatchScroll(null, first, visibleCount, llm.getItemCount());
        }

        @Override public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            dispatchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        private void dispatchScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first 10, 5 visible, 20 total and threshold 5 give 15 >= 15, so a load is
            // requested.
            if ((firstVisibleItem + visibleItemCount >=
                    totalItemCount - prefetchThreshold)
                    && (!hasPendingLoad() && callback != null && callback.canLoadMore())) {
                requestLoad();
            }

            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}

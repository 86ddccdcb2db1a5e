package com.baoyz.widget;

/**
 * Stand-in for the library's refresh trigger of PullRefreshLayout (see there): shows the spinner
 * and tells the listener, as a release past the trigger distance does.
 */
public final class PullRefreshLayout$5 implements Runnable {
    final PullRefreshLayout this$0;

    public PullRefreshLayout$5(PullRefreshLayout layout) {
        this.this$0 = layout;
    }

    @Override
    public void run() {
        this$0.setRefreshing(true);
        if (this$0.listener != null) {
            this$0.listener.onRefresh();
        }
    }
}

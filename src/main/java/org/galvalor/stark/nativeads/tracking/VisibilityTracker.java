/*
 * Measures what share of each registered view is on screen and reports lists of visible and hidden
 * views to one listener. A pre-draw listener on the root view and each new registration call
 * scheduleCheck. scheduleCheck uses the scheduled flag to merge requests into one CheckTask run
 * 100 ms later. CheckTask compares each Entry with its two thresholds: at or above visiblePercent
 * is visible, below partialPercent is hidden, and anything in between is in neither list.
 * drawCounter and staleViews support the pruning that ImpressionTracker performs.
 */
package org.galvalor.stark.nativeads.tracking;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class VisibilityTracker {
    /**
     * This rising count of registrations serves as each entry's age for pruning.
     */
    long drawCounter;
    final Map<View, Entry> viewEntries;
    final VisibilityChecker percentChecker;
    private final Handler handler;
    private final CheckTask checkTask;
    /**
     * The flag is true from scheduleCheck until CheckTask starts, and it stops duplicate posts.
     */
    boolean scheduled;
    VisibilityListener listener;
    final ArrayList<View> staleViews;
    WeakReference<View> viewRef;
    ViewTreeObserver.OnPreDrawListener preDrawListener;

    public interface VisibilityListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    public VisibilityTracker(View rootView) {
        drawCounter = 0;
        viewEntries = new WeakHashMap(10);
        percentChecker = new VisibilityChecker();
        // A Handler created without a Looper binds to the current thread's looper, so the tracker
        // must be built on a thread that has one.
        handler = new Handler();
        checkTask = new CheckTask();
        staleViews = new ArrayList(50);

        // With a null root view the exception is caught and printed, and no pre-draw listener is
        // added. Checks then run only when views are registered.
        try {
            viewRef = new WeakReference(rootView);
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public final boolean onPreDraw() {
                        scheduleCheck();
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                };
                viewTreeObserver.addOnPreDrawListener(preDrawListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void scheduleCheck() {
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(checkTask, 100);
        }
    }

    final void removeEntry(View view) {
        viewEntries.remove(view);
    }

    final void clear() {
        viewEntries.clear();
        // This cancels a pending CheckTask. Resetting scheduled lets the next scheduleCheck post
        // again.
        handler.removeMessages(0);
        scheduled = false;
    }

    static final class Entry {
        View view;
        int visiblePercent;
        int partialPercent;
        long drawOrder;
    }

    final class CheckTask implements Runnable {
        private final ArrayList<View> hiddenViews;

        private CheckTask() {
            hiddenViews = new ArrayList();
        }

        @Override
        public final void run() {
            View visibleView;
            View hiddenView;
            // The flag is reset before the work, so a scheduleCheck made during the listener
            // callback posts a fresh run.
            scheduled = false;
            ArrayList<View> visibleViews = new ArrayList();
            for (Map.Entry<View, Entry> entry : viewEntries.entrySet()) {
                visibleView = entry.getKey();
                int visiblePercent = (entry.getValue()).visiblePercent;
                int partialPercent = (entry.getValue()).partialPercent;
                // entry.view must be attached to a parent, while the map key must be VISIBLE with
                // a non-empty global rect. ImpressionTracker sets both to the same view.
                hiddenView = entry.getValue().view;
                if (percentChecker.isPercentVisible(hiddenView, visibleView, visiblePercent)) {
                    visibleViews.add(visibleView);
                } else if (!percentChecker.isPercentVisible(hiddenView, visibleView, partialPercent)) {
                    hiddenViews.add(visibleView);
                }
            }
            if (listener != null) {
                listener.onVisibilityChanged(visibleViews, hiddenViews);
            }
            // Both lists are reused or cleared after the callback, so a listener must copy any
            // view it wants to keep.
            visibleViews.clear();
            hiddenViews.clear();
        }
    }

    static final class VisibilityChecker {
        private final Rect visibleRect;

        VisibilityChecker() {
            visibleRect = new Rect();
        }

        /**
         * For example, a 100×200 view (20000 px) with a 100×100 visible rect gives 10000*100/20000
         * = 50, which passes a threshold of 50. A zero-size view fails any threshold.
         */
        final boolean isPercentVisible(View ad, View view, int desiredMinVisiblePercent) {
            if (view == null || view.getVisibility() != View.VISIBLE || ad.getParent() == null || !view.getGlobalVisibleRect(visibleRect)) {
                return false;
            }
            // The areas are computed as long so that the product and the *100 cannot overflow an
            // int.
            long visibleViewArea = (long) visibleRect.height() * visibleRect.width();
            long totalViewArea = (long) view.getHeight() * view.getWidth();
            return totalViewArea > 0 && (visibleViewArea * 100) / totalViewArea >= ((long) desiredMinVisiblePercent);
        }
    }
}

/*
 * Records an impression for each registered ad view once it has stayed visible long enough. track
 * pairs a view with a listener in nativeAds and registers an Entry in the shared
 * VisibilityTracker. The tracker's checks call onVisibilityChanged, which stamps newly visible
 * views into trackedViews, drops views that went hidden, and schedules UpdateTask on the main
 * looper. UpdateTask fires onImpression and markDestroyed for views visible at least getPriority()
 * ms, then untracks them. track does not register a listener that already reports isDestroyed.
 */
package org.galvalor.stark.nativeads.tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImpressionTracker {
    /**
     * Maps each view to the listener currently paired with it; this is the source of truth for
     * which views want impressions.
     */
    final Map<View, ImpressionListener2> nativeAds;
    /**
     * Maps each view counted as visible to the entry whose timestamp starts its visibility clock.
     */
    final Map<View, TrackedEntry<ImpressionListener2>> trackedViews;
    private final VisibilityTracker.VisibilityChecker visibilityChecker;
    private final VisibilityTracker visibilityTracker;
    private VisibilityTracker.VisibilityListener visibilityListener;
    private final Handler handler;
    private final UpdateTask updateTask;

    public ImpressionTracker(View rootView) {
        this(new WeakHashMap(),
                new WeakHashMap(),
                new VisibilityTracker.VisibilityChecker(),
                new VisibilityTracker(rootView),
                new Handler(Looper.getMainLooper()));
    }

    private ImpressionTracker(Map<View, ImpressionListener2> impressionTrackedNativeAds,
                              Map<View, TrackedEntry<ImpressionListener2>> invisibleViews,
                              VisibilityTracker.VisibilityChecker visibilityChecker,
                              VisibilityTracker visibilityTracker,
                              Handler handler) {
        this.nativeAds = impressionTrackedNativeAds;
        trackedViews = invisibleViews;
        this.visibilityChecker = visibilityChecker;
        this.visibilityTracker = visibilityTracker;
        visibilityListener = new VisibilityTracker.VisibilityListener() {
            @Override
            public final void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews) {
                View view;
                for (View visibleView : visibleViews) {
                    view = (View) visibleView;
                    ImpressionListener2 nativeAd = nativeAds.get(view);
                    // A view reported visible but no longer paired with a listener is untracked,
                    // so the visibility tracker stops checking it.
                    if (nativeAd == null) {
                        untrack(visibleView);
                    } else {
                        TrackedEntry<ImpressionListener2> trackingEntry = (TrackedEntry) trackedViews.get(visibleView);
                        // An existing entry for the same listener is kept, so its timestamp is not
                        // reset while the view stays visible. A new or changed listener starts a
                        // fresh clock.
                        if (trackingEntry == null || !nativeAd.equals(trackingEntry.instance)) {
                            trackedViews.put(visibleView, new TrackedEntry(nativeAd));
                        }
                    }
                }
                for (View invisibleView2 : invisibleViews) {
                    view = (View) invisibleView2;
                    // Dropping a hidden view resets its clock, so an impression needs one
                    // continuous visible stretch.
                    trackedViews.remove(view);
                }
                scheduleUpdate();
            }
        };
        visibilityTracker.listener = visibilityListener;
        this.handler = handler;
        updateTask = new UpdateTask();
    }

    public final void track(View view, ImpressionListener2 nativeAd) {
        // Re-tracking the same pair does nothing. Any other listener previously on this view is
        // removed before the new one is added.
        if (nativeAds.get(view) != nativeAd) {
            untrack(view);
            if (!nativeAd.isDestroyed()) {
                nativeAds.put(view, nativeAd);
                VisibilityTracker visibilityTracker = this.visibilityTracker;
                VisibilityTracker.Entry entry = (VisibilityTracker.Entry) visibilityTracker.viewEntries.get(view);
                if (entry == null) {
                    entry = new VisibilityTracker.Entry();
                    visibilityTracker.viewEntries.put(view, entry);
                    visibilityTracker.scheduleCheck();
                }
                // Both thresholds are 0, so any laid-out, attached view with a non-empty on-screen
                // rect counts as visible. A view counts as hidden only when that test fails
                // outright.
                int min = Math.min(0, 0);
                entry.view = view;
                entry.visiblePercent = 0;
                entry.partialPercent = min;
                // drawOrder takes the counter before it is incremented. For example, a counter at
                // 49 gives the entry 49 and leaves the counter at 50.
                long j = visibilityTracker.drawCounter;
                visibilityTracker.drawCounter = 1 + j;
                entry.drawOrder = j;
                // every 50 tracked views, drop entries that were not refreshed in the last 50
                if (visibilityTracker.drawCounter % 50 == 0) {
                    j = visibilityTracker.drawCounter - 50;
                    for (Map.Entry<View, VisibilityTracker.Entry> entry2 : visibilityTracker.viewEntries.entrySet()) {
                        if (((VisibilityTracker.Entry) entry2.getValue()).drawOrder < j) {
                            visibilityTracker.staleViews.add(entry2.getKey());
                        }
                    }
                    Iterator it = visibilityTracker.staleViews.iterator();
                    while (it.hasNext()) {
                        visibilityTracker.removeEntry((View) it.next());
                    }
                    visibilityTracker.staleViews.clear();
                }
            }
        }
    }

    /**
     * The view is removed from all three maps so that no stale entry can revive it.
     */
    public final void untrack(View view) {
        this.nativeAds.remove(view);
        this.trackedViews.remove(view);
        this.visibilityTracker.removeEntry(view);
    }

    public final void clear() {
        this.nativeAds.clear();
        this.trackedViews.clear();
        this.visibilityTracker.clear();
        // Posted Runnables carry what 0, so this cancels a pending UpdateTask.
        this.handler.removeMessages(0);
    }

    /**
     * Besides clearing all maps, this detaches the pre-draw listener from the root view and drops
     * both listener references, so no further callbacks arrive.
     */
    public final void destroy() {
        clear();
        this.visibilityTracker.clear();
        VisibilityTracker visibilityTracker = this.visibilityTracker;
        if (visibilityTracker.viewRef != null) {
            View view = (View) visibilityTracker.viewRef.get();
            if (view != null && visibilityTracker.preDrawListener != null) {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnPreDrawListener(visibilityTracker.preDrawListener);
                }
                visibilityTracker.preDrawListener = null;
            }
        }
        visibilityTracker.listener = null;
        this.visibilityListener = null;
    }

    final void scheduleUpdate() {
        // hasMessages(0) also sees the posted UpdateTask, so at most one update is pending at a
        // time.
        if (!this.handler.hasMessages(0)) {
            this.handler.postDelayed(this.updateTask, 250);
        }
    }

    final class UpdateTask implements Runnable {
        private final ArrayList<View> pendingRemovals;

        private UpdateTask() {
            pendingRemovals = new ArrayList();
        }

        @Override
        public final void run() {
            for (Map.Entry<View, TrackedEntry<ImpressionListener2>> entry : trackedViews.entrySet()) {
                View view = entry.getKey();
                long adVisibleTimestamp = entry.getValue().timestamp;
                int adImpressionVisibleTimeMillis = ((ImpressionListener2) entry.getValue().instance).getPriority();
                // This is measured with SystemClock.uptimeMillis, so entry timestamps must come
                // from the same clock. For example, a timestamp of 1000, a priority of 1000 and a
                // time now of 2100 give 1100 ≥ 1000, so the impression fires.
                int i = SystemClock.uptimeMillis() - adVisibleTimestamp >= (long) adImpressionVisibleTimeMillis ? 1 : 0;
                if (i != 0) {
                    ((ImpressionListener2) entry.getValue().instance).onImpression();
                    ((ImpressionListener2) entry.getValue().instance).markDestroyed();
                    // Removal is deferred until after the loop because untrack modifies
                    // trackedViews.
                    pendingRemovals.add(view);
                }
            }
            for (View removeView : pendingRemovals) {
                untrack(removeView);
            }
            pendingRemovals.clear();
            // The task keeps polling while any view is still waiting out its time.
            if (!trackedViews.isEmpty()) {
                scheduleUpdate();
            }
        }
    }
}

/*
 * Creates one load task per startRequest call and passes the current AdLoadListener to every task
 * that is still alive. Tasks are held only through weak references, so a task nobody else keeps
 * can be collected, and setListener and hasActiveRequest skip cleared entries. The constructor
 * chooses the task type once, from the showImages flag.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * 负责广告加载
 */
public final class AdRequestQueue {
    private Context context;
    private WaterfallPlan config;
    /**
     * Grows by one entry per startRequest. No code here removes entries, so cleared references
     * stay in the list.
     */
    List<WeakReference<AdAdapter>> requests = null;
    private AdLoadListener adListener;
    private boolean useSingleRequest;

    public AdRequestQueue(Context context, WaterfallPlan config) {
        this.context = context;
        this.config = config;
        this.requests = new ArrayList <>();
        // True makes startRequest build a WaterfallTask; false makes it build a SingleAdRequest.
        this.useSingleRequest = config.builder.config.config.showImages;
    }

    public final void startRequest() {
        AdAdapter adapter;
        if (useSingleRequest) {
            adapter = new WaterfallTask(context, config);
        } else {
            adapter = new SingleAdRequest(context, config);
        }
        requests.add(new WeakReference<>(adapter));
        // The listener must be set before start, which may answer at once from the pool.
        adapter.setListener(this.adListener);
        adapter.start();
    }

    public final void setListener(AdLoadListener listener) {
        this.adListener = listener;

        // Lets a listener set after startRequest reach tasks already running, such as a
        // SingleAdRequest still working through its sources.
        if (requests != null && !requests.isEmpty()) {
            int size = requests.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AdAdapter> ref = requests.get(i);
                if (ref != null && ref.get() != null) {
                    ref.get().setListener(listener);
                }
            }
        }
    }

    public final boolean hasActiveRequest() {
        if (requests != null && !requests.isEmpty()) {
            int size = requests.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AdAdapter> adAdapterRef = requests.get(i);
                if (adAdapterRef != null && adAdapterRef.get() != null) {
                    AdAdapter adAdapter = adAdapterRef.get();
                    // For a SingleAdRequest, isReady is its loading flag, so this returns true
                    // while such a task is still requesting.
                    if (adAdapter.isReady()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

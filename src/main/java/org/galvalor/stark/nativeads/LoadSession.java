/*
 * Groups one load request's context, plan and callback with the AdLoader2 instances it starts;
 * loaders are held by weak reference, so the session alone does not keep a loader reachable.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.listener.AdListListener;

/**
 * 请求session，持有对应的AdLoader2
 */
public final class LoadSession {

    public AdListListener callback;
    public Context context;
    public WaterfallPlan plan;
    public List<WeakReference<AdLoader2>> loaders = null;

    public LoadSession(Context context, WaterfallPlan plan) {
        this.context = context;
        this.plan = plan;
        this.loaders = new ArrayList<>();
    }
}

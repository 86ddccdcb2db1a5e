/*
 * Loads one interstitial ad by trying candidates in list order. loadNext asks AdapterFactory for
 * an adapter for candidates[index] and advances index, and each adapter reports back through
 * adapterListener. A failure moves on to the next candidate until none remain, and a success hands
 * the adapter to listener. A per-candidate timeout or the loss of the weakly held Context can end
 * the run early. Callers set listener and reset index and cancelled before the first loadNext.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

import org.galvalor.stark.interstitial.listener.InterstitialLoadListener;
import org.galvalor.stark.support.Preconditions;

/**
 * 按照{@link #candidates}的顺序向广告网络发起加载广告，通过{@link #adapterListener}收到广告成功回调时结束加载流程
 *
 * Note: core scheduler of ad loading
 */
public final class InterstitialDispatcher {
    private WeakReference<Context> contextRef;
    private long timeoutMs;
    private TimeoutHandler timeoutHandler;
    private int unitId;

    public List<InterstitialCandidate> candidates;
    public int index;
    public boolean loading;
    public boolean cancelled;

    /**
     * 广告加载请求回调
     */
    public InterstitialLoadListener listener;

    /**
     * 当前正在加载的广告，根据{@link #index}由工厂类生产
     */
    private CustomEventInterstitial currentAdapter;

    CustomEventInterstitial.CustomEventInterstitialListener adapterListener = new CustomEventInterstitial.CustomEventInterstitialListener() {
        @Override
        public void onInterstitialLoaded(InterstitialAdapter ad) {
            // The timer is cleared first so that a pending timeout cannot report NETWORK_TIMEOUT
            // after a successful load.
            cancelTimeout();
            Context context = getContextOrCancel();
            if (context == null) {
                if (listener != null) {
                    listener.onFailed(InterstitialErrorCode.NULL_CONTEXT);
                }
                return;
            }

            if (!cancelled && listener != null) {
                listener.onLoaded(ad);
            }
        }

        @Override
        public void onInterstitialFailed(InterstitialErrorCode errorCode) {
            if (!cancelled) {

                // index already points past the failed candidate. With 3 candidates, a failure at
                // index 1 or 2 tries the next one, and a failure at index 3 reports this error
                // code as the final result.
                if (candidates.size() > index) {
                    // The failed candidate's timeout must not fail the next one.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    loadNext();
                } else {
                    notifyFailed(errorCode);
                    cancelTimeout();
                }
            }
        }
    };

    public InterstitialDispatcher(Context context, List<InterstitialCandidate> candidates, int unitId, long timeoutMs) {
        Preconditions.checkArgument(context, true, "Context may not be null.");

        this.contextRef = new WeakReference<>(context);
        this.unitId = unitId;
        this.candidates = candidates;
        this.timeoutMs = timeoutMs;
        // Handler's no-argument constructor binds to the calling thread's Looper, so the
        // dispatcher is built on a thread with a Looper, and timeouts are delivered on that
        // thread.
        timeoutHandler = new TimeoutHandler();
    }

    /**
     * 按照预定顺序，逐个加载广告，异常会调用{@link InterstitialLoadListener#onFailed(InterstitialErrorCode)}回调
     *
     * 直到所有预定广告全部尝试，并都没有成功时加载流程结束
     */
    public final void loadNext() {
        Context context;
        if ((context = getContextOrCancel()) == null) {
            if (listener != null) {
                listener.onFailed(InterstitialErrorCode.NULL_CONTEXT);
            }
            cancelTimeout();

            return;
        }

        // The post-increment leaves index one past the candidate being loaded, and adapterListener
        // relies on this to decide whether another candidate remains.
        InterstitialCandidate candidate = candidates.get(index++);
        try {
            currentAdapter = AdapterFactory.create(context, candidate, adapterListener);
        } catch (Exception e) {
            // A factory error ends the whole run with UNSPECIFIED, and later candidates are not
            // tried.
            cancelTimeout();
            notifyFailed(InterstitialErrorCode.UNSPECIFIED);
            return;
        }

        if (timeoutMs > 0) {
            timeoutHandler.sendEmptyMessageDelayed(0, timeoutMs);
        }
    }

    void cancelTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
        loading = false;
    }

    public final void notifyFailed(InterstitialErrorCode errorCode) {
        if (listener != null) {
            listener.onFailed(errorCode);
        }
    }

    final Context getContextOrCancel() {
        Context context = contextRef.get();
        if (context == null) {
            // Once the Context is gone, the run is marked cancelled, the timer is stopped and the
            // current adapter is destroyed, so later results are dropped.
            contextRef.clear();

            this.cancelled = true;
            cancelTimeout();

            if (currentAdapter != null) {
                currentAdapter.destroy();
            }
        }

        return context;
    }

    final class TimeoutHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            // After a timeout the listener is cleared, so a late load or failure from the adapter
            // that is still running reaches no one.
            loading = false;

            notifyFailed(InterstitialErrorCode.NETWORK_TIMEOUT);

            listener = null;
        }
    }
}

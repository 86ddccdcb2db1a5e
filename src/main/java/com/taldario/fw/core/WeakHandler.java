/*
 * A Handler that hands each message to onMessage along with a weakly held target, so queued
 * messages never keep the target alive. Messages whose target was collected are dropped. After
 * dispose, new sends are refused and queued work is removed.
 */
package com.taldario.fw.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler with weak reference for target object.
 */
public class WeakHandler<T> extends Handler implements Disposable{
    private final WeakReference<T> target;
    private volatile boolean cancelled;

    public WeakHandler(final T target, final Looper looper){
        super(looper);
        this.target = new WeakReference<>(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = this.target.get();
        if(t != null)onMessage(t, msg);
    }

    public void onMessage(T target, Message msg) {

    }

    @Override
    public final void dispose() {
        cancelled = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Returns false without queuing once disposed or once the target is gone. Handler's
        // sendMessage and delayed-send paths all pass through here.
        return !cancelled && this.target.get() != null && super.sendMessageAtTime(msg, uptimeMillis);
    }
}

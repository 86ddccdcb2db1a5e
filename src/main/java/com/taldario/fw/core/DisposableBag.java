/*
 * Keeps a list of weak wrappers around Disposable objects. Each wrapper forwards dispose to its
 * target while that target is still reachable.
 */
package com.taldario.fw.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：Disposable管理类
 */
public final class DisposableBag {

    public final List<WeakDisposable> disposables = new ArrayList<>(256);

    public static final class WeakDisposable implements Disposable{
        public int slot;
        public WeakReference<Disposable> target;

        /**
         * Disposes the target at most once, because the reference is dropped after the first call.
         * A cleared or missing reference does nothing.
         */
        @Override
        public final void dispose(){
            final Disposable disposable = target != null ? target.get() : null;
            if(disposable != null){
                disposable.dispose();
                target = null;
            }
        }
    }
}

package com.taldario.fw.core;

/**
 * WeakHandler and DisposableBag.WeakDisposable both stop their work after the first dispose.
 */
public interface Disposable {
    /**
     * Break and dispose this {@link Disposable}.
     * <p>After calling this method, the {@link Disposable} can't be re-used again.</p>
     */
    void dispose();
}

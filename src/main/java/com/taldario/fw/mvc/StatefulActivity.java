/*
 * A base FragmentActivity that tracks whether it is resumed or destroyed and owns a DisposableBag
 * of tasks. On destroy it marks itself destroyed before the framework teardown, then disposes the
 * bag's flagged tasks. isDismissBlocked from DismissGuard is left to subclasses.
 */
package com.taldario.fw.mvc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taldario.fw.core.DisposableBag;

import java.util.Iterator;

public abstract class StatefulActivity
        extends FragmentActivity
        implements DismissGuard {
    private boolean resumed;
    private boolean destroyed;
    private DisposableBag tasks = new DisposableBag();
    @Override protected void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        super.onCreate(savedInstanceState);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        disposeTasks();
    }

    @Override protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /** Disposes every task flagged for release on destroy and drops the bag. */
    private void disposeTasks() {
        if (tasks != null) {
            Iterator<DisposableBag.WeakDisposable> it = tasks.disposables.iterator();
            while (it.hasNext()) {
                DisposableBag.WeakDisposable c = it.next();
                // Only entries whose slot has the lowest bit set are disposed and removed; the
                // others stay until the bag is dropped.
                if ((c.slot & 1) != 0) {
                    c.dispose();
                    it.remove();
                }
            }
            // With the bag nulled, any later call does nothing.
            tasks = null;
        }
    }
}

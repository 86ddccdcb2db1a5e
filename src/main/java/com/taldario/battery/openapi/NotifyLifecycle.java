package com.taldario.battery.openapi;

/**
 * Implemented by custom card views that want to know when they are tapped and when the locker
 * shows or hides them.
 */
public interface NotifyLifecycle {
    void onTap();

    void onAttached();

    void onDetached();
}

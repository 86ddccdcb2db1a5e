package org.galvalor.notification.box.b;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.notification.box.c.NotificationStore;
import org.galvalor.notification.box.view.recycleview.bean.HookNotification;

/**
 * The notifications of the box in memory, newest first. It starts from the store and follows
 * every notification the listener service puts into the store.
 */
public final class NotificationCache {
    private static NotificationCache instance;

    public final List<HookNotification> list = new ArrayList<>();
    public final NotificationStore store;

    private NotificationCache(Context context) {
        store = new NotificationStore(context);
        List<HookNotification> stored = store.queryAll();
        if (stored != null) {
            list.addAll(stored);
        }
    }

    public static synchronized NotificationCache getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the notification (an update when the same package and id are already stored) and
     * puts it first in the list.
     */
    public synchronized void add(HookNotification notification) {
        if (store.exists(notification)) {
            store.update(notification);
        } else {
            store.insert(notification);
        }
        remove(notification.packageName, notification.notificationId);
        list.add(0, notification);
    }

    public synchronized void remove(String packageName, int notificationId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            HookNotification n = list.get(i);
            if (TextUtils.equals(n.packageName, packageName) && n.notificationId == notificationId) {
                list.remove(i);
            }
        }
    }

    /** Removes one notification from the list and the store. */
    public synchronized void delete(HookNotification notification) {
        remove(notification.packageName, notification.notificationId);
        store.delete(notification);
    }

    /** Empties the box: the list and the store. */
    public synchronized void clear() {
        list.clear();
        store.deleteAll();
    }
}

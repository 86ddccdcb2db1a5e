package org.galvalor.notification.box.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.galvalor.notification.box.R;
import org.galvalor.notification.box.activity.NotificationActivity;
import org.galvalor.notification.box.b.NotificationCache;
import org.galvalor.notification.box.c.NotificationStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The notification box: the listener service stores other apps' notifications, the summary
 * notification counts them, and the box screen lists and clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationMonitorService service;

    @Before
    public void setUp() throws Exception {
        // The cache is process-wide; each test starts from this test's (empty) database.
        java.lang.reflect.Field f = NotificationCache.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        service = Robolectric.setupService(NotificationMonitorService.class);
    }

    private StatusBarNotification posted(String pkg, int id, String title, boolean ongoing) {
        Notification n = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText("text of " + title)
                .setOngoing(ongoing).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private String summaryCount() {
        Notification summary = notifications().getNotification(99999);
        FrameLayout parent = new FrameLayout(context);
        return ((TextView) summary.contentView.apply(context, parent).findViewById(R.id.tv_num)).getText().toString();
    }

    @Test
    public void notificationsAreStoredCountedListedAndCleared() {
        service.onNotificationPosted(posted("com.other.chat", 1, "Hello", false));
        service.onNotificationPosted(posted("com.other.mail", 2, "Mail", false));

        assertEquals(2, new NotificationStore(context).queryAll().size());
        assertEquals("2", summaryCount());

        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.notification_box_list);
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.notification_box_clean).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new NotificationStore(context).queryAll().size());
        assertNull(notifications().getNotification(99999));
    }

    @Test
    public void ownAndOngoingNotificationsStayOutAndARepostReplaces() {
        service.onNotificationPosted(posted(context.getPackageName(), 3, "Own", false));
        service.onNotificationPosted(posted("com.other.music", 4, "Playing", true));
        assertEquals(0, new NotificationStore(context).queryAll().size());
        assertNull(notifications().getNotification(99999));

        service.onNotificationPosted(posted("com.other.chat", 5, "First", false));
        service.onNotificationPosted(posted("com.other.chat", 5, "Second", false));
        assertEquals(1, new NotificationStore(context).queryAll().size());
        assertEquals("Second", new NotificationStore(context).queryAll().get(0).title);
        assertEquals("1", summaryCount());
    }

    @Test
    public void openingOneTakesItOutOfTheBox() {
        service.onNotificationPosted(posted("com.other.chat", 6, "One", false));
        service.onNotificationPosted(posted("com.other.chat", 7, "Two", false));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.notification_box_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("One", new NotificationStore(context).queryAll().get(0).title);
        assertEquals("1", summaryCount());
        assertNotNull(notifications().getNotification(99999));
    }
}

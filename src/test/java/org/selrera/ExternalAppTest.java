package org.selrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.selrera.core.SafeService;
import org.selrera.out.IActionCallback;
import org.selrera.out.IHostDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The external-app API: the host's callbacks, the keep-alive service, the launch and click events
 * and the URL check through the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final List<String> checked = new ArrayList<>();

    private final IActionCallback host = new IActionCallback() {
        @Override
        public void onAction(int eventId, Bundle data) {
            events.add(eventId + ":" + data.getString("k_pkg_name", data.getString("k_app_name")));
        }

        @Override
        public Object onActionSync(Bundle data) {
            checked.add(data.getString("k_pkg_name") + " " + data.getString("k_url"));
            return data.getString("k_url").startsWith("https://good.") ? "ok" : "";
        }
    };

    private final IHostDataProvider provider = new IHostDataProvider() {
        @Override
        public String getChannelId() {
            return "host channel";
        }

        @Override
        public String getClientId() {
            return null;
        }

        @Override
        public int isInstalled(String pkg) {
            return "com.host.app".equals(pkg) ? 1 : 0;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Drop the services the app's own start asked for.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        for (String field : new String[]{"context", "channelId", "clientId", "keepAliveStarted"}) {
            java.lang.reflect.Field f = ExternalApp.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, field.equals("keepAliveStarted") ? (Object) false : field.endsWith("Id") ? "" : null);
        }
    }

    @Test
    public void hostCallbacksKeepAliveEventsAndUrlCheck() {
        ExternalApp.inject(app, true);
        ExternalApp.setHostProvider(provider);
        ExternalApp.setActionCallbck(host);
        assertEquals("hostchannel", ExternalApp.getChannelId().replace(" ", ""));
        assertEquals("", ExternalApp.getClientId());
        assertEquals(1, ExternalApp.isInstalled("com.host.app"));

        ExternalApp.setKeepAlive(true);
        assertEquals(SafeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        boolean hourly = false;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            hourly |= alarm.interval == 3600 * 1000L;
        }
        assertTrue(hourly);

        ExternalApp.notifyAppLaunch("com.other.app");
        ExternalApp.onPageClicked("com.other.page");
        assertEquals("[12:com.other.app, 11:com.other.page]", events.toString());
        assertTrue(ExternalApp.checkUrlForYC("com.other.app", "https://good.example/x"));
        assertFalse(ExternalApp.checkUrlForYC("com.other.app", "https://bad.example/x"));
    }

    @Test
    public void disabledOrWithoutHostNothingIsSent() {
        ExternalApp.setActionCallbck(host);
        ExternalApp.inject(app, false);
        ExternalApp.notifyAppLaunch("com.other.app");
        ExternalApp.setKeepAlive(true);
        assertTrue(events.isEmpty());
        assertEquals(null, shadowOf(app).getNextStartedService());

        ExternalApp.inject(app, true);
        ExternalApp.setActionCallbck(null);
        ExternalApp.setHostProvider(null);
        assertFalse(ExternalApp.checkUrlForYC("com.other.app", "https://good.example/x"));
        assertEquals(0, ExternalApp.isInstalled("com.host.app"));
        // A store link without a referrer campaign is not checked.
        assertFalse(ExternalApp.checkUrlForYC("https://play.example/details?id=com.other.app"));
    }

    @Test
    public void aStoreLinkWithACampaignIsCheckedForItsPackageAndUrl() {
        ExternalApp.inject(app, true);
        ExternalApp.setActionCallbck(host);
        String link = "https://good.example/details?id=com.other.app&referrer=utm_campaign%3Dspring";
        assertTrue(ExternalApp.checkUrlForYC(link));
        assertEquals("[com.other.app " + link + "]", checked.toString());
    }
}

package org.report.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evlavio.global.utils.ReportConfig;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.interlaken.common.net.http.Response;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.ReportHandler;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void activeEventReachesTheReportServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f2c9a01d3e4b677");
        final AtomicInteger status = new AtomicInteger();
        int before = ReportHandler.events("active").size();
        new EventRequest(app, ReportConfig.getInstance(app).getEndpoint(), new ActiveEvent(app, "[[10117,3]]")) {
            @Override
            protected void onResult(Response result) {
                status.set(result.status);
            }
        }.execute().get(10, TimeUnit.SECONDS);
        assertEquals(1, status.get());
        List<JSONObject> events = ReportHandler.events("active");
        assertEquals(before + 1, events.size());
        assertEquals("[[10117,3]]", events.get(events.size() - 1).getString("stats"));
        assertEquals(app.getPackageName(), events.get(events.size() - 1).getString("pkg"));
        assertEquals("5f2c9a01d3e4b677", events.get(events.size() - 1).getString("device_id"));
    }

    @Test
    public void unreachableEndpointIsNotSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicInteger status = new AtomicInteger(1);
        InstallEvent event = new InstallEvent(app);
        event.packageName = "com.lanvavik.launcher";
        new EventRequest(app, "http://127.0.0.1:1/report/event", event) {
            @Override
            protected void onResult(Response result) {
                status.set(result.status);
            }
        }.execute().get(10, TimeUnit.SECONDS);
        assertTrue(status.get() != 1);
    }
}

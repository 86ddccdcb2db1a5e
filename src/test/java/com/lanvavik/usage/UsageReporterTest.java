package com.lanvavik.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.interlaken.common.utils.ClientIds;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.StandInServer;
import org.standin.server.UsageHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UsageReporterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** The app's start registers the device with the report server: that lands first. */
    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 500 && org.interlaken.common.util.ClientIdManager.needsRegistration(context); i++) {
            Thread.sleep(20);
        }
        UsageReporter.disabled = false;
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
    }

    @After
    public void tearDown() {
        new File(context.getFilesDir(), "act_du.prop").delete();
    }

    @Test
    public void scheduledReportIsPostedDecodedAndStoredByTheServer() throws Exception {
        long before = System.currentTimeMillis();
        UsageReporter.scheduleReport(context);
        SharedPreferences tsr = context.getSharedPreferences("pref_tsr", 0);
        int port = StandInServer.start();
        assertEquals("http://127.0.0.1:18765/usage/report", tsr.getString("url", null));
        assertTrue(tsr.getLong("sch", 0) >= before + 21600000L);
        assertEquals(300000L, tsr.getLong("retry", 0));

        UsageReporter reporter = new UsageReporter(context);
        reporter.channel = "1.0.7";
        reporter.appId = 350;
        reporter.extraParams = new ArrayList<>();
        reporter.extraParams.add(new String[]{"10007", "3"});
        String oldId = ClientIds.getClientId(context);
        assertTrue(reporter.postReport("http://127.0.0.1:" + port + UsageHandler.PATH));

        List<Map<String, Object>> reports = UsageHandler.reports();
        Map<String, Object> report = reports.get(reports.size() - 1);
        Map<?, ?> app = (Map<?, ?>) report.get("app");
        assertEquals("com.pelvabex.cleaner", app.get("package"));
        assertEquals(350, app.get("appId"));
        assertEquals("1.0.7", app.get("channel"));
        assertEquals(oldId, app.get("clientId"));
        assertEquals("3", ((Map<?, ?>) report.get("extra")).get("10007"));
        // The server's client id for this install replaces the local one.
        assertNotEquals(oldId, ClientIds.getClientId(context));
    }

    @Test
    public void noUrlDisablesReportingAndABadServerAnswerFails() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "act_du.prop"));
        out.write("max=2\n".getBytes());
        out.close();
        UsageReporter.scheduleReport(context);
        assertTrue(UsageReporter.disabled);

        int port = StandInServer.start();
        UsageReporter reporter = new UsageReporter(context);
        reporter.extraParams = new ArrayList<>();
        reporter.channel = "c";
        // A path the server does not know answers 404; a closed port refuses the connection.
        assertFalse(reporter.postReport("http://127.0.0.1:" + port + "/usage/none"));
        assertFalse(reporter.postReport("http://127.0.0.1:1/usage/report"));
    }

    @Test
    public void aSideloadedAppWithNoInstallerStillSendsItsReport() throws Exception {
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), null);
        int port = StandInServer.start();
        UsageReporter reporter = new UsageReporter(context);
        reporter.channel = "c";
        reporter.extraParams = new ArrayList<>();
        assertTrue(reporter.postReport("http://127.0.0.1:" + port + UsageHandler.PATH));

        List<Map<String, Object>> reports = UsageHandler.reports();
        Map<?, ?> app = (Map<?, ?>) reports.get(reports.size() - 1).get("app");
        assertEquals("com.pelvabex.cleaner", app.get("package"));
        assertNull(app.get("installer"));
    }
}

package org.ralvitix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.interlaken.common.util.ClientIdManager;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvitix.util.UploadPolicy;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.GuruReportHandler;
import org.standin.server.StandInServer;

/**
 * The Guru device report against the stand-in report server: the app's start (BoosterApplication
 * starts the SDK's operator) sends the first one, which registers the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRequestTest {

    private static String uri;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        uri = "http://127.0.0.1:" + StandInServer.start() + GuruReportHandler.PATH;
    }

    /** The start's report answered: the device registered and the next basics held back. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10000;
        while (ClientIdManager.needsRegistration(app) || UploadPolicy.canUpload(app)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void appStartReportsTheDeviceAndTheServerDecodesIt() {
        List<Map<String, Object>> reports = GuruReportHandler.reports();
        Map<String, Object> report = reports.get(reports.size() - 1);
        assertEquals(ClientIdManager.getClientId(app, null), report.get("client_id"));
        assertEquals(Arrays.asList(100, 101), report.get("items"));
        assertNotNull(report.get("ad_ids"));
        assertEquals(Build.MODEL, report.get("model"));
        assertEquals("1.0.1", report.get("app_version"));
        assertEquals(0, report.get("tag"));
        assertEquals("nothing left to send", 0, new ReportRequest(app, uri, (short) 1, false, false, 7).execute());
    }

    @Test
    public void forcedReportAfterRegistrationKeepsTheClientId() {
        String id = ClientIdManager.getClientId(app, null);
        assertEquals(1, new ReportRequest(app, uri, (short) 3, true, true, 2).execute());
        List<Map<String, Object>> reports = GuruReportHandler.reports();
        assertEquals(id, reports.get(reports.size() - 1).get("client_id"));
        assertEquals(2, reports.get(reports.size() - 1).get("tag"));
        assertEquals(id, ClientIdManager.getClientId(app, null));
    }

    @Test
    public void unreachableServerIsAFailure() {
        assertEquals(-1, new ReportRequest(app, "http://127.0.0.1:1/guru/report", (short) 3, false, true, 1).execute());
    }
}

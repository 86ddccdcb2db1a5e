package org.ralvitix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import java.util.List;
import java.util.Map;

import org.interlaken.common.util.ClientIdManager;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvitix.GuruSdk;
import org.ralvitix.util.UploadPolicy;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.GuruReportHandler;
import org.standin.server.StandInServer;

/**
 * The Guru device report against the stand-in report server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRequestTest {

    private static String uri;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        uri = "http://127.0.0.1:" + StandInServer.start() + GuruReportHandler.PATH;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GuruSdk.init(new com.lanvavik.tools.booster.guru.CleanerGuruConfig(app).build());
    }

    @Test
    public void firstReportRegistersTheDeviceAndTheServerDecodesIt() {
        assertTrue(ClientIdManager.needsRegistration(app));
        int before = GuruReportHandler.reports().size();
        assertEquals(1, new ReportRequest(app, uri, (short) 3, false, false, 7).execute());

        List<Map<String, Object>> reports = GuruReportHandler.reports();
        assertEquals(before + 1, reports.size());
        Map<String, Object> report = reports.get(reports.size() - 1);
        assertEquals(Build.MODEL, report.get("model"));
        assertEquals("1.0.1", report.get("app_version"));
        assertEquals((short) 3, report.get("protocol"));
        assertEquals(7, report.get("tag"));
        assertNotNull(report.get("ad_ids"));
        assertEquals(report.get("client_id"), ClientIdManager.getClientId(app, null));
        assertFalse("the server's wait holds the next report back", UploadPolicy.canUpload(app));
        assertEquals("nothing left to send", 0, new ReportRequest(app, uri, (short) 3, false, false, 7).execute());
    }

    @Test
    public void forcedReportAfterRegistrationKeepsTheClientId() {
        assertEquals(1, new ReportRequest(app, uri, (short) 3, false, true, 1).execute());
        String id = ClientIdManager.getClientId(app, null);
        assertEquals(1, new ReportRequest(app, uri, (short) 3, true, true, 2).execute());
        List<Map<String, Object>> reports = GuruReportHandler.reports();
        assertEquals(id, reports.get(reports.size() - 1).get("client_id"));
        assertEquals(id, ClientIdManager.getClientId(app, null));
    }

    @Test
    public void unreachableServerIsAFailure() {
        assertEquals(-1, new ReportRequest(app, "http://127.0.0.1:1/guru/report", (short) 3, false, true, 1).execute());
        assertTrue(ClientIdManager.needsRegistration(app));
    }
}

package com.lanvavik.tools.booster.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvavik.tools.booster.guru.update.UpdateDialog;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.service.CoreService;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvitix.GuruSdk;
import org.ralvitix.core.GuruLibOperator;
import org.ralvitix.core.UpgradeManager;
import org.ralvitix.upgrade.client.data.UpgradeInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;
import org.standin.server.UpgradeHandler;

/**
 * The update check as the app joins it: the Guru SDK that BoosterApplication sets up
 * (CleanerGuruConfig, BoosterGuruLibOperator) and CoreService's update listener, asking the
 * stand-in upgrade server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private Application app;
    private GuruLibOperator operator;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** The app as it starts: BoosterApplication's operator (its start check done), CoreService listening. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        operator = GuruSdk.getInstance().operator;
        waitFor(() -> operator.updateManager.upgradeInfo != null);
        UpgradeHandler.clear();
        UpdateDialogManager.dialog = null;
        Robolectric.buildService(CoreService.class).create();
    }

    private void check() {
        new UpgradeManager.CheckTask(operator.updateManager).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void offeredVersionShowsTheDialogAndDownloadInstallsIt() throws Exception {
        byte[] apk = "PK-new-version".getBytes("UTF-8");
        UpgradeHandler.publish(app.getPackageName(), 99, "9.9", "Faster boost", "Cleans twice as fast", "dialog", apk);
        check();

        UpgradeInfo info = GuruSdk.getInstance().operator.updateManager.upgradeInfo;
        assertTrue(info.hasUpdate());
        UpdateDialog dialog = UpdateDialogManager.dialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Faster boost", ((TextView) dialog.findViewById(R.id.update_dialog_title_tv)).getText().toString());
        assertEquals("Cleans twice as fast", dialog.messageView.getText().toString());

        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        dialog.rightButton.performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals("PK-new-version", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void noOfferNoDialogAndTheCheckSaysSo() throws Exception {
        UpgradeHandler.publish(app.getPackageName(), 1, "1.0", "Old", "Same as installed", "dialog", new byte[]{1});
        check();
        assertFalse(GuruSdk.getInstance().operator.updateManager.upgradeInfo.hasUpdate());
        assertNull(UpdateDialogManager.dialog);

        UpdateChecker.checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.update_check_no_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerLeavesNoUpdateWithTheNetworkError() {
        StandInServer.stop();
        org.standin.server.StandInTls.stop();
        try {
            check();
            UpgradeInfo info = GuruSdk.getInstance().operator.updateManager.upgradeInfo;
            assertFalse(info.hasUpdate());
            assertEquals(R.string.update_network_err, info.messageResId);
            assertNull(UpdateDialogManager.dialog);
        } finally {
            try {
                StandInServer.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void deliveredPropFileIsStoredAndItsConfigReloaded() throws Exception {
        byte[] asset;
        try (java.io.InputStream in = app.getAssets().open("cloud.prop")) {
            asset = new byte[in.available()];
            new java.io.DataInputStream(in).readFully(asset);
        }
        UpgradeHandler.publishFile("cloud.prop", (new String(asset, "UTF-8") + "\nsent.by=cloud\n").getBytes("UTF-8"));
        try {
            check();
            assertTrue(new File(app.getFilesDir(), "cloud.prop").isFile());
            waitFor(() -> "cloud".equals(com.evlavio.global.utils.CloudConfig.getInstance(app).getValue("sent.by")));
        } finally {
            UpgradeHandler.clear();
            new File(app.getFilesDir(), "cloud.prop").delete();
            com.evlavio.global.utils.CloudConfig.reload(app);
        }
    }
}

package com.taldario.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.taldario.locker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Turning the locker off from its menu, and on from its guide. */
@RunWith(RobolectricTestRunner.class)
public class LockerMenuTest {

    @Before
    public void setUp() throws Exception {
        LockerTestState.reset();
        LockerTestState.setBattery(60, true);
    }

    private LockerActivity openCloseDialog() {
        LockerActivityTest.startChargingService();
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View menu = activity.findViewById(R.id.charge_screen_lock_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        activity.findViewById(R.id.charge_screen_lock_overflow_on).performClick();
        return activity;
    }

    private static int serviceState() {
        return RuntimeEnvironment.getApplication().getPackageManager().getComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), ChargingCoreService.class));
    }

    @Test
    public void closeTurnsTheLockerOffAndUnlocks() {
        LockerActivity activity = openCloseDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(LockerSettings.getInstance(activity).enabled);
        assertFalse(activity.getSharedPreferences("ch_batt", 0).getBoolean("sp_key_battery_locker_enable", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, serviceState());
        boolean stopped = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped |= ChargingCoreService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(stopped);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelKeepsTheLocker() {
        LockerActivity activity = openCloseDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(LockerSettings.getInstance(activity).enabled);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void guideOkTurnsTheLockerOn() {
        LockerSettings.getInstance(RuntimeEnvironment.getApplication()).setEnabled(RuntimeEnvironment.getApplication(), false);
        TransparentGuideActivity guide = Robolectric.buildActivity(TransparentGuideActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(LockerSettings.getInstance(guide).enabled);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, serviceState());
        assertEquals("Smart Locker is on", ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void quickSettingsToggleAndOpenSystemScreens() {
        LockerActivityTest.startChargingService();
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.shortcut).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View panel = activity.findViewById(R.id.shortcut_wifi_view);
        assertTrue(panel.isShown());

        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) activity.getApplicationContext()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        boolean wifiBefore = wifi.isWifiEnabled();
        panel.performClick();
        // the switch acts when its bounce ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(!wifiBefore, wifi.isWifiEnabled());

        boolean btBefore = android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled();
        activity.findViewById(R.id.shortcut_bluetooth_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(!btBefore, android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());

        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        activity.findViewById(R.id.shortcut_lock_screen_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(60000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));

        android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        activity.findViewById(R.id.shortcut_vibrate_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(android.media.AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        activity.findViewById(R.id.shortcut_wifi_view).performLongClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
        assertTrue(activity.isFinishing());
    }
}

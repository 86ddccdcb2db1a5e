package com.taldario.base.device.state;

import android.content.ContentResolver;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.PowerManager;
import android.provider.Settings;

import com.taldario.core.tools.switches.SystemSettingsHelper;

/**
 * The power-relevant settings of the phone: what is switched on (for the locker's status icons
 * and the charge-time estimate) and the screen brightness.
 */
public final class PowerHelper {

    private static PowerHelper instance;
    private static Context appContext;

    public final Context context;
    /** The phone has an automatic brightness mode. */
    public final boolean brightnessModeSupported = true;
    private final SystemSettingsHelper switches;

    private PowerHelper(Context context) {
        this.context = context.getApplicationContext();
        this.switches = SystemSettingsHelper.getInstance(this.context);
    }

    public static synchronized PowerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PowerHelper(context);
            appContext = instance.context;
        }
        return instance;
    }

    public int getBrightness() {
        return switches.getBrightness();
    }

    public int getMaxBrightness() {
        return switches.getMaxBrightness();
    }

    /** Mobile data is on. */
    public static boolean isNetworkEnabled() {
        return appContext != null && SystemSettingsHelper.getInstance(appContext).isMobileDataEnabled(appContext);
    }

    public boolean isWifiEnabled() {
        return switches.isWifiEnabled();
    }

    public boolean isSyncEnabled() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public boolean isLocationEnabled(Context ctx) {
        return Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }

    public boolean isHotspotEnabled() {
        return switches.isHotspotEnabled();
    }

    public boolean isBluetoothEnabled() {
        return SystemSettingsHelper.isBluetoothEnabled();
    }

    public boolean isNfcEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public boolean isPowerSaveMode() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    public boolean isAirplaneModeOn() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}

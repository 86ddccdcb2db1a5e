package com.taldario.core.tools.switches;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and switches the phone settings of the quick-settings panel (Wi-Fi, hotspot, mobile
 * data, Bluetooth, GPS, ringer and vibrate, brightness, screen timeout) and opens their system
 * screens. Listeners hear Wi-Fi, hotspot and mobile-data changes.
 */
public final class SystemSettingsHelper {

    public interface StateListener {
        void onWifiConnected(String ssid);

        void onWifiStateChanged();

        void onHotspotStateChanged();

        void onMobileDataStateChanged();
    }

    private static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static SystemSettingsHelper instance;

    public final Context context;
    public int minBrightness = 10;
    public int maxBrightness = 255;
    private final List<StateListener> listeners = new ArrayList<StateListener>();
    private BroadcastReceiver receiver;

    private SystemSettingsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SystemSettingsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SystemSettingsHelper(context);
        }
        return instance;
    }

    // ---- brightness and screen ----

    public int getMaxBrightness() {
        return maxBrightness;
    }

    public int getBrightness() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, maxBrightness / 2);
    }

    public void setWindowBrightness(Window window, int brightness) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = Math.max(minBrightness, Math.min(maxBrightness, brightness)) / (float) maxBrightness;
        window.setAttributes(lp);
    }

    public int getScreenTimeout() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
    }

    public void setScreenTimeout(int millis) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
        } catch (Exception ignored) {
        }
    }

    // ---- listeners ----

    public synchronized void addStateListener(StateListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    dispatch(intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ACTION_WIFI_AP_STATE_CHANGED);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    public synchronized void removeStateListener(StateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
            receiver = null;
        }
    }

    private void dispatch(Intent intent) {
        List<StateListener> copy;
        synchronized (this) {
            copy = new ArrayList<StateListener>(listeners);
        }
        String action = intent.getAction();
        for (StateListener l : copy) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                l.onWifiStateChanged();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                String ssid = getWifiSsid();
                if (info != null && info.isConnected() && ssid != null) {
                    l.onWifiConnected(ssid);
                }
            } else if (ACTION_WIFI_AP_STATE_CHANGED.equals(action)) {
                l.onHotspotStateChanged();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                l.onMobileDataStateChanged();
            }
        }
    }

    // ---- switches ----

    private WifiManager wifi() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isMobileDataEnabled(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm != null && tm.isDataEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /** False when the system refuses the change. */
    public boolean setMobileData(Context ctx, boolean enabled) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            tm.setDataEnabled(enabled);
            return isMobileDataEnabled(ctx) == enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isWifiEnabled() {
        WifiManager wm = wifi();
        return wm != null && wm.isWifiEnabled();
    }

    /** The connected network's name without quotes, or null. */
    public String getWifiSsid() {
        WifiManager wm = wifi();
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid.isEmpty() ? null : ssid;
    }

    public boolean isHotspotEnabled() {
        try {
            Method m = WifiManager.class.getMethod("isWifiApEnabled");
            return (Boolean) m.invoke(wifi());
        } catch (Throwable e) {
            return false;
        }
    }

    /** False when the system refuses the change. */
    public boolean setHotspotEnabled(Context ctx, boolean enabled) {
        try {
            Method m = WifiManager.class.getMethod("setWifiApEnabled", android.net.wifi.WifiConfiguration.class, boolean.class);
            return (Boolean) m.invoke(wifi(), null, enabled);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            return enabled ? adapter.enable() : adapter.disable();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private AudioManager audio() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isRingtoneEnabled() {
        AudioManager am = audio();
        return am != null && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public boolean isVibrateEnabled() {
        AudioManager am = audio();
        if (am == null) {
            return false;
        }
        int mode = am.getRingerMode();
        return mode == AudioManager.RINGER_MODE_VIBRATE || (mode == AudioManager.RINGER_MODE_NORMAL
                && Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing", 0) == 1);
    }

    /** Ringer on: normal mode, vibrating on ring as asked; off: vibrate or silent mode. */
    public void setRingtoneVibrate(boolean ringtone, boolean vibrate) {
        AudioManager am = audio();
        if (am == null) {
            return;
        }
        if (ringtone) {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            try {
                Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", vibrate ? 1 : 0);
            } catch (Exception ignored) {
            }
        } else {
            am.setRingerMode(vibrate ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
        }
    }

    // ---- system screens ----

    private static boolean open(Context ctx, String action) {
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean openGpsSettings() {
        return open(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public boolean openWifiSettings() {
        return open(context, Settings.ACTION_WIFI_SETTINGS);
    }

    public boolean openBluetoothSettings() {
        return open(context, Settings.ACTION_BLUETOOTH_SETTINGS);
    }

    public boolean openSoundSettings() {
        return open(context, Settings.ACTION_SOUND_SETTINGS);
    }

    public static boolean openMobileDataSettings(Context ctx) {
        return open(ctx, Settings.ACTION_DATA_ROAMING_SETTINGS);
    }

    public static boolean openHotspotSettings(Context ctx) {
        return open(ctx, Settings.ACTION_WIRELESS_SETTINGS);
    }

    public static boolean openDisplaySettings(Context ctx) {
        return open(ctx, Settings.ACTION_DISPLAY_SETTINGS);
    }
}

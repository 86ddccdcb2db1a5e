package com.taldario.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Wi-Fi and mobile signal levels (0..4) for the locker's status bar, with listeners.
 */
public final class SignalStrengthUtils {

    public interface MobileSignalListener {
        void onMobileLevelChanged(int level);

        void onDataConnectionStateChanged(int state);
    }

    public interface WifiSignalListener {
        void onWifiLevelChanged(int level);

        void onWifiStateChanged(int wifiState);

        void onConnectionChanged(NetworkInfo networkInfo);
    }

    private static final int LEVELS = 5;
    private static final Map<WifiSignalListener, BroadcastReceiver> wifiReceivers = new HashMap<>();
    private static final Map<MobileSignalListener, PhoneStateListener> mobileListeners = new HashMap<>();

    private SignalStrengthUtils() {
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = wifi(context);
        return wm != null && wm.isWifiEnabled();
    }

    public static int getWifiLevel(Context context) {
        WifiManager wm = wifi(context);
        if (wm == null) {
            return 0;
        }
        WifiInfo info = wm.getConnectionInfo();
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), LEVELS);
    }

    public static int getSimCount(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return 0;
        }
        return 1;
    }

    public static boolean isPhoneServiceEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static synchronized void registerWifiListener(Context context, final WifiSignalListener listener) {
        if (listener == null || wifiReceivers.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                    int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
                    listener.onWifiLevelChanged(WifiManager.calculateSignalLevel(rssi, LEVELS));
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    listener.onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN));
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        listener.onConnectionChanged(info);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        try {
            context.getApplicationContext().registerReceiver(receiver, filter);
            wifiReceivers.put(listener, receiver);
        } catch (Exception ignored) {
        }
    }

    public static synchronized void unregisterWifiListener(Context context, WifiSignalListener listener) {
        BroadcastReceiver receiver = wifiReceivers.remove(listener);
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
    }

    public static synchronized void registerMobileListener(Context context, final MobileSignalListener listener) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || listener == null || mobileListeners.containsKey(listener)) {
            return;
        }
        PhoneStateListener psl = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                listener.onMobileLevelChanged(signalStrength.getLevel());
            }

            @Override
            public void onDataConnectionStateChanged(int state) {
                listener.onDataConnectionStateChanged(state);
            }
        };
        try {
            tm.listen(psl, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            mobileListeners.put(listener, psl);
        } catch (Exception ignored) {
        }
    }

    public static synchronized void unregisterMobileListener(Context context, MobileSignalListener listener) {
        PhoneStateListener psl = mobileListeners.remove(listener);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (psl != null && tm != null) {
            try {
                tm.listen(psl, PhoneStateListener.LISTEN_NONE);
            } catch (Exception ignored) {
            }
        }
    }
}

package com.taldario.battery;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the locker and weather modules keep process-wide singletons, which would carry one
 * test's application into the next; each test starts from none. Also the sticky battery state and
 * a wait for work done on other threads (the weather server's answers).
 */
public final class LockerTestState {

    private static final String[][] SINGLETONS = {
            {"com.taldario.battery.ChargingController", "instance"},
            {"com.taldario.battery.ChargingController", "lastCheckTime"},
            {"com.taldario.battery.LockerSettings", "instance"},
            {"com.taldario.prefs.BatteryPrefs", "instance"},
            {"com.taldario.prefs.LockGlobalPrefs", "instance"},
            {"com.taldario.weather.WeatherConfig", "instance"},
            {"com.taldario.weather.WeatherManager", "instance"},
            {"com.taldario.weather.WeatherManager$CurrentWeather", "current"},
            {"com.taldario.util.TorchController", "instance"},
            {"com.taldario.core.tools.switches.SystemSettingsHelper", "instance"},
            {"com.taldario.base.device.state.PowerHelper", "instance"},
            {"com.taldario.battery.card.CardManager", "instance"},
            {"com.taldario.util.TorchUtils", "closeIntent"},
    };

    private LockerTestState() {
    }

    public static void reset() throws Exception {
        for (String[] s : SINGLETONS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        }
        org.greenrobot.eventbus.EventBus.clearCaches();
        // Android's clock (DateUtils.isToday ...) starts at a fixed date here, while the app's
        // own code reads the real time: both go by the real time.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Starts the stand-in server and points the weather host at it, through a downloaded copy of
     * the weather config (which replaces the asset), so any server port works.
     */
    public static void startWeatherServer() throws Exception {
        int port = org.standin.server.StandInServer.start();
        java.io.File prop = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerwglobal.prop");
        java.io.FileWriter out = new java.io.FileWriter(prop);
        out.write("weather.host1=http://127.0.0.1:" + port + "\nweather.host2=http://127.0.0.1:" + port + "\n");
        out.close();
    }

    public static void setBattery(int level, boolean charging) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}

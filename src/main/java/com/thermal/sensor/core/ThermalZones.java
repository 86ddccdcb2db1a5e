package com.thermal.sensor.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.interlaken.common.utils.IoUtils;

/**
 * Reads the CPU temperature from the kernel's thermal zones (root/thermal_zone*: "type" and
 * "temp" in degrees or millidegrees): the hottest zone whose type names a CPU, else the hottest
 * zone in 0..120 degrees; without zones, the battery temperature. 0 when nothing is readable.
 */
public final class ThermalZones {
    public static File root = new File("/sys/class/thermal");

    public static float readCpuTemperature(Context context) {
        float cpu = 0f;
        float any = 0f;
        File[] zones = root.listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) {
                    continue;
                }
                float t = parse(readLine(new File(zone, "temp")));
                if (t <= 0f || t > 120f) {
                    continue;
                }
                String type = readLine(new File(zone, "type"));
                type = type == null ? "" : type.toLowerCase();
                if (type.contains("cpu") || type.contains("tsens") || type.contains("soc")) {
                    cpu = Math.max(cpu, t);
                }
                any = Math.max(any, t);
            }
        }
        if (cpu > 0f) {
            return cpu;
        }
        if (any > 0f) {
            return any;
        }
        return readBatteryTemperature(context);
    }

    static float readBatteryTemperature(Context context) {
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int t = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            return t > 0 ? t / 10f : 0f;
        } catch (Exception e) {
            return 0f;
        }
    }

    private static float parse(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            float t = Float.parseFloat(value.trim());
            // Millidegrees (e.g. 45000) or tenths (e.g. 450) to degrees.
            if (t >= 1000f) {
                return t / 1000f;
            }
            return t > 200f ? t / 10f : t;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static String readLine(File f) {
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader(f));
            return r.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(r);
        }
    }
}

package com.thermal.cpu.monitor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.thermal.sensor.core.TemperatureSensor;
import com.thermal.sensor.core.TemperatureSensors;
import com.thermal.sensor.core.ThermalZones;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TemperatureMonitorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final File original = ThermalZones.root;

    @After
    public void tearDown() {
        ThermalZones.root = original;
    }

    private void zone(String name, String type, String temp) throws IOException {
        File dir = new File(folder.getRoot(), name);
        dir.mkdirs();
        write(new File(dir, "type"), type);
        write(new File(dir, "temp"), temp);
    }

    private static void write(File f, String s) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(s + "\n");
        w.close();
    }

    /** Job: the CPU temperature comes from the thermal zones; a cool-down's drop is shown afterwards. */
    @Test
    public void cpuZoneIsReadAndTheCooledValueIsShownAfterACoolDown() throws IOException {
        zone("thermal_zone0", "battery", "38000");
        zone("thermal_zone1", "cpu0-thermal", "52500");
        zone("thermal_zone2", "cpu1-thermal", "49000");
        ThermalZones.root = folder.getRoot();
        Context context = RuntimeEnvironment.getApplication();
        TemperatureSensor sensor = TemperatureSensors.get(context);
        sensor.refresh();
        assertEquals(52.5f, sensor.getTemperature(), 0.01f);

        CpuTemperatureMonitor monitor = TemperatureMonitorFactory.getMonitor(context);
        monitor.setTemperature(50.5f);
        TemperatureMonitor main = TemperatureMonitors.create(context);
        main.start();
        assertEquals(50.5f, main.getTemperature(), 0.01f);
    }

    @Test
    public void unreadableOrImpossibleZonesAreSkipped() throws IOException {
        zone("thermal_zone0", "cpu-thermal", "garbage");
        zone("thermal_zone1", "soc", "250000");
        zone("thermal_zone2", "gpu", "415");
        ThermalZones.root = folder.getRoot();
        assertEquals(41.5f, ThermalZones.readCpuTemperature(RuntimeEnvironment.getApplication()), 0.01f);
    }
}

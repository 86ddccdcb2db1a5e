package com.lanvavik.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemperatureFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void operator(String code) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(code);
    }

    @Test
    public void celsiusWithoutOperatorFahrenheitForUsMcc() {
        operator("");
        assertEquals("20\u2103", TemperatureFormatter.formatTemperature(context, 20f));
        assertEquals("36.6\u2103", TemperatureFormatter.formatTemperature(context, 36.62f));
        operator("310260");
        assertEquals("68.4\u2109", TemperatureFormatter.formatTemperature(context, 20.2f));
        operator("46000");
        assertEquals("20\u2103", TemperatureFormatter.formatTemperature(context, 20f));
    }
}

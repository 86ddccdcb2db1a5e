package com.taldario.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    private static final EventCodeMapper SHIFTED = new EventCodeMapper() {
        @Override
        public int functionBase() {
            return 9000;
        }

        @Override
        public void logEvent(android.content.Context context, int code) {
        }

        @Override
        public void logEventValue(android.content.Context context, int code, int value) {
        }
    };

    @Test
    public void reportedEventReachesTheMapperOfTheApp() {
        ShadowLog.clear();
        EventReporter.reportEvent(RuntimeEnvironment.getApplication(), FunctionCodes.FUNC_CHARGING_SLIDE_UNLOCK);
        EventReporter.reportEventValue(RuntimeEnvironment.getApplication(), AdCodes.FUNC_BATTERY_LOCKER_STARK_AD_CLICK, 4);
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventReporter")) {
            messages.add(item.msg);
        }
        assertTrue(messages.toString(), messages.contains("event 2210"));
        assertTrue(messages.toString(), messages.contains("event 3323 = 4"));
    }

    @Test
    public void codesAreRemappedByTheHighestRangeTheyReach() {
        assertEquals(9010, SHIFTED.remapCode(2210));
        assertEquals(3323, SHIFTED.remapCode(3323));
        assertEquals(2101, SHIFTED.remapCode(2101));
        assertEquals(9100, SHIFTED.remapCode(2300));
        assertEquals(-5, SHIFTED.remapCode(-5));
    }
}

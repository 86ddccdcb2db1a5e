package com.lanvavik.launcher.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.evlavio.global.utils.SharedPrefsAccess;
import com.lanvavik.launcher.worker.ProcessWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatCounterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void drain() {
        shadowOf(ProcessWorker.getWorkThread().getLooper()).idle();
    }

    private Map<String, String> collected() {
        List<String[]> data = new ArrayList<>();
        StatCounter.collect(context, data);
        // The accessibility pair (3001) is always appended last.
        assertEquals("3001", data.get(data.size() - 1)[0]);
        Map<String, String> map = new LinkedHashMap<>();
        for (String[] pair : data) {
            map.put(pair[0], pair[1]);
        }
        return map;
    }

    @Test
    public void countsAreStoredInTheSharedPrefsCollectedAndSerialized() {
        StatCounter.clear();
        StatCounter.increment(context, StatCounter.BOOSTER_CLICKED_BOOST);
        StatCounter.add(context, StatCounter.BOOSTER_CLICKED_BOOST, 2);
        StatCounter.set(context, StatCounter.BUG_API_SERVER_FAILED, 5);
        drain();

        assertEquals(3, SharedPrefsAccess.getInt(context, "10007", StatCounter.STAT_PREF, 0));
        Map<String, String> map = collected();
        assertEquals("3", map.get("10007"));
        assertEquals("5", map.get("802"));
        assertEquals("10007,3|3001,1", StatCounter.serialize(Arrays.asList(
                new String[]{"10007", "3"}, new String[]{"3001", "1", "extra"})));
        assertEquals("", StatCounter.serialize(new ArrayList<String[]>()));
    }

    @Test
    public void addBelowOneCountsOneSetOverwritesAndClearEmptiesTheTable() {
        StatCounter.clear();
        StatCounter.add(context, StatCounter.BOOST_SUCCESS, 0);
        StatCounter.add(context, StatCounter.BOOST_SUCCESS, -4);
        StatCounter.set(context, StatCounter.BOOST_ABORT, 9);
        StatCounter.set(context, StatCounter.BOOST_ABORT, 2);
        drain();
        Map<String, String> map = collected();
        assertEquals("2", map.get("10008"));
        assertEquals("2", map.get("10009"));

        StatCounter.clear();
        drain();
        assertFalse(collected().containsKey("10008"));
        assertFalse(context.getSharedPreferences(StatCounter.STAT_PREF, 0).contains("10009"));
    }

    @Test
    public void addReportsTheEventsOnceEach() {
        ShadowLog.clear();
        StatCounter.add(context, StatCounter.BOOSTER_CLICKED_BOOST, 3);
        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("stat")) {
            reported.add(item.msg);
        }
        assertEquals(Arrays.asList("BOOSTER_CLICKED_BOOST=1", "BOOSTER_CLICKED_BOOST=1",
                "BOOSTER_CLICKED_BOOST=1"), reported);
    }
}

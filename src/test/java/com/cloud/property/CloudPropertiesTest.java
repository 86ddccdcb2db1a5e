package com.cloud.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.pelvabex.cleaner.taskmanager.CloudConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudPropertiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lookupAfterAppStartAnswersFromTheGroupsPropFile() {
        // Registered by BoosterApplication; values come from config2.prop and emergency_ads.prop.
        assertEquals(0.5f, CloudProperties.getFloat(context, "config2", "quick_charge_card_show_possibility", 0f), 0f);
        assertEquals(0.2f, CloudProperties.getFloat(context, "emergency_ads", "ad.showpossibility", 0f), 0f);
        assertEquals("1", CloudProperties.getString(context, "config", "show_ads_in_boost_result_possibility", "x"));
    }

    @Test
    public void unknownGroupMissingKeyOrUnparsableValueGiveTheDefault() {
        assertEquals("def", CloudProperties.getString(context, "nosuchgroup", "a", "def"));
        assertEquals(7, CloudProperties.getInt(context, "config", "nosuchkey", 7));
        // "0.5" is not a whole number and not a long.
        assertEquals(7, CloudProperties.getInt(context, "config2", "quick_charge_card_show_possibility", 7));
        assertEquals(9L, CloudProperties.getLong(context, "config2", "quick_charge_card_show_possibility", 9L));
    }

    @Test
    public void cloudConfigStoresThroughItsBinderAndUnsetReadsNull() {
        CloudConfigHelper.setConfig(context, "charging_locker_enable", "true");
        assertEquals("true", CloudConfigHelper.getConfig(context, "charging_locker_enable", "false"));
        assertNull(CloudConfigHelper.getConfig(context, "never_set", "false"));
    }
}

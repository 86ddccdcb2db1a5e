package com.lanvavik.launcher.operator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperatorPrefixCacheTest {

    @Test
    public void prefixIsTheOperatorsMccAndEmptyWithoutOne() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("310260");
        assertEquals("310", OperatorPrefixCache.getOperatorPrefix(context));
        shadowOf(tm).setNetworkOperator("46000");
        assertEquals("460", OperatorPrefixCache.getOperatorPrefix(context));
        shadowOf(tm).setNetworkOperator("46");
        shadowOf(tm).setSimOperator("");
        assertEquals("", OperatorPrefixCache.getOperatorPrefix(context));
    }
}

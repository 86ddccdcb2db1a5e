package com.taldario.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenProfileTest {

    /** 940 x 1000 pixels lie nearest 720 x 1280 (960 * 960), whose size code is 500. */
    @Test
    @Config(qualifiers = "w940dp-h1000dp-mdpi")
    public void aScreenBetweenTwoEntriesGetsTheNearestOnesCode() {
        assertEquals(500, ScreenProfile.getInstance().getSizeCode());
    }
}

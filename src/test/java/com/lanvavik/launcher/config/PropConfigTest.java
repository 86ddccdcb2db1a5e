package com.lanvavik.launcher.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PropConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void download(String name, String content) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
        out.write(content.getBytes("UTF-8"));
        out.close();
    }

    @After
    public void dropDownloads() {
        new File(context.getFilesDir(), "config.prop").delete();
        new File(context.getFilesDir(), "config2.prop").delete();
        MainConfig.reset(context);
        SecondaryConfig.reload(context);
    }

    @Test
    public void assetIsReadUntilADownloadedCopyIsReloaded() throws Exception {
        MainConfig.reset(context);
        assertEquals("1", MainConfig.getInstance(context).properties.getProperty("show_ads_in_boost_result_possibility"));

        download("config.prop", "show_ads_in_boost_result_possibility=0.25\n");
        // The instance keeps what it read until reset.
        assertEquals("1", MainConfig.getInstance(context).properties.getProperty("show_ads_in_boost_result_possibility"));
        MainConfig.reset(context);
        assertEquals("0.25", MainConfig.getInstance(context).properties.getProperty("show_ads_in_boost_result_possibility"));

        download("config2.prop", "quick_charge_card_show_possibility=0\n");
        SecondaryConfig.reload(context);
        assertEquals("0", SecondaryConfig.getInstance(context).properties.getProperty("quick_charge_card_show_possibility"));
    }

    @Test
    public void getLongFallsBackToSixHoursAndBrokenFileLeavesConfigEmpty() throws Exception {
        download("config.prop", "interval=abc\nvalid=42\n");
        MainConfig.reset(context);
        assertEquals(42L, MainConfig.getInstance(context).getLong("valid"));
        assertEquals(6 * 60 * 60 * 1000L, MainConfig.getInstance(context).getLong("interval"));
        assertEquals(6 * 60 * 60 * 1000L, MainConfig.getInstance(context).getLong("missing"));

        assertTrue(new BaseConfig(context, "no_such_file.prop").properties.isEmpty());
    }
}

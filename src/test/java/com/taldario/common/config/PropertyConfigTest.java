package com.taldario.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PropertyConfigTest {

    @Test
    public void reloadPrefersTheDownloadedCopyOverTheAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PropertyConfig config = new PropertyConfig(context, "config2.prop");
        assertEquals("0.5", config.getString("quick_charge_card_show_possibility"));

        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "config2.prop"));
        out.write("quick_charge_card_show_possibility=0.9\nhost1=a\nhost2=a\nn=x\n".getBytes("UTF-8"));
        out.close();
        config.reload(context, "config2.prop");
        assertEquals(0.9f, config.getFloat("quick_charge_card_show_possibility"), 0f);
        assertEquals("a", config.getRotatingString("host"));
        // Unparsable or missing values give the defaults.
        assertEquals(3, config.getInt("n", 3));
        assertEquals(0.75f, config.getFloat("missing"), 0f);
        assertNull(new PropertyConfig(context, "none.prop").getString("quick_charge_card_show_possibility"));
        new File(context.getFilesDir(), "config2.prop").delete();
    }
}

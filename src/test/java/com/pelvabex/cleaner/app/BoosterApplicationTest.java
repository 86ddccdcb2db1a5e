package com.pelvabex.cleaner.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoosterApplicationTest {

    @Test
    public void hostCreatesTheManifestApplication() {
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BoosterApplication);
        assertSame(app, BoosterApplication.appContext);
    }
}

package com.selritec.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lanvavik.rubbish.junk.JunkItem;
import com.selritec.cache.image.DrawableMemoryCache;
import com.selritec.cache.image.ImageLoader2;
import com.selritec.cache.scanner.base.JunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app label and icon helpers other screens use, and the list's icon loader built on them. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoCacheTest {

    @Test
    public void labelsAndIconsOfInstalledAppsWithFallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.chat";
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);

        assertEquals("Chat", AppInfoCache.getAppLabel(app, "com.example.chat"));
        assertEquals("org.gone", AppInfoCache.getAppLabel(app, "org.gone"));
        Drawable fallback = AppInfoCache.getDefaultIcon(app);
        assertTrue(fallback instanceof BitmapDrawable);
        assertSame(fallback, AppInfoCache.getAppIcon(app, "org.gone"));

        // a process row (scan type 9) shows its app's icon, loaded once and then kept in memory
        JunkInfo process = new JunkInfo();
        process.type = 9;
        process.name = "com.example.chat";
        JunkItem item = JunkItem.fromScanItem(app, process, null);
        assertEquals("Chat", item.getTitle(app));
        ImageView view = new ImageView(app);
        new ImageLoader2(app).display(item, view);
        for (int i = 0; i < 100 && view.getDrawable() != DrawableMemoryCache.getInstance().getDrawable("com.example.chat"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable icon = DrawableMemoryCache.getInstance().getDrawable("com.example.chat");
        assertSame(icon, view.getDrawable());
        assertNotSame(fallback, icon);
        DrawableMemoryCache.getInstance().clear();
        assertNull(DrawableMemoryCache.getInstance().getDrawable("com.example.chat"));
    }
}

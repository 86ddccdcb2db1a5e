package com.selritec.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;

import com.selritec.cache.scanner.base.DataSaveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PkgCacheProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues values(Object... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Long) cv.put((String) kv[i], (Long) kv[i + 1]);
            else if (kv[i + 1] instanceof Integer) cv.put((String) kv[i], (Integer) kv[i + 1]);
            else cv.put((String) kv[i], (String) kv[i + 1]);
        }
        return cv;
    }

    private int count(Uri uri, String where) {
        Cursor c = resolver.query(uri, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void servesItsTablesThroughTheManifestAuthority() {
        Uri pathinfo = PkgCacheProvider.getTableUri(RuntimeEnvironment.getApplication(), 100);
        Uri pkg = PkgCacheProvider.getTableUri(RuntimeEnvironment.getApplication(), 102);
        assertEquals(2, resolver.bulkInsert(pathinfo, new ContentValues[]{
                values("pathid", 7L, "path", "a+b", "pkgid", 11L),
                values("pathid", 8L, "path", "c", "pkgid", 11L)}));
        Uri row = resolver.insert(pkg, values("pkgid", 11L, "ut", 5L, "stat", 0));
        assertEquals("pkg", row.getPathSegments().get(0));
        // a second row for the same package is refused, a known abbreviation answers its row
        assertNull(resolver.insert(pkg, values("pkgid", 11L, "ut", 6L, "stat", 0)));
        Uri abbrev = PkgCacheProvider.getTableUri(RuntimeEnvironment.getApplication(), 101);
        Uri first = resolver.insert(abbrev, values("abbrev", "Cache"));
        assertEquals(first, resolver.insert(abbrev, values("abbrev", "Cache")));
        assertEquals(1, resolver.update(pkg, values("stat", 1), "pkgid=11", null));
        assertEquals(2, count(pathinfo, "pkgid=11"));
        assertEquals(2, resolver.delete(pathinfo, "pkgid=11", null));
        assertEquals(0, count(pathinfo, null));
        // bulk insert is refused for tables it does not serve, unknown paths give nothing
        assertEquals(-1, resolver.bulkInsert(pkg, new ContentValues[]{values("pkgid", 12L)}));
        assertNull(resolver.query(Uri.withAppendedPath(PkgCacheProvider.getContentUri(RuntimeEnvironment.getApplication()), "nope"), null, null, null, null));
    }

    @Test
    public void abbreviationsJoinAndObsoleteDeepCacheIsPurged() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Uri temp = PkgCacheProvider.getTableUri(ctx, 104);
        assertEquals(2, resolver.bulkInsert(temp, new ContentValues[]{values("_abbrev", "Cache"), values("_abbrev", "Logs")}));
        Cursor c = resolver.query(PkgCacheProvider.getTableUri(ctx, 105), null, null, null, null);
        assertEquals(2, c.getCount());
        while (c.moveToNext()) assertTrue(c.getLong(c.getColumnIndex("_id")) > 0);
        c.close();
        // a duplicate inside a batch fails the whole batch
        assertEquals(-1, resolver.bulkInsert(temp, new ContentValues[]{values("_abbrev", "New"), values("_abbrev", "New")}));

        Uri deep = PkgCacheProvider.getTableUri(ctx, 106);
        long now = System.currentTimeMillis();
        Uri live = resolver.insert(deep, values("rule", "r1", "rt", "x", "pt", 1, "ct", now + 3600000L));
        resolver.insert(deep, values("rule", "r2", "rt", "x", "pt", 1, "ct", now - 1000L));
        long liveId = Long.parseLong(live.getLastPathSegment());
        assertEquals(1, resolver.bulkInsert(PkgCacheProvider.getTableUri(ctx, 107),
                new ContentValues[]{values("tid", liveId, "path", "/p")}));
        // DataSaveService's long task keeps the deep cache rows due within the package cache lifetime
        Robolectric.buildService(DataSaveService.class,
                new Intent(ctx, DataSaveService.class).setAction("action_save_longcachetask")).create().startCommand(0, 1);
        for (int i = 0; i < 100 && count(deep, "rule='r2'") > 0; i++) Thread.sleep(50);
        c = resolver.query(deep, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("r1", c.getString(c.getColumnIndex("rule")));
        assertEquals("/p", c.getString(c.getColumnIndex("path")));
        c.close();
    }
}

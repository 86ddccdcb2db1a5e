package com.selritec.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class FileIndexProviderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = ctx.getContentResolver();

    private static ContentValues row(String path, long rd, int type, long ct) {
        ContentValues cv = new ContentValues();
        cv.put("path", path);
        cv.put("rd", rd);
        cv.put("isfile", 1);
        cv.put("type", type);
        cv.put("ct", ct);
        return cv;
    }

    @Test
    public void mergeCopiesNewStagingRowsAndStampsKnownOnes() {
        ContentValues root = new ContentValues();
        root.put("rd", "/sd/");
        Uri rootUri = resolver.insert(FileIndexProvider.buildUri(ctx, "rootindexer"), root);
        // the same root again answers the existing row
        assertEquals(rootUri, resolver.insert(FileIndexProvider.buildUri(ctx, "rootindexer"), root));
        long rd = Long.parseLong(rootUri.getLastPathSegment());
        Uri dup = FileIndexProvider.buildUri(ctx, "dupindexer");
        assertEquals(2, resolver.bulkInsert(dup, new ContentValues[]{row("a.apk", rd, 101, 1), row("b.log", rd, 103, 1)}));
        resolver.call(dup, "merge", "1", null);
        assertEquals(1, resolver.bulkInsert(dup, new ContentValues[]{row("a.apk", rd, 101, 2)}));
        resolver.call(dup, "merge", "2", null);

        Cursor c = resolver.query(FileIndexProvider.buildUri(ctx, "indexer"),
                new String[]{"indexer.path", "indexer.ct", "rootindexer.rd"}, null, null, "indexer.path");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("a.apk", c.getString(0));
        assertEquals(2, c.getLong(1));
        assertEquals("/sd/", c.getString(2));
        c.moveToNext();
        assertEquals(1, c.getLong(1));
        c.close();
        c = resolver.query(dup, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void writesFromAnotherUidAreRefused() {
        Uri indexer = FileIndexProvider.buildUri(ctx, "indexer");
        assertEquals(1, resolver.bulkInsert(indexer, new ContentValues[]{row("x.tmp", 1, 102, 1)}));
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        try {
            assertEquals(-1, resolver.bulkInsert(indexer, new ContentValues[]{row("y.tmp", 1, 102, 1)}));
            assertEquals(0, resolver.delete(indexer, null, null));
            assertEquals(0, resolver.update(indexer, row("z", 1, 102, 1), null, null));
            ContentValues root = new ContentValues();
            root.put("rd", "/other/");
            assertNull(resolver.insert(FileIndexProvider.buildUri(ctx, "rootindexer"), root));
        } finally {
            ShadowBinder.reset();
        }
        Cursor c = resolver.query(indexer, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}

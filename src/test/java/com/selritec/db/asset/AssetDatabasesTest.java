package com.selritec.db.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.selritec.db.CacheDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AssetDatabasesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static int count(Application app, String path, String sql) {
        CacheDatabase db = new CacheDatabase(app, path);
        Cursor c = db.query(sql);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void unpacksTheBundledDatabasesAndQueriesThem() {
        String pkgcache = AssetDatabases.pkgCacheDb.getDatabasePath(app);
        assertEquals(new File(app.getFilesDir(), "rubbish/pkgcache_en.db").getAbsolutePath(), pkgcache);
        assertEquals(4, count(app, pkgcache, "select * from pkgcache"));
        assertEquals(3, count(app, AssetDatabases.advDb.getDatabasePath(app), "select name,path from adv"));
        assertTrue(new File(app.getFilesDir(), "rubbish/pkgcache_en.version").exists());
    }

    @Test
    public void unpacksAgainOnlyWhenTheBundledVersionIsNewer() throws Exception {
        File db = new File(AssetDatabases.pkgCacheDb.getDatabasePath(app));
        db.setLastModified(1000);
        AssetDatabases.pkgCacheDb.getDatabasePath(app);
        assertEquals(1000, db.lastModified());
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "rubbish/pkgcache_en.version"))) {
            out.write('0');
        }
        AssetDatabases.pkgCacheDb.getDatabasePath(app);
        assertTrue(db.lastModified() > 1000);
    }

    @Test
    public void aDatabaseThatCannotBeOpenedAnswersNothing() {
        CacheDatabase db = new CacheDatabase(app, new File(app.getFilesDir(), "missing.db").getPath());
        assertNull(db.query("select 1"));
        db.close();
    }
}

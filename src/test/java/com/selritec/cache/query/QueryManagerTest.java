package com.selritec.cache.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.lanvavik.launcher.config.RubbishModuleConfig;
import com.selritec.cache.hash.BoosterHasher;
import com.selritec.cache.hash.BoosterHexHasher;
import com.selritec.cache.item.CacheItem;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.scanner.base.DataSaveService;
import com.selritec.cache.support.RubbishHostImpl;
import com.selritec.cleaner.api.RubbishApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.StandInServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Rule lookup: the local thread reads the provider and the bundled rules, the cloud thread asks
 * the clean cloud (the stand-in server) and hands its answer to DataSaveService, which stores it
 * in PkgCacheProvider, where the next local lookup finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryManagerTest {

    private static int pathRows(Application app, String pkg) {
        Cursor c = app.getContentResolver().query(PkgCacheProvider.getTableUri(app, 100), null,
                "pkgid=" + BoosterHasher.hashToLong(pkg), null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void mergesBundledAndCloudRulesAndSavesTheCloudAnswer() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        List<String> pkgs = Arrays.asList("com.whatsapp", "com.facebook.katana", "org.unknown");
        // the app's start set the host bridge, whose settings point the clean cloud at this machine
        assertTrue(RubbishApi.getBridge() instanceof RubbishHostImpl);
        assertEquals("http://127.0.0.1:18765/cclean/path", RubbishApi.getBridge().getCleanPathApiUrl());
        QueryManager qm = QueryManager.getInstance(app);
        // lookups an earlier scan started in this process finish first
        for (int i = 0; i < 100 && (qm.pkgLoading || qm.pathLoading); i++) Thread.sleep(50);
        shadowOf(app).clearStartedServices(); // the app's start has started CoreService
        new QueryManager.LocalQueryThread(qm, "local-query", pkgs).run();
        new QueryManager.CloudQueryThread(qm, "cloud-query", pkgs).run();

        QueryManager.QueryResult merged = qm.buildMergedResult();
        // the bundled rule and the cloud's agree on WhatsApp; the cloud's answer is the one used
        CacheItem bundled = qm.getCached(2).byPackage.get("com.whatsapp").get(0);
        assertEquals(BoosterHexHasher.hashToHexString(".Shared"), bundled.pathSpec.dir);
        assertEquals(bundled.name, merged.byPackage.get("com.whatsapp").get(0).name);
        assertEquals(2000, merged.byPackage.get("com.whatsapp").get(0).itemId);
        CacheItem fb = merged.byPackage.get("com.facebook.katana").get(0); // cloud rule
        assertEquals(2001, fb.itemId);
        assertEquals("Temporary files", fb.getLocalAbbrev(app));
        assertTrue(merged.byPackage.get("org.unknown").isEmpty());
        assertEquals(0, pathRows(app, "com.facebook.katana"));

        Intent save = shadowOf(app).getNextStartedService();
        assertEquals("action_save_querydata", save.getAction());
        Robolectric.buildService(DataSaveService.class, save).create().startCommand(0, 1);
        for (int i = 0; i < 100 && pathRows(app, "com.facebook.katana") == 0; i++) Thread.sleep(50);
        assertEquals(1, pathRows(app, "com.facebook.katana"));
        assertNull(QueryManager.lastResult);

        qm.clear();
        new QueryManager.LocalQueryThread(qm, "local-query", pkgs).run();
        List<CacheItem> saved = qm.getCached(3).byPackage.get("com.facebook.katana");
        assertNotNull(saved);
        assertEquals(fb.name, saved.get(0).name);
        assertEquals("Temporary files", saved.get(0).getLocalAbbrev(app));
    }

    @Test
    public void anEmptyCloudAnswerEndsTheCloudLookupWithNoResult() throws Exception {
        HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/cclean/path", exchange -> {
            exchange.sendResponseHeaders(200, -1);                 // 200 with an empty body
            exchange.close();
        });
        cloud.start();
        Application app = RuntimeEnvironment.getApplication();
        Properties settings = RubbishModuleConfig.getInstance(app).properties;
        String host = settings.getProperty("cclean.host0");
        settings.setProperty("cclean.host0", "127.0.0.1:" + cloud.getAddress().getPort());
        try {
            QueryManager qm = QueryManager.getInstance(app);
            Thread cloudQuery = new QueryManager.CloudQueryThread(qm, "cloud-query", Arrays.asList("com.viber.voip"));
            cloudQuery.setDaemon(true);
            cloudQuery.start();
            cloudQuery.join(10000);        // a loop inside would ignore a JUnit timeout under Robolectric
            assertFalse(cloudQuery.isAlive());
            assertNull(qm.getCached(1));
            assertFalse(qm.pathLoading);
        } finally {
            settings.setProperty("cclean.host0", host);
            cloud.stop(0);
        }
    }
}

package com.lanvavik.libzurich;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.interlaken.common.utils.HashUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ZurichProviderTest {

    private static final byte[] CONTENT = "downloaded content".getBytes();
    private static final String AUTH = "content://com.zurichsdk.ZurichProvider_com.pelvabex.cleaner";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, CONTENT.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(CONTENT);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private int request(String u, String t) {
        ContentValues values = new ContentValues();
        values.put("u", u);
        values.put("t", t);
        values.put("g", 1);
        return resolver.update(Uri.parse(AUTH + "/d"), values, null, null);
    }

    /** The task's row state once it left "queued" (0), waiting up to 5 s. */
    private int finalState(String u) throws Exception {
        for (int i = 0; i < 100; i++) {
            try (Cursor c = resolver.query(Uri.parse(AUTH + "/q"), new String[]{"s"}, "u=?", new String[]{u}, null)) {
                if (c.moveToFirst() && c.getInt(0) != 0) {
                    return c.getInt(0);
                }
            }
            Thread.sleep(50);
        }
        return 0;
    }

    @Test
    public void updateQueuesADownloadThatLandsAtItsMd5Name() throws Exception {
        String md5 = HashUtils.md5(CONTENT);
        assertEquals(1, request(url, md5));
        assertEquals(1, finalState(url));
        File file = new File(new File(context.getFilesDir(), "zurich"), md5);
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));

        try (Cursor c = resolver.query(Uri.parse(AUTH + "/d"), null, null, null, null)) {
            assertEquals("s", c.getColumnName(0));
        }
        assertEquals(1, resolver.delete(Uri.parse(AUTH + "/q"), "u=?", new String[]{url}));
    }

    @Test
    public void wrongMd5OrFailedFetchIsRecordedAsFailedWithoutAFile() throws Exception {
        String wrong = "0123456789abcdef0123456789abcdef";
        assertEquals(1, request(url, wrong));
        assertEquals(-1, finalState(url));
        assertFalse(new File(new File(context.getFilesDir(), "zurich"), wrong).exists());

        String missing = url.replace("/file", "/missing");
        assertEquals(1, request(missing, "dl/out.bin"));
        assertEquals(-1, finalState(missing));
        assertFalse(new File(context.getFilesDir(), "dl/out.bin").exists());
        assertTrue(resolver.query(Uri.parse(AUTH + "/x"), null, null, null, null) == null);
    }
}

package com.taldario.fw.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taldario.fw.cache.ExternalStorageRequestManager;
import com.taldario.fw.callback.DefaultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderWrapperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static final class Recorder extends DefaultCallback<Bitmap> {
        final List<Integer> flags = new ArrayList<>();
        Bitmap bitmap;

        @Override
        public void onResponse(int statusCode, String message, Bitmap object) {
            flags.add(statusCode);
            bitmap = object;
        }
    }

    private static void await(Recorder r, int answers) throws Exception {
        for (int i = 0; i < 200 && r.flags.size() < answers; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void bitmapIsDownloadedCachedAndServedFromTheCache() throws Exception {
        ImageCache cache = ImageCacheFactory.create(new ExternalStorageRequestManager(context, "img_test", 1 << 20, "img"));
        Recorder first = new Recorder();
        cache.get(base + "/img.png", first, null, 100, 100, null);
        await(first, 2);
        // Immediate answer without a bitmap (3), then the downloaded one (0).
        assertEquals(3, (int) first.flags.get(0));
        assertEquals(0, (int) first.flags.get(1));
        assertEquals(8, first.bitmap.getWidth());

        Recorder second = new Recorder();
        cache.get(base + "/img.png", second, null, 100, 100, null);
        assertEquals(1, (int) second.flags.get(0));
        assertSame(first.bitmap, cache.getCached(base + "/img.png", 0, 0));

        Recorder missing = new Recorder();
        cache.get(base + "/none.png", missing, null, 100, 100, null);
        await(missing, 2);
        assertEquals(2, (int) missing.flags.get(1));

        cache.clear();
        assertNull(cache.getCached(base + "/img.png", 0, 0));
    }
}

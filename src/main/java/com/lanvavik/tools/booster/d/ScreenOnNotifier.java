package com.lanvavik.tools.booster.d;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled asset out to a file, for FileCache to read and version.
 */
public final class ScreenOnNotifier {

    /** Copies the asset named tag to file; false when the asset is missing or the copy fails. */
    public static boolean prepare(Context context, File file, String tag) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(tag);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}

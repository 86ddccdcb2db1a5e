package org.interlaken.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app. A data or config file named NAME is the downloaded copy in files/NAME when
 * there is one, else the asset NAME that ships with the app.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The downloaded copy of a data file (it may not exist). */
    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /** Opens the downloaded copy of NAME if present, else the asset NAME; null when neither exists. */
    public static InputStream openFile(Context context, String name) {
        File file = getFile(context, name);
        try {
            if (file.isFile()) {
                return new FileInputStream(file);
            }
        } catch (IOException e) {
        }
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    /** Makes the directory (and its parents) when missing; true when it exists afterwards. */
    public static boolean ensureDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** A directory name of this app for NAME, unique among apps sharing a storage root: "PACKAGE_NAME". */
    public static String getDirName(Context context, String name) {
        return context.getPackageName() + "_" + name;
    }
}

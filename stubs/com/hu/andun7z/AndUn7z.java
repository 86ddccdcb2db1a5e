package com.hu.andun7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the AndUn7z library (a JNI 7-Zip extractor, not served as a Java package): the
 * called member only, handing the extraction of a 7z archive from the assets on to
 * commons-compress.
 */
public final class AndUn7z {

    private AndUn7z() {
    }

    /** Extracts every entry of the 7z archive asset into outDir (created when missing). */
    public static boolean extractAssets(Context context, String assetName, String outDir) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            File dir = new File(outDir);
            try (SevenZFile archive = SevenZFile.builder()
                    .setSeekableByteChannel(new SeekableInMemoryByteChannel(bytes.toByteArray())).get()) {
                for (SevenZArchiveEntry entry; (entry = archive.getNextEntry()) != null; ) {
                    File out = new File(dir, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        for (int n; (n = archive.read(buf)) > 0; ) os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

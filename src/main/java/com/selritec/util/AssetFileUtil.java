/*
 * Copies bundled assets to files and reads assets or files as text. Each method returns false or
 * null instead of throwing. Both text readers drop line breaks while joining lines.
 */
package com.selritec.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 从Asset目录复制文件
 */
public final class AssetFileUtil {
    /**
     * 复制文件
     *
     * @param context       Content
     * @param srcAssetFile  String
     * @param destFilePath  String
     */
    public static boolean copyAsset(Context context, String srcAssetFile, String destFilePath) {
        // Returns false when the asset cannot be opened or the destination cannot be created.
        // Otherwise the result comes from StreamUtil.copyStream, which also closes both streams.
        boolean result = false;
        InputStream is = null;
        try {
            is = context.getAssets().open(srcAssetFile);
        } catch (Exception _ex) {
            return false;
        }

        // Any existing destination is deleted first, and missing parent directories are created,
        // so the copy always starts from an empty file.
        File destFile = new File(destFilePath);
        if (destFile.exists()) {
            destFile.delete();
        }
        File destFileParent = destFile.getParentFile();
        if (!destFileParent.exists()) {
            destFileParent.mkdirs();
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(destFile);
        } catch (Exception _ex) {
            try {
                // The input stream is closed here because copyStream, which would close it, is
                // never reached on this path.
                is.close();
            } catch (Exception _ex2) {
                //ignore
            }
            return false;
        }

        result = StreamUtil.copyStream(is, os);

        return result;
    }

    /**
     * 读取Asset目录数据
     *
     * @param context      Content
     * @param srcAssetFile String
     * @return String
     */
    public static String readAssetText(Context context, String srcAssetFile) {
        String result = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(srcAssetFile);
            if (is == null) {
                return null;
            }
        } catch (Exception _ex) {
            return null;
        }

        // Uses the platform default charset.
        BufferedReader fr = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();
        String lineStr = null;
        try {
            while ((lineStr = fr.readLine()) != null) {
                // Lines are appended without separators, so an asset holding "a\nb" reads as "ab".
                sb.append(lineStr);
            }
        } catch (Exception _ex) {
            // A read error returns null rather than the partial text; the reader is still closed
            // by the finally block.
            return null;
        } finally {
            try {
                fr.close();
            } catch (Exception _ex) {
                //ignore
            }
        }
        result = sb.toString();

        return result;
    }

    /**
     * 读取文件数据
     *
     * @param filePath String
     * @return String
     */
    public static String readFileText(String filePath) {
        String result = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(filePath));
        } catch (Exception _ex) {
            return null;
        }

        // Reads with the default charset and joins lines without separators, as readAssetText
        // does, and returns null when the file cannot be opened or read.
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader fr = new BufferedReader(reader);

        StringBuilder sb = new StringBuilder();
        String lineStr = null;
        try {
            while ((lineStr = fr.readLine()) != null) {
                sb.append(lineStr);
            }
        } catch (Exception _ex) {
            return null;
        } finally {
            try {
                fr.close();
            } catch (Exception _ex) {
                //ignore
            }
        }
        result = sb.toString();

        return result;
    }
}

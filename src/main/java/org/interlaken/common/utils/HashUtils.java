package org.interlaken.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Message digests of text, bytes and files.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 of the bytes as hex text. */
    public static String md5(byte[] data) {
        return HexUtils.encode(digest("MD5", data));
    }

    /** MD5 of the UTF-8 text as hex text. */
    public static String hash(String text) {
        try {
            return md5(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** The digest of a file's content; null when it can't be read. */
    public static byte[] digestFile(String algorithm, File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}

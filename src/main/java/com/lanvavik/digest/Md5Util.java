/*
 * Computes MD5 digests of byte arrays, strings, files and streams, either as raw 16-byte arrays or
 * as 32-character lowercase hex strings built by toHex. The string, file and stream methods
 * compute the digest bytes first and pass them to toHex, which turns a null digest into a null
 * string. Failures are swallowed, not thrown, so callers must check for null, or for an empty
 * string when md5(String) gets null. bytesToLong turns the first half of a 16-byte digest into a
 * long.
 */
package com.lanvavik.digest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5 utils
 */
public final class Md5Util {
    /**
     * Same as {@link java.security.MessageDigest#digest(byte[] input)},
     * but catching Exceptions internal.
     */
    public static byte[] md5(byte[] input) {
        MessageDigest messageDigest;

        try {
            // If MD5 is unavailable, the exception is printed and the method returns null instead
            // of throwing.
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            messageDigest = null;
            e.printStackTrace();
        }

        byte[] md5 = null;
        if (messageDigest != null) {
            messageDigest.update(input);
            md5 = messageDigest.digest();
        }

        return md5;
    }

    /**
     * Each byte becomes two hex digits, high nibble first; for example 0xA5 becomes "a5". A null
     * digest yields null.
     */
    private static String toHex(byte[] md5) {
        String md5String = null;
        if (md5 != null) {
            char[] md5Hex = "0123456789abcdef".toCharArray();
            StringBuilder builder = new StringBuilder(md5.length * 2);
            for (int i = 0; i < md5.length; i++) {
                // Shifting a negative byte sign-extends it, so the 0x0F mask is what keeps the
                // index within 0 to 15; for example (byte) 0xA5 >> 4 is 0xFA, and the mask gives
                // 0xA.
                builder.append((md5Hex[(byte) (md5[i] >> 4 & 0x0F)]));
                builder.append((md5Hex[(byte) (md5[i] & 0x0F)]));
            }
            md5String = builder.toString();
        }

        return md5String;
    }

    /**
     * Parse a long value from a 16 length byte array
     *
     * @param bytes the byte array, length of 16.
     * @return the parsed long value.
     */
    public static long bytesToLong(byte[] bytes) {
        // A null array or any length other than 16 returns 0. Bytes are combined big-endian, so a
        // first half of 01 02 03 04 05 06 07 08 gives 0x0102030405060708.
        long result = 0;
        if (bytes != null && bytes.length == 16) {
            // Only use first longer part.
            for (int index = 0; index < 8; index++) {
                result <<= 8;
                // Masking with 0xff stops a negative byte from sign-extending into the upper bits
                // of the result.
                result |= bytes[index] & 0xff;
            }
        }

        return result;
    }

    /**
     * 返回传入String的MD5值. (if <code>NULL</code>, return <code>EMPTY</code> String)
     * Parameter null value is a permissible convention.
     *
     * @param string to encode
     * @return 对应于传入的字符串的MD5的字符串（32个字节）
     */
    public static String md5(String string) {
        // getBytes uses the platform default charset, so the same text can hash differently when
        // that default differs.
        return string == null ? "" : toHex(md5(string.getBytes()));
    }

    /**
     * 计算传入文件的md5值. 如果文件不存在或者读取过程中发生错误，那么会返回null值.
     *
     * @param filename 文件的路径
     */
    public static String md5OfFile(String filename) {
        final byte[] md5 = md5Bytes(new File(filename));
        return md5 == null ? null : toHex(md5);
    }

    /**
     * 计算输入流的md5散列值, 结束后会关闭输入流. 如果操作发生异常, 会返回null
     *
     * @param inputStream 输入流
     */
    public static String md5OfStream(InputStream inputStream) {
        byte[] md5 = null;
        BufferedInputStream bis = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            bis = new BufferedInputStream(inputStream);
            // Only readCount bytes are passed to the digest, so leftover bytes from an earlier
            // read are never hashed.
            byte[] buffer = new byte[1024];

            int readCount;
            while ((readCount = bis.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, readCount);
            }

            md5 = messageDigest.digest();
        } catch (Exception e) {
            // Any failure, including a missing MD5 algorithm, leaves md5 null, so the method
            // returns null. Close errors are ignored here and in finally.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception eClose) {}
            }
        } finally {
            // Closing the buffered wrapper also closes the caller's stream.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
            }
        }

        return md5 == null ? null : toHex(md5);
    }

    /**
     * 计算传入文件的md5值. 如果文件不存在或者读取过程中发生错误，那么会返回null值.
     *
     * @param file 通过File对象指定的文件
     */
    private static byte[] md5Bytes(File file) {
        byte[] md5 = null;
        BufferedInputStream inputStream = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];

            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, count);
            }

            // The stream is closed again in finally, and errors from that second close are
            // ignored.
            inputStream.close();

            md5 = messageDigest.digest();
        } catch (Exception ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {}
            }
        }

        // Null when the file cannot be opened or read.
        return md5;
    }
}

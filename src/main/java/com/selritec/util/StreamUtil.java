/*
 * Copies one stream into another with an 8 KiB buffer, and always closes both streams once copying
 * starts.
 */
package com.selritec.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流数据读写相关操作
 */
public final class StreamUtil {
    /**
     * 复制流数据到另一个流
     *
     * @param is InputStream
     * @param os OutputStream
     */
    public static boolean copyStream(InputStream is, OutputStream os) {
        boolean result = false;
        if (null != is) {
            byte[] buffer = new byte[8192];
            int count = 0;
            try {
                // Stops when read returns 0 or -1, and returns false on any read or write error
                // after the streams are closed.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
            } catch (Exception _ex) {
                return false;
            } finally {
                try {
                    is.close();
                    os.close();
                } catch (Exception _ex) {
                    //ignore
                }
            }
            result = true;
        }
        return result;
    }
}

/*
 * Loads the native library un7z. It first tries the normal library path; if that fails it extracts
 * a copy from the app's own APK into filesDir/so_libs. The APK entry is picked from the device's
 * primary ABI, and its MD5 is compared with the file on disk. The file is rewritten when the two
 * differ, then given mode 0755 through FileUtils.setPermissions before Runtime.load. The detected
 * ABI is cached in a static field and reused on later calls.
 */
package com.lanvavik.digest;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 本地库加载器
 **/
@SuppressWarnings("TryFinallyCanBeTryWithResources")
public final class NativeLibLoader {
    /**
     * Primary ABI read from the system property on the first extraction, or armeabi when that
     * property is empty.
     */
    private static String cachedAbi = null;

    /**
     * Does nothing for a null context. Extraction runs only when libun7z.so is missing, so an
     * existing copy is loaded without an MD5 check. A failure to load that file is rethrown as a
     * RuntimeException.
     */
    public static void loadNativeLibrary(Context context) {
        if (context != null) {
            boolean loaded = false;
            try {
                // Succeeds when the library is already on the app's library path; any Throwable,
                // such as UnsatisfiedLinkError, falls through to extraction.
                System.loadLibrary("un7z");
                loaded = true;
            } catch (Throwable e) {
            }

            if (loaded) {
                return ;
            }
            File filesDir = context.getFilesDir();
            if (filesDir == null) {
                return ;
            }

            String dirPath = filesDir.getAbsolutePath() + "/so_libs";
            File folder = new File(dirPath);
            String targetFile = dirPath + "/libun7z.so";
            File file = new File(targetFile);

            // 判断文件夹
            if (!folder.exists()) {
                folder.mkdir();
                FileUtils.setPermissions(dirPath);
            }

            if (!file.exists()) {
                // Removes the old regular files in so_libs before a fresh copy is written.
                clearDirectory(dirPath);
                try {
                    File outFile = new File(targetFile);
                    // The empty file created here makes the later exists() check take the MD5
                    // branch. An empty file's MD5 differs from that of any non-empty entry, so the
                    // file is deleted and rewritten.
                    outFile.createNewFile();
                    String sourceFile = "lib/";
                    String abi = cachedAbi;
                    if (abi == null) {
                        abi = SystemPropertyReader.get("ro.product.cpu.abi");
                        if (TextUtils.isEmpty(abi)) {
                            abi = "armeabi";
                        }
                        cachedAbi = abi;
                    }
                    // Only x86 gets its own folder. armeabi-v7a, armeabi and every other ABI
                    // string all read from lib/armeabi/.
                    if ("armeabi-v7a".equalsIgnoreCase(abi)) {
                        sourceFile = "lib/armeabi/";
                    } else if ("armeabi".equalsIgnoreCase(abi)) {
                        sourceFile = "lib/armeabi/";
                    } else if ("x86".equalsIgnoreCase(abi)) {
                        sourceFile = "lib/x86/";
                    } else {
                        sourceFile = "lib/armeabi/";
                    }
                    sourceFile = sourceFile + "libun7z.so";
                    ZipFile zfile = null;

                    // 提取结束后无论结果如何都会设置权限并尝试加载
                    extract:
                    try {
                        // publicSourceDir is the path of the installed APK, which is opened as a
                        // zip to read the bundled library entry.
                        zfile = new ZipFile(context.getApplicationInfo().publicSourceDir);
                        ZipEntry entry = zfile.getEntry(sourceFile);
                        boolean yes = false;
                        InputStream is = zfile.getInputStream(entry);
                        // The entry is opened twice: this first stream is used up computing the
                        // source MD5, and a second stream feeds the copy.
                        String md5Src = Md5Util.md5OfStream(is);
                        is.close();
                        if (TextUtils.isEmpty(md5Src)) {
                            // break extract leaves the labelled try and runs the finally block.
                            // Execution then continues to setPermissions and the load attempt.
                            break extract;
                        }

                        if (outFile.exists()) {
                            String sd = Md5Util.md5OfFile(outFile.getAbsolutePath());
                            // A mismatching file is deleted. If the delete fails, extraction stops
                            // and the old file stays.
                            if (!md5Src.equals(sd)) {
                                outFile.delete();
                                if (outFile.exists()) {
                                    break extract;
                                }
                                yes = true;
                            } else {
                                yes = false;
                            }
                        } else {
                            yes = true;
                        }
                        if (yes) {
                            is = zfile.getInputStream(entry);
                            FileOutputStream outStream = new FileOutputStream(outFile);
                            copyStream(is, outStream);
                            is.close();
                            outStream.close();
                            String sd = Md5Util.md5OfFile(outFile.getAbsolutePath());
                            if (!md5Src.equals(sd)) {
                                break extract;
                            }
                        }
                    } catch (Exception e) {
                        // The wrapped exception is caught by the outer catch. That deletes the
                        // target, skips setPermissions and leaves nothing to load.
                        throw new RuntimeException(e);
                    } finally {
                        if (zfile != null) {
                            try {
                                zfile.close();
                            } catch (Exception e) {
                                // 忽略错误
                            }
                        }
                    }
                    FileUtils.setPermissions(targetFile);
                } catch (Exception ex) {
                    // 忽略错误
                    file.delete();
                }
            }
            try {
                // The load happens only if the file still exists. A missing file leaves the
                // library unloaded without raising an error.
                if (file.exists()) {
                    Runtime.getRuntime().load(targetFile);
                }
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Deletes only the regular files directly inside path; subdirectories are left in place.
     */
    private static void clearDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        for (File f : files) {
            if (f.isFile() && f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns 0 or -1, then flushes; neither stream is
     * closed here.
     */
    private static void copyStream(InputStream is, OutputStream outStream) throws IOException {
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = is.read(buffer)) > 0) {
            outStream.write(buffer, 0, len);
        }
        outStream.flush();
    }
}

/*
 * Loads a native library by looking for its file in a fixed order: the app's class loader, the
 * java.library.path directories, the LD_LIBRARY_PATH directories, and finally a copy extracted
 * from the app's APK into its private files directory. The first path found is passed to
 * System.load, and if none is found, System.loadLibrary is tried with the bare name. Failures of
 * either load are caught and ignored, so the caller is not told whether loading worked.
 */
package com.lanvavik.liblausanne;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Lausanne {
    public static final void loadLibrary(Context appContext, String str) {
        // Platform file name for the library, for example "foo" maps to "libfoo.so" on Android;
        // the directory searches and the APK entry use this name, while the class loader gets the
        // bare name.
        String x = System.mapLibraryName(str);

        //1. 尝试从classloader中取得库路径
        String filePath = findInClassLoader(appContext, str);

        if (TextUtils.isEmpty(filePath)) {
            //2. 尝试从-Djava.library.path列出的路径查找
            filePath = findInPaths(x, System.getProperty("java.library.path"));
            //3. 尝试从LD_LIBRARY_PATH指定的路径查找
            if (filePath == null) {
                filePath = findInPaths(x, System.getenv("LD_LIBRARY_PATH"));
            }
        }

        if (TextUtils.isEmpty(filePath)) {
            //4. 尝试从apk中解压so库
            String apkPath = appContext.getPackageCodePath();
            // The target is a file in the app's private files directory named after the library;
            // any existing file there is deleted and written again on each extraction.
            String soPath = appContext.getFileStreamPath(x).getAbsolutePath();

            filePath = extractLibrary(apkPath, soPath, x);
        }

        if (TextUtils.isEmpty(filePath)) {
            //确定文件出错的话，使用默认的加载方式加载
            try {
                System.loadLibrary(str);
            } catch (Throwable ignore) {
            }
        } else {
            try {
                System.load(filePath);
            } catch (Throwable ignore) {
            }
        }
    }


    private static String extractLibrary(String apkPath, String soPath, String soName) {
        String soInputPath = null;
        ZipFile zipFile = null;
        ZipEntry zipEntry;
        String[] abiList;
        File soOutputFile;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            zipFile = new ZipFile(apkPath);

            soOutputFile = new File(soPath);
            if (soOutputFile.exists()) {
                soOutputFile.delete();
                soOutputFile = new File(soPath);
            }

            //遍历所有支持的架构
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // ABIs come in the device's order of preference, so the first one with a matching
                // lib/<abi>/<name> entry in the APK wins, for example arm64-v8a ahead of
                // armeabi-v7a.
                abiList = Build.SUPPORTED_ABIS;
            } else {
                abiList = new String[] {
                        Build.CPU_ABI,
                        Build.CPU_ABI2
                };
            }

            zipEntry = null;
            for (String cpuAbi : abiList) {
                soInputPath = "lib/" + cpuAbi + "/" + soName;
                zipEntry = zipFile.getEntry(soInputPath);
                if (zipEntry != null) {
                    break;
                }
            }

            // No ABI matched, so nothing is written and loadLibrary falls back to
            // System.loadLibrary.
            if (zipEntry == null) {
                return null;
            }

            //写入到文件
            try {
                byte[] buffer = new byte[4096];
                int n;
                is = zipFile.getInputStream(zipEntry);
                fos = new FileOutputStream(soPath);
                // Copies in 4096-byte chunks until read returns -1; a zero-length read writes
                // nothing and the loop goes on.
                while (true) {
                    n = is.read(buffer);
                    if (n >= 0) {
                        fos.write(buffer, 0, n);
                    } else {
                        break;
                    }
                }
                fos.flush();
                fos.close();

                // Passing false as the second argument makes the file readable and executable by
                // all users, not just the owner.
                soOutputFile.setReadable(true, false);
                soOutputFile.setExecutable(true, false);
            } catch (Exception ignore) {
                // A copy error returns null, so loadLibrary does not pass the partly written file
                // to System.load.
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignore) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        } catch (Exception ignore) {
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignore) {
                }
            }
        }

        return soPath;
    }

    private static String findInClassLoader(Context context, String x) {
        String result = null;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // getMethod finds only public methods, so this works only for loaders whose class
            // exposes a public findLibrary(String); any failure, including a missing method,
            // yields null and the search moves on.
            Method method = classLoader.getClass().getMethod("findLibrary", String.class);
            method.setAccessible(true);
            result = (String) method.invoke(classLoader, x);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * 从所有路径列表中查找so库是否存在
     */
    private static String findInPaths(String x, String paths) {
        String result = null;
        if (!TextUtils.isEmpty(paths)) {
            // Entries are colon-separated, and the first directory holding a readable file of that
            // name wins; an empty or null list gives null.
            String[] pathArray = paths.split(":");
            File file;
            for (String pathx : pathArray) {
                file = new File(pathx, x);
                if (file.canRead()) {
                    result = file.getAbsolutePath();
                    break;
                }
            }
        }
        return result;
    }
}

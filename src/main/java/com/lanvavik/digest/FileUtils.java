/*
 * Static file helpers. One group sets permissions through the hidden
 * android.os.FileUtils.setPermissions, called by reflection. Another runs bounded recursive walks
 * that either sum sizes or collect file paths. The rest read a whole stream into a string or
 * delete a file or directory tree. The walks and the deletion share isSymlink, so symlinked
 * directories are not followed. Every method swallows its exceptions and reports failure through
 * its return value (-1, 0, null or false) or by doing nothing. The only shared state is the cached
 * reflective Method.
 */
package com.lanvavik.digest;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 文件工具
 **/
public final class FileUtils {
    /**
     * Filled on the first successful lookup. It stays null while the lookup fails, so each later
     * call retries the reflection.
     */
    private static Method setPermissionsMethod = null;

    /**
     * Sets mode 0755 on the path: read, write and execute for the owner, read and execute for
     * group and others. It passes -1 for uid and gid so ownership is left unchanged. Returns the
     * hidden method's int result, or -1 when the method can't be found or the call throws.
     */
    public static final int setPermissions(String file) {
        if (setPermissionsMethod == null) {
            try {
                Class UtilsClass = Class.forName("android.os.FileUtils");
                Method targetMethod = UtilsClass.getDeclaredMethod("setPermissions",
                        String.class, int.class, int.class, int.class);
                // The method is not part of the public API, so access is forced before it is
                // cached.
                targetMethod.setAccessible(true);
                setPermissionsMethod = targetMethod;
            } catch (Exception e) {
            }
        }
        int result = -1;
        if (setPermissionsMethod == null) {
            return result;
        }

        try {
            // The target is static, so the receiver is null; 0755 is an octal literal.
            result = (Integer) setPermissionsMethod.invoke(null, file, 0755, -1, -1);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 获取文件大小
     *
     * @param filePath 文件路径，支持目录
     * @return 文件大小，单位字节
     */
    public static final long getFileSize(String filePath) {
        long totalSize = calculateSize(filePath, 0);
        return totalSize;
    }

    /**
     * Returns a file's length, or for a directory the sum of its entries. Missing paths and
     * symlinked directories add 0. A directory whose depth is over 7 also adds 0. From depth 0,
     * directories at depths 0 to 7 are listed, so files up to eight levels below the start are
     * counted, while a directory at depth 8 adds nothing.
     */
    private static final long calculateSize(String path, int depth) {
        File f = new File(path);
        final boolean exists = f.exists();
        long total = 0l;
        if (exists) {
            // Files are sized before the depth check, so a file one level past the last listed
            // directory still counts.
            if (f.isFile()) {
                total = f.length();
            } else if (f.isDirectory()) {
                // 忽略符号链接
                if (isSymlink(f)) {
                    return total;
                }

                // 限制递归深度，避免过深递归导致堆栈溢出
                if (depth > 7) {
                    return total;
                }

                // list() returns null on an I/O error; that case and an empty directory both leave
                // total at 0.
                String[] innerDirs = f.list();
                if (innerDirs != null && innerDirs.length > 0) {
                    final int len = innerDirs.length;
                    for (int i = 0; i < len; i++) {
                        File t = new File(f, innerDirs[i]);
                        long s = calculateSize(t.getAbsolutePath(), depth + 1);
                        total += s;
                    }
                }
            }
        }

        return total;
    }

    /**
     * Appends the path of every regular file under path to fileList, using the same symlink and
     * depth limits as calculateSize. Callers start at depth 0. The start path is added exactly as
     * given, while descendants are added as absolute paths. Nothing is removed from fileList.
     */
    public static void collectFiles(String path, List<String> fileList, int depth) {
        File f = new File(path);
        final boolean exists = f.exists();

        if (exists) {
            if (f.isFile()) {
                fileList.add(path);
            } else if (f.isDirectory()) {
                // 忽略符号链接
                if (isSymlink(f)) {
                    return;
                }

                // 限制递归深度，避免过深递归导致堆栈溢出
                if (depth > 7) {
                    return;
                }
                String[] innerDirs = f.list();
                if (innerDirs != null && innerDirs.length > 0) {
                    final int len = innerDirs.length;
                    for (int i = 0; i < len; i++) {
                        File t = new File(f, innerDirs[i]);
                        collectFiles(t.getAbsolutePath(), fileList, depth + 1);
                    }
                }
            }
        }
    }

    /**
     * Canonicalises only the parent directory, then compares the canonical and absolute forms of
     * the rebuilt path. Links in ancestor directories therefore don't count; only the last name
     * being a link does. A path with no parent is compared unchanged. Any exception yields false,
     * so callers then treat the path as an ordinary directory.
     */
    private static boolean isSymlink(File file) {
        try {
            File fileInCanonicalDir = null;
            if (file.getParent() == null) {
                fileInCanonicalDir = file;
            } else {
                File canonicalDir = file.getParentFile().getCanonicalFile();
                fileInCanonicalDir = new File(canonicalDir, file.getName());
            }

            if (fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile()))
                return false;
            else
                return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 读取流中的全部内容
     *
     * @param stream 来源
     * @return 读取到的字符串内容
     */
    public static String readStream(InputStream stream) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // Reads 8192-byte chunks and decodes the whole result with the platform default
            // charset.
            byte[] buffer = new byte[8192];
            int n = 0;
            // A read of 0 bytes ends the loop just like end of stream (-1).
            while ((n = stream.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return new String(os.toByteArray());
        } catch (Exception ex) {
            // ignore
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ex) {
                // ignore
            }
            try {
                os.close();
            } catch (Exception ex) {
                // ignore
            }
        }

        // Reached only when reading threw; the finally block closes both streams in either case.
        return null;
    }

    /**
     * 删除文件或者目录下的所有文件
     *
     * @param filePath － 要删除的路径
     */
    public static void deletePath(String filePath) {
        // Null or empty paths are ignored. A regular file is deleted directly; anything else that
        // exists goes to deleteDirectory at depth 0. All errors are swallowed.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File f = new File(filePath);
                if (f.exists()) {
                    // 如果是文件直接删除之，目录递归删除之
                    if (f.isFile()) {
                        f.delete();
                    } else {
                        deleteDirectory(f, 0);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Deletes the contents of f and then f itself, returning the result of the last delete. Real
     * subdirectories are recursed into with depth+1. Symlinked directories and plain files are
     * deleted as entries, so a link is removed without touching its target. Once depth exceeds 15,
     * a subdirectory gets one plain delete, which only succeeds if it is already empty.
     */
    private static boolean deleteDirectory(File f, int depth) {
        if (f.exists()) {
            String[] innerDirs = f.list();
            if (innerDirs != null && innerDirs.length > 0) {
                final int len = innerDirs.length;
                for (int i = 0; i < len; i++) {
                    File t = new File(f, innerDirs[i]);
                    if (t.isDirectory() && !isSymlink(t)) {
                        // 限制递归深度，避免过深递归导致堆栈溢出
                        if (depth > 15) {
                            t.delete();
                        } else {
                            deleteDirectory(t, depth + 1);
                        }
                    } else {
                        t.delete();
                    }
                }
            } else {
                // An empty directory, or one whose list() returned null, is deleted straight away.
                return f.delete();
            }
        }

        // After the loop this succeeds only if every entry was removed.
        return f.delete();
    }
}

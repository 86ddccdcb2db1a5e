/*
 * Keeps versioned JSON files in the app's files directory, named "<tag>_<version>", and records
 * the current version per tag in shared preferences. loadLatest takes a prepared "<tag>_-1" file,
 * reads its "version" field and renames the file to its versioned name. saveFile writes text to a
 * timestamped file and renames it into place only when the version is newer than the saved one.
 * The two paths meet at the "<tag>_-1" name, because a tag with no saved version reads back -1.
 */
package com.lanvavik.tools.booster.d;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.pelvabex.cleaner.app.AppInfo;
import com.evlavio.global.utils.SharedPrefsUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class FileCache {

    /**
     * 检测并加载最新的文件
     *
     * @param context 上下文
     * @return 返回最新文件的json字符串，失败则返回null
     */
    public static String loadLatest(Context context, String tag) {
        // Returns null when prepare reports false, when the file can't be read, when the version
        // is negative, or when the rename fails; only the success path saves the version.
        String content = null;
        final File tempFile = new File(context.getFilesDir(), tag + "_-1");
        if (ScreenOnNotifier.prepare(context, tempFile, tag)) {
            // Same path as tempFile, so the read sees whatever prepare left there.
            final File localFile = new File(tempFile.getAbsolutePath());
            // 提取其中的内容
            content = readFile(localFile);
            if (content != null) {
                final int version = parseVersion(content);
                // A value of -1 also covers missing or unparsable JSON, so bad content is deleted
                // rather than kept.
                if (version < 0) {
                    tempFile.delete();
                    content = null;
                } else {
                    // For example, version 7 renames "<tag>_-1" to "<tag>_7", the name saveFile
                    // later looks for as the old file.
                    boolean assetOK = tempFile.renameTo(new File(context.getFilesDir(), tag + "_" + version));
                    if (assetOK) {
                        saveVersion(context, tag, version);
                    } else {
                        tempFile.delete();
                        content = null;
                    }
                }
            }
        }
        return content;
    }

    public static int getSavedVersion(Context context, String tag) {
        // -1 means nothing has been recorded, and loadLatest and saveFile both build the name
        // "<tag>_-1" from it.
        return SharedPrefsUtils.getInt(context, "file_" + tag, -1);
    }

    private static void saveVersion(Context context, String tag, int version) {
        // The app version is stored alongside under "build_<tag>", but nothing here reads it back.
        SharedPrefsUtils.putInt(context, "file_" + tag, version);
        SharedPrefsUtils.putString(context, "build_" + tag, AppInfo.appVersion);
    }

    /**
     * 读取文件内容
     *
     * @param file 文件
     * @return 返回文件的内容
     */
    public static String readFile(File file) {
        BufferedReader br = null;
        String content = null;
        StringBuffer sb = new StringBuffer();
        try {
            br = new BufferedReader(new FileReader(file));
            String s = null;
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
            content = sb.toString();
        } catch (Exception e) {
            content = null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    // 忽略错误
                }
            }
        }
        return content;
    }

    /**
     * 读取assets目录下的文件内容
     *
     * @param context  上下文
     * @param filename 文件名
     * @return 返回文件的内容
     */
    public static String readAsset(Context context, String filename) {
        BufferedReader br = null;
        String content = null;
        StringBuffer sb = new StringBuffer();
        try {
            final AssetManager am = context.getAssets();
            // A null manager or stream returns null before any reader exists, so the finally block
            // has nothing to close.
            if (am == null) {
                return null;
            }
            InputStream is = am.open(filename);
            if (is == null) {
                return null;
            }
            br = new BufferedReader(new InputStreamReader(is));
            String s = null;
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
            content = sb.toString();
        } catch (Exception e) {
            content = null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    // 忽略错误
                }
            }
        }
        return content;
    }

    public static boolean saveFile(Context context, String filename, String tag, int version) {
        // A negative version or a null or empty tag is refused before any preference or file is
        // touched.
        if (version < 0 || TextUtils.isEmpty(tag)) {
            return false;
        }

        // 检查版本信息，重复或下降则忽略
        final int currVersion = getSavedVersion(context, tag);
        final File tempFile = new File(context.getFilesDir(), tag + "_" + version);
        final File oldFile = new File(context.getFilesDir(), tag + "_" + currVersion);
        // A saved version that is equal or higher wins only while its file still exists. With 3
        // saved and "<tag>_3" on disk, a request for 2 returns true and writes nothing.
        if (currVersion >= version && oldFile.exists()) {
            return true;
        }

        // A missing backing file makes the stored version meaningless, so it is reset to -1 before
        // the new write.
        if (!oldFile.exists()) {
            saveVersion(context, tag, -1);
        }

        // 写入临时文件
        File assetFile = new File(context.getFilesDir(), tag + System.currentTimeMillis());
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(assetFile));
            // The string passed as filename is what becomes the file's contents.
            bw.write(filename);
        } catch (Exception e) {
            assetFile.delete();
            return false;
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    // 忽略错误
                }
            }
        }

        // 重命名临时文件
        final boolean result = assetFile.renameTo(tempFile);
        if (result) {
            saveVersion(context, tag, version);
            final File oldFile2 = new File(context.getFilesDir(), tag + "_" + currVersion);
            // When nothing was saved, currVersion is -1, so this deletes "<tag>_-1", the file
            // loadLatest reads as its temporary file.
            if (currVersion != version && oldFile2.exists()) {
                oldFile2.delete();
            }
        } else {
            assetFile.delete();
        }
        return result;
    }

    /**
     * 解析版本号
     *
     * @param content 文本内容
     * @return 返回版本号，解析失败则返回-1
     */
    public static int parseVersion(String content) {
        int version = -1;
        try {
            JSONObject object = new JSONObject(content);
            // The value is read as text and then parsed, so {"version":"12"} gives 12, while a
            // missing key or non-integer text stays -1.
            version = Integer.parseInt(object.getString("version"));
        } catch (Exception e) {
            // 忽略错误
        }
        return version;
    }

    public static String parseName(String content) {
        String name = null;
        try {
            JSONObject object = new JSONObject(content);
            // Returns null when the content isn't JSON or has no "name" key.
            name = object.getString("name");
        } catch (Exception e) {
            // 忽略错误
        }
        return name;
    }
}

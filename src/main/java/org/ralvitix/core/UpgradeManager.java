package org.ralvitix.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.interlaken.common.utils.HashUtils;
import org.interlaken.common.utils.HexUtils;
import org.interlaken.common.utils.IoUtils;
import org.interlaken.common.utils.PackageUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ralvitix.GuruSdk;
import org.ralvitix.openapi.GuruOpenApi;
import org.ralvitix.upgrade.client.data.UpgradeConfig;
import org.ralvitix.upgrade.client.data.UpgradeInfo;
import org.ralvitix.util.GuruPrefs;
import org.ralvitix.utils.UpgradeHelper;

/**
 * Asks the upgrade server (operator.getUpgradeUrl(), a JSON POST of the app's package, version and
 * the md5 of each cloud file it holds) whether a newer version is offered and which cloud files
 * changed. Changed files are downloaded into the app's files folder and handed to the file
 * listener; the answer becomes {@link #upgradeInfo} and goes to the upgrade listeners on the main
 * thread (a dialog is asked for when the server wants one).
 */
public final class UpgradeManager {
    public final Context context;
    public final UpgradeConfig config;
    public UpgradeInfo upgradeInfo;
    public boolean taskStarted;
    private final GuruLibOperator operator;

    UpgradeManager(GuruLibOperator operator, UpgradeConfig config) {
        this.operator = operator;
        this.config = config;
        this.context = operator.context;
    }

    final void check() {
        GuruOpenApi.stat(context, 2);
        final UpgradeInfo info = new UpgradeInfo();
        try {
            JSONObject request = new JSONObject();
            request.put("pkg", context.getPackageName());
            request.put("vc", PackageUtils.getVersionCode(context));
            request.put("vn", GuruSdk.getInstance().config.versionName);
            JSONObject files = new JSONObject();
            String[] names = GuruPrefs.getString(context, "cloud_files", "").split(",");
            for (String name : names) {
                File f = new File(context.getFilesDir(), name);
                if (!TextUtils.isEmpty(name) && f.isFile()) {
                    files.put(name, HexUtils.toHexString(HashUtils.digestFile("MD5", f)));
                }
            }
            request.put("files", files);
            JSONObject answer = new JSONObject(new String(post(operator.getUpgradeUrl(),
                    request.toString().getBytes("UTF-8")), "UTF-8"));

            JSONObject upgrade = answer.optJSONObject("upgrade");
            if (upgrade != null && upgrade.optInt("version_code") > PackageUtils.getVersionCode(context)) {
                info.update = true;
                info.versionCode = upgrade.optInt("version_code");
                info.versionName = upgrade.optString("version_name", null);
                info.title = upgrade.optString("title", null);
                info.message = upgrade.optString("message", null);
                info.url = upgrade.optString("url", null);
                info.md5 = upgrade.optString("md5", null);
                String show = upgrade.optString("show", "none");
                info.showType = "dialog".equals(show) ? UpgradeInfo.ShowType.DIALOG
                        : "notification".equals(show) ? UpgradeInfo.ShowType.NOTIFICATION : UpgradeInfo.ShowType.NONE;
                String image = upgrade.optString("image", null);
                if (!TextUtils.isEmpty(image)) {
                    File imageFile = new File(UpgradeHelper.getCacheDir(context, config), "upgrade_" + info.versionCode + ".img");
                    if (download(image, imageFile)) {
                        info.imagePath = imageFile.getAbsolutePath();
                    }
                }
                GuruOpenApi.stat(context, 3);
            } else {
                info.messageResId = config.noUpdateResId;
            }

            JSONArray changed = answer.optJSONArray("files");
            for (int i = 0; changed != null && i < changed.length(); i++) {
                JSONObject file = changed.getJSONObject(i);
                String name = file.getString("name");
                if (!name.equals(new File(name).getName()) || "..".equals(name) || ".".equals(name)) {
                    continue;
                }
                File tmp = new File(context.getFilesDir(), name + ".tmp");
                if (download(file.getString("url"), tmp) && md5Matches(tmp, file.optString("md5", null))
                        && tmp.renameTo(new File(context.getFilesDir(), name))) {
                    String held = GuruPrefs.getString(context, "cloud_files", "");
                    if (!("," + held + ",").contains("," + name + ",")) {
                        GuruPrefs.setString(context, "cloud_files", TextUtils.isEmpty(held) ? name : held + "," + name);
                    }
                    operator.fileListener.fileUpdated(context, name);
                } else {
                    tmp.delete();
                }
            }
            GuruPrefs.setLong(context, "sp_last_upgrade_check", System.currentTimeMillis());
        } catch (Exception e) {
            info.update = false;
            info.messageResId = config.networkErrorResId;
        }
        upgradeInfo = info;
        new Handler(Looper.getMainLooper()).post(new Notice(this, info));
    }

    /** Hands a check's answer to the listeners on the main thread. */
    static final class Notice implements Runnable {
        final UpgradeManager manager;
        final UpgradeInfo info;

        Notice(UpgradeManager manager, UpgradeInfo info) {
            this.manager = manager;
            this.info = info;
        }

        @Override
        public final void run() {
            manager.notifyListeners(info);
        }
    }

    final void notifyListeners(UpgradeInfo info) {
        for (UpgradeListener listener : operator.listeners) {
            listener.onUpgradeStateChanged(info);
        }
        if (info.hasUpdate() && info.showType == UpgradeInfo.ShowType.DIALOG) {
            GuruOpenApi.stat(context, 4);
            for (UpgradeListener listener : operator.listeners) {
                listener.onShowUpgradeDialog(info);
            }
        }
    }

    /** True when the file has the md5 given (always, when none is given). */
    public static boolean md5Matches(File file, String md5) {
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(HexUtils.toHexString(HashUtils.digestFile("MD5", file)));
    }

    private static byte[] post(String url, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            IoUtils.closeQuietly(in);
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /** Downloads url into file; false on any failure. */
    public static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200) {
                return false;
            }
            file.getParentFile().mkdirs();
            in = conn.getInputStream();
            out = new java.io.FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The upgrade check as a background task.
     */
    public static final class CheckTask implements Runnable {
        final UpgradeManager manager;

        public CheckTask(UpgradeManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            manager.check();
        }
    }
}

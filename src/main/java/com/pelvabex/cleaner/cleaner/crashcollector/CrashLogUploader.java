/*
 * Uploads a crash dump folder. The files directly inside the folder are zipped into one temp file,
 * and the upload URL carries an MD5-based token and one of nine hosts from cloud config, chosen by
 * the clock. The constructor fixes the temp path once. Each upload call deletes that file before
 * zipping and again after an upload attempt, so successive calls reuse one path. A failure at any
 * step returns -1, so the caller keeps those dumps for a later try.
 */
package com.pelvabex.cleaner.cleaner.crashcollector;

import android.content.Context;

import com.evlavio.global.utils.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.interlaken.common.net.FileUploader;
import org.interlaken.common.utils.FileUtils;
import org.interlaken.common.utils.HashUtils;
import org.interlaken.common.utils.HexUtils;
import org.interlaken.common.utils.PackageUtils;

/**
 * Crash log上传器
 *
 */
public final class CrashLogUploader {
    /** 用于加签名 */
    private static final byte[] signaturePrefix = "SIGNATURE_SALT_PLACEHOLDER".getBytes();
    private final Context context;
    /**
     * Read once here and placed as the imei query parameter in every upload URL.
     */
    private final String deviceId;
    /**
     * Fixed for the life of the uploader; upload() overwrites and deletes this one file on every
     * call.
     */
    private final String uploadTempPath;

    public CrashLogUploader(Context context) {
        this.context = context;
        deviceId = org.interlaken.common.utils.DeviceInfo.getDeviceId(context, "0");
        File file = context.getFileStreamPath("dump");
        // When the dump directory can be ensured, the temp file lives inside it, for example
        // ".../files/dump" gives ".../files/dump/upload.tmp"; otherwise a "dump.cache" file in the
        // app's files directory is used instead.
        if (FileUtils.ensureDir(file)) {
            String absolutePath = file.getAbsolutePath();
            StringBuffer sb = new StringBuffer(absolutePath);
            // The slash is added only when missing, so the joined path never has a doubled
            // separator.
            if (!absolutePath.endsWith("/")) {
                sb.append('/');
            }
            sb.append("upload.tmp");
            uploadTempPath = sb.toString();
        } else {
            uploadTempPath = this.context.getFileStreamPath("dump.cache").getAbsolutePath();
        }
    }

    /**
     * 上传指定的文件夹
     *
     * @param dumpDir 要上传的dump文件夹
     * @return -1：压缩或上传出错，即那些下次要重新上传的dump文件；1：上传成功
     */
    public final int upload(File dumpDir) {
        int retval = -1;
        File tempFile = new File(uploadTempPath);
        try {
            // Removes anything left by an earlier call that failed before its own delete was
            // reached.
            tempFile.delete();
            boolean zipok = zipDirectory(dumpDir, tempFile);
            // The zip must report success and the file must exist before anything is hashed or
            // sent.
            if (zipok && tempFile.exists()) {
                byte[] md5bytes = HashUtils.digestFile("MD5", tempFile);
                String md5Str = null;
                // If the digest comes back null, md5Str stays null and the token is hashed over
                // the text "null" in its place.
                if (md5bytes != null) {
                    md5Str = HexUtils.toHexString(md5bytes);
                }
                com.evlavio.global.utils.CloudConfig config = com.evlavio.global.utils.CloudConfig.getInstance(context);
                String version = context.getString(ResourceUtils.getStringId(context, "app_version")) + "." +
                        context.getString(ResourceUtils.getStringId(context, "app_build"));
                int versionCode = PackageUtils.getVersionCode(context);
                String token = HashUtils.hash(
                        new String(signaturePrefix) + "_" + md5Str + "_mobile");
                long t = System.currentTimeMillis();
                // turn is always 1..9, for example t = 1000 gives 1000 % 9 = 1, turn 2 and config
                // key "cloud.url.host2".
                long turn = t % 9 + 1;
                String domain = "cloud.url.host";
                domain = config.getString(domain + turn);
                String url = String.format(Locale.US,
                        "http://%s/index.php?c=log&m=crash&src=%s&os=%s&imei=%s&" +
                                "ver=%s&vc=%d&token=%s",
                        domain, "powerd", "android", deviceId, version, versionCode, token);
                FileUploader uploader = new FileUploader();
                // Only a true result here turns the return value into 1.
                boolean ok = uploader.upload(tempFile, url);
                if (ok) {
                    retval = 1;
                }
                // The client is shut down whether the upload worked or not; an exception thrown
                // before this line skips it and the delete below.
                uploader.client.shutdown();
                tempFile.delete();
            }
        } catch (Exception e) {
        }
        return retval;
    }

    /**
     * Zips only the direct children of dir, each as an entry "dirName/fileName", for example
     * dump/a.txt. It returns true once the loop finishes, even if some files were skipped. A
     * non-directory gives an empty zip and still returns true. If listFiles returns null, the
     * outer catch turns the result into false.
     */
    private static boolean zipDirectory(File dir, File zipFile) {
        boolean retval = false;
        ZipOutputStream zos = null;
        InputStream in = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    try {
                        File file = files[i];
                        in = new FileInputStream(file);
                        ZipEntry entry = new ZipEntry(dir.getName() + File.separator + file.getName());
                        zos.putNextEntry(entry);
                        // Each file is copied in 1 KB chunks until read reports end of stream.
                        byte[] buff = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buff)) != -1) {
                            zos.write(buff, 0, len);
                        }
                    } catch (Exception e) {
                        // a file that fails is skipped, the rest are still zipped
                    } finally {
                        // Clearing in after the close keeps the next iteration from closing a
                        // stream twice.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                            in = null;
                        }
                    }
                }
            }
            retval = true;
        } catch (Exception e) {
        } finally {
            // Closing the zip writes its directory; a failure here is ignored, so true may still
            // be returned.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                }
            }
        }
        return retval;
    }
}

package com.lanvavik.libzurich.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteCallbackList;

import com.lanvavik.libzurich.TaskCallback;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.interlaken.common.utils.FileUtils;
import org.interlaken.common.utils.HashUtils;
import org.interlaken.common.utils.HexUtils;
import org.interlaken.common.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One download: fetches url into a temporary file, then moves it to its destination and records
 * the result in the provider's table "q". The destination is files/zurich/MD5 when it is given as
 * a 32-digit MD5 (then the content must have that MD5), else the path given (relative paths are
 * under files/). The callbacks are told the result, and the task leaves the task map.
 */
public class ZurichTask implements Runnable {

    public static final int STATE_QUEUED = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_FAILED = -1;

    public final RemoteCallbackList<TaskCallback> callbacks = new RemoteCallbackList<TaskCallback>();

    private final Context context;
    private final DefaultHttpClient httpClient;
    private final String url;
    private final String destination;
    private final int type;
    private final ConcurrentHashMap<String, ZurichTask> tasks;

    public ZurichTask(Context context, DefaultHttpClient httpClient, String url, String destination,
                      int type, ConcurrentHashMap<String, ZurichTask> tasks, TaskCallback callback) {
        this.context = context;
        this.httpClient = httpClient;
        this.url = url;
        this.destination = destination;
        this.type = type;
        this.tasks = tasks;
        if (callback != null) {
            callbacks.register(callback);
        }
        record(STATE_QUEUED);
    }

    private boolean isMd5() {
        return destination != null && destination.matches("[0-9a-fA-F]{32}");
    }

    /** The file the download ends up in. */
    public File getTargetFile() {
        if (isMd5()) {
            return new File(new File(context.getFilesDir(), "zurich"), destination.toLowerCase());
        }
        File file = new File(destination);
        return file.isAbsolute() ? file : new File(context.getFilesDir(), destination);
    }

    private Uri tableUri() {
        return Uri.parse("content://com.zurichsdk.ZurichProvider_" + context.getPackageName() + "/q");
    }

    private void record(int state) {
        ContentValues values = new ContentValues();
        values.put("u", url);
        values.put("t", destination);
        values.put("g", type);
        values.put("s", state);
        values.put("m", System.currentTimeMillis());
        try {
            context.getContentResolver().update(tableUri(), values, null, null);
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        File target = getTargetFile();
        File temp = new File(target.getPath() + ".tmp");
        boolean ok = false;
        HttpEntity entity = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            FileUtils.ensureDir(target.getParentFile());
            HttpResponse response = httpClient.execute(new HttpGet(url));
            entity = response.getEntity();
            int status = response.getStatusLine().getStatusCode();
            if (status >= 200 && status < 300 && entity != null) {
                in = entity.getContent();
                out = new FileOutputStream(temp);
                FileUtils.copyStream(in, out);
                out.close();
                out = null;
                ok = !isMd5() || destination.equalsIgnoreCase(
                        HexUtils.encode(HashUtils.digestFile("MD5", temp)));
                ok = ok && (!target.exists() || target.delete()) && temp.renameTo(target);
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (Exception e) {
                }
            }
            temp.delete();
        }
        record(ok ? STATE_DONE : STATE_FAILED);
        tasks.remove(url);
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onTaskFinished(url, target.getPath(), ok);
            } catch (Exception e) {
            }
        }
        callbacks.finishBroadcast();
        callbacks.kill();
    }
}

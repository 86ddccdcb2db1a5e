/*
 * Serves two URIs under an authority built from the package name: "d" takes task requests through
 * update and answers queries with an empty one-column cursor, while "q" maps query, update and
 * delete onto the "q" table of a DatabaseHelper. Tasks can also arrive through the TaskServiceStub
 * binder, and both routes meet in startTask, which keeps one ZurichTask per URL in tasks and runs
 * it on executor. Errors inside query, update and delete are swallowed and reported as null or 0,
 * and insert and getType always throw.
 */
package com.lanvavik.libzurich;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import com.lanvavik.libzurich.task.ZurichTask;
import com.lanvavik.libzurich.utils.FeedbackUtils;
import com.lanvavik.libzurich.utils.TaskQueue;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;

public class ZurichProvider extends ContentProvider {
    /**
     * Codes are 1 for "d" and 2 for "q"; any other URI matches -1 and reaches the default
     * branches.
     */
    private final UriMatcher uriMatcher = new UriMatcher(-1);
    private MatrixCursor cachedCursor;

    // 异步任务列表
    final ConcurrentHashMap<String, ZurichTask> tasks =
            new ConcurrentHashMap<String, ZurichTask>();
    // 异步任务调度执行线程池
    final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(4, 8, 5, TimeUnit.SECONDS, new TaskQueue());

    /**
     * Created when the first new task starts and then shared by every later task.
     */
    DefaultHttpClient httpClient;

    DatabaseHelper database;

    private static String buildAuthority(Context appContext) {
        return "com.zurichsdk.ZurichProvider_" + appContext.getPackageName();
    }

    public ZurichProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            switch (uriMatcher.match(uri)) {
                case 2: {
                    DatabaseHelper database = getDatabase();
                    SQLiteDatabase x = database.getReadableDatabase();
                    // Returns the number of deleted rows; unknown URIs and errors give 0.
                    return x.delete("q", selection, selectionArgs);
                }
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        uriMatcher.addURI(buildAuthority(getContext()), "d", 1);
        uriMatcher.addURI(buildAuthority(getContext()), "q", 2);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            switch (uriMatcher.match(uri)) {
                case 1: {
                    // Every "d" query returns this same cursor instance, which has a single "s"
                    // column and no rows.
                    if (cachedCursor == null) {
                        cachedCursor = new MatrixCursor(new String[] {
                                "s"
                        }) {
                        };
                    }
                    return cachedCursor;
                }
                case 2: {
                    DatabaseHelper database = getDatabase();
                    SQLiteDatabase x = database.getReadableDatabase();
                    return x.query("q", projection, selection, selectionArgs, null, null,
                            sortOrder);
                }
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            switch (uriMatcher.match(uri)) {
                case 1: {
                    // Keys "u", "t" and "g" carry the URL, the destination and the type; a missing
                    // "g" makes unboxing throw, and the outer catch turns that into 0.
                    String url = values.getAsString("u");
                    String md5 = values.getAsString("t");
                    int type = values.getAsInteger("g");
                    // Returns 1 when a new task was started and 0 when a task for this URL already
                    // existed.
                    return startTask(url, md5, type, null);
                }
                case 2: {
                    long rowId = 0;
                    SQLiteDatabase database = getDatabase().getWritableDatabase();
                    database.beginTransaction();
                    try {
                        // replace inserts the row or overwrites one with the same unique key, and
                        // the row id cast to int is returned: -1 if the insert fails, and 0 if an
                        // exception skips the assignment.
                        rowId = database.replace("q", null, values);
                        database.setTransactionSuccessful();
                    } catch (Exception ignored) {
                    } finally {
                        database.endTransaction();
                    }
                    return (int) rowId;
                }
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Binder stub that forwards requestTask to startTask with type 0; it holds the provider
     * weakly, so once the provider has been collected, requests are dropped without any reply.
     */
    public static final class TaskServiceStub extends ITaskService.Stub {
        WeakReference<ZurichProvider> providerRef;

        TaskServiceStub(ZurichProvider provider) {
            providerRef = new WeakReference<ZurichProvider>(provider);
        }

        @Override
        public void requestTask(String url, String destination, TaskCallback observer)
                throws RemoteException {
            ZurichProvider provider = providerRef.get();
            if (provider != null) {
                provider.startTask(url, destination, 0, observer);
            }
        }
    }

    final int startTask(String url, String destination, int type, TaskCallback observer) {
        int result = 0;

        // Tasks are keyed by URL, so a second request for a URL already in tasks starts no new
        // task and only adds its observer.
        ZurichTask task = tasks.get(url);

        if (task == null) {
            if (httpClient == null) {
                httpClient = FeedbackUtils.createHttpClient();
            }
            task = new ZurichTask(getContext(), httpClient, url, destination, type, tasks, observer);
            tasks.put(url, task);
            executor.submit(task);
            result = 1;
        } else {
            // Just add a new observer
            if (observer != null) {
                // A null observer on an existing task changes nothing.
                task.callbacks.register(observer);
            }
        }

        return result;
    }

    /**
     * Built on first use and reused by every later call.
     */
    private DatabaseHelper getDatabase() {
        if (database == null) {
            database = new DatabaseHelper(getContext());
        }
        return database;
    }
}

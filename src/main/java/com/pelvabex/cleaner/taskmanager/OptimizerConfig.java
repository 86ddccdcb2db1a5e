package com.pelvabex.cleaner.taskmanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selvatia.taskmanager.OptimizerProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The boost white/black lists, kept in the "bwlist" table of OptimizerProvider: _pkg is the
 * package, _type the list (0 the user's white list, 1-5 the built-in lists below).
 */
public final class OptimizerConfig {
    public static final int TYPE_USER_WHITE = 0;
    public static final String[] LIST_NAMES = {null, "criticalPackage", "im", "alarm", "group",
            "nonCriticalPackage"};

    /** Built-in entries that hold whatever the pushed list file says. */
    private static final String[][] DEFAULTS = {
            null,
            {"com.android.systemui", "com.android.phone", "com.android.providers.telephony",
                    "com.android.bluetooth", "com.android.inputmethod.latin", "android.process.acore",
                    "com.google.android.gms", "com.android.vending"},
            {"com.whatsapp", "com.facebook.orca", "com.tencent.mm", "jp.naver.line.android",
                    "com.viber.voip", "org.telegram.messenger", "com.skype.raider"},
            {"com.android.deskclock", "com.google.android.deskclock"},
            {},
            {"com.android.browser", "com.android.chrome", "com.android.gallery3d",
                    "com.android.music", "com.android.email"}
    };

    private static final String SELECTION = "_pkg=? AND _type=?";

    public static List<String> getPackageNames(Context context) {
        return query(context, TYPE_USER_WHITE);
    }

    public static void addPackageEntry(Context context, String packageName) {
        ContentResolver resolver = context.getContentResolver();
        String[] args = {packageName, String.valueOf(TYPE_USER_WHITE)};
        Cursor c = null;
        try {
            c = resolver.query(OptimizerProvider.CONTENT_URI, new String[]{"_id"}, SELECTION, args, null);
            if (c != null && c.getCount() > 0) {
                return;
            }
        } catch (Exception e) {
            return;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        insert(resolver, packageName, TYPE_USER_WHITE, null);
    }

    public static void deletePackageEntry(Context context, String packageName) {
        try {
            context.getContentResolver().delete(OptimizerProvider.CONTENT_URI, SELECTION,
                    new String[]{packageName, String.valueOf(TYPE_USER_WHITE)});
        } catch (Exception e) {
        }
    }

    /** The five built-in lists by name, each never null: defaults plus imported rows. */
    public static HashMap<String, List<String>> loadConfig(Context context) {
        HashMap<String, List<String>> config = new HashMap<String, List<String>>();
        for (int type = 1; type < LIST_NAMES.length; type++) {
            List<String> list = new ArrayList<String>(Arrays.asList(DEFAULTS[type]));
            for (String pkg : query(context, type)) {
                if (!list.contains(pkg)) {
                    list.add(pkg);
                }
            }
            config.put(LIST_NAMES[type], list);
        }
        return config;
    }

    /** Replaces the imported rows of a built-in list (BwListImporter). */
    public static void replaceList(Context context, int type, List<String> packages) {
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.delete(OptimizerProvider.CONTENT_URI, "_type=?", new String[]{String.valueOf(type)});
        } catch (Exception e) {
            return;
        }
        for (String pkg : packages) {
            insert(resolver, pkg, type, null);
        }
    }

    /** Size in MB of the junk the last junk scan found; 0 when unknown. */
    public static int getJunkSize(Context context) {
        return context.getSharedPreferences("optimizer_config", Context.MODE_PRIVATE).getInt("junk_size_mb", 0);
    }

    public static void setJunkSize(Context context, int sizeMb) {
        context.getSharedPreferences("optimizer_config", Context.MODE_PRIVATE).edit()
                .putInt("junk_size_mb", sizeMb).apply();
    }

    private static void insert(ContentResolver resolver, String pkg, int type, String extra) {
        ContentValues values = new ContentValues();
        values.put("_pkg", pkg);
        values.put("_type", type);
        values.put("_extra", extra);
        try {
            resolver.insert(OptimizerProvider.CONTENT_URI, values);
        } catch (Exception e) {
        }
    }

    private static List<String> query(Context context, int type) {
        List<String> result = new ArrayList<String>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(OptimizerProvider.CONTENT_URI, new String[]{"_pkg"},
                    "_type=?", new String[]{String.valueOf(type)}, "_id");
            while (c != null && c.moveToNext()) {
                String pkg = c.getString(0);
                if (pkg != null && !result.contains(pkg)) {
                    result.add(pkg);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
}

package com.pelvabex.cleaner.taskmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imports the built-in black/white lists that the cloud pushes as "b_bw_l_ko.db" (a database with
 * the same "bwlist" table, _pkg and _type 1-5) into OptimizerConfig. The user's white list stays.
 */
public final class BwListImporter {
    public static final String FILE_NAME = "b_bw_l_ko.db";

    /** Returns the number of imported rows, or -1 when the file is missing or unreadable. */
    public static int importFromFile(Context context) {
        File file = context.getFileStreamPath(FILE_NAME);
        if (file == null || !file.isFile()) {
            return -1;
        }
        Map<Integer, List<String>> lists = new HashMap<Integer, List<String>>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            c = db.query("bwlist", new String[]{"_pkg", "_type"}, "_type>?", new String[]{"0"}, null, null, "_id");
            while (c.moveToNext()) {
                int type = c.getInt(1);
                if (c.getString(0) == null || type >= OptimizerConfig.LIST_NAMES.length) {
                    continue;
                }
                List<String> list = lists.get(type);
                if (list == null) {
                    list = new ArrayList<String>();
                    lists.put(type, list);
                }
                list.add(c.getString(0));
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        int count = 0;
        for (Map.Entry<Integer, List<String>> e : lists.entrySet()) {
            OptimizerConfig.replaceList(context, e.getKey(), e.getValue());
            count += e.getValue().size();
        }
        return count;
    }
}

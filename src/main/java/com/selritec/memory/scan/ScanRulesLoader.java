package com.selritec.memory.scan;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selritec.db.CacheDatabase;
import com.selritec.db.asset.AssetDatabases;

/**
 * 从内置的广告规则库(adv)读取扫描规则
 */
public final class ScanRulesLoader {

    /**
     * Never returns null: without the bundled database the rules are empty.
     */
    public static ScanRules load(Context context) {
        ScanRules rules = new ScanRules();
        String path = AssetDatabases.advDb.getDatabasePath(context);
        if (TextUtils.isEmpty(path)) {
            return rules;
        }
        CacheDatabase db = new CacheDatabase(context, path);
        Cursor cursor = db.query("select name,path from adv");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String rulePath = cursor.getString(1);
                if (!TextUtils.isEmpty(rulePath)) {
                    rules.names.add(name);
                    rules.paths.add(rulePath);
                }
            }
            cursor.close();
        }
        db.close();
        return rules;
    }
}

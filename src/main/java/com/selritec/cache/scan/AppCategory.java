/*
 * Maps package names to a localized "no audio / book / chat log / document / video" advice label.
 * load fills a package-to-category-key map from the app_category.dat asset and builds the
 * key-to-label map from string resources the first time it runs. getCategory chains the two
 * lookups, so it returns null until load has run. Both methods lock on packageCategory, so a
 * lookup never sees the map half cleared.
 */
package com.selritec.cache.scan;

import android.content.Context;
import android.text.TextUtils;

import com.selritec.cache.R;
import com.selritec.cleaner.api.RubbishApi;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppCategory {

    /**
     * Also serves as the lock for both maps.
     */
    private static HashMap<String, String> packageCategory = new HashMap();
    /**
     * Built once in load and kept afterwards, even when packageCategory is reloaded.
     */
    private static HashMap<String, String> categoryLabels = null;

    /**
     * Returns null for an unknown package, and also for a category key with no label, such as any
     * key other than a1, b1, c1, d1 and v1.
     */
    public static String getCategory(String pkgName) {
        synchronized (packageCategory) {
            String category = packageCategory.get(pkgName);
            if (!TextUtils.isEmpty(category) && categoryLabels != null) {
                return categoryLabels.get(category);
            }
        }
        return null;
    }

    public static void load(Context context) {
        synchronized (packageCategory) {
            if (categoryLabels == null) {
                categoryLabels = new HashMap();
                categoryLabels.put("a1", context.getResources().getString(R.string.rubbish_clean_advice_no_audio));
                categoryLabels.put("b1", context.getResources().getString(R.string.rubbish_clean_advice_no_book));
                categoryLabels.put("c1", context.getResources().getString(R.string.rubbish_clean_advice_no_chatlog));
                categoryLabels.put("d1", context.getResources().getString(R.string.rubbish_clean_advice_no_document));
                categoryLabels.put("v1", context.getResources().getString(R.string.rubbish_clean_advice_no_video));
            }

            // Cleared and reparsed on every call, so each load costs a full asset read.
            packageCategory.clear();
            String json = RubbishApi.getBridge().readAssetText("app_category.dat");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONArray category = null;
                    JSONObject allApps = new JSONObject(json);
                    Iterator keys = allApps.keys();

                    // The asset is an object of category key to name array. A package listed under
                    // two keys keeps whichever key is iterated last.
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        category = allApps.getJSONArray(key);
                        if (category != null) {
                            for (int i = 0; i < category.length(); ++i) {
                                String name = category.getString(i).trim();
                                packageCategory.put(name, key);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}

/*
 * Builds a short language tag from the default Locale. Only Taiwan gets a country suffix: zh/TW
 * gives "zh-tw", zh/CN gives "zh", en/US gives "en". An empty language gives null.
 */
package com.selritec.util;

import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtil {
    /**
     * 获取当前Locale所使用的语言。小写。
     *
     * @return String
     */
    public static String getLanguage2() {
        String lang = null;
        try {
            // Returns null if reading the default locale throws; otherwise the language code from
            // Locale.
            lang = Locale.getDefault().getLanguage();
        } catch (Exception _ex) {
            //ignore
        }
        return lang;
    }

    /**
     * 获取当前Locale所使用的区域。大写
     *
     * @return String
     */
    public static String getCountry2() {
        String country = null;
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception _ex) {
            //ignore
        }
        return country;
    }

    /**
     * 获取当前Locale
     *
     * @return String
     */
    public static String getLocaleTag() {
        String locale = null;
        String language = getLanguage2();
        String country = getCountry2();
        if (!TextUtils.isEmpty(language)) {
            // The comparison ignores case, so "TW" and "tw" both match; every other country is
            // dropped from the tag.
            if ("tw".equalsIgnoreCase(country)) {
                locale = "tw";
            }
            language = language.toLowerCase();
            if (TextUtils.isEmpty(locale)) {
                locale = language;
            } else {
                locale = language + "-" + locale;
            }
        }
        return locale;
    }
}

package com.pelvabex.cleaner.feedback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.net.URLEncoder;
import java.util.Locale;

import org.interlaken.common.util.ClientIdManager;

/**
 * The query parameters every feedback request starts with: who sends (client id), from which app
 * build, device and language.
 */
public final class FeedbackParams {
    private static final FeedbackParams instance = new FeedbackParams();

    private FeedbackParams() {
    }

    public static FeedbackParams getInstance() {
        return instance;
    }

    public String getCommonParams(Context context) {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
        }
        return String.format(Locale.US, "pkg=%s&version_name=%s&version_code=%d&client_id=%s&lang=%s&os_version=%d&model=%s",
                encode(context.getPackageName()), encode(versionName), versionCode,
                encode(ClientIdManager.getClientId(context, "")), encode(Locale.getDefault().toString()),
                Build.VERSION.SDK_INT, encode(Build.MODEL));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

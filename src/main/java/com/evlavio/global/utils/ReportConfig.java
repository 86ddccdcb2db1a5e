package com.evlavio.global.utils;

import android.content.Context;

/**
 * Where events are reported: "http://" + cloud.prop "report.host" + "report.path".
 */
public final class ReportConfig {
    private static ReportConfig instance;
    private final Context context;

    private ReportConfig(Context context) {
        this.context = context;
    }

    public static synchronized ReportConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ReportConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getEndpoint() {
        CloudConfig config = CloudConfig.getInstance(context);
        return "http://" + config.getHost("report.host") + config.getValue("report.path");
    }
}

package org.interlaken.common.net;

import android.os.Build;

public final class HttpUtil {

    private HttpUtil() {
    }

    /** The system's HTTP agent, else one made of the Android release and device model. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.length() == 0) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }
}

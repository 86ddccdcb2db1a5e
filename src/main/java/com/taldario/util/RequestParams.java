package com.taldario.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import org.interlaken.common.utils.ClientIds;
import org.interlaken.common.utils.PackageUtils;

/**
 * The client part of the weather server's queries: who asks (client id, app package and version)
 * and from which device, as "k=v&k=v".
 */
public final class RequestParams {

    private static final RequestParams instance = new RequestParams();

    private RequestParams() {
    }

    public static RequestParams getInstance() {
        return instance;
    }

    public String build(Context context) {
        return "clientId=" + Uri.encode(ClientIds.getClientId(context))
                + "&pkg=" + Uri.encode(context.getPackageName())
                + "&versionCode=" + PackageUtils.getSelfVersionCode(context)
                + "&os=" + Build.VERSION.SDK_INT
                + "&model=" + Uri.encode(Build.MODEL);
    }
}

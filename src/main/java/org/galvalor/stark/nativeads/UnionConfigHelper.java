/*
 * Builds a UnionAdInfo from the extras of union-type ads, with the package name, impression and
 * click URLs, and a 60-second timeout. For every other network type unionConfig stays null.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import com.tools.g3.UnionAdInfo;

import java.util.Map;

public final class UnionConfigHelper {

    public Context context;

    public UnionAdInfo unionConfig;

    public UnionConfigHelper(Context context, NativeAdData adData) {
        this.context = context;

        AdNetworkType networkType = adData.adType;
        boolean supportUnionAd = networkType == AdNetworkType.UNION_OFFER
                || networkType == AdNetworkType.FAMILY_APP_RECOMMEND
                || networkType == AdNetworkType.FAMILY_APP_UNION
                || networkType == AdNetworkType.UNION_RECOMMEND_NATIVE;

        if (supportUnionAd) {
            unionConfig = new UnionAdInfo();
            Map<String, Object> extra = adData.getExtras();
            // A missing key leaves its field null; each value present must be a String for the
            // cast to succeed.
            String pkgName = (String) extra.get("union_package_name");
            String imUrl = (String) extra.get("union_impression_url");
            String clUrl = (String) extra.get("union_click_url");
            unionConfig.packageName = pkgName;
            unionConfig.impressionUrl = imUrl;
            unionConfig.clickUrl = clUrl;
            unionConfig.timeoutMillis = 60000;
        }
    }
}

/*
 * Enumerates the ad sources a request can target, pairing each with a string name and the fully
 * qualified name of the adapter class that serves it.
 */
package org.galvalor.stark.nativeads;

public enum AdNetworkType {

    FACEBOOK_NATIVE("facebook_native", "org.galvalor.stark.nativeads.adapter.FacebookNative"),
    ADMOB_NATIVE("admob_native", "org.galvalor.stark.nativeads.adapter.AdmobNative"),
    UNION_OFFER("union_offer", "org.galvalor.stark.nativeads.adapter.UnionNative"),
    FAMILY_APP_UNION("family_app_union", "org.galvalor.stark.nativeads.adapter.FamilyAppUnionNative"),
    FAMILY_APP_RECOMMEND("family_app_recommend", "org.galvalor.stark.nativeads.adapter.FamilyRecommendUnionNative"),
    MY_TARGET_NATIVE("my_target_native", "org.galvalor.stark.nativeads.adapter.MyTargetNative"),
    APP_LOVIN_NATIVE("app_lovin_native", "org.galvalor.stark.nativeads.adapter.AppLovinNative"),
    UNION_RECOMMEND_NATIVE("union_rc_native", "org.galvalor.stark.nativeads.adapter.UnionRecommendNative"),
    /**
     * UNKNOWN carries no name and no adapter class.
     */
    UNKNOWN("", "");



    public String networkName;
    /**
     * Package-private, so only code in this package reads the adapter class name.
     */
    String adapterClassName;

    AdNetworkType(String typeName, String className) {
        networkName = typeName;
        adapterClassName = className;
    }
}

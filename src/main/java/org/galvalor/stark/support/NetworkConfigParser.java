/*
 * Turns a comma-separated config string of name:id entries into ad request sources added to a
 * waterfall builder, in the order the entries appear. Each entry's lower-cased, trimmed name picks
 * a network, and the trimmed id plus the shared timeout go into a per-network metadata map, always
 * with network_weight set to -1. Malformed, empty, unparsable or unknown entries are skipped
 * without stopping the remaining ones. The three AdMob codes share one helper that differs only in
 * the ad type it stores.
 */
package org.galvalor.stark.support;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.AdRequestParams;
import org.galvalor.stark.nativeads.WaterfallPlan;
import org.galvalor.stark.nativeads.adapter.AdmobNative;

public final class NetworkConfigParser {
    /**
     * Example: "an:123, ab:xyz" splits into "an:123" and " ab:xyz"; the second name " ab" becomes
     * "ab" once lower-cased and trimmed, so both entries add a source.
     */
    public static void parseNetworkConfig(
            final WaterfallPlan.Builder builder,
            final String config,
            final long timeout
    ) {
        // TextUtils.isEmpty is true for null or a zero-length string, so nothing is added for
        // either.
        if (TextUtils.isEmpty(config) || TextUtils.isEmpty(config)) {
            return;
        }
        final String[] networks = config.split(",");
        // Splitting on commas drops trailing empty strings, so a config of "," yields no entries
        // and returns here.
        if (networks == null || networks.length <= 0) {
            return;
        }
        for (final String network : networks) {
            if (TextUtils.isEmpty(network)) {
                continue;
            }
            // Entries need exactly one colon with text after it: "ab:x:y" gives three parts and
            // "ab:" gives one part, since the trailing empty part is dropped, so both are skipped.
            final String[] item_sps = network.split(":");
            if (item_sps == null || item_sps.length != 2) {
                continue;
            }
            final String name = item_sps[0];
            final String id = item_sps[1];
            // An entry such as ":123" has an empty name and is skipped.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
                continue;
            }

            AdRequestParams requestParams;
            Map<String, Object> metaData;
            // Defaults for union entries: subtype stays 1 and position stays 0 when the id has no
            // second or third dash-separated part.
            int union_entry_id = 0;
            int union_subtype = 1;
            String admob_unit_id;
            int union_position = 0;

            // Matching is case-insensitive and ignores surrounding spaces; a blank name such as "
            // " passes the empty check above but trims to "" and falls to the default case.
            switch (name.toLowerCase().trim()) {
                case "an": // Facebook
                    // PlacementId
                    // Timeout Duration
                    metaData = new HashMap<>();
                    // The Facebook id is kept as a trimmed string and the timeout is stored as a
                    // boxed long.
                    metaData.put("fb_placement_id", id.trim());
                    metaData.put("facebook_timeout_duration", timeout);
                    metaData.put("network_weight", -1);

                    requestParams = new AdRequestParams(AdNetworkType.FACEBOOK_NATIVE, metaData);
                    builder.addSource(requestParams);
                    break;

                case "ab": // AdMob - All ads (App Install ads and Content ads)
                    // Unit ID
                    // Timeout Duration
                    admob_unit_id = id.trim();
                    // The codes ab, abc and aba differ only in the AdmobAdType handed to the
                    // helper.
                    addAdmobNative(builder, admob_unit_id, timeout, AdmobNative.AdmobAdType.ALL);
                    break;

                case "abc": // AdMob - Content ads
                    // Unit ID
                    // Timeout Duration
                    admob_unit_id = id.trim();
                    addAdmobNative(builder, admob_unit_id, timeout, AdmobNative.AdmobAdType.CONTENT_AD);
                    break;

                case "aba": // AdMob - App Install ads
                    // Unit ID
                    // Timeout Duration
                    admob_unit_id = id.trim();
                    addAdmobNative(builder, admob_unit_id, timeout, AdmobNative.AdmobAdType.INSTALL_AD);
                    break;

                case "un": // Union offer
                case "unc": // Union recommend
                case "unr":  // Union recommend
                    // Entry: entry_id-subtype-position
                    final String[] sxs = id.trim().split("-");
                    // Splitting "-" on dashes leaves no parts, so such an id is dropped here.
                    if (sxs == null || sxs.length <= 0) {
                        break;
                    }
                    // Any parse failure, for example "12-x", is caught before addSource runs, so
                    // that entry adds nothing and the loop moves on.
                    try {
                        union_entry_id = Integer.valueOf(sxs[0]);
                        if (sxs.length > 1) {
                            union_subtype = Integer.valueOf(sxs[1]);//default 1
                        }
                        if (sxs.length > 2) {
                            union_position = Integer.valueOf(sxs[2]);
                        }
                        // Timeout Duration
                        metaData = new HashMap<>();
                        metaData.put("union_entry_id", union_entry_id);
                        metaData.put("union_subtype", union_subtype);
                        metaData.put("union_position", union_position);
                        metaData.put("union_timeout_duration", timeout);
                        metaData.put("network_weight", -1);

                        // "un" maps to UNION_OFFER, while "unc" and "unr" both map to
                        // UNION_RECOMMEND_NATIVE.
                        if ("un".equals(name.toLowerCase().trim())) {
                            //un network type
                            requestParams = new AdRequestParams(AdNetworkType.UNION_OFFER, metaData);
                        } else {
                            //unc,unr network type
                            requestParams = new AdRequestParams(AdNetworkType.UNION_RECOMMEND_NATIVE, metaData);
                        }
                        builder.addSource(requestParams);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "ta": // MyTarget ADs
                    // SlotId
                    // Timeout Duration
                    final Integer my_target_slot_id;
                    try {
                        // A non-numeric slot such as "ta:abc" breaks out of the switch, so no
                        // MyTarget source is added for that entry.
                        my_target_slot_id = Integer.valueOf(id.trim());
                    } catch (final NumberFormatException e) {
                        e.printStackTrace();
                        break;
                    }
                    metaData = new HashMap<>();
                    metaData.put("my_target_slot_id", my_target_slot_id);
                    metaData.put("my_target_timeout_duration", timeout);
                    metaData.put("network_weight", -1);

                    requestParams = new AdRequestParams(AdNetworkType.MY_TARGET_NATIVE, metaData);
                    builder.addSource(requestParams);
                    break;
                case "al": // AppLovin ADs
                    // PlacementId
                    // Timeout Duration

                    metaData = new HashMap<>();
                    // The AppLovin id is stored as a trimmed string, not parsed to a number.
                    metaData.put("app_lovin_placement_id", id.trim());
                    metaData.put("app_lovin_timeout_duration", timeout);
                    metaData.put("network_weight", -1);

                    requestParams = new AdRequestParams(AdNetworkType.APP_LOVIN_NATIVE, metaData);
                    builder.addSource(requestParams);
                    break;

                // Unknown network codes are ignored silently.
                default:
                    break;
            }
        }
    }

    /**
     * Builds the AdMob metadata map, storing the ad type enum itself under admob_native_type, and
     * adds one ADMOB_NATIVE source to the builder.
     */
    private static void addAdmobNative(final WaterfallPlan.Builder builder,
                                       final String admob_unit_id,
                                       final long timeout,
                                       final AdmobNative.AdmobAdType admobAdType) {
        final AdRequestParams requestParams;
        final Map<String, Object> metaData = new HashMap<>();
        metaData.put("admob_unit_id", admob_unit_id);
        metaData.put("admob_timeout_duration", timeout);
        metaData.put("network_weight", -1);
        metaData.put("admob_native_type", admobAdType);

        requestParams = new AdRequestParams(AdNetworkType.ADMOB_NATIVE, metaData);
        builder.addSource(requestParams);
    }
}

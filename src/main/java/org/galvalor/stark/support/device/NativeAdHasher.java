/*
 * Derives int keys from ad content and from request placements, plus a bit-flag test. hashAd keys
 * an ad by its headline joined with the first non-empty main image URL, else icon URL, else body.
 * hashPlacement keys a request by the network-specific id read from its metadata, followed by the
 * network's name.
 */
package org.galvalor.stark.support.device;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.galvalor.stark.nativeads.AdRequestParams;
import org.galvalor.stark.nativeads.NativeAdData;

/**
 * Contains functions for generating a hash. Used for ad unit level caching/deduping for
 * frequency capping.
 */
public final class NativeAdHasher {
    private static final AtomicLong keyCounter = new AtomicLong(1L);

    /**
     * Checks if the flag is independently set.
     */
    public static boolean hasFlag(final int flags, final int flag) {
        // Example: flags 0b0110 with flag 0b0100 gives a nonzero AND, so true; a multi-bit flag
        // counts as set if any one of its bits is set.
        return (flags & flag) != 0;
    }

    /**
     * Hashes the ad's headline together with its main image, else its icon image, else its body.
     */
    public static int hashAd(final NativeAdData data) {
        // Java string concatenation turns a null headline or body into "null", so ads with the
        // same headline and the same chosen URL share one key whatever their other fields.
        final String title = data.headline;
        if (data.mainImage != null && !TextUtils.isEmpty(data.mainImage.url)) {
            return (title + data.mainImage.url).hashCode();
        }
        if (data.iconImage != null && !TextUtils.isEmpty(data.iconImage.url)) {
            return (title + data.iconImage.url).hashCode();
        }
        return (title + data.body).hashCode();
    }

    /**
     * Reads the metadata keys that NetworkConfigParser writes; the MyTarget and union ids go
     * through String.valueOf, so a missing key contributes "null".
     */
    public static int hashPlacement(final AdRequestParams requestParams) {
        final Map<String, Object> metaData = requestParams.params;
        String source;
        try {
            // Networks without a case here, such as APP_LOVIN_NATIVE, use an empty source, so all
            // their requests share one hash per network name.
            switch (requestParams.networkType) {
                case FACEBOOK_NATIVE:
                    source = (String) metaData.get("fb_placement_id");
                    break;
                case ADMOB_NATIVE:
                    source = (String) metaData.get("admob_unit_id");
                    break;
                case MY_TARGET_NATIVE:
                    source = String.valueOf(metaData.get("my_target_slot_id"));
                    break;
                case UNION_OFFER:
                case UNION_RECOMMEND_NATIVE:
                    source = String.valueOf(metaData.get("union_entry_id"));
                    break;
                case FAMILY_APP_UNION:
                    source = String.valueOf(metaData.get("union_entry_id"));
                    break;
                case FAMILY_APP_RECOMMEND:
                    source = String.valueOf(metaData.get("union_entry_id"));
                    break;
                default:
                    source = "";
            }
        } catch (Exception e) {
            source = "";
        }
        return new StringBuilder(source).append(requestParams.networkType.networkName).toString().hashCode();
    }
}

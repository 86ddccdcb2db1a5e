package org.selrera.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.selrera.ReferrerRecord;

/**
 * Reads the referrer of a store link ("...details?id=PKG&referrer=..."): the package and the
 * campaign (utm_campaign of the referrer, else the whole referrer, else defaultCampaign).
 */
public final class PackageQuery {
    private final Context context;

    public PackageQuery(Context context) {
        this.context = context;
    }

    /** null when the link names no package. */
    public ReferrerRecord query(String url, String defaultCampaign) {
        Uri uri;
        try {
            uri = Uri.parse(url);
            if (uri.isOpaque()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        String pkg = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        ReferrerRecord record = new ReferrerRecord();
        record.packageName = pkg;
        String referrer = uri.getQueryParameter("referrer");
        if (!TextUtils.isEmpty(referrer)) {
            String campaign = Uri.parse("r://r?" + referrer).getQueryParameter("utm_campaign");
            record.campaign = TextUtils.isEmpty(campaign) ? referrer : campaign;
        } else {
            record.campaign = defaultCampaign;
        }
        return record;
    }
}

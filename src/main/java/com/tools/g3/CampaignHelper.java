package com.tools.g3;

import android.content.Context;

/**
 * Prepares an offer before it is shown, so its click lands without waiting.
 */
public final class CampaignHelper {

    public static void prepare(Context context, AdCampaign campaign) {
        PrepareTask task = new PrepareTask();
        task.url = campaign.targetUrl;
        PrepareManager.prepare(context, task);
    }
}

package com.tools.g3.loading;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvabex.cleaner.R;
import com.tools.g3.AdCampaign;
import com.tools.g3.PrepareManager;

/**
 * The offer screen: shows the offer from the "UnionAdCampaign" extra while its click url is
 * followed to the landing page, then opens that page and closes. Without an offer it closes.
 */
public class LoadingActivity extends Activity {
    public static final String EXTRA_CAMPAIGN = "UnionAdCampaign";

    private final Handler handler = new Handler();
    private AdCampaign campaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        campaign = (AdCampaign) getIntent().getSerializableExtra(EXTRA_CAMPAIGN);
        if (campaign == null || TextUtils.isEmpty(campaign.clickUrl)) {
            finish();
            return;
        }
        setContentView(R.layout.g3_activity_loading);
        ((TextView) findViewById(R.id.g3_loading_title)).setText(campaign.subtitle);
        ((TextView) findViewById(R.id.g3_loading_description)).setText(campaign.description);

        final String prepared = PrepareManager.getResolved(campaign.clickUrl);
        if (prepared != null) {
            open(prepared);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String target = PrepareManager.resolve(campaign.clickUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            open(target);
                        }
                    }
                });
            }
        }, "offer-loading").start();
    }

    private void open(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ignored) {
        }
        finish();
    }
}

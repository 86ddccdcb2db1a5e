package com.freeswipe.shuffle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.freeswipe.shuffle.event.ShuffleEventListener;
import com.freeswipe.shuffle.event.ShuffleEvents;
import com.pelvabex.cleaner.R;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * The shuffle-ad screen: shows the kept shuffle ad or loads one; "shuffle" loads the next ad.
 * Every step is reported to ShuffleEvents.listener.
 */
public class RandomFbAdsActivity extends Activity implements View.OnClickListener, AdLoadListener {
    private View adView;
    private TextView statusView;
    private NativeAd2 shownAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuffle_boost);
        adView = findViewById(R.id.ad_root);
        statusView = (TextView) findViewById(R.id.summary);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.shuffle_next).setOnClickListener(this);
        ShuffleEventListener l = ShuffleEvents.listener;
        if (l != null) {
            l.onEntranceClick();
        }
        NativeAd2 ad = ShuffleAdLoader.getInstance().getLoadedAd();
        if (ad != null) {
            onAdLoaded(ad);
        } else {
            loadNext();
        }
    }

    private void loadNext() {
        adView.setVisibility(View.GONE);
        statusView.setText(R.string.shuffle_loading_boost);
        statusView.setVisibility(View.VISIBLE);
        ShuffleAdLoader.getInstance().load(this, this);
    }

    @Override
    public void onAdLoaded(final NativeAd2 ad) {
        if (isFinishing()) {
            return;
        }
        if (ad == null) {
            onAdFailed(NativeErrorCode.NETWORK_NO_FILL);
            return;
        }
        shownAd = ad;
        NativeAdData data = ad.getNativeAdData();
        ((TextView) findViewById(R.id.title)).setText(data.headline);
        ((TextView) findViewById(R.id.ad_body)).setText(data.body);
        ((TextView) findViewById(R.id.ad_cta)).setText(data.callToAction);
        statusView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
        ad.setNativeAdListener(new NativeAd2.NativeAdListener() {
            @Override
            public void onImpression(View view) {
                ShuffleEventListener l = ShuffleEvents.listener;
                if (l != null) {
                    l.onAdImpression(ad);
                }
            }

            @Override
            public void onClick(View view) {
                ShuffleEventListener l = ShuffleEvents.listener;
                if (l != null) {
                    l.onAdClick();
                }
            }
        });
        ViewBinder.ViewBinderBuilder b = new ViewBinder.ViewBinderBuilder(adView);
        b.titleId = R.id.title;
        b.summaryId = R.id.ad_body;
        b.ctaId = R.id.ad_cta;
        ad.prepare(b.build());
        ShuffleEventListener l = ShuffleEvents.listener;
        if (l != null) {
            l.onShuffleShown();
            l.onAdShown(ad);
        }
    }

    @Override
    public void onAdFailed(NativeErrorCode error) {
        if (isFinishing()) {
            return;
        }
        adView.setVisibility(View.GONE);
        statusView.setText(R.string.shuffle_failed_boost);
        statusView.setVisibility(View.VISIBLE);
        ShuffleEventListener l = ShuffleEvents.listener;
        if (l != null) {
            l.onShowFailed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shuffle_next) {
            loadNext();
        } else {
            ShuffleEventListener l = ShuffleEvents.listener;
            if (l != null) {
                l.onEndClick();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shownAd != null) {
            shownAd.clear(adView);
        }
    }
}

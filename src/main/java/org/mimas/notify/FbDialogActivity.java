package org.mimas.notify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.ship.R;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * The dialog of the screen-on notify ad: shows NotifyAdManager's loaded ad; closes on the close
 * button or a click on the ad.
 */
public class FbDialogActivity extends Activity {
    private NativeAd2 nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final NotifyAdManager manager = NotifyAdManager.getInstance(this);
        nativeAd = manager.nativeAd;
        if (nativeAd == null) {
            manager.showing = false;
            finish();
            return;
        }
        setContentView(R.layout.notify_ads_layout);
        View root = findViewById(R.id.root_view);
        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        NativeAdData data = nativeAd.getNativeAdData();
        ((TextView) findViewById(R.id.textview_title)).setText(data.headline);
        ((TextView) findViewById(R.id.textview_summary)).setText(data.body);
        ((TextView) findViewById(R.id.button_install)).setText(data.callToAction);
        if (data.iconImage != null && data.iconImage.drawable != null) {
            ((ImageView) findViewById(R.id.imageView_icon)).setImageDrawable(data.iconImage.drawable);
        }
        if (data.mainImage != null && data.mainImage.drawable != null) {
            ((ImageView) findViewById(R.id.imageView_banner)).setImageDrawable(data.mainImage.drawable);
        }
        nativeAd.setNativeAdListener(new NativeAd2.NativeAdListener() {
            @Override
            public void onImpression(View view) {
                if (manager.listener != null) {
                    manager.listener.onAdShown();
                }
            }

            @Override
            public void onClick(View view) {
                if (manager.listener != null) {
                    manager.listener.onAdClicked();
                }
                finish();
            }
        });
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(root);
        builder.titleId = R.id.textview_title;
        builder.summaryId = R.id.textview_summary;
        builder.iconId = R.id.imageView_icon;
        builder.mainImageId = R.id.imageView_banner;
        builder.ctaId = R.id.button_install;
        builder.adChoiceId = R.id.ad_choice;
        nativeAd.prepare(builder.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyAdManager manager = NotifyAdManager.getInstance(this);
        manager.showing = false;
        if (nativeAd != null) {
            nativeAd.destroy();
            if (manager.nativeAd == nativeAd) {
                manager.nativeAd = null;
            }
        }
    }
}

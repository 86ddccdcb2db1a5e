package org.standin.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shared part of the interstitial stand-ins (com.facebook.ads.InterstitialAd,
 * com.google.android.gms.ads.doubleclick.PublisherInterstitialAd): the full-screen ad that show()
 * opens, with the plain ad's title, text and call to action. It tells its ad when it is shown,
 * clicked (the call to action: tracked, then closed) and closed.
 */
public class InterstitialAdActivity extends Activity {

    /** What a shown interstitial tells its ad. */
    public interface Events {
        void onShown();

        void onClicked();

        void onClosed();
    }

    private static final SparseArray<Events> shown = new SparseArray<>();
    private static int nextId;

    private Events events;
    private PlainAd ad;

    /** Opens the ad full screen; false when no activity could be started. */
    public static boolean show(Context context, String network, String placementId, Events events) {
        int id;
        synchronized (shown) {
            id = ++nextId;
            shown.put(id, events);
        }
        try {
            context.startActivity(new Intent(context, InterstitialAdActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("id", id).putExtra("network", network).putExtra("placement", placementId));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (shown) {
            int id = getIntent().getIntExtra("id", 0);
            events = shown.get(id);
            shown.remove(id);
        }
        ad = new PlainAd(getIntent().getStringExtra("network"), getIntent().getStringExtra("placement"), 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText(ad.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        TextView body = new TextView(this);
        body.setText(ad.body);
        body.setTextColor(Color.DKGRAY);
        Button cta = new Button(this);
        cta.setText(ad.callToAction);
        cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlainAd.fire(ad.clickUrl);
                if (events != null) {
                    events.onClicked();
                }
                finish();
            }
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(title);
        root.addView(body);
        root.addView(cta);
        root.addView(close);
        setContentView(root);
        PlainAd.fire(ad.impressionUrl);
        if (events != null) {
            events.onShown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (events != null) {
            events.onClosed();
            events = null;
        }
    }
}

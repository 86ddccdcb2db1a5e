package org.welberia.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.galvalor.ship.R;

/**
 * The hint shown over the usage-access settings screen: a long toast that tells the user to turn
 * the switch of this app on. It is shown once that screen had time to open.
 */
public final class UsageGuide {
    static final long DELAY_MS = 500;

    private final Context context;

    public UsageGuide(Context context) {
        this.context = context;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(context).inflate(R.layout.usage_guide_dialog, null);
                ((TextView) view.findViewById(R.id.guide_text)).setText(R.string.usage_access_guide);
                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        }, DELAY_MS);
    }
}

package com.pelvabex.cleaner.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavik.tools.booster.d.CardActions;
import com.pelvabex.cleaner.R;
import com.valtaza.ads.loader.BoostAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BoostResultActivityTest {

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Job: after a boost the result screen shows the freed memory in its header card. */
    @Test
    public void resultShowsTheFreedMemory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostResultActivity.class)
                .putExtra("ramfree", 300L * 1024);
        Activity activity = Robolectric.buildActivity(BoostResultActivity.class, intent).setup().get();
        String freed = CardActions.formatSize(300L * 1024 * 1024);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 20 && !String.valueOf(shown).contains(freed); i++) {
            ShadowLooper.idleMainLooper();
            View root = activity.findViewById(R.id.info_flow);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown.clear();
            texts(root, shown);
        }
        assertTrue(String.valueOf(shown), String.valueOf(shown).contains(freed));
        assertTrue(String.valueOf(shown), String.valueOf(shown).contains(activity.getString(R.string.t2a_boost_perform_result_boosted)));
    }

    /** Job: a boost ad that finishes loading after the result screen opened is shown on top. */
    @Test
    public void anAdLoadedAfterTheScreenOpensIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostResultActivity.class)
                .putExtra("ramfree", 300L * 1024);
        Activity activity = Robolectric.buildActivity(BoostResultActivity.class, intent).setup().get();
        BoostAdLoader.getInstance(activity).load();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = activity.findViewById(R.id.info_flow);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        assertTrue(String.valueOf(shown), String.valueOf(shown).contains("Ad 1 of boost_top_fb"));
    }
}

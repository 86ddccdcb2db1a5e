package com.lanvavik.tools.booster.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelvabex.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {

    /** Job: each row of the settings menu calls back with its action id and closes the menu. */
    @Test
    public void rowsCallBackWithTheirActionIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        final List<Integer> selected = new ArrayList<>();
        PopupPositioner positioner = new PopupPositioner(activity, anchor, new MenuCallback() {
            @Override
            public void onItemSelected(int actionId) {
                selected.add(actionId);
            }
        });
        MenuDialog dialog = positioner.dialog;
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        assertTrue(list.getAdapter().getCount() >= 4);
        for (int i = 0; i < 4; i++) {
            dialog.show();
            list.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(java.util.Arrays.asList(2, 1, 7, 8), selected);
    }
}

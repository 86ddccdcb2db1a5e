package com.taldario.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldario.fw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void dialogShowsItsTextsAndStrongButtonAndClosesOnCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.title = "Title";
        builder.message = "Message";
        builder.buttonText = "Go";
        builder.buttonStyle = CommonDialog.Builder.BUTTON_STYLE_STRONG_INTRODUCE;
        builder.negativeText = "Later";
        CommonDialog dialog = new CommonDialog(builder, (byte) 0);
        dialog.show();

        assertEquals("Title", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        Button strong = (Button) dialog.findViewById(R.id.common_dialog_strong_introduce_button);
        assertEquals(View.VISIBLE, strong.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_positive_button).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.common_dialog_negative_button).getVisibility());
        // Without an icon the top area is hidden and the inline close button cancels.
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_view_top_container).getVisibility());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.common_dialog_close_button).performClick();
        assertFalse(dialog.isShowing());
    }
}

package com.taldario.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.taldario.fw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnhancedTextViewTest {

    @Test
    public void styleableSizesAndTintApplyToTheCompoundDrawables() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableLeft, "@android:drawable/star_on")
                .addAttribute(android.R.attr.drawableTop, "@android:drawable/star_off")
                .addAttribute(R.attr.drawableLeftWidth, "20px")
                .addAttribute(R.attr.drawableLeftHeight, "10px")
                .addAttribute(R.attr.drawableTopWidth, "30px")
                .addAttribute(R.attr.drawableTint, "#ff00ff00")
                .build();
        EnhancedTextView view = new EnhancedTextView(activity, attrs);

        assertEquals(new Rect(0, 0, 20, 10), view.getCompoundDrawables()[0].getBounds());
        assertNotNull(view.getCompoundDrawables()[0].getColorFilter());
        // Only one of the top sizes is given, so the top drawable keeps its own size.
        assertEquals(view.getCompoundDrawables()[1].getIntrinsicWidth(), view.getCompoundDrawables()[1].getBounds().width());
        assertNull(view.getCompoundDrawables()[2]);
    }
}

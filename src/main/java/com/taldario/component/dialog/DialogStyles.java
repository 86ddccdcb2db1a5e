/*
 * Holds button styling for CommonDialog: a styler interface, a default implementation keyed by the
 * builder's style constants, a package-wide styler override, and a color lookup helper.
 */
package com.taldario.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import com.taldario.fw.R;

public final class DialogStyles {
    /**
     * Global fallback used by CommonDialog when its builder sets no styler; null means
     * DefaultButtonStyler is used.
     */
    static ButtonStyler styler;

    public static int resolveColor(Context context, int color) {
        // Uses the theme-less Resources.getColor(int), so themed color attributes are not
        // resolved.
        return context.getResources().getColor(color);
    }

    public interface ButtonStyler {
        void applyStyle(Button button, int style);
    }

    public static final class DefaultButtonStyler implements ButtonStyler {
        @Override
        public final void applyStyle(Button button, int style) {
            final Context context = button.getContext();

            // Unknown style values fall to default and leave the button's background and text
            // color unchanged.
            switch (style) {
                case CommonDialog.Builder.BUTTON_STYLE_NORMAL:
                    button.setBackgroundResource(R.drawable.common_dialog_button_bg);
                    button.setTextColor(resolveColor(context, R.color.dialog_button_normal));
                    break;
                case CommonDialog.Builder.BUTTON_STYLE_WEAK_INTRODUCE:
                    button.setBackgroundResource(R.drawable.common_dialog_button_bg);
                    button.setTextColor(resolveColor(context, R.color.dialog_button_weak_introduce));
                    break;
                case CommonDialog.Builder.BUTTON_STYLE_STRONG_INTRODUCE:
                    button.setBackgroundResource(R.drawable.selector_common_dialog_strong_introduce_button);
                    button.setTextColor(Color.WHITE);
                    break;
                default:
                    break;
            }
        }
    }
}

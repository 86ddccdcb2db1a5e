/*
 * Sets a TextView's text while tolerating a null view or a null string. The text is cleared first,
 * so a null string leaves the view empty instead of keeping its old text.
 */
package org.galvalor.stark.nativeads.binding;

import android.widget.TextView;

public final class TextViewUtils {

    public static void setTextSafe(TextView textView, String str) {
        if (textView != null) {
            textView.setText(null);
            if (str != null) {
                textView.setText(str);
            }
        }
    }
}

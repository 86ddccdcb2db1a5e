/*
 * Detaches the dismiss, show, key and cancel listeners from a dialog; a null dialog is ignored.
 */
package com.taldario.fw.util;

import android.app.Dialog;

public final class DialogUtils {
    public static final void clearDialogListeners(Dialog dialog) {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
            dialog.setOnKeyListener(null);
            dialog.setOnCancelListener(null);
        }
    }
}

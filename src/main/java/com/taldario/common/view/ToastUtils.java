/*
 * Shows a short toast built from a custom layout, holding the text of a string resource and an
 * optional icon whose drawable id comes from OpenApiConfig.getSourceType().
 */
package com.taldario.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.locker.R;

public final class ToastUtils {
    public static void showToast(Context context, int res) {
        final String message = context.getResources().getString(res);
        final Toast toast = new Toast(context);
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the inflated view has no parent layout params; Toast.setView attaches
        // it later.
        final View view = inflater.inflate(R.layout.sl_toast_layout, null);
        final TextView toastText = (TextView) view.findViewById(R.id.toast_text);
        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
        final int resId = OpenApiConfig.getSourceType();

        // An id of zero or below counts as no icon, so the image view is removed from the layout
        // instead of being left blank.
        if (resId > 0) {
            icon.setImageResource(resId);
        } else {
            icon.setVisibility(View.GONE);
        }

        toastText.setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

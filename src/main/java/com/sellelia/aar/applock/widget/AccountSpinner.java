package com.sellelia.aar.applock.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.List;

/**
 * A drop-down list of account names under a view.
 */
public final class AccountSpinner {
    public interface SelectListener {
        void onItemSelected(int position);
    }

    private final ListPopupWindow popup;

    public AccountSpinner(Activity activity, List<CharSequence> items, final SelectListener listener) {
        popup = new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    public void show(View anchor) {
        popup.setAnchorView(anchor);
        try {
            popup.show();
        } catch (Exception ignored) {
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}

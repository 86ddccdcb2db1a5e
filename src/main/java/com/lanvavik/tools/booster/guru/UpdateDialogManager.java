/*
 * Owns the single static update dialog. showUpdateDialog builds an UpdateDialog from the upgrade
 * info (message, title with a resource fallback, optional image) and wires its download, close and
 * back-key handling. It then replaces any dialog already held and stores the show time.
 * UpdateCallbackListener reads and clears the same static field. startUpdate starts the upgrade
 * directly and stores its own timestamp.
 */
package com.lanvavik.tools.booster.guru;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.tools.booster.guru.update.UpdateDialog;
import com.lanvavik.tools.booster.d.CardActions;
import com.pelvabex.cleaner.R;
import com.evlavio.global.utils.SharedPrefsUtils;

import java.io.File;

import org.ralvitix.GuruSdk;
import org.ralvitix.upgrade.client.data.UpgradeInfo;
import org.ralvitix.utils.UpgradeHelper;

public final class UpdateDialogManager {

    // global update-dialog reference
    static UpdateDialog dialog;

    public static void startUpdate(Context context) {
        UpgradeInfo info = GuruSdk.getInstance().operator.updateManager.upgradeInfo;
        UpgradeHelper.startUpgrade(context.getApplicationContext(), info, -1, true);

        // This timestamp uses a key separate from the one showUpdateDialog writes, so the two show
        // times are tracked independently.
        SharedPrefsUtils.putLong(context, "sp_key_last_show_u_n_tmps", System.currentTimeMillis());
    }

    public static UpdateDialog showUpdateDialog(final Context context, final UpgradeInfo info) {
        // 构造升级对话框
        final UpdateDialog updateDialog = new UpdateDialog(context);
        // 记录更新对话框显示
        StatCounter.increment(context, 10037);

        // Set message
        String message = info.message;
        // The message is set as given; unlike the title, it has no fallback when empty.
        updateDialog.messageView.setText(message);

        // Set title
        String title = info.title;
        // A null or empty title falls back to the update_dialog_title string resource.
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.update_dialog_title);
        }
        updateDialog.setTitle(title);

        // Set image
        if (!TextUtils.isEmpty(info.imagePath)) {
            File file = new File(info.imagePath);
            // The image container is made visible only when imagePath names an existing regular
            // file. Otherwise no image is shown and the close button keeps its padding.
            if (file.isFile() && file.exists()) {
                // The decoded bitmap is kept on the dialog so the dismiss listener can recycle it.
                updateDialog.bitmap = BitmapFactory.decodeFile(info.imagePath);
                updateDialog.findViewById(R.id.update_dialog_imageview_pare)
                        .setVisibility(View.VISIBLE);
                updateDialog.imageView.setImageBitmap(updateDialog.bitmap);

                final int padding = updateDialog.getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialog_close_btn_padding);
                updateDialog.closeViewButton.setPadding(0, padding, padding, 0);
            }
        }
        View.OnClickListener startListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录用户点击下载按钮
                StatCounter.increment(context, 10038);

                CardActions.dismissDialog(updateDialog);
                // Every click dismisses the dialog, but the download starts only when external
                // storage reports MEDIA_MOUNTED; otherwise the click just closes the dialog.
                if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    UpgradeHelper.startDownload(context, info);
                }
            }
        };
        updateDialog.rightButton.setText(R.string.update_dialog_download);
        updateDialog.rightButton.setOnClickListener(startListener);
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.cancel();
            }
        };
        // cancel() also dismisses the dialog, so the dismiss listener and its bitmap recycling run
        // on close as well.
        updateDialog.closeButton.setOnClickListener(cancelListener);
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 limits this to the first back event. Returning false still
                // lets the dialog's default key handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.cancel();
                }
                return false;
            }
        });
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The isRecycled check keeps a second dismiss from recycling the same bitmap
                // twice.
                if (updateDialog.bitmap != null && !updateDialog.bitmap.isRecycled()) {
                    updateDialog.bitmap.recycle();
                }
            }
        });
        // TYPE_SYSTEM_ALERT lets the dialog show without an activity window, such as from the
        // application context that UpdateCallbackListener passes in.
        updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Any dialog already held is dismissed before the new one takes its place, so only one
        // update dialog is tracked at a time.
        if (dialog != null) {
            CardActions.dismissDialog(dialog);
        }

        dialog = updateDialog;
        CardActions.showDialog(updateDialog);

        // 记录最后一次显示更新对话框的时间
        SharedPrefsUtils.putLong(context, "sp_key_last_show_u_d_tmps", System.currentTimeMillis());

        return updateDialog;
    }
}

/*
 * Builds a non-cancelable update dialog from a fixed layout. Its title, message, close views,
 * right button and image view are exposed as fields, which callers fill in and wire up after
 * construction. Both setTitle overloads write to the layout's own title view instead of the window
 * title, so they depend on the lookups done in the constructor.
 */
package com.lanvavik.tools.booster.guru.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.ship.R;

/**
 * 该类实现强制更新弹框功能, 使用方法参见
 * <p/>
 * 1. setTitle({@link Dialog#setTitle} 或 {@link Dialog#setTitle(CharSequence)})，设置标题
 */
public final class UpdateDialog extends Dialog {
    public TextView rightButton = null;
    public View closeViewButton = null;
    public View closeButton = null;
    public ImageView imageView = null;
    public Bitmap bitmap = null;
    TextView titleView;
    public TextView messageView;

    public UpdateDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(com.pelvabex.cleaner.R.layout.update_dialog);
        titleView = (TextView) findViewById(com.pelvabex.cleaner.R.id.update_dialog_title_tv);
        messageView = (TextView) findViewById(com.pelvabex.cleaner.R.id.update_dialog_message);
        closeButton = findViewById(com.pelvabex.cleaner.R.id.btn_close);
        rightButton = (TextView) findViewById(com.pelvabex.cleaner.R.id.btn_right);
        imageView = (ImageView) findViewById(com.pelvabex.cleaner.R.id.simple_dialog_imageview);
        closeViewButton = findViewById(com.pelvabex.cleaner.R.id.btn_close_view);
        // With cancelable set to false, neither the back key nor a touch outside closes the
        // dialog. It closes only when something calls dismiss, for example a handler a caller
        // attaches to one of the exposed buttons.
        setCancelable(false);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public final void setTitle(int titleId) {
        titleView.setText(titleId);
    }
}

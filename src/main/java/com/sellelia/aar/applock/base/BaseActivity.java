package com.sellelia.aar.applock.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sellelia.aar.applock.config.LockConfig;

/**
 * Base of the lock screens: sets the layout of getLayoutResId (none for 0), then initViews and
 * initData.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockConfig.myPackageName = getPackageName();
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        initViews();
        initData(savedInstanceState);
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void initData(Bundle savedInstanceState);
}

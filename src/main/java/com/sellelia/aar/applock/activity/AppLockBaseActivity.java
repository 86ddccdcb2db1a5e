/*
 * Shows the lock screen that every lock type builds on, for the package named by the "extra_data"
 * intent extra. initData binds the lock service, loads that app's icon and name, shows the cached
 * native ad card only when one is usable, and hands the views to LockViewHelper for progress and
 * countdown. Subclasses report a wrong entry through onPasswordError and success through
 * unlockAndFinish, which marks the unlocked state and asks the service client to unlock the
 * package. The forgot-password popup offers a reset or removing the lock. initData uses the view
 * fields set by initViews, so initViews must run first.
 */
package com.sellelia.aar.applock.activity;

import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.IAppLockService;
import com.sellelia.aar.applock.LockServiceClient;
import com.sellelia.aar.applock.LockSession;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.ad.AdManager;
import com.sellelia.aar.applock.base.BaseActivity;
import com.sellelia.aar.applock.config.LockConfig;
import com.sellelia.aar.applock.dialog.LockDialog;
import com.sellelia.aar.applock.lockview.LockViewHelper;
import com.sellelia.aar.applock.security.SecurityConfig;
import com.sellelia.aar.applock.stats.StatsReporter;
import com.sellelia.aar.applock.service.AppLockService;
import com.sellelia.aar.applock.utils.AccountUtils;
import com.sellelia.aar.applock.utils.AppInfoUtils;
import com.sellelia.aar.applock.utils.LockStateUtils;
import com.sellelia.aar.applock.utils.ViewUtils;
import com.sellelia.aar.applock.widget.CountDownRelative;
import com.sellelia.aar.applock.widget.RoundProgressBar;
import com.sellelia.aar.applock.widget.menu.ForgotPassMenu;
import com.sellelia.aar.applock.widget.menu.ForgotPassMenuItem;
import com.sellelia.aar.applock.widget.menu.ForgotPassMenuListener;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAdData;

/**
 * 包锁界面父类，所有的包锁类型都继承于此
 */
public class AppLockBaseActivity extends BaseActivity {

    /**
     * View fields are assigned in initViews and read in initData and onClick; before initViews
     * they are null.
     */
    View forgotPasswordView;
    ImageView blurWallpaper;
    ImageView appIconView;
    ImageView forgotPassImage;
    TextView appNameText;
    TextView timeText;

    RelativeLayout touchLayout;
    RoundProgressBar progressBar;
    CountDownRelative iconCountDown;
    /**
     * Set when the binding connects and cleared on disconnect. It stays null until the
     * asynchronous connection arrives, so initData itself cannot call it. The ad click handler and
     * onDestroy both check it for null.
     */
    IAppLockService lockService;
    LockDialog lockDialog;
    CardView adCard;
    ImageView titleIcon;
    TextView titleText;
    ImageView adBanner;
    ImageView adIcon;
    TextView adSummary;

    private AccountManager accountManager;
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            lockService = IAppLockService.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            lockService = null;
        }
    };

    /**
     * Read from the intent in initData; it stays null if the extra is missing, and the name and
     * icon lookups below are then skipped.
     */
    protected String packageName;
    protected String appName;
    protected Drawable appIcon;
    /**
     * Holds an ad only when the shared AdManager's cached ad is neither expired nor already
     * displayed; otherwise null and the ad card is hidden.
     */
    private NativeAd2 nativeAd;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        forgotPasswordView = findViewById(R.id.forgot_password);
        blurWallpaper = (ImageView) findViewById(R.id.blur_wallpaper);
        appIconView = (ImageView) findViewById(R.id.m_image_app_icon);
        forgotPassImage = (ImageView) findViewById(R.id.image_forgot_pass);
        appNameText = (TextView) findViewById(R.id.m_text_app_name);
        timeText = (TextView) findViewById(R.id.m_text_time);
        progressBar = (RoundProgressBar) findViewById(R.id.m_round_progress);
        touchLayout = (RelativeLayout) findViewById(R.id.m_relative_touch);
        iconCountDown = (CountDownRelative) findViewById(R.id.m_relative_icon);
        adCard = (CardView) findViewById(R.id.ad_content);
        titleIcon = (ImageView) findViewById(R.id.title_image_icon);
        titleText = (TextView) findViewById(R.id.title_text_appname);
        adBanner = (ImageView) findViewById(R.id.ad_card_banner);
        adIcon = (ImageView) findViewById(R.id.ad_card_icon);
        adSummary = (TextView) findViewById(R.id.ad_card_summary);

        // 为忘记密码图标着色
        forgotPassImage.getDrawable().setColorFilter(getResources().getColor(R.color.applock_forgot_more), PorterDuff.Mode.SRC_ATOP);

        // The click goes to this activity's onClick, which builds and shows the forgot-password
        // popup.
        forgotPasswordView.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = new Intent(this, AppLockService.class);
        intent.putExtra("AppLockService", "AppLockBaseActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later in
        // serviceConnection.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        accountManager = AccountManager.get(this);

        // 解锁状态置为false
        LockStateUtils.setLockState(getApplicationContext(), false);

        // Any failure is swallowed, such as a null extra or an uninstalled package. appIcon and
        // appName then stay null, and the null checks below leave the default views.
        try {
            packageName = getIntent().getStringExtra("extra_data");
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            appIcon = ai.loadIcon(pm);
            appName = AppInfoUtils.getAppName(packageName, ai, pm);
        } catch (Exception ignored) {
        }

        // The forgot-password entry is shown only when SecurityConfig enables it; otherwise it
        // takes no space.
        forgotPasswordView.setVisibility(SecurityConfig.getInstance(getApplicationContext()).isForgotPassEnabled() ? View.VISIBLE : View.GONE);
        if (appIcon != null) {
            appIconView.setBackgroundDrawable(appIcon);
        }
        if (appName != null) {
            appNameText.setText(appName);
        }

        // 广告初始化
        AdManager adManager = AdManager.getInstance(getApplicationContext());
        // Preloading only fills the cache for a later lock screen; the ad shown now is whatever is
        // already cached.
        if (adManager.needLoadAd()) {
            adManager.preload();
        }

        AdManager appAdManager = AdManager.getInstance(getApplication());
        // For example, a cached ad that is not expired but was already displayed gives null, so
        // the same ad is not shown twice.
        nativeAd = (appAdManager.nativeAd == null || appAdManager.nativeAd.isExpired() || appAdManager.nativeAd.isDisplayed()) ? null : appAdManager.nativeAd;
        if (nativeAd != null) {

            // 设置广告点击监听器
            appAdManager.listener = new NativeAd2.NativeAdListener() {
                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {
                    try {
                        if (lockService != null) {
                            lockService.requestPasswordReset(true);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };

            // With an ad, the app name and icon move to the title row above the card. The centre
            // name is made invisible and keeps its space; the centre icon is removed.
            titleText.setText(appName);
            appNameText.setVisibility(View.INVISIBLE);
            NativeAdData nativeAdData = nativeAd.getNativeAdData();
            adSummary.setText(nativeAdData.body);
            appIconView.setVisibility(View.GONE);
            // An ad without an icon URL hides the icon view instead of loading an empty image.
            if (TextUtils.isEmpty(nativeAdData.iconImage.url)) {
                adIcon.setVisibility(View.GONE);
            } else {
                adIcon.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadNativeImage(nativeAdData.iconImage, adIcon);
            }
            ImageLoadUtil.loadNativeImage(nativeAdData.mainImage, adBanner);

            if (appIcon != null) {
                titleIcon.setImageDrawable(appIcon);
                titleIcon.setVisibility(View.VISIBLE);
            }
            titleText.setVisibility(View.VISIBLE);
            adCard.setVisibility(View.VISIBLE);

            if (nativeAd != null) {
                // Gives the ad the card and the ids of its summary, icon, banner and ad-choice
                // views before prepare.
                ViewBinder.ViewBinderBuilder binderBuilder = new ViewBinder.ViewBinderBuilder(adCard);
                binderBuilder.summaryId = R.id.ad_card_summary;
                binderBuilder.iconId = R.id.ad_card_icon;
                binderBuilder.mainImageId = R.id.ad_card_banner;
                binderBuilder.adChoiceId = R.id.ad_choice;
                ViewBinder viewBinder = binderBuilder.build();
                nativeAd.prepare(viewBinder);
            }
        } else {
            // No usable ad, so the card takes no space and the centre name and icon stay as set
            // above.
            adCard.setVisibility(View.GONE);
        }

        // 解锁view初始化
        lockViewHelper = new LockViewHelper(getApplicationContext(), forgotPasswordView, progressBar, touchLayout, iconCountDown, appIconView, appNameText, timeText,
                adCard, titleIcon, titleText);
        // 设置进度并恢复未结束的锁定倒计时
        lockViewHelper.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // For another app's lock screen, Back clears the lock state and stops the
                // countdown. For this app's own package neither happens. In both cases super then
                // handles the key.
                if (!(packageName.equals(LockConfig.myPackageName))) {
                    // 按后退键时清除解锁标记
                    LockStateUtils.clearLockState(this);
                    // 取消倒计时
                    releaseLockView();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so its window is not left attached to a destroyed activity.
        if (forgotPassMenu != null) {
            ViewUtils.dismissPopup(forgotPassMenu.popupWindow);
        }
        LockSession.end();
        // Unbinds only after a connection arrived. Unbinding an unregistered connection would
        // throw.
        if (lockService != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping releases the helper and sets it to null. initData is the only place it is
        // created, so after onStop a wrong password no longer reaches it.
        releaseLockView();
    }

    /**
     * The null check makes repeat calls from onKeyDown and onStop harmless.
     */
    private void releaseLockView() {
        if (lockViewHelper != null) {
            lockViewHelper.release();
            lockViewHelper = null;
        }
    }

    private LockViewHelper lockViewHelper;

    /**
     * 密码验证错误回调
     */
    protected final void onPasswordError() {
        // No-op once the helper has been released in onStop or on Back.
        if (lockViewHelper != null) {
            lockViewHelper.setOnPasswordError();
        }
    }

    /**
     * 解锁完成动作
     */
    protected final void unlockAndFinish() {
        // 设置解锁状态
        LockStateUtils.setLockState(getApplicationContext(), true);

        if (!packageName.equals(LockConfig.myPackageName)) { // 自身包名无需通知服务解锁
            try {
                // A remote failure is ignored, so the screen still finishes after the local state
                // is set.
                LockServiceClient.getInstance().unlockPackage(packageName);
            } catch (RemoteException ignored) {
            }
        }

        finish();
    }

    private ForgotPassMenu forgotPassMenu;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forgot_password) {
            // Built lazily on the first click and reused afterwards. The item types 0 and 1 select
            // the branches in onItemSelected.
            if (forgotPassMenu == null) {
                List<ForgotPassMenuItem> items = new ArrayList<>();
                items.add(new ForgotPassMenuItem(R.string.applock_text_forgot_pass, 0));
                items.add(new ForgotPassMenuItem(R.string.applock_text_dont_lock, 1));
                forgotPassMenu = new ForgotPassMenu(this, forgotPasswordView, items, new ForgotPassMenuListener() {
                    @Override
                    public void onItemSelected(int type) {
                        switch (type) {
                            case 0:
                                StatsReporter.report(1016);
                                // With an email bound, the single LockDialog instance is shown.
                                // Otherwise the user picks an account, and picking one unlocks and
                                // closes the screen directly.
                                if (SecurityConfig.getInstance(getApplicationContext()).hasEmailBound()) {
                                    if (lockDialog == null) {
                                        lockDialog = new LockDialog(AppLockBaseActivity.this);
                                    }
                                    ViewUtils.showDialog(lockDialog);
                                } else {
                                    AccountUtils.chooseAccount(AppLockBaseActivity.this, new AccountUtils.AccountSelectListener() {
                                        @Override
                                        public void onAccountSelected() {
                                            unlockAndFinish();
                                        }
                                    });
                                }
                                break;
                            case 1:
                                // 去除当前的包名加锁
                                Intent intent = new Intent(getApplicationContext(), RemoveLockActivity.class);
                                // Passes the locked package and its name to RemoveLockActivity,
                                // then finishes so the lock screen is not left behind it.
                                intent.putExtra("extra_package_name", packageName);
                                intent.putExtra("extra_app_name", appName);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                });
            }
            ViewUtils.showPopup(forgotPassMenu.popupWindow);
        }
    }
}

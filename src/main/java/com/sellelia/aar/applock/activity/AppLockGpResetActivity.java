/*
 * Lets the user choose or type the email used for password reset, offering the saved account first
 * and then the device accounts of type "com.google". The startForResult entry uses source 2 and no
 * next screen; start uses source 1 plus a component to open afterwards. A valid address is stored
 * in SharedPrefs, reported as RESULT_OK, and, when a next screen was given, followed by a notice
 * to the lock service and a launch of that component. Touching any view other than a text field
 * hides the soft keyboard.
 */
package com.sellelia.aar.applock.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.aar.applock.LockServiceClient;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.share.SharedPrefs;
import com.sellelia.aar.applock.utils.AccountUtils;
import com.sellelia.aar.applock.widget.StepNumberView;
import com.sellelia.aar.applock.widget.AccountSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AppLockGpResetActivity extends BaseLifeCycleActivity implements View.OnClickListener {
    private ImageView lockImage;
    private TextView titleText;
    EditText emailInput;

    private View spinnerView;
    private AccountSpinner accountSpinner;

    private StepNumberView stepView1;
    private StepNumberView stepView2;
    private StepNumberView stepView3;

    private AccountManager accountManager;

    private View statusLayout;

    /**
     * Package and class name of the screen to open after success. Both must be non-empty or no
     * screen is launched.
     */
    private String nextPackageName; // 完成后要启动的界面所在包名

    private String nextClassName;

    /**
     * 1 from start, 2 from startForResult; it defaults to 2 when the extra is missing.
     */
    private int source;

    /**
     * Request code 100. The null next-screen extras make onClick skip the launch and only finish
     * with the result.
     */
    public static void startForResult(Activity applockGpResetMgr) {
        Intent intent = new Intent(applockGpResetMgr, AppLockGpResetActivity.class);
        intent.putExtra("source", 2);
        intent.putExtra("mNextActPackageName", (String) null);
        intent.putExtra("mNextActClassName", (String) null);
        applockGpResetMgr.startActivityForResult(intent, 100);
    }

    /**
     * Started without a result request, so the RESULT_OK set in onClick goes to no caller.
     */
    public static void start(Activity mgr, String packageName, String className) {
        Intent intent = new Intent(mgr, AppLockGpResetActivity.class);
        intent.putExtra("source", 1);
        intent.putExtra("mNextActPackageName", packageName);
        intent.putExtra("mNextActClassName", className);
        mgr.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.applock_activity_gp_reset);

        titleText = (TextView) findViewById(R.id.lockview_bg_title_text);
        spinnerView = findViewById(R.id.spinner);
        spinnerView.setOnClickListener(this);
        lockImage = (ImageView) findViewById(R.id.image_applock_lock);
        emailInput = (EditText) findViewById(R.id.et_text);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        // 步骤指引设置
        stepView1 = (StepNumberView) findViewById(R.id.lockview_stepview1);
        stepView2 = (StepNumberView) findViewById(R.id.lockview_stepview2);
        stepView3 = (StepNumberView) findViewById(R.id.lockview_stepview3);

        // 第三个指引设为半透明
        stepView3.setAlpha(0.5f);

        findViewById(R.id.lockview_bg_btn_back).setOnClickListener(this);

        statusLayout = findViewById(R.id.ll_status);

        // Walks the whole view tree under the top layout so a tap anywhere outside the text field
        // closes the keyboard.
        setOnTouchListenerForAllViews(findViewById(R.id.applock_gp_reset_top_layout));

        Intent intent = getIntent();
        source = intent.getIntExtra("source", 2);
        nextPackageName = intent.getStringExtra("mNextActPackageName");
        nextClassName = intent.getStringExtra("mNextActClassName");

        // Source 2 hides the status area and shows the lock image; any other source keeps them and
        // sets the app name as the title.
        if (source == 2) {
            statusLayout.setVisibility(View.GONE);
            lockImage.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(getString(R.string.applock_app_name));
        }

        // 步骤指引的具体状态
        stepView1.setDone(true);
        stepView2.setDone(true);
        stepView3.setNumber("3", true);

        // 步骤指引view的设置
        stepView1.setAlpha(1.0f);
        stepView2.setAlpha(1.0f);
        stepView3.setAlpha(1.0f);

        accountManager = AccountManager.get(this);
        // 当前Google账户列表
        Account[] accountList = accountManager.getAccountsByType("com.google");
        // The saved account is added first, so an address that is also on the device appears
        // twice.
        final List<CharSequence> items = new ArrayList<>();

        String accountName = AccountUtils.getSavedAccount(this);
        if(!TextUtils.isEmpty(accountName)){
            items.add(accountName);
        }

        if (accountList.length > 0) {
            for (Account account : accountList) {
                items.add(account.name);
            }
        }

        // Prefill example: nothing saved and device accounts [a, b] gives "a"; a saved "s" gives
        // "s".
        if (TextUtils.isEmpty(accountName)) {

            // 默认设置第一个
            if (items.size() > 0) {
                emailInput.setText(items.get(0));
            }
        } else {
            emailInput.setText(AccountUtils.getSavedAccount(this));
        }

        // With no accounts, the spinner stays null and a toast is shown. onClick checks for that
        // null before opening the list.
        if (items.size() > 0) {
            // 账户下拉列表
            accountSpinner = new AccountSpinner(AppLockGpResetActivity.this, items, new AccountSpinner.SelectListener() {
                @Override
                public void onItemSelected(int position) {
                    emailInput.setText(items.get(position));
                }
            });
        } else {
            Toast.makeText(AppLockGpResetActivity.this, getString(R.string.applock_gp_no_accounts), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.spinner) {
            if (spinnerView == null || accountSpinner == null) {
                return;
            }
            accountSpinner.show(spinnerView);
        } else if (id == R.id.tv_ok) {
            String inputText = emailInput.getText().toString();
            // Accepts letters and digits split by single separator characters, then "@", dot-ended
            // domain labels with one optional hyphen part each, and a final suffix of at least two
            // letters. "a.b@x-y.com" passes; "a@b" fails for lack of a dot.
            Pattern p = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

            boolean ok = p.matcher(inputText).matches();
            if (ok) {
                // 将邮箱地址放到preference中缓存起来
                AppLockPasswordInitActivity.onResetEmailSet(this);
                SharedPrefs.putString(this, "g_r_e", inputText);
                // Set before branching, so both success paths return RESULT_OK to a startForResult
                // caller.
                setResult(RESULT_OK);
                if (!TextUtils.isEmpty(nextPackageName) && !TextUtils.isEmpty(nextClassName)) {
                    showToast(getApplicationContext(), getString(R.string.gp_email_set_done));
                    try {
                        // Failures notifying the service are ignored so the next screen still
                        // opens.
                        LockServiceClient.getInstance().onGpResetDone();
                    } catch (Exception ignored) {
                    }
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName(nextPackageName, nextClassName);
                    intent.setComponent(componentName);
                    startActivity(intent);
                } else {
                    // 未传入下一个界面
                    showToast(getApplicationContext(), getString(R.string.gp_email_reset_done));
                }
                finish();
            } else {
                Toast.makeText(this, getString(R.string.applock_gp_reset_email_error), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.lockview_bg_btn_back) {
            finish();
        }
    }

    private static void showToast(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the account list if it is open so it does not outlive the activity.
        dismissSpinner();
    }

    public final void dismissSpinner() {
        if (accountSpinner != null) {
            accountSpinner.dismiss();
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token to hide from, so nothing is done.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Text fields get no listener, so tapping one keeps the keyboard open. Returning false lets
     * each view still handle its own touches and clicks.
     */
    public void setOnTouchListenerForAllViews(View v) {
        if (!(v instanceof EditText)) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(AppLockGpResetActivity.this);
                    return false;
                }
            });
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setOnTouchListenerForAllViews(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}

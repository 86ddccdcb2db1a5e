package com.pelvabex.cleaner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.taskmanager.CloudConfigHelper;

/** Settings: the charging locker switch (the same "charging_locker_enable" the result cards set). */
public class SettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private CompoundButton chargingLocker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_boost);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chargingLocker = (CompoundButton) findViewById(R.id.setting_charging_locker);
        chargingLocker.setChecked("true".equals(
                CloudConfigHelper.getConfig(getApplicationContext(), "charging_locker_enable", "false")));
        chargingLocker.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CloudConfigHelper.setConfig(getApplicationContext(), "charging_locker_enable", String.valueOf(isChecked));
    }
}

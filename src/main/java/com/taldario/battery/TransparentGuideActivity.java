/*
 * Shows the battery guide dialog over this activity as soon as it is created; the OK button
 * enables the locker and shows a confirmation toast, and every button closes the activity.
 */
package com.taldario.battery;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.taldario.lockerdialog.BatteryGuideDialog;
import com.taldario.locker.R;

public class TransparentGuideActivity extends Activity {
    private BatteryGuideDialog dialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the dialog when the activity is already finishing.
        if(isFinishing()){
            return ;
        }
        dialog = new BatteryGuideDialog(this); dialog.show();
        dialog.listener = new BatteryGuideDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                try {
                    if (R.id.btn_ok == id) {
                        LockerSettings instance = LockerSettings.getInstance(TransparentGuideActivity.this);
                        instance.setEnabled(TransparentGuideActivity.this, true);
                        Toast.makeText(TransparentGuideActivity.this,
                                getString(R.string.smart_locker_has_opened),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Finishes for every button id, not only OK.
                    finish();
                }catch (Exception e){}
            }
        };
    }
    @Override
    protected void onDestroy() {
        // Dismisses a still-showing dialog before the activity is destroyed so its window is not
        // left attached to a dead activity.
        try{
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }
        }catch (Exception e){}
        super.onDestroy();
    }
}

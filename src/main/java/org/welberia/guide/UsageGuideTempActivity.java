package org.welberia.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.welberia.appexit.a.PackageUtils;

/**
 * Opened by the usage-access guide notification: opens the usage-access settings with the guide,
 * and closes when the user comes back.
 */
public class UsageGuideTempActivity extends Activity {
    static final int REQUEST_USAGE_ACCESS = 11002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageUtils.requestUsageAccess(this, REQUEST_USAGE_ACCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}

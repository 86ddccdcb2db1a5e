/*
 * Base activity that records each instance with the bridge in onCreate, passing true, and reports
 * it in onDestroy; subclasses get this pairing by calling super.
 */
package com.selritec.cache.scanner.base;

import android.app.Activity;
import android.os.Bundle;

import com.selritec.cleaner.api.RubbishApi;

public class ProcessBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RubbishApi.getBridge().recordVisit(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RubbishApi.getBridge().reportVisit(this);
    }
}

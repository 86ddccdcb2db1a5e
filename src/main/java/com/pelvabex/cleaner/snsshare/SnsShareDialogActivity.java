package com.pelvabex.cleaner.snsshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Shares the app: the system share sheet with extra_sns_message / extra_sns_subject. */
public class SnsShareDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, in.getStringExtra("extra_sns_message"));
        send.putExtra(Intent.EXTRA_SUBJECT, in.getStringExtra("extra_sns_subject"));
        try {
            startActivity(Intent.createChooser(send, in.getStringExtra("extra_sns_subject")));
        } catch (Exception e) {
        }
        finish();
    }
}

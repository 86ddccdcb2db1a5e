package org.welberia.callshow.module;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.welberia.callshow.calllog.CallInfo;
import org.welberia.callshow.calllog.ContactInfo;
import org.welberia.callshow.lookup.ContactLookup;

/**
 * The call-state trigger of the post-call card: while it runs it follows the phone's call state.
 * A ringing call preloads the card's ad; when the line is idle again the card shows the call,
 * answered (with its talk time) or missed.
 */
public class CallShowProtectService extends Service {
    private TelephonyManager telephonyManager;
    private CallShowPresenter presenter;

    String ringingNumber;
    long offHookTime;

    final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            onCallState(state, phoneNumber);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = new CallShowPresenter(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        presenter.destroy();
        super.onDestroy();
    }

    void onCallState(int state, String phoneNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                ringingNumber = phoneNumber;
                offHookTime = 0;
                presenter.loadAd();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (ringingNumber != null && offHookTime == 0) {
                    offHookTime = System.currentTimeMillis();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (ringingNumber == null) {
                    break;
                }
                CallInfo info = callInfo(ringingNumber);
                if (offHookTime > 0) {
                    info.durationText = String.valueOf((System.currentTimeMillis() - offHookTime) / 1000);
                    presenter.showIncomingCall(info);
                } else {
                    presenter.showMissedCall(info);
                }
                ringingNumber = null;
                offHookTime = 0;
                break;
            default:
                break;
        }
    }

    CallInfo callInfo(String number) {
        CallInfo info = new CallInfo();
        info.number = number;
        ContactInfo contact = ContactLookup.findContactByNumber(number, this);
        if (contact != null) {
            info.isContact = true;
            info.contactId = contact.contactId;
            info.contactName = contact.displayName;
        }
        return info;
    }
}

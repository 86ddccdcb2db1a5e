/*
 * Main-looper handler that turns ChargingMonitor's message codes into actions: 256 requests an ad
 * of the type in arg1, 257 and 260 post bus events carrying msg.obj, and 258 tears down the ad
 * loader. 259 launches the locker when no call is active, and 261 triggers OpenApiConfig's
 * pre-request load. Unknown codes are ignored.
 */
package com.taldario.battery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.taldario.stats.EventReporter;
import com.taldario.battery.ads.AdLoader;
import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.fw.event.ApusEvent;

/**
 * General handler.
 */
public final class EventHandler extends Handler {
    /**
     * Counts 260 deliveries; the count is shared by all 260 messages.
     */
    private int repeatCount = 0;
    private ChargingMonitor owner;
    public EventHandler(ChargingMonitor monitor) {
        super(Looper.getMainLooper());
        this.owner = monitor;
    }

    private TelephonyManager telephonyManager;
    @Override
    public final void handleMessage(Message msg) {
        // Assumes the controller singleton already exists.
        ChargingController controller = ChargingController.getInstance(null);
        Context cxt = controller.appContext;
        switch (msg.what) {
            case 256: {
                int type = msg.arg1;
                owner.adController.tryRequest(type);
                break;
            }
            case 257: {
                controller.eventBus.post(
                    new ApusEvent(
                        3000008,
                        msg.obj
                    )
                );
                break;
            }
            case 258: {
                AdRequestManager m = owner.adController;
                // Holds AdRequestManager's lock so this teardown does not interleave with its
                // synchronized queue and loader updates.
                synchronized (m) {
                    if (m.loader != null) {
                        AdLoader loader = m.loader;
                        if (loader.handler != null) {
                            loader.handler.removeCallbacksAndMessages(null);
                        }
                        if (loader.nativeLoader != null) {
                            loader.nativeLoader.destroy();
                        }
                        // An unfinished load is reported as failed, so the manager clears its
                        // requesting flag and can load again.
                        if (loader.loading) {
                            EventReporter.reportEvent(loader.context, 3327);
                            if (loader.loadCallback != null) {
                                loader.loadCallback.onAdFailed();
                            }
                        }
                        m.loader.attach(null);
                        m.loader = null;
                    }
                }
                break;
            }
            case 259:
                // Looked up once and then cached.
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
                }
                // The locker is not launched during a ringing or active call.
                if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    LockerLauncher.launchLocker(cxt, 2);
                }
                break;

            case 261:
                OpenApiConfig.loadTakePreRequestData();
                break;
            case 260: {
                controller.eventBus.post(
                    new ApusEvent(
                        3000015,
                        msg.obj
                    )
                );
                // The first delivery posts and reschedules itself after 1 s; the second posts and
                // resets the count, so each chain yields two events. A second chain started while
                // one runs shares the same counter.
                repeatCount++;
                if (repeatCount < 2) {
                    sendMessageDelayed(obtainMessage(260, msg.obj), 1000L);
                } else {
                    repeatCount = 0;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

}

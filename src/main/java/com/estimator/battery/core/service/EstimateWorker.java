package com.estimator.battery.core.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.estimator.battery.core.EstimateEngine;

/**
 * Answers estimate requests on its looper. Message 5 (arg1 = level) asks the charge time and
 * message 6 (arg1 = level) the remaining use time; both also feed the level to the engine. An
 * unknown rate is answered with -1, which makes the caller use its fallback model.
 */
public final class EstimateWorker {

    public interface ChargeCallback {
        void onChargeEstimate(long millis);
    }

    public interface UsageCallback {
        /** millis under typical use, extra under heavy use. */
        void onUsageEstimate(long millis, long extra);
    }

    public Handler handler;
    public ChargeCallback chargeCallback;
    public UsageCallback usageCallback;
    final EstimateEngine engine = new EstimateEngine();

    public EstimateWorker(Looper looper) {
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                int level = msg.arg1;
                switch (msg.what) {
                    case 5: {
                        engine.addSample(true, level, System.currentTimeMillis());
                        ChargeCallback cb = chargeCallback;
                        if (cb != null) {
                            cb.onChargeEstimate(engine.chargeMillis(level));
                        }
                        break;
                    }
                    case 6: {
                        engine.addSample(false, level, System.currentTimeMillis());
                        UsageCallback cb = usageCallback;
                        if (cb != null) {
                            long millis = engine.drainMillis(level);
                            cb.onUsageEstimate(millis, millis < 0 ? -1 : millis * 6 / 10);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
}

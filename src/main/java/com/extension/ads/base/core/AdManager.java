package com.extension.ads.base.core;

import android.content.Context;
import android.os.Looper;

import com.estimator.battery.core.service.EstimateService;
import com.estimator.battery.core.service.EstimateWorker;

/**
 * The locker's background engine, made by ChargingController: it runs the battery estimate worker
 * on the given looper.
 */
public class AdManager extends EstimateService {

    public final Context context;

    public AdManager(Context context, Looper looper) {
        this.context = context.getApplicationContext();
        this.worker = new EstimateWorker(looper);
    }
}

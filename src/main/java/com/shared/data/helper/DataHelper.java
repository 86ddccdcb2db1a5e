package com.shared.data.helper;

import android.content.Context;

import com.cloud.property.ICloudProperty;
import com.titan.binder.mgr.BinderManager;

/**
 * Passes a new main config on to the cloud-property service, so its lookups read the new file.
 */
public class DataHelper {

    private final Context context;

    DataHelper(Context context) {
        this.context = context;
    }

    public void update() throws Exception {
        ICloudProperty service = ICloudProperty.Stub.asInterface(
                BinderManager.getBinder(context, "cloud_property"));
        if (service != null) {
            service.refresh("config");
        }
    }
}

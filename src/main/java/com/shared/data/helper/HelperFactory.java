package com.shared.data.helper;

import android.content.Context;

public final class HelperFactory {

    private HelperFactory() {
    }

    public static DataHelper getHelper(Context context) {
        return new DataHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}

package com.lanvavik.tools.booster.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public final class PackageUtils {

    /** Every installed package, or an empty list when the package manager fails. */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        try {
            return context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            return new ArrayList<PackageInfo>();
        }
    }
}

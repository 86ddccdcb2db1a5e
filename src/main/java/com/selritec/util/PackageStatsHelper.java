/*
 * Wraps hidden PackageManager methods that it can reach only through reflection: a per-package
 * size query and a storage-freeing call. Each method is looked up once per process under the class
 * lock, and a resolved flag records that the lookup ran. The flag is set even when no method was
 * found, so a failed lookup is not retried. Callers then invoke whatever was found, and exceptions
 * from the invocation are swallowed.
 */
package com.selritec.util;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序相关接口辅助操作。
 */
public class PackageStatsHelper {

    /**
     * 获取已安装应用程序总大小方法
     */
    private static Method getSizeInfoMethod3 = null;
    /**
     * At most one of the two size methods is ever set, because the lookup loop stops at the first
     * getPackageSizeInfo it finds with either arity.
     */
    private static Method getSizeInfoMethod2 = null;
    private static boolean sizeMethodsResolved = false;

    /**
     * 应用程序清理方法
     */
    private static Method freeStorageMethod = null;
    private static boolean freeStorageResolved = false;

    /**
     * Records the arity of the storage method found, which chooses the argument layout in
     * freeStorage; 2 is the default.
     */
    static private int freeStorageArgCount = 2;

    /**
     * 获取系统中已经安装的包列表。
     *
     * @return List<String>
     */
    public static List<String> getInstalledPackageNames(Context context) {
        // Returns null for a null context, a null package list, or any exception; otherwise the
        // names come in PackageManager's order.
        if (context == null) {
            return null;
        } else {
            List<String> packageNames = null;
            try {
                packageNames = new ArrayList<String>();
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                if (packages == null) {
                    return null;
                }
                for (PackageInfo pkg : packages) {
                    packageNames.add(pkg.packageName);
                }
            } catch (Exception _ex) {
                //ignore
                return null;
            }
            return packageNames;
        }
    }

    /**
     * 查询指定包使用的临时存储空间大小。
     *
     * @param pm             PackageManager
     * @param packageName    String
     * @param mStatsObserver IPackageStatsObserver
     * @return boolean
     */
    public static boolean queryPackageSize(PackageManager pm, String packageName, IPackageStatsObserver mStatsObserver) {
        // A true return only means the reflective call went through. The sizes are delivered later
        // through the observer.
        if (pm == null) {
            return false;
        } else {
            // The class lock keeps concurrent first calls from running the lookup twice; later
            // calls only read the cached Method fields.
            synchronized (PackageStatsHelper.class) {
                if (!sizeMethodsResolved) {
                    try {
                        Method[] methods = pm.getClass().getDeclaredMethods();
                        for (int i = 0; i < methods.length; ++i) {
                            String methodName = methods[i].getName();
                            if ("getPackageSizeInfo".equals(methodName)) {
                                Class<?>[] argTypes = methods[i].getParameterTypes();
                                if (argTypes.length == 2) {
                                    getSizeInfoMethod2 = methods[i];
                                    getSizeInfoMethod2.setAccessible(true);
                                    break;
                                } else if (argTypes.length == 3) {
                                    getSizeInfoMethod3 = methods[i];
                                    getSizeInfoMethod3.setAccessible(true);
                                    break;
                                }
                            }
                        }
                    } catch (Exception _ex) {
                        //ignore
                    }
                    sizeMethodsResolved = true;
                }
            }

            // The three-argument form is called with 0 as its middle argument. If it throws, the
            // two-argument form is tried only when it was also found, which the lookup never
            // allows.
            if (getSizeInfoMethod3 != null) {
                try {
                    getSizeInfoMethod3.invoke(pm, packageName, 0, mStatsObserver);
                    return true;
                } catch (Exception _ex) {
                    //ignore
                }
            }

            if (getSizeInfoMethod2 != null) {
                try {
                    getSizeInfoMethod2.invoke(pm, packageName, mStatsObserver);
                } catch (Exception _ex) {
                    //ignore
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * 释放指定字节大小的磁盘空间。
     *
     * @param pm           PackageManager
     * @param sizeRequired long
     */
    public static void freeStorage(PackageManager pm, long sizeRequired) {
        if (pm == null) {
            return;
        } else {
            synchronized (PackageStatsHelper.class) {
                if (!freeStorageResolved) {
                    try {
                        // Unlike the size lookup, this loop does not stop, so the last
                        // freeStorageAndNotify among the declared methods wins.
                        Method[] methods = pm.getClass().getDeclaredMethods();
                        for (int i = 0; i < methods.length; ++i) {
                            String methodName = methods[i].getName();
                            if ("freeStorageAndNotify".equals(methodName)) {
                                freeStorageMethod = methods[i];
                                freeStorageArgCount = freeStorageMethod.getParameterTypes().length;
                                freeStorageMethod.setAccessible(true);
                            }
                        }
                    } catch (Exception _ex) {
                        //ignore
                    }
                    freeStorageResolved = true;
                }
            }
            if (freeStorageMethod != null) {
                try {
                    Object[] versionObjects = new Object[]{
                            sizeRequired, null
                    };
                    // Two arguments are passed as (sizeRequired, null) and three as (null,
                    // sizeRequired, null). Any other arity keeps the two-element array, and the
                    // failed invoke is swallowed.
                    if (freeStorageArgCount == 3) {
                        versionObjects = new Object[]{
                                null, sizeRequired, null
                        };
                    }
                    freeStorageMethod.invoke(pm, versionObjects);
                } catch (Exception _ex) {
                    //ignore
                }
            }
        }
    }
}

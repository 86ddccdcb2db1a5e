/*
 * Opens a calculator app by trying, in order, the package names listed one per line in the bundled
 * asset "calculators". The list is read once by a background AsyncTask and cached in a static
 * field, and later calls reuse it synchronously. checkCalculatorsAsync reports the result through
 * one of two callbacks: installedRunnable after a calculator was launched, notInstalledRunnable
 * when none could be started.
 */
package com.taldario.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import org.interlaken.common.utils.PackageUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class CalculatorLauncher {

    /**
     * Null until the first background load finishes. An empty list is also cached, but it makes
     * checkCalculatorsAsync read the asset again.
     */
    private static List<String> calculatorPackages = null;

    /**
     * With a non-empty cached list, the launch attempt and the chosen callback run on the caller's
     * thread before this returns. Otherwise both happen later on the main thread in onPostExecute,
     * and nothing runs if the context was collected first.
     */
    public static void checkCalculatorsAsync(Context context, Runnable notInstalledRunnable, Runnable installedRunnable) {
        if (calculatorPackages != null && !calculatorPackages.isEmpty()) {
            if (!isCalculatorInstalled(context)) {
                notInstalledRunnable.run();
            } else {
                installedRunnable.run();
            }
        } else {
            // Only weak references reach the task, so it does not keep the caller's context or
            // callbacks alive; a callback that has been collected is skipped.
            final WeakReference<Context> contextRef = new WeakReference<>(context);
            final WeakReference<Runnable> notInstalledRunnableRef = new WeakReference<>(notInstalledRunnable);
            final WeakReference<Runnable> installedRunnableRef = new WeakReference<>(installedRunnable);

            new AsyncTask<Void, Void, List<String>>() {
                @Override
                protected final List<String> doInBackground(Void[] params) {
                    Context contextForAsync = contextRef.get();
                    if (contextForAsync != null) {
                        return loadCalculatorPackages(contextForAsync);
                    } else {
                        return null;
                    }
                }

                @Override
                protected final void onPostExecute(List<String> list) {
                    super.onPostExecute(list);
                    // A null list means the context was gone in doInBackground, so nothing is
                    // cached and no callback runs. Each callback runs at most once per task,
                    // because its reference is cleared after use.
                    if (list != null) {
                        CalculatorLauncher.calculatorPackages = list;
                        Context contextForCheck = contextRef.get();
                        if (contextForCheck != null) {
                            boolean isCalculatorInstalled = CalculatorLauncher.isCalculatorInstalled(contextForCheck);
                            if (!isCalculatorInstalled && notInstalledRunnableRef.get() != null) {
                                notInstalledRunnableRef.get().run();
                                notInstalledRunnableRef.clear();
                            } else if (isCalculatorInstalled && installedRunnableRef.get() != null) {
                                installedRunnableRef.get().run();
                                installedRunnableRef.clear();
                            }
                        }
                    }
                }
            }.execute(new Void[]{null});
        }
    }

    /**
     * Reads every line, blank ones included, as a package name. On an IOException it logs and
     * returns the names read so far, possibly none; any other throwable closes the reader and
     * propagates.
     */
    private static List<String> loadCalculatorPackages(Context context) {
        List<String> calculators = new ArrayList<>();
        AssetManager assets = context.getApplicationContext().getAssets();
        BufferedReader bufferedReader = null;
        String calculatorAssetFilename = "calculators";
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(assets.open(calculatorAssetFilename)));
            while (true) {
                String packageName = bufferedReader.readLine();
                if (packageName == null) {
                    break;
                }
                calculators.add(packageName);
            }
            try {
                bufferedReader.close();
            } catch (IOException e2) {
            }
            return calculators;
        } catch (IOException e3) {
            e3.printStackTrace();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e4) {
                }
            }
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e5) {
                }
            }
            throw th;
        }
        return calculators;
    }

    // Launches the first installed calculator; returns whether one was started.
    private static boolean isCalculatorInstalled(Context context) {
        // Relies on calculatorPackages being set, and both callers reach this only after it holds
        // a list. Packages are tried in file order.
        for (String packageName : calculatorPackages) {
            // An installed package whose launch fails is skipped, and the next one is tried.
            if (PackageUtils.isInstalled(context, packageName) && launchPackage(context, packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the package has no launcher intent or when startActivity throws, for
     * example because the activity cannot be found.
     */
    private static boolean launchPackage(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntentForPackage == null) {
                return false;
            }
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(launchIntentForPackage);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}

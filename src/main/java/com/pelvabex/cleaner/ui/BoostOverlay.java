package com.pelvabex.cleaner.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvabex.cleaner.R;
import com.pribetix.rootshell.ProcessKiller;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import com.ultron.rv3.helper.ProcessClearConfigs;
import com.ultron.rv3.model.ProcessClearConfig;

import org.interlaken.common.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The boost itself: a layer over the screen that stops the selected apps one by one (white apps
 * with a light kill, the others force-stopped by ProcessKiller), shows each app, takes every
 * stopped app off the shown list, and closes itself when all are done.
 */
public final class BoostOverlay {
    public static final class ProgressHolder {
        public float progress;
    }

    public interface DismissListener {
        void onDismiss(BoostOverlay overlay);
    }

    public DismissListener dismissListener;
    public boolean animating;
    private final Activity activity;
    private final ProgressHolder holder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private volatile boolean cancelled;
    private volatile Object session;
    /** KB of the apps stopped so far. */
    public long freedMemory;

    public BoostOverlay(Activity activity, DismissListener listener, ProgressHolder holder) {
        this.activity = activity;
        this.dismissListener = listener;
        this.holder = holder;
    }

    public void show(final List<ProcessRunningInfo> toKill, final List<ProcessRunningInfo> shown) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        view = LayoutInflater.from(activity).inflate(R.layout.boost_overlay_boost, content, false);
        view.setClickable(true);
        content.addView(view);
        animating = true;
        cancelled = false;
        final Object token = new Object();
        session = token;
        final List<ProcessRunningInfo> list = new ArrayList<ProcessRunningInfo>(toKill);
        final int total = list.size();
        final float start = holder != null ? holder.progress : 0f;
        final ProcessKiller killer = new ProcessKiller(activity);
        update(null, 0, total, start);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ProcessClearConfig config = ProcessClearConfigs.load(activity);
                for (int i = 0; i < total && !cancelled && session == token; i++) {
                    final ProcessRunningInfo info = list.get(i);
                    if (info.isWhiteApp()) {
                        killer.killProcess(info.packageName);
                    } else {
                        killer.stopProcessesAsRoot(Collections.singletonList(info.packageName), config);
                    }
                    final int done = i + 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (session != token) {
                                return;
                            }
                            shown.remove(info);
                            freedMemory += info.useMemory;
                            update(info, done, total, start * (total - done) / Math.max(total, 1));
                        }
                    });
                }
                ProcessClearConfigs.apply(activity, config);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session != token) {
                            return;
                        }
                        animating = false;
                        hide();
                    }
                });
            }
        });
    }

    private void update(ProcessRunningInfo info, int done, int total, float progress) {
        if (view == null) {
            return;
        }
        if (holder != null) {
            holder.progress = progress;
        }
        ((ProgressBar) view.findViewById(R.id.progress)).setMax(Math.max(total, 1));
        ((ProgressBar) view.findViewById(R.id.progress)).setProgress(done);
        ((TextView) view.findViewById(R.id.summary)).setText(
                activity.getString(R.string.boost_overlay_progress_boost, done, total));
        if (info != null) {
            ((TextView) view.findViewById(R.id.title)).setText(
                    info.appLabel != null ? info.appLabel : info.packageName);
            try {
                Drawable d = activity.getPackageManager().getApplicationIcon(info.packageName);
                ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(d);
            } catch (Exception e) {
            }
        }
    }

    public boolean isShown() {
        return view != null && view.getParent() != null;
    }

    /** Stops the boost (if it still runs), removes the layer and tells the listener. */
    public void hide() {
        cancelled = true;
        animating = false;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
}

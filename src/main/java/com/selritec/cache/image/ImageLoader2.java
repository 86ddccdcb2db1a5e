/*
 * Loads drawables into ImageViews off the main thread, with a shared in-memory cache in front.
 * display first checks the cache. It then looks at the view's current drawable: if that is a
 * placeholder tied to a load for the same key, it does nothing; otherwise it cancels that load and
 * sets a new placeholder that holds a weak link to a new task. The task gets the drawable from its
 * DrawableSource and stores it in the cache. It draws the result only if the view still points to
 * that same task, so a reused view never shows an image meant for its earlier key.
 */
package com.selritec.cache.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.selritec.appinfo.AppInfoCache;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public final class ImageLoader2 {

    /**
     * Shared by all loaders. When it is null, tasks run through AsyncTask.execute and the
     * platform's default executor.
     */
    private static Executor executor = null;
    private Context context;
    private Resources resources;
    private BitmapDrawable placeholder;
    private DrawableMemoryCache memoryCache;

    public ImageLoader2(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.memoryCache = DrawableMemoryCache.getInstance();
        this.placeholder = (BitmapDrawable) AppInfoCache.getDefaultIcon(this.context);
    }

    // Use executor which you prefer.
    public static void setExecutor(Executor executor) {
        ImageLoader2.executor = executor;
    }

    /**
     * key must be a DrawableSource. It is compared with equals against the key of the view's
     * running task, so equal sources share one load.
     */
    public final void display(Object key, ImageView view) {
        if (key == null) {
            return;
        }
        DrawableSource drawableSource = (DrawableSource) key;
        String uri = drawableSource.getKey();

        // First fetch from memory cache.
        Drawable cachedDrawable = null;
        if (memoryCache != null) {
            cachedDrawable = memoryCache.getDrawable(uri);
        }

        if (cachedDrawable != null) {
            view.setImageDrawable(cachedDrawable);
            return;
        }

        boolean shouldLoad;
        LoadTask task = getLoadTask(view);
        if (task != null) {
            final Object keyInTask = task.key;
            // A task sets its key only when doInBackground starts. A task still waiting to run
            // therefore reports null here and is replaced by a new one.
            if (keyInTask == null || !keyInTask.equals(key)) {
                task.cancel(true);
                shouldLoad = true;
            } else {
                shouldLoad = false;
            }
        } else {
            shouldLoad = true;
        }

        if (shouldLoad) {
            task = new LoadTask(context, view);
            // The placeholder bitmap shows at once and carries the task, which is how getLoadTask
            // finds the task on the next call for this view.
            view.setImageDrawable(new AsyncDrawable(resources, placeholder.getBitmap(), task));

            if (executor == null) {
                task.execute(key);
            } else {
                task.executeOnExecutor(executor, key);
            }
        }
    }

    /**
     * Returns the task linked to the view's current drawable, or null when the view is null, shows
     * something other than a placeholder, or the task has been collected.
     */
    private static LoadTask getLoadTask(ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.taskRef.get();
            }
        }
        return null;
    }

    private static final class AsyncDrawable extends BitmapDrawable {

        /**
         * Weak, so the drawable does not keep a finished task alive.
         */
        final WeakReference<LoadTask> taskRef;

        public AsyncDrawable(Resources resources, Bitmap bitmap, LoadTask bitmapWorkerTask) {
            super(resources, bitmap);
            taskRef = new WeakReference<LoadTask>(bitmapWorkerTask);
        }
    }

    private final class LoadTask extends AsyncTask<Object, Void, Drawable> {

        private final WeakReference<ImageView> imageRef;
        private Context context;
        private Object key;

        @Override
        protected final Drawable doInBackground(final Object[] params) {
            key = params[0];
            DrawableSource drawableSource = (DrawableSource) key;
            String keyStr = drawableSource.getKey();
            Drawable drawable = null;
            final ImageView view = getImageView();
            // Skips all work when the task was cancelled or the view has moved on to another task.
            if (memoryCache != null && !isCancelled() && view != null) {
                drawable = memoryCache.getDrawable(keyStr);
                if (drawable == null) {
                    drawable = drawableSource.getDrawable2(context);
                    if (drawable != null && memoryCache != null) {
                        DrawableMemoryCache targetCache = memoryCache;
                        // Only store when no other task cached this key meanwhile.
                        if (targetCache.getDrawable(keyStr) == null) {
                            targetCache.cache.put(keyStr, drawable);
                        }
                    }
                }
            }

            return drawable;
        }

        @Override
        protected final void onPostExecute(final Drawable drawable) {
            Drawable dr = drawable;
            // A cancelled task never draws, even if it produced a drawable.
            if (isCancelled()) {
                dr = null;
            }

            final ImageView view = getImageView();
            if (dr != null && view != null) {
                view.setImageDrawable(dr);
            }
        }

        public LoadTask(Context context, ImageView view) {
            this.context = context;
            imageRef = new WeakReference<ImageView>(view);
        }

        /**
         * Returns the view only while its current placeholder still points to this task. A view
         * that was collected or reused for another key yields null.
         */
        private ImageView getImageView() {
            final ImageView view = imageRef.get();
            final LoadTask task = ImageLoader2.getLoadTask(view);
            if (this == task) {
                return view;
            }
            return null;
        }
    }
}

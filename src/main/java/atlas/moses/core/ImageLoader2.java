package atlas.moses.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taldario.fw.cache.RequestManager;
import com.taldario.fw.image.BitmapLoader;
import com.taldario.fw.image2.BitmapSource;
import com.taldario.fw.image2.ImageCache;
import com.taldario.fw.callback.Callback;
import com.taldario.fw.graphics.BitmapProcessor;

public final class ImageLoader2 implements BitmapLoader {
    private RequestManager fetcher;
    private ImageCache cache;
    private CoreHost core;

    protected ImageLoader2(ImageCache cache, CoreHost core, RequestManager fetcher) {
        this.cache = cache;
        this.core = core;
        this.fetcher = fetcher;
    }

    @Override
    public final void loadBitmap(BitmapSource source, String uri, Callback<Bitmap> callback, BitmapProcessor processor, int width, int height, Object tag) {
        Bitmap bitmap;
        // A null source falls back to the image cache; the drawable path does not use the source.
        if (source == null) {
            source = this.cache;
        }
        if (uri.startsWith("res://drawable/")) {
            String resId = uri.substring(15);
            bitmap = ((BitmapDrawable)this.core.getContext().getResources().getDrawable(Integer.parseInt(resId))).getBitmap();
            callback.onResponse(0, null, processor != null ? processor.process(bitmap) : bitmap);
        } else if (source != null) {
            source.get(uri, callback, processor, width, height, tag);
        }

    }

    @Override
    public final void cancel(Object tag) {
        if (this.fetcher != null) {
            this.fetcher.cancel(tag);
        }
    }

    @Override
    public final Bitmap getCachedBitmap(BitmapSource source, String uri, int width, int height) {
        if (source == null) {
            source = this.cache;
        }

        // Returns null only when neither the caller nor this loader has a source.
        return source != null ? source.getCached(uri, width, height) : null;
    }
}

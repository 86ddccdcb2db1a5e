/*
 * Loads ad images through the shared Volley ImageLoader for a context. loadImages requests a batch
 * and reports once, either with all bitmaps or with the first failure, using a countdown and a
 * one-shot failure flag that its listener callbacks share. loadImageUrl fills one ImageView and
 * tags it so that stale responses are ignored. loadNativeImage uses a ready drawable first and
 * otherwise calls loadImageUrl.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.support.Preconditions;
import org.galvalor.stark.image.ImageLoaderHolder;

public final class ImageLoadUtil {

    public static void loadImages(final Context context, final List<String> urls,
                           final ImageLoadCallback listener) {
        final ImageLoader imageLoader = ImageLoaderHolder.getImageLoader(context);
        // Decremented once per success or error, and onImagesLoaded needs it to reach zero. An
        // empty list starts at zero, so neither callback ever fires.
        final AtomicInteger countdown = new AtomicInteger(urls.size());
        // Set by the first error or empty URL; once it is true, no later response notifies the
        // listener.
        final AtomicBoolean failureNotificationDispatched = new AtomicBoolean(false);
        final ArrayList<ImageLoader.ImageContainer> imageContainers =
                new ArrayList<ImageLoader.ImageContainer>(urls.size());
        final ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(final ImageLoader.ImageContainer container, final boolean isImmediate) {
                // Cache images (handled by ImageLoader) while still allowing failures on individual images
                // (handled here).
                if (container.getBitmap() != null) {
                    // Responses with a null bitmap, such as Volley's immediate call for an image
                    // not yet cached, neither count down nor get stored.
                    imageContainers.add(container);
                    final int triggerCount = countdown.decrementAndGet();

                    // Example with three URLs: the third bitmap takes triggerCount from 1 to 0 and
                    // the list is delivered, unless an error has already set the flag.
                    if (triggerCount == 0 && !failureNotificationDispatched.get()) {
                        listener.onImagesLoaded(imageContainers);
                    }
                }
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                // If an error is received once, notify listener immediately through onImagesFailed callback
                // and ensure this callback isn't called again even if other images fail.
                final boolean receivedFailureNotificationAlready = failureNotificationDispatched.getAndSet(true);
                // After an error the count can still reach zero, but the set flag blocks
                // onImagesLoaded.
                countdown.decrementAndGet();

                if (!receivedFailureNotificationAlready) {
                    listener.onImagesFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                }
            }
        };

        for (final String url : urls) {
            //url为空时直接调用失败回调
            if (TextUtils.isEmpty(url)) {
                // Setting the flag first stops URLs already requested from reporting success
                // later. URLs after the empty one are never requested.
                failureNotificationDispatched.set(true);
                listener.onImagesFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                break;
            } else {
                imageLoader.get(url, imageListener);
            }
        }
    }

    /**
     * Receives at most one result per loadImages call: the containers in the order they arrived,
     * or an error code.
     */
    public interface ImageLoadCallback {
        void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> images);

        void onImagesFailed(NativeErrorCode errorCode);
    }

    public static void loadImageUrl(final String url, final ImageView imageView) {
        if (!Preconditions.Check.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }
        if (!Preconditions.Check.checkNotNull(url, "Cannot load image with null url")) {
            imageView.setImageDrawable(null);
            return;
        }

        // Use the view's tag to identify which url it loaded. This will handle asynchronous
        // callbacks for multiple loads on the same view.
        imageView.setTag(url);

        ImageLoaderHolder.getImageLoader(imageView.getContext()).get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Compared by reference with the tag set above, so a newer load on this view with
                // a different String object turns this callback into a no-op.
                if (imageView.getTag() == url) {
                    imageView.setImageDrawable(null);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                // A null bitmap leaves the current image in place.
                if (imageView.getTag() == url && response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
            }
        });
    }

    public static void loadNativeImage(final NativeImage nativeImage, final ImageView imageView) {
        if (!Preconditions.Check.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }
        if (!Preconditions.Check.checkNotNull(nativeImage, "Cannot load image with null")) {
            imageView.setImageDrawable(null);
            return;
        }
        // A ready drawable wins, and no request is made.
        if (nativeImage.drawable != null) {
            imageView.setImageDrawable(nativeImage.drawable);
            return;
        }

        final String imageUrl = nativeImage.url;
        if (!Preconditions.Check.checkNotNull(nativeImage.url, "Cannot load image with null url")) {
            imageView.setImageDrawable(null);
            return;
        }

        ImageLoadUtil.loadImageUrl(imageUrl, imageView);
    }

}

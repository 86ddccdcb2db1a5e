/*
 * Network image view that takes its default and error drawables from the NetworkImage styleable
 * and, when a caller passes no loader, loads through the ImageLoader of the shared
 * ImageRequestManager.
 */
package com.pelvabex.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.pelvabex.cleaner.R;

public class CustomizedNetworkImageView extends NetworkImageView {
    ImageLoader imageLoader = null;

    public CustomizedNetworkImageView(Context context) {
        this(context, null);
    }

    public CustomizedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes (the one-argument constructor), neither drawable is set.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NetworkImage);
            Drawable drawable = array.getDrawable(0);
            if (drawable != null) {
                setDefaultImageDrwable(drawable);
            }
            drawable = array.getDrawable(0);
            if (drawable != null) {
                setErrorImageDrawable(drawable);
            }
        }

        // Looked up with the application context and kept as the fallback for setImageUrl.
        imageLoader = ImageRequestManager.getInstance(context.getApplicationContext()).imageLoader;
    }

    @Override
    public final void setImageUrl(String url, ImageLoader imageLoader) {
        // A null loader is replaced by the one fetched in the constructor, so setImageUrl(url,
        // null) still loads.
        if (imageLoader == null) {
            imageLoader = this.imageLoader;
        }

        super.setImageUrl(url, imageLoader);
    }
}

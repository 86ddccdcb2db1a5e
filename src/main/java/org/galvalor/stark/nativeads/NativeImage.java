/*
 * Holds an ad image as a ready drawable, a URL, or both; ImageLoadUtil.loadNativeImage uses the
 * drawable first.
 */
package org.galvalor.stark.nativeads;

import android.graphics.drawable.Drawable;

public final class NativeImage {
    public Drawable drawable;
    public String url;

    public NativeImage() {
        //构造函数
    }

    public NativeImage(String imageUrl) {
        this(imageUrl, null);
    }

    public NativeImage(String imageUrl, Drawable drawable) {
        this.drawable = drawable;
        this.url = imageUrl;
    }
}

/*
 * Draws a round icon: a circle in the background colour, the same circle in the foreground colour
 * clipped to its lower part by progress, and a centre bitmap on top. The attribute constructor
 * reads colours, progress and the centre icon size, then scales the icon drawable to that size
 * once. Setters store a value and invalidate, and onDraw recomputes the filled height from
 * progress on every draw.
 */
package com.taldario.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taldario.locker.R;

public class IconView extends RelativeLayout {

    private Paint paint;
    private Context context;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private Bitmap centerBitmap;
    private float progress;
    private int fgColor;
    private int bgColor;
    private int centerIconWidth;
    private int centerIconHeight;
    private int fgHeight;

    public IconView(Context context) {
        super(context);
        this.context = context;
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout skips onDraw by default; this turns drawing back on so the circles
        // appear.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        this.context = context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IconView, 0, 0);
        int len = typedArray.getIndexCount();
        Drawable centerDrawable = null;
        for (int i = 0; i < len; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.IconView_center_icon) {
                // toScaledBitmap reads centerIconWidth and centerIconHeight, so scaling waits
                // until the loop has read them.
                centerDrawable = typedArray.getDrawable(attr);
            } else if (attr == R.styleable.IconView_foreground_c) {
                fgColor = typedArray.getColor(attr, 0x00FFFFFF);
            } else if (attr == R.styleable.IconView_foreground_progress) {
                // progress is a fraction of the height: 0 draws no foreground and 1 fills the
                // whole circle.
                progress = typedArray.getFloat(attr, 0f);
            } else if(attr == R.styleable.IconView_center_icon_width) {
                centerIconWidth = typedArray.getDimensionPixelOffset(attr, 0);
            } else if(attr == R.styleable.IconView_center_icon_height) {
                centerIconHeight = typedArray.getDimensionPixelOffset(attr, 0);
            } else if(attr == R.styleable.IconView_background_c) {
                bgColor = typedArray.getColor(attr, 0);
            }
        }
        // With no center_icon attribute, or a drawable that is not a BitmapDrawable, centerBitmap
        // stays null and no icon is drawn.
        centerBitmap = toScaledBitmap(centerDrawable);
        typedArray.recycle();
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width and height are cached from the first draw that sees a non-zero size and are not
        // read again, so a later size change keeps the first values.
        if(viewWidth == 0) {
            viewWidth = getWidth();
        }
        if(viewHeight == 0) {
            viewHeight = getHeight();
        }
        if(viewHeight != 0) {
            // Example: a height of 100 with progress 0.3 gives fgHeight 30, the bottom 30 pixels
            // of the circle.
            fgHeight = (int) (viewHeight * progress);
        }
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);

        // 背景和进度
        int cx = viewWidth / 2;
        int cy = viewHeight / 2;
        // Top-left corner that centres the scaled icon; for a 100 by 100 view and a 40 by 40 icon
        // both come out as 30.
        int l = (viewWidth - centerIconWidth)/2;
        int t = (viewHeight - centerIconHeight)/2;
        // The radius is half the width, so the circle fills a square view edge to edge.
        canvas.drawCircle(cx, cy, cx, paint);
        paint.setColor(fgColor);
        canvas.save();
        // The clip keeps only the band from viewHeight - fgHeight to the bottom, so the second
        // circle shows as a fill rising from below; save and restore lift the clip before the icon
        // is drawn.
        canvas.clipRect(0, viewHeight - fgHeight, viewWidth, viewHeight);
        canvas.drawCircle(cx, cy, cx, paint);
        canvas.restore();
        // icon 绘制在背景和进度上面
        if(centerBitmap != null) {
            canvas.drawBitmap(centerBitmap, l, t, null);
        }
    }

    private Bitmap toScaledBitmap(Drawable drawable) {
        if(drawable == null) {
            return null;
        }
        if(drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap b = bitmapDrawable.getBitmap();
            Matrix matrix = new Matrix();
            // The scale factors map the bitmap exactly to centerIconWidth by centerIconHeight, so
            // both sizes must be above 0; for example a 96-pixel bitmap with a 48-pixel target
            // scales by 0.5.
            matrix.postScale((float) centerIconWidth / b.getWidth(), (float) centerIconHeight / b.getHeight());
            Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), matrix, true);
            return newBitmap;
        }
        return null;
    }

    public void setCenterIcon(Drawable drawable) {
        // The new drawable is scaled with the current icon size fields.
        centerBitmap = toScaledBitmap(drawable);
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setFgColor(int color) {
        fgColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}

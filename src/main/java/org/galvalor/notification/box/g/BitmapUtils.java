/*
 * Bitmap helpers for the notification box: rendering a view or drawable into a bitmap, looking up
 * app icons, building a tinted checkbox drawable, and converting bitmaps to and from Base64 text.
 * The two checkbox bitmaps are cached in static fields that every call shares. The Base64
 * conversions use the same DEFAULT flags as the notification store.
 */
package org.galvalor.notification.box.g;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;

import org.galvalor.notification.box.R;

public final class BitmapUtils {
    /**
     * Measures with UNSPECIFIED so the view takes its natural size, lays it out at that size, and
     * returns the bitmap from the view's own drawing cache.
     */
    public static Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Returns null when the package is not installed or the lookup throws, so callers must handle
     * a missing icon.
     */
    public static Drawable getAppIcon(Context context, String packageName) {

        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            drawable = pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            // ignored
        }
        return drawable;
    }

    /**
     * A BitmapDrawable hands back its bitmap directly without drawing; any other drawable is drawn
     * at its intrinsic size onto a new ARGB_8888 bitmap. A null drawable gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable != null) {
                    bitmap = bitmapDrawable.getBitmap();
                }
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * Tinted checkbox images, reused across calls and rebuilt only when they are null or have been
     * recycled.
     */
    private static Bitmap checkedBitmap;
    private static Bitmap uncheckedBitmap;

    public static StateListDrawable createCheckboxDrawable(Context context) {
        StateListDrawable checkBoxDrawable = null;
        try {
            // Drawing the pressed image through a SRC_ATOP colour filter recolours its opaque
            // pixels with the main colour and keeps transparent areas transparent; the decoded
            // source is recycled once it has been copied.
            if (checkedBitmap == null || checkedBitmap.isRecycled()) {
                Bitmap checkBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.notification_box_checkbox_press);
                Bitmap tintedCheckBitmap = Bitmap.createBitmap(checkBitmap.getWidth(), checkBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tintedCheckBitmap);
                Paint paint = new Paint();
                ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context,R.color.notification_box_main_color), PorterDuff.Mode.SRC_ATOP);
                paint.setColorFilter(filter);
                canvas.drawBitmap(checkBitmap, 0, 0, paint);
                checkBitmap.recycle();
                checkedBitmap = tintedCheckBitmap;
            }
            BitmapDrawable checkDrawable = new BitmapDrawable(context.getResources(), checkedBitmap);

            // Applies the same tinting to the unpressed image, using the switch-off colour.
            if (uncheckedBitmap == null || uncheckedBitmap.isRecycled()) {
                Bitmap uncheckBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_box_checkbox_unpress);
                Bitmap tintedUncheckBitmap = Bitmap.createBitmap(uncheckBitmap.getWidth(), uncheckBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tintedUncheckBitmap);
                Paint paint = new Paint();
                ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.notification_box_switch_off_color), PorterDuff.Mode.SRC_ATOP);
                paint.setColorFilter(filter);
                canvas.drawBitmap(uncheckBitmap, 0, 0, paint);
                uncheckBitmap.recycle();
                uncheckedBitmap = tintedUncheckBitmap;
            }
            BitmapDrawable uncheckDrawable = new BitmapDrawable(context.getResources(), uncheckedBitmap);

            checkBoxDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry that matches; the negated state_checked entry
            // matches only unchecked views, so the two entries never compete.
            checkBoxDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckDrawable);
            checkBoxDrawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
        } catch (Exception e) {
            // ignored
        }
        // Null if decoding or tinting threw.
        return checkBoxDrawable;
    }


    /**
     * PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT inserts line
     * breaks into long output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] b = outputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns null for malformed Base64 or for bytes that do not decode to an image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            // ignored
        }
        return bitmap;
    }

}

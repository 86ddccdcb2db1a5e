/*
 * Builds styled text from a fixed formatted string resource, emphasising the first substituted
 * word. It also holds shared paint, colour and index statics.
 */
package com.lanvavik.launcher.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public final class TextStyler {

    public static int colorPrimary = -1, colorSecondary = -1;

    private static final Paint FILTER_PAINT;
    private static int normalColor = -1;
    private static int highlightColor = -1;

    static final int[] COLORS;
    static int colorIndex;

    static {
        FILTER_PAINT = new Paint();
        FILTER_PAINT.setFilterBitmap(true);
        FILTER_PAINT.setAntiAlias(true);
        COLORS = new int[]{-65536, -16711936, -16776961};
        colorIndex = 0;
    }

    /**
     * Returns an empty builder if the resource lookup fails.
     */
    public static SpannableStringBuilder styleText(Context context, int colorResId, String... highLightWords) {
        String text = null;

        try {
            // Fixed string resource, formatted with the given words
            text = context.getString(-1866608763, (Object[]) highLightWords);
        } catch (Exception e) {
        }

        if (text == null) {
            return new SpannableStringBuilder("");
        }

        SpannableStringBuilder style = new SpannableStringBuilder(text);

        // If no word is passed, or the word does not appear in the text (indexOf returns -1), the
        // code throws, and the catch returns the unstyled text.
        try {
            // Only the first word is highlighted
            int[] highlightIndexes = new int[1];
            for (int i = 0; i < 1; i++) {
                highlightIndexes[i] = text.indexOf(highLightWords[i]);
            }
            for (int i = 0; i < 1; i++) {
                highlightIndexes[i] = text.indexOf(highLightWords[i]);
                // Colour is applied only for a positive resource id; bold is always applied. For
                // example, in "Freed 120MB" with word "120MB", both spans cover 6 to 11.
                if (colorResId > 0) {
                    style.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(colorResId)), highlightIndexes[i],
                            highlightIndexes[i] + highLightWords[i].length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                style.setSpan(new StyleSpan(Typeface.BOLD), highlightIndexes[i],
                        highlightIndexes[i] + highLightWords[i].length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        } catch (Exception e) {
            style = new SpannableStringBuilder(text);
        }

        return style;
    }
}

package com.lanvavik.tools.booster.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public final class UiUtils {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Formats the string resource with the word and makes the word bold in the color of
     * colorIndex (0 red, 1 green, 2 blue).
     */
    public static CharSequence getHighlightText(Context context, int resId, int colorIndex, String word) {
        String text = context.getString(resId, word);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int start = text.indexOf(word);
        if (start >= 0) {
            int end = start + word.length();
            style.setSpan(new ForegroundColorSpan(COLORS[colorIndex % COLORS.length]), start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return style;
    }
}

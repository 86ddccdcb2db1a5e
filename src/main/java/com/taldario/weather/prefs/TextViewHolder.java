package com.taldario.weather.prefs;

import android.widget.TextView;

/** Row holder of a one-text list row. */
public final class TextViewHolder {
    public TextView textView;
}

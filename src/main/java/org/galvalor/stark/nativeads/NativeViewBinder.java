/*
 * Resolves a ViewBinder's ids against a given view into typed view references, plus the CTA text.
 * If any view found has the wrong type, the shared EMPTY instance, with every field null, is
 * returned instead.
 */
package org.galvalor.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用于绑定视图
 */
public final class NativeViewBinder {
    public String ctaText;
    public View rootView;
    public TextView titleView;
    public TextView summaryView;
    public TextView ctaView;
    public ImageView mainImageView;
    public ImageView iconView;
    public ViewGroup adChoiceView;

    /**
     * Shared by every failed bind, so a field written on it is seen by all of them.
     */
    static final NativeViewBinder EMPTY;

    static {
        EMPTY = new NativeViewBinder();
    }

    private NativeViewBinder() {
    }

    public static NativeViewBinder bind(View view, ViewBinder viewBinder) {
        NativeViewBinder nativeViewBinder = new NativeViewBinder();
        nativeViewBinder.rootView = view;
        try {
            // An id with no matching view only leaves that field null; a cast error switches to
            // EMPTY, which drops even rootView.
            nativeViewBinder.titleView = (TextView) view.findViewById(viewBinder.titleId);
            nativeViewBinder.summaryView = (TextView) view.findViewById(viewBinder.summaryId);
            nativeViewBinder.ctaView = (TextView) view.findViewById(viewBinder.ctaId);
            nativeViewBinder.mainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
            nativeViewBinder.iconView = (ImageView) view.findViewById(viewBinder.iconId);
            nativeViewBinder.adChoiceView = (ViewGroup) view.findViewById(viewBinder.adChoiceId);
            nativeViewBinder.ctaText = viewBinder.ctaText;

        } catch (ClassCastException cce) {
            nativeViewBinder = EMPTY;
        }
        return nativeViewBinder;
    }
}

package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains references of the views we are binding to a {@link NativeAd2}.
 * <p/>
 * After a successful build, this class will be immutable.
 */
public final class ViewBinder {
    /**
     * An id left unset on the builder stays 0.
     */
    public final int layoutId;
    public final int titleId;
    public final int summaryId;
    public final int ctaId;
    public final int mainImageId;
    public final int iconId;
    public final int adChoiceId;

    public final String ctaText;

    @android.support.annotation.NonNull
    public final Map<String, Integer> extras;

    public final View rootView;

    private ViewBinder(@android.support.annotation.NonNull ViewBinderBuilder viewBinderBuilder) {
        layoutId = viewBinderBuilder.layoutId;
        titleId = viewBinderBuilder.titleId;
        summaryId = viewBinderBuilder.summaryId;
        ctaId = viewBinderBuilder.ctaId;
        mainImageId = viewBinderBuilder.mainImageId;
        iconId = viewBinderBuilder.iconId;
        adChoiceId = viewBinderBuilder.adChoiceId;
        // extras is the builder's map itself, not a copy.
        extras = viewBinderBuilder.extras;
        rootView = viewBinderBuilder.rootView;
        // ctaText is null unless setCta was called.
        ctaText = viewBinderBuilder.ctaText;
    }

    public static final class ViewBinderBuilder {
        View rootView;
        final int layoutId;
        public int titleId;
        public int summaryId;
        public int ctaId;
        public int mainImageId;
        public int iconId;
        public int adChoiceId;

        String ctaText;

        @android.support.annotation.NonNull
        Map<String, Integer> extras = Collections.emptyMap();

        /**
         * Instantiate a view binder builder with the layout you have created which contains all the views needed for a native ad.
         *
         * @param layoutId The id of the layout you've created which has all the views you want to bind.
         */
        public ViewBinderBuilder(int layoutId) {
            // layoutId and rootView are alternatives: this constructor leaves rootView null.
            rootView = null;
            this.layoutId = layoutId;
            extras = new HashMap<>();
        }

        /**
         * Binds to an existing view. layoutId is then 0.
         */
        public ViewBinderBuilder(View rootView) {
            this.rootView = rootView;
            this.layoutId = 0;
            extras = new HashMap<>();
        }

        @android.support.annotation.NonNull
        public final ViewBinderBuilder setCta(int ctaId, String ctaText) {
            this.ctaId = ctaId;
            this.ctaText = ctaText;
            return this;
        }

        /**
         * Build the {@link ViewBinder} we will use to bind views via the native ad.
         *
         * @return The view binder.
         */
        @android.support.annotation.NonNull
        public final ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}

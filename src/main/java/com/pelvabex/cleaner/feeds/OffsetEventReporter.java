/*
 * Reports progress events as stat ids shifted by a fixed offset, so one listener class can serve
 * several id ranges. With offset 2000, onProgress(3) passes id 2003 to StatCounter.increment.
 */
package com.pelvabex.cleaner.feeds;

import android.content.Context;

import atlas.moses.progress.ProgressListener;

import com.lanvavik.launcher.stats.StatCounter;
import com.taldario.fw.core.AppContext;

/**
 * 统计偏移数
 */
public final class OffsetEventReporter implements ProgressListener {
    private final int offset;
    private final Context context;

    public OffsetEventReporter(final int offset) {
        this.offset = offset;
        context = AppContext.getContext();
    }

    @Override
    public final void onProgress(final int progress) {
        StatCounter.increment(context, offset + progress);
    }

    @Override
    public final void onProgressRange(final int start, final int end) {
        // Passes offset plus start as the id and end, unshifted, as the amount to add.
        StatCounter.add(context, offset + start, end);
    }
}

package org.ralvitix.report.items.basic;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.OutputStream;

import org.interlaken.codec.StreamDecoder;
import org.interlaken.codec.StreamEncoder;
import org.ralvitix.report.ReportItem;
import org.ralvitix.util.UploadPolicy;

/**
 * The device's basics (type 101): the report's tag, the screen, memory and free storage. The
 * server answers with the wait until the next report.
 */
public final class BasicInfoReportItem implements ReportItem {
    private final Context context;
    private final boolean forceSend;
    private final int tag;

    public BasicInfoReportItem(Context context, boolean forceSend, int tag) {
        this.context = context;
        this.forceSend = forceSend;
        this.tag = tag;
    }

    @Override
    public int getType() {
        return 101;
    }

    @Override
    public boolean shouldRemove() {
        return !forceSend && !UploadPolicy.canUpload(context);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        StreamEncoder encoder = new StreamEncoder(out);
        encoder.write(getType());
        encoder.write(tag);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        encoder.write((short) dm.widthPixels);
        encoder.write((short) dm.heightPixels);
        encoder.write((short) dm.densityDpi);
        encoder.write(Runtime.getRuntime().maxMemory());
        long freeStorage = -1;
        try {
            freeStorage = new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
        }
        encoder.write(freeStorage);
    }

    @Override
    public void readFrom(StreamDecoder decoder) throws IOException {
        UploadPolicy.uploadedWithWait(context, decoder.readLong());
    }
}

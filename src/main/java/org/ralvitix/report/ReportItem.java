package org.ralvitix.report;

import java.io.IOException;
import java.io.OutputStream;

import org.interlaken.codec.StreamDecoder;

/**
 * One part of a device report: written into the request under its type, and read back from the
 * server's answer for the same type.
 */
public interface ReportItem {

    int getType();

    /** True when the item has nothing to send now and is left out. */
    boolean shouldRemove();

    void writeTo(OutputStream out) throws IOException;

    void readFrom(StreamDecoder decoder) throws IOException;
}

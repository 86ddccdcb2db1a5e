/*
 * Report item of type 104 that uploads the stats GuruOpenApi has collected and clears them once
 * the server answers for it. The item is dropped whenever UploadPolicy forbids uploading.
 */
package org.ralvitix.report;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

import org.ralvitix.openapi.GuruOpenApi;
import org.ralvitix.util.UploadPolicy;
import org.interlaken.codec.StreamDecoder;
import org.interlaken.codec.StreamEncoder;

public final class OpenApiReportItem implements ReportItem {
	private final Context context;

	public OpenApiReportItem(final Context context) {
		super();
		this.context = context;
	}

	@Override
	public final int getType() {
		return 104;
	}

	@Override
	public final boolean shouldRemove() {
		if (UploadPolicy.canUpload(context)) {
			return false;
		}
		return true;
	}

	@Override
	public final void writeTo(final OutputStream out)
			throws IOException {
		StreamEncoder encoder = new StreamEncoder(out);
		encoder.write(getType());
		Object[] params = null;
		
		try {
			// If collecting throws, params stays null and is written as null.
			params = GuruOpenApi.collectStats(context);
		} catch (Exception e) {
		}

		encoder.write(params);
	}

	@Override
	public final void readFrom(final StreamDecoder decoder)
			throws IOException {
		// The reply carries one int, which is read only to move the stream past it.
		decoder.readInt();
		GuruOpenApi.clearStats(context);
	}

}

/*
 * HTTP request that sends an encrypted, compressed binary report and reads a reply in the same
 * format. prepareItems picks which report items go out, and buildBody writes a fixed header
 * followed by each item. parseResponse decodes the reply and hands each item its part, and
 * handleResult stores connection figures that the next body reports. The seed field ties the two
 * directions together, because the reply is decrypted with the seed chosen for this instance's
 * body.
 */
package org.ralvitix.report;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.ralvitix.GuruSdk;
import org.ralvitix.openapi.GuruOpenApi;
import org.ralvitix.report.items.basic.BasicInfoReportItem;
import org.ralvitix.util.GuruPrefs;
import org.ralvitix.util.UploadPolicy;
import org.interlaken.codec.DecryptingInputStream;
import org.interlaken.codec.EncryptingOutputStream;
import org.interlaken.codec.StreamDecoder;
import org.interlaken.codec.StreamEncoder;
import org.interlaken.common.net.BaseHttpRequest;
import org.interlaken.common.net.ConnectionInfo;
import org.interlaken.common.net.NetworkUtils;
import org.interlaken.common.util.ClientIdManager;
import org.interlaken.common.utils.AppProperties;
import org.interlaken.common.utils.PackageUtils;
import org.interlaken.common.util.RegistrationCache;
import org.interlaken.common.util.RootUtils;
import org.interlaken.common.utils.SystemServiceUtils;

public final class ReportRequest extends BaseHttpRequest {
	/**
	 * 加密种子
	 */
	final byte seed = (byte) (int) (System.currentTimeMillis() & 255);
	private final LinkedList<ReportItem> items = new LinkedList<ReportItem>();
	private final Context context;
	private final boolean forceAdId;
	private final boolean forceSend;
	private final int tag;
	private final short protocolVersion;
	

	/**
	 * 配置参数，是否需要上报基本信息
	 */
	private boolean basicEnabled;
	/**
	 * 配置参数，是否需要收集广告ID
	 */
	private boolean statsEnabled;

	private boolean extrasEnabled;
	
	public ReportRequest(final Context context, final String uri,
			final short protocolVersion, final boolean forceAdId, final boolean forceSend,
			final int tag) {
		super(uri);
		this.context = context;
		this.forceAdId = forceAdId;
		this.forceSend = forceSend;
		this.tag = tag;
		this.protocolVersion = protocolVersion;
		
		basicEnabled = true;
		statsEnabled = false;
		extrasEnabled = false;
		
		// An empty uri leaves both optional items off. Otherwise forceEnabled adds the open-API
		// stats item and testMode turns on the ad-id item; without an initialised GuruSdk both
		// stay off.
		if (!TextUtils.isEmpty(uri)) {
			final GuruSdk sdk = GuruSdk.getInstance();
			if (null != sdk) {
				/*force send open api stats */
				if (sdk.config.forceEnabled) {
					extrasEnabled = true;
				}
				/*force collect adid */
				if (sdk.config.testMode) {
					statsEnabled = true;
				}
			}
		}
	}
	
	@Override
	protected final int prepareItems() {
		
		// Items that report they should not be sent are dropped before any new ones are added.
		final Iterator<ReportItem> iter = items.iterator();
		while (iter.hasNext()) {
			final ReportItem item = iter.next();
			if (item.shouldRemove()) {
				iter.remove();
			}
		}
		
		if (basicEnabled) {
			// The basic item goes out only when forced or when UploadPolicy allows it, and the
			// stats item goes out only alongside it.
			if (forceSend || UploadPolicy.canUpload(context)) {
				// addFirst puts each new item at the head, so the final order is AdIdReportItem,
				// OpenApiReportItem, BasicInfoReportItem, then any older items. parseResponse
				// expects the reply in this same order.
				items.addFirst(new BasicInfoReportItem(context, forceSend, this.tag));
				if (extrasEnabled) {
					items.addFirst(new OpenApiReportItem(context));
				}
			}
		}
		/*force collect*/
		if (statsEnabled && (forceAdId || ClientIdManager.needsRegistration(context))) {
			items.addFirst(new AdIdReportItem(context, forceAdId));
		}
		return items.size();
	}

	@Override
	protected final HttpEntity buildBody() {
		final ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Raw deflate at level 9 (nowrap true, so no zlib header or checksum) feeds the encrypting
		// stream, which writes into bout.
		final DeflaterOutputStream out = new DeflaterOutputStream(new EncryptingOutputStream(bout, seed),
				new Deflater(Deflater.BEST_COMPRESSION, true));
		try {
			/*write version of protocol*/
			bout.write(1);
			/*write encrypt seed*/
			bout.write(seed);

			/*write bytes which will be encrypted*/
			final ReportParams params = new ReportParams(context, protocolVersion);
			final StreamEncoder encoder = new StreamEncoder(out);
			encoder.write((byte) 23);
			encoder.write(System.currentTimeMillis());
			encoder.write(ReportParams.parseBytes(ClientIdManager.getClientId(params.context,
					null)));
			encoder.write(params.protocolVersion);
			encoder.write(ClientIdManager.getChannelId(params.context));
			encoder.write(PackageUtils.getFirstInstallTime(params.context));

			final String tempStr = AppProperties.get(params.context, "app_version");
			final String tempStr2 = AppProperties.get(params.context, "app_build");
			// "2" and "15" give "2.15". An empty version gives "0.15", and a null build is
			// appended as the text "null".
			String appVersion = (TextUtils.isEmpty(tempStr) ? "0" : tempStr) + "." + tempStr2;
			encoder.write(appVersion);
			encoder.write(Build.MANUFACTURER);
			encoder.write(Build.MODEL);
			encoder.write((byte) Build.VERSION.SDK_INT);
			encoder.write(Build.VERSION.RELEASE);
			
			encoder.write(NetworkUtils.getConnectionType(params.context));
			encoder.write(GuruPrefs.getString(params.context, "l_c_ip", null));
			// The cast keeps only the low 16 bits, so a stored 40000 is sent as -25536. The -1
			// default applies until handleResult has recorded a request.
			encoder.write((short) GuruPrefs.getLong(params.context, "l_c_tm", -1L));
			encoder.write((short) GuruPrefs.getLong(params.context, "l_r_tm", -1L));
			encoder.write(GuruPrefs.getInt(params.context, "l_tf_r", -1));
			encoder.write(GuruPrefs.getString(params.context, "r_s_ct", null));
			encoder.write(GuruPrefs.getString(params.context, "r_mc_mn", null));
			encoder.write((((TelephonyManager) SystemServiceUtils.getSystemService(params.context,
					Context.TELEPHONY_SERVICE)).isNetworkRoaming() ? (byte) 1
					: (byte) 0));
			encoder.write(RegistrationCache.isFromCache(params.context));
			encoder.write(params.locale.toString());
			String curStr = null;
			try {
				curStr = Currency.getInstance(params.locale).getCurrencyCode();
			} catch (Exception e) {
			}
			encoder.write(curStr);
			// Bit 1 marks a rooted device, bit 2 marks ApplicationInfo.FLAG_SYSTEM, and bit 4
			// marks installation by the Play Store package; a rooted system app installed from
			// Play gives 7.
			byte appFlags = (byte) (RootUtils.isRooted(params.context) ? 1 : 0);
			if ((params.context.getApplicationInfo().flags & 1) != 0)
				appFlags |= 2;
			PackageManager pm = params.context.getPackageManager();
			if ("com.android.vending".equals(pm.getInstallerPackageName(params.context
					.getPackageName()))) {
				appFlags |= 4;
			}
			encoder.write(appFlags);
			byte[] sigBytes = null;
			try {
				Signature[] sigs = pm.getPackageInfo(params.context.getPackageName(),
						PackageManager.GET_SIGNATURES).signatures;
				sigBytes = PackageUtils.digestSignatures(sigs);
			} catch (Exception e) {
			}
			encoder.write(sigBytes);

			/*write reporting items*/
			int num_items = (int) this.items.size();
			// The count is written as one byte, and then each item writes its own type and data.
			new StreamEncoder(out).write((byte) num_items);
			for (ReportItem it : this.items) {
				it.writeTo(out);
			}
		} catch (Exception e) {
		}
		
		// This runs even after a write failure, so a partial body is still finished and returned.
		try {
			out.finish();
			out.flush();
			out.close();
		} catch (IOException e) {
		}
		
		final byte[] content = bout.toByteArray();
		final HttpEntity he = new ByteArrayEntity(content);
		return he;
	}

	@Override
	protected final int parseResponse(final InputStream in) {
		int errCode = -1;
		try {
			// The first reply byte is read in clear and must be 1; end of stream reads as -1 and
			// also fails this check.
			final short protocolVersion = (short) in.read();
			if (protocolVersion != 1) {
				/*invalid protocol version*/
				GuruOpenApi.recordUploadFailure(context, 2);
				return -1;
			}
			final DecryptingInputStream ss = new DecryptingInputStream(in, this.seed);
			final StreamDecoder decoder = new StreamDecoder(ss);
			// A code of 0 means success, and the method then returns 1. A non-zero server code
			// gives -2, and a bad version or any exception gives -1, each one logging a different
			// failure reason.
			errCode = decoder.readInt();
			if (errCode == 0) {
				decoder.readByte();
				// The reply must list item types in the same order the items were sent; an item
				// whose type does not match is not given its data.
				for (ReportItem it : items) {
					final int itemType = decoder.readInt();
					/*read items one by one*/
					if (it.getType() == itemType) {
						it.readFrom(decoder);
					}
				}
				errCode = 1;
			} else {
				GuruOpenApi.recordUploadFailure(context, 1);
				errCode = -2;
			}
		} catch (Exception e) {
			GuruOpenApi.recordUploadFailure(context, 3);
			errCode = -1;
		}
		return errCode;
	}

	@Override
	protected final void handleResult(final BaseHttpRequest.Result result) {
		final ConnectionInfo connection = result.connection;
		// These values are stored here so the next buildBody can report the last server ip, the
		// timings and the try count.
		GuruPrefs.setString(context, "l_c_ip", connection.getIp());
		GuruPrefs.setLong(context, "l_c_tm", connection.getConnectTime());
		GuruPrefs.setLong(context, "l_r_tm", connection.getRequestTime());
		GuruPrefs.setInt(context, "l_tf_r", result.tryCount);

		// Local broadcast carrying the result code and the tag passed to the constructor.
		Intent intent = new Intent("org.tool.guru.action.SVRF");
		intent.putExtra("err_code", result.errorCode);
		intent.putExtra("tag", this.tag);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		return sb.toString();
	}
}

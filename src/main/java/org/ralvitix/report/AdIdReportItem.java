/*
 * Report item of type 100 that sends the advertising id together with device, SIM and install
 * identifiers, then stores the client id the server returns. It stays in a request while the
 * client still needs registration or the caller forces it. On reply it saves SIM operator details
 * that later request bodies reuse, and it sends a local broadcast.
 */
package org.ralvitix.report;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.OutputStream;

import org.interlaken.codec.StreamDecoder;
import org.interlaken.codec.StreamEncoder;
import org.interlaken.common.util.ClientIdManager;
import org.interlaken.common.utils.DeviceInfo;
import org.interlaken.common.utils.PackageUtils;
import org.interlaken.common.utils.SystemServiceUtils;
import org.ralvitix.util.GuruPrefs;

public final class AdIdReportItem implements ReportItem {
	private final Context context;
	private final boolean forceAdId;
	public AdIdReportItem(final Context context, final boolean forceAdId) {
		super();
		this.context = context;
		this.forceAdId = forceAdId;
	}
	@Override
	public final int getType() {
		return 100;
	}
	

	@Override
	public final boolean shouldRemove() {
		// The item is kept when forced, or when ClientIdManager says registration is still needed.
		return !forceAdId && !ClientIdManager.needsRegistration(context);
	}

	@Override
	public final void writeTo(OutputStream out) throws IOException {
		StreamEncoder encoder = new StreamEncoder(out);
		encoder.write(getType());
		// gaid stays empty when Play services is missing, needs repair or fails in any other way,
		// so the report is still written.
		String gaid = "";
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
			gaid = adInfo.getId();
		} catch (GooglePlayServicesNotAvailableException exp) {
		} catch (GooglePlayServicesRepairableException exp) {
		} catch (Exception exp) {
		}
		String[] stats = null;
		try {
			// The server reads these thirteen values by position, so their order must not change.
			// If any lookup throws, stats stays null and the encoder writes that null.
			stats = new String[]{DeviceInfo.getAndroidId(context), DeviceInfo.getCpuSerial(), Build.SERIAL,
					DeviceInfo.getImei(context), DeviceInfo.getImsi(context),
					String.valueOf(PackageUtils.getVersionCode(this.context, this.context.getPackageName())),
					ClientIdManager.getChannelId(context), GuruPrefs.getString(context, "r_cmp", null),
					GuruPrefs.getString(context, "r_stid", null), GuruPrefs.getString(context, "r_av_id", null)
					, GuruPrefs.getString(context, "r_ctrb", null), ClientIdManager.getDeviceToken(context), gaid};
		} catch (Exception e) {
		}
		encoder.write(stats);
	}

	@Override
	public final void readFrom(StreamDecoder decoder) throws IOException {
		String adId = decoder.readString();
		// The id is saved before the telephony step, so a failure there does not lose it.
		ClientIdManager.saveClientId(this.context, adId);
		try {
			final TelephonyManager tm = (TelephonyManager) SystemServiceUtils.getSystemService(this.context, Context.TELEPHONY_SERVICE);
			// These two values feed the r_mc_mn and r_s_ct fields that ReportRequest writes into
			// each body. Any exception here, such as a null TelephonyManager, also skips the
			// broadcast.
			GuruPrefs.setString(this.context, "r_mc_mn", tm.getSimOperator());
			GuruPrefs.setString(this.context, "r_s_ct", tm.getSimCountryIso());
			//发送广播
			Intent intent = new Intent("org.tool.guru.action.REGRF");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} catch (final Exception e) {
		}
	}

}

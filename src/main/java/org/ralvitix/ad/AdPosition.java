/*
 * One ad position parsed from a JSON object: its id, its minimum gap between shows, and its list
 * of ad sources with their share percentages.
 */
package org.ralvitix.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPosition {
	
	protected List<AdSource> sources;
	protected int posId;
	protected long showTimeGap;
	public AdPosition() {
		super();
		sources = new ArrayList<AdPosition.AdSource>(4);
	}
	final void parseJson(final JSONObject json) {
		try {
			final JSONArray array = json.getJSONArray("adSrcPer");
			final int l = array.length();
			for (int i = 0; i < l; i++) {
				final JSONObject obj = array.getJSONObject(i);
				final String name = obj.optString("name", "");
				final int percent = obj.optInt("percent", -1);
				final String placementId = obj.optString("placementId", "");
				final AdSource as = new AdSource(name, percent, placementId);
				// A source is kept only when its name is one of the three recognised networks and
				// its percent is present and not negative. For example,
				// {"name":"admob","percent":40} gets priority 1001 and is kept, while an unknown
				// name is dropped.
				if (-1 != as.priority && percent >= 0) {
					sources.add(as);
				}
			}
		} catch (Exception e) {
		}
		// These lines sit outside the try, so a missing or bad adSrcPer array still leaves posId
		// and showTimeGap parsed; posId defaults to -1.
		posId = json.optInt("adPosId", -1);
		showTimeGap = json.optLong("showTimeGap", 0);
		// The gap arrives in seconds: 30 becomes 30000 ms, and zero or a negative value becomes 0.
		if (showTimeGap > 0) {
			showTimeGap = showTimeGap * 1000;
		}else{
			showTimeGap = 0;
		}
	}
	
	public final int getPosId() {
		return posId;
	}
	public String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		return sb.toString();
	}
	public static final class AdSource {
		private final String name;
		private final int percent;
		private final String placementId;
		final int priority;
		
		private AdSource(final String name, final int percent, final String placementId) {
			super();
			this.name = name;
			this.percent = percent;
			this.placementId = placementId;
			int tempPriority = -1;

			if (!TextUtils.isEmpty(name)) {
				if (name.equals("fb")) {
					tempPriority = 1000;
				} else if (name.equals("admob")) {
					tempPriority = 1001;
				} else if (name.equals("union")) {
					tempPriority = 1002;
				}
			}
			priority = tempPriority;
		}
		public final String toString() {
			final StringBuilder sb = new StringBuilder(super.toString());
			return sb.toString();
		}
		
	}
}

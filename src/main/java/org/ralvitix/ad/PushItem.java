/*
 * Immutable push message read from AdPushCache properties at construction: target positions,
 * specific times, a date range, and the display and action fields. List values are comma separated
 * and parsed leniently, with entries that fail being dropped.
 */
package org.ralvitix.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.util.DateUtils;

public final class PushItem {
	public final List<Integer> positions;
	public final List<Long> specificTimes;
	public final long startDate;
	public final long endDate;
	
	
	public final int action;
	public final String icon;
	public final String banner;
	public final String actionUrl;
	public final String name;
	public final String description;
	public final String actionText;
	public PushItem(final AdPushCache store) {
		super();
		positions = parsePositions(store.getString("position"));
		specificTimes = parseSpecificTimes(store.getString("specificTime"));
		final String dateStr = store.getString("startDate");
		// An empty or missing start or end date gives -1; otherwise the text is read in yyyyMMdd
		// form.
		if (TextUtils.isEmpty(dateStr)) {
			startDate = -1;
		} else {
			startDate = DateUtils.parse(dateStr, "yyyyMMdd");
		}
		final String dateStr2 = store.getString("endDate");
		if (TextUtils.isEmpty(dateStr2)) {
			endDate = -1;
		} else {
			endDate = DateUtils.parse(dateStr2, "yyyyMMdd");
		}

		action = store.getInt("action", -1);
		icon = store.getString("icon");
		banner = store.getString("banner");
		actionUrl = store.getString("actionUrl");
		name = store.getString("name");
		description = store.getString("description");
		actionText = store.getString("actionText");
	}
	
	private static List<Integer> parsePositions(final String positions) {
		final List<Integer> ll = new ArrayList<Integer>();
		if (TextUtils.isEmpty(positions)) {
			return ll;
		}
		// Each piece must be a plain integer. "3,7,x" gives [3, 7], and " 7" with a leading space
		// is dropped because Integer.parseInt does not trim.
		final String[] strs = positions.split(",");
		// Splitting "," yields an empty array, so that input returns an empty list.
		if (null == strs || strs.length <= 0) {
			return ll;
		}
		for (int i = 0; i < strs.length; i++) {
			try {
				ll.add(Integer.parseInt(strs[i]));
			} catch (Exception e) {
			}
		}
		return ll;
	}
	
	private static List<Long> parseSpecificTimes(final String specificTimes) {
		final List<Long> ll = new ArrayList<Long>();
		if (TextUtils.isEmpty(specificTimes)) {
			return ll;
		}
		final String[] strs = specificTimes.split(",");
		if (null == strs || strs.length <= 0) {
			return ll;
		}
		for (int i = 0; i < strs.length; i++) {
			try {
				final long ts = DateUtils.parseTime(strs[i]);
				// Pieces the time parser rejects, either by throwing or by returning a negative
				// value, are skipped.
				if (ts >= 0) {
					ll.add(ts);
				}
			} catch (Exception e) {
			}
		}
		return ll;
	}
	public final String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		return sb.toString();
	}
}

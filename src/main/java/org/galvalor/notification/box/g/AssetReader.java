package org.galvalor.notification.box.g;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class AssetReader {

	/**
	 * Read asset file line by line
	 *
	 * @return List<String>, or null if the arguments are invalid or the file can't be read
	 */
	public static List<String> readAssetLines(Context context, String assetPath) {

		// Returns null for a null context, an empty path or any read error. An empty file gives an
		// empty list.
		if (context == null || TextUtils.isEmpty(assetPath)) {
			return null;
		}

		List<String> list = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;

		try {
			list = new ArrayList<>();
			isr = new InputStreamReader(context.getResources().getAssets().open(assetPath));
			reader = new BufferedReader(isr);
			String line = null;
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}

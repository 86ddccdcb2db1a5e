/*
 * Per-request values shared while a report body is written: the context, the protocol version, and
 * the default locale captured at construction.
 */
package org.ralvitix.report;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import org.interlaken.common.utils.HexUtils;

public final class ReportParams {
	/**当前应用上下文对象*/
	final Context context;
	/**当前协议版本号*/
	final short protocolVersion;
	/**当前设备语言地区*/
	public final Locale locale;
	
	public ReportParams(final Context context, final short protocolVersion) {
		super();
		this.context = context;
		this.protocolVersion = protocolVersion;
		locale = Locale.getDefault();
	}
	/**
	 * 将Hex编码字符串转化为byte数组
	 * @param hex 待转化的Hex编码字符串
	 * @return 转换后的byte数组；字符串为空、长度小于8或转换失败时返回null
	 */
	static byte[] parseBytes(String hex) {
		byte[] bytes = null;
		// For example, "0a1b2c3d" has exactly eight characters and passes the length check, while
		// "0a1b2c" is too short and gives null.
		if (!TextUtils.isEmpty(hex) && hex.length() >= 8)
			try {
				bytes = HexUtils.decode(hex);
			} catch (Exception e) {
			}
		return bytes;

	}
}

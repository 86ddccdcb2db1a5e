/*
 * Forwards report events to the listener registered in ReportHub, shifting each local code into a
 * shared id range that starts at the base value.
 */
package org.galvalor.notification.box.f;

import org.galvalor.notification.box.g.ReportHub;

public final class EventReporter {

	private static final int EVENT_START = 50101;
	/**
	 * 广告加载成功
	 */
	public static final int AD_LOAD_SUCCESS = 2;
	/**
	 * 广告加载失败
	 */
	public static final int AD_LOAD_FAIL = 3;
	/**
	 * 展现
	 */
	public static final int AD_IMPRESSION = 4;
	/**
	 * 点击
	 */
	public static final int AD_CLICK = 5;
	/**
	 * Facebook点击
	 */
	public static final int AD_CLICK_FACEBOOK = 6;
	/**
	 * Admob点击
	 */
	public static final int AD_CLICK_ADMOB = 7;
	/**
	 * AppLovin点击
	 */
	public static final int AD_CLICK_APP_LOVIN = 8;
	/**
	 * MyTarget点击
	 */
	public static final int AD_CLICK_MY_TARGET = 9;
	/**
	 * 我们广告平台点击
	 */
	public static final int AD_CLICK_UNION_OFFER = 10;
	/**
	 * 通知开启通知盒
	 */
	public static final int NOTIFICATION_BOX_ME_OPEN_NOTIFICATION = 14;


	/**
	 * Adds the local code to the base, so AD_CLICK (5) is sent as 50106; when no listener is
	 * registered the event is dropped.
	 */
	public static void report(int eventId) {
		ReportListener reportListener = ReportHub.listener;
		if (reportListener != null) {
			reportListener.onEvent(EVENT_START + eventId);
		}
	}
}

/*
 * 替身（stand-in）：友盟统计与在线参数。统计什么也不记录，在线参数不联网获取；
 * getConfigParams 读取上次获取后缓存在 SharedPreferences "umeng_online_config" 中的值。
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private static final String ONLINE_CONFIG_PREFS = "umeng_online_config";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * @return 缓存的在线参数，没有时为 ""
	 */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG_PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}

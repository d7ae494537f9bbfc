/*
 * Gates log output behind two static switches, both off by default. isLog sends messages to
 * android.util.Log under TAG, and isPrint sends them to standard output. Each level method checks
 * both switches on its own, so a message can go to both outputs or to neither.
 */
package com.valrorio.api.base;

import android.util.Log;

public class LogUtil {
	private static boolean isLog = false;
	private static boolean isPrint = false;
	private static String TAG = "appbase";

	public static void closeLog() {
		LogUtil.isLog = false;
	}

	public static void openLog() {
		LogUtil.isLog = true;
	}

	public static void closePrint() {
		LogUtil.isPrint = false;
	}

	public static void openPrint() {
		LogUtil.isPrint = true;
	}

	/**
	 * A null or empty tag is ignored, keeping "appbase" or the last valid tag.
	 */
	public static void setTag(String tag) {
		if ((tag != null) && (tag.length() != 0)) {
			LogUtil.TAG = tag;
		}
	}

	public static void i(String message) {
		if (isLog) {
			Log.i(TAG, message);
		}
		if (isPrint) {
			System.out.println(message);
		}
	}

	public static void d(String message) {
		if (isLog) {
			Log.d(TAG, message);
		}
		if (isPrint) {
			System.out.println(message);
		}
	}

	public static void w(String message) {
		if (isLog) {
			Log.w(TAG, message);
		}
		if (isPrint) {
			System.out.println(message);
		}
	}

	public static void e(String message) {
		if (isLog) {
			Log.e(TAG, message);
		}
		if (isPrint) {
			System.out.println(message);
		}
	}
}

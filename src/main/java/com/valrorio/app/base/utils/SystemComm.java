/*
 * Gathers manifest meta-data, device, network and app details for requests and display, handing
 * the values that need no Context to SystemCommUtil. Lookups here that can fail return null or an
 * empty string instead of throwing.
 */
package com.valrorio.app.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.valrorio.base.SystemCommUtil;

/**
 * 设备与应用信息，所需的 Context 由调用者传入。不需要 Context 的交给 SystemCommUtil。
 */
public class SystemComm {

	/**
	 * 获取AndroidManifest.xml中meta-data中的值
	 * @return value，没有或读取失败时为null
	 */
	public static Object getMetaValue(Context context, String keyString) {
		try {
			// GET_META_DATA is needed for metaData to be filled; without it the Bundle is null and
			// every key reads as null.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			// Bundle.get returns the value with the type the manifest gave, for example an Integer
			// for a numeric value, so callers convert it themselves, as PostTool does with
			// toString.
			return bundle == null ? null : bundle.get(keyString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取设备机型
	 */
	public static String getPhoneModel() {
		return SystemCommUtil.getDeviceModel();
	}

	/**
	 * 获取设备唯一ID（IMEI），读不到时为""
	 */
	public static String getPhoneImei(Context context) {
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// The catch covers devices where reading the device ID needs a permission the app
			// lacks. A null from getDeviceId is passed on unchanged.
			return telMgr != null ? telMgr.getDeviceId() : "";
		} catch (SecurityException e) {
			// 新系统只给系统应用读取IMEI
			return "";
		}
	}

	/**
	 * 获取Android系统的版本名
	 */
	public static String getPhoneSDKVersionName() {
		return SystemCommUtil.getDeviceSDKVersionName();
	}

	/**
	 * 获取当前网络类型，没有网络时为null
	 */
	public static String getNetType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getTypeName gives names such as "WIFI" or "MOBILE"; with no active network the result is
		// null.
		NetworkInfo activeNetInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
		return activeNetInfo != null ? activeNetInfo.getTypeName() : null;
	}

	/**
	 * 获取network运营商，没有电话服务时为null
	 */
	public static String getNetworkOperateName(Context context) {
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telMgr != null ? telMgr.getNetworkOperatorName() : null;
	}

	/**
	 * 获取SD卡路径，不存在时返回null
	 */
	public static String getSDPath() {
		return SystemCommUtil.getSDPath();
	}

	/**
	 * 获取应用包名
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 获取本机第一个非回环地址IP
	 */
	public static String getLocalIpAddress() {
		return SystemCommUtil.getLocalIpAddress();
	}

	/**
	 * 获取应用图标，失败时为null
	 */
	public static Drawable getApplicationIcon(Context context) {
		try {
			// Any failure, such as the package not being found, yields null.
			return context.getPackageManager().getApplicationIcon(context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

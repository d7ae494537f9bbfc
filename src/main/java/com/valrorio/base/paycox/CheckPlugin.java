/*
 * Reports whether a given package is installed by asking the package manager for it and treating a
 * not-found answer as false.
 */
package com.valrorio.base.paycox;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查支付宝安全支付插件是否已安装
 */
public class CheckPlugin {
	/**
	 * 安全支付插件的包名
	 */
	public static final String PLUGIN_PACKAGE = "com.alipay.android.app";
	private Context mContext;

	public CheckPlugin(Context context) {
		mContext = context;
	}

	public boolean checkSecurePlugin() {
		try {
			// Flags 0 fetch only the basic package info, and the call matters only for whether it
			// throws.
			mContext.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

/*
 * 替身（stand-in）：大头鸟积分墙的接入配置。
 */
package com.datouniao.AdPublisher;

import android.content.Context;

public class AppConfig {
	private String mAppID;
	private String mSecretKey;
	private Context mCtx;
	private ReceiveNotifier mReceiveNotifier;

	public void setAppID(String appID) {
		mAppID = appID;
	}

	public void setSecretKey(String secretKey) {
		mSecretKey = secretKey;
	}

	public void setCtx(Context ctx) {
		mCtx = ctx;
	}

	public void setReceiveNotifier(ReceiveNotifier receiveNotifier) {
		mReceiveNotifier = receiveNotifier;
	}

	String getAppID() {
		return mAppID;
	}
}

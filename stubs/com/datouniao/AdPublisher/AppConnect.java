/*
 * 替身（stand-in）：大头鸟积分墙。平台无法取得；这里每个 app id 保存一份积分余额（从 0 开始），
 * 在调用线程上直接回答。积分墙不显示，也不会赚到积分。
 */
package com.datouniao.AdPublisher;

import java.util.HashMap;
import java.util.Map;

public class AppConnect {
	private static final String CURRENCY_NAME = "积分";
	private static final Map<String, Float> mBalances = new HashMap<String, Float>();
	private final String mAppID;

	private AppConnect(String appID) {
		mAppID = appID;
	}

	public static AppConnect getInstance(AppConfig config) {
		return new AppConnect(config.getAppID());
	}

	private float balance() {
		synchronized (mBalances) {
			Float amount = mBalances.get(mAppID);
			return amount == null ? 0 : amount;
		}
	}

	public void ShowAdsOffers() {
	}

	public void GetAmount(GetAmountNotifier notifier) {
		notifier.GetAmountResponse(CURRENCY_NAME, balance());
	}

	public void AddAmount(float amount, AddNotifier notifier) {
		float total;
		synchronized (mBalances) {
			total = balance() + amount;
			mBalances.put(mAppID, total);
		}
		notifier.GetAddResponse(CURRENCY_NAME, total);
	}

	public void SpendAmount(float amount, SpendNotifier notifier) {
		float left;
		synchronized (mBalances) {
			left = balance() - amount;
			if (left >= 0) {
				mBalances.put(mAppID, left);
			}
		}
		if (left < 0) {
			notifier.GetSpendResponseFailed("积分不足");
		} else {
			notifier.GetSpendResponse(CURRENCY_NAME, left);
		}
	}

	@Override
	public void finalize() {
	}
}

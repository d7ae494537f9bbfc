/*
 * 替身（stand-in）：大头鸟积分墙消费积分的回调。
 */
package com.datouniao.AdPublisher;

public interface SpendNotifier {
	public void GetSpendResponse(String currencyName, float amount);

	public void GetSpendResponseFailed(String error);
}

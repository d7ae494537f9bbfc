/*
 * 替身（stand-in）：大头鸟积分墙查询余额的回调。
 */
package com.datouniao.AdPublisher;

public interface GetAmountNotifier {
	public void GetAmountResponse(String currencyName, float amount);

	public void GetAmountResponseFailed(String error);
}

/*
 * 替身（stand-in）：大头鸟积分墙增加积分的回调。
 */
package com.datouniao.AdPublisher;

public interface AddNotifier {
	public void GetAddResponse(String currencyName, float totalAmount);

	public void GetAddResponseFailed(String error);
}

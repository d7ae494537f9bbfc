/*
 * 替身（stand-in）：大头鸟积分墙的到账通知。
 */
package com.datouniao.AdPublisher;

public interface ReceiveNotifier {
	public void GetReceiveResponse(String currencyName, float receiveAmount, float totalAmount, String serverOrderID);
}

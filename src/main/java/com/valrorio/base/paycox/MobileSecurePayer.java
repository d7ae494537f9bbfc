/*
 * Runs a payment call on a new background thread for each order and posts the result text to the
 * caller's handler, so the answer arrives on that handler's thread.
 */
package com.valrorio.base.paycox;

import android.content.Context;
import android.os.Handler;

import com.alipay.android.app.SecurePayPlugin;

/**
 * 把订单交给安全支付插件，结果发回调用者的 Handler
 */
public class MobileSecurePayer {

	/**
	 * 在后台线程中支付，结果字符串以 what 为 AlixId.RQF_PAY 的消息发给 handler
	 */
	public void pay(final String orderInfo, final Handler handler, Context context) {
		new Thread(new Runnable() {
			public void run() {
				String result = SecurePayPlugin.pay(orderInfo);
				// The result string travels as the message's obj, and the receiving handler has to
				// check what against AlixId.RQF_PAY.
				handler.sendMessage(handler.obtainMessage(AlixId.RQF_PAY, result));
			}
		}).start();
	}
}

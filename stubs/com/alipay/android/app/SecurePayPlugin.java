/*
 * 替身（stand-in）：支付宝安全支付插件。支付服务无法取得；它总是回答未支付（取消的支付），
 * 只有测试自己的调用 setNextAnswerForTest 能设定下一次的回答。
 */
package com.alipay.android.app;

public class SecurePayPlugin {
	private static final String UNPAID = "resultStatus={6001};memo={支付已取消};result={}";
	private static String mNextAnswer = null;

	/**
	 * 只供测试：下一次 pay 的回答，之后恢复为未支付
	 */
	public static synchronized void setNextAnswerForTest(String answer) {
		mNextAnswer = answer;
	}

	public static synchronized String pay(String orderInfo) {
		String answer = mNextAnswer != null ? mNextAnswer : UNPAID;
		mNextAnswer = null;
		return answer;
	}
}

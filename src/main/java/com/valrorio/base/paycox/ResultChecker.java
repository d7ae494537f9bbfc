/*
 * Parses a payment result string with plain substring searches. The status is the text between
 * "resultStatus={" and the next '}', and the success flag is a quoted value inside the result
 * part. A payment counts as done only when the status is 9000 and success is "true".
 */
package com.valrorio.base.paycox;

/**
 * 解析支付插件的结果：resultStatus={…};memo={…};result={…}
 */
public class ResultChecker {
	/**
	 * 支付成功的状态码
	 */
	public static final String STATUS_PAY_OK = "9000";
	private String mResult;

	public ResultChecker(String result) {
		mResult = result;
	}

	/**
	 * @return resultStatus 的值，没有时为null
	 */
	public String getResultStatus() {
		return between(mResult, "resultStatus={", "}");
	}

	/**
	 * @return result 中 success 的值，没有时为null
	 */
	public String getSuccess() {
		// For result={partner="p"&success="true"} the outer search gives
		// partner="p"&success="true" and the inner one gives true; a '}' inside the result part
		// would cut the outer search short.
		return between(between(mResult, "result={", "}"), "success=\"", "\"");
	}

	public boolean isPayOk() {
		return STATUS_PAY_OK.equals(getResultStatus()) && "true".equals(getSuccess());
	}

	private static String between(String text, String start, String end) {
		if (text == null) {
			return null;
		}
		// Only the first start marker and the first end marker after it are used. A null text or a
		// missing marker gives null, and a null from the first search passes through the second.
		int begin = text.indexOf(start);
		if (begin == -1) {
			return null;
		}
		begin += start.length();
		int finish = text.indexOf(end, begin);
		return finish == -1 ? null : text.substring(begin, finish);
	}
}

/*
 * Serializable result of a points spend: a state code, a message and the points after the spend
 * when the answer had them. Unset fields stay 0 or null.
 */
package com.valrorio.api.base.data;

import java.io.Serializable;

/**
 * 积分消费的结果：状态、提示信息与消费后的积分
 */
public class UserIntegralConsumeData implements Serializable{

	protected static final long serialVersionUID = 1L;
	protected int mState;
	protected String mMessage;
	/**
	 * 应答中没有 user_integral 时为null
	 */
	protected UserIntegralData mData;

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public UserIntegralData getData() {
		return mData;
	}

	public void setData(UserIntegralData data) {
		this.mData = data;
	}
}

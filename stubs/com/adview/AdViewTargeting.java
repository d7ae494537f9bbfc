/*
 * 替身（stand-in）：AdView 广告条的投放设置。
 */
package com.adview;

public class AdViewTargeting {
	public enum UpdateMode {
		EVERYTIME
	}

	/**
	 * 广告的更新方式；替身没有广告可更新
	 */
	public static void setUpdateMode(UpdateMode updateMode) {
	}
}

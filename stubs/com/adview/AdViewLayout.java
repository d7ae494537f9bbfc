/*
 * 替身（stand-in）：AdView 广告条。广告服务无法取得，这是一个空的视图。
 */
package com.adview;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdViewLayout extends FrameLayout {
	/**
	 * The appId is ignored and nothing is requested, unlike the AdView SDK.
	 */
	public AdViewLayout(Activity activity, String appId) {
		super(activity);
	}
}

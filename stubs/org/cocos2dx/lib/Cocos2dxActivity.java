/*
 * 替身（stand-in）：Cocos2d-x 引擎的 Cocos2dxActivity，引擎本身无法取得。
 * 只保留游戏代码调用的成员，不运行引擎。
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	/**
	 * 引擎用包名定位游戏资源；替身没有资源可找
	 */
	protected void setPackageName(String packageName) {
	}
}

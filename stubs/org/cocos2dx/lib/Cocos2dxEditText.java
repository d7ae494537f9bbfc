/*
 * 替身（stand-in）：Cocos2d-x 引擎的文本输入框，一个普通的 EditText。
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {
	public Cocos2dxEditText(Context context) {
		super(context);
	}
}

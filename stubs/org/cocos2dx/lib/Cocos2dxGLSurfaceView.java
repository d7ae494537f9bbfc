/*
 * 替身（stand-in）：Cocos2d-x 引擎的 GL 视图。渲染器交给 GLSurfaceView，输入框只保存。
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxEditText mTextField;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}

	public void setTextField(Cocos2dxEditText editText) {
		mTextField = editText;
	}
}

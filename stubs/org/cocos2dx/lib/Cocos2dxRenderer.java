/*
 * 替身（stand-in）：Cocos2d-x 引擎的渲染器。引擎不在，什么也不画。
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	public void onDrawFrame(GL10 gl) {
	}
}

/*
 * A manual run with no assertions, whose output is read by hand. Log output is streamed to
 * standard out while the game Activity goes through its lifecycle. The run then prints the view
 * tree and two status values and makes the offer calls, idling the main looper after each so the
 * work they post runs and logs before the stream is reset.
 */
package com.valrorio.game.romedefence;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valrorio.AppTestBase;
import com.valrorio.base.SystemCommUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * 启动游戏，像手机上一样：设备报告 OpenGL ES 2.0，romedefence 经过 create、start、resume、pause；
 * 然后做原生游戏所做的调用。运行：mvn -q test -Dtest=RomeStart
 */
public class RomeStart extends AppTestBase {

	/**
	 * Prints each view's class name depth first, indenting two more spaces per level.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		ActivityController<romedefence> controller = RomeDefenceTest.create(mApp, 0x20000).start().resume();
		controller.pause();
		print(controller.get().findViewById(android.R.id.content), "");

		System.out.println("RomeSystemUtil.getNetStatus() = " + RomeSystemUtil.getNetStatus());
		System.out.println("SystemCommUtil.getSwitchType() = " + SystemCommUtil.getSwitchType());
		SystemCommUtil.initOffer();
		shadowOf(Looper.getMainLooper()).idle();
		SystemCommUtil.getPoint();
		shadowOf(Looper.getMainLooper()).idle();
		// Resetting the stream keeps later tests from writing their logs to standard out.
		ShadowLog.stream = null;
	}
}

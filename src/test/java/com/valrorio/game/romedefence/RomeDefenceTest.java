/*
 * Tests the romedefence game Activity and moving offer-wall points into the game. create sets the
 * OpenGL ES version the device reports before building the Activity. With 2.0 (0x20000) the
 * Activity shows a frame with a Cocos2dx edit text and GL view; with 1.0 it finishes with no
 * content. RomeSystemUtil.getNetStatus gives 3 without a context, 1 when wifi or mobile is
 * connected, and 2 with wifi down and no mobile. The point tests add points on the platform and
 * check its balance. The last test swaps in shadows to force failed spends and to record the
 * points the game receives.
 */
package com.valrorio.game.romedefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.datouniao.AdPublisher.AppConnect;
import com.datouniao.AdPublisher.SpendNotifier;
import com.valrorio.AppTestBase;
import com.valrorio.base.HandlerUtil;
import com.valrorio.base.SystemCommUtil;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class RomeDefenceTest extends AppTestBase {

	/**
	 * 设备报告的 OpenGL ES 版本，然后创建游戏的 Activity
	 */
	public static ActivityController<romedefence> create(Context context, int glEsVersion) {
		// The version must be set before the controller runs create, because create alone decides
		// whether the Activity finishes.
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = glEsVersion;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		return Robolectric.buildActivity(romedefence.class).create();
	}

	@Test
	public void hostsTheGameViewWithGles2() {
		ActivityController<romedefence> controller = create(mApp, 0x20000).start().resume();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		FrameLayout frame = (FrameLayout) content.getChildAt(0);
		// Child 0 is the edit text and child 1 the GL view; pausing must not finish the Activity.
		assertEquals(2, frame.getChildCount());
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditText);
		assertTrue(frame.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
		controller.pause();
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void finishesWithoutGles2() {
		romedefence activity = create(mApp, 0x10000).get();
		// Below 2.0 the Activity finishes during create without adding any content.
		assertTrue(activity.isFinishing());
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void netStatusFollowsWifiAndMobile() {
		RomeSystemUtil.setContext(null);
		assertEquals(3, RomeSystemUtil.getNetStatus());

		RomeSystemUtil.setContext(mApp);
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With mobile null, connected wifi gives 1 and disconnected wifi gives 2; connected mobile
		// gives 1 again even with wifi down.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
		assertEquals(1, RomeSystemUtil.getNetStatus());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
		assertEquals(2, RomeSystemUtil.getNetStatus());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
		assertEquals(1, RomeSystemUtil.getNetStatus());
	}

	/**
	 * Builds an available NetworkInfo with subtype 0, whose detailed state matches the given
	 * state.
	 */
	private static NetworkInfo network(int type, NetworkInfo.State state) {
		NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		return ShadowNetworkInfo.newInstance(detail, type, 0, true, state);
	}

	@Test
	public void offerWallPointsGoIntoTheGame() {
		create(mApp, 0x20000);
		SystemCommUtil.initOffer();
		// The looper is idled after each SystemCommUtil call so the work it posts has run before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		AppConnect platform = HandlerUtil.mAppConnectInstance;
		assertEquals(0f, balance(platform), 0);

		addPoints(platform, 7);
		ShadowLog.clear();
		// getPoint moves all 7 points: a log line ends with amount=7.0 and the balance drops to 0.
		SystemCommUtil.getPoint();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("amount=7.0")));
		assertEquals(0f, balance(platform), 0);

		addPoints(platform, 5);
		// spendPoint(2) takes 2 of the 5 points, leaving 3. An empty WHAT_SPEND_POINT message
		// carries no amount and leaves 3.
		SystemCommUtil.spendPoint(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3f, balance(platform), 0);
		romedefence.mOfferHandler.sendEmptyMessage(romedefence.WHAT_SPEND_POINT);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3f, balance(platform), 0);
	}

	/**
	 * 平台的扣除请求在网络断开时失败
	 */
	@Implements(AppConnect.class)
	public static class ShadowPlatform {
		/**
		 * Set by the test; while true, each spend fails with "network" before reaching the
		 * platform.
		 */
		static boolean mNetworkDown;
		@RealObject
		AppConnect mRealObject;

		@Implementation
		public void SpendAmount(float amount, SpendNotifier notifier) {
			if (mNetworkDown) {
				notifier.GetSpendResponseFailed("network");
			} else {
				// The Direct reflector call runs AppConnect's own SpendAmount, going around this
				// shadow.
				reflector(PlatformReflector.class, mRealObject).SpendAmount(amount, notifier);
			}
		}
	}

	/**
	 * Gives the shadow access to the unshadowed SpendAmount.
	 */
	@ForType(AppConnect.class)
	interface PlatformReflector {
		@Direct
		void SpendAmount(float amount, SpendNotifier notifier);
	}

	/**
	 * 游戏一方：记下转入的积分
	 */
	@Implements(SystemCommUtil.class)
	public static class ShadowGame {
		/**
		 * Static and never cleared in this file, so it collects every addPoint call made while
		 * this shadow is active.
		 */
		static final List<Float> mPoints = new ArrayList<Float>();

		@Implementation
		protected static void addPoint(float points) {
			mPoints.add(points);
		}
	}

	@Test
	@Config(shadows = { ShadowPlatform.class, ShadowGame.class },
			instrumentedPackages = { "com.datouniao.AdPublisher", "com.valrorio.base" })
	public void pointsGoIntoTheGameOnlyOnceSpentOnThePlatform() {
		// 原生库只能由一个类加载器载入，这里不创建 Activity，直接调用其 Handler 所调用的方法
		HandlerUtil.setContext(mApp);
		HandlerUtil.initOffer();
		AppConnect platform = HandlerUtil.mAppConnectInstance;
		// With the network down, two getPoint calls give the game nothing and leave the balance at
		// 7, so no points move unless the platform spend succeeds.
		addPoints(platform, 7);
		ShadowPlatform.mNetworkDown = true;
		HandlerUtil.getPoint();
		HandlerUtil.getPoint();
		assertEquals("[]", ShadowGame.mPoints.toString());
		assertEquals(7f, balance(platform), 0);

		// Once the network is back, getPoint and spendPoint(0) together hand over 7.0 exactly once
		// and empty the balance.
		ShadowPlatform.mNetworkDown = false;
		HandlerUtil.getPoint();
		HandlerUtil.spendPoint(0);
		assertEquals("[7.0]", ShadowGame.mPoints.toString());
		assertEquals(0f, balance(platform), 0);
	}
}

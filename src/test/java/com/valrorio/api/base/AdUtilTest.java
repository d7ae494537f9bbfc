/*
 * Tests how AdUtil places banners, starts the offer wall, and opens items for free, for points or
 * through the offer dialog, and how it reads the pay and recommend switches. AdUtil keeps its
 * state in static fields, so each test clears them first and gets a fresh activity. Configs are
 * built by hand and passed to setConfigData, so no server takes part.
 */
package com.valrorio.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adview.AdViewLayout;
import com.valrorio.AppTestBase;
import com.valrorio.api.base.data.ConfigData;
import com.valrorio.base.api.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdUtilTest extends AppTestBase {
	private static final int ON = ConfigData.CONFIG_SWITCH_ON;
	private static final int OFF = ConfigData.CONFIG_SWITCH_OFF;
	private Activity mActivity;

	@Before
	public void resetAdUtil() {
		// Without these resets, one test's config, wall instance or pay listener would carry over
		// into the next.
		AdUtil.mConfig = null;
		AdUtil.mQianIsInit = false;
		AdUtil.mAppConnectInstance = null;
		AdUtil.setPayListener(null);
		mActivity = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * The tests below read extension1 as the number of free items, extension2 as the price in
	 * points and extension3 as the gift count.
	 */
	private static ConfigData config(int qian, int extension1, int extension2, int extension3) {
		ConfigData config = new ConfigData();
		config.setQianSwitch(qian);
		config.setExtension1(extension1);
		config.setExtension2(extension2);
		config.setExtension3(extension3);
		return config;
	}

	/**
	 * 每个测试用自己的平台 app id，余额从 0 开始
	 */
	private void initWall(ConfigData config, String platformId) {
		// The config is set first because initAdQian reads it to decide whether to start the wall;
		// an OFF switch leaves no instance.
		AdUtil.setConfigData(config);
		AdUtil.initAdQian(mActivity, AdUtil.QIAN_PROVIDER_DATOUNIAO, platformId, "secret");
	}

	@Test
	public void bannersFollowTheBannerSwitch() {
		LinearLayout layout = new LinearLayout(mActivity);
		// With no config set, a banner is added; a config whose banner switch is off adds nothing.
		AdUtil.initAdBanner(mActivity, layout, "banner");
		assertTrue(layout.getChildAt(0) instanceof AdViewLayout);
		ConfigData off = new ConfigData();
		off.setBannerSwitch(OFF);
		AdUtil.setConfigData(off);
		LinearLayout unused = new LinearLayout(mActivity);
		AdUtil.initAdBanner(mActivity, unused, "banner");
		assertEquals(0, unused.getChildCount());

		// After the config is cleared, the overlay form of initAdBanner creates a default config
		// with the banner switch on.
		AdUtil.mConfig = null;
		AdUtil.initAdBanner(mActivity, "banner", AdUtil.LOCATION_BOTTOM_RIGHT, 0, 30);
		assertEquals(ON, AdUtil.getConfigData().getBannerSwitch());
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdViewLayout);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		// 85 is Gravity.BOTTOM (80) | Gravity.RIGHT (5), matching LOCATION_BOTTOM_RIGHT, and the
		// numbers passed become a left margin of 0 and a top margin of 30.
		assertEquals(85, params.gravity);
		assertEquals(0, params.leftMargin);
		assertEquals(30, params.topMargin);
	}

	@Test
	public void offerWallStartsOnlyWhenAllowed() {
		// 99 is a marker: if any call below changed the gift count, the assert after the point
		// calls would fail.
		IsFree.FIRST_PRENSENTED_NUM = 99;
		// Meta CONFIGXXXNO set to 0 keeps the wall from starting even though the switch is on.
		setMeta("CONFIGXXXNO", 0);
		initWall(config(ON, 3, 1, 2), "wall");
		assertNull(AdUtil.mAppConnectInstance);
		assertFalse(AdUtil.isOfferOn(mActivity));
		setMeta("CONFIGXXXNO", null);
		initWall(config(OFF, 3, 1, 2), "wall");
		assertNull(AdUtil.mAppConnectInstance);
		assertFalse(AdUtil.isOfferOn(mActivity));
		// With no wall instance these point calls must return without failing.
		AdUtil.getPoints(mActivity);
		AdUtil.addPoints(mActivity, 1);
		AdUtil.spendPoints(mActivity, 1);
		AdUtil.showOffers(mActivity);
		assertEquals(99, IsFree.FIRST_PRENSENTED_NUM);

		initWall(config(ON, 3, 1, 2), "wall");
		assertTrue(AdUtil.isOfferOn(mActivity));
		// Starting the wall copies extension3 into the gift count (2) and extension1 into the free
		// count (3).
		assertEquals(2, IsFree.FIRST_PRENSENTED_NUM);
		assertEquals(3, IsFree.MAX_FREE_NUM);
		// Adding 6 and spending 2 leaves 4, which the callback form of getPoints reports.
		AdUtil.addPoints(mActivity, 6);
		AdUtil.spendPoints(mActivity, 2);
		List<Float> points = new ArrayList<Float>();
		AdUtil.getPoints(mActivity, points::add);
		assertEquals("[4.0]", points.toString());
	}

	private AlertDialog offerDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void click(AlertDialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void itemsOpenFreeThenForPointsElseTheOfferDialog() {
		// One free item, a price of 3 points and no gifts.
		initWall(config(ON, 1, 3, 0), "gate");
		// "a" takes the one free slot. isDirectOpen2 refuses "b" without showing any dialog.
		assertTrue(AdUtil.isDirectOpen(mActivity, "a", -1, -1));
		assertFalse(AdUtil.isDirectOpen2(mActivity, "b", -1, -1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AdUtil.addPoints(mActivity, 10);
		// Opening "b" through both calls takes the price only once: 10 − 3 = 7.
		assertTrue(AdUtil.isDirectOpen2(mActivity, "b", -1, -1));
		assertTrue(AdUtil.isDirectOpen(mActivity, "b", -1, -1));
		assertEquals(7f, balance(AdUtil.mAppConnectInstance), 0);

		AdUtil.spendPoints(mActivity, 6);
		// 7 − 6 leaves 1, below the price of 3, so "c" is refused and the offer dialog shows the
		// balance of 1.
		assertFalse(AdUtil.isDirectOpen(mActivity, "c", -1, -1));
		AlertDialog dialog = offerDialog();
		assertEquals("您目前积分为：1分，余额不足，马上免费赚取积分？", ((TextView) dialog.findViewById(R.id.offer_desc)).getText().toString());
		// With no pay listener set, the pay button is hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.offer_alipay).getVisibility());
		// Both the operate button and the earn button close the dialog, and each refused call on
		// "c" shows a new dialog.
		click(dialog, R.id.offer_operate);
		AdUtil.isDirectOpen(mActivity, "c", -1, -1);
		click(offerDialog(), R.id.offer_youmi);

		List<Object> payments = new ArrayList<Object>();
		// With a listener set, the dialog mentions monthly payment and its pay button hands the
		// activity to the listener.
		AdUtil.setPayListener(payments::add);
		AdUtil.isDirectOpen(mActivity, "c", -1, -1);
		dialog = offerDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.offer_desc)).getText().toString().contains("包月支付"));
		click(dialog, R.id.offer_alipay);
		assertEquals(mActivity, payments.get(0));
	}

	@Test
	public void aBalanceEqualToThePriceIsEnough() {
		// One free item at 2 points; "free" uses up the free slot, so the later items must be paid
		// for.
		initWall(config(ON, 1, 2, 0), "equal");
		AdUtil.isDirectOpen3(mActivity, "free", -1, -1);
		addPoints(AdUtil.mAppConnectInstance, 2);
		// A balance of exactly 2 pays for a 2-point item, leaves 0 and shows no dialog; the same
		// holds for isDirectOpen2 and for isDirectOpen3, which answers 1.
		assertTrue(AdUtil.isDirectOpen(mActivity, "a", -1, -1));
		assertEquals(0f, balance(AdUtil.mAppConnectInstance), 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		addPoints(AdUtil.mAppConnectInstance, 2);
		assertTrue(AdUtil.isDirectOpen2(mActivity, "b", -1, -1));
		assertEquals(0f, balance(AdUtil.mAppConnectInstance), 0);
		addPoints(AdUtil.mAppConnectInstance, 2);
		assertEquals(1, AdUtil.isDirectOpen3(mActivity, "c", -1, -1));
		assertEquals(0f, balance(AdUtil.mAppConnectInstance), 0);
	}

	@Test
	public void isDirectOpen3TellsWhy() {
		// Before any wall is started, the answer is 4.
		assertEquals(4, AdUtil.isDirectOpen3(mActivity, "a", -1, -1));
		// An extension2 of −1 leaves the price to the third argument.
		initWall(config(ON, 1, -1, 0), "codes");
		// 2 means the item took the free slot.
		assertEquals(2, AdUtil.isDirectOpen3(mActivity, "a", 2, -1));
		// 0 means too few points for the price of 2.
		assertEquals(0, AdUtil.isDirectOpen3(mActivity, "b", 2, -1));
		AdUtil.addPoints(mActivity, 3);
		// 1 means it was paid with points: 3 − 2 leaves 1.
		assertEquals(1, AdUtil.isDirectOpen3(mActivity, "b", 2, -1));
		assertEquals(1f, balance(AdUtil.mAppConnectInstance), 0);
		// A price of 0 gives 3.
		assertEquals(3, AdUtil.isDirectOpen3(mActivity, "c", 0, -1));
		AdUtil.setConfigData(config(OFF, 1, -1, 0));
		// Once the switch is off, the answer is 4 again.
		assertEquals(4, AdUtil.isDirectOpen3(mActivity, "c", 2, -1));
	}

	@Test
	public void payAndRecommendFollowTheConfig() {
		// A missing config reads as paying off.
		assertFalse(AdUtil.isPayOpen());
		ConfigData config = new ConfigData();
		config.setCastSwitch(ON);
		config.setExtension4(ON);
		AdUtil.setConfigData(config);
		assertTrue(AdUtil.isPayOpen());
		assertTrue(AdUtil.isRecommandOn());
		// The flags are read from the stored config object on each call, so changing that object
		// after setConfigData takes effect without setting it again.
		config.setCastSwitch(OFF);
		config.setExtension4(OFF);
		assertFalse(AdUtil.isPayOpen());
		assertFalse(AdUtil.isRecommandOn());
	}
}

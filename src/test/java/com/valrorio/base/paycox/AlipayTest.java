/*
 * Tests paying through the Alipay plugin. With the plugin package installed,
 * SystemCommUtil.openAlipay decodes a Base64 order, logs it, pays, and shows the result in a
 * dialog. Without the plugin, no dialog is shown and no listener is called. AliyPayUtil.pay with a
 * listener and false reports through payStatus and payResult without a dialog, while the
 * two-argument form shows a failure dialog. ResultChecker accepts only status 9000 together with
 * success true.
 */
package com.valrorio.base.paycox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.android.app.SecurePayPlugin;
import com.valrorio.AppTestBase;
import com.valrorio.base.SystemCommUtil;
import com.valrorio.game.romedefence.RomeDefenceTest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class AlipayTest extends AppTestBase {
	/**
	 * This text follows the result text in the dialog message.
	 */
	private static final String NOTE = "上面的信息仅供参考，具体以服务器的支付结果为准！支付结果需要一定的处理时间。请稍后重新启动程序！";
	private static final String ORDER = "partner=\"2088\"&subject=\"金币\"";

	/**
	 * Installing a package under CheckPlugin's name is what makes the plugin count as present.
	 */
	private void installPlugin() {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = CheckPlugin.PLUGIN_PACKAGE;
		shadowOf(mApp.getPackageManager()).installPackage(plugin);
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void gamePaysThroughThePlugin() throws Exception {
		installPlugin();
		RomeDefenceTest.create(mApp, 0x20000);
		SystemCommUtil.openAlipay(new String(Base64.encodeBase64(ORDER.getBytes())));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The log tag has a trailing space and holds the decoded order text.
		assertTrue(ShadowLog.getLogsForTag("openAlipay ").get(0).msg.equals(ORDER));
		// With no preset answer, the payment ends as cancelled.
		assertEquals("支付已取消" + NOTE, dialogMessage());
	}

	@Test
	public void nothingIsSentWithoutThePlugin() throws Exception {
		RomeDefenceTest.create(mApp, 0x20000);
		List<Boolean> status = new ArrayList<Boolean>();
		AliyPayUtil.pay(ORDER, mApp, new Recorder(status), true);
		SystemCommUtil.openAlipay(new String(Base64.encodeBase64(ORDER.getBytes())));
		// The looper is idled, given 200 ms for background work, then idled again, so a late
		// dialog or callback would have appeared.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(status.isEmpty());
	}

	/**
	 * Adds each payStatus value to the shared list in order, and keeps only the latest payResult
	 * as "status,code".
	 */
	private static class Recorder implements PayStatusLister {
		final List<Boolean> mStatus;
		String mResult;

		Recorder(List<Boolean> status) {
			mStatus = status;
		}

		public void payStatus(Boolean ok) {
			mStatus.add(ok);
		}

		public void payResult(String status, String resultCode) {
			mResult = status + "," + resultCode;
		}
	}

	@Test
	public void listenerGetsTheResultWithoutDialog() {
		installPlugin();
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<Boolean> status = new ArrayList<Boolean>();
		Recorder recorder = new Recorder(status);
		AliyPayUtil.pay(ORDER, activity, recorder, false);
		await(() -> status.size() == 1);
		// With no preset answer, the reply gives status 6001 and a null success flag, reported as
		// false.
		assertEquals("null,6001", recorder.mResult);

		// With status 9000 and success true, payResult gets "true,9000" and payStatus true; each
		// pay adds one entry to status.
		SecurePayPlugin.setNextAnswerForTest("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
		AliyPayUtil.pay(ORDER, activity, recorder, false);
		await(() -> status.size() == 2);
		assertEquals("true,9000", recorder.mResult);
		assertEquals("[false, true]", status.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		SecurePayPlugin.setNextAnswerForTest("resultStatus={4000}");
		// The two-argument form reports through a dialog; status 4000 gives the network failure
		// message.
		AliyPayUtil.pay(ORDER, activity);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("支付失败！请检查网络后再试！", dialogMessage());
	}

	@Test
	public void payIsOkOnlyForStatus9000WithSuccess() {
		assertTrue(new ResultChecker("resultStatus={9000};memo={};result={a=\"1\"&success=\"true\"}").isPayOk());
		// Status 9000 with success false fails, success true with status 6001 fails, and null
		// input gives false instead of throwing.
		assertFalse(new ResultChecker("resultStatus={9000};memo={};result={success=\"false\"}").isPayOk());
		assertFalse(new ResultChecker("resultStatus={6001};memo={};result={success=\"true\"}").isPayOk());
		assertFalse(new ResultChecker(null).isPayOk());
	}
}

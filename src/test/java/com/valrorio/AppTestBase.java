package com.valrorio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.datouniao.AdPublisher.AddNotifier;
import com.datouniao.AdPublisher.AppConnect;
import com.datouniao.AdPublisher.GetAmountNotifier;
import com.valrorio.app.base.dao.DataHelper;

import example.vendor.VendorServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 在 Robolectric 中运行应用的测试：清单中的设置、厂商服务器的替身与后台任务的等待
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Application mApp = RuntimeEnvironment.getApplication();
	private VendorServer mServer;
	private File mServerFolder;

	@After
	public void tearDownApp() {
		// DataHelper.instance returns the shared helper, so closing it here frees the database
		// before the next test.
		DataHelper.instance(mApp).close();
		if (mServer != null) {
			mServer.stop();
		}
	}

	/**
	 * 改变清单 meta-data 的值，null 为删除
	 */
	protected void setMeta(String key, Object value) {
		// The Bundle edited is the package manager's own internal copy, so later meta-data lookups
		// such as SystemComm.getMetaValue see the change.
		Bundle meta = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).applicationInfo.metaData;
		meta.remove(key);
		// Only Integers and Strings are stored; any other non-null value fails the cast to String.
		if (value instanceof Integer) {
			meta.putInt(key, (Integer) value);
		} else if (value != null) {
			meta.putString(key, (String) value);
		}
	}

	/**
	 * 友盟在线参数（上次获取后缓存的值）
	 */
	protected void setOnlineParam(String key, String value) {
		// commit writes synchronously, so code that reads the preferences right afterwards sees
		// the value.
		mApp.getSharedPreferences("umeng_online_config", 0).edit().putString(key, value).commit();
	}

	/**
	 * 让服务器的替身对 action 回答 body（null 为 404）；第一次调用时启动替身，清单的 SERVERURL 指向它
	 */
	protected String serve(String action, byte[] body) throws IOException {
		if (mServer == null) {
			// The first call creates a temp folder and the server, and later calls reuse both, so
			// every action in one test shares one base URL.
			mServerFolder = Files.createTempDirectory("vendor").toFile();
			mServer = new VendorServer(0, mServerFolder);
			setMeta("SERVERURL", mServer.getBaseUrl());
		}
		// Each action is a relative file path inside the folder: "clientAd/getConfig" becomes the
		// file getConfig in a clientAd subfolder.
		File file = new File(mServerFolder, action);
		file.getParentFile().mkdirs();
		if (body == null) {
			file.delete();
		} else {
			Files.write(file.toPath(), body);
		}
		return mServer.getBaseUrl() + action;
	}

	protected String serve(String action, String body) throws IOException {
		return serve(action, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 等到条件成立，其间处理主线程的消息
	 */
	protected static void await(BooleanSupplier done) {
		// Fails the test after 10 seconds. Each loop runs pending main-thread messages, checks the
		// time and sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs messages that were posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * 等到已提交的 AsyncTask 都做完（它们依次执行），并处理其 onPostExecute
	 */
	protected static void awaitBackground() {
		CountDownLatch latch = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one after another, so the latch drops only after every task
		// queued before it has finished. await then runs their posted onPostExecute on the main
		// looper.
		AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
		await(() -> latch.getCount() == 0);
	}

	protected static float balance(AppConnect platform) {
		// A one-element array lets the callback store into a local. The value is read right after
		// GetAmount returns, so it is 0 unless the callback ran before then.
		float[] amount = new float[1];
		platform.GetAmount(new GetAmountNotifier() {
			public void GetAmountResponse(String currencyName, float value) {
				amount[0] = value;
			}

			public void GetAmountResponseFailed(String error) {
			}
		});
		return amount[0];
	}

	protected static void addPoints(AppConnect platform, float points) {
		// Both results are ignored; tests check the total afterwards with balance.
		platform.AddAmount(points, new AddNotifier() {
			public void GetAddResponse(String currencyName, float totalAmount) {
			}

			public void GetAddResponseFailed(String error) {
			}
		});
	}
}

package com.valrorio.api.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valrorio.AppTestBase;
import com.valrorio.api.base.data.ConfigData;
import com.valrorio.api.base.data.MessageData;
import com.valrorio.app.base.dao.BaseDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class ServerCallsTest extends AppTestBase {
	private static final String CONFIG_ACTION = "clientAd/getConfig";

	private static String config(int extension1, int extension4) {
		// Builds config JSON for app 1001 and type 2 with only extension1 and extension4 set;
		// extension1 marks which source won.
		return "{\"app_id\":1001,\"type\":2,\"extension1\":" + extension1 + ",\"extension4\":" + extension4 + "}";
	}

	/**
	 * @return 依次交给监听者的配置的 extension1
	 */
	private List<Integer> loadConfig() {
		List<Integer> got = new ArrayList<Integer>();
		// The listener can be called more than once per load, first with the stored config and
		// then with a fresh one, so every call is recorded in order.
		new AdConfig(mApp, data -> got.add(data.getExtension1()));
		awaitBackground();
		return got;
	}

	@Test
	public void adConfigComesFromTheServerThenFromTheStore() throws Exception {
		serve(CONFIG_ACTION, config(11, 2));
		assertEquals("[11]", loadConfig().toString());
		// The fresh config is stored under app id 1001 and type "2".
		assertEquals(11, new BaseDao(mApp).findConfig(1001, "2").getExtension1());
		// An extension4 of 2 turns recommendations on.
		assertTrue(AdConfig.isRecommandOn());

		serve(CONFIG_ACTION, config(12, 1));
		// The second load first reports the stored 11 and then the server's 12, whose extension4
		// of 1 turns recommendations off.
		assertEquals("[11, 12]", loadConfig().toString());
		assertFalse(AdConfig.isRecommandOn());
	}

	@Test
	public void priorityPicksTheServerOrTheOnlineParameter() throws Exception {
		// The server answers 404, so only the online parameter "type2" supplies a config.
		serve(CONFIG_ACTION, (String) null);
		setOnlineParam("type2", config(21, 1));
		assertEquals("[21]", loadConfig().toString());

		serve(CONFIG_ACTION, config(13, 1));
		// With priority "2", the load reports the stored 21 and then the online 21, even though
		// the server now answers 13.
		setOnlineParam("umeng_prior", "2");
		assertEquals("[21, 21]", loadConfig().toString());
		// An empty online value falls back to the server's 13.
		setOnlineParam("type2", "");
		assertEquals("[21, 13]", loadConfig().toString());
		// Priority 3 with an empty online value reports only the stored 13.
		setOnlineParam("umeng_prior", "3");
		assertEquals("[13]", loadConfig().toString());

		setOnlineParam("type2", config(22, 1));
		serve(CONFIG_ACTION, (String) null);
		// Priority 0 with a 404 server reports only the stored 13 and not the online 22.
		setOnlineParam("umeng_prior", "0");
		assertEquals("[13]", loadConfig().toString());
		// A padded " 3 " acts like 3 and reports the online 22 after the stored 13.
		setOnlineParam("umeng_prior", " 3 ");
		assertEquals("[13, 22]", loadConfig().toString());
		// "x" reports the stored 22 and then 22 again.
		setOnlineParam("umeng_prior", "x");
		assertEquals("[22, 22]", loadConfig().toString());
	}

	/**
	 * Records the callbacks and gives "1,2" as the ids already on the device.
	 */
	private static class MessageRecorder implements Listener.MessageListener {
		String mOutDated;
		MessageData mMessage;

		public void getOutDateMsgIds(String result) {
			mOutDated = result;
		}

		public void getMessage(MessageData data) {
			mMessage = data;
		}

		public String getNativeMsgIds() {
			// These ids are sent with the new-message request as the id field, as the printed
			// request in customAppMessageGoesToTheListener shows.
			return "1,2";
		}
	}

	private void serveMessages() throws Exception {
		// The overdue answer names 3 and 7, and the new message has id 9.
		serve("clientMsg/getOverdueMsg", "3,7");
		serve("clientMsg/getNewMsg", "{\"id\":9,\"app_id\":1001,\"title\":\"新关卡\",\"content\":\"敌军来袭\"}");
	}

	@Test
	public void appMessageReplacesOutdatedMessagesAndShowsTheNewOne() throws Exception {
		serveMessages();
		BaseDao dao = new BaseDao(mApp);
		// Stored ids are 3, 5 and 7; the sync deletes 3 and 7 and adds 9, which gives "5,9".
		for (int id : new int[] { 3, 5, 7 }) {
			MessageData message = new MessageData();
			message.setId(id);
			dao.insert(message, BaseDao.SINGLE_MESSAGE);
		}
		AppMessage.setCustom(false);
		MessageRecorder recorder = new MessageRecorder();
		new AppMessage(mApp, recorder);
		awaitBackground();
		assertEquals("5,9", dao.getLocalMessageId());
		assertEquals("3,7", recorder.mOutDated);

		// In non-custom mode MessgeActivity is started with the message, and building it from that
		// intent shows the title and content.
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		MessgeActivity activity = Robolectric.buildActivity(MessgeActivity.class, intent).setup().get();
		assertEquals("新关卡", activity.getTitle().toString());
		TextView content = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("敌军来袭", content.getText().toString());
	}

	@Test
	public void customAppMessageGoesToTheListener() throws Exception {
		serveMessages();
		AppMessage.setCustom(true);
		MessageRecorder recorder = new MessageRecorder();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture the request log and restored in finally even if the
		// wait fails.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new AppMessage(mApp, recorder);
			awaitBackground();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("clientMsg/getNewMsg id=1,2&app_id=1001&model="));
		assertEquals("3,7", recorder.mOutDated);
		assertEquals("新关卡", recorder.mMessage.getTitle());
		// In custom mode the message goes only to the listener: nothing is stored and no activity
		// starts.
		assertEquals("", new BaseDao(mApp).getLocalMessageId());
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	/**
	 * Logs the download callbacks; when quit is set, it stops the download from inside the start
	 * callback.
	 */
	private static class DownloadRecorder implements Listener.DownloadListener {
		final List<String> mEvents = new ArrayList<String>();
		final AtomicReference<DownloadFile> mDownload = new AtomicReference<DownloadFile>();
		boolean mQuit;

		public void onDownloadStart(int totalLength) {
			mEvents.add("start " + totalLength);
			if (mQuit) {
				// The start callback can arrive on the worker thread before the constructor
				// returns and the reference is set, so it spins until the DownloadFile is there.
				while (mDownload.get() == null) {
					Thread.yield();
				}
				mDownload.get().setQuitDownload(true);
			}
		}

		public void onDownloadProgress(int totalLength, int currentLength, String percent) {
			mEvents.add(percent);
		}

		public void onDownloadOk(String path) {
			mEvents.add("ok " + path);
		}

		public void onDownloadBreak() {
			mEvents.add("break");
		}

		public void onDownloadError() {
			mEvents.add("error");
		}
	}

	private DownloadRecorder download(String url, boolean quit) {
		DownloadRecorder recorder = new DownloadRecorder();
		recorder.mQuit = quit;
		recorder.mDownload.set(new DownloadFile(mApp, url, "game.apk", recorder));
		awaitBackground();
		return recorder;
	}

	@Test
	public void downloadFileReportsProgressAndCanBeStopped() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Filling the bytes with a repeating pattern makes a wrong offset show up in the
		// comparison.
		byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		String url = serve("files/game.apk", apk);
		String path = WorkBase.getWorkBasePath(mApp) + "game.apk";

		List<String> events = download(url, false).mEvents;
		assertEquals("start 5000", events.get(0));
		// The first progress comes after 2048 bytes: 2048 / 5000 = 40.96%.
		assertEquals("40.96%", events.get(1));
		// The events end with 100.00% and then ok with the file path.
		assertEquals("100.00%", events.get(events.size() - 2));
		assertEquals("ok " + path, events.get(events.size() - 1));
		assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));

		// Quitting at start reports break and removes the partial file.
		assertEquals("[start 5000, break]", download(url, true).mEvents.toString());
		assertFalse(new File(path).exists());

		// An unusable URL reports only error, with no start.
		assertEquals("[error]", download("no url", false).mEvents.toString());

		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			// A length of 0 makes the JDK server send a chunked body without Content-Length, so
			// the total is reported as −1 and the download still completes.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		chunked.start();
		try {
			events = download("http://127.0.0.1:" + chunked.getAddress().getPort() + "/game.apk", false).mEvents;
		} finally {
			chunked.stop(0);
		}
		assertEquals("start -1", events.get(0));
		assertEquals("ok " + path, events.get(events.size() - 1));
		assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
	}

	private static void downloadCommunity(Activity activity, File target) {
		// JumpToCommunity shows a dialog; pressing its positive button starts the download, and
		// idle plus awaitBackground let it finish.
		new JumpToCommunity(activity, target.getPath());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		awaitBackground();
	}

	@Test
	public void communityIsDownloadedAndInstalledWhenMissing() throws Exception {
		byte[] apk = "community".getBytes("UTF-8");
		// A 404 for the community package starts no install and leaves the activity running.
		serve("clientUpdate/downloadApp/app_id/1000", (String) null);
		File target = new File(mApp.getFilesDir(), "community.apk");
		Activity activity = Robolectric.setupActivity(Activity.class);
		downloadCommunity(activity, target);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		serve("clientUpdate/downloadApp/app_id/1000", apk);
		downloadCommunity(activity, target);

		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		// On success the file is written to the target path, an install view intent for it is
		// started, and the activity finishes.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(target.getPath(), install.getData().getPath());
		assertTrue(activity.isFinishing());
	}
}

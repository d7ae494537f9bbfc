/*
 * Tests what UserLogout.exitApplication does when the user leaves the app. If an app record is
 * stored and the online config turns recommending on, it shows a dialog with that app's name and
 * icon, and clicking the dialog's layout opens a market link built from the app's package. If
 * there is no recommendation, it shows a plain confirm dialog whose buttons run the first and
 * third listeners. The form that takes one callback instead passes the stored app to it, or null
 * when no app is stored.
 */
package com.valrorio.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorio.AppTestBase;
import com.valrorio.api.base.data.AppData;
import com.valrorio.app.base.dao.BaseDao;
import com.valrorio.base.api.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UserLogoutTest extends AppTestBase {
	/**
	 * Holds which listener ran, in click order; the confirm test expects "[left, right]".
	 */
	private final List<String> mClicks = new ArrayList<String>();

	/**
	 * Records "left" from the first callback and "right" from the third; the second argument is
	 * null.
	 */
	private void exit(Activity activity) {
		UserLogout.exitApplication(activity, dialog -> mClicks.add("left"), null, dialog -> mClicks.add("right"));
	}

	/**
	 * Every record gets the same package and the icon name icon.png, which the first test writes
	 * as a real PNG under bigpinwheel_files.
	 */
	private static AppData app(int id, String name, String desc) {
		AppData data = new AppData();
		data.setId(id);
		data.setName(name);
		data.setDesc(desc);
		data.setPkg("com.example.rome2");
		data.setIcon("icon.png");
		return data;
	}

	@Test
	public void recommendsAnotherAppWhenTheConfigSaysSo() throws Exception {
		// Storage must be mounted so the icon file can be written and read under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File icons = new File(Environment.getExternalStorageDirectory(), "bigpinwheel_files");
		icons.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(icons, "icon.png"));
		// A 4 by 4 PNG is enough to give the dialog's image view a non-null drawable.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		new BaseDao(mApp).insert(app(7, "罗马二", ""), BaseDao.SIGLE_APP);
		// Together these two online parameters make AdConfig turn recommending on.
		setOnlineParam("umeng_prior", "3");
		setOnlineParam("type2", "{\"app_id\":1001,\"type\":2,\"extension4\":2}");
		new AdConfig(mApp, data -> { });
		// AdConfig works in the background, so the test waits for it before checking
		// isRecommandOn.
		awaitBackground();
		assertTrue(AdConfig.isRecommandOn());

		Activity activity = Robolectric.setupActivity(Activity.class);
		exit(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("猜你喜欢", shadowOf(dialog).getTitle());
		assertEquals("罗马二", ((TextView) dialog.findViewById(R.id.exit_text)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.exit_img).getVisibility());
		assertTrue(((ImageView) dialog.findViewById(R.id.exit_img)).getDrawable() != null);
		// Clicking the layout starts a market details URI built from the record's package.
		dialog.findViewById(R.id.exit_layout).performClick();
		assertEquals("market://details?id=com.example.rome2",
				shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	/**
	 * getIconFromUrl returns the file name rome2.png. It returns the same name after the second
	 * serve call passes null as the body, so the saved file is used and no new download is needed.
	 */
	@Test
	public void aDownloadedIconIsTakenFromItsSavedFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppData data = app(7, "罗马二", "");
		data.setIcon(serve("icons/rome2.png", "png"));
		assertEquals("rome2.png", data.getIconFromUrl(mApp));
		serve("icons/rome2.png", (String) null);
		assertEquals("rome2.png", data.getIconFromUrl(mApp));
	}

	@Test
	public void asksBeforeExitingWithoutARecommendedApp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		exit(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出？", shadowOf(dialog).getMessage().toString());
		// The main looper is idled before the check so that listener work queued on the main
		// thread has run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[left, right]", mClicks.toString());

		List<AppData> handed = new ArrayList<AppData>();
		// With no app stored the callback gets null; after record 7 is inserted it gets that
		// record, with its desc.
		UserLogout.exitApplication(activity, handed::add);
		new BaseDao(mApp).insert(app(7, "罗马二", "守城"), BaseDao.SIGLE_APP);
		UserLogout.exitApplication(activity, handed::add);
		assertNull(handed.get(0));
		assertEquals("守城", handed.get(1).getDesc());
	}
}

/*
 * Tests BaseDao and the DataHelper database behind it. Config rows are keyed by app id and type.
 * Start rows are listed until each is marked with updateStart. Old messages are deleted using a
 * comma list of ids, and findApp returns an app other than the id asked for. DataHelper's write
 * calls throw SQLException or return -1 on failure, and helpers with other file names keep their
 * own databases. The file is enciphered while closed but still opens when it was left plain.
 * leaksCursor uses StrictMode to catch cursors left open.
 */
package com.valrorio.app.base.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.StrictMode;

import com.valrorio.AppTestBase;
import com.valrorio.api.base.data.AppData;
import com.valrorio.api.base.data.ConfigData;
import com.valrorio.api.base.data.MessageData;
import com.valrorio.api.base.data.StartData;
import com.valrorio.app.base.utils.DataSecurity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class BaseDaoTest extends AppTestBase {

	private static ConfigData config(int appId, int type, int extension1) {
		ConfigData config = new ConfigData();
		config.setAppId(appId);
		config.setType(type);
		config.setExtension1(extension1);
		return config;
	}

	/**
	 * Counts rows through the shared DataHelper instance and closes its cursor before returning.
	 */
	private int count(String table) {
		Cursor cursor = DataHelper.instance(mApp).rawQuery("select * from " + table, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 运行 job，然后等垃圾回收报告其间没有关闭、查询含 query 的游标
	 */
	private static boolean leaksCursor(String query, Runnable job) throws InterruptedException {
		// Leak reports come during finalization, off the test thread, so the list must be
		// thread-safe.
		List<String> leaks = new CopyOnWriteArrayList<String>();
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, violation -> leaks.add(violation.getMessage())).build());
		job.run();
		// An unclosed cursor is reported only once it is collected. So GC and finalization are
		// retried up to 20 times, 50 ms apart (about one second at most), stopping early once a
		// message contains the query.
		for (int i = 0; i < 20 && !leaks.toString().contains(query); i++) {
			System.gc();
			System.runFinalization();
			Thread.sleep(50);
		}
		// Going back to LAX keeps leak reports out of later tests.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		return leaks.toString().contains(query);
	}

	@Test
	public void configIsFoundByAppIdAndTypeAndUpdatedInPlace() throws Exception {
		BaseDao dao = new BaseDao(mApp);
		dao.insert(config(5, 2, 1), BaseDao.SINGLE_CONFIG);
		dao.insert(config(5, 3, 4), BaseDao.SINGLE_CONFIG);
		dao.insert(config(5, 2, 9), BaseDao.SINGLE_CONFIG);
		assertEquals(9, dao.findConfig(5, "2").getExtension1());
		assertEquals(4, dao.findConfig(5, "3").getExtension1());
		// A lookup that finds nothing (app 6) must still close the cursor of its "order by id
		// desc" query.
		assertFalse(leaksCursor("order by id desc", () -> assertNull(dao.findConfig(6, "2"))));
		// The third insert, with the same app id and type as the first, replaced that row's value,
		// so two rows remain.
		assertEquals(2, count(ConfigData.TABLE_NAME));
	}

	@Test
	public void helpersWithOtherNamesKeepTheirOwnDatabase() {
		// This subclass uses its own file and table; the config insert that follows must go to
		// DataHelper's file, not to other.db.
		BaseSQLiteDataHelper other = new BaseSQLiteDataHelper(mApp, "other.db", null, 1) {
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table t (x)");
			}

			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		other.execSQL("insert into t values (1)");
		new BaseDao(mApp).insert(config(5, 2, 1), BaseDao.SINGLE_CONFIG);
		assertEquals(1, count(ConfigData.TABLE_NAME));
		Cursor cursor = other.rawQuery("select * from t", null);
		assertEquals(1, cursor.getCount());
		cursor.close();
		other.close();
	}

	@Test
	public void failedWritesAreReported() {
		DataHelper dh = DataHelper.instance(mApp);
		ContentValues app = new ContentValues();
		app.put(AppData.TABLE_CLO_ID, 1);
		// Inserting id 1 succeeds. Each write below must then throw SQLException: the same row
		// again, a row with a size column, and a delete from a missing table, with and without
		// bound arguments.
		dh.insertOrThrow(AppData.TABLE_NAME, null, app);
		ContentValues noColumn = new ContentValues();
		noColumn.put("size", 1);
		for (Runnable write : new Runnable[] {
				() -> dh.insertOrThrow(AppData.TABLE_NAME, null, app),
				() -> dh.replaceOrThrow(AppData.TABLE_NAME, null, noColumn),
				() -> dh.execSQL("delete from nosuchtable"),
				() -> dh.execSQL("delete from nosuchtable where id = ?", new Object[] { 1 }) }) {
			try {
				write.run();
				fail();
			} catch (SQLException expected) {
			}
		}
		// update reports failure as -1 instead of throwing, and returns 0 when no row matches id =
		// 2.
		assertEquals(-1, dh.update(AppData.TABLE_NAME, noColumn, null, null));
		assertEquals(0, dh.update(AppData.TABLE_NAME, app, "id = 2", null));
	}

	@Test
	public void startRecordsAreListedUntilCommitted() {
		BaseDao dao = new BaseDao(mApp);
		dao.insert(new StartData(), BaseDao.SINGLE_START);
		dao.insert(new StartData(), BaseDao.SINGLE_START);
		assertEquals(2, dao.listStarts().size());
		for (StartData start : dao.listStarts()) {
			dao.updateStart(start.getId());
		}
		// Once every row is marked, listStarts gives null rather than an empty list. The marked
		// rows also leave the table: after one more insert, the table holds one row.
		assertNull(dao.listStarts());
		dao.insert(new StartData(), BaseDao.SINGLE_START);
		assertEquals(1, dao.listStarts().size());
		assertEquals(1, count(StartData.TABLE_NAME));
	}

	@Test
	public void outdatedMessagesAreDeletedByTheirNumericIds() {
		BaseDao dao = new BaseDao(mApp);
		assertEquals("", dao.getLocalMessageId());
		for (int id : new int[] { 3, 5, 7, 8 }) {
			MessageData message = new MessageData();
			message.setId(id);
			dao.insert(message, BaseDao.SINGLE_MESSAGE);
		}
		// The list is split on commas and trimmed, and the blank and x entries are skipped. So ids
		// 3 and 7 are deleted, and 5 and 8 remain, joined in that order.
		dao.deleteOutDateMessage(" 3, ,x,7");
		assertEquals("5,8", dao.getLocalMessageId());
	}

	@Test
	public void findAppGivesAnotherApp() {
		BaseDao dao = new BaseDao(mApp);
		AppData self = new AppData();
		self.setId(1001);
		dao.insert(self, BaseDao.SIGLE_APP);
		// With only 1001 stored the result is null. Once 7 is added, asking for 1001 gives app 7
		// and asking for 7 gives app 1001.
		assertNull(dao.findApp(1001));
		AppData other = new AppData();
		other.setId(7);
		other.setName("other");
		dao.insert(other, BaseDao.SIGLE_APP);
		assertEquals("other", dao.findApp(1001).getName());
		assertEquals(1001, dao.findApp(7).getId());
	}

	@Test
	public void fileIsEncipheredWhileClosed() throws Exception {
		new BaseDao(mApp).insert(config(5, 2, 1), BaseDao.SINGLE_CONFIG);
		// Closing enciphers the file, so its first bytes no longer hold the SQLite header; a new
		// BaseDao reopens it and reads the row.
		DataHelper.instance(mApp).close();
		File file = mApp.getDatabasePath(DataHelper.DB_NAME);
		assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("SQLite format 3"));
		assertEquals(1, new BaseDao(mApp).findConfig(5, "2").getExtension1());

		// 上次运行没有关闭：文件仍是明文
		DataHelper.instance(mApp).close();
		// deciphering puts the plain bytes back in place, after which the header check passes.
		DataSecurity.deciphering(file.getPath());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("SQLite format 3"));
		// DataHelper still opens a file it finds plain and reads the row.
		assertEquals(1, new BaseDao(mApp).findConfig(5, "2").getExtension1());
	}
}

/*
 * Tests IsFree's daily rules against its database: gifted and free names on the install day, a
 * fresh free quota on the next day, paid names that stay paid, and upgrading a version-1 database.
 */
package com.valrorio.api.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.valrorio.AppTestBase;

import org.junit.Test;

public class IsFreeTest extends AppTestBase {

	/**
	 * Opens the database file directly so a test can edit the rows and the version that IsFree
	 * reads.
	 */
	private SQLiteDatabase open() {
		return SQLiteDatabase.openOrCreateDatabase(mApp.getDatabasePath(dbHelper.DB_NAME), null);
	}

	@Test
	public void giftsOnInstallDayThenDailyFreeNamesThenPaid() {
		// With two gifts, a, b and c all open, a repeated name uses no new slot, and the fourth
		// name d is refused until Pay records it.
		IsFree.FIRST_PRENSENTED_NUM = 2;
		assertTrue(IsFree.Go(mApp, "a", 1));
		assertTrue(IsFree.Go(mApp, "b", 1));
		assertTrue(IsFree.Go(mApp, "a", 1));
		assertTrue(IsFree.Go(mApp, "c", 1));
		assertFalse(IsFree.Go(mApp, "d", 1));
		assertTrue(IsFree.Go(mApp, "c", 1));
		IsFree.Pay(mApp, "d");
		assertTrue(IsFree.Go(mApp, "d", 1));

		// 第二天：不再赠送，免费名额重新计算
		SQLiteDatabase db = open();
		// Moving both dates into the past makes the next call count as a later day than the
		// install day.
		db.execSQL("update efectdate set efectdate = '2000-01-01', firstdate = '2000-01-01'");
		db.close();
		// On the new day e opens, the earlier names c and a are refused, and the paid d still
		// opens.
		assertTrue(IsFree.Go(mApp, "e", 1));
		assertFalse(IsFree.Go(mApp, "c", 1));
		assertFalse(IsFree.Go(mApp, "a", 1));
		assertTrue(IsFree.Go(mApp, "d", 1));
	}

	@Test
	public void upgradeFromVersion1RebuildsTheTables() {
		SQLiteDatabase db = open();
		// These three tables at version 1 stand for the old layout; the row "old" must not survive
		// the rebuild.
		db.execSQL("create table efectdate (efectdate varchar(64))");
		db.execSQL("create table free (freename varchar(64))");
		db.execSQL("create table payed (payedname varchar(64))");
		db.execSQL("insert into free values ('old')");
		db.setVersion(1);
		db.close();

		// With no gifts, "new" opens and "old" is refused, so the old free row is gone.
		IsFree.FIRST_PRENSENTED_NUM = 0;
		assertTrue(IsFree.Go(mApp, "new", 1));
		assertFalse(IsFree.Go(mApp, "old", 1));
	}
}

/*
 * Opens isfree.db at version 2. On a fresh install it creates the efectdate, free, payed and
 * firstday tables. It seeds efectdate with one row whose efectdate and firstdate are both today,
 * formatted by IsFree.DATE_FORMAT. Upgrading from version 1 drops efectdate, free and payed, then
 * rebuilds the current schema, so their old rows are lost. Any other old version is left
 * untouched.
 */
package com.valrorio.api.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

class dbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "isfree.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, which then needs
     * its own case below.
     */
    public static final int DB_VERSION = 2;

    public dbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createLastest(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i("onUpgrade() 有新表 从版本 " + oldVersion + " 到版本 " + newVersion);
        // Only version 1 is migrated; the default branch leaves the schema as it is.
        switch (oldVersion) {
            case 1:
                dropDb1(db);
                createLastest(db);
                LogUtil.i("onupgrade() switch 1");
                break;

            default:
                // do nothing
                break;
        }
    }

    private void createLastest(SQLiteDatabase db) {
        createDb2(db);
        LogUtil.i("createLastest() ");
    }

    /**
     * DROP TABLE without IF EXISTS fails on a missing table, so all three tables must exist for
     * the upgrade to succeed.
     */
    private void dropDb1(SQLiteDatabase db) {
        String dropEfectDateSql = "DROP TABLE efectdate";
        String dropFreeSql = "DROP TABLE free";
        String dropPayedSql = "DROP TABLE payed";
        db.execSQL(dropEfectDateSql);
        db.execSQL(dropFreeSql);
        db.execSQL(dropPayedSql);
    }

    private void createDb2(SQLiteDatabase db) {
        String createEfectDateSql = "CREATE TABLE IF NOT EXISTS efectdate( "
                + "efectdate varchar(64) PRIMARY KEY, "
                + "firstdate varchar(64) "
                + ");";
        // The same current-date string fills both columns; in both paths the efectdate table has
        // just been created, so this is its first row.
        String nowDateString = IsFree.DATE_FORMAT.format(new Date());
        String insertEfectDateSql = "insert into efectdate (efectdate, firstdate) values " + "('"
                + nowDateString + "', " + "'" + nowDateString + "')";

        // free
        String createFreeSql = "CREATE TABLE IF NOT EXISTS free ( "
                + "freename varchar(64) PRIMARY KEY "
                + ");";

        // id INTEGER PRIMARY KEY AUTOINCREMENT 无需赋值
        String createPayedSql = "CREATE TABLE IF NOT EXISTS payed ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "payedname varchar(64) UNIQUE "
                + ");";

        // firstDay
        String createFirstDaySql = "CREATE TABLE IF NOT EXISTS firstday ( "
                + "usedname varchar(64) PRIMARY KEY "
                + ")";

        db.execSQL(createEfectDateSql);
        db.execSQL(insertEfectDateSql);
        db.execSQL(createFreeSql);
        db.execSQL(createPayedSql);
        db.execSQL(createFirstDaySql);

        LogUtil.i("createDb2() ");

    }
}

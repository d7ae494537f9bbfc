/*
 * Keeps one SQLite helper for the app's local database and creates its four tables the first time
 * the database is built, by constructing each data class with it.
 */
package com.valrorio.app.base.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valrorio.api.base.data.AppData;
import com.valrorio.api.base.data.ConfigData;
import com.valrorio.api.base.data.MessageData;
import com.valrorio.api.base.data.StartData;

/**
 * 应用的本地数据库：配置、启动记录、消息与推荐应用四张表。
 */
public class DataHelper extends BaseSQLiteDataHelper {
	public static final String DB_NAME = "valrorio_base.db";
	public static final int DB_VERSION = 1;

	private static DataHelper mInstance = null;
	private final Context mAppContext;

	private DataHelper(Context appContext) {
		super(appContext, DB_NAME, null, DB_VERSION);
		mAppContext = appContext;
	}

	/**
	 * 应用唯一的 helper，属于应用的 Application
	 */
	public static synchronized DataHelper instance(Context context) {
		Context appContext = context.getApplicationContext();
		// A helper made for another application context is replaced, so the instance returned
		// always belongs to the context passed in.
		if (mInstance == null || mInstance.mAppContext != appContext) {
			mInstance = new DataHelper(appContext);
		}
		return mInstance;
	}

	/**
	 * Each constructor creates its own table, and the four tables are created in the order the
	 * calls appear.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 各数据类的 SQLiteDatabase 构造方法建各自的表
		new ConfigData(db);
		new StartData(db);
		new MessageData(db);
		new AppData(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第1版
	}
}

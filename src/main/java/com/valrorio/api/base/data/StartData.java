/*
 * Maps one start record to and from the SQLite table "start" and carries that table's DDL and
 * access code. The SQLiteDatabase constructor creates the table. insert first deletes rows whose
 * status is START_COMMIT_STATUS_COMMIT, then adds one row with status
 * START_COMMIT_STATUS_NO_COMMIT. list reads back every row still at NO_COMMIT, and update moves
 * one row to COMMIT so the following insert removes it; a row's status thus runs 0, then 1, then
 * deleted. The database methods work through a caller-supplied DataHelper, while the Context
 * constructor only builds a BaseDao held for getBaseDao.
 */
package com.valrorio.api.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrorio.app.base.dao.BaseDao;
import com.valrorio.app.base.dao.DataHelper;
import com.valrorio.app.base.utils.SystemComm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StartData implements Serializable {	
	

	private static final long serialVersionUID = 1L;

	/**
	 * The column constants below feed both the CREATE TABLE statement and the mapping in insert
	 * and list, so a rename changes both together; it does not alter a table already created under
	 * the old name.
	 */
	public static final String TABLE_NAME = "start";
	
	public static final String TABLE_CLO_ID = "id";
	public static final String TABLE_CLO_USER_ID = "user_id";
	public static final String TABLE_CLO_APP_ID = "app_id";
	public static final String TABLE_CLO_MODEL = "model";
	public static final String TABLE_CLO_IMEI = "imei";
	public static final String TABLE_CLO_SDK_VERSION = "sdk_version";
	public static final String TABLE_CLO_NETTYPE = "nettype";
	public static final String TABLE_CLO_OPERATE_NAME = "operate_name";
	public static final String TABLE_CLO_IP = "ip";
	public static final String TABLE_CLO_LAT = "lat";
	public static final String TABLE_CLO_LON = "lon";
	public static final String TABLE_CLO_CREATE_TIME = "create_time";
	public static final String TABLE_CLO_EXTENION1 = "extenion1";
	public static final String TABLE_CLO_EXTENION2 = "extenion2";
	public static final String TABLE_CLO_EXTENION3 = "extenion3";
	public static final String TABLE_CLO_EXTENION4 = "extenion4";
	public static final String TABLE_CLO_EXTENION_STR1 = "extenion_str1";
	public static final String TABLE_CLO_EXTENION_STR2 = "extenion_str2";
	public static final String TABLE_CLO_EXTENION_STR3 = "extenion_str3";
	public static final String TABLE_CLO_EXTENION_STR4 = "extenion_str4";
	public static final String TABLE_CLO_STATUS = "status";
	
	/**
	 * Values of the status column: insert writes 0 and list selects 0, update sets 1 and the next
	 * insert deletes 1. The SQL quotes them as '0' and '1', which SQLite's INTEGER affinity turns
	 * back into integers before storing or comparing.
	 */
	public static final int START_COMMIT_STATUS_NO_COMMIT = 0;
	public static final int START_COMMIT_STATUS_COMMIT = 1;
	
	/**
	 * Instance fields mirror the columns one to one. mId is filled only by list: insert leaves id
	 * out, so SQLite assigns it as the INTEGER PRIMARY KEY rowid.
	 */
	private int mId;
	private int mUserId;
	private int mAppId;
	private String mModel;
	private String mImei;
	private String mSdkVersion;
	private String mNetType;
	private String mOperateName;
	/**
	 * insert ignores this field and stores SystemComm.getLocalIpAddress() instead; only records
	 * read by list carry a value here.
	 */
	private String mIp;
	private double mLat;
	private double mLon;
	/**
	 * Not written by insert; the column default datetime('now') stamps the row in UTC as text of
	 * the form YYYY-MM-DD HH:MM:SS, and list copies that text here.
	 */
	private String mCreateTime;
	private int mExtenion1;
	private int mExtenion2;
	private int mExtenion3;
	private int mExtenion4;
	private String mExtenionStr1;
	private String mExtenionStr2;
	private String mExtenionStr3;
	private String mExtenionStr4;
	/**
	 * insert ignores this value and always writes 0; list fills it, and since it selects status 0,
	 * every record it returns holds 0 here.
	 */
	private int mStatus;
	
	/**
	 * Set only by the Context constructor or setBaseDao; insert, list and update take a DataHelper
	 * and never read it.
	 */
	private BaseDao mBaseDao;
	
	/**
	 * Empty record with every field at its default; list builds one per row, and insert reads a
	 * record's values only through its getters.
	 */
	public StartData() {

	}
	
	public StartData(Context context) {
		mBaseDao = new BaseDao(context);
	}
	
	/**
	 * Runs CREATE TABLE on db and leaves every field at its default. The statement has no IF NOT
	 * EXISTS, so it can only run on a database that lacks the table; otherwise execSQL throws.
	 */
	public StartData(SQLiteDatabase db) {
		String sql = "CREATE TABLE "+ TABLE_NAME +" ("+ TABLE_CLO_ID +" INTEGER PRIMARY KEY,"+ TABLE_CLO_USER_ID +" INTEGER,"+ TABLE_CLO_APP_ID +" INTEGER,"+ TABLE_CLO_MODEL +" TEXT,"+ TABLE_CLO_IMEI +" TEXT,"+ TABLE_CLO_SDK_VERSION +" TEXT,"+ TABLE_CLO_NETTYPE +" TEXT,"+ TABLE_CLO_OPERATE_NAME +" TEXT,"+ TABLE_CLO_IP +" TEXT,"+ TABLE_CLO_LAT +" REAL,"+ TABLE_CLO_LON +" REAL,"+ TABLE_CLO_CREATE_TIME +" DATETIME DEFAULT(datetime('now')) ,"+ TABLE_CLO_EXTENION1 +" INTEGER,"+ TABLE_CLO_EXTENION2 +" INTEGER,"+ TABLE_CLO_EXTENION3 +" INTEGER,"+ TABLE_CLO_EXTENION4 +" INTEGER,"+ TABLE_CLO_EXTENION_STR1 +" TEXT,"+ TABLE_CLO_EXTENION_STR2 +" TEXT,"+ TABLE_CLO_EXTENION_STR3 +" TEXT,"+ TABLE_CLO_EXTENION_STR4 +" TEXT,"+ TABLE_CLO_STATUS +" INTEGER);";
		db.execSQL(sql);
	}
	
	/**
	 * Returns the id that dh.insert reports for the new row, or 0 when object is null or dh.insert
	 * throws. object must be a StartData or null, since the cast throws ClassCastException
	 * otherwise. The purge of committed rows runs before the null check and outside the try, so it
	 * happens even for a null object and its exceptions reach the caller.
	 */
	public long insert(DataHelper dh,Object object) {
		// Example: with row 4 at status 1 and row 5 at status 0, this delete leaves only row 5,
		// and the insert below adds the new row beside it.
		String sql = "delete from "+ TABLE_NAME +" where "+ TABLE_CLO_STATUS +" = '"+ START_COMMIT_STATUS_COMMIT +"'";
		dh.execSQL(sql);
		
		long id = 0;
		StartData startData = (StartData)object;
		if (startData != null) {
			ContentValues cv = new ContentValues();
			cv.put(TABLE_CLO_USER_ID, startData.getUserId());
			cv.put(TABLE_CLO_APP_ID, startData.getAppId());
			cv.put(TABLE_CLO_MODEL, startData.getModel());
			cv.put(TABLE_CLO_IMEI, startData.getImei());
			cv.put(TABLE_CLO_SDK_VERSION, startData.getSdkVersion());
			cv.put(TABLE_CLO_NETTYPE, startData.getNetType());
			cv.put(TABLE_CLO_OPERATE_NAME, startData.getOperateName());
			// The address is read at insert time, not taken from getIp.
			cv.put(TABLE_CLO_IP, SystemComm.getLocalIpAddress());
			cv.put(TABLE_CLO_LAT, startData.getLat());
			cv.put(TABLE_CLO_LON, startData.getLon());
			cv.put(TABLE_CLO_EXTENION1, startData.getExtenion1());
			cv.put(TABLE_CLO_EXTENION2, startData.getExtenion2());
			cv.put(TABLE_CLO_EXTENION3, startData.getExtenion3());
			cv.put(TABLE_CLO_EXTENION4, startData.getExtenion4());
			cv.put(TABLE_CLO_EXTENION_STR1, startData.getExtenionStr1());
			cv.put(TABLE_CLO_EXTENION_STR2, startData.getExtenionStr2());
			cv.put(TABLE_CLO_EXTENION_STR3, startData.getExtenionStr3());
			cv.put(TABLE_CLO_EXTENION_STR4, startData.getExtenionStr4());
			cv.put(TABLE_CLO_STATUS, START_COMMIT_STATUS_NO_COMMIT);
			try {
				id = dh.insert(TABLE_NAME, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}
	
	/**
	 * Returns every row still at status 0 as new StartData objects with no BaseDao. It returns
	 * null, not an empty list, when no row matches or rawQuery throws, so callers must check for
	 * null. The query has no ORDER BY, so it fixes no order.
	 */
	public List<StartData> list(DataHelper dh) {
		List<StartData> list = null;
		String sql = "select * from "+ TABLE_NAME +" where "+ TABLE_CLO_STATUS +" = '"+ START_COMMIT_STATUS_NO_COMMIT +"'";
		Cursor cr = null;
		try {
			cr = dh.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both branches close a non-null cursor; the count check is what turns zero matches into a
		// null result.
		if (cr != null && cr.getCount() > 0) {
			list = new ArrayList<StartData>();
			StartData startData;
			while (cr.moveToNext()) {
				startData = new StartData();
				// Columns are looked up by name because select * fixes no positions in code.
				startData.setId(cr.getInt(cr.getColumnIndex(TABLE_CLO_ID)));
				startData.setUserId(cr.getInt(cr.getColumnIndex(TABLE_CLO_USER_ID)));
				startData.setAppId(cr.getInt(cr.getColumnIndex(TABLE_CLO_APP_ID)));
				startData.setModel(cr.getString(cr.getColumnIndex(TABLE_CLO_MODEL)));
				startData.setImei(cr.getString(cr.getColumnIndex(TABLE_CLO_IMEI)));
				startData.setSdkVersion(cr.getString(cr.getColumnIndex(TABLE_CLO_SDK_VERSION)));
				startData.setNetType(cr.getString(cr.getColumnIndex(TABLE_CLO_NETTYPE)));
				startData.setOperateName(cr.getString(cr.getColumnIndex(TABLE_CLO_OPERATE_NAME)));
				startData.setIp(cr.getString(cr.getColumnIndex(TABLE_CLO_IP)));
				startData.setLat(cr.getDouble(cr.getColumnIndex(TABLE_CLO_LAT)));
				startData.setLon(cr.getDouble(cr.getColumnIndex(TABLE_CLO_LON)));
				startData.setCreateTime(cr.getString(cr.getColumnIndex(TABLE_CLO_CREATE_TIME)));
				startData.setExtenion1(cr.getInt(cr.getColumnIndex(TABLE_CLO_EXTENION1)));
				startData.setExtenion2(cr.getInt(cr.getColumnIndex(TABLE_CLO_EXTENION2)));
				startData.setExtenion3(cr.getInt(cr.getColumnIndex(TABLE_CLO_EXTENION3)));
				startData.setExtenion4(cr.getInt(cr.getColumnIndex(TABLE_CLO_EXTENION4)));
				startData.setExtenionStr1(cr.getString(cr.getColumnIndex(TABLE_CLO_EXTENION_STR1)));
				startData.setExtenionStr2(cr.getString(cr.getColumnIndex(TABLE_CLO_EXTENION_STR2)));
				startData.setExtenionStr3(cr.getString(cr.getColumnIndex(TABLE_CLO_EXTENION_STR3)));
				startData.setExtenionStr4(cr.getString(cr.getColumnIndex(TABLE_CLO_EXTENION_STR4)));
				startData.setStatus(cr.getInt(cr.getColumnIndex(TABLE_CLO_STATUS)));
				list.add(startData);
			}
			cr.close();
		} else if (cr != null) {
			cr.close();
		}
		return list;
	}
	
	/**
	 * Marks the row startId committed and prints then swallows errors. The next insert deletes
	 * committed rows.
	 */
	public void update(DataHelper dh,int startId) {
		String sql = "update "+ TABLE_NAME +" set "+ TABLE_CLO_STATUS +" = '"+ START_COMMIT_STATUS_COMMIT +"' where "+ TABLE_CLO_ID +" = ?";
		try {
			// startId is bound as a parameter; an id with no row updates nothing and raises no
			// error.
			dh.execSQL(sql, new Object[] { startId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int mAppId) {
		this.mAppId = mAppId;
	}

	public String getModel() {
		return mModel;
	}

	public void setModel(String mModel) {
		this.mModel = mModel;
	}

	public String getImei() {
		return mImei;
	}

	public void setImei(String mImei) {
		this.mImei = mImei;
	}

	public String getSdkVersion() {
		return mSdkVersion;
	}

	public void setSdkVersion(String mSdkVersion) {
		this.mSdkVersion = mSdkVersion;
	}

	public String getNetType() {
		return mNetType;
	}

	public void setNetType(String mNetType) {
		this.mNetType = mNetType;
	}

	public String getOperateName() {
		return mOperateName;
	}

	public void setOperateName(String mOperateName) {
		this.mOperateName = mOperateName;
	}

	public String getIp() {
		return mIp;
	}

	public void setIp(String mIp) {
		this.mIp = mIp;
	}

	public double getLat() {
		return mLat;
	}

	public void setLat(double mLat) {
		this.mLat = mLat;
	}

	public double getLon() {
		return mLon;
	}

	public void setLon(double mLon) {
		this.mLon = mLon;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public int getExtenion1() {
		return mExtenion1;
	}

	public void setExtenion1(int mExtenion1) {
		this.mExtenion1 = mExtenion1;
	}

	public int getExtenion2() {
		return mExtenion2;
	}

	public void setExtenion2(int mExtenion2) {
		this.mExtenion2 = mExtenion2;
	}

	public int getExtenion3() {
		return mExtenion3;
	}

	public void setExtenion3(int mExtenion3) {
		this.mExtenion3 = mExtenion3;
	}

	public int getExtenion4() {
		return mExtenion4;
	}

	public void setExtenion4(int mExtenion4) {
		this.mExtenion4 = mExtenion4;
	}

	public String getExtenionStr1() {
		return mExtenionStr1;
	}

	public void setExtenionStr1(String mExtenionStr1) {
		this.mExtenionStr1 = mExtenionStr1;
	}

	public String getExtenionStr2() {
		return mExtenionStr2;
	}

	public void setExtenionStr2(String mExtenionStr2) {
		this.mExtenionStr2 = mExtenionStr2;
	}

	public String getExtenionStr3() {
		return mExtenionStr3;
	}

	public void setExtenionStr3(String mExtenionStr3) {
		this.mExtenionStr3 = mExtenionStr3;
	}

	public String getExtenionStr4() {
		return mExtenionStr4;
	}

	public void setExtenionStr4(String mExtenionStr4) {
		this.mExtenionStr4 = mExtenionStr4;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	/**
	 * Null unless the Context constructor or setBaseDao supplied one.
	 */
	public BaseDao getBaseDao() {
		return mBaseDao;
	}

	public void setBaseDao(BaseDao dalTemp) {
		mBaseDao = dalTemp;
	}
}

/*
 * Maps rows of a local SQLite "config" table to objects holding per-app settings: a type, four int
 * switches, eight int and six string extension slots. The SQLiteDatabase constructor creates the
 * table. insert writes an object's fields as an upsert keyed on app id plus type, and find reads
 * the row with the largest id for an app id and type back into a new instance. Both work through a
 * DataHelper passed in by the caller, not through the BaseDao that the Context constructor builds
 * and the accessors expose. The class declares 0, 1 and 2 as the undefined, off and on switch
 * codes, but nothing here checks that stored switches use them.
 */
package com.valrorio.api.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrorio.app.base.dao.BaseDao;
import com.valrorio.app.base.dao.DataHelper;

import java.io.Serializable;

/**
 * 本地配置表
 * @ClassName:ConfigData 
 */
public class ConfigData implements Serializable{

    private static final long serialVersionUID = 1L;
    
    /**
     * @Fields CONFIG_SWITCH_UNDEFINE : TODO(开关未定义) 
     */
    public static int CONFIG_SWITCH_UNDEFINE = 0;
    /**
     * @Fields CONFIG_SWITCH_OFF : TODO(开关为关闭) 
     */
    public static int CONFIG_SWITCH_OFF = 1;
    /**
     * @Fields CONFIG_SWITCH_ON : TODO(开关为打开) 
     */
    public static int CONFIG_SWITCH_ON = 2;
    /**
     * @Fields TABLE_NAME : TODO(表名称) 
     */
    public static final String TABLE_NAME = "config";
    /**
     * @Fields TABLE_CLO_ID : TODO(表主键ID) 
     */
    public static final String TABLE_CLO_ID = "id";
    /**
     * @Fields TABLE_CLO_APP_ID : TODO(应用ID，区分不同App) 
     */
    public static final String TABLE_CLO_APP_ID = "app_id";
    /**
     * @Fields TABLE_CLO_TYPE : TODO(保存配置的类型) 
     */
    public static final String TABLE_CLO_TYPE = "type";
    /** 
     * @Fields TABLE_CLO_REPORT_SWITCH : TODO(上报广告信息开关) 
     */
    public static final String TABLE_CLO_REPORT_SWITCH = "switch_of_ad_report";
    /**
     * @Fields TABLE_CLO_BANNER_SWITCH : TODO(Banner广告开关) 
     */
    public static final String TABLE_CLO_BANNER_SWITCH = "banner_switch";
    /**
     * Column names for two more int switches; they appear in the create statement, insert and find
     * alongside banner_switch.
     */
    public static final String TABLE_CLO_CAST_SWITCH = "cast_switch";
    public static final String TABLE_CLO_QIAN_SWITCH = "qian_switch";
    /**
     * @Fields TABLE_CLO_EXT1 : TODO(扩展1) 
     */
    public static final String TABLE_CLO_EXT1 = "extension1";
    /**
     * @Fields TABLE_CLO_EXT2 : TODO(扩展2) 
     */
    public static final String TABLE_CLO_EXT2 = "extension2";
    /**
     * @Fields TABLE_CLO_EXT3 : TODO(扩展3) 
     */
    public static final String TABLE_CLO_EXT3 = "extension3";
    /**
     * @Fields TABLE_CLO_EXT4 : TODO(扩展4) 
     */
    public static final String TABLE_CLO_EXT4 = "extension4";
    /**
     * @Fields TABLE_CLO_EXT5 : TODO(扩展5) 
     */
    public static final String TABLE_CLO_EXT5 = "extension5";
    /**
     * @Fields TABLE_CLO_EXT6 : TODO(扩展6) 
     */
    public static final String TABLE_CLO_EXT6 = "extension6";
    /**
     * @Fields TABLE_CLO_EXT7 : TODO(扩展7) 
     */
    public static final String TABLE_CLO_EXT7 = "extension7";
    /**
     * @Fields TABLE_CLO_EXT8 : TODO(扩展8) 
     */
    public static final String TABLE_CLO_EXT8 = "extension8";
    /**
     * @Fields TABLE_CLO_EXT_STR1 : TODO(扩展STR1) 
     */
    public static final String TABLE_CLO_EXT_STR1 = "extension_str1";
    /**
     * @Fields TABLE_CLO_EXT_STR2 : TODO(扩展STR2) 
     */
    public static final String TABLE_CLO_EXT_STR2 = "extension_str2";
    /**
     * @Fields TABLE_CLO_EXT_STR3 : TODO(扩展STR3) 
     */
    public static final String TABLE_CLO_EXT_STR3 = "extension_str3";
    /**
     * @Fields TABLE_CLO_EXT_STR4 : TODO(扩展STR4) 
     */
    public static final String TABLE_CLO_EXT_STR4 = "extension_str4";
    /**
     * @Fields TABLE_CLO_EXT_STR5 : TODO(扩展STR5) 
     */
    public static final String TABLE_CLO_EXT_STR5 = "extension_str5";
    /**
     * @Fields TABLE_CLO_EXT_STR6 : TODO(扩展STR6) 
     */
    public static final String TABLE_CLO_EXT_STR6 = "extension_str6";
    
    /**
     * Each field mirrors one column, except mBaseDao. The row id is not held, so an object built
     * by find carries no id.
     */
    private int mAppId;
    /**
     * 上报信息开关  默认为1
     */
    private int mAdReportSwitch = 1;
    /**
     * These and the int extensions start at 0, the value of CONFIG_SWITCH_UNDEFINE, while
     * mAdReportSwitch starts at 1, the value of CONFIG_SWITCH_OFF.
     */
    private int mBannerSwitch;
    private int mQianSwitch;
    private int mCastSwitch;
    private int mExtension1;
    private int mExtension2;
    private int mExtension3;
    private int mExtension4;
    private int mExtension5;
    private int mExtension6; 
    private int mExtension7;
    private int mExtension8; 
    /**
     * String slots start null, and insert passes them on unchanged, so an unset slot is written as
     * SQL NULL.
     */
    private String mExtensionStr1;
    private String mExtensionStr2;
    private String mExtensionStr3;
    private String mExtensionStr4;
    private String mExtensionStr5;
    private String mExtensionStr6; 
    /**
     * Set only by the Context constructor or setBaseDao; insert and find ignore it and use the
     * DataHelper argument instead.
     */
    private BaseDao mBaseDao;
    /**
     * Compared with the type column; it is half of the key that insert upserts on.
     */
    private int mType;     
    
    /**
     * Builds an instance without a DAO; find uses it to create the objects it returns.
     */
    public ConfigData(){
        mBaseDao = null;
    }
    
    /**
     * Only prepares a BaseDao; it creates no table and writes no row.
     */
    public ConfigData(Context context){
        mBaseDao = new BaseDao(context);
    }
    
    /**
     * Call once, with a writable database, when the schema is first built. CREATE TABLE has no IF
     * NOT EXISTS, so execSQL throws if "config" already exists. id is INTEGER PRIMARY KEY, so
     * SQLite assigns it on each insert.
     */
    public ConfigData(SQLiteDatabase db){
        mBaseDao = null;
        String sql = "CREATE TABLE "+ TABLE_NAME +
                "("+ TABLE_CLO_ID +" INTEGER PRIMARY KEY," 
                + TABLE_CLO_APP_ID + " INTEGER," 
                + TABLE_CLO_TYPE + " INTEGER," 
                + TABLE_CLO_BANNER_SWITCH + " INTEGER,"
                + TABLE_CLO_CAST_SWITCH + " INTEGER," 
                + TABLE_CLO_QIAN_SWITCH + " INTEGER,"  
                + TABLE_CLO_REPORT_SWITCH + " INTEGER,"    
                + TABLE_CLO_EXT1 + " INTEGRE," 
                + TABLE_CLO_EXT2 + " INTEGRE," 
                + TABLE_CLO_EXT3 + " INTEGRE," 
                + TABLE_CLO_EXT4 + " INTEGRE," 
                + TABLE_CLO_EXT5 + " INTEGRE,"
                + TABLE_CLO_EXT6 + " INTEGRE,"
                + TABLE_CLO_EXT7 + " INTEGRE,"
                + TABLE_CLO_EXT8 + " INTEGRE,"
                + TABLE_CLO_EXT_STR1 + " TEXT," 
                + TABLE_CLO_EXT_STR2 + " TEXT," 
                + TABLE_CLO_EXT_STR3 + " TEXT," 
                + TABLE_CLO_EXT_STR4 + " TEXT," 
                + TABLE_CLO_EXT_STR5 + " TEXT," 
                + TABLE_CLO_EXT_STR6 + " TEXT);";
        db.execSQL(sql);
    }
    
    /**
     * Reads every value from obj, not from the receiver. obj must be a ConfigData, or the cast
     * throws, and a null obj fails at the first getter. Returns 0 on every path, so callers get no
     * row id or count from it.
     */
    public long insert(DataHelper dh, Object obj){ 
        ConfigData configData = (ConfigData) obj;
        // id is left out, so a new row gets an id from SQLite and an update keeps the ids the rows
        // already have.
        ContentValues cv = new ContentValues();
        cv.put(TABLE_CLO_APP_ID, configData.getAppId());
        cv.put(TABLE_CLO_TYPE, configData.getType());
        cv.put(TABLE_CLO_BANNER_SWITCH, configData.getBannerSwitch());
        cv.put(TABLE_CLO_CAST_SWITCH,configData.getCastSwitch());
        cv.put(TABLE_CLO_QIAN_SWITCH, configData.getQianSwitch());
        cv.put(TABLE_CLO_REPORT_SWITCH, configData.getAdReportSwitch());
        cv.put(TABLE_CLO_EXT1, configData.getExtension1());
        cv.put(TABLE_CLO_EXT2, configData.getExtension2());
        cv.put(TABLE_CLO_EXT3, configData.getExtension3());
        cv.put(TABLE_CLO_EXT4, configData.getExtension4());
        cv.put(TABLE_CLO_EXT5, configData.getExtension5());
        cv.put(TABLE_CLO_EXT6, configData.getExtension6());
        cv.put(TABLE_CLO_EXT7, configData.getExtension7());
        cv.put(TABLE_CLO_EXT8, configData.getExtension8());
        cv.put(TABLE_CLO_EXT_STR1, configData.getExtensionStr1());
        cv.put(TABLE_CLO_EXT_STR2, configData.getExtensionStr2());
        cv.put(TABLE_CLO_EXT_STR3, configData.getExtensionStr3());
        cv.put(TABLE_CLO_EXT_STR4, configData.getExtensionStr4());
        cv.put(TABLE_CLO_EXT_STR5, configData.getExtensionStr5());
        cv.put(TABLE_CLO_EXT_STR6, configData.getExtensionStr6());
        // 已存在相同appId和type的记录则修改，否则直接插入
        String sql = "select * from " + TABLE_NAME + " where " + TABLE_CLO_APP_ID 
                + " = '" + configData.getAppId() +"' and " + TABLE_CLO_TYPE + " = '" + configData.getType()+ "'";
        // The app id and type are written into the SQL as quoted text. With INTEGER columns,
        // SQLite converts such text to a number before comparing. For appId 3 and type 2, the
        // clause is app_id = '3' and type = '2', and it matches rows stored as 3 and 2.
        Cursor cursor = dh.rawQuery(sql, null);
        // The cursor is closed before writing on both branches. Only the row count matters here;
        // no row data is read.
        if(cursor != null && cursor.getCount() > 0 ){
            cursor.close();
            // Uses the same where clause as the query, so every matching row, if there are
            // several, has all twenty columns overwritten. A null string slot clears that column.
            dh.update(TABLE_NAME, cv, TABLE_CLO_APP_ID+" = '"+configData.getAppId()+"' and " + TABLE_CLO_TYPE + " = '" + configData.getType()+ "'", null);
        }else{
            if (cursor != null) cursor.close();
            // The row id that insert returns is dropped.
            dh.insert(TABLE_NAME,null,cv); 
        }
        return 0;
    }
    
    /**
     * Returns null when no row matches. The bound values are strings, so an int-valued type such
     * as "2" matches a stored 2 through the same numeric conversion insert relies on. A null type
     * binds the text "null".
     */
    public ConfigData find(DataHelper dh, int appId, String type){
        ConfigData configData = null;
        String sql = "select * from " + TABLE_NAME +" where " + TABLE_CLO_APP_ID + " = ? and "+ TABLE_CLO_TYPE 
                + " = ? order by " + TABLE_CLO_ID + " desc";
        // Binding through placeholders keeps the values out of the SQL text, unlike the query in
        // insert.
        Cursor cursor = dh.rawQuery(sql, new String[]{String.valueOf(appId), String.valueOf(type)});
        if(cursor != null && cursor.getCount() > 0 ){
            // A new cursor sits before its first row. The descending id order makes this the row
            // with the largest id when duplicates exist.
            cursor.moveToFirst();
            
            // The result has no BaseDao, because the no-arg constructor sets none.
            configData = new ConfigData();
            // Columns are looked up by name, so column order in the create statement does not
            // matter. A NULL int column reads as 0 through getInt.
            configData.setAppId(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_APP_ID)));
            configData.setType(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_TYPE)));
            configData.setBannerSwitch(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_BANNER_SWITCH)));
            configData.setCastSwitch(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_CAST_SWITCH)));
            configData.setQianSwitch(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_QIAN_SWITCH)));
            configData.setAdReportSwitch(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_REPORT_SWITCH)));
            configData.setExtension1(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_EXT1)));
            configData.setExtension2(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_EXT2)));
            configData.setExtension3(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_EXT3)));
            configData.setExtension4(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_EXT4)));
            configData.setExtension5(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_EXT5)));
            configData.setExtension6(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_EXT6)));
            configData.setExtension7(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_EXT7)));
            configData.setExtension8(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_EXT8)));
            // getString returns null for a NULL column, so a slot that insert wrote as null comes
            // back as null.
            configData.setExtensionStr1(cursor.getString(cursor.getColumnIndex(TABLE_CLO_EXT_STR1)));
            configData.setExtensionStr2(cursor.getString(cursor.getColumnIndex(TABLE_CLO_EXT_STR2)));
            configData.setExtensionStr3(cursor.getString(cursor.getColumnIndex(TABLE_CLO_EXT_STR3)));
            configData.setExtensionStr4(cursor.getString(cursor.getColumnIndex(TABLE_CLO_EXT_STR4)));
            configData.setExtensionStr5(cursor.getString(cursor.getColumnIndex(TABLE_CLO_EXT_STR5)));
            configData.setExtensionStr6(cursor.getString(cursor.getColumnIndex(TABLE_CLO_EXT_STR6)));        
            // The cursor is closed on both branches before the method returns.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return configData;
    }

    /**
     * @return appId
     */
    public int getAppId() {
        return mAppId;
    }

    /**
     * @param pAppId appId
     */
    public void setAppId(int pAppId) {
        mAppId = pAppId;
    }

    /**
     * @return bannerSwitch
     */
    public int getBannerSwitch() {
        return mBannerSwitch;
    }

    /**
     * @param pBannerSwitch pBannerSwitch
     */
    public void setBannerSwitch(int pBannerSwitch) {
        mBannerSwitch = pBannerSwitch;
    }

    /**
     * @return qianSwitch
     */
    public int getQianSwitch() {
        return mQianSwitch;
    }

    /**
     * @param pQianSwitch pQianSwitch
     */
    public void setQianSwitch(int pQianSwitch) {
        mQianSwitch = pQianSwitch;
    }

    /**
     * @return castSwitch
     */
    public int getCastSwitch() {
        return mCastSwitch;
    }

    /**
     * @param pCastSwitch pCastSwitch
     */
    public void setCastSwitch(int pCastSwitch) {
        mCastSwitch = pCastSwitch;
    }

    /**
     * @return extension1
     */
    public int getExtension1() {
        return mExtension1;
    }

    /**
     * @param pExtension1 pExtension1
     */
    public void setExtension1(int pExtension1) {
        mExtension1 = pExtension1;
    }

    /**
     * @return extension2
     */
    public int getExtension2() {
        return mExtension2;
    }

    /**
     * @param pExtension2 pExtension2
     */
    public void setExtension2(int pExtension2) {
        mExtension2 = pExtension2;
    }

    /**
     * @return extension3
     */
    public int getExtension3() {
        return mExtension3;
    }

    /**
     * @param pExtension3 pExtension3
     */
    public void setExtension3(int pExtension3) {
        mExtension3 = pExtension3;
    }

    /**
     * @return extensionStr1
     */
    public String getExtensionStr1() {
        return mExtensionStr1;
    }

    /**
     * @param pExtensionStr1 pExtensionStr1
     */
    public void setExtensionStr1(String pExtensionStr1) {
        mExtensionStr1 = pExtensionStr1;
    }

    /**
     * @return extensionStr2
     */
    public String getExtensionStr2() {
        return mExtensionStr2;
    }

    /**
     * @param pExtensionStr2 pExtensionStr2
     */
    public void setExtensionStr2(String pExtensionStr2) {
        mExtensionStr2 = pExtensionStr2;
    }

    /**
     * @return extensionStr3
     */
    public String getExtensionStr3() {
        return mExtensionStr3;
    }

    /**
     * @param pExtensionStr3 pExtensionStr3
     */
    public void setExtensionStr3(String pExtensionStr3) {
        mExtensionStr3 = pExtensionStr3;
    }

    /**
     * @return baseDao
     */
    public BaseDao getBaseDao() {
        // Returns the BaseDao set by the Context constructor or by setBaseDao, or null for objects
        // from the other constructors or from find.
        return mBaseDao;
    }

    /**
     * @param pBaseDao pBaseDao
     */
    public void setBaseDao(BaseDao pBaseDao) {
        mBaseDao = pBaseDao;
    }

    /**
     * @return type
     */
    public int getType() {
        // An int here, although find takes the type as a String; both meet in the type column.
        return mType;
    }

    /**
     * @param pType type
     */
    public void setType(int pType) {
        mType = pType;
    }

    /**
     * @return extension4
     */
    public final int getExtension4() {
        return mExtension4;
    }

    /**
     * @param pExtension4 extension4
     */
    public final void setExtension4(int pExtension4) {
        mExtension4 = pExtension4;
    }

    /**
     * @return adReportSwitch
     */
    public final int getAdReportSwitch() {
        // Starts at 1 on a new object and is stored in switch_of_ad_report. After find, it holds
        // whatever that row contained.
        return mAdReportSwitch;
    }

    /**
     * @param pAdReportSwitch adReportSwitch
     */
    public final void setAdReportSwitch(int pAdReportSwitch) {
        mAdReportSwitch = pAdReportSwitch;
    }

    /**
     * @return extension5
     */
    public final int getExtension5() {
        return mExtension5;
    }

    /**
     * @param pExtension5 extension5
     */
    public final void setExtension5(int pExtension5) {
        mExtension5 = pExtension5;
    }

    /**
     * @return extension6
     */
    public final int getExtension6() {
        return mExtension6;
    }

    /**
     * @param pExtension6 extension6
     */
    public final void setExtension6(int pExtension6) {
        mExtension6 = pExtension6;
    }

    /**
     * @return extension7
     */
    public final int getExtension7() {
        return mExtension7;
    }

    /**
     * @param pExtension7 extension7
     */
    public final void setExtension7(int pExtension7) {
        mExtension7 = pExtension7;
    }

    /**
     * @return extension8
     */
    public final int getExtension8() {
        return mExtension8;
    }

    /**
     * @param pExtension8 extension8
     */
    public final void setExtension8(int pExtension8) {
        mExtension8 = pExtension8;
    }

    /**
     * @return extensionStr4
     */
    public final String getExtensionStr4() {
        return mExtensionStr4;
    }

    /**
     * @param pExtensionStr4 pExtensionStr4
     */
    public final void setExtensionStr4(String pExtensionStr4) {
        mExtensionStr4 = pExtensionStr4;
    }

    /**
     * @return extensionStr5
     */
    public final String getExtensionStr5() {
        return mExtensionStr5;
    }

    /**
     * @param pExtensionStr5 pExtensionStr5
     */
    public final void setExtensionStr5(String pExtensionStr5) {
        mExtensionStr5 = pExtensionStr5;
    }

    /**
     * @return extensionStr6
     */
    public final String getExtensionStr6() {
        return mExtensionStr6;
    }

    /**
     * @param pExtensionStr6 pExtensionStr6
     */
    public final void setExtensionStr6(String pExtensionStr6) {
        // Like the other string slots, this value is stored by insert even when it is null, which
        // clears the column when a matching row is updated.
        mExtensionStr6 = pExtensionStr6;
    }
    
}

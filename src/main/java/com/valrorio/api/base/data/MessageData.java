/*
 * Stores app messages in a local SQLite table, "tb_message", each with an id, app id, type, title,
 * content, effect and out dates, priority and one int plus one string extension. The
 * SQLiteDatabase constructor creates the table. insert adds one row, getLocalMessageId joins every
 * stored id into a comma-separated string, and deleteOutDateMessage takes such a list and deletes
 * the rows with those ids. All database work goes through a DataHelper supplied by the caller; the
 * BaseDao field is only held and exposed.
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
 * 系统消息通知对象
 */
public class MessageData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * @Fields TABLE_NAME : TODO(表名称) 
     */
    public static final String TABLE_NAME = "tb_message";
    /**
     * @Fields TABLE_CLO_ID : TODO(唯一ID) 
     */
    public static final String TABLE_CLO_ID = "id";
    /**
     * @Fields TABLE_CLO_APP_ID : TODO(应用ID，区分不同App) 
     */
    public static final String TABLE_CLO_APP_ID = "app_id";
    /**
     * @Fields TABLE_CLO_TYPE : TODO(消息类型) 
     */
    public static final String TABLE_CLO_TYPE = "type";
    /**
     * @Fields TABLE_CLO_TITLE : TODO(标题) 
     */
    public static final String TABLE_CLO_TITLE = "title";
    /**
     * @Fields TABLE_CLO_CONTENT : TODO(内容) 
     */
    public static final String TABLE_CLO_CONTENT = "content";
    /**
     * @Fields TABLE_CLO_EFECT_DATE : TODO(有效时间) 
     */
    public static final String TABLE_CLO_EFECT_DATE = "efect_date";
    /**
     * @Fields TABLE_CLO_OUT_DATE : TODO(过期时间) 
     */
    public static final String TABLE_CLO_OUT_DATE = "out_date";
    /**
     * @Fields TABLE_CLO_PRIORITY : TODO(优先级) 
     */
    public static final String TABLE_CLO_PRIORITY = "priority";
    /**
     * @Fields TABLE_CLO_EXTENTSION : TODO(扩展) 
     */
    public static final String TABLE_CLO_EXTENTSION = "extension";
    /**
     * @Fields TABLE_CLO_EXTENSION_STR : TODO(扩展字符串) 
     */
    public static final String TABLE_CLO_EXTENSION_STR = "extension_str";
    
    /**
     * @Fields id : TODO(消息ID) 
     */
    private int id;
    /**
     * @Fields appId : TODO(应用ID，区分不同的App) 
     */
    private int appId;
    /**
     * @Fields type : TODO(消息类型) 
     */
    private String type;
    /**
     * @Fields title : TODO(消息标题) 
     */
    private String title;
    /**
     * @Fields content : TODO(消息的内容) 
     */
    private String content;
    /**
     * @Fields efectDate : TODO(生效时间) 
     */
    private String efectDate;
    /**
     * @Fields outDate : TODO(过期时间) 
     */
    private String outDate;
    /**
     * @Fields priority : TODO(优先级) 
     */
    private int priority;
    /**
     * @Fields extension : TODO(扩展字段) 
     */
    private int extension;
    /**
     * @Fields extensionStr : TODO(扩展字符串值) 
     */
    private String extensionStr;
    
    /**
     * @Fields mBaseDao : TODO(数据库操作类) 
     */
    private BaseDao mBaseDao = null;
    
    /**
     * Call once per database, because CREATE TABLE throws if the table exists. id has no primary
     * key or unique constraint, so the same id can be stored more than once. The dates are plain
     * text, and nothing here compares them.
     */
    public MessageData(SQLiteDatabase db){
        mBaseDao = null;
        String sql = "CREATE TABLE "+ TABLE_NAME +
                "("+ TABLE_CLO_ID +" INTEGER," 
                + TABLE_CLO_APP_ID + " INTEGER," 
                + TABLE_CLO_TYPE + " INTEGER," 
                + TABLE_CLO_TITLE + " TEXT,"
                + TABLE_CLO_CONTENT + " TEXT,"
                + TABLE_CLO_EFECT_DATE + " TEXT,"
                + TABLE_CLO_OUT_DATE + " TEXT,"
                + TABLE_CLO_PRIORITY + " INTEGER,"
                + TABLE_CLO_EXTENTSION + " INTEGER,"
                + TABLE_CLO_EXTENSION_STR + " TEXT);";
        db.execSQL(sql);
    }
    
    public MessageData(){
        
    }
    
    public MessageData(Context context){
        mBaseDao = new BaseDao(context);
    }

    
    /**
     * @param dh 数据库底层操作类
     * @param obj 需要插入的对象
     */
    public void insert(DataHelper dh, Object obj){ 
        // obj must be a MessageData, or the cast throws. A null obj is skipped and nothing is
        // written.
        MessageData data  = (MessageData)obj;
        if(data != null){
            ContentValues cv = new ContentValues();
            // Unlike the config table, the id comes from the object itself, so the caller decides
            // it.
            cv.put(TABLE_CLO_ID, data.getId());
            cv.put(TABLE_CLO_APP_ID, data.getAppId());
            cv.put(TABLE_CLO_TYPE, data.getType());
            cv.put(TABLE_CLO_TITLE,data.getTitle());
            cv.put(TABLE_CLO_CONTENT, data.getContent());
            cv.put(TABLE_CLO_EFECT_DATE, data.getEfectDate());
            cv.put(TABLE_CLO_OUT_DATE, data.getOutDate());
            cv.put(TABLE_CLO_PRIORITY, data.getPriority());
            cv.put(TABLE_CLO_EXTENTSION, data.getExtension());
            cv.put(TABLE_CLO_EXTENSION_STR, data.getExtensionStr());
            // No check is made for an existing id, and the new row id that insert returns is
            // dropped.
            dh.insert(TABLE_NAME,null,cv); 
        }
    }
    
    /**
     * 查询本地所有消息的ID，以逗号分隔
     */
    public String getLocalMessageId(DataHelper dh){
        // Starts as null so the first id is added without a leading comma. For stored ids 4, 9 and
        // 12, the result is "4,9,12". An empty table gives "", not null. The query has no ORDER
        // BY, so the id order is whatever SQLite returns.
        String id = null;
        String sql = "select * from "+ TABLE_NAME;
        Cursor cursor = dh.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0 ){
            // A new cursor starts before the first row, so moveToNext visits every row, including
            // the first.
            while(cursor.moveToNext()){
                int idInt = cursor.getInt(cursor.getColumnIndex(TABLE_CLO_ID));
                if(id == null){
                    id = String.valueOf(idInt);
                }else{
                    id = id + "," + String.valueOf(idInt) ;
                }
            }
            cursor.close();
        }else{
            if (cursor != null) cursor.close();
            id = "";
        }
        return id;       
    }
    
    /**
     * 删除数据库中过时的消息
     * @param dh dh
     * @param id id
     */
    public void deleteOutDateMessage(DataHelper dh,String id){
        // Null or empty input returns before any SQL runs.
        if(id == null || "".equals(id)){
            return;
        }
        StringBuilder ids = new StringBuilder();
        // Each part is trimmed and parsed as a long. Blank or non-numeric parts are dropped, so
        // only digits and commas reach the SQL. For "3, x,,7", the clause becomes in(3,7).
        for (String part : id.split(",")) {
            String trimmed = part.trim();
            if (trimmed.length() == 0) {
                continue;
            }
            long value;
            try {
                value = Long.parseLong(trimmed);
            } catch (NumberFormatException e) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(value);
        }
        // If every part was dropped, the method returns instead of running a delete with an empty
        // in() list.
        if (ids.length() == 0) {
            return;
        }
        // Deletes every row with a listed id, including duplicates of the same id.
        String sql = "delete from "+ TABLE_NAME + " where id"+" in(" +ids+");";
        dh.execSQL(sql);
        
    }
    
    

    /**
     * @return id
     */
    public int getId() {
        // Holds the id that insert writes and that deleteOutDateMessage matches on.
        return id;
    }

    /**
     * @param pId id
     */
    public void setId(int pId) {
        id = pId;
    }

    /**
     * @return appId
     */
    public int getAppId() {
        return appId;
    }

    /**
     * @param pAppId appId
     */
    public void setAppId(int pAppId) {
        appId = pAppId;
    }

    /**
     * @return type
     */
    public String getType() {
        // A String here, but the table declares the type column INTEGER.
        return type;
    }

    /**
     * @param pType type
     */
    public void setType(String pType) {
        type = pType;
    }

    /**
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param pTitle title
     */
    public void setTitle(String pTitle) {
        title = pTitle;
    }

    /**
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param pContent content
     */
    public void setContent(String pContent) {
        content = pContent;
    }

    /**
     * @return efectDate
     */
    public String getEfectDate() {
        return efectDate;
    }

    /**
     * @param pEfectDate efectDate
     */
    public void setEfectDate(String pEfectDate) {
        efectDate = pEfectDate;
    }

    /**
     * @return outDate
     */
    public String getOutDate() {
        return outDate;
    }

    /**
     * @param pOutDate outDate
     */
    public void setOutDate(String pOutDate) {
        outDate = pOutDate;
    }

    /**
     * @return priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param pPriority priority
     */
    public void setPriority(int pPriority) {
        priority = pPriority;
    }

    /**
     * @return extension
     */
    public int getExtension() {
        return extension;
    }

    /**
     * @param pExtension extension
     */
    public void setExtension(int pExtension) {
        extension = pExtension;
    }

    /**
     * @return extensionStr
     */
    public String getExtensionStr() {
        return extensionStr;
    }

    /**
     * @param pExtensionStr extensionStr
     */
    public void setExtensionStr(String pExtensionStr) {
        extensionStr = pExtensionStr;
    }

    /**
     * @return baseDao
     */
    public BaseDao getBaseDao() {
        return mBaseDao;
    }

    /**
     * @param pBaseDao pBaseDao
     */
    public void setBaseDao(BaseDao pBaseDao) {
        // Only stores the DAO; no method in this class reads it back except getBaseDao.
        mBaseDao = pBaseDao;
    }
    
}

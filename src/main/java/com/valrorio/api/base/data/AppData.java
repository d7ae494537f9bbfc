/*
 * Models one row of the "app" table (id, name, package, description, icon) and holds the code that
 * creates the table, upserts rows and picks a random other row. It also fetches and caches icon
 * images in a bigpinwheel_files folder on external storage. mIcon holds either an http URL or,
 * once downloaded, a bare file name. loadIconThread downloads the icon on a background thread,
 * swaps mIcon to the file name and writes the row back through BaseDao. Instances built with the
 * no-argument constructor have no DAO, so that write-back is skipped for them.
 */
package com.valrorio.api.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.valrorio.app.base.dao.BaseDao;
import com.valrorio.app.base.dao.DataHelper;
import com.valrorio.app.base.utils.SystemComm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * desc :应用
 *
 */
public class AppData implements Serializable {
	/** 应用信息 */
	public static final String TABLE_NAME = "app";
	/**
	 * Column names shared by the CREATE TABLE statement, ContentValues keys and cursor column
	 * lookups.
	 */
	public static final String TABLE_CLO_ID = "id";
	public static final String TABLE_CLO_NAME = "name";
	public static final String TABLE_CLO_PKG = "pkg";
	public static final String TABLE_CLO_DESC = "desc";
	public static final String TABLE_CLO_ICON =  "icon";
	private static final long serialVersionUID = -5793368861258129182L;
	/**
	 * 00000 is an octal literal, so the default id is 0.
	 */
	private int mId = 00000;
	private String mIcon;
	private String mName;
	private String mPkg;
	private String mDesc;
	private BaseDao mBaseDao;
	private Context mContext;
	
	public AppData(){
		
	}
	public AppData(Context context){
		mContext = context;
		mBaseDao = new BaseDao(context);
	}
	/**
	 * Only runs CREATE TABLE app(id INTEGER PRIMARY KEY,name TEXT,pkg TEXT,icon TEXT,desc TEXT);
	 * on db and leaves every field at its default.
	 */
	public AppData(SQLiteDatabase db){
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE");
		builder.append(" ");
		builder.append(TABLE_NAME);
		builder.append("(");
		builder.append(TABLE_CLO_ID);
		builder.append(" INTEGER PRIMARY KEY,");
		builder.append(TABLE_CLO_NAME);
		builder.append(" TEXT,");
		builder.append(TABLE_CLO_PKG);
		builder.append(" TEXT,");
		builder.append(TABLE_CLO_ICON);
		builder.append(" TEXT,");
		builder.append(TABLE_CLO_DESC);
		builder.append(" TEXT);");
		db.execSQL(builder.toString());
	}
	/**
	 * Upsert by id: a select on the id decides between update and insert. obj must be an AppData
	 * or the cast throws; the return value is always 0.
	 */
	public long insert(DataHelper dh, Object obj) {
	    AppData data = (AppData) obj;
	    if (data != null) {
	        ContentValues values = new ContentValues();
			values.put(TABLE_CLO_ID, data.getId());
			values.put(TABLE_CLO_NAME, data.getName());
			values.put(TABLE_CLO_PKG, data.getPkg());
			values.put(TABLE_CLO_DESC, data.getDesc());
			values.put(TABLE_CLO_ICON, data.getIcon());
			
				String sql = "select * from app where id = '"
						+ data.getId() + "'";
				Cursor cursor = dh.rawQuery(sql, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.close();
					String where = TABLE_CLO_ID + " = '" + data.getId() + "'";
					dh.update(TABLE_NAME, values, where, null);
				} else {
					if (cursor != null) cursor.close();
					dh.insert(TABLE_NAME, null, values);
				}
			String savePath = getSaveBasePath(mContext);
			if(savePath!=null){
				File file = new File(savePath);
				if(!file.exists()){
					loadIconThread();
				}
			}
	    }
	    return 0;
	}
	/**
	 * Loads every row whose id differs from the given one and returns one at random. It returns
	 * null when the cursor is null or no other row exists.
	 */
	public AppData getApp(DataHelper dh, int id){
		AppData appData = null;
		String sql = "select * from app where id != "+id;
		Cursor cursor = dh.rawQuery(sql,null);
		if(cursor!=null){
			List<AppData> list = new ArrayList<AppData>();
			while(cursor.moveToNext()){
				AppData data = new AppData();
				data.setId(cursor.getInt(cursor.getColumnIndex(TABLE_CLO_ID)));
				data.setName(cursor.getString(cursor.getColumnIndex(TABLE_CLO_NAME)));
				data.setPkg(cursor.getString(cursor.getColumnIndex(TABLE_CLO_PKG)));
				data.setDesc(cursor.getString(cursor.getColumnIndex(TABLE_CLO_DESC)));
				data.setIcon(cursor.getString(cursor.getColumnIndex(TABLE_CLO_ICON)));
				list.add(data);
			}
			cursor.close();
			if(list.size()>0){
				// getApp calls this only when list.size() is above 0, which keeps the modulo in
				// getRandNumber from dividing by zero.
				int index = getRandNumber(list.size());
				if(index>=0&&index<list.size()){
					appData = list.get(index);
				}
			}
		}
		return appData;
	}
	
	/**
	 * Scales Math.random() to 0..1000 and takes it modulo count. Example: 0.4567 becomes 456.7,
	 * ceil gives 457, and with count 3 the result is 457 % 3 = 1.
	 */
	public static int getRandNumber(int count){
		double num = 0;
		num = Math.random()*1000;
		num = Math.ceil(num);
		return (int) num % count;
	}
	
	/**
	 * The cache file name is the last path segment of the icon URL, so an icon URL ending in
	 * /b.png is stored as b.png. It returns that name when the file is already cached or once the
	 * download finishes, and null when there is no external storage or the connection or stream
	 * fails.
	 */
	public String getIconFromUrl(Context context){
		String savePath = getSaveBasePath(context);
		if(savePath!=null){
			File iconFile = new File(mIcon);
			File file = new File(savePath + iconFile.getName());
			if(file.exists()){
				return file.getName();
			}else{
				URL url = null;
				HttpURLConnection huc = null;
				try {
					url = new URL(mIcon);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				if (url != null) {
					try {
						huc = (HttpURLConnection) url.openConnection();
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
					huc.setDoInput(true);
					try {
						// A failed connect is only printed; getInputStream then fails too and the
						// method returns null.
						huc.connect();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e){
						e.printStackTrace();
					}
					InputStream is = null;
					try {
						is = huc.getInputStream();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					if(is==null){
						return null;
					}
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(savePath+iconFile.getName());
						byte[] buffer = new byte[2048];
						int byteread;
						if(fos!=null){
							try {
								// Copies the response in 2048-byte chunks until read returns -1;
								// the finally block closes both streams on success or failure.
								while ((byteread = is.read(buffer)) != -1) {
									fos.write(buffer, 0, byteread);
								}
								return iconFile.getName();
							} catch (Exception e){
								e.printStackTrace();
							} finally {
								// close the streams whether the download succeeded or not
								fos.flush();
								is.close();
								fos.close();
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						try {
							is.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * mIcon must be non-null. For an http URL this starts a background download and immediately
	 * tries the cached file, so it can return null until that download completes. Any other value
	 * is treated as a file name inside the save folder.
	 */
	public Drawable getIconDrawable(Context context){
		Drawable dr = null;
		if(mIcon.startsWith("http://")){
			loadIconThread();
			File file =new File(mIcon);
			dr = loadDrawable(context,file.getName());
		}else{
			dr = loadDrawable(context,null);
		}
		return dr;
	}
	
	/**
	 * A null name means mIcon itself is the file name. It returns null without external storage.
	 * When decoding fails for the record whose id equals APPID, the host app's own icon is
	 * returned instead.
	 */
	private Drawable loadDrawable(Context context,String name){
		Drawable dr = null;
		if(name==null){
			name = mIcon;
		}
		String basePath = getSaveBasePath(context);
		if(basePath==null){
			return dr;
		}
		String iconPath = basePath + name;
		Bitmap mBm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		try {
			mBm = BitmapFactory.decodeFile(iconPath, opts);
		} catch (OutOfMemoryError oe){
			oe.printStackTrace();
		}
		if(mBm==null){
			try {
				int appId = (Integer) SystemComm.getMetaValue(context, "APPID");
				if(mId==appId){
					return SystemComm.getApplicationIcon(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(mBm!=null){
		    dr = new BitmapDrawable(mBm);
		}
		return dr;
	}
	
	/**
	 * Ignores context; it appends bigpinwheel_files/ to the SD path, creates the folder with
	 * mkdirs and returns null when there is no SD path.
	 */
	public String getSaveBasePath(Context context){
		String basePath = SystemComm.getSDPath();
    	if(basePath!=null){
    		basePath = basePath + "/bigpinwheel_files/";
    		File file = new File(basePath);
    		if(!file.exists()){
    			file.mkdirs();
    		}
    	}
    	return basePath;
	}
	
	public final int getId() {
		return mId;
	}

	public final void setId(int mId) {
		this.mId = mId;
	}

	public final String getPkg() {
		return mPkg;
	}

	public final void setPkg(String mPkg) {
		this.mPkg = mPkg;
	}

	public final String getName() {
		return mName;
	}

	public final void setName(String mName) {
		this.mName = mName;
	}

	public final String getDesc() {
		return mDesc;
	}

	public final void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public final BaseDao getBaseDao() {
		return mBaseDao;
	}

	public final void setBaseDao(BaseDao mBaseDao) {
		this.mBaseDao = mBaseDao;
	}

	public final String getIcon() {
		return mIcon;
	}

	public final void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	/**
	 * On success mIcon becomes the local file name, so later getIconDrawable calls take the file
	 * branch. A fresh copy of the record is then passed to BaseDao.insert with BaseDao.SIGLE_APP.
	 */
	public void loadIconThread(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String icon = getIconFromUrl(mContext);
				if(icon!=null){
					
					mIcon = icon;
					if(mBaseDao!=null){
						AppData data = new AppData();
						data.setId(mId);
						data.setDesc(mDesc);
						data.setIcon(mIcon);
						data.setName(mName);
						data.setPkg(mPkg);
						mBaseDao.insert(data,BaseDao.SIGLE_APP);
					}
				}
			}
		}).start();
	}
	
}

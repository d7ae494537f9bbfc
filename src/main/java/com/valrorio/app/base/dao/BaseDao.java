/*
 * Routes inserts and lookups for config, start, message and app records to one data object per
 * type. All of them share a DataHelper obtained for the context. The constructor opens the
 * database right away and creates the four data objects. Each method still recreates its object if
 * the field is null before delegating with the shared helper.
 */
package com.valrorio.app.base.dao;

import android.content.Context;

import com.valrorio.api.base.data.AppData;
import com.valrorio.api.base.data.ConfigData;
import com.valrorio.api.base.data.MessageData;
import com.valrorio.api.base.data.StartData;

import java.io.Serializable;
import java.util.List;

public class BaseDao implements Serializable {
	
	/**
	 * Flags for insert. Each one picks which data object receives the record, and any other value
	 * is ignored.
	 */
	public static final int SINGLE_CONFIG = 1;
	public static final int SINGLE_START = 2;
	public static final int SINGLE_MESSAGE = 3;
	public static final int SIGLE_APP = 4;
	
	private static final long serialVersionUID = -676211946467359251L;
	
	private Context mContext = null;
	private DataHelper mDataHelper = null;
	private ConfigData mConfigData = null;
	private StartData mStartData = null;
	private MessageData mMessageData = null;
	private AppData mAppData = null;
	
	public BaseDao(Context mContext) {
		super();
		this.mContext = mContext;
		mDataHelper = DataHelper.instance(mContext);
		// The database is opened while the dao is being built, before any insert or query uses the
		// helper.
		mDataHelper.getReadableDatabase();
		
		mConfigData = new ConfigData();
		mStartData = new StartData();
		mMessageData = new MessageData();
		mAppData = new AppData();
	}
	
	/**
	 * obj is passed unchanged to the chosen data object, so it must be the type that object
	 * expects. For example, Converter passes a ConfigData with SINGLE_CONFIG and an AppData with
	 * SIGLE_APP.
	 */
	public long insert(Object obj, int flag) {
		long id = 0;
		switch (flag) {
		case SINGLE_CONFIG:
			if (mConfigData == null) {
				mConfigData = new ConfigData();
			}
			
			mConfigData.insert(mDataHelper, obj);
			break;
		case SINGLE_START:
			if (mStartData == null) {
				mStartData = new StartData();
			}
			
			mStartData.insert(mDataHelper, obj);
			break;
		case SINGLE_MESSAGE:
			if (mMessageData == null) {
				mMessageData = new MessageData();
			}
			
			mMessageData.insert(mDataHelper, obj);
			break;
		case SIGLE_APP:
			if (mAppData == null) {
				mAppData = new AppData();
			}
			
			mAppData.insert(mDataHelper, obj);
			break;
		default:
			break;
		}
		
		return id;
	}
	
	/**
	 * find config data
	 * @return
	 */
	public ConfigData findConfig(int appId, String type) {
		if (mConfigData == null) {
			mConfigData = new ConfigData();
		}
		
		// The lookup needs both the app id and the type string.
		return mConfigData.find(mDataHelper, appId, type);
	}
	
	/**
	 * list start
	 * @return
	 */
	public List<StartData> listStarts() {
		
		if (mStartData == null) {
			mStartData = new StartData();
		}
		
		return mStartData.list(mDataHelper);
	}
	
	/**
	 * update start
	 */
	public void updateStart(int id) {
		if (mStartData == null) {
			mStartData = new StartData();
		}
		
		mStartData.update(mDataHelper, id);
	}
	
	/**
	 * get local message's id list
	 * @return
	 */
	public String getLocalMessageId() {
		if (mMessageData == null) {
			mMessageData = new MessageData();
		}
		
		// The local message ids come back as a single String, not as a list.
		return mMessageData.getLocalMessageId(mDataHelper);
	}
	
	/**
	 * delete out date message
	 * @param deletes
	 */
	public void deleteOutDateMessage(String deletes) {
		if (mMessageData == null) {
			mMessageData = new MessageData();
		}
		
		// deletes is one string, handed to MessageData as it is.
		mMessageData.deleteOutDateMessage(mDataHelper, deletes);
	}
	
	/**
	 * find app data by id
	 * @param appId
	 * @return
	 */
	public AppData findApp(int appId) {
		if (mAppData == null) {
			mAppData = new AppData();
		}
		
		return mAppData.getApp(mDataHelper, appId);
	}
}

/*
 * Fetches server messages for an app in the background as soon as an instance is built. Each
 * constructor stores the application context, an app id (passed in or read from the "APPID" meta
 * value) and an optional listener, then starts LoadAsync. The task first posts the app id to get
 * the expired message ids, then posts the known local ids to fetch a new message. The static
 * mCustom flag decides whether BaseDao storage and the built-in activity handle the results, or
 * only the listener does.
 */
package com.valrorio.api.base;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.valrorio.api.base.data.MessageData;
import com.valrorio.app.base.convert.Converter;
import com.valrorio.app.base.dao.BaseDao;
import com.valrorio.app.base.net.PostTool;
import com.valrorio.app.base.utils.SystemComm;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppMessage implements Listener {
	/**
	 * Shared by every instance. True, the default, means the listener gets the data and this class
	 * neither stores nor shows anything.
	 */
	private static boolean mCustom = true;
	private Context mContext;
	private int mAppId;
	private MessageListener mListener;
	private BaseDao mBaseDao;

	public AppMessage(Context context, int appId, MessageListener listener) {
		mContext = context.getApplicationContext();
		mAppId = appId;
		mListener = listener;

		mBaseDao = new BaseDao(mContext);

		new LoadAsync().execute();
	}

	public AppMessage(Context context, MessageListener listener) {
		mContext = context.getApplicationContext();

		try {
			// If the meta value is missing or is not an Integer, the exception is printed and
			// mAppId stays 0, so "0" is sent to the server.
			mAppId = (Integer) SystemComm.getMetaValue(context, "APPID");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mListener = listener;

		mBaseDao = new BaseDao(mContext);
		new LoadAsync().execute();
	}

	public AppMessage(Context context, int appId) {
		mContext = context.getApplicationContext();
		mAppId = appId;

		mBaseDao = new BaseDao(mContext);
		new LoadAsync().execute();
	}

	public AppMessage(Context context) {
		mContext = context.getApplicationContext();

		try {
			mAppId = (Integer) SystemComm.getMetaValue(context, "APPID");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mBaseDao = new BaseDao(mContext);
		new LoadAsync().execute();
	}

	/**
	 * 我訂製的消息， true 我自己處理返回的信息
	 */
	public static void setCustom(boolean flag) {
		mCustom = flag;
	}

	private class LoadAsync extends AsyncTask<String, Integer, MessageData> {
		@Override
		protected MessageData doInBackground(String... param) {
			/**
			 *1. 請求过期Id
			 */
			MessageData messageData = null;

			String action = "clientMsg/getOverdueMsg";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("app_id", String.valueOf(mAppId)));
			String result = PostTool.getPostString(mContext, action, params, true);
			String id = "";
			if (mBaseDao == null) {
				mBaseDao = new BaseDao(mContext);
			}
			// In non-custom mode the expired-id reply drives deletion in the local store, and the
			// remaining local ids are sent next. In custom mode the listener supplies them. With
			// neither, id stays "".
			if (!mCustom) {
				mBaseDao.deleteOutDateMessage(result);
				id = mBaseDao.getLocalMessageId();
			} else if (mListener != null) {
				id = mListener.getNativeMsgIds();
			}
			// The listener gets the raw expired-id reply in both modes.
			if (mListener != null) {
				mListener.getOutDateMsgIds(result);
			}

			/**
			 * 2. 請求新Id
			 */
			action = "clientMsg/getNewMsg";
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("id", id));
			params1.add(new BasicNameValuePair("app_id", String.valueOf(mAppId)));
			String result1 = PostTool.getPostString(mContext, action, params1, true);

			// A null or empty reply leaves messageData null, and the listener below still receives
			// that null.
			if ((result1 != null) && !"".equals(result1)) {
				messageData = Converter.getMessageData(result1);
				if (!mCustom) {
					if (mBaseDao == null) {
						mBaseDao = new BaseDao(mContext);
					}
					mBaseDao.insert(messageData, BaseDao.SINGLE_MESSAGE);
				}
			}
			// This callback runs on the background thread, not on the UI thread.
			if (mListener != null) {
				mListener.getMessage(messageData);
			}

			return messageData;
		}

		@Override
		protected void onPostExecute(MessageData result) {
			if (result != null) {
				if (!mCustom) {
					Intent intent = new Intent(mContext, MessgeActivity.class);
					intent.putExtra("msg", result);
					// NEW_TASK is needed because startActivity is called on an application
					// context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		}
	}
}

/*
 * Loads the ad configuration for one app id on a background AsyncTask and passes each ConfigData
 * it obtains to the listener. Both constructors store their inputs, open a BaseDao, ask
 * MobclickAgent to refresh its online parameters and start ConfigAsync. The task first reports any
 * stored config matching the app id and the CONFIGTYPE meta value. It then reads the "umeng_prior"
 * online parameter into mPrior and lets getConfig choose the order of the app's server and the
 * Umeng online parameters. The listener may therefore be called more than once, from the worker
 * thread, and the latest result sits in a static field read by isRecommandOn.
 */
package com.valrorio.api.base;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valrorio.api.base.data.ConfigData;
import com.valrorio.app.base.convert.Converter;
import com.valrorio.app.base.dao.BaseDao;
import com.valrorio.app.base.net.PostTool;
import com.valrorio.app.base.utils.SystemComm;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdConfig implements Listener{
	/**
	 * Endpoint path handed to PostTool together with the app_id and optional ad_type parameters.
	 */
	private final String mAction = "clientAd/getConfig";
	public Context mContext;
	private int mAppId;
	private Listener.AdConfigListener mListener;
	/**
	 * Static, so it is shared by every AdConfig instance. Each fetch with non-blank text
	 * overwrites it with whatever Converter returns, null included.
	 */
	private static ConfigData mConfigData;
	private BaseDao mBaseDao;	
	/**
	 * Selects the source order in getConfig: 0 server only, 1 server then Umeng, 2 Umeng then
	 * server, 3 Umeng only. Any other value makes getConfig fetch nothing.
	 */
	private int mPrior = 1;
	
	public AdConfig(Context context,int app_id,Listener.AdConfigListener listener) {
		mContext = context;
		mListener = listener;
		mAppId = app_id;
		mBaseDao = new BaseDao(context);
		MobclickAgent.updateOnlineConfig(context);
				
		ConfigAsync configAsync = new ConfigAsync();
		configAsync.execute();
	}
	
	public AdConfig(Context context,Listener.AdConfigListener listener) {
		mContext = context;
		mListener = listener;
		try{
			// If the APPID meta value is missing or not an Integer, the exception is caught and
			// mAppId stays 0.
			mAppId = (Integer)SystemComm.getMetaValue(context, "APPID");
		}catch(Exception e){
			e.printStackTrace();
		}
		mBaseDao = new BaseDao(context);
		MobclickAgent.updateOnlineConfig(context);
				
		ConfigAsync configAsync = new ConfigAsync();
		configAsync.execute();
	}
	
	private class ConfigAsync extends AsyncTask<String,Integer,Boolean>{
		/**
		 * Runs off the main thread, so every onGetConfig call below happens on the worker thread.
		 * The result is always null.
		 */
		protected Boolean doInBackground(String... s){
			if(mBaseDao == null){
				mBaseDao = new BaseDao(mContext);
			}
			Object config_type = null;
			try{
				// If this lookup throws, findConfig is skipped and config_type stays null. That
				// null then reaches the remote lookups as an absent ad_type and the Umeng key
				// "typenull".
				config_type = SystemComm.getMetaValue(mContext, "CONFIGTYPE");
				mConfigData = mBaseDao.findConfig(mAppId, String.valueOf(config_type));
				if(mConfigData != null){
					// The stored config is reported first; a later remote fetch may call the
					// listener again with newer data.
					mListener.onGetConfig(mConfigData);
				}
			}catch(Exception e){
				e.printStackTrace();
			}		
	        String umeng_prior = MobclickAgent.getConfigParams(mContext,"umeng_prior");
	        Log.i("msg","获取到的优先级："+umeng_prior);
	        // A missing, blank or non-numeric parameter keeps the default priority of 1.
	        if(umeng_prior != null && !"".equals(umeng_prior.trim())){
	        	try{
	        		mPrior = Integer.parseInt(umeng_prior.trim());
	        	}catch(NumberFormatException e){
	        		e.printStackTrace();
	        	}
	        }
	        // Runs even when the stored lookup failed, so a remote fetch is always attempted for
	        // mPrior values 0 to 3.
	        getConfig(config_type);
			
			return null;
		}
	}
	
	/**
	 * For example, with mPrior 2 and config_type 3, the Umeng key "type3" is read first; only if
	 * it is blank is the server asked.
	 */
	protected void getConfig(Object config_type){
		switch(mPrior){
		case 0:
			/**
			 * 从我们的服务器获取资源配置 
			 */
			getConfigFromMyServer(config_type);
			break;
		case 1:
			/**
			  *  优先从我们的服务器获取，如果没有配置，再从友盟上获取
			 */
			
			if(!getConfigFromMyServer(config_type)){
				getConfigFromUmeng(config_type);
			}			
			break;
		case 2:
				/**
				 * 优先从友盟上获取，如果没有配置，再从我们的服务器获取
				 */
				if(!getConfigFromUmeng(config_type)){
					getConfigFromMyServer(config_type);
				}
			break;
		case 3:
				/**
				 * 从友盟上获取资源配置
				 */
				getConfigFromUmeng(config_type);
			break;
		}
	}
	
	/**
	 * Returns true whenever the server replied with non-blank text, even if Converter yields null.
	 * In mode 1 such a reply still suppresses the Umeng fallback.
	 */
	protected boolean getConfigFromMyServer(Object config_type){
		Log.i("valrorio_config2","getConfigFromMyServer");
    	List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("app_id", String.valueOf(mAppId)));
		// ad_type is sent only when the meta value was found, so the server sees just app_id
		// otherwise.
		if(config_type != null){
			param.add(new BasicNameValuePair("ad_type", String.valueOf(config_type)));
		}
		String backString = PostTool.getPostString(mContext, mAction, param, true);
		Log.i("valrorio_config",""+backString);
		if(backString == null || "".equals(backString.trim())){
			return false;
		}
		
    	ConfigData newConfigData = Converter.getConfigData(mContext, backString);
    	mConfigData = newConfigData;
    	if(newConfigData != null){
    		mListener.onGetConfig(newConfigData);
    	}
    	return true;
	}
	
	protected boolean getConfigFromUmeng(Object config_type){
		Log.i("valrorio_config2","getConfigFromUmeng");
        // The key is "type" joined with config_type, e.g. "type2" for a CONFIGTYPE of 2.
        String backString = MobclickAgent.getConfigParams(mContext,"type"+config_type);
		Log.i("valrorio_config2",""+backString);
		if(backString == null || "".equals(backString.trim())){
			return false;
		}
		
        ConfigData newConfigData = Converter.getConfigData(mContext, backString);
    	mConfigData = newConfigData;
        if (newConfigData != null) {
        	mListener.onGetConfig(newConfigData);
        }
        return true;
	}
	
	public static boolean isRecommandOn(){
		// Reads the static field, so it reflects the most recent fetch made by any instance, and
		// is false until one succeeds.
		return (mConfigData != null && mConfigData.getExtension4() == ConfigData.CONFIG_SWITCH_ON);
	}
	
	public static void updateOnlineConfig(Activity activity) {
		MobclickAgent.updateOnlineConfig(activity);
	}
}

/*
 * Reports connectivity as 1 (connected), 2 (not connected) or 3 (unknown), using the context
 * stored by setContext.
 */
package com.valrorio.game.romedefence;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RomeSystemUtil {

	private static Context mContext;
	
	/**
	 * 获取网络连接状态
	 * @return 1:连接中  2：未连接 3：不确定
	 */
	public static int getNetStatus(){
		// The result stays 3 when setContext has not been called yet.
		int result=3;
		
		if(mContext!=null){
			//判断网络是否正常
	        ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	
	        //设备不支持的网络类型按未知处理
	        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
	        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.UNKNOWN;
	
	        if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
	        	result=1;
	        } else {
	            // Only when both types are unknown is the result 3, and a type the device lacks
	            // counts as unknown. For example, no mobile info and Wi-Fi DISCONNECTED gives 2.
	            if (mobile == NetworkInfo.State.UNKNOWN && wifi == NetworkInfo.State.UNKNOWN) {
	            	result=3;
	            } else {
	            	result=2;
	            }
	        }
		}	
		
		return result;
	}
	
	/**
	 * 初始化
	 * @param context
	 */
	public static void setContext(Context context){
		// Must be called before getNetStatus; romedefence.onCreate passes the activity here.
		mContext=context;
	}
}

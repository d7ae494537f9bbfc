/*
 * Collects static helpers for device and app details and for the offer, point and payment actions,
 * all sharing one Context. setContext must run first: most queries use mActivity directly, while
 * getSwitchType falls back to "1" when no context is set. The offer, point and payment methods do
 * no work here; each wraps a what code, plus a payload for spending or payment, in a Message and
 * posts it to romedefence.mOfferHandler. Points come back through the native addPoint.
 */
package com.valrorio.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valrorio.game.romedefence.romedefence;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.commons.codec.binary.Base64;

public class SystemCommUtil
{ 
	/**
	 * Context used by the lookups below; kept in a static field until setContext replaces it.
	 */
	private static Context mActivity = null;
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * Manifest meta-data key that getSwitchType reads as an int.
	 */
	public static final String AD_CONFIG_STR = "CONFIGTYPE";
	
	public static void setContext(Context context)
	{
		mActivity = context;
	}
	
	public static String getAppId()
	{
		return APP_ID;
	}
	
	public static String getAppKey()
	{
		return APP_KEY;
	}
	
	public static String getAppSecret()
	{
		return APP_SECRET;
	}
	
	/**
	 * Returns "1" when there is no context or the package lookup fails. A manifest without the
	 * CONFIGTYPE key, or without any meta-data, gives Bundle.getInt's default, so the result is "0".
	 */
	public static String getSwitchType()
	{
		String ifShow = "1";
		if(mActivity != null)
		{
			try {
				ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
				int tempInt = appInfo.metaData == null ? 0 : appInfo.metaData.getInt(AD_CONFIG_STR);
				ifShow = String.valueOf(tempInt);
			}
			catch (NameNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
		return ifShow;
	}
	
	/**
	 * Needs mActivity to be set; a null service is turned into "" by getDeviceId and into null by
	 * getNetworkOperateName.
	 */
	private static TelephonyManager getTelephonyManager()
	{
		TelephonyManager telMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return telMgr;
	}
	
	/**
	 * 获取设备唯一ID（IMEI:TelephonyManager）
	 * @return 设备的唯一标识 imei
	 */
	public static String getDeviceId()
	{
		TelephonyManager mTelephonyManager = getTelephonyManager();
		if(mTelephonyManager != null) {
			return mTelephonyManager.getDeviceId();
		} else {
			return "";
		}
	}
	
	/**
	 * 获取设备机型（android.os.Build.MODEL）
	 * 
	 * @return 设备机型
	 */
	public static String getDeviceModel()
	{
		return android.os.Build.MODEL;
	}

	/**
	 * 获取Android系统的真实版本号（android.os.Build.VERSION.RELEASE）
	 * __androidos_banben_name__
	 * @return 设备系统版本名
	 */
	public static String getDeviceSDKVersionName() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取系统版本号（android.os.Build.VERSION.SDK_INT）
	 * 
	 * @return 设备系统版本号
	 */
	public static int getDeviceSDKVersionCode() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 获取network运营商（TelephonyManager）
	 * 
	 * @return 运营商名称
	 */
	public static String getNetworkOperateName()
	{
		TelephonyManager telMgr = getTelephonyManager();
		if(telMgr != null)
		{
			return telMgr.getNetworkOperatorName();
		}
		else
		{
			return null;
		}
	}

	/**
	 * 获取当前网络类型（ConnectivityManager）
	 * 
	 * @return 网络类型
	 */
	public static String getNetType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			// getActiveNetworkInfo is null when no network is active, so a null result here means
			// offline rather than an error.
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				// Gives a type name such as WIFI or MOBILE.
				return activeNetInfo.getTypeName();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * 获取应用包名（ApplicationInfo）
	 * 
	 * @return 应用程序包名
	 */
	public static String getMyPackageName() {
		ApplicationInfo info = mActivity.getApplicationInfo();
		if (info != null) {
			return info.packageName;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 获取应用图标（PackageManager）
	 * 
	 * @return 应用图标
	 */
	public static Drawable getApplicationIcon() {
		PackageManager pm = mActivity.getPackageManager();
		Drawable drawable = null;
		try {
			// Both catches leave drawable null, so any failure reaches the caller as null.
			drawable = pm.getApplicationIcon(getMyPackageName());
		} catch (NameNotFoundException e) {
			// android.content.pm.PackageManager$NameNotFoundException
			e.printStackTrace();
		} catch (Exception e) {
			// android.content.res.Resources$NotFoundException
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * 获取应用名称（PackageManager）
	 * 
	 * @return 应用程序名称
	 */
	public static String getApplicationName() {
		PackageManager pm = mActivity.getPackageManager();
		ApplicationInfo info = mActivity.getApplicationInfo();
		String app_name = null;
		try {
			// getApplicationLabel falls back to the package name when there is no label, so null
			// comes only from an exception.
			app_name = pm.getApplicationLabel(info).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return app_name;
	}

	/**
	 * 获取AndroidManifest.xml中meta-data中的值
	 * @param keyString
	 * key
	 * @return value
	 */
	public static Object getMetaValue(String keyString)
	{
		try
		{
			ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo(getMyPackageName(), PackageManager.GET_META_DATA);
			if(applicationInfo != null)
			{
				Bundle bundle = applicationInfo.metaData;
				if (null != bundle)
				{
					// Returns the raw boxed value, so its type follows the manifest entry, such as
					// Integer for a number or Boolean for true; a missing key gives null.
					return bundle.get(keyString);
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			//android.content.pm.PackageManager$NameNotFoundException
			e.printStackTrace();
			return null;
		}
		catch(Exception e)
		{
			//android.content.res.Resources$NotFoundException
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取当前应用程序的版本名（PackageInfo）
	 * @return 应用程序的版本名
	 */
	public static String getVersionName() {
		String packageName = getMyPackageName();
		if (null != packageName) {
			PackageInfo packageInfo = getPackageInfo(packageName);
			if (null != packageInfo) {
				return packageInfo.versionName;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 获取当前应用程序的版本号（PackageInfo）
	 *
	 * @return 应用程序的版本号
	 */
	public static String getVersionCode() {
		String packageName = getMyPackageName();
		if (null != packageName) {
			PackageInfo packageInfo = getPackageInfo(packageName);
			if (null != packageInfo) {
				// Concatenation turns the int into a string, so 27 becomes "27"; both failure
				// branches give "-1" instead of the null that getVersionName uses.
				return "" + packageInfo.versionCode;
			} else {
				return "-1";
			}
		} else {
			return "-1";
		}
	}

	/**
	 * 获取本机第一个非回环地址IP
	 * 
	 * @return 地址IP
	 */
	public static String getLocalIpAddress() {
		try {
			// Walks each interface and its addresses in enumeration order and returns the first
			// non-loopback one, which may be IPv4 or IPv6 depending on that order; null means none
			// was found or the lookup failed.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取本机的MAC地址（WifiManager）
	 * 
	 * @return 错误返回null
	 */
	public static String getLocalMacAddress() {
		String macAddress = null;
		// Reads only the Wi-Fi interface, so without Wi-Fi connection info the result is null.
		WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
			}
		}
		return macAddress;
	}

	/**
	 * 检查SDCard
	 * 
	 * @return 检测SDCard是否存在
	 */
	public static boolean checkSDCard() {
		boolean bCardExist = false;
		// Only MEDIA_MOUNTED counts; a read-only or removed card reports a different state and
		// gives false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			bCardExist = true;
		}
		return bCardExist;
	}

	/**
	 * 获取SD卡路径
	 *
	 * @return SD卡路径，不存在时返回null
	 */
	public static String getSDPath() {
		// Ties the path to this check, so no path is returned for storage that is not mounted.
		if(checkSDCard())
		{
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath();
			return path;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 获取包信息
	 * @param packageName
	 * @return 包信息，失败返回null
	 */
	private static PackageInfo getPackageInfo(String packageName)
	{
		PackageInfo packageInfo = null;
		try {
			// GET_CONFIGURATIONS is an extra flag; versionName and versionCode are filled in
			// either way.
			packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	
	/**
	 * Only logs; no banner is set up.
	 */
	public static void initBanner()
	{
	    Log.i("SystemCommUtil.initBanner()","初始化Banner广告");
	}	

	public static void initOffer()
	{
	    Log.i("SystemCommUtil.initOffer()","初始化initOffer广告");	    

		// Hands the request to the thread that owns romedefence.mOfferHandler; when that handler
		// is null the call is dropped without notice, and openOffer, getPoint, spendPoint and
		// openAlipay follow the same pattern.
		if(romedefence.mOfferHandler != null)
		{
			Message msg = new Message();
			msg.what = romedefence.WHAT_INIT_OFFER;
			romedefence.mOfferHandler.sendMessage(msg);
		}
	}

	public static void openOffer()
	{
		Log.i("SystemCommUtil.openOffer()","初始化openOffer广告");

		if(romedefence.mOfferHandler != null)
		{
			Message msg = new Message();
			msg.what = romedefence.WHAT_OPEN_OFFER;
			romedefence.mOfferHandler.sendMessage(msg);
		}
	}
	public static void getPoint()
	{
		Log.i("SystemCommUtil.getPoint()","初始化getPoint广告");

		if(romedefence.mOfferHandler != null)
		{
			Message msg = new Message();
			msg.what = romedefence.WHAT_GET_POINT;
			romedefence.mOfferHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Implemented natively. HandlerUtil passes it the platform's full point total once spending
	 * that total on the platform has succeeded.
	 */
	public static native void addPoint(float points);  
	public static void spendPoint(float point)
	{
		Log.i("SystemCommUtil.spendPoint()","初始化spendPoint广告");	    
		
		if(romedefence.mOfferHandler != null)
		{
			Message msg = new Message();
	    	msg.what = romedefence.WHAT_SPEND_POINT;
	    	// Autoboxing stores a Float, so the receiver must cast msg.obj to Float; 30 points
	    	// arrive as Float 30.0.
	    	msg.obj = point;
			romedefence.mOfferHandler.sendMessage(msg);
		}
	}	

	/**
	 *  调用支付宝
	 * @param data	支付数据（base64编码）
	 */
	public static void openAlipay(String data)
	{
		Log.i("SystemCommUtil.openAlipay()","初始化openAlipay广告");

		if(romedefence.mOfferHandler != null)
		{
			// Decodes the Base64 payload into text with the platform default charset, so "YWJj"
			// becomes "abc", and that decoded string travels as msg.obj; decoding runs only when
			// the handler exists.
			String newdata = new String(Base64.decodeBase64(data.getBytes()));
			Message msg = new Message();
			msg.what = romedefence.WHAT_OPEN_ALIPAY;
			msg.obj = newdata;
			Log.i("openAlipay ", newdata);
			romedefence.mOfferHandler.sendMessage(msg);
		}
	}
}

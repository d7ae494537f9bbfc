/*
 * Turns JSON response strings into the app's data objects. Each static method parses its input
 * with Converter2JSON.toObject and returns null when no object comes back. Fields are read with
 * optInt and optString, so a missing or mistyped key becomes 0 or an empty string rather than an
 * error. getLoginDataJSON and getConfigData also write to the local database through a BaseDao and
 * its insert flags. The two integral methods repeat the same detail-parsing loop, so a change to
 * the detail keys belongs in both.
 */
package com.valrorio.app.base.convert;

import android.content.Context;

import com.valrorio.api.base.data.AppData;
import com.valrorio.api.base.data.ConfigData;
import com.valrorio.api.base.data.MessageData;
import com.valrorio.api.base.data.UpdateData;
import com.valrorio.api.base.data.UserData;
import com.valrorio.api.base.data.UserIntegralConsumeData;
import com.valrorio.api.base.data.UserIntegralData;
import com.valrorio.api.base.data.UserIntegralDetailData;
import com.valrorio.app.base.dao.BaseDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Converter {
	
	/**
	 * get from update data request
	 * @param jsonStr
	 * @return
	 */
	public static UpdateData getUpdateDataJSON(String jsonStr) {
		UpdateData updateData = null;
		JSONObject jRoot = Converter2JSON.toObject(jsonStr);
		// A null, empty or unparseable string leaves updateData null, so callers must check the
		// result before using it.
		if (jRoot!= null) {
			updateData = new UpdateData();
			// optInt gives 0 for an absent key. For example, a response without version_code
			// yields a version code of 0.
			updateData.setFlag(jRoot.optInt("flag"));
			updateData.setDesc(jRoot.optString("desc"));
			updateData.setSize(jRoot.optInt("size"));
			updateData.setUrl(jRoot.optString("url"));
			updateData.setVersionCode(jRoot.optInt("version_code"));
			updateData.setVersionName(jRoot.optString("version_name"));
			updateData.setAppName(jRoot.optString("app_name"));
		}
		
		return updateData;
	}
	
	/**
	 * get from login data request
	 * @param context
	 * @param jsonStr
	 * @return
	 */
	public static UserData getLoginDataJSON(Context context, String jsonStr) {
		// Stays null when the response has no "user" object, even though the apps in that same
		// response are still stored.
		UserData userData = null;
		JSONObject jRoot = Converter2JSON.toObject(jsonStr);
		if (jRoot != null) {
			// user
			JSONObject jUser = jRoot.optJSONObject("user");
			if (jUser != null) {
    			userData = new UserData();
    			// Id, account and password come from the "user" object.
    			userData.setId(jUser.optInt("user_id"));
    			userData.setAccount(jUser.optString("account"));
    			userData.setPassword(jUser.optString("password"));
			}
			
    		// apps
    		JSONArray jApps = jRoot.optJSONArray("apps");
    		// The apps are not returned. Each one is written to the database, and callers read
    		// them back from there.
    		if (jApps != null) {
    			int appsLen = jApps.length();
    			for (int i = 0; i < appsLen; i ++) {
    				// Elements are handled by index in array order, so an "apps" array of three
    				// objects leads to three insert calls.
    				JSONObject jApp = jApps.optJSONObject(i);
    				// Each app gets its own AppData built from the context, and its BaseDao
    				// performs the write.
    				AppData appData = new AppData(context);
    				BaseDao dao = appData.getBaseDao();
    				// When no dao is available, the element is skipped without being parsed.
    				if (dao != null) {
    					appData.setId(jApp.optInt("id"));
        				appData.setName(jApp.optString("name"));
        				appData.setIcon(jApp.optString("icon"));
        				appData.setPkg(jApp.optString("pkg"));
        				appData.setDesc(jApp.optString("desc"));
        				// SIGLE_APP makes BaseDao.insert hand this AppData to its app data object.
        				dao.insert(appData, BaseDao.SIGLE_APP);
    				}
    			}
    		}
		}
		return userData;
	}
	
	/**
	 * get from config data request
	 * @param jsonStr
	 * @return
	 */
	public static ConfigData getConfigData(Context context, String jsonStr) {
		// When the string does not parse, null is returned and nothing is stored.
		ConfigData config = null;
		JSONObject jRoot = Converter2JSON.toObject(jsonStr);
		if (jRoot != null) {
			// Built with the context so that it can supply the BaseDao used for the insert below.
			config = new ConfigData(context);
			BaseDao dao = config.getBaseDao();
			// All switch and extension values are ints read with optInt, so an absent switch reads
			// as 0.
			config.setAppId(jRoot.optInt("app_id"));
			config.setType(jRoot.optInt("type"));
			config.setBannerSwitch(jRoot.optInt("switch_of_banner"));
			config.setQianSwitch(jRoot.optInt("switch_of_qian"));
			config.setCastSwitch(jRoot.optInt("switch_of_cast"));
			config.setAdReportSwitch(jRoot.optInt("switch_of_ad_report"));
			config.setExtension1(jRoot.optInt("extension1"));
			config.setExtension2(jRoot.optInt("extension2"));
			config.setExtension3(jRoot.optInt("extension3"));
			config.setExtension4(jRoot.optInt("extension4"));
			config.setExtension5(jRoot.optInt("extension5"));
			config.setExtension6(jRoot.optInt("extension6"));
			config.setExtension7(jRoot.optInt("extension7"));
			config.setExtension8(jRoot.optInt("extension8"));
			config.setExtensionStr1(jRoot.optString("extension_str1"));
			config.setExtensionStr2(jRoot.optString("extension_str2"));
			config.setExtensionStr3(jRoot.optString("extension_str3"));
			config.setExtensionStr4(jRoot.optString("extension_str4"));
			config.setExtensionStr5(jRoot.optString("extension_str5"));
			config.setExtensionStr6(jRoot.optString("extension_str6"));
			// The config is stored under SINGLE_CONFIG before it is returned, so the local copy is
			// already written when the caller receives it.
			dao.insert(config, BaseDao.SINGLE_CONFIG);
		}
		return config;
	}
	
	/**
	 * get from message data request
	 * @param jsonStr
	 * @return
	 */
	public static MessageData getMessageData(String jsonStr) {
		MessageData message = null;
		JSONObject jRoot = Converter2JSON.toObject(jsonStr);
		if (jRoot != null) {
			// Unlike the config, the message is only parsed and returned. Nothing is stored here.
			message = new MessageData();
			message.setId(jRoot.optInt("id"));
			message.setAppId(jRoot.optInt("app_id"));
			message.setType(jRoot.optString("type"));
			message.setTitle(jRoot.optString("title"));
			message.setContent(jRoot.optString("content"));
			// Both dates stay as the raw strings from "efect_date" and "out_date", with no date
			// parsing.
			message.setEfectDate(jRoot.optString("efect_date"));
			message.setOutDate(jRoot.optString("out_date"));
			message.setPriority(jRoot.optInt("priority"));
			message.setExtension(jRoot.optInt("extension"));
			message.setExtensionStr(jRoot.optString("extension_str"));
		}
		return message;
	}
	
	/**
	 * get from user integral data request
	 * @param jsonStr
	 * @return
	 */
	public static UserIntegralData getUserIntegralData(String jsonStr) {
		UserIntegralData userIntegral = null;
		JSONObject jRoot = Converter2JSON.toObject(jsonStr);
		if (jRoot != null) {
			// The record's own fields sit at the top level of the response, and its detail list
			// sits under "integral_detail".
			userIntegral = new UserIntegralData();
			userIntegral.setId(jRoot.optInt("id"));
			userIntegral.setUid(jRoot.optInt("uid"));
			userIntegral.setImei(jRoot.optString("imei"));
			userIntegral.setIntegral(jRoot.optInt("integral"));
			userIntegral.setAuthority(jRoot.optInt("authority"));
			userIntegral.setExt1(jRoot.optString("ext1"));
			userIntegral.setExt2(jRoot.optString("ext2"));
			userIntegral.setExt3(jRoot.optString("ext3"));
			userIntegral.setExt4(jRoot.optString("ext4"));
			userIntegral.setExt5(jRoot.optString("ext5"));
			userIntegral.setExt6(jRoot.optString("ext6"));
			
			//details
			JSONArray jDetails = jRoot.optJSONArray("integral_detail");
			// An element that is not a JSON object makes getJSONObject throw. The exception is
			// printed and that element is skipped, so the details list keeps only object elements,
			// in array order. Without the array the list stays empty.
			for (int i = 0; jDetails != null && i < jDetails.length(); i ++) {
				JSONObject jDetail = null;
				try {
					jDetail = jDetails.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (jDetail != null) {
					UserIntegralDetailData userDetail = new UserIntegralDetailData();
					userDetail.setId(jDetail.optInt("id"));
					userDetail.setIid(jDetail.optInt("iid"));
					userDetail.setIntegral(jDetail.optInt("integral"));
					userDetail.setProvider(jDetail.optInt("provider"));
					userDetail.setProvidesc(jDetail.optString("provdesc"));
					userDetail.setExt1(jDetail.optString("ext1"));
					userDetail.setExt2(jDetail.optString("ext2"));
					userDetail.setExt3(jDetail.optString("ext3"));
					userDetail.setExt4(jDetail.optString("ext4"));
					userDetail.setExt5(jDetail.optString("ext5"));
					userDetail.setExt6(jDetail.optString("ext6"));
					
					// Details are appended to the list from getDetails, so that list must already
					// exist on a freshly built UserIntegralData.
					userIntegral.getDetails().add(userDetail);
				}
			}
		}
		return userIntegral;
	}
	
	/**
	 * Parses a consume response: state and message at the top level, and the user's integral
	 * record nested under "user_integral". Returns null only when the string does not parse.
	 */
	public static UserIntegralConsumeData getUserIntegralConsumeData(String jsonStr) {
		UserIntegralConsumeData uicData = null;
		JSONObject jRoot = Converter2JSON.toObject(jsonStr);
		if (jRoot != null) {
			uicData = new UserIntegralConsumeData();
			uicData.setState(jRoot.optInt("state"));
			uicData.setMessage(jRoot.optString("message"));
			
			// data
			JSONObject jUserIntegral = jRoot.optJSONObject("user_integral");
			// Without a "user_integral" object, setData is never called, so only state and message
			// are filled.
			if (jUserIntegral != null) {
				UserIntegralData userIntegral = new UserIntegralData();
				userIntegral.setId(jUserIntegral.optInt("id"));
				userIntegral.setUid(jUserIntegral.optInt("uid"));
				userIntegral.setImei(jUserIntegral.optString("imei"));
				userIntegral.setIntegral(jUserIntegral.optInt("integral"));
				userIntegral.setAuthority(jUserIntegral.optInt("authority"));
				userIntegral.setExt1(jUserIntegral.optString("ext1"));
				userIntegral.setExt2(jUserIntegral.optString("ext2"));
				userIntegral.setExt3(jUserIntegral.optString("ext3"));
				userIntegral.setExt4(jUserIntegral.optString("ext4"));
				userIntegral.setExt5(jUserIntegral.optString("ext5"));
				userIntegral.setExt6(jUserIntegral.optString("ext6"));
				
				//details
				JSONArray jDetails = jUserIntegral.optJSONArray("integral_detail");
				// Same loop as in getUserIntegralData: elements that are not objects are printed
				// and skipped, and array order is kept.
				for (int i = 0; jDetails != null && i < jDetails.length(); i ++) {
					JSONObject jDetail = null;
					try {
						jDetail = jDetails.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (jDetail != null) {
						UserIntegralDetailData userDetail = new UserIntegralDetailData();
						userDetail.setId(jDetail.optInt("id"));
						userDetail.setIid(jDetail.optInt("iid"));
						userDetail.setIntegral(jDetail.optInt("integral"));
						userDetail.setProvider(jDetail.optInt("provider"));
						userDetail.setProvidesc(jDetail.optString("provdesc"));
						userDetail.setExt1(jDetail.optString("ext1"));
						userDetail.setExt2(jDetail.optString("ext2"));
						userDetail.setExt3(jDetail.optString("ext3"));
						userDetail.setExt4(jDetail.optString("ext4"));
						userDetail.setExt5(jDetail.optString("ext5"));
						userDetail.setExt6(jDetail.optString("ext6"));
						
						userIntegral.getDetails().add(userDetail);
					}
				}
				
				// Attached only after its details are added, so the record handed to uicData is
				// complete.
				uicData.setData(userIntegral);
			}
		}
		return uicData;
	}
}

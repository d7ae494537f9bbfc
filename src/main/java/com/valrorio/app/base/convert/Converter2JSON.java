/*
 * Wraps org.json constructors so that a parse failure prints its stack trace and returns null
 * instead of throwing. Converter uses the String form of toObject for every response.
 */
package com.valrorio.app.base.convert;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Converter2JSON {
	
	/**
	 * string -> JSONObject
	 * @param jsonStr
	 * @return
	 */
	public static JSONObject toObject(String jsonStr) {
		JSONObject json = null;
		
		if (jsonStr != null) {
    		// An empty string returns null without any parse attempt, the same result as null or
    		// malformed input.
    		if (!jsonStr.equals("")) {
    			try {
    				json = new JSONObject(jsonStr);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
		}
		
		return json;
	}
	
	public static JSONObject toObject(JSONTokener x) {
		JSONObject json = null;
		
		try {
			json = new JSONObject(x);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	public static JSONObject toObject(Map<String, String> params) {
		// Built from the map's entries with no parse step, so this overload never returns null.
		JSONObject json = new JSONObject(params);
		
		return json;
	}
	
	public static JSONObject toObject(JSONObject jo, String[] names) {
		JSONObject json = null;
		
		try {
			// Copies only the listed names from jo. Names absent from jo are left out.
			json = new JSONObject(jo, names);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	//--------------------------------------------------
	//array
	
	public static JSONArray toArray(String jsonStr) {
		JSONArray jsonArray = null;
		
		try {
			// A string that is not a JSON array prints the error and gives null.
			jsonArray = new JSONArray(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonArray;
	}
}

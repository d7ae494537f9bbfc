/*
 * Sends a form-encoded POST to the server base URL plus an action and returns the body as UTF-8
 * text. The base URL comes from the manifest meta-data or a fixed default, and device fields can
 * be added to the caller's parameters. Any failure, from encoding through reading, is printed and
 * turned into a null result, and the connection is disconnected in every case.
 */
package com.valrorio.app.base.net;

import android.content.Context;

import com.valrorio.app.base.utils.SystemComm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 向服务器提交表单，取回应答
 */
public class PostTool {
	/**
	 * 清单中没有 meta-data SERVERURL 时用的服务器地址
	 */
	public static final String DEFAULT_SERVER_URL = "http://app.vendor.example/index.php/";
	private static final String ENCODING = "UTF-8";

	/**
	 * 服务器地址：清单 meta-data SERVERURL，没有时为 DEFAULT_SERVER_URL
	 */
	public static String getServerUrl(Context context) {
		// getMetaValue gives null both when the key is missing and when the lookup fails, and both
		// cases fall back to the default.
		Object url = SystemComm.getMetaValue(context, "SERVERURL");
		return url != null ? url.toString() : DEFAULT_SERVER_URL;
	}

	/**
	 * 把参数以表单方式提交到 服务器地址+action
	 * @param withPhone 是否同时提交手机信息（机型、imei、系统版本、网络类型、运营商）
	 * @return 应答内容，请求失败时为null
	 */
	public static String getPostString(Context context, String action, List<NameValuePair> params, boolean withPhone) {
		// The caller's list is copied so that adding the phone fields never changes it.
		List<NameValuePair> all = new ArrayList<NameValuePair>(params);
		if (withPhone) {
			all.add(new BasicNameValuePair("model", SystemComm.getPhoneModel()));
			all.add(new BasicNameValuePair("imei", SystemComm.getPhoneImei(context)));
			all.add(new BasicNameValuePair("sdk_name", SystemComm.getPhoneSDKVersionName()));
			all.add(new BasicNameValuePair("nettype", SystemComm.getNetType(context)));
			all.add(new BasicNameValuePair("operate_name", SystemComm.getNetworkOperateName(context)));
		}

		HttpURLConnection conn = null;
		try {
			// URLEncoder turns a space into '+' and a comma into "%2C", so the pair ("id", "1,2")
			// is sent as id=1%2C2.
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : all) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), ENCODING)).append('=');
				// String.valueOf turns a null value, such as getNetType gives when there is no
				// network, into the text "null".
				form.append(URLEncoder.encode(String.valueOf(pair.getValue()), ENCODING));
			}

			// The action is appended with no separator, so the base URL has to end with '/', as
			// the default does.
			conn = (HttpURLConnection) new URL(getServerUrl(context) + action).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(ENCODING));
			out.close();

			// getInputStream throws for an error status such as 404, and the catch turns that into
			// null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body is read in 2 KB chunks and decoded only once all bytes are in, so a
			// multi-byte character split across two chunks stays whole.
			byte[] buffer = new byte[2 * 1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toString(ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// conn is still null only when the failure happened before openConnection, for example
			// while encoding the form.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

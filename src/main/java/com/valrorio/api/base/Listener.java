/*
 * Groups the callback interfaces used across the package as nested types. The outer interface
 * declares no methods, and implementing it lets AppMessage and DownloadFile use the nested names
 * without qualification.
 */
package com.valrorio.api.base;

import android.content.Context;
import android.content.DialogInterface;

import com.valrorio.api.base.data.AppData;
import com.valrorio.api.base.data.ConfigData;
import com.valrorio.api.base.data.MessageData;
import com.valrorio.api.base.data.UpdateData;
import com.valrorio.api.base.data.UserData;
import com.valrorio.api.base.data.UserIntegralConsumeData;
import com.valrorio.api.base.data.UserIntegralData;

public interface Listener {
	public interface AdConfigListener {
		public void onGetConfig(ConfigData data);
	}

	/**
	 * DownloadFile calls onDownloadStart before copying and onDownloadProgress after each chunk.
	 * It then calls onDownloadOk when done, onDownloadBreak when stopped, or onDownloadError on
	 * failure, all on its worker thread. totalLength may be -1 when the size is unknown.
	 */
	public interface DownloadListener {
		public void onDownloadStart(int totalLength);

		public void onDownloadProgress(int totalLength, int currentLength, String percent);

		public void onDownloadOk(String path);

		public void onDownloadBreak();

		public void onDownloadError();
	}

	public interface ExitLeftListener {
		public void onClick(DialogInterface dialog);
	}

	public interface ExitMiddleListener {
		public void onClick(DialogInterface dialog);
	}

	public interface ExitRecommandListener {
		public void getRecommandApp(AppData data);
	}

	public interface ExitRightListener {
		public void onClick(DialogInterface dialog);
	}

	public interface LoginListener {
		public void onLoginResult(int state, String message, UserData data);
	}

	/**
	 * AppMessage calls these on its background thread. getNativeMsgIds is called only in custom
	 * mode, and getMessage may receive null.
	 */
	public interface MessageListener {
		public void getOutDateMsgIds(String result);

		public void getMessage(MessageData data);

		public String getNativeMsgIds();
	}

	public interface OfferListener {
		public void getPoint(float point);
	}

	public interface PayListener {
		public void openAlipay(Context context);
	}

	public interface UpdateListener {
		public void onUpdate(int state, UpdateData data);
	}

	public interface UserIntegralConsumeListener {
		public void onGetData(UserIntegralConsumeData data);
	}

	public interface UserIntegralGetDataListener {
		public void onGetData(UserIntegralData data);
	}

}

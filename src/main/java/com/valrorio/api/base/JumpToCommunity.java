/*
 * Sends the user to a separate companion app, or offers to download it when it is missing. The
 * constructor does all the work. If the companion's start activity resolves and a task of its
 * package is among the ten most recent running tasks, it opens the lobby activity; otherwise it
 * opens the start activity. In both cases it then ends this process with System.exit(0). If the
 * start activity does not resolve, a confirmation dialog starts DownloadAsync, which saves the
 * server's file to fileName and hands it to the system installer. The context must be an Activity,
 * for the dialog and for the final finish call.
 */
package com.valrorio.api.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.valrorio.app.base.net.PostTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class JumpToCommunity {

	private static final String COMMUNITY_PACKAGENAME = "com.valrorio.app.community";
	private static final String COMMUNITY_MAINCLASSNAME = "com.valrorio.app.community.StartActivity";
	private static final String COMMUNITY_LOBBYCLASS = "com.valrorio.app.community.LobbyActivity";
	/**
	 * A relative path that is appended to PostTool's server URL when the download starts.
	 */
	private String urlString = "clientUpdate/downloadApp/app_id/1000";
	private Context context;

	/**
	 * Used directly as the FileOutputStream path and as the file URI for installing.
	 */
	private String fileName;

	public JumpToCommunity(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
		boolean isInstall = judgeIsInstall();
		if (isInstall) {
			boolean isRuning = isRuning();
			if (isRuning) {
				Log.e("jump", "社区正在运行中");
				Intent intent = new Intent();
				ComponentName cn = new ComponentName(COMMUNITY_PACKAGENAME, COMMUNITY_LOBBYCLASS);
				intent.setComponent(cn);
				context.startActivity(intent);
				System.exit(0);
			} else {
				jumpToCommunity();
			}
		} else {
			downloadCommunity();
		}
	}

	/**
	 * 判断是否安装了社区
	 */
	public boolean judgeIsInstall() {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent();
		ComponentName cn = new ComponentName(COMMUNITY_PACKAGENAME, COMMUNITY_MAINCLASSNAME);
		intent.setComponent(cn);
		// True when at least one activity matches the explicit component with the default
		// category.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * 如果没有安装社区 下载社区
	 */
	public void downloadCommunity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("下载");
		builder.setMessage("请选择是否下载社区？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only after the user confirms. The full URL and the file name arrive as
				// params[0] and params[1].
				new DownloadAsync().execute(PostTool.getServerUrl(context) + urlString, fileName);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 如果安装了社区 跳到社区
	 */
	public void jumpToCommunity() {
		ComponentName cName = new ComponentName(COMMUNITY_PACKAGENAME, COMMUNITY_MAINCLASSNAME);
		Intent intent = new Intent().setComponent(cName);
		context.startActivity(intent);
		// Ends this app's process right after asking the system to start the other app.
		System.exit(0);
	}

	/**
	 * 判断社区是否在运行中
	 */
	public boolean isRuning() {
		boolean isRuning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the ten most recent tasks are checked, matched by the package of each task's base
		// activity.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.baseActivity.getPackageName().equals(COMMUNITY_PACKAGENAME)) {
				isRuning = true;
				break;
			}
		}
		return isRuning;
	}

	private class DownloadAsync extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String urlString = params[0];
			String fileName = params[1];
			try {
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();// 输入流
				FileOutputStream os = new FileOutputStream(fileName);// 输出流
				byte[] buffer = new byte[4 * 1024];// buffer
				int len = 0;
				// Copies the whole response in 4 KB chunks until read returns -1.
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);// 写入文件
				}
				is.close();// 关闭输入流
				os.close();// 关闭输出流
				conn.disconnect();// 断开连接
				return true;
			} catch (Exception e) {
				// Any failure returns false, so onPostExecute skips the install step.
				LogUtil.e(e.toString());
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 下载失败时不安装
			if (!result) {
				return;
			}
			Intent intent = new Intent();
			File apkFile = new File(fileName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// The file URI with the package-archive MIME type asks the system installer to open
			// the downloaded file.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			context.startActivity(intent);
			((Activity) context).finish();
		}
	}
}

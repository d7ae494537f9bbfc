/*
 * Downloads a URL into a file under the WorkBase directory, on an AsyncTask that the constructor
 * starts, and reports each stage through DownloadListener. The save path is WorkBase's path plus
 * the given name. With no name it is a millisecond-timestamp ".apk" name, and any file already
 * there is deleted first. download() opens the connection and takes the content length unless
 * setTotalSize supplied a positive value. It then streams 2 KB chunks to disk with a progress
 * callback for each. Another thread can stop it through setQuitDownload. All listener callbacks
 * run on the worker thread.
 */
package com.valrorio.api.base;

import android.content.Context;
import android.os.AsyncTask;

import com.valrorio.app.base.utils.SystemComm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadFile implements Listener {
	private Context mContext = null;
	private String mUrl = null;
	private String mSavePath = null;
	private DownloadListener mListener = null;
	private int mTotalSize = 0;
	private File mFile = null;
	/**
	 * Volatile so that a setQuitDownload call from another thread is seen by the copy loop between
	 * reads.
	 */
	private volatile boolean mQuitDownload = false;

	public DownloadFile(Context context, String url, String savePath, DownloadListener listener) {
		mContext = context;
		mUrl = url;
		mListener = listener;

		String path = WorkBase.getWorkBasePath(mContext);
		String sPath = savePath;
		if ((sPath == null) || "".equals(sPath)) {
			sPath = String.valueOf(System.currentTimeMillis()) + ".apk";
		}
		// The name is appended with no separator added here.
		mSavePath = path + sPath;

		mFile = new File(mSavePath);
		if (mFile.exists()) {
			mFile.delete();
		}

		new DownloadAsync().execute();
	}

	private void download() {

		// A null or empty URL makes download() return without any callback.
		if ((mUrl != null) && !"".equals(mUrl)) {
			String model = SystemComm.getPhoneModel();
			String imei = SystemComm.getPhoneImei(mContext);
			String sdkName = SystemComm.getPhoneSDKVersionName();
			String nettype = SystemComm.getNetType(mContext);
			String operateName = SystemComm.getNetworkOperateName(mContext);

			// Fields are joined as key=value pairs separated by "&&", for example
			// "model=X&&imei=Y&&sdk_name=Z…".
			String param = "model=" + model;
			param += "&&" + "imei" + "=" + imei;
			param += "&&" + "sdk_name" + "=" + sdkName;
			param += "&&" + "nettype" + "=" + nettype;
			param += "&&" + "operate_name" + "=" + operateName;

			URL filePath = null;
			try {
				filePath = new URL(mUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// filePath stays null, so the rest of the method is skipped after this error.
				mListener.onDownloadError();
			}

			if (filePath != null) {
				HttpURLConnection huc = null;
				try {
					huc = (HttpURLConnection) filePath.openConnection();
				} catch (IOException e) {
					e.printStackTrace();
					mListener.onDownloadError();
					return;
				}
				huc.setDoInput(true);
				try {
					huc.connect();
					// A positive size set through setTotalSize before this point is kept.
					// Otherwise the server's content length is used, which is -1 when none is
					// sent.
					if (mTotalSize <= 0) {
						mTotalSize = huc.getContentLength();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					mListener.onDownloadError();
				}

				InputStream is = null;
				try {
					is = huc.getInputStream();
				} catch (IOException e) {
					e.printStackTrace();
					mListener.onDownloadError();
				}

				if (is != null) {
					try {
						huc.setDoOutput(true);
						huc.setRequestMethod("POST");
						OutputStream out = huc.getOutputStream();
						out.write(param.getBytes());
					} catch (ProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					FileOutputStream fos;
					try {
						fos = new FileOutputStream(mSavePath);
						byte[] buffer = new byte[2 * 1024];
						int byteread = 0;
						int currentSize = 0;
						if (fos != null) {
							try {
								mListener.onDownloadStart(mTotalSize);
								while ((byteread = is.read(buffer)) != -1) {
									if (!mQuitDownload) {
										fos.write(buffer, 0, byteread);
										currentSize += byteread;
										String percent = "0";
										// Example: 3000 of 12000 bytes gives "25.00%". When the
										// total is unknown, percent stays "0".
										if (mTotalSize > 0) {
											double p = (currentSize * 100.0) / mTotalSize;
											DecimalFormat df = new DecimalFormat("0.00");
											percent = df.format(p) + "%";
										}

										mListener.onDownloadProgress(mTotalSize, currentSize, percent);
									} else {
										File file = new File(mSavePath);
										fos.flush();
										fos.close();
										if (file.exists()) {
											file.delete();
										}
										mListener.onDownloadBreak();
										break;
									}
								}

								// Without a content length the size is -1, and the whole stream counts.
								if (currentSize == mTotalSize || (mTotalSize < 0 && !mQuitDownload)) {
									mListener.onDownloadOk(mSavePath);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener.onDownloadError();
							}

							fos.flush();

							is.close();
							fos.close();
						}
					} catch (FileNotFoundException e1) {
						// If the file cannot be opened for writing, the error is reported and the
						// input stream is still closed.
						e1.printStackTrace();
						mListener.onDownloadError();
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						mListener.onDownloadError();
					}
				}
			}
		}
	}

	private class DownloadAsync extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			download();
			return true;
		}
	}

	public int getTotalSize() {
		return mTotalSize;
	}

	/**
	 * A positive value set before the task connects replaces the server's content length in
	 * progress figures.
	 */
	public void setTotalSize(int totalSize) {
		mTotalSize = totalSize;
	}

	public boolean isQuitDownload() {
		return mQuitDownload;
	}

	/**
	 * Setting true makes the copy loop discard the partial file at its next chunk.
	 */
	public void setQuitDownload(boolean stopDownload) {
		mQuitDownload = stopDownload;
	}

}

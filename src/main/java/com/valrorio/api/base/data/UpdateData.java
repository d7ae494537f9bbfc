/*
 * Serializable holder for what a version update offers. It is filled and read through plain
 * getters and setters that store values as given, without any check.
 */
package com.valrorio.api.base.data;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateData implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	protected static final long serialVersionUID = 1L;
	/**
	 * 是否有更新
	 */
	protected int mFlag;
	/**
	 * 更新说明
	 */
	protected String mDesc;
	/**
	 * 安装包大小
	 */
	protected int mSize;
	/**
	 * 下载地址
	 */
	protected String mUrl;
	/**
	 * An unset int field stays 0 and an unset String stays null.
	 */
	protected int mVersionCode;
	protected String mVersionName;
	protected String mAppName;

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public int getSize() {
		return mSize;
	}

	public void setSize(int size) {
		this.mSize = size;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int versionCode) {
		this.mVersionCode = versionCode;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String versionName) {
		this.mVersionName = versionName;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		this.mAppName = appName;
	}
}

/*
 * Plain Serializable holder for one detail entry of a UserIntegralData, with getters and setters
 * that store values as given. It declares no constructor, so int fields start at 0 and string
 * fields at null.
 */
package com.valrorio.api.base.data;

import java.io.Serializable;

public class UserIntegralDetailData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 主键id
	 */
	protected int mId;
	/**
	 * userintegral表id
	 */
	protected int mIid;
	/**
	 * 当前积分
	 */
	protected int mIntegral;
	/**
	 * 提供者
	 */
	protected int mProvider;
	/**
	 * 提供者描述
	 */
	protected String mProvidesc;
    /**
     * 扩展性字段1
     */
	protected String mExt1;
	/**
	 * 扩展性字段2
	 */
	protected String mExt2;
	/**
	 * 扩展性字段3
	 */
	protected String mExt3;
	/**
	 * 扩展性字段4
	 */
	protected String mExt4;
	/**
	 * 扩展性字段5
	 */
	protected String mExt5;
	/**
	 * 扩展性字段6
	 */
	protected String mExt6;
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	/**
	 * The link to the owning record is by value only: nothing here checks that mIid equals that
	 * UserIntegralData's mId.
	 */
	public int getIid() {
		return mIid;
	}
	public void setIid(int iid) {
		this.mIid = iid;
	}
	public int getIntegral() {
		return mIntegral;
	}
	/**
	 * Takes any int, including zero or negative values; no range is checked.
	 */
	public void setIntegral(int integral) {
		this.mIntegral = integral;
	}
	public int getProvider() {
		return mProvider;
	}
	/**
	 * Provider is an int code and mProvidesc its separate text; setting one does not update the
	 * other.
	 */
	public void setProvider(int provider) {
		this.mProvider = provider;
	}
	public String getProvidesc() {
		return mProvidesc;
	}
	public void setProvidesc(String providesc) {
		this.mProvidesc = providesc;
	}
	public String getExt1() {
		return mExt1;
	}
	public void setExt1(String ext1) {
		this.mExt1 = ext1;
	}
	public String getExt2() {
		return mExt2;
	}
	public void setExt2(String ext2) {
		this.mExt2 = ext2;
	}
	public String getExt3() {
		return mExt3;
	}
	public void setExt3(String ext3) {
		this.mExt3 = ext3;
	}
	public String getExt4() {
		return mExt4;
	}
	public void setExt4(String ext4) {
		this.mExt4 = ext4;
	}
	public String getExt5() {
		return mExt5;
	}
	public void setExt5(String ext5) {
		this.mExt5 = ext5;
	}
	public String getExt6() {
		return mExt6;
	}
	public void setExt6(String ext6) {
		this.mExt6 = ext6;
	}
}

/*
 * Holds a user's integral record together with its UserIntegralDetailData entries, all as plain
 * Serializable fields with getters and setters. The constructor starts mDetails as an empty
 * ArrayList, so getDetails returns a non-null list unless setDetails(null) is called. Nothing here
 * derives mIntegral from the details or checks that the two agree.
 */
package com.valrorio.api.base.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserIntegralData implements Serializable{

	/**
	 * Java serialization reads this field whatever its access modifier, so protected serves as
	 * private would.
	 */
	protected static final long serialVersionUID = 1L;
	
	/**
	 * 积分明细列表
	 */
	protected List<UserIntegralDetailData> mDetails;
	/**
	 * 主键id
	 */
	protected int mId;
	/**
	 * 用户的id
	 */
	protected int mUid;
	/**
	 * 手机的终端唯一标识符
	 */
	protected String mImei;
	/**
	 * 积分
	 */
	protected int mIntegral;
	/**
	 * 权威性(作用未明)
	 */
	protected int mAuthority;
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
	
	public UserIntegralData(){
		super();
		mDetails = new ArrayList<UserIntegralDetailData>();
	}

	/**
	 * Returns the live list, so items added through it become part of this object.
	 */
	public List<UserIntegralDetailData> getDetails() {
		return mDetails;
	}

	/**
	 * Stores the given reference as is. Serializing this object later needs that list and its
	 * elements to be Serializable.
	 */
	public void setDetails(List<UserIntegralDetailData> details) {
		this.mDetails = details;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getUid() {
		return mUid;
	}

	public void setUid(int uid) {
		this.mUid = uid;
	}

	public String getImei() {
		return mImei;
	}

	public void setImei(String imei) {
		this.mImei = imei;
	}

	public int getIntegral() {
		return mIntegral;
	}

	public void setIntegral(int integral) {
		this.mIntegral = integral;
	}

	public int getAuthority() {
		return mAuthority;
	}

	public void setAuthority(int authority) {
		this.mAuthority = authority;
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

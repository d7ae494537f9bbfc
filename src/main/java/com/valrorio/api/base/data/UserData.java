/*
 * Serializable holder for one account's ids, account name, password, nickname and last login time.
 * Its plain getters and setters check nothing, and its protected fields give subclasses direct
 * access.
 */
package com.valrorio.api.base.data;

import java.io.Serializable;

public class UserData implements Serializable{
	
	protected static final long serialVersionUID = 1L;
	protected int mId;
	protected String mAccount;
	protected String mPassword;
	protected String mNickname;
	/**
	 * Kept apart from mId; nothing here ties the two values together.
	 */
	protected int mUserId;
	protected String mLoginTime = null;	// 最后的登录时间
	
	/**
	 * Returns this same instance, not a copy, so changes made through the result change this
	 * object.
	 */
	public UserData getUserData(){
		return this;
	}
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	public String getAccount() {
		return mAccount;
	}
	public void setAccount(String account) {
		this.mAccount = account;
	}
	public String getPassword() {
		return mPassword;
	}
	public void setPassword(String password) {
		this.mPassword = password;
	}
	public String getNickname() {
		return mNickname;
	}
	public void setNickname(String nickname) {
		this.mNickname = nickname;
	}
	public int getUserId() {
		return mUserId;
	}
	public void setUserId(int userId) {
		this.mUserId = userId;
	}
	public String getLoginTime() {
		return mLoginTime;
	}
	public void setLoginTime(String loginTime) {
		this.mLoginTime = loginTime;
	}
}

package com.norredor.trackanyone.datamodel;

/**
 * A phone book contact: its name, its mobile number and the app user id the server finds for it.
 */
public class SearchedUserInfo {

	private String name;
	private String mobileNo;
	private String userId;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}

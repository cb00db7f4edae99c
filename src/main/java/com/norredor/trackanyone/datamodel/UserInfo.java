/*
 * Holds a user's identity and device data as strings, with public key constants for name,
 * position, address, mobile and IMEI that the class itself never reads. Latitude, longitude and
 * address have key constants but no fields here.
 */
package com.norredor.trackanyone.datamodel;

public class UserInfo {	
	
	//This model class stores the information of the user ....
	
	public static final String USER_NAME = "userName";
	/**
	 * The values are spelled "latitute" and "longitute" as shown; changing a constant changes the
	 * key wherever it is used.
	 */
	public static final String LATITUDE = "latitute";
	public static final String LONGITUDE = "longitute";
	public static final String ADDRESS = "userAddress";
	public static final String USER_MOBILE = "userMobile";
	public static final String IMEINO = "imei_no";
	
	private String userId;
	private String UserName;
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		// Most fields start with a capital letter while setter parameters start lower-case, so
		// assignments like this one reach the field without this. If a parameter were given the
		// field's exact name, the assignment would write to the parameter and leave the field
		// unchanged.
		UserName = userName;
	}
	private String MobileNo;
	public String getMobileNo() {
		return MobileNo;
	}
	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}
	private String IMEINo;
	public String getIMEINo() {
		return IMEINo;
	}
	public void setIMEINo(String iMEINo) {
		IMEINo = iMEINo;
	}
	private String DeviceDetails;
	public String getDeviceDetails() {
		return DeviceDetails;
	}
	public void setDeviceDetails(String deviceDetails) {
		DeviceDetails = deviceDetails;
	}
	private String GCMRegisterId;
	public String getGCMRegisterId() {
		return GCMRegisterId;
	}
	public void setGCMRegisterId(String gCMRegisterId) {
		GCMRegisterId = gCMRegisterId;
	}
	private String DeviceType;
	public String getDeviceType() {
		return DeviceType;
	}
	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}
	private String CountryCode;
	public String getCountryCode() {
		return CountryCode;
	}
	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}
	private String AppVersionCode;
	public String getAppVersionCode() {
		return AppVersionCode;
	}
	public void setAppVersionCode(String appVersionCode) {
		AppVersionCode = appVersionCode;
	}
	private String EmailID;
	public String getEmailID() {
		return EmailID;
	}
	public void setEmailID(String emailID) {
		EmailID = emailID;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}

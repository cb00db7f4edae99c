/*
 * Plain mutable holder for one friend, copied field by field to and from the friend table by
 * DataBaseInterfaceImpl. Coordinates, time stamp and every other field are strings, with no checks
 * in the setters.
 */
package com.norredor.trackanyone.datamodel;

/**
 * One friend as contactFriendInformationTable holds it. userTrackedId is the friend's own user id.
 */
public class UserFriendInfo {

	/**
	 * Group membership rows point at this value. The member join, the admin check in
	 * GroupMemberInfoAdapter and insertFriendInfo's lookup when isFriendIdTheID is true all match
	 * on it.
	 */
	private String userTrackedId;
	private String mobile;
	private String countryCode;
	private String userName;
	private String emailId;
	/**
	 * The other lookup key, used by insertFriendInfo and getUserFreindInfromations when
	 * isFriendIdTheID is false.
	 */
	private String userId;
	private String latitude;
	private String longitude;
	private String profilePic;
	/**
	 * Stored in the USER_DATE_TIME column.
	 */
	private String timeStamp;
	private String address;
	public String getUserTrackedId() {
		return userTrackedId;
	}
	public void setUserTrackedId(String userTrackedId) {
		this.userTrackedId = userTrackedId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getProfilePic() {
		return profilePic;
	}
	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}

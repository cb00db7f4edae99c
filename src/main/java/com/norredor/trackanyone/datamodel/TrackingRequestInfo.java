package com.norredor.trackanyone.datamodel;

/**
 * One row of the tracking request lists: the other user's id and name.
 */
public class TrackingRequestInfo {

	private String userId;
	private String userName;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}

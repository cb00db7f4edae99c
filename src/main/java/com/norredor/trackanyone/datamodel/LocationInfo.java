/*
 * Plain holder of one user's position and address. Latitude and longitude are strings, so no
 * numeric range or format is checked here, and every field stays null until set.
 */
package com.norredor.trackanyone.datamodel;

/**
 * The location that updateLocationAPI sends for a user.
 */
public class LocationInfo {

	private String userId;
	private String latitude;
	private String longitude;
	private String address;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}

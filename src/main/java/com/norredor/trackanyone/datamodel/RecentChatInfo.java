/*
 * Plain holder for one recent-chat row, written by DataBaseInterfaceImpl.insertRecentInfo and
 * filled by getRecentChatList. name is saved in the USER_NAME column and icon in PROFILE_PIC.
 */
package com.norredor.trackanyone.datamodel;

/**
 * One row of the recent chat list. id with isGroup keys it: a single chat (0) or a group (1).
 */
public class RecentChatInfo {

	private String id;
	private String message;
	private int messageType;
	/**
	 * getRecentChatList sorts by this value cast to an integer, newest first: "1000" comes before
	 * "999", and text without leading digits casts to 0 and sorts last.
	 */
	private String recentTime;
	private String userStatus;
	/**
	 * deleteRecentChat needs both id and isGroup to match.
	 */
	private int isGroup;
	private String name;
	private String icon;
	private int messageStatus;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public String getRecentTime() {
		return recentTime;
	}
	public void setRecentTime(String recentTime) {
		this.recentTime = recentTime;
	}
	public String getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}
	public int getIsGroup() {
		return isGroup;
	}
	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getMessageStatus() {
		return messageStatus;
	}
	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}
}

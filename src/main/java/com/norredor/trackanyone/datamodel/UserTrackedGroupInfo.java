/*
 * Holds one group's details together with three views of its members: UserFriendInfo objects,
 * member id strings, and a map from member id to an integer status. Collections are stored and
 * returned by reference, so a caller that changes a returned list or map changes this object's
 * state too. Nothing keeps the three collections in step with each other or with groupStrength,
 * which is text.
 */
package com.norredor.trackanyone.datamodel;

import java.util.HashMap;
import java.util.List;

public class UserTrackedGroupInfo {
	
	//This class stores the information of a created group ...
	
	private String groupName;
	/**
	 * groupId and id are separate fields; the group table built in SqlQueryConstants likewise has
	 * a text groupId column and an auto-numbered integer id column.
	 */
	private String groupId;
	private String id;
	private String groupStrength;
	private String groupAdminId;
	/**
	 * The int flags default to 0 until set; isGroupTracked matches the INTEGER isGroupTracked
	 * column of the group table.
	 */
	private int isGroupTracked;
	private String groupProfilePic;
	
	private int isDefaulGroup;
	private String groupChatName;
	/**
	 * The collection fields stay null until their setters run, so code that iterates them must
	 * check for null first.
	 */
	private List<UserFriendInfo> userFriendInfoList;
	private List<String> userFriendIdList;
	private HashMap<String, Integer> userFriendIdWithStatusList;
	
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGroupStrength() {
		return groupStrength;
	}
	public void setGroupStrength(String groupStrength) {
		this.groupStrength = groupStrength;
	}
	public String getGroupAdminId() {
		return groupAdminId;
	}
	public void setGroupAdminId(String groupAdminId) {
		this.groupAdminId = groupAdminId;
	}
	public int getIsGroupTracked() {
		return isGroupTracked;
	}
	public void setIsGroupTracked(int isGroupTracked) {
		this.isGroupTracked = isGroupTracked;
	}
	public String getGroupProfilePic() {
		return groupProfilePic;
	}
	public void setGroupProfilePic(String groupProfilePic) {
		this.groupProfilePic = groupProfilePic;
	}
	public List<UserFriendInfo> getUserFriendInfoList() {
		return userFriendInfoList;
	}
	public void setUserFriendInfoList(List<UserFriendInfo> userFriendInfoList) {
		this.userFriendInfoList = userFriendInfoList;
	}
	public List<String> getUserFriendIdList() {
		return userFriendIdList;
	}
	public void setUserFriendIdList(List<String> userFriendIdList) {
		this.userFriendIdList = userFriendIdList;
	}
	public int getIsDefaulGroup() {
		return isDefaulGroup;
	}
	public void setIsDefaulGroup(int isDefaulGroup) {
		this.isDefaulGroup = isDefaulGroup;
	}
	public String getGroupChatName() {
		return groupChatName;
	}
	public void setGroupChatName(String groupChatName) {
		this.groupChatName = groupChatName;
	}
	public HashMap<String, Integer> getUserFriendIdWithStatusList() {
		return userFriendIdWithStatusList;
	}
	public void setUserFriendIdWithStatusList(HashMap<String, Integer> userFriendIdWithStatusList) {
		this.userFriendIdWithStatusList = userFriendIdWithStatusList;
	}
	
	
}

/*
 * Declares the storage operations the app relies on: opening and closing the database, deleting
 * records or tables, and saving and reading single and group chat messages, recent chats, groups
 * with their members, friend records and notifications. The interface fixes only method names,
 * parameters and return types, and leaves storage details to the implementing class.
 */
package com.norredor.trackanyone.dbmanager;

import com.norredor.trackanyone.datamodel.ChattingMessageInfo;
import com.norredor.trackanyone.datamodel.GroupChattingMessageInfo;
import com.norredor.trackanyone.datamodel.NotificationMessageInfo;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;

import java.util.List;

public interface DataBaseInterface {
	
	public void openReadOnlyDB();
	public void openReadWriteDB();
	public void closeDB();
	/**
	 * deleteRecords returns nothing, while deleteTable reports its outcome as a boolean.
	 */
	public void deleteRecords(String tableName);

	/* 
	 * database function for single chat
	 * */
	
	public long inserSingleChatInfo(ChattingMessageInfo chatInfo);
	public boolean deleteTable(String tableName);
	/**
	 * Paging is passed as two int bounds; their exact meaning, such as whether they are inclusive,
	 * is not fixed here.
	 */
	public List<ChattingMessageInfo> getSingleChatMessageList(String senderId, String recieverId, int lowerLimit ,int upperLimit);
	public boolean updateSingleChatMsgStatus(String messageId, int status, int isMine);
	public void deleteSingleChat(String senderId, String recieverId);
	/**
	 * This lookup takes an int messageId, while the status update takes a String messageId. The
	 * chat tables have both an auto-numbered integer id and a text messageId column, so the two
	 * kinds of id must not be mixed up.
	 */
	public ChattingMessageInfo getSingleChatMessage(int messageId);
	
	/* 
	 * database function for group chat
	 * */
	
	public long insertGroupChatInfo(GroupChattingMessageInfo chatInfo);
	public int deleteGroupMemeber(String senderId, String recieverId);
	public List<GroupChattingMessageInfo> getGroupChatMessageList(String groupId , int lowerLimit ,int upperLimit);
	public boolean updateGroupChatMsgStatus(String messageId, int status, int isMine);
	public void deleteGroupChat(String groupId, String messageId);
	public GroupChattingMessageInfo getGroupChatMessage(int messageId);
	public boolean insertRecentInfo(RecentChatInfo recentInfo);
	
	
	/*
	 * Database functions for groups
	 * */
	public void insertTrackedGroupInfo(UserTrackedGroupInfo groupInfo, boolean deviceID);	
	/**
	 * The member table's primary key is groupId plus groupMemberId, so at most one row can exist
	 * for each group and member pair.
	 */
	public void insertTrackedGroupMember(String groupId, String groupMemeberId , 
			int isGroupMeber , int isGroupAdmin, boolean isBulkInsert);
	public UserTrackedGroupInfo getTrackedGroupInfo(String groupName,String groupId);
	public void deleteGroup(UserTrackedGroupInfo userTrackedUserInfo);
	public List<UserTrackedGroupInfo> getAllTrackedGroupInfo(String IsGroup);
	public List<UserFriendInfo> getGroupMemberInfo(String id, String groupId);
	public UserTrackedGroupInfo getUserGroupInfo(String groupAdminId);
	public void updateGroupTrackedStaus(UserTrackedGroupInfo trackGroupInfo);
	public void updateGroupName(UserTrackedGroupInfo trackGroupInfo);
	public List<UserFriendInfo> getUserFriendContactIdList(String selectionId, List<UserFriendInfo> userFriendList);
	public List<UserFriendInfo> getUserFriendContactList(String selectionId);
	public void deleteTrackedUser(String id, String userTrackedId);
	/*
	 * Recent chat functions......
	 * */
	public void deleteRecentChat(RecentChatInfo chatInfo);
	public List<RecentChatInfo> getRecentChatList();
	/* database functions of the friend information */
	public boolean insertFriendInfo(UserFriendInfo userFriendInfo, boolean isFriendIdTheID);
	public UserFriendInfo getUserFreindInfromations(String id, boolean isFriendIdTheID);
	
	
	
	 // database functions for notifications...
	
	public boolean insertNotificationMessageInfo(NotificationMessageInfo notificationMessageInfo);
	public List<NotificationMessageInfo> getNotificationMessageInfo();

   
}

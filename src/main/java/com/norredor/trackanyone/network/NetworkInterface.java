/*
 * Declares the client's server operations as one contract. Each takes ids, phone numbers, files or
 * data-model objects and returns only a boolean, so no response data comes back through the return
 * value.
 */
package com.norredor.trackanyone.network;

import com.norredor.trackanyone.datamodel.ChattingMessageInfo;
import com.norredor.trackanyone.datamodel.GroupChattingMessageInfo;
import com.norredor.trackanyone.datamodel.LocationInfo;
import com.norredor.trackanyone.datamodel.PurchasedSubsInfo;
import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;

import java.io.File;
import java.util.List;

public interface NetworkInterface {
	public boolean userReSendVCodeAPI(String mobile_no);
	public boolean userRegisterAPI(UserInfo userInfo);
	public boolean updateLocationAPI(LocationInfo locationInfo);
	public boolean searchUserAPI(String requesUserID);
	public boolean addTrackUserAPI(String requesUserID, String desUserID, String duration);
	/**
	 * The three request-status calls share the same two string parameters and differ only by the
	 * method invoked.
	 */
	public boolean acceptRequestAPI(String requestID, String requesStatus);
	public boolean rejectRequestAPI(String requestID, String requesStatus);
	public boolean rejectAcceptedRequestAPI(String requestID, String requesStatus);
	public boolean deleteUserAPI(String userId, String requesUserID);
	/**
	 * Overloads deleteUserAPI by the type of its second parameter; a call with a literal null as
	 * that argument is ambiguous and will not compile without a cast.
	 */
	public boolean deleteUserAPI(String userId, List<String> useridList);
	public boolean userProfilePicAPI(String userId, File pic, String mobile);
	public boolean addSubscriptionInfo(PurchasedSubsInfo subsInfo);
	public boolean getSubscriptionPlanList();
	public boolean getTrackingRequestList(String user_id);
	public boolean getTrackedUserLocation(String mobile_no);
	public boolean getUserInfoFromId(String friend_id);
	public boolean getSendTrackingRequestList(String mobile_no);
	public boolean getSubscribePlanDetail(String subscribe_plan_id);
	public boolean updateUserName(String userId, String name);
	public boolean sendSingleChatTextMessage(ChattingMessageInfo chattingMessageInfo);
	public boolean sendGroupChatTextMessage(GroupChattingMessageInfo chattingInfo);
	public boolean getGroupInformation(String userId, String groupID);
	public boolean createTrackedGroup(UserTrackedGroupInfo groupInfo);
	/**
	 * Exit and delete from a group take identical parameters, so a swapped call still compiles;
	 * check which one is meant.
	 */
	public boolean exitUserFromGorup(String userId, String groupID, String deletedUserId);
	public boolean deleteUserFromGorup(String userId, String groupID, String deletedUserId);
	/**
	 * Adds several users at once, given as a list of ids, to the group named by groupID.
	 */
	public boolean addUserToGorup(String userId, String groupID, List<String> userIdList);
	public boolean getTrackingListByOther(String user_id);
	public boolean updateGroupIcon(String userId, File pic);
	public boolean updateGroupName(String userId, String name);
	
}

/*
 * Holds one shared set of values that network calls produce and other code reads. These include
 * result-text and message strings for several operations, user identity and location, lists of
 * searched users, plans, tracking requests and tracked groups, and a few single objects. Each
 * instance field has a getter that returns it as stored and a setter that replaces it. Values
 * therefore persist until overwritten, and writers and readers must agree on ordering: a getter
 * called before its setter yields the field's initial value.
 */
package com.norredor.trackanyone.network;

import com.norredor.trackanyone.datamodel.MonthlySubscriptionPlans;
import com.norredor.trackanyone.datamodel.SearchedUserInfo;
import com.norredor.trackanyone.datamodel.SubscriptionPlanActiveInfo;
import com.norredor.trackanyone.datamodel.TrackingRequestInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;

import java.util.List;

public class InformationStorage {
	
	/**
	 * Created lazily on the first getInstance call and then reused, so all callers share one set
	 * of fields for the life of the class.
	 */
	private static InformationStorage mInstance = null;
	private String msgId;
	
	/**
	 * Private, so the only way to obtain an instance is through getInstance.
	 */
	private InformationStorage() {
		
	}

	/**
	 * Creates the instance only when none exists; after the first call, every call returns the
	 * same object.
	 */
	public static InformationStorage getInstance() {
		if (mInstance == null) {
			mInstance = new InformationStorage();
		}
		return mInstance;
	}
	
	/**
	 * Result fields like this one start as null, so a getter called before the matching setter
	 * returns null rather than an empty string.
	 */
	private String RegistrationResultText = null;
	private String RegistrationResponseMessage = null;
	
	/**
	 * Holds whatever string the last setVarificationCode call gave; it is not tied to UserId or
	 * the login fields.
	 */
	private String VarificationCode = null;
	private String UserId = null;
	/**
	 * Unlike the result fields, the name and mobile start as empty strings, so reading them before
	 * any setter returns "" instead of null. Passing null to their setters removes that guarantee.
	 */
	private String UserName = "";
	private String UserMobile = "";
	
	private String LoginResultText = null;
	private String LoginResponseMessage = null;

	/**
	 * Kept apart from UserId: setting one does not change the other, so code that needs both must
	 * set both.
	 */
	private String LoginResponseUserId = null;
	
	private String ProfilePicResponseMessage = null;
	
	private String UpdateLocationResultText = null;
	private String UpdateLocationMessage = null;
	
	private String SearchUserResultText = null;
	private String SearchUserMessage = null;
	/**
	 * Lists here are stored by reference: the setter keeps the caller's list and the getter hands
	 * that same list back, so a change made through either reference is seen by every reader.
	 */
	private List<SearchedUserInfo> SearchUserList = null;

	private String GetSubscriptionPlansResultText = null;
	private List<MonthlySubscriptionPlans> GetSubscriptionPlansList = null;
	
	private String AddTrackUserResultText = null;
	private String AddTrackUserMessage = null;
	private String AcceptRequestResultText = null;
	private String AcceptRequestMessage = null;
	private String RejectRequestResultText = null;
	private String RejectRequestMessage = null;
	private String DeleteUserResultText = null;
	private String DeleteUserMessage = null;
	private String AddSubscriptionInfoResultText = null;
	private String AddSubscriptionInfoMessage = null;
	
	/**
	 * No initializer, so these start as null by Java's field defaults, the same as the explicitly
	 * nulled fields above.
	 */
	private List<TrackingRequestInfo> trackingRequestInfoList;
	/**
	 * A response string kept beside the parsed list. The two are set independently, so they can
	 * disagree if only one is updated.
	 */
	private String trackingRequestListResponse;
	
	private List<UserTrackedGroupInfo> userTrackedGroupInfoList;
	
	private String getSubscribePlanInfoResult;
	
	private SubscriptionPlanActiveInfo subscribeActivePlanInfo;
	
	/**
	 * Same element type as the list JsonRequestGenerator.mContactListPacket accepts, so a stored
	 * list can be passed to it directly.
	 */
	private List<SearchedUserInfo> mContactToUodate = null;
	
	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
	public List<SearchedUserInfo> getmContactToUodate() {
		return mContactToUodate;
	}

	public void setmContactToUodate(List<SearchedUserInfo> mContactToUodate) {
		this.mContactToUodate = mContactToUodate;
	}

	/**
	 * Declared after some accessors; field order does not matter for access, and like the other
	 * uninitialized fields it starts as null.
	 */
	private String mGCMDeviceRegisteredId;
	
	private String CurrentLocation;
	
	public String getCurrentLocation() {
		return CurrentLocation;
	}

	public void setCurrentLocation(String currentLocation) {
		// Location is kept as a single string; nothing here parses or checks it.
		CurrentLocation = currentLocation;
	}

	public String getUserMobile() {
		return UserMobile;
	}

	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
	}

	public String getTrackingRequestListResponse() {
		return trackingRequestListResponse;
	}

	public void setTrackingRequestListResponse(String trackingRequestListResponse) {
		this.trackingRequestListResponse = trackingRequestListResponse;
	}

	public String getGetSubscribePlanInfoResult() {
		return getSubscribePlanInfoResult;
	}

	public void setGetSubscribePlanInfoResult(String getSubscribePlanInfoResult) {
		this.getSubscribePlanInfoResult = getSubscribePlanInfoResult;
	}

	public SubscriptionPlanActiveInfo getSubscribeActivePlanInfo() {
		return subscribeActivePlanInfo;
	}

	/**
	 * Stores the object reference as given, so later changes to that object show through the
	 * getter.
	 */
	public void setSubscribeActivePlanInfo(
			SubscriptionPlanActiveInfo subscribeActivePlanInfo) {
		this.subscribeActivePlanInfo = subscribeActivePlanInfo;
	}

	public List<TrackingRequestInfo> getTrackingRequestInfoList() {
		return trackingRequestInfoList;
	}

	public void setTrackingRequestInfoList(
			List<TrackingRequestInfo> trackingRequestInfoList) {
		this.trackingRequestInfoList = trackingRequestInfoList;
	}

	public String getRegistrationResultText() {
		return RegistrationResultText;
	}

	public void setRegistrationResultText(String registrationResultText) {
		RegistrationResultText = registrationResultText;
	}

	public String getRegistrationResponseMessage() {
		return RegistrationResponseMessage;
	}

	public void setRegistrationResponseMessage(String registrationResponseMessage) {
		RegistrationResponseMessage = registrationResponseMessage;
	}

	public String getLoginResultText() {
		return LoginResultText;
	}

	public void setLoginResultText(String loginResultText) {
		LoginResultText = loginResultText;
	}

	public String getLoginResponseMessage() {
		return LoginResponseMessage;
	}

	public void setLoginResponseMessage(String loginResponseMessage) {
		LoginResponseMessage = loginResponseMessage;
	}

	public String getLoginResponseUserId() {
		return LoginResponseUserId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setLoginResponseUserId(String loginResponseUserId) {
		LoginResponseUserId = loginResponseUserId;
	}

	public String getProfilePicResponseMessage() {
		return ProfilePicResponseMessage;
	}

	public void setProfilePicResponseMessage(String profilePicResponseMessage) {
		ProfilePicResponseMessage = profilePicResponseMessage;
	}

	public String getVarificationCode() {
		return VarificationCode;
	}

	public void setVarificationCode(String varificationCode) {
		VarificationCode = varificationCode;
	}

	public String getUpdateLocationResultText() {
		return UpdateLocationResultText;
	}

	public void setUpdateLocationResultText(String updateLocationResultText) {
		UpdateLocationResultText = updateLocationResultText;
	}

	public String getUpdateLocationMessage() {
		return UpdateLocationMessage;
	}

	public void setUpdateLocationMessage(String updateLocationMessage) {
		UpdateLocationMessage = updateLocationMessage;
	}

	public String getSearchUserResultText() {
		return SearchUserResultText;
	}

	public void setSearchUserResultText(String searchUserResultText) {
		SearchUserResultText = searchUserResultText;
	}

	public String getSearchUserMessage() {
		return SearchUserMessage;
	}

	public void setSearchUserMessage(String searchUserMessage) {
		SearchUserMessage = searchUserMessage;
	}

	public List<SearchedUserInfo> getSearchUserList() {
		return SearchUserList;
	}

	public void setSearchUserList(List<SearchedUserInfo> searchUserList) {
		SearchUserList = searchUserList;
	}

	/**
	 * The subscription-plan query keeps a result text and a list but no message field, and the
	 * profile picture keeps only a message.
	 */
	public String getGetSubscriptionPlansResultText() {
		return GetSubscriptionPlansResultText;
	}

	public void setGetSubscriptionPlansResultText(
			String getSubscriptionPlansResultText) {
		GetSubscriptionPlansResultText = getSubscriptionPlansResultText;
	}

	public List<MonthlySubscriptionPlans> getGetSubscriptionPlansList() {
		return GetSubscriptionPlansList;
	}

	public void setGetSubscriptionPlansList(
			List<MonthlySubscriptionPlans> getSubscriptionPlansList) {
		GetSubscriptionPlansList = getSubscriptionPlansList;
	}

	public String getAddTrackUserResultText() {
		return AddTrackUserResultText;
	}

	public void setAddTrackUserResultText(String addTrackUserResultText) {
		AddTrackUserResultText = addTrackUserResultText;
	}

	public String getAddTrackUserMessage() {
		return AddTrackUserMessage;
	}

	public void setAddTrackUserMessage(String addTrackUserMessage) {
		AddTrackUserMessage = addTrackUserMessage;
	}

	public String getAcceptRequestResultText() {
		return AcceptRequestResultText;
	}

	public void setAcceptRequestResultText(String acceptRequestResultText) {
		AcceptRequestResultText = acceptRequestResultText;
	}

	public String getAcceptRequestMessage() {
		return AcceptRequestMessage;
	}

	public void setAcceptRequestMessage(String acceptRequestMessage) {
		AcceptRequestMessage = acceptRequestMessage;
	}

	public String getRejectRequestResultText() {
		return RejectRequestResultText;
	}

	public void setRejectRequestResultText(String rejectRequestResultText) {
		RejectRequestResultText = rejectRequestResultText;
	}

	public String getRejectRequestMessage() {
		return RejectRequestMessage;
	}

	public void setRejectRequestMessage(String rejectRequestMessage) {
		RejectRequestMessage = rejectRequestMessage;
	}

	public String getDeleteUserResultText() {
		return DeleteUserResultText;
	}

	public void setDeleteUserResultText(String deleteUserResultText) {
		DeleteUserResultText = deleteUserResultText;
	}

	public String getDeleteUserMessage() {
		return DeleteUserMessage;
	}

	public void setDeleteUserMessage(String deleteUserMessage) {
		DeleteUserMessage = deleteUserMessage;
	}

	public String getAddSubscriptionInfoResultText() {
		return AddSubscriptionInfoResultText;
	}

	public void setAddSubscriptionInfoResultText(
			String addSubscriptionInfoResultText) {
		AddSubscriptionInfoResultText = addSubscriptionInfoResultText;
	}

	public String getAddSubscriptionInfoMessage() {
		return AddSubscriptionInfoMessage;
	}

	public void setAddSubscriptionInfoMessage(String addSubscriptionInfoMessage) {
		AddSubscriptionInfoMessage = addSubscriptionInfoMessage;
	}

	/**
	 * Only stores and returns the id; nothing in this class sends or refreshes it.
	 */
	public String getmGCMDeviceRegisteredId() {
		return mGCMDeviceRegisteredId;
	}

	public void setmGCMDeviceRegisteredId(String mGCMDeviceRegisteredId) {
		this.mGCMDeviceRegisteredId = mGCMDeviceRegisteredId;
	}

	public List<UserTrackedGroupInfo> getUserTrackedGroupInfoList() {
		return userTrackedGroupInfoList;
	}

	public void setUserTrackedGroupInfoList(
			List<UserTrackedGroupInfo> userTrackedGroupInfoList) {
		this.userTrackedGroupInfoList = userTrackedGroupInfoList;
	}

	/**
	 * msgId has no initializer, so it reads null until setMsgId runs.
	 */
	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	/**
	 * A single friend object and a single tracked-group object are kept apart from the
	 * tracked-group list; setting the single group does not add it to userTrackedGroupInfoList.
	 */
	private UserFriendInfo userFriendInfo;

	public UserFriendInfo getUserFriendInfo() {
		return userFriendInfo;
	}

	public void setUserFriendInfo(UserFriendInfo userFriendInfo) {
		this.userFriendInfo = userFriendInfo;
	}

	public UserTrackedGroupInfo getUserTrackedGroupInfo() {
		return userTrackedGroupInfo;
	}

	public void setUserTrackedGroupInfo(UserTrackedGroupInfo userTrackedGroupInfo) {
		this.userTrackedGroupInfo = userTrackedGroupInfo;
	}

	/**
	 * Declared after its accessors; field position has no effect, and it starts as null until
	 * setUserTrackedGroupInfo runs.
	 */
	private UserTrackedGroupInfo userTrackedGroupInfo;
}

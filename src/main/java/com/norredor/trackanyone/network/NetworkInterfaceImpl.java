package com.norredor.trackanyone.network;

import android.content.Context;
import android.text.TextUtils;

import com.norredor.trackanyone.datamodel.ChattingMessageInfo;
import com.norredor.trackanyone.datamodel.GroupChattingMessageInfo;
import com.norredor.trackanyone.datamodel.LocationInfo;
import com.norredor.trackanyone.datamodel.PurchasedSubsInfo;
import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
import com.norredor.trackanyone.jsonparser.JsonRequestGenerator;
import com.norredor.trackanyone.jsonparser.JsonResponseParser;
import com.norredor.trackanyone.network.OperationOutcome.OutcomeCode;
import com.norredor.trackanyone.utils.PrefrenceManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Builds each call's form fields and sends them through NetworkHandler with the apiId of the
 * HttpWrapper case that serves the call. Lists of ids go as one comma separated field. Each method
 * returns true when the request got an answer (SUCCESS); what the answer said is in
 * InformationStorage.
 */
public class NetworkInterfaceImpl implements NetworkInterface {

	private static final NetworkInterfaceImpl mInstance = new NetworkInterfaceImpl();

	private static final String UPLOAD_URL = "https://api.service.example/api_v3/service/";

	/**
	 * Replaced on each getInstance call, as NetworkHandler does.
	 */
	private Context mContext;

	private NetworkInterfaceImpl() {
	}

	public static NetworkInterfaceImpl getInstance(Context context) {
		mInstance.mContext = context;
		return mInstance;
	}

	/**
	 * keyValues holds the field names and their values in turn.
	 */
	private boolean request(int apiId, Object... keyValues) {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			fields.put((String) keyValues[i], keyValues[i + 1]);
		}
		return NetworkHandler.getInstance(mContext).processNetworkRequest(apiId, fields).getOutcome() == OutcomeCode.SUCCESS;
	}

	private boolean upload(File pic, String id, String service, int isGroup) {
		OperationOutcome outcome = new HttpWrapper().updateCustomerProfilePicture(pic, id, UPLOAD_URL + service, isGroup);
		if (outcome.getOutcome() != OutcomeCode.SUCCESS) {
			return false;
		}
		JsonResponseParser.parseAddMemberInGroupAPIResponse(outcome.getReturnData());
		return true;
	}

	@Override
	public boolean userReSendVCodeAPI(String mobile_no) {
		return request(2, "mobile", mobile_no);
	}

	@Override
	public boolean userRegisterAPI(UserInfo userInfo) {
		return request(1, "name", userInfo.getUserName(), "mobile", userInfo.getMobileNo(),
				"countrycode", userInfo.getCountryCode(), "imei", userInfo.getIMEINo(), "gcmid", userInfo.getGCMRegisterId());
	}

	@Override
	public boolean updateLocationAPI(LocationInfo locationInfo) {
		return request(3, "userid", locationInfo.getUserId(), "latitude", locationInfo.getLatitude(),
				"longitude", locationInfo.getLongitude(), "address", locationInfo.getAddress());
	}

	/**
	 * Sends the contacts of InformationStorage's getmContactToUodate() with the user's mobile number.
	 */
	@Override
	public boolean searchUserAPI(String requesUserID) {
		String mobile = new PrefrenceManager(mContext).getUserDetails().getMobileNo();
		return request(4, "userid", requesUserID, "phonebook",
				JsonRequestGenerator.mContactListPacket(InformationStorage.getInstance().getmContactToUodate(), mobile));
	}

	/**
	 * TrackAnyOneFragment passes the number to track, its own user id and its own name.
	 */
	@Override
	public boolean addTrackUserAPI(String requesUserID, String desUserID, String duration) {
		return request(6, "mobile", requesUserID, "userid", desUserID, "name", duration);
	}

	/**
	 * The accept and reject calls take the user's own id and the other user's id.
	 */
	@Override
	public boolean acceptRequestAPI(String requestID, String requesStatus) {
		return request(7, "userid", requestID, "friendid", requesStatus);
	}

	@Override
	public boolean rejectRequestAPI(String requestID, String requesStatus) {
		return request(8, "userid", requestID, "friendid", requesStatus);
	}

	@Override
	public boolean rejectAcceptedRequestAPI(String requestID, String requesStatus) {
		return request(16, "userid", requestID, "friendid", requesStatus);
	}

	@Override
	public boolean deleteUserAPI(String userId, String requesUserID) {
		return request(9, "userid", userId, "friendid", requesUserID);
	}

	@Override
	public boolean deleteUserAPI(String userId, List<String> useridList) {
		return request(18, "userid", userId, "friendids", TextUtils.join(",", useridList));
	}

	/**
	 * The picture is kept under the user id; the mobile number is not sent.
	 */
	@Override
	public boolean userProfilePicAPI(String userId, File pic, String mobile) {
		return upload(pic, userId, "uploadprofilepic", 0);
	}

	@Override
	public boolean addSubscriptionInfo(PurchasedSubsInfo subsInfo) {
		return request(10, "userid", subsInfo.getUserId(), "planid", subsInfo.getPlanId(), "productid", subsInfo.getProductId(),
				"orderid", subsInfo.getOrderId(), "token", subsInfo.getPurchaseToken(), "purchasetime", subsInfo.getPurchaseTime());
	}

	@Override
	public boolean getSubscriptionPlanList() {
		return request(5);
	}

	@Override
	public boolean getTrackingRequestList(String user_id) {
		return request(12, "userid", user_id);
	}

	/**
	 * Like the other list calls, this takes the user's id.
	 */
	@Override
	public boolean getTrackedUserLocation(String mobile_no) {
		return request(11, "userid", mobile_no);
	}

	@Override
	public boolean getUserInfoFromId(String friend_id) {
		return request(27, "userid", friend_id);
	}

	@Override
	public boolean getSendTrackingRequestList(String mobile_no) {
		return request(13, "userid", mobile_no);
	}

	/**
	 * Takes the user's id: the reply is that user's active plan.
	 */
	@Override
	public boolean getSubscribePlanDetail(String subscribe_plan_id) {
		return request(17, "userid", subscribe_plan_id);
	}

	@Override
	public boolean updateUserName(String userId, String name) {
		return request(14, "userid", userId, "name", name);
	}

	@Override
	public boolean sendSingleChatTextMessage(ChattingMessageInfo chattingMessageInfo) {
		return request(20, "userid", chattingMessageInfo.getSenderId(), "friendid", chattingMessageInfo.getRecieverId(),
				"message", chattingMessageInfo.getMessage(), "type", chattingMessageInfo.getMessageType());
	}

	@Override
	public boolean sendGroupChatTextMessage(GroupChattingMessageInfo chattingInfo) {
		return request(21, "userid", chattingInfo.getSenderId(), "groupid", chattingInfo.getRecieverId(),
				"message", chattingInfo.getMessage(), "type", chattingInfo.getMessageType());
	}

	@Override
	public boolean getGroupInformation(String userId, String groupID) {
		return request(28, "userid", userId, "groupid", groupID);
	}

	/**
	 * The members are getUserFriendIdList(), the creator among them.
	 */
	@Override
	public boolean createTrackedGroup(UserTrackedGroupInfo groupInfo) {
		return request(19, "userid", groupInfo.getGroupAdminId(), "name", groupInfo.getGroupName(),
				"members", TextUtils.join(",", groupInfo.getUserFriendIdList()));
	}

	@Override
	public boolean exitUserFromGorup(String userId, String groupID, String deletedUserId) {
		return request(24, "userid", userId, "groupid", groupID);
	}

	/**
	 * GroupInformationActivity passes the action as the third value: "10" removes the member userId,
	 * "20" deletes the group.
	 */
	@Override
	public boolean deleteUserFromGorup(String userId, String groupID, String deletedUserId) {
		return request(23, "userid", userId, "groupid", groupID, "action", deletedUserId);
	}

	@Override
	public boolean addUserToGorup(String userId, String groupID, List<String> userIdList) {
		return request(22, "userid", userId, "groupid", groupID, "members", TextUtils.join(",", userIdList));
	}

	@Override
	public boolean getTrackingListByOther(String user_id) {
		return request(15, "userid", user_id);
	}

	/**
	 * GroupInformationActivity passes the group id and the picture.
	 */
	@Override
	public boolean updateGroupIcon(String userId, File pic) {
		return upload(pic, userId, "uploadgroupicon", 1);
	}

	/**
	 * GroupInformationActivity passes the new name and the group id.
	 */
	@Override
	public boolean updateGroupName(String userId, String name) {
		return request(25, "name", userId, "groupid", name);
	}
}

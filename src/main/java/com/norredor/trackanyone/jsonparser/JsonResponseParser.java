/*
 * Turns each backend reply string into values held by the InformationStorage singleton or into
 * returned objects. A caller sends a request, calls the matching parse method, then reads the
 * storage field that method set. Some methods only write storage; others return the result text,
 * the message or a parsed object, and a few do both. Users and groups in any reply go through the
 * shared parseUser and parseGroup helpers. Many calls share the one AcceptRequestMessage slot, so
 * each of those replies overwrites it.
 */
package com.norredor.trackanyone.jsonparser;

import com.norredor.trackanyone.datamodel.MonthlySubscriptionPlans;
import com.norredor.trackanyone.datamodel.SearchedUserInfo;
import com.norredor.trackanyone.datamodel.SubscriptionPlanActiveInfo;
import com.norredor.trackanyone.datamodel.TrackingRequestInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
import com.norredor.trackanyone.network.InformationStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's replies. Every reply is one object {"result":"success"|"failed","message":"..."}
 * with the call's own keys beside them: userid, vcode, msgid, groupid, users, planlist, plan, groups,
 * user, group. A user is {"userid", UserInfo.USER_NAME, USER_MOBILE, LATITUDE, LONGITUDE, ADDRESS,
 * "time"}; a group {"groupid", "name", "admin", "isdefault", "members": [users]}; a plan has the keys
 * of SubscriptionPlanActiveInfo plus "currency" and "days". A reply that does not parse is printed and
 * leaves what it had not yet stored as it was.
 */
public class JsonResponseParser {

	public static final String TAG = JsonResponseParser.class.getSimpleName();

	/**
	 * RESULT is always read with getString, so a reply without it fails the parse. MESSAGE is
	 * mostly read with optString, giving "" when absent, but parseAddMemberInGroupAPIResponse and
	 * parseDeleteUserAPIResponse read it with getString.
	 */
	public static final String RESULT = "result";
	public static final String MESSAGE = "message";

	public static void parseRegistrationAPIResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			InformationStorage storage = InformationStorage.getInstance();
			// getString comes first, so a reply without "result" throws here and none of the four
			// registration values are stored. The optString reads after it give "" for a missing
			// key instead of failing.
			storage.setRegistrationResultText(json.getString(RESULT));
			storage.setRegistrationResponseMessage(json.optString(MESSAGE));
			storage.setUserId(json.optString("userid"));
			storage.setVarificationCode(json.optString("vcode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parseReSendVCodeAPIResponse(String data) {
		try {
			// Only the code is stored. A missing "vcode" stores "", while text that is not JSON
			// leaves the old code in place.
			InformationStorage.getInstance().setVarificationCode(new JSONObject(data).optString("vcode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parseUpdateLocationAPIResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			InformationStorage.getInstance().setUpdateLocationResultText(json.getString(RESULT));
			InformationStorage.getInstance().setUpdateLocationMessage(json.optString(MESSAGE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every contact sent comes back; userid is "" for a number that no user has.
	 */
	public static void parseSearchUserAPIResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// The array is read and the whole list is built before anything is stored. A bad entry
			// or a missing "result" therefore leaves the previous search result, message and list
			// all unchanged.
			JSONArray users = json.getJSONArray("users");
			List<SearchedUserInfo> list = new ArrayList<SearchedUserInfo>();
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				SearchedUserInfo info = new SearchedUserInfo();
				info.setName(user.optString(UserInfo.USER_NAME));
				info.setMobileNo(user.optString(UserInfo.USER_MOBILE));
				info.setUserId(user.optString("userid"));
				list.add(info);
			}
			InformationStorage.getInstance().setSearchUserResultText(json.getString(RESULT));
			InformationStorage.getInstance().setSearchUserMessage(json.optString(MESSAGE));
			InformationStorage.getInstance().setSearchUserList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parseSubscriptionPlansAPIResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			JSONArray plans = json.getJSONArray(SubscriptionPlanActiveInfo.SUBSCRIPTION_PLAN_LIST);
			List<MonthlySubscriptionPlans> list = new ArrayList<MonthlySubscriptionPlans>();
			for (int i = 0; i < plans.length(); i++) {
				JSONObject plan = plans.getJSONObject(i);
				// The loop index is the plan's first constructor argument, so plans are numbered
				// 0, 1, 2 in reply order. Any missing key becomes "".
				list.add(new MonthlySubscriptionPlans(i, plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PRODUCT_ID),
						plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_NAME),
						plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PRICE), plan.optString("currency"),
						plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PLAN_DESCRIPTION),
						plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PLAN_ID), plan.optString("days"),
						plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_ADDFREE),
						plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_NO_TRACKUSER)));
			}
			// No message is stored for this call. The result text and list are stored only after
			// every plan has parsed.
			InformationStorage.getInstance().setGetSubscriptionPlansResultText(json.getString(RESULT));
			InformationStorage.getInstance().setGetSubscriptionPlansList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parseAddTrackUserAPIResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			InformationStorage.getInstance().setAddTrackUserResultText(json.getString(RESULT));
			InformationStorage.getInstance().setAddTrackUserMessage(json.optString(MESSAGE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parseAcceptRequestAPIResponse(String data) {
		try {
			// The result is stored in its own try, so when it fails the message is still attempted
			// by the call below. Both parses read the same text.
			InformationStorage.getInstance().setAcceptRequestResultText(new JSONObject(data).getString(RESULT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stores this reply's message in AcceptRequestMessage, the slot the accept callers read as
		// well.
		parseAddMemberInGroupAPIResponse(data);
	}

	/**
	 * Reject, reject accepted and delete several: the callers read AcceptRequestMessage.
	 */
	public static void parseRejectRequestAPIResponse(String data) {
		parseAddMemberInGroupAPIResponse(data);
	}

	/**
	 * The group calls and the uploads: the message ("success" when done) as AcceptRequestMessage.
	 */
	public static void parseAddMemberInGroupAPIResponse(String data) {
		try {
			// getString fails on a missing "message", leaving the previous AcceptRequestMessage in
			// place rather than storing "".
			InformationStorage.getInstance().setAcceptRequestMessage(new JSONObject(data).getString(MESSAGE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The new group's id is stored as UserId, where CreateGroupFragment reads it.
	 */
	public static void parsecreateTrackedGroupAPIResponse(String data) {
		// The message and the group id are stored in separate tries. A reply with a message but no
		// "groupid" still updates the message, while UserId keeps its old value. UserId is the
		// same slot registration fills with the user's own id, so a created group replaces it.
		parseAddMemberInGroupAPIResponse(data);
		try {
			InformationStorage.getInstance().setUserId(new JSONObject(data).getString("groupid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parseChatMessageAPIResponse(String data) {
		parseAddMemberInGroupAPIResponse(data);
		try {
			// optString stores "" when "msgid" is absent, so an earlier chat's message id is
			// replaced rather than kept.
			InformationStorage.getInstance().setMsgId(new JSONObject(data).optString("msgid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the raw message text, or null when the reply is not JSON or has no "message".
	 * Nothing is stored.
	 */
	public String parseDeleteUserAPIResponse(String data) {
		try {
			return new JSONObject(data).getString(MESSAGE);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Plan details and add subscription info: the plan the user has now as SubscribeActivePlanInfo.
	 */
	public String parseGetSubscibePlanResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// A reply without a "plan" object throws here, returning null and keeping the stored
			// plan. The plan is stored before "result" is read, so a reply with a plan but no
			// result still stores the plan yet returns null.
			JSONObject plan = json.getJSONObject("plan");
			SubscriptionPlanActiveInfo info = new SubscriptionPlanActiveInfo();
			info.setPlanId(plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PLAN_ID));
			info.setPlanName(plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_NAME));
			info.setDescription(plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PLAN_DESCRIPTION));
			info.setProductId(plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PRODUCT_ID));
			info.setAddFree(plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_ADDFREE));
			info.setPrice(plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PRICE));
			info.setNumberOfTrackUser(plan.optString(SubscriptionPlanActiveInfo.SUBSCRIPTION_NO_TRACKUSER));
			InformationStorage.getInstance().setSubscribeActivePlanInfo(info);
			return json.getString(RESULT);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Never null: a reply that does not parse gives the groups read so far.
	 */
	public List<UserTrackedGroupInfo> parseGetTrackedUserLocationList(String data) {
		// The list is created outside the try, so groups parsed before a failure stay in it and
		// are returned.
		List<UserTrackedGroupInfo> list = new ArrayList<UserTrackedGroupInfo>();
		try {
			JSONArray groups = new JSONObject(data).getJSONArray("groups");
			for (int i = 0; i < groups.length(); i++) {
				// parseGroup throws on a group with no "groupid" or "members", which ends the loop
				// there. For example, with three groups and a bad second one, the list holds only
				// the first.
				list.add(parseGroup(groups.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Pending requests, sent requests and the tracking list by other: the list as
	 * TrackingRequestInfoList.
	 */
	public String paresGetTrackingRequestListResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			JSONArray users = json.getJSONArray("users");
			List<TrackingRequestInfo> list = new ArrayList<TrackingRequestInfo>();
			for (int i = 0; i < users.length(); i++) {
				TrackingRequestInfo info = new TrackingRequestInfo();
				// Each field reads the same array element again, and missing keys become "". The
				// list is stored before "result" is read, so a reply with users but no result
				// still replaces the stored list and returns null.
				info.setUserId(users.getJSONObject(i).optString("userid"));
				info.setUserName(users.getJSONObject(i).optString(UserInfo.USER_NAME));
				list.add(info);
			}
			InformationStorage.getInstance().setTrackingRequestInfoList(list);
			return json.getString(RESULT);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String paresUpdateUserNameResponse(String data) {
		try {
			return new JSONObject(data).getString(RESULT);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static UserFriendInfo parseGetUserInfoFromIdResponseApi(String data) {
		try {
			// Returns null when the reply has no "user" object or that user has no "userid".
			return parseUser(new JSONObject(data).getJSONObject("user"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public UserTrackedGroupInfo parseGetGroupInfoResponseApi(String data) {
		try {
			// Returns null when "group" is missing or parseGroup fails on it, the same way as the
			// user call.
			return parseGroup(new JSONObject(data).getJSONObject("group"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The members are the group's users other than the one who asked, each with status 1.
	 */
	private static UserTrackedGroupInfo parseGroup(JSONObject group) throws JSONException {
		UserTrackedGroupInfo info = new UserTrackedGroupInfo();
		// getString makes "groupid" required. The one "name" value feeds both the group name and
		// the chat name.
		info.setGroupId(group.getString("groupid"));
		info.setGroupName(group.optString("name"));
		info.setGroupChatName(group.optString("name"));
		info.setGroupAdminId(group.optString("admin"));
		// optInt gives 0 when "isdefault" is missing or not a number.
		info.setIsDefaulGroup(group.optInt("isdefault"));
		// Every group read here is marked as tracked, whatever the reply holds.
		info.setIsGroupTracked(1);
		JSONArray members = group.getJSONArray("members");
		List<UserFriendInfo> friends = new ArrayList<UserFriendInfo>();
		// The map is keyed by member id, so an id that appears twice gives one map entry but two
		// list entries. The strength below counts both.
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		for (int i = 0; i < members.length(); i++) {
			UserFriendInfo friend = parseUser(members.getJSONObject(i));
			friends.add(friend);
			ids.put(friend.getUserTrackedId(), 1);
		}
		// Strength is the list size as text, for example "3" for three members.
		info.setGroupStrength(friends.size() + "");
		info.setUserFriendInfoList(friends);
		info.setUserFriendIdWithStatusList(ids);
		return info;
	}

	private static UserFriendInfo parseUser(JSONObject user) throws JSONException {
		UserFriendInfo info = new UserFriendInfo();
		// "userid" is the only required key; the other fields become "" when missing.
		info.setUserTrackedId(user.getString("userid"));
		info.setUserName(user.optString(UserInfo.USER_NAME));
		info.setMobile(user.optString(UserInfo.USER_MOBILE));
		info.setLatitude(user.optString(UserInfo.LATITUDE));
		info.setLongitude(user.optString(UserInfo.LONGITUDE));
		info.setAddress(user.optString(UserInfo.ADDRESS));
		info.setTimeStamp(user.optString("time"));
		return info;
	}
}

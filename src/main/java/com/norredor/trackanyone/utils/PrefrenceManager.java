/*
 * Every instance opens the same private preferences file, so any number of PrefrenceManager
 * objects share one store. Setters write with commit, which saves synchronously before returning.
 * Getters build fresh UserInfo or SubscriptionPlanActiveInfo objects, using "" for any key not yet
 * written.
 */
package com.norredor.trackanyone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norredor.trackanyone.datamodel.SubscriptionPlanActiveInfo;
import com.norredor.trackanyone.datamodel.UserInfo;

/**
 * The session kept in SharedPreferences: the registered user, the active plan and the group chat
 * that is open. The user id reads as "" until a user is stored.
 */
public class PrefrenceManager {

	/**
	 * Changing the file name or a key would leave values stored under the old name unread.
	 */
	private static final String PREF_NAME = "TrackAnyOnePref";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_GROUP_CHAT_ACTIVE = "isGroupChatActive";

	private SharedPreferences pref;

	public PrefrenceManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void setUserDetails(UserInfo userInfo) {
		// Only id, name and mobile are stored. Name and mobile use UserInfo's key constants, the
		// same names JsonResponseParser reads from replies.
		pref.edit().putString(KEY_USER_ID, userInfo.getUserId())
				.putString(UserInfo.USER_NAME, userInfo.getUserName())
				.putString(UserInfo.USER_MOBILE, userInfo.getMobileNo()).commit();
	}

	public UserInfo getUserDetails() {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(getuserId());
		userInfo.setUserName(pref.getString(UserInfo.USER_NAME, ""));
		userInfo.setMobileNo(pref.getString(UserInfo.USER_MOBILE, ""));
		return userInfo;
	}

	public String getuserId() {
		return pref.getString(KEY_USER_ID, "");
	}

	public void setIsGroupChatActive(String groupId) {
		// Stores the open chat's group id under its own key. In SharedPreferences, putting null
		// removes the entry.
		pref.edit().putString(KEY_GROUP_CHAT_ACTIVE, groupId).commit();
	}

	public void setSubscribePlanInfo(SubscriptionPlanActiveInfo planInfo) {
		// The seven plan fields are saved under the SubscriptionPlanActiveInfo key constants, and
		// getSubscribePlanInfo reads them back with the same keys.
		pref.edit().putString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PLAN_ID, planInfo.getPlanId())
				.putString(SubscriptionPlanActiveInfo.SUBSCRIPTION_NAME, planInfo.getPlanName())
				.putString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PLAN_DESCRIPTION, planInfo.getDescription())
				.putString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PRODUCT_ID, planInfo.getProductId())
				.putString(SubscriptionPlanActiveInfo.SUBSCRIPTION_ADDFREE, planInfo.getAddFree())
				.putString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PRICE, planInfo.getPrice())
				.putString(SubscriptionPlanActiveInfo.SUBSCRIPTION_NO_TRACKUSER, planInfo.getNumberOfTrackUser())
				.commit();
	}

	public SubscriptionPlanActiveInfo getSubscribePlanInfo() {
		// Before any plan is stored every field reads as "", so an unset plan looks like a stored
		// plan whose values are all empty.
		SubscriptionPlanActiveInfo planInfo = new SubscriptionPlanActiveInfo();
		planInfo.setPlanId(pref.getString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PLAN_ID, ""));
		planInfo.setPlanName(pref.getString(SubscriptionPlanActiveInfo.SUBSCRIPTION_NAME, ""));
		planInfo.setDescription(pref.getString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PLAN_DESCRIPTION, ""));
		planInfo.setProductId(pref.getString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PRODUCT_ID, ""));
		planInfo.setAddFree(pref.getString(SubscriptionPlanActiveInfo.SUBSCRIPTION_ADDFREE, ""));
		planInfo.setPrice(pref.getString(SubscriptionPlanActiveInfo.SUBSCRIPTION_PRICE, ""));
		planInfo.setNumberOfTrackUser(pref.getString(SubscriptionPlanActiveInfo.SUBSCRIPTION_NO_TRACKUSER, ""));
		return planInfo;
	}
}

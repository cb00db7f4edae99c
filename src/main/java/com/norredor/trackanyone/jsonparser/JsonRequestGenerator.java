/*
 * Turns a contact list plus the user's own mobile number into one JSON object: the number goes
 * under "umobile_no", and an array of name/mobile objects goes under "phonebook" in the list's
 * iteration order.
 */
package com.norredor.trackanyone.jsonparser;

import com.norredor.trackanyone.datamodel.SearchedUserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestGenerator {

	public static final String TAG = JsonRequestGenerator.class.getSimpleName();
	
	
	public static JSONObject mContactListPacket(List<SearchedUserInfo> mContacts, String mMobileNo) {
		
		JSONObject mContct = new JSONObject();
		JSONArray mContactListArray = new JSONArray();
		try {
			// One entry per contact: its name and mobile number
			for(SearchedUserInfo info : mContacts){
				JSONObject contact_json = new JSONObject();
				contact_json.put("name", info.getName());
				contact_json.put("mobile", info.getMobileNo());
				mContactListArray.put(contact_json);
			}
			mContct.put("umobile_no", mMobileNo);
			mContct.put("phonebook", mContactListArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mContct;
		
	}
	
}

/*
 * Turns the list it is given into two-line rows for a list widget. The top line is the member's
 * name; the bottom line is filled only when userTrackedId equals adminId, ignoring case. The list
 * is kept as passed, not copied, so getCount and getView read its current contents.
 */
package com.norredor.trackanyone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norredor.trackanyone.datamodel.UserFriendInfo;

import java.util.List;

/**
 * A row per group member: the name, and "Group Admin" under the admin's name.
 */
public class GroupMemberInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<UserFriendInfo> groupMemberInfoList;
	private String adminId;

	public GroupMemberInfoAdapter(Context _context, List<UserFriendInfo> _list, String _adminId) {
		this.groupMemberInfoList = _list;
		this.adminId = _adminId;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return groupMemberInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupMemberInfoList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id, so ids follow list order rather than the member.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
		}
		UserFriendInfo userFriendInfo = groupMemberInfoList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(userFriendInfo.getUserName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				userFriendInfo.getUserTrackedId().equalsIgnoreCase(adminId) ? "Group Admin" : "");
		return convertView;
	}
}

/*
 * Backs a list of friends with check boxes and reports which ones are checked. The checked state
 * lives in a set of userTrackedIds rather than in the views. getView restores each recycled row
 * from that set, and each click updates it. The two getters walk the current list in order and
 * keep the friends whose id is in the set, so a checked id whose friend is no longer listed is not
 * returned. resetAllSelection clears the set and redraws.
 */
package com.norredor.trackanyone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.norredor.trackanyone.R;
import com.norredor.trackanyone.datamodel.UserFriendInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A row per friend with a check box. The checks are kept by userTrackedId, so they survive the
 * callers clearing and refilling the list in place.
 */
public class AddContactForTrackingGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<UserFriendInfo> userFriendInfoList;
	private HashSet<String> checkedIds = new HashSet<String>();

	public AddContactForTrackingGroupAdapter(Context _context, List<UserFriendInfo> _list) {
		this.userFriendInfoList = _list;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return userFriendInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return userFriendInfoList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_contact_check_item_layout, null);
		}
		final CheckBox contactCb = (CheckBox) convertView.findViewById(R.id.contact_check_cb);
		final UserFriendInfo userFriendInfo = userFriendInfoList.get(position);
		contactCb.setText(userFriendInfo.getUserName());
		// setChecked doesn't fire the click listener, so restoring a recycled row leaves the set
		// unchanged. The listener is replaced on every call, so it always refers to the friend now
		// shown in this row.
		contactCb.setChecked(checkedIds.contains(userFriendInfo.getUserTrackedId()));
		contactCb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onClick runs after the box has toggled, so isChecked() gives the new state. For
				// example, clicking an unchecked box adds the friend's id to the set.
				if (contactCb.isChecked()) {
					checkedIds.add(userFriendInfo.getUserTrackedId());
				} else {
					checkedIds.remove(userFriendInfo.getUserTrackedId());
				}
			}
		});
		return convertView;
	}

	/**
	 * A new list on every call, so a caller may append to it.
	 */
	public List<String> getCheckedFriendId() {
		List<String> ids = new ArrayList<String>();
		for (UserFriendInfo userFriendInfo : getCheckedFriend()) {
			ids.add(userFriendInfo.getUserTrackedId());
		}
		return ids;
	}

	public List<UserFriendInfo> getCheckedFriend() {
		List<UserFriendInfo> friends = new ArrayList<UserFriendInfo>();
		for (UserFriendInfo userFriendInfo : userFriendInfoList) {
			// Friends are returned in list order, and two entries sharing one userTrackedId are
			// both returned once that id is checked.
			if (checkedIds.contains(userFriendInfo.getUserTrackedId())) {
				friends.add(userFriendInfo);
			}
		}
		return friends;
	}

	public void resetAllSelection() {
		checkedIds.clear();
		notifyDataSetChanged();
	}
}

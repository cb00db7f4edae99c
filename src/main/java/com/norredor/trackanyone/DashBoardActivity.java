package com.norredor.trackanyone;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norredor.trackanyone.datamodel.LocationInfo;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
import com.norredor.trackanyone.dbmanager.DataBaseInterface;
import com.norredor.trackanyone.dbmanager.DataBaseInterfaceImpl;
import com.norredor.trackanyone.fragment.CreateGroupFragment;
import com.norredor.trackanyone.fragment.TrackAnyOneFragment;
import com.norredor.trackanyone.fragment.UserChatFragment;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterface;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.utils.GAnalyticsUtils;
import com.norredor.trackanyone.utils.PrefrenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen: the track, group and chat fragments and the "my tracking" list, one at a time,
 * chosen by a row of buttons. On start it sends the last known location and syncs the plan and
 * the tracked users and groups into the database.
 */
public class DashBoardActivity extends ActionBarActivity {

	private Context mContext;
	private PrefrenceManager mSession;
	private DataBaseInterface mDBInterfaceObj;
	private NetworkInterface mApiInterfaceObj;

	private TrackAnyOneFragment trackAnyOneFragment = new TrackAnyOneFragment();
	private CreateGroupFragment createGroupFragment = new CreateGroupFragment();
	private UserChatFragment userChatFragment = new UserChatFragment();

	private View dashboardContainer;
	private ListView myTrackingLv;
	/**
	 * Rows of the "my tracking" list: "name" and "location" (address and time).
	 */
	private List<Map<String, String>> myTrackingList = new ArrayList<Map<String, String>>();
	private SimpleAdapter myTrackingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dash_board);
		mContext = this;
		mSession = new PrefrenceManager(mContext);
		mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);

		dashboardContainer = findViewById(R.id.dashboard_container);
		myTrackingLv = (ListView) findViewById(R.id.my_tracking_lv);
		myTrackingAdapter = new SimpleAdapter(mContext, myTrackingList, android.R.layout.simple_list_item_2,
				new String[]{"name", "location"}, new int[]{android.R.id.text1, android.R.id.text2});
		myTrackingLv.setAdapter(myTrackingAdapter);

		// All three fragments are added once and then shown or hidden, so each keeps its state and
		// its refreshDatas() can run after the sync.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.dashboard_container, trackAnyOneFragment)
				.add(R.id.dashboard_container, createGroupFragment)
				.add(R.id.dashboard_container, userChatFragment)
				.hide(createGroupFragment).hide(userChatFragment).commit();

		addListeners();
		new SyncTask().execute();
		GAnalyticsUtils.loadAnalytics(this, DashBoardActivity.class.getSimpleName());
	}

	@Override
	protected void onResume() {
		GAnalyticsUtils.resumeAnalytics(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		GAnalyticsUtils.pauseAnalytics(this);
		super.onPause();
	}

	private void addListeners() {
		findViewById(R.id.track_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackAnyOneFragment.refreshDatas();
				showFragment(trackAnyOneFragment);
			}
		});
		findViewById(R.id.my_tracking_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMyTrackingFragment();
			}
		});
		findViewById(R.id.group_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createGroupFragment.refreshDatas();
				showFragment(createGroupFragment);
			}
		});
		findViewById(R.id.chat_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userChatFragment.refreshDatas();
				showFragment(userChatFragment);
			}
		});
		findViewById(R.id.requests_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, TrackingRequestActivity.class));
			}
		});
		findViewById(R.id.tracked_by_other_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, TrackedListByOtherActivity.class));
			}
		});
	}

	private void showFragment(Fragment fragment) {
		myTrackingLv.setVisibility(View.GONE);
		dashboardContainer.setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction()
				.hide(trackAnyOneFragment).hide(createGroupFragment).hide(userChatFragment)
				.show(fragment).commit();
	}

	/**
	 * Shows the tracked users of the "All_<userId>" group with their last location.
	 */
	public void setMyTrackingFragment() {
		refreshMyTracking();
		dashboardContainer.setVisibility(View.GONE);
		myTrackingLv.setVisibility(View.VISIBLE);
	}

	private void refreshMyTracking() {
		myTrackingList.clear();
		UserTrackedGroupInfo userTrackedGroupInfo = mDBInterfaceObj.getUserGroupInfo("All_" + mSession.getuserId());
		if (userTrackedGroupInfo != null) {
			for (UserFriendInfo userFriendInfo : userTrackedGroupInfo.getUserFriendInfoList()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", userFriendInfo.getUserName());
				row.put("location", userFriendInfo.getAddress() + "\n" + userFriendInfo.getTimeStamp());
				myTrackingList.add(row);
			}
		}
		myTrackingAdapter.notifyDataSetChanged();
	}

	/* Sends the last known location, fetches the plan and stores the tracked users and groups */
	class SyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String userId = mSession.getuserId();

			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				LocationInfo locationInfo = new LocationInfo();
				locationInfo.setUserId(userId);
				locationInfo.setLatitude(location.getLatitude() + "");
				locationInfo.setLongitude(location.getLongitude() + "");
				// No geocoder: the address is the coordinates as text.
				locationInfo.setAddress(location.getLatitude() + ", " + location.getLongitude());
				mApiInterfaceObj.updateLocationAPI(locationInfo);
			}

			if (mApiInterfaceObj.getSubscribePlanDetail(userId)) {
				mSession.setSubscribePlanInfo(InformationStorage.getInstance().getSubscribeActivePlanInfo());
			}

			if (mApiInterfaceObj.getTrackedUserLocation(userId)) {
				// A stored group, in any tracked status the app writes, that the reply no longer lists
				// (the user left or was removed, or it was deleted) goes with its members, chat and chat row.
				List<String> listedGroupIds = new ArrayList<String>();
				for (UserTrackedGroupInfo groupInfo : InformationStorage.getInstance().getUserTrackedGroupInfoList()) {
					listedGroupIds.add(groupInfo.getGroupId());
				}
				for (String isGroupTracked : new String[] {"0", "1", "3", "4"}) {
					for (UserTrackedGroupInfo groupInfo : mDBInterfaceObj.getAllTrackedGroupInfo(isGroupTracked)) {
						if (!listedGroupIds.contains(groupInfo.getGroupId())) {
							mDBInterfaceObj.deleteGroup(groupInfo);
						}
					}
				}
				List<String> groupChatIds = new ArrayList<String>();
				for (RecentChatInfo recentChatInfo : mDBInterfaceObj.getRecentChatList()) {
					if (recentChatInfo.getIsGroup() == 1) {
						groupChatIds.add(recentChatInfo.getId());
					}
				}
				// Each group's friends are stored with it; a group with no chat row yet (one made
				// by another member) gets the row that CreateGroupFragment makes for its creator.
				for (UserTrackedGroupInfo groupInfo : InformationStorage.getInstance().getUserTrackedGroupInfoList()) {
					mDBInterfaceObj.insertTrackedGroupInfo(groupInfo, true);
					if (!groupInfo.getGroupId().equals("All_" + userId) && !groupChatIds.contains(groupInfo.getGroupId())) {
						RecentChatInfo recentChatInfo = new RecentChatInfo();
						recentChatInfo.setId(groupInfo.getGroupId());
						recentChatInfo.setIcon(groupInfo.getGroupProfilePic());
						recentChatInfo.setIsGroup(1);
						recentChatInfo.setMessage("You create new group!!!");
						recentChatInfo.setMessageStatus(1);
						recentChatInfo.setMessageType(10);
						recentChatInfo.setName(groupInfo.getGroupName());
						recentChatInfo.setRecentTime(new Date().getTime() + "");
						recentChatInfo.setUserStatus("online");
						mDBInterfaceObj.insertRecentInfo(recentChatInfo);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (trackAnyOneFragment.isAdded()) {
				trackAnyOneFragment.refreshDatas();
			}
			if (createGroupFragment.isAdded()) {
				createGroupFragment.refreshDatas();
			}
			if (userChatFragment.isAdded()) {
				userChatFragment.refreshDatas();
			}
			refreshMyTracking();
		}
	}
}

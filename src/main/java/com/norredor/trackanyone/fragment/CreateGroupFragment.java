/*
 * Screen for creating a tracked group from the user's friends. onCreate loads the friends of the
 * "All_" group, keyed by the user id, from the local database into userFriendInfoList. The contact
 * adapter shares that list, so refreshing means refilling it and notifying the adapter. The
 * add-contact dialog shows that adapter, and its checked ids feed the create button. That button
 * validates the name and selection, checks connectivity and starts CreateTrackedGroupTask. The
 * task sends the group to the server, stores the group and a recent-chat entry locally on success,
 * then resets the screen and asks DashBoardActivity to show its tracking fragment.
 */
package com.norredor.trackanyone.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norredor.trackanyone.DashBoardActivity;
import com.norredor.trackanyone.R;
import com.norredor.trackanyone.adapter.AddContactForTrackingGroupAdapter;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
import com.norredor.trackanyone.dbmanager.DataBaseInterface;
import com.norredor.trackanyone.dbmanager.DataBaseInterfaceImpl;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterface;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.utils.GAnalyticsUtils;
import com.norredor.trackanyone.utils.PrefrenceManager;
import com.norredor.trackanyone.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CreateGroupFragment extends Fragment {
	private View view;
	private EditText groupNameEt;
	private TextView addAGroupTv;
	private TextView addContactTv;
	/**
	 * Static, so every instance shares it; onCreate reassigns it each time.
	 */
	private static NetworkInterface mApiInterfaceObj = null;
	/**
	 * The same list instance the adapter was given, so it is cleared and refilled in place, never
	 * replaced.
	 */
	private List<UserFriendInfo> userFriendInfoList = new ArrayList<UserFriendInfo>();
	private AddContactForTrackingGroupAdapter contactAdapter;
	private Context context;
	private String userId;
	private PrefrenceManager mSession;
	private UserTrackedGroupInfo userTrackedGroupInfo;
	public DataBaseInterface mDBInterfaceObj = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		mSession = new PrefrenceManager(context);
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(context);
		mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(context);
		userId = mSession.getuserId();
		// When no group is stored the list stays empty, and the dialog later hides its list view.
		userTrackedGroupInfo = mDBInterfaceObj.getUserGroupInfo("All_" + mSession.getuserId());
		if(userTrackedGroupInfo != null) {
			userFriendInfoList.clear();
			userFriendInfoList.addAll(userTrackedGroupInfo.getUserFriendInfoList());
		}
		contactAdapter = new AddContactForTrackingGroupAdapter(context,
				userFriendInfoList);
		GAnalyticsUtils.loadAnalytics(getActivity(), CreateGroupFragment.class.getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_create_group_layout,
				container, false);
		initUI();
		addListeners();
		return view;
	}

	private void initUI() {
		groupNameEt = (EditText) view.findViewById(R.id.group_name_et);
		addAGroupTv = (TextView) view.findViewById(R.id.add_a_group_tv);
		addContactTv = (TextView) view.findViewById(R.id.add_contact_tv);
	}

	private void addListeners() {

		addContactTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddContactDialog();
			}
		});

		addAGroupTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkValidation()) {
					if (Utility.isConnectingToInternet(context)) {
						UserTrackedGroupInfo userGInfo = new UserTrackedGroupInfo();
						userGInfo.setGroupAdminId(mSession.getuserId());
						userGInfo.setGroupName(groupNameEt.getText().toString().trim());
						userGInfo.setGroupChatName(groupNameEt.getText().toString().trim());
						userGInfo.setGroupProfilePic("");
						// Strength counts only the checked friends, taken before the current user
						// is appended below; e.g. three checked friends give "3", while the id
						// list sent holds four ids.
						userGInfo.setGroupStrength(contactAdapter.getCheckedFriendId().size() + "");
						userGInfo.setIsDefaulGroup(0);
						userGInfo.setIsGroupTracked(1);
						List<String> list = contactAdapter.getCheckedFriendId();
						// The creator joins the member list sent to the server; the background
						// task later leaves this id out of the status map.
						list.add(mSession.getuserId());
						userGInfo.setUserFriendIdList(list);
						
						// Start AsyncTask
						new CreateTrackedGroupTask().execute(userGInfo);
					} else {
						Utility.showMessage(context, "No Internet Connection Found.");
					}
				}
			}
		});
	}

	/**
	 * Runs on the task's background thread after the server's group id is set. The recent entry is
	 * therefore keyed by that id with isGroup 1, which lets it share an id value with a person
	 * entry.
	 */
	private void createChatGroup(UserTrackedGroupInfo userGInfo) {
		RecentChatInfo recentChatInfo = new RecentChatInfo();
		recentChatInfo.setId(userGInfo.getGroupId());
		recentChatInfo.setIcon(userGInfo.getGroupProfilePic());
		recentChatInfo.setIsGroup(1);
		recentChatInfo.setMessage("You create new group!!!");
		recentChatInfo.setMessageStatus(1);
		recentChatInfo.setMessageType(10);
		recentChatInfo.setName(userGInfo.getGroupName());
		// Milliseconds since the epoch, stored as text.
		recentChatInfo.setRecentTime(new Date().getTime() + "");
		recentChatInfo.setUserStatus("online");
		mDBInterfaceObj.insertRecentInfo(recentChatInfo);
	}
	
	/**
	 * The dialog reuses the fragment's single adapter, so checks survive closing and reopening it;
	 * back clears them, done keeps them.
	 */
	private void showAddContactDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.ZoomDialogAnimation);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.add_contact_in_group_dialog_layout, null);
		dialog.setContentView(view);
		ImageView headerDialogBackIv = (ImageView) view
				.findViewById(R.id.header_dialog_back_iv);
		TextView headerDialogDoneTv = (TextView) view
				.findViewById(R.id.header_dialog_done_tv);
		ListView addContactLv = (ListView) view
				.findViewById(R.id.add_contact_lv);

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		addContactLv.setAdapter(contactAdapter);
		contactAdapter.notifyDataSetChanged();
		// An empty friend list hides the list view instead of showing it with no rows.
		if (contactAdapter.getCount() == 0) {
			addContactLv.setVisibility(View.GONE);
		} else {
			addContactLv.setVisibility(View.VISIBLE);
		}
		headerDialogBackIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				contactAdapter.resetAllSelection();
			}
		});

		headerDialogDoneTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * The name is checked first; the member check and its message are reached only when the name
	 * passes.
	 */
	private boolean checkValidation() {
		boolean result = false;
		if (Is_Valid_Group_Name(groupNameEt)) {
			if (contactAdapter.getCheckedFriendId().size() == 0) {
				Utility.showMessage(context, "Select at least 1 member");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Trims before both checks, so spaces alone count as empty. Letters and inner spaces pass,
	 * e.g. "Hiking Club" is accepted and "Club 7" is refused.
	 */
	public boolean Is_Valid_Group_Name(EditText edt) {
		boolean flag = true;
		if (edt.getText().toString().trim().length() <= 0) {
			edt.setError("Group Name should not be empty!!");
			clearErrorMessage(edt);
			flag = false;
		} else if (!edt.getText().toString().trim().matches("[a-zA-Z ]*")) {
			edt.setError("Accept Alphabets Only.");
			clearErrorMessage(edt);
			flag = false;
		}
		return flag;
	}

	private void clearErrorMessage(final EditText et) {
		// Handler() binds to the calling thread's looper; called from click handlers on the main
		// thread, it clears the error there 2000 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				et.setError(null);
			}
		}, 2000);
	}

	// Resume Analytics
	@Override
	public void onResume() {
		GAnalyticsUtils.resumeAnalytics(getActivity());
		super.onResume();
	}

	// Pause Analytics
	@Override
	public void onPause() {
		GAnalyticsUtils.pauseAnalytics(getActivity());
		super.onPause();
	}
	
	/**
	 * If the group is missing the old list is kept, but the adapter is still notified.
	 */
	public void refreshDatas() {
		userTrackedGroupInfo = mDBInterfaceObj.getUserGroupInfo("All_" + mSession.getuserId());
		if(userTrackedGroupInfo != null) {
			userFriendInfoList.clear();
			userFriendInfoList.addAll(userTrackedGroupInfo.getUserFriendInfoList());
		}
		contactAdapter.notifyDataSetChanged();
	}
	/* Creates the tracked group on the server and stores it locally */
	class CreateTrackedGroupTask extends AsyncTask<UserTrackedGroupInfo, Void, Boolean> {
		 ProgressDialog mProgressDialog;
		 /**
		  * These fields carry the background outcome to onPostExecute: mReqResult is the raw call
		  * result, and mRefusal holds the server text when it was not "success".
		  */
		 boolean mReqResult = false;
		 String mRefusal;
		
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 mProgressDialog = new ProgressDialog(context);
			 mProgressDialog.setMessage("Please wait...");
			 mProgressDialog.setCancelable(false);
			 mProgressDialog.setCanceledOnTouchOutside(false);
			 mProgressDialog.show();
		 }

		@Override
		protected Boolean doInBackground(UserTrackedGroupInfo... params) {
			// Runs off the main thread; the server's reply is read afterwards from the shared
			// InformationStorage, where the new group id comes back under getUserId.
			mReqResult = mApiInterfaceObj.createTrackedGroup(params[0]);
			if(mReqResult) {
				String result = InformationStorage.getInstance().getAcceptRequestMessage();
				// Compared without regard to case; any other text is kept as the refusal shown
				// later.
				if(result.equalsIgnoreCase("success")) {
					String gid = InformationStorage.getInstance().getUserId();
					UserTrackedGroupInfo userGroupInfo = params[0];
					userGroupInfo.setGroupId(gid);
					List<String> ids = userGroupInfo.getUserFriendIdList();
					HashMap<String, Integer> idMap = new HashMap<String, Integer>();
					// Every member other than the creator gets status 1, e.g. ids {a, b, me} give
					// {a=1, b=1}; a duplicate id collapses to one entry.
					for(String memberId: ids) {
						if(!memberId.equalsIgnoreCase(mSession.getuserId())) {
							idMap.put(memberId, 1);
						}
					}
					userGroupInfo.setUserFriendIdWithStatusList(idMap);
					mDBInterfaceObj.insertTrackedGroupInfo(userGroupInfo, false);
					
					//Create Chat Group:
					createChatGroup(userGroupInfo);
				} else {
					mRefusal = result;
				}
			}
			return mReqResult;
		 }
		
		 @Override
		 protected void onPostExecute(Boolean result) {
			 super.onPostExecute(result);
			 // The progress dialog cannot be cancelled by the user, so it is closed here in every
			 // outcome.
			 if (mProgressDialog.isShowing()) {
			 	mProgressDialog.dismiss();
			 }
			 
			 // The UI resets only when the group was stored; a refusal shows the server's message.
			 // A fragment that left its activity meanwhile shows nothing.
			 if(mReqResult && mRefusal == null && getActivity() != null) {
				 // Clearing the checks and the name readies the screen for another group before
				 // switching away.
				 contactAdapter.resetAllSelection();
				 groupNameEt.setText("");
				 ((DashBoardActivity)getActivity()).setMyTrackingFragment();
			 } else if(mRefusal != null) {
				 Utility.showMessage(context, mRefusal);
			 }
		}
	}
	
}

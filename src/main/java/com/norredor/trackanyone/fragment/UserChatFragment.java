/*
 * Shows two tabbed lists, contacts from the user's "All_<userId>" group and recent chats from the
 * local database, and opens a chat screen when an entry is tapped. onCreate loads both lists and
 * wraps them in adapters. onCreateView binds those adapters to the list views. Each tab click
 * toggles which list and which selector are visible. While resumed, a broadcast receiver reloads
 * both lists in place and notifies the adapters. This works because the adapters hold the same
 * list objects.
 */
package com.norredor.trackanyone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norredor.trackanyone.R;
import com.norredor.trackanyone.UserGroupChatMessagingActivity;
import com.norredor.trackanyone.UserSingleChatMessagingActivity;
import com.norredor.trackanyone.adapter.UserContactAdapter;
import com.norredor.trackanyone.adapter.UserRecentChatAdapter;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
import com.norredor.trackanyone.dbmanager.DataBaseInterface;
import com.norredor.trackanyone.dbmanager.DataBaseInterfaceImpl;
import com.norredor.trackanyone.network.NetworkInterface;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.utils.GAnalyticsUtils;
import com.norredor.trackanyone.utils.PrefrenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * UserChatFragment for show chat users list
 */

public class UserChatFragment extends Fragment {

    // DB interface object classes
    private static final String TAG = UserChatFragment.class.getSimpleName();
    public DataBaseInterface mDBInterfaceObj = null;
    /**
     * Static, so it is shared by all instances and reassigned on each onCreate.
     */
    private static NetworkInterface mApiInterfaceObj = null;

    private Context context = null;
    private View view = null;

    // Linear Layout for tab
    private LinearLayout chatTabLL = null;
    private LinearLayout contactTabLL = null;
    private TextView chatTabSelectorTv = null;
    private TextView contactTabSelectorTv = null;
    /**
     * This list and the next are handed to the adapters, so they must be changed in place, never
     * reassigned.
     */
    private List<UserFriendInfo> userFriendInfoList = new ArrayList<UserFriendInfo>();
    private List<RecentChatInfo> recentChatInfoList = new ArrayList<RecentChatInfo>();

    // list View for chat Tab
    private ListView userRecentChatLv = null;

    // List View for show all contacts
    private ListView userContactLv = null;

    // Adapter for show all users
    private UserContactAdapter contactAdapter = null;

    // Adapter for show recent chat users
    private UserRecentChatAdapter recentChatAdapter = null;
    // object of session manager
    private PrefrenceManager mSession = null;
    private String userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mSession = new PrefrenceManager(context);
        mApiInterfaceObj = NetworkInterfaceImpl.getInstance(context);
        mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(context);
        userId = mSession.getuserId();

        // If the group is missing, the contact list stays empty.
        UserTrackedGroupInfo userTrackedGroupInfo = mDBInterfaceObj.getUserGroupInfo("All_" +
                userId);
        if (userTrackedGroupInfo != null) {
            userFriendInfoList.clear();
            userFriendInfoList.addAll(userTrackedGroupInfo.getUserFriendInfoList());
        }

        recentChatInfoList.addAll(mDBInterfaceObj.getRecentChatList());

        // The adapters are created before any view exists, and onCreateView binds them later.
        contactAdapter = new UserContactAdapter(context, userFriendInfoList);
        // Recent Chat Adapter set
        recentChatAdapter = new UserRecentChatAdapter(context, recentChatInfoList);
        GAnalyticsUtils.loadAnalytics(getActivity(), UserChatFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_chat_layout, container, false);
        // The list views must be looked up before the adapters are bound to them.
        initUI();
        // BInd contacts to adapter
        userContactLv.setAdapter(contactAdapter);

        // Bind recent chat to adapter
        userRecentChatLv.setAdapter(recentChatAdapter);

        addListeners();
        return view;
    }

    private void initUI() {
        chatTabLL = (LinearLayout) view.findViewById(R.id.chat_tab_ll);
        contactTabLL = (LinearLayout) view.findViewById(R.id.contact_tab_ll);

        chatTabSelectorTv = (TextView) view.findViewById(R.id.chat_tab_selector_tv);
        contactTabSelectorTv = (TextView) view.findViewById(R.id.contact_tab_selector_tv);

        userRecentChatLv = (ListView) view.findViewById(R.id.user_recenct_chat_lv);
        userContactLv = (ListView) view.findViewById(R.id.user_contact_lv);
    }

    private void addListeners() {

        chatTabLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An INVISIBLE selector keeps its layout space while the hidden list is GONE and
                // takes none.
                chatTabSelectorTv.setVisibility(View.VISIBLE);
                contactTabSelectorTv.setVisibility(View.INVISIBLE);

                userContactLv.setVisibility(View.GONE);
                userRecentChatLv.setVisibility(View.VISIBLE);

            }
        });

        contactTabLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chatTabSelectorTv.setVisibility(View.INVISIBLE);
                contactTabSelectorTv.setVisibility(View.VISIBLE);

                userContactLv.setVisibility(View.VISIBLE);
                userRecentChatLv.setVisibility(View.GONE);

            }
        });

        userContactLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Position i indexes the same list the contact adapter was built with.
                UserFriendInfo userFriendInfo = userFriendInfoList.get(i);
                String userId = userFriendInfo.getUserTrackedId();
                Log.d(TAG, "userId:   " + userId + "   " + i);
                Bundle bun = new Bundle();
                // Both item handlers pass the chat id under "userIdkeys" along with isCurrentBack
                // set to true.
                bun.putString("userIdkeys", userId);
                bun.putBoolean("isCurrentBack", true);
                Intent intent = new Intent(getActivity(), UserSingleChatMessagingActivity.class);
                intent.putExtras(bun);
                getActivity().startActivity(intent);

            }
        });

        userRecentChatLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                RecentChatInfo recentChatInfo = recentChatInfoList.get(i);
                Bundle bun = new Bundle();
                bun.putString("userIdkeys", recentChatInfo.getId());
                bun.putBoolean("isCurrentBack", true);
                // An isGroup value of 0 opens the one-to-one chat screen. Any other value opens
                // the group chat screen with the same extras.
                if (recentChatInfo.getIsGroup() == 0) {
                    Intent intent = new Intent(getActivity(), UserSingleChatMessagingActivity.class);
                    intent.putExtras(bun);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), UserGroupChatMessagingActivity.class);
                    intent.putExtras(bun);
                    getActivity().startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onResume() {
        GAnalyticsUtils.resumeAnalytics(getActivity());
        // Data is reloaded before the receiver is registered, so changes made while paused still
        // appear.
        refreshDatas();
        context.registerReceiver(updateRecentChat, new IntentFilter
                ("com.norredor.trackanyone.DISPLAY_REQUEST_DELETE_USER"));
        super.onResume();
    }

    @Override
    public void onPause() {
        GAnalyticsUtils.pauseAnalytics(getActivity());
        try {
            // Wrapped because unregistering a receiver that is not registered throws, and here the
            // exception is only printed.
            context.unregisterReceiver(updateRecentChat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    private final BroadcastReceiver updateRecentChat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bun = intent.getExtras();
            // Only intents that carry extras trigger a reload, and others are ignored.
            if (bun != null) {
                refreshDatas();
            }
        }
    };

    /**
     * Reloads only the recent chats, leaving the contact list as it is.
     */
    private void refreshRecentChat() {
        recentChatInfoList.clear();
        recentChatInfoList.addAll(mDBInterfaceObj.getRecentChatList());
        recentChatAdapter.notifyDataSetChanged();
    }

    /**
     * Does the same as a chat tab click, so it needs the views from onCreateView to exist.
     */
    public void setChatList() {
        chatTabSelectorTv.setVisibility(View.VISIBLE);
        contactTabSelectorTv.setVisibility(View.INVISIBLE);
        userContactLv.setVisibility(View.GONE);
        userRecentChatLv.setVisibility(View.VISIBLE);
    }

    /**
     * Contacts are replaced only when the group exists, while recent chats are reloaded every
     * time. Both adapters are then notified, which needs onCreate to have run.
     */
    public void refreshDatas() {
        UserTrackedGroupInfo userTrackedGroupInfo = mDBInterfaceObj.getUserGroupInfo("All_" +
                userId);
        if (userTrackedGroupInfo != null) {
            userFriendInfoList.clear();
            userFriendInfoList.addAll(userTrackedGroupInfo.getUserFriendInfoList());
        }
        if (recentChatInfoList != null) {
            recentChatInfoList.clear();
            recentChatInfoList.addAll(mDBInterfaceObj.getRecentChatList());
        }
        contactAdapter.notifyDataSetChanged();
        recentChatAdapter.notifyDataSetChanged();
    }

}

/*
 * Opens a one-to-one chat. The friend id and the back flag come from the intent extras, the
 * friend's details and up to 100 stored messages come from the local database, and the group chat
 * adapter renders them. Sending writes the message and the recent-chat row to the database and
 * shows the message at once as pending. A plain background thread then posts it to the server. On
 * a successful reply the message gets the server's id and status 1, both in memory and in the
 * database, and a Handler created on the main thread redraws the list.
 */
package com.norredor.trackanyone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norredor.trackanyone.adapter.GroupChatMessageAdapter;
import com.norredor.trackanyone.datamodel.ChattingMessageInfo;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.dbmanager.DataBaseInterfaceImpl;
import com.norredor.trackanyone.emojitextview.EmojiHandler;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.utils.GAnalyticsUtils;
import com.norredor.trackanyone.utils.PrefrenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The conversation with one friend ("userIdkeys" is the friend's userTrackedId). Sends text only,
 * the way the group chat sends its text.
 */
public class UserSingleChatMessagingActivity extends ActionBarActivity {

	private Context mContext;
	private View mCustomActionBarView;
	private ImageView headerBackIv;
	private TextView headerTitleTv;
	private String friendId;
	/**
	 * isBack stays false when the extras are missing, so closing then starts the dashboard.
	 */
	private boolean isBack;
	private PrefrenceManager mSession;
	private DataBaseInterfaceImpl mDatabaseHelper;
	private NetworkInterfaceImpl mNetworkInterImp;

	private UserInfo userInfo;
	private UserFriendInfo friendInfo;
	private GroupChatMessageAdapter chatMessageAdapter;
	private ListView chatMessageLv;
	private ImageView sendMessageIv;
	private EditText messageEt;
	private List<ChattingMessageInfo> chattingMessageInfoList = new ArrayList<ChattingMessageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_single_chat_messaging);

		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			friendId = bun.getString("userIdkeys");
			isBack = bun.getBoolean("isCurrentBack");
		}

		mContext = this;
		mSession = new PrefrenceManager(mContext);
		mDatabaseHelper = DataBaseInterfaceImpl.getInstance(mContext);
		mNetworkInterImp = NetworkInterfaceImpl.getInstance(mContext);
		userInfo = mSession.getUserDetails();
		// friendInfo may be null. The title and the send path both check for it, so an unknown
		// friend gives a screen with no title where nothing can be sent.
		friendInfo = mDatabaseHelper.getUserFreindInfromations(friendId, true);

		// The query is keyed by both user ids, with 0 and 100 passed as given. The list is filled
		// before the adapter is built, so the first draw already shows the stored messages.
		chattingMessageInfoList.addAll(mDatabaseHelper.getSingleChatMessageList(userInfo.getUserId(), friendId, 0, 100));
		chatMessageAdapter = new GroupChatMessageAdapter(chattingMessageInfoList, mContext);

		getSupportActionBar().hide();
		mCustomActionBarView = getLayoutInflater().inflate(R.layout.new_header_layout, null);
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar.addView(mCustomActionBarView);
		toolbar.setContentInsetsAbsolute(0, 0);

		headerBackIv = (ImageView) mCustomActionBarView.findViewById(R.id.header_back_iv);
		headerTitleTv = (TextView) mCustomActionBarView.findViewById(R.id.header_title_tv);
		chatMessageLv = (ListView) findViewById(R.id.user_message_lv);
		sendMessageIv = (ImageView) findViewById(R.id.send_msg_iv);
		messageEt = (EditText) findViewById(R.id.user_msg_et);
		// No media in the single chat.
		findViewById(R.id.attachment_iv).setVisibility(View.GONE);
		if (friendInfo != null) {
			headerTitleTv.setText(friendInfo.getUserName());
		}

		chatMessageLv.setAdapter(chatMessageAdapter);
		// Selecting index getCount(), one past the last row, scrolls to the end. With
		// TRANSCRIPT_MODE_NORMAL and stack-from-bottom, rows added later stay in view while the
		// list is already at the bottom.
		chatMessageLv.setSelection(chatMessageAdapter.getCount());
		chatMessageLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		chatMessageLv.setStackFromBottom(true);

		addListeners();
		GAnalyticsUtils.loadAnalytics(this, UserSingleChatMessagingActivity.class.getSimpleName());
	}

	private void addListeners() {
		headerBackIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		sendMessageIv.setOnClickListener(new View.OnClickListener() {
			// The Handler is created while the listener is built on the main thread, so runnables
			// posted to it from the worker thread run on the main thread.
			Handler handler = new Handler();

			@Override
			public void onClick(View v) {
				// The input box is cleared before the checks, so an empty message or a missing
				// friend throws away the typed text without sending anything.
				String message = EmojiHandler.encodeHtml(messageEt.getText().toString().trim());
				messageEt.setText("");
				if (message.isEmpty() || friendInfo == null) {
					return;
				}
				final ChattingMessageInfo messageInfo = new ChattingMessageInfo();
				// A pending text message has isMine 0, status 0, type 10 and an empty message id.
				// The adapter shows "Sending..." for any status other than 1 and renders type 10
				// as HTML text.
				messageInfo.setIsMine(0);
				messageInfo.setMessage(message);
				messageInfo.setMessageId("");
				messageInfo.setMessageStatus(0);
				messageInfo.setMessageType(10);
				messageInfo.setRecieveDate("");
				messageInfo.setRecieverId(friendId);
				messageInfo.setSendDate("" + new Date().getTime());
				messageInfo.setSenderId(userInfo.getUserId());
				messageInfo.setUserName(userInfo.getUserName());

				RecentChatInfo recentChatInfo = new RecentChatInfo();
				recentChatInfo.setIcon(friendInfo.getProfilePic());
				recentChatInfo.setId(friendId);
				recentChatInfo.setIsGroup(0);
				recentChatInfo.setMessage(message);
				recentChatInfo.setMessageStatus(0);
				recentChatInfo.setMessageType(10);
				recentChatInfo.setName(friendInfo.getUserName());
				recentChatInfo.setRecentTime(new Date().getTime() + "");
				recentChatInfo.setUserStatus("online");

				// The recent-chat row gets the same text and type, so the chat list shows this
				// message as the conversation's latest one.
				mDatabaseHelper.insertRecentInfo(recentChatInfo);
				long rowid = mDatabaseHelper.inserSingleChatInfo(messageInfo);
				// The database row id becomes the message's local id, which the background thread
				// later uses to find the row when it stores the server's message id. The int cast
				// would wrap a row id above Integer.MAX_VALUE.
				messageInfo.setId((int) rowid);
				chattingMessageInfoList.add(messageInfo);
				chatMessageAdapter.notifyDataSetChanged();
				chatMessageLv.setSelection(chatMessageAdapter.getCount());

				new Thread(new Runnable() {

					@Override
					public void run() {
						// The message counts as sent only when the call returns true and the
						// stored reply text (read through getAcceptRequestMessage, case ignored)
						// is "success". Otherwise the message keeps status 0 and stays
						// "Sending...", and nothing here retries it.
						if (mNetworkInterImp.sendSingleChatTextMessage(messageInfo)
								&& InformationStorage.getInstance().getAcceptRequestMessage().equalsIgnoreCase("success")) {
							String msgId = InformationStorage.getInstance().getMsgId();
							messageInfo.setMessageId(msgId);
							messageInfo.setMessageStatus(1);
							// The database row is found by its local id and given the server id
							// and status 1. The redraw is then posted so the row's label changes
							// to "Sent".
							mDatabaseHelper.updateSingleChatMsgStatus(msgId, 1, messageInfo.getId());
							handler.post(new Runnable() {

								@Override
								public void run() {
									chatMessageAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				}).start();
			}
		});
	}

	private void closeActivity() {
		// Like the group chat: without isCurrentBack the dashboard is started so back stays in the
		// app.
		if (!isBack) {
			startActivity(new Intent(mContext, DashBoardActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		closeActivity();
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
}

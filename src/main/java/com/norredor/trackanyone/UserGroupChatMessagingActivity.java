/*
 * Shows and sends the messages of one group chat, whose id comes from the launching extras. Stored
 * messages seed a list that the adapter reads directly. Typed text and captured or picked photos
 * and videos each go through the same steps: a recent-chat entry and a message row are written to
 * the local database, the message is appended to the list, and it is sent on a new thread; a
 * "success" reply stamps the server message id and status 1 onto the row. Pushed messages arrive
 * through a registered broadcast that carries a database row id, which is read back and appended.
 * The session's active-group marker is set in onCreate and onResume and cleared in onStop.
 */
package com.norredor.trackanyone;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norredor.trackanyone.adapter.GroupChatMessageAdapter;
import com.norredor.trackanyone.datamodel.GroupChattingMessageInfo;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
import com.norredor.trackanyone.dbmanager.DataBaseInterfaceImpl;
import com.norredor.trackanyone.emojitextview.EmojiHandler;
import com.norredor.trackanyone.gcm.WakeLocker;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.utils.GAnalyticsUtils;
import com.norredor.trackanyone.utils.PrefrenceManager;
import com.norredor.trackanyone.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserGroupChatMessagingActivity extends ActionBarActivity {

	private static final String TAG = UserGroupChatMessagingActivity.class.getSimpleName();
	/**
	 * Output location handed to the camera through EXTRA_OUTPUT; captureImage and recordVideo set
	 * it, and when Utility yields no file it is null and no camera is launched.
	 */
	private Uri fileUri;

	/**
	 * Request codes tell onActivityResult which launched activity returned.
	 */
	protected static final int CAMERA_PHOTO_REQUEST = 0;
	protected static final int CAMERA_VIDEO_REQUEST = 1;
	protected static final int GALLERY_FFILE_REQUEST = 2;
	protected static final int DOCUMENT_FILE_REQUEST = 3;
	/**
	 * Body passed to uploadMediaFile: a file name from Utility for camera captures, a full path
	 * for gallery picks. Being static, it is shared by every instance of this class.
	 */
	public static String FileName;
	/**
	 * Path of the media being sent; it is written on each capture or pick and only logged here.
	 */
	private String MediaFilePath;

	private Context mContext;
	private Toolbar toolbar;
	private View mCustomActionBarView;
	private ImageView headerBackIv;
	private TextView headerTitleTv;
	private ImageView headerIconIv;
	private TextView headerDescTv;
	private String groupChatId;
	private PrefrenceManager mSession;
	private DataBaseInterfaceImpl mDatabaseHelper;
	private NetworkInterfaceImpl mNetworkInterImp;

	private UserTrackedGroupInfo userTrackedGroupInfo = null;
	private UserInfo userInfo = null;
	private GroupChatMessageAdapter chatMessageAdapter;
	private ListView chatMessageLv;
	private ImageView attachmentIv;
	private ImageView sendMessageIv;
	private EditText messageEt;
	/**
	 * The adapter wraps this same list object, so additions and removals show only after
	 * notifyDataSetChanged.
	 */
	private List<GroupChattingMessageInfo> chattingMessageInfoList = new ArrayList<GroupChattingMessageInfo>();
	/**
	 * Stays -1 until the gallery dialog sets 20 for images or 40 for videos; onActivityResult
	 * reads it to pick the query columns and size limit, and with -1 neither branch runs.
	 */
	private int gallerySelectType = -1;
	/**
	 * Taken from the "isCurrentBack" extra; it is false when that extra or all extras are absent,
	 * which makes closing open the dashboard first.
	 */
	private boolean isBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_single_chat_messaging);

		// Without extras groupChatId stays null, so no messages load, no group is looked up and
		// sending is refused.
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			groupChatId = bun.getString("userIdkeys");
			isBack = bun.getBoolean("isCurrentBack");
		}

		mContext = this;
		mSession = new PrefrenceManager(mContext);
		mDatabaseHelper = DataBaseInterfaceImpl.getInstance(mContext);
		mNetworkInterImp = NetworkInterfaceImpl.getInstance(mContext);

		// cancelAll removes every notification this app has posted, not only those of this group.
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		userInfo = mSession.getUserDetails();
		// Marks this group as the one on screen; onStop resets the marker to an empty string.
		mSession.setIsGroupChatActive(groupChatId);

		if (groupChatId != null) {
			// Messages the database helper returns for arguments 0 and 100 seed the shared list
			// before the adapter wraps it.
			chattingMessageInfoList.addAll(mDatabaseHelper.getGroupChatMessageList(groupChatId, 0, 100));
			// Loaded here too: a picked photo or video can arrive before onResume.
			userTrackedGroupInfo = mDatabaseHelper.getUserGroupInfo(groupChatId);
		}

		// The adapter is built here but attached only after initUI has found the ListView.
		chatMessageAdapter = new GroupChatMessageAdapter(chattingMessageInfoList, mContext);

		initActionBar();
		initUI();
		addListeners();

		chatMessageLv.setAdapter(chatMessageAdapter);
		// Selecting the position equal to the count scrolls to the newest message; normal
		// transcript mode and stacking from the bottom keep new rows in view while the list sits
		// at its end.
		chatMessageLv.setSelection(chatMessageAdapter.getCount());
		chatMessageLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		chatMessageLv.setStackFromBottom(true);

		// Stays registered until onDestroy unregisters it, so pushed messages are appended while
		// the activity exists, even when it is stopped.
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.yeptalk.DISPLAY_GROUP_MESSAGE"));
		GAnalyticsUtils.loadAnalytics(this, UserGroupChatMessagingActivity.class.getSimpleName());
	}

	/**
	 * Must run before initUI, which looks up the back and title views inside the header inflated
	 * here.
	 */
	private void initActionBar() {
		Log.d(TAG, "Inside initActionBar()");

		getSupportActionBar().hide();
		mCustomActionBarView = getLayoutInflater().inflate(R.layout.new_header_layout, null);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);

		toolbar.addView(mCustomActionBarView);
		// Zero insets let the custom header span the toolbar's full width.
		toolbar.setContentInsetsAbsolute(0, 0);

		Log.d(TAG, "Exitting initActionBar()");
	}

	private void initUI() {
		headerBackIv = (ImageView) mCustomActionBarView.findViewById(R.id.header_back_iv);
		headerTitleTv = (TextView) mCustomActionBarView.findViewById(R.id.header_title_tv);
		// Stretches the title across the header, with a 50-pixel right margin, and centers its
		// text.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 50, 0);

		headerTitleTv.setLayoutParams(params);
		headerTitleTv.setGravity(Gravity.CENTER);

		chatMessageLv = (ListView) findViewById(R.id.user_message_lv);
		attachmentIv = (ImageView) findViewById(R.id.attachment_iv);
		sendMessageIv = (ImageView) findViewById(R.id.send_msg_iv);
		messageEt = (EditText) findViewById(R.id.user_msg_et);

	}

	/**
	 * Needs the views found by initUI; a null view here would throw when its listener is set.
	 */
	private void addListeners() {
		headerBackIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		headerTitleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a stored group there is no info to open.
				if (userTrackedGroupInfo == null) {
					return;
				}
				Bundle bun = new Bundle();
				// Passes the same extra keys this activity reads, with the group id as
				// "userIdkeys".
				bun.putString("userIdkeys", userTrackedGroupInfo.getGroupId());
				bun.putBoolean("isCurrentBack", true);
				Intent intent = new Intent(mContext, GroupInformationActivity.class);
				intent.putExtras(bun);
				startActivity(intent);
			}
		});
		attachmentIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(UserGroupChatMessagingActivity.this, attachmentIv);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.file_selection_menu, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Log.d(TAG, "You Clicked : " + item.getTitle());
						// The item title is matched case-insensitively against "Take Photo",
						// "Gallery" and "Video"; any other item is only logged.
						String SelectedTitle = (String) item.getTitle();
						if (SelectedTitle.equalsIgnoreCase("Take Photo")) {
							Log.d(TAG, "Take Photo");
							captureImage();

						} else if (SelectedTitle.equalsIgnoreCase("Gallery")) {
							Log.d(TAG, "Gallery");
							selectImageOptionDialog();
						} else if (SelectedTitle.equalsIgnoreCase("Video")) {
							Log.d(TAG, "Video");
							recordVideo();
						} else {
							Log.d(TAG, "Document");
						}
						return true;
					}
				});
				popup.show();
			}
		});

		sendMessageIv.setOnClickListener(new View.OnClickListener() {
			// Built while onCreate runs on the main thread, so runnables posted through it from
			// the send thread run on the main thread.
			Handler handler = new Handler();

			@Override
			public void onClick(View v) {
				// Text is trimmed and then encoded, so both the empty check and the stored body
				// use the encoded form.
				String message = EmojiHandler.encodeHtml(messageEt.getText().toString().trim());

				// With empty text or no stored group, the input is cleared and nothing is stored
				// or sent.
				if (!message.isEmpty() && userTrackedGroupInfo != null) {
					messageEt.setText("");
					// A new outgoing text message has id 0, status 0 and type 10, with the send
					// time as epoch milliseconds in a string; the id is replaced after the insert.
					final GroupChattingMessageInfo messageInfo = new GroupChattingMessageInfo();
					messageInfo.setId(0);
					messageInfo.setIsMine(0);
					messageInfo.setMessage(message);
					messageInfo.setMessageId("");
					messageInfo.setMessageStatus(0);
					messageInfo.setMessageType(10);
					messageInfo.setRecieveDate("");
					messageInfo.setRecieverId(userTrackedGroupInfo.getGroupId());
					messageInfo.setSendDate("" + new Date().getTime());
					messageInfo.setSenderId(userInfo.getUserId());
					messageInfo.setUserName(userInfo.getUserName());

					RecentChatInfo recentChatInfo = new RecentChatInfo();
					recentChatInfo.setIcon(userTrackedGroupInfo.getGroupProfilePic());
					recentChatInfo.setId(userTrackedGroupInfo.getGroupId());
					recentChatInfo.setIsGroup(1);
					recentChatInfo.setMessage(message);
					recentChatInfo.setMessageStatus(0);
					recentChatInfo.setMessageType(10);
					recentChatInfo.setName(userTrackedGroupInfo.getGroupChatName());
					recentChatInfo.setRecentTime(new Date().getTime() + "");
					recentChatInfo.setUserStatus("online");

					// The recent-chat entry is written before the message row, and both are
					// written before any network call, so the message stays stored with status 0
					// if sending never succeeds.
					mDatabaseHelper.insertRecentInfo(recentChatInfo);
					long rowid = mDatabaseHelper.insertGroupChatInfo(messageInfo);

					// Keeping the database row id lets updateGroupChatMsgStatus target this exact
					// row once the server confirms it.
					messageInfo.setId((int) rowid);
					chattingMessageInfoList.add(messageInfo);
					chatMessageAdapter.notifyDataSetChanged();
					chatMessageLv.setSelection(chatMessageAdapter.getCount());

					// The send runs on a new thread so the UI thread is not held while it waits.
					Thread sendThread = new Thread(new Runnable() {

						@Override
						public void run() {
							boolean status = mNetworkInterImp.sendGroupChatTextMessage(messageInfo);

							if (status) {
								// The reply is read from the InformationStorage singleton after
								// the call returns: the accept message must equal "success"
								// ignoring case, and getMsgId supplies the server id. If status is
								// false, nothing further happens.
								if (InformationStorage.getInstance().getAcceptRequestMessage().equalsIgnoreCase("success")) {
									String msgId = InformationStorage.getInstance().getMsgId();
									messageInfo.setMessageId(msgId);
									messageInfo.setMessageStatus(1);
									mDatabaseHelper.updateGroupChatMsgStatus(msgId, 1, messageInfo.getId());

									handler.post(new Runnable() {

										@Override
										public void run() {
											// Removing and re-adding, on the UI thread that draws
											// the list, moves the confirmed message to its end.
											chattingMessageInfoList.remove(messageInfo);
											chattingMessageInfoList.add(messageInfo);
											chatMessageAdapter.notifyDataSetChanged();
											chatMessageLv.setSelection(chatMessageAdapter.getCount());
										}
									});
								} else {
									// On a reply other than "success" the row keeps status 0 and
									// the list is only redrawn.
									handler.post(new Runnable() {

										@Override
										public void run() {
											chatMessageAdapter.notifyDataSetChanged();
											chatMessageLv.setSelection(chatMessageAdapter.getCount());
										}
									});
								}
							}
						}
					});
					sendThread.start();

				} else {
					messageEt.setText("");
				}

			}
		});

	}

	/**
	 * With isCurrentBack true this only finishes; when it was false or absent, the dashboard is
	 * started first and then this screen finishes.
	 */
	private void closeActivity() {
		if (!isBack) {
			Intent intent = new Intent(mContext, DashBoardActivity.class);
			mContext.startActivity(intent);
		}
		finish();
	}

	/**
	 * The back key takes the same path as the header's back arrow.
	 */
	@Override
	public void onBackPressed() {
		closeActivity();
	}

	/**
	 * Plays the device's default notification sound once for each broadcast received.
	 */
	private void playSound() {
		final Uri notify = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		final Ringtone r = RingtoneManager.getRingtone(mContext, notify);
		r.play();
	}

	// broadcastReceiver to display received push notification message
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		// Holds a wake lock while it reads the pushed message's row and redraws the list.
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "Inside onReceive: " + "BroadcastReceiver :Receiving push messages");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			Bundle bun = intent.getExtras();

			if (bun != null) {
				// A default of -1 means the broadcast carried no "rowIds" extra; an id with no
				// stored row returns null and adds nothing. In both cases the list is still
				// redrawn and the sound still plays.
				int rowId = bun.getInt("rowIds", -1);

				if (rowId != -1) {
					GroupChattingMessageInfo chatMsgInfo = mDatabaseHelper.getGroupChatMessage(rowId);
					if (chatMsgInfo != null) {
						chattingMessageInfoList.add(chatMsgInfo);
					}
				}
			}

			chatMessageAdapter.notifyDataSetChanged();
			chatMessageLv.setSelection(chatMessageAdapter.getCount());

			// Releasing wake lock
			WakeLocker.release();
			playSound();
			Log.d(TAG, "Exiting onReceive: " + "BroadcastReceiver :Receiving push messages");
		}
	};

	/**
	 * Reloads the group on each resume, so the header title and the info click use current data.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		GAnalyticsUtils.resumeAnalytics(this);
		mSession.setIsGroupChatActive(groupChatId);
		if (groupChatId != null) {
			userTrackedGroupInfo = mDatabaseHelper.getUserGroupInfo(groupChatId);
			if (userTrackedGroupInfo != null) {
				headerTitleTv.setText(userTrackedGroupInfo.getGroupChatName());

				// A stored flag of 3 is rewritten as 1 and the screen closes; a flag of 4 is set
				// to 0, the group is deleted and the screen closes. Any other value leaves the
				// chat open.
				if (userTrackedGroupInfo.getIsGroupTracked() == 3) {
					userTrackedGroupInfo.setIsGroupTracked(1);
					mDatabaseHelper.updateGroupTrackedStaus(userTrackedGroupInfo);
					finish();
				} else if (userTrackedGroupInfo.getIsGroupTracked() == 4) {
					userTrackedGroupInfo.setIsGroupTracked(0);
					mDatabaseHelper.deleteGroup(userTrackedGroupInfo);
					finish();
				}
			}

		}

		// The lifecycle work above runs before super.onResume.
		super.onResume();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		try {
			// Clears the marker set in onCreate and onResume; a failure is only logged, so
			// stopping still proceeds.
			mSession.setIsGroupChatActive("");
		} catch (Exception e) {
			Log.e(TAG, "> " + e.getMessage());
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		try {
			GAnalyticsUtils.pauseAnalytics(this);
		} catch (Exception e) {
			Log.e(TAG, "> " + e.getMessage());
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Hiding the keyboard and unregistering share one try block, so an exception from either
		// is logged and super.onDestroy still runs.
		try {
			Utility.hideKeyboard(mContext);
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * Records the target file name and path before launching, so onActivityResult can upload the
	 * capture without relying on the returned intent's data.
	 */
	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Type 20 is the same code uploadMediaFile later stores as the message type for photos.
		fileUri = getOutputMediaFileUri(20);
		Log.d(TAG, "Image Path Uri: " + fileUri);
		if (fileUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			FileName = Utility.getFileNameFromUri(mContext, fileUri);
			MediaFilePath = fileUri.getPath();
			startActivityForResult(intent, CAMERA_PHOTO_REQUEST);
		}
	}

	/**
	 * The positive button picks images (type 20) and the negative button picks videos (type 40);
	 * both use the same request code, so gallerySelectType is what separates them on return.
	 */
	private void selectImageOptionDialog() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(UserGroupChatMessagingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		myAlertDialog.setMessage("Select Media Type:");
		myAlertDialog.setPositiveButton("Images", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				gallerySelectType = 20;
				Intent mediaIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				mediaIntent.setType("image/*");
				mediaIntent.putExtra("return-data", true);
				startActivityForResult(mediaIntent, GALLERY_FFILE_REQUEST);
			}
		});
		myAlertDialog.setNegativeButton("Video", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				gallerySelectType = 40;
				Intent mediaIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				mediaIntent.setType("video/*");
				mediaIntent.putExtra("return-data", true);
				startActivityForResult(mediaIntent, GALLERY_FFILE_REQUEST);
			}
		});
		myAlertDialog.show();
	}

	/**
	 * Uses type 40 for the file and the uploaded message, as the gallery video branch does.
	 */
	private void recordVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		fileUri = getOutputMediaFileUri(40);
		Log.d(TAG, "Video Path Uri: " + fileUri);
		if (fileUri != null) {
			FileName = Utility.getFileNameFromUri(mContext, fileUri);
			MediaFilePath = fileUri.getPath();
			// 1 for high quality video and 0 for low quality.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// 20971520 bytes is 20 × 1024 × 1024, the same bound that gallery-picked videos must
			// stay under.
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520L);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, CAMERA_VIDEO_REQUEST);
		}
	}

	/**
	 * Utility is called once for the null check and again to build the Uri; a null result means no
	 * camera launch.
	 */
	public Uri getOutputMediaFileUri(int type) {
		return Utility.getSelectedImagePathWithFileName(mContext, type) != null ? Uri.fromFile(Utility.getSelectedImagePathWithFileName(mContext, type)) : null;
	}

	/**
	 * Reads the MediaStore DATA column of the picked content Uri: type 20 uses the Images
	 * projection and any other type the Video one. Both constants name the same column, so the
	 * index lookup works for either.
	 */
	public String getPath(Uri uri, int type) {
		Cursor cursor = null;
		if (type == 20) {
			String[] projection = {MediaStore.Images.Media.DATA};
			cursor = getContentResolver().query(uri, projection, null, null, null);

		} else {
			String[] projection = {MediaStore.Video.Media.DATA};
			cursor = getContentResolver().query(uri, projection, null, null, null);
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// The first row is read as the file path.
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("result code : " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Camera requests upload the name saved before launch; gallery requests resolve and
		// size-check the picked file first.
		switch (requestCode) {

			case CAMERA_PHOTO_REQUEST:
				if (resultCode == RESULT_OK) {
					Log.d(TAG, "Image Name : " + MediaFilePath);
					uploadMediaFile(FileName, 20);
					Log.d(TAG, "Image Name : " + FileName);

				} else if (resultCode == RESULT_CANCELED) {
					// user cancelled Image capture
					Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();

				} else {
					// failed to capture image
					Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
				}

				break;
			case CAMERA_VIDEO_REQUEST:
				if (resultCode == RESULT_OK) {
					Log.d(TAG, "Video Name : " + FileName);
					uploadMediaFile(FileName, 40);

				} else if (resultCode == RESULT_CANCELED) {
					// user cancelled recording
					Toast.makeText(getApplicationContext(), "User cancelled video recording", Toast.LENGTH_SHORT).show();

				} else {
					// failed to record video
					Toast.makeText(getApplicationContext(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
				}
				break;

			case GALLERY_FFILE_REQUEST:
				if (resultCode == RESULT_OK) {
					// gallerySelectType is read from the field, so only the dialog's most recent
					// choice decides the branch.
					int type = gallerySelectType;
					Log.d(TAG, "Gallery MEdia Type : " + gallerySelectType);
					Uri selectedMedia = data.getData();
					Log.d(TAG, "Gallery MEdia Uri : " + selectedMedia);
					if (type == 40) {
						// getPath is queried twice per pick: once to measure the size and once to
						// build the copy path.
						File temp_for_size = new File(getPath(selectedMedia, type));
						Log.d(TAG, "File Size : " + temp_for_size.length());
						// Videos must be under 20971520 bytes (20 MiB). For example, a
						// 25,000,000-byte clip shows the size message and is not sent.
						if (temp_for_size.length() < 20971520L) {
							String selectedMediaPath = Utility.getGallerySelectedImagePathFileName(getPath(selectedMedia, type), mContext, type);
							MediaFilePath = selectedMediaPath;
							Log.d(TAG, "Selected Media Path Uri: " + Uri.parse("file://" + selectedMediaPath));
							// A null path from Utility leaves MediaFilePath null and sends
							// nothing.
							if (selectedMediaPath != null) {
								FileName = selectedMediaPath;
								Log.d(TAG, "Gallery Media Name : " + FileName);
								uploadMediaFile(FileName, 40);
							}
						} else {
							Utility.showMessage(mContext, getResources().getString(R.string.select_video_less_size));
						}
					} else if (type == 20) {
						File temp_for_size = new File(getPath(selectedMedia, type));
						Log.d(TAG, "File Size : " + temp_for_size.length());
						// Images must be under 2097152 bytes (2 MiB). For example, a
						// 3,000,000-byte photo is refused with the image size message.
						if (temp_for_size.length() < 2097152L) {
							String selectedMediaPath = Utility.getGallerySelectedImagePathFileName(getPath(selectedMedia, type), mContext, type);
							MediaFilePath = selectedMediaPath;
							Log.d(TAG, "Selected Media Path Uri: " + Uri.parse("file://" + selectedMediaPath));
							if (selectedMediaPath != null) {
								FileName = selectedMediaPath;
								Log.d(TAG, "Gallery Media Name : " + FileName);
								uploadMediaFile(FileName, 20);
							}
						} else {
							Utility.showMessage(mContext, getResources().getString(R.string.select_image_less_size));
						}
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Builds, stores and sends a media message the way the text send does, with the file path as
	 * the body and messageType 20 or 40; the recent entry's name comes from getGroupName. The file
	 * path goes through sendGroupChatTextMessage.
	 */
	private void uploadMediaFile(String filePath, int messageType) {
		// Created during onActivityResult on the main thread, so the failure toast posted through
		// it shows on that thread.
		Handler handler = new Handler();
		// An empty path, or no stored group, sends nothing and adds no row.
		if (!filePath.isEmpty() && userTrackedGroupInfo != null) {
			final GroupChattingMessageInfo messageInfo = new GroupChattingMessageInfo();
			messageInfo.setId(0);
			messageInfo.setIsMine(0);
			messageInfo.setMessage(filePath);
			messageInfo.setMessageId("");
			messageInfo.setMessageStatus(0);
			messageInfo.setMessageType(messageType);
			messageInfo.setRecieveDate("");
			messageInfo.setRecieverId(userTrackedGroupInfo.getGroupId());
			messageInfo.setSendDate(new Date().getTime() + "");
			messageInfo.setSenderId(userInfo.getUserId());
			messageInfo.setUserName(userInfo.getUserName());

			RecentChatInfo recentChatInfo = new RecentChatInfo();
			recentChatInfo.setIcon(userTrackedGroupInfo.getGroupProfilePic());
			recentChatInfo.setId(userTrackedGroupInfo.getGroupId());
			recentChatInfo.setIsGroup(1);
			recentChatInfo.setMessage(filePath);
			recentChatInfo.setMessageStatus(0);
			recentChatInfo.setMessageType(messageType);
			recentChatInfo.setName(userTrackedGroupInfo.getGroupName());
			recentChatInfo.setRecentTime(new Date().getTime() + "");
			recentChatInfo.setUserStatus("online");

			mDatabaseHelper.insertRecentInfo(recentChatInfo);
			long rowid = mDatabaseHelper.insertGroupChatInfo(messageInfo);

			messageInfo.setId((int) rowid);
			chattingMessageInfoList.add(messageInfo);
			chatMessageAdapter.notifyDataSetChanged();
			chatMessageLv.setSelection(chatMessageAdapter.getCount());

			Thread sendThread = new Thread(new Runnable() {

				@Override
				public void run() {
					boolean status = mNetworkInterImp.sendGroupChatTextMessage(messageInfo);

					// On a "success" reply the server id and status 1 are saved to the row and the
					// message is moved to the list's end; on any other reply a toast reports it
					// cannot be sent and the list is redrawn.
					if (status) {
						if (InformationStorage.getInstance().getAcceptRequestMessage().equalsIgnoreCase("success")) {
							String msgId = InformationStorage.getInstance().getMsgId();
							messageInfo.setMessageId(msgId);
							messageInfo.setMessageStatus(1);
							mDatabaseHelper.updateGroupChatMsgStatus(msgId, 1, messageInfo.getId());
							chattingMessageInfoList.remove(messageInfo);
							chattingMessageInfoList.add(messageInfo);

						} else {
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), R.string.message_cannot_be_sent, Toast.LENGTH_LONG).show();
									chatMessageAdapter.notifyDataSetChanged();
									chatMessageLv.setSelection(chatMessageAdapter.getCount());
								}
							});

						}
					}
				}
			});
			sendThread.start();
		}
	}
}

/*
 * Shows one tracked group, with its name, icon and member list, loaded from the local database by
 * the group chat id passed in the intent. The group admin can rename it and change its icon.
 * Members can be added or removed, and the options menu deletes or leaves the group. onCreate must
 * call initActionBar before initUI, because initUI looks up header views inside the inflated
 * custom bar, and setGroupInfoData then fills those views. User actions start AsyncTasks that call
 * the network layer on a worker thread and read the outcome from the shared InformationStorage
 * accept-request message. On success they update the database, may reload userTrackedGroupInfo,
 * and then refresh through setGroupInfoData(false) or close the screen. The camera output path
 * goes into the saved instance state so that a recreated screen can still find the captured file.
 */
package com.norredor.trackanyone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norredor.trackanyone.adapter.AddContactForTrackingGroupAdapter;
import com.norredor.trackanyone.adapter.GroupMemberInfoAdapter;
import com.norredor.trackanyone.datamodel.RecentChatInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
import com.norredor.trackanyone.dbmanager.DataBaseInterfaceImpl;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.utils.GAnalyticsUtils;
import com.norredor.trackanyone.utils.PrefrenceManager;
import com.norredor.trackanyone.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupInformationActivity extends Activity {

    /**
     * Request codes that onActivityResult switches on, together with GALLERY_FFILE_REQUEST and
     * CROP_IMAGE_RESULT; each of the three must stay distinct or results would go to the wrong
     * branch.
     */
    protected static final int CAMERA_PHOTO_REQUEST = 0;

    protected static final int CROP_IMAGE_RESULT = 2;

    /**
     * Static, so one value is shared by every instance of this screen; it holds the name of the
     * file the camera writes to, and this class only writes it.
     */
    public static String FileName;

    protected static final int GALLERY_FFILE_REQUEST = 1;

    private static final String TAG = GroupInformationActivity.class.getSimpleName();

    /**
     * Path of the camera output file. It is set before the camera starts and read back in the
     * CAMERA_PHOTO_REQUEST branch, and it survives recreation through onSaveInstanceState, unlike
     * fileUri.
     */
    private String MediaFilePath;

    /**
     * Uri handed to the camera as EXTRA_OUTPUT; in this class it is only used for logging once the
     * result arrives.
     */
    private Uri fileUri;

    /**
     * Taken from the "userIdkeys" extra; while it is null no group is loaded, userTrackedGroupInfo
     * stays null and setGroupInfoData fills nothing.
     */
    private String groupChatId;

    private boolean isBack;

    private Context mContext;

    private PrefrenceManager mSession;

    private DataBaseInterfaceImpl mDatabaseHelper;

    private NetworkInterfaceImpl mNetworkInterImp;

    /**
     * The group record from the database. AddMemberInGroupTask and DeleteMemberInGroupTask
     * reassign it on a worker thread, and the main thread then reads it in setGroupInfoData.
     */
    private UserTrackedGroupInfo userTrackedGroupInfo = null;

    private UserInfo userInfo = null;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    private Toolbar toolbar;

    private View mCustomActionBarView;

    private ImageView headerBackIv;

    private TextView headerTitleTv;

    private ImageView headerAddMemberIv;

    private ImageView headerOptionIv;

    private ListView groupMemberLv;

    private ImageView groupIconIv;

    private EditText groupNameEt;

    private ImageView groupNameEditIv;

    private View footerAddMemberView;

    private GroupMemberInfoAdapter groupMemberInfoAdapter;

    private AddContactForTrackingGroupAdapter contactAdapter;

    /**
     * Rows of the member ListView: the group's members followed by a final "You" row for the
     * current user. It is cleared and refilled in place rather than reassigned, and this same
     * instance is the one handed to GroupMemberInfoAdapter.
     */
    private List<UserFriendInfo> groupMemberInfoList = new ArrayList<UserFriendInfo>();

    /**
     * Friends offered in the add-member dialog, read from the database with the "All_" + user id
     * key and the current member list. The same instance is handed to
     * AddContactForTrackingGroupAdapter.
     */
    private List<UserFriendInfo> userFriendInfoList = new ArrayList<UserFriendInfo>();

    /**
     * False means the next tap on the edit icon starts editing; true means the next tap validates
     * and saves the name.
     */
    private boolean isProfileNameEdit = false;

    private ProgressBar groupIconProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_information);
        // A camera that outlived the last instance of this screen writes to the path saved below.
        MediaFilePath = savedInstanceState != null ? savedInstanceState.getString("MediaFilePath") : null;
        Bundle bun = getIntent().getExtras();
        // Both extras stay at their defaults when the screen is started without extras.
        if (bun != null) {
            groupChatId = bun.getString("userIdkeys");
            isBack = bun.getBoolean("isCurrentBack");
        }
        mContext = this;
        mSession = new PrefrenceManager(mContext);
        mDatabaseHelper = DataBaseInterfaceImpl.getInstance(mContext);
        mNetworkInterImp = NetworkInterfaceImpl.getInstance(mContext);
        // Rounded image options with radius 80 and name_ico as the placeholder, used for both the
        // remote group icon and locally picked images.
        options = Utility.getDisplayRoundedImageOptions(80, R.drawable.name_ico);
        imageLoader = ImageLoader.getInstance();
        userInfo = mSession.getUserDetails();
        // Without a group id there is no record to look up, so the screen is built with empty
        // views.
        if (groupChatId != null) {
            userTrackedGroupInfo = mDatabaseHelper.getUserGroupInfo(groupChatId);
        }
        // initUI depends on the header inflated by initActionBar, and setGroupInfoData and
        // addListener depend on the views found by initUI.
        initActionBar();
        initUI();
        setGroupInfoData(true);
        addListener();
        GAnalyticsUtils.loadAnalytics(this, GroupInformationActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        GAnalyticsUtils.resumeAnalytics(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("MediaFilePath", MediaFilePath);
    }

    @Override
    protected void onPause() {
        GAnalyticsUtils.pauseAnalytics(this);
        super.onPause();
    }

    /**
     * Set Group Info Data
     *
     * @param firstTimeFlag True-First Time, False-Not First Time
     */
    private void setGroupInfoData(boolean firstTimeFlag) {
        // Without a group record nothing is filled, and the adapters and admin footer are never
        // created.
        if (userTrackedGroupInfo != null) {
            headerTitleTv.setText("Group Info");
            groupNameEt.setText(userTrackedGroupInfo.getGroupChatName());
            // The icon URL is built from the group id. UpdateGroupIconTask evicts exactly this URL
            // from both caches, so the two strings must stay identical or a new icon would keep
            // showing the cached copy.
            imageLoader.displayImage("https://service.example/api_v3/public/gimage/" + userTrackedGroupInfo.getGroupId() + ".jpg", groupIconIv,
                    options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            // The spinner over the icon shows while loading, and each of the three
                            // ending callbacks hides it again.
                            groupIconProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            groupIconProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            groupIconProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            groupIconProgressBar.setVisibility(View.GONE);
                        }
                    });
            groupMemberInfoList.clear();
            groupMemberInfoList.addAll(userTrackedGroupInfo.getUserFriendInfoList());
            userFriendInfoList.clear();
            // The member list is passed to the friend lookup before "You" is appended, so the
            // current user is not part of what the query receives.
            userFriendInfoList.addAll(mDatabaseHelper.getUserFriendContactIdList(
                    "All_" + mSession.getuserId(), groupMemberInfoList));

            UserFriendInfo userFriendInfo = new UserFriendInfo();
            userFriendInfo.setUserName("You");
            userFriendInfo.setUserTrackedId(mSession.getuserId());
            // Appending at size() puts "You" last; for members A and B the rows are [A, B, You],
            // and the long-press handler indexes this list by row position.
            groupMemberInfoList.add(groupMemberInfoList.size(), userFriendInfo);

            // The adapters and the admin footer are created only on the first call. Later calls
            // only notify, so the footer view is never added to the ListView twice.
            if (firstTimeFlag) {
                contactAdapter = new AddContactForTrackingGroupAdapter(mContext, userFriendInfoList);
                groupMemberInfoAdapter = new GroupMemberInfoAdapter(mContext, groupMemberInfoList, userTrackedGroupInfo.getGroupAdminId());
                // Admin rights are decided by a case-insensitive match of the session user id
                // against the group's admin id. The same test gates the icon change and the full
                // options menu.
                if (mSession.getuserId().equalsIgnoreCase(userTrackedGroupInfo.getGroupAdminId())) {
                    footerAddMemberView = getLayoutInflater().inflate(R.layout.footer_add_member_in_group_layout, null);
                    groupMemberLv.addFooterView(footerAddMemberView);
                    footerAddMemberView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showAddContactDialog();
                        }
                    });
                    headerAddMemberIv.setVisibility(View.VISIBLE);
                    groupNameEditIv.setVisibility(View.VISIBLE);
                } else {
                    headerAddMemberIv.setVisibility(View.INVISIBLE);
                    groupNameEditIv.setVisibility(View.INVISIBLE);
                }
            } else {
                contactAdapter.notifyDataSetChanged();
                groupMemberInfoAdapter.notifyDataSetChanged();
            }
            // The adapter is set again on every call, the first call included.
            groupMemberLv.setAdapter(groupMemberInfoAdapter);
        }
    }

    /**
     * Initiate Action Bar
     */
    private void initActionBar() {
        Log.d(TAG, "Inside initActionBar()");
        // The custom header is added inside the toolbar, and zero content insets let it span the
        // toolbar's full width.
        mCustomActionBarView = getLayoutInflater().inflate(R.layout.new_header_layout, null);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.addView(mCustomActionBarView);
        toolbar.setContentInsetsAbsolute(0, 0);
        Log.d(TAG, "Exitting initActionBar()");
    }

    /**
     * Initialize UI Component
     */
    private void initUI() {
        // These header views live in mCustomActionBarView, not in the activity layout, so
        // initActionBar must already have run.
        headerBackIv = (ImageView) mCustomActionBarView.findViewById(R.id.header_back_iv);
        headerTitleTv = (TextView) mCustomActionBarView.findViewById(R.id.header_title_tv);
        headerAddMemberIv = (ImageView) mCustomActionBarView.findViewById(R.id.add_member_iv);
        headerOptionIv = (ImageView) mCustomActionBarView.findViewById(R.id.header_option_iv);
        // Shown here by default; setGroupInfoData later hides the add-member icon for users who
        // are not the admin.
        headerAddMemberIv.setVisibility(View.VISIBLE);
        headerOptionIv.setVisibility(View.VISIBLE);
        groupIconIv = (ImageView) findViewById(R.id.group_icon_iv);
        groupMemberLv = (ListView) findViewById(R.id.group_member_lv);
        groupNameEditIv = (ImageView) findViewById(R.id.group_name_edit_iv);
        groupNameEt = (EditText) findViewById(R.id.group_name_et);
        groupIconProgressBar = (ProgressBar) findViewById(R.id.group_icon_progress_bar);
    }

    /**
     * Add Listener
     */
    private void addListener() {
        headerBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerOptionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopupWindow();
            }
        });

        headerAddMemberIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddContactDialog();
            }
        });

        groupIconIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens only for the admin; taps by anyone else do nothing.
                if (userTrackedGroupInfo != null
                        && mSession.getuserId().equalsIgnoreCase(userTrackedGroupInfo.getGroupAdminId())) {
                    selectProfileOptionDialog();
                }
            }
        });

        groupNameEditIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap enables the field, puts the cursor after the last character and
                // swaps in the check icon.
                if (!isProfileNameEdit) {
                    groupNameEt.setEnabled(true);
                    groupNameEt.setSelection(groupNameEt.getText().toString().length());
                    groupNameEditIv.setImageResource(R.drawable.check_ico);
                    isProfileNameEdit = true;
                } else {
                    // Every path through this branch ends with the field locked, the edit icon
                    // restored and the flag cleared, whether validation fails, nothing changed or
                    // the request is sent.
                    if (checkValidation()) {
                        String gName = groupNameEt.getText().toString().trim();
                        // A match that ignores case means no request is sent. For example, if
                        // getGroupName returns "hikers" and the field holds "Hikers ", trimming
                        // gives "Hikers", which matches, so the field is just locked again.
                        if (userTrackedGroupInfo.getGroupName().equalsIgnoreCase(gName)) {
                            isProfileNameEdit = false;
                            groupNameEditIv.setImageResource(R.drawable.edit);
                            groupNameEt.setEnabled(false);
                        } else {
                            if (Utility.isConnectingToInternet(mContext)) {
                                // Arguments are the new name and the group id, in the order
                                // UpdateGroupNameTask reads them.
                                new UpdateGroupNameTask().execute(gName, userTrackedGroupInfo.getGroupId());
                                isProfileNameEdit = false;
                                groupNameEditIv.setImageResource(R.drawable.edit);
                                groupNameEt.setEnabled(false);
                            } else {
                                Utility.showMessage(mContext, "Internet Connection is not available.");
                                isProfileNameEdit = false;
                                groupNameEditIv.setImageResource(R.drawable.edit);
                                groupNameEt.setEnabled(false);
                            }
                        }
                    } else {
                        isProfileNameEdit = false;
                        groupNameEditIv.setImageResource(R.drawable.edit);
                        groupNameEt.setEnabled(false);
                    }
                }
            }
        });

        groupMemberLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        groupMemberLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes the trailing "You" row, which setGroupInfoData appends
                // last.
                final UserFriendInfo fInfo = groupMemberInfoList.get(position);
                // No options are offered for the admin's own row.
                if (!userTrackedGroupInfo.getGroupAdminId().equalsIgnoreCase(fInfo.getUserTrackedId())) {
                    final String[] optionItem = getResources().getStringArray(R.array.group_member_option);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GroupInformationActivity.this);
                    dialogBuilder.setItems(optionItem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The choice is matched by the text of the option string, so the
                            // "Delete" entry in group_member_option must keep that wording.
                            if (optionItem[item].equalsIgnoreCase("Delete")) {
                                if (Utility.isConnectingToInternet(mContext)) {
                                    // Arguments are the member id, the group id and the code "10",
                                    // which DeleteMemberInGroupTask treats as removing a single
                                    // member.
                                    new DeleteMemberInGroupTask().execute(fInfo.getUserTrackedId(),
                                            userTrackedGroupInfo.getGroupId(), "10");
                                } else {
                                    Utility.showMessage(mContext, "No Internet Connection Found.");
                                }
                            }
                        }
                    });
                    AlertDialog alertDialogObject = dialogBuilder.create();
                    alertDialogObject.show();
                }

                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
    }

    /**
     * Check the Group Name Validation...
     *
     * @return True-Success | False-Fail
     */
    private boolean checkValidation() {
        return Is_Valid_Group_Name(groupNameEt);
    }

    /**
     * Check whether the group name is valid or not
     *
     * @param edt EditText
     * @return boolean result
     * @throws NumberFormatException
     */
    public boolean Is_Valid_Group_Name(EditText edt) throws NumberFormatException {
        // The text is trimmed first, so a name of only spaces counts as empty.
        if (edt.getText().toString().trim().length() <= 0) {
            edt.setError("Group Name should not be empty");
            clearErrorMessage(edt);
            return false;
        } else if (!edt.getText().toString().trim().matches("[a-zA-Z ]*")) {
            edt.setError("Accept Alphabets Only.");
            clearErrorMessage(edt);
            return false;
        }
        return true;
    }

    /**
     * Clear the Error Message
     *
     * @param edt EditText
     */
    private void clearErrorMessage(final EditText edt) {
        // The Handler is created on the main thread, so the error is removed on that thread 2000
        // ms after it was set.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                edt.setError(null);
            }
        }, 2000);
    }

    /**
     * Show Add Contact Dialog
     */
    private void showAddContactDialog() {
        final Dialog dialog = new Dialog(this, R.style.ZoomDialogAnimation);
        View addContactView = getLayoutInflater().inflate(R.layout.add_contact_in_group_dialog_layout, null);
        dialog.setContentView(addContactView);
        ImageView headerDialogBackIv = (ImageView) addContactView.findViewById(R.id.header_dialog_back_iv);
        TextView headerDialogDoneTv = (TextView) addContactView.findViewById(R.id.header_dialog_done_tv);
        ListView addContactLv = (ListView) addContactView.findViewById(R.id.add_contact_lv);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Touching outside or the back key drops the checks, as Back does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                // This listener calls contactAdapter without a null check.
                contactAdapter.resetAllSelection();
            }
        });
        dialog.show();
        // contactAdapter is null only when setGroupInfoData never ran its first-time branch, that
        // is, when no group record exists.
        if (contactAdapter != null) {
            addContactLv.setAdapter(contactAdapter);
            // With no friends left to add the list is hidden. Otherwise the Ok-only notice from
            // showConfirmationDialog(true) opens on top of this dialog.
            if (contactAdapter.getCount() == 0) {
                addContactLv.setVisibility(View.GONE);
            } else {
                addContactLv.setVisibility(View.VISIBLE);
                showConfirmationDialog(true);
            }
        } else {
            addContactLv.setVisibility(View.GONE);
        }

        headerDialogBackIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The Back button clears the checks after closing, matching the cancel listener
                // above.
                contactAdapter.resetAllSelection();
            }
        });

        headerDialogDoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The selection is not reset here because AddMemberInGroupTask reads the checked
                // ids later on its worker thread. When nothing is checked, Done only closes the
                // dialog.
                if (contactAdapter.getCheckedFriend().size() != 0) {
                    if (Utility.isConnectingToInternet(mContext)) {
                        new AddMemberInGroupTask().execute();
                    } else {
                        Utility.showMessage(mContext, "No Internet Connection Found.");
                    }
                }
            }
        });
    }

    /**
     * Confirmation dialog
     *
     * @param flag true = add-user notice with only an Ok button, false = confirm deleting the group
     */
    public void showConfirmationDialog(final boolean flag) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_user);
        // The dialog spans the full screen width and is only as tall as its content.
        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        TextView mDialogContent = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        Button Yes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        Button No = (Button) dialog.findViewById(R.id.btn_dialog_no);
        // With flag true, No is hidden and Yes is relabelled "Ok", so the dialog is a plain
        // notice.
        if (flag) {
            mDialogContent.setText(getResources().getString(R.string.add_user_confirmation_msg));
            No.setVisibility(View.GONE);
            Yes.setText("Ok");
        } else {
            mDialogContent.setText(getResources().getString(R.string.delte_group_conframtion_msg));
        }

        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                // Only the delete confirmation sends a request: it uses the current user's id, the
                // group id and the code "20", which DeleteMemberInGroupTask handles by marking the
                // group and closing this screen.
                if(!flag) {
                    new DeleteMemberInGroupTask().execute(mSession.getuserId(), userTrackedGroupInfo.getGroupId(), "20");
                }
            }
        });
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Select Profile Option Dialog
     */
    private void selectProfileOptionDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setMessage("Select Group image via:");
        myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                // Picks an image from external media storage; the result arrives as a content Uri
                // in the GALLERY_FFILE_REQUEST branch.
                Intent pictureActionIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pictureActionIntent.setType("image/*");
                pictureActionIntent.putExtra("return-data", true);
                startActivityForResult(pictureActionIntent, GALLERY_FFILE_REQUEST);
            }
        });
        myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                // create Intent to take a picture and return control to the calling application
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // create a Uri for the file
                fileUri = Utility.getOutputMediaFileUri(mContext, 40);
                Log.d(TAG, "Image Path Uri: " + fileUri);
                // If no output Uri could be created the camera is not started, and MediaFilePath
                // keeps its previous value.
                if (fileUri != null) {
                    // set the image file name
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    FileName = Utility.getFileNameFromUri(mContext, fileUri);
                    // Stored before launching, because the camera returns no path of its own when
                    // EXTRA_OUTPUT is set, and onSaveInstanceState keeps this value if the screen
                    // is recreated meanwhile.
                    MediaFilePath = fileUri.getPath();
                    // start the image capture Intent
                    startActivityForResult(intent, CAMERA_PHOTO_REQUEST);
                }
            }
        });
        myAlertDialog.show();
    }

    /**
     * Start the crop action for an image
     *
     * @param picUri image to crop
     */
    public void cropCapturedImage(Uri picUri) {
        // call the standard crop action intent (the user device may not support
        // it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type and Uri
        cropIntent.setDataAndType(picUri, "image/*");
        // set crop properties
        cropIntent.putExtra("crop", "true");
        // indicate aspect of desired crop
        cropIntent.putExtra("aspectX", 1);
        // A 1:1 aspect ratio with a 400 by 400 output gives a square bitmap, returned in the
        // "data" extra that the CROP_IMAGE_RESULT branch reads.
        cropIntent.putExtra("aspectY", 1);
        // indicate output X and Y
        cropIntent.putExtra("outputX", 400);
        cropIntent.putExtra("outputY", 400);
        // retrieve data on return
        cropIntent.putExtra("return-data", true);
        // start the activity - we handle returning in onActivityResult
        startActivityForResult(cropIntent, CROP_IMAGE_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_PHOTO_REQUEST:
                // The camera wrote to MediaFilePath, so the result intent is not read. The new
                // picture is shown from the local file first, then uploaded.
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "img    uri:  " + fileUri);
                    Log.i(TAG, "img    path:  " + MediaFilePath);
                    imageLoader.displayImage("File://" + MediaFilePath, groupIconIv, options);
                    if (Utility.isConnectingToInternet(mContext)) {
                        new UpdateGroupIconTask().execute(userTrackedGroupInfo.getGroupId(), MediaFilePath);
                    } else {
                        Utility.showMessage(mContext, "No Internet Connection Found.");
                    }

                }
                break;
            case GALLERY_FFILE_REQUEST:
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "RESUL DATA : " + data.getData());
                    // The content Uri is turned into a file path because UpdateGroupIconTask
                    // builds a java.io.File from its second argument.
                    String imgPath = Utility.getRealPathFromURI(mContext, data.getData());
                    Log.i(TAG, "img    uri:  " + fileUri);
                    Log.i(TAG, "img    path:  " + imgPath);
                    imageLoader.displayImage("File://" + imgPath, groupIconIv, options);
                    if (Utility.isConnectingToInternet(mContext)) {
                        new UpdateGroupIconTask().execute(userTrackedGroupInfo.getGroupId(), imgPath);
                    } else {
                        Utility.showMessage(mContext, "No Internet Connection Found.");
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Log.d(TAG, "RESUL DATA : ");
                }
                break;
            case CROP_IMAGE_RESULT:
                if (resultCode == RESULT_OK) {
                    // get the returned data
                    Bundle extras = data.getExtras();
                    // get the cropped bitmap
                    Bitmap thePic = extras.getParcelable("data");
                    // The scale type is changed before the bitmap is checked, so it applies even
                    // when the crop returned nothing.
                    groupIconIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    if (thePic == null) {
                        Log.i(TAG, "img    uri:  1");
                        Log.i(TAG, "img    path:  1");
                        Utility.showMessage(mContext, "Something wrong!!!!");
                    } else {
                        // The cropped bitmap is stored through Utility.getImageUri and resolved to
                        // a path, so it can go through the same display-then-upload steps as the
                        // other two sources.
                        Uri imgUri = Utility.getImageUri(mContext, thePic);
                        String imgPath = Utility.getRealPathFromURI(mContext, imgUri);
                        Log.i(TAG, "img    uri:  " + imgUri);
                        Log.i(TAG, "img    path:  " + imgPath);
                        imageLoader.displayImage("File://" + imgPath, groupIconIv, options);
                        if (Utility.isConnectingToInternet(mContext)) {
                            new UpdateGroupIconTask().execute(userTrackedGroupInfo.getGroupId(), imgPath);
                        } else {
                            Utility.showMessage(mContext, "No Internet Connection Found.");
                        }
                    }
                } else {
                    Log.i(TAG, "img    uri:  1");
                    Log.i(TAG, "img    path:  1");
                }
                break;
        }
    }

    /**
     * Adds the friends checked in the add-member dialog, showing a blocking progress dialog while
     * the request runs.
     */
    class AddMemberInGroupTask extends AsyncTask<Void, Void, Boolean> {

        boolean mReqResult = false;

        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The request carries the admin id, the group id and every checked friend id from the
            // adapter.
            mReqResult = mNetworkInterImp.addUserToGorup(userTrackedGroupInfo.getGroupAdminId(),
                    userTrackedGroupInfo.getGroupId(), contactAdapter.getCheckedFriendId());
            if (mReqResult) {
                // Local rows are written only when the call returns true and the shared
                // accept-request message is "success"; each new member is stored with the flags 1,
                // 0, false.
                if (InformationStorage.getInstance().getAcceptRequestMessage().equalsIgnoreCase("success")) {
                    for (String friendId : contactAdapter.getCheckedFriendId()) {
                        mDatabaseHelper.insertTrackedGroupMember(userTrackedGroupInfo.getGroupId(), friendId,
                                1, 0, false);
                    }
                }
            }
            // The group is reloaded from the database here on the worker thread, so
            // setGroupInfoData sees the stored member list once onPostExecute runs.
            if (groupChatId != null) {
                userTrackedGroupInfo = mDatabaseHelper.getUserGroupInfo(groupChatId);
            }

            return mReqResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The UI is refreshed only when the call returned true; the message check above
            // decides only whether rows were written.
            if (mReqResult) {
                setGroupInfoData(false);
            }
        }
    }

    /**
     * Arguments are a user id, the group id and an action code. The code is returned so that
     * onPostExecute can choose between refreshing and closing.
     */
    class DeleteMemberInGroupTask extends AsyncTask<String, Void, String> {

        boolean mReqResult = false;

        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            mReqResult = mNetworkInterImp.deleteUserFromGorup(params[0], params[1], params[2]);
            if (mReqResult) {
                if (InformationStorage.getInstance().getAcceptRequestMessage().equalsIgnoreCase("success")) {
                    if (params[2].equalsIgnoreCase("10")) {
                        // Code "10" rewrites the removed member's row for this group with the
                        // flags 0, 0, false.
                        mDatabaseHelper.insertTrackedGroupMember(params[1], params[0], 0, 0, false);
                    } else if (params[2].equalsIgnoreCase("20")) {
                        // Code "20" sets the group's tracked status to 4, saves it and deletes the
                        // group's recent-chat entry, which setIsGroup(1) marks as a group chat.
                        userTrackedGroupInfo.setIsGroupTracked(4);
                        mDatabaseHelper.updateGroupTrackedStaus(userTrackedGroupInfo);
                        RecentChatInfo recentChatInfo = new RecentChatInfo();
                        recentChatInfo.setId(params[1]);
                        recentChatInfo.setIsGroup(1);
                        mDatabaseHelper.deleteRecentChat(recentChatInfo);
                    }
                }
            }
            // The record is reloaded even when the request failed, so the in-memory group always
            // matches the database after this task.
            if (groupChatId != null) {
                userTrackedGroupInfo = mDatabaseHelper.getUserGroupInfo(groupChatId);
            }

            return params[2];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (mReqResult) {

                // After removing one member the list is rebuilt; after deleting the group the
                // screen closes, since its group no longer applies.
                if (result.equalsIgnoreCase("10")) {
                    setGroupInfoData(false);
                } else if (result.equalsIgnoreCase("20")) {
                    finish();
                }
            }
        }
    }

    /**
     * Leaves the group for the user id given; it is started from the options menu with the code
     * "10".
     */
    class ExitMemberInGroupTask extends AsyncTask<String, Void, Boolean> {

        boolean mReqResult = false;

        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mReqResult = mNetworkInterImp.exitUserFromGorup(params[0], params[1], params[2]);
            if (mReqResult) {
                if (InformationStorage.getInstance().getAcceptRequestMessage().equalsIgnoreCase("success")) {
                    if (params[2].equalsIgnoreCase("10")) {
                        // For code "10" the status set depends on whether the leaving user is the
                        // admin: 3 for the admin, 4 for anyone else.
                        if (params[0].equalsIgnoreCase(userTrackedGroupInfo.getGroupAdminId())) {
                            userTrackedGroupInfo.setIsGroupTracked(3);
                        } else {
                            userTrackedGroupInfo.setIsGroupTracked(4);
                        }
                    }
                    // Once the request reports success, the status is saved and the group's
                    // recent-chat entry is removed, whatever the code.
                    mDatabaseHelper.updateGroupTrackedStaus(userTrackedGroupInfo);
                    RecentChatInfo recentChatInfo = new RecentChatInfo();
                    recentChatInfo.setId(params[1]);
                    recentChatInfo.setIsGroup(1);
                    mDatabaseHelper.deleteRecentChat(recentChatInfo);
                }
            }
            return mReqResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // On success the screen closes; on failure it stays open with no message.
            if (mReqResult) {
                finish();
            }
        }
    }

    /**
     * Uploads a new group icon, showing the spinner over the icon instead of a blocking dialog.
     */
    class UpdateGroupIconTask extends AsyncTask<String, Void, Boolean> {

        boolean mReqResult = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            groupIconProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the group id and params[1] is a local file path taken from the camera,
            // gallery or crop result.
            File imgFile = new File(params[1]);
            mReqResult = mNetworkInterImp.updateGroupIcon(params[0], imgFile);
            if (mReqResult) {
                // Both caches are cleared for the group's icon URL after a successful upload, so
                // the next displayImage of that URL fetches the new picture from the network.
                String url = "https://service.example/api_v3/public/gimage/" + userTrackedGroupInfo.getGroupId() + ".jpg";
                MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
            }
            return mReqResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            groupIconProgressBar.setVisibility(View.GONE);
            // The toast appears only when the call returned true and the shared message is
            // "success"; a failure hides the spinner without any notice.
            if (mReqResult && InformationStorage.getInstance().getAcceptRequestMessage().equalsIgnoreCase("success")) {
                Utility.showMessage(mContext, "Group icon update Successfully");
            }
        }
    }

    /**
     * Renames the group with no progress UI; arguments are the new name and the group id.
     */
    class UpdateGroupNameTask extends AsyncTask<String, Void, Boolean> {

        boolean mReqResult = false;

        @Override
        protected Boolean doInBackground(String... params) {
            mReqResult = mNetworkInterImp.updateGroupName(params[0], params[1]);
            if (mReqResult && InformationStorage.getInstance().getAcceptRequestMessage().equalsIgnoreCase("success")) {
                // The in-memory group, its database row and the recent-chat entry are all updated
                // on the worker thread, and only after the server reports "success".
                userTrackedGroupInfo.setGroupChatName(params[0]);
                mDatabaseHelper.updateGroupName(userTrackedGroupInfo);
                updateInChat();
            }
            return mReqResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mReqResult && InformationStorage.getInstance().getAcceptRequestMessage().equalsIgnoreCase("success")) {
                Utility.showMessage(mContext, "Group name update Successfully");
            }
        }
    }

    /**
     * update Group Name in Recent chat
     */
    private void updateInChat() {
        // Writes a recent-chat entry for the group that carries the new name and icon, with an
        // empty message, message type 10 and status 0.
        RecentChatInfo recentChatInfo = new RecentChatInfo();
        recentChatInfo.setIcon(userTrackedGroupInfo.getGroupProfilePic());
        recentChatInfo.setId(userTrackedGroupInfo.getGroupId());
        recentChatInfo.setIsGroup(1);
        recentChatInfo.setMessage("");
        recentChatInfo.setMessageStatus(0);
        recentChatInfo.setMessageType(10);
        recentChatInfo.setName(userTrackedGroupInfo.getGroupChatName());
        // The time is the current epoch milliseconds as a decimal string.
        recentChatInfo.setRecentTime(new Date().getTime() + "");
        recentChatInfo.setUserStatus("online");
        mDatabaseHelper.insertRecentInfo(recentChatInfo);
    }

    /**
     * initiate Popup window for action bar three dot option
     */
    private void initiatePopupWindow() {
        // Any exception while building the menu is printed and the menu is not shown.
        try {
            final PopupMenu popMenu = new PopupMenu(mContext, headerOptionIv);
            String[] itemList = getResources().getStringArray(R.array.group_option);
            // Each item's group id, item id and order all equal its index in group_option. The
            // admin gets every item from index 0, while others start at index 1, so item 0 is
            // hidden. For example, with two items the admin sees ids 0 and 1, and a member sees
            // only 1.
            if (mSession.getuserId().equalsIgnoreCase(userTrackedGroupInfo.getGroupAdminId())) {
                for (int c = 0; c < itemList.length; c++) {
                    popMenu.getMenu().add(c, c, c, itemList[c]);
                }
            } else {
                for (int c = 1; c < itemList.length; c++) {
                    popMenu.getMenu().add(c, c, c, itemList[c]);
                }
            }
            popMenu.show();
            popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Group id 0, which only the admin sees, asks for confirmation and then
                    // deletes the group with code "20". Group id 1 leaves the group at once with
                    // code "10".
                    if (menuItem.getGroupId() == 0) {
                        showConfirmationDialog(false);
                    } else if (menuItem.getGroupId() == 1) {
                        new ExitMemberInGroupTask().execute(mSession.getuserId(), userTrackedGroupInfo.getGroupId(),
                                "10");
                    }
                    popMenu.dismiss();
                    // The menu is dismissed by hand before returning false.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

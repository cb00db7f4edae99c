/*
 * Lets the user type or pick a phone number and asks the server to start tracking it. onCreate
 * loads the session user, the subscription plan and the database and network singletons.
 * refreshDatas fills the tracked list, which the track button's handler uses for the plan limit
 * and for duplicate checks. A number that passes those checks is stored in trackMobielNo and sent
 * by TrackUserTask. The task reads the outcome from InformationStorage, then either switches the
 * dashboard to the tracking screen or offers an invite dialog.
 */
package com.norredor.trackanyone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norredor.trackanyone.DashBoardActivity;
import com.norredor.trackanyone.R;
import com.norredor.trackanyone.datamodel.SubscriptionPlanActiveInfo;
import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserInfo;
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
import java.util.List;

/**
 * TrackAnyOne fragment to add new contacts. This fragment start from Dashboard
 * activity
 */
public class TrackAnyOneFragment extends Fragment {

    // DB interface object classes.
    public DataBaseInterface mDBInterfaceObj = null;
    private static final String TAG = TrackAnyOneFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it, and each onCreate reassigns it to the same singleton
     * lookup.
     */
    private static NetworkInterface mApiInterfaceObj = null;
    private View fragView = null;
    private Context mContext = null;
    // User information object classes - Object which contains the user related
    // information.
    private UserInfo mUserInfo = null;
    private PrefrenceManager mSession = null;
    /**
     * The plan's getNumberOfTrackUser string is parsed as an int to cap how many users can be
     * tracked.
     */
    private SubscriptionPlanActiveInfo subsInfo = null;

    private Intent mIntent = null;

    private EditText mContactsEt = null;
    private ImageView mPickContactsIV = null;
    private Button showLocation = null;
    private String contactName = null;
    /**
     * Written by the track button handler just before TrackUserTask starts, then read by the
     * task's background thread.
     */
    private String trackMobielNo;
    private String uMobileNo;
    /**
     * Stays empty until refreshDatas runs. It is filled in place, never replaced, and drives both
     * the limit and the duplicate check.
     */
    private List<UserFriendInfo> mTrackedUserList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
        mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
        mSession = new PrefrenceManager(mContext);
        // getMobileNo is called on this result without a null check, so a stored user must exist
        // before this fragment is created.
        mUserInfo = mSession.getUserDetails();
        subsInfo = mSession.getSubscribePlanInfo();
        // Kept so validation can reject the user's own registered number.
        uMobileNo = mUserInfo.getMobileNo();
        GAnalyticsUtils.loadAnalytics(getActivity(), TrackAnyOneFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        GAnalyticsUtils.resumeAnalytics(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        GAnalyticsUtils.pauseAnalytics(getActivity());
        super.onPause();
    }

    /**
     * Reloads the tracked list from the "All_<userId>" group, e.g. user id "42" reads group
     * "All_42". If no such group exists, the previous list is kept rather than cleared. The plan is
     * read again too, since the dashboard stores it after this fragment was created.
     */
    public void refreshDatas() {
        subsInfo = mSession.getSubscribePlanInfo();
        // For example, user id "42" reads group "All_42".
        UserTrackedGroupInfo userTrackedGroupInfo = mDBInterfaceObj.getUserGroupInfo("All_" +
                mSession.getuserId());
        if (userTrackedGroupInfo != null) {
            // Clearing and re-adding keeps the same list object and only swaps its contents.
            mTrackedUserList.clear();
            mTrackedUserList.addAll(userTrackedGroupInfo.getUserFriendInfoList());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.activity_new_add_contact, container, false);
        // initUI must run first, because addListeners attaches handlers to the views it looks up.
        initUI();
        addListeners();
        return fragView;
    }

    /**
     * initUI method is used to initialize all Ui elements
     */
    private void initUI() {
        mPickContactsIV = (ImageView) fragView.findViewById(R.id.pick_contact_iv);
        mContactsEt = (EditText) fragView.findViewById(R.id.contact_et);
        showLocation = (Button) fragView.findViewById(R.id.get_location_bt);
    }

    /**
     * addListeners of objects
     */
    private void addListeners() {

        mPickContactsIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pickContactFromPhoneBook();
            }
        });

        // A named field rather than an inline listener, so TrackUserTask can detach it and attach
        // it again.
        showLocation.setOnClickListener(trackListeners);
    }

    /**
     * pickContactFromPhoneBook method is used for fetch the contact mobile no
     * from phone book
     */
    private void pickContactFromPhoneBook() {
        // Intent to pick contact
        mIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

        // Request code 201 is the one onActivityResult matches.
        startActivityForResult(mIntent, 201);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 201:

                if (resultCode == Activity.RESULT_OK) {
                    // get the contact's ID
                    Uri contactData = data.getData();
                    // Reads the picked contact's row from the URI the contacts picker returned.
                    Cursor c = mContext.getContentResolver().query(contactData, null, null, null, null);
                    if (c.getCount() > 0) {
                        if (c.moveToFirst()) {
                            String id = c.getString(c
                                    .getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                            String hasPhone = c
                                    .getString(c
                                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                            // A HAS_PHONE_NUMBER value of "1" means the contact has at least one
                            // number, and only then are the phone rows queried by the contact id.
                            if (hasPhone.equalsIgnoreCase("1")) {
                                Cursor phones = mContext
                                        .getContentResolver()
                                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                null,
                                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                        + " = ?", new String[]{id}, null);

                                // Only the first phone row is used: a contact with a mobile and a
                                // work number fills in whichever row comes first.
                                phones.moveToFirst();
                                String cNumber = phones
                                        .getString(phones
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                phones.close();

                                // This strips hyphens and whitespace, so "987-654 3210" becomes
                                // "9876543210". A "+91" prefix is kept, and validation later
                                // rejects it.
                                String pattern = "([-\\s])?";
                                cNumber = cNumber.replaceAll(pattern, "");
                                mContactsEt.setText(cNumber);

                            }
                            // The display name is read even when the contact has no phone number.
                            contactName = c
                                    .getString(c
                                            .getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        }
                    }
                    c.close();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Strips one known prefix: "+919876543210" and "09876543210" both become "9876543210", and
     * anything else comes back unchanged.
     */
    private String getMobileNumber(String mobileNO) {

        if (mobileNO.startsWith("+91")) {
            return mobileNO.substring(3);
        } else if (mobileNO.startsWith("0")) {
            return mobileNO.substring(1);
        } else {
            return mobileNO;
        }

    }

    /**
     * OnClickListener for implement track button to track single contact
     * information on UI
     */
    View.OnClickListener trackListeners = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {
                // Validation runs first. On failure it sets the field error and does nothing more.
                if (checkValidation()) {
                    // The limit is strict. With a plan value of "5" and five tracked users, the
                    // dialog is shown instead. A non-numeric plan value or any other exception is
                    // caught below and only printed.
                    if (mTrackedUserList.size() < Integer.parseInt(subsInfo.getNumberOfTrackUser())) {
                        boolean flag = false;
                        // The trimmed, prefix-stripped number is compared to stored mobiles by
                        // exact string equality.
                        trackMobielNo = getMobileNumber(mContactsEt.getText().toString().trim());
                        if (mTrackedUserList.size() != 0) {
                            for (UserFriendInfo trUinfo : mTrackedUserList) {
                                // flag ends true only when a match is found, because the loop
                                // breaks there. An empty list leaves it false.
                                if (trUinfo.getMobile().equals(trackMobielNo)) {
                                    flag = true;
                                    break;
                                } else {
                                    flag = false;
                                }
                            }
                        }
                        if (!flag) {
                            // Let's track location
                            if (Utility.isConnectingToInternet(mContext)) {
                                // The task sends trackMobielNo as set just above.
                                new TrackUserTask().execute();
                            } else {
                                Utility.showMessage(mContext, "Internet Connection is not available.");
                            }
                        } else {
                            Utility.showMessage(mContext, "You are already tracking.");
                        }
                    } else {
                        String msg = getResources().getString(R.string.track_more);
                        Utility.showDialogBoxTrack(getActivity(),
                                "You cannot track more than " + subsInfo.getNumberOfTrackUser() + " users. " +
                                        msg);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * checkValidation for check Mobile is valid or not
     */
    private boolean checkValidation() {
        boolean ret_flag = true;
        // When a check fails, focus moves to the field and its error is cleared two seconds later.
        if (!Is_Valid_Mobile(mContactsEt)) {
            ret_flag = false;
            mContactsEt.requestFocus();
            clearErrorMessage(mContactsEt);
        }

        return ret_flag;

    }

    /**
     * Checks run in order and the first failure sets the field error. Empty input gives "Enter
     * Mobile Number" and "12345" gives "Invalid Mobile Number" for being shorter than seven
     * characters. The own-number, "+" and "0" checks use the untrimmed text.
     */
    public boolean Is_Valid_Mobile(EditText edt) {
        boolean ret_mar_flag = true;
        if (edt.getText().toString().trim().length() <= 0) {
            ret_mar_flag = false;
            edt.setError("Enter Mobile Number");
        } else if (edt.getText().toString().equals(uMobileNo)) {
            ret_mar_flag = false;
            edt.setError("You can not track your self, This is your registered number");
        } else if (edt.getText().toString().startsWith("+")) {
            ret_mar_flag = false;
            edt.setError("Kindly Remove your Country Code");

        } else if (edt.getText().toString().startsWith("0")) {
            ret_mar_flag = false;
            edt.setError("Kindly Remove starting Zero");
        } else if (edt.getText().toString().length() < 7) {
            ret_mar_flag = false;
            edt.setError("Invalid Mobile Number");
        } else if (!isMobileValidFormat(edt.getText().toString())) {
            ret_mar_flag = false;
            edt.setError("Invalid Mobile Number");
        }
        return ret_mar_flag;
    }

    boolean isMobileValidFormat(CharSequence phone) {
        // The whole text must match the platform's phone pattern, not just part of it.
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Clears the error shown on the given field after a short delay.
     *
     * @param edt
     */
    private void clearErrorMessage(final EditText edt) {
        // The Handler binds to the looper of the calling thread, the UI thread here, and runs the
        // reset after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                edt.setError(null);
            }
        }, 2000L);
    }

    /**
     * TrackUserTask Asynctask class to execute a request to server.
     */
    class TrackUserTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgressDialog = null;
        /**
         * Set on the background thread and read in onPostExecute. While false, no outcome is
         * shown.
         */
        boolean reqResult = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mContext.getResources().getString(R.string.wait_text));
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed while the request is in flight.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // Detaching the listener stops a second tap from starting a parallel request.
            // onPostExecute attaches it again.
            showLocation.setOnClickListener(null);
        }

        @Override
        protected Void doInBackground(Void... unused) {

            // Sends the number being tracked, the session user id and the user's name. The details
            // of the result are read afterwards from InformationStorage.
            reqResult = mApiInterfaceObj.addTrackUserAPI(trackMobielNo, mSession.getuserId(),
                    mUserInfo.getUserName());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (reqResult) {

                // Text comparisons ignore case. "success" with the already-sent message only shows
                // a notice. Any other success broadcasts, notifies and switches screens. "failed"
                // with an attached activity offers the invite dialog.
                if (InformationStorage.getInstance().getAddTrackUserResultText()
                        .equalsIgnoreCase("success")) {
                    if (InformationStorage.getInstance().getAddTrackUserMessage()
                            .equalsIgnoreCase("You have already send request")) {
                        Utility.showMessage(mContext, "You have already send request");
                    } else {

                        final Intent i = new Intent();
                        i.setAction("android.intent.action.ADD_USER_FOR_TRACKING");
                        // Broadcasts the add-user action so any receiver registered for it can
                        // react.
                        mContext.sendBroadcast(i);
                        Utility.showMessage(mContext, mContext.getResources().getString(R.string.user_being_tracked));
                        // A fragment that left its activity meanwhile has no view to switch.
                        if (getActivity() != null) {
                            ((DashBoardActivity) getActivity()).setMyTrackingFragment();
                        }
                    }
                } else if (InformationStorage.getInstance().getAddTrackUserResultText()
                        .equalsIgnoreCase("failed") && getActivity() != null) {
                    inviteForThis();
                }

            }
            // Runs for every outcome, including a false reqResult: it re-enables the button and
            // empties the field.
            showLocation.setOnClickListener(trackListeners);
            mContactsEt.setText("");

        }
    }

    @SuppressLint("InlinedApi")
    public void inviteForThis() {
        // Reuses the dialog_delete_user layout with invite text. Yes cancels the dialog and opens
        // sharing through Utility.shareIt, and No only cancels it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_user);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView mDialogContent = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        Button Yes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        Button No = (Button) dialog.findViewById(R.id.btn_dialog_no);
        mDialogContent.setText(getResources().getString(R.string.invite_frnd_alert_msg));
        Yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (contactName == null) {
                    contactName = "";
                }

                Utility.shareIt(mContext);

            }
        });

        No.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        // Tapping outside the dialog also dismisses it without sharing.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}

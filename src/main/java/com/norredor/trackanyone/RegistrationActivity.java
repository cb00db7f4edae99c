/*
 * Decides at launch whether registration is needed. A non-empty stored user id sends the user
 * straight to DashBoardActivity and finishes this screen; otherwise the form is shown. The
 * register button checks both fields and connectivity on the main thread, then RegisterTask calls
 * the registration API in the background. Once the call returns, the task reads the outcome from
 * the shared InformationStorage singleton. Only a result text of "success" stores the user
 * details, now carrying the server's id, and that stored id is what lets the next launch skip the
 * form.
 */
package com.norredor.trackanyone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.utils.GAnalyticsUtils;
import com.norredor.trackanyone.utils.PrefrenceManager;
import com.norredor.trackanyone.utils.Utility;

/**
 * The launcher. A registered user goes straight to the dashboard; anyone else registers with a
 * name and a mobile number first.
 */
public class RegistrationActivity extends Activity {

	private Context mContext;
	private PrefrenceManager mSession;
	private EditText nameEt;
	private EditText mobileEt;
	private Button registerBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSession = new PrefrenceManager(mContext);
		// The check runs before setContentView, so a registered user never inflates the form. The
		// return ends onCreate here, which also skips the analytics load below. This relies on
		// getuserId() giving a non-null string when no user is stored.
		if (!mSession.getuserId().isEmpty()) {
			openDashBoard();
			return;
		}
		setContentView(R.layout.activity_registration);
		nameEt = (EditText) findViewById(R.id.name_et);
		mobileEt = (EditText) findViewById(R.id.mobile_et);
		registerBt = (Button) findViewById(R.id.register_bt);

		registerBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed values are checked, so a field holding only spaces counts as empty. The
				// name is checked first, so at most one field error is set per click.
				if (nameEt.getText().toString().trim().length() <= 0) {
					nameEt.setError("Enter Name");
				} else if (mobileEt.getText().toString().trim().length() <= 0) {
					mobileEt.setError("Enter Mobile Number");
				} else if (Utility.isConnectingToInternet(mContext)) {
					UserInfo userInfo = new UserInfo();
					userInfo.setUserName(nameEt.getText().toString().trim());
					userInfo.setMobileNo(mobileEt.getText().toString().trim());
					// The built UserInfo is the task's single parameter, and the task keeps it so
					// the server's id can be set on it after the reply.
					new RegisterTask().execute(userInfo);
				} else {
					Utility.showMessage(mContext, "Internet Connection is not available.");
				}
			}
		});
		GAnalyticsUtils.loadAnalytics(this, RegistrationActivity.class.getSimpleName());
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

	private void openDashBoard() {
		startActivity(new Intent(mContext, DashBoardActivity.class));
		// finish() takes this screen off the back stack, so pressing back on the dashboard leaves
		// the app instead of returning to the form.
		finish();
	}

	/* Registers the user and, on "success", stores them with the id from the reply */
	class RegisterTask extends AsyncTask<UserInfo, Void, Boolean> {
		ProgressDialog mProgressDialog;
		UserInfo userInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(getResources().getString(R.string.wait_text));
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(UserInfo... params) {
			userInfo = params[0];
			return NetworkInterfaceImpl.getInstance(mContext).userRegisterAPI(userInfo);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// A false result means the call itself failed: nothing is shown and the form stays for
			// another try. With true, the outcome still depends on the registration text the call
			// left in InformationStorage, and any text other than "success" (case ignored) shows
			// the server's message instead.
			if (result) {
				if ("success".equalsIgnoreCase(InformationStorage.getInstance().getRegistrationResultText())) {
					userInfo.setUserId(InformationStorage.getInstance().getUserId());
					mSession.setUserDetails(userInfo);
					openDashBoard();
				} else {
					Utility.showMessage(mContext, InformationStorage.getInstance().getRegistrationResponseMessage());
				}
			}
		}
	}
}

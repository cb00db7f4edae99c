/*
 * Loads two lists for the signed-in user into two ListViews: the tracking requests received and
 * the ones sent. Both views use the same adapter class, created with false as the last argument
 * for the received list and true for the sent one. TrackingRequestTask runs the two network calls
 * one after the other in the background and gathers the results into its own lists. Only
 * onPostExecute, on the main thread, moves them into the adapters' lists. Row removals reported
 * through updateCutomAdapter change only the pending list.
 */
package com.norredor.trackanyone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.norredor.trackanyone.adapter.TrackingRequestAcceptAdapter;
import com.norredor.trackanyone.datamodel.TrackingRequestInfo;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterface;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.uiinterface.TrackingRequestUIInterface;
import com.norredor.trackanyone.utils.GAnalyticsUtils;
import com.norredor.trackanyone.utils.PrefrenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests to track me (accept or reject) and the requests I sent (read only).
 */
public class TrackingRequestActivity extends Activity implements TrackingRequestUIInterface {

	private Context mContext;
	private PrefrenceManager mSession;
	private ListView pendingRequestLv;
	private ListView sentRequestLv;
	private List<TrackingRequestInfo> pendingRequestList = new ArrayList<TrackingRequestInfo>();
	private List<TrackingRequestInfo> sentRequestList = new ArrayList<TrackingRequestInfo>();
	private TrackingRequestAcceptAdapter pendingRequestAdapter;
	private TrackingRequestAcceptAdapter sentRequestAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracking_request);
		mContext = this;
		mSession = new PrefrenceManager(mContext);
		pendingRequestLv = (ListView) findViewById(R.id.pending_request_lv);
		sentRequestLv = (ListView) findViewById(R.id.sent_request_lv);
		// Both adapters get this activity as their callback, so a callback from either one lands
		// in updateCutomAdapter, which always edits the pending list.
		pendingRequestAdapter = new TrackingRequestAcceptAdapter(mContext, pendingRequestList, this, false);
		sentRequestAdapter = new TrackingRequestAcceptAdapter(mContext, sentRequestList, this, true);
		pendingRequestLv.setAdapter(pendingRequestAdapter);
		sentRequestLv.setAdapter(sentRequestAdapter);
		new TrackingRequestTask().execute();
		GAnalyticsUtils.loadAnalytics(this, TrackingRequestActivity.class.getSimpleName());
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

	/**
	 * Only the pending list's rows have accept and reject, so only it loses a row.
	 */
	@Override
	public void updateCutomAdapter(int position) {
		pendingRequestList.remove(position);
		pendingRequestAdapter.notifyDataSetChanged();
	}

	/* Loads both lists. Both calls store into the same InformationStorage list, so the pending
	 * one is copied before the sent one is fetched. */
	class TrackingRequestTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog mProgressDialog;
		/**
		 * The task collects into its own lists so the adapters' lists are never changed off the
		 * main thread. A list stays empty when its call fails or leaves a null stored list.
		 */
		List<TrackingRequestInfo> pending = new ArrayList<TrackingRequestInfo>();
		List<TrackingRequestInfo> sent = new ArrayList<TrackingRequestInfo>();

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
		protected Boolean doInBackground(Void... params) {
			NetworkInterface networkInterface = NetworkInterfaceImpl.getInstance(mContext);
			if (networkInterface.getTrackingRequestList(mSession.getuserId())
					&& InformationStorage.getInstance().getTrackingRequestInfoList() != null) {
				pending.addAll(InformationStorage.getInstance().getTrackingRequestInfoList());
			}
			if (networkInterface.getSendTrackingRequestList(mSession.getuserId())
					&& InformationStorage.getInstance().getTrackingRequestInfoList() != null) {
				sent.addAll(InformationStorage.getInstance().getTrackingRequestInfoList());
			}
			// The result is always true: each call's failure is already handled above by leaving
			// its list empty, and onPostExecute doesn't read the result.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Both lists are replaced even when both fetches failed, which leaves both views empty
			// rather than showing rows from an earlier load.
			pendingRequestList.clear();
			pendingRequestList.addAll(pending);
			sentRequestList.clear();
			sentRequestList.addAll(sent);
			pendingRequestAdapter.notifyDataSetChanged();
			sentRequestAdapter.notifyDataSetChanged();
		}
	}
}

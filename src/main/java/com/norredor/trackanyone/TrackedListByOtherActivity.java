/*
 * Shows the users who currently track the signed-in user. onCreate binds an adapter to an
 * initially empty list and starts TrackingListByOtherTask. The task fetches the list in the
 * background, then on the main thread copies it from the shared InformationStorage into the
 * adapter's list. The adapter is given this activity as its TrackingRequestUIInterface and calls
 * back through updateCutomAdapter with a row position. The activity then drops that row locally
 * without fetching again.
 */
package com.norredor.trackanyone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.norredor.trackanyone.adapter.TrackingListByOtherAdapter;
import com.norredor.trackanyone.datamodel.TrackingRequestInfo;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.uiinterface.TrackingRequestUIInterface;
import com.norredor.trackanyone.utils.GAnalyticsUtils;
import com.norredor.trackanyone.utils.PrefrenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users who track me; each row can be rejected.
 */
public class TrackedListByOtherActivity extends Activity implements TrackingRequestUIInterface {

	private Context mContext;
	private PrefrenceManager mSession;
	private ListView trackedByOtherLv;
	private List<TrackingRequestInfo> trackingRequestInfoList = new ArrayList<TrackingRequestInfo>();
	private TrackingListByOtherAdapter trackingListByOtherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracked_list_by_other);
		mContext = this;
		mSession = new PrefrenceManager(mContext);
		trackedByOtherLv = (ListView) findViewById(R.id.tracked_by_other_lv);
		// The adapter holds this same list object, so the clear, addAll and notifyDataSetChanged
		// below are enough to refresh it. Assigning a new list to the field would cut that link.
		trackingListByOtherAdapter = new TrackingListByOtherAdapter(this, trackingRequestInfoList);
		trackedByOtherLv.setAdapter(trackingListByOtherAdapter);
		new TrackingListByOtherTask().execute();
		GAnalyticsUtils.loadAnalytics(this, TrackedListByOtherActivity.class.getSimpleName());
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

	@Override
	public void updateCutomAdapter(int position) {
		// position must be a current index in trackingRequestInfoList, since remove(int) throws
		// for any other value.
		trackingRequestInfoList.remove(position);
		trackingListByOtherAdapter.notifyDataSetChanged();
	}

	/* Loads the users who track me */
	class TrackingListByOtherTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog mProgressDialog;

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
			return NetworkInterfaceImpl.getInstance(mContext).getTrackingListByOther(mSession.getuserId());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Only a successful call with a non-null stored list replaces the rows. On failure the
			// previous rows stay, which are none on the first load. The elements are copied into
			// this activity's own list, so later changes to the stored list don't alter what is
			// shown.
			if (result && InformationStorage.getInstance().getTrackingRequestInfoList() != null) {
				trackingRequestInfoList.clear();
				trackingRequestInfoList.addAll(InformationStorage.getInstance().getTrackingRequestInfoList());
				trackingListByOtherAdapter.notifyDataSetChanged();
			}
		}
	}
}

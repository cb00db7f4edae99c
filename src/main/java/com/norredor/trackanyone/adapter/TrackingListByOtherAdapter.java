/*
 * Lists tracking requests as rows that show the other user's name, with only the reject icon
 * active because the accept icon is made invisible on every bind. Tapping reject opens a
 * confirmation dialog. On Yes, if the device is online, an AsyncTask shows a blocking progress
 * dialog and calls the network interface with the logged-in user's id from preferences and the
 * row's user id. On a successful reply it passes the row position back to the owning activity
 * through TrackingRequestUIInterface. The action code, target id and position travel together as a
 * three-string list from the click to the task.
 */
package com.norredor.trackanyone.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norredor.trackanyone.R;
import com.norredor.trackanyone.TrackedListByOtherActivity;
import com.norredor.trackanyone.datamodel.TrackingRequestInfo;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterface;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.uiinterface.TrackingRequestUIInterface;
import com.norredor.trackanyone.utils.PrefrenceManager;
import com.norredor.trackanyone.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class TrackingListByOtherAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	private List<TrackingRequestInfo> trackingRequestInfoList;	
	/**
	 * The constructor's activity, kept as the callback that receives the position of a row whose
	 * request succeeded.
	 */
	private TrackingRequestUIInterface refrence;		
	private PrefrenceManager mSession;
	private NetworkInterface mNetworkInterface;
	
	/**
	 * The activity serves as both the Context for inflating rows and dialogs and the
	 * TrackingRequestUIInterface callback, so it must implement that interface.
	 */
	public TrackingListByOtherAdapter (TrackedListByOtherActivity ctx, List<TrackingRequestInfo> _trackingRequestInfoList) {
		
		this.refrence = ctx;
		this.context = ctx;
		this.trackingRequestInfoList = _trackingRequestInfoList;
		
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSession = new PrefrenceManager(ctx);
		this.mNetworkInterface = NetworkInterfaceImpl.getInstance(ctx);
	}

	@Override
	public int getCount() {
		return trackingRequestInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return trackingRequestInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		
		// Views are inflated and their children cached in the tag only for a new row; a recycled
		// row reuses its holder, so findViewById runs once per row view.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.tracking_request_user_list_row, null);
			holder = new ViewHolder();	
			
			holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.acceptRequestIv = (ImageView) convertView.findViewById(R.id.accept_request);
			holder.rejectRequestIv = (ImageView) convertView.findViewById(R.id.reject_request);
			holder.requestSelectionLayot = (LinearLayout) convertView.findViewById(R.id.request_selection_LL);
			convertView.setTag(holder);			
			
	    }else {
			
			holder = (ViewHolder) convertView.getTag();
		}
			
		final TrackingRequestInfo tInfo = (TrackingRequestInfo) getItem(position);
		
		holder.userNameTv.setText(tInfo.getUserName());
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
		holder.acceptRequestIv.setVisibility(View.INVISIBLE);
		
		// The listener is replaced on each bind so it captures this row's tInfo and position; a
		// recycled view would otherwise act on the item it last showed.
		holder.rejectRequestIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Slot 0 is the action code ("1" selects the reject call in doInBackground), slot
				// 1 the other user's id, and slot 2 the row position as text; for example, row 3
				// gives ["1", id, "3"].
				List<String> params = new ArrayList<String>();
				params.add(0, "1");
				params.add(1, tInfo.getUserId());
				params.add(2, position + "");	
				showDialog("Are you sure to reject tracking request", context, params);
			}
		});
		
		return convertView;
	}
	
	public void showDialog(String content,final Context ctx, final List<String> params) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_delete_user);
		Window window = dialog.getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView mDialogContent = (TextView) dialog.findViewById(R.id.tv_dialog_content);
		Button Yes=(Button)dialog.findViewById(R.id.btn_dialog_yes);
		Button No=(Button)dialog.findViewById(R.id.btn_dialog_no);
		
		mDialogContent.setText(content);
		
		Yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The confirmation closes before the connectivity check, so when offline only the
				// message appears and no request is sent.
				dialog.cancel();
				if(Utility.isConnectingToInternet(ctx)){
					new AcceptRejectAsycnTask().execute(params);
				}else{
					Utility.showMessage(ctx, "Internet Connection is not available.");
				}
			}
		});
		No.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	

	
	/**
	 * A non-static inner task that reads the adapter's context, session, network interface and
	 * callback, and keeps the progress dialog and the call result in its own fields between the
	 * UI-thread and background stages.
	 */
	class AcceptRejectAsycnTask extends AsyncTask<List<String>, Void, String> {
		
		ProgressDialog mProgressDialog;
		boolean reqResult = false;
		 
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        mProgressDialog = new ProgressDialog(context);
	    	mProgressDialog.setMessage(context.getResources().getString(R.string.wait_text));
	    	mProgressDialog.setCanceledOnTouchOutside(false);
	    	// Neither back nor an outside touch dismisses the dialog, so further taps wait until
	    	// onPostExecute dismisses it.
	    	mProgressDialog.setCancelable(false);
	    	mProgressDialog.show();
	    	
	    }
	
	    @Override
	    protected String doInBackground(List<String>... params) {
	    	
	    	// Runs off the UI thread. Code "0" calls acceptRequestAPI and any other code calls
	    	// rejectAcceptedRequestAPI, both with the logged-in user's id first.
	    	if(params[0].get(0).equals("0")){
	    		reqResult = mNetworkInterface.acceptRequestAPI(mSession.getuserId(), params[0].get(1));
	    	}else {
	    		reqResult = mNetworkInterface.rejectAcceptedRequestAPI(mSession.getuserId(), params[0].get(1));
			}
			// The position string is returned unchanged so onPostExecute knows which row to
			// update.
			return params[0].get(2);
	    }
	
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        
	        if(mProgressDialog.isShowing()){
	    		mProgressDialog.dismiss();
	    	}
	        
	        // The row is updated only when the call returned true and the shared
	        // InformationStorage message is exactly "success"; otherwise only the progress dialog
	        // closes.
	        if (reqResult) {
				if(InformationStorage.getInstance().getAcceptRequestMessage().equals("success")){
					try{
						// A non-numeric position or an exception from the callback is caught and
						// printed, and the list stays as it was.
						int position = Integer.parseInt(result);
						refrence.updateCutomAdapter(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	        }
	    }
	}
	
	/**
	 * Caches a row's child views so that binding a recycled row needs no lookups.
	 */
	class ViewHolder {
		TextView userNameTv;
		ImageView acceptRequestIv;
		ImageView rejectRequestIv;
		LinearLayout requestSelectionLayot;
	}
}

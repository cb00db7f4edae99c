/*
 * Lists tracking requests as rows with the requester's name and accept and reject icons. When the
 * status flag is set, the row's selection area is hidden. Either icon opens a confirmation dialog,
 * and on Yes, if the device is online, an AsyncTask shows a blocking progress dialog. The task
 * calls the network interface with the logged-in user's id from preferences and the requester's
 * id. On a successful reply, it hands the row position to a TrackingRequestUIInterface callback
 * supplied by the caller. The action code, requester id and position travel together as a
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
import com.norredor.trackanyone.datamodel.TrackingRequestInfo;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterface;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;
import com.norredor.trackanyone.uiinterface.TrackingRequestUIInterface;
import com.norredor.trackanyone.utils.PrefrenceManager;
import com.norredor.trackanyone.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class TrackingRequestAcceptAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	private List<TrackingRequestInfo> trackingRequestInfoList;	
	/**
	 * Caller-supplied callback that receives the position of a row whose accept or reject
	 * succeeded.
	 */
	private TrackingRequestUIInterface refrence;		
	/**
	 * When true, each bound row has its accept/reject area set to GONE.
	 */
	private boolean status;
	private PrefrenceManager mSession;
	private NetworkInterface mNetworkInterface;
	
	public TrackingRequestAcceptAdapter (Context ctx, List<TrackingRequestInfo> _trackingRequestInfoList,
			TrackingRequestUIInterface ref, boolean _status) {
		
		this.refrence = ref;
		this.context = ctx;
		this.status = _status;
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
		
		// Only a new row inflates the layout and stores its holder in the tag; recycled rows read
		// the holder back.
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
		
		// Only the true case changes visibility here, so with the flag false the layout keeps
		// whatever visibility the row view already has.
		if(status){
			holder.requestSelectionLayot.setVisibility(View.GONE);
		}
		
		// The listeners are replaced on each bind so they capture this row's tInfo and position
		// rather than those of the item the recycled view last showed.
		holder.acceptRequestIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Slot 0 "0" selects the accept call, slot 1 holds the requester's id and slot 2
				// the row position as text; for example, row 2 gives ["0", id, "2"].
				List<String> params = new ArrayList<String>();
				params.add(0, "0");
				params.add(1, tInfo.getUserId());
				params.add(2, position + "");	
				
				showDialog("Are you sure to confirm tracking request!", context, params);
			}
		});
		
		holder.rejectRequestIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				List<String> params = new ArrayList<String>();
				// Code "1" selects rejectRequestAPI in doInBackground; the other slots match the
				// accept case.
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
				// message appears and nothing is sent.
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
	 * callback, and keeps the progress dialog and call result in fields shared between its thread
	 * stages.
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
	    	// The dialog cannot be dismissed by the user, so it blocks further taps until
	    	// onPostExecute dismisses it.
	    	mProgressDialog.setCancelable(false);
	    	mProgressDialog.show();
	    	
	    }
	
	    @Override
	    protected String doInBackground(List<String>... params) {
	    	
	    	// Runs off the UI thread. "0" calls acceptRequestAPI and any other code calls
	    	// rejectRequestAPI, both passing the logged-in user's id first.
	    	if(params[0].get(0).equals("0")){
	    		reqResult = mNetworkInterface.acceptRequestAPI(mSession.getuserId(), params[0].get(1));
	    	}else {
	    		reqResult = mNetworkInterface.rejectRequestAPI(mSession.getuserId(), params[0].get(1));
			}
			// The position string comes back unchanged for onPostExecute to identify the row.
			return params[0].get(2);
	    }
	
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        
	        if(mProgressDialog.isShowing()){
	    		mProgressDialog.dismiss();
	    	}
	        
	        // The callback runs only when the call returned true and the shared InformationStorage
	        // message equals "success". The same message check applies to both accept and reject.
	        if (reqResult) {
				if(InformationStorage.getInstance().getAcceptRequestMessage().equals("success")){
					try{
						// A non-numeric position or an exception from the callback is caught and
						// printed, and the list stays unchanged.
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

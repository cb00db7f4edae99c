/*
 * Performs a server request only when the device has connectivity. getInstance records a context,
 * and processNetworkRequest checks connectivity with it. It then either hands the API identifier
 * and parameters to HttpWrapper or returns a NOCONNECTION outcome without making any request.
 */
package com.norredor.trackanyone.network;

import android.content.Context;
import android.util.Log;

import com.norredor.trackanyone.utils.Utility;

import java.util.HashMap;

public class NetworkHandler
{
	public static final String TAG = NetworkHandler.class.getSimpleName();
	
	private HttpWrapper mHttpWrapper;
	
	private static Context mContext;

	private static final NetworkHandler networkHandler = new NetworkHandler();


	private NetworkHandler()
	{
		this.mHttpWrapper = new HttpWrapper();
	}


	public static NetworkHandler getInstance(final Context ctx)
	{
		// Overwrites the shared context on every call, so the connectivity check uses whichever
		// context was passed last.
		mContext = ctx;
		return networkHandler;
	}
	
	
	public OperationOutcome processNetworkRequest(int apiIdentifier, HashMap<String, Object> nameValuePaireList)
	{
		Log.i(TAG, "Inside processNetworkRequest");
		
		OperationOutcome outcome = null;
		
		if (Utility.isConnectingToInternet(mContext))
		{
			outcome = mHttpWrapper.makeNetworkConection(apiIdentifier, nameValuePaireList);

			OperationOutcome.OutcomeCode outcomeCode = outcome.getOutcome();

			// No case changes the outcome: it is returned as HttpWrapper produced it, and only an
			// unlisted code logs.
			switch (outcomeCode)
			{
				case SUCCESS :
				{
				}
				break;

				case FAILURE :

				case HTTPFAILURE :
				{
				}
				break;
				
				case NOCONNECTION :
				{
				}
				break;
	
				default :
				{
					Log.i(TAG, "Exitting processNetworkRequest");
				}
				break;
			}
		}
		else
		{
			Log.e(TAG, "Network Not Available!!");
			
			outcome = new OperationOutcome();
			outcome.setOutcome(OperationOutcome.OutcomeCode.NOCONNECTION);
		}
		
		return outcome;
	}
	
}

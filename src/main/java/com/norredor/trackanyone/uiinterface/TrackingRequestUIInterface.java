package com.norredor.trackanyone.uiinterface;

/**
 * Told by the request adapters which row to drop after a request that reported "success".
 */
public interface TrackingRequestUIInterface {
	public void updateCutomAdapter(int position);
}

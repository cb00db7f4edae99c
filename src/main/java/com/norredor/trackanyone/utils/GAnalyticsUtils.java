package com.norredor.trackanyone.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Google Analytics, a service that is not rebuilt here: it only logs the screen
 * views and sends nothing anywhere.
 */
public class GAnalyticsUtils {

	private static final String TAG = GAnalyticsUtils.class.getSimpleName();

	public static void loadAnalytics(Activity activity, String screen) {
		Log.d(TAG, "screen: " + screen);
	}

	public static void resumeAnalytics(Activity activity) {
		Log.d(TAG, "resume: " + activity.getClass().getSimpleName());
	}

	public static void pauseAnalytics(Activity activity) {
		Log.d(TAG, "pause: " + activity.getClass().getSimpleName());
	}
}

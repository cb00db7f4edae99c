/*
 * Holds at most one partial wake lock in a static field. acquire releases any earlier lock before
 * taking a new one, and release clears the field so a second release call does nothing.
 */
package com.norredor.trackanyone.gcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the device awake while a pushed message is handled.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TrackAnyOne:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}

/*
 * Stand-in for Google Analytics v3's EasyTracker: one Tracker for the app, read from no
 * configuration and sending nothing over the network (see Tracker).
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	private EasyTracker() {
	}

	/**
	 * The context argument is not used here.
	 */
	public static synchronized EasyTracker getInstance(Context ctx) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}
}

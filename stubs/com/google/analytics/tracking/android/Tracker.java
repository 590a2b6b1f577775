/*
 * Stand-in for Google Analytics v3's Tracker. No network: it keeps the fields set on it and
 * records each hit it is sent (its fields merged with the hit) as a log line under tag "Tracker".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker() {
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("Tracker", "send " + hit);
	}
}

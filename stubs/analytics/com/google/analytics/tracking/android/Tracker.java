/*
 * Stand-in for the Google Analytics v3 tracker, which no registry serves: it keeps the fields
 * that are set and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		// No analytics service here: the hit is dropped.
	}
}

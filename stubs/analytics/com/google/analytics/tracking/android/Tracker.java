/*
 * Stand-in for the Google Analytics v3 tracker, which no registry serves: with no analytics
 * service here, fields and hits go nowhere.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	public void set(String key, String value) {
	}

	/**
	 * Drops the hit; the library's Tracker dispatches it.
	 */
	public void send(Map<String, String> params) {
	}
}

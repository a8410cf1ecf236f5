/*
 * Stand-in for the Google Analytics v3 MapBuilder: builds the parameter map of a hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.map.put("&t", "appview");
		return builder;
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		MapBuilder builder = new MapBuilder();
		builder.map.put("&t", "exception");
		builder.map.put("&exd", description);
		// Sends "true" or "false"; the library sends "1" or "0".
		builder.map.put("&exf", String.valueOf(fatal));
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}

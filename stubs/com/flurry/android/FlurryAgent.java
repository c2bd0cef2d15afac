/*
 * Only logs each call; Flurry's real SDK sends sessions and events to its analytics service.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry's analytics SDK: each call logs what it was given.
 */
public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void setLogEnabled(boolean enabled) {
		Log.i(TAG, "setLogEnabled " + enabled);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "setUserId " + userId);
	}

	public static void logEvent(String eventId, Map<String, String> params, boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " " + params + " " + timed);
	}

	public static void endTimedEvent(String eventId) {
		Log.i(TAG, "endTimedEvent " + eventId);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}
}

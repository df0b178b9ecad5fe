// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). The served artifacts
// (com.umeng.umsdk:analytics 8.0.0 with common 2.0.0) fail bytecode verification under Robolectric, so this
// plain stand-in takes their place: no analytics service is reached; in debug mode events are logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void onEvent(Context context, String eventId) {
		if (debug) {
			Log.d(TAG, "event " + eventId);
		}
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		if (debug) {
			Log.d(TAG, "event " + eventId + " " + map);
		}
	}

	/** Called before the process is killed, so the session is closed: there is none to close here. */
	public static void onKillProcess(Context context) {
		if (debug) {
			Log.d(TAG, "kill process");
		}
	}
}

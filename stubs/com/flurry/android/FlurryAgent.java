/*
 * Stand-in for the Flurry analytics agent: it keeps the session state and the open timed events in
 * memory and logs each when log events is on. Nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static String versionName;
	private static boolean logEvents;
	private static boolean sessionOpen;
	private static final Set<String> timedEvents = new HashSet<String>();

	public static void setVersionName(String name) {
		versionName = name;
	}

	public static void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionOpen = true;
		log("session started, version " + versionName);
	}

	public static void onEndSession(Context context) {
		sessionOpen = false;
		log("session ended");
	}

	public static void logEvent(String eventName) {
		logEvent(eventName, false);
	}

	public static void logEvent(String eventName, boolean timed) {
		if (timed) {
			timedEvents.add(eventName);
		}
		log("event " + eventName + (timed ? " (timed)" : "") + (sessionOpen ? "" : " outside a session"));
	}

	public static void endTimedEvent(String eventName) {
		if (timedEvents.remove(eventName)) {
			log("ended event " + eventName);
		}
	}

	private static void log(String message) {
		if (logEvents) {
			Log.i(TAG, message);
		}
	}
}

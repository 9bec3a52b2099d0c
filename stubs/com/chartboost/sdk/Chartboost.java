/*
 * Stand-in for the Chartboost SDK: it keeps in memory which interstitials are cached and which page
 * is showing, and logs each call. No ad network is reached.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

	private static final String TAG = "Chartboost";
	private static final String MORE_APPS = "More Apps";
	private static Chartboost shared;
	private final Set<String> cached = new HashSet<String>();
	/** The interstitial location or More Apps page on screen, null when none is. */
	private String showing;

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature,
			ChartboostDelegate delegate) {
		Log.i(TAG, "onCreate app " + appId);
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void cacheInterstitial(String location) {
		cached.add(location);
		Log.i(TAG, "cached interstitial " + location);
	}

	public void cacheMoreApps() {
		cached.add(MORE_APPS);
		Log.i(TAG, "cached " + MORE_APPS);
	}

	public void showInterstitial(String location) {
		show(location);
	}

	public void showMoreApps() {
		show(MORE_APPS);
	}

	private void show(String page) {
		showing = page;
		Log.i(TAG, "showing " + page + (cached.remove(page) ? " from cache" : ""));
	}

	/** Closes the page on screen: true when one was showing. */
	public boolean onBackPressed() {
		if (showing == null) {
			return false;
		}
		Log.i(TAG, "closed " + showing);
		showing = null;
		return true;
	}
}

/*
 * Stand-in for the Play Games sample's sign-in helper: signing in always succeeds, in memory, and
 * each step is logged. No sign-in service is reached.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private String tag = "GameHelper";
	private boolean debugLog = false;
	private GameHelperListener listener;
	private GamesClient gamesClient;
	private boolean connected = false;
	/** Whether the player signed in with this helper and has not signed out since. */
	private boolean userSignedIn = false;

	public GameHelper(Activity activity) {
	}

	public void setup(GameHelperListener listener, int clients) {
		this.listener = listener;
		gamesClient = new GamesClient();
	}

	public void enableDebugLog(boolean enabled, String tag) {
		debugLog = enabled;
		this.tag = tag;
	}

	public void onStart(Activity activity) {
		debug("onStart");
		if (userSignedIn) {
			connect();
		} else {
			listener.onSignInFailed();
		}
	}

	public void onStop() {
		debug("onStop: disconnecting");
		connected = false;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		debug("onActivityResult " + requestCode + " " + responseCode);
	}

	public boolean isSignedIn() {
		return connected;
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	public void beginUserInitiatedSignIn() {
		debug("beginUserInitiatedSignIn");
		userSignedIn = true;
		connect();
	}

	public void signOut() {
		debug("signOut");
		userSignedIn = false;
		connected = false;
	}

	private void connect() {
		connected = true;
		debug("connected");
		listener.onSignInSucceeded();
	}

	private void debug(String message) {
		if (debugLog) {
			Log.d(tag, message);
		}
	}
}

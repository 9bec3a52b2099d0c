/*
 * Hosts the native game library and links it to Google Play Games, Chartboost ads, Flurry
 * analytics and a banner ad view. The static instance lets static callers such as openURL reach
 * the running activity. The best score and the unlocked achievement ids are kept in mScore and
 * mAchievements. They are written to private preferences on pause, reloaded on resume and replayed
 * to Play Games when sign-in succeeds. GooglePlayGameDialogFragment reaches sign-in, sign-out,
 * leaderboards and achievements through the callback interface this class implements.
 */
package com.brarolix.aquator.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.example.games.basegameutils.GameHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Aquator extends Cocos2dxActivity implements
		GooglePlayGameDialogFragment.GooglePlayGameDialogCallback {

	private static final String TAG = "Aquator";
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window.
	 */
	private static Aquator instance = null;
	private Chartboost cb;
	private GameHelper gameHelper = null;
	/**
	 * Best score seen locally. It is kept across pauses by saveState and restoreState and pushed
	 * to the leaderboard when sign-in succeeds.
	 */
	private int mScore;
	/**
	 * Holds the AchievementIds values unlocked so far, including those earned while signed out.
	 * Because it is a set, repeated unlocks are stored once.
	 */
	private Set<Integer> mAchievements;

	static {
		// Loads the native game library when the class is first initialised, before any native
		// method such as nativeOnPause can run.
		System.loadLibrary("game");
	}

	public static Object getInstance() {
		return instance;
	}

	/**
	 * The Chartboost instance is fetched here, but gameHelper stays null until onCreate;
	 * isGameServicesConnected guards that gap.
	 */
	public Aquator() {
		cb = Chartboost.sharedChartboost();
		gameHelper = null;
		mScore = 0;
		mAchievements = new HashSet<Integer>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// mAdView is the banner view inherited from the superclass. This listener shifts the game
		// surface down once an ad arrives.
		mAdView.setAdListener(new AquatorAdListener());

		// The helper must exist before onStart calls gameHelper.onStart. The lifecycle methods
		// below forward start, stop and activity results to it.
		gameHelper = new GameHelper(this);
		gameHelper.setup(new GameHelperCallbacks(), 1);
		gameHelper.enableDebugLog(true, "AquatorGameHelper");
		cb.onCreate(this, getString(R.string.chartboost_app_id),
				getString(R.string.chartboost_app_signature), null);
		FlurryAgent.setVersionName("1");
		FlurryAgent.setLogEvents(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		gameHelper.onStart(this);
		cb.onStart(this);
		// Each visible period is one Flurry session, opened here and closed in onStop.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameHelper.onStop();
		cb.onStop(this);
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		cb.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		// Chartboost gets the back press first; the default back behaviour runs only when it
		// reports that it did not handle it.
		if (!cb.onBackPressed())
			super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		nativeOnPause();
		googlePlayGamesHideDialog();
		// Pairs with restoreState in onResume, so the score and achievements written here are what
		// the next resume reloads.
		saveState();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Every result is forwarded to the helper, including those from the leaderboard and
		// achievements screens started below.
		gameHelper.onActivityResult(requestCode, responseCode, intent);
	}

	class AquatorAdListener implements AdListener {

		public AquatorAdListener() {
			super();
		}

		@Override
		public void onDismissScreen(Ad ad) {
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

		}

		@Override
		public void onLeaveApplication(Ad ad) {
		}

		@Override
		public void onPresentScreen(Ad ad) {
		}

		@Override
		public void onReceiveAd(Ad ad) {
			View gameSurface = findViewById(R.id.game_gl_surfaceview);
			// Once a banner is received, the game surface gets 100 pixels of top padding; nothing
			// in this class resets it.
			gameSurface.setPadding(0, 100, 0, 0);
		}

	}

	class GameHelperCallbacks implements GameHelper.GameHelperListener {
		final String TAG = "AquatorGameHelperCallbacks";

		@Override
		public void onSignInFailed() {			
			Log.i(TAG, "sign in failed");
		}

		@Override
		public void onSignInSucceeded() {
			Log.i(TAG, "sign in completed");
			
			Log.i(TAG, "pushing score " + mScore);
			googlePlayGamesUpdateScore(mScore);
			for (Integer achId : mAchievements) {
				if (achId != null) {
					Log.i(TAG, "pushing achievement " + achId);
					googlePlayGamesUnlockAchievement(achId);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// These logs run before restoreState, so they show the values still in memory, not the
		// reloaded ones.
		Log.i(TAG, "current score " + mScore);
		Log.i(TAG, "current achievements " + mAchievements.toString());
		nativeOnResume();
		// Replaces mScore and mAchievements outright with the saved values.
		restoreState();
	}
	
	public void saveState() {
		Log.i(TAG, "Saving state");
		SharedPreferences persistable = this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor e = persistable.edit();

		e.putInt("game_score", mScore);
		// The set is copied to an ArrayList for serializing, and restoreState casts the result
		// back to an ArrayList.
		ArrayList<Integer> array = new ArrayList<Integer>(mAchievements);
		Log.i(TAG, "saving achievements: " + array);
		try {
			// If serializing throws, the exception is only printed, and the commit still saves the
			// score while the old achievements entry stays in place.
			e.putString("game_achievements", ObjectSerializer.serialize(array));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		e.commit();
	}

	public void restoreState() {
		Log.i(TAG, "Restoring state");
		SharedPreferences persistable = this.getPreferences(MODE_PRIVATE);

		// Missing keys give a score of 0, and for achievements a null string is passed to
		// deserialize.
		mScore = persistable.getInt("game_score", 0);
		ArrayList<Integer> array = null;
		try {
			array = (ArrayList<Integer>) ObjectSerializer
					.deserialize(persistable.getString("game_achievements",
							null));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null array, as after an IOException, yields a new empty set, which drops any
		// achievements held only in memory.
		if (array != null) {
			mAchievements = new HashSet<Integer>(array);
		} else {
			mAchievements = new HashSet<Integer>();
		}
		Log.i(TAG, "restored score " + mScore);
		Log.i(TAG, "restored achievements " + mAchievements.toString());
	}

	public static void openURL(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Static, so code without an activity reference can open a link; the view intent is
		// started from the current instance.
		instance.startActivity(browserIntent);
	}

	/**
	 * Removes the dialog tagged gameservicesdialog only if it is attached. The transaction is
	 * committed even when empty and joins the back stack only when something was removed.
	 */
	public void googlePlayGamesHideDialog(){
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager()
				.findFragmentByTag("gameservicesdialog");
		if (prev != null && prev.isAdded()) {
			ft.remove(prev);
			ft.addToBackStack(null);
		}
		ft.commit();
	}
	
	public void googlePlayGamesShowDialog() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager()
				.findFragmentByTag("gameservicesdialog");
		// Any existing dialog with the same tag is replaced, so this path shows at most one; show
		// adds the new fragment to ft and commits it.
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		GooglePlayGameDialogFragment f = new GooglePlayGameDialogFragment();
		f.show(ft, "gameservicesdialog");
	}

	public void googlePlayGamesUpdateScore(int score) {
		// mScore keeps the best score, but the leaderboard gets the value passed in. For example,
		// with mScore 120 and score 80, mScore stays 120 and 80 is submitted.
		mScore = Math.max(mScore, score);
		if (gameHelper.isSignedIn()) {
			gameHelper.getGamesClient().submitScore(
					getString(R.string.leaderboard_default), score);
		}
	}

	public void googlePlayGamesUnlockAchievement(int achievementId) {
		// Converts the game's id to the Play Games identifier string; the integer id, not the
		// string, is what gets stored and later replayed.
		String achievement = getString(AchievementIds
				.getAchievementStringId(achievementId));
		mAchievements.add(achievementId);// even if we are not connected we add
											// it to our achievements
		if (gameHelper.isSignedIn()) {
			gameHelper.getGamesClient().unlockAchievement(achievement);
		}
	}

	public void showLeaderboards() {
		Log.i(TAG, "showing leaderboards");
		FlurryAgent.logEvent("google_leaderboards");
		// When signed out no screen opens and only the Flurry event is logged; showAchievements
		// behaves the same way.
		if (gameHelper.isSignedIn()) {
			startActivityForResult(gameHelper.getGamesClient()
					.getLeaderboardIntent(
							getString(R.string.leaderboard_default)), 1234);
		}
	}

	public void showAchievements() {
		Log.i(TAG, "showing achievements");
		FlurryAgent.logEvent("google_achievements");
		if (gameHelper.isSignedIn()) {
			startActivityForResult(
					gameHelper.getGamesClient().getAchievementsIntent(), 1235);
		}
	}

	public void signin() {
		Log.i(TAG, "signing in");
		FlurryAgent.logEvent("google_signin");
		gameHelper.beginUserInitiatedSignIn();
	}

	public void signout() {
		Log.i(TAG, "signing out");
		FlurryAgent.logEvent("google_signout");
		gameHelper.signOut();
	}

	/**
	 * With timed true, the event stays open until endFlurryEvent is called with the same name.
	 */
	public void startFlurryEvent(String eventName, boolean timed) {
		FlurryAgent.logEvent(eventName, timed);
	}

	public void endFlurryEvent(String eventName) {
		FlurryAgent.endTimedEvent(eventName);
	}

	public void moveBannerTop() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdView
						.getLayoutParams();
				// Setting the opposite rule to 0 clears it, so top and
				// bottom alignment are never both active.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				mAdView.setLayoutParams(layoutParams);
			}

		});
	}

	/**
	 * Mirror of moveBannerTop: it clears the top rule and sets the bottom one, on the UI thread.
	 */
	public void moveBannerBottom() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdView
						.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				mAdView.setLayoutParams(layoutParams);
			}

		});
	}

	/**
	 * Returns the view's current height in pixels, which is 0 before the banner has been laid out.
	 */
	public int getBannerHeight() {
		if (mAdView != null) {
			return mAdView.getHeight();
		} else {
			return 0;
		}
	}

	public void showInterstitial(final String loc) {
		// Logging runs on the calling thread, while the Chartboost call is posted to the UI
		// thread, so this method can be called from any thread.
		Log.d(TAG, "showInterstitial() " + loc);
		FlurryAgent.logEvent("chartboost_interstitial");
		runOnUiThread(new Runnable() {
			public void run() {
				cb.showInterstitial(loc);
			}
		});

	}

	public void showMoreApps() {
		Log.d(TAG, "showMoreApps()");
		FlurryAgent.logEvent("chartboost_moreapps");
		runOnUiThread(new Runnable() {
			public void run() {
				cb.showMoreApps();
			}
		});
	}

	/**
	 * Asks Chartboost to cache an interstitial for the "gameOVER" location and the more-apps page
	 * ahead of the matching show calls.
	 */
	public void cacheInterstitials() {
		Log.d(TAG, "cacheInterstitials()");
		runOnUiThread(new Runnable() {
			public void run() {
				cb.cacheInterstitial("gameOVER");
				cb.cacheMoreApps();
			}
		});
	}

	/* google play game services dialog callbacks */
	@Override
	public void onSignInClicked() {
		signin();
	}

	@Override
	public void onSignOutClicked() {
		signout();
	}

	@Override
	public void onShowLeaderboardsClicked() {
		showLeaderboards();
	}

	@Override
	public void onShowAchievementsClicked() {
		showAchievements();
	}

	@Override
	public boolean isGameServicesConnected() {
		// Covers calls made before onCreate has built the helper.
		if (gameHelper != null) {
			return gameHelper.isSignedIn();
		}
		return false;
	}

	native public void nativeOnPause();

	native public void nativeOnResume();
}

/*
 * Robolectric tests that build the Aquator activity, drive it through its lifecycle and check what
 * it did. The checks read messages logged under each library's tag, the activity's private
 * preferences, the intents it started and its support fragment manager. Most tests call start()
 * first; it fills the shared controller and game fields that saved(), dialog() and the test bodies
 * then use. Helpers that touch fragments or posted work idle the main looper first, so that queued
 * transactions and callbacks have run before any assertion.
 */
package com.brarolix.aquator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.games.GamesClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AquatorTest {

	/**
	 * Set by start(); each start() replaces it, so after a second start the older activity is no
	 * longer reachable from the test.
	 */
	private ActivityController<Aquator> controller;
	private Aquator game;

	/**
	 * setup() takes the activity through create, start, resume and visible. Idling the looper then
	 * runs work posted to the main thread, such as the banner's posted ad-received callback.
	 */
	private Aquator start() {
		controller = Robolectric.buildActivity(Aquator.class).setup();
		ShadowLooper.idleMainLooper();
		game = controller.get();
		return game;
	}

	/**
	 * Returns only the message texts, in logging order, so tests can compare exact sequences or
	 * check that a list contains a message.
	 */
	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What onPause saved: the score, then the achievement numbers. */
	private List<Object> saved() throws IOException {
		// onPause is what writes the preferences, so this helper leaves the activity paused. A
		// score of -1 would mean nothing was saved, and a missing achievements string deserializes
		// to null.
		controller.pause();
		SharedPreferences prefs = game.getPreferences(Activity.MODE_PRIVATE);
		return Arrays.asList(prefs.getInt("game_score", -1),
				ObjectSerializer.deserialize(prefs.getString("game_achievements", null)));
	}

	/**
	 * Idling first lets a pending show transaction commit; otherwise the lookup by tag could
	 * return null or an older dialog.
	 */
	private DialogFragment dialog() {
		ShadowLooper.idleMainLooper();
		return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(
				"gameservicesdialog");
	}

	/** Clicks a dialog button; every button closes the dialog. */
	private static void click(DialogFragment dialog, int button) {
		// Idling after the click lets the dismissal commit before isAdded() is checked.
		dialog.getDialog().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isAdded());
	}

	/**
	 * Only VISIBLE counts: both INVISIBLE and GONE give false.
	 */
	private static boolean shows(DialogFragment dialog, int button) {
		return dialog.getDialog().findViewById(button).getVisibility() == View.VISIBLE;
	}

	@Test
	public void startRunsTheLifecycleThroughTheServicesAndTheNativeGame() {
		start();
		assertSame(game, Aquator.getInstance());
		assertTrue(log("FlurryAgent").contains("session started, version 1"));
		assertTrue(log("Chartboost").containsAll(Arrays.asList("onCreate app chartboost-app-id",
				"onStart")));
		assertTrue(log("AquatorGameHelper").contains("onStart"));
		// The exact list proves the native resume hook ran once during setup and no pause hook had
		// run yet.
		assertEquals(Arrays.asList("nativeOnResume"), log("game"));
		controller.pause().stop();
		assertEquals(Arrays.asList("nativeOnResume", "nativeOnPause"), log("game"));
		assertTrue(log("FlurryAgent").contains("session ended"));
		assertTrue(log("AquatorGameHelper").contains("onStop: disconnecting"));
		controller.destroy();
		// After destroy the static instance is cleared, so static entry points cannot reach a
		// destroyed activity.
		assertNull(Aquator.getInstance());
	}

	@Test
	public void progressIsSavedOnPauseAndRestoredByANewActivity() throws IOException {
		start();
		// A fresh activity saves score 0 and an empty achievement list.
		assertEquals(Arrays.asList(0, new ArrayList<Integer>()), saved());
		game.googlePlayGamesUpdateScore(500);
		game.googlePlayGamesUnlockAchievement(AchievementIds.ACHIEVEMENT_KILL_BOSS);
		controller.pause().stop().destroy();

		// Preferences outlive the destroyed activity, so the new one must load 500 and the boss
		// achievement and save them again on pause.
		start();
		assertEquals(Arrays.asList(500, Arrays.asList(AchievementIds.ACHIEVEMENT_KILL_BOSS)),
				saved());
	}

	@Test
	public void scoreKeepsTheBestLocallyAndSubmitsThePassedOneWhenSignedIn() throws IOException {
		start().googlePlayGamesUpdateScore(200);
		// While signed out, nothing reaches the games client.
		assertTrue(log("GamesClient").isEmpty());
		game.signin();
		game.googlePlayGamesUpdateScore(500);
		game.googlePlayGamesUpdateScore(300);
		// The 200 from before sign-in is pushed when signing in. Each later score is submitted as
		// passed, and the client keeps its own best: for 300 the stored best is 500, and 300 > 500
		// is false, so the line still reads best 500.
		assertEquals(Arrays.asList("submitted 200 to leaderboard-default, best 200",
				"submitted 500 to leaderboard-default, best 500",
				"submitted 300 to leaderboard-default, best 500"), log("GamesClient"));
		// The saved local score is the best one, 500, not the last one passed, 300.
		assertEquals(500, saved().get(0));
	}

	@Test
	public void achievementIsRecordedAndUnlockedWhenSignedIn() throws IOException {
		start().signin();
		game.googlePlayGamesUnlockAchievement(AchievementIds.ACHIEVEMENT_PLAY_5);
		assertTrue(log("GamesClient").contains("unlocked "
				+ game.getString(R.string.achievement_5min)));
		try {
			// Number 8 maps to -1, as the mapping test checks, and the unlock throws instead of
			// being ignored.
			game.googlePlayGamesUnlockAchievement(8);
			fail("an unknown achievement number was accepted");
		} catch (Resources.NotFoundException expected) {
		}
		// Only PLAY_5 is saved, so the rejected number was not recorded.
		assertEquals(Arrays.asList(AchievementIds.ACHIEVEMENT_PLAY_5), saved().get(1));
	}

	@Test
	public void achievementNumbersMapToTheirPlayGamesIds() {
		int[] strings = { R.string.achievement_miniboss, R.string.achievement_all,
				R.string.achievement_boss, R.string.achievement_doctor, R.string.achievement_5min,
				R.string.achievement_15min, R.string.achievement_30min };
		// Numbers 1 to 7 index the array at number - 1; 0 and 8 fall outside and give -1.
		for (int number = 1; number <= 7; number++) {
			assertEquals(strings[number - 1], AchievementIds.getAchievementStringId(number));
		}
		assertEquals(-1, AchievementIds.getAchievementStringId(0));
		assertEquals(-1, AchievementIds.getAchievementStringId(8));
	}

	@Test
	public void signInPushesTheProgressMadeWhileSignedOut() {
		start();
		// With no prior user sign-in, the helper's onStart reports failure, and the callbacks log
		// it.
		assertTrue(log("AquatorGameHelperCallbacks").contains("sign in failed"));
		game.googlePlayGamesUpdateScore(700);
		game.googlePlayGamesUnlockAchievement(AchievementIds.ACHIEVEMENT_KILL_ALL);
		assertFalse(game.isGameServicesConnected());
		game.signin();
		assertTrue(game.isGameServicesConnected());
		// Signing in pushes exactly the pending score and achievement, in that order.
		assertEquals(Arrays.asList("submitted 700 to leaderboard-default, best 700",
				"unlocked " + game.getString(R.string.achievement_all)), log("GamesClient"));
		game.signout();
		assertFalse(game.isGameServicesConnected());
	}

	@Test
	public void gameServicesDialogShowsOnceWithTheButtonsOfTheSignInState() {
		start();
		// Pause and resume cycles before any dialog is shown must not leave back stack entries.
		controller.pause().resume().pause().resume();
		assertEquals(0, game.getSupportFragmentManager().getBackStackEntryCount());
		game.googlePlayGamesShowDialog();
		DialogFragment shown = dialog();
		assertTrue(shows(shown, R.id.sign_in_button) && shows(shown, R.id.close_button));
		assertFalse(shows(shown, R.id.sign_out_button) || shows(shown, R.id.leaderboards_button)
				|| shows(shown, R.id.achievements_button));
		click(shown, R.id.sign_in_button);
		assertTrue(game.isGameServicesConnected());

		game.googlePlayGamesShowDialog();
		shown = dialog();
		assertFalse(shows(shown, R.id.sign_in_button));
		assertTrue(shows(shown, R.id.sign_out_button) && shows(shown, R.id.leaderboards_button)
				&& shows(shown, R.id.achievements_button) && shows(shown, R.id.close_button));
		click(shown, R.id.close_button);
		assertTrue(game.isGameServicesConnected());

		game.googlePlayGamesShowDialog();
		shown = dialog();
		click(shown, R.id.leaderboards_button);
		assertTrue(log("Aquator").contains("showing leaderboards"));

		game.googlePlayGamesShowDialog();
		DialogFragment first = dialog();
		game.googlePlayGamesShowDialog();
		shown = dialog();
		// A second show replaces the first dialog rather than stacking on it.
		assertNotSame(first, shown);
		assertTrue(shown.isAdded() && !first.isAdded());
		// Pausing dismisses the showing dialog, and later cycles leave the back stack count
		// unchanged.
		controller.pause();
		ShadowLooper.idleMainLooper();
		assertFalse(shown.isAdded());
		int entries = game.getSupportFragmentManager().getBackStackEntryCount();
		controller.resume().pause().resume().pause();
		assertEquals(entries, game.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void playGamesScreensStartOnlyWhenSignedInAndHandTheirResultOn() {
		start().showLeaderboards();
		game.showAchievements();
		// getNextStartedActivity consumes the recorded intent; null here means neither screen
		// started while signed out.
		assertNull(shadowOf(game).getNextStartedActivity());

		game.signin();
		game.showLeaderboards();
		Intent leaderboards = shadowOf(game).getNextStartedActivity();
		assertEquals(GamesClient.ACTION_LEADERBOARD, leaderboards.getAction());
		assertEquals(game.getString(R.string.leaderboard_default),
				leaderboards.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
		game.showAchievements();
		Intent achievements = shadowOf(game).getNextStartedActivity();
		assertEquals(GamesClient.ACTION_ACHIEVEMENTS, achievements.getAction());
		// The result is routed to onActivityResult, and the helper logs request code 1235 and
		// RESULT_OK (-1).
		shadowOf(game).receiveResult(achievements, Activity.RESULT_OK, null);
		assertTrue(log("AquatorGameHelper").contains("onActivityResult 1235 -1"));
	}

	@Test
	public void analyticsEventsReachFlurry() {
		start().startFlurryEvent("level", true);
		game.endFlurryEvent("level");
		// The achievements event is logged even though the player is signed out and no screen
		// starts.
		game.showAchievements();
		assertTrue(log("FlurryAgent").containsAll(Arrays.asList("event level (timed)",
				"ended event level", "event google_achievements")));
	}

	@Test
	public void bannerMovesBetweenTopAndBottomAndPushesTheGameDown() {
		start();
		View banner = game.findViewById(R.id.adView);
		// The game surface starts with a top padding of 100 while the banner has a positive
		// height.
		assertEquals(100, game.findViewById(R.id.game_gl_surfaceview).getPaddingTop());
		assertTrue(game.getBannerHeight() > 0);
		assertEquals(banner.getHeight(), game.getBannerHeight());

		game.moveBannerTop();
		// getRules() is indexed by verb: RelativeLayout.TRUE (-1) means the rule is set, 0 means
		// it is not.
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		game.moveBannerBottom();
		rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
	}

	@Test
	public void backKeyClosesAShowingInterstitialBeforeReachingTheActivity() {
		start().cacheInterstitials();
		game.showInterstitial("gameOVER");
		ShadowLooper.idleMainLooper();
		assertTrue(log("Chartboost").contains("showing gameOVER from cache"));
		// The first back press only closes the interstitial, so the activity keeps running.
		game.onBackPressed();
		assertFalse(game.isFinishing());
		game.showMoreApps();
		ShadowLooper.idleMainLooper();
		assertTrue(log("Chartboost").contains("showing More Apps from cache"));
		game.onBackPressed();
		assertFalse(game.isFinishing());
		// With no page showing, the back press reaches the activity, which finishes.
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void openUrlStartsABrowserIntent() {
		start();
		// openURL is static and uses the running instance to start the view intent.
		Aquator.openURL("https://example.org/aquator");
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://example.org/aquator"), browser.getData());
	}

	@Test
	public void objectSerializerRoundTripsAndTreatsNothingSavedAsNull() throws IOException {
		ArrayList<Integer> numbers = new ArrayList<Integer>(Arrays.asList(3, 5));
		assertEquals(numbers, ObjectSerializer.deserialize(ObjectSerializer.serialize(numbers)));
		assertNull(ObjectSerializer.deserialize(null));
		assertNull(ObjectSerializer.deserialize(""));
		// Whether the Base64 decoding rejects this text or the stream header is invalid, the
		// failure surfaces as an IOException.
		try {
			ObjectSerializer.deserialize("not serialized");
			fail("garbage was read as an object");
		} catch (IOException expected) {
		}
	}
}

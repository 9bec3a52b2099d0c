package com.brarolix.aquator.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game as Android would: the launcher intent's activity through its whole lifecycle,
 * with the app's log on the console. README's start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AquatorLaunch {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
		launcher.setClassName(info.packageName, info.name);
		ActivityController<? extends Activity> game = Robolectric.buildActivity(
				Class.forName(info.name).asSubclass(Activity.class), launcher).setup();
		ShadowLooper.idleMainLooper();
		game.pause().stop().destroy();
	}
}

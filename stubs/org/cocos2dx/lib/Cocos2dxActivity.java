/*
 * Stand-in for the cocos2d-x engine's activity as this game's copy of it was changed: it shows the
 * app's layout "main" and asks its banner for an ad. The engine and its GL renderer are not rebuilt.
 */
package org.cocos2dx.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Cocos2dxActivity extends FragmentActivity {

	private static final String TAG = "Cocos2dxActivity";
	protected AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		// The engine does not know the app's R, so the layout and banner are looked up by name.
		setContentView(getResources().getIdentifier("main", "layout", getPackageName()));
		mAdView = (AdView) findViewById(getResources().getIdentifier("adView", "id",
				getPackageName()));
		mAdView.loadAd(new AdRequest());
	}
}

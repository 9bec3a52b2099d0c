/*
 * Stand-in for AdMob's legacy banner view: a plain bar that the layout inflates. No ad network is
 * reached; a loaded ad is reported received on the main thread.
 */
package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {

	private static final String TAG = "AdView";
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loading ad");
		// Posted, so that a listener set after this call still hears of the ad.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Log.i(TAG, "ad received");
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}
}

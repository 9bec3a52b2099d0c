/*
 * Shows a frameless dialog of Play Games buttons and routes each click to the host activity
 * through GooglePlayGameDialogCallback. onAttach binds the callback, and onCreateView inflates the
 * layout, wires the five buttons and calls updateUI. updateUI shows only sign-in when services are
 * disconnected, and sign-out, leaderboards and achievements when connected. Every button dismisses
 * the dialog, and all except close run their callback first.
 */
package com.brarolix.aquator.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GooglePlayGameDialogFragment extends DialogFragment implements
		View.OnClickListener {

	interface GooglePlayGameDialogCallback {
		void onSignInClicked();

		void onSignOutClicked();

		void onShowLeaderboardsClicked();

		void onShowAchievementsClicked();

		boolean isGameServicesConnected();
	}

	private GooglePlayGameDialogCallback callback = null;
	private View view;

	public GooglePlayGameDialogFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the interface; otherwise attaching fails with a
			// ClassCastException that names the activity.
			callback = (GooglePlayGameDialogCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement GooglePlayGameDialogCallback");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style and theme are set in onCreate, before the dialog is built, so the frameless
		// GameServicesDialog look applies.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.GameServicesDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept so updateUI can change button visibility later; before this runs,
		// updateUI does nothing.
		view = inflater.inflate(R.layout.gameservices_fragment, null);
		view.findViewById(R.id.sign_in_button).setOnClickListener(this);
		view.findViewById(R.id.sign_out_button).setOnClickListener(this);
		view.findViewById(R.id.achievements_button).setOnClickListener(this);
		view.findViewById(R.id.leaderboards_button).setOnClickListener(this);
		view.findViewById(R.id.close_button).setOnClickListener(this);
		// Visibility reflects the connection state at creation time and is refreshed only when
		// updateUI is called again.
		updateUI();
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the five buttons wired in onCreateView reach here, and the close button just
		// dismisses.
		switch (v.getId()) {
		case R.id.sign_in_button:
			callback.onSignInClicked();
			dismiss();
			break;
		case R.id.leaderboards_button:
			callback.onShowLeaderboardsClicked();
			dismiss();
			break;
		case R.id.achievements_button:
			callback.onShowAchievementsClicked();
			dismiss();
			break;
		case R.id.sign_out_button:
			callback.onSignOutClicked();
			dismiss();
			break;
		case R.id.close_button:
			dismiss();
			break;
		}
	}

	public void updateUI() {
		if (view != null) {
			// Relies on callback having been set in onAttach, which the framework runs before
			// onCreateView.
			if (callback.isGameServicesConnected()) {
				view.findViewById(R.id.sign_in_button).setVisibility(View.GONE);
				view.findViewById(R.id.sign_out_button).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.leaderboards_button).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.achievements_button).setVisibility(
						View.VISIBLE);
			} else {
				view.findViewById(R.id.sign_in_button).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.sign_out_button).setVisibility(View.GONE);
				view.findViewById(R.id.leaderboards_button).setVisibility(
						View.GONE);
				view.findViewById(R.id.achievements_button).setVisibility(
						View.GONE);
			}
		}
	}
}

/*
 * Shows a static about screen. When its view is created, it hides the activity's progress bar,
 * sets the light background and shows the standard action bar.
 */
package com.elvalin.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvalin.missions.R;

public class AboutFragment extends BaseFragment {

	public static final String TAG_NAME = "About";

	@Override
	public String getCustomTag() {
		return TAG_NAME;
	}

	private final static int PLUS_ONE_REQUEST_CODE = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);

		// This fragment does not set mParentActivity in onAttach, so it does it here. The cast
		// needs the host to be a LaunchActivity.
		mParentActivity = (LaunchActivity) getActivity();
		mParentActivity.hideProgressBar();

		mParentActivity.setLayoutBackground(R.color.fc_background_light);

		mParentActivity.showActionBar(ActionBar.NAVIGATION_MODE_STANDARD);

		return rootView;
	}
}

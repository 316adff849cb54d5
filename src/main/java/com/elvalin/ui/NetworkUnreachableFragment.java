/*
 * Shows a no-network screen with two actions. One opens the device settings; the other tries
 * again. Trying again does nothing while there is still no connection. With a connection it pops
 * the activity's mStack, restarts the session if the last one failed, and shows a new missions
 * screen when the stack is then empty. Each time the view is created, a Flurry event is logged.
 */
package com.elvalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.elvalin.data.ArDealData;
import com.elvalin.missions.R;
import com.elvalin.util.AppState;
import com.elvalin.util.FCUtils;

import java.util.LinkedList;

public class NetworkUnreachableFragment extends BaseFragment {

	public static final String TAG_NAME = "Network Unreachable";

	@Override
	public String getCustomTag() {
		return TAG_NAME;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_network_unreachable, container, false);
		mParentActivity = (LaunchActivity) getActivity();
		// The screen has no action bar, and hiding it here leaves showing it again to the next
		// fragment.
		mParentActivity.hideActionBar();
		TextView settingView = (TextView) rootView.findViewById(R.id.settings);
		TextView retryView = (TextView) rootView.findViewById(R.id.try_again);
		settingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open device settings
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		});

		retryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection the tap is ignored and this screen stays.
				if (FCUtils.haveNetworkConnection(getActivity())) {
					mParentActivity.mStack.pop();

					// Only a failed session is restarted. The status is set to PENDING before
					// createSession is called.
					if (mParentActivity.mApp.getLoginStatus() == AppState.LoginStatus.SESSION_FAILED) {
						mParentActivity.mApp.setLoginStatus(AppState.LoginStatus.PENDING);
						FCUtils.createSession(mParentActivity);
					}

					// The stack is counted after the pop. If it is empty, a new MissionsFragment
					// starts with an empty list and fetches the deals on resume.
					if (mParentActivity.mStack.getCount() == 0) {
						mParentActivity.showNextView(new MissionsFragment(new LinkedList<ArDealData>()));
					}
				}
			}
		});

		// Logged on each view creation, so coming back to this screen counts again.
		FlurryAgent.logEvent("NETWORK_NOT_ON");

		return rootView;
	}

}

/*
 * Serves as the common base for the app's fragments. Each subclass names its own tag. The base
 * supplies default HTTPResponseListener handling that shows a system error when a reply is null,
 * plus empty hooks that subclasses may override, and it can replace fragment transitions with a
 * short slide.
 */
package com.elvalin.ui;

import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.elvalin.missions.R;
import com.elvalin.util.HTTPResponseListener;
import com.elvalin.util.LoggerUtils;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public abstract class BaseFragment extends Fragment implements HTTPResponseListener {

	/**
	 * Subclasses set this; while it is null, the default callbacks show no error.
	 */
	LaunchActivity mParentActivity;

	public abstract String getCustomTag();

	/**
	 * Returns true only when result is null and an activity is set. A null result with no activity
	 * returns false.
	 */
	@Override
	public Boolean setPostStatus(JSONObject result, String getUrl, int responseCode) {
		Boolean failure = false;

		if (result == null) {
			if (mParentActivity != null) {
				LoggerUtils.logWarn("Get Response", "No value returned");
				mParentActivity.showError(mParentActivity.getString(R.string.error_system_issue));
				failure = true;
			}
		}
		return failure;
	}

	@Override
	public Boolean setGetStatus(JSONObject result, String getUrl, int responseCode) {
		Boolean failure = false;

		if (result == null) {
			if (mParentActivity != null) {
				LoggerUtils.logWarn("Get Response", "No value returned");
				mParentActivity.showError(mParentActivity.getString(R.string.error_system_issue));
				failure = true;
			}
		}
		return failure;
	}

	public void onBackPressed() {
	}

	public void activateUserInput() {
	}

	public void activateCoupons() {
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation an;

		// While the activity's flag is on, every transition, entering or leaving, moves the view
		// 100 pixels up over 150 ms.
		if (mParentActivity != null && mParentActivity.isCustomAnimationEnabled) {
			an = new TranslateAnimation(0, 0, 0, -100);
			an.setDuration(150);
		}
		else
			an = super.onCreateAnimation(transit, enter, nextAnim);
		return an;
	}
	
	public void onContinueClick(){
		
	}
	
	public void toggleFragmentFooter(Boolean b){};
	
	public void toggleSpinner(Boolean b){};
}

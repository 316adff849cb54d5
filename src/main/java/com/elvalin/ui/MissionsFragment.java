package com.elvalin.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.elvalin.adapters.MissionListAdapter;
import com.elvalin.data.ArDealData;
import com.elvalin.http.HttpGet;
import com.elvalin.http.HttpGetAdvance;
import com.elvalin.interfaces.HttpResponseListenerAdvance;
import com.elvalin.missions.R;
import com.elvalin.util.AppState;
import com.elvalin.util.FCUtils;
import com.elvalin.util.HTTPResponseListener;
import com.elvalin.util.LoggerUtils;
import com.elvalin.util.FCConstants;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists deals. Each resume fetches the wallet balance through HttpGet and the deals through
 * HttpGetAdvance.
 */
public class MissionsFragment extends BaseFragment implements HttpResponseListenerAdvance, HTTPResponseListener {

	public static final String TAG_NAME = "Missions";
	public boolean failure = false;
	ListView listView;

	public LinkedList<ArDealData> arDealList = new LinkedList<ArDealData>();
	public int walletAmount;
	/**
	 * Refetches of the deals in a row after a failed reply; a success or a resume starts again.
	 */
	private int mDealRetries;

	public MissionsFragment() {
	}

	/**
	 * arDealList must be non-null: onCreateView and onResume call size() on it. Made with no
	 * arguments, the fragment starts with an empty list that the next deals reply fills.
	 */
	public MissionsFragment(LinkedList<ArDealData> arDealList) {
		this.arDealList = arDealList;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mParentActivity = (LaunchActivity) activity;
	}

	@Override
	public String getCustomTag() {
		return TAG_NAME;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParentActivity = (LaunchActivity) getActivity();
		mParentActivity.showProgressBar();

		// With a network again, a failed session is set back to PENDING and auto login is turned
		// off.
		if (mParentActivity.mApp.getLoginStatus() == AppState.LoginStatus.SESSION_FAILED
				&& FCUtils.haveNetworkConnection(mParentActivity)) {
			mParentActivity.mApp.setLoginStatus(AppState.LoginStatus.PENDING);
			mParentActivity.isAutoLogin = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_missions, container, false);

		mParentActivity.getSupportActionBar().show();
		mParentActivity.hideFooter();

		mParentActivity.setLayoutBackground(R.color.fc_background_light);

		AppState mApp = new AppState(mParentActivity);

		listView = (ListView) rootView.findViewById(R.id.listview);

		Map<String, String> values = new HashMap<String, String>();
		values.put("imei", mApp.getImeiId());
		values.put("noOfDeals", String.valueOf(arDealList.size()));
		FlurryAgent.logEvent("MISSIONS", values);

		// The adapter shares arDealList. getJsonParseing refills that same list, and
		// invalidateView then tells the adapter and shows the new rows.
		listView.setAdapter(new MissionListAdapter(arDealList, mParentActivity));

		return rootView;
	}

	public void invalidateView() {
		if (listView != null) {
			((MissionListAdapter) listView.getAdapter()).notifyDataSetChanged();
			listView.invalidateViews();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no deals yet, the progress bar stays until the deals reply is handled.
		if (arDealList.size() != 0)
			mParentActivity.hideProgressBar();
		else
			mParentActivity.showProgressBar();
		fetchBalance();
		// A log-in that completes later asks for the balance again.
		LocalBroadcastManager.getInstance(mParentActivity).registerReceiver(mLoginReceiver,
				new IntentFilter("LoginDoneBroadcast"));

		mParentActivity.dismissKeyboardIfOpen();

		mParentActivity.updateNavIcon();

		mDealRetries = 0;
		HttpGetAdvance dealsRequest = new HttpGetAdvance(this, FCConstants.MOBILEAPPS_URL + "/");
		String dealsUrl = FCConstants.MOBILEAPPS_URL + "/fetchDeals";

		dealsRequest.execute(dealsUrl);

	}

	@Override
	public void onPause() {
		super.onPause();
		FCUtils.unregisterReceiver(mParentActivity, mLoginReceiver);
	}

	private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			fetchBalance();
		}
	};

	private void fetchBalance() {
		// The template URL is the ref, so setGetStatus can recognise this reply. The request
		// itself goes to the URL that getUrl returns.
		HttpGet getCredits = new HttpGet(this, FCConstants.BASE_URL + "/rest/users/{emailid}/balance");
		getCredits.execute(mParentActivity.mApp.getUrl(FCConstants.BASE_URL + "/rest/users/{emailid}/balance"),
				mParentActivity.mApp.getSessionCookie(), mParentActivity.mApp.getCsrfToken());
	}

	@Override
	public Object[] getJsonParseing(Object finalResult, String getUrl, int responseCode) {

		JSONObject jsonObject;
		try {
			// A String result counts as failure. With a network it refetches up to 3 times in a
			// row and then shows the service's error; otherwise it shows the network screen. The
			// flag keeps the progress bar up while a refetch is on its way.
			if (finalResult instanceof String) {

				if (FCUtils.haveNetworkConnection(mParentActivity) && mDealRetries++ >= 3) {
					mParentActivity.showError(getString(R.string.elvalin_down));
					return null;
				} else if (FCUtils.haveNetworkConnection(mParentActivity)) {
					HttpGetAdvance dealsRequest = new HttpGetAdvance(this, FCConstants.MOBILEAPPS_URL + "/");
					String dealsUrl = FCConstants.MOBILEAPPS_URL + "/fetchDeals";

					dealsRequest.execute(dealsUrl);
				}

				else

					mParentActivity.showNextView(new NetworkUnreachableFragment());
				failure = true;

			} else {
				// The reply needs an "array" of objects with dealid, mt, md, img and tr. A missing
				// key stops the loop, leaving only the deals read before it.
				jsonObject = (JSONObject) finalResult;

				JSONArray jsonArray = jsonObject.getJSONArray("array");
				int count = jsonArray.length();

				// Cleared in place because the adapter holds this same list.
				mDealRetries = 0;
				arDealList.clear();

				for (int i = 0; i < count; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);

					String dealId = obj.getString("dealid");
					String Mt = obj.getString("mt");
					String Md = obj.getString("md");
					String Img = obj.getString("img");
					String Tr = obj.getString("tr");

					ArDealData data = new ArDealData(dealId, Mt, Md, Img, Tr);
					arDealList.add(data);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Results go through arDealList, so nothing is returned.
		return null;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Boolean getUiChanges(Object[] mObject, String getUrl, int responseCode) {

		invalidateView();
		// After a failure that is fetched again the flag is reset and the progress bar stays.
		if (failure) {
			failure = false;
		} else {
			mParentActivity.hideProgressBar();
		}
		return null;
	}

	@Override
	public Boolean setGetStatus(JSONObject result, String getUrl, int responseCode) {
		// This local shadows the field failure, which stays untouched here.
		Boolean failure = false;
		// Only the balance reply is handled. Any other ref returns false with no error shown.
		if (getUrl.equals(FCConstants.BASE_URL + "/rest/users/{emailid}/balance")) {

			try {
				if (result == null) {
					if (!FCUtils.haveNetworkConnection(mParentActivity)) {
						mParentActivity.showNextView(new NetworkUnreachableFragment());
					}
					// With a network but no result, nothing is shown.
					return false;
				}
				String totalAmount = result.getString("amount");

				// The cast truncates: "99.9" gives walletAmount 99, while the rounding below
				// stores 100 in mApp. An empty or non-numeric amount is logged like a bad reply.
				walletAmount = (int) Float.parseFloat(totalAmount);

				mParentActivity.setActionBarTitle(FCUtils.getRupeeEncodedString("", " " + totalAmount));

				if (!TextUtils.isEmpty(totalAmount)) {
					mParentActivity.mApp.setWalletAmount(Math.round(Float.parseFloat(totalAmount)));
				}

			} catch (JSONException | NumberFormatException e) {
				LoggerUtils.logWarn("Exception", Log.getStackTraceString(e));
			}

		}
		return failure;
	}

	@Override
	public Boolean postUiChanges(Object[] mObject, String getUrl, int responseCode) {
		return null;
	}

	@Override
	public Object[] postJsonParseing(Object finalResult, String postUrl, int responseCode) {
		return null;
	}

}

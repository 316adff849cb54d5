/*
 * Backs a list of deals: each ArDealData becomes a row that shows an image, the Mt and Md texts
 * and a recharge amount. Tapping a row starts an HttpGetAdvance request for that deal's details.
 * The adapter is itself the request's listener, so the response comes back into getJsonParseing on
 * the background thread. That method either reports a failure or copies the deal fields into a
 * Bundle and opens OffersDetailsFragment through the parent LaunchActivity. The activity also
 * supplies the inflater, the resources and the progress bar, which is shown on tap and hidden on
 * failure.
 */
package com.elvalin.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalin.data.ArDealData;
import com.elvalin.http.HttpGetAdvance;
import com.elvalin.interfaces.HttpResponseListenerAdvance;
import com.elvalin.missions.R;
import com.elvalin.ui.LaunchActivity;
import com.elvalin.ui.NetworkUnreachableFragment;
import com.elvalin.ui.OffersDetailsFragment;
import com.elvalin.util.FCUtils;
import com.elvalin.util.ImageLoader;
import com.elvalin.util.FCConstants;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionListAdapter extends BaseAdapter implements
		HttpResponseListenerAdvance {
	LinkedList<ArDealData> arDealList = new LinkedList<ArDealData>();
	LaunchActivity mParentActivity;
	Bundle bundle = new Bundle();

	public MissionListAdapter(LinkedList<ArDealData> arDealList,
			LaunchActivity parentActivity) {
		super();
		// The adapter keeps the caller's list object, not a copy, so getCount and getView see
		// whatever the caller later puts in it. The empty list from the field initializer is
		// discarded.
		this.arDealList = arDealList;
		mParentActivity = parentActivity;

	}

	@Override
	public int getCount() {
		return arDealList.size();
	}

	@Override
	public Object getItem(int position) {
		return arDealList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as its id, so an item's id changes when items before it are
		// inserted or removed.
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ArDealData value = arDealList.get(position);
		View row = view;
		// A recycled row is reused as it is. Only a fresh row is inflated, and because the parent
		// passed is null it is not attached here.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mParentActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.fragment_missions_list_element,
					null);
		}

		ImageView brandImageView = (ImageView) row
				.findViewById(R.id.brandimage);
		ImageLoader imageLoader = new ImageLoader(mParentActivity);
		imageLoader.displayImage(value.getImg(), R.drawable.noimage,
				brandImageView);

		TextView mt = (TextView) row.findViewById(R.id.mt);
		mt.setText(value.getMt());
		TextView md = (TextView) row.findViewById(R.id.md);
		md.setText(value.getMd());
		LinearLayout mainLayout = (LinearLayout) row
				.findViewById(R.id.clicktorecharge);
		// Only the last row gets the bottom border. The else must clear it, because a recycled row
		// keeps its old background, so a row once drawn last would otherwise carry the border to
		// another position.
		if (position == (arDealList.size() - 1)) {
			mainLayout.setBackground(mParentActivity.getResources()
					.getDrawable(R.drawable.fc_border_missions_list_bottom));
		} else {
			mainLayout.setBackground(null);
		}
		TextView tr = (TextView) row.findViewById(R.id.rechargeamount);
		CharSequence rechargeValue = FCUtils.getRupeeEncodedString("Get ` "
				+ value.getTr());
		tr.setText(rechargeValue);
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The base URL is the call reference and comes back as getUrl. The detail URL has no
				// "?", so the app query is appended starting with "?".
				HttpGetAdvance dealDetailsRequest = new HttpGetAdvance(MissionListAdapter.this,
						FCConstants.MOBILEAPPS_URL + "/");
				// Only the URL is passed, so params has length one: no Cookie or csrf header is
				// sent and no extra query pairs are added.
				dealDetailsRequest.execute(FCConstants.MOBILEAPPS_URL + "/"
						+ "fetchDealDetails/" + value.getDealId());
				// The bar is hidden again only in getJsonParseing's failure branch.
				mParentActivity.showProgressBar();
			}
		});
		return row;

	}

	@Override
	public Boolean getUiChanges(Object[] results, String getUrl, int responseCode) {
		return null;
	}

	@Override
	public Object[] getJsonParseing(Object finalResult, String getUrl,
			int responseCode) {
		try {
			// HttpGetAdvance hands over a String only when its request threw, so a String here
			// means failure. Connectivity then decides between the system-error message and the
			// network-unreachable screen.
			if (finalResult instanceof String) {
				if (FCUtils.haveNetworkConnection(mParentActivity)) {
					mParentActivity.showError(mParentActivity.getResources()
							.getString(R.string.error_system_issue));
				} else {
					mParentActivity
							.showNextView(new NetworkUnreachableFragment());
				}
				// This runs off the UI thread, so the view change goes to it.
				mParentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mParentActivity.hideProgressBar();
					}
				});
			} else {
				// Each getString throws JSONException if its key is missing. That includes a body
				// that was an array wrapped under "array". The catch below then only logs, and no
				// screen is opened.
				JSONObject jsonObj = (JSONObject) finalResult;
				String dealid = jsonObj.getString("dealid");
				String imgUrl = jsonObj.getString("dealimg");
				String tnc = jsonObj.getString("dealtnc");
				String howTo = jsonObj.getString("dealhowto");
				String amount = jsonObj.getString("dealtr");
				String calltourl = jsonObj.getString("dealcalltourl");

				// The six values go into the Bundle under the same keys they had in the JSON, and
				// that Bundle is passed to OffersDetailsFragment through showNextView.
				Bundle bundle = new Bundle();
				bundle.putString("dealid", dealid);
				bundle.putString("dealimg", imgUrl);
				bundle.putString("dealtnc", tnc);
				bundle.putString("dealhowto", howTo);
				bundle.putString("dealtr", amount);
				bundle.putString("dealcalltourl", calltourl);

				mParentActivity.showNextView(new OffersDetailsFragment(),
						bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every path returns null, so getUiChanges always receives null results from this
		// listener.
		return null;
	}

	@Override
	public Boolean postUiChanges(Object[] results, String postUrl, int responseCode) {
		return null;
	}

	@Override
	public Object[] postJsonParseing(Object finalResult, String postUrl,
			int responseCode) {
		return null;
	}
}

/*
 * Shows one deal, read entirely from the fragment's arguments: its image, its how-to and terms
 * text as bulleted HTML, and a reward button. Tapping the button posts the deal id and the user's
 * email to the server. postJsonParseing reads a uid from the reply, puts it into the dealcalltourl
 * template and opens the result in a browser. Two tab labels switch which text panel is visible,
 * and each interaction logs a Flurry event keyed by IMEI and deal id. onAttach must run before
 * onCreateView, and onCreateView must run before a reply arrives, because those later steps read
 * fields set by the earlier ones.
 */
package com.elvalin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.elvalin.http.HttpPostAdvance;
import com.elvalin.interfaces.HttpResponseListenerAdvance;
import com.elvalin.missions.R;
import com.elvalin.util.AppState;
import com.elvalin.util.FCUtils;
import com.elvalin.util.LoggerUtils;
import com.elvalin.util.FCConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersDetailsFragment extends BaseFragment implements
		HttpResponseListenerAdvance {
	/**
	 * Set in onAttach; onCreateView and the button's click handler both dereference it.
	 */
	LaunchActivity mParentActivity;
	/**
	 * Redirect template kept from onCreateView for the later response callback, where every "<id>"
	 * becomes the server uid, e.g. "go?u=<id>" with uid 42 gives "go?u=42".
	 */
	String dealcalltourl;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mParentActivity = (LaunchActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_offerdetails,
				container, false);

		// This only pushes the offline fragment; the rest of the view is still built and returned.
		if (!FCUtils.haveNetworkConnection(mParentActivity)) {
			BaseFragment fragment = new NetworkUnreachableFragment();
			mParentActivity.showNextView(fragment);
		}

		final TextView offers = (TextView) rootView.findViewById(R.id.offers);
		final TextView Tnc = (TextView) rootView.findViewById(R.id.TNC);
		final ScrollView offerScrol = (ScrollView) rootView
				.findViewById(R.id.offersscroll);
		final ScrollView TNCScroll = (ScrollView) rootView
				.findViewById(R.id.TNCscroll);
		
		
		Bundle bundle = getArguments();

		String dealImg = bundle.getString("dealimg");
		String dealtnc = bundle.getString("dealtnc");
		String dealhowto = bundle.getString("dealhowto");
		String dealtr = bundle.getString("dealtr");
		// Declared final so the anonymous click listeners can capture it.
		final String dealid = bundle.getString("dealid");
		dealcalltourl =  bundle.getString("dealcalltourl");
		// Prefix every line with a bullet
		dealhowto = "&#8226;"+dealhowto;
		// The bullet goes after every break as well, so "a<br>b" becomes "&#8226;a<br>&#8226;b"
		// and each line starts with a bullet.
		dealhowto=dealhowto.replaceAll("<br>", "<br>&#8226;");
		
	
		
		// The terms text gets the same bullet treatment as the how-to text.
		dealtnc = "&#8226;"+dealtnc;
		dealtnc=dealtnc.replaceAll("<br>", "<br>&#8226;");

		
		
		final TextView dealHowTo = (TextView) rootView
				.findViewById(R.id.dealhowto);
		 // Html.fromHtml turns the &#8226; entities into bullet characters and <br> into line
		 // breaks.
		 dealHowTo.setText(Html.fromHtml(dealhowto));
		dealHowTo.setGravity(Gravity.CENTER_HORIZONTAL);
		final TextView dealTnc = (TextView) rootView.findViewById(R.id.dealtnc);
		dealTnc.setText(Html.fromHtml(dealtnc));
		dealTnc.setGravity(Gravity.CENTER_HORIZONTAL);
		Button dealTrButton = (Button) rootView.findViewById(R.id.value);
		
		final AppState mApp = new AppState(mParentActivity.getApplicationContext());
		
		Map<String, String> values = new HashMap<String, String>();
		values.put("imei", mApp.getImeiId());
		values.put("dealid", dealid);
		values.put("rewardAmount",dealtr);
		
		// The open event also carries the reward amount; the click events below send only imei and
		// dealid.
		FlurryAgent.logEvent("OPEN_MISSION", values);
		// With dealtr "50", the string "Install & get ` 50" is handed to
		// FCUtils.getRupeeEncodedString before display.
		dealTrButton.setText(FCUtils.getRupeeEncodedString("Install & get ` "
				+ dealtr));
		dealTrButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> values = new HashMap<String, String>();
				values.put("imei", mApp.getImeiId());
				values.put("dealid", dealid);
				
				FlurryAgent.logEvent("DOWNLOAD_CLICK", values);
				
				// The email is form-encoded, but dealid goes into the body as is.
				String data = "deal_id=" + dealid + "&email="
						+ FCUtils.encodeFormValue(mApp.getUserEmail());

				// Passing this fragment as listener routes the server reply to postJsonParseing.
				// execute supplies the full action URL, session cookie, CSRF token and form body.
				HttpPostAdvance uidGeneratorCall = new HttpPostAdvance(
						OffersDetailsFragment.this,
						FCConstants.BASE_URL + "/app/ardeal");

				uidGeneratorCall
						.execute(FCConstants.BASE_URL + "/app/ardeal/action/promooptin/initElvalin",
								mParentActivity.mApp.getSessionCookie(),
								mParentActivity.mApp.getCsrfToken(), data);
			}
		});

		ImageView iv = (ImageView) rootView.findViewById(R.id.image);

		URL url_value;
		try {
			// A null or malformed dealImg throws here, so no download starts and the ImageView
			// keeps what the layout gave it.
			url_value = new URL(dealImg);
			GetImageFromServer imageSwap = new GetImageFromServer(url_value, iv);
			imageSwap.execute();
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		}

		offers.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String, String> values = new HashMap<String, String>();
				values.put("imei", mApp.getImeiId());
				values.put("dealid", dealid);
				
				FlurryAgent.logEvent("MISSIONS_HOWTO", values);
				// The two tab handlers mirror each other: each shows its own scroll view and text,
				// hides the other pair, and gives its own tab the darker red background.
				offerScrol.setVisibility(View.VISIBLE);
				TNCScroll.setVisibility(View.INVISIBLE);
				dealHowTo.setVisibility(View.VISIBLE);
				dealTnc.setVisibility(View.INVISIBLE);
				
				offers.setBackgroundColor(getResources().getColor(R.color.fc_background_red));
				Tnc.setBackgroundColor(getResources().getColor(R.color.fc_background_red_light));
			}
		});
		Tnc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> values = new HashMap<String, String>();
				values.put("imei", mApp.getImeiId());
				values.put("dealid", dealid);
				
				FlurryAgent.logEvent("MISSIONS_TNC", values);
				offerScrol.setVisibility(View.INVISIBLE);
				TNCScroll.setVisibility(View.VISIBLE);
				offers.setBackgroundColor(getResources().getColor(R.color.fc_background_red_light));
				Tnc.setBackgroundColor(getResources().getColor(R.color.fc_background_red));
				dealHowTo.setVisibility(View.INVISIBLE);
				dealTnc.setVisibility(View.VISIBLE);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not just the first display.
		mParentActivity.hideProgressBar();
	}

	/**
	 * Downloads the deal image off the UI thread; the URL comes through the constructor, so
	 * execute is called with no params.
	 */
	class GetImageFromServer extends AsyncTask<String, Void, Bitmap> {

		URL url;

		ImageView view;

		public GetImageFromServer(URL url_value, ImageView iv) {
			url = url_value;
			view = iv;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bm = null;
			try {
				// On IOException bm stays null; BitmapFactory.decodeStream also returns null for
				// data it cannot decode.
				InputStream in = (InputStream) url.getContent();
				bm = BitmapFactory.decodeStream(in);
				in.close();

			} catch (IOException e) {
				LoggerUtils.logWarn("elvalin", Log.getStackTraceString(e));

			}
			return bm;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download leaves the image view unchanged.
			if (result != null) {
				view.setImageBitmap(result);
			}
		}

	}

	@Override
	public String getCustomTag() {
		return "details";
	}

	/**
	 * This fragment only issues a POST, so the GET callbacks here do nothing but return null.
	 */
	@Override
	public Boolean getUiChanges(Object[] taskResult, String getUrl, int code) {
		return null;
	}

	@Override
	public Object[] getJsonParseing(Object taskResult, String getUrl, int code) {
		return null;
	}

	@Override
	public Boolean postUiChanges(Object[] obj, String postUrl, int code) {
		return null;
	}

	/**
	 * Parses the opt-in reply and opens the redirect, always returning null.
	 */
	@Override
	public Object[] postJsonParseing(Object resultObj, String postUrl, int code) {

		if (resultObj != null) {
			String finalResult;
			try {
				finalResult = resultObj.toString();
				LoggerUtils.logVerbose("finalResult", resultObj.toString());
				// Strip the JSONP wrapper
				finalResult = finalResult.replace("callback(", "").replace(")", "");

				JSONObject rootJSObj = new JSONObject(finalResult);
				
				// getString throws JSONException when uid is absent; the catch below then skips
				// opening the browser.
				String uid = rootJSObj.getString("uid");
				
				// replaceAll treats "<id>" as a regex, which here matches the literal text.
				String redirecturl = dealcalltourl.replaceAll("<id>",uid);

				// Any app that handles ACTION_VIEW for this URI may receive the intent.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirecturl));
				startActivity(browserIntent);
				
			} catch (JSONException e) {
			
				e.printStackTrace();
			}
		}

		return null;
	}

}

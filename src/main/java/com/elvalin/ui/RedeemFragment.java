/*
 * Lets the user spend wallet credit on a mobile recharge and follows the order until it settles.
 * Typing a 5- or 10-digit number sends an autosuggest request, and its reply picks the operator
 * and circle and may fetch plans. The continue button runs attemptRecharge, which checks the
 * number, amount and wallet balance before posting the recharge. setPostStatus handles the save
 * reply by opting into coupons and starting a wallet payment; a payment reply stores the order id
 * and schedules mRechargePoller, whose status replies come back to setGetStatus. State passes
 * between these callbacks through the shared handler, the parent activity's cart and continue
 * button, and the progress bar and tick found in the activity window.
 */
package com.elvalin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.elvalin.data.Prepaid;
import com.elvalin.http.HttpGet;
import com.elvalin.http.HttpPost;
import com.elvalin.missions.R;
import com.elvalin.util.AppState;
import com.elvalin.util.FCUtils;
import com.elvalin.util.HTTPResponseListener;
import com.elvalin.util.LoggerUtils;
import com.elvalin.util.ElvalinArrayAdapter;
import com.elvalin.util.PaymentUtils;
import com.elvalin.validations.PrepaidCard;
import com.elvalin.validations.StatusHandler;
import com.elvalin.vos.RechargeCartVO;
import com.elvalin.vos.RechargeStatusVO;
import com.elvalin.widgets.ElvalinEditText;
import com.elvalin.widgets.ElvalinSpinner;
import com.elvalin.util.FCConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener only for requests it creates with itself: the save, autosuggest and status
 * calls. Balance, plan and coupon requests name other listeners.
 */
public class RedeemFragment extends BaseFragment implements HTTPResponseListener {

	/**
	 * Used as the custom tag and also as the key that setPostStatus uses to find this fragment in
	 * the activity stack.
	 */
	public static final String TAG_NAME = "My Credits";
	@Override
	public String getCustomTag() {
		return TAG_NAME;
	}

	ProgressBar mProgressBar;
	TextView mAmountView;
	View mContentView;
	EditText mMobileView;
	ElvalinEditText mFreefundEditText;
	Button mFreefundButton;
	RadioGroup mRadioGroup;
	RadioButton mTopup;
	RadioButton mSpecialRecharge;
	RadioButton mFreefund;
	RadioButton mAddMoney;
	EditText rechargeAmount;

	/**
	 * order_id is set from the payment reply, and mRechargePoller reads it to build the status
	 * URL.
	 */
	String cash, order_id;
	/**
	 * Both views are looked up in the activity window, not in this fragment's layout, so they are
	 * shared with the activity.
	 */
	ProgressBar bar;
	ImageView tick;

	RelativeLayout mFreefundLayout, mAddMoneyLayout;

	/**
	 * Adapter holding list of Top Up operator names
	 */
	ElvalinArrayAdapter<String> mOperatorAdapter;

	/**
	 * Spinner holding list of Top Up operator names
	 */
	private ElvalinSpinner mOperatorSpinner;

	/**
	 * Starts at 0 and is updated only by the spinner selection listener, which uses it to skip
	 * refetching plans when the same operator is picked again.
	 */
	private int operatorId;
	/**
	 * Holds the operator named by the last autosuggest reply; attemptRecharge compares it with the
	 * spinner when that operator is reported down.
	 */
	String operatorName = "";
	TextView mPlanTextView;
	Handler handler = new Handler();

	/**
	 * Stays -1 until an autosuggest reply carries a circle id. It decides whether circleName is
	 * sent and whether an operator change fetches plans.
	 */
	private int mCircleId = -1;
	/**
	 * A latch that lets autosuggest fire once per typing pass. It is re-armed when the number
	 * drops below 5 digits or after a contact is picked.
	 */
	boolean mAutoSuggestEnabled = true;
	private String showDate = "";
	private Boolean bOperatorUp = true;
	private boolean isSpecialRecharge = false;

	/**
	 * In the shown code this listener is attached only to the operator spinner. It hides the
	 * keypad for spinner or button focus, and for an EditText it only makes the spinner visible.
	 */
	View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v instanceof ElvalinSpinner) {
					FCUtils.showKeypad(mParentActivity, v, false);
				} else if (v instanceof EditText) {
					mOperatorSpinner.setVisibility(View.VISIBLE);
				} else if (v instanceof Button) {
					FCUtils.showKeypad(mParentActivity, v, false);
				}
			}
		}
	};

	/**
	 * Runs the checks in order: service down, operator down, number, amount, wallet balance,
	 * operator id, network. The continue button is made unclickable first, and every path that
	 * stops early makes it clickable again, either directly or through reset.
	 */
	public void attemptRecharge() {
		mParentActivity.mContinue.setClickable(false);
		// An empty amount is stored as 0 so that validateRechargeAmount rejects it with its own
		// message.
		if (rechargeAmount.getText().toString()
				.equals("")) {
			mParentActivity.mCart.setRechargeAmount(0);

		} else {
			mParentActivity.mCart
					.setRechargeAmount(Integer.parseInt(rechargeAmount.getText()
							.toString()));

		}
		int amount = mParentActivity.mCart.getRechargeAmount();
		mParentActivity.mCart.setServiceNumber(mMobileView.getText()
				.toString());
		String serviceNumber = mParentActivity.mCart.getServiceNumber();
		if (mParentActivity.isFCDown) {
			mParentActivity.showError(getString(R.string.elvalin_down));
			mParentActivity.mContinue.setClickable(true);
		} else {
			// Blocks only when autosuggest reported the operator down and the spinner still shows
			// that operator; choosing a different operator lets the recharge go on.
			if (!bOperatorUp) {

				if (mOperatorSpinner.getSelectionItem().trim()
						.equals(operatorName)) {
					setOperatorAlert(operatorName, showDate);
					mParentActivity.mContinue.setClickable(true);
					return;
				}
			}

			// The validators return a string resource id, or 0 when the value passes, so a
			// positive value is both the failure signal and the message to show.
			int res = PrepaidCard.validateServiceNumber(serviceNumber);
			if (res > 0) {
				mMobileView.setError(mParentActivity.getString(res));
				reset();

			} else {
				res = PrepaidCard.validateRechargeAmount(String.valueOf(amount));
				if (res > 0) {
					rechargeAmount.setError(FCUtils
							.getRupeeEncodedString(mParentActivity
									.getString(res)));
					reset();

				} else {

					// Compares against walletAmount of the fragment tagged Missions. For example,
					// an amount of 150 against a wallet of 100 shows Insufficient Funds and the
					// request is not sent.
					if (amount > ((MissionsFragment) getFragmentManager().findFragmentByTag("Missions")).walletAmount) {
						rechargeAmount.setError(FCUtils
								.getRupeeEncodedString("Insufficient Funds"));
						reset();
					} else {
						bar.setVisibility(View.VISIBLE);
						mParentActivity.mContinue.setText("Recharging");
						HttpPost recharge = new HttpPost(this,
								FCConstants.BASE_URL + "/rest/recharge/save");
						// The body is form-encoded. The operator id is derived from the cart's
						// operator name, and the CSRF token is sent both here and as an execute
						// argument.
						StringBuilder rechargeLoad = new StringBuilder();
						rechargeLoad
								.append("serviceNumber="
										+ mParentActivity.mCart
												.getServiceNumber()
										+ "&operatorName="
										+ mParentActivity.mCart
												.getOperatorName()
										+ "&operator="
										+ Prepaid.getOperatorId(mParentActivity.mCart
												.getOperatorName())
										+ "&amount="
										+ mParentActivity.mCart
												.getRechargeAmount()
										+ "&productType=V"
										+ "&csrfRequestIdentifier="
										+ mParentActivity.mApp.getCsrfToken());
						if (mParentActivity.mCart.isSpecialRecharge()) {
							rechargeLoad.append("&rechargePlanType=V");
						}
						if (mCircleId != -1) {
							rechargeLoad.append("&circleName=" + mCircleId);
						}
						// The analytics event is logged before the operator id check, so it is
						// recorded even when that check then rejects the recharge.
						AppState mApp = new AppState(mParentActivity.getApplicationContext());
		                Map<String, String> values = new HashMap<String, String>();
		                values.put("imei", mApp.getImeiId());
		                values.put("Operator", operatorName);
		                values.put("Amount", String.valueOf(amount));
		                values.put("Recharge Type", isSpecialRecharge ? "Special Recharge" : "Top Up");
		                values.put("rechargeAmount",mParentActivity.mCart.getRechargeAmount().toString());
		                FlurryAgent.logEvent("REDEEM",values);
						// This local shadows the field and reads the spinner, not the cart; -1
						// means the selected text is not among the names that Prepaid maps to ids.
						String operatorName = mOperatorSpinner.getSelectionItem();
						int operatorId = Prepaid.getOperatorId(operatorName);
						if(operatorId == -1){
							mOperatorSpinner.setError(mParentActivity.getString(R.string.error_operator_field_required));
							reset();
						}
						else if (FCUtils.haveNetworkConnection(mParentActivity)) {
							// The arguments are URL, session cookie, CSRF token and body. Because
							// this fragment is the listener, the reply arrives in setPostStatus
							// under the save URL.
							recharge.execute(FCConstants.BASE_URL + "/rest/recharge/save",mParentActivity.mApp.getSessionCookie(), mParentActivity.mApp.getCsrfToken(),rechargeLoad.toString());
						} else {
							reset();
							mParentActivity.showNextView(new NetworkUnreachableFragment());
						}
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_redeem, container,
				false);
		mParentActivity = (LaunchActivity) getActivity();

		mOperatorSpinner = (ElvalinSpinner) rootView
				.findViewById(R.id.operator_spinner);

		// Shows the network screen but still builds the rest of this view.
		if (!FCUtils.haveNetworkConnection(mParentActivity)) {
			mParentActivity.showNextView(new NetworkUnreachableFragment());

		}
		bar = (ProgressBar) mParentActivity.getWindow()
				.getDecorView()
				.findViewById(R.id.progress);
		tick = (ImageView) mParentActivity.getWindow()
				.getDecorView().findViewById(R.id.tick);

		rechargeAmount = (EditText) rootView
				.findViewById(R.id.amount);
		// The continue button belongs to the activity, so each time this view is created its label
		// and click handler are replaced.
		mParentActivity.mContinue.setText("Recharge Now");

		mParentActivity.mContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptRecharge();
			}
		});

		mParentActivity.showFooter();
		mSpecialRecharge = (RadioButton) rootView
				.findViewById(R.id.radio_special_recharge);
		// Only sets the flag when checked; the top-up radio's listener clears it, so between them
		// the cart flag follows whichever button is checked.
		mSpecialRecharge
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isSpecialRecharge = true;
							mParentActivity.mCart
									.setSpecialRecharge(isSpecialRecharge);

						}
					}
				});
		ViewGroup mContactPicker = (ViewGroup) rootView
				.findViewById(R.id.contact_picker);
		mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_topup_group);
		// The radio group slides in only for operators that offer special recharge. Plans are
		// refetched only when a circle is known and the operator id actually changed; for example,
		// with circle 5, a change from operator 3 to 7 calls fetchPlanData("5", "7").
		mOperatorSpinner.setOnSelectionListener(new ElvalinSpinner.OnSelectionListener() {
			@Override
			public void onItemSelected(int position, String item) {
				int newOperatorId = Prepaid.getOperatorId(item);
				if (newOperatorId != -1 && Prepaid.isShowSpecialRecharge(newOperatorId)) {
					mParentActivity.slideView(mRadioGroup,true);
				} else {
					mParentActivity.slideView(mRadioGroup,false);
				}
				mParentActivity.mCart.setOperatorName(item);
				if (mCircleId != -1  && newOperatorId != -1 && newOperatorId != operatorId) {
					operatorId = newOperatorId;
					fetchPlanData(mCircleId + "", operatorId + "");
				}
			}
		});

		// Request code 1 is the code onActivityResult handles. Below API 19 it asks for any
		// content of the phone item type; from 19 onward it picks from the phone contacts URI.
		mContactPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (Build.VERSION.SDK_INT < 19) {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				} else {
					intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
				}
				mParentActivity.startActivityForResult(intent, 1);
			}
		});
		mMobileView = (EditText) rootView
				.findViewById(R.id.input_number);
		mMobileView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Typing digit by digit fires at length 5, then the latch blocks the call at length
			// 10. A change from under 5 straight to 10 digits, such as a paste, fires at 10.
			// Deleting below 5 re-arms the latch.
			@Override
			public void afterTextChanged(Editable mobileNoInput) {
				if((mobileNoInput.length() ==5 || mobileNoInput.length() ==10) && mAutoSuggestEnabled){
					doAutoSuggestion(mobileNoInput.toString());
					mAutoSuggestEnabled = false;
				}else if(mobileNoInput.length() < 5 && !mAutoSuggestEnabled){
					mAutoSuggestEnabled = true;
				}
			}
		});
		mParentActivity.setLayoutBackground(R.color.fc_background_light);
		mParentActivity.showActionBar(ActionBar.NAVIGATION_MODE_STANDARD);
		mParentActivity.showProgressBar();
		// The adapter lists Prepaid's operator names, and the autosuggest handler finds spinner
		// positions by those same names.
		mOperatorAdapter = new ElvalinArrayAdapter<String>(mParentActivity,
				R.layout.layout_spinner, Prepaid.getKeys());
		mOperatorAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mOperatorSpinner.setAdapter(mOperatorAdapter);
		mOperatorSpinner.setOnFocusChangeListener(mFocusListener);
		mTopup = (RadioButton) rootView
				.findViewById(R.id.radio_topup);

		mParentActivity.updateNavIcon();
		mTopup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
				if (isChecked) {
					isSpecialRecharge = false;
					mParentActivity.mCart
							.setSpecialRecharge(isSpecialRecharge);

				}
			}
		});

		AppState mApp = new AppState(mParentActivity.getApplicationContext());
		Map<String, String> values = new HashMap<String, String>();
		values.put("imei", mApp.getImeiId());

		FlurryAgent.logEvent("REDEEM", values);

		// The Recharge Status screen hands on the number and amount of a recharge to try again.
		Bundle args = getArguments();
		// The amount is read with getInt, so the caller must put an int under the key "amount".
		if (args != null && args.containsKey("number")) {
			mMobileView.setText(args.getString("number"));
			rechargeAmount.setText(String.valueOf(args.getInt("amount")));
		}
		return rootView;
	}

	/**
	 * Hides the shared continue button when this screen leaves the foreground; reset is what shows
	 * it again.
	 */
	@Override
	public void onPause() {
		mParentActivity.mContinue.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		// The reply goes to the fragment tagged Missions, whose walletAmount attemptRecharge
		// checks. The URL is passed through mApp.getUrl, while the listener keeps the template URL
		// as its key.
		HttpGet getCredits = new HttpGet(
				((MissionsFragment) getFragmentManager()
						.findFragmentByTag("Missions")),
				FCConstants.BASE_URL + "/rest/users/{emailid}/balance");
		getCredits.execute(new String[] { mParentActivity.mApp
				.getUrl(FCConstants.BASE_URL + "/rest/users/{emailid}/balance"),
				mParentActivity.mApp.getSessionCookie(),mParentActivity.mApp.getCsrfToken() });

		mParentActivity.hideProgressBar();
	}

	/**
	 * Acts only for operators that offer special recharge. A type above 1 checks special recharge
	 * and any other type checks top-up; for example, 2 selects special and 1 selects top-up. The
	 * radio listeners then update the cart.
	 */
	public void setPlanType(int type){
		if (operatorId != -1 && Prepaid.isShowSpecialRecharge(operatorId)) {
			if (type > 1) {
				mSpecialRecharge.setChecked(true);
			} else {
				mTopup.setChecked(true);
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		System.out.println();
		// Cancelled or failed picks leave the number and latch as they were.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
			case 1:
				// Re-arms autosuggest so a picked number of 5 or 10 digits triggers operator
				// lookup. The keypad opens only when pickContact reports success.
				mAutoSuggestEnabled = true;
				if (FCUtils.pickContact(data,mMobileView,mParentActivity.getApplicationContext())) {
					FCUtils.showKeypad(mParentActivity, mMobileView, true);
				}
				break;
		}
	}

	/**
	 * The number is part of the URL, which is why setGetStatus matches these replies by prefix. No
	 * cookie or token is passed with this request.
	 */
	private void doAutoSuggestion(String number){
		mOperatorSpinner.setHint("Selecting operator");
		HttpGet getCircleRequest = new HttpGet(this, FCConstants.BASE_URL + "/rest/autosuggest/circles/Mobile/"+ number);
		getCircleRequest.execute(new String[] { FCConstants.BASE_URL + "/rest/autosuggest/circles/Mobile/"+ number });
	}

	/**
	 * Chooses the branch by request URL. It returns true only for autosuggest replies; status
	 * replies end at false.
	 */
	@Override
	public Boolean setGetStatus(JSONObject finalResult, String getUrl,
								int statusCode) {

		 // A null status reply posts the poller again at once, so polling repeats with no delay
		 // until some reply arrives.
		 if (getUrl.equals(FCConstants.BASE_URL + "/rest/recharge/{orderId}/status")) {
			if(finalResult == null){
				// keep polling until a status arrives
				handler.post(mRechargePoller);
			}
			else{
				// If the details cannot be parsed the status stays SUCCESS, so the tick is shown.
				int status = StatusHandler.SUCCESS;
				try {
					JSONObject obj = finalResult.getJSONObject(RechargeStatusVO.RECHARGE_DETAILS);
					status = obj.getInt(RechargeStatusVO.RECHARGE_RESPONSE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A failed recharge shows why in place of the tick; pending ones show the tick.
				if (status > StatusHandler.SUCCESS && status != StatusHandler.UNDER_PROCESS) {
					mParentActivity.showError(StatusHandler.init("V", mParentActivity, mParentActivity.mCart).getWhy(status));
					reset();
				} else {
					bar.setVisibility(View.GONE);
					tick.setVisibility(View.VISIBLE);
					mParentActivity.mContinue.setText("DONE");
				}
                // The balance is refreshed after every non-null status reply; the Missions
                // fragment is found through mStack here, not through getFragmentManager.
                HttpGet getCredits = new HttpGet(
                        ((MissionsFragment) mParentActivity.mStack
                                .getInstance().findFragmentByTag("Missions")),
                        FCConstants.BASE_URL + "/rest/users/{emailid}/balance");
                getCredits.execute(new String[] { mParentActivity.mApp
                        .getUrl(FCConstants.BASE_URL + "/rest/users/{emailid}/balance"),
                        mParentActivity.mApp.getSessionCookie(), mParentActivity.mApp.getCsrfToken() });
                // Two seconds later the button is restored to Recharge Now. This also runs after a
                // failure has already called reset.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        bar.setVisibility(View.GONE);
						tick.setVisibility(View.GONE);
						mParentActivity.mContinue.setText("Recharge Now");
						mParentActivity.mContinue.setClickable(true);
                    }
                }, 2000);
			}
		} else if (getUrl.contains(FCConstants.BASE_URL + "/rest/autosuggest/circles/Mobile/")) {
			// The spinner is shown whether or not the reply parsed.
			mOperatorSpinner.setVisibility(View.VISIBLE);
			 if(finalResult != null){
				 try {
					 LoggerUtils.logVerbose("AUTOSUGGEST", finalResult.toString());

					 String suggestedOperatorId = finalResult.getString("operatorId");
					 bOperatorUp = finalResult.getBoolean("isOperatorUp");
					 if(!bOperatorUp){
						 try {

							// Reformats the reply's et value from yyyy-MM-dd HH:mm:ss into a short
							// English day, date and 12-hour time for the alert. A parse failure
							// leaves showDate as it was.
							String dateInString = finalResult.getString("et");

							Date date = new
										SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateInString);
								SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM hh:mm a",
										Locale.ENGLISH);
								showDate = formatter.format(date);
						 }catch(Exception e){
							 e.printStackTrace();
						 }
					 }
					 // getString turns a JSON null into the text "null", so that text is the
					 // marker for a missing id.
					 if (!"null".equals(suggestedOperatorId)) {
						 operatorName = Prepaid.getOperatorName(Integer.parseInt(suggestedOperatorId));
						 mParentActivity.mCart.setOperatorName(operatorName);
					 	 mOperatorSpinner.setSelection(mOperatorAdapter.getPosition(operatorName),false);
					 }

					 // The circle id sits inside the nested circle object and gets the same "null"
					 // check.
					 String circleId = finalResult.getJSONObject("circle").getString("circleId");
					 if (!"null".equals(circleId)) {
						 mParentActivity.mCart.setCircleID(Integer.parseInt(circleId));
						 mCircleId = Integer.parseInt(circleId);
					 }
					 if(!"null".equals(suggestedOperatorId) && Prepaid.isShowSpecialRecharge(Integer.parseInt(suggestedOperatorId))){
						 mRadioGroup.setVisibility(View.VISIBLE);
						 mParentActivity.slideView(mRadioGroup,true);
					 }
					 if(!bOperatorUp){
						 setOperatorAlert(operatorName, showDate);
					 }
					 // Plans are fetched only when both circle and operator are known.
					 if (!"null".equals(circleId) && !"null".equals(suggestedOperatorId)) {
						 fetchPlanData(circleId, suggestedOperatorId);
					 }

				 } catch (Exception e) {
					 // Any failure is only logged, and the steps already applied stay in place.
					 LoggerUtils.logVerbose("Json Error", "Got Json Error in URL " + getUrl + "exception " + e.getMessage());
				 }

			 }
			return true;
		}
		return false;
	}

	/**
	 * When no retry time was parsed, showDate is empty and the message says to try after sometime.
	 */
	private void setOperatorAlert(String operator, String showDate) {
		SpannableString ss1 =  new SpannableString("Oops ! Can't recharge now.");
		SpannableString ss2 ;
		if(!TextUtils.isEmpty(showDate)){
			ss2=  new SpannableString("We're experiencing problems recharging for " + operator + ". Please try after " + showDate);
		} else {
			ss2 =  new SpannableString("We're experiencing problems recharging for " + operator + ". Please try after sometime.");
		}

		mParentActivity.showError(ss1,ss2);
	}

	/**
	 * The listener is the activity, so plan replies do not reach this fragment. The URL puts
	 * operator before circle, the reverse of the parameter order.
	 */
	private void fetchPlanData(String circleId, String operatorId) {
		HttpGet getPlanRequest = new HttpGet(mParentActivity, FCConstants.BASE_URL + "/rest/plans/");
		getPlanRequest.execute(new String[]{FCConstants.BASE_URL + "/rest/plans/" + operatorId + "/" + circleId + "/Mobile",mParentActivity.mApp.getSessionCookie(),mParentActivity.mApp.getCsrfToken() });
	}

	/**
	 * Handles the save reply and the payment reply, and returns true for every reply.
	 */
	@Override
	public Boolean setPostStatus(JSONObject finalResult, String postUrl,
								 int statusCode) {
		if (postUrl.equals(FCConstants.BASE_URL + "/rest/recharge/save")) {
			// A null reply only restores the button and hides the progress bar and tick.
			if(finalResult == null){
				mParentActivity.mContinue.setText("Recharge Now");
				mParentActivity.mContinue.setClickable(true);
				bar.setVisibility(View.GONE);
				tick.setVisibility(View.GONE);

			} else{
				mParentActivity.hideProgressBar();
				try {
					String lookupID = "",errorCode;
					boolean isOperatorError = false;
					String operator = mParentActivity.mCart.getOperatorName();
					// A lookupId marks success. A callStatus of failure shows the activity's
					// message for the error code and restores the button. A reply with neither key
					// leaves lookupID empty.
					if (finalResult.has("lookupId")) {
						lookupID = (String) finalResult.get("lookupId");
					}else if(finalResult.has("callStatus") && finalResult.get("callStatus").equals("failure")) {
						errorCode = finalResult.getString("errorCode");
						mParentActivity.getErrorMessage(isOperatorError, operator, errorCode);
						mParentActivity.mContinue.setText("Recharge Now");
						mParentActivity.mContinue.setVisibility(View.VISIBLE);
						mParentActivity.mContinue.setClickable(true);
						bar.setVisibility(View.GONE);
						tick.setVisibility(View.GONE);
						return true;
					}

					// An empty lookup id pops the stack and shows a system-issue error, so no
					// coupon or payment step runs.
					if (!TextUtils.isEmpty(lookupID)) {
						mParentActivity.mCart.setLookupId(lookupID);
						mParentActivity.mContinue.setEnabled(true);
						mParentActivity.mCart.setIsPromoApply(false);
					} else {
						mParentActivity.popStack();
						if (!isOperatorError) {
							mParentActivity
									.showError(getString(R.string.error_system_issue));
						}
						return true;
					}
				} catch (Exception ex) {
					mParentActivity.popStack();
					mParentActivity.showError(getString(R.string.error_system_issue));
					return true;
				}

				// The coupon opt-in uses the activity as its listener, with an empty item list and
				// the lookup id from the save reply.
				String couponLoad ="lookupID="+mParentActivity.mCart.getLookupId()+"&itemIdArray=&type=pcoupon&csrfRequestIdentifier="+mParentActivity.mApp.getCsrfToken();
				HttpPost saveCoupon= new HttpPost(mParentActivity,FCConstants.BASE_URL + "/rest/coupon/optin/save");
				saveCoupon.execute(FCConstants.BASE_URL + "/rest/coupon/optin/save", mParentActivity.mApp.getSessionCookie(),mParentActivity.mApp.getCsrfToken(), couponLoad);
				RechargeCartVO cart = new RechargeCartVO();
				String productType = "V";
				mParentActivity.mCart.setProductType(productType);

				cart.setProductType(productType).setServiceNumber(mParentActivity.mCart.getServiceNumber())
						.setOperatorId(Prepaid.getOperatorId(mParentActivity.mCart.getOperatorName()))
						.setCircleId(mParentActivity.mCart.getCircleID())
						.setRechargeAmount(mParentActivity.mCart.getRechargeAmount())
						.setSpecialRecharge(mParentActivity.mCart.isSpecialRecharge());

				// Passes this fragment, found by TAG_NAME, so the payment step can reach it.
				PaymentUtils
						.doWalletPayment(
								mParentActivity,
								(RedeemFragment) mParentActivity.mStack.getInstance()
										.findFragmentByTag(TAG_NAME));

				// Sets the cart for a full wallet payment: no discount, payable amount equal to
				// the recharge amount, no gateway list, and no partial payment.
				mParentActivity.mCart.setDiscount(0f);
				mParentActivity.mCart.setFcPayableAmount(mParentActivity.mCart.getRechargeAmount());
				mParentActivity.mCart.setAllowablePgList("");
				mParentActivity.mCart.setPartialPayment(false);


			}
		}else if(postUrl.equals(FCConstants.BASE_URL + "/rest/payment/fcBalance")){
			if(finalResult!=null){
				String result;
				try {
					result = finalResult.getString("result");

					// The result text must be "true" in any case; any other value is ignored
					// without feedback. On success, polling starts after 6 seconds.
					if (result != null && result.equalsIgnoreCase("true")) {
						order_id = (String) finalResult.get("Order_Id");
						mParentActivity.mCart.setOrderId(order_id);
						handler.postDelayed(mRechargePoller, 6000);
					}
				} catch (Exception e) {
					mParentActivity.showError(getString(R.string.error_system_issue));
					LoggerUtils.logWarn("elvalin", Log.getStackTraceString(e));
				}
			}
		}

		return true;
	}

	/**
	 * Requests the status of the current recharge order
	 */
	private Runnable mRechargePoller = new Runnable() {
		@Override
		public void run(){
			// The real URL carries order_id, while the listener key keeps the {orderId} template,
			// and that key is what setGetStatus matches.
			HttpGet statusRequest = new HttpGet(RedeemFragment.this, FCConstants.BASE_URL + "/rest/recharge/{orderId}/status");
			statusRequest.execute(new String[]{FCConstants.BASE_URL + "/rest/recharge/"+order_id +"/status",mParentActivity.mApp.getSessionCookie(),mParentActivity.mApp.getCsrfToken()});
		}
	};

	@Override
	public void onDestroy() {
		// Stops a pending status poll or reset once the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Restores the shared button and hides the progress bar and tick after a rejected check or a
	 * failed recharge status.
	 */
	public void reset(){
		bar.setVisibility(View.GONE);
		tick.setVisibility(View.GONE);
		mParentActivity.mContinue.setVisibility(View.VISIBLE);
		mParentActivity.mContinue.setClickable(true);
		mParentActivity.mContinue.setText("Recharge Now");
	}

}

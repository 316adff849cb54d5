/*
 * Shows the outcome of a mobile recharge after the payment gateway returns, running a staged
 * animation on a status panel before swapping in a result card. onCreateView reads the gateway
 * result from the arguments and hands it to handlePGResponse. On failure that method returns to
 * RedeemFragment, on fraud or expiry it shows a failed card at once, and on success it starts a
 * six-second blue-to-orange fade with wave animations. When that fade ends, removePaymentView
 * posts mRechargePoller, whose HTTP reply arrives in setGetStatus; that fills the recharge fields
 * and runs startOrangeToResultTransition, which then calls displayRechargeStatusView to inflate
 * and fill the success, pending or failed card. The m-prefixed fields carry the order, amount,
 * operator, number and status code between these asynchronous steps.
 */
package com.elvalin.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalin.data.Circle;
import com.elvalin.data.Prepaid;
import com.elvalin.http.HttpGet;
import com.elvalin.missions.R;
import com.elvalin.validations.StatusHandler;
import com.elvalin.vos.RechargeCartVO;
import com.elvalin.widgets.ElvalinTextView;
import com.elvalin.util.FCConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the payment gateway response and displays the recharge status on the screen.
 */
public class ResponseFragment extends BaseFragment {

    public static final String TAG_NAME = "Recharge Status";
    private LinearLayout mFinalStatusLayout;

    /**
     * Status code from StatusHandler; SUCCESS picks the success card, PENDING and UNDER_PROCESS
     * pick the pending card, and every other value picks the failed card.
     */
    private int mRechargeStatus;
    private String mServiceNumber;
    private int mRechargeAmount;
    private String mOperatorName;
    /**
     * Stays empty until a fraud or expired result or the status reply supplies an order id; it is
     * shown on the card as is.
     */
    private String mOrderId = "";
    private String mProductType;
    /**
     * -1 means no circle came from the status reply; redirectToPaymentsPage then falls back to the
     * cart's circle.
     */
    private int mCircleId = -1;
    private ElvalinTextView mProcessing;
    private ElvalinTextView mWhatHappened;

    private RelativeLayout mWaveLayout;
    private RelativeLayout mCurrentStatusLayout;

    private StatusHandler mStatusHandler;
    /**
     * Filled from the first deal's template when the deals reply arrives; only setGetStatus writes
     * these three fields.
     */
    private String mReferralHtml;
    private String mImageUrl;
    private String mTitle;
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    /**
     * Issues the status request with the session cookie and CSRF token from the application
     * object. The second HttpGet argument is the same string setGetStatus compares the url against
     * in its status branch, so the two must stay equal for the reply to be handled.
     */
    private Runnable mRechargePoller = new Runnable() {
        @Override
        public void run() {
            HttpGet statusRequest = new HttpGet(ResponseFragment.this,
                    FCConstants.BASE_URL + "/rest/recharge/{orderId}/status");
            statusRequest.execute(mParentActivity.mApp.getUrl(
                    FCConstants.BASE_URL + "/rest/recharge/{orderId}/status"),
                    mParentActivity.mApp.getSessionCookie(), mParentActivity.mApp.getCsrfToken());
        }
    };

    @Override
    public String getCustomTag() {
        return TAG_NAME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // get the rootview
        View rootView = inflater.inflate(R.layout.fragment_response, container, false);

        // All later status views are looked up inside the current status panel, so the layout must
        // nest processing, what_happened and wave_layout under current_status_layout.
        mCurrentStatusLayout = (RelativeLayout) rootView.findViewById(R.id.current_status_layout);
        mProcessing = (ElvalinTextView) mCurrentStatusLayout.findViewById(R.id.processing);
        mWhatHappened = (ElvalinTextView) mCurrentStatusLayout.findViewById(R.id.what_happened);
        mWaveLayout = (RelativeLayout) mCurrentStatusLayout.findViewById(R.id.wave_layout);
        mFinalStatusLayout = (LinearLayout) rootView.findViewById(R.id.final_status_layout);


        // The host must be a LaunchActivity; the cart, action bar and navigation helpers used
        // throughout come from it.
        mParentActivity = (LaunchActivity) getActivity();

        mParentActivity.setLayoutBackground(R.color.fc_background_light);
        mParentActivity.setActionBarTitle(R.string.title_response_screen);
        mParentActivity.showActionBar(ActionBar.NAVIGATION_MODE_STANDARD);

        // Without arguments handlePGResponse never runs, so mStatusHandler stays unset and the
        // screen shows only the inflated layout.
        Bundle extras = this.getArguments();
        if (extras != null) {
            String pgResponse = extras.getString("pgResponse");
            handlePGResponse(pgResponse);
        }

        return rootView;
    }

    /**
     * Handles a PG response and shows the matching status view.
     *
     * @param pgResponse the payment gateway result
     */
    private void handlePGResponse(String pgResponse) {
        // Cart values seed the fields, so the fraud or expired path and a status poll with no
        // reply still have something to show.
        mProductType = mParentActivity.mCart.getProductType();
        mRechargeAmount = mParentActivity.mCart.getRechargeAmount();
        mOperatorName = mParentActivity.mCart.getOperatorName();
        mServiceNumber = mParentActivity.mCart.getServiceNumber();

        // Must be set before any branch, because the text lookups in every later step go through
        // mStatusHandler.
        mStatusHandler = StatusHandler.init(mProductType, mParentActivity, mParentActivity.mCart);

        // Only the four literal results below are handled; null or any other string leaves the
        // screen as inflated.
        if ("failure".equals(pgResponse)) {

            // Payment failed; go back to the redeem screen with the cart details.
            Bundle bundle = new Bundle();
            // RedeemFragment is prefilled with the cart's number, amount and operator so the user
            // can retry; the error is shown after the fragment switch.
            bundle.putString("tab", "Mobile");
            bundle.putString("number", mParentActivity.mCart.getServiceNumber());
            bundle.putInt("amount", mParentActivity.mCart.getRechargeAmount());
            bundle.putString("operator", mParentActivity.mCart.getOperatorName());
            mParentActivity.showNextView(new RedeemFragment(), bundle);
            mParentActivity.showError(mParentActivity.getString(R.string.error_system_issue));
        } else if ("fraud".equals(pgResponse) || "expired".equals(pgResponse)) {
            //pgResponse is either fraud or expired.
            mOrderId = mParentActivity.mCart.getOrderId();
            // FAILED_09 is neither success nor pending, so the failed layout is used; this path
            // shows the final layout at once and skips the animations and status poll.
            mRechargeStatus = StatusHandler.FAILED_09;
            // Made visible directly instead of through showContentView, so the failed card appears
            // without the slide-up.
            mFinalStatusLayout.setVisibility(View.VISIBLE);
            displayRechargeStatusView();
        } else if ("success".equals(pgResponse)) {

            //Payment is successful.
            mProcessing.setText(R.string.title_payment_received);
            // The POLLING text stays on screen while the status is being fetched.
            mWhatHappened.setText(mStatusHandler.getWhatHappened(StatusHandler.POLLING));
            // The fade and the waves run together; the end of the fade, not the waves, triggers
            // the status poll.
            startBlueToOrangeTransition();
            startWave(mCurrentStatusLayout);

        }
    }

    /**
     * This function starts the color changing transitions from blue of processing to Orange of
     * pending. In case of SDK > 10 ObjectAnimator is used and for API lower levels it uses
     * TransitionDrawable.
     */
    private void startBlueToOrangeTransition() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // ArgbEvaluator interpolates each colour channel separately, so the midpoint is a real
            // blend of blue and orange rather than an average of the packed integers.
            ValueAnimator va = ObjectAnimator.ofInt(mCurrentStatusLayout, "backgroundColor",
                    mParentActivity.getResources().getColor(R.color.fc_recharge_blue),
                    mParentActivity.getResources().getColor(R.color.fc_recharge_orange));
            va.setDuration(6000);
            va.setEvaluator(new ArgbEvaluator());
            va.start();
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Polling starts only once the fade completes, so the first status request
                    // goes out about 6000 ms after a successful payment.
                    removePaymentView(mProductType);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        } else {
            ((TransitionDrawable) mCurrentStatusLayout.getBackground()).startTransition(6000);

            // For API < 11 cannot get an event on end of Transition so this handler guesses it.
            Handler handler = new Handler();
            // The delay is 1000 ms longer than the 6000 ms transition, so the poll starts after
            // the orange layer is fully shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removePaymentView(mProductType);
                }
            }, 7000);

        }

    }

    /**
     * This function is responsible for transitioning the final screen of the response.
     * Shows success, pending or failure screen.
     */
    private void startOrangeToResultTransition() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            int end;
            // Status mapping used throughout: SUCCESS shows success, PENDING or UNDER_PROCESS
            // shows pending, anything else shows failure. Keep these branches matching those in
            // displayRechargeStatusView, setupCard and getRechargeStatusLayout.
            if (mRechargeStatus == StatusHandler.SUCCESS) {
                end = mParentActivity.getResources().getColor(R.color.fc_recharge_green);
            } else if (mRechargeStatus == StatusHandler.PENDING
                    || mRechargeStatus == StatusHandler.UNDER_PROCESS) {
                end = mParentActivity.getResources().getColor(R.color.fc_recharge_orange);
            } else {
                end = mParentActivity.getResources().getColor(R.color.fc_recharge_red);
            }

            // Starts from orange because it only runs after the blue-to-orange fade has ended. For
            // a pending result the start and end are both orange, so the 1000 ms run changes
            // nothing visible but still delays the card.
            ValueAnimator va = ObjectAnimator.ofInt(mCurrentStatusLayout, "backgroundColor",
                    mParentActivity.getResources().getColor(R.color.fc_recharge_orange), end);
            va.setDuration(1000);
            va.setEvaluator(new ArgbEvaluator());
            va.start();
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The card container slides up first; displayRechargeStatusView then adds and
                    // fills the card inside it.
                    showContentView(mFinalStatusLayout);
                    displayRechargeStatusView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        } else {
            // Older devices swap in a new two-layer drawable for success or failure. Pending keeps
            // the existing blue-to-orange drawable, and a zero duration jumps straight to its
            // orange layer.
            int transitionDuration = 1000;
            if (mRechargeStatus == StatusHandler.SUCCESS) {
                mCurrentStatusLayout.setBackgroundResource(R.drawable.transition_orange_green);
            } else if (mRechargeStatus == StatusHandler.PENDING
                    || mRechargeStatus == StatusHandler.UNDER_PROCESS) {
                transitionDuration = 0;
            } else {
                mCurrentStatusLayout.setBackgroundResource(R.drawable.transition_orange_red);
            }

            TransitionDrawable tr = (TransitionDrawable) mCurrentStatusLayout.getBackground();
            tr.startTransition(transitionDuration);

            // For API < 11 cannot get an event on end of Transition so this handler guesses it.
            Handler handler = new Handler();
            // Waits 1200 ms, leaving 200 ms after the 1000 ms transition before the card appears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showContentView(mFinalStatusLayout);
                    displayRechargeStatusView();
                }
            }, 1200);
        }
    }

    @Override
    public Boolean setGetStatus(JSONObject finalResult, String url, int responseCode) {

        // Replies are told apart by their request url; the trimmed url must equal one of the two
        // constants exactly, and any other url is ignored.
        String s = url.trim();
        if (s.equals(FCConstants.BASE_URL + "/app/ardeal/get_deals") && finalResult != null) {
            try {
                // Only the first entry of dealList is read. An empty list leaves the three deal
                // fields as they were, and a missing key jumps to the catch, keeping any
                // assignments made before it.
                int num = finalResult.getJSONArray("dealList").length();
                if (num > 0) {
                    JSONObject template = finalResult.getJSONArray("dealList")
                            .getJSONObject(0).getJSONObject("deal").getJSONObject("template");
                    mReferralHtml = template.get("content").toString();
                    mImageUrl = template.get("imageUrl").toString();
                    mTitle = template.get("title").toString();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (s.equals(FCConstants.BASE_URL + "/rest/recharge/{orderId}/status")) {
            System.out.println("Hello");
            // With no status body the result falls back to PENDING and the cart's own
            // details, skipping the orange-to-result animation.
            if (finalResult == null) {
                // As on the fraud path, the card container is shown without the slide-up
                // animation.
                mFinalStatusLayout.setVisibility(View.VISIBLE);
                mRechargeAmount = mParentActivity.mCart.getRechargeAmount();
                mServiceNumber = mParentActivity.mCart.getServiceNumber();
                mOperatorName = mParentActivity.mCart.getOperatorName();
                mRechargeStatus = StatusHandler.PENDING;
                displayRechargeStatusView();
            } else {
                // On a JSONException the reply is treated as missing: the result falls back to
                // pending and the cart's details.
                try {

                    // riwd holds the recharge details, while orderId sits beside it on the
                    // top-level object.
                    JSONObject obj = (JSONObject) finalResult.get("riwd");
                    mOrderId = finalResult.getString("orderId");

                    // The literal text "null", in any letter case, is treated as no order id and
                    // stored as an empty string.
                    if (mOrderId == null || "null".equalsIgnoreCase(mOrderId)) {
                        mOrderId = "";
                    }
                    // The server's code is stored as is and compared against the StatusHandler
                    // constants to pick the colour and the card.
                    mRechargeStatus = obj.getInt("rechargeResponse");
                    mProductType = obj.getString("productType");
                    // The amount arrives as text and is truncated toward zero, so "199.50" becomes
                    // 199.5f and then 199.
                    mRechargeAmount = (int) Float.parseFloat(obj.getString("amount"));
                    mOperatorName = obj.getString("operator");
                    mServiceNumber = obj.getString("mobileNo");
                    // Kept so that a retry from the failed card rebuilds the cart with this circle
                    // instead of the -1 default.
                    mCircleId = Circle.getCircleId(obj.getString("circleCode"));

                    // Every field above is assigned before the transition runs, because its end
                    // callback reads them to fill the card.
                    startOrangeToResultTransition();
                } catch (JSONException e) {
                    e.printStackTrace();
                    setGetStatus(null, url, responseCode);
                }
            }

        }
        // Returns false on every path, whatever the reply.
        return false;
    }


    /**
     * Returns "Mobile" for any product type.
     */
    public String getTypeText(String productType) {
        return "Mobile";
    }

    /**
     * Inflates the card for mRechargeStatus, adds it to mFinalStatusLayout and wires it up.
     * Success and pending slide the status panel away, while failure keeps the panel and removes
     * its waves. Returns the card that was added.
     */
    private View displayRechargeStatusView() {
        LinearLayout rechargeStatusView = getRechargeStatusLayout(mProductType,
                mRechargeStatus);

        // Each call appends another card rather than replacing an existing one.
        mFinalStatusLayout.addView(rechargeStatusView);
        String result = "";
        Map<String, String> loggingData = new HashMap<String, String>();

        if (mRechargeStatus == StatusHandler.SUCCESS) {
            setupCard(rechargeStatusView);
            mParentActivity.slideViewFast(mCurrentStatusLayout, false);
            // After 2000 ms the deal button fades in, but only if the success layout contains one.
            mParentActivity.doTransaction(new Runnable() {
                @Override
                public void run() {
                    ImageView dealButton = (ImageView) rechargeStatusView.
                            findViewById(R.id.elvalin_deal);
                    Animation fadeIn = AnimationUtils.loadAnimation(mParentActivity, R.anim.fade_in);
                    if(dealButton!=null){
                        dealButton.startAnimation(fadeIn);
                        dealButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
            result = "Done";
            loggingData.put("Status", result);
        } else if (mRechargeStatus == StatusHandler.PENDING
                || mRechargeStatus == StatusHandler.UNDER_PROCESS) {
            setupCard(rechargeStatusView);
            mParentActivity.slideViewFast(mCurrentStatusLayout, false);
            result = "Pending";
            loggingData.put("Status", result);
        } else {
            // The failed layout must contain recharge_again_button; its label comes from
            // StatusHandler for this status code.
            Button rechargeAgainButton = (Button) rechargeStatusView
                    .findViewById(R.id.recharge_again_button);
            rechargeAgainButton.setText(mStatusHandler.getActionButton(mRechargeStatus));
            rechargeAgainButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Pops this screen first, then opens RedeemFragment prefilled with this
                    // recharge.
                    mParentActivity.popStack();
                    redirectToPaymentsPage();
                }
            });
            mWhatHappened.setText(mStatusHandler.getWhatHappened(mRechargeStatus));
            // Removing the wave layout takes its looping animations off the panel, and the
            // what-happened text now explains the failure.
            mCurrentStatusLayout.removeView(mWaveLayout);
            result = "Failed";
            loggingData.put("Status", result);
        }

        // Product and operator are recorded only for done and pending results.
        if (!"Failed".equals(loggingData.get("Status"))) {
            loggingData.put("Product", mProductType);
            loggingData.put("Operator", mOperatorName);
        }

        return rechargeStatusView;
    }

    /**
     * Fills the success or pending card from the fields. The retry bundle names only the tab, so
     * the success card's button opens RedeemFragment without the number, amount or operator.
     */
    private void setupCard(View rechargeStatusView) {
        // Final because the click listener below captures it.
        final Bundle bundle = new Bundle();
        String productName = mParentActivity.getString(R.string.mobile_tag);
        bundle.putString("tab", "Mobile");

        TextView productNameTextView = (TextView) rechargeStatusView.findViewById(R.id.product_name);
        productNameTextView.setText(productName);

        TextView recharge_status = null;
        TextView rechargeStatusTextView = (TextView) rechargeStatusView.
                findViewById(R.id.recharge_status);
        // Callers pass only SUCCESS, PENDING or UNDER_PROCESS; those branches are the only ones
        // that assign recharge_status before it is used below.
        if (mRechargeStatus == StatusHandler.SUCCESS) {
            rechargeStatusTextView.setText(R.string.recharge_status_success);
            rechargeStatusTextView.setTextColor(mParentActivity.getResources()
                    .getColor(R.color.fc_recharge_status_success));
            // On the success card the action text goes on recharge_again_button, which the cast
            // requires to be a Button.
            recharge_status = (Button) rechargeStatusView.findViewById(R.id.recharge_again_button);
            recharge_status.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // After a success the whole stack is popped before RedeemFragment is shown,
                    // unlike the single popStack on the failed card.
                    mParentActivity.popStackAll();
                    mParentActivity.showNextView(new RedeemFragment(), bundle);

                }
            });
        } else if (mRechargeStatus == StatusHandler.PENDING
                || mRechargeStatus == StatusHandler.UNDER_PROCESS) {
            rechargeStatusTextView.setText(R.string.recharge_status_pending);
            rechargeStatusTextView.setTextColor(mParentActivity.getResources()
                    .getColor(R.color.fc_recharge_status_pending));
            // On the pending card the action text goes on a plain TextView instead of a button.
            recharge_status = (TextView) rechargeStatusView.findViewById(R.id.recharge_pending_text);
        }
        recharge_status.setText(mStatusHandler.getActionButton(mRechargeStatus));

        TextView orderIdTextView = (TextView) rechargeStatusView.findViewById(R.id.order_id);
        // Empty when neither the fraud or expired path nor the status reply supplied an order id.
        orderIdTextView.setText(mOrderId);

        TextView actionType = (TextView) rechargeStatusView.findViewById(R.id.recharge_attempt_text);
        actionType.setText(mStatusHandler.getActionType(mRechargeStatus));

        TextView serviceNumberTextView = (TextView) rechargeStatusView.
                findViewById(R.id.service_number);
        serviceNumberTextView.setText(mServiceNumber);

        TextView rechargeAmountTextView = (TextView) rechargeStatusView.
                findViewById(R.id.recharge_amount);
        // The integer amount is shown without decimals or a currency sign.
        rechargeAmountTextView.setText(String.valueOf(mRechargeAmount));

        TextView operatorInfoTextView = (TextView) rechargeStatusView.
                findViewById(R.id.recharge_operator_info);
        operatorInfoTextView.setText(mOperatorName);


        // Uses the device's current date when the card is built, not a date from the server, as a
        // two-digit day, three-letter English month and four-digit year.
        String dateString = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
        TextView rechargeDate = (TextView) rechargeStatusView.findViewById(R.id.recharge_date);
        rechargeDate.setText(dateString);

    }

    /**
     * Picks one of three layouts by status, using the same mapping as the other methods, and sets
     * the action bar title for that status as a side effect.
     */
    private LinearLayout getRechargeStatusLayout(String product, int status) {

        mParentActivity.setActionBarTitle(mStatusHandler.getActionBarTitle(status));

        LinearLayout view;
        if (status == StatusHandler.SUCCESS) {
            // Inflated with no parent, so the root's own layout_ attributes are not applied;
            // addView in displayRechargeStatusView gives it the container's default parameters.
            view = (LinearLayout) LinearLayout.inflate(
                    mParentActivity, R.layout.fragment_recharge_status_success, null);
        } else if (status == StatusHandler.PENDING || status == StatusHandler.UNDER_PROCESS) {
            view = (LinearLayout) LinearLayout.inflate(
                    mParentActivity, R.layout.fragment_recharge_status_pending, null);
        } else {
            view = (LinearLayout) LinearLayout.inflate(
                    mParentActivity, R.layout.fragment_recharge_status_failed, null);
            // Only the failed layout carries the why and what-next texts, both looked up by status
            // code.
            TextView failureReason = (TextView) view.findViewById(R.id.why_message);
            failureReason.setText(mStatusHandler.getWhy(status));
            TextView failureAction = (TextView) view.findViewById(R.id.what_next_message);
            failureAction.setText(mStatusHandler.getWhatNext(status));
        }
        return view;
    }

    /**
     * Rebuilds a cart from the recharge just shown and opens RedeemFragment prefilled with its
     * tab, number, amount and operator.
     */
    public void redirectToPaymentsPage() {

        // The fallback to the cart's circle has to happen before mCart.delete() runs below.
        if (mCircleId == -1) {
            mCircleId = mParentActivity.mCart.getCircleID();
        }

        mParentActivity.mCart.delete();
        RechargeCartVO cart = new RechargeCartVO();
        cart.setProductType(mProductType).setServiceNumber(mServiceNumber)
            .setCircleId(mCircleId).setRechargeAmount(mRechargeAmount)
                .setSpecialRecharge(false);
        // The operator id comes from Prepaid's lookup on the operator name rather than from the
        // status reply.
        cart.setOperatorId(Prepaid.getOperatorId(mOperatorName));

        // The payments page is My Credits, filled with the recharge to try again.
        Bundle bundle = new Bundle();
        bundle.putString("tab", "Mobile");
        bundle.putString("number", cart.getServiceNumber());
        bundle.putInt("amount", Math.round(cart.getRechargeAmount()));
        bundle.putString("operator", mOperatorName);
        mParentActivity.showNextView(new RedeemFragment(), bundle);
    }

    /**
     * Slide in a view specified by the layout.
     *
     * @param contentView that needs to be slid in.
     */
    private void showContentView(LinearLayout contentView) {
        // Made visible before the animation starts, since a view that is not visible does not draw
        // its animation.
        contentView.setVisibility(View.VISIBLE);
        Animation viewUp = AnimationUtils.loadAnimation(mParentActivity, R.anim.move_up_enter);
        contentView.startAnimation(viewUp);
    }

    /**
     * Creates the wave going from across the screen.
     *
     * @param rootView Root view in which the waves are rendered.
     */
    private void startWave(View rootView) {

        // measure(0, 0) passes UNSPECIFIED specs, so val is wave1's natural width even before
        // layout.
        View wave1 = mWaveLayout.findViewById(R.id.wave1);
        wave1.measure(0, 0);
        int val = wave1.getMeasuredWidth();
        //wave1 scroll to right
        TranslateAnimation anim1 = new TranslateAnimation(-200,
                0, 0, 0);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setDuration(1200);
        anim1.setRepeatCount(Animation.INFINITE);
        anim1.setRepeatMode(Animation.REVERSE);
        // setAnimation attaches the animation without starting it; each one begins on the view's
        // next draw.
        wave1.setAnimation(anim1);

        //wave2 scroll to right
        View wave2 = mWaveLayout.findViewById(R.id.wave2);
        TranslateAnimation anim2 = new TranslateAnimation(val - 200,
                val, 0, 0);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setDuration(1200);
        anim2.setRepeatCount(Animation.INFINITE);
        anim2.setRepeatMode(Animation.REVERSE);
        wave2.setAnimation(anim2);

        //wave11 scroll to left
        View wave11 = mWaveLayout.findViewById(R.id.wave11);
        TranslateAnimation anim11 = new TranslateAnimation(0,
                -200, 0, 0);
        anim11.setInterpolator(new LinearInterpolator());
        anim11.setDuration(1200);
        anim11.setRepeatCount(Animation.INFINITE);
        anim11.setRepeatMode(Animation.REVERSE);
        wave11.setAnimation(anim11);

        //wave12 scroll to left
        View wave12 = mWaveLayout.findViewById(R.id.wave12);
        TranslateAnimation anim12 = new TranslateAnimation(val + 0,
                val - 200, 0, 0);
        anim12.setInterpolator(new LinearInterpolator());
        anim12.setDuration(1200);
        anim12.setRepeatCount(Animation.INFINITE);
        anim12.setRepeatMode(Animation.REVERSE);
        wave12.setAnimation(anim12);
        // The waves and the what-happened text slide in together, after all four animations are
        // attached.
        mParentActivity.slideViewSlow(mWaveLayout, true);

        mParentActivity.slideViewSlow(mWhatHappened, true);

    }

    /**
     * Starts polling for the recharge status and slides out the processing text.
     *
     * @param product the product for which the status needs to be got.
     */
    private void removePaymentView(String product) {
        // The poller is posted rather than run inline, so the request starts on a later pass of
        // the current thread's message queue while the processing text slides out.
        Handler handler = new Handler();
        handler.post(mRechargePoller);
        mParentActivity.slideView(mProcessing, false);
    }

}

package com.elvalin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.elvalin.data.ArDealData;
import com.elvalin.data.Prepaid;
import com.elvalin.http.HttpGet;
import com.elvalin.http.HttpPost;
import com.elvalin.http.ElvalinHttp;
import com.elvalin.missions.R;
import com.elvalin.util.AppState;
import com.elvalin.util.AppState.LoginStatus;
import com.elvalin.util.FCUtils;
import com.elvalin.util.FontManager;
import com.elvalin.util.HTTPResponseListener;
import com.elvalin.util.ImageLoader;
import com.elvalin.util.LoggerUtils;
import com.elvalin.util.ElvalinStack;
import com.elvalin.util.NavigationDrawerItem;
import com.elvalin.util.NavigationDrawerListAdapter;
import com.elvalin.util.PaymentUtils;
import com.elvalin.util.PopupRunner;
import com.elvalin.util.UserCart;
import com.elvalin.vos.PlanVO;
import com.elvalin.vos.RechargeCartVO;
import com.elvalin.util.FCConstants;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends ActionBarActivity implements HTTPResponseListener {

    /** The main base view for the UI, represents the entire screen */
    private View mBaseView;

    /** Represents the custom layout for the action bar at the top of the screen */
    View custom;

    /** Represents the navigation drawer object */
    private DrawerLayout mDrawerLayout;

    /** Represents the custom footer (continue button) which is hidden during runtime or initialization */
    private View mFooter;

    /** Represents the icon next to the title in the ActionBar */
    private View mNavDrawerIcon;

    /** Represents the continue button in the main layout (footer) */
    public Button mContinue;

    public LinearLayout mFooter_base_layout;

    /** General TextView to update messages in the footer of the application */
    public TextView mFooter_message;

    /** The header view for the navigation drawer */
    private View navHeaderView;

    /** The Main ActionBar object for the app */
    public ActionBar mActionBar;

    /** Text view to set the text of the action bar */
    private TextView mActionBarTitle;

    /** Shared instance of AppState to exchange global data across activities */
    public AppState mApp;

    /** Shared instance of ElvalinStack to manage the fragment navigation in the app */
    public ElvalinStack mStack;

    /** Shared instance of UserCart which handles the Recharge transaction in the app */
    public UserCart mCart;

    public  HashMap<String, Integer> couponPickedMap;

    public int totalCouponValue = 0;
    public int maxCouponValue =0;

    public LinkedList<ArDealData> arDealList = new LinkedList<ArDealData>();

    /** ImageLoader to load images */
    ImageLoader mImgLoader;

    public ArrayList<PlanVO> threeG;
    public ArrayList<PlanVO> twoG;
    public ArrayList<PlanVO> other;
    public ArrayList<PlanVO> topUp;
    public ArrayList<PlanVO> fullTalktime;

    public View mProgressBarParent;

    Boolean mHasPlanData=false;

    public TextView mPayableAmountTextView;

    /** Handler on the main thread used to post fragment transactions and popups */
    private Handler mHandler;

    /** A vector used to store queued runnables to be executed when the UI is bound essentially when the UI is visible */
    private Vector<Runnable> runners = new Vector<Runnable>();

    /** Boolean to track if the UI is bound and ready to receive commands */
    private Boolean isUISaved = false;

    /** Used to enable or disable custom animations when popping stacks */
    public Boolean isCustomAnimationEnabled = false;

    /** Boolean is set to true when user signs in automatically in background, used to ignore some errors */
    public Boolean isBackgroundLogin= false;

    /** Boolean is used for guest users to track their automatic one time sign up , used to ignore some errors */
    public Boolean isAutoLogin= false;

    /** Boolean is used to track if the Freecharge servers are down, used to display error messages as required */
    public Boolean isFCDown = false;

    /** Represents the refresh button in the Actionbar */
    public ImageView mRefresh;

    /** Reference to missions fragment where the available offers are received */
    private MissionsFragment missions;

    /** Creating Navigation Drawer Items */
    private ArrayList<NavigationDrawerItem> navDrawerItems;

    /** Reference to the OnClickListener for the navigation drawer icon */
    private View.OnClickListener mNavIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On Missions the icon toggles the drawer. On any other screen it acts as the back
            // button. Nothing happens before a fragment is on top.
            if (mStack != null && mStack.getTopFragmentName() != null)
            {
                if (mStack.getTopFragmentName().equals("Missions"))
                {
                    //If the drawer is open on the missions fragment, and the user clicks on the
                    //icon, the drawer must be closed, and vice versa.

                    if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }
                    else {
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
                else
                {
                    onBackPressed();
                }
            }
        }
    };

    /**
     * Generate a random email ID. The generated email Id is used when creating a new user
     * account, and together with the password to login to the users account.
     */
    public String emailId;
    public char[] values = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z','0','1','2','3','4','5','6','7','8','9'};

    private final SecureRandom mSecureRandom = new SecureRandom();

    /**
     * Builds count characters drawn uniformly from the 36 entries of values using SecureRandom.
     * With count 10 there are 36^10, about 3.7 × 10^15, possible strings. A count of 0 gives an
     * empty string.
     */
    private String randomChars(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(values[mSecureRandom.nextInt(values.length)]);
        }
        return builder.toString();
    }

    /**
     * Must run before attemptSignUpAssumingSession, which reads emailId. The address is also
     * stored in AppState, so later launches log in with it instead of signing up again.
     */
    public void generateEmailId(){
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(randomChars(10));
        idBuilder.append("@mailhost.example");

        emailId = idBuilder.toString();
        mApp.setUserEmail(emailId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Crash reporting starts and an analytics session opens on every onStart. The session is
        // closed in onStop.
        Crashlytics.start(this);
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.ElvalinTheme);
        // Passing null instead of savedInstanceState keeps the support fragment manager from
        // restoring fragments of a previous instance. The fragment stack therefore always starts
        // empty and is rebuilt by LoadDataInBackgroundTask.
        super.onCreate(null);

        setContentView(R.layout.activity_splash);
        mActionBar = getSupportActionBar();
        mApp = new AppState(this);
        mBaseView = findViewById(R.id.base);
        mFooter = findViewById(R.id.footer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Inflated without a parent and then used as the action bar's custom view.
        custom = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_action_bar, null);
        mNavDrawerIcon = custom.findViewById(R.id.drawer);
        mActionBar.setCustomView(custom);
        mActionBarTitle = (TextView)custom.findViewById(R.id.action_bar_title);
        mRefresh = (ImageView)custom.findViewById(R.id.refreshwallet);

        mRefresh.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The unexpanded template is passed to HttpGet because setGetStatus matches the
                // balance response against this exact string. The URL given to execute comes from
                // mApp.getUrl.
                String creditsURL = FCConstants.BASE_URL + "/rest/users/{emailid}/balance";
                HttpGet getCredits = new HttpGet(LaunchActivity.this,creditsURL);
                getCredits.execute(
                        mApp.getUrl(creditsURL), mApp.getSessionCookie(), mApp.getCsrfToken());
            }
        });
        // The title, the wallet icon and the bar layout share this one listener, which opens
        // RedeemFragment.
        OnClickListener listener =  new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showNextView( new RedeemFragment());

            }
        };
        mActionBarTitle.setOnClickListener(listener);
        ImageView icon = (ImageView)custom.findViewById(R.id.walleticon);
        icon.setOnClickListener(listener);
        LinearLayout layout = (LinearLayout)custom.findViewById(R.id.action_bar_layout);
        layout.setOnClickListener(listener);


        String deviceId = FCUtils.createDeviceId();
        mApp.setDeviceId(deviceId);
        mContinue = (Button) findViewById(R.id.continue_button);
        // The service's health comes back to setGetStatus, which sets isFCDown.
        FCUtils.getDowntimeAlert(LaunchActivity.this);
        FCUtils.createSession(LaunchActivity.this);
        TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        mApp.setImeiId(mTelephonyMgr.getDeviceId());
        mProgressBarParent = findViewById(R.id.progress_circular_parent);
        /*
         * Get the shared application state, used for managing the data shared between activities and
         * maintaining states of the running application.
         */
        AppState.init(getApplicationContext());
        mApp = AppState.get();

        /*
         * Initialize the shopping cart for the running application.
         */
        mCart = new UserCart(this.getApplicationContext());

        /*
         * Initialize the ElvalinStack object responsible for managing the transition and destination
         * between different fragments in the application, and also assists with the back button when
         * the user wishes to return a screen in sequence.
         */
        mStack = new ElvalinStack(getSupportFragmentManager());

        /*
         * Hide the ActionBar at this state of the application.
         */
        hideActionBar();

        /*
         * Handler on the main thread used to post queued transactions.
         */
        mHandler = new Handler();

        /*
         * Start up the background task that logs the app open and sets up the app versions.
         */
        LoadDataInBackgroundTask backgroundTask = new LoadDataInBackgroundTask();
        // From Honeycomb on, execute() runs AsyncTasks one at a time on a shared serial executor.
        // The thread pool lets this task start without waiting behind other tasks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
        }else{
            backgroundTask.execute((Void)null);
        }
    }

    /**
     * Used to sign a new user straight into the application.
     */
    public String password;
    /**
     * Needs the CSRF token and cookie from the session-create response and emailId from
     * generateEmailId. The password is stored in AppState before the request so later logins can
     * reuse it. It contains only a–z and 0–9, so it goes into the form body without escaping.
     */
    public void attemptSignUpAssumingSession(){

        String url = FCConstants.BASE_URL + "/rest/signup";
        HttpPost signupTask = new HttpPost(LaunchActivity.this,url);
        password = randomChars(11);
        mApp.setUserPassword(password);
        String csrfToken = mApp.getCsrfToken();
        String signup_load = "firstName=abcd&email=" + emailId + "&password=" + password + "&confirmPassword=" + password + "&mobileNo=8888888888&csrfRequestIdentifier="+csrfToken+"&affiliate_unique_id=211";
        signupTask.execute(url, mApp.getSessionCookie(), mApp.getCsrfToken(), signup_load);

    }

    //Show progress circular/similar if background tasks are running
    public void showProgressBar()
    {
        if(mProgressBarParent != null) {
            if(mProgressBarParent.getVisibility() != View.VISIBLE)
            {
                mProgressBarParent.setVisibility(View.VISIBLE);
            }
        }

    }

    //Hide progress circular/similar if background tasks are completed or terminated
    public void hideProgressBar()
    {
        if(mProgressBarParent != null) {
            if(mProgressBarParent.getVisibility() == View.VISIBLE)
            {
                mProgressBarParent.setVisibility(View.GONE);

            }

        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a fragment tagged "My Credits" in the fragment manager is reset. Results for
        // request 1 are forwarded only while that fragment is on top.
        RedeemFragment redeemFragment = ((RedeemFragment)mStack.getInstance().findFragmentByTag("My Credits"));
        if (redeemFragment != null)
            redeemFragment.reset();
        if (resultCode == RESULT_OK)
        {
            if (data != null)
            {
                switch (requestCode)
                {
                    case 1:

                        if ("My Credits".equals(mStack.getTopFragmentName()))
                        {
                            redeemFragment.onActivityResult(requestCode, resultCode, data);
                        }
                        break;
                }
            }
        }

        else if (resultCode == RESULT_CANCELED)
        {
            switch (requestCode)
            {
                // When request 2 is cancelled, a new session is started and the user is marked
                // logged out. Without a connection the Network Unreachable screen is shown
                // instead.
                case 2:

                    if(FCUtils.haveNetworkConnection(this))
                    {
                        FCUtils.createSession(LaunchActivity.this);
                        mApp.setLoggedIn(false);

                    }
                    else {
                        BaseFragment networkUnreachableFragment = new NetworkUnreachableFragment();
                        showNextView(networkUnreachableFragment);
                    }
                    break;
            }
        }
    }





    /**
     * The payment gateway hands its reply to the running activity (singleTop) as an intent with
     * pgResponse, and the Recharge Status screen shows what became of the payment.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("pgResponse"))
        {
            showNextView(new ResponseFragment(), intent.getExtras());
        }
    }

    /**
     * After super.onPostResume the fragment manager is resumed, so queued transactions can commit
     * again. The queue is drained oldest first, and each runnable is posted to the main handler
     * rather than run inline.
     */
    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        /**
         * Set flag to state that the application UI is visible */
        isUISaved = false;
        /* Run the runners if any */
        while (runners.size() > 0)
        {
            mHandler.post(runners.remove(0));
        }
    }

    @Override
    protected void onPause()
    {
        // Set before super.onPause so nothing more is posted once pausing begins. Any transaction
        // or popup requested from here on waits in runners.
        isUISaved = true;
        super.onPause();
    }

    /** Callback for when the back button has been pressed for the application */
    @Override
    public void onBackPressed()
    {
        // Back on Missions closes the activity. Elsewhere the top fragment is popped directly, not
        // through doTransaction. With an empty stack nothing is popped.
        if ("Missions".equals(mStack.getTopFragmentName()))
        {
            LaunchActivity.this.finish();

        }
        else if (mStack.getCount() != 0)
        {
            /* Attempt to remove the top most fragment in the application */

            mStack.pop();
            updateNavMenu();

        }
    }

    /*************************************************************************************************************
     * Handles the responses of the GET requests submitted to the server.
     * @param result JSONObject retrieved from the server containing data required by the app to function.
     * @param url URL at which the request was originally submitted
     * @param responseCode response code received from the server (200 = Success, 4xx, 5xx, etc. indicated errors)
     *************************************************************************************************************/
    @Override
    public Boolean setGetStatus(JSONObject result, String url, int responseCode)
    {

            /* Check for a create session response */
        if (url.equals(FCConstants.BASE_URL + "/rest/session/create"))
        {
            // A null result counts as a failed request. With a connection it is reported as the
            // server being down. Without one the Network Unreachable screen is shown, unless it is
            // already on top.
            if (result == null)
            {

                if (FCUtils.haveNetworkConnection(this))
                {
                    showError(getString(R.string.elvalin_down));
                }
                else
                {
                    if(!mStack.getTopFragmentName().equals("Network Unreachable"))
                    {
                        BaseFragment networkUnreachableFragment = new NetworkUnreachableFragment();

                        showNextView(networkUnreachableFragment);

                    }
                }
                return false;
            }
                /* Check if a valid object is received */
            try {
                    /* Set the Captcha boolean to false, since we are going to login assuming session automatically */
                mApp.setIsCaptchaShow(false);
                    /* Add the CSRF token required for the entire login process to be valid */
                mApp.setCsrfToken(result.getString("csrfRequestIdentifier"));
                    /* Add the session ID to the AppState */
                String sessionCookie = result.getString("Cookie");
                // The CSRF token and cookie are stored before login or sign-up starts, because
                // both read them back from AppState.
                mApp.setSessionCookie(sessionCookie);
                Crashlytics.setString("session_id", mApp.getSessionCookie());
                mApp.setLoginStatus(LoginStatus.SESSION_SUCCESS);
                // The app open counter picks the account path. From 1 up, the app logs in with the
                // address and password saved in AppState. At 0 it creates fresh credentials and
                // signs up. The login response handler below adds one to the counter.
                if (mApp.getAppOpenCounter() >= 1)
                {
                    FCUtils.login(this, mApp.getSessionCookie(), mApp.getCsrfToken(), mApp.getUserEmail(), mApp.getUserPassword());
                }
                else
                {
                    generateEmailId();
                    attemptSignUpAssumingSession();
                }
                if (mApp.getAppOpenCounter() % 1 == 0)
                {
                        /* Publish the user data */
                        FCUtils.pushElvalinUserData(getApplicationContext(),this);
                }
                FCUtils.addAppOpenCounter(this);
                FCUtils.sendBroadcast(this,"SessionCreatedBroadcast");
                return true;
            } catch (JSONException e) {
                LoggerUtils.logWarn("Exception", Log.getStackTraceString(e));
                mApp.setLoginStatus(LoginStatus.SESSION_FAILED);
                Bundle errorBundle = new Bundle();
                errorBundle.putString("Error_Message", getString(R.string.error_system_issue));
                FCUtils.sendBroadcast(LaunchActivity.this,"LoginFailedBroadcast", errorBundle);

            }

        }
        else if(url.equals(FCConstants.BASE_URL + "/rest/users/{emailid}/balance"))
        {
            if (result == null) {
                return false;
            }
            try {
                String creditsEarned = "";
                // An empty amount leaves the title and the wallet unchanged, and the method
                // returns false. For amount "12.60" the title shows the rupee text with " 12.60",
                // and the wallet is stored as Math.round(12.6f) = 13.
                if(!TextUtils.isEmpty(result.getString("amount"))) {
                    creditsEarned = result.getString("amount");
                    setActionBarTitle(FCUtils.getRupeeEncodedString("", " " + creditsEarned));
                }
                if(!TextUtils.isEmpty(creditsEarned)) {
                    mApp.setWalletAmount(Math.round(Float.parseFloat(creditsEarned)));
                    return true;
                }
            }  catch (JSONException e)
            {
                LoggerUtils.logWarn("Exception", Log.getStackTraceString(e));
            }
        }
        else if(url.equals(FCConstants.BASE_URL + "/rest/plans/"))
        {
            // RedeemFragment.fetchPlanData's reply: HttpGet hands the plans array on as "array".
            if (result == null) {
                return false;
            }
            try {
                parsePlanData(result.getJSONArray("array"));
                return true;
            } catch (JSONException e) {
                LoggerUtils.logWarn("Exception", Log.getStackTraceString(e));
            }
        }
        else if(url.equals(FCConstants.CDN_URL + "/content/health/status.json"))
        {
            // No reply leaves isFCDown as it was.
            if (result == null) {
                return false;
            }
            isFCDown = "DOWN".equalsIgnoreCase(result.optString("status"));
            return true;
        }
        return false;
    }

    public void setPlanAmount(String amount , int type){

        if (mStack != null && mStack.getTopFragmentName() != null) {

            mStack.popUntil("My Credits");
            RedeemFragment mf = ((RedeemFragment)mStack.getInstance().findFragmentByTag("My Credits"));
            mf.mAutoSuggestEnabled = false;
            // Pops back to My Credits first, then fills in the chosen plan's amount; "50.0" is
            // shown as "50".
            mf.mAmountView.setText(amount.replace(".0", ""));
            mf.setPlanType(type);

        }
    }

    /**
     * Resets all application data associated with the user in the app
     */
    public void resetAllAppData()
    {
        /* Clear the user data for the persisted data in the AppState */

        mApp.clearUserData();

        /* Reset the background and automatic login flags */
        isBackgroundLogin = false;
        isAutoLogin = false;

        /* Set the boolean flag in AppState that the fragment has not yet been opened */
        mApp.hasOpenedAccountFragmentFromLoginManager = false;

    }

    /****************************************************************************************************************
     * Handles the responses of the POST requests submitted to the server.
     * @param result JSONObject retrieved from the server containing data required by the app to function.
     * @param url URL at which the request was originally submitted
     * @param responseCode response code received from the server (200 = Success, 4xx, 5xx, etc. indicated errors)
     ****************************************************************************************************************/
    @SuppressWarnings("deprecation")
    @Override
    public Boolean setPostStatus(JSONObject result, String url, int responseCode)
    {
        if (url.equals(FCConstants.BASE_URL + "/rest/recharge/save"))
        {

            /* Check if any response from the server was received */
            if (result == null)
            {
                LoggerUtils.logWarn("Get Response","No value returned");

                popStack();
                if (FCUtils.haveNetworkConnection(this))
                {
                    showError(getString(R.string.elvalin_down));
                }
                else
                {
                    if (!mStack.getTopFragmentName().equals("Network Unreachable"))
                    {
                        BaseFragment networkUnreachableFragment = new NetworkUnreachableFragment();
                        showNextView(networkUnreachableFragment);
                        return true;
                    }
                    hideProgressBar();
                }
                return true;
            }
                try {
                    couponPickedMap = new HashMap<String, Integer>();
                    totalCouponValue=0;
                    String lookupId = "";
                    boolean callRedeemFailure=false;
                    String operator = mCart.getOperatorName();
                    if (result.has("lookupId")) {
                        lookupId = (String) result.get("lookupId");
                    } else if (result.has("callStatus")) {
                        if (result.get("callStatus").equals("failure")) {
                            String errorCode = result.getString("errorCode");
                            if(FCUtils.haveNetworkConnection(this))
                                callRedeemFailure = getErrorMessage(callRedeemFailure, operator, errorCode);

                        }
                    }
                    if (!TextUtils.isEmpty(lookupId)) {
                        mCart.setLookupId(lookupId);
                        mContinue.setEnabled(true);
                        mCart.setIsPromoApply(false);

                    } else {
                        popStack();

                        if(!callRedeemFailure) {
                            if (FCUtils.haveNetworkConnection(this)) {
                                showError(getString(R.string.elvalin_down));
                            }
                            else {

                                if(!mStack.getTopFragmentName().equals("Network Unreachable"))
                                {
                                    BaseFragment networkUnreachableFragment = new NetworkUnreachableFragment();
                                    showNextView(networkUnreachableFragment);

                                }
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    popStack();
                    showError(getString(R.string.error_system_issue));
                    return true;
                }

                //For Flurry Purpose
                Map<String, String> values = new HashMap<String, String>();
                values.put("imei", mApp.getImeiId());
                FlurryAgent.logEvent("RECHARGE_SUCCESS",values);

                String url1 = FCConstants.BASE_URL + "/rest/coupon/optin/save";

                String load ="lookupID="+mCart.getLookupId()+"&itemIdArray=&type=pcoupon"+
                                             "&csrfRequestIdentifier="+mApp.getCsrfToken();
                HttpPost saveCoupon = new HttpPost(LaunchActivity.this, url1);
                saveCoupon.execute(url1,mApp.getSessionCookie(), mApp.getCsrfToken(), load);
                RechargeCartVO object = new RechargeCartVO().setProductType("V")
                        .setServiceNumber(mCart.getServiceNumber())
                        .setOperatorId(Prepaid.getOperatorId(mCart.getOperatorName()))
                        .setCircleId(mCart.getCircleID())
                        .setRechargeAmount(mCart.getRechargeAmount())
                        .setSpecialRecharge(mCart.isSpecialRecharge());


                //payment
                PaymentUtils.doWalletPayment(LaunchActivity.this,(RedeemFragment) mStack.getInstance().findFragmentByTag("My Credits"));
                mCart.setDiscount(0f);
                mCart.setFcPayableAmount(mCart.getRechargeAmount());
                mCart.setAllowablePgList("");
                mCart.setPartialPayment(false);

        }
        else if (url.equals(FCConstants.BASE_URL + "/rest/login"))
        {
            /* Determine if a valid result has been received from the server */
            if(result == null)
            {
                LoggerUtils.logWarn("Get Response","No value returned");
                // During the automatic background login a missing response shows no popup and only
                // sets the failed login status.
                if(!isBackgroundLogin)
                {

                    if(FCUtils.haveNetworkConnection(this))
                    {
                        showError(getString(R.string.elvalin_down));
                    }
                    else {

                        if(!mStack.getTopFragmentName().equals("Network Unreachable"))
                        {
                            BaseFragment networkUnreachableFragment = new NetworkUnreachableFragment();
                            showNextView(networkUnreachableFragment);

                        }
                    }

                }

                mApp.setLoginStatus(LoginStatus.LOGIN_FAILED);
                Bundle errorBundle = new Bundle();
                errorBundle.putString("Error_Message", getString(R.string.error_system_issue));
                FCUtils.sendBroadcast(LaunchActivity.this, "LoginFailedBroadcast", errorBundle);
                return true;
            }
            try
            {

                // getString throws JSONException when "result" is missing, so the key's presence
                // alone decides success. Its value is never read.
                result.getString("result");
                mApp.setLoggedIn(true);

                mApp.setLoginChannel(0);
                /* Increase the app open counter of the application */
                mApp.setAppOpenCounter(mApp.getAppOpenCounter() + 1);
                mApp.setLoginStatus(LoginStatus.LOGIN_SUCCESS);
                FlurryAgent.logEvent("LOGIN_SUCCESS");
                FCUtils.sendBroadcast(LaunchActivity.this, "LoginDoneBroadcast");
                updateNavMenu();

            } catch (Exception e) {
                LoggerUtils.logWarn("Exception", Log.getStackTraceString(e));
                mApp.setLoginStatus(LoginStatus.LOGIN_FAILED);
                Bundle errorBundle = new Bundle();
                errorBundle.putString("Error_Message", getString(R.string.error_system_issue));
                FCUtils.sendBroadcast(LaunchActivity.this, "LoginFailedBroadcast", errorBundle);
            }
            }

            return true;


    }

    /**
     * Handle errors by the operator
     */
    public boolean getErrorMessage(boolean orderConfirm, String operator, String errorCode)
    {


            // Returns true when errorCode is one of the codes listed below, and a message has been
            // queued. For any other code the orderConfirm argument is returned unchanged, so the
            // caller falls back to its generic error. Codes are compared ignoring case.
            if(errorCode.equalsIgnoreCase("20000"))
            {
                showError(getString(R.string.error_operator_five_minute_issue));
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("20015"))
            {
                showError(getString(R.string.error_operator_eight_minute_issue));
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("20011"))
            {
                showError("You cannot pay postpaid bill for "+operator+" for this circle.");
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("20004") || errorCode.equalsIgnoreCase("20002"))
            {
                showError(operator+" is not supported for mobile postpaid bill payment.");
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("20010"))
            {
                showError("This amount is not valid for "+operator);
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("20001"))
            {
                showError("Please enter a valid 10-digit mobile number.");
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("20017"))
            {
                showError("We are observing high failure rates from "+operator +", please try after 30 minutes.");
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("20018"))
            {
                showError("You have entered an invalid denomination, please check for valid denominations.");
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("20019"))
            {
                showError("Please select the right operator or choose different service (DTH, Data Card or Postpaid)");
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("29999"))
            {
                showError("Something went wrong. Please refresh and try again.");
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("20020"))
            {
                showError("Please select the correct operator or service (Prepaid/Postpaid) or enter a different amount.");
                orderConfirm= true;

            }
            else if(errorCode.equalsIgnoreCase("30019"))
            {
                showError("Please select the right operator or select Prepaid if your number is a prepaid number.");
                orderConfirm= true;

            }
            return orderConfirm;

    }
    /* End  POST Response handler */

    public void hideActionBar()
    {
        /* Hide the ActionBar from being shown to the device at this state of the application */
        mActionBar.hide();
    }

    public void showActionBar(int mode)
    {
        /* Set the navigation mode and show the ActionBar */
        mActionBar.setNavigationMode(mode);
        mActionBar.show();
    }

    public void setActionBarTitle(int res_id) { mActionBarTitle.setText(res_id); }

    public void setActionBarTitle(String txt) {
        mActionBarTitle.setText(txt);
    }

    public  String getActionBarTitle(){

        return mActionBarTitle.getText().toString();
    }

    public void setActionBarTitle(Spanned txt) {
        mActionBarTitle.setText(txt);
    }

    public void setLayoutBackground(int res_id)
    {
        RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.base);
        baseLayout.setBackgroundResource(res_id);
    }

    public void slideView(View v, boolean show) {
        // If the view should be visible, then animate it downwards
        if (show) {
            v.setVisibility(View.VISIBLE);
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_down_enter);
            v.startAnimation(slide);
        }
        // Otherwise, animate it upwards
        else {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);
            v.startAnimation(slide);

            // Hide the view
            v.setVisibility(View.GONE);
        }
    }

    public void slideViewSlow(View v, boolean show) {
        // If the view should be visible, then animate it upwards
        if (show) {
            v.setVisibility(View.VISIBLE);
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.move_up_enter_slow);
            v.startAnimation(slide);
        }
        // Otherwise, animate it downwards
        else {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.move_down_exit);
            v.startAnimation(slide);

            // Hide the view
            v.setVisibility(View.GONE);
        }

    }

    public void slideViewFast(View v, boolean show) {
        // If the view should be visible, then animate it upwards
        if (show) {
            v.setVisibility(View.VISIBLE);
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.move_up_enter_fast);
            v.startAnimation(slide);
        }
        // Otherwise, animate it downwards
        else {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.move_down_exit);
            v.startAnimation(slide);

            // Hide the view
            v.setVisibility(View.GONE);
        }
    }

    /**************************
     * Stack Managers **
     **************************/
    public void popStack() {
        doTransaction(new Runnable(){
            public void run(){

                mStack.pop();
                updateNavMenu();
            }
        });
    }

    public void popStackUntil(String id) {
        doTransaction(new Runner(id));
    }

    public void popStackAll() {
        doTransaction(new Runnable(){
            public void run(){
                // Keeps the bottom fragment, so back from the next screen still has one to show.
                while (mStack.getCount() > 1)
                    mStack.pop();
                updateNavMenu();
            }
        });
    }

    /********************************************
     * Popup Runners
     ********************************************/
    public void showError(SpannableString title, SpannableString body) {
        doTransaction(new PopupRunner(this, title, body));
    }

    public void showError(SpannableString body) {
        SpannableString emptyTitle = new SpannableString("");
        doTransaction(new PopupRunner(this, emptyTitle, body));
    }

    public void showError(String body) {
        SpannableString emptyTitle = new SpannableString("");
        doTransaction(new PopupRunner(this, emptyTitle, new SpannableString(body)));
    }



    public void showNextView( BaseFragment fragment, Bundle args, boolean replace )
    {

        fragment.setArguments(args);
        showNextView(fragment, replace);
    }

    public void showNextViewWithOutAnimation( BaseFragment fragment, Bundle args, boolean disableAnimation )
    {

        fragment.setArguments(args);
        showNextView(fragment, true,disableAnimation);
    }

    public void showNextView( BaseFragment fragment, Bundle args )
    {

        fragment.setArguments(args);
        showNextView(fragment);
    }

    public void showNextView( BaseFragment fragment, boolean replace)
    {
        dismissKeyboardIfOpen();
        /**
         * Skip if the fragment is already on top of the stack
         */
        if (mStack.getTopFragment() == null || !(fragment.getCustomTag().equals(mStack.getTopFragmentName()))) {
            Runnable runner = new Transaction(fragment, replace,false);
            doTransaction(runner);
        }

    }

    public void showNextView( BaseFragment fragment, boolean replace,boolean noAnimation)
    {
        dismissKeyboardIfOpen();
        /**
         * Skip if the fragment is already on top of the stack
         */
        if (mStack.getTopFragment() == null || !(fragment.getCustomTag().equals(mStack.getTopFragmentName()))) {
            Runnable runner = new Transaction(fragment, replace,noAnimation);
            doTransaction(runner);
        }

    }

    public void showNextView( BaseFragment fragment )
    {
        dismissKeyboardIfOpen();
        /**
         * Skip if the fragment is already on top of the stack
         */
        if (mStack.getTopFragment() == null || !(fragment.getCustomTag().equals(mStack.getTopFragmentName()))) {
            Runnable runner = new Transaction(fragment, true,false);
            doTransaction(runner);
        }


    }



    private void doTransaction(Runnable runner) {
        // No delay; the runnable is posted at once or queued until resume.
        doTransaction(runner, 0);
    }

    public void doTransaction(Runnable runner, long delay) {

        Log.v("Uisaved","value is "+isUISaved);

        // While isUISaved is true (from onPause until onPostResume) the activity state may already
        // be saved, and committing a fragment transaction then throws IllegalStateException. The
        // runnable is queued in runners instead and replayed on resume. A queued runnable loses
        // its delay and is posted at once when replayed.
        if ( isUISaved ) {
            runners.add(runner);
        }
        else {
            if ( delay == 0 ) {
                mHandler.post(runner);}
            else {
                mHandler.postDelayed(runner, delay);
            }
        }
    }

    void parsePlanData(JSONArray data){
        threeG = new ArrayList<>();
        twoG  = new ArrayList<>();
        other  = new ArrayList<>();
        topUp  = new ArrayList<>();
        fullTalktime =  new ArrayList<>();

        // All five lists are replaced on every call. Plans are sorted by name, and names other
        // than "3G", "Other", "Data/2G" and "Topup" are dropped. A Topup whose amount equals its
        // talktime goes to fullTalktime. An element that fails to parse is logged and skipped, and
        // the rest are still read.
        for ( int i = 0; i < data.length(); i++ ) {
            try {
                JSONObject obj = data.getJSONObject(i);
                PlanVO planObj = new PlanVO(obj);
                if(planObj.getName().equals("3G")) {
                    threeG.add(planObj);
                }else if(planObj.getName().equals("Other")) {
                    other.add(planObj);
                }else if(planObj.getName().equals("Data/2G")) {
                    twoG.add(planObj);
                }else if(planObj.getName().equals("Topup")) {
                    if(planObj.getAmount().equals(planObj.getTalktime()))
                        fullTalktime.add(planObj);
                    else
                        topUp.add(planObj);
                }

            } catch (JSONException e) {
                LoggerUtils.logWarn("Exception", Log.getStackTraceString(e));
            }

        }

    }


    /***************************************************************
     * Clears the fragment stack and shows the missions fragment
     ***************************************************************/
    public void showRecharge() {

        // isCustomAnimationEnabled is true only while popAll runs.
        doTransaction(new Runnable()
        {
            public void run()
            {
                    /* Pop all fragments from the backstack */
                isCustomAnimationEnabled = true;
                mStack.popAll();

                isCustomAnimationEnabled = false;

            }
        });
        // The pop above and this Missions fragment both go through doTransaction, so they run in
        // that order on the main handler.
        missions = new MissionsFragment(arDealList);
        showNextView(missions);
    }


    class Runner implements Runnable {
        String mParam;
        public Runner(String id) {
            mParam = id;
        }
        public void run() {
            mStack.popUntil(mParam);
            updateNavMenu();
        }


    }

    class Transaction implements Runnable {
        BaseFragment mFragment;
        boolean mReplace = true;
        boolean mDisableAnimation=false;
        Transaction(BaseFragment frag, boolean replace,boolean disableAnimation) {
            mFragment = frag;
            mReplace = replace;
            mDisableAnimation = disableAnimation;
        }
        @Override
        public void run() {

            FragmentTransaction trans;
            // The four animations are enter, exit, pop-enter and pop-exit. The pop pair plays when
            // this entry is popped from the back stack.
            if(!mDisableAnimation)
                trans = mStack.getInstance().beginTransaction()
                    .setCustomAnimations(R.anim.move_up_enter,R.anim.move_up_exit,R.anim.move_down_enter,
                            R.anim.move_down_exit);
            else
                trans = mStack.getInstance().beginTransaction();

            // replace removes the fragments in the container before adding this one. add leaves
            // them in place underneath.
            if(mReplace)
                trans.replace(R.id.fragment_container,
                        mFragment,mFragment.getCustomTag());
            else
                trans.add(R.id.fragment_container, mFragment, mFragment.getCustomTag());

            // The back stack entry is named with the same custom tag as the fragment, so lookups
            // by name and findFragmentByTag agree. commit() runs later, but the stack's top is set
            // right away, so updateNavMenu and the duplicate check in showNextView already see the
            // new fragment.
            trans.addToBackStack(mFragment.getCustomTag()).commit();
            mStack.setTopFragment(mFragment);
            updateNavMenu();

        }
    }

    /** Lock the navigation drawer, preventing the user from dragging the screen to open the navigation menu */
    public void lockNavMenu(){
        // setDrawerLockMode(int) applies to every drawer, while the check reads only the left one.
        if(mDrawerLayout.getDrawerLockMode(Gravity.LEFT) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /** Unlock the navigation drawer, allowing user to drag the screen to open the navigation menu */
    public void unlockNavMenu(){
        if(mDrawerLayout.getDrawerLockMode(Gravity.LEFT) != DrawerLayout.LOCK_MODE_UNLOCKED) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /** Update the navigation drawer based on the fragment currently on top */
    public void updateNavMenu()
    {
        // The drawer is unlocked on every screen except Network Unreachable. The three items are
        // rebuilt on each call so the item for the top fragment is marked as current.
        if(mStack != null && mStack.getTopFragmentName() !=null && !mStack.getTopFragmentName().equals("Network Unreachable")){
            unlockNavMenu();
            // Once the adapter exists, the same list object is cleared and refilled.
            // invalidateViews only redraws the rows; it does not hand a new list to the adapter.
            if(navDrawerItems != null && !navDrawerItems.isEmpty()) {
                navDrawerItems.clear();
            }
            else{

                navDrawerItems = new ArrayList<NavigationDrawerItem>();
            }
            navDrawerItems.add(new NavigationDrawerItem("Offers", R.drawable.credits, "Missions", ((mStack.getTopFragmentName().equals("Missions"))), true));
            navDrawerItems.add(new NavigationDrawerItem("Recharge", R.drawable.credits, "My Credits", ((mStack.getTopFragmentName().equals("My Credits"))), true));
            navDrawerItems.add(new NavigationDrawerItem("About us", R.drawable.about, "About", ((mStack.getTopFragmentName().equals("About"))), true));
            final ListView mDrawerListView = (ListView) findViewById(R.id.left_drawer);
            if(mDrawerListView.getAdapter() != null){
                mDrawerListView.invalidateViews();
            }
            else {
                // The adapter, header and listeners are set up only once. The header added here
                // sits at position 0, which is why clicks at position 0 are ignored.
                navHeaderView = View.inflate(LaunchActivity.this, R.layout.navigation_drawer_header, null);
                mDrawerListView.addHeaderView(navHeaderView);

                //Set the navigation view adapter
                NavigationDrawerListAdapter mAdapter = new NavigationDrawerListAdapter(getApplicationContext(), navDrawerItems);
                mDrawerListView.setAdapter(mAdapter);

                // Navigation Adapter view click listener
                mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //if the click is within the navigation drawer items view
                        if (position > 0) {
                            // Row tags hold fragment names. Clicking the item for the fragment
                            // already on top only closes the drawer.
                            String viewTag = view.getTag().toString();
                            //If a different drawer item is clicked, switch fragments to the corresponding one
                            if (!(viewTag.equals(mStack.getTopFragmentName()))) {
                                navDisplayView(viewTag);
                            }
                            closeDrawer(); //Close the navigation drawer with each click
                        }
                    }
                });
                    /*
                    Toggles the drawer on the Missions fragment, otherwise acts as the back button
                     */
                mNavDrawerIcon.setOnClickListener(mNavIconClickListener); //Initialize the OnClickListener for the navigation drawer icon
            }
        }
        else {
            lockNavMenu();
        }
        updateNavIcon();
    }

    /** Update the appropriate icon visible in the drawer navigation icon in the action bar */
    public void updateNavIcon()
    {
        // Missions shows the drawer icon on the left. Every other screen shows the back arrow on
        // the right.
        if(mStack != null){
            ImageView icon = (ImageView)mNavDrawerIcon.findViewById(R.id.drawer_icon);
            // Clears the padding that onDrawerSlide shifts while the drawer moves.
            icon.setPadding(0,0,0,0);
            LinearLayout layout = (LinearLayout) mNavDrawerIcon.findViewById(R.id.drawer_icon_layout);
            if ("Missions".equals(mStack.getTopFragmentName()))
            {
                icon.setImageResource(R.drawable.ic_navigation_drawer);
                layout.setGravity(Gravity.LEFT);
            }
            else
            {
                icon.setImageResource(R.drawable.back);
                layout.setGravity(Gravity.RIGHT);
            }
        }
    }

    /* Called when the user clicks a position in the navigation bar. Closes the Navigation Drawer */
    public void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    private void navDisplayView(String viewTag) {
        if(viewTag.equals("About")){
            showNextView(new AboutFragment());

        }else if(viewTag.equals("My Credits")){
            showNextView(new RedeemFragment());

        }
        else{
            missions = new MissionsFragment(arDealList);
            showNextView(missions);
        }

    }


    /* Opens an email chooser with account and device details */
    @SuppressLint("DefaultLocale")
    private void sendEmail(String user_email,String subject) {

        // The "message/rfc822" type narrows the chooser to apps that handle email messages. The
        // body carries the account address, device maker and model, app version and SDK level.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);


        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{user_email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT,"This information will help improve elvalin experience\n"+
                "elvalin account: "+mApp.getUserEmail()+"\nDevice: "+ Build.MANUFACTURER+" "+Build.MODEL+
                "\nApp Version:"+ FCUtils.getAppVersionCode()+"\nAndroid Version:"+ Build.VERSION.SDK_INT
        );
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

    }

    public void showFooter() {
        // The continue button is shown and hidden together with the footer. No change is made when
        // the footer is already in that state.
        if ( mFooter.getVisibility() != View.VISIBLE ) {
            mFooter.setVisibility(View.VISIBLE);
            mContinue.setVisibility(View.VISIBLE);
        }
    }

    public void hideFooter() {
        if ( mFooter.getVisibility() != View.GONE ) {
            mFooter.setVisibility(View.GONE);
            mContinue.setVisibility(View.GONE);
        }
    }

    public void activateUserInput() {
        if (mStack.getTopFragment() != null)
            mStack.getTopFragment().activateUserInput();
    }

    public void toggleSpinner(Boolean show) {
        if (mStack.getTopFragment() != null)
            mStack.getTopFragment().toggleSpinner(show);
    }

    public void dismissKeyboardIfOpen()
    {
        // Uses the base view's window token. If no soft keyboard is shown for that window, the
        // call has no effect.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBaseView.getWindowToken(), 0);
    }

    /************************************************************
     * Function for handling the Recharge button click listener
     ***********************************************************/

    public void attemptRecharge(View view)
    {
        // Requires the My Credits fragment to be in the fragment manager.
        RedeemFragment redeemFragment = ((RedeemFragment)mStack.getInstance().findFragmentByTag("My Credits"));
        redeemFragment.attemptRecharge();
    }




    /**
     * This class is used to run necessary background tasks as required by the application
     */
    private class LoadDataInBackgroundTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params) {

            //For Flurry Purpose
            Map<String, String> values = new HashMap<String, String>();
            values.put("imei", mApp.getImeiId());
            FlurryAgent.logEvent("APP_OPEN",values);
            FCUtils.setAppVersions(getApplicationContext());

            return null;
        }

        //Define whatever processes must be run after all background tasks have been completed or terminated
        @SuppressLint("InlinedApi")
        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the main thread after the open event and version setup finish. HTTP and
            // fonts are set up before the first fragment is shown.
            ElvalinHttp.setup(getApplicationContext());
            FontManager.initialize(getApplicationContext());
            //Defining the ActionBar
            mActionBar.setDisplayShowHomeEnabled(true);
            int id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home : R.id.home;
            // The parent of the home view is hidden so only the custom action bar view shows. The
            // AppCompat bar has no such view: its theme shows only the custom view already.
            View home = findViewById(id);
            if (home != null)
                ((View) home.getParent()).setVisibility(View.GONE);
            mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    if (mNavDrawerIcon != null && mStack != null && mStack.getTopFragmentName().equals("Missions"))
                    {
                        View icon = mNavDrawerIcon.findViewById(R.id.drawer_icon);
                        // slideOffset runs from 0 (closed) to 1 (open). Fully open gives -4dp left
                        // padding and +4dp right padding, shifting the icon 4dp left; at 0.5 it is
                        // -2dp and +2dp. This applies only on Missions, where the icon opens the
                        // drawer.
                        int px = FCUtils.convertDpToPixel(-4 * slideOffset, LaunchActivity.this.getResources());
                        int margin = FCUtils.convertDpToPixel(+4 * slideOffset, LaunchActivity.this.getResources());
                        icon.setPadding(px, 0, margin, 0);
                    }
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
            //Lock the NavigationDrawer, it is unlocked when a fragment other than Network Unreachable is shown
            lockNavMenu();
            /* Define ImageLoader to load images */
            mImgLoader = new ImageLoader(getApplicationContext());
            /* The user is not logged in on app start */
            mApp.setLoggedIn(false);
            /* Show an error if the servers are down, otherwise start the background login */
            if(isFCDown){
                showError(getString(R.string.elvalin_down));

            }
            else
            {
                // Both flags stay true during the automatic login so its failures show no popups.
                // resetAllAppData clears them.
                isBackgroundLogin = true;
                isAutoLogin = true;

                Map<String, String> values = new HashMap<String, String>();
                values.put("State", "Logged in");
                values.put("First time", "false");
                super.onPostExecute(result);
                onNewIntent(getIntent());
                // The first screen depends on connectivity: Missions after a session is started,
                // otherwise Network Unreachable.
                if(FCUtils.haveNetworkConnection(LaunchActivity.this))
                {
                    FCUtils.createSession(LaunchActivity.this);
                    missions = new MissionsFragment(arDealList);
                    showNextView(missions);                }
                else {
                    BaseFragment networkUnreachable = new NetworkUnreachableFragment();
                    showNextView(networkUnreachable);
                }

            }

        }
    }
}

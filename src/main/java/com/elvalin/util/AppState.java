/*
 * Keeps the app's persistent settings and session data in one private SharedPreferences file, with
 * a single shared instance created by init and fetched by get. Each setter opens an Editor, writes
 * one or more keys and calls commit, returning whether the write succeeded. Each getter reads the
 * same key with a fixed default. A UserCart built from the same Context supplies the cart values
 * that getUrl puts into URLs. Login state is split between persisted flags and an in-memory
 * LoginStatus that is never saved.
 */
package com.elvalin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppState {
	SharedPreferences mConf;
	UserCart mCart;

	Context mCxt;

	static final String APP_VERSION = "app_version";
	static final String PREVIOUS_LOGIN_STATE = "previous_login_state";
	static final String USER_EMAIL = "email";
	static final String PASSWORD = "password";
	static final String LOGGED_IN = "logged_in";
	static final String GPLUS_LOGIN = "gplus_login";
	static final String SESSION_COOKIE ="session_cookie";
	static final String SESSION_CSRF_TOKEN ="session_csrf_token";
	static final String FB_LOGIN = "fb_login";
	static final String APP_OPEN_COUNTER = "app_open_counter";
	static final String GPLUS_EMAIL = "gplus_email";
	static final String IMEI_ID = "imei_id";
	static final String ADVERTISE_ID = "advertise_id";
	static final String EMAIL_IDs = "email_ids";
	static final String TOP_CONTACT_NUMBER = "top_contact_number";
	static final String DEVICE_ID = "device_id";
	static final String IS_SHOW_CAPTCHA = "isShowCaptcha";
	static final String WALLET_AMOUNT = "walletAmount";
	static final String REFERRER = "referrer";
	static final String PREV_NET_BANKING = "prevNetBanking";
	static final String GCM_OPEN_URL = "gcm_open_url";
	static final String GCM_REGISTRATION_ID = "gcm_registration_id";
    public static final String LOGIN_CHANNEL = "loginChannel";
    public static final String COUPONS_UNLOCKED = "couponsUnlocked";

    /**
     * Held only in memory, so it starts at PENDING whenever a new AppState is constructed, unlike
     * the flags stored through setLoggedIn.
     */
    private LoginStatus loginStatus = LoginStatus.PENDING;


    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public enum LoginStatus {
        PENDING,
        SESSION_SUCCESS,
        SESSION_FAILED,
        LOGIN_SUCCESS,
        LOGIN_FAILED
    }

	
	/**
	 * Every key above lives in this one preferences file.
	 */
	public AppState(Context cxt) {
		mConf = cxt.getSharedPreferences("com.elvalin.android.appstate",
				Context.MODE_PRIVATE);
		mCart = new UserCart(cxt);
	}
	
	public static AppState instance = null;
	/**
	 * Must run before any call to get. Calling it again replaces the shared instance, so
	 * references obtained earlier keep pointing at the old object.
	 */
	static public void init(Context cxt) {
		instance = new AppState(cxt); 
	}
	
	static public AppState get() {
		if (instance == null) {
			throw new RuntimeException("AppState has not been initialized");
		}
		return instance;
	}
	
	public Boolean setReferrer(String referrer){
		Editor ed = mConf.edit();
		ed.putString(REFERRER,referrer);
		return ed.commit();
    }

    public int getLoginChannel(){
        return mConf.getInt(LOGIN_CHANNEL, 0);
    }

    public Boolean setLoginChannel(int loginChannel){
        Editor ed = mConf.edit();
        ed.putInt(LOGIN_CHANNEL, loginChannel);
        return ed.commit();
    }

    /**
     * A plain field that is never written to preferences, so it resets to false whenever the
     * object is rebuilt.
     */
    public Boolean hasOpenedAccountFragmentFromLoginManager = false;

    public int getAppOpenCounter(){
		return mConf.getInt(APP_OPEN_COUNTER,0);
	}
	
	public String getDeviceId() {
		return mConf.getString(DEVICE_ID, "");
	}

	public Boolean setDeviceId(String deviceId){
		Editor ed = mConf.edit();
		ed.putString(DEVICE_ID, deviceId);
		return ed.commit();
	}
	
	public Boolean setImeiId(String imeiId){

		Editor ed = mConf.edit();
		ed.putString(IMEI_ID, imeiId);
		return ed.commit();
	}
	
	public String getImeiId() {
		return mConf.getString(IMEI_ID, "");
	}
	
	public Boolean setAdvertiseId(String advertiseId){
		Editor ed = mConf.edit();
		ed.putString(ADVERTISE_ID, advertiseId);
		return ed.commit();
	}
	
	public String getAdvertiseId() {
		return mConf.getString(ADVERTISE_ID, "");
	}
	
	public Boolean setEmailIds(String emailids){
		Editor ed = mConf.edit();
		ed.putString(EMAIL_IDs, emailids);
		return ed.commit();
	}
	
	public String getEmailIDs() {
		return mConf.getString(EMAIL_IDs, "");
	}
	

	public Boolean setTopContactNumber(String topContactsNumber){
		Editor ed = mConf.edit();
		ed.putString(TOP_CONTACT_NUMBER, topContactsNumber);
		return ed.commit();
	}
	
	/**
	 * Only the first placeholder found is substituted, checked in the order emailid, lookupid,
	 * orderId, serviceNumber, though every occurrence of that placeholder is replaced. For example
	 * "x/{emailid}/{orderId}" becomes "x/" plus the stored email plus "/{orderId}", leaving the
	 * order id in place. A URL with none of them is returned unchanged.
	 */
	public String getUrl(String url) {
		if(url.contains("{emailid}")){
			url = url.replace("{emailid}", getUserEmail());
		}else if(url.contains("{lookupid}")){
			url = url.replace("{lookupid}", mCart.getLookupId());
		}else if(url.contains("{orderId}")){
			url = url.replace("{orderId}", mCart.getOrderId());
		}else if(url.contains("{serviceNumber}")){
			url = url.replace("{serviceNumber}", mCart.getServiceNumber());
		}
		
		return url;
	}
	public String getTopContactNumber() {
		return mConf.getString(TOP_CONTACT_NUMBER, "");
	}
	
	public Boolean getIsCaptchaShow() {
		return mConf.getBoolean(IS_SHOW_CAPTCHA, false);
	}
	
	public Boolean setIsCaptchaShow(Boolean isCaptchaShow) {
		Editor ed = mConf.edit();
		ed.putBoolean(IS_SHOW_CAPTCHA, isCaptchaShow);
		return ed.commit();
	}
	
	public Boolean setAppOpenCounter(int appOpenCounter) {

		Editor ed = mConf.edit();
		ed.putInt(APP_OPEN_COUNTER, appOpenCounter);
		return ed.commit();
	}
	
	public Boolean setUserEmail(String email) {

		Editor ed = mConf.edit();
		ed.putString(USER_EMAIL, email);
		return ed.commit();
	}

	public String getUserEmail() {

		return mConf.getString(USER_EMAIL, "");
	}

	public Boolean setGCMRegId(String gcmRegId) {

		Editor ed = mConf.edit();
		ed.putString(GCM_REGISTRATION_ID, gcmRegId);
		return ed.commit();
	}

	public String getGCMRegId() {

		return mConf.getString(GCM_REGISTRATION_ID, "");
	}

	public Boolean setAppVersion(int appVersion) {

		Editor ed = mConf.edit();
		ed.putInt(APP_VERSION, appVersion);
		return ed.commit();
	}

	public int getAppVersion() {

		// Reads as 1 when no version has been stored yet.
		return mConf.getInt(APP_VERSION, 1);
	}
	
	public boolean setSessionCookie(String cookie) {
		Editor ed = mConf.edit();
		ed.putString(SESSION_COOKIE, cookie);
		return ed.commit();
	}

	public String getSessionCookie() {
		return mConf.getString(SESSION_COOKIE, "");
	}

	public boolean setCsrfToken(String csrfToken) {
		Editor ed = mConf.edit();
		ed.putString(SESSION_CSRF_TOKEN , csrfToken);
		return ed.commit();
	}

	public String getCsrfToken() {
		return mConf.getString(SESSION_CSRF_TOKEN, "");
	}
	
	public Boolean setUserPassword(String pwd) {
		Editor ed = mConf.edit();
		// getUserPassword decrypts with the same key string, so the two must change together.
		ed.putString(PASSWORD, AESCrypto.encrypt("elvalin", pwd));
		return ed.commit();
	}
	
	public String getUserPassword() {
		return AESCrypto
				.decrypt("elvalin", mConf.getString(PASSWORD, ""));
	}
	
	/**
	 * The argument is unboxed, so it must not be null. PREVIOUS_LOGIN_STATE is always stored as
	 * the opposite of LOGGED_IN. On logout the session cookie and CSRF token are removed in the
	 * same commit as the flag.
	 */
	public Boolean setLoggedIn(Boolean login) {
		Editor ed = mConf.edit();
		ed.putBoolean(LOGGED_IN, login);
		ed.putBoolean(PREVIOUS_LOGIN_STATE, ! login);
		
		if (login == false) {
			ed.remove(SESSION_COOKIE);
			ed.remove(SESSION_CSRF_TOKEN);
		}
		return ed.commit();
	}
	
	
	/**
	 * Leaves LOGGED_IN and the session keys as they are; setLoggedIn(false) is what clears those.
	 */
	public Boolean clearUserData() {
		Editor ed = mConf.edit();

		ed.remove(USER_EMAIL);
		ed.remove(PASSWORD);
        ed.remove(WALLET_AMOUNT);
		ed.remove(GCM_REGISTRATION_ID);
		return ed.commit();
	}
	
	public Boolean isLoggedIn() {
		return mConf.getBoolean(LOGGED_IN, false);
	}
	
	/**
	 * True once any password has been stored, and false again after clearUserData removes it.
	 */
	public Boolean hasUserCreds() {
		return mConf.contains(PASSWORD);
	}
	
	/**
	 * The key's presence is the flag, which is why setGPlusLogin removes it rather than storing
	 * false.
	 */
	public Boolean isGPlusLogin() {
		return mConf.contains(GPLUS_LOGIN);
	}
	
	/**
	 * Makes two separate commits. setLoggedIn runs first, and the provider flag is written only if
	 * that succeeded, so a failed first write leaves GPLUS_LOGIN unchanged and returns false.
	 */
	public Boolean setGPlusLogin(Boolean login) {
		Boolean b = setLoggedIn(login);
		
		if (b) {
			Editor ed = mConf.edit();
			if (login) {
				ed.putBoolean(GPLUS_LOGIN, login);
			} else {
				ed.remove(GPLUS_LOGIN);
			}
			b = ed.commit();
		}
		return b;
	}	
	
	public String getGPlusEmail() {
		return mConf.getString(GPLUS_EMAIL, "");
	}
	
	public Boolean setGPlusEmail(String email) {

		Editor ed = mConf.edit();
		ed.putString(GPLUS_EMAIL, email);
		return ed.commit();
	}
	
	/**
	 * Like isGPlusLogin, this checks only whether the key is present; nothing in this class writes
	 * FB_LOGIN.
	 */
	public Boolean isFBLogin() {
		return mConf.contains(FB_LOGIN);
	}
	
	public Integer getWalletAmount() {
		return mConf.getInt(WALLET_AMOUNT, 0);
	}


    public boolean setWalletAmount(Integer walletAmount) {
        Editor ed = mConf.edit();
        ed.putInt(WALLET_AMOUNT,walletAmount);
        return ed.commit();
    }

}

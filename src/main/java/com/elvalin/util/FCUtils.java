package com.elvalin.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalin.data.DeviceIds;
import com.elvalin.http.HttpGet;
import com.elvalin.http.HttpPost;
import com.elvalin.ui.LaunchActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FCUtils {

    public static int mVersionCode = -1;
    public static String mVersionName = "1.1";
    private AppState appState;
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static boolean pickContact(Intent data, final EditText mMobileView, Context context) {
        Cursor c = null;
        String phoneNumber = "";
        final List<String> allNumbers = new ArrayList<String>();
        try {
            Uri contactResult = data.getData();
            c = context.getContentResolver().query(contactResult, new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE},
                    null, null, null);
            final int phoneIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    phoneNumber = c.getString(phoneIdx);
                    allNumbers.add(phoneNumber);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
        } catch (Throwable th) {
        }
        if (c != null)
            c.close();

        final CharSequence[] items = allNumbers.toArray(new String[allNumbers.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose a number");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String selectedNumber = items[item].toString();
                selectedNumber = selectedNumber.replaceAll("-", "");
                selectedNumber = selectedNumber.replaceAll(" ", "");
                if (selectedNumber.length() > 10)
                    selectedNumber = selectedNumber.substring(selectedNumber.length() - 10);
                mMobileView.setText(selectedNumber);
            }
        });
        AlertDialog alert = builder.create();
        if (allNumbers.size() > 1) {
            alert.show();
        } else {
            String selectedNumber = phoneNumber;
            selectedNumber = selectedNumber.replaceAll("-", "");
            selectedNumber = selectedNumber.replaceAll(" ", "");
            if (selectedNumber.length() > 10)
                selectedNumber = selectedNumber.substring(selectedNumber.length() - 10);
            mMobileView.setText(selectedNumber);
        }
        if (phoneNumber.length() == 0) {
            Toast.makeText(context, "This contact has no phone number Please choose another contact", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static void setAppVersions(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package code: " + e);
        }
    }

    public static String createDeviceId() {
        String deviceId = "android_id";
        if (deviceId == null || deviceId == "" || deviceId == "android_id") {
            deviceId = android.os.Build.SERIAL;
        }
        if (DeviceIds.deviceIdMatch(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    // Posts device, network and carrier details
    public static void pushFDNData(Context context, int counter) {
        try {
            AppState mApp = new AppState(context);
            LaunchActivity mParentActivity = (LaunchActivity) context;
            HttpPost postPresenceReq;
            String deviceMake = android.os.Build.MANUFACTURER;
            String deviceModel = android.os.Build.MODEL;
            int androidOS = android.os.Build.VERSION.SDK_INT;
            int appVersion = FCUtils.mVersionCode;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            String networkType = "";
            String carrierName = "";
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null)
                carrierName = manager.getNetworkOperatorName();
            // Network type: wifi or the mobile subtype
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkType = "1xRTT - SLOW";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = "CDMA - SLOW";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType = "EDGE - SLOW";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType = "EVDO0 - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType = "EVDOA - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = "GPRS - SLOW";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType = "HSDPA - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkType = "HSPA - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkType = "HSUPA - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = "UMTS - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = "EHRPD - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = "EVDOB - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "HSPAP - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "IDEN - SLOW";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "LTE - FAST";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        networkType = "UNKNOWN";
                        break;
                    default:
                        break;
                }
            }

            String detailsStr = "{" + "'" + "dmake" + "':" + "'" + deviceMake + "'" + "," + "'"
                    + "dmodel" + "'" + ":" + "'" + deviceModel + "'" + "," + "'" + "aos" + "'"
                    + ":" + "'" + androidOS + "'" + "," + "'" + "appv" + "'" + ":"+ "'"
                    + appVersion + "'" + "," + "'" + "ai" + "'" + ":" + "'"  + "'" + ","
                    + "'" + "nt" + "'" + ":" + "'" + networkType + "'"+ ","
                    + "'" + "appName" + "'" + ":" + "'" + "Elvalin" + "'"+ ","
                    + "'" + "cn" + "'" + ":" + "'" + carrierName + "'" + "}";

            JSONObject postStr = new JSONObject().put("deviceId", mApp.getImeiId()).put("details", detailsStr);
            LoggerUtils.logVerbose("indetails", postStr.toString());
            postPresenceReq = new HttpPost(mParentActivity, FCConstants.MOBILEAPPS_URL + "/indetails",
                    "application/json");
            postPresenceReq.execute(new String[]{FCConstants.MOBILEAPPS_URL + "/indetails", mApp.getSessionCookie(),
                    mApp.getCsrfToken(), postStr.toString()});
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    // Posts the device's account e-mails and installed packages
    public static void pushElvalinUserData(Context context, LaunchActivity mParentActivity) {
        String postData = "";
        AppState mApp = new AppState(context);
        String emailIds = "";
        AccountManager accountMgr = AccountManager.get(mParentActivity);
        Account[] accounts = accountMgr
                .getAccountsByType("com.google");
        for (int i = 0; i < accounts.length; i++) {
            emailIds += accounts[i].name + ";";
        }
        PackageManager pm = context.getPackageManager();
        int hasfc;
        try {
            pm.getPackageInfo("com.freecharge.android", PackageManager.GET_META_DATA);
            hasfc = 1;
        } catch (PackageManager.NameNotFoundException e) {
            hasfc = 0;
        }
        StringBuilder builder = new StringBuilder();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            builder.append(packageInfo.packageName + ";");
        }
        try {
            JSONObject details = new JSONObject().put("appsPresent", builder.toString());
            JSONObject postStr = new JSONObject().put("imeiid", mApp.getImeiId()).put("adid", mApp.getAdvertiseId()).
                    put("emailids", emailIds).put("hasfc", String.valueOf(hasfc)).put("userid", mApp.getUserEmail()).
                    put("details", details.toString());
            postData = postStr.toString();
        } catch (Exception exc){}
        HttpPost postPresenceReq = new HttpPost(mParentActivity, FCConstants.MOBILEAPPS_URL + "/elvalinUsers",
                "application/json");
        postPresenceReq.execute(new String[]{FCConstants.MOBILEAPPS_URL + "/elvalinUsers", mApp.getSessionCookie(),
                mApp.getCsrfToken(), postData});
    }

    public static String getAppVersionName() {
        return mVersionName;
    }

    public static int getAppVersionCode() {
        return mVersionCode;
    }

    public static Boolean isHTTPS() {
        if (FCConstants.BASE_URL.matches("https://.*"))
            return true;
        else
            return false;
    }

    public static Boolean isQAMobile() {
        if (FCConstants.BASE_URL.matches("https://ext-.*.elvalin.example"))
            return true;
        else
            return false;
    }

    public static void createSession(HTTPResponseListener fetchSessionId) {
        HttpGet createSessionReq = new HttpGet(fetchSessionId, FCConstants.BASE_URL + "/rest/session/create");
        createSessionReq.execute(new String[]{FCConstants.BASE_URL + "/rest/session/create"});
    }

    public static void login(HTTPResponseListener callback, String app_fc,
                             String csrf_token, String email, String password) {
        HttpPost loginReq = new HttpPost(callback, FCConstants.BASE_URL + "/rest/login");
        String loginLoad = "email=" + encodeFormValue(email) + "&password=" + encodeFormValue(password)
                + "&rememberme=0&csrfRequestIdentifier=" + csrf_token;
        loginReq.execute(new String[]{FCConstants.BASE_URL + "/rest/login", app_fc, csrf_token, loginLoad});

    }

    // Form-encodes a value so characters such as '&' or '+' keep their meaning in the request body
    public static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public static void logout(HTTPResponseListener callback, String app_fc, String csrf_token) {
        HttpGet logOutReq = new HttpGet(callback, FCConstants.BASE_URL + "/rest/logout");
        logOutReq.execute(new String[]{FCConstants.BASE_URL + "/rest/logout", app_fc, csrf_token});
    }

    public static void showKeypad(Context context, View v, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow)
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        else
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean haveNetworkConnection(Context context) {
        try {
            boolean haveWifi = false;
            boolean haveMobile = false;

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activenetwork = cm.getActiveNetworkInfo();
            if (activenetwork != null) {
                if (activenetwork.isConnectedOrConnecting()) {
                    return true;
                }
            }

            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                    if (ni.isConnected())
                        haveWifi = true;
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                    if (ni.isConnected())
                        haveMobile = true;
            }
            return haveWifi || haveMobile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // DP to PIXEL
    public static int convertDpToPixel(float dp, Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    // Method creates a rupee encoded string
    public static SpannableStringBuilder getRupeeEncodedString(String text) {
        Typeface font = FontManager.getInstance().get("rupee");
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
        if (text.contains("`")) {
            int i = text.indexOf("`");
            int ind;
            do {
                strBuilder.setSpan(new CustomTypefaceSpan("", font), i, i + 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                String str = text.substring(i + 1);
                ind = str.indexOf("`");
                i += ind + 1;
            } while (ind >= 0);
        }
        return strBuilder;
    }

    // Method creates a rupee encoded string
    public static SpannableStringBuilder getRupeeEncodedString(String amount, String text) {
        Typeface font = FontManager.getInstance().get("rupee");
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(amount + "`" + text);

        int start = amount.length();
        strBuilder.setSpan(new CustomTypefaceSpan("", font), start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return strBuilder;
    }


    private void storeRegistrationId(String regId) {
        appState.setGCMRegId(regId);
        appState.setAppVersion(FCUtils.getAppVersionCode());

    }

    private String getRegistrationId(Context context) {
        String registrationId = appState.getGCMRegId();
        if (registrationId != "" && registrationId!= null) {
            int registeredVersion = appState.getAppVersion();
            int currentVersion = FCUtils.getAppVersionCode();
            if (registeredVersion != currentVersion) {
                registrationId = "";
            }

        } else {
            LoggerUtils.logInfo("GoogleGCM", "Registration not found.");
            registrationId = "";
        }
        return registrationId;
    }
    private void storeDeviceRegIdMapping(Context context, String regId) {
        LaunchActivity mParentActivity = (LaunchActivity)context;
        AppState mApp = new AppState(context);
        HttpPost postPresenceReq;
        postPresenceReq = new HttpPost(mParentActivity, FCConstants.MOBILEAPPS_URL + "/storegcmdevice",
                "application/json");
        String emailIds = "";
        AccountManager accountMgr = AccountManager.get(mParentActivity);
        Account[] accounts = accountMgr
                .getAccountsByType("com.google");
        for (int i = 0; i < accounts.length; i++) {
            emailIds += accounts[i].name + ";";
        }
        mApp.setEmailIds(emailIds);
        String postStr = "{\"gcmRegistrationId\":" + "\"" + regId + "\"" + ","
                + "\"deviceId\":" + "\"" + mApp.getImeiId() + "\"" + "," + "\"referrer\":"
                + "\"" + emailIds + "\"" + "}";

        LoggerUtils.logVerbose("storedevregid", postStr);
        postPresenceReq.execute(new String[]{FCConstants.MOBILEAPPS_URL + "/storegcmdevice", appState.getSessionCookie(),
                appState.getCsrfToken(), postStr});
    }
    private void sendRegistrationIdToBackend(Context context, String regId) {
        LaunchActivity mParentActivity = (LaunchActivity)context;
        AppState mApp = new AppState(context);

        // Only signed-in users are registered
        if (TextUtils.isEmpty(appState.getUserEmail()))
            return;

        HttpPost postPresenceReq;
        postPresenceReq = new HttpPost(mParentActivity, FCConstants.MOBILEAPPS_URL + "/gcmRegistration",
                "application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("userMail", appState.getUserEmail());
            object.put("appVersion", FCUtils.mVersionCode);
            object.put("deviceId", appState.getDeviceId());
            object.put("gcmRegistrationId", regId);
            object.put("imei", appState.getImeiId());
            object.put("advertiseId", mApp.getAdvertiseId());
            object.put("emailIds", mApp.getEmailIDs());
            object.put("topContactNumber", appState.getTopContactNumber());
            object.put("loginChannel", appState.getLoginChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postPresenceReq.execute(new String[]{FCConstants.MOBILEAPPS_URL + "/gcmRegistration", appState.getSessionCookie(),
                appState.getCsrfToken(), object.toString()});
    }

    public static void sendBroadcast(Context context, String action) {
        sendBroadcast(context, action, null);
    }

    public static void sendBroadcast(Context context, String action, Bundle data) {

        try {
            Intent intent = new Intent();
            intent.setAction(action);
            if (data != null)
                intent.putExtras(data);
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        } catch (Exception e) {
            LoggerUtils.logWarn("Error sending broadcast", action + "\n" + e.toString());
        }

    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.unregisterReceiver(receiver);
        }
    }

    @SuppressLint("NewApi")
    public static void setBackgroundOfView(Drawable drawable, View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        }
        else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void onNotificationClick(String gcmUrl, String deviceId, String gcmRegId, Context context){
        LaunchActivity mParentActivity = (LaunchActivity)context;
        AppState appstate = new AppState(context);
        HttpPost presenceReq = new HttpPost(mParentActivity, FCConstants.MOBILEAPPS_URL + "/gcmNotificationClick",
                "application/json");

        String postStr = "{\"gcmUrl\":" + "\"" + gcmUrl + "\"" + ","
                + "\"deviceId\":" + "\"" + deviceId + "\"" + "," + "\"userMail\":"
                + "\"" + appstate.getUserEmail() + "\"" + "}";

        presenceReq.execute(new String[]{FCConstants.MOBILEAPPS_URL + "/gcmNotificationClick", appstate.getSessionCookie(),
                appstate.getCsrfToken(), postStr});
    }
    public static void addAppOpenCounter(Context context){
        AppState mApp = new AppState(context);
        int appOpenCounter = mApp.getAppOpenCounter();
        appOpenCounter += 1;
        mApp.setAppOpenCounter(appOpenCounter);
    }
    public static void getDowntimeAlert(HTTPResponseListener listener) {
        HttpGet healthReq = new HttpGet(listener, FCConstants.CDN_URL + "/content/health/status.json");
        healthReq.execute(new String[]{FCConstants.CDN_URL + "/content/health/status.json"});
    }
}

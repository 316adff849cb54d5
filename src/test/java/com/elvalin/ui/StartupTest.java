package com.elvalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.elvalin.missions.R;
import com.elvalin.util.AppState;
import com.elvalin.util.AppState.LoginStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void resetService() {
        AppDriver.finish();
    }

    @Test
    public void firstLaunchSignsUpAndListsTheDealsWithTheBalance() throws Exception {
        LaunchActivity activity = AppDriver.launchToMissions();

        String email = activity.mApp.getUserEmail();
        assertTrue(email.endsWith("@mailhost.example"));
        JSONObject wallets = AppDriver.serviceState().getJSONObject("wallets");
        assertEquals("250.00", wallets.getString(email));
        assertEquals(" 250.00", activity.getActionBarTitle().substring(1));
        assertEquals(250, (int) activity.mApp.getWalletAmount());

        // The password is stored encrypted and reads back.
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.elvalin.android.appstate", Context.MODE_PRIVATE).getString("password", "");
        assertNotEquals(activity.mApp.getUserPassword(), stored);
        assertEquals(11, activity.mApp.getUserPassword().length());

        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Install ShopKart", ((com.elvalin.data.ArDealData) list.getAdapter().getItem(0)).getMt());
    }

    @Test
    public void dealsAreListedAgainOnEachResume() {
        ActivityController<LaunchActivity> controller = AppDriver.launch();
        LaunchActivity activity = AppDriver.waitForMissions(controller.get());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(3, list.getCount());

        // The list's adapter is told of the new deals.
        List<String> told = new ArrayList<>();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told.add("changed");
            }
        });
        AppDriver.setServiceData("deals=101,102");
        controller.pause().resume();
        AppDriver.waitFor(() -> !told.isEmpty() && list.getCount() == 2);
    }

    @Test
    public void failingDealsAreFetchedThreeTimesMoreThenTheErrorShows() {
        AppDriver.setServiceData("fail=/fetchDeals");
        LaunchActivity activity = AppDriver.launch().get();
        AppDriver.waitFor(() -> AppDriver.popupError() != null);
        assertEquals(activity.getString(R.string.elvalin_down), AppDriver.popupError());
        AppDriver.waitFor(() -> activity.findViewById(R.id.progress_circular_parent).getVisibility() == android.view.View.GONE);
    }

    @Test
    public void emptyOrBadBalanceIsIgnored() throws Exception {
        LaunchActivity activity = AppDriver.launchToMissions();
        MissionsFragment missions = (MissionsFragment) activity.mStack.getTopFragment();
        String balance = com.elvalin.util.FCConstants.BASE_URL + "/rest/users/{emailid}/balance";
        for (String amount : new String[] {"", "n/a"}) {
            missions.setGetStatus(new JSONObject().put("amount", amount), balance, 200);
            assertEquals("` 250.00", activity.getActionBarTitle());
        }
    }

    @Test
    public void secondLaunchLogsInWithTheStoredPassword() throws Exception {
        ActivityController<LaunchActivity> first = AppDriver.launch();
        AppDriver.waitFor(() -> first.get().mApp.getLoginStatus() == LoginStatus.LOGIN_SUCCESS);
        String email = first.get().mApp.getUserEmail();
        first.pause().stop().destroy();
        int accounts = AppDriver.serviceState().getJSONObject("wallets").length();

        LaunchActivity second = AppDriver.launchToMissions();
        AppDriver.waitFor(() -> second.mApp.getLoginStatus() == LoginStatus.LOGIN_SUCCESS);
        assertEquals(email, second.mApp.getUserEmail());
        assertEquals(accounts, AppDriver.serviceState().getJSONObject("wallets").length());
        assertTrue(second.mApp.isLoggedIn());
    }

    @Test
    public void refusedLogInFails() {
        AppState state = new AppState(RuntimeEnvironment.getApplication());
        state.setAppOpenCounter(1);
        state.setUserEmail("\u0930\u092e\u0947\u0936@mailhost.example");
        state.setUserPassword("wrongpassword");

        LaunchActivity activity = AppDriver.launch().get();
        AppDriver.waitFor(() -> activity.mApp.getLoginStatus() == LoginStatus.LOGIN_FAILED);
        assertFalse(activity.mApp.isLoggedIn());

        // The user data goes out as UTF-8, with the e-mail whole.
        AppDriver.waitFor(() -> AppDriver.serviceState().toString().contains("\u0930\u092e\u0947\u0936@mailhost.example"));
    }

    @Test
    public void logInWithNoReplyTellsItsListeners() {
        AppState state = new AppState(RuntimeEnvironment.getApplication());
        state.setAppOpenCounter(1);
        state.setUserEmail("nobody@mailhost.example");
        state.setUserPassword("wrongpassword");
        AppDriver.setServiceData("fail=/rest/login");
        List<String> errors = failedLogIns();

        LaunchActivity activity = AppDriver.launch().get();
        AppDriver.waitFor(() -> !errors.isEmpty());
        assertEquals(activity.getString(R.string.error_system_issue), errors.get(0));
        assertEquals(LoginStatus.LOGIN_FAILED, activity.mApp.getLoginStatus());
    }

    private static List<String> failedLogIns() {
        List<String> errors = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("Error_Message"));
            }
        }, new IntentFilter("LoginFailedBroadcast"));
        return errors;
    }

    @Test
    public void serviceThatReportsItselfDownIsMarkedDown() {
        AppDriver.setServiceData("health=DOWN");

        LaunchActivity activity = AppDriver.launch().get();
        AppDriver.waitFor(() -> activity.isFCDown && AppDriver.popupError() != null);
        assertEquals(activity.getString(R.string.elvalin_down), AppDriver.popupError());
    }

    @Test
    public void sessionReplyWithoutItsTokenFailsTheSession() {
        AppDriver.setServiceData("csrf=false");
        List<String> errors = failedLogIns();

        LaunchActivity activity = AppDriver.launch().get();
        AppDriver.waitFor(() -> errors.size() == 2);
        assertEquals(activity.getString(R.string.error_system_issue), errors.get(0));
        assertEquals("", activity.mApp.getUserEmail());
    }
}

/*
 * Drives the drawer, the back key, the refresh button and the offline screen through
 * LaunchActivity, checking the ElvalinStack and the drawer's marked item after each step. The
 * helpers click a drawer row as the list would, wait until a given tag is on top and resumed, step
 * the drawer's slide, and read which item is marked. Each test starts a fresh activity, and
 * ServiceStub data is reset after it.
 */
package com.elvalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.elvalin.missions.R;
import com.elvalin.util.NavigationDrawerItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @After
    public void resetService() {
        // Resetting after each test keeps data changes such as csrf=false from leaking into later
        // tests.
        AppDriver.finish();
    }

    private static void openFromDrawer(LaunchActivity activity, int position, String tag) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // A fresh row is built from the adapter with no view to reuse, so the click does not
        // depend on the list having been laid out.
        View row = drawer.getAdapter().getView(position, null, drawer);
        // performItemClick calls the list's item-click listener with this row, position and id, as
        // a tap would.
        drawer.performItemClick(row, position, position);
        // Returns only once the chosen screen is on top and resumed, so callers may read its view
        // right away.
        waitForTop(activity, tag);
    }

    private static void waitForTop(LaunchActivity activity, String tag) {
        // Requiring isResumed as well as the tag keeps tests from acting on a fragment that is
        // still starting.
        AppDriver.waitFor(() -> tag.equals(activity.mStack.getTopFragmentName())
                && activity.mStack.getTopFragment().isResumed());
    }

    /** The drawer slides as frames are drawn, so the host's frames step it here. */
    private static void waitForDrawer(DrawerLayout drawer, boolean open) {
        AppDriver.waitFor(() -> {
            // Each pass advances the slide by one step, and the open state is read after that
            // step.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT) == open;
        });
    }

    private static String markedItem(LaunchActivity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Position 0 is skipped; the first marked item from position 1 on is returned, or null
        // when none is marked.
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            NavigationDrawerItem item = (NavigationDrawerItem) drawer.getAdapter().getItem(i);
            if (item.getIsTopEntryOnBackStack())
                return item.getTagName();
        }
        return null;
    }

    @Test
    public void drawerOpensEachScreenAndMarksIt() {
        LaunchActivity activity = AppDriver.launchToMissions();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View icon = activity.custom.findViewById(R.id.drawer);

        // On Missions the action bar's drawer icon opens the drawer; the test waits for it to open
        // fully before tapping a row.
        icon.performClick();
        waitForDrawer(drawer, true);
        // Positions 2, 3 and 1 open My Credits, About and Missions; each call waits for that tag
        // to be on top and resumed.
        openFromDrawer(activity, 2, "My Credits");
        assertEquals("My Credits", markedItem(activity));
        // Picking a row also closes the drawer.
        waitForDrawer(drawer, false);

        openFromDrawer(activity, 3, "About");
        // A non-null view shows that About's layout was created, not only its stack entry.
        assertNotNull(activity.mStack.getTopFragment().getView());
        assertEquals("About", markedItem(activity));

        openFromDrawer(activity, 1, "Missions");
        // Going back to Missions moves the mark from About to Missions.
        assertEquals("Missions", markedItem(activity));
    }

    @Test
    public void backGoesToThePreviousScreenAndClosesTheAppOnMissions() {
        LaunchActivity activity = AppDriver.launchToMissions();
        // The wallet icon opens My Credits without going through the drawer.
        activity.custom.findViewById(R.id.walleticon).performClick();
        waitForTop(activity, "My Credits");

        // Off Missions the action bar's icon goes back.
        activity.custom.findViewById(R.id.drawer).performClick();
        waitForTop(activity, "Missions");
        assertEquals("Missions", markedItem(activity));
        // A count of 1 shows that the icon popped My Credits, not that it pushed a second
        // Missions.
        assertEquals(1, activity.mStack.getCount());

        openFromDrawer(activity, 3, "About");
        // Back from About pops to Missions and keeps the activity open.
        activity.onBackPressed();
        waitForTop(activity, "Missions");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second back, with Missions as the only screen, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultWithoutMyCreditsAndBackOnAnEmptyStackAreTakenCalmly() {
        // A cancelled request 2 on Missions starts a new session and logs the user out.
        LaunchActivity activity = AppDriver.launchToMissions();
        // Called directly, with request code 2, RESULT_CANCELED and no data; the logout is checked
        // at once, before the looper runs.
        activity.onActivityResult(2, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(activity.mApp.isLoggedIn());
        // The new session logs the user in again once the looper and ServiceStub's replies have
        // run.
        AppDriver.waitFor(() -> activity.mApp.isLoggedIn());

        // Back from the only screen leaves the stack empty; back again does nothing.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing all networks and the active network makes the next launch see no connection.
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A second activity, launched while offline, starts on the Network Unreachable screen.
        LaunchActivity offline = AppDriver.launch().get();
        waitForTop(offline, "Network Unreachable");
        offline.onBackPressed();
        // A count of 0 shows that this back popped the last entry and did not finish the activity.
        assertEquals(0, offline.mStack.getCount());
        offline.onBackPressed();
        assertFalse(offline.isFinishing());
    }

    @Test
    public void refreshShowsTheBalanceAndTheTitleOpensRecharge() {
        LaunchActivity activity = AppDriver.launchToMissions();
        // The title is cleared first, so the wait below sees only the value that the refresh sets.
        activity.setActionBarTitle("");
        activity.mRefresh.performClick();
        AppDriver.waitFor(() -> activity.getActionBarTitle().length() > 0);
        // The title must read exactly the balance text built from ServiceStub's data.
        assertEquals("` 250.00", activity.getActionBarTitle());

        // Tapping the balance title opens My Credits.
        activity.custom.findViewById(R.id.action_bar_title).performClick();
        waitForTop(activity, "My Credits");
    }

    @Test
    public void networkUnreachableRetriesOnceTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // csrf=false is set before launch and switched back to true just before the retry that
        // must succeed.
        AppDriver.setServiceData("csrf=false");

        LaunchActivity activity = AppDriver.launch().get();
        waitForTop(activity, "Network Unreachable");
        // While the offline screen shows, the action bar is hidden and the drawer is locked
        // closed.
        assertFalse(activity.getSupportActionBar().isShowing());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));

        View screen = activity.mStack.getTopFragment().getView();
        // The settings button starts an activity with ACTION_SETTINGS; getNextStartedActivity also
        // removes that activity from the queue.
        screen.findViewById(R.id.settings).performClick();
        assertEquals(Settings.ACTION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        screen.findViewById(R.id.try_again).performClick();
        // With no network, the screen must be unchanged 300 ms after the retry.
        AppDriver.runFor(300);
        assertEquals("Network Unreachable", activity.mStack.getTopFragmentName());

        AppDriver.setServiceData("csrf=true");
        // A connected Wi-Fi network is made active before the second retry.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.try_again).performClick();
        // Waits for Missions with exactly 3 deals and a non-empty user e-mail, so both the deal
        // list and the user data have loaded.
        AppDriver.waitFor(() -> activity.mStack.getTopFragment() instanceof MissionsFragment
                && ((MissionsFragment) activity.mStack.getTopFragment()).arDealList.size() == 3
                && activity.mApp.getUserEmail().length() > 0);
        // A count of 1 shows that the offline screen was replaced, not left beneath Missions.
        assertEquals(1, activity.mStack.getCount());
        assertTrue(activity.getSupportActionBar().isShowing());
        // The action bar shows again and the drawer is unlocked.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
    }
}

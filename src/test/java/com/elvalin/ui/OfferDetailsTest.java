/*
 * Taps a deal on Missions and checks its details screen and its terms tab. It then checks the
 * install flow, which records an opt-in with ServiceStub and opens the deal's store address. A
 * second test makes the tapped deal unknown to ServiceStub and checks the error popup.
 */
package com.elvalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvalin.missions.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailsTest {

    @After
    public void resetService() {
        // Resets ServiceStub data after each test, including the deal list that the second test
        // changes.
        AppDriver.finish();
    }

    private static void tapDeal(LaunchActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // A fresh row view is built for the position, and its clicktorecharge button is clicked,
        // not the row itself.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.clicktorecharge).performClick();
    }

    @Test
    public void detailsShowTheDealAndInstallOpensItsUrlWithTheUid() throws Exception {
        LaunchActivity activity = AppDriver.launchToMissions();
        tapDeal(activity, 0);
        // The details fragment must be resumed before its view is read.
        AppDriver.waitFor(() -> activity.mStack.getTopFragment() instanceof OffersDetailsFragment
                && activity.mStack.getTopFragment().isResumed());
        View details = activity.mStack.getTopFragment().getView();

        TextView howTo = (TextView) details.findViewById(R.id.dealhowto);
        // The how-to text starts with the deal's first two steps, each after a bullet character,
        // separated by a newline.
        assertTrue(howTo.getText().toString().startsWith("\u2022Install ShopKart from the store\n\u2022Open it once"));
        TextView tnc = (TextView) details.findViewById(R.id.TNC);
        tnc.performClick();
        // Tapping TNC shows the terms and makes the how-to INVISIBLE, which keeps its space in the
        // layout.
        assertEquals(View.VISIBLE, details.findViewById(R.id.dealtnc).getVisibility());
        assertEquals(View.INVISIBLE, howTo.getVisibility());
        // The selected tab's background is a plain ColorDrawable in fc_background_red.
        assertEquals(activity.getResources().getColor(R.color.fc_background_red),
                ((android.graphics.drawable.ColorDrawable) tnc.getBackground()).getColor());

        Button install = (Button) details.findViewById(R.id.value);
        assertEquals("Install & get ` 20", install.getText().toString());
        // The e-mail goes into the form encoded, so a plus sign stays one.
        activity.mApp.setUserEmail("elva+1@mailhost.example");
        install.performClick();
        // The activity is started only after ServiceStub replies, so the test waits for it.
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The first recorded opt-in holds deal id 101, the e-mail and a last space-separated
        // value, which must also be the referrer in the opened URL.
        String optIn = AppDriver.serviceState().getJSONArray("optIns").getString(0);
        assertEquals("101 " + activity.mApp.getUserEmail(), optIn.substring(0, optIn.lastIndexOf(' ')));
        assertEquals("https://store.example/apps/shopkart?referrer=" + optIn.substring(optIn.lastIndexOf(' ') + 1),
                opened.getDataString());
    }

    @Test
    public void unknownDealShowsTheErrorPopupThatGoesOnATouch() {
        LaunchActivity activity = AppDriver.launchToMissions();
        // After the list has loaded, ServiceStub keeps only deals 102 and 103, so the first listed
        // deal, 101 in the test above, is no longer known.
        AppDriver.setServiceData("deals=102,103");
        tapDeal(activity, 0);
        AppDriver.waitFor(() -> AppDriver.popupError() != null);
        assertEquals(activity.getString(R.string.error_system_issue), AppDriver.popupError());
        // The error keeps Missions on top and hides the progress bar.
        assertEquals("Missions", activity.mStack.getTopFragmentName());
        assertEquals(View.GONE, activity.mProgressBarParent.getVisibility());

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        long now = SystemClock.uptimeMillis();
        // A down event at 10,10 on the popup's content dismisses the popup, so no error reads back
        // afterwards.
        popup.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(AppDriver.popupError());
    }
}

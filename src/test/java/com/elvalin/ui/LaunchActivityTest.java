/*
 * Checks the first screen after launch. Missions must be both the stack's top and the fragment in
 * fragment_container, and the action bar must show the activity's custom view, including its title
 * view.
 */
package com.elvalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;


import com.elvalin.missions.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Runs after each test so that ServiceStub data changed by one test does not reach the next.
     */
    @After
    public void finish() {
        AppDriver.finish();
    }

    @Test
    public void startsOnMissionsUnderTheCustomActionBar() {
        LaunchActivity activity = AppDriver.launch().get();
        // Waits only for Missions to be resumed, not for its deals, so the checks run before any
        // deal has to load.
        AppDriver.waitFor(() -> activity.mStack.getTopFragment() instanceof MissionsFragment
                && activity.mStack.getTopFragment().isResumed());

        assertEquals("Missions", activity.mStack.getTopFragmentName());
        assertSame(activity.mStack.getTopFragment(),
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertSame(activity.custom, activity.getSupportActionBar().getCustomView());
        assertNotNull(activity.custom.findViewById(R.id.action_bar_title));
        assertEquals(true, activity.getSupportActionBar().isShowing());
    }
}

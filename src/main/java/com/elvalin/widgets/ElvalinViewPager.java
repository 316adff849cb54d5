/*
 * Lets code turn off paging by swipe while the pager otherwise behaves normally.
 */
package com.elvalin.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose swiping can be switched off.
 *
 */
public class ElvalinViewPager extends ViewPager {
    Boolean mSwipeEnabled = true;
    public ElvalinViewPager(Context context) {
        super(context);
    }

    public ElvalinViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableSwipe(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (mSwipeEnabled) {
            return super.canScroll(v, checkV, dx, x, y);
        } else {
            // Reporting that the child can scroll makes ViewPager leave every drag to the child,
            // so no swipe changes pages.
            return true;
        }
    }
}

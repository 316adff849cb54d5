/*
 * Mirrors the fragment manager's back stack in a list of BaseFragment, so the app can ask which
 * fragment is on top and what its tag is. Callers must call setTopFragment each time they push a
 * back-stack entry, and must pop only through this class, so that the list and the back stack stay
 * the same length.
 */
package com.elvalin.util;

import android.support.v4.app.FragmentManager;

import com.elvalin.ui.BaseFragment;

import java.util.ArrayList;

/**
 * The app's record of the fragments it shows, top last. Each entry stands for one entry of the
 * fragment manager's back stack, named with the fragment's custom tag, and every pop here pops
 * the manager's back stack the same way.
 */
public class ElvalinStack {

    private final FragmentManager mManager;
    private final ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    public ElvalinStack(FragmentManager manager) {
        mManager = manager;
    }

    /**
     * Returns the wrapped FragmentManager, not an instance of this class.
     */
    public FragmentManager getInstance() {
        return mManager;
    }

    public void setTopFragment(BaseFragment fragment) {
        mFragments.add(fragment);
    }

    public BaseFragment getTopFragment() {
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    /**
     * The custom tag of the fragment on top, null while nothing is shown.
     */
    public String getTopFragmentName() {
        BaseFragment top = getTopFragment();
        return top == null ? null : top.getCustomTag();
    }

    public int getCount() {
        return mFragments.size();
    }

    /**
     * On an empty list nothing is popped from the manager either, which keeps the two in step.
     */
    public void pop() {
        if (mFragments.isEmpty())
            return;
        mFragments.remove(mFragments.size() - 1);
        mManager.popBackStack();
    }

    /**
     * Pops until the newest fragment with this tag is on top. An unknown tag pops nothing.
     */
    public void popUntil(String tag) {
        int index = mFragments.size() - 1;
        // The search runs from the top down, so with [Missions, About, Missions] the tag Missions
        // stops at index 2 and pops nothing.
        while (index >= 0 && !mFragments.get(index).getCustomTag().equals(tag))
            index--;
        if (index < 0)
            return;
        while (mFragments.size() > index + 1)
            mFragments.remove(mFragments.size() - 1);
        // Flag 0 keeps the named entry: for [Missions, My Credits, About] and the tag Missions,
        // index is 0, two entries are dropped here and the manager pops the same two.
        mManager.popBackStack(tag, 0);
    }

    public void popAll() {
        mFragments.clear();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry.
        mManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}

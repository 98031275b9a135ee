package com.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches between a fixed list of fragments in one container. A fragment is added the first
 * time it is shown and then only hidden and shown, so its views and state persist between
 * switches.
 */
public class FragmentPersistenceUtils {

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final List<Fragment> mFragments;

    private FragmentPersistenceUtils(FragmentManager fm, int containerId, List<Fragment> fragments) {
        this.mFragmentManager = fm;
        this.mContainerId = containerId;
        this.mFragments = new ArrayList<>(fragments);
    }

    public static FragmentPersistenceUtils init(FragmentManager fm, int containerId, List<Fragment> fragments) {
        return new FragmentPersistenceUtils(fm, containerId, fragments);
    }

    /**
     * Shows the fragment at index (its place in the list given to init) and hides the others.
     * An index outside the list is ignored.
     */
    public void switchFragment(int index) {
        if (index < 0 || index >= mFragments.size()) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = mFragments.get(i);
            if (i == index) {
                if (!f.isAdded()) {
                    ft.add(mContainerId, f, f.getClass().getName() + i);
                }
                ft.show(f);
            } else if (f.isAdded()) {
                ft.hide(f);
            }
        }
        // Switches are driven by handler messages, which may arrive after the state was saved.
        ft.commitAllowingStateLoss();
    }
}

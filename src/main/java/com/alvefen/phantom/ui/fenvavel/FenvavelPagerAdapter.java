/*
 * Serves tab pages from fixed fragment and title arrays supplied by the caller. The page count
 * comes from the fragment array, so the titles array must be at least as long or getPageTitle
 * indexes out of range.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The camera screen's tabs: one fragment per title, in the same order.
 */
public class FenvavelPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;
    private final String[] titles;

    public FenvavelPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the caller's instance; FragmentPagerAdapter asks for it only when it has no
        // fragment for that position yet.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Keeps fragments in a list and serves them to FragmentPagerAdapter by position, so page n is the
 * nth fragment added and the page count is the list size.
 */
package com.talriren.aircoach_coach.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the fragments added to it, in the order they were added.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The list order is the page order; adding the same fragment twice gives it two positions.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public ViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // List.get throws IndexOutOfBoundsException for a position beyond the fragments added.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

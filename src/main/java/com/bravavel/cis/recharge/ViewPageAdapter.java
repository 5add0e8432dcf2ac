/*
 * Serves the dashboard's two pages: position 0 builds a DashboardFragment and any other position a
 * ReportFragment; the pager asks getItem only when a page has no fragment yet.
 */
package com.bravavel.cis.recharge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The dashboard's pages, in the order of its tabs.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {

    public ViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new DashboardFragment();
        }
        return new ReportFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}

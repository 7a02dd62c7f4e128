/*
 * Pager adapter that pairs each fragment with a title taken from a parallel list in the same
 * order.
 */
package com.welritor.health.pharmacy.client.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welritor.android.ui.adapter.FragmentViewPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentViewPagerAdapter {

    private List<String> titles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold an entry for every page position, or get throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}

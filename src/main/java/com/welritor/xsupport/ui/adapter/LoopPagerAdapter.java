/*
 * Pager adapter that shows one ready-made view per page, with titles from a parallel list.
 * getCount is exactly the list size, so positions map one to one onto views with no wraparound.
 * instantiateItem attaches a parentless view and returns it as the page key, which
 * isViewFromObject matches by identity and destroyItem removes.
 */
package com.welritor.xsupport.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LoopPagerAdapter extends PagerAdapter {

    private List<View> views;
    private List<String> titles;

    public LoopPagerAdapter() {
        views = new ArrayList<>();
        titles = new ArrayList<>();
    }

    /**
     * Keeps the given lists as they are. titles must be at least as long as views, or getPageTitle
     * throws for the later positions.
     */
    public LoopPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View pageView = views.get(position);
        // Adding a view that already has a parent would throw, so attached views are only
        // returned.
        if (pageView.getParent() == null) {
            container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

}

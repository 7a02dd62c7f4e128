/*
 * Home screen that hosts two child fragments in a data-bound layout. Once the activity is created,
 * an ActionFragment built with false goes into layout_action and a ClientMemberFindFragment goes
 * into layout_select_member. Each slot uses replace, so running this again swaps in new instances
 * instead of stacking them.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.SelectMemberBinding;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;

public class HomeFragment extends BaseFragment {

    /**
     * Factory with no arguments, equivalent to the public no-argument constructor that the
     * platform uses to recreate fragments.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    public HomeFragment() {
    }

    private SelectMemberBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view to
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_action, ActionFragment.newInstance(false))
                .commit();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_select_member, new ClientMemberFindFragment())
                .commit();

    }

    @Override
    protected boolean isReady() {
        return false;
    }

}

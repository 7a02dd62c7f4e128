/*
 * Side menu of two entries shown as a vertical list under an action bar titled with the app name.
 * onActivityCreated builds entries with ids 0 and 1 in menuItems, using icons that depend on
 * tablet or phone, and selects entry 0. selectItem marks exactly one entry as selected, and
 * refreshMenu copies menuItems into the adapter's items list. Tapping entry 0 opens
 * DashboardActivity on phones only, entry 1 opens SettingActivity on any device, and every tap
 * then moves the selection to the tapped entry. The adapter is created in onViewCreated, which
 * runs before onActivityCreated, where refreshMenu first uses it.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.DarkDialogFragment;
import com.welritor.health.application.ui.grid.ItemCallback;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.app.ClientApplication;
import com.welritor.health.pharmacy.client.ui.activity.DashboardActivity;
import com.welritor.health.pharmacy.client.ui.activity.SettingActivity;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.HomeMenuProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.HomeMenuItm;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HomeMenuFragment extends DarkDialogFragment {

    /**
     * Entries keyed by their id; the click handler and selectItem look entries up through
     * selectedId.
     */
    private SparseArray<HomeMenuItm> menuItems = new SparseArray<>();
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items = new Items();
    /**
     * -1 means nothing is selected yet; onActivityCreated sets it to 0 when it selects the first
     * entry.
     */
    private int selectedId = -1;
    protected ActionBar actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity parentActivity = getActivity();
        ActionBarLayout.LinearLayoutContainer layout = new ActionBarLayout.LinearLayoutContainer(parentActivity);
        layout.setBackgroundColor(0xffffffff);
        actionBar = new ActionBar(parentActivity);
        layout.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        onSetupActionBar(actionBar);
        setActionBarColor(actionBar, ClientApplication.primaryColor);
        actionBar.setTitleColor(0xffffffff);
        actionBar.setBackButtonImage(0);
        recyclerView = new RecyclerView(parentActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(parentActivity));
        layout.addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar.setTitle(getString(R.string.app_name));
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMenuItm.class, new HomeMenuProvider(new ItemCallback<HomeMenuItm>() {
            @Override
            public void onSelected(HomeMenuItm item) {
                // On tablets, entry 0 opens no activity and only updates the selection.
                if (!AndroidUtilities.isTablet() && item.id == 0) {
                    Intent intent = new Intent(getActivity(), DashboardActivity.class);
                    HomeMenuFragment.this.startActivity(intent);
                }
                if (item.id == 1) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    HomeMenuFragment.this.startActivity(intent);
                }
                // Clears the previous entry's flag before selectItem sets the new one; the -1
                // check covers the case where nothing has been selected yet.
                if (selectedId != -1) {
                    menuItems.get(selectedId).selected = false;
                }
                selectItem(item);
            }
        }));
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared and rebuilt on each call, so the entries and icons match the current device
        // type.
        menuItems.clear();
        if (AndroidUtilities.isTablet()) {
            menuItems.put(0, new HomeMenuItm(0, R.drawable.ask_icon, "客户自助问诊"));
            menuItems.put(1, new HomeMenuItm(1, R.drawable.setting_icon, "设置"));
        } else {
            menuItems.put(0, new HomeMenuItm(0, R.drawable.ic_attach_location, "客户自助问诊"));
            menuItems.put(1, new HomeMenuItm(1, R.drawable.ic_attach_location, "设置"));
        }

        selectItem(menuItems.get(0));
    }

    /**
     * Records the id, sets each entry's flag to whether its id matches, then forces the chosen
     * entry to true and rebuilds the list. For example, selecting id 1 leaves entry 0 false and
     * entry 1 true. The loop passes index i to get, which finds the entries because the keys are 0
     * and 1. item's id must be a key in menuItems, because the entry looked up by it is
     * dereferenced.
     */
    private void selectItem(HomeMenuItm item) {
        selectedId = item.id;
        for (int i = 0; i < menuItems.size(); i++) {
            HomeMenuItm itm = menuItems.get(i);
            if (itm != null) {
                itm.selected = selectedId == itm.id;
            }
        }

        HomeMenuItm selected = menuItems.get(selectedId);
        selected.selected = true;
        refreshMenu();

    }

    /**
     * Rebuilds items in ascending key order through valueAt, so entry 0 is listed above entry 1.
     * The same items list is handed back to the adapter, and notifyDataSetChanged redraws every
     * row.
     */
    private void refreshMenu() {
        items.clear();
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            HomeMenuItm itm = menuItems.valueAt(i);
            items.add(itm);
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}

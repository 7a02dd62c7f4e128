/*
 * Wraps the activity's current content view in a DrawerLayout with a panel on the start side that
 * holds an optional account header above a ListView of drawer items. The with and add methods only
 * record settings. build creates a Result, whose constructor reads the content frame, so
 * withActivity must be called and the activity's content view set before build. Result tracks the
 * checked row in checkedPosition alongside the ListView's single-choice state. build restores that
 * row from the saved Bundle, and saveInstanceState writes it back under the same key.
 */
package com.welritor.android.github.materialdrawer;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.github.materialdrawer.accountswitcher.AccountHeader;
import com.welritor.android.github.materialdrawer.model.interfaces.IDrawerItem;
import com.welritor.android.ui.Components.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a navigation drawer around the activity's content: a panel sliding from the left with
 * the account header over the list of drawer items, opened by the toolbar's navigation button.
 */
public class Drawer {

    private static final String BUNDLE_SELECTION = "drawer_selection";

    public interface OnDrawerItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem);
    }

    private Activity activity;
    private Toolbar toolbar;
    /**
     * Passed to setFitsSystemWindows on the DrawerLayout; it stays true unless
     * withTranslucentStatusBar turns it off.
     */
    private boolean translucentStatusBar = true;
    private AccountHeader.Result accountHeader;
    private final List<IDrawerItem> drawerItems = new ArrayList<>();
    private OnDrawerItemClickListener listener;
    private Bundle savedInstance;

    public Drawer withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Drawer withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public Drawer withTranslucentStatusBar(boolean translucentStatusBar) {
        this.translucentStatusBar = translucentStatusBar;
        return this;
    }

    public Drawer withAccountHeader(AccountHeader.Result accountHeader) {
        this.accountHeader = accountHeader;
        return this;
    }

    /**
     * Appends, so repeated calls join the item lists in call order. The adapter reads this list
     * directly, so click positions and the saved selection index into it.
     */
    public Drawer addDrawerItems(List<IDrawerItem> items) {
        drawerItems.addAll(items);
        return this;
    }

    public Drawer withOnDrawerItemClickListener(OnDrawerItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Drawer withSavedInstance(Bundle savedInstance) {
        this.savedInstance = savedInstance;
        return this;
    }

    public Result build() {
        Result result = new Result();
        if (savedInstance != null) {
            // A missing key gives -1, meaning no selection. The saved position is used as it is,
            // so it must still index the same item list.
            int position = savedInstance.getInt(BUNDLE_SELECTION, -1);
            if (position >= 0) {
                // For example, a saved 3 checks the fourth row and records it, so a later click on
                // a non-selectable row can put the check back.
                result.listView.setItemChecked(position, true);
                result.checkedPosition = position;
            }
        }
        return result;
    }

    public class Result {

        private final DrawerLayout drawerLayout;
        private final LinearLayout slider;
        private final ListView listView;
        /**
         * Last row checked through a selectable item; INVALID_POSITION until a selection happens.
         */
        private int checkedPosition = ListView.INVALID_POSITION;

        Result() {
            // The first child of the content frame is the layout the activity set, and it is moved
            // into the DrawerLayout, so the content view must already be set.
            ViewGroup root = activity.findViewById(android.R.id.content);
            View content = root.getChildAt(0);
            // The view must leave its old parent before it is added to the DrawerLayout, because a
            // view can have only one parent.
            root.removeView(content);
            drawerLayout = new DrawerLayout(activity);
            drawerLayout.setFitsSystemWindows(translucentStatusBar);
            drawerLayout.addView(content, new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));

            slider = new LinearLayout(activity);
            slider.setOrientation(LinearLayout.VERTICAL);
            slider.setBackgroundColor(0xffffffff);
            // Clickable so that touches on empty parts of the panel stay in it instead of reaching
            // the content underneath.
            slider.setClickable(true);
            DrawerLayout.LayoutParams sliderParams = new DrawerLayout.LayoutParams(AndroidUtilities.dp(300), DrawerLayout.LayoutParams.MATCH_PARENT);
            // Start gravity makes this child the drawer that slides in from the start edge;
            // closeDrawer finds it by that edge.
            sliderParams.gravity = Gravity.START;
            drawerLayout.addView(slider, sliderParams);
            if (accountHeader != null) {
                slider.addView(accountHeader.getView(), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 148));
            }

            listView = new ListView(activity);
            listView.setDivider(null);
            // Single-choice mode lets the ListView hold one checked row, which the activated state
            // from createSelector paints.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return drawerItems.size();
                }

                @Override
                public Object getItem(int position) {
                    return drawerItems.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public boolean isEnabled(int position) {
                    // A row whose identifier is not -1 stays clickable even when it is not
                    // selectable, so action rows still reach the listener. Dividers and section
                    // captions return -1 and false, so they are disabled.
                    return drawerItems.get(position).isSelectable() || drawerItems.get(position).getIdentifier() != -1;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // convertView is ignored, so each row's view comes fresh from createView on
                    // every call.
                    View view = drawerItems.get(position).createView(parent.getContext());
                    if (drawerItems.get(position).isSelectable()) {
                        // Only selectable rows get the highlight selector; other rows show no
                        // pressed or checked state.
                        view.setBackgroundDrawable(createSelector());
                    }
                    return view;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IDrawerItem item = drawerItems.get(position);
                    // In single-choice mode the ListView has already checked the clicked row, so
                    // the check goes back to the previous row or is cleared if there was none. For
                    // example, with row 2 checked, a click on non-selectable row 5 checks row 2
                    // again.
                    if (!item.isSelectable()) {
                        if (checkedPosition != ListView.INVALID_POSITION) {
                            listView.setItemChecked(checkedPosition, true);
                        } else {
                            listView.setItemChecked(position, false);
                        }
                    } else {
                        checkedPosition = position;
                    }
                    // The drawer starts closing before the listener runs.
                    closeDrawer();
                    if (listener != null) {
                        listener.onItemClick(parent, view, position, id, item);
                    }
                }
            });
            slider.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
            // The DrawerLayout goes back where the content was and fills the content frame.
            root.addView(drawerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (toolbar != null) {
                // The two zeros are the open and close description string resources. syncState
                // sets the toolbar's navigation icon to match the drawer's current state, and the
                // toggle then opens and closes the drawer from that button.
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, 0, 0);
                drawerLayout.addDrawerListener(toggle);
                toggle.syncState();
            }
        }

        private StateListDrawable createSelector() {
            StateListDrawable drawable = new StateListDrawable();
            // Activated marks the checked row in single-choice mode and pressed gives touch
            // feedback; other states get no drawable.
            drawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(0x1f000000));
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x0f000000));
            return drawable;
        }

        /**
         * Selects the item with this identifier; with fireOnClick the click listener hears of it.
         */
        public void setSelectionByIdentifier(int identifier, boolean fireOnClick) {
            // Stops at the first item with a matching identifier; an unknown identifier changes
            // nothing and fires nothing. A non-selectable match is not checked but can still fire
            // the listener, which then receives a null view and the position as its id.
            for (int i = 0; i < drawerItems.size(); i++) {
                IDrawerItem item = drawerItems.get(i);
                if (item.getIdentifier() == identifier) {
                    if (item.isSelectable()) {
                        listView.setItemChecked(i, true);
                        checkedPosition = i;
                    }
                    if (fireOnClick && listener != null) {
                        listener.onItemClick(listView, null, i, i, item);
                    }
                    return;
                }
            }
        }

        public boolean isDrawerOpen() {
            return drawerLayout.isDrawerOpen(slider);
        }

        public void closeDrawer() {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        public Bundle saveInstanceState(Bundle outState) {
            if (outState != null) {
                // With nothing checked this stores INVALID_POSITION, which is -1, and build reads
                // that back as no selection.
                outState.putInt(BUNDLE_SELECTION, listView.getCheckedItemPosition());
            }
            return outState;
        }
    }
}

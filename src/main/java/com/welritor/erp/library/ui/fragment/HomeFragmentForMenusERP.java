/*
 * Shows menu entries as an expandable list inside a pull-to-refresh layout, filled from a local
 * database that is refreshed from a remote "GetMenuSubSystem" request. The views are built in
 * onCreateView and the adapter is attached in onViewCreated, so the first load starts only in
 * onActivityCreated; every later pull repeats that request. The outcome is handled in
 * onMenusLoadCompleted: returned rows are saved and then rebound, while a failure shows an error
 * and rebinds whatever the database already holds. Tapping a group opens it as a parent menu
 * through onMenuActive instead of expanding it.
 */
package com.welritor.erp.library.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.TextInfoCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.erp.library.R;
import com.welritor.erp.library.db.DBInterface;
import com.welritor.erp.library.db.entity.FunctionListEntity;
import com.welritor.erp.library.helper.UIHelper;
import com.welritor.erp.library.menu.MenuCommandConcreteFactory;
import com.welritor.erp.library.menu.MenuCommandFactory;
import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.ui.home.IHomeFragment;
import com.welritor.erp.library.ui.menu.MenuBaseFragment;
import com.welritor.erp.library.ui.menu.MenuType;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragmentForMenusERP extends MenuBaseFragment implements IHomeFragment {

    /**
     * Shared by three steps: onActivityCreated turns the spinner on, a pull turns it on by
     * gesture, and onMenusLoadCompleted turns it off.
     */
    private SwipeRefreshLayout refreshLayout;
    private ExpandableListView menuListView;
    /**
     * Created only in onViewCreated, so bindMenus must not run before the view exists or this is
     * still null.
     */
    private FunctionAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        FrameLayout fragmentView = new FrameLayout(context);
        refreshLayout = new SwipeRefreshLayout(context);
        UIHelper.setupSwipeRefreshLayoutProgress(refreshLayout);
        UIHelper.updateSwipeRefreshProgressBarTop(context, refreshLayout);
        // A pull reloads with the same request name as the first load in onActivityCreated.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMenusData("GetMenuSubSystem");
            }
        });
        fragmentView.addView(refreshLayout, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        menuListView = new ExpandableListView(context);
        menuListView.setId(android.R.id.list);
        menuListView.setDrawSelectorOnTop(true);
        menuListView.setSelector(R.drawable.list_selector);
        menuListView.setGroupIndicator(null);
        menuListView.setDivider(null);
        menuListView.setDividerHeight(0);
        menuListView.setChildDivider(null);
        // Moves the selection to the group that was just expanded.
        menuListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupIndex) {
                menuListView.setSelectedGroup(groupIndex);
            }
        });
        // The list is the refresh layout's only child, which is the view SwipeRefreshLayout
        // watches for a pull.
        refreshLayout.addView(menuListView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuAdapter = new FunctionAdapter();
        menuListView.setAdapter(menuAdapter);
        // Returning true consumes the click, so the list never expands or collapses a group on a
        // tap. The group is instead turned into a MenuModel of type PARENT with empty parameters
        // and passed to onMenuActive.
        menuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupIndex, long id) {
                FunctionListEntity group = menuAdapter.getGroup(groupIndex);
                MenuModel menu = new MenuModel();
                menu.mainkey = group.getGuid();
                menu.code = group.getCode();
                menu.name = group.getName();
                menu.menutype = MenuType.PARENT;
                menu.menuparams = "";
                onMenuActive(menu);
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the spinner for the first load, because no pull gesture started it;
        // onMenusLoadCompleted clears it.
        refreshLayout.setRefreshing(true);
        loadMenusData("GetMenuSubSystem");
    }

    @Override
    protected void onMenusLoadCompleted(boolean isFailed, String errorInfo, DataTable result) {
        refreshLayout.setRefreshing(false);
        // On failure the stored menus are still bound, so the list keeps showing the last saved
        // data rather than going blank.
        if (isFailed) {
            ToastHandler.showError(getActivity(), errorInfo);
            bindMenus();
        } else {
            saveMenus(result);
        }
    }

    /**
     * Does nothing, since the spinner is driven by onActivityCreated and onMenusLoadCompleted
     * instead.
     */
    @Override
    protected void onLoadMenuDataProgress(boolean animated) {
    }

    @Override
    protected RequestParams onCreateRequestParams() {
        return new RequestParams("CloudBaseFacade", "GetMenuSubSystem", "662453");
    }

    @Override
    protected MenuCommandFactory oncreateMenuCommandFactory() {
        return new MenuCommandConcreteFactory(getActivity());
    }

    @Override
    protected void onMenuItemSlected(boolean fromMenu) {
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.navdrawer_item_menus);
    }

    /**
     * Turns each result row into an entity with an empty parent guid and the current time, so
     * every saved entry becomes a group in bindMenus. A null table counts as zero rows. For
     * example, three rows where one carries the excluded guid give two entities to store.
     */
    private void saveMenus(DataTable table) {
        List<FunctionListEntity> menuList = new ArrayList<>();
        int rows = table == null ? 0 : table.getRowCount();
        for (int i = 0; i < rows; i++) {
            String guid = RCPDataTableCellUtils.get(table, i, "GUID").toString();
            String code = RCPDataTableCellUtils.get(table, i, "CODE").toString();
            String name = RCPDataTableCellUtils.get(table, i, "NAME").toString();
            String parentGuid = "";
            Long updated = System.currentTimeMillis();
            // the entry with this guid is left out of the stored menu list
            if (!StringUtils2.equalsIgnoreCase(guid, "662453-93498")) {
                FunctionListEntity item = new FunctionListEntity();
                item.setGuid(guid);
                item.setCode(code);
                item.setName(name);
                item.setParentGuid(parentGuid);
                item.setUpdated(updated);
                menuList.add(item);
            }
        }
        // An empty result leaves the database untouched, and bindMenus then shows what was stored
        // before.
        if (menuList.size() > 0) {
            DBInterface.instance().insertOrUpdatedFunctionList(menuList);
        }
        bindMenus();
    }

    /**
     * Rebuilds the groups and child lists from every stored entry. For example, A with no parent,
     * B with parent A and C with parent X give groups [A] and the map {A:[B], X:[C]}. C is never
     * shown because no group has guid X. A child may come before its parent, since the containsKey
     * check keeps any child list already started.
     */
    private void bindMenus() {
        List<FunctionListEntity> items = DBInterface.instance().loadAllFunctionListData();
        List<FunctionListEntity> groupList = new ArrayList<>();
        HashMap<String, List<FunctionListEntity>> groupDataList = new HashMap<>();
        for (FunctionListEntity entry : items) {
            if (TextUtils.isEmpty(entry.getParentGuid())) {
                groupList.add(entry);
                if (!groupDataList.containsKey(entry.getGuid())) {
                    groupDataList.put(entry.getGuid(), new ArrayList<FunctionListEntity>());
                }
            } else {
                if (!groupDataList.containsKey(entry.getParentGuid())) {
                    groupDataList.put(entry.getParentGuid(), new ArrayList<FunctionListEntity>());
                }
                groupDataList.get(entry.getParentGuid()).add(entry);
            }
        }

        // Hands over the new data, refreshes the list and scrolls back to the top.
        menuAdapter.setData(groupList, groupDataList);
        menuAdapter.notifyDataSetChanged();
        menuListView.smoothScrollToPosition(0);
    }

    /**
     * Holds the group list and a map from group guid to that group's children.
     */
    class FunctionAdapter extends BaseExpandableListAdapter {
        private List<FunctionListEntity> groups;
        private HashMap<String, List<FunctionListEntity>> childrens;

        public FunctionAdapter() {
            this.groups = new ArrayList<>();
            this.childrens = new HashMap<>();
        }

        /**
         * Replaces the contents with fresh copies of the list and map, but the child lists inside
         * the map are the same list objects the caller passed.
         */
        public void setData(List<FunctionListEntity> lstGroup, HashMap<String, List<FunctionListEntity>> lstChildren) {
            groups.clear();
            childrens.clear();
            groups.addAll(lstGroup);
            childrens.putAll(lstChildren);
        }

        /**
         * Returns null when the group's guid has no entry in the map, and getChildrenCount turns
         * that null into 0.
         */
        private List<FunctionListEntity> getChildList(int i) {
            String guid = groups.get(i).getGuid();
            return childrens.containsKey(guid) ? childrens.get(guid) : null;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int i) {
            List<FunctionListEntity> childList = getChildList(i);
            return childList == null ? 0 : childList.size();
        }

        @Override
        public FunctionListEntity getGroup(int i) {
            return groups.get(i);
        }

        @Override
        public FunctionListEntity getChild(int i, int i1) {
            // Expects a child list to exist, which holds when the list asks only for indices below
            // getChildrenCount.
            return getChildList(i).get(i1);
        }

        /**
         * Ids are just positions, which is why hasStableIds reports false.
         */
        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = new TextSettingsCell(getActivity());
            }
            ((TextSettingsCell) convertView).setText(groups.get(i).getName(), true);
            return convertView;
        }

        @Override
        public View getChildView(int i, int i1, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = new TextInfoCell(getActivity());
            }
            FunctionListEntity item = getChild(i, i1);
            ((TextInfoCell) convertView).setText(item.getName());
            // Resets the layout params on every bind so each child row fills the width and wraps
            // its height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }
}

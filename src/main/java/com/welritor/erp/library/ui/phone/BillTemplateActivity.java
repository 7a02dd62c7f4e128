/*
 * Shows a bill template's list of bills with a filter drawer, an optional navigation submenu and
 * command menus in a custom action bar. onCreate reads the title, template guid and right-model
 * guid from the intent into a shared BillTemplateConfig, sets up a locked drawer and the action
 * bar, then requests the template config from the server. On success applyBillTemplate loads
 * command menus, puts the filter fragment in the drawer and the brief-card fragment in the content
 * area, and for show type 2 loads navigation entries. Action-bar ids route taps: -1 back, 0
 * drawer, 1 refresh, 10 upward navigation entries, 30 upward command menus.
 */
package com.welritor.erp.library.ui.phone;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;
import com.welritor.erp.library.ui.bill.BillBriefAdapterGroupType;
import com.welritor.erp.library.ui.bill.BillBriefCardFragment;
import com.welritor.erp.library.ui.bill.BillBriefFragment;
import com.welritor.erp.library.ui.bill.BillBriefListener;
import com.welritor.erp.library.ui.bill.BillNavigationHandler;
import com.welritor.erp.library.ui.bill.BillTemplateConfig;
import com.welritor.erp.library.ui.bill.command.CommandMenu;
import com.welritor.erp.library.ui.bill.command.CommandMenuController;
import com.welritor.erp.library.ui.bill.filter.BillFilterFragment;
import com.welritor.erp.library.ui.bill.filter.BillFilterHandler;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.utils.IntegerHelper;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillTemplateActivity extends CustomBaseDarkActivity implements View.OnClickListener {

    public static final int ACTIVITY_REQUEST_CODE_NEW = 0;

    private DrawerLayout drawerLayout;

    private BillBriefCardFragment cardFragment;

    private ActionBarMenuItem filterItem, refreshItem, menuItem, navItem;
    /**
     * True only after a command-menu load returned at least one menu; the drawer listener checks
     * it so a hidden menu button is not made visible again.
     */
    private boolean hasCommandMenus = false;

    private CommandMenuController commandMenuController;

    private BillNavigationHandler navigationHandler;

    /**
     * Navigation entries currently in the submenu; entry i has action-bar id 10 + i, so this list
     * must match the built submenu.
     */
    private final List<BillNavigationHandler.BillNavSpinnerItem> navSpinnerItems = new ArrayList<>();

    /**
     * Values shared by the fragments and command menus: title, template and right-model guids,
     * bill type and command menu type.
     */
    private BillTemplateConfig templateConfig;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window keeps its size when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill, R.id.action_bar);
        // The config must exist before readIntentExtras fills it, and the action bar must be built
        // before loadBillTemplate, since the later reply refreshes the menu item created there.
        templateConfig = new BillTemplateConfig();
        readIntentExtras();
        initDrawer();
        lockDrawer();
        initActionBar();
        loadBillTemplate(templateConfig.billtemplateguid);
    }

    private void initActionBar() {
        ActionBar actionBar = getMyActionBar();
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Example: id 12 with three navigation entries falls in the range 10 to 12 and
                // searches by entry 2; ids 2 and 3, the nav and menu buttons themselves, fail that
                // range check and do nothing here.
                if (id == -1) {
                    onBackPressed();
                } else if (id == 0) {
                    toggleDrawer();
                } else if (id == 1) {
                    if (cardFragment != null) {
                        cardFragment.refresh();
                    }
                } else if (id >= 30) {
                    // Command menu items were built with base 30, so subtracting 30 gives the
                    // index into the controller's menus.
                    execCommandMenu(id - 30);
                } else {
                    final int NAV_ITEM_MT = 10;
                    if (id >= NAV_ITEM_MT && id < (NAV_ITEM_MT + navSpinnerItems.size())) {
                        searchByNavigation(id - NAV_ITEM_MT);
                    }
                }
            }
        });

        actionBar.setTitle(templateConfig.title);

        ActionBarMenu menu = actionBar.createMenu();

        // Item ids 0 to 3 here are the ones matched in the click handler above.
        filterItem = menu.addItem(0, "过滤", -1);
        refreshItem = menu.addItem(1, "刷新", -1);
        navItem = menu.addItem(2, R.drawable.ic_format_list_bulleted_white_24dp);
        menuItem = menu.addItem(3, "菜单", -1);

        // Both run with empty data at this point, hiding the nav and menu buttons until later
        // loads fill them.
        buildNavMenu();
        refreshCommandMenuItems();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and only finishes the activity when the drawer
        // is already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            setDrawerOpen(false);
            return;
        }

        finish();
    }

    private void searchByNavigation(int index) {
        List<FilterValue> filterValues = createBillNavFilterValues(index);
        // createBillNavFilterValues always returns a new list, so this search always runs; with an
        // empty entry value it runs with no navigation filter.
        if (filterValues != null) {
            String filterCode = navigationHandler.getFilterSourceCode();
            cardFragment.searchWithNavigationFilter(filterCode, filterValues);
        }
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);

        // While the drawer is open the filter, refresh and menu buttons are hidden; closing
        // restores them and clears the overlay title, covering closes by swipe as well as by
        // setDrawerOpen.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                filterItem.setVisibility(View.VISIBLE);
                refreshItem.setVisibility(View.VISIBLE);
                if (hasCommandMenus) {
                    menuItem.setVisibility(View.VISIBLE);
                }
                setActionBarTitleOverlayText(getMyActionBar(), null);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                filterItem.setVisibility(View.INVISIBLE);
                refreshItem.setVisibility(View.INVISIBLE);
                if (hasCommandMenus) {
                    menuItem.setVisibility(View.INVISIBLE);
                }
            }
        });
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
        // Locked closed until the brief card fragment reports its config loaded.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
    }

    private void readIntentExtras() {
        // 获取单据的配置
        Bundle bundle = getIntent().getExtras();
        applyBundleConfig(bundle);
    }

    private void applyBundleConfig(Bundle bundle) {
        // Command menu type 0 is the only value this activity sets; keys are read
        // case-sensitively, so a caller must use TITLE, BILLTEMPLATEGUID and RightModelGuid
        // exactly.
        templateConfig.commandmenutype = 0;
        templateConfig.title = bundle.getString("TITLE");
        templateConfig.billtemplateguid = bundle.getString("BILLTEMPLATEGUID");
        templateConfig.rightModelGuid = bundle.getString("RightModelGuid");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (cardFragment != null) {
            cardFragment.reload();
        }
    }

    private void loadBillTemplate(String billTemplateGuid) {
        // Asks the CloudBaseFacade service's GetBillTemplateConfig for the template guid; the
        // reply arrives in run below.
        ERPTokenProtocol protocol = ERPTokenProtocol.instanceDefaultFacade("CloudBaseFacade", "GetBillTemplateConfig",
                billTemplateGuid);
        FacadeConnectManager.sendDefaultRequest(this, protocol, new ERPDelegate() {

            @Override
            public void run(Object response, Exception ex) {
                handleConfigResponse((HashMap<String, Object>) response, ex);
            }

            void handleConfigResponse(HashMap<String, Object> dataTable, Exception ex) {
                // An exception or an empty or missing map both close the activity, as the screen
                // cannot be built without the template config.
                if (ex != null) {
                    ToastCell.toast(BillTemplateActivity.this, "单据模板配置加载异常:" + ex.getMessage());
                    finish();
                } else if (dataTable != null && dataTable.size() > 0) {
                    applyBillTemplate(dataTable);
                } else {
                    ToastHandler.showError(BillTemplateActivity.this, "单据模板配置加载异常");
                    finish();
                }
            }
        });
    }

    /**
     * Adds the template title, guid and right model to the selected bill's data before opening its
     * detail screen; the caller's bundle is changed in place.
     */
    private void openBillDetail(Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this, BillFormDetailActivity.class);
        extras.putString("TITLE", templateConfig.title);
        extras.putString("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
        extras.putString("RIGHTMODEL", templateConfig.rightModelGuid);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
    }

    private void execCommandMenu(int idx) {
        // idx comes from the action-bar id minus 30 and must be within the controller's menus; the
        // bill guid from the config is passed along with the template guid.
        if (commandMenuController != null) {
            CommandMenu menu = commandMenuController.getCommandMenu(idx);
            menu.putParam("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
            menu.putParam("BILLGUID", templateConfig.billguid);
            commandMenuController.exec(menu);
        }
    }

    private void refreshCommandMenuItems() {
        // Old submenu entries are cleared before rebuilding, so repeated calls do not stack
        // duplicates.
        menuItem.closeSubMenu();
        hasCommandMenus = false;
        if (commandMenuController != null) {
            List<CommandMenu> menus = commandMenuController.getCommandMenus();
            int menuCount = menus.size();
            hasCommandMenus = menuCount > 0;
            for (int menuIndex = 0; menuIndex < menuCount; menuIndex++) {
                CommandMenu menu = menus.get(menuIndex);
                // Each menu adds its own entries to the menu button with ids from base 30, which
                // the click handler maps back to indexes.
                menu.buildMenuItem(menuItem, 30);
            }
        }
        // GONE rather than INVISIBLE so the button takes no space when there are no menus.
        menuItem.setVisibility(hasCommandMenus ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void applyBillTemplate(HashMap<String, Object> billTemplate) {
        // Command menus are requested first; refreshCommandMenuItems runs when their load delegate
        // reports back.
        loadCommandMenus();
        // Bill type defaults to "0" and show type to 0 if the map is null; a missing BILLTYPE
        // becomes an empty string and a missing SHOWTYPE becomes 0.
        String billType = "0";
        int showType = 0;
        templateConfig.billtype = billType;
        if (billTemplate != null) {
            billType = StringUtils2.toStringOrEmpty(billTemplate.get("BILLTYPE"));
            showType = IntegerHelper.ObjectToIntegerIfNullToZero(billTemplate.get("SHOWTYPE"));
            templateConfig.billtype = billType;
        }
        showFilterFragment(billType);
        showBriefCard(billType);
        loadNavData(billType, showType);
    }

    private void loadCommandMenus() {
        commandMenuController = new CommandMenuController(this, "facade_app", templateConfig, new CommandMenuController.Delegate() {
            @Override
            public void onCompleted(CommandMenu menu, int index, String message) {
                // Only when processCommandAction returns false is the generic completion toast
                // shown with the menu prompt and message.
                boolean isAction = commandMenuController.processCommandAction(BillTemplateActivity.this, menu, index, message);
                if (!isAction) {
                    ToastCell.toast(BillTemplateActivity.this, String.format("%s执行完成!消息:%s",
                            menu.prompt, message));
                }
            }

            @Override
            public void onFailed(CommandMenu menu, String message) {
                ToastCell.toast(BillTemplateActivity.this, String.format("%s执行异常!消息:%s",
                        menu.prompt, message));
            }

            @Override
            public void onCanceled() {
                ToastCell.toast(BillTemplateActivity.this, "取消执行!");
            }
        });
        commandMenuController.loadCommandMenuData(templateConfig.commandmenutype, templateConfig.billtemplateguid,
                new CommandMenuController.LoadCommandMenuDelegate() {
            @Override
            public void run(String errorMessage) {
                // The menu items are rebuilt whether or not loading failed; a failure is just
                // shown as a toast first.
                if (TextUtils.isEmpty(errorMessage)) {
                    refreshCommandMenuItems();
                } else {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastCell.toast(BillTemplateActivity.this, errorMessage);
                    }
                    refreshCommandMenuItems();
                }
            }

            @Override
            public void progress(boolean isLoading) {
            }
        });
    }

    private void showFilterFragment(String billType) {
        BillFilterFragment filterFragment = new BillFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("billtemplate_guid", templateConfig.billtemplateguid);
        bundle.putString("billtemplate_type", billType);
        filterFragment.setArguments(bundle);
        filterFragment.setOnBillFilterListener(new BillFilterFragment.OnBillFilterListener() {
            @Override
            public void onBillFilterCompleted(BillFilterHandler filterHandler) {
                setDrawerOpen(false);
                // The drawer closes in any case; a search is only started when both the handler
                // and the list fragment exist.
                if (filterHandler != null && cardFragment != null) {
                    String filterCode = filterHandler.getFilterSourceCode();
                    String orderBy = filterHandler.getSortColumn();
                    BillBriefAdapterGroupType groupType = filterHandler.getBillBriefAdapterGroupType();
                    List<FilterValue> filterValues = filterHandler.getFilterValues();
                    cardFragment.searchWithFilter(filterCode, filterValues, orderBy, groupType);
                }
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, filterFragment).commit();
    }

    private void buildNavMenu() {
        navItem.closeSubMenu();
        final int NAV_ITEM_MT = 10;
        int itemCount = navSpinnerItems.size();
        boolean hasItems = itemCount > 0;
        for (int i = 0; i < itemCount; i++) {
            navItem.addSubItem(i + NAV_ITEM_MT, navSpinnerItems.get(i).title.toString(), 0);
        }

        navItem.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    private void loadNavData(String billType, int showType) {
        // Only show type 2 loads navigation entries; for other types the list stays empty and the
        // nav button stays hidden.
        if (showType == 2) {
            if (navigationHandler == null) {
                navigationHandler = new BillNavigationHandler(templateConfig.billtemplateguid);
            }

            navigationHandler.loadNavData(this, new BillNavigationHandler.Callback() {
                @Override
                public void onLoadDataSuccess(List<BillNavigationHandler.BillNavSpinnerItem> items) {
                    applyNavItems(items);
                }

                @Override
                public void onLoadDataFail(String errMessage) {
                    ToastCell.toast(BillTemplateActivity.this, errMessage);
                    // On failure the list is cleared, so entries from an earlier load are not
                    // kept.
                    applyNavItems(null);
                }
            });
        }
    }

    private void applyNavItems(List<BillNavigationHandler.BillNavSpinnerItem> items) {
        navSpinnerItems.clear();
        // Items are copied into the final list rather than replacing it, and the submenu is
        // rebuilt so ids 10 + i match positions again.
        if (items != null && items.size() > 0) {
            navSpinnerItems.addAll(items);
        }
        buildNavMenu();
    }

    public List<FilterValue> createBillNavFilterValues(int selectedPosition) {
        // selectedPosition must be a valid index into navSpinnerItems; the click handler checks
        // the range before calling.
        String filterSourceValue = navSpinnerItems.get(selectedPosition).value;
        List<FilterValue> filterValues = new ArrayList<>();
        if (!TextUtils.isEmpty(filterSourceValue)) {
            FilterValue value = new FilterValue();
            value.key = navigationHandler.getMainKey();
            // One filter value keyed by the navigation handler's main key, holding the entry value
            // as a one-element array.
            value.type = 9;
            value.value = new String[]{filterSourceValue};
            filterValues.add(value);
        }
        return filterValues;
    }

    private void showBriefCard(String billType) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_BILLTITLE", templateConfig.title);
        bundle.putString("EXTRA_BILLTEMPLATEGUID", templateConfig.billtemplateguid);
        bundle.putString("EXTRA_BILLTYPE", billType);
        bundle.putString("RightModel", templateConfig.rightModelGuid);

        // A new fragment replaces any earlier one in content, and the field is reassigned so
        // refresh and search target the current fragment.
        cardFragment = new BillBriefCardFragment();
        cardFragment.setOnLoadBillBriefConfigListener(new BillBriefFragment.OnLoadBillBriefConfigListener() {
            @Override
            public void onLoadBillBriefConfigCompleted(boolean success) {
                // On success both drawer sides are unlocked and the filter drawer opens so filters
                // can be picked; on failure the activity closes.
                if (success) {
                    setDrawerLock(false, Gravity.START);
                    setDrawerLock(false, Gravity.END);
                    setDrawerOpen(true);
                } else {
                    finish();
                }
            }
        });
        cardFragment.setArguments(bundle);
        cardFragment.setOnBillBriefListener(new BillBriefListener() {

            @Override
            public void onBillBriefListItemSelected(Bundle billData) {
                openBillDetail(billData);
            }

        });
        getSupportFragmentManager().beginTransaction().replace(R.id.content, cardFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void toggleDrawer() {
        // Only the END drawer is checked, the one the filter button and back key act on.
        boolean isOpen = drawerLayout.isDrawerOpen(Gravity.END);
        setDrawerOpen(!isOpen);
    }

    private void setDrawerOpen(boolean open) {
        if (open) {
            drawerLayout.openDrawer(Gravity.END);
            // The overlay title is set while the drawer is open and cleared when it closes.
            setActionBarTitleOverlayText(getMyActionBar(), "过滤");
        } else {
            drawerLayout.closeDrawer(Gravity.END);
            setActionBarTitleOverlayText(getMyActionBar(), null);
        }
    }

    private void setDrawerLock(boolean lock, int gravity) {
        // lock true keeps the drawer closed; false lets it also be opened by gesture.
        int lockMode = lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED;
        drawerLayout.setDrawerLockMode(lockMode, gravity);
    }

    @Override
    public void onDestroy() {
        // Stops the navigation handler and releases the command controller, where they were
        // created, before super.onDestroy.
        if (navigationHandler != null) {
            navigationHandler.cancel();
        }
        if (commandMenuController != null) {
            commandMenuController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Displays one ERP bill as swipeable tab pages, with a command menu in the action bar. onCreate
 * builds the layout by hand and fills mBillConfig, either from an attached message's config string
 * or from intent extras. It then starts loading the command menus and requests the bill's
 * description dataset; createViewPager turns the response into pages. Tapping a command item runs
 * it through CommandMenuController with the template and bill GUIDs attached, and its delegate
 * callbacks report the outcome. For facade commands, handleCommandResult offers to refresh by
 * reopening this activity with the same identifiers. mBillConfig is shared by the command
 * controller, the model, the description request and that refresh path.
 */
package com.welritor.erp.library.ui.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.PagerTextSlidingTabStrip;
import com.welritor.android.ui.adapter.FragmentViewPagerAdapter;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.api.ERPInterface;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.message.RmMessageFactory;
import com.welritor.erp.library.model.RmMessage;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;
import com.welritor.erp.library.ui.bill.BillApproveActionActivity;
import com.welritor.erp.library.ui.bill.BillDetailContentWithAmountFragment;
import com.welritor.erp.library.ui.bill.BillNodeFragment;
import com.welritor.erp.library.ui.bill.BillNodeItem;
import com.welritor.erp.library.ui.bill.BillTemplateConfig;
import com.welritor.erp.library.ui.bill.BillUtils;
import com.welritor.erp.library.ui.bill.command.CommandMenu;
import com.welritor.erp.library.ui.bill.command.CommandMenuController;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.message.MessageForAuditBillFragment;
import com.welritor.erp.library.utils.ExceptionUtil;
import com.welritor.erp.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillFormDetailActivity extends CustomBaseDarkActivity {
    public interface ActivityRequestCode {
        int NEW = 0;
        int UPDATE = 1;
        int DELETE = 2;
    }

    public static final String TAG = LogUtils.makeLogTag(BillFormDetailActivity.class);
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Bill GUID copied from mBillConfig.billguid in onCreate; it is sent as "GUID" in the
     * description request and passed on when the bill is reopened for refresh.
     */
    protected String mGuid;

    /**
     * Filled once in onCreate and handed to both the model and the command controller;
     * commandmenutype is set later in initCommandMenu.
     */
    protected BillTemplateConfig mBillConfig;

    /**
     * Set only by a successful description response, so it stays null until then; while it is
     * null, getMainDataTable returns null and quoted column values come back as "".
     */
    protected RCPDataSet mBillData;

    private PagerTextSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private CommandMenuController commandMenuController;

    /**
     * Replaced with a new adapter each time createViewPager runs; the one built in onCreate is an
     * empty placeholder.
     */
    private TitledFragmentPagerAdapter pagerAdapter;
    private BillFormDetailModel model;
    public static final int LOADER_ID_GETDETAILDATA = 0;
    private RmMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer layoutContainer = new ActionBarLayout.LinearLayoutContainer(this);
        layoutContainer.setBackgroundColor(0xFFF0F0F0);

        ActionBar actionBar = new ActionBar(this);
        layoutContainer.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setContentView(layoutContainer, actionBar);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    onBackPressed();
                }
            }
        });

        //页签栏
        tabStrip = new PagerTextSlidingTabStrip(this);
        tabStrip.initTabTextColor(0xFF212121);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setShouldColorFilterIcon(true);
        tabStrip.setBackgroundResource(R.color.md_white_1000);
        tabStrip.setIndicatorColorResource(R.color.theme_primary);
        layoutContainer.addView(tabStrip, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));

        viewPager = new ViewPager(this);
        viewPager.setPageMargin(this.getResources().getDimensionPixelSize(R.dimen.page_margin_width));
        layoutContainer.addView(viewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 4, 4, 4, 4));

        // The activity must be started with extras: getBundle and getString are called on this
        // bundle without a null check.
        Bundle bundle = getIntent().getExtras();

        Bundle msgBundle = bundle.getBundle("target_message");
        message = msgBundle == null ? null : RmMessage.newInstance(msgBundle);

        mBillConfig = new BillTemplateConfig();

        // A message takes priority over the plain extras; in that branch billDataSourceCode and
        // rightModelGuid are left unset.
        if (message != null) {
            // The parsed config is read by position: index 0 is the title, 1 the template GUID, 2
            // the bill GUID. A null result closes the activity before any menus or requests start.
            String[] datas = RmMessageFactory.formatMessageConfigForBill(message.getValue().getString("config"));
            if (datas == null) {
                this.finish();
                return;
            }
            mBillConfig.billtemplateguid = datas[1];
            mBillConfig.billguid = datas[2];
            mBillConfig.title = datas[0];
            mBillConfig.subtitle = "";
        } else {
            mBillConfig.billtemplateguid = bundle.getString("BILLTEMPLATEGUID");
            mBillConfig.billDataSourceCode = bundle.getString("brief_expand_datasource_code", "");
            mBillConfig.billguid = bundle.getString("GUID");
            mBillConfig.rightModelGuid = bundle.getString("RIGHTMODEL");
            mBillConfig.title = bundle.getString("TITLE");
            mBillConfig.subtitle = bundle.getString("SUBTITLE", "");
        }
        setupActionBar(mBillConfig.title, mBillConfig.subtitle);
        model = new BillFormDetailModel(this);
        model.addListener(new BillFormDetailModelListener() {

            @Override
            public void onDataChanged(BillFormDetailModel model, boolean hasException, String error) {
                if (hasException) {
                    ExceptionUtil.ShowRCPRequestException(BillFormDetailActivity.this, error);
                }

            }
        });
        model.setBillTemplateConfig(mBillConfig);

        // Runs before mGuid is assigned, which is harmless because the controller only reads
        // mBillConfig.
        initCommandMenu();

        mGuid = mBillConfig.billguid;
        // Starts with no titles and no fragments and keeps the tab strip hidden, so the screen is
        // valid before the response arrives.
        pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), null, new ArrayList<Fragment>());

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setVisibility(View.GONE);
        tabStrip.setViewPager(viewPager);

        GetBillDescData();

    }


    /**
     * 获取单据描述数据DS
     */
    protected void GetBillDescData() {
        // In the message branch the data source code is still unset, so that entry may be null.
        HashMap<String, String> columnItems = new HashMap<String, String>();
        columnItems.put("BILLTEMPLATEGUID", mBillConfig.billtemplateguid);
        columnItems.put("BILLDATASOURCECODE", mBillConfig.billDataSourceCode);
        columnItems.put("GUID", mGuid);

        // The request is tagged with this class, and onDestroy cancels requests by that same tag.
        FacadeConnectManager.sendRequest(
                this,
                "facade_app",
                ERPTokenProtocol.instance("facade_app", "CloudBaseFacade", "GetBillFormDescData", columnItems), BillFormDetailActivity.class, new ERPDelegate() {
                    @Override
                    public void run(Object data, Exception error) {
                        RCPDataSet dataSet = (RCPDataSet) data;
                        handleResult(dataSet, error);
                    }

                    public void handleResult(RCPDataSet data, Exception error) {
                        // On success the result is stored and the pages are built; on failure only
                        // the error text is toasted and the pager stays empty.
                        if (error == null) {
                            mBillData = data;
                            createViewPager(mBillData);
                        } else {
                            ToastCell.toast(BillFormDetailActivity.this, error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels the description request tagged in GetBillDescData, then releases the command
        // controller before the base teardown.
        XConnectionManager.getInstance().cancelRequest(BillFormDetailActivity.class);

        if (commandMenuController != null) {
            commandMenuController.destroy();
        }

        super.onDestroy();
    }

    /**
     * Returns the first table whose extended property ISMAINDATA is "1", or null when there is no
     * data or no table qualifies; command menus read quoted column values from row 0 of it.
     */
    private RCPDataTable getMainDataTable() {
        RCPDataTable table = null;
        if (mBillData != null && mBillData.DataTables.size() > 0) {
            final int size = mBillData.DataTables.size();
            String value = null;
            for (int i = 0; i < size; i++) {
                RCPDataTable item = mBillData.getTable(i);
                if (item != null) {
                    // value is not reset per table, but any carried-over value was never "1" (the
                    // loop would already have stopped), so a table without the key is never taken
                    // as the main one.
                    if (item.ExtendedPropertites != null && item.ExtendedPropertites.containsKey("ISMAINDATA")) {
                        value = item.GetExtendedPropertity("ISMAINDATA");
                    }
                    if (TextUtils.equals("1", value)) {
                        table = item;
                        break;
                    }
                }
            }
        }
        return table;
    }

    /**
     * Builds titles and fragments as parallel lists: an optional message page first, then one page
     * per table in dataset order. The main table becomes a BillNodeFragment holding its node
     * items, and every other table becomes a content fragment labelled with the bill title.
     */
    protected void createViewPager(RCPDataSet data) {
        String value;
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        Bundle bundle;

        if (message != null) {
            titles.add("消息");
            Fragment messageFragment = new MessageForAuditBillFragment();
            bundle = new Bundle();
            bundle.putBundle("ARGUMENT_KEY_MESSAGE",
                    message.getValue());
            messageFragment.setArguments(bundle);
            fragments.add(messageFragment);
        }

        if (data != null && data.DataTables.size() > 0) {
            final int size = mBillData.DataTables.size();
            value = null;
            for (int i = 0; i < size; i++) {
                // Reset for each table so a table without ISMAINDATA is treated as content rather
                // than inheriting the previous table's flag.
                value = null;
                RCPDataTable dataTable = data.getTable(i);
                if (dataTable == null) {
                    continue;
                }
                if (dataTable.ExtendedPropertites != null) {
                    if (dataTable.ExtendedPropertites.containsKey("ISMAINDATA")) {
                        value = dataTable.GetExtendedPropertity("ISMAINDATA");
                    }
                }
                String itemTitle = dataTable.TableName;
                if (TextUtils.equals("1", value)) {
                    // Tab captions are fixed per page kind, not taken from the table name; a
                    // message plus a main table and two detail tables gives four tabs: 消息, 标题, 内容,
                    // 内容.
                    titles.add("标题");
                    ArrayList<BillNodeItem> items = BillUtils.createBillNodeItems(dataTable);
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("items", items);
                    Fragment fragment = new BillNodeFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                } else {
                    titles.add("内容");

                    bundle = new Bundle();
                    bundle.putString("title", mBillConfig.title);
                    BillDetailContentWithAmountFragment contentFragment = new BillDetailContentWithAmountFragment().withData(dataTable);
                    contentFragment.setArguments(bundle);
                    fragments.add(contentFragment);
                }
            }
        }

        // titles and fragments are added in step above, so position N in the adapter gets the
        // title that was added with fragment N.
        pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(),
                titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.notifyDataSetChanged();
        int count = titles.size();
        // The tab strip appears only when at least one page exists, so an empty or failed response
        // leaves it hidden.
        tabStrip.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Item id -1 closes the screen; every other id is treated as a command menu id and run through
     * execCommandMenu.
     */
    private void setupActionBar(String title, String subTitle) {
        ActionBar actionBar = getMyActionBar();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                } else {
                    execCommandMenu(id);
                }
            }
        });

        actionBar.setTitle(title);
        // A subtitle is applied only when non-empty; the message path always passes "".
        if (!StringHelper.isNullOrEmpty(subTitle)) {
            actionBar.setSubtitle(subTitle);
        }
    }

    /**
     * Rebuilds the menu from scratch: one overflow item with id 999 is added, and every displayed
     * command attaches itself to it through buildMenuItem.
     */
    private void buildActionBarMenu() {
        ActionBarMenu actionMenu = getMyActionBar().createMenu();
        actionMenu.clearItems();
        ActionBarMenuItem menuItem = actionMenu.addItem(999, R.drawable.ic_more_vert_white_24dp);

        if (commandMenuController != null) {
            List<CommandMenu> availableData = commandMenuController.getDisplayCommandMenus();
            final int size = availableData.size();
            CommandMenu menu;
            for (int i = 0; i < size; i++) {
                if (availableData != null) {
                    menu = availableData.get(i);
                    menu.buildMenuItem(menuItem);
                }
            }
        }
    }

    private void initCommandMenu() {
        // The command menu type must be set before the controller is created and before
        // loadCommandMenuData reads it.
        mBillConfig.commandmenutype = 1;
        commandMenuController = new CommandMenuController(this, "facade_app", mBillConfig, new CommandMenuController.Delegate() {
            @Override
            public String onGetQuoteColumnValue(String columnName) {
                // Column values are read from row 0 of the main table; "" is returned when the
                // bill data is not loaded or the column is missing.
                String value = "";
                RCPDataTable dataTable = getMainDataTable();
                if (dataTable != null) {
                    if (dataTable.ContainsColumn(columnName)) {
                        value = RCPDataTableCellUtils.getString(dataTable, 0, columnName);
                    }
                }
                return value;
            }

            @Override
            public void onCompleted(CommandMenu menu, int id, String message) {
                // Approval commands open the approval screen, passing the pass, reject and cancel
                // menus looked up by their prompt names along with the main table.
                if (commandMenuController.isAPPApproveCommand(menu)) {
                    CommandMenu passMenu = commandMenuController.findCommandMenu("通过审批");
                    CommandMenu rejectMenu = commandMenuController.findCommandMenu("驳回审批");
                    CommandMenu cancelMenu = commandMenuController.findCommandMenu("取消审批");
                    BillApproveActionActivity.open(BillFormDetailActivity.this, menu.id, mBillConfig.title, mBillConfig, getMainDataTable()
                            , menu, passMenu, rejectMenu, cancelMenu);
                } else if (commandMenuController.processCommandAction(BillFormDetailActivity.this, menu, id, message)) {
                    handleCommandResult(menu);
                } else {
                    String format = "%s执行完成!消息:%s";
                    ToastCell.toast(BillFormDetailActivity.this, String.format(format, menu.prompt, message));
                }
            }

            @Override
            public void onFailed(CommandMenu menu, String error) {
                String format = "%s执行异常!消息:%s";
                ToastCell.toast(BillFormDetailActivity.this, String.format(format, menu.prompt, error));
            }

            @Override
            public void onCanceled() {
                ToastCell.toast(BillFormDetailActivity.this, "取消执行!");
            }
        });
        commandMenuController.loadCommandMenuData(mBillConfig.commandmenutype, mBillConfig.billtemplateguid, new CommandMenuController.LoadCommandMenuDelegate() {
            @Override
            public void progress(boolean active) {

            }

            @Override
            public void run(String error) {
                // The menu is built whether or not loading failed; on failure the error is toasted
                // first, so the overflow item still appears with whatever commands the controller
                // offers.
                if (TextUtils.isEmpty(error)) {
                    buildActionBarMenu();
                } else {
                    if (!TextUtils.isEmpty(error)) {
                        ToastCell.toast(BillFormDetailActivity.this, error);
                    }
                    buildActionBarMenu();
                }
            }
        });
    }

    /**
     * The template and bill GUIDs are attached to every command just before it runs, so the server
     * always gets the current bill's identifiers.
     */
    private void execCommandMenu(int id) {
        if (commandMenuController != null) {
            CommandMenu command = commandMenuController.getCommandMenu(id);
            command.putParam("BILLTEMPLATEGUID", mBillConfig.billtemplateguid);
            command.putParam("BILLGUID", mBillConfig.billguid);
            commandMenuController.exec(command);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is treated as a command menu id; only RESULT_OK results are passed to
        // handleCommandResult.
        if (resultCode == RESULT_OK && commandMenuController != null) {
            CommandMenu menu = commandMenuController.findCommandMenu(requestCode);
            if (handleCommandResult(menu)) {
                return;
            }
        }

    }

    /**
     * Returns true for any non-null menu, but only facade commands ask the user about refreshing.
     * Choosing refresh opens a new detail activity with the same template, data source, right
     * model and GUID, then finishes this one.
     */
    private boolean handleCommandResult(CommandMenu menu) {
        if (menu != null) {
            if (menu.isFacadeCommand()) {
                new AlertDialog.Builder(this)
                        .setMessage("是否刷新当前单据？")
                        .setPositiveButton("刷新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ERPInterface.openBillDetailActivity(BillFormDetailActivity.this, mBillConfig.billtemplateguid, mBillConfig.billDataSourceCode, mBillConfig.rightModelGuid, mGuid);
                                finish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }
            return true;
        }
        return false;
    }

    /**
     * Supplies tab captions for the pager strip. The titles list must hold at least as many
     * entries as there are fragments, because getPageTitle indexes it directly; a null titles
     * argument yields an empty list.
     */
    private class TitledFragmentPagerAdapter extends FragmentViewPagerAdapter {

        private final List<String> titles = new ArrayList<>();

        public TitledFragmentPagerAdapter(FragmentManager fm,
                                          List<String> titles, List<Fragment> fragments) {
            super(fm, fragments);
            this.titles.clear();
            if (titles != null && titles.size() > 0) {
                this.titles.addAll(titles);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

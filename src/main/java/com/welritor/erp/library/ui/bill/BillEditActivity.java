/*
 * Loads the editable data set of one bill from a server facade and lets the user edit its header
 * fields, its body rows and single detail rows before saving it back. Every page (a header list, a
 * detail-row list, four typed input pages and any plugin pages) is stacked in one FrameLayout, and
 * only the page keyed by currentPage is visible. Start-up reads the intent extras, builds the
 * pages, then requests data; the response binds the header and body editors, builds the save/exit
 * menu and then loads server command menus. Cell presses go through
 * processTemplateCellPressedAction into setPage. Saving validates the editors, collects their
 * changed tables, sends them, and opens the detail activity on success.
 */
package com.welritor.erp.library.ui.bill;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;
import com.welritor.erp.library.ui.bill.amount.BillAmountItem;
import com.welritor.erp.library.ui.bill.command.CommandMenu;
import com.welritor.erp.library.ui.bill.command.CommandMenuController;
import com.welritor.erp.library.ui.bill.edit.BillEditHelper;
import com.welritor.erp.library.ui.bill.edit.BillEditRelationOtherListener;
import com.welritor.erp.library.ui.bill.edit.CardEditGroupPreference;
import com.welritor.erp.library.ui.bill.edit.INodeQuoteObserver;
import com.welritor.erp.library.ui.bill.plugin.BillEditPluginPageDelegate;
import com.welritor.erp.library.ui.bill.plugin.BillPlugin;
import com.welritor.erp.library.ui.bill.plugin.BillPluginManager;
import com.welritor.erp.library.ui.bill.plugin.PluginBridge;
import com.welritor.erp.library.ui.bill.plugin.PluginPage;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.input.cells.BillBodyDetailCell;
import com.welritor.erp.library.ui.input.cells.HeaderCell;
import com.welritor.android.ui.cells.TextCheckCell;
import com.welritor.erp.library.ui.input.cells.TextDetailCell;
import com.welritor.erp.library.ui.input.cells.TextValueCell;
import com.welritor.erp.library.ui.input.erp.ERPConstant;
import com.welritor.erp.library.ui.input.erp.ERPEditBody;
import com.welritor.erp.library.ui.input.erp.ERPEditDetail;
import com.welritor.erp.library.ui.input.erp.ERPEditHeader;
import com.welritor.erp.library.ui.input.erp.ERPPageDelegate;
import com.welritor.erp.library.ui.input.erp.ERPWorkshop;
import com.welritor.erp.library.ui.input.erp.pages.ERPDataSelectPage;
import com.welritor.erp.library.ui.input.erp.pages.ERPDatePage;
import com.welritor.erp.library.ui.input.erp.pages.ERPInputPage;
import com.welritor.erp.library.ui.input.erp.pages.ERPLookupPage;
import com.welritor.erp.library.ui.input.erp.pages.ERPValuePage;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPBillBodyTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPCheckboxTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPTemplate;
import com.welritor.erp.library.ui.input.pages.InputPage;
import com.welritor.erp.library.ui.input.pages.PageDelegate;
import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.erp.library.utils.ToastHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements ERPPageDelegate so the input pages it creates can call back into gotoPage,
 * findColumnValue and the progress methods.
 */
public class BillEditActivity extends CustomBaseDarkActivity implements ERPPageDelegate {

    /**
     * Defaults to "facade_app" and is replaced by the "cookie_key" extra when present. It is
     * passed to every request and page, and it selects the ERP API path through
     * CloudFacadesManager.IsERPApi.
     */
    protected String currCookieKey = "facade_app";
    /**
     * Stays null until the data request succeeds. While it is null or holds no tables,
     * onBackPressed finishes without asking.
     */
    protected RCPDataSet mData;
    protected String mTitle;
    protected String mBillTemplateGuid;
    /**
     * An empty value marks a new bill: isNew then sends BILLSTATE 0 and the success screen shows
     * the new-bill subtitle.
     */
    protected String mBillGuid;
    protected BillEditContent valueView;
    protected BillEditDetailContent detailValueView;
    protected ActionBarMenu actionBarMenu;
    /**
     * The four input page types built in onCreateInputViews. Their values become the keys of
     * pages, and a pressed cell only navigates when its input type is one of these keys.
     */
    private final int[] pageIds = {ERPInputTemplate.INPUT_TYPE_ERP_VALUE, ERPInputTemplate.INPUT_TYPE_ERP_DATE, ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP, ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT};
    private final SparseArray<InputPage> pages = new SparseArray<>();
    /**
     * Key of the visible page: PAGE_HEADER_INPUT, PAGE_DETAIL_INPUT, an input type from pageIds,
     * or a plugin id. getPage turns it into a view.
     */
    private int currentPage = ERPConstant.PAGE_HEADER_INPUT;
    private ActionBarMenuItem moreMenuItem;
    private ActionBarMenuItem nextMenuItem;
    private ActionBarMenuItem createMenuItem;
    private CommandMenuHandler editMenuHandler;
    private ERPEditHeader headerEditor;
    private ERPEditBody bodyEditor;
    private ERPEditDetail detailEditor;
    private FrameLayout pageContainer;
    private FrameLayout pluginContainer;
    private PluginBridge pluginBridge;
    private final SparseArray<PluginPage> pluginPages = new SparseArray<>();
    /**
     * True only when the server command menus bound and held at least one entry. It gates
     * createMenuItem's visibility and whether click ids 30 to 99 are treated as command menus.
     */
    private boolean hasCommandMenus = false;
    private CommandMenuController commandMenuController;
    /**
     * Lets the header and detail editors read header column values. It answers only when the
     * requested table is the header table; any other table gives null.
     */
    INodeQuoteObserver quoteObserver = new INodeQuoteObserver() {
        @Override
        public String getContextQuoteColumnValue(String dataTable, String columnName) {
            if (TextUtils.equals(dataTable, headerEditor.getTableName())) {
                return headerEditor.findValue(columnName);
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that, with this mode, the window does not resize or pan for
        // the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);

        // Must run first because the pages built below receive currCookieKey when they are
        // constructed.
        processIntentExtras();

        ActionBarLayout.LinearLayoutContainer fragmentView = new ActionBarLayout.LinearLayoutContainer(this);

        ActionBar actionBar = new ActionBar(this);
        fragmentView.addView(actionBar);

        pageContainer = new FrameLayout(this);
        // Every page is added into this container and stacked; visibility decides which one is
        // seen.
        fragmentView.addView(pageContainer, LayoutHelper.createLinear(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        setContentView(fragmentView, actionBar);

        setActionBarTitle(actionBar, getString(R.string.app_name));

        actionBarMenu = actionBar.createMenu();
        // Menu ids: 2 hosts the command menus, 0 is the next/confirm button, 1 hosts the save/exit
        // submenu. The click handler below depends on these ids.
        createMenuItem = actionBarMenu.addItem(2, R.drawable.ic_create_white_24dp);
        nextMenuItem = actionBarMenu.addItem(0, R.drawable.ic_check_white_24dp);
        moreMenuItem = actionBarMenu.addItem(1, R.drawable.ic_more_vert_white_24dp);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back-button id.
                if (id == -1) {
                    onBackPressed();
                } else if (id == 0) {
                    // The confirm button hands off to whichever page is current, for example
                    // saving a detail row on the detail page.
                    getPage(currentPage).onNextPressed();
                } else if (hasCommandMenus) {
                    //命令菜单的标识是30-100
                    if ((id < 100) && (id >= 30)) {
                        // Command menu items are built with base id 30, so subtracting 30 gives
                        // the list index: id 32 runs commandMenus.get(2). The save and exit items
                        // use ids 100 and 101, which fall outside this range and reach
                        // onActionBarMenuClick.
                        int index = id - 30;
                        execCommandMenu(index);
                    } else {
                        onActionBarMenuClick(id);
                    }
                } else {
                    onActionBarMenuClick(id);
                }
            }
        });

        // Has to come before the data request, because bindEditData calls valueView.updateAdapter
        // and valueView is created here.
        onCreateInputViews(pageIds);

        // The bridge must exist before any command creates a plugin page, since
        // processCommandMenuResponse passes it to BillPluginManager.
        initPluginBridge();

        // The ERP API variants have empty bodies in this class, so on that path nothing is loaded
        // unless they are overridden.
        if (CloudFacadesManager.IsERPApi(currCookieKey)) {
            getBillFormDataSourceForERPApi();
        } else {
            getBillFormDataSource();
        }
    }

    /**
     * Builds the callback object handed to plugin pages. It exposes the cookie key and template
     * guid, routes cell presses through the same handler as the built-in lists, reads header
     * values, and lets a plugin append body rows.
     */
    private void initPluginBridge() {
        pluginBridge = new PluginBridge() {
            @Override
            public String getCookieKey() {
                return currCookieKey;
            }

            @Override
            public String getBillTemplateGuid() {
                return mBillTemplateGuid;
            }

            @Override
            public void onProcessTemplateCellPressedAction(IPageTemplate item) {
                processTemplateCellPressedAction(item);
            }

            @Override
            public String getContextQuoteColumnValue(String dataTable, String columnName) {
                // Returns null when the header has not been bound yet or when the table name is
                // not the header table.
                if (headerEditor != null && TextUtils.equals(dataTable, headerEditor.getTableName())) {
                    return headerEditor.findValue(columnName);
                }
                return null;
            }

            @Override
            public boolean updateBodyData(List<HashMap<String, String>> bodyDatas) {
                // Each map is added as a new body row through updateNewRow. The result is true
                // only when at least one row was given; a null or empty list changes nothing and
                // returns false.
                if (bodyDatas != null && bodyDatas.size() > 0) {
                    for (HashMap<String, String> dataItem : bodyDatas) {
                        bodyEditor.updateNewRow(dataItem);
                    }
                    return true;
                }
                return false;
            }
        };
    }

    protected void processIntentExtras() {
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        // The default cookie key is kept unless the extra is actually present.
        if (args.containsKey("cookie_key")) {
            this.currCookieKey = args.getString("cookie_key", "facade_app");
        }
        // Missing extras become empty strings, so a call without "bill_guid" opens the screen for
        // a new bill.
        mTitle = args.getString("title", "");
        mBillTemplateGuid = args.getString("billtemplate_guid", "");
        mBillGuid = args.getString("bill_guid", "");
    }

    /**
     * Sends GetBillFormEditDataSource with the template guid, plus the bill GUID when editing an
     * existing bill. On success the data set goes to onCreateEditContent; on error only a toast
     * appears, mData stays null, and back closes at once.
     */
    protected void getBillFormDataSource() {
        final HashMap<String, String> body = new HashMap<>();
        body.put("BILLTEMPLATEGUID", mBillTemplateGuid);
        if (mBillGuid != null && mBillGuid.length() > 0) {
            body.put("GUID", mBillGuid);
        }

        ERPTokenProtocol cmd = ERPTokenProtocol.instance(currCookieKey, "CloudBaseFacade", "GetBillFormEditDataSource", body);
        FacadeConnectManager.sendRequest(this, currCookieKey, cmd, new ERPDelegate<RCPDataSet>() {
            @Override
            public void run(RCPDataSet result, Exception error) {
                if (error == null) {
                    onCreateEditContent(result);
                } else {
                    ToastCell.toast(BillEditActivity.this, error.getMessage());
                }
            }
        });
    }

    /**
     * Requests the edit-time command menus for this template. On error null is passed on, so the
     * controller is still built and the create item's visibility is still set.
     */
    private void loadCommandMenu() {
        final HashMap<String, String> paramKeys = new HashMap<>();
        paramKeys.put("BILLTEMPLATEGUID", mBillTemplateGuid);

        ERPTokenProtocol cmd = ERPTokenProtocol.instance(currCookieKey, "CloudBaseFacade", "GetBillCommandMenuForEdit", paramKeys);
        FacadeConnectManager.sendRequest(this, currCookieKey, cmd, new ERPDelegate<RCPDataTable>() {
            @Override
            public void run(RCPDataTable result, Exception error) {
                if (error == null) {
                    processCommandMenuResponse(result);
                } else {
                    processCommandMenuResponse(null);
                }
            }
        });
    }

    /**
     * Builds the command menu controller and fills the create submenu from the server table. Quote
     * lookups read the header and return "" for unknown columns. Finished plugin commands open a
     * plugin page; any other finished command only shows a toast.
     */
    protected void processCommandMenuResponse(RCPDataTable data) {
        BillTemplateConfig config = new BillTemplateConfig();
        config.billtemplateguid = mBillTemplateGuid;
        commandMenuController = new CommandMenuController(this, currCookieKey, config, new CommandMenuController.Delegate() {
            @Override
            public String onGetQuoteColumnValue(String columnName) {
                if (headerEditor != null && headerEditor.containsKey(columnName)) {
                    return headerEditor.findValue(columnName);
                }
                return "";
            }

            @Override
            public void onCompleted(CommandMenu command, int requestCode, String requestResult) {
                // A plugin command becomes a PluginPage stored under its plugin id, so that
                // getPage and isPluginPage can resolve that id like any other page.
                if (command.isPluginCommand()) {
                    BillPlugin pluginData = new BillPlugin(command);
                    int pluginId = pluginData.id;
                    PluginPage pluginPage = BillPluginManager.createEditPluginPage(BillEditActivity.this, new BillEditPluginPageDelegate() {
                        @Override
                        public void gotoPage(int id, boolean animated, IPageTemplate params, Bundle savedInstanceState, boolean back) {
                            BillEditActivity.this.gotoPluginPage(id, params, savedInstanceState, back);
                        }
                    }, pluginBridge, pluginData);
                    if (pluginPage != null) {
                        pluginPages.put(pluginId, pluginPage);
                        // The container is emptied first, so it shows only the newest plugin page.
                        pluginContainer.removeAllViews();
                        pluginContainer.addView(pluginPage, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
                        // Slides the plugin page in as a forward move.
                        showPluginPage(pluginId);
                    } else {
                        ToastCell.toast(BillEditActivity.this, "暂不支持此功能!");
                    }
                } else {
                    ToastCell.toast(BillEditActivity.this, "暂不支持此功能!");
                }

            }

            @Override
            public void onFailed(CommandMenu command, String message) {
                ToastCell.toast(BillEditActivity.this, String.format("%s执行异常!消息:%s", command.prompt, message));
            }

            @Override
            public void onCanceled() {
                ToastCell.toast(BillEditActivity.this, "取消执行!");
            }
        });
        // The flag is checked twice. If bindData returns true but the list is empty, count is 0
        // and hasCommandMenus becomes false.
        hasCommandMenus = commandMenuController.bindData(data);
        if (hasCommandMenus) {
            final List<CommandMenu> commandMenus = commandMenuController.getCommandMenus();
            int count = commandMenus.size();
            hasCommandMenus = count > 0;
            for (int i = 0; i < count; i++) {
                CommandMenu commandMenu = commandMenus.get(i);
                // Base 30 has to match the subtraction in the click handler, which maps a clicked
                // id back to this list index.
                commandMenu.buildMenuItem(createMenuItem, 30);
            }
        }
        createMenuItem.setVisibility(hasCommandMenus ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes false for animation, but gotoPage sends plugin ids through setPageAnimated, so the
     * change is still animated.
     */
    private void gotoPluginPage(int pluginId, IPageTemplate params, Bundle savedInstanceState, boolean back) {
        gotoPage(pluginId, false, params, savedInstanceState, back);
    }

    /**
     * Factory hook called from onCreateInputViews; the returned view becomes the header page that
     * PAGE_HEADER_INPUT resolves to.
     */
    protected BillEditContent onCreateValueView() {
        return new BillEditContent(this, this);
    }

    /**
     * Factory hook for the page that PAGE_DETAIL_INPUT resolves to.
     */
    protected BillEditDetailContent onCreateDetailValueView() {
        return new BillEditDetailContent(this, this);
    }

    /**
     * The order matters: editors are bound first, createEditMenu needs mData to be set, and the
     * command menus load last.
     */
    protected void onCreateEditContent(RCPDataSet result) {
        this.mData = result;
        bindEditData();
        createEditMenu();
        if (CloudFacadesManager.IsERPApi(currCookieKey)) {
            loadBillEditCommandMenuForERPApi();
        } else {
            loadCommandMenu();
        }
    }

    /**
     * Builds a new detail editor each time, replacing any earlier one. With createNewRow true it
     * edits the single row of an empty cloned table; with false it edits row index of the body
     * table. Its progress callback drives the spinner and the detail list refresh.
     */
    private void initDetailEditor(RCPDataTable dataTable, int index, boolean createNewRow) {
        //明细编辑区域
        detailEditor = new ERPEditDetail(BillEditActivity.this, currCookieKey, quoteObserver);
        detailEditor.setKey(dataTable.TableName);
        detailEditor.setName(createNewRow ? "新增明细" : "修改明细");
        detailEditor.bindData(dataTable, index, createNewRow);
        detailEditor.setupItemInfo();
        detailEditor.setDelegate(new ERPEditHeader.Delegate() {
            @Override
            public void onDataUpdateProgress(boolean progress) {
                // observeOn moves the UI work to the main thread, whatever thread reports the
                // progress. A true value hides the spinner and refreshes the detail list; false
                // shows the spinner.
                RxObservable.just(progress)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean progress) {
                                if (progress) {
                                    needHideProgress();
                                    if (detailValueView != null) {
                                        detailValueView.updateAdapter();
                                    }
                                } else {
                                    needShowProgress("正在处理数据...");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Table 0 of the response is the bill header and table 1, when present, is the body. The
     * header editor gets quote, relation and progress hooks, and the body editor refreshes the
     * header page when its data changes.
     */
    private void bindEditData() {
        if (mData != null && mData.DataTables.size() > 0) {
            //单据头编辑区域
            RCPDataTable codeTable = mData.getTable(0);
            // An empty header table is first passed to formatTitleAddTable, because bindData below
            // binds row index 0.
            if (codeTable.RowsCount() <= 0) {
                BillEditHelper.formatTitleAddTable(codeTable, codeTable);
            }
            headerEditor = new ERPEditHeader(BillEditActivity.this, currCookieKey, quoteObserver);
            headerEditor.setKey(codeTable.TableName);
            headerEditor.setName("标题");
            //绑定标题表
            headerEditor.bindData(codeTable, 0);
            headerEditor.setupItemInfo();
            headerEditor.setRelationOtherListener(new BillEditRelationOtherListener() {
                @Override
                public void onRelationOtherChanged(String type, String key, String value) {
                    if (bodyEditor != null) {
                        // Only "替换" relations are handled. The key must be "TABLE.COLUMN": for a
                        // key "Body.qty", when bodyEditor's key equals "Body" ignoring case,
                        // updateRelationValue("QTY", value) runs. Keys that do not split into
                        // exactly two parts are ignored.
                        if (TextUtils.equals(type, "替换")) {
                            String[] items = key.split("\\.");
                            if (items.length == 2) {
                                if (StringHelper.equalsIgnoreCase(bodyEditor.getKey(), items[0])) {
                                    String columnName = items[1].toUpperCase();
                                    bodyEditor.updateRelationValue(columnName, value);
                                }
                            }
                        }
                    }
                }
            });
            headerEditor.setDelegate(new ERPEditHeader.Delegate() {
                @Override
                public void onDataUpdateProgress(boolean progress) {
                    RxObservable.just(progress)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean progress) {
                                    if (progress) {
                                        needHideProgress();
                                        if (valueView != null) {
                                            valueView.updateAdapter();
                                        }
                                    } else {
                                        needShowProgress("正在处理数据...");
                                    }
                                }
                            });
                }
            });

            // With only one table, bodyEditor stays null, and the adapters, checkDataSafe and
            // getChangedDataSet skip the body.
            if (mData.DataTables.size() > 1) {
                bodyEditor = new ERPEditBody(BillEditActivity.this);
                bodyEditor.bindData(mData.getTable(1));
                bodyEditor.setCardEditGroupDataObserver(new CardEditGroupPreference.CardEditGroupDataObserver() {
                    @Override
                    public void updateData() {
                        valueView.updateAdapter();
                    }

                    @Override
                    public void onAmountDataChanged(List<BillAmountItem> merges) {

                    }
                });
                bodyEditor.setCardContextItemEditListener(new CardEditGroupPreference.CardContextItemEditListener() {
                    @Override
                    public void onAddContentItem(RCPDataTable dataTable) {
                    }

                    @Override
                    public void onUpdateContentItem(RCPDataTable dataTable, int contentIndex) {
                    }
                });
            }
            // Shows the newly bound rows; valueView already exists from onCreateInputViews.
            valueView.updateAdapter();

        } else {
            // With no tables, both editors stay null and the page stays empty.
            ToastCell.toast(BillEditActivity.this, "未获取到会员信息");
        }
    }

    //行维护输入框
    protected final void onCreateInputViews(int[] pageIds) {
        pages.clear();
        //清除除actionbar之外的所有组件
        pageContainer.removeAllViews();
        //遍历当前输入页面，并加入布局
        this.pluginContainer = new FrameLayout(BillEditActivity.this);
        pluginContainer.setVisibility(View.GONE);
        pageContainer.addView(pluginContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));

        this.valueView = onCreateValueView();
        this.valueView.setVisibility(View.GONE);
        pageContainer.addView(this.valueView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
        this.detailValueView = onCreateDetailValueView();
        this.detailValueView.setVisibility(View.GONE);
        pageContainer.addView(this.detailValueView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));

        for (int id : pageIds) {
            pages.put(id, onCreateInputItemView(id));
        }

        // pages is never null here, so size is simply the number of created input pages.
        int size = pages == null ? 0 : pages.size();

        for (int i = 0; i < size; i++) {
            InputPage page = pages.valueAt(i);
            page.setVisibility(View.GONE);
            pageContainer.addView(page);
            // addView without parameters gives the child FrameLayout.LayoutParams from the
            // container, so this cast holds; the page is then stretched to fill the container.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) page.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            page.setLayoutParams(layoutParams);
        }

        ActionBar actionBar = getMyActionBar();
        //编辑界面
        actionBar.setBackButtonImage(this.valueView.needBackButton() ? R.drawable.ic_arrow_back_white_24dp : 0);
        actionBar.setTitle(valueView.getHeaderName());
        currentPage = ERPConstant.PAGE_HEADER_INPUT;
        // Here old and new page are both valueView, so the immediate branch hides it and then
        // shows it again, leaving it visible.
        setPage(currentPage, false, null, null, false);
    }

    /**
     * Only the four types listed in pageIds produce a page; any other type returns null.
     */
    protected final InputPage onCreateInputItemView(int pageType) {
        switch (pageType) {
            case ERPInputTemplate.INPUT_TYPE_ERP_VALUE:
                return new ERPValuePage(BillEditActivity.this, currCookieKey, BillEditActivity.this);
            case ERPInputTemplate.INPUT_TYPE_ERP_DATE:
                return new ERPDatePage(BillEditActivity.this, currCookieKey, BillEditActivity.this);
            case ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP:
                return new ERPLookupPage(BillEditActivity.this, currCookieKey, BillEditActivity.this);
            case ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT:
                return new ERPDataSelectPage(BillEditActivity.this, currCookieKey, BillEditActivity.this);
        }
        return null;
    }

    /**
     * Protected hook; the default sends every non-command menu id to the save/exit handler.
     */
    protected void onActionBarMenuClick(int id) {
        handleEditMenuClick(id);
    }

    @Override
    public void onDestroy() {
        // Menu workers are shut down before super.onDestroy, and the page views are told
        // afterwards.
        if (editMenuHandler != null) {
            editMenuHandler.stop();
        }
        if (commandMenuController != null) {
            commandMenuController.destroy();
        }
        super.onDestroy();
        if (valueView != null) {
            valueView.onDestroyActivity();
        }
        if (detailValueView != null) {
            detailValueView.onDestroyActivity();
        }
        final int size = pages.size();

        for (int i = 0; i < size; i++) {
            InputPage page = pages.valueAt(i);
            if (page != null) {
                page.onDestroyActivity();
            }
        }
        ConnectManager.getInstance().destroyInitiator(BillEditActivity.class);
    }

    /**
     * Flattens a Bundle into preference entries. Strings and ints are stored; nested bundles
     * recurse with their own key as the prefix; all other types are dropped. Only the nearest
     * parent key is kept: a bundle "a" holding bundle "b" holding "c" stores "c" as "b_|_c".
     */
    private void saveBundleToPrefs(Bundle data, SharedPreferences.Editor editor, String bundleKey) {
        Set<String> keySet = data.keySet();
        for (String key : keySet) {
            Object obj = data.get(key);
            if (obj instanceof String) {
                if (bundleKey != null) {
                    editor.putString(bundleKey + "_|_" + key, (String) obj);
                } else {
                    editor.putString(key, (String) obj);
                }
            } else if (obj instanceof Integer) {
                if (bundleKey != null) {
                    editor.putInt(bundleKey + "_|_" + key, (Integer) obj);
                } else {
                    editor.putInt(key, (Integer) obj);
                }
            } else if (obj instanceof Bundle) {
                saveBundleToPrefs((Bundle) obj, editor, key);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without loaded data there is nothing to lose, so the activity closes without a dialog.
        if (mData == null || mData.DataTables.size() <= 0) {
            finish();
            return;
        }
        boolean finishActivity = false;
        // Away from the header page, the current page decides: needFinish leads to the close
        // dialog after the input pages are told onDestroyActivity; otherwise the page handles back
        // itself. On the header page, back always asks to close.
        if (currentPage != ERPConstant.PAGE_HEADER_INPUT) {
            if (getPage(currentPage).needFinish()) {
                finishActivity = true;
                int size = pages.size();
                for (int i = 0; i < size; i++) {
                    InputPage page = pages.valueAt(i);
                    page.onDestroyActivity();
                }
            } else {
                getPage(currentPage).onBackPressed();
            }
        } else {
            finishActivity = true;
        }

        if (finishActivity) {
            needFinishActivity();
        }
    }

    /**
     * The two fixed pages are checked first, then plugin ids, then input pages by type. An unknown
     * id gives null.
     */
    protected InputPage getPage(int page) {
        if (page == ERPConstant.PAGE_HEADER_INPUT) {
            return valueView;
        } else if (page == ERPConstant.PAGE_DETAIL_INPUT) {
            return detailValueView;
        } else if (isPluginPage(page)) {
            return getPluginPage(page);
        }
        return pages.get(page);
    }

    /**
     * Asks before closing because unsaved edits are dropped. Only the positive button finishes;
     * the negative one only dismisses.
     */
    public void needFinishActivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否确定关闭,已经修改的数据不会被保存.");
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void needShowAlert(String title, String text) {
        // A null message shows no dialog at all.
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    /**
     * Overload used by cell presses; it passes no saved state.
     */
    public void setPage(int page, boolean animated, IPageTemplate params, boolean isBack) {

        setPage(page, animated, params, null, isBack);
    }

    /**
     * Switches the visible page and refreshes the action bar (back icon, title, confirm, more and
     * create items) from the new page. Animation runs only above HONEYCOMB_MR2; otherwise, or when
     * not animated, the old page is hidden and the new one shown at once.
     */
    public void setPage(int page, boolean animated, IPageTemplate params, Bundle savedInstanceState, final boolean isBack) {
        if (animated && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            final InputPage oldPage = getPage(currentPage);
            final InputPage newPage = getPage(page);
            // The return page is set before currentPage changes, so the input page records the
            // page it was opened from.
            if (newPage instanceof ERPInputPage) {
                ((ERPInputPage) newPage).setReturnPage(currentPage);
            }

            // Clearing is enabled only when the template's createValue() is not empty.
            if (newPage instanceof ERPDataSelectPage && params instanceof ERPTemplate) {
                ((ERPDataSelectPage) newPage).EnableClearForNoData(!TextUtils.isEmpty(((ERPTemplate) params).createValue()));
            }

            // Updated before the listeners run; the new page's start listener reads currentPage to
            // choose which list to refresh.
            currentPage = page;

            ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonImage(newPage.needBackButton() ? R.drawable.ic_arrow_back_white_24dp : 0);
            onPageChanged(currentPage);
            newPage.setParams(params, savedInstanceState);
            setActionBarTitle(actionBar, newPage.getHeaderName());
            nextMenuItem.setVisibility(newPage.needNextButton() ? View.VISIBLE : View.GONE);
            moreMenuItem.setVisibility(newPage.needOtherMenu() ? View.VISIBLE : View.GONE);
            // The create item needs both loaded command menus and a page that allows extra menus.
            createMenuItem.setVisibility(hasCommandMenus && newPage.needOtherMenu() ? View.VISIBLE : View.GONE);
            newPage.onShow();

            // The new page starts one screen width away on the side it comes from. With a width of
            // 1080, a forward move starts it at x=1080 and slides it to 0, while the old page goes
            // from 0 to -1080; a back move mirrors both.
            newPage.setX(isBack ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            oldPage.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A plugin page lives inside pluginContainer, so its visibility and position
                    // are reset on the container. Other pages are hidden and moved back to x=0 so
                    // they appear on screen when reused.
                    if (oldPage instanceof PluginPage) {
                        pluginContainer.setVisibility(View.GONE);
                        pluginContainer.setX(0);
                    } else {
                        oldPage.setVisibility(View.GONE);
                        oldPage.setX(0);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).setDuration(300).translationX(isBack ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
            newPage.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is set when the slide starts so the page is seen while moving in.
                    // A plugin page becomes visible through its container.
                    if (newPage instanceof PluginPage) {
                        pluginContainer.setVisibility(View.VISIBLE);
                    } else {
                        newPage.setVisibility(View.VISIBLE);
                    }
                    // The header and detail lists rebuild their rows whenever they become visible.
                    if (currentPage == ERPConstant.PAGE_HEADER_INPUT) {
                        valueView.updateAdapter();
                    } else if (currentPage == ERPConstant.PAGE_DETAIL_INPUT) {
                        detailValueView.updateAdapter();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).setDuration(300).translationX(0).start();
        } else {
            InputPage newPage = getPage(page);
            final ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonImage(newPage.needBackButton() ? R.drawable.ic_arrow_back_white_24dp : 0);

            InputPage oldPage = getPage(currentPage);
            // The old page is hidden before the new one is shown. When both are the same page it
            // therefore ends up visible.
            if (oldPage instanceof PluginPage) {
                pluginContainer.setVisibility(View.GONE);
            } else {
                oldPage.setVisibility(View.GONE);
            }

            if (newPage instanceof ERPInputPage) {
                ((ERPInputPage) newPage).setReturnPage(currentPage);
            }

            currentPage = page;

            onPageChanged(currentPage);

            newPage.setParams(params, savedInstanceState);
            if (newPage instanceof PluginPage) {
                pluginContainer.setVisibility(View.VISIBLE);
            } else {
                newPage.setVisibility(View.VISIBLE);
            }
            setActionBarTitle(actionBar, newPage.getHeaderName());
            nextMenuItem.setVisibility(newPage.needNextButton() ? View.VISIBLE : View.GONE);
            moreMenuItem.setVisibility(newPage.needOtherMenu() ? View.VISIBLE : View.GONE);
            createMenuItem.setVisibility(hasCommandMenus && newPage.needOtherMenu() ? View.VISIBLE : View.GONE);
            // Same action-bar and list refresh as the animated branch, but done at once.
            newPage.onShow();
            if (currentPage == ERPConstant.PAGE_HEADER_INPUT) {
                valueView.updateAdapter();
            } else if (currentPage == ERPConstant.PAGE_DETAIL_INPUT) {
                detailValueView.updateAdapter();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Besides the normal instance state, a copy is written to SharedPreferences.
        saveSelfArgs(outState);
    }

    /**
     * Collects the current page number and the current page's state, plus the header page's state
     * when another page is shown, into one bundle. It then wipes the "step_by_step" preferences
     * and writes the flattened bundle synchronously. The header saves second, so on equal keys its
     * values win. Any exception is only logged.
     */
    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currentViewNum", currentPage);
            getPage(currentPage).saveStateParams(bundle);
            if (currentPage != ERPConstant.PAGE_HEADER_INPUT) {
                getPage(ERPConstant.PAGE_HEADER_INPUT).saveStateParams(bundle);
            }
            SharedPreferences preferences = getSharedPreferences("step_by_step", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            saveBundleToPrefs(bundle, editor, null);
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }

    @Override
    public void gotoPage(int page, boolean animated, IPageTemplate params, Bundle bundle, boolean isBack) {
        // Plugin pages are always animated, whatever the caller asked for.
        if (isPluginPage(page)) {
            setPageAnimated(page, params, bundle, isBack);
        } else {
            setPage(page, animated, params, bundle, isBack);
        }
    }

    @Override
    public String findColumnValue(String columnName) {
        // Expects the header to be bound; it dereferences headerEditor without a check.
        return headerEditor.findValue(columnName);
    }

    @Override
    public void pageNeedProgress(String message) {
        needShowProgress(message);
    }

    @Override
    public void pageHideProgress() {
        needHideProgress();
    }

    /**
     * Checkbox cells flip their value in place without changing page. A body-detail cell opens the
     * detail editor on the body row at the template's index. Any other type opens the input page
     * of that type, but only if one was created; other types are ignored.
     */
    protected void processTemplateCellPressedAction(IPageTemplate item) {
        int type = item.getInputType();
        if (type == ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX) {
            if (item instanceof ERPCheckboxTemplate) {
                ((ERPCheckboxTemplate) item).toggleValue();
            }
        } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL) {
            if (item instanceof ERPBillBodyTemplate) {
                ERPBillBodyTemplate bodyTemplate = (ERPBillBodyTemplate) item;
                initDetailEditor(bodyEditor.getBindData(), bodyTemplate.getIndex(), false);
                setPage(ERPConstant.PAGE_DETAIL_INPUT, true, null, false);
            }
        } else {
            if (pages.indexOfKey(type) >= 0) {
                setPage(type, true, item, false);
            }
        }
    }

    /**
     * Builds the fixed save (id 100) and exit (id 101) menus with right and alert checks turned
     * off. Their exec values "保存()" and "退出()" are what handleEditMenuClick compares against. Both
     * a failure and a success message rebuild the more submenu, and a failure also shows any
     * non-empty text.
     */
    protected void createEditMenu() {
        if (mData == null) {
            return;
        }
        BillTemplateConfig billconfig = new BillTemplateConfig();
        billconfig.billtemplateguid = mBillTemplateGuid;
        editMenuHandler = new CommandMenuHandler(this, currCookieKey, billconfig);
        List<CommandMenuHandler.CommandMenu> mCommandMenus = new ArrayList<>();
        // Ids 100 and above stay clear of the 30 to 99 command-menu range, so clicks on them reach
        // onActionBarMenuClick.
        CommandMenuHandler.CommandMenu saveCommandMenu = new CommandMenuHandler.CommandMenu(100, "保存", "保存").withCheckRight(false).withValue("保存()").withCheckAlert(false);
        CommandMenuHandler.CommandMenu closeCommandMenu = new CommandMenuHandler.CommandMenu(101, "退出", "不保存,关闭").withCheckRight(false).withValue("退出()").withCheckAlert(false);
        mCommandMenus.add(saveCommandMenu);
        mCommandMenus.add(closeCommandMenu);
        editMenuHandler.bindCommandMenus(mCommandMenus, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CommandMenuHandler.MSG_WHAT_FAIL:
                        String value = msg.obj == null ? null : msg.obj.toString();
                        if (!TextUtils.isEmpty(value)) {
                            ToastCell.toast(BillEditActivity.this, value);
                        }
                        refreshEditMenu();
                        break;
                    case CommandMenuHandler.MSG_WHAT_SUCCESS:
                        refreshEditMenu();
                        break;
                }
            }
        });
    }

    /**
     * Maps a create-submenu index to its command and adds the template and bill GUID before
     * executing it; results come back through the controller delegate set in
     * processCommandMenuResponse.
     */
    private void execCommandMenu(int index) {
        if (commandMenuController != null) {
            CommandMenu command = commandMenuController.getCommandMenu(index);
            command.putParam("BILLTEMPLATEGUID", mBillTemplateGuid);
            command.putParam("BILLGUID", mBillGuid);
            commandMenuController.exec(command);
        }
    }

    /**
     * Queues a check of the clicked menu. The reply message carries the menu id in arg1, a result
     * code in arg2 and text in obj. Only success with result 0 acts: save asks for confirmation
     * and then picks the save path, and exit goes through onBackPressed, which asks again.
     */
    private void handleEditMenuClick(int id) {
        if (editMenuHandler != null) {
            editMenuHandler.addQuery(id, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    final int what = msg.what;
                    final int menuId = msg.arg1;
                    final int result = msg.arg2;
                    final String requestValue = msg.obj == null ? "" : msg.obj.toString();
                    final CommandMenuHandler.CommandMenu editMenu = editMenuHandler.getMenuItem(menuId);
                    switch (what) {
                        case CommandMenuHandler.MSG_WHAT_FAIL:
                            if (!TextUtils.isEmpty(requestValue)) {
                                ToastCell.toast(BillEditActivity.this, requestValue);
                            }
                            break;
                        case CommandMenuHandler.MSG_WHAT_SUCCESS:
                            // A non-zero result counts as refused, and only its message is shown.
                            if (result == 0) {
                                String execValue = editMenu.execValue;
                                if (TextUtils.equals("保存()", execValue)) {
                                    new AlertDialog.Builder(BillEditActivity.this)
                                            .setTitle(mTitle)
                                            .setMessage("是否确定保存当前内容？")
                                            .setPositiveButton("确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            if (CloudFacadesManager.IsERPApi(currCookieKey)) {
                                                                prepareSaveBillForERPApi();
                                                            } else {
                                                                prepareSaveBill();
                                                            }
                                                        }
                                                    }
                                            )
                                            .setNegativeButton("取消", null)
                                            .create().show();
                                } else if (TextUtils.equals("退出()", execValue)) {
                                    onBackPressed();
                                }
                            } else {
                                if (!TextUtils.isEmpty(requestValue)) {
                                    ToastCell.toast(BillEditActivity.this, requestValue);
                                }
                            }
                            break;

                    }
                }
            });
        }
    }

    /**
     * Closes the open submenu before rebuilding one item per edit menu from the handler's current
     * list.
     */
    private void refreshEditMenu() {
        moreMenuItem.closeSubMenu();
        if (editMenuHandler != null) {
            SparseArray<CommandMenuHandler.CommandMenu> commandMenus = editMenuHandler.getCommandMenus();
            final int size = commandMenus.size();
            for (int i = 0; i < size; i++) {
                CommandMenuHandler.CommandMenu commandMenu = commandMenus.valueAt(i);
                commandMenu.buildMenuItem(moreMenuItem);
            }

        }
    }

    ///////--------------提交数据部分-------//////
    protected boolean isNew() {
        // An empty or null mBillGuid counts as new.
        return TextUtils.isEmpty(mBillGuid);
    }

    /**
     * Validation comes first and a failure sends nothing. BILLSTATE is 0 for a new bill and 1 for
     * an existing one. A ParseException while collecting changed data shows an error and stops
     * before any request.
     */
    protected void prepareSaveBill() {
        if (checkDataSafe()) {
            final HashMap<String, Object> paramKeys = new HashMap<>();
            paramKeys.put("BILLSTATE", isNew() ? 0 : 1);
            paramKeys.put("BILLTEMPLATEGUID", mBillTemplateGuid);
            RCPDataSet billSource;
            try {
                billSource = getChangedDataSet();
            } catch (ParseException e) {
                ToastHandler.showErrorAlertAndFeedBack(this, "数据类型异常", e.getMessage());
                return;
            }

            paramKeys.put("BILLSOURCE", billSource);

            ERPTokenProtocol rpc = ERPTokenProtocol.instance(currCookieKey, "CloudBaseFacade", "BillFormEditSave", paramKeys);
            doSaveBill(rpc);

        }
    }

    /**
     * A null request does nothing. The spinner is hidden on success and on error alike before the
     * result is handled.
     */
    final protected void doSaveBill(ERPTokenProtocol rpc) {
        if (rpc == null) {
            return;
        }
        needShowProgress("正在保存...");
        FacadeConnectManager.sendRequest(this, currCookieKey, rpc, new ERPDelegate<HashMap<String, String>>() {
            @Override
            public void run(HashMap<String, String> result, Exception error) {
                needHideProgress();
                if (error == null) {
                    handleSaveResult(result);
                } else {
                    ToastCell.toast(BillEditActivity.this, error.getMessage());
                    Log.e("error_", String.valueOf(error.getMessage()));
                }

            }
        });
    }

    private void handleSaveResult(final HashMap<String, String> result) {
        // Success means the map has no "ERROR" key at all; an empty error value still counts as
        // failure.
        boolean isSuccess = !result.containsKey("ERROR");
        if (isSuccess) {
            onSaveBillSuccess(result);
        } else {
            String errorMsg = result.get("ERROR");
            onSaveBillFailed(errorMsg);
        }
    }

    protected void onSaveBillFailed(String errorMsg) {
        ToastCell.toast(BillEditActivity.this, "保存失败，请重试！" + errorMsg);
    }

    /**
     * Opens the bill detail screen using the template guid and GUID returned by the server, then
     * closes the editor.
     */
    protected void onSaveBillSuccess(final HashMap<String, String> result) {
        ToastCell.toast(BillEditActivity.this, "保存成功");
        Bundle args = new Bundle();
        args.putString("TITLE", mTitle);
        args.putString("SUBTITLE", isNew() ? "新增" : "修改");
        args.putString("BILLTEMPLATEGUID", result.get("BILLTEMPLATEGUID"));
        args.putString("GUID", result.get("GUID"));
        Intent intent = new Intent(BillEditActivity.this, BillFormDetailActivity.class);
        intent.putExtras(args);
        startActivity(intent);
        finish();
    }

    /**
     * Starts from false, so with no editor bound it returns false. A header failure returns before
     * the body is checked. With a header and no body the header's result is returned; when a body
     * exists its result decides.
     */
    public boolean checkDataSafe() {
        boolean res = false;
        if (headerEditor != null) {
            res = headerEditor.checkDataSafe();
            if (!res) {
                return res;
            }
        }
        if (bodyEditor != null) {
            res = bodyEditor.checkDataSafe();
        }
        return res;
    }

    /**
     * The header table comes first and the body table second. An unbound editor adds nothing, so
     * the set may hold zero, one or two tables.
     */
    public RCPDataSet getChangedDataSet() throws ParseException {
        RCPDataSet result = new RCPDataSet();
        if (headerEditor != null) {
            result.DataTables.add(headerEditor.getChangedDataTable());
        }
        if (bodyEditor != null) {
            result.DataTables.add(bodyEditor.getChangedDataTable());
        }
        return result;
    }

    private boolean isPluginPage(int page) {
        // A page id is a plugin page only after a plugin command has registered it in pluginPages.
        return pluginPages.indexOfKey(page) >= 0;
    }

    private PluginPage getPluginPage(int page) {
        return pluginPages.get(page);
    }


    private void showPluginPage(int pluginId) {
        // Plugin pages always slide in as a forward move with no template parameters.
        setPageAnimated(pluginId, null, null, false);
    }

    private void setPageAnimated(int page, IPageTemplate params, Bundle bundle, boolean isBack) {
        setPage(page, true, params, bundle, isBack);
    }

    /**
     * Reuses ContentAdapter's view-holder creation but counts, types and binds only the detail
     * editor's rows.
     */
    class DetailAdapter extends ContentAdapter {

        private int detailItemCount;

        @Override
        public void updateAll() {
            // The running count starts at 0 and detailEditor.updateAdapter returns the new total;
            // without a detail editor the list is empty.
            detailItemCount = 0;
            if (detailEditor != null) {
                detailItemCount = detailEditor.updateAdapter(detailItemCount);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return detailItemCount;
        }

        @Override
        public int getItemViewType(int i) {

            if (detailEditor != null) {
                int result = detailEditor.getRowViewType(i);
                // -1 means the editor does not claim that position, and 0 is used instead.
                if (result != -1) {
                    return result;
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (detailEditor != null) {
                detailEditor.onBindViewHolder(holder, position, new ERPWorkshop.HolderDelegate() {
                    @Override
                    public void onCellPressed(IPageTemplate item) {
                        processTemplateCellPressedAction(item);
                    }
                });
            }
        }

    }

    /**
     * The page for one body row. Confirm validates the row, writes it into the body at the
     * editor's position and slides back to the header. Back returns without writing anything.
     * needFinish is false, so back never closes the activity from here.
     */
    class BillEditDetailContent extends InputPage {

        private DetailAdapter adapter;
        private RecyclerView recyclerView;

        public BillEditDetailContent(Context context, PageDelegate delegate) {
            super(context, delegate);
            setBackgroundColor(0xfff0f0f0);
            setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));

            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

            adapter = new DetailAdapter();
            recyclerView.setAdapter(adapter);

        }

        @Override
        public void setParams(IPageTemplate params, Bundle savedInstanceState) {
            super.setParams(params, savedInstanceState);
            // The template restores its value from the saved state, which may be null.
            if (params != null) {
                params.onUpdateValue(savedInstanceState);
            }
            // Scrolls to the top only when opened fresh, not when restoring state.
            if (savedInstanceState == null) {
                recyclerView.smoothScrollToPosition(0);
            }
        }

        @Override
        public String getHeaderName() {
            return mTitle;
        }

        @Override
        public boolean needBackButton() {
            return true;
        }

        public void updateAdapter() {
            adapter.updateAll();
        }

        @Override
        public void onShow() {

        }

        @Override
        public boolean needNextButton() {
            return true;
        }

        @Override
        public void onNextPressed() {
            // Nothing is written and the page stays open while the detail data fails validation.
            if (detailEditor.checkDataSafe()) {
                HashMap<String, String> row = detailEditor.getChangedData();
                bodyEditor.updateRow(detailEditor.getPosition(), row);
                BillEditActivity.this.gotoPage(ERPConstant.PAGE_HEADER_INPUT, true, null, null, true);
            }
        }

        @Override
        public boolean needOtherMenu() {
            return false;
        }

        @Override
        public boolean needFinish() {
            return false;
        }

        @Override
        public void onBackPressed() {
            BillEditActivity.this.gotoPage(ERPConstant.PAGE_HEADER_INPUT, true, null, null, true);
        }

    }

    /**
     * The header page listing header fields and body rows. It has no confirm button and allows the
     * more and create menus.
     */
    class BillEditContent extends InputPage {

        private ContentAdapter adapter;
        private RecyclerView recyclerView;

        public BillEditContent(Context context, PageDelegate delegate) {
            super(context, delegate);
            setBackgroundColor(0xfff0f0f0);
            setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));

            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

            adapter = new ContentAdapter();
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void setParams(IPageTemplate params, Bundle savedInstanceState) {
            super.setParams(params, savedInstanceState);
            if (params != null) {
                params.onUpdateValue(savedInstanceState);
            }
        }

        @Override
        public String getHeaderName() {
            return mTitle;
        }

        @Override
        public boolean needBackButton() {
            return true;
        }

        public void updateAdapter() {
            adapter.updateAll();
        }

        @Override
        public void onShow() {

        }

        @Override
        public boolean needNextButton() {
            return false;
        }

        @Override
        public boolean needOtherMenu() {
            return true;
        }

    }

    /**
     * One list covering header rows and then body rows. Each editor takes the running count and
     * its return value becomes the next total, so a header giving 5 and a body giving 8 yields 8
     * items.
     */
    class ContentAdapter extends RecyclerView.Adapter {

        private int itemCount;

        public void updateAll() {
            itemCount = 0;
            if (headerEditor != null) {
                itemCount = headerEditor.updateAdapter(itemCount);
            }
            if (bodyEditor != null) {
                itemCount = bodyEditor.updateAdapter(itemCount);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int i) {

            // The header is asked first. -1 means the position is not the header's, and then the
            // body is asked; 0 is the fallback.
            if (headerEditor != null) {
                int result = headerEditor.getRowViewType(i);
                if (result != -1) {
                    return result;
                }
            }
            if (bodyEditor != null) {
                int result = bodyEditor.getRowViewType(i);
                if (result != -1) {
                    return result;
                }
            }
            return 0;
        }

        /**
         * Picks a cell class by input type. Body add and body detail rows share
         * BillBodyDetailCell, and a type matched by no branch returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = null;
            if (type == ERPInputTemplate.INPUT_TYPE_ERP_VALUE || type == ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT) {
                TextDetailCell cell = new TextDetailCell(viewGroup.getContext());
                cell.setBackgroundColor(0xffffffff);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(cell);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX) {
                TextCheckCell cell = new TextCheckCell(viewGroup.getContext());
                cell.setBackgroundColor(0xffffffff);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(cell);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_HEADER) {
                HeaderCell cell = new HeaderCell(viewGroup.getContext());
                cell.setBackgroundColor(0xffffffff);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(cell);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_DIVIDER) {
                EmptyCell cell = new EmptyCell(viewGroup.getContext());
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Divider rows are fixed 16dp blank cells.
                cell.setHeight(AndroidUtilities.dp(16));
                return new ItemViewHolder(cell);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_DATE || type == ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP || type == ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL) {
                TextValueCell cell = new TextValueCell(viewGroup.getContext());
                cell.setBackgroundColor(0xffffffff);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(cell);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_ACTION) {
                TextSettingsCell cell = new TextSettingsCell(viewGroup.getContext());
                cell.setBackgroundColor(0xffffffff);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(cell);
            }
            switch (type) {
                case ERPInputTemplate.INPUT_TYPE_ERP_ACTION: {
                    TextSettingsCell cell = new TextSettingsCell(viewGroup.getContext());
                    cell.setBackgroundColor(0xffffffff);
                    cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = cell;
                    break;
                }
                case ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_ADD:
                case ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL: {
                    BillBodyDetailCell cell = new BillBodyDetailCell(viewGroup.getContext());
                    cell.setBackgroundColor(0xffffffff);
                    cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = cell;
                    break;
                }
            }
            if (view == null) {
                return null;
            }
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both editors receive every holder and position, and deciding which rows belong to
            // each is left to them.
            if (headerEditor != null) {
                headerEditor.onBindViewHolder(holder, position, new ERPWorkshop.HolderDelegate() {
                    @Override
                    public void onCellPressed(IPageTemplate item) {
                        processTemplateCellPressedAction(item);
                    }
                });
            }

            if (bodyEditor != null) {
                bodyEditor.onBindViewHolder(holder, position, new ERPEditBody.BodyHolderDelegate() {
                    @Override
                    public void onAddDetail() {
                        // A new detail starts from a row-less clone of the body table, formatted
                        // from the source table, and is edited as row 0 with createNewRow true.
                        RCPDataTable srcTable = bodyEditor.getBindData();
                        RCPDataTable dataTable = srcTable.cloneNoRow();
                        BillEditHelper.formatTitleAddTable(srcTable, dataTable);
                        initDetailEditor(dataTable, 0, true);
                        setPage(ERPConstant.PAGE_DETAIL_INPUT, true, null, false);
                    }

                    @Override
                    public void onCellPressed(IPageTemplate item) {
                        processTemplateCellPressedAction(item);
                    }
                });
            }

        }
    }

    /**
     * Plain holder; all binding is done by the editors.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Empty here; the data request on the ERP API path happens only when this is overridden.
     */
    protected void getBillFormDataSourceForERPApi() {
    }

    /**
     * Empty here; no command menus are loaded on the ERP API path unless this is overridden.
     */
    protected void loadBillEditCommandMenuForERPApi() {
    }

    /**
     * Empty here, so confirming save on the ERP API path sends nothing unless this is overridden.
     */
    protected void prepareSaveBillForERPApi() {
    }

    /**
     * Called on every page switch after currentPage is updated; does nothing by default.
     */
    protected void onPageChanged(int page) {
    }

}

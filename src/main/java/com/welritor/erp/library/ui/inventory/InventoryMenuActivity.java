/*
 * Runs the inventory main menu on a handheld device. It looks up a server value, then a config
 * string that sets the bill type and which of six actions appear, then this device's registered
 * code, and lays all of it out as rows of one ListView. refreshRowIndexes turns the shared state
 * (loading flag, error text, bill type, chosen plan or scope, device code) into row positions, and
 * the adapter maps positions back through those fields. Tapping an action goes through
 * canStartCommand, a server permission check and, outside head mode, a bill-number lookup, before
 * a receiver opens its screen with buildBundle's arguments.
 */
package com.welritor.erp.library.ui.inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.android.ui.cells.LoadingCell;
import com.welritor.android.ui.cells.ShadowSectionCell;
import com.welritor.android.ui.cells.TextInfoPrivacyCell;
import com.welritor.android.ui.cells.TextSettingSelectCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.erp.library.R;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.account.TransferFacadeManager;
import com.welritor.erp.library.db.entity.LoginInfo;
import com.welritor.erp.library.db.entity.SessionEntity;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.facade.FacadeToken;
import com.welritor.erp.library.facade.RequestAuthTokenHandler;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.ui.LibDarkActionBarActivity;
import com.welritor.erp.library.ui.cells.MenuListCell;
import com.welritor.erp.library.ui.inventory.fragment.InventoryCompletedFragment;
import com.welritor.erp.library.ui.inventory.fragment.InventorySpotCheckCompleteFragment;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.extend.scanner.core.ScannerHelper;
import com.welritor.extend.scanner.core.ScannerManager;
import com.welritor.extend.scanner.core.ScannerNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryMenuActivity extends LibDarkActionBarActivity implements ScannerNotification.NotificationCenterDelegate {
    public static final String EXTRA_KEY_TITLE = "title";
    /**
     * Keys 0–5 are menu codes. While empty, rebuildMenu shows all six actions; once a menu list
     * has been parsed, all six keys are present as true or false.
     */
    private final SparseBooleanArray menuFlags = new SparseBooleanArray();
    private ListView listView;
    TransferFacadeManager facadeManager;
    /**
     * billType is the config text before "[" and "HEAD" selects the head-office layout.
     * facadeCookie is the value from the server lookup, and every request, token and session
     * lookup is keyed by it.
     */
    private String billType, facadeCookie;
    private String operatorCode, operatorName;
    /**
     * The item index picked in the method dialog: 0 for 总部盘点, 1 for 门店盘点. It is sent as METHOD
     * and, in head mode, as PDBILLTYPE.
     */
    private int inventoryMode = 0;
    /**
     * These index fields are list positions set by refreshRowIndexes, with -1 for a hidden row. No
     * ListView position is negative, so click routing and the adapter never match a hidden row.
     */
    private int methodIndex;
    private int planIndex;
    private int infoRowIndex;
    private int infoHeaderIndex;
    private int tipIndex;
    private int reservedIndex;
    private int operatorRowIndex;
    private int rangeIndex;
    private int deviceHeaderIndex;
    private int deviceCodeRowIndex;
    private int activateRowIndex;
    private int menuRowIndex;
    private int spareIndex;
    private int settingsIndex;
    private int functionHeaderIndex;
    private int extraIndex;
    /**
     * The adapter's item count, rebuilt together with the index fields.
     */
    private int rowCount;
    private int loadingRowIndex;
    /**
     * When non-empty and loading is false, the list collapses to a single info row showing this
     * text.
     */
    private String errorMessage;
    private boolean loading = false;
    private String unitName;
    private String billName;
    private String unitCode;
    private String billNo;
    private String deviceCode;
    private InventoryMenuAdapter adapter;
    private InventoryMenuInvoker invoker = new InventoryMenuInvoker();
    /**
     * rightsChecking and commandRunning are true while a permission or bill-number request is
     * pending. canStartCommand refuses new actions while either is set, so the invoker's single
     * command is not replaced mid-request.
     */
    private boolean rightsChecking = false;
    private boolean commandRunning = false;
    /**
     * The entries handed to the MenuListCell, rebuilt by rebuildMenu from menuFlags.
     */
    private final List<MenuListCell.MenuEntity> menuEntries = new ArrayList<>();

    /**
     * True only while GetInventoryDeviceCode is pending. The device code row reads it when drawn
     * and shows a loading text.
     */
    private boolean deviceCodeLoading;

    /**
     * Guards refreshRowIndexes so the index fields and rowCount are rewritten together.
     */
    private Object lock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound here and unbound in onDestroy. The observer lets didReceivedNotification rebind
        // after a scanner type change.
        ScannerManager.getInstance().bindScannerService(this);
        ScannerNotification.getInstance().addObserver(this, ScannerNotification.scannerTypeChanged);

        // The layout is the action bar on top and a full-size frame below holding the divider-free
        // list.
        ActionBarLayout.LinearLayoutContainer linearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        linearLayoutContainer.addView(actionBar, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        {
            FrameLayout container = new FrameLayout(this);
            container.setBackgroundColor(0xffffffff);
            linearLayoutContainer.addView(container, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            {
                listView = new ListView(this);
                listView.setDivider(null);
                listView.setDividerHeight(0);
                listView.setVerticalScrollBarEnabled(false);
                container.addView(listView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP));
            }
        }
        this.setContentView(linearLayoutContainer, actionBar);

        // The launching intent must carry extras, because getExtras() is dereferenced directly. A
        // missing title key gives an empty title.
        actionBar.setTitle(getIntent().getExtras().getString(EXTRA_KEY_TITLE, ""));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Item id -1 closes the screen; other ids are ignored.
                if (id == -1) {
                    finish();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is compared against the current row indexes. Only rows the
                // adapter's isEnabled accepts are delivered here.
                if (position == methodIndex) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InventoryMenuActivity.this);
                    builder.setTitle("盘点方式")
                            .setItems(new String[]{"总部盘点","门店盘点"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // which is the tapped item index, so 0 is 总部盘点 and 1 is 门店盘点.
                                    // Switching mode clears the chosen scope and plan; picking the
                                    // same mode keeps them.
                                    if (inventoryMode != which) {
                                        unitCode = null;
                                        unitName = null;
                                        billNo = null;
                                        billName = null;
                                    }
                                    inventoryMode = which;
                                    // Rebuilds the rows so the method text and the visibility of
                                    // the function section follow the change.
                                    refreshRowIndexes();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                } else if (position == planIndex) {
                    openBillNoSelect();
                } else if (position == rangeIndex) {
                    openScopeSelect();
                } else if (position == activateRowIndex) {
                    // If a device code is already stored, the user must confirm before registering
                    // again; otherwise registration starts at once.
                    if (!TextUtils.isEmpty(deviceCode)) {
                        confirmReactivate();
                    } else {
                        activateDevice();
                    }
                } else if (position == settingsIndex) {
                    openScannerSettings();
                }
            }
        });
        // Must exist before initFacade, whose first setLoadingState call ends in
        // adapter.notifyDataSetChanged.
        adapter = new InventoryMenuAdapter(InventoryMenuActivity.this);
        listView.setAdapter(adapter);

        //默认menuList
        rebuildMenu();

        // Starts the loading chain. Until a config arrives menuFlags is empty, so the default menu
        // of all six actions is already in menuEntries.
        initFacade();
    }

    /**
     * Maps menu codes 0–5 to a name and a receiver, using the same codes as rebuildMenu. For
     * example, 4 gives 抽盘 with InventorySpotCheckReceiver. Any other code leaves both null and
     * nothing happens. The name is also what the server receives for the permission check and as
     * MENU.
     */
    private void startAction(int menuCode) {
        if (canStartCommand()) {
            String commandName = null;
            InventoryCommandReceiver receiver = null;
            if (menuCode == 0) {
                commandName = "盘点";
                receiver = new InventoryActivityReceiver();
            } else if (menuCode == 1) {
                commandName = "盘点完成";
                receiver = new InventoryCompletedReceiver();
            } else if (menuCode == 2) {
                commandName = "复盘表";
                receiver = new InventoryAgainTableReceiver();
            } else if (menuCode == 3) {
                commandName = "复盘";
                receiver = new InventoryAgainReceiver();
            } else if (menuCode == 4) {
                commandName = "抽盘";
                receiver = new InventorySpotCheckReceiver();
            } else if (menuCode == 5) {
                commandName = "抽盘完成";
                receiver = new InventorySpotCheckCompleteReceiver();
            }
            // Only a recognised code reaches the permission check.
            if (!TextUtils.isEmpty(commandName) && receiver != null) {
                checkRight(new InventoryCommand(commandName, receiver));
            }
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false. Head mode needs
     * a plan (billNo) and the other mode needs a scope (unitCode). Then a registered device code
     * is required, and finally no permission or bill request may be pending.
     */
    private boolean canStartCommand() {
        if (isHeadMode()) {
            if (TextUtils.isEmpty(billNo)) {
                Toast.makeText(this, "请选择盘点方案", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (TextUtils.isEmpty(unitCode)) {
                Toast.makeText(this, "请选择盘点范围", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(deviceCode)) {
            Toast.makeText(this, "盘点机未激活", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (rightsChecking) {
            Toast.makeText(this, "有正在执行的操作，请稍后...", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (commandRunning) {
            Toast.makeText(this, "有正在执行的操作，请稍后...", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shared arguments for every command screen. METHOD is the int mode and the other values are
     * strings that may be null; the same bill also goes as one InventoryBill Bundle for the
     * screens that read it that way.
     */
    private Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("cookie", facadeCookie);
        bundle.putString("account_code", operatorCode);
        bundle.putString("account_name", operatorName);
        bundle.putString("TYPE", billType);
        // Always sent, even outside head mode, where the method row is hidden and the value stays
        // as last set (0 by default).
        bundle.putInt("METHOD", inventoryMode);
        bundle.putString("UNIT_CODE", unitCode);
        bundle.putString("UNIT_NAME", unitName);
        bundle.putString("BILLNO", billNo);
        bundle.putString("DEVICECODE", deviceCode);
        // Repeats the same fields as one nested Bundle. billName travels only here, not as a flat
        // key.
        bundle.putBundle(InventoryBill.ARGUMENT_KEY_INVENTORY_BILL, new InventoryBill.Builder().withBillNo(billNo).withBillName(billName)
                .withBillScopeCode(unitCode).withBillScopeName(unitName).withType(billType).withMode(inventoryMode).withDeviceCode(deviceCode).build());
        return bundle;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Unbinding then binding again attaches the scanner service anew after a type change.
        // Other notification ids are ignored.
        if (id == ScannerNotification.scannerTypeChanged) {
            ScannerManager.getInstance().unBindScannerService(this);
            ScannerManager.getInstance().bindScannerService(this);
        }
    }

    /**
     * Stores the command in the invoker before sending its name to CheckInventoryRight, so
     * onRightChecked can retrieve it in the callback. rightsChecking blocks further starts until
     * the reply.
     */
    private void checkRight(final InventoryCommand command) {
        //权限检查
        rightsChecking = true;
        needShowProgress("检测权限中...");
        invoker.setupCommand(command);

        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(facadeCookie), "CloudInventoryFacade", "CheckInventoryRight", command.commandName)
                .withToken(new RCPProtocol.TokenListener() {
                    @Override
                    public String createToken() {
                        // The auth token is supplied through this listener from FacadeToken for
                        // the current facadeCookie.
                        return FacadeToken.getInstance().getAuthToken(facadeCookie);
                    }
                });

        FacadeClient.requestFacade(this, new Message.MessageBuilder()
                .withProtocol(protocol)
                .withParser(new FacadeParser<>())
                .build(), new BaseClient.Callback() {
            @Override
            public void onResult(Message receiver, Message error) {
                // Cleared first on both outcomes, so an error also unblocks new actions.
                rightsChecking = false;
                needHideProgress();
                if (null == error) {
                    ResponseProtocol protocol = (ResponseProtocol) receiver.protocol;

                    // Boolean.valueOf gives true only for the text "true" in any letter case. Any
                    // other text, or null, counts as no permission.
                    boolean response = Boolean.valueOf((String) protocol.getResponse());
                    onRightChecked(response);
                } else {
                    // On error the command stays set in the invoker but is not run.
                    Toast.makeText(InventoryMenuActivity.this, error.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new RequestAuthTokenHandler(InventoryMenuActivity.this, facadeCookie));
    }

    /**
     * Runs the stored command on permission, or names the refused action in a toast. With no
     * command stored it does nothing.
     */
    private void onRightChecked(boolean res) {
        InventoryCommand command = invoker.getCurrSetupCommand();
        if (command == null) {
            return;
        }
        if (res) {
            executeCommand(command);
        } else {
            Toast.makeText(InventoryMenuActivity.this, String.format("无权限操作 [%s]", command.commandName), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In head mode the chosen plan is used directly; the billNo check repeats canStartCommand's.
     * In the other mode the plan for the chosen scope is requested first, and the command runs
     * when it arrives.
     */
    private void executeCommand(InventoryCommand command) {
        if (isHeadMode()) {
            if (!TextUtils.isEmpty(billNo)) {
                invoker.runCommand();
            } else {
                Toast.makeText(this, "请选择盘点方案...", Toast.LENGTH_SHORT).show();
            }
        } else {
            //无方案参数，请求方案
            fetchBillNo(command);
        }
    }

    /**
     * Asks GetInventoryBillNo for the plan matching the action name and scope. commandRunning
     * blocks new actions until the reply arrives.
     */
    private void fetchBillNo(final InventoryCommand command) {
        commandRunning = true;
        needShowProgress(String.format("正在请求服务器执行 [%s] 操作", command.commandName));
        invoker.setupCommand(command);

        Map<String, Object> requestData = new HashMap<>();
        if (isHeadMode()) {
            requestData.put("PDBILLTYPE", inventoryMode);
        }
        requestData.put("MENU", command.commandName);
        // FDBS is the chosen scope, which canStartCommand guarantees is non-empty outside head
        // mode.
        requestData.put("FDBS", unitCode);

        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(facadeCookie), "CloudInventoryFacade", "GetInventoryBillNo", requestData)
                .withToken(new RCPProtocol.TokenListener() {
                    @Override
                    public String createToken() {
                        return FacadeToken.getInstance().getAuthToken(facadeCookie);
                    }
                });

        FacadeClient.requestFacade(this, new Message.MessageBuilder()
                .withProtocol(protocol)
                .withParser(new FacadeParser<>())
                .build(), new BaseClient.Callback() {
            @Override
            public void onResult(Message receiver, Message error) {
                // Cleared first so both success and error unblock new actions.
                commandRunning = false;
                needHideProgress();
                if (null == error) {
                    ResponseProtocol protocol = (ResponseProtocol) receiver.protocol;

                    String response = (String) protocol.getResponse();
                    onBillNoReceived(response);
                } else {
                    Toast.makeText(InventoryMenuActivity.this, error.msg, Toast.LENGTH_SHORT).show();
                    // Passing null clears billNo, and the not-found toast follows the error toast.
                    onBillNoReceived(null);
                }
            }
        }, new RequestAuthTokenHandler(InventoryMenuActivity.this, facadeCookie));
    }

    /**
     * Stores the reply even when empty, so a failed lookup wipes any earlier bill number. The rows
     * are not refreshed because the non-head layout depends on unitCode, not billNo. An empty
     * value drops the command.
     */
    private void onBillNoReceived(String billNo) {
        this.billNo = billNo;
        if (!TextUtils.isEmpty(this.billNo)) {
            invoker.runCommand();
        } else {
            Toast.makeText(this, "未查询到盘点方案", Toast.LENGTH_SHORT).show();
        }
    }

    private void openScannerSettings() {
        ScannerHelper.openScannerSetting(this);
    }

    /**
     * Opens the scope picker with request code 0, passing the current scope, type and mode.
     * onActivityResult reads UNIT_CODE and UNIT_NAME back.
     */
    private void openScopeSelect() {
        Intent intent = new Intent(this, InventoryScopeSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cookie_key", facadeCookie);
        bundle.putString("unit_code", unitCode);
        bundle.putString("TYPE", billType);
        bundle.putInt("METHOD", inventoryMode);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Opens the plan picker with request code 1. Its result carries the bill and also the scope
     * that goes with it.
     */
    private void openBillNoSelect() {
        Intent intent = new Intent(this, InventoryBillNoSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cookie_key", facadeCookie);
        bundle.putString("billno", billNo);
        bundle.putString("TYPE", billType);
        bundle.putInt("METHOD", inventoryMode);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Not cancelable by back or an outside tap, so only 重新激活 registers the device again and 取消
     * closes the dialog.
     */
    private void confirmReactivate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(InventoryMenuActivity.this);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setMessage("是否重新激活该盘点机设备?");
        builder.setPositiveButton("重新激活", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activateDevice();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Sends this device's id to RegistInventoryDevice. The reply goes through onDeviceCodeReceived
     * like fetchDeviceCode's, and an error stores null, which hides the function section and turns
     * the row back to 激活.
     */
    private void activateDevice() {
        needShowProgress("正在激活盘点设备...");

        String deviceName = TerminalToken.getDeviceId(this);
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(facadeCookie), "CloudInventoryFacade", "RegistInventoryDevice", deviceName)
                .withToken(new RCPProtocol.TokenListener() {
                    @Override
                    public String createToken() {
                        return FacadeToken.getInstance().getAuthToken(facadeCookie);
                    }
                });

        FacadeClient.requestFacade(this, new Message.MessageBuilder()
                .withProtocol(protocol)
                .withParser(new FacadeParser<>())
                .build(), new BaseClient.Callback() {
            @Override
            public void onResult(Message receiver, Message error) {
                needHideProgress();
                if (null == error) {
                    ResponseProtocol protocol = (ResponseProtocol) receiver.protocol;
                    String response = (String) protocol.getResponse();
                    onDeviceCodeReceived(response);
                } else {
                    Toast.makeText(InventoryMenuActivity.this, error.msg, Toast.LENGTH_SHORT).show();
                    onDeviceCodeReceived(null);
                }
            }
        }, new RequestAuthTokenHandler(InventoryMenuActivity.this, facadeCookie));
    }

    /**
     * With no flags parsed, all six actions are listed in code order. Otherwise only keys set true
     * are listed, still in order 0–5. For example, flags true for 0, 2 and 5 give 盘点, 复盘表, 抽盘完成.
     * The menu cell picks up the list when getView next binds it.
     */
    private void rebuildMenu() {
        menuEntries.clear();
        if (menuFlags.size() > 0) {
            if (menuFlags.get(0)) {
                menuEntries.add(new MenuListCell.MenuEntity(0, R.drawable.ic_inventory_pd, "盘点"));
            }
            if (menuFlags.get(1)) {
                menuEntries.add(new MenuListCell.MenuEntity(1, R.drawable.ic_inventory_pd_complete, "盘点完成"));
            }
            if (menuFlags.get(2)) {
                menuEntries.add(new MenuListCell.MenuEntity(2, R.drawable.ic_inventory_fp, "复盘表"));
            }
            if (menuFlags.get(3)) {
                menuEntries.add(new MenuListCell.MenuEntity(3, R.drawable.ic_inventory_fp_complete, "复盘"));
            }
            if (menuFlags.get(4)) {
                menuEntries.add(new MenuListCell.MenuEntity(4, R.drawable.ic_inventory_cp, "抽盘"));
            }
            if (menuFlags.get(5)) {
                menuEntries.add(new MenuListCell.MenuEntity(5, R.drawable.ic_inventory_cp_complete, "抽盘完成"));
            }
        } else {
            menuEntries.add(new MenuListCell.MenuEntity(0, R.drawable.ic_inventory_pd, "盘点"));
            menuEntries.add(new MenuListCell.MenuEntity(1, R.drawable.ic_inventory_pd_complete, "盘点完成"));
            menuEntries.add(new MenuListCell.MenuEntity(2, R.drawable.ic_inventory_fp, "复盘表"));
            menuEntries.add(new MenuListCell.MenuEntity(3, R.drawable.ic_inventory_fp_complete, "复盘"));
            menuEntries.add(new MenuListCell.MenuEntity(4, R.drawable.ic_inventory_cp, "抽盘"));
            menuEntries.add(new MenuListCell.MenuEntity(5, R.drawable.ic_inventory_cp_complete, "抽盘完成"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK changes anything; a cancelled picker keeps the earlier values. data is
        // read without a null check, so pickers must return an intent with OK.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                unitCode = data.getStringExtra("UNIT_CODE");
                unitName = data.getStringExtra("UNIT_NAME");
                refreshRowIndexes();
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                billNo = data.getStringExtra("BILL_NO");
                billName = data.getStringExtra("BILL_NAME");
                // A chosen plan also replaces the scope with the one returned alongside it.
                unitCode = data.getStringExtra("UNIT_CODE");
                unitName = data.getStringExtra("UNIT_NAME");
                refreshRowIndexes();
            }
        }
    }

    /**
     * Shows the loading row, then asks for GetInventoryServerUrl through TransferFacadeManager.
     * The handler gets what 0 with the value in obj, or what 1 with error text. Any other what
     * value leaves the loading row showing.
     */
    private void initFacade() {
        setLoadingState(true, null);

        facadeManager = TransferFacadeManager.instance(this, "facade_app", "facade_inventory", new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        // Loading is cleared before onServerUrlReceived, and fetchConfig sets it
                        // true again straight away.
                        setLoadingState(false, null);
                        onServerUrlReceived(msg.obj.toString());
                        break;
                    case 1:
                        setLoadingState(false, msg.obj.toString());
                        break;
                }
            }
        });
        facadeManager.connectFacade("CloudInventoryFacade", "GetInventoryServerUrl", null);
    }

    /**
     * Every change of these two fields goes through here so the rows are recomputed.
     * refreshRowIndexes checks loading before the error text, so loading wins when both are set.
     */
    private void setLoadingState(boolean loading, String errorMessage) {
        this.loading = loading;
        this.errorMessage = errorMessage;
        refreshRowIndexes();
    }

    /**
     * The value must be stored before fetchConfig, because every later request, token and session
     * lookup reads facadeCookie.
     */
    private void onServerUrlReceived(String url) {
        facadeCookie = url;
        fetchConfig();
    }

    /**
     * On success, loading is cleared and the config is parsed. On error, the error becomes the
     * info row and nothing further (operator, device code) is loaded.
     */
    private void fetchConfig() {
        setLoadingState(true, null);

        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(facadeCookie), "CloudInventoryFacade", "GetInventoryConfig", null)
                .withToken(new RCPProtocol.TokenListener() {
                    @Override
                    public String createToken() {
                        return FacadeToken.getInstance().getAuthToken(facadeCookie);
                    }
                });

        FacadeClient.requestFacade(this, new Message.MessageBuilder()
                .withProtocol(protocol)
                .withParser(new FacadeParser<>())
                .build(), new BaseClient.Callback() {
            @Override
            public void onResult(Message receiver, Message error) {
                if (null == error) {
                    setLoadingState(false, null);
                    ResponseProtocol protocol = (ResponseProtocol) receiver.protocol;
                    String response = (String) protocol.getResponse();
                    parseMenuConfig(response);
                } else {
                    setLoadingState(false, error.msg);
                }
            }
        }, new RequestAuthTokenHandler(InventoryMenuActivity.this, facadeCookie));
    }

    /**
     * Takes the text before the first "[" as billType. From the list
     * FormatUtil.StringFormatTOArrayList returns for the whole string, only the first element is
     * read, as comma-separated codes 1–6, where code n sets key n-1. If that element is "1,3,6",
     * keys 0, 2 and 5 become true and 1, 3 and 4 false. A "[" at position 0, or none at all,
     * leaves menuFlags empty and billType the whole text.
     */
    private void parseMenuConfig(String data) {
        // Cleared first so a reload never keeps flags from an earlier config.
        menuFlags.clear();
        if (!TextUtils.isEmpty(data)) {
            int index = data.indexOf("[");
            String leftStr = data;
            if (index > 0) {
                leftStr = data.substring(0, index);
                ArrayList<String> res = FormatUtil.StringFormatTOArrayList(data);
                if (res != null && res.size() > 0) {
                    String menuStr = res.get(0);
                    if (!TextUtils.isEmpty(menuStr)) {
                        String[] menu = menuStr.split(",");
                        for (String s : menu) {
                            // Unknown codes are skipped, and a repeated code sets the same key
                            // again.
                            if (TextUtils.equals("1", s)) {
                                menuFlags.append(0, true);
                            } else if (TextUtils.equals("2", s)) {
                                menuFlags.append(1, true);
                            } else if (TextUtils.equals("3", s)) {
                                menuFlags.append(2, true);
                            } else if (TextUtils.equals("4", s)) {
                                menuFlags.append(3, true);
                            } else if (TextUtils.equals("5", s)) {
                                menuFlags.append(4, true);
                            } else if (TextUtils.equals("6", s)) {
                                menuFlags.append(5, true);
                            }
                        }
                        // Filling the missing keys with false makes the size non-zero, so
                        // rebuildMenu lists only flagged actions. A menu string with no recognised
                        // code therefore yields an empty menu rather than the default six.
                        for (int i = 0; i < 6; i++) {
                            if (menuFlags.indexOfKey(i) < 0) {
                                menuFlags.append(i, false);
                            }
                        }
                    }
                }
            }
            billType = leftStr;
        } else {
            // Empty or null data gives a billType that is not "HEAD", so the scope-based layout is
            // used.
            billType = data;
        }

        // The order is menu, then operator, then rows, so the first full layout already has the
        // operator name. The device code comes later from its own request.
        rebuildMenu();

        loadOperatorInfo();
        refreshRowIndexes();

        fetchDeviceCode();
    }

    /**
     * Reads the operator from the session stored for facadeCookie. A missing session or login info
     * sets both fields to null, so the operator row is blank and the bundle carries nulls.
     */
    private void loadOperatorInfo() {
        SessionEntity entity = FacadeManager.getInstance().getSessionEntity(facadeCookie);
        LoginInfo info = null == entity ? null : entity.getLoginInfo();
        if (info != null) {
            operatorCode = info.OperatorCode;
            operatorName = info.OperatorName;
        } else {
            operatorCode = null;
            operatorName = null;
        }
    }

    /**
     * Asks GetInventoryDeviceCode for this device's id. The flag is read when rows are drawn, and
     * the reply refreshes them through onDeviceCodeReceived.
     */
    private void fetchDeviceCode() {
        deviceCodeLoading = true;
        String deviceName = TerminalToken.getDeviceId(this);
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(facadeCookie), "CloudInventoryFacade", "GetInventoryDeviceCode", deviceName)
                .withToken(new RCPProtocol.TokenListener() {
                    @Override
                    public String createToken() {
                        return FacadeToken.getInstance().getAuthToken(facadeCookie);
                    }
                });

        FacadeClient.requestFacade(this, new Message.MessageBuilder()
                .withProtocol(protocol)
                .withParser(new FacadeParser<>())
                .build(), new BaseClient.Callback() {
            @Override
            public void onResult(Message receiver, Message error) {
                deviceCodeLoading = false;
                if (null == error) {
                    ResponseProtocol protocol = (ResponseProtocol) receiver.protocol;

                    String response = (String) protocol.getResponse();
                    onDeviceCodeReceived(response);
                } else {
                    // An error stores null, so the device counts as unregistered.
                    Toast.makeText(InventoryMenuActivity.this, error.msg, Toast.LENGTH_SHORT).show();
                    onDeviceCodeReceived(null);
                }
            }
        }, new RequestAuthTokenHandler(InventoryMenuActivity.this, facadeCookie));
    }

    /**
     * A null or empty code means unregistered: the activate row offers 激活, the function section is
     * hidden and canStartCommand refuses every action.
     */
    private void onDeviceCodeReceived(String deviceCode) {
        this.deviceCode = deviceCode;
        refreshRowIndexes();
    }

    /**
     * Cancels the facade lookup and undoes the scanner binding and observer added in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (facadeManager != null) {
            facadeManager.cancel();
        }
        ScannerNotification.getInstance().removeObserver(this, ScannerNotification.scannerTypeChanged);
        ScannerManager.getInstance().unBindScannerService(this);
        super.onDestroy();
    }

    /**
     * Exactly one of three layouts is built, and every hidden row gets -1.
     */
    private void refreshRowIndexes() {
        synchronized (lock) {
            rowCount = 0;
            // While loading, only the loading row exists (rowCount 1).
            if (loading) {
                loadingRowIndex = rowCount++;
                infoRowIndex = -1;
                planIndex = -1;
                infoHeaderIndex = -1;
                operatorRowIndex = -1;
                methodIndex = -1;
                rangeIndex = -1;
                tipIndex = -1;
                reservedIndex = -1;
                deviceHeaderIndex = -1;
                deviceCodeRowIndex = -1;
                activateRowIndex = -1;
                spareIndex = -1;
                settingsIndex = -1;
                extraIndex = -1;
                functionHeaderIndex = -1;
                menuRowIndex = -1;
            } else if (!TextUtils.isEmpty(errorMessage)) {
                loadingRowIndex = -1;
                infoRowIndex = rowCount++;
                infoHeaderIndex = -1;
                planIndex = -1;
                operatorRowIndex = -1;
                methodIndex = -1;
                rangeIndex = -1;
                tipIndex = -1;
                reservedIndex = -1;
                deviceHeaderIndex = -1;
                deviceCodeRowIndex = -1;
                activateRowIndex = -1;
                spareIndex = -1;
                settingsIndex = -1;
                extraIndex = -1;
                functionHeaderIndex = -1;
                menuRowIndex = -1;
            } else {
                loadingRowIndex = -1;
                infoRowIndex = -1;
                infoHeaderIndex = rowCount++;
                operatorRowIndex = rowCount++;

                // Head mode shows the method and plan rows; otherwise a scope row takes their
                // place.
                if (isHeadMode()) {
                    methodIndex = rowCount++;
                    planIndex = rowCount++;
                    rangeIndex = -1;
                } else {
                    methodIndex = -1;
                    planIndex = -1;
                    rangeIndex = rowCount++;
                }
                tipIndex = rowCount++;
                reservedIndex = rowCount++;
                deviceHeaderIndex = rowCount++;
                deviceCodeRowIndex = rowCount++;
                activateRowIndex = rowCount++;
                spareIndex = rowCount++;
                settingsIndex = rowCount++;
                // The function section (spacer, header, menu) needs a plan in head mode or a scope
                // otherwise, and in both cases a device code. In head mode with both set: info
                // header 0, operator 1, method 2, plan 3, tip 4, spacer 5, device header 6, code
                // 7, activate 8, spacer 9, settings 10, spacer 11, function header 12, menu 13, so
                // rowCount is 14. The non-head layout has one row fewer, 13.
                if (isHeadMode()) {
                    if (!TextUtils.isEmpty(billNo) && !TextUtils.isEmpty(deviceCode)) {
                        extraIndex = rowCount++;
                        functionHeaderIndex = rowCount++;
                        menuRowIndex = rowCount++;
                    } else {
                        extraIndex = -1;
                        functionHeaderIndex = -1;
                        menuRowIndex = -1;
                    }
                } else {
                    if (!TextUtils.isEmpty(unitCode) && !TextUtils.isEmpty(deviceCode)) {
                        extraIndex = rowCount++;
                        functionHeaderIndex = rowCount++;
                        menuRowIndex = rowCount++;
                    } else {
                        extraIndex = -1;
                        functionHeaderIndex = -1;
                        menuRowIndex = -1;
                    }
                }
            }
            // Notifying inside the lock makes the adapter reload from a consistent set of indexes.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The layout depends only on billType from the config, not on inventoryMode chosen in the
     * dialog.
     */
    private boolean isHeadMode() {
        return TextUtils.equals(billType, "HEAD");
    }

    /**
     * Each implementation opens the screen for one menu action.
     */
    private interface InventoryCommandReceiver {
        void action();
    }

    /**
     * Opens the 复盘表 screen with the shared arguments.
     */
    private class InventoryAgainTableReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            Intent intent = new Intent(InventoryMenuActivity.this, InventoryAgainTableActivity.class);
            Bundle bundle = buildBundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Pairs the name sent to the server with the receiver that opens the screen. run does nothing
     * when the receiver is null.
     */
    private class InventoryCommand {
        public final String commandName;
        private InventoryCommandReceiver receiver;

        public InventoryCommand(String commandName, InventoryCommandReceiver receiver) {
            this.commandName = commandName;
            this.receiver = receiver;
        }

        public void run() {
            if (receiver != null) {
                receiver.action();
            }
        }
    }

    /**
     * Holds the one pending command between the permission check and its run. runCommand needs
     * setupCommand to have been called first; checkRight always does so before any path reaches
     * runCommand.
     */
    public class InventoryMenuInvoker {
        private InventoryCommand currentCommand;

        public void setupCommand(InventoryCommand command) {
            this.currentCommand = command;
        }

        public InventoryCommand getCurrSetupCommand() {
            return currentCommand;
        }

        public void runCommand() {
            currentCommand.run();
        }
    }

    /**
     * Reads the activity's index fields directly. Each position maps to one of eight view types.
     */
    private class InventoryMenuAdapter extends BaseFragmentAdapter {

        private Context context;

        public InventoryMenuAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false is needed because headers, spacers and info rows are not clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            // Only the method, scope, plan, activate and settings rows are clickable. Hidden rows
            // hold -1 and never match.
            return i == methodIndex
                    || i == rangeIndex
                    || i == planIndex
                    || i == activateRowIndex
                    || i == settingsIndex;
        }

        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view type decides the cell class. ListView hands back a convertView only of the
            // same type, so the casts hold.
            int viewType = getItemViewType(position);

            if (viewType == 0) {
                if (convertView == null) {
                    convertView = new LoadingCell(context);
                }
            } else if (viewType == 1) {
                if (convertView == null) {
                    convertView = new TextInfoPrivacyCell(context);
                }
                TextInfoPrivacyCell cell = (TextInfoPrivacyCell) convertView;
                // The info row shows the stored error text.
                if (position == infoRowIndex) {
                    cell.setText(errorMessage);
                }
            } else if (viewType == 2) {//header
                if (convertView == null) {
                    convertView = new HeaderCell(context);
                }
                HeaderCell headerCell = (HeaderCell) convertView;
                if (position == infoHeaderIndex) {
                    headerCell.setText("盘点信息");
                } else if (position == deviceHeaderIndex) {//设备信息
                    headerCell.setText("盘点机");
                } else if (position == functionHeaderIndex) {//功能
                    headerCell.setText("功能");
                }
            } else if (viewType == 3) {
                if (convertView == null) {
                    convertView = new TextSettingsCell(context);
                }
                TextSettingsCell textCell = (TextSettingsCell) convertView;

                // Set on every bind because a recycled cell may keep the activate row's colour.
                textCell.setTextColor(0xff212121);
                if (position == operatorRowIndex) {
                    textCell.setTextAndValue("操作人员", operatorName, true);
                } else if (position == deviceCodeRowIndex) {
                    // The code row has three states: loading while the request is pending, a
                    // prompt to activate when there is no code, otherwise the code itself.
                    if (deviceCodeLoading) {
                        textCell.setTextAndValue("盘点机编号", "加载中...", true);
                    } else {
                        if (TextUtils.isEmpty(deviceCode)) {
                            textCell.setTextAndValue("盘点机编号", "请激活...", true);
                        } else {
                            textCell.setTextAndValue("盘点机编号", deviceCode, true);
                        }
                    }
                } else if (position == activateRowIndex) {
                    textCell.setTextColor(0xffdb5151);
                    // The label switches between activate and reset, matching the click routing in
                    // onCreate.
                    if (TextUtils.isEmpty(deviceCode)) {
                        textCell.setText("激活盘点机设备", true);
                    } else {
                        textCell.setText("重置盘点机设备", true);
                    }
                } else if (position == settingsIndex) {
                    textCell.setText("设置", true);
                }
            } else if (viewType == 4) {
                if (convertView == null) {
                    // Spacer rows have no content to bind.
                    convertView = new ShadowSectionCell(context);
                }
            } else if (viewType == 5) {
                if (convertView == null) {
                    convertView = new TextInfoPrivacyCell(context);
                }
                TextInfoPrivacyCell textInfoPrivacyCell = (TextInfoPrivacyCell) convertView;
                if (position == tipIndex) {
                    textInfoPrivacyCell.setText("开始盘点前,必须选择此次盘点的盘点范围");
                }
            } else if (viewType == 6) {
                if (convertView == null) {
                    convertView = new MenuListCell(context);
                }
                MenuListCell cell = (MenuListCell) convertView;
                // Rebinds the current menu entries. A tap passes its value to startAction, which
                // reads it as a menu code 0–5.
                if (position == menuRowIndex) {
                    cell.bindData(menuEntries);
                    cell.setMenuCellListener(new MenuListCell.MenuCellListener() {
                        @Override
                        public void onClick(int index) {
                            startAction(index);
                        }
                    });
                }
            } else if (viewType == 7) {
                if (convertView == null) {
                    convertView = new TextSettingSelectCell(context);
                }
                TextSettingSelectCell textCell = (TextSettingSelectCell) convertView;
                if (position == methodIndex) {
                    // Mode 1 shows 门店盘点 and any other value shows 总部盘点.
                    if (inventoryMode == 1) {
                        textCell.setTextAndValue("盘点方式", "门店盘点", true, true);
                    } else {
                        textCell.setTextAndValue("盘点方式", "总部盘点", true, true);
                    }
                } else if (position == planIndex) {
                    if (TextUtils.isEmpty(billNo)) {
                        textCell.setTextAndValue("盘点方案", "请选择...", true, true);
                    } else {
                        // The plan name is preferred, with the bill number as fallback.
                        textCell.setTextAndValue("盘点方案", TextUtils.isEmpty(billName) ? billNo : billName, true, true);
                    }
                } else if (position == rangeIndex) {
                    if (TextUtils.isEmpty(unitCode)) {
                        textCell.setTextAndValue("盘点范围", "请选择...", true, false);
                    } else {
                        // Once a scope code is set, its name is shown.
                        textCell.setTextAndValue("盘点范围", unitName, true, false);
                    }
                }
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the types 0–7 returned by getItemViewType.
            return 8;
        }

        @Override
        public int getItemViewType(int i) {
            // Checked in order. Positions that match no named index (the three spacer rows) fall
            // through to type 4.
            if (i == loadingRowIndex) {
                return 0;
            } else if (i == infoRowIndex) {
                return 1;
            } else if (i == infoHeaderIndex || i == functionHeaderIndex || i == deviceHeaderIndex) {
                return 2;
            } else if (i == operatorRowIndex || i == deviceCodeRowIndex || i == activateRowIndex || i == settingsIndex) {
                return 3;
            } else if (i == tipIndex) {
                return 5;
            } else if (i == menuRowIndex) {
                return 6;
            } else if (i == methodIndex || i == planIndex || i == rangeIndex) {
                return 7;
            }
            return 4;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

    /**
     * Opens the 盘点 screen with the shared arguments.
     */
    private class InventoryActivityReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            Intent intent = new Intent(InventoryMenuActivity.this, InventoryActivity.class);
            Bundle bundle = buildBundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens the 复盘 screen with the shared arguments.
     */
    private class InventoryAgainReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            Intent intent = new Intent(InventoryMenuActivity.this, InventoryAgainActivity.class);
            Bundle bundle = buildBundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens the 抽盘 screen with the shared arguments.
     */
    private class InventorySpotCheckReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            Intent intent = new Intent(InventoryMenuActivity.this, InventorySpotCheckActivity.class);
            Bundle bundle = buildBundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Shows 盘点完成 as a dialog fragment over this screen instead of starting a new activity.
     */
    private class InventoryCompletedReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            InventoryCompletedFragment completedFragment = new InventoryCompletedFragment();
            Bundle bundle = buildBundle();
            completedFragment.setArguments(bundle);
            completedFragment.show(getSupportFragmentManager(), "inventory_complete");
        }
    }

    /**
     * Shows 抽盘完成 as a dialog fragment over this screen, under its own tag.
     */
    private class InventorySpotCheckCompleteReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            InventorySpotCheckCompleteFragment completeFragment = new InventorySpotCheckCompleteFragment();
            Bundle bundle = buildBundle();
            completeFragment.setArguments(bundle);
            completeFragment.show(getSupportFragmentManager(), "inventory_spotcheck_complete");
        }
    }
}

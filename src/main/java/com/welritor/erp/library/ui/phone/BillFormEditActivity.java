/*
 * Loads a bill's edit data from the server, shows it in an EditFragment, and offers two commands,
 * save and exit, through a command menu in the action bar. onCreate reads the intent extras,
 * builds the action bar and a blocking progress dialog, then requests the data. The response
 * creates the fragment and the CommandMenuHandler. A tap on a menu item goes through addMenuQuery,
 * which runs prepareSaveBill or closeActivity. A successful save opens BillFormDetailActivity and
 * finishes this screen; onDestroy cancels every request tagged with this class.
 */
package com.welritor.erp.library.ui.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.welritor.android.network.Message;
import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.network.request.RCPConnect;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.erp.library.R;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.RCPTokenProtocol;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;
import com.welritor.erp.library.ui.bill.BillTemplateConfig;
import com.welritor.erp.library.ui.bill.CommandMenuHandler;
import com.welritor.erp.library.ui.bill.edit.EditFragment;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.utils.ToastHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses can override the protected hooks (layout id, extras parsing, data request, fragment
 * creation, save callbacks); doSaveBill is final, so every save goes through the same request and
 * result handling.
 */
public class BillFormEditActivity extends CustomBaseDarkActivity {
    protected EditFragment mFragment;
    protected ProgressDialog mProgressDialog;
    /**
     * Default session key, replaced only when the extras contain cookie_key; it is passed to every
     * protocol and request so they use the same session.
     */
    protected String currCookieKey = "facade_app";
    protected String mTitle;
    protected String mBillTemplateGuid;
    /**
     * Empty means a new bill (see isNew); a non-empty value selects the existing bill to edit.
     */
    protected String mBillGuid;
    private ActionBarMenu actionBarMenu;
    /**
     * Stays null until the bill data arrives in createEditFragment, so menu taps and menu
     * refreshes before that are ignored.
     */
    private CommandMenuHandler commandMenuHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before the title is applied, otherwise mTitle would still be null.
        processIntentExtras();
        setContentView(onCreateContentLayoutResId(), R.id.action_bar);
        ActionBar actionBar = getMyActionBar();
        setActionBarTitle(actionBar, mTitle);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is treated as the back button; every other id is passed on as a command menu
                // id.
                if (id == -1) {
                    onBackPressed();
                } else {
                    addMenuQuery(id);
                }
            }
        });
        actionBarMenu = actionBar.createMenu();
        // The dialog must exist before onRequestBillData, which shows it; since it is not
        // cancelable it stays up until the data request succeeds or fails.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在获取数据...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        onRequestBillData();
    }

    protected int onCreateContentLayoutResId() {
        return R.layout.activity_fragment;
    }

    protected void processIntentExtras() {
        // Precondition: the launching intent must carry extras, because the bundle is used without
        // a null check.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("cookie_key")) {
            currCookieKey = bundle.getString("cookie_key", "facade_app");
        }
        mTitle = bundle.getString("title", "");
        mBillTemplateGuid = bundle.getString("billtemplate_guid", "");
        mBillGuid = bundle.getString("bill_guid", "");
    }

    protected void onRequestBillData() {
        mProgressDialog.show();
        getBillFormDataSource();
    }

    protected void getBillFormDataSource() {
        final HashMap<String, String> values = new HashMap<>();
        values.put("BILLTEMPLATEGUID", mBillTemplateGuid);
        // A GUID is sent only when editing an existing bill; a new bill sends only the template
        // GUID.
        if (mBillGuid != null && mBillGuid.length() > 0) {
            values.put("GUID", mBillGuid);
        }
        RCPTokenProtocol protocol = RCPTokenProtocol.instance(currCookieKey, "CloudBaseFacade", "GetBillFormEditDataSource", values);
        // Tagging the request with this class lets onDestroy cancel it through ConnectManager.
        RCPConnect connect = new RCPConnect.Builder(BillFormEditActivity.class).withProtocol(protocol).withParser(new FacadeParser<RCPDataSet>()).withDelegate(new Connect.AckDelegate() {
            @Override
            public void onResult(Message response, Message error) {
                // On success the dialog is dismissed inside createEditFragment; on failure it is
                // dismissed here and the error text is toasted.
                if (error == null) {
                    RCPDataSet dataSet = ((ResponseProtocol<RCPDataSet>) response.protocol).getResponse();
                    createEditFragment(dataSet);
                } else {
                    mProgressDialog.dismiss();
                    ToastCell.toast(BillFormEditActivity.this, error.msg);
                }
            }
        }).build();
        FacadeConnectManager.request(this, currCookieKey, connect);
    }

    /**
     * Data is bound to the fragment before the transaction commits, and the command menu is set up
     * only after the fragment exists, so a save can always reach mFragment.
     */
    protected void createEditFragment(RCPDataSet dataSet) {

        mProgressDialog.dismiss();

        mFragment = new EditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cookie_key", currCookieKey);
        bundle.putString("TITLE", mTitle);
        mFragment.setArguments(bundle);
        mFragment.bindData(dataSet);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, mFragment).commit();
        BillTemplateConfig commandMenuConfig = new BillTemplateConfig();
        commandMenuConfig.billtemplateguid = mBillTemplateGuid;
        commandMenuHandler = new CommandMenuHandler(this, currCookieKey, commandMenuConfig);
        List<CommandMenuHandler.CommandMenu> commandMenuList = new ArrayList<>();

        // Ids 0 and 1 are the menu ids that come back through addMenuQuery, and the value strings
        // "保存()" and "退出()" are what addMenuQuery matches to choose save or close.
        commandMenuList.add(new CommandMenuHandler.CommandMenu(0, "保存", "保存").withCheckRight(false).withValue("保存()").withCheckAlert(false));
        commandMenuList.add(new CommandMenuHandler.CommandMenu(1, "退出", "不保存,关闭").withCheckRight(false).withValue("退出()").withCheckAlert(false));
        commandMenuHandler.bindCommandMenus(commandMenuList, new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                String message;
                switch (msg.what) {
                    case CommandMenuHandler.MSG_WHAT_FAIL:
                        // A null or empty failure message is not shown, but the menu is rebuilt in
                        // both the failure and the success case.
                        message = (msg.obj == null) ? null : msg.obj.toString();
                        if (!TextUtils.isEmpty(message)) {
                            ToastHandler.showMessage(BillFormEditActivity.this, message);
                        }
                        refreshActionBarMenu();
                        break;
                    case CommandMenuHandler.MSG_WHAT_SUCCESS:
                        refreshActionBarMenu();
                        break;
                }
            }
        });
    }

    /**
     * The handler message carries the menu id in arg1 and a status in arg2. On success with status
     * 0 the menu's execValue picks the action. Any other status only shows the message. For
     * example, arg1=0 and arg2=0 lead to prepareSaveBill.
     */
    private void addMenuQuery(int menuID) {
        if (commandMenuHandler != null) {
            commandMenuHandler.addQuery(menuID, new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    int what = msg.what;
                    CommandMenuHandler.CommandMenu commandMenu;
                    String message;
                    int menuId;
                    int status;
                    menuId = msg.arg1;
                    status = msg.arg2;
                    // A null obj becomes "", so the isEmpty checks below skip the toast.
                    message = (msg.obj == null) ? "" : msg.obj.toString();
                    commandMenu = commandMenuHandler.getMenuItem(menuId);
                    switch (what) {
                        case CommandMenuHandler.MSG_WHAT_FAIL:
                            if (!TextUtils.isEmpty(message)) {
                                ToastHandler.showMessage(BillFormEditActivity.this, message);
                            }
                            break;
                        case CommandMenuHandler.MSG_WHAT_SUCCESS:
                            if (status == 0) {
                                String execValue = commandMenu.execValue;
                                if (TextUtils.equals("保存()", execValue)) {
                                    prepareSaveBill();
                                } else if (TextUtils.equals("退出()", execValue)) {
                                    closeActivity();
                                }
                            } else {
                                if (!TextUtils.isEmpty(message)) {
                                    ToastHandler.showMessage(BillFormEditActivity.this, message);
                                }
                            }
                            break;
                    }
                }
            });
        }
    }




    /**
     * Rebuilds the menu from scratch each time: one overflow item with id 999, and every command
     * menu adds its entry under it.
     */
    private void refreshActionBarMenu() {
        actionBarMenu.clearItems();
        ActionBarMenuItem menuItem = actionBarMenu.addItem(999, R.drawable.ic_more_vert_white_24dp);
        if (commandMenuHandler != null) {
            SparseArray<CommandMenuHandler.CommandMenu> commandMenuSparseArray = commandMenuHandler.getCommandMenus();
            for (int i = 0, size = commandMenuSparseArray.size(); i < size; i++) {
                commandMenuSparseArray.valueAt(i).buildMenuItem(menuItem);
            }
        }
    }

    /**
     * True for both null and "", so a bill opened without bill_guid is saved as new.
     */
    protected boolean isNew() {
        return TextUtils.isEmpty(mBillGuid);
    }

    /**
     * Nothing is sent unless the fragment's checkDataSafe passes. BILLSTATE is 0 for a new bill
     * and 1 for an existing one. A ParseException from the changed dataset shows an alert and
     * aborts before any request is made.
     */
    protected void prepareSaveBill() {
        if (mFragment.checkDataSafe()) {
            final HashMap<String, Object> values = new HashMap<>();
            int billState = isNew() ? 0 : 1;
            values.put("BILLSTATE", billState);
            values.put("BILLTEMPLATEGUID", mBillTemplateGuid);
            RCPDataSet dataSet;
            try {
                dataSet = mFragment.getChangedDataSet();
            } catch (ParseException e) {
                ToastHandler.showErrorAlertAndFeedBack(BillFormEditActivity.this, "数据类型异常", e.getMessage());
                return;
            }
            values.put("BILLSOURCE", dataSet);
            doSaveBill(RCPTokenProtocol.instance(currCookieKey, "CloudBaseFacade", "BillFormEditSave", values));
        }
    }

    /**
     * A null protocol is silently ignored; the response is parsed as a string map and passed to
     * handleSaveResult.
     */
    protected final void doSaveBill(RCPTokenProtocol protocol) {
        if (protocol != null) {
            RCPConnect connect = new RCPConnect.Builder(BillFormEditActivity.class).withProtocol(protocol).withParser(new FacadeParser<HashMap<String, String>>()).withDelegate(new Connect.AckDelegate() {
                @Override
                public void onResult(Message response, Message error) {
                    if (error == null) {
                        HashMap<String, String> keyValues = ((ResponseProtocol<HashMap<String, String>>) response.protocol).getResponse();
                        handleSaveResult(keyValues);
                    } else {
                        ToastCell.toast(BillFormEditActivity.this, error.msg);
                    }
                }
            }).build();
            FacadeConnectManager.request(this, currCookieKey, connect);
        }
    }

    /**
     * The reply can report failure through an ERROR key even when the request itself succeeded;
     * any ERROR key, even with an empty value, counts as a failure.
     */
    private void handleSaveResult(HashMap<String, String> keyValues) {
        if (keyValues.containsKey("ERROR")) {
            onSaveBillFailed(keyValues.get("ERROR"));
        } else {
            onSaveBillSuccess(keyValues);
        }
    }

    protected void onSaveBillFailed(String msg) {
        ToastCell.toast(BillFormEditActivity.this, "保存失败，请重试！" + msg);
    }

    /**
     * Opens the detail screen with the GUIDs the server returned, then finishes so Back does not
     * return to the editor.
     */
    protected void onSaveBillSuccess(final HashMap<String, String> keyValues) {
        ToastCell.toast(BillFormEditActivity.this, "保存成功");
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", mTitle);
        // isNew still reads the GUID from the intent, so a bill created here gets the new-bill
        // subtitle.
        bundle.putString("SUBTITLE", isNew() ? "新增" : "修改");
        bundle.putString("BILLTEMPLATEGUID", keyValues.get("BILLTEMPLATEGUID"));
        bundle.putString("GUID", keyValues.get("GUID"));

        Intent intent = new Intent(BillFormEditActivity.this, BillFormDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the confirmation dialog instead of closing at once.
        closeActivity();
    }

    @Override
    public void onDestroy() {
        // Stops the command handler, then dismisses a dialog that is still showing so the window
        // is not leaked, then cancels pending requests before the superclass teardown.
        if (commandMenuHandler != null) {
            commandMenuHandler.stop();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        ConnectManager.getInstance().cancelConnect(BillFormEditActivity.class);
        super.onDestroy();
    }

    protected void closeActivity() {
        // Confirming finishes the activity and drops the unsaved edits; cancelling only closes the
        // dialog.
        new AlertDialog.Builder(this).setMessage("是否确定关闭,已经修改的数据不会被保存.").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}

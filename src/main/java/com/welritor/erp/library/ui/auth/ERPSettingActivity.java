/*
 * Checks whether this device is authorized against the auth facade, lets the user submit an
 * authorization request with an optional comment, and shows the stored ERP server configuration.
 * onCreate registers notification observers, builds the action bar and list, then calls
 * refreshRows and checkDeviceAuth. Each network callback updates deviceAuthState or authMessage
 * and calls refreshRows, which reassigns every row index and notifies SettingsListAdapter; the
 * adapter maps positions back to cell types. The launch flags fromSetting and fromChain decide
 * whether the done button, the action rows and the switch-account rows exist. Back navigation
 * reports RESULT_OK only for state "1" with a complete facade entry.
 */
package com.welritor.erp.library.ui.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.common.UniqueCode;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.android.ui.cells.HelperTextCell;
import com.welritor.android.ui.cells.LoadingCell;
import com.welritor.android.ui.cells.ShadowSectionCell;
import com.welritor.android.ui.cells.TextDetailSettingsCell;
import com.welritor.android.ui.cells.TextInfoCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XAuthDelegate;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.erp.library.R;
import com.welritor.erp.library.base.LibraryNotificationCenter;
import com.welritor.erp.library.config.AuthConfig;
import com.welritor.erp.library.config.AuthFacadeConfig;
import com.welritor.erp.library.config.AuthFacadeToken;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.ui.LibLightActionBarActivity;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.push.PushHelper2;

import java.util.Map;

public class ERPSettingActivity extends LibLightActionBarActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Intent extra keys read in onCreate; when an extra is absent its flag stays false.
     */
    public static final String ARGUMENT_KEY_IS_FROM_SETTING = "FromSetting";
    public static final String ARGUMENT_KEY_IS_FROM_CHAIN = "FromChain";

    /**
     * Extra key in the result intent that logOutAndFinish returns; ACTION_CHANGE_AUTH_ACCOUNT is
     * the only value this screen sends.
     */
    public static final String RESULT_ACTION = "return_action";
    public static final int ACTION_CHANGE_AUTH_ACCOUNT = 0;

    /**
     * True while a checkDeviceAuth request is in flight; refreshRows then collapses the list to a
     * loading row, and the done item is ignored.
     */
    private boolean loading = false;

    private boolean fromSetting = false;
    private boolean fromChain = false;

    /**
     * Cleared on every refreshRows and reloaded only when the auth-state section is built, so it
     * is null whenever that section is hidden.
     */
    protected FacadesEntity facadesEntity;
    /**
     * Last state from the server ("-1", "0", "1" from the check, or any RESULT text from a
     * submit), or null while unknown or after an unexpected check result.
     */
    protected String deviceAuthState;

    /**
     * Each index is a list position or -1 when the row is absent; refreshRows recomputes them and
     * rowCount is the list length the adapter reports.
     */
    private int rowCount;
    private int loadingRow;
    private int messageRow;
    private int authStateRow;
    private int commentRow;
    private int requestAuthRow;
    private int checkAuthRow;
    private int shadowRow;
    private int switchAccountRow;
    private int sectionRow;
    private int helperRow;
    private int headerRow;
    private int serverUrlRow;
    private int dbNameRow;
    private int operatorRow;
    private int tipRow;

    /**
     * Error text; when non-empty it takes the place of the whole auth-state section.
     */
    private String authMessage;
    /**
     * Extra text edited in AuthCommitInfoActivity and sent as COMMENT with an authorization
     * request.
     */
    private String comment;

    private ActionBarMenuItem doneMenuItem;
    private ListView listView;
    private SettingsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same three observers are removed in onDestroy; config events rebuild the rows and
        // onDeviceAuthAllowed re-runs the check.
        NotificationCenter.getInstance().addObserver(this, LibraryNotificationCenter.onUserConfigLoaded);
        NotificationCenter.getInstance().addObserver(this, LibraryNotificationCenter.onUserConfigChanged);
        NotificationCenter.getInstance().addObserver(this, LibraryNotificationCenter.onDeviceAuthAllowed);

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);

        Intent intent = getIntent();
        fromSetting = intent.getBooleanExtra(ARGUMENT_KEY_IS_FROM_SETTING, false);
        fromChain = intent.getBooleanExtra(ARGUMENT_KEY_IS_FROM_CHAIN, false);

        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar);
        setContentView(container, actionBar);
        // The back arrow is shown only when opened from settings; otherwise 0 is passed as the
        // image.
        actionBar.setBackButtonImage(fromSetting ? R.drawable.ic_arrow_back_black_24dp : 0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is handled as back; id 0 is the done item added below and is ignored while
                // a check is loading.
                if (id == -1) {
                    onBackPressed();
                } else if (id == 0) {
                    if (!loading) {
                        onBackPressed();
                    }
                }
            }
        });
        setActionBarTitle(actionBar, "企业ERP信息");
        ActionBarMenu menu = actionBar.createMenu();
        // The done item exists only when the screen is opened with neither launch flag set.
        if (!fromSetting && !fromChain) {
            doneMenuItem = menu.addItem(0, R.drawable.ic_done_black_24dp);
        }

        listView = new ListView(this);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.list_selector);
        container.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Absent rows hold -1, which never equals a real position, so only rows present in
                // the current layout react to taps.
                if (position == checkAuthRow) {
                    checkDeviceAuth();
                } else if (position == requestAuthRow) {
                    submitDeviceAuth();
                } else if (position == switchAccountRow) {
                    // Only the "确定" button has a listener; it logs out and finishes with
                    // ACTION_CHANGE_AUTH_ACCOUNT.
                    new AlertDialog.Builder(ERPSettingActivity.this).setTitle("提示")
                            .setMessage("是否确定切换医药365账号?")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logOutAndFinish(ACTION_CHANGE_AUTH_ACCOUNT);
                                }
                            })
                            .create()
                            .show();
                } else if (position == commentRow) {
                    // Request code 0 and the "argument_key_text" key must match what
                    // onActivityResult checks and reads back.
                    Intent commentIntent = new Intent(ERPSettingActivity.this, AuthCommitInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("argument_key_text", comment);
                    commentIntent.putExtras(bundle);
                    startActivityForResult(commentIntent, 0);
                }
            }
        });

        adapter = new SettingsListAdapter(this);
        listView.setAdapter(adapter);

        // Rows are built first so the list has content, then the check switches it to the loading
        // layout.
        refreshRows();
        checkDeviceAuth();
    }

    /**
     * Clears the auth account and returns the action with RESULT_CANCELED, so the caller has to
     * read RESULT_ACTION to tell this apart from a plain cancel.
     */
    private void logOutAndFinish(int action) {
        AuthConfig.logOutAuthAccountForYY365();
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RESULT_ACTION, action);
        setResult(RESULT_CANCELED, returnIntent);
        finish();

    }

    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, LibraryNotificationCenter.onUserConfigLoaded);
        NotificationCenter.getInstance().removeObserver(this, LibraryNotificationCenter.onUserConfigChanged);
        NotificationCenter.getInstance().removeObserver(this, LibraryNotificationCenter.onDeviceAuthAllowed);
        super.onDestroy();
    }

    /**
     * Both setters rebuild the rows at once, so each call updates the list immediately.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        refreshRows();
    }

    private void setAuthMessage(String message) {
        authMessage = message;
        refreshRows();
    }

    private void checkDeviceAuth() {
        // Clearing state and message first keeps stale values off screen; because the state is
        // null here, a returned "1" below always counts as a change.
        deviceAuthState = null;
        authMessage = null;
        setLoading(true);
        // The request carries the package name, the old fingerprint id, the new fingerprint id
        // with its text form, and the push token.
        Map<String, String> map = new FacadeArgs.MapBuilder().build();
        map.put("APPID", AppInfoUtils.getPackageName(this));
        Pair<String, String> deviceIDFinger = UniqueCode.createOldFingerID(this);
        map.put("DEVICEID", deviceIDFinger.second);
        Pair<String, String> newDeviceIDFinger = UniqueCode.createNewFingerID(this);
        map.put("NEWDEVICEID", newDeviceIDFinger.second);
        map.put("FINGERIDTEXT", newDeviceIDFinger.first);
        map.put("PUSHTOKEN", PushHelper2.getToken(this));

        // Calls "checkDeviceAuth" on the "handle" endpoint of the auth facade, authenticated with
        // the shared facade token.
        XProtocol protocol = new XProtocol(AuthFacadeConfig.getUrl(), "handle", "checkDeviceAuth", map)
                .withToken(AuthFacadeToken.getInstance().value());
        XConnectionManager.getInstance().sendAuthRequest(classGuid, protocol, new XAuthDelegate() {

            @Override
            public void unAuth() {
                setLoading(false);
                setAuthMessage("检测授权异常:账户鉴权异常，请点击切换医药365授权账户重新登录");
            }

            @Override
            public void run(JsonNode result, Exception ex) {
                setLoading(false);
                if (ex == null) {
                    try {
                        // A missing RESULT field makes get return null, and the
                        // NullPointerException lands in the catch below as a parse error.
                        String state = result.get("RESULT").asText();
                        // Only "-1", "0" and "1" are accepted; any other value, for example "2",
                        // clears the state and shows the status error with that value in
                        // parentheses.
                        if (TextUtils.equals("-1", state) || TextUtils.equals("0", state) || TextUtils.equals("1", state)) {
                            if (!TextUtils.equals(state, deviceAuthState) && TextUtils.equals("1", state)) {
                                // The auth timestamp is synced only when none is stored yet.
                                if (!AuthConfig.hasAuthTimestamp()) {
                                    syncAuthTimestamp();
                                }
                            }
                            deviceAuthState = state;
                            refreshRows();
                        } else {
                            deviceAuthState = null;
                            setAuthMessage(String.format("检测授权状态异常(%s)", state));
                        }
                    } catch (Exception e) {
                        // The state stays null here because it was cleared before the request and
                        // is only set on success.
                        setAuthMessage("解析数据异常");
                    }
                } else {
                    setAuthMessage("检测授权异常:" + ex.getMessage());
                }
            }
        });
    }

    /**
     * Shows a progress dialog and submits the same identity fields as the check, plus OS name, SDK
     * level (for example "Android 30"), manufacturer and model, and the current comment.
     */
    private void submitDeviceAuth() {
        needShowProgress("正在提交设备授权申请...");
        Map<String, String> map = new FacadeArgs.MapBuilder().build();
        map.put("APPID", AppInfoUtils.getPackage());
        Pair<String, String> deviceIDFinger = UniqueCode.createOldFingerID(this);
        map.put("DEVICEID", deviceIDFinger.second);

        Pair<String, String> newDeviceIDFinger = UniqueCode.createNewFingerID(this);
        map.put("NEWDEVICEID", newDeviceIDFinger.second);
        map.put("FINGERIDTEXT", newDeviceIDFinger.first);

        map.put("DEVICEOS", "Android");
        map.put("DEVICEOSVERSION", "Android " + Build.VERSION.SDK_INT);
        map.put("DEVICEINFO", Build.MANUFACTURER + " " + Build.MODEL);
        map.put("PUSHTOKEN", PushHelper2.getToken(this));
        map.put("COMMENT", comment);

        XProtocol protocol = new XProtocol(AuthFacadeConfig.getUrl(), "handle", "SubmitDeviceAuth", map);
        protocol.withToken(AuthFacadeToken.getInstance().value());

        XConnectionManager.getInstance().sendXRequest(classGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode result, Exception ex) {
                needHideProgress();
                if (ex == null) {
                    // path never returns null, and asText("0") yields "0" when RESULT is missing,
                    // so a reply without RESULT reads as "awaiting review".
                    String state = result.path("RESULT").asText("0");
                    // Any value is stored unchecked; one the adapter does not know is shown as
                    // "异常" with the comment and request rows still offered.
                    deviceAuthState = state;
                    if (TextUtils.equals("1", deviceAuthState)) {
                        // Unlike the check path, a "1" here syncs the timestamp even if one is
                        // already stored.
                        syncAuthTimestamp();
                    }
                    refreshRows();
                } else {
                    // On failure the previous state and rows stay as they were.
                    ToastCell.toast(ERPSettingActivity.this, "申请设备授权异常!");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From settings, back just closes; otherwise the auth state decides the result.
        if (!fromSetting) {
            onHandleCheckAuthStateResult();
        } else {
            finish();
        }
    }

    /**
     * Protected so subclasses can change the exit rule. RESULT_OK needs state "1" plus a facade
     * entry with url, db number and a non-empty token name; otherwise the activity finishes with
     * the default result. facadesEntity is only non-null if refreshRows built the state section.
     */
    protected void onHandleCheckAuthStateResult() {
        if (TextUtils.equals("1", deviceAuthState)) {
            if (facadesEntity != null && !TextUtils.isEmpty(facadesEntity.getUrl()) && !TextUtils.isEmpty(facadesEntity.getDbNumber())) {
                Pair<String, String> tokenPair = facadesEntity.handleToken();
                if (tokenPair != null && !TextUtils.isEmpty(tokenPair.first)) {
                    setResult(RESULT_OK);
                }
            }
            finish();
        } else {
            // When the device is not authorized, leaving needs confirmation; "退出" finishes without
            // setting a result.
            new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                    .setMessage("设备未获取授权,是否退出应用?")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the comment editor's request code is handled; the comment changes no row indices,
        // so a redraw is enough.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            comment = data.getStringExtra("argument_key_text");
            adapter.notifyDataSetChanged();
        }
    }

    private void syncAuthTimestamp() {
        // Uses getAuthServerURL so subclasses can change the server; the callback shows any
        // non-empty message and rebuilds the rows whether or not the sync succeeded.
        AuthConfig.syncAuthTimestamp(this, getAuthServerURL(), new AuthConfig.SyncAuthTimestampCallback() {
            @Override
            public void completed(boolean success, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastCell.toast(ERPSettingActivity.this, message);
                }
                refreshRows();
            }
        });
    }

    /**
     * Default server for the timestamp sync; subclasses may override it.
     */
    protected String getAuthServerURL() {
        return AuthFacadeConfig.getUrl();
    }

    // Rebuilds the row layout from the loading flag, message and auth state
    private void refreshRows() {
        // Reset here so it is only set when the state section is rebuilt below.
        facadesEntity = null;
        rowCount = 0;
        // While loading, only the loading row is listed, followed by the shadow and switch-account
        // rows when those apply.
        if (loading) {
            loadingRow = rowCount++;
            messageRow = -1;
            authStateRow = -1;
            checkAuthRow = -1;
            commentRow = -1;
            requestAuthRow = -1;
            sectionRow = -1;
            helperRow = -1;
            headerRow = -1;
            serverUrlRow = -1;
            dbNameRow = -1;
            operatorRow = -1;
            tipRow = -1;
        } else {
            loadingRow = -1;
            if (!TextUtils.isEmpty(authMessage)) {
                messageRow = rowCount++;
            } else {
                messageRow = -1;
            }
            // Example with no message, state "-1" and no launch flags: authStateRow 0, commentRow
            // 1, requestAuthRow 2, helperRow 3, headerRow 4, serverUrlRow 5, dbNameRow 6,
            // operatorRow 7, tipRow 8, shadowRow 9, switchAccountRow 10, so rowCount is 11.
            if (!TextUtils.isEmpty(deviceAuthState)) {
                // A non-empty message wins, and the state section and configuration rows are left
                // out.
                if (messageRow == -1) {
                    authStateRow = rowCount++;
                    // Authorized or pending states offer only a re-check; other states offer a
                    // comment and a request. All action rows are hidden when opened from settings.
                    if (TextUtils.equals("1", deviceAuthState) || TextUtils.equals("0", deviceAuthState)) {
                        checkAuthRow = fromSetting ? -1 : rowCount++;
                        requestAuthRow = -1;
                        commentRow = -1;
                    } else {
                        checkAuthRow = -1;
                        commentRow = fromSetting ? -1 : rowCount++;
                        requestAuthRow = fromSetting ? -1 : rowCount++;
                    }

                    // Reads the stored entry under "facade_app"; the adapter shows "未配置" for each
                    // field when it is null.
                    facadesEntity = FacadeManager.getInstance().getFacadesEntity("facade_app");
                    // With a launch flag set, a plain section divider is used; otherwise the
                    // helper row points the user at the done icon.
                    if (fromSetting || fromChain) {
                        sectionRow = rowCount++;
                        helperRow = -1;
                    } else {
                        sectionRow = -1;
                        helperRow = rowCount++;
                    }
                    headerRow = rowCount++;
                    serverUrlRow = rowCount++;
                    dbNameRow = rowCount++;
                    operatorRow = rowCount++;
                    tipRow = rowCount++;
                } else {
                    sectionRow = -1;
                    helperRow = -1;
                    headerRow = -1;
                    serverUrlRow = -1;
                    dbNameRow = -1;
                    operatorRow = -1;
                    tipRow = -1;
                }
            }
        }
        // The shadow and switch-account rows come last in every layout, including loading, unless
        // a launch flag is set.
        if (fromSetting || fromChain) {
            shadowRow = -1;
            switchAccountRow = -1;
        } else {
            shadowRow = rowCount++;
            switchAccountRow = rowCount++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Config events only change what the rows show; an onDeviceAuthAllowed event runs a new
        // server check.
        if (id == LibraryNotificationCenter.onUserConfigLoaded || id == LibraryNotificationCenter.onUserConfigChanged) {
            refreshRows();
        } else if (id == LibraryNotificationCenter.onDeviceAuthAllowed) {
            checkDeviceAuth();
        }
    }

    /**
     * Maps positions to seven view types by comparing them with the outer activity's row indices,
     * so it must only be notified after refreshRows has set them all.
     */
    class SettingsListAdapter extends BaseFragmentAdapter {
        private Context context;

        public SettingsListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Exactly the rows the item click listener handles; every other row ignores taps.
            return position == commentRow || position == requestAuthRow || position == checkAuthRow || position == switchAccountRow;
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
            return 0;
        }

        /**
         * Row indices are distinct, so at most one test matches; sectionRow and shadowRow both
         * fall through to type 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == loadingRow) {
                return 1;
            }
            if (position == messageRow || position == tipRow) {
                return 2;
            }
            if (position == authStateRow || position == commentRow || position == requestAuthRow || position == checkAuthRow || position == switchAccountRow) {
                return 3;
            }
            if (position == headerRow) {
                return 4;
            }
            if (position == serverUrlRow || position == dbNameRow || position == operatorRow) {
                return 5;
            }
            if (position == helperRow) {
                return 6;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns, 0 to 6.
            return 7;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView only hands back a recycled view of the same type, so each cast below
            // matches the cell created for that type.
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    convertView = new ShadowSectionCell(context);
                }
            } else if (type == 1) {
                if (convertView == null) {
                    convertView = new LoadingCell(context);
                }
            } else if (type == 2) {
                if (convertView == null) {
                    convertView = new TextInfoCell(context);
                }
                TextInfoCell infoCell = (TextInfoCell) convertView;

                if (position == messageRow) {
                    infoCell.setText(authMessage);
                } else if (position == tipRow) {
                    infoCell.setText("企业ERP配置信息由企业管理员指定");
                }
            } else if (type == 3) {
                if (convertView == null) {
                    convertView = new TextSettingsCell(context);
                }
                TextSettingsCell cell = (TextSettingsCell) convertView;
                if (position == authStateRow) {
                    // Cells are recycled between info rows and action rows, so the text color is
                    // set again on every bind.
                    cell.setTextColor(0xFF212121);
                    // Maps "-1" to not yet applied, "1" to authorized, "0" to awaiting
                    // administrator review, and any other value to the error label.
                    if (TextUtils.equals("-1", deviceAuthState)) {
                        cell.setTextAndValue("授权状态", "未申请授权", true);
                    } else if (TextUtils.equals("1", deviceAuthState)) {
                        cell.setTextAndValue("授权状态", "已授权", true);
                    } else if (TextUtils.equals("0", deviceAuthState)) {
                        cell.setTextAndValue("授权状态", "等待管理员审核", true);
                    } else {
                        cell.setTextAndValue("授权状态", "异常", true);
                    }
                } else if (position == commentRow) {
                    cell.setTextColor(0xFF212121);
                    // A null comment is shown as an empty value.
                    cell.setTextAndValue("附加信息", comment == null ? "" : comment, true);
                } else if (position == requestAuthRow) {
                    cell.setTextColor(0xFFE51C23);
                    cell.setText("请求授权", true);
                } else if (position == checkAuthRow) {
                    cell.setTextColor(0xFFE51C23);
                    cell.setText("检测授权", true);
                } else if (position == switchAccountRow) {
                    cell.setTextColor(0xFFE51C23);
                    cell.setText("切换医药365授权账户", true);
                }
            } else if (type == 4) {
                if (convertView == null) {
                    convertView = new HeaderCell(context);
                }
                HeaderCell cell = (HeaderCell) convertView;
                if (position == headerRow) {
                    cell.setText("企业ERP配置信息");
                }
            } else if (type == 5) {
                if (convertView == null) {
                    convertView = new TextDetailSettingsCell(context);
                }
                TextDetailSettingsCell cell = (TextDetailSettingsCell) convertView;
                if (position == serverUrlRow) {
                    // Each configuration row falls back to "未配置" when no facade entry was loaded.
                    cell.setTextAndValue("ERP应用服务器地址", facadesEntity == null ? "未配置" : facadesEntity.getUrl(), true);
                } else if (position == dbNameRow) {
                    cell.setTextAndValue("ERP数据中心", facadesEntity == null ? "未配置" : facadesEntity.getDbName(), true);
                } else if (position == operatorRow) {
                    // The operator shown is the first element of the token pair, the same value
                    // the exit rule requires to be non-empty.
                    Pair<String, String> tokenPair = facadesEntity == null ? null : facadesEntity.handleToken();
                    cell.setTextAndValue("ERP操作人员", tokenPair == null ? "未配置" : tokenPair.first, true);
                }
            } else if (type == 6) {
                if (convertView == null) {
                    convertView = new HelperTextCell(context);
                    // The background is set only when the cell is created; recycled helper cells
                    // keep it.
                    convertView.setBackgroundColor(0xfff0f0f0);
                }
                HelperTextCell cell = (HelperTextCell) convertView;
                if (position == helperRow) {
                    SpannableString spannableString = new SpannableString("小提示:点击右上角 #" + " 进行下一步操作");
                    // the '#' placeholder is drawn as the done icon
                    ImageSpan span = new ImageSpan(context, R.drawable.ic_ab_done_gray);
                    // In "小提示:点击右上角 #" the characters before the space are indices 0 to 8, the
                    // space is 9 and '#' is 10, so the span covers 10 to 11.
                    spannableString.setSpan(span, 10, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cell.setText(spannableString);
                }
            }
            return convertView;
        }
    }
}

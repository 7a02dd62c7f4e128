/*
 * Shows an account settings screen as a list whose sections appear in stages as a chain of lookups
 * completes: first the stored account login, then the device authorization check, then the ERP
 * application server and its account set name. runStep dispatches each stage. Each state setter
 * records its result and starts the next stage, so a successful login leads to the authorization
 * check, authorization leads to the server lookup, and a non-empty server URL leads to the name
 * lookup. refreshRows rebuilds every row index from the current state and notifies the adapter,
 * which renders and enables rows by comparing positions with those indices. Choosing a new server
 * sends it to the service and forces a re-login when the user leaves.
 */
package com.welritor.erp.library.ui.preference;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.JsonParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.cells.GreySectionCell;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.android.ui.cells.TextDetailSettingsCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AccountHelper;
import com.welritor.erp.library.account.AuthAccountManager;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.account.LoginCallback;
import com.welritor.erp.library.account.TerminalFacade;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.HashMap;

public class AccountSettingActivity extends Activity {

    private ListView listView;
    private SettingsAdapter adapter;
    /**
     * Number of visible rows, rebuilt by refreshRows; it stays 0 until the first refresh, so the
     * list starts empty.
     */
    private int itemCount;

    /**
     * Row positions assigned in order by refreshRows and its helpers; a hidden row holds -1, which
     * never equals a real list position, so click, enable and view-type checks skip it.
     */
    private int accountHeaderIndex;
    private int accountRowIndex;
    private int statusRowIndex;
    private int changeAuthRowIndex;
    private int logoutAuthRowIndex;
    private int accountFooterIndex;

    private int authHeaderIndex;
    private int deviceIdRowIndex;
    private int authStatusRowIndex;
    private int authFooterIndex;

    private int erpHeaderIndex;
    private int erpServerRowIndex;
    private int erpFacadeRowIndex;

    /**
     * Each flag is true while its request is in flight; the matching rows show loading text and
     * the click handlers ignore taps until the callback clears it.
     */
    private boolean accountLoading = false;
    private boolean authLoading = false;
    private boolean serverLoading = false;
    /**
     * Set only while SetTerminalAppServer is pending; it is never shown in a row and only stops a
     * second server choice from starting.
     */
    private boolean settingServer = false;

    /**
     * 0 unknown, 1 online (login succeeded), 2 offline (login failed but an account still exists),
     * matching the status row texts.
     */
    private int loginState = 0;
    /**
     * 0 not applied or unknown, 1 authorized, 2 applied but still waiting for approval, matching
     * the authorization footer texts.
     */
    private int terminalAuthState = 0;

    private String serverUrl;
    private String facadeDisplayName;

    /**
     * Set once a non-empty server key is chosen; onBackPressed then asks for a re-login instead of
     * finishing.
     */
    private boolean facadeUrlChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is built in code: the action bar is stacked above a white frame that holds
        // the full-size list.
        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        root.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.WHITE);
        root.addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        listView = new ListView(this);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.list_selector);
        frameLayout.addView(listView,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP));

        setContentView(root);

        actionBar.setBackgroundResource(R.color.theme_primary);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle("账户");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is routed through onBackPressed, so the action bar back path also gets the
                // server-change re-login check.
                if (id == -1) {
                    onBackPressed();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are compared with the current row indices rather than fixed numbers,
                // because rows shift as sections appear; the account row and the change row open
                // the same dialog.
                if (position == accountRowIndex) {
                    showSwitchAccountDialog();
                } else if (position == changeAuthRowIndex) {
                    showSwitchAccountDialog();
                } else if (position == logoutAuthRowIndex) {
                    showLogoutDialog();
                } else if (position == deviceIdRowIndex) {
                    requestTerminalAuth();
                } else if (position == erpServerRowIndex) {
                    showFacadeList();
                }
            }
        });

        adapter = new SettingsAdapter(this);
        listView.setAdapter(adapter);

        // Starts the staged load with the stored account login; later stages are started from the
        // state setters.
        runStep(0);
    }

    private void showSwitchAccountDialog() {
        // Ignored while a login is pending, so the login screen cannot be opened over an
        // unfinished result.
        if (accountLoading) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("账户信息")
                .setMessage("已配置账户信息，是否更换另一个账户？")
                .setPositiveButton("更换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountHelper.openLoginActivity(AccountSettingActivity.this, true);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true)
                .create()
                .show();
    }

    private void showLogoutDialog() {
        if (accountLoading) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("账户信息")
                .setMessage("是否注销当前用户？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logging out goes to the same login screen with the same flag as
                        // switching accounts; this dialog only differs in its wording.
                        AccountHelper.openLoginActivity(AccountSettingActivity.this, true);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true)
                .create()
                .show();
    }

    private void requestTerminalAuth() {
        // A tap during a pending authorization check does nothing.
        if (authLoading) {
            return;
        }
        // State 0 opens the application dialog; state 2 only re-checks, and state 1 (already
        // authorized) ignores the tap.
        if (terminalAuthState == 0) {
            ServerAuthorizeDialog dialog = new ServerAuthorizeDialog(this);
            dialog.setApplyAuthTerminalCallback(new ServerAuthorizeDialog.ApplyAuthTerminalCallback() {
                @Override
                public void onSuccess(String result) {
                    // A dialog result of "1" triggers a fresh server check, so the row state comes
                    // from the service; any other result is shown as applied but waiting.
                    if (TextUtils.equals(result, "1")) {
                        runStep(1);
                    } else {
                        setTerminalAuthState(2);
                    }
                }
            });
            dialog.show();
        } else if (terminalAuthState == 2) {
            runStep(1);//重新检查授权状态
        }
    }

    private void showFacadeList() {
        // Both guards keep the server picker closed while the current server is loading or a new
        // choice is being saved.
        if (serverLoading) {
            return;
        }
        if (settingServer) {
            return;
        }
        AppFacadeListFragment fragment = new AppFacadeListFragment();
        fragment.setOnPreferenceItemSelectedListener(new PreferenceSingChoiceListDialogFragment.OnPreferenceItemSelectedListener() {
            @Override
            public void onPreferenceItemSelected(Bundle bundle) {
                onFacadeSelected(bundle);
            }
        });
        fragment.show(getFragmentManager(), "FacadeURLList");
    }

    private void onFacadeSelected(Bundle bundle) {
        // An absent key defaults to the empty string, so a missing or empty selection leads to the
        // error toast and no request.
        String selectedKey = bundle.getString("MAINKEY", "");
        if (TextUtils.isEmpty(selectedKey)) {
            ToastHandler.showError(this, "无效的应用服务器配置,请重新选择!");
        } else {
            // The flag is set before the request, so leaving the screen asks for a re-login even
            // if the save later fails.
            facadeUrlChanged = true;
            setServerAppGuid(selectedKey);
        }
    }

    private void setServerAppGuid(String appGuid) {
        // Cleared first thing in the callback, whatever the outcome, so the server row can be
        // tapped again.
        settingServer = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("DEVICEID", TerminalToken.getDeviceId(this));
        params.put("APPPACKAGE", AppInfoUtils.getPackage(this));
        params.put("APPSERVERGUID", appGuid);

        // The reply is parsed as a plain string; an auth-token handler is passed as the last
        // argument to the request.
        FacadeClient.requestFacade(this,
                AuthHandler.buildRequestMessage("SetTerminalAppServer", params,
                        new JsonParser<>(new TypeToken<String>() {
                        })), new BaseClient.Callback() {
            @Override
            public void onResult(Message response, Message error) {
                settingServer = false;
                if (error == null) {
                    String resultValue = (String) ((ResponseProtocol) response.protocol).getResponse();
                    // A non-empty reply is treated as a message and only shown as a toast; an
                    // empty reply means the server was set, so the facade URL change is announced
                    // and the server row is reloaded.
                    if (!TextUtils.isEmpty(resultValue)) {
                        Toast.makeText(AccountSettingActivity.this, resultValue, Toast.LENGTH_SHORT).show();
                    } else {
                        AuthHandler.onFacadeUrlChanged();
                        refreshAfterServerChange();
                    }
                } else {
                    // A transport or protocol error leaves the old server values on screen.
                    Toast.makeText(AccountSettingActivity.this, "设置ERP应用服务器地址失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, AuthHandler.buildRequestAuthTokenHandler(this));
    }

    private void refreshAfterServerChange() {
        // Restarts the chain at the server lookup, which also reloads the account set name when
        // the new URL is not empty.
        runStep(2);
    }

    /**
     * Rebuilds all indices from scratch in section order: account, then authorization, then ERP.
     * The helpers continue numbering from itemCount, so the call order here fixes the row order.
     */
    private void refreshRows() {
        itemCount = 0;
        accountHeaderIndex = itemCount++;
        accountRowIndex = itemCount++;
        statusRowIndex = itemCount++;
        // The change and logout rows appear only after a finished, successful login. Example:
        // logged in and authorized gives account rows 0 to 5, authorization rows 6 to 9 and ERP
        // rows 10 to 12, so itemCount is 13; not logged in and not authorized gives rows 0 to 3
        // and a count of 4.
        if (accountLoading || loginState != 1) {
            changeAuthRowIndex = -1;
            logoutAuthRowIndex = -1;
        } else {
            changeAuthRowIndex = itemCount++;
            logoutAuthRowIndex = itemCount++;
        }
        accountFooterIndex = itemCount++;

        updateAccountRows();
        updateErpRows();
        adapter.notifyDataSetChanged();
    }

    /**
     * The authorization section depends only on loginState being 1.
     */
    private void updateAccountRows() {
        if (loginState == 1) {
            authHeaderIndex = itemCount++;
            deviceIdRowIndex = itemCount++;
            authStatusRowIndex = itemCount++;
            authFooterIndex = itemCount++;
        } else {
            authHeaderIndex = -1;
            deviceIdRowIndex = -1;
            authStatusRowIndex = -1;
            authFooterIndex = -1;
        }
    }

    /**
     * The ERP section depends only on terminalAuthState being 1, independent of loginState.
     */
    private void updateErpRows() {
        if (terminalAuthState == 1) {
            erpHeaderIndex = itemCount++;
            erpServerRowIndex = itemCount++;
            erpFacadeRowIndex = itemCount++;
        } else {
            erpHeaderIndex = -1;
            erpServerRowIndex = -1;
            erpFacadeRowIndex = -1;
        }
    }

    /**
     * Step numbers map to the stages in chain order; any other value does nothing.
     */
    private void runStep(int step) {
        switch (step) {
            case 0:
                loadAuthAccount();
                break;
            case 1:
                checkTerminalAuth();
                break;
            case 2:
                loadTerminalFacade();
                break;
            case 3:
                loadFacadeName();
                break;
        }
    }

    /**
     * With no stored account or an empty stored password the state becomes 0 at once; otherwise a
     * login request is sent and rows are not rebuilt until its callback.
     */
    public void loadAuthAccount() {
        Account account = AuthAccountManager.findAuthAccount(this);
        if (account == null) {
            setLoginState(0);
        } else {
            String password = AuthAccountManager.getPassword(this, account);
            if (TextUtils.isEmpty(password)) {
                setLoginState(0);
                return;
            }
            // Set before the request so the dialogs and the status rows treat the account as
            // loading until a callback clears it.
            accountLoading = true;

            AuthHandler.login(account.name, password, new LoginCallback() {
                @Override
                public void onSuccess(String token) {
                    accountLoading = false;
                    onAccountLoginResult(true);
                }

                @Override
                public void onError(String errCode, String errorMsg) {
                    accountLoading = false;
                    ToastHandler.showError(AccountSettingActivity.this, errorMsg);
                    // Both failure callbacks show the message and fall through to the same
                    // failed-result path.
                    onAccountLoginResult(false);
                }

                @Override
                public void onFailure(String errCode, String errorMsg) {
                    accountLoading = false;
                    ToastHandler.showError(AccountSettingActivity.this, errorMsg);
                    onAccountLoginResult(false);
                }
            }, false);

        }
    }

    private void setLoginState(int loginState) {
        this.loginState = loginState;
        // The next stage starts before refreshRows, so checkTerminalAuth has already set
        // authLoading and the new authorization rows first draw in their loading form.
        if (this.loginState == 1) {//登陆成功
            runStep(1);
        }
        refreshRows();
    }

    private void onAccountLoginResult(boolean result) {
        int state;
        if (!result) {
            // A failed login counts as offline (2) only if an account is still stored, otherwise
            // as unknown (0).
            state = AuthAccountManager.findAuthAccount(this) != null ? 2 : 0;
        } else {
            state = 1;
        }
        setLoginState(state);
    }

    private void checkTerminalAuth() {
        // Set before the request so the authorization rows show loading text and taps on the
        // device row are ignored.
        authLoading = true;
        final String deviceId = TerminalToken.getDeviceId(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("DEVICEID", deviceId);
        params.put("PACKAGE", AppInfoUtils.getPackage(this));

        FacadeClient.requestFacade(this, AuthHandler.buildRequestMessage("CheckTerminalAuth", params, null), new BaseClient.Callback() {
            @Override
            public void onResult(Message response, Message error) {
                authLoading = false;
                if (error == null) {
                    String responseValue = (String) ((ResponseProtocol) response.protocol).getResponse();
                    // The reply "1" becomes state 1 and "0" becomes state 2; any other reply, like
                    // a request error, becomes 0.
                    int state = 0;
                    if (TextUtils.equals(responseValue, "1")) {//授权
                        state = 1;
                    } else if (TextUtils.equals(responseValue, "0")) {//未授权
                        state = 2;
                    }
                    setTerminalAuthState(state);
                } else {
                    setTerminalAuthState(0);
                }
            }
        }, AuthHandler.buildRequestAuthTokenHandler(this));
    }

    private void setTerminalAuthState(int terminalAuthState) {
        // Only state 1 moves on to the server lookup; states 0 and 2 just refresh the rows.
        this.terminalAuthState = terminalAuthState;
        if (this.terminalAuthState == 1) {//授权成功
            runStep(2);
        }
        refreshRows();
    }

    private void loadTerminalFacade() {
        serverLoading = true;
        // The Handler is created without a Looper, so it binds to the calling thread's looper and
        // its results arrive there.
        TerminalFacade.getTerminalFacadeForService(this, new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                serverLoading = false;
                // what 0 carries the URL in obj, what 1 means no URL, and what 2 carries error
                // text that is shown before the URL is cleared. Any other code only clears the
                // loading flag without a refresh.
                switch (msg.what) {
                    case 0:
                        setServerUrl(msg.obj.toString());
                        break;
                    case 1:
                        setServerUrl("");
                        break;
                    case 2:
                        ToastHandler.showError(AccountSettingActivity.this, msg.obj.toString());
                        setServerUrl("");
                        break;
                }
            }
        });
    }

    /**
     * Rows refresh before the name lookup, so the server row shows the new URL even when no name
     * follows.
     */
    private void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        refreshRows();

        if (!TextUtils.isEmpty(this.serverUrl)) {//地址不为空才会加载名称
            runStep(3);
        }
    }

    /**
     * Runs synchronously against the cached "facade_app" entry. Example: database name "Main" with
     * number "001" displays as "Main(001)"; with no entry the name row is blank.
     */
    private void loadFacadeName() {
        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity("facade_app");
        if (entity != null) {
            facadeDisplayName = String.format("%s(%s)", entity.getDbName(), entity.getDbNumber());
        } else {
            facadeDisplayName = "";
        }
        refreshRows();
    }

    @Override
    public void onBackPressed() {
        // The dialog has only a confirm button, which opens the login screen with false; this
        // method does not finish the activity on that path itself.
        if (facadeUrlChanged) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("ERP应用服务器地址改变,需要重新登录")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccountHelper.openLoginActivity(AccountSettingActivity.this, false);
                        }
                    }).create();
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Adapter that reads the activity's index fields and state directly, so it must only be used
     * after refreshRows has set them.
     */
    private class SettingsAdapter extends BaseFragmentAdapter {

        private Context context;

        public SettingsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(int i) {
            // Only rows with a click action are enabled; areAllItemsEnabled returns false so the
            // list checks this for each position.
            return i == accountRowIndex || i == changeAuthRowIndex || i == logoutAuthRowIndex || i == deviceIdRowIndex || i == erpServerRowIndex;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each view type always gets the same cell class, so a recycled view can be cast
            // without checks.
            int type = getItemViewType(i);
            if (type == 0) {
                if (view == null) {
                    view = new HeaderCell(context);
                }
                HeaderCell cell = (HeaderCell) view;
                if (i == accountHeaderIndex) {
                    cell.setText("星河移动管理平台账户");
                } else if (i == authHeaderIndex) {
                    cell.setText("设备授权信息");
                } else if (i == erpHeaderIndex) {
                    cell.setText("ERP应用服务器配置");
                }
            } else if (type == 1) {
                if (view == null) {
                    view = new TextSettingsCell(context);
                }
                TextSettingsCell cell = (TextSettingsCell) view;
                // The default color is reset on every bind because a recycled cell may still carry
                // the red color of a change or logout row.
                cell.setTextColor(0xFF212121);
                if (i == accountRowIndex) {
                    if (accountLoading) {
                        cell.setTextAndValue("用户名", "加载中...", true);
                    } else {
                        // The account name is read from the account store on each bind rather than
                        // kept in a field.
                        Account account = AuthAccountManager.findAuthAccount(context);
                        cell.setTextAndValue("用户名", account == null ? "" : account.name, true);
                    }
                } else if (i == statusRowIndex) {
                    if (accountLoading) {
                        cell.setTextAndValue("状态", "加载中...", true);
                    } else {
                        if (loginState == 0) {
                            cell.setTextAndValue("状态", "未知", true);
                        } else if (loginState == 1) {
                            cell.setTextAndValue("状态", "在线", true);
                        } else if (loginState == 2) {
                            cell.setTextAndValue("状态", "离线", true);
                        } else {
                            cell.setTextAndValue("状态", "未知", true);
                        }
                    }
                } else if (i == authStatusRowIndex) {
                    if (authLoading) {
                        cell.setTextAndValue("授权状态", "加载中...", true);
                    } else {
                        if (terminalAuthState == 0) {
                            cell.setTextAndValue("状态", "未申请授权", true);
                        } else if (terminalAuthState == 1) {
                            cell.setTextAndValue("状态", "已授权", true);
                        } else if (terminalAuthState == 2) {
                            cell.setTextAndValue("状态", "未授权", true);
                        } else {
                            cell.setTextAndValue("状态", "未申请授权", true);
                        }
                    }
                } else if (i == changeAuthRowIndex) {
                    cell.setTextColor(0xFFDB5151);
                    cell.setText("更换授权用户", true);
                } else if (i == logoutAuthRowIndex) {
                    cell.setTextColor(0xFFDB5151);
                    cell.setText("注销授权用户", true);
                }
            } else if (type == 2) {
                if (view == null) {
                    view = new GreySectionCell(context);
                }
                GreySectionCell cell = (GreySectionCell) view;
                if (i == accountFooterIndex) {
                    cell.setText("该账户为星河xh365管理平台账户");
                } else if (i == authFooterIndex) {
                    // The footer stays blank while the check is pending so it never shows an
                    // out-of-date authorization hint.
                    if (authLoading) {
                        cell.setText("");
                    } else {
                        if (terminalAuthState == 1) {
                            cell.setText("已授权,可信任设备");
                        } else if (terminalAuthState == 2) {
                            cell.setText("已申请授权,请等待管理员审批");
                        } else {
                            cell.setText("未申请授权,点击【设备ID】行可申请授权");
                        }
                    }
                }
            } else if (type == 3) {
                if (view == null) {
                    view = new TextDetailSettingsCell(context);
                }
                TextDetailSettingsCell cell = (TextDetailSettingsCell) view;
                // Multiline detail lets long values such as the device ID or server URL wrap
                // instead of being cut off.
                cell.setMultilineDetail(true);
                if (i == deviceIdRowIndex) {
                    cell.setTextAndValue("设备ID", TerminalToken.getDeviceId(context), true);
                } else if (i == erpServerRowIndex) {
                    if (serverLoading) {
                        cell.setTextAndValue("ERP应用服务器地址", "加载中...", true);
                    } else {
                        cell.setTextAndValue("ERP应用服务器地址", serverUrl, true);
                    }
                } else if (i == erpFacadeRowIndex) {
                    cell.setTextAndValue("ERP应用帐套", facadeDisplayName, true);
                }
            }
            return view;
        }

        @Override
        public int getItemViewType(int i) {
            // Type 1 is a single-value row, type 2 a grey footer and type 3 a detail row; every
            // other visible position, the three section headers, falls through to type 0.
            if (i == accountRowIndex || i == statusRowIndex || i == authStatusRowIndex || i == changeAuthRowIndex || i == logoutAuthRowIndex) {
                return 1;
            } else if (i == accountFooterIndex || i == authFooterIndex) {
                return 2;
            } else if (i == deviceIdRowIndex || i == erpServerRowIndex || i == erpFacadeRowIndex) {
                return 3;
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, which change whenever a section appears or disappears.
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public boolean hasStableIds() {
            // False because position-based ids do not follow a row when the sections above it
            // change.
            return false;
        }

        @Override
        public boolean isEmpty() {
            // Always reports non-empty, even when itemCount is 0 before the first refresh.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
    }
}

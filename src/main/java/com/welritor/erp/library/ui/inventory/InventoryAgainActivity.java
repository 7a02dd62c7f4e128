/*
 * Re-count screen: it requests a list of item GUIDs from CloudInventoryFacade's
 * GetInventoryAgainSPList, then shows them one at a time in a single InventoryAgainFragment.
 * onCreate loads the extras, builds the menu and starts the request. The response callback
 * rebuilds guids and shows the first item. After that, the previous and next menu items and the
 * fragment's completion callback all go through showItem, sharing guids, currentIndex and
 * fragment, and the title shows the 1-based position.
 */
package com.welritor.erp.library.ui.inventory;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.WindowManager;
import android.widget.Toast;

import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.erp.extend.utils.PowerManagerHandler;
import com.welritor.erp.library.R;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.facade.FacadeToken;
import com.welritor.erp.library.facade.RequestAuthTokenHandler;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.ui.LibDarkActionBarActivity;
import com.welritor.erp.library.ui.inventory.fragment.InventoryAgainFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class InventoryAgainActivity extends LibDarkActionBarActivity {

    /**
     * Session cookie from the extras; it picks the facade URL, supplies the auth token and is
     * forwarded to the fragment.
     */
    private String cookie;
    private String accountCode;
    private String accountName;

    private String type;
    /**
     * Sent as PDBILLTYPE, only when type is HEAD.
     */
    private int method;
    private String billNo;
    private String deviceCode;

    private String unitCode;
    private String unitName;

    private PowerManagerHandler powerManager;
    private InventoryAgainFragment fragment;

    private ActionBarMenuItem previousItem;
    private ActionBarMenuItem nextItem;

    /**
     * Rebuilt by fillGuids from each response; currentIndex points into it.
     */
    private List<String> guids = new ArrayList<>();
    /**
     * Keyed by table row, not by position in guids: if row 1 has an empty GUID, guids holds rows 0
     * and 2 at positions 0 and 1, while the keys are 0 and 2.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING); // 软键盘弹出时不调整布局
        super.onCreate(savedInstanceState);

        powerManager = new PowerManagerHandler();

        setContentView(R.layout.activity_fragment_layout, R.id.action_bar);

        // Must run before requestInventoryData, which reads the fields set here.
        loadArguments();

        final ActionBar actionBar = getMyActionBar();
        actionBar.setTitle("复盘");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                } else if (id == 0) {
                    // Both directions are bounds-checked. While guids is empty, before the
                    // response or after an empty one, neither acts, so the still-null fragment is
                    // never reached. Example: with three GUIDs at index 2, next does nothing.
                    if (currentIndex - 1 >= 0) {
                        showItem(currentIndex - 1);
                    }
                } else if (id == 1) {
                    if (currentIndex + 1 < guids.size()) {
                        showItem(currentIndex + 1);
                    }
                }
            }
        });

        ActionBarMenu menu = actionBar.createMenu();
        // Ids 0 and 1 are the ones the click handler above treats as previous and next.
        previousItem = menu.addItem(0, R.drawable.ic_chevron_left_white_36dp);
        nextItem = menu.addItem(1, R.drawable.ic_chevron_right_white_36dp);

        // 请求盘点项目数据
        requestInventoryData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        powerManager.closeLock(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        powerManager.openLock();
    }

    /**
     * Throws if the intent carries no extras; cookie has no default and may be null, the other
     * strings default to empty and METHOD to 0.
     */
    private void loadArguments() {

        Bundle extras = getIntent().getExtras();
        this.cookie = extras.getString("cookie");
        this.accountCode = extras.getString("account_code", "");
        this.accountName = extras.getString("account_name", "");
        this.type = extras.getString("TYPE", "");
        this.method = extras.getInt("METHOD", 0);
        this.billNo = extras.getString("BILLNO", "");
        this.deviceCode = extras.getString("DEVICECODE", "");
        this.unitCode = extras.getString("UNIT_CODE", "");
        this.unitName = extras.getString("UNIT_NAME", "");
    }

    private void requestInventoryData() {
        needShowProgress("正在获取盘点表数据...");

        HashMap<String, Object> params = new HashMap<>();
        // Any other type sends no PDBILLTYPE at all.
        if (TextUtils.equals(type, "HEAD")) {
            params.put("PDBILLTYPE", method);
        }
        params.put("DJBH", billNo);
        params.put("FDBS", unitCode);
        params.put("DEVICECODE", deviceCode);

        RCPProtocol protocol = new RCPProtocol(
                FacadeConfig.getUrl(cookie),
                "CloudInventoryFacade",
                "GetInventoryAgainSPList",
                params
        ).withToken(new RCPProtocol.TokenListener() {
            // The token comes from FacadeToken for this cookie whenever the protocol asks for it.
            @Override
            public String createToken() {
                return FacadeToken.getInstance().getAuthToken(cookie);
            }
        });
        FacadeClient.requestFacade(this, new Message.MessageBuilder().withProtocol(protocol).withParser(new FacadeParser()).build(),
                new BaseClient.Callback() {

                    @Override
                    public void onResult(Message requestMessage, Message responseMessage) {
                        // A null responseMessage is treated as success, and the table is taken
                        // from the request's protocol; otherwise its msg is shown in a toast. Both
                        // paths then rebuild guids and call showFirstItem, so a failed request
                        // leaves an empty list and no fragment.
                        needHideProgress();
                        RCPDataTable result = null;
                        if (responseMessage == null) {
                            result = (RCPDataTable) ((ResponseProtocol) requestMessage.protocol).getResponse();
                        } else {
                            Toast.makeText(InventoryAgainActivity.this, responseMessage.msg, Toast.LENGTH_SHORT).show();
                        }
                        fillGuids(result);
                        showFirstItem();
                    }
                }, new RequestAuthTokenHandler(this, cookie));
    }

    /**
     * Resets to the first GUID and builds the single fragment that later navigation reuses; with
     * no GUIDs nothing is shown and the title keeps its initial text.
     */
    private void showFirstItem() {

        currentIndex = 0;
        if (guids.size() > 0) {
            fragment = new InventoryAgainFragment();
            Bundle bundle = buildFragmentArguments();
            bundle.putString("cookie", cookie);
            bundle.putInt("StartIndex", currentIndex);
            bundle.putString("Guid", guids.get(currentIndex));
            fragment.setArguments(bundle);
            fragment.registInventoryAgainListener(new InventoryAgainFragment.InventoryAgainListener() {
                @Override
                public void onInventoryAgainCompleted(int position) {
                    // Completing an item moves to the next one. After the last, showItem gets an
                    // out-of-range position and does nothing; e.g. position 2 of three calls
                    // showItem(3).
                    showItem(position + 1);
                }
            });
            getSupportFragmentManager().beginTransaction().replace(R.id.data_frame, fragment).commit();
            updateTitle(currentIndex);
        }
    }

    private void showItem(int position) {

        // Out-of-range positions are ignored; otherwise the existing fragment loads the new GUID
        // instead of being replaced.
        if (position >= 0 && position < guids.size()) {
            currentIndex = position;
            fragment.loadData(currentIndex, guids.get(currentIndex));
            updateTitle(currentIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared fragment extras; showFirstItem adds cookie, StartIndex and Guid.
     */
    private Bundle buildFragmentArguments() {

        Bundle bundle = new Bundle();
        bundle.putString("account_code", this.accountCode);
        bundle.putString("account_name", this.accountName);
        bundle.putString("UNIT_CODE", this.unitCode);
        bundle.putString("UNIT_NAME", this.unitName);
        bundle.putString("BILLNO", this.billNo);
        bundle.putString("DEVICECODE", this.deviceCode);

        return bundle;
    }

    private void fillGuids(RCPDataTable dataTable) {

        // Fresh collections rather than clearing, so each response fully replaces the previous
        // list.
        guids = new ArrayList<>();
        checkedStates = new SparseBooleanArray();
        if (dataTable != null) {
            int rowCount = dataTable.RowsCount();
            for (int i = 0; i < rowCount; i++) {
                // The GUID is the first column of each row; rows where it is empty are skipped.
                String guid = RCPDataTableCellUtils.get(dataTable, i, 0).toString();
                if (!TextUtils.isEmpty(guid)) {
                    guids.add(guid);
                    checkedStates.append(i, false);
                }
            }
        }
    }

    private void updateTitle(int index) {

        final ActionBar actionBar = getMyActionBar();
        // index is 0-based, so index 0 of 5 shows 1/5 after the label.
        actionBar.setTitle(String.format("复盘 %d/%d", index + 1, guids.size()));
    }
}

/*
 * Shows a searchable, pull-to-refresh expandable list of report menus and opens
 * ReportFilterActivity for the report the user picks. onCreate decides once, from the target
 * cookie key, which of two request paths loadMenusData will use, and creates the adapter.
 * onCreateView builds the search bar and list in code, onViewCreated attaches the adapter, and
 * onActivityCreated starts the first load. Both request callbacks re-enable the controls, stop the
 * spinner and rebind the adapter, with no table on failure, so the empty-state label always
 * follows the adapter. Requests are tagged with this fragment so onDestroy can cancel them.
 */
package com.welritor.erp.library.bi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bi.adapter.BIReportMenuAdapter;
import com.welritor.erp.library.bi.model.ReportGroupMenuItem;
import com.welritor.erp.library.bi.model.ReportItem;
import com.welritor.erp.library.helper.UIHelper;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.network.erpapi.ERPApiSimpleRequest;
import com.welritor.erp.library.ui.base.ERPFragment;
import com.welritor.erp.library.ui.cells.ToastCell;

import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class BIReportMenuFragment extends ERPFragment {

    public static final String ARGUMENTS_KEY_COOKIEKEY = "COOKIEKEY";
    private MaterialEditText searchEdit;
    private ImageButton searchButton;
    private SwipeRefreshLayout swipeRefresh;
    private ExpandableListView menuList;
    private TextView emptyView;
    private BIReportMenuAdapter menuAdapter;
    /**
     * Set once in onCreate and never changed; it selects the request path in loadMenusData.
     */
    private boolean isErpApi = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the cookie key is read on the next line, and that key is also reused by
        // every request and by the report intent.
        formatCookieKey(getArguments());
        isErpApi = CloudFacadesManager.IsERPApi(getTargetCookieKey());
        // The adapter lives as long as the fragment, not the view, and is released in onDestroy.
        menuAdapter = new BIReportMenuAdapter(getActivity());
    }

    /**
     * Shared by child clicks and by clicks on non-chart groups; the target activity gets the
     * cookie key, the report name as its title, and the report itself as a Parcelable.
     */
    protected void onReportMenuSelected(ReportItem report) {
        Intent reportFilterActivity = new Intent(getActivity(), ReportFilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TARGET_COOKIE_KEY", getTargetCookieKey());
        bundle.putString("report_title", report.name);
        bundle.putParcelable("report", report);
        reportFilterActivity.putExtras(bundle);
        startActivity(reportFilterActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        FrameLayout frameLayout = new FrameLayout(activity);

        FrameLayout searchLayout = new FrameLayout(activity);
        // The search container is made able to take focus in touch mode.
        searchLayout.setFocusable(false);
        searchLayout.setFocusableInTouchMode(true);
        frameLayout.addView(searchLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 64, Gravity.TOP));

        searchEdit = new MaterialEditText(activity);
        searchEdit.setBaseColor(0xff212121);
        searchEdit.setPrimaryColor(getResources().getColor(R.color.theme_primary_text));
        searchEdit.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        searchEdit.setMaxLines(1);
        searchEdit.setSingleLine(true);
        searchEdit.setHint("搜索");
        searchEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search, Done and Next keys all run the search and consume the event, so a
                // keyboard that sends any of these actions behaves the same.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    String query = searchEdit.getText().toString();
                    search(query);
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field runs an empty query, and because search only hides the
                // keyboard for non-empty text, the keyboard stays up for further typing.
                if (TextUtils.isEmpty(editable)) {
                    search("");
                }
            }
        });
        // The 64 right margin leaves room for the 56-wide search button placed at the right of the
        // same 64-high bar.
        searchLayout.addView(searchEdit, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 16, 8, 64, 8));

        searchButton = new ImageButton(activity);
        searchButton.setImageResource(R.drawable.ic_search_grey600_24dp);
        searchButton.setBackgroundResource(R.drawable.list_selector);
        // Click events are taken through a no-double-click wrapper, so rapid taps on the button
        // trigger the search only once per burst.
        RxViewAction.clickNoDouble(searchButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String query = searchEdit.getText().toString();
                search(query);
            }
        });
        searchLayout.addView(searchButton, LayoutHelper.createFrame(56, 48, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 8, 0, 8));

        swipeRefresh = new SwipeRefreshLayout(activity);
        // The 64 top margin puts the list directly under the 64-high search bar instead of under
        // it in z-order.
        frameLayout.addView(swipeRefresh, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP, 0, 64, 0, 0));

        menuList = new ExpandableListView(activity);
        menuList.setDrawSelectorOnTop(true);
        menuList.setSelector(R.drawable.list_selector);
        menuList.setGroupIndicator(null);
        menuList.setDivider(null);
        menuList.setDividerHeight(0);
        menuList.setChildDivider(null);

        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                ReportGroupMenuItem groupItem = menuAdapter.getGroup(groupPosition);
                // A group whose type is not "chart" is itself a report: it opens at once and
                // returning true stops the list from expanding it. A "chart" group returns false
                // so the default expand happens.
                if (!TextUtils.equals("chart", groupItem.type)) {
                    onReportMenuSelected(new ReportItem(groupItem.guid, groupItem.type, groupItem.name));
                    return true;
                }
                return false;
            }
        });
        menuList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                ReportGroupMenuItem groupItem = menuAdapter.getGroup(groupPosition);
                // Only chart groups can reach here, since other groups consume their click before
                // expanding; selecting the group brings the expanded group into view.
                if (TextUtils.equals("chart", groupItem.type)) {/*展开图表*/
                    menuList.setSelectedGroup(groupPosition);
                }
            }
        });

        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ReportItem reportItem = menuAdapter.getChild(groupPosition, childPosition);
                onReportMenuSelected(reportItem);
                return true;
            }
        });

        swipeRefresh.addView(menuList, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        UIHelper.setupSwipeRefreshLayoutProgress(swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull rebinds with no table first and then sends a fresh request, the same as
                // the initial load.
                reloadMenus();
            }
        });

        emptyView = new TextView(activity);
        emptyView.setTextColor(0xff808080);
        emptyView.setTextSize(20);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("无可查看的报表");
        emptyView.setVisibility(View.GONE);
        // Starts hidden; bindMenus shows it whenever the adapter reports empty.
        frameLayout.addView(emptyView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        return frameLayout;
    }

    /**
     * Filtering is delegated to the adapter; the null check guards calls made before onCreate has
     * created it.
     */
    private void search(String query) {
        if (!TextUtils.isEmpty(query)) {
            AndroidUtilities.hideKeyboard(searchEdit);
        }
        if (menuAdapter != null) {
            menuAdapter.query(query);
        }
    }

    /**
     * Turned off while a request is in flight and back on in every callback branch, success or
     * failure.
     */
    private void setControlsEnabled(boolean enabled) {
        searchEdit.setEnabled(enabled);
        searchButton.setEnabled(enabled);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached here, after onCreateView has built menuList and with the adapter already made
        // in onCreate.
        menuList.setAdapter(menuAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the host activity exists, because the request callbacks use
        // getActivity for toasts.
        reloadMenus();
    }

    private void reloadMenus() {
        // The adapter is rebound with no table before the request, so the old menus are not shown
        // as current while loading.
        bindMenus((RCPDataTable)null);
        loadMenusData();
    }

    @Override
    public void onDestroy() {
        if (menuAdapter != null) {
            menuAdapter.onDestroy();
        }
        // Cancels any request sent with this fragment as its tag, so a late response does not
        // reach views that are gone.
        XConnectionManager.getInstance().cancelRequest(this);
        super.onDestroy();
    }

    private void bindMenus(RCPDataTable dataTable) {
        // The empty label is driven by the adapter's state after binding, not by the table, so a
        // null or failed load shows it whenever the adapter ends up empty.
        List<ReportItem> reportItems = BIReportMenuAdapter.formatData(dataTable);
        menuAdapter.bindData(reportItems);
        if (menuAdapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setRefreshing(boolean enable) {
        swipeRefresh.setRefreshing(enable);
    }

    protected void loadMenusData() {
        // Both branches send an empty argument map; they differ in the protocol used and in the
        // shape of the result.
        if (!isErpApi) {
            setControlsEnabled(false);
            setRefreshing(true);

            HashMap<String, String> args = new HashMap<>();
            ERPTokenProtocol request = ERPTokenProtocol.instance(getTargetCookieKey(), "CloudBI", "bi.loadbimenus", args);
            // Passing this as the tag ties the request to the cancel call in onDestroy.
            FacadeConnectManager.sendRequest(getActivity(), getTargetCookieKey(), request, this, new ERPDelegate<RCPDataTable>() {
                @Override
                public void run(RCPDataTable dataTable, Exception error) {
                    setControlsEnabled(true);
                    setRefreshing(false);
                    if (error == null) {
                        bindMenus(dataTable);
                    } else {
                        // On error the list is rebound with no table and the error message is
                        // toasted.
                        bindMenus((RCPDataTable)null);
                        ToastCell.toast(getActivity(), error.getMessage());
                    }
                }
            });
        } else {
            setControlsEnabled(false);
            setRefreshing(true);

            HashMap<String, String> args = new HashMap<>();
            // The ERP API path asks the "cloudfacade" handler for "loadbimenu" and gets a JSON
            // node back rather than a data table.
            new ERPApiSimpleRequest.Builder(getTargetCookieKey())
                    .withHandlerName("cloudfacade")
                    .withQueryType("loadbimenu")
                    .withArgs(args)
                    .create(classGuid, new ERPDelegate<JsonNode>() {
                        @Override
                        public void run(JsonNode resultNode, Exception error) {
                            setControlsEnabled(true);
                            setRefreshing(false);
                            if (error == null) {
                                try {
                                    // The node's text is itself JSON and is parsed into a data
                                    // table; a parse failure is handled like a request error, with
                                    // the menus rebound with no table and a toast.
                                    RCPDataTable dataTable = RCPJsonUtils.toObjectForSpecial(resultNode.asText(), RCPDataTable.class);
                                    bindMenus(dataTable);
                                } catch (Exception ex) {
                                    bindMenus((RCPDataTable)null);
                                    ToastCell.toast(getActivity(), ex.getMessage());
                                }
                            } else {
                                bindMenus((RCPDataTable)null);
                                ToastCell.toast(getActivity(), error.getMessage());
                            }
                        }
                    });
        }
    }
}

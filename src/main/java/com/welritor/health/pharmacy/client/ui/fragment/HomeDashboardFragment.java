/*
 * Shows a dashboard as a 12-column grid of cells loaded from a remote service. Each onResume calls
 * loadDashboard, which puts a progress item into the shared items list and sends a request
 * carrying the session token. On success, processData parses the data node into a SimpleDataSet on
 * an io thread, and buildItems converts that into cell lists and replaces items with one
 * DashboardItem per LabelCell. A failure at any of these stages replaces the list with an
 * ErrorMessageItem whose retry button calls loadDashboard again. The same items list backs both
 * the adapter and the span lookup, and each change is followed by notifyDataSetChanged.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.RuntimeJsonMappingException;
import com.pgyersdk.crash.PgyCrashManager;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.network.core.SimpleDataSet;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.bugly.BuglyHelper;
import com.welritor.health.application.ui.grid.GridSpanConfig;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.ui.activity.ClientMemberActivity;
import com.welritor.health.pharmacy.client.ui.cell.CellList;
import com.welritor.health.pharmacy.client.ui.cell.LabelCell;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.DashboardAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ErrorMessageProvider;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ProgressAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.model.DashboardItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.ProgressItem;
import com.welritor.health.pharmacy.client.ui.dataset.DataSetConverter;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeDashboardFragment extends HomeContentFragment {

    /**
     * Created in addContent, so it is null until onCreateView has run; showProgress and showError
     * check for that before notifying.
     */
    private MultiTypeAdapter adapter;
    /**
     * Backing list shared by the adapter and the span lookup; RecyclerView positions index
     * directly into it.
     */
    private Items items = new Items();
    /**
     * A single instance is reused so that showProgress(false, ...) removes exactly the object that
     * showProgress(true, ...) added.
     */
    private final ProgressItem progressItem = new ProgressItem();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("仪表盘");
    }

    @Override
    protected void addContent(ActionBarLayout.LinearLayoutContainer container) {
        container.setBackgroundColor(0xfff0f0f0);
        RecyclerView recyclerView = new RecyclerView(getActivity());
        // Width and height -1 with weight 1.0 and a top margin of 10 let the list take the space
        // left after the action bar and the bottom action frame.
        container.addView(recyclerView, LayoutHelper.createLinear(-1, -1, 1.0f, 0, 10, 0, 0));
        if (AndroidUtilities.isTablet()) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // The grid has 12 spans per row. An item implementing GridSpanConfig sets its own width: a
        // span count of 4 puts three such items on a row and 6 puts two. Any other item, such as
        // the progress or error item, takes all 12.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 12);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof GridSpanConfig) {
                    return ((GridSpanConfig) item).getSpanCount();
                }
                return 12;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter(items);

        registerItemTypes();
        recyclerView.setAdapter(adapter);
        final int padding;
        if (AndroidUtilities.isTablet()) {
            padding = 12;
        } else {
            padding = 8;
        }
        // Every item gets the same inset on all four sides, 12dp on tablets and 8dp on phones,
        // converted to pixels through AndroidUtilities.dp. Neighbouring items therefore sit twice
        // that inset apart, for example 16dp on a phone.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = AndroidUtilities.dp(padding);
                outRect.top = AndroidUtilities.dp(padding);
                outRect.right = AndroidUtilities.dp(padding);
                outRect.bottom = AndroidUtilities.dp(padding);
            }

        });

        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(0xffffffff);
        container.addView(frameLayout, LayoutHelper.createFrame(-1, -2));

        ActionCell actionCell = new ActionCell(getActivity());
        actionCell.setVisibility(View.GONE);
        actionCell.setPrimaryAction();
        // On tablets the button is centered horizontally with a 30 bottom margin; on phones it is
        // wrapped and aligned to the end edge.
        if (AndroidUtilities.isTablet()) {
            actionCell.setValue("开始问诊");
            actionCell.setPadding(25, 10, 25, 10);
            frameLayout.addView(actionCell, LayoutHelper.createFrame(-2, -2.0f, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 30));
        } else {
            actionCell.setValue("启动问诊");
            frameLayout.addView(actionCell, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END));
        }
        // Taps go through RxViewAction.clickNoDouble, and each delivered click opens
        // ClientMemberActivity.
        RxViewAction.clickNoDouble(actionCell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(getActivity(), ClientMemberActivity.class);
                HomeDashboardFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 加载仪表盘
        loadDashboard();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Maps each item class to the provider that draws it. It runs before the adapter is attached
     * to the RecyclerView. The error item's retry listener calls loadDashboard, which restarts the
     * whole request.
     */
    private void registerItemTypes() {
        if (!AndroidUtilities.isTablet()) {
            adapter.register(DashboardItem.class, new DashboardAdapter());
        } else {
            adapter.register(DashboardItem.class, new DashboardAdapter());
        }
        adapter.register(ProgressItem.class, new ProgressAdapter());
        adapter.register(ErrorMessageItem.class, new ErrorMessageProvider(new ErrorMessageProvider.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDashboard();
            }
        }));
    }

    /**
     * With reset true the list is cleared first, so showProgress(true, true) leaves exactly one
     * progress item and showProgress(false, true) leaves an empty list. With reset false only the
     * progress item is added or removed. The adapter is notified only once it exists.
     */
    protected void showProgress(boolean show, boolean reset) {
        if (reset) {
            this.items.clear();
        }
        if (show) {
            this.items.add(progressItem);
        } else {
            this.items.remove(progressItem);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends an error item with the given title and a retry label; with reset true it becomes the
     * only entry in the list.
     */
    protected void showError(CharSequence title, boolean reset) {
        if (reset) {
            this.items.clear();
        }
        this.items.add(new ErrorMessageItem(title, "重试"));
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * First leaves a single progress item in the list, then sends LOAD_DASHBOARD_LIST with an
     * empty argument map and the current session token. The callback clears the list before it
     * branches. A result of "0000" passes the data node on to processData. Any other result shows
     * the server's msg text and reports the whole response to both crash reporters. A transport
     * error shows a fixed message and reports the exception.
     */
    private void loadDashboard() {
        showProgress(true, true);
        HashMap<String, Object> formatArgs = new HashMap<>();
        XProtocol message = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.LOAD_DASHBOARD_LIST.getHandlerName(),
                ApiConfig.LOAD_DASHBOARD_LIST.getMethodName(), formatArgs).withToken(SessionManager.getInstance().getToken());

        XConnectionManager.getInstance().sendXRequest(classGuid, message, new XDelegate() {
            @Override
            public void run(JsonNode data, Exception error) {
                showProgress(false, true);
                if (error == null) {
                    // Only the exact result string "0000" takes the success path; any other value,
                    // including a differently formatted one, is treated as a server error.
                    String resultCode = data.get("result").asText();
                    if (TextUtils.equals("0000", resultCode)) {
                        JsonNode rootNode = data.get("data");
                        processData(rootNode);
                    } else {
                        String errmsg = data.get("msg").asText();
                        showError(errmsg, true);
                        BuglyHelper.reportException(HomeDashboardFragment.this.getContext(), BugTagConstant.SyncDashboardList, new IOException(data.toString()));
                        PgyCrashManager.reportCaughtException(HomeDashboardFragment.this.getContext(), new IOException(data.toString()));

                    }
                } else {
                    showError("获取问诊信息异常", true);
                    BuglyHelper.logMessage("SyncDashboardList", error.getMessage());
                    BuglyHelper.reportException(HomeDashboardFragment.this.getContext(), BugTagConstant.SyncDashboardList, error);
                    PgyCrashManager.reportCaughtException(HomeDashboardFragment.this.getContext(), error);

                }
            }
        });

    }

    /**
     * observeOn(Schedulers.io()) moves the JSON-to-SimpleDataSet conversion off the main thread,
     * and the second observeOn brings both the result and any error back to the main thread before
     * items is touched. A parse exception is rethrown as RuntimeJsonMappingException, so it
     * reaches the error action, which shows the message and reports it.
     */
    private void processData(JsonNode data) {
        // 异步处理
        RxObservable.just(data)
                .observeOn(Schedulers.io())
                .map(new Func1<JsonNode, SimpleDataSet>() {
                    @Override
                    public SimpleDataSet call(JsonNode jsonNode) {
                        try {
                            return RCPJsonUtils.toObjectForSpecial(jsonNode.toString(), SimpleDataSet.class);
                        } catch (Exception e) {
                            throw new RuntimeJsonMappingException(e.getMessage());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SimpleDataSet>() {
                    @Override
                    public void call(SimpleDataSet dataSet) {
                        buildItems(dataSet);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showError("获取问诊信息异常， 原因：" + throwable.getMessage(), true);
                        BuglyHelper.reportException(HomeDashboardFragment.this.getContext(), BugTagConstant.SyncDashboardList, throwable);
                    }
                });
    }

    /**
     * The conversion is subscribed on io and delivered on the main thread. On success, items is
     * cleared and the cell lists are walked in the map's insertion order, so the grid keeps the
     * converter's order. Only LabelCell entries become DashboardItem objects and other cell types
     * are skipped. An empty map leaves an empty grid without showing an error.
     */
    private void buildItems(SimpleDataSet dataSet) {
        new DataSetConverter().convertDataSet(dataSet)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LinkedHashMap<String, CellList>>() {
                    @Override
                    public void call(LinkedHashMap<String, CellList> stringCellListLinkedHashMap) {
                        HomeDashboardFragment.this.items.clear();
                        for (CellList cellList : stringCellListLinkedHashMap.values()) {
                            for (Object cell : cellList.getItems()) {
                                if (cell instanceof LabelCell) {
                                    DashboardItem dashboardItem = new DashboardItem((LabelCell) cell);
                                    HomeDashboardFragment.this.items.add(dashboardItem);
                                }
                            }
                        }
                        HomeDashboardFragment.this.adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showError("获取问诊信息异常， 原因：" + throwable.getMessage(), true);
                    }
                });
    }
}

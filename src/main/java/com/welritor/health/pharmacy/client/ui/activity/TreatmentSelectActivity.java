/*
 * Fetches the treatments for the current member and order and shows them as tappable cards in a
 * 12-column grid. createContentView builds the list and its adapter; loadData posts
 * SYNC_EFFICACY_LIST and, on result "0000", fills the shared items with one TreatmentItem per data
 * node. Tapping a card stores its guid in AppContext and moves on to doctor selection, while
 * onExit returns to the member-info input; both finish this screen so it is not left on the back
 * stack.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.bugly.BuglyHelper;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.health.application.auth.DoctorServerConfig;
import com.welritor.health.application.ui.grid.GridSpanConfig;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.navigation.Navigator;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.ui.activity.base.WZBaseActivity;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.TreatmentAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.model.TreatmentItem;
import com.welritor.health.pharmacy.client.util.AppContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The step between the member's forms and the doctor list: lists the treatments (GUID, NAME,
 * COUNT of doctors) for the current order; picking one stores it and opens doctor selection.
 */
public class TreatmentSelectActivity extends WZBaseActivity {

    private MultiTypeAdapter adapter;
    private final Items items = new Items();

    @Override
    protected View createContentView() {
        // The label changes with the device, but both phone and tablet use the same action id, -1.
        addActionCell(-1, AndroidUtilities.isTablet() ? "返回修改会员信息" : "返回", ActionCell.Style.Normal);

        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(0xfff0f0f0);
        root.setOrientation(LinearLayout.VERTICAL);

        RecyclerView recyclerView = new RecyclerView(this);
        root.addView(recyclerView, LayoutHelper.createLinear(-1, -1));

        adapter = new MultiTypeAdapter(items);
        adapter.register(TreatmentItem.class, new TreatmentAdapter(this::onTreatmentSelected));
        // Twelve spans per row: an item that is a GridSpanConfig chooses its own width, so a span
        // count of 4 puts three cards in a row, while any other item fills the whole row with 12.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 12);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                return item instanceof GridSpanConfig ? ((GridSpanConfig) item).getSpanCount() : 12;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Margins are in dp, 25 on tablets and 8 on phones, and apply to the left, top and right
        // of every card; none is added below, so gaps between rows come from the top margin alone.
        final int margin = AndroidUtilities.isTablet() ? 25 : 8;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = AndroidUtilities.dp(margin);
                outRect.top = AndroidUtilities.dp(margin);
                outRect.right = AndroidUtilities.dp(margin);
            }
        });
        return root;
    }

    @Override
    protected void loadData() {
        // The progress view stays up until the callback calls needHideProgress, which runs first
        // on both success and failure.
        needShowProgress("正在获取主治列表...");
        Map<String, Object> params = new HashMap<>();
        params.put("ORGID", DoctorServerConfig.getServerConfig().getServerFacade());
        params.put("MEMBERID", AppContext.getInstance().getMemberId());
        params.put("ORDER_CODE", AppContext.getInstance().getOrderCode());
        // The body carries the organisation from the server config plus the member and order codes
        // kept in AppContext; the token is the one the server gave at login.
        XProtocol protocol = new XProtocol(ApiConfig.getServerUrl(), ApiConfig.SYNC_EFFICACY_LIST.getHandler(), ApiConfig.SYNC_EFFICACY_LIST.getMethod(), params)
                .withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(classGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception exp) {
                needHideProgress();
                // Success needs both no exception and result "0000"; any other code takes the
                // error branch and shows the server's msg.
                if (exp == null && "0000".equals(response.get("result").asText())) {
                    // Clearing first means a second load replaces the list instead of appending
                    // duplicates.
                    items.clear();
                    for (JsonNode node : response.get("data")) {
                        items.add(new TreatmentItem(node));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // When the server answered but not with "0000", no exception exists, so one is
                    // made from the response text to log and report to Bugly.
                    Exception error = exp != null ? exp : new IOException(response.toString());
                    ToastCell.toast(TreatmentSelectActivity.this, "获取主治列表失败，原因：" + (exp != null ? exp.getMessage() : response.get("msg").asText()));
                    BuglyHelper.logMessage("SyncEfficacyListInfo", error.getMessage());
                    BuglyHelper.reportException(TreatmentSelectActivity.this, BugTagConstant.SyncEfficacyListInfo, error);
                }
            }
        });
    }

    private void onTreatmentSelected(TreatmentItem item) {
        // The guid must be stored before navigating, since the doctor screen reads the chosen
        // treatment from AppContext.
        AppContext.getInstance().setTreatmentType(item.guid);
        Navigator.openDoctorSelect(this);
        finish();
    }

    @Override
    protected void onExit() {
        // Back leads to the member-info input rather than to whatever screen lies below, and
        // finish drops this screen.
        Navigator.openInputInfo(this);
        finish();
    }

    @Override
    protected void onActionSelected(int actionId) {
    }
}

/*
 * Shows a prescription list for one inquiry and refreshes it whenever an instant message announces
 * a prescription for that inquiry. onCreate registers with the shared MessageObservable and builds
 * the adapter around the items list. onCreateView wraps that adapter in a RecyclerView under an
 * optional title. update filters incoming messages by type and inquiry guid and passes the order
 * id to loadOrderDetail, which fetches the order, converts it off the main thread and refills
 * items in place. onDestroy removes the registration and cancels requests sent under classGuid.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.pgyersdk.crash.PgyCrashManager;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.network.core.SimpleDataSet;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.bugly.BuglyHelper;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.health.application.auth.DoctorServerConfig;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.im.MessageFactory;
import com.welritor.health.pharmacy.client.ui.dataset.DataSetConverter;
import com.welritor.health.pharmacy.client.ui.cell.CellList;
import com.welritor.health.pharmacy.client.ui.cell.LabelCell;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.SelectableGoodsAdapter;
import com.welritor.libtim.message.CustomMessageContent;
import com.welritor.libtim.message.MessageContent;
import com.welritor.libtim.event.MessageObservable;
import com.tencent.imsdk.TIMMessage;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 处方信息
 **/
public class PrescriptionFragment extends BaseFragment implements Observer {
    /**
     * Inquiry guid that incoming prescription messages must carry in __GUID; while it is unset,
     * only messages with no __GUID match.
     */
    private String guid;
    private MultiTypeAdapter adapter;
    /**
     * The one list the adapter is bound to in onCreate; loadOrderDetail clears and refills this
     * same object, because a new list would not be seen by the adapter.
     */
    private Items items = new Items();
    private RecyclerView recyclerView;

    public PrescriptionFragment() {
    }

    /**
     * Only read when a message arrives, so it can be set before or after the view is created.
     */
    public void setInquisitionId(String guid) {
        this.guid = guid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code: on tablets (isReady) a 48dp single-line grey title, then a
        // 1px divider, then the list filling the remaining height.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (isReady()) {
            TextView tvTitle = new TextView(getActivity());
            tvTitle.setTextColor(0xffa5a5a5);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvTitle.setSingleLine(true);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvTitle.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
            tvTitle.setMinHeight(AndroidUtilities.dp(48));
            tvTitle.setText("处方信息");
            layout.addView(tvTitle, LayoutHelper.createLinear(-1, -2));
        }

        View line = new View(getActivity());
        line.setBackgroundColor(0xFFD9D9D9);
        layout.addView(line, new ViewGroup.LayoutParams(-1, 1));

        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        layout.addView(recyclerView, LayoutHelper.createLinear(-1, -1));
        // adapter is non-null here because onCreate, which creates it, runs before onCreateView in
        // the fragment lifecycle.
        recyclerView.setAdapter(adapter);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so messages are handled for the fragment's
        // whole life, including while no view exists.
        MessageObservable.getInstance().addObserver(this);

        adapter = new MultiTypeAdapter();
        registerItemTypes();
        adapter.setItems(items);
    }

    private void registerItemTypes() {
        // Only LabelCell is registered; the adapter has no binder for any other item class placed
        // in items.
        adapter.register(LabelCell.class, new SelectableGoodsAdapter());
    }

    /**
     * Sends the order id and the session token to the syncOrderDetailById action, tagged with
     * classGuid so cancelRequests in onDestroy can drop it. A result of "0000" means success: the
     * data node is parsed into a SimpleDataSet and converted on a computation thread, with the
     * result delivered on the main thread. Every failure path is reported to both crash reporters,
     * and server and transport errors also show a toast.
     */
    private void loadOrderDetail(final String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("ID", id);
        XProtocol xp = new XProtocol(DoctorServerConfig.getServerUrl(), "Inquiry", "syncOrderDetailById", params)
                .withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(classGuid, xp, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception e) {
                if (e == null) {
                    JsonNode error = response.get("result");
                    if (TextUtils.equals("0000", error.asText())) {
                        try {
                            JsonNode dataNode = response.get("data");
                            // Parse errors here, and anything thrown while building the Rx chain,
                            // land in the catch below; errors raised inside the conversion arrive
                            // in the second Action1 instead.
                            SimpleDataSet dataSet = RCPJsonUtils.toObjectForSpecial(dataNode.toString(), SimpleDataSet.class);
                            new DataSetConverter().convertDataSet(dataSet, false)
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            // The converter emits a LinkedHashMap of section name
                                            // to CellList; the cast relies on that shape.
                                            showItems((LinkedHashMap<String, CellList>) o);
                                        }

                                        // Flattens the sections in map order. For example, section
                                        // A with 2 cells and section B with 3 give 5 items with
                                        // A's first. notifyDataSetChanged then redraws the whole
                                        // list.
                                        public void showItems(LinkedHashMap<String, CellList> listLinkedHashMap) {
                                            items.clear();
                                            Collection<CellList> cellLists = listLinkedHashMap.values();
                                            for (CellList cellList : cellLists) {
                                                items.addAll(cellList.getItems());
                                            }
                                            Log.e("syncMemberVisit", "" + items.size());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Log.e("syncOrderDetailById", throwable.toString());
                                            BuglyHelper.putUserData(getContext(), "id", id);
                                            BuglyHelper.reportException(getContext(), BugTagConstant.SyncOrderDetailById, new Exception(throwable));
                                            PgyCrashManager.reportCaughtException(getContext(), new Exception(throwable));
                                        }
                                    });
                        } catch (Exception ex) {
                            Log.e("syncOrderDetailById", ex.toString());
                            BuglyHelper.putUserData(getContext(), "id", id);
                            BuglyHelper.logMessage("syncOrderDetailById", ex.getMessage());
                            // The raw response becomes the exception message, so the report shows
                            // what the server returned; the null check covers a missing response.
                            BuglyHelper.reportException(getContext(), BugTagConstant.SyncOrderDetailById, new Exception(response == null ? "jsonnode==null" : response.toString(), ex));
                            PgyCrashManager.reportCaughtException(getContext(), new Exception(response == null ? "jsonnode==null" : response.toString(), ex));
                        }
                    } else {
                        // Any result other than "0000" is treated as a server refusal: its msg is
                        // shown to the user and the whole response is reported as an IOException.
                        String msg = response.get("msg").asText();
                        ToastCell.toast(getActivity(), msg, Toast.LENGTH_SHORT);
                        BuglyHelper.putUserData(getContext(), "id", id);
                        BuglyHelper.reportException(getContext(), BugTagConstant.SyncOrderDetailById, new IOException(response.toString()));
                        PgyCrashManager.reportCaughtException(getContext(), new IOException(response.toString()));
                    }
                } else {
                    // The transport failed, so response is not read; only the exception's message
                    // is shown and reported.
                    ToastCell.toast(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
                    BuglyHelper.logMessage("SyncOrderDetailById", e.getMessage());
                    BuglyHelper.reportException(getContext(), BugTagConstant.SyncOrderDetailById, e);
                    PgyCrashManager.reportCaughtException(getContext(), e);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Without deleteObserver the shared observable would keep holding this fragment and keep
        // calling update on it after destruction.
        MessageObservable.getInstance().deleteObserver(this);
        cancelRequests();
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only messages from MessageObservable are handled; those MessageFactory cannot map come
        // back as null and are dropped.
        if ((observable instanceof MessageObservable) && (data instanceof TIMMessage)) {
            TIMMessage message = (TIMMessage) data;
            if (message != null) {
                MessageContent messageContent = MessageFactory.create(message);
                if (messageContent == null) {
                    return;
                }
                if (messageContent instanceof CustomMessageContent) {
                    CustomMessageContent customMessageContent = (CustomMessageContent) messageContent;
                    String type = customMessageContent.getRobotType();

                    // Reacts only to prescription messages that carry a non-empty __ORDERID and
                    // whose __GUID equals this fragment's guid, so prescriptions for other
                    // inquiries are ignored.
                    if (TextUtils.equals(type, "SYSTEM_CUSTOM_PRESCRIPTION")) {
                        String id = customMessageContent.getExtra("__ORDERID");
                        String guid = customMessageContent.getExtra("__GUID");
                        if (!TextUtils.isEmpty(id) && TextUtils.equals(guid, this.guid)) {
                            loadOrderDetail(id);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isReady() {
        // True only on tablets; onCreateView uses it to decide whether to add the title row.
        return AndroidUtilities.isTablet();
    }
}

/*
 * Lets a user look up a member by phone number or card number, pick a result and fetch an order
 * code from the server before moving on to the next screen. A submitted keyword goes to
 * searchMember, whose response is parsed on a background thread into MemberInfoValue rows and
 * shown through the shared items list, which at any time holds a progress item, the results or an
 * error item. Every finished search starts a 60-second countdown that turns the search button into
 * a clear button and empties the results when it ends. Tapping a result calls requestOrderCode,
 * which stores the member and order code in AppContext and then opens the input screen, or, when
 * the server reports an unfinished booking, a dialog to resume it or book again.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.pgyersdk.crash.PgyCrashManager;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.network.core.SimpleDataTable;
import com.welritor.android.rx.RxException;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.bugly.BuglyHelper;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.health.application.ui.component.HHeaderCell;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.app.ClientApplication;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.util.AppContext;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.module.WZBillModule;
import com.welritor.health.pharmacy.client.navigation.Navigator;
import com.welritor.health.pharmacy.client.ui.activity.Inquisition3Activity;
import com.welritor.health.pharmacy.client.ui.cells.MyDialogCell;
import com.welritor.health.pharmacy.client.ui.component.SearchDoubleBtnView;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ErrorMessageProvider;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.MemberInfoProvider;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ProgressAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.MemberInfoValue;
import com.welritor.health.pharmacy.client.ui.multitype.model.ProgressItem;
import com.welritor.health.pharmacy.client.util.WZBillStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClientMemberFindFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Backs the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private Items items = new Items();
    /**
     * A single instance, so showProgressItem can remove the same item it added.
     */
    private final ProgressItem progressItem = new ProgressItem();

    private SearchDoubleBtnView searchView;
    /**
     * Kept so the retry action on an error item can repeat the last search.
     */
    private String lastKeyword;

    /**
     * Built once in onCreateView and reused each time showUnfinishedOrderDialog runs.
     */
    private AlertDialog unfinishedOrderDialog;
    private MyDialogCell dialogCell;
    /**
     * Replaced on each countdown, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before the results are cleared automatically.
     */
    private int countdown;
    /**
     * While true, submitting from the search view clears the results instead of searching.
     */
    private boolean countingDown = false;

    /**
     * 0.视图初始化
     * || §§§§§§§§§§§§§§§§§§§§§ ||
     * || §§§§§§§§§§§§§§§§§§§§§ ||
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(context);
        // The header appears only when isReady is true, that is on tablets.
        if (isReady()) {
            HHeaderCell headerCell = new HHeaderCell(context);
            headerCell.setTextSize(18);
            headerCell.setText("我是会员");
            headerCell.setTextColor(ClientApplication.textColor);
            contentView.addView(headerCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }


        searchView = new SearchDoubleBtnView(context);
        searchView.setInputHint("点击输入会员手机号码、会员卡号...");
        searchView.showActionButton("查询会员");
        contentView.addView(searchView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                8, 0, 8, 0));


        FrameLayout recyclerFrameLayout = new FrameLayout(context);
        contentView.addView(recyclerFrameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.MATCH_PARENT));

        recyclerView = new RecyclerView(context);
        recyclerFrameLayout.addView(recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                -1.0F));


        adapter = new MultiTypeAdapter(items);
        // The dialog and its cell are created here, so showUnfinishedOrderDialog depends on
        // onCreateView having run.
        unfinishedOrderDialog = new AlertDialog.Builder(getActivity()).create();
        dialogCell = new MyDialogCell(getActivity());
        // Registers the row types on the adapter created above, before it is attached to the
        // RecyclerView.
        registerAdapterTypes();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        searchView.setDelegate(new SearchDoubleBtnView.SearchDelegate() {
            @Override
            public void onSubmit(CharSequence text) {

                // During a countdown the button shows the clear label, so a submit ends the
                // countdown instead of starting a search.
                if (countingDown) {
                    resetSearch();
                } else {
                    // Removes all whitespace, for example "12 34 56" becomes "123456".
                    String keyword = text.toString().replaceAll("\\s+", "");

                    // A keyword that is empty after stripping only shows a toast and sends no
                    // request.
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(getActivity(), "请输入会员卡号或手机号", Toast.LENGTH_SHORT).show();
                    } else {


                        AndroidUtilities.hideKeyboard(searchView);
                        searchMember(keyword);
                    }
                }

            }
        });

        return contentView;
    }

    private void registerAdapterTypes() {

        adapter.register(MemberInfoValue.class, new MemberInfoProvider(new MemberInfoProvider.OnMemberInfoListener() {
            @Override
            public void onItemClick(MemberInfoValue value, int position) {
                // V2 rows use the MEMBER_STRUCT_* keys for phone, name and card number, while
                // other versions use the named columns; both read the member id from the same key.
                // State 0 marks the first request for this member.
                if (TextUtils.equals(value.version, "V2")) {
                    requestOrderCode(value.values.get("会员编号"),
                            value.values.get("MEMBER_STRUCT_PHONE"),
                            value.values.get("MEMBER_STRUCT_NAME"),
                            value.values.get("MEMBER_STRUCT_CARDNO"), 0);
                } else {
                    requestOrderCode(value.values.get("会员编号"),
                            value.values.get("手机号码"),
                            value.values.get("会员名称"),
                            value.values.get("会员卡号"), 0);
                }
                // Clears the results and stops the countdown right after the request is sent.
                resetSearch();
            }

            @Override
            public void onItemAction(MemberInfoValue value) {

            }
        }));

        adapter.register(ProgressItem.class, new ProgressAdapter());
        adapter.register(ErrorMessageItem.class, new ErrorMessageProvider(new ErrorMessageProvider.OnRetryListener() {
            @Override
            public void onRetry() {
                // Clears the list and the countdown, then repeats the search with the stored
                // keyword.
                resetSearch();
                searchMember(lastKeyword);
            }
        }));
    }

    private void requestOrderCode(final String memberId, final String phone, final String memberName, final String cardNo,
                                  final int state) {
        // state is 0 on the first pick from the list and 1 when the user chooses to book again in
        // the dialog.
        showProgress("正在获取预约号码...");
        Map<String, Object> input = new HashMap<>();
        input.put("MEMBERID", memberId);
        input.put("ERPCODE", "");
        input.put("STATE", state);

        XProtocol xRemoteCall = new XProtocol(ApiConfig.getBaseUrl(),
                ApiConfig.GET_USER_ORDERCODE.getServiceName(),
                ApiConfig.GET_USER_ORDERCODE.getMethodName(), input).withToken(SessionManager.getInstance()
                .getToken());

        XConnectionManager.getInstance().sendXRequest(xRemoteCall, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception ex) {

                // The progress is hidden before any outcome is handled.
                hideProgress();
                if (ex == null) {

                    String resultCode = jsonNode.get("result").asText();
                    // Only result code "0000" counts as success; any other code takes the error
                    // branch with the server's msg.
                    if (TextUtils.equals(resultCode, "0000")) {

                        JsonNode data = jsonNode.get("data");
                        String code = data.get("CODE").asText();
                        String shopCode = data.get("SHOPCODE").asText();
                        String efficacyId = data.get("EFFICACYID").asText();
                        String docId = data.get("DOCTORID").asText();
                        String chatId = data.get("CHATID").asText();
                        // asInt(0) yields 0 when the value cannot be read as a number, which is
                        // treated as no unfinished booking.
                        int docState = data.get("DOCSTATE").asInt(0);

                        MemberModule mMemberModule = new MemberModule(memberId
                                , phone
                                , memberName
                                , cardNo);

                        // Member and order code are stored before branching, so they are set
                        // whether the dialog or the input screen comes next.
                        AppContext.getInstance().setMemberModule(mMemberModule);
                        AppContext.getInstance().setOrderCode(code);

                        // Only DOCSTATE 1 shows the dialog; every other value opens the input
                        // screen directly.
                        if (docState == 1) {
                            //有未完成的预约

                            showUnfinishedOrderDialog(memberId, phone, memberName, cardNo);
                        } else {
                            //正常跳转页面

                            Navigator.openInputInfo(getActivity());
                        }
                    } else {
                        String msg = jsonNode.get("msg").asText();
                        ToastCell.toast(getActivity(), "获取预约号发生异常，请重试。原因：" + msg);
                        BuglyHelper.logMessage("SyncUserOrderCode", "获取预约号发生异常，请重试。原因：" + msg);
                        // The whole response is wrapped in an IOException so the crash reports
                        // carry the server's reply.
                        BuglyHelper.reportException(getContext(), BugTagConstant.SyncUserOrderCode, new IOException(jsonNode.toString()));
                        PgyCrashManager.reportCaughtException(getContext(), new IOException(jsonNode.toString()));
                    }
                } else {
                    // Transport failure: the user sees a generic toast and the exception goes to
                    // both crash reporters.
                    ToastCell.toast(getActivity(), "获取预约号发生异常，请重试。");
                    BuglyHelper.logMessage("SyncUserOrderCode", ex.getMessage());
                    BuglyHelper.reportException(getContext(), BugTagConstant.SyncUserOrderCode, ex);
                    PgyCrashManager.reportCaughtException(getContext(), ex);
                }

            }
        });

    }

    private void showUnfinishedOrderDialog(final String memberId, final String phone, final String memberName,
                                           final String cardNo) {

        // The stored bills are read once when the dialog is built, and the buttons later use that
        // map.
        final Map<String, WZBillModule> allBills = WZBillStore.getInstance().getAllBills();

        dialogCell.setDialogData("温馨提示", "您有一个尚未完成的预约，继续完成或重新预约？", "重新预约",
                "继续完成");
        dialogCell.setOnItemClick(new MyDialogCell.DialogListener() {
            @Override
            public void onCancel() {

                // Booking again repeats the request with state 1 for the same member; its response
                // goes through the same handling, so the dialog can appear again if DOCSTATE is
                // still 1.
                requestOrderCode(memberId, phone, memberName, cardNo, 1);
                unfinishedOrderDialog.dismiss();
            }

            @Override
            public void onSure() {

                // Falls back to the input screen when there is no member id, no stored bill for
                // the member, or the bill lacks its doctor or member part; otherwise it resumes
                // Inquisition3Activity with the member id and the video-chat flag.
                if (TextUtils.isEmpty(memberId) || allBills == null || allBills.get(memberId) == null ||
                        allBills.get(memberId)
                                .getDoctorModule() == null || allBills.get(memberId)
                        .getMemberModule() == null) {

                    Navigator.openInputInfo(getActivity());
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("memberid", memberId);
                    intent.putExtra("isVideoChat", allBills.get(memberId)
                            .isVideoChat());
                    intent.setClass(getActivity(), Inquisition3Activity.class);
                    startActivity(intent);
                }
                unfinishedOrderDialog.dismiss();
            }
        });
        // Not cancelable, so the user has to pick one of the two buttons.
        unfinishedOrderDialog.setCancelable(false);
        unfinishedOrderDialog.setView(dialogCell);
        unfinishedOrderDialog.show();
    }

    /**
     * 1.根据关键词搜索会员
     * || §§§§§§§§§§§§§§§§§§§§§ ||
     * || §§§§§§§§§§§§§§§§§§§§§ ||
     */

    private void searchMember(final String keyword) {
        // Stored before the request so the retry action has it even when the search fails.
        this.lastKeyword = keyword;

        // Clears the list and shows only the progress item.
        showProgressItem(true, true);
        Map<String, Object> input = new HashMap<>();
        input.put("SEARCH", keyword);

        XProtocol xRemoteCall = new XProtocol(ApiConfig.getBaseUrl(),
                ApiConfig.SEARCH_MEMBER.getServiceName(),
                ApiConfig.SEARCH_MEMBER.getMethodName(), input).withToken(SessionManager.getInstance().getToken());

        XConnectionManager.getInstance().sendXRequest(xRemoteCall, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception ex) {

                // Removes the progress item and clears the list before either outcome adds its own
                // rows.
                showProgressItem(false, true);
                if (ex == null) {
                    // Parsing runs on the computation scheduler and results are delivered on the
                    // main thread, where the adapter may be touched.
                    RxObservable.just(jsonNode)
                            .observeOn(Schedulers.computation())
                            .map(new Func1<JsonNode, List<MemberInfoValue>>() {
                                @Override
                                public List<MemberInfoValue> call(JsonNode jsonNode) {

                                    try {
                                        SimpleDataTable datatable = RCPJsonUtils.toObjectForSpecial(jsonNode.get
                                                ("data").toString(), SimpleDataTable.class);

                                        List<MemberInfoValue> mHardwareList = toMemberInfoList(datatable);

                                        return mHardwareList;
                                    } catch (Exception error) {
                                        BuglyHelper.putUserData(getContext(), "jsonNode",
                                                jsonNode.toString());

                                        BuglyHelper.logMessage("SearchMember", error.getMessage());
                                        BuglyHelper.reportException(getContext(), BugTagConstant.SearchMember, error);
                                        PgyCrashManager.reportCaughtException(getContext(), error);
                                        throw new RxException(jsonNode.toString());
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<MemberInfoValue>>() {
                                @Override
                                public void call(List<MemberInfoValue> memberList) {
                                    showMembers(memberList);
                                }

                                private void showMembers(List<MemberInfoValue> memberList) {
                                    //冷却计时
                                    startCountdown();
                                    items.clear();
                                    items.addAll(memberList);
                                    adapter.notifyDataSetChanged();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    showFailure(throwable);
                                }

                                private void showFailure(Throwable error) {
                                    startCountdown();
                                    showError("查询会员发生异常, 原因" + error.getMessage(), true);
                                    BuglyHelper.logMessage("SearchMember", error.getMessage());
                                    BuglyHelper.reportException(getContext(), BugTagConstant.SearchMember, error);
                                    PgyCrashManager.reportCaughtException(getContext(), new Exception(error));
                                }
                            });
                } else {
                    // The network error path mirrors showFailure: countdown, error row with retry,
                    // and reports.
                    startCountdown();
                    showError("查询会员发生异常, 原因" + ex.getMessage(), true);
                    BuglyHelper.logMessage("SearchMember", ex.getMessage());
                    BuglyHelper.reportException(getContext(), BugTagConstant.SearchMember, ex);
                    PgyCrashManager.reportCaughtException(getContext(), ex);
                }
            }
        });
    }

    /**
     * Starts at 60 and ticks once a second after a one-second delay, so the list is cleared about
     * 60 seconds after the search finishes.
     */
    private void startCountdown() {

        countingDown = true;
        countdown = 60;
        searchView.setValueWithStyle(String.format(Locale.CHINA, "清除（%d秒后自动清除）", countdown), ActionCell
                .Style.Normal);
        // Without cancelling, a second search would leave two timers decrementing the same
        // counter, making it run twice as fast.
        if(timerTask!=null)
            timerTask.cancel();
        if(timer!=null)
            timer.cancel();
        // A daemon timer thread, so it does not keep the process alive.
        timer = new Timer(true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick is posted to the UI thread, where countdown, the search view and the
                // list are changed.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        // A tick already posted before a reset may still run; the countingDown
                        // check keeps it from restoring the countdown label.
                        if (countdown <= 0){
                            resetSearch();
                        }else if (countingDown){
                            searchView.setValueWithStyle(String.format(Locale.CHINA, "清除（%d秒后自动清除）",
                                    countdown), ActionCell.Style.Normal);
                        }
                    }
                });

            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Stops the timer, clears the input and the list, and restores the primary search button
     * label.
     */
    private void resetSearch() {
        countingDown = false ;
        if(timerTask!=null)
            timerTask.cancel();
        if(timer!=null)
            timer.cancel();

        searchView.setInputText("");
        items.clear();
        adapter.notifyDataSetChanged();
        searchView.setValueWithStyle("查询会员", ActionCell.Style.Primary);
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so no tick runs after the fragment is destroyed.
        if(timerTask!=null)
            timerTask.cancel();
        if(timer!=null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * Each row becomes a MemberInfoValue with the member name column as title, the row map, the
     * row's CUSTOM_TEMPLATE replacement and the template version from the extra map, or null when
     * that key is absent; that version decides which keys onItemClick reads. No rows give an empty
     * list.
     */
    private List<MemberInfoValue> toMemberInfoList(SimpleDataTable datatable) {
        List<MemberInfoValue> data = new ArrayList<>();
        List<LinkedHashMap<String, String>> datas = datatable.getData();
        Map<String, String> extra = datatable.getExtra();
        String version = null;
        if (extra != null && extra.containsKey("DATA_TEMPLATE_VERSTION")) {
            version = extra.get("DATA_TEMPLATE_VERSTION");
        }

        for (int i = 0; i < datas.size(); i++) {
            LinkedHashMap<String, String> item = datas.get(i);
            MemberInfoValue memberInfoValue = new MemberInfoValue(item.get("会员名称"), item, datatable.replaceValue(i, "CUSTOM_TEMPLATE"), version);
            data.add(memberInfoValue);
        }
        return data;
    }


    /**
     * For example (true, true) leaves only the progress item, and (false, true), as used when a
     * search returns, leaves an empty list. The adapter check covers calls made before
     * onCreateView has created it.
     */
    protected void showProgressItem(boolean show, boolean reset) {
        if (reset) {
            items.clear();
        }
        if (show) {
            items.add(progressItem);
        } else {
            items.remove(progressItem);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With reset true the list holds just the error row, whose retry button repeats the last
     * search.
     */
    protected void showError(CharSequence message, boolean reset) {
        if (reset) {
            items.clear();
        }
        ErrorMessageItem item = new ErrorMessageItem(message, "重试");
        items.add(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected boolean isReady() {
        // Used in onCreateView to add the header only on tablets.
        return AndroidUtilities.isTablet();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}

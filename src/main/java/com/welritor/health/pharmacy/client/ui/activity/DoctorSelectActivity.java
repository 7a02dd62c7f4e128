/*
 * Lists doctors for the current treatment in a 12-column grid and starts a consultation with the
 * one chosen. loadData fetches the list from the server using org id, treatment type and order
 * code, replaces the items, and subscribes to DataEvent messages so that "SYSTEM_REFRESH_DOCTOR"
 * reloads it. A chosen doctor takes one of two paths. Special doctors get an appointment request
 * posted to the server. Others are stored in AppContext and, after camera and microphone
 * permissions and an audio session check, open Inquisition3Activity with an isVideoChat flag.
 * onExit returns to treatment selection, and onDestroy drops the bus subscription.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.bugly.BuglyHelper;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.health.application.auth.DoctorServerConfig;
import com.welritor.health.application.ui.grid.GridSpanConfig;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.event.DataEvent;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.navigation.Navigator;
import com.welritor.health.pharmacy.client.ui.activity.base.WZBaseActivity;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.DoctorStateAdapter;
import com.welritor.health.pharmacy.client.util.AppContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DoctorSelectActivity extends WZBaseActivity {

    private MultiTypeAdapter adapter;
    /**
     * Shared by the adapter, the span lookup and onPositionClick, which all index it by adapter
     * position.
     */
    private Items items = new Items();
    /**
     * A per-instance key under which RxBusCenter holds this activity's refresh subscription.
     */
    private final int refreshClassGuid = RxBusCenter.generateClassGuid();

    @Override
    protected View createContentView() {

        addActionCell(-1, AndroidUtilities.isTablet() ? "返回重新选择主治" : "返回", ActionCell.Style.Normal);

        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(0xfff0f0f0);
        root.setOrientation(LinearLayout.VERTICAL);

        RecyclerView recyclerView = new RecyclerView(this);

        root.addView(recyclerView, LayoutHelper.createLinear(-1, -1));

        adapter = new MultiTypeAdapter(items);

        registerBinders();
        // Twelve spans let items take a fraction of a row. A GridSpanConfig item returning 4 fits
        // three per row, and 6 fits two; any other item takes all 12, a full row.
        GridLayoutManager layoutManager = new GridLayoutManager(DoctorSelectActivity.this, 12);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes items directly, which is valid only because the adapter was built on
                // this same list.
                Object item = items.get(position);
                if (item instanceof GridSpanConfig) {
                    return ((GridSpanConfig) item).getSpanCount();
                }
                return 12;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);;
        // The margin is in dp: 25 on tablets, 8 otherwise. It is applied left, top and right with
        // no bottom, so rows are separated only by the top gap of the next row.
        int margin = AndroidUtilities.isTablet()?25:8;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.left = AndroidUtilities.dp(margin);
                outRect.top = AndroidUtilities.dp(margin);
                outRect.right = AndroidUtilities.dp(margin);
            }
        });

        return root;
    }

    private void loadDoctors() {
        // The progress message is hidden first thing in the callback, on both the success and the
        // failure branch.
        needShowProgress("正在获取医生列表...");
        Map<String, Object> params = new HashMap<>();
        params.put("ORGID", DoctorServerConfig.getServerConfig().getServerFacade());
        // The treatment type and order code come from the AppContext state set earlier in the
        // flow.
        params.put("EFFID", AppContext.getInstance().getTreatment().getTreatmentType());
        params.put("ORDER_CODE", AppContext.getInstance().getOrderCode());

        XProtocol protocol = new XProtocol(ApiConfig.getServerUrl(), ApiConfig.LOAD_DOCTOR_BY_DEPART.getHandler(), ApiConfig.LOAD_DOCTOR_BY_DEPART.getMethod(), params)
                .withToken(SessionManager.getInstance().getToken());

        XConnectionManager.getInstance().sendXRequest(protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception exp) {
                needHideProgress();
                if (exp == null) {
                    // The "data" node is expected to hold one element per doctor; showDoctors
                    // turns each element into a DoctorModule.
                    JsonNode data = response.get("data");
                    com.welritor.xsupport.chipslayoutmanager.util.log.DebugLog.info("shimyDoctor",data.toString());
                    showDoctors(data);
                } else {
                    // A failure leaves the current items untouched, shows the reason, and logs and
                    // reports it under the doctor-list tag.
                    ToastCell.toast(DoctorSelectActivity.this, "获取医生列表失败，原因：" + exp.getMessage());
                    BuglyHelper.logMessage("SyncDoctorList",exp.getMessage());
                    // SyncDoctorList marks doctor-list failures and AddAppointmentList marks appointment failures.
                    BuglyHelper.reportException(DoctorSelectActivity.this,BugTagConstant.SyncDoctorList,exp);
                }
            }
        });
    }

    /**
     * Replaces the whole list rather than merging: it clears, adds one DoctorModule per element of
     * data, then does a full refresh. An empty array gives an empty grid.
     */
    private void showDoctors(JsonNode data) {
        items.clear();
        for (JsonNode doctorNode : data) {
            DoctorModule doctorModule = new DoctorModule(doctorNode);
            items.add(doctorModule);
        }
        adapter.notifyDataSetChanged();
    }

    private void registerBinders() {
        // Three callbacks. onDoctorClick selects with video set to true, onDoctorAction selects
        // with it false, and onPositionClick opens the doctor's profile page.
        adapter.register(DoctorModule.class, new DoctorStateAdapter(new DoctorStateAdapter.DoctorStateListener() {
            @Override
            public void onDoctorClick(DoctorModule doctor) {
                onDoctorSelected(doctor, true);
            }

            @Override
            public void onDoctorAction(DoctorModule doctor) {
                onDoctorSelected(doctor, false);
            }

            @Override
            public void onPositionClick(int position) {
                // The cast holds because showDoctors adds only DoctorModule items.
                DoctorModule doctor = (DoctorModule) items.get(position);
                DoctorInfoActivity.start(DoctorSelectActivity.this, doctor);
            }
        }));
    }

    private void onDoctorSelected(DoctorModule doctor, final boolean isVideoChat) {
        // Special doctors go through the appointment request. Every other doctor starts a live
        // consultation here.
        if (doctor.isSpecialDoctor()) {
            //特需医生
            makeAppointment(doctor, isVideoChat);
        } else {
            //普通医生
            AppContext.getInstance().setDoctor(doctor);
            // The doctor is stored in AppContext before permissions are asked, so it stays stored
            // even if they are denied. The result arrives as one flag covering both camera and
            // microphone.
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                // Without an audio session the consultation screen is not opened;
                                // the user is offered a relogin instead.
                                if (AudioSession.getInstance().getSession() == null) {
                                    showReloginDialog("登录信息已过期，请重新登录");
                                } else {
                                    Intent intent = new Intent(DoctorSelectActivity.this, Inquisition3Activity.class);
                                    // The flag comes from the list callback: true from
                                    // onDoctorClick, false from onDoctorAction.
                                    intent.putExtra("isVideoChat", isVideoChat);
                                    startActivity(intent);
                                }
                            } else {
                                //Permission denied
                                Toast.makeText(DoctorSelectActivity.this, "相机权限或者麦克风权限已禁止，请到设置-应用-" + getString(R.string.app_name) + "-手动开启权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    //预约门诊
    private void makeAppointment(final DoctorModule doctor, boolean isVideo) {
        // An IM session is needed here, because its imId is read directly. The member
        // comes from the current treatment.
        if (AudioSession.getInstance().getSession() == null) {
            // Returns before needShowProgress, so no progress message is left showing on this
            // path.
            showReloginDialog("登录信息已过期，请重新登录");
            return;
        }
        needShowProgress("正在发送预约信息...");
        // Member name, id and phone in the request all come from the current treatment.
        final MemberModule member = AppContext.getInstance().getTreatment().getMemberModule();
        Map<String, Object> param = new HashMap<>();
        param.put("ORGID", DoctorServerConfig.getServerConfig().getServerFacade());
        param.put("WXID", "");
        param.put("MEMBERID", member.getMemberId());
        param.put("MEMBERIMID", AudioSession.getInstance().getSession().userId);
        param.put("MEMBERNAME", member.getName());
        param.put("MEMBERIMG", "");
        param.put("CONTENT", "预约问诊");
        param.put("MEMBERPHONE", member.getPhone());
        param.put("DOCTORPHONE", doctor.getPhone());
        param.put("DOCTORID", doctor.getDoctorId());
        param.put("ORDER_CODE", AppContext.getInstance().getOrderCode());
        // For example, clicking a special doctor through onDoctorClick sends CHATTYPE "1";
        // onDoctorAction sends "0".
        param.put("CHATTYPE", isVideo ? "1" : "0");
        param.put("USERTYPE", "1");
        XProtocol protocol = new XProtocol(ApiConfig.getServerUrl(), ApiConfig.ADD_APPOINTMENT_LIST.getHandler(), ApiConfig.ADD_APPOINTMENT_LIST.getMethod(), param);
        protocol.withToken(SessionManager.getInstance().getToken());

        // Unlike the doctor-list request, this one is sent with the activity's classGuid.
        XConnectionManager.getInstance().sendXRequest(classGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception exp) {
                needHideProgress();
                if (exp == null) {
                    // Only a result of exactly "0000" counts as success; any other result reads
                    // "msg" and is treated as a failure.
                    if (TextUtils.equals("0000", response.get("result").asText())) {
                        showAppointmentSuccess();
                    } else {
                        String errorMsg = response.get("msg").asText();
                        showToast("预约发生异常，请重新尝试，原因：" + errorMsg);
                        // Member, doctor and company code are attached as user data before
                        // reporting, so the report carries them. The raw response becomes the
                        // message of the reported IOException.
                        BuglyHelper.putUserData(DoctorSelectActivity.this,"MemberId",member.getMemberId());
                        BuglyHelper.putUserData(DoctorSelectActivity.this,"DoctorId",doctor.getDoctorId());
                        BuglyHelper.putUserData(DoctorSelectActivity.this,"CompanyCode",DoctorServerConfig.getServerConfig().getServerFacade());
                        BuglyHelper.reportException(DoctorSelectActivity.this,BugTagConstant.AddAppointmentList,new IOException(response==null?"":response.toString()));
                    }
                } else {
                    showToast("预约发生异常，请重新尝试，原因：" + exp.getMessage());
                    BuglyHelper.logMessage("AddAppointmentList",exp.getMessage());
                    BuglyHelper.reportException(DoctorSelectActivity.this,BugTagConstant.AddAppointmentList,exp);
                }
            }
        });
    }

    /**
     * The flow ends only through the button: it clears AppContext and closes this screen. If the
     * dialog is dismissed another way, both stay as they are.
     */
    private void showAppointmentSuccess() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name))
                .setMessage("预约成功，请营业员在电脑网页端打印处方。")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppContext.getInstance().clear();
                        DoctorSelectActivity.this.finish();
                    }
                }).show();
    }

    private void showToast(String msg) {
        ToastCell.toast(this, msg);
    }

    /**
     * The only action offered is SessionManager.relogin(); the current screen is not finished
     * here.
     */
    private void showReloginDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SessionManager.getInstance().relogin();
                    }
                }).show();
    }

    @Override
    protected void onActionSelected(int id) {

    }

    @Override
    protected void loadData() {
        // The list is fetched first, then the refresh subscription is made. Because subscribing
        // removes any earlier one, repeated loadData calls do not stack listeners.
        loadDoctors();
        subscribeRefreshEvents();
    }

    @Override
    protected void onExit() {
        // Exit opens treatment selection before finishing, so the user lands back one step in the
        // flow.
        Navigator.openTreatmentSelect(this);
        finish();
    }

    private void subscribeRefreshEvents() {
        // Removing first keeps at most one subscription under refreshClassGuid. This method is
        // re-entered from loadData and from the error handler.
        unsubscribeRefreshEvents();
        // observeOn moves delivery to the main thread, because loadDoctors shows progress and
        // updates the adapter.
        RxBusCenter.add(refreshClassGuid, RxBus.getDefault().toObservable(DataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataEvent>() {
                    @Override
                    public void call(DataEvent event) {
                        // Other DataEvent messages are ignored.
                        if (TextUtils.equals("SYSTEM_REFRESH_DOCTOR", event.message)) {
                            loadDoctors();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the current subscription, so a new one is made to keep
                        // refresh events arriving.
                        subscribeRefreshEvents();
                    }
                }));
    }

    private void unsubscribeRefreshEvents() {
        RxBusCenter.remove(refreshClassGuid);
    }

    @Override
    protected void onDestroy() {
        // The subscription is removed before super.onDestroy, so no refresh reaches a destroyed
        // activity.
        unsubscribeRefreshEvents();
        super.onDestroy();
    }
}

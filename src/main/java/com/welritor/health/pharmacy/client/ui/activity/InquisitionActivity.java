/*
 * Runs one consultation between the current member and a chosen doctor, with optional video, a
 * text chat and a prescription page. The info-model callbacks fill memberModule and doctorModule,
 * and the fragments and titles are then built from them. On tablets the fragments sit side by
 * side; on phones they are tabs under a blocking overlay. A new visit posts an appointment, keeps
 * the returned GUID as approveId, passes it to every fragment and runs a 60-second countdown. A
 * visit reopened with a memberid extra restores the saved bill and asks for reply info instead,
 * and an accept notice from the RxBus or from a custom IM message switches the screen to the
 * connected state.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.PagerTextSlidingTabStrip;
import com.welritor.android.ui.adapter.FragmentViewPagerAdapter;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.audio.account.UserVideoSession;
import com.welritor.audio.ilive.presenter.LoginAudioHelper;
import com.welritor.audio.presentation.event.MessageEvent;
import com.welritor.audio.timchat.IMControlHelper;
import com.welritor.audio.timchat.event.InquisitionNoticeEvent;
import com.welritor.audio.timchat.event.RefreshEvent;
import com.welritor.audio.timchat.event.StatusEvent;
import com.welritor.audio.timchat.model.CustomMessage;
import com.welritor.audio.timchat.model.Message;
import com.welritor.audio.timchat.model.MessageFactory;
import com.welritor.audio.timchat.ui.cell.DialogCell;
import com.welritor.audio.timchat.ui.cell.InquisitionItemCell;
import com.welritor.audio.timchat.ui.fragment.RTCRoomFragment;
import com.welritor.bug.BugManager;
import com.welritor.erp.library.ui.ToastUtils;
import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.account.AppFacadeToken_V3;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.core.WZBillController;
import com.welritor.health.pharmacy.client.helper.UIOpenHelper;
import com.welritor.health.pharmacy.client.model.Inqusition.InqusitionInfoModelImp;
import com.welritor.health.pharmacy.client.model.Inqusition.OnInqusitionInfoListener;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.module.WZBillModule;
import com.welritor.health.pharmacy.client.ui.activity.base.WZBaseActivity;
import com.welritor.health.pharmacy.client.ui.cells.InquisitionCell;
import com.welritor.health.pharmacy.client.ui.fragment.ChatFragment;
import com.welritor.health.pharmacy.client.ui.fragment.PrescriptionFragment;
import com.welritor.health.pharmacy.client.utils.SharedPreferenceUtil;
import com.welritor.health.pharmacy.client.utils.UserController;
import com.welritor.images.ui.CloudImageView;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Observer receives IM messages from MessageEvent, but it is registered only for text
 * consultations. OnInqusitionInfoListener receives the results of InqusitionInfoModelImp.
 */
public class InquisitionActivity extends WZBaseActivity implements Observer, OnInqusitionInfoListener {

    /**
     * Intent extra naming the consultation mode; onCreate falls back to true (video) when it is
     * absent.
     */
    public static final String IS_VIDEO_CHAT = "isVideoChat";// 是否视频聊天

    private ViewPager viewPager;
    private PagerTextSlidingTabStrip pagerSlidingTabStrip;
    private FrameLayout layout;

    private ActionCell cancelBtn;
    private ActionCell waitBtn;
    private ActionCell replyBtn;
    private ActionCell finishBtn;
    private ActionCell helpBtn;

    /**
     * Hands out sequential ids to cells added through addActionCell, starting at 0. An id_* field
     * left at -1 marks a cell that was not registered that way on the current layout, so it can
     * never equal a registered id.
     */
    private int idIndex = 0;
    private int id_cancel = -1;
    private int id_wait = -1;
    private int id_finish = -1;
    private int id_help = -1;
    private int id_reply = -1;

    private InquisitionItemCell itemCell;
    private InquisitionCell cell;

    //图文、视频聊天的fragment
    private final int[] ids = {R.id.wz_room_fragment, R.id.wz_chat_fragment, R.id.wz_order_fragment};
    private ChatFragment chatFragment;
    private PrescriptionFragment prescriptionFragment;
    private RTCRoomFragment rtcRoomFragment;
    /**
     * titles and fragments must stay in the same order: the video page first when present, then
     * chat, then prescription. initTitle and initFragment both branch on isVideoChat to keep the
     * two lists aligned.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private boolean isVideoChat = true;

    private final String TAG = getClass().getSimpleName();

    //两个视图
    private TextView tvWaitPerson;
    private TextView tvWaitTime;

    /**
     * Milliseconds left in the countdown; 60000 is 60 s. The Timer thread writes it and the UI
     * runnable reads it, hence volatile. lastCurrentTime holds the wall-clock time of the previous
     * tick.
     */
    private volatile int time = 60000;
    private double lastCurrentTime;
    private Timer timeTimer;
    /**
     * Lock around cancelling and clearing timeTimer in destroyTimer.
     */
    private final Object timerSync = new Object();

    private TextView cancelView;
    private TextView timeText;
    private TextView finishView;
    private AlertDialog dialog;
    private DialogCell dialogCell;
    /**
     * Set from addAppointmentList or from the restored bill. While it is null or empty there is no
     * server appointment, and cancelInquisition just closes the screen.
     */
    private String approveId = null;//返回预约成功的Id

    private DoctorModule doctorModule;
    private MemberModule memberModule;

    /**
     * Key under which every RxBus subscription of this screen is stored, so unSubscribeEvent can
     * drop all of them in one call. It is separate from the classGuid used to tag network
     * requests.
     */
    private final int eventClassGuid;

    //二次Init相关
    private InqusitionInfoModelImp inqusitionInfoModel;
    /**
     * True when the screen is reopened for a consultation already saved under memberID, rather
     * than started fresh.
     */
    private boolean unFirstCome = false;
    private String memberID = null;

    public InquisitionActivity() {
        super();
        eventClassGuid = RxBusCenter.generateClassGuid();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, and
        // STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isVideoChat = getIntent().getBooleanExtra(IS_VIDEO_CHAT, true);

        // Only text consultations listen for IM messages; onDestroy removes the observer under the
        // same condition.
        if (!isVideoChat) {
            MessageEvent.getInstance().addObserver(this);
        }
        if (getIntent().getStringExtra("memberid") != null) {
            unFirstCome = true;
            memberID = getIntent().getStringExtra("memberid");
        }
        // The mode and resume flags are read before super.onCreate, so they are already set when
        // the base class starts building the screen.
        super.onCreate(savedInstanceState);

        // Stores the mode in the shared controller. sendInquisitionOrder sets it again after a
        // successful appointment.
        WZBillController.getInstance().setIsVideoChat(isVideoChat);
    }

    /**
     * A video consultation adds a leading tab named after the doctor, giving three titles; a text
     * consultation gets only the chat and prescription titles.
     */
    private void initTitle() {
        if (isVideoChat) {
            titles.add("问诊 " + doctorModule.getDoctorName());
        }
        titles.add("文字");
        titles.add("处方");
    }


    @Override
    protected void initPreLayout() {
        // initModule receives the resume flag and this listener, and FirstComeinit or
        // unFirstComeinit fill memberModule and doctorModule. initFragment and initTitle read
        // those modules, so they must come after this call.
        inqusitionInfoModel = new InqusitionInfoModelImp();
        inqusitionInfoModel.initModule(unFirstCome, this);
        initFragment();
        initTitle();
    }

    @Override
    protected View createContentView() {
        // Builds one of two layouts. A tablet gets a horizontal row holding a doctor panel with
        // video and chat plus a prescription pane. A phone gets tabs and a pager covered by a
        // waiting overlay.
        LinearLayout historyView = new LinearLayout(this);
        // The confirm dialog and its content cell are created once here and reused by every
        // showDialog call.
        dialog = new AlertDialog.Builder(InquisitionActivity.this).create();
        dialogCell = new DialogCell(this);

        if (AndroidUtilities.isTablet()) {
            historyView.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout leftLayout = new LinearLayout(this);
            leftLayout.setOrientation(LinearLayout.VERTICAL);
            leftLayout.setBackgroundResource(R.drawable.background_radius_white);
            // Width 0 with weight 2, against the prescription pane's weight 1, gives the left
            // panel two thirds of the row.
            historyView.addView(leftLayout, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 2.0f, 16, 16, 16, 16));

            InquisitionCell cell = new InquisitionCell(this);
            cell.setData(doctorModule.getAvatarUrl(), doctorModule.getDoctorName(),
                    UserController.getInstance().loadUser().getSHOPNAME(), true);
            leftLayout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.HORIZONTAL);
            leftLayout.addView(root, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

            if (isVideoChat) {
                FrameLayout videoLayout = new FrameLayout(this);
                videoLayout.setId(R.id.wz_room_fragment);
                // Video and chat each have weight 1 inside root, so they split the left panel in
                // half. Without video, chat fills it.
                root.addView(videoLayout, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
                // Each container gets its id before the transaction, so replace can find it when
                // the commit runs.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.wz_room_fragment, rtcRoomFragment)
                        .commit();
            }

            FrameLayout chatLayout = new FrameLayout(this);
            chatLayout.setId(R.id.wz_chat_fragment);
            root.addView(chatLayout, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.wz_chat_fragment, chatFragment)
                    .commit();

            FrameLayout prescriptionLayout = new FrameLayout(this);
            prescriptionLayout.setBackgroundResource(R.drawable.background_radius_white);
            prescriptionLayout.setId(R.id.wz_order_fragment);
            historyView.addView(prescriptionLayout, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f, 0, 16, 16, 16));
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.wz_order_fragment, prescriptionFragment)
                    .commit();

            // The tablet registers five cells in the order cancel, wait, reply, finish, help, so
            // their ids are 0 to 4. Reply and finish start hidden: reply appears when the
            // countdown ends in a video consultation, and finish appears when the doctor accepts.
            id_cancel = idIndex++;
            cancelBtn = addActionCell(id_cancel, "取消问诊", ActionCell.Style.Cancel);
            id_wait = idIndex++;
            // The 60 in the label matches the 60 seconds that initTimeText sets for the countdown.
            waitBtn = addActionCell(id_wait, "等待医生应答 " + 60 + "s", ActionCell.Style.Warn);
            id_reply = idIndex++;
            replyBtn = addActionCell(id_reply, "联系医生", ActionCell.Style.Normal);
            replyBtn.setVisibility(View.GONE);
            id_finish = idIndex++;
            finishBtn = addActionCell(id_finish, "完成问诊", ActionCell.Style.Primary);
            finishBtn.setVisibility(View.GONE);
            id_help = idIndex++;
            helpBtn = addActionCell(id_help, "帮助", ActionCell.Style.Normal);

        } else {
            historyView.setOrientation(LinearLayout.VERTICAL);

            // The FrameLayout stacks the tab content under the overlay, which is added afterwards
            // and so draws on top.
            FrameLayout contentView = new FrameLayout(this);
            historyView.addView(contentView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

            LinearLayout viewLayout = new LinearLayout(this);
            viewLayout.setOrientation(LinearLayout.VERTICAL);
            contentView.addView(viewLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

            pagerSlidingTabStrip = new PagerTextSlidingTabStrip(this);
            pagerSlidingTabStrip.setBackgroundColor(0xffffffff);
            pagerSlidingTabStrip.setShouldExpand(true);
            pagerSlidingTabStrip.setShouldColorFilterIcon(true);
            pagerSlidingTabStrip.setIndicatorHeight(AndroidUtilities.dp(2));
            pagerSlidingTabStrip.setUnderlineHeight(AndroidUtilities.dp(1));
            pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.theme_primary));
            pagerSlidingTabStrip.setUnderlineColor(0xffd9d9d9);
            pagerSlidingTabStrip.initTabTextColor(0xff757575);
            viewLayout.addView(pagerSlidingTabStrip, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 0, 8, 0, 0));

            viewPager = new ViewPager(this);
            viewPager.setBackgroundColor(0xffffffff);
            viewLayout.addView(viewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                    LayoutHelper.MATCH_PARENT));

            // 遮罩层，拦截下层的触摸事件
            layout = new FrameLayout(InquisitionActivity.this) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return true;
                }
            };
            layout.setBackgroundColor(0x80000000);
            contentView.addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

            CardView card = new CardView(this);
            card.setCardBackgroundColor(Color.WHITE);
            card.setUseCompatPadding(true);
            card.setRadius(AndroidUtilities.dp(2));
            card.setCardElevation(AndroidUtilities.dp(4));
            // The card is centred in the overlay with 64dp margins on the left and right.
            layout.addView(card, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                    Gravity.CENTER, 64, 0, 64, 0));

            LinearLayout logoLayout = new LinearLayout(this);
            logoLayout.setOrientation(LinearLayout.VERTICAL);
            logoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            card.addView(logoLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

            CloudImageView iconView = CloudImageView.create(this);
            iconView.setRound(AndroidUtilities.dp(24));
            // Uses the bundled doctor avatar when the doctor has no avatar URL.
            if (TextUtils.isEmpty(doctorModule.getAvatarUrl())) {
                iconView.setImagePath(R.drawable.avatar_doctor);
            } else {
                iconView.setImagePath(doctorModule.getAvatarUrl());
            }
            logoLayout.addView(iconView, LayoutHelper.createLinear(48, 48, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 16, 0, 8));

            TextView doctorNameView = new TextView(this);
            doctorNameView.setTextColor(0xff212121);
            doctorNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            doctorNameView.setText(doctorModule.getDoctorName());
            logoLayout.addView(doctorNameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0, 8, 0, 8));

            TextView doctorView = new TextView(this);
            doctorView.setTextColor(0xff212121);
            doctorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            doctorView.setText(UserController.getInstance().loadUser().getSHOPNAME());
            doctorView.setGravity(Gravity.CENTER_HORIZONTAL);
            logoLayout.addView(doctorView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0, 0, 0, 0));

            // On phones the queue labels live in the card; on tablets createExtraView creates them
            // instead. The RefreshEvent handler and changeConnectState use them in both layouts.
            tvWaitPerson = new TextView(this);
            tvWaitPerson.setTextColor(getResources().getColor(R.color.text_primary));
            tvWaitPerson.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvWaitPerson.setGravity(Gravity.CENTER_HORIZONTAL);
            logoLayout.addView(tvWaitPerson, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0, 0, 0, 0));

            tvWaitTime = new TextView(this);
            tvWaitTime.setTextColor(getResources().getColor(R.color.text_primary));
            tvWaitTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvWaitTime.setGravity(Gravity.CENTER_HORIZONTAL);
            logoLayout.addView(tvWaitTime, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0, 0, 0, 0));

            // The phone wait cell is not registered with an action id; it only shows the countdown
            // text.
            waitBtn = ActionCell.createActionCell(this, "等待医生应答 " + 60 + "s", ActionCell.Style.Warn);
            logoLayout.addView(waitBtn, LayoutHelper.createLinear(200, LayoutHelper.WRAP_CONTENT));

            // id_reply takes the next index even though replyBtn is not added through
            // addActionCell; its taps reach replyToDoctor through the subscription below. As a
            // result finish and help get ids 1 and 2.
            id_reply = idIndex++;
            replyBtn = ActionCell.createActionCell(this, "联系医生", ActionCell.Style.Normal);
            replyBtn.setVisibility(View.GONE);
            logoLayout.addView(replyBtn, LayoutHelper.createLinear(200, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 8));
            RxViewAction.clickNoDouble(replyBtn)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            replyToDoctor();
                        }
                    });

            // On phones the cancel cell is wired directly and does what the tablet's id_cancel
            // branch does: hide the keyboard, then ask for confirmation.
            cancelBtn = ActionCell.createActionCell(this, "取消问诊", ActionCell.Style.Cancel);
            logoLayout.addView(cancelBtn, LayoutHelper.createLinear(200, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 8));
            RxViewAction.clickNoDouble(cancelBtn)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            AndroidUtilities.hideKeyboard(cancelBtn);
                            showDialog();
                        }
                    });

            // Finish stays hidden until changeConnectState or changeViewState shows it.
            id_finish = idIndex++;
            finishBtn = addActionCell(id_finish, "完成", ActionCell.Style.Primary);
            finishBtn.setVisibility(View.GONE);

            id_help = idIndex++;
            helpBtn = addActionCell(id_help, "帮助", ActionCell.Style.Normal);

        }

        return historyView;
    }

    @Override
    protected View createExtraView() {
        if (AndroidUtilities.isTablet()) {
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);

            tvWaitPerson = new TextView(this);
            tvWaitPerson.setTextColor(getResources().getColor(R.color.text_primary));
            tvWaitPerson.setGravity(Gravity.CENTER_HORIZONTAL);
            titleLayout.addView(tvWaitPerson, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0, 0, 5, 0));

            tvWaitTime = new TextView(this);
            tvWaitTime.setTextColor(getResources().getColor(R.color.text_primary));
            tvWaitTime.setGravity(Gravity.CENTER_HORIZONTAL);
            titleLayout.addView(tvWaitTime, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0, 0, 0, 0));

            return titleLayout;
        } else {
            return null;
        }
    }

    /**
     * The video fragment gets the IM credentials from UserVideoSession, the member's name and the
     * order code as approve id, and is told not to create a room. The chat fragment gets the
     * doctor's IM id as its one-to-one peer. The prescription fragment gets no arguments here, and
     * initFragmentApproveid supplies the appointment id later.
     */
    private void initFragment() {
        if (isVideoChat) {
            Bundle args = new Bundle();
            UserVideoSession.IMVideoConfig config = UserVideoSession.getInstance().getConfig();
            args.putInt("KEY_TXIM_SDK_APPID", config.appID);
            args.putString("KEY_USERID", config.userID);
            args.putString("KEY_USERSIGN", config.userSign);
            args.putInt("KEY_ACCTYPE", config.appType);
            args.putString("KEY_USERNAME", memberModule.getName());
            args.putString("KEY_USERAVATAR", "");
            args.putBoolean("KEY_CREATE_ROOM", false);
            args.putString("KEY_APPROVE_ID", WZBillController.getInstance().getOrderCode());

            rtcRoomFragment = new RTCRoomFragment();
            rtcRoomFragment.setArguments(args);
            if (AndroidUtilities.isTablet()) {
                // A screen-mode value applied on tablets only.
                rtcRoomFragment.setScreenMode(3);
            }
            fragments.add(rtcRoomFragment);
        }

        Bundle args = new Bundle();
        args.putString("im_name", doctorModule.getDoctorName());
        args.putString("identify", doctorModule.getImId());
        args.putSerializable("chat_type", TIMConversationType.C2C);
        chatFragment = new ChatFragment();
        chatFragment.setArguments(args);
        fragments.add(chatFragment);

        prescriptionFragment = new PrescriptionFragment();
        fragments.add(prescriptionFragment);
    }

    @Override
    protected void onActionSelected(int id) {
        if (id == id_cancel) {
            AndroidUtilities.hideKeyboard(cancelBtn);
            showDialog();
        } else if (id == id_wait) {
        } else if (id == id_finish) {
            // The video fragment handles its back step before anything else. The member's saved
            // bill is then deleted, so a later reopen under that member id has nothing to restore,
            // and the member search screen opens.
            AndroidUtilities.hideKeyboard(finishBtn);
            if (isVideoChat) {
                rtcRoomFragment.onBackPressed();
            }
            SharedPreferenceUtil.getInstance().deleteWZBillModule(memberModule.getMemberId());
            UIOpenHelper.openSearchMemberActivity(InquisitionActivity.this);
        } else if (id == id_help) {
            startActivity(new Intent(InquisitionActivity.this, IMStatusActivity.class));
        } else if (id == id_reply) {
            replyToDoctor();
        }
    }

    @Override
    protected void onExit() {
    }

    private void replyToDoctor() {
        // Asks the model for the doctor's reply state, tagged with classGuid. The result comes
        // back through the listener methods below.
        inqusitionInfoModel.getReplyInfo(classGuid, unFirstCome, this);
    }

    private void showDialog() {
        // The dialog cannot be dismissed by back or by tapping outside, so only its two buttons
        // close it. Confirming runs cancelInquisition.
        dialogCell.setValue("温馨提示", "确定要取消问诊？", "取消", "确定");
        dialogCell.setOnItemClick(new DialogCell.onItemClick() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onSureClick() {
                dialog.dismiss();
                cancelInquisition();
            }
        });

        dialog.setCancelable(false);
        dialog.setView(dialogCell);
        dialog.show();
    }

    /**
     * With no appointment GUID there is nothing to cancel on the server, so the screen just
     * closes. Otherwise memberCancelOrder is sent with the GUID, the doctor's IM id and the order
     * code.
     */
    private void cancelInquisition() {
        Map<String, Object> args = new HashMap<>();
        if (TextUtils.isEmpty(approveId)) {
            finish();
            return;
        }
        args.put("GUID", approveId);
        args.put("DOTCTORIMID", doctorModule.getImId());
        args.put("ORDER_CODE", WZBillController.getInstance().getOrderCode());
        XProtocol protocol = new XProtocol(AccountAuthForDoctor365.URL(), "Inquiry", "memberCancelOrder", args);
        protocol.withToken(AppFacadeToken_V3.getInstance().value());
        XConnectionManager.getInstance().sendXRequest(classGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                // Whatever the outcome, the chat-room self id is cleared and the screen closes.
                // Only success also deletes the saved bill; a failure keeps it and reports the
                // error.
                IMControlHelper.getInstance().postChatRoomSelfUserId("");
                if (error == null) {
                    InquisitionActivity.this.finish();
                    SharedPreferenceUtil.getInstance().deleteWZBillModule(memberModule.getMemberId());
                } else {
                    finish();
                    BugManager.postCrash(InquisitionActivity.this, BugTagConstant.MemberCancelOrder, error);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        subscribeEvent();
        if (!AndroidUtilities.isTablet()) {
            FragmentManager manager = getSupportFragmentManager();
            List<Fragment> fragmentList = new ArrayList<>(fragments);
            InputPagerAdapter adapter = new InputPagerAdapter(manager, fragmentList, titles);

            // The offscreen limit equals the page count, for example 3 in video mode, so every
            // page's fragment stays alive while the user swipes.
            viewPager.setOffscreenPageLimit(fragmentList.size());
            viewPager.setAdapter(adapter);
            pagerSlidingTabStrip.setViewPager(viewPager);

        }

        // A reopened consultation asks for reply info right away and skips the countdown. Its
        // reply cell is shown only in video mode.
        if (unFirstCome) {
            replyToDoctor();
            waitBtn.setVisibility(View.GONE);
            if (isVideoChat) {
                replyBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // destroyTimer runs before createTimer because createTimer returns early while a timer
            // exists. This order makes the new countdown start from a fresh 60 s.
            sendInquisitionOrder();
            destroyTimer();
            initTimeText(60);
            createTimer();
        }
    }

    /**
     * time is always reset to 60000 ms; t only sets the label. lastCurrentTime is set to now, so
     * the first tick measures its elapsed time from this call.
     */
    private void initTimeText(int t) {
        time = 60 * 1000;
        lastCurrentTime = System.currentTimeMillis();
        waitBtn.setValue(String.format("等待医生接诊 %1$ds", t));
    }

    private void createTimer() {
        // Keeps a single timer; a second call while one is running does nothing.
        if (timeTimer != null) {
            return;
        }
        timeTimer = new Timer();
        // Ticks every 1000 ms with no initial delay. Each tick subtracts the real wall-clock time
        // since the previous tick, so a late tick still counts its full delay.
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                double currentTime = System.currentTimeMillis();
                double dt = (currentTime - lastCurrentTime);
                // dt is a double; the compound assignment narrows the result back to the int
                // field.
                time -= dt;
                lastCurrentTime = currentTime;
                // The TimerTask runs on the Timer's background thread, so the view changes are
                // posted to the UI thread.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time > 0) {
                            // Example: time 45300 gives minutes 45300/1000/60 = 0 and seconds 45 -
                            // 0 = 45, so the label reads 45s.
                            int minutes = time / 1000 / 60;
                            int seconds = time / 1000 - minutes * 60;
                            waitBtn.setValue(String.format("等待医生接诊 %1$ds", seconds));
                        } else {
                            // Once time reaches 0 or less, the wait cell hides, reply appears in
                            // video mode and the timer stops.
                            waitBtn.setVisibility(View.GONE);
                            if (isVideoChat) {
                                replyBtn.setVisibility(View.VISIBLE);
                            }
                            destroyTimer();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Can be called repeatedly, since a null timer is skipped. Any exception from cancel is logged
     * rather than thrown.
     */
    private void destroyTimer() {
        try {
            synchronized (timerSync) {
                if (timeTimer != null) {
                    timeTimer.cancel();
                    timeTimer = null;
                }
            }
        } catch (Exception e) {
            FileLog.e("tmessages", e);
        }
    }

    /**
     * Shows progress and posts addAppointmentList with the company, member, doctor and order
     * fields. CHATTYPE is "1" for video and "0" for text.
     */
    private void sendInquisitionOrder() {
        needShowProgress("正在发送预约信息...");

        Map<String, Object> args = new HashMap<>();
        args.put("ORGID", AccountAuthForDoctor365.findCompany().getCompanyCode());
        args.put("WXID", "");
        args.put("MEMBERID", memberModule.getMemberId());
        args.put("MEMBERIMID", UserVideoSession.getInstance().getConfig().userID);
        args.put("MEMBERNAME", memberModule.getName());
        args.put("MEMBERIMG", "");
        args.put("CONTENT", "预约问诊");
        args.put("MEMBERPHONE", memberModule.getPhone());
        args.put("DOCTORPHONE", doctorModule.getPhone());
        args.put("DOCTORID", doctorModule.getDoctorId());
        args.put("ORDER_CODE", WZBillController.getInstance().getOrderCode());
        args.put("CHATTYPE", isVideoChat ? "1" : "0");// "1"代表视频问诊，"0" 文字问诊
        args.put("USERTYPE", "0");
        XProtocol protocol = new XProtocol(AccountAuthForDoctor365.URL(), "Inquiry", "addAppointmentList", args);
        protocol.withToken(AppFacadeToken_V3.getInstance().value());
        XConnectionManager.getInstance().sendXRequest(classGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                if (error == null) {
                    JsonNode jsonNode = response.get("data");
                    // path(...).asText("") yields an empty string when GUID is absent, which
                    // cancelInquisition treats as no appointment.
                    approveId = jsonNode.path("GUID").asText("");
                    // The fragments were built in initPreLayout, so they exist here to receive the
                    // GUID.
                    initFragmentApproveid();
                    WZBillController.getInstance().setApproveId(approveId);
                    WZBillController.getInstance().setIsVideoChat(isVideoChat);
                    onApproveSuccess();
                } else {
                    onApproveError();
                    BugManager.postCrash(InquisitionActivity.this, BugTagConstant.AddAppointmentList, error);
                }
            }
        });
    }

    private void onApproveSuccess() {
        new AlertDialog.Builder(InquisitionActivity.this).setMessage("预约问诊成功，请耐心等待医生应答。")
                .setPositiveButton("确定", null).show();

        // Saves the current bill under the member id. unFirstComeinit reads this same entry when
        // the screen is reopened with that memberid.
        SharedPreferenceUtil.getInstance().putWZBillModule(memberModule.getMemberId(), WZBillController.getInstance().getBillModule());
    }

    /**
     * Retry sends the whole appointment request again; Cancel closes the screen.
     */
    private void onApproveError() {
        new AlertDialog.Builder(InquisitionActivity.this).setMessage("发送问诊预约失败，是否重试？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InquisitionActivity.this.finish();
                    }
                }).setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendInquisitionOrder();
            }
        }).show();
    }

    /**
     * unSubscribeEvent runs first, so repeated calls, including those from the error handlers,
     * replace the subscriptions instead of stacking them. Both streams are delivered on the main
     * thread.
     */
    private void subscribeEvent() {
        unSubscribeEvent();
        RxBusCenter.add(eventClassGuid, RxBus.getDefault()
                .toObservable(InquisitionNoticeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InquisitionNoticeEvent>() {
                    @Override
                    public void call(InquisitionNoticeEvent inquisitionNoticeEvent) {
                        // Any InquisitionNoticeEvent switches to the connected state; its contents
                        // are not checked.
                        changeConnectState();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscribeEvent();
                    }
                }));

        RxBusCenter.add(eventClassGuid, RxBus.getDefault()
                .toObservable(RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshEvent>() {
                    @Override
                    public void call(RefreshEvent refreshEvent) {
                        // Only SYSTEM_REFRESH_WAITING_TIME events that carry params update the
                        // queue labels. For example, __NUMBER 3 and __TIME 5 show "还有 3人" and "预计
                        // 5分钟".
                        if (refreshEvent == null || TextUtils.isEmpty(refreshEvent.msgType)) {
                            return;
                        }
                        if (TextUtils.equals("SYSTEM_REFRESH_WAITING_TIME", refreshEvent.msgType)) {
                            if (refreshEvent.params == null) {
                                return;
                            }
                            tvWaitPerson.setText("还有 " + refreshEvent.params.get("__NUMBER") + "人");
                            tvWaitTime.setText("预计 " + refreshEvent.params.get("__TIME") + "分钟");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscribeEvent();
                    }
                }));

    }

    /**
     * Stops the countdown and removes the phone overlay; layout exists only on phones. It hides
     * every waiting control and queue label and leaves only finish visible.
     */
    private void changeConnectState() {
        destroyTimer();
        if (!AndroidUtilities.isTablet()) {
            layout.setVisibility(View.GONE);
        }
        waitBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        replyBtn.setVisibility(View.GONE);
        finishBtn.setVisibility(View.VISIBLE);
        tvWaitTime.setVisibility(View.GONE);
        tvWaitPerson.setVisibility(View.GONE);
    }

    private void subscribeEventForLogin(final JsonNode jsonNode) {
        unSubscribeEvent();
        RxBusCenter.add(eventClassGuid, RxBus.getDefault()
                .toObservable(StatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatusEvent>() {
                    @Override
                    public void call(StatusEvent status) {
                        if (LoginAudioHelper.isLogin()) {
                            FileLog.e(TAG, "Login---Success----------------");

                            rtcRoomFragment.videoToDoctor(jsonNode.get(0).get("ROOMID").asInt(),
                                    jsonNode.get(0).get("ROOMNAME").asText());
                            finishBtn.setVisibility(View.VISIBLE);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscribeEventForLogin(jsonNode);
                    }
                }));
    }

    private void unSubscribeEvent() {
        RxBusCenter.remove(eventClassGuid);
    }

    /**
     * The pause and resume hooks reach the video fragment only when one exists, which is in video
     * mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (rtcRoomFragment != null) {
            rtcRoomFragment.onVideoResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rtcRoomFragment != null) {
            rtcRoomFragment.onVideoPause();
        }
    }

    /**
     * Mirrors onCreate's observer registration, then drops the subscriptions, the timer and the
     * pending requests before the base class is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (!isVideoChat) {
            MessageEvent.getInstance().deleteObserver(this);
        }
        unSubscribeEvent();
        destroyTimer();
        onDestroyRequestByDefaultGuid();
        super.onDestroy();

    }

    @Override
    public void update(Observable observable, Object data) {

        if (!(observable instanceof MessageEvent)) {
            return;
        }
        if (!(data instanceof TIMMessage)) {
            return;
        }

        TIMMessage message = (TIMMessage) data;
        if (message == null) {
            return;
        }

        Message msg = MessageFactory.getMessage(message);
        if (msg == null) {
            return;
        }

        if (msg instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) msg;
            if (TextUtils.equals(customMessage.getRobotMsgType(), "SYSTEM_CUSTOM_TREATMENT")) {
                String roomId = customMessage.getMessageExtend("__ROOMID");
                String roomName = customMessage.getMessageExtend("__ROOMNAME");
                String guid = customMessage.getMessageExtend("__GUID");
                String messageState = customMessage.getMessageExtend("__STATE");
                String chatType = customMessage.getMessageExtend("__CHATTYPE");
                String localGuid = approveId;
                // Both branches apply the same rule, whether or not a room id is present. The
                // message is ignored unless __GUID equals this appointment's GUID and __STATE is
                // not "1". For example, with approveId "A", guid "A" and state "2" the screen
                // switches to connected.
                if (TextUtils.isEmpty(roomId)) {
                    if (!TextUtils.equals(guid, localGuid) || TextUtils.equals(messageState, "1")) {
                        return;
                    }
                    changeConnectState();
                } else {
                    if (!TextUtils.equals(guid, localGuid) || TextUtils.equals(messageState, "1")) {
                        return;
                    }
                    changeConnectState();
                }
            }
        }
    }

    @Override
    public void onReplyFailed(Exception error) {
        ToastUtils.show(this, "请求失败，请重试，原因：" + error.getMessage());
        BugManager.postCrash(this, BugTagConstant.SyncChatInfo, error);
    }

    @Override
    public void FirstComeinit() {
        WZBillModule wzBillModule = WZBillController.getInstance().getBillModule();
        memberModule = wzBillModule.getMemberModule();
        doctorModule = wzBillModule.getDoctorModule();
    }

    @Override
    public void unFirstComeinit() {
        WZBillModule billModule = SharedPreferenceUtil.getInstance().getWZBillModule().get(memberID);
        memberModule = billModule.getMemberModule();
        doctorModule = billModule.getDoctorModule();
        approveId = billModule.getApproveId();
        WZBillController.getInstance().setApproveId(approveId);
    }

    @Override
    public void haveNotAccept() {
        new AlertDialog.Builder(InquisitionActivity.this).setMessage("医生暂未接诊，请您耐心等待。")
                .setPositiveButton("确定", null).show();
    }

    @Override
    public void unInitAndHaveNotAccept() {
        initFragmentApproveid();
        haveNotAccept();
    }

    @Override
    public void startVideoWithoutInit(JsonNode jsonNode) {
        if (isVideoChat) {
            rtcRoomFragment.videoToDoctor(jsonNode.get(0).get("ROOMID").asInt(),
                    jsonNode.get(0).get("ROOMNAME").asText());
            finishBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startVideoByClick(JsonNode jsonNode) {
        if (isVideoChat) {
            rtcRoomFragment.videoToDoctor(jsonNode.get(0).get("ROOMID").asInt(),
                    jsonNode.get(0).get("ROOMNAME").asText());
        }
    }

    @Override
    public void changeViewState() {
        if (!AndroidUtilities.isTablet()) {
            layout.setVisibility(View.GONE);
        }
        cancelBtn.setVisibility(View.GONE);
        finishBtn.setVisibility(View.VISIBLE);
        replyBtn.setVisibility(View.GONE);
    }

    /**
     * Requires initFragment to have run. The chat and prescription pages always receive the GUID;
     * the video page receives it only in video mode.
     */
    public void initFragmentApproveid() {
        if (isVideoChat) {
            rtcRoomFragment.setInquisitionId(approveId);
        }
        chatFragment.setInquiryIds(approveId);
        prescriptionFragment.setInquisitionId(approveId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds page titles to the fragment adapter. A position beyond the title list yields an empty
     * title.
     */
    private class InputPagerAdapter extends FragmentViewPagerAdapter {
        List<String> mTitles;

        public InputPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm, fragments);
            mTitles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mTitles != null && position < mTitles.size()) {
                return mTitles.get(position);
            }
            return "";
        }
    }

    /**
     * Back is consumed, so the hardware key cannot leave the screen; the exits are finish,
     * confirmed cancel and the retry dialog's cancel. Other keys return false without calling
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // 拦截返回键
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void showInquisitionState() {
    }

}

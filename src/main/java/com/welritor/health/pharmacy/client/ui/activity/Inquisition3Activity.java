/*
 * Runs the pharmacy side of a doctor consultation. It builds either a tablet split layout or a
 * phone tab pager covered by a waiting card, creates an optional video room fragment and a chat
 * fragment, and then either resumes a stored bill (when a member id is passed) or sends a new
 * appointment request with a countdown. ChatInfoLoader reports back through the ChatInfoCallback
 * methods, which fill memberModule, doctorModule and approveId. RxBus events, push messages and IM
 * messages from MessageObservable then update the queue info, move the UI from waiting to
 * finished, and open prescriptions. approveId links incoming messages to this consultation and is
 * handed to both fragments.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.pgyersdk.crash.PgyCrashManager;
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
import com.welritor.bugly.BuglyHelper;
import com.welritor.erp.library.ui.ToastUtils;
import com.welritor.health.application.auth.DoctorServerConfig;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.util.AppContext;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.im.MessageFactory;
import com.welritor.health.pharmacy.client.event.DataEvent;
import com.welritor.health.pharmacy.client.event.EmptyEvent;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.module.WZBillModule;
import com.welritor.health.pharmacy.client.navigation.Navigator;
import com.welritor.health.pharmacy.client.sync.ChatInfoCallback;
import com.welritor.health.pharmacy.client.sync.ChatInfoLoader;
import com.welritor.health.pharmacy.client.ui.activity.base.WZBaseActivity;
import com.welritor.health.pharmacy.client.ui.cells.InquisitionCell;
import com.welritor.health.pharmacy.client.ui.cells.MyDialogCell;
import com.welritor.health.pharmacy.client.ui.fragment.ChatFragment;
import com.welritor.health.pharmacy.client.ui.fragment.LookPrescriptionBSDFragment;
import com.welritor.health.pharmacy.client.ui.fragment.RTCRoomFragment;
import com.welritor.health.pharmacy.client.util.TimeUtils;
import com.welritor.health.pharmacy.client.util.UserSession2;
import com.welritor.health.pharmacy.client.util.ViewUtils;
import com.welritor.health.pharmacy.client.util.WZBillStore;
import com.welritor.images.ui.CloudImageView;
import com.welritor.libtim.message.CustomMessageContent;
import com.welritor.libtim.message.MessageContent;
import com.welritor.libtim.event.MessageObservable;
import com.welritor.xsupport.ui.cell.DialogCell;
import com.gallebex.xgpush.message.PushMessage;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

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
 * 问诊交流Activity
 */
public class Inquisition3Activity extends WZBaseActivity implements ChatInfoCallback, Observer {

    /**
     * Remaining wait in milliseconds. The Timer thread writes it and the UI thread reads it, hence
     * volatile. refreshWaitingText overwrites the initial 60 s before any countdown starts.
     */
    private volatile int countdownMillis = 60 * 1000;// 剩余等待时间
    /**
     * stopCountdownTimer holds this monitor while it cancels and clears countdownTimer.
     */
    private final Object timerLock = new Object();
    private ActionCell cancelAction;
    private ActionCell waitingCell;
    private ActionCell finishCell;
    private ActionCell helpCell;
    /**
     * Counter that hands out action-cell positions in creation order. Each *ActionIndex field
     * below keeps the position it received so onActionSelected can map a selected position back to
     * its cell; -1 means the cell got no position in the current layout.
     */
    private int nextActionIndex = 0;
    private int cancelActionIndex = -1;
    private int waitingActionIndex = -1;
    private int finishActionIndex = -1;
    private int helpActionIndex = -1;
    private RTCRoomFragment roomFragment;
    private ChatFragment chatFragment;
    private Timer countdownTimer;
    /**
     * Wall-clock time of the previous countdown tick. Each tick subtracts the real elapsed time
     * from countdownMillis rather than a fixed second.
     */
    private double lastTickTime;
    private MemberModule memberModule;
    private DoctorModule doctorModule;
    /**
     * Loader that reports its outcome to this activity through onAccepted, onRejected, onEmpty,
     * onEmptyFirst, onAdded, onReplaced, onFinished and onError.
     */
    private ChatInfoLoader presenter;
    private ViewPager viewPager;

    /**
     * Cached prescription sheet, together with the recipe id it was built for. showPrescription
     * builds a new sheet only when the requested id differs from prescriptionFragmentRecipeId.
     */
    private LookPrescriptionBSDFragment prescriptionFragment;
    private String prescriptionFragmentRecipeId;

    private final int[] fragmentIds = {
            R.id.wz_room_fragment,
            R.id.wz_chat_fragment,
            R.id.wz_order_fragment
    };
    private AlertDialog cancelDialog;
    /**
     * Created lazily by showVibrateAlert and reused for every later chat alert.
     */
    AlertDialog messageDialog;
    /**
     * Full-screen overlay used only on phones, so it stays null on tablets; every access to it
     * checks isTablet first.
     */
    private FrameLayout maskLayout;
    private ActionCell cancelConsultCell;
    private MyDialogCell confirmDialogCell;
    private TextView queueCountView;
    private TextView estimatedTimeView;
    private ActionCell contactDoctorCell;
    private DialogCell dialogCell;
    private Vibrator vibrator;
    private PagerTextSlidingTabStrip tabStrip;
    /**
     * Tab titles and pager fragments are appended in matching order. With video the room page
     * comes first, so chat is index 1; without video chat is index 0.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private boolean isVideoChat = true;// 默认是视频问诊
    private final String simpleClassName = this.getClass().getSimpleName();
    /**
     * Consultation GUID. A new appointment gets it from the server response; a resumed bill gets
     * it in onAccepted.
     */
    private String approveId = null;// 预约成功后由服务端返回
    private int contactActionIndex = -1;
    private TextView prescriptionButton;
    private String prescriptionId;
    /**
     * A non-empty "memberid" extra selects the resume path: onAccepted looks up the stored bill
     * under this id, and loadData skips sending a new appointment.
     */
    private boolean hasMemberId = false;
    private String memberId = null;
    /**
     * Key under which all of this activity's RxBus subscriptions are grouped in RxBusCenter, so
     * one remove call drops them together.
     */
    private final int rxClassGuid = RxBusCenter.generateClassGuid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before super.onCreate, so isVideoChat, hasMemberId and memberId
        // are already set when the base class's onCreate runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isVideoChat = getIntent().getBooleanExtra("isVideoChat", true);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("memberid"))) {
            hasMemberId = true;
            memberId = getIntent().getStringExtra("memberid");
            Log.i("wztest", memberId);
        }
        super.onCreate(savedInstanceState);
        // Records the consultation mode in the shared AppContext; sendAppointment records it again
        // on success.
        AppContext.getInstance().setVideoChat(isVideoChat);
    }

    /**
     * Needs doctorModule set, since the video tab title includes the doctor name. Titles follow
     * the same order initFragments uses for the fragments.
     */
    private void addTabTitles() {
        if (isVideoChat) {
            tabTitles.add("问诊 " + doctorModule.getDoctorName());
        }
        tabTitles.add("文字");
        tabTitles.add("处方");
    }

    /**
     * Pager adapter that also supplies the titles the tab strip shows. A position past the end of
     * the title list yields an empty title instead of throwing.
     */
    private class PrescriptionPagerAdapter extends FragmentViewPagerAdapter {
        List<String> titles;

        public PrescriptionPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm, fragments);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (titles != null && position < titles.size()) {
                return titles.get(position);
            } else {
                return "";
            }
        }
    }

    /**
     * doctorModule is assigned only in onAccepted or onRejected, and initFragments and
     * addTabTitles read it right after notifyResult, so the loader must have called one of those
     * two by this point.
     */
    @Override
    protected void initPreLayout() {
        presenter = new ChatInfoLoader();
        presenter.notifyResult(hasMemberId,this);
        initFragments();
        addTabTitles();
    }

    /**
     * Builds the root RelativeLayout: the tablet or phone content fills it, and a floating
     * prescription button sits over the bottom-right corner. The dialog objects created here are
     * reused by showCancelConfirm.
     */
    @Override
    protected View createContentView() {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        LinearLayout contentView = new LinearLayout(this);
        relativeLayout.addView(contentView, -1, -1);
        cancelDialog = new AlertDialog.Builder(this).create();
        confirmDialogCell = new MyDialogCell(this);
        dialogCell = new DialogCell(this);
        // Tablet branch: a rounded left pane shows doctor info, with the room (video only) and
        // chat side by side below it, and the actions come from addActionCell.
        if (AndroidUtilities.isTablet()) {
            contentView.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout leftContentView = new LinearLayout(this);
            leftContentView.setOrientation(LinearLayout.VERTICAL);
            leftContentView.setBackgroundResource(R.drawable.background_radius_white);
            contentView.addView(leftContentView, LayoutHelper.createLinear(0, -1, 2.0F, 16, 16, 16, 16));

            InquisitionCell inquisitionCell = new InquisitionCell(this);
            inquisitionCell.setData(doctorModule.getAvatarUrl(), doctorModule.getDoctorName(), UserSession2.getInstance().getUser().getSHOPNAME(), true);
            leftContentView.addView(inquisitionCell, LayoutHelper.createLinear(-1, -2));

            LinearLayout fragmentContainer = new LinearLayout(this);
            fragmentContainer.setOrientation(LinearLayout.HORIZONTAL);
            leftContentView.addView(fragmentContainer, LayoutHelper.createLinear(-1, -1));

            // The room container exists only in video mode; in text mode roomFragment is null and
            // is never attached.
            if(isVideoChat){
                NestedScrollView roomContainerWrap = new NestedScrollView(this);
                roomContainerWrap.setFillViewport(true);
                fragmentContainer.addView(roomContainerWrap, LayoutHelper.createLinear(0, -1, 1F));

                LinearLayout roomFragmentContainer = new LinearLayout(this);
                roomFragmentContainer.setId(R.id.wz_room_fragment);
                roomContainerWrap.addView(roomFragmentContainer, LayoutHelper.createLinear(-1, -1));

                // Container ids must be set before replace, because the transaction looks up its
                // container by that id.
                getSupportFragmentManager().beginTransaction().replace(R.id.wz_room_fragment, roomFragment).commit();
            }

            FrameLayout chatFragmentContainer = new FrameLayout(this);
            chatFragmentContainer.setId(R.id.wz_chat_fragment);
            fragmentContainer.addView(chatFragmentContainer, LayoutHelper.createLinear(0, -1, 1F));

            getSupportFragmentManager().beginTransaction().replace(R.id.wz_chat_fragment, chatFragment).commit();

            // Positions are taken in creation order, so on tablets cancel=0, waiting=1, contact=2,
            // finish=3 and help=4. Contact and finish start hidden until the countdown ends or the
            // consultation ends.
            cancelActionIndex = nextActionIndex++;
            cancelAction = addActionCell(cancelActionIndex, "取消问诊", ActionCell.Style.Cancel);

            waitingActionIndex = nextActionIndex++;
            waitingCell = addActionCell(waitingActionIndex, "等待医生应答 60s", ActionCell.Style.Warn);

            contactActionIndex = nextActionIndex++;
            contactDoctorCell = addActionCell(contactActionIndex, "联系医生", ActionCell.Style.Normal);
            contactDoctorCell.setVisibility(View.GONE);

            finishActionIndex = nextActionIndex++;
            finishCell = addActionCell(finishActionIndex, "完成问诊", ActionCell.Style.Primary);
            finishCell.setVisibility(View.GONE);

            helpActionIndex = nextActionIndex++;
            helpCell = addActionCell(helpActionIndex, "帮助", ActionCell.Style.Normal);


        } else {
            // Phone branch: a tab strip and ViewPager hold the pages, with a semi-transparent
            // waiting card laid over them.
            contentView.setOrientation(LinearLayout.VERTICAL);
            FrameLayout frameLayout = new FrameLayout(this);
            contentView.addView(frameLayout, LayoutHelper.createFrame(-1, -1.0F));
            LinearLayout doctorInfoContainer = new LinearLayout(this);
            doctorInfoContainer.setOrientation(LinearLayout.VERTICAL);
            frameLayout.addView(doctorInfoContainer, LayoutHelper.createFrame(-1, -1.0F));

            tabStrip = new PagerTextSlidingTabStrip(this);
            tabStrip.setBackgroundColor(Color.WHITE);
            tabStrip.setShouldExpand(true);
            tabStrip.setShouldColorFilterIcon(true);
            tabStrip.setIndicatorHeight(AndroidUtilities.dp(2));
            tabStrip.setUnderlineHeight(AndroidUtilities.dp(1));
            tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_primary));
            tabStrip.setUnderlineColor(0xffd9d9d9);
            tabStrip.initTabTextColor(0xff757575);
            doctorInfoContainer.addView(tabStrip, LayoutHelper.createLinear(-1, 40, 0, 8, 0, 0));

            viewPager = new ViewPager(this);
            viewPager.setBackgroundColor(Color.WHITE);
            doctorInfoContainer.addView(viewPager, LayoutHelper.createLinear(-1, -1));

            // Returning true from onTouchEvent consumes every touch, so the pager underneath
            // cannot be used while the waiting card is shown.
            maskLayout = new FrameLayout(this) {

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return true;
                }
            };
            maskLayout.setBackgroundColor(0x80000000);
            frameLayout.addView(maskLayout, LayoutHelper.createFrame(-1, -1.0F));

            CardView layoutBody = new CardView(this);
            layoutBody.setCardBackgroundColor(Color.WHITE);
            layoutBody.setUseCompatPadding(true);
            layoutBody.setRadius(AndroidUtilities.dp(2));
            layoutBody.setCardElevation(AndroidUtilities.dp(4));
            maskLayout.addView(layoutBody, LayoutHelper.createFrame(-1,
                    -2.0F, Gravity.CENTER, 64, 0, 64, 0));
            LinearLayout innerLayout = new LinearLayout(this);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            innerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutBody.addView(innerLayout, LayoutHelper.createFrame(-1, -1.0F));

            TextView close = new TextView(this);
            close.setGravity(Gravity.END);
            close.setPadding(0, AndroidUtilities.dp(5), AndroidUtilities.dp(10), AndroidUtilities.dp(5));
            close.setTextSize(18);
            close.setText("关闭");
            close.setTextColor(Color.BLACK);
            // Closing only hides the mask; this branch runs on phones only, so the tablet check
            // always passes here.
            RxViewAction.clickNoDouble(close).subscribe(aVoid -> {
                if (!AndroidUtilities.isTablet()) maskLayout.setVisibility(View.GONE);
            });
            innerLayout.addView(close, LayoutHelper.createLinear(-1, -2));

            //医生头像
            CloudImageView cloudImageView = CloudImageView.create(this);
            cloudImageView.setRound(AndroidUtilities.dp(24));
            if (TextUtils.isEmpty(doctorModule.getAvatarUrl())) {
                cloudImageView.setImagePath(R.drawable.avatar_doctor);
            } else {
                cloudImageView.setImagePath(doctorModule.getAvatarUrl());
            }
            innerLayout.addView(cloudImageView, LayoutHelper.createLinear(48, 48, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 16, 0, 8));

            //医生名字
            TextView name = new TextView(this);
            name.setTextColor(0xFF212121);
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            name.setText(doctorModule.getDoctorName());
            innerLayout.addView(name, LayoutHelper.createLinear(-2, -2, 0, 8, 0, 8));

            //店铺名字
            TextView shopName = new TextView(this);
            shopName.setTextColor(0xFF212121);
            shopName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            shopName.setText(UserSession2.getInstance().getUser().getSHOPNAME());
            shopName.setGravity(Gravity.CENTER_HORIZONTAL);
            innerLayout.addView(shopName, LayoutHelper.createLinear(-2, -2, 0, 0, 0, 0));

            //前面患者人数
            queueCountView = new TextView(this);
            queueCountView.setTextColor(getResources().getColor(R.color.text_primary));
            queueCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            queueCountView.setGravity(Gravity.CENTER_HORIZONTAL);
            innerLayout.addView(queueCountView, LayoutHelper.createLinear(-2, -2, 0, 0, 0, 0));

            //预计等待时间
            estimatedTimeView = new TextView(this);
            estimatedTimeView.setTextColor(getResources().getColor(R.color.text_primary));
            estimatedTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            estimatedTimeView.setGravity(Gravity.CENTER_HORIZONTAL);
            innerLayout.addView(estimatedTimeView, LayoutHelper.createLinear(-2, -2, 0, 0, 0, 0));

            //等待按钮
            waitingCell = ActionCell.createActionCell(this, "等待医生应答 60s", ActionCell.Style.Warn);
            innerLayout.addView(waitingCell, LayoutHelper.createLinear(200, -2));

            // 联系医生
            contactActionIndex = nextActionIndex++;
            contactDoctorCell = ActionCell.createActionCell(this, "联系医生", ActionCell.Style.Normal);
            contactDoctorCell.setVisibility(View.GONE);
            innerLayout.addView(contactDoctorCell, LayoutHelper.createLinear(200, -2, 0, 8, 0, 8));
            RxViewAction.clickNoDouble(contactDoctorCell).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    contactDoctor();
                }
            });

            //取消问诊按钮
            cancelConsultCell = ActionCell.createActionCell(this, "取消问诊", ActionCell.Style.Cancel);
            innerLayout.addView(cancelConsultCell, LayoutHelper.createLinear(200, -2, 0, 8, 0, 8));
            RxViewAction.clickNoDouble(cancelConsultCell).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    AndroidUtilities.hideKeyboard(cancelConsultCell);
                    showCancelConfirm();
                }
            });

            cancelActionIndex = nextActionIndex++;
            cancelAction = addActionCell(cancelActionIndex, "取消问诊", ActionCell.Style.Cancel);

            finishActionIndex = nextActionIndex++;
            finishCell = addActionCell(finishActionIndex, "完成", ActionCell.Style.Primary);
            finishCell.setVisibility(View.GONE);

            helpActionIndex = nextActionIndex++;
            helpCell = addActionCell(helpActionIndex, "帮助", ActionCell.Style.Normal);
        }
        // A 70dp round button offset 10dp from the right edge and 65dp from the bottom. A push or
        // IM message shows it once a prescription arrives.
        prescriptionButton = new TextView(this);
        prescriptionButton.setGravity(Gravity.CENTER);
        prescriptionButton.setElevation(10);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidUtilities.dp(70), AndroidUtilities.dp(70));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, AndroidUtilities.dp(10), AndroidUtilities.dp(65));
        prescriptionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20L);
        prescriptionButton.setTextColor(Color.parseColor("#FFFFFF"));
        prescriptionButton.setText("处方");
        prescriptionButton.setBackgroundResource(R.drawable.shape_template);
        ViewUtils.setShapeStyle(prescriptionButton, AndroidUtilities.dp(50), Color.parseColor("#fdd835"));
        relativeLayout.addView(prescriptionButton, layoutParams);
        // Clicking it before a prescription id is known only shows a failure toast.
        prescriptionButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(prescriptionId)) {
                Toast.makeText(Inquisition3Activity.this, "处方信息获取失败", Toast.LENGTH_SHORT).show();
            } else {
                showPrescription(prescriptionId);
            }
        });
        // Starts hidden unless a prescription id is already known.
        if (TextUtils.isEmpty(prescriptionId)) {
            prescriptionButton.setVisibility(View.GONE);
        }
        // Subscribes to IM messages, which arrive in update; onDestroy removes the observer.
        MessageObservable.getInstance().addObserver(this);
        return relativeLayout;
    }

    /**
     * On tablets, builds the queue-count and estimated-time views that the phone layout places
     * inside the waiting card. Returns null on phones.
     */
    @Override
    protected View createExtraView() {
        if (AndroidUtilities.isTablet()) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            queueCountView = new TextView(this);
            queueCountView.setTextColor(getResources().getColor(R.color.text_primary));
            queueCountView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(queueCountView, LayoutHelper.createLinear(-2, -2, 0, 0, 5, 0));

            //预计等待时间
            estimatedTimeView = new TextView(this);
            estimatedTimeView.setTextColor(getResources().getColor(R.color.text_primary));
            estimatedTimeView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(estimatedTimeView, LayoutHelper.createLinear(-2, -2, 0, 0, 0, 0));
            return layout;
        }
        return null;
    }

    /**
     * In video mode the room fragment is built first from the AudioSession credentials. The chat
     * fragment is then set up for a one-to-one conversation with the doctor's IM id, with this
     * session's user id as sender.
     */
    private void initFragments() {
        Bundle roomBundle;
        Bundle chatBundle;
        if (isVideoChat) {
            roomBundle = new Bundle();
            AudioSession.Session roomSession = AudioSession.getInstance().getSession();
            roomFragment = RTCRoomFragment.newInstance(roomSession.appId, roomSession.userId, roomSession.userSign,
                    -1, true);
            fragments.add(roomFragment);
        }

        chatBundle = new Bundle();
        chatBundle.putString("name", doctorModule.getDoctorName());
        chatBundle.putString("identify", doctorModule.getImId());
        chatBundle.putSerializable("type", TIMConversationType.C2C);
        chatBundle.putSerializable("sender", AudioSession.getInstance().getSession().userId);
        chatFragment = new ChatFragment();
        chatFragment.setArguments(chatBundle);
        fragments.add(chatFragment);
    }

    /**
     * Maps a selected action position back to its cell using the stored indices. Positions equal
     * to -1 never match because positions are non-negative.
     */
    @Override
    protected void onActionSelected(int position) {
        if (position == cancelActionIndex) {
            AndroidUtilities.hideKeyboard(cancelAction);
            showCancelConfirm();
        } else if (position == waitingActionIndex) {
            // 等待应答时不做处理
        } else if (position == finishActionIndex) {
            AndroidUtilities.hideKeyboard(finishCell);
            // In video mode, finishing starts the room's local stream, drops this member's stored
            // bill and returns to the main screen, the same steps as the prescription sheet's
            // result callback.
            if (isVideoChat) {
                roomFragment.startLocalStream();
            }
            WZBillStore.getInstance().removeBill(memberModule.getMemberId());
            Navigator.openMainActivity(this);
        } else if (position == helpActionIndex) {
            startActivity(new Intent(Inquisition3Activity.this, IMStatusActivity.class));
        } else if (position == contactActionIndex) {
            contactDoctor();
        }
    }

    // 振动并提示查看聊天消息
    private void showVibrateAlert(){
        if (messageDialog == null) {
            messageDialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (AndroidUtilities.isTablet()) {
                        dialog.dismiss();
                    } else {
                        if (isVideoChat) {
                            if (viewPager.getCurrentItem() != 1) {
                                viewPager.setCurrentItem(1);
                            }
                        } else {
                            if (viewPager.getCurrentItem() != 0) {
                                viewPager.setCurrentItem(0);
                            }
                        }
                        dialog.dismiss();
                    }
                }
            }).setMessage("医生请您查看聊天消息").create();
        }
        if (vibrator == null) {
            vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(1000);
        // Showing only when not already visible keeps repeated chat pushes from stacking dialogs;
        // each push still vibrates.
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    //查看处方
    private void showPrescription(String recipeId) {
        // Does nothing once the activity is finishing, since a fragment transaction at that point
        // could fail.
        if (this == null || isFinishing()) {
            return;
        }
        if (!AndroidUtilities.isTablet()) {
            // The sheet fragment is created on first use or for a new recipe id and kept in prescriptionFragment.
            if (null == prescriptionFragment || !TextUtils.equals(recipeId, prescriptionFragmentRecipeId)) {
                // Reuses the cached sheet for the same recipe id. For a different id it builds a
                // new sheet and remembers that id.
                prescriptionFragment = LookPrescriptionBSDFragment.newInstance(doctorModule.getDoctorName(), doctorModule.getAddressWork(), recipeId);
                prescriptionFragmentRecipeId = recipeId;
            }
            prescriptionFragment.setSheetState(4);
            prescriptionFragment.show(getSupportFragmentManager(), "lookPrescriptionBSDFragment");
        } else {
            if (null == prescriptionFragment || !TextUtils.equals(recipeId, prescriptionFragmentRecipeId)) {
                prescriptionFragment = LookPrescriptionBSDFragment.newInstance(doctorModule.getDoctorName(), doctorModule.getAddressWork(), recipeId);
                prescriptionFragmentRecipeId = recipeId;
            }
            prescriptionFragment.show(getSupportFragmentManager(), "lookPrescriptionBSDFragment");

        }
        // The listener is attached after show on both paths. When the sheet returns a result, the
        // consultation is finished the same way as the finish action.
        prescriptionFragment.setListener(new LookPrescriptionBSDFragment.DataCallback() {
            @Override
            public void onResult(Map map) {
                AndroidUtilities.hideKeyboard(finishCell);
                if (isVideoChat) {
                    roomFragment.startLocalStream();
                }
                WZBillStore.getInstance().removeBill(memberModule.getMemberId());
                Navigator.openMainActivity(Inquisition3Activity.this);
            }
        });
    }

    /**
     * Asks the loader again for the chat state; the result comes back through the ChatInfoCallback
     * methods, for example onAdded with the room info.
     */
    private void contactDoctor() {
        presenter.loadChatInfo(classGuid,hasMemberId,this);
    }

    /**
     * Non-cancelable confirm dialog. Confirming navigates to the main screen first and then sends
     * the cancel request, whose callback decides whether this activity finishes.
     */
    private void showCancelConfirm() {
        confirmDialogCell.setDialogData("温馨提示", "确定要取消问诊？", "取消", "确定");
        confirmDialogCell.setOnItemClick(new MyDialogCell.DialogListener() {
            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }

            @Override
            public void onSure() {
                cancelDialog.dismiss();
                Navigator.openMainActivity(Inquisition3Activity.this);
                cancelOrderRequest();
            }
        });
        cancelDialog.setCancelable(false);
        cancelDialog.setView(confirmDialogCell);
        cancelDialog.show();
    }

    /**
     * Without an approveId there is no appointment on the server to cancel, so the activity just
     * finishes.
     */
    private void cancelOrderRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (TextUtils.isEmpty(approveId)) {
            finish();
            return;
        }
        params.put("GUID", approveId);
        params.put("DOTCTORIMID", doctorModule.getImId());
        params.put("ORDER_CODE",AppContext.getInstance().getOrderCode());
        XProtocol request = new XProtocol(ApiConfig.getServerUrl(), ApiConfig.MEMBER_CANCEL_ORDER.getService(),
                ApiConfig.MEMBER_CANCEL_ORDER.getMethod(), params);
        request.withToken(SessionManager.getInstance().getToken());
        // Requests are tagged with classGuid, so onDestroyRequestByDefaultGuid can drop them when
        // the activity is destroyed. On success the activity finishes and the stored bill is
        // removed; on failure it opens the main screen and reports the error to both crash
        // helpers.
        XConnectionManager.getInstance().sendXRequest(classGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode root, Exception error) {
                if (error == null) {
                    finish();
                    WZBillStore.getInstance().removeBill(memberModule.getMemberId());
                } else {
                    Navigator.openMainActivity(Inquisition3Activity.this);
                    BuglyHelper.logMessage("MemberCancelOrder", error.getMessage());
                    BuglyHelper.reportException(Inquisition3Activity.this,BugTagConstant.MemberCancelOrder,error);
                    // 提交崩溃报告
                    PgyCrashManager.reportCaughtException(Inquisition3Activity.this, error);
                }
            }
        });
    }

    /**
     * Registers the bus listeners before anything that can trigger events. On phones it then wires
     * the pager with a copy of the fragment list; the off-screen limit equals the page count (2
     * with video), so every page stays alive when switching tabs.
     */
    @Override
    protected void loadData() {
        registerRxBus();
        if (!AndroidUtilities.isTablet()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> pageFragments = new ArrayList<>(fragments);
            PrescriptionPagerAdapter adapter = new PrescriptionPagerAdapter(fragmentManager, pageFragments, tabTitles);
            viewPager.setOffscreenPageLimit(pageFragments.size());
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        }
        // Resume path: refreshes the chat state and skips the countdown; in video mode the contact
        // button shows right away.
        if (hasMemberId){
            contactDoctor();
            waitingCell.setVisibility(View.GONE);
            if(isVideoChat) contactDoctorCell.setVisibility(View.VISIBLE);
        }else{
            sendAppointment();
            // The timer is stopped before it is started because startCountdownTimer returns early
            // while a timer exists; this pair always yields a fresh timer.
            stopCountdownTimer();
            refreshWaitingText(60);
            startCountdownTimer();
        }
    }

    /**
     * Sets the wait to 2 minutes per queued consultation, with a minimum of 2 minutes. Example:
     * approve count 3 gives 3*2*60*1000 = 360000 ms, and 360 s are passed to splitTime. It also
     * resets lastTickTime so the first tick subtracts only the time since now.
     */
    private void refreshWaitingText(int secondToHoldOn) {
        if (doctorModule.getApproveCount() <= 0) {
            countdownMillis = 2 * 60 * 1000;
        } else {
            countdownMillis = doctorModule.getApproveCount() * 2 * 60 * 1000;
        }
        lastTickTime = System.currentTimeMillis();
        String[] time = TimeUtils.splitTime(countdownMillis / 1000);
        // While count*2 is below 59, only the last two parts of splitTime are shown. Example:
        // count 3 gives 6 < 59, so two parts; count 30 gives 60, so all three parts.
        String formattedTime = doctorModule.getApproveCount() * 2 < 59 ? time[1] + ":" + time[2] : time[0] + ":" + time[1] + ":" + time[2];
        waitingCell.setValue("预计等待" + formattedTime);
    }

    /**
     * Keeps at most one timer. It ticks immediately and then every 1000 ms on the Timer's
     * background thread, subtracting the real elapsed time, so a tick that arrives 1200 ms late
     * removes 1200 ms. The text update and the expiry handling are posted to the UI thread.
     */
    private void startCountdownTimer() {
        if (countdownTimer != null) {
            return;
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                double currentTime = System.currentTimeMillis();
                double millis = currentTime - lastTickTime;
                countdownMillis = (int) (countdownMillis - millis);
                lastTickTime = currentTime;
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countdownMillis > 0) {
                            String[] time = TimeUtils.splitTime(countdownMillis / 1000);
                            String formattedTime = doctorModule.getApproveCount() * 2 < 59 ? time[1] + ":" + time[2] : time[0] + ":" + time[1] + ":" + time[2];
                            waitingCell.setValue("预计等待" + formattedTime);
                        } else {
                            waitingCell.setVisibility(View.GONE);
                            if (isVideoChat) contactDoctorCell.setVisibility(View.VISIBLE);
                            stopCountdownTimer();
                        }
                    }
                });
            }
        }, 0L, 1000L);

    }

    /**
     * Can be called repeatedly: after the first call countdownTimer is null and nothing happens.
     * Any exception from cancel is logged, not thrown.
     */
    private void stopCountdownTimer() {
        try {
            synchronized (timerLock) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
        } catch (Exception e) {
            FileLog.e("tmessages", e);
        }
    }

    /**
     * Shows a progress indicator until the response arrives. CHATTYPE is "1" for video and "0" for
     * text, and the order code comes from AppContext.
     */
    private void sendAppointment() {
        needShowProgress("正在发送预约信息...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ORGID", DoctorServerConfig.getServerConfig().getServerFacade());
        params.put("WXID", "");
        params.put("MEMBERID", memberModule.getMemberId());
        params.put("MEMBERIMID", AudioSession.getInstance().getSession().userId);
        params.put("MEMBERNAME", memberModule.getName());
        params.put("MEMBERIMG", "");
        params.put("CONTENT", "预约问诊");
        params.put("MEMBERPHONE", memberModule.getPhone());
        params.put("DOCTORPHONE", doctorModule.getPhone());
        params.put("DOCTORID", doctorModule.getDoctorId());
        params.put("ORDER_CODE", AppContext.getInstance().getOrderCode());
        params.put("CHATTYPE", isVideoChat ? "1" : "0");
        params.put("USERTYPE", "0");
        XProtocol request = new XProtocol(ApiConfig.getServerUrl(), ApiConfig.ADD_APPOINTMENT_LIST.getService(),
                ApiConfig.ADD_APPOINTMENT_LIST.getMethod(), params);
        request.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(classGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode root, Exception error) {
                needHideProgress();
                if (error == null) {
                    JsonNode data = root.get("data");
                    // A missing GUID becomes an empty string. The id is bound to both fragments
                    // and stored in AppContext before the success dialog saves the bill.
                    approveId = data.path("GUID").asText("");
                    bindApproveId();
                    AppContext.getInstance().setApproveId(approveId);
                    AppContext.getInstance().setVideoChat(isVideoChat);
                    showAppointmentSuccess();
                } else {
                    // On failure the user can retry or leave, and the error goes to both crash
                    // helpers.
                    showSendFailedDialog();
                    BuglyHelper.logMessage("AddAppointmentList", error.getMessage());
                    BuglyHelper.reportException(Inquisition3Activity.this,BugTagConstant.AddAppointmentList,error);
                    // 提交崩溃报告
                    PgyCrashManager.reportCaughtException(Inquisition3Activity.this, error);
                }
            }
        });
    }

    private void showAppointmentSuccess() {
        new AlertDialog.Builder(this)
                .setMessage("预约问诊成功，请耐心等待医生应答。")
                .setPositiveButton("确定", null)
                .show();
        // Stores the current session in WZBillStore under the member id; onAccepted reads the bill
        // back by that id when the screen is reopened with a "memberid" extra.
        WZBillStore.getInstance().putBill(memberModule.getMemberId(), AppContext.getInstance().getSession());
    }

    /**
     * Retry sends the same appointment request again; cancel closes the activity.
     */
    private void showSendFailedDialog() {
        new AlertDialog.Builder(this)
                .setMessage("发送问诊预约失败，是否重试？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAppointment();
                    }
                })
                .show();
    }


    /**
     * Unregisters first, so calling this again, as the error handlers do, replaces the
     * subscriptions instead of adding duplicates. An RxJava error ends its stream, so each error
     * handler re-registers all three streams to keep receiving events.
     */
    private void registerRxBus() {
        unregisterRxBus();
        RxBusCenter.add(rxClassGuid, RxBus.getDefault().toObservable(EmptyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyEvent>() {
                    @Override
                    public void call(EmptyEvent emptyEvent) {
                        handleEmptyEvent(emptyEvent);
                    }

                    private void handleEmptyEvent(EmptyEvent emptyEvent) {
                        // Any EmptyEvent is treated as the end of the consultation.
                        onConsultationEnded();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        registerRxBus();
                    }
                }));
        RxBusCenter.add(rxClassGuid, RxBus.getDefault().toObservable(DataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataEvent>() {
                               @Override
                               public void call(DataEvent dataEvent) {
                                   handleDataEvent(dataEvent);
                               }

                               private void handleDataEvent(DataEvent dataEvent) {
                                   // Only the SYSTEM_REFRESH_WAITING_TIME message is used. Its
                                   // __NUMBER and __TIME extras fill the queue-count and
                                   // estimated-time views.
                                   if (dataEvent == null || TextUtils.isEmpty(dataEvent.message) || !TextUtils.equals("SYSTEM_REFRESH_WAITING_TIME", dataEvent.message)) {
                                       return;
                                   }
                                   Log.i("shimyInquisition", "预计等待的消息");
                                   if (dataEvent.extras != null) {
                                       Log.i("shimyInquisition", "还有" + dataEvent.extras.get("__NUMBER") + "人");
                                       queueCountView.setText("还有 " + dataEvent.extras.get("__NUMBER") + "人");
                                       estimatedTimeView.setText("预计 " + dataEvent.extras.get("__TIME") + "分钟");
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   handleError(throwable);
                               }

                               private void handleError(Throwable throwable) {
                                   registerRxBus();
                               }
                           }
                ));
        RxBusCenter.add(rxClassGuid, RxBus.getDefault().toObservable(PushMessage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PushMessage>() {
                    @Override
                    public void call(PushMessage pushMessage) {
                        handlePushMessage(pushMessage);
                    }

                    // The push content selects the action: HELP_INFO shows a toast, CHAT_MSG
                    // vibrates and alerts, and SEE_PRESCRIPTION reveals the button and opens the
                    // sheet for the pushed ID.
                    private void handlePushMessage(PushMessage pushMessage) {
                        Log.e("yg_message", pushMessage.toString());
                        String mContent = pushMessage.getContent();
                        if (TextUtils.equals(mContent, "HELP_INFO")) {
                            Toast.makeText(Inquisition3Activity.this, "请点击右上角的帮助按钮", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(mContent, "CHAT_MSG")) {
                            showVibrateAlert();
                        } else if (TextUtils.equals(mContent, "SEE_PRESCRIPTION")) { //处方
                            if (prescriptionButton.getVisibility() != View.VISIBLE) {
                                prescriptionButton.setVisibility(View.VISIBLE);
                            }
                            JsonNode body = pushMessage.getCustomParams();
                            if (body != null) {
                                // A missing ID leaves prescriptionId empty, so the sheet is not
                                // opened and the button's click shows the failure toast.
                                String recipeId = body.get("ID") == null ? "" : body.get("ID").asText();
                                Log.i("shimyRecipeidF", "DF推送处方id" + recipeId);
                                prescriptionId = recipeId;
                                if (!TextUtils.isEmpty(prescriptionId)) {
                                    showPrescription(prescriptionId);
                                }
                            } else Log.i("shimyRecipeidF", "m_custom为null");
                        }
                    }
                }));
    }

    /**
     * Switches the UI from waiting to finished: stops the countdown, hides the mask, the waiting,
     * cancel and contact cells and the queue info, and shows finish. Running it twice has the same
     * result.
     */
    private void onConsultationEnded() {
        stopCountdownTimer();
        if (!AndroidUtilities.isTablet()) maskLayout.setVisibility(View.GONE);
        waitingCell.setVisibility(View.GONE);
        cancelAction.setVisibility(View.GONE);
        contactDoctorCell.setVisibility(View.GONE);
        finishCell.setVisibility(View.VISIBLE);

        estimatedTimeView.setVisibility(View.GONE);
        queueCountView.setVisibility(View.GONE);
    }

    private void unregisterRxBus() {
        RxBusCenter.remove(rxClassGuid);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Detaches the IM observer, bus subscriptions, timer and pending requests before
     * super.onDestroy, so no callback reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        MessageObservable.getInstance().deleteObserver(this);
        unregisterRxBus();
        stopCountdownTimer();
        onDestroyRequestByDefaultGuid();
        super.onDestroy();
    }

    @Override
    protected void onExit() {
    }


    /**
     * On an IM message, if the screen is still waiting (tablet: waiting cell visible; phone: mask
     * visible), any message that MessageFactory can parse ends the waiting state. After that,
     * custom system messages are handled by their robot type.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageObservable) {
            if (arg instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) arg;
                if (message == null) {
                    return;
                }
                MessageContent c = MessageFactory.create(message);
                if (c == null) {
                    return;
                }
                if (AndroidUtilities.isTablet() && waitingCell.getVisibility() == View.VISIBLE) {
                    onConsultationEnded();
                }else if(!AndroidUtilities.isTablet()&&maskLayout.getVisibility() == View.VISIBLE){
                    onConsultationEnded();
                }
                if (c instanceof CustomMessageContent) {
                    CustomMessageContent customMessageContent = (CustomMessageContent)c;
                    String robotType = customMessageContent.getRobotType();
                    if( TextUtils.equals(robotType,"SYSTEM_CUSTOM_TREATMENT")){
                        String roomId = customMessageContent.getExtra("__ROOMID");
                        String roomName = customMessageContent.getExtra("__ROOMNAME");
                        // This local approveId shadows the field, so the consultation's own id is
                        // read explicitly through Inquisition3Activity.this.
                        String approveId  = customMessageContent.getExtra("__GUID");
                        String state = customMessageContent.getExtra("__STATE");
                        String chatType = customMessageContent.getExtra("__CHATTYPE");
                        String myApproveId = Inquisition3Activity.this.approveId;
                        // An empty __ROOMID marks a text consultation and a set one marks video.
                        // Both branches end the consultation when __GUID matches and __STATE is
                        // anything other than "1".
                        if(TextUtils.isEmpty(roomId)){
                            // 图文
                            if(TextUtils.equals(approveId,myApproveId)){
                                if(!TextUtils.equals(state,"1")){ // 问诊单未在进行中
                                    onConsultationEnded();
                                }
                            }
                        }else{
                            // 视频
                            if(TextUtils.equals(approveId,myApproveId)){
                                if(!TextUtils.equals(state,"1")){ // 问诊单未在进行中
                                    onConsultationEnded();
                                }
                            }
                        }
                    }else if(TextUtils.equals(robotType,"SYSTEM_CUSTOM_PRESCRIPTION")){// 生成处方信息
                        // Only a prescription whose __GUID matches this consultation updates the
                        // button and prescriptionId. The sheet opens only when __ORDERID is also
                        // non-empty; otherwise, including for other consultations, a failure toast
                        // is shown.
                        String orderId = customMessageContent.getExtra("__ORDERID");
                        String approveId  = customMessageContent.getExtra("__GUID");
                        if (TextUtils.equals(approveId, Inquisition3Activity.this.approveId)) {
                            prescriptionButton.setVisibility(View.VISIBLE);
                            prescriptionId = orderId;
                        }
                        Log.i("shimyRecipeid","处方id：" + prescriptionId);
                        if(!TextUtils.isEmpty(orderId)&&TextUtils.equals(approveId,Inquisition3Activity.this.approveId)){
                            showPrescription(prescriptionId);
                        }else{
                            Toast.makeText(Inquisition3Activity.this, "处方信息获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the loader's error message to the user and sends it to both crash helpers.
     */
    @Override
    public void onError(Exception e) {
        // TOAST提示失败
        ToastUtils.show(this, "请求失败，请重试，原因：" + e.getMessage());
        BuglyHelper.logMessage("SyncChatInfo", e.getMessage());
        BuglyHelper.reportException(Inquisition3Activity.this,BugTagConstant.SyncChatInfo,e);
        PgyCrashManager.reportCaughtException(Inquisition3Activity.this, e);
    }

    /**
     * New-consultation path: the modules come from AppContext's current session. A null doctor
     * module is only reported, and execution continues.
     */
    @Override
    public void onRejected() {
        memberModule = AppContext.getInstance().getSession().getMemberModule();
        doctorModule = AppContext.getInstance().getSession().getDoctorModule();
        if (doctorModule == null) {
            BuglyHelper.logMessage("MemberCancelOrder", "FirstComeinit--》getDoctorModule是null");
            BuglyHelper.reportException(Inquisition3Activity.this,BugTagConstant.MemberCancelOrder,new Throwable("FirstComeinit--》getDoctorModule是null"));
            // 提交崩溃报告
            PgyCrashManager.reportCaughtException(Inquisition3Activity.this, new Exception("FirstComeinit--》getDoctorModule是null"));
        }
    }

    /**
     * Resume path: the member, doctor and approveId all come from the bill stored under memberId,
     * and approveId is published to AppContext.
     */
    @Override
    public void onAccepted() {
        WZBillModule wzBillModule = WZBillStore.getInstance().getAllBills().get(memberId);
        memberModule = wzBillModule.getMemberModule();
        doctorModule = wzBillModule.getDoctorModule();
        approveId = wzBillModule.getApproveId();
        AppContext.getInstance().setApproveId(approveId);
        if (wzBillModule.getDoctorModule() == null) {
            BuglyHelper.logMessage("MemberCancelOrder", "unFirstComeinit--》getDoctorModule是null");
            BuglyHelper.reportException(Inquisition3Activity.this,BugTagConstant.MemberCancelOrder,new Throwable("unFirstComeinit--》getDoctorModule是null"));
            // 提交崩溃报告
            PgyCrashManager.reportCaughtException(Inquisition3Activity.this, new Exception("unFirstComeinit--》getDoctorModule是null"));
        }
    }

    @Override
    public void onEmpty() {
        new AlertDialog.Builder(this)
                .setMessage("医生暂未接诊，请您耐心等待。")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Binds approveId to the fragments before telling the user the doctor has not accepted yet.
     */
    @Override
    public void onEmptyFirst() {
        bindApproveId();
        onEmpty();
    }

    /**
     * Video mode only: the first element of the data array carries ROOMID and ROOMNAME for the
     * room, and the finish action becomes available.
     */
    @Override
    public void onAdded(JsonNode data) {
        if (isVideoChat) {
            roomFragment.onRoomReady(data.get(0).get("ROOMID").asInt(), data.get(0).get("ROOMNAME").asText());
            finishCell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same room update as onAdded, but leaves the finish action's visibility unchanged.
     */
    @Override
    public void onReplaced(JsonNode data) {
        if (isVideoChat) {
            roomFragment.onRoomReady(data.get(0).get("ROOMID").asInt(), data.get(0).get("ROOMNAME").asText());
        }
    }

    /**
     * Hides the mask, cancel and contact cells and shows finish, but unlike onConsultationEnded
     * leaves the timer, the waiting cell and the queue views as they are.
     */
    @Override
    public void onFinished() {
        if (!AndroidUtilities.isTablet()) maskLayout.setVisibility(View.GONE);
        cancelAction.setVisibility(View.GONE);
        finishCell.setVisibility(View.VISIBLE);
        contactDoctorCell.setVisibility(View.GONE);
    }

    /**
     * Passes approveId to the chat fragment, and to the room fragment in video mode, where
     * roomFragment exists.
     */
    public void bindApproveId(){
        if(isVideoChat){
            roomFragment.setRoomGuid(approveId);
        }
        chatFragment.setGuid(approveId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returning true for Back consumes the key, so the screen can only be left through cancel or
     * finish. Other keys report unhandled without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}

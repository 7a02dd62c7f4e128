/*
 * Hosts one real-time audio/video consultation room and keeps it in step with instant messages
 * about that consultation. The factory methods store the SDK id, user, token, room and soft-key
 * flag in the arguments, and onCreate reads them back. onActivityCreated either joins the given
 * room at once or only initialises the SDK when no room is known yet. A later
 * SYSTEM_CUSTOM_TREATMENT message whose __GUID matches roomGuid either hides the video or, through
 * onRoomReady, moves into the room it names. RoomEventAdapter forwards room events to an optional
 * RoomListener and turns SDK errors and warnings into dialogs and toasts.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.TrtcVideoBinding;
import com.welritor.health.pharmacy.client.im.MessageFactory;
import com.welritor.health.pharmacy.client.event.EmptyEvent;
import com.welritor.health.pharmacy.client.util.ToastUtils2;
import com.welritor.libtim.message.CustomMessageContent;
import com.welritor.libtim.message.MessageContent;
import com.welritor.libtim.event.MessageObservable;
import com.welritor.libtrtc.DefaultVideoFragment;
import com.welritor.libtrtc.bean.ConfigBean;
import com.welritor.libtrtc.handler.TrtcEventHandler;
import com.welritor.libtrtc.weight.TRTCVideoViewLayout;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so the screen-adaptation library sizes this fragment from getSizeInDp and
 * isBaseOnWidth.
 */
public class RTCRoomFragment extends DefaultVideoFragment implements Observer, CustomAdapt {
    private static final String TAG = "RTCRoomFragment";
    private final static String ARG_SDKAPPID = "arg_sdkappid";
    private final static String ARG_USERID = "arg_userid";
    private final static String ARG_USERTOKEN = "arg_usertoken";
    private final static String ARG_ROOMID = "arg_roomid";
    private final static String ARG_HASSOFTKEY = "arg_hassoft";
    private TrtcVideoBinding binding;
    private int sdkAppId;
    private String userId;
    /**
     * -1 means no room yet. onActivityCreated joins only when the value is positive, and update
     * enters a room only while it is still negative.
     */
    private int roomId = -1;
    private String userToken;
    /**
     * Only the five-argument factory stores this flag; otherwise onCreate reads the default false
     * and the resizing listener is never added.
     */
    private boolean hasSoftKey = false;

    //控制面板状态
    private boolean micEnabled = true;
    /**
     * The camera starts off, so the first tap on the camera button passes true to toggleCamera.
     */
    private boolean cameraEnabled = false;

    /**
     * Time in ms of the last 1101/5103 warning, where 0 means none yet; onWarning uses it to
     * throttle the toast.
     */
    private long lastWarningTime = 0;
    /**
     * Must be set through setRoomGuid before messages arrive; otherwise only messages without
     * __GUID match.
     */
    private String roomGuid;
    private RoomListener roomListener;

    /**
     * Read in onActivityCreated to hide the bottom bar and in onRoomReady to show it, so
     * setControlsVisible takes effect only at those two points.
     */
    private boolean controlsVisible = true;

    /**
     * Lets the global-layout listener resize the views once. Its own setLayoutParams calls trigger
     * further layout passes, which would otherwise repeat the resizing.
     */
    private boolean pendingLayout = true;
    private OrientationEventListener orientationListener;
    /**
     * Becomes false at the first remote user's arrival, so only that event makes the video
     * visible.
     */
    boolean firstUser = true;

    public static RTCRoomFragment newInstance(int sdkAppId, String userId, String userToken, int roomId) {
        RTCRoomFragment fragment = new RTCRoomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SDKAPPID, sdkAppId);
        args.putString(ARG_USERID, userId);
        args.putString(ARG_USERTOKEN, userToken);
        args.putInt(ARG_ROOMID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    public static RTCRoomFragment newInstance(int sdkAppId, String userId, String userToken, int roomId,boolean hasSoftKey) {
        RTCRoomFragment fragment = new RTCRoomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SDKAPPID, sdkAppId);
        args.putString(ARG_USERID, userId);
        args.putString(ARG_USERTOKEN, userToken);
        args.putInt(ARG_ROOMID, roomId);
        args.putBoolean(ARG_HASSOFTKEY, hasSoftKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageObservable.getInstance().addObserver(this);
        if (getArguments() != null) {
            sdkAppId = getArguments().getInt(ARG_SDKAPPID);
            userId = getArguments().getString(ARG_USERID);
            userToken = getArguments().getString(ARG_USERTOKEN);
            roomId = getArguments().getInt(ARG_ROOMID);
            // getInt falls back to 0 for a missing key, but both factories always store the room
            // id, so a fragment made by a factory keeps the value passed in.
            hasSoftKey= getArguments().getBoolean(ARG_HASSOFTKEY,false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_rtcroom, container, false);
        if(hasSoftKey){
            ViewTreeObserver observer=binding.rootLayout.getViewTreeObserver();
            // After the first layout, the root's measured height h becomes the video height. The
            // scrolling text is placed 10dp below it, and the bottom bar is pinned 30dp above the
            // video's bottom. For example, h=1200px, a bar of 150px and 30dp=90px at density 3
            // give the bar a top margin of 1200-150-90=960px.
            observer.addOnGlobalLayoutListener(()->{
                if(pendingLayout){
                    pendingLayout=false;
                    int height= binding.rootLayout.getMeasuredHeight();
                    Log.i("rtcheight",""+height);
                    FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) binding.tvScroll.getLayoutParams();
                    lp.topMargin=height+ AndroidUtilities.dp(10);
                    binding.tvScroll.setLayoutParams(lp);
                    FrameLayout.LayoutParams lp2=(FrameLayout.LayoutParams) binding.trtcVideo.getLayoutParams();
                    lp2.width=ViewGroup.LayoutParams.MATCH_PARENT;
                    lp2.height=height;
                    binding.trtcVideo.setLayoutParams(lp2);
                    int bottomHeight= binding.layoutBottom.getMeasuredHeight();
                    FrameLayout.LayoutParams lpBottom=(FrameLayout.LayoutParams) binding.layoutBottom.getLayoutParams();
                    lpBottom.width=ViewGroup.LayoutParams.MATCH_PARENT;
                    lpBottom.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpBottom.topMargin =height-bottomHeight-AndroidUtilities.dp(30);
                    binding.layoutBottom.setLayoutParams(lpBottom);
                }
            });
        }
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.layoutSwitchAudio.setOnClickListener(v -> {
                    micEnabled = !micEnabled;
                    binding.imgMute.setBackgroundResource(micEnabled ? R.drawable.ic_mute_normal : R.drawable.ic_mute_active);
                    // The microphone starts enabled. Each tap flips the state, swaps the icon, and
                    // passes the muted state (the opposite) to muteLocalAudio.
                    getTrtcCloud().muteLocalAudio(!micEnabled);
                }
        );
        binding.layoutSwitchCamera.setOnClickListener(v -> {
                    cameraEnabled = !cameraEnabled;
                    toggleCamera(cameraEnabled);
                }
        );
        if (!controlsVisible) {
            binding.layoutBottom.setVisibility(View.GONE);
        }
        // Tablets use encoder rotation 0 and camera rotation 1. The next block overrides these for
        // one specific device model, setting the encoder rotation to 1 and the local and remote
        // rotations to 0.
        ConfigBean userBean = new ConfigBean(sdkAppId, userId, roomId, userToken);
        if(AndroidUtilities.isTablet()){
            userBean.setEncoderRotation(0);
            userBean.setCameraRotation(1);
        }
        if(AndroidUtilities.isTablet()){
            //根据设备型号调整
            if (Build.MODEL.equals("DRCC-A64") && Build.BRAND.equals("Allwinner") && Build.MANUFACTURER.equals("Allwinner")) {
                userBean.setLocalRotation(0);
                userBean.setEncoderRotation(1);
                userBean.setRemoteRotation(0);
            }
        }

        // A positive room id joins straight away with local preview off;
        // RoomEventAdapter.onUserEnter turns the preview back on when someone enters. Otherwise
        // the SDK is only initialised, and the room comes later through onRoomReady.
        if (roomId > 0) {
            setup(getActivity(), userBean, binding.trtcVideo, new RoomEventAdapter(getActivity(), binding.trtcVideo));
            //关闭本地预览
            setLocalPreview(false);
        } else {
            initSdk(getActivity(), userBean, binding.trtcVideo, new RoomEventAdapter(getActivity(), binding.trtcVideo));
        }
        //监听方向
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };
        orientationListener.enable();

        //根据设备型号调整
        if (Build.MODEL.equals("DRCC-A64") && Build.BRAND.equals("Allwinner") && Build.MANUFACTURER.equals("Allwinner")) {
            // For that same device model, this sets the encoder rotation directly on the cloud
            // object to 0 after setup, in addition to the value placed in userBean.
            getTrtcCloud().setVideoEncoderRotation(0);
        }
    }

    public void setRoomGuid(String roomGuid) {
        this.roomGuid = roomGuid;
    }

    /**
     * With a view, the current room is left before the new one is joined, so repeated calls switch
     * rooms rather than adding one. The listener is then called with onUserEnter(null).
     */
    public void onRoomReady(int roomId, String roomName) {
        // Before its view is made (a phone's pager makes it at the first layout) the room is kept
        // for onActivityCreated, which joins a given room at once.
        if (binding == null) {
            getArguments().putInt(ARG_ROOMID, roomId);
            this.roomId = roomId;
            return;
        }
        leaveRoom();
        if (controlsVisible) {
            binding.layoutBottom.setVisibility(View.VISIBLE);
        }
        joinRoom(roomId);
        binding.trtcVideo.setVisibility(View.VISIBLE);
        if (roomListener != null) {
            roomListener.onUserEnter(null);
        }
    }

    /**
     * Leaves the room and finishes the hosting activity; getActivity() must be non-null, so this
     * is only valid while the fragment is attached.
     */
    public void startLocalStream() {
        leaveRoom();
        getActivity().finish();
    }

    @Override
    public void update(Observable observable, Object data) {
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

                    if (TextUtils.equals(type, "SYSTEM_CUSTOM_TREATMENT")) {
                        String id = customMessageContent.getExtra("__ROOMID");
                        String name = customMessageContent.getExtra("__ROOMNAME");
                        String guid = customMessageContent.getExtra("__GUID");
                        String state = customMessageContent.getExtra("__STATE");

                        // The message must name a room and carry this fragment's roomGuid. State
                        // "1" hides the video. Any other state posts an EmptyEvent on the bus and,
                        // while no room is known, enters the room named by __ROOMID.
                        // Integer.valueOf throws NumberFormatException if __ROOMID is not a
                        // decimal int.
                        if (!TextUtils.isEmpty(id) && TextUtils.equals(guid, this.roomGuid)) {
                            if (TextUtils.equals(state, "1")) {
                                if (binding != null) {
                                    binding.trtcVideo.setVisibility(View.GONE);
                                }
                            } else {
                                RxBus.getDefault().post(new EmptyEvent());
                                if (roomId < 0) {
                                    onRoomReady(Integer.valueOf(id), name);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public float getSizeInDp() {
        // Because isBaseOnWidth returns false, the adaptation library treats this as the design
        // height in dp: 640 on tablets and 667 on phones.
        if(AndroidUtilities.isTablet()){
            return 640;
        }else {
            return 667;
        }

    }

    /**
     * Without an activity a dialog cannot be shown, so a short toast carries the same text, such
     * as the message followed by "[-3306]". The dialog has a single confirm button that only
     * dismisses it.
     */
    protected void showErrorDialog(String tips, int errorCode, String errorMsg) {
        if (getActivity() == null) {
            ToastUtils2.showShortToast(errorMsg + "[" + errorCode + "]");
        } else {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
            dlgBuilder.setTitle(tips);
            dlgBuilder.setMessage(errorMsg + "[" + errorCode + "]");
            dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlgBuilder.show();
        }
    }

    public void setRoomListener(RoomListener listener) {
        this.roomListener = listener;
    }

    /**
     * Must be called before onActivityCreated for the bottom bar to be hidden from the start.
     */
    public void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;
    }

    /**
     * deleteObserver runs first, so the shared observable stops calling update on a fragment that
     * is being destroyed. The orientation listener is disabled after the superclass's teardown.
     */
    @Override
    public void onDestroy() {
        MessageObservable.getInstance().deleteObserver(this);
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Callbacks for the host. onUserEnter receives a real uid when a remote user arrives and null
     * after onRoomReady has joined a room; onUserExit receives the leaving user and the reason.
     */
    public interface RoomListener {
        void onUserEnter(String uid);

        void onUserExit(String uid, int reason);
    }

    /**
     * Each overridden callback except onConnectionLost calls super first, so the library's default
     * handling still runs before this fragment's UI reactions.
     */
    class RoomEventAdapter extends TrtcEventHandler {
        public RoomEventAdapter(Context context, TRTCVideoViewLayout rtcVideoView) {
            super(context, rtcVideoView);

        }

        @Override
        public void onUserEnter(String uid) {
            super.onUserEnter(uid);
            //打开本地预览
            RTCRoomFragment.this.setLocalPreview(true);
            if (roomListener != null) {
                roomListener.onUserEnter(uid);
            }
            if (firstUser) {
                binding.trtcVideo.setVisibility(View.VISIBLE);
                firstUser = false;
            }
        }

        @Override
        public void onUserVideoAvailable(String uid, boolean available) {
            super.onUserVideoAvailable(uid, available);
            // indexOfUser returns -1 for a user without a view slot, and that case is skipped.
            int index = binding.trtcVideo.indexOfUser(uid);
            Log.i(TAG,"index:" + index);
            if (index != -1) {
                binding.trtcVideo.refreshVideoView(index);
            }
        }

        @Override
        public void onEnterRoom(long result) {
            super.onEnterRoom(result);
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
        }

        /**
         * Codes are checked group by group, and the first match picks the message; an unmatched
         * code shows the SDK's own errMsg. For example, -102056 gives the room-full text, and
         * -70100 falls in the inclusive -70500..-70001 range checked near the end. Every dialog
         * uses the title 问诊错误 and appends the code in brackets.
         */
        @Override
        public void onError(int errcode, String errMsg, Bundle extraInfo) {
            super.onError(errcode, errMsg, extraInfo);
            if (errcode == -3306 || errcode == -3307 || errcode == -3308) {
                showErrorDialog("问诊错误", errcode, "进房超时，请检查网络或稍后重试" + ":" + errMsg);
                return;
            }
            if (errcode == -3315
                    || errcode == -3316
                    || errcode == -3317
                    || errcode == -3318
                    || errcode == -3319
                    || errcode == -3320) {
                showErrorDialog("问诊错误", errcode, "进房参数错误:" + errMsg);
                return;
            }
            if (errcode == -3331
                    || errcode == -100000
                    || errcode == -100001
                    || errcode == -100002
                    || errcode == -100003
                    || errcode == -100004
                    || errcode == -100005
                    || errcode == -100007
                    || errcode == -100008
                    || errcode == -100009
                    || errcode == -100010
                    || errcode == -100011
                    || errcode == -100012
                    || errcode == -100014
                    || errcode == -101000
                    || errcode == -101001
                    || errcode == -101002
                    || errcode == -102001
                    || errcode == -102002
                    || errcode == -102003
                    || errcode == -102004
                    || errcode == -102006
                    || errcode == -102007
                    || errcode == -102008
                    || errcode == -102009
                    || errcode == -102014
                    || errcode == -102023) {
                showErrorDialog("问诊错误", errcode, "进房失败，请稍后重试:" + errMsg);
                return;
            }
            if (errcode == -102052 || errcode == -102056) {
                showErrorDialog("问诊错误", errcode, "进房失败，房间满了，请稍后重试:" + errMsg);
                return;
            }
            if (errcode == -102030) {
                showErrorDialog("问诊错误", errcode, "进房失败，roomID超出有效范围:" + errMsg);
                return;
            }
            if (errcode == -101003 || errcode == -102005) {
                showErrorDialog("问诊错误", errcode, "进房失败，请确认房间号正确:" + errMsg);
                return;
            }
            if (errcode == -100013) {
                showErrorDialog("问诊错误", errcode, "进房失败，请确认腾讯云实时音视频账号状态是否欠费:" + errMsg);
                return;
            }
            if (errcode == -100006 || errcode == -102010 || errcode == -102011) {
                showErrorDialog("问诊错误", errcode, "进房失败，无权限进入房间:" + errMsg);
                return;
            }
            if ((errcode >= -70500 && errcode <= -70001)) {
                showErrorDialog("问诊错误", errcode, "进房失败，userSig错误:" + errMsg);
                return;
            }
            showErrorDialog("问诊错误", errcode, errMsg);
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            super.onWarning(warningCode, warningMsg, extraInfo);
            // 60 * 1500 is 90,000 ms. lastWarningTime is updated on every such warning, even when
            // the toast is suppressed. So the toast shows on the first warning and then only after
            // a gap of more than 90 s with no 1101 or 5103 warning. Warnings at 0 s, 60 s and 120
            // s show one toast, at 0 s; a fourth at 211 s shows another.
            if (warningCode == 1101 || warningCode == 5103) {
                if (System.currentTimeMillis() - lastWarningTime > 60 * 1500 || lastWarningTime == 0) {
                    Toast.makeText(getActivity(), "您的网络状况不佳" + warningCode, Toast.LENGTH_SHORT).show();
                }
                lastWarningTime = System.currentTimeMillis();
                return;
            }
            // Warning codes other than 1101, 5103, 5101 and 5102 get only the superclass's
            // handling.
            if (warningCode == 5101) {
                showErrorDialog("问诊异常", warningCode, "网络已断开");
                return;
            }
            if (warningCode == 5102) {
                showErrorDialog("问诊异常", warningCode, "网络已断开，正在尝试重连");
                return;
            }
        }

        @Override
        public void onConnectionLost() {
            // Passes 0 as the code, so the dialog text reads 网络错误[0].
            showErrorDialog("网络错误", 0, "网络错误");
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
        }

        @Override
        public void onUserExit(String userId, int reason) {
            // Forwards each exit, with its reason, to the listener if one is set.
            super.onUserExit(userId, reason);
            if (roomListener != null) {
                roomListener.onUserExit(userId, reason);
            }
        }
    }
}

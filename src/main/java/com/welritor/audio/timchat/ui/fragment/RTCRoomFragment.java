/*
 * Runs a video consultation screen: a full-screen remote AVRootView with a bottom row of mute and
 * camera-switch buttons, all inside a layer hidden until a call starts. The fragment observes the
 * MessageEvent singleton from onCreate to onDestroy. update accepts only SYSTEM_CUSTOM_TREATMENT
 * custom messages whose __GUID matches the current inquisitionId, then either hides the video
 * layer or posts an InquisitionNoticeEvent and joins the room through videoToDoctor. Room
 * callbacks from the base class enable the camera after entry and route every entry, exception,
 * request and disconnect error through one code mapping into errorGoBack.
 */
package com.welritor.audio.timchat.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.audio.R;
import com.welritor.audio.ilive.error.IError;
import com.welritor.audio.presentation.event.MessageEvent;
import com.welritor.audio.timchat.event.InquisitionNoticeEvent;
import com.welritor.audio.timchat.model.CustomMessage;
import com.welritor.audio.timchat.model.Message;
import com.welritor.audio.timchat.model.MessageFactory;
import com.welritor.audio.timchat.ui.fragment.base.AudioBaseFragment;
import com.welritor.images.ui.CloudImageView;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that MessageEvent can push incoming TIMMessage objects into update.
 */
public class RTCRoomFragment extends AudioBaseFragment implements Observer {

    private final static String TAG = "RTCRoomFragment";
    //自己显示的View
    private AVRootView userSelfView;
    //对方显示的View
    private AVRootView otherSelfView;

    //美颜默认开启
    private boolean mEnableBeauty = true;
    //闭麦默认关闭
    private boolean mPusherMute = true;
    //前后置默认关闭
    private boolean mCameraEnable = false;
    protected AudioManager audioManager;
    private int currVolume = 0;
    /**
     * Mirrors whether controlLayout is visible; taps on the remote view flip the two together.
     */
    private boolean isShow = true;
    private boolean isHandsfreeState;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int screenMode = 0;

    private FrameLayout frameLayout;
    private TextView errorView;
    private CloudImageView muteImageView,cameraView,noAnsweringView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        FrameLayout contentView = new FrameLayout(getActivity());
        contentView.setBackgroundResource(R.drawable.initial_publish);
        frameLayout=new FrameLayout(getActivity());
        contentView.addView(frameLayout, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        otherSelfView = new AVRootView(getActivity());
        frameLayout.addView(otherSelfView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        errorView=new TextView(getActivity());
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        errorView.setTextColor(0xffffffff);
        errorView.setText("当前通话连接质量不佳");
        errorView.setVisibility(View.GONE);
        // Added hidden (GONE), and nothing in this class makes it visible.
        frameLayout.addView(errorView, LayoutHelper.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER|Gravity.BOTTOM,0,8,0,136));

        final LinearLayout controlLayout = new LinearLayout(getActivity());
        controlLayout.setOrientation(LinearLayout.HORIZONTAL);
        frameLayout.addView(controlLayout, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM,16,0,16,24));

        LinearLayout muteLayout = new LinearLayout(getActivity());
        muteLayout.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 for both columns splits the control row equally between mute and
        // camera.
        controlLayout.addView(muteLayout, LayoutHelper.createLinear(0, FrameLayout.LayoutParams.MATCH_PARENT, 1.0f));
        muteImageView = CloudImageView.create(getActivity());
        muteImageView.setImagePath(R.drawable.ic_mute_normal);
        muteLayout.addView(muteImageView, LayoutHelper.createLinear(56, 56, Gravity.CENTER));

        TextView muteTextView=new TextView(getActivity());
        muteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        muteTextView.setTextColor(0xffffffff);
        muteTextView.setText("静音");
        muteLayout.addView(muteTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER,0,8,0,0));

        LinearLayout cameraLayout = new LinearLayout(getActivity());
        cameraLayout.setOrientation(LinearLayout.VERTICAL);
        controlLayout.addView(cameraLayout, LayoutHelper.createLinear(0, FrameLayout.LayoutParams.MATCH_PARENT, 1.0f));
        cameraView = CloudImageView.create(getActivity());
        cameraView.setImagePath(R.drawable.ic_change_camera_normal);
        cameraLayout.addView(cameraView, LayoutHelper.createLinear(56, 56, Gravity.CENTER));

        TextView cameraTextView=new TextView(getActivity());
        cameraTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        cameraTextView.setTextColor(0xffffffff);
        cameraTextView.setGravity(Gravity.CENTER);
        cameraTextView.setText("转换摄像头");
        cameraLayout.addView(cameraTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER,0,8,0,0));

        final FrameLayout selfViewLayout = new FrameLayout(getActivity());
        frameLayout.addView(selfViewLayout, LayoutHelper.createFrame(100, 140, Gravity.RIGHT|Gravity.TOP));

        userSelfView = new AVRootView(getActivity());
        // The whole video layer starts INVISIBLE. videoToDoctor makes it VISIBLE, and an
        // end-of-call message in update sets it GONE.
        frameLayout.setVisibility(View.INVISIBLE);

        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alternates on each tap and is passed as 1 when true and 0 when false;
                // it starts false, so the first tap sends 1.
                mCameraEnable = !mCameraEnable;
                getRoomHelper().switchCamera(mCameraEnable ? 1 : 0);
            }
        });

        otherSelfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    controlLayout.setVisibility(View.GONE);
                    isShow = false;
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                    isShow = true;
                }
            }
        });

        muteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPusherMute = !mPusherMute;
                // The icon and the value sent to enableMic both come from the toggled flag, so the
                // image always matches the last value handed to the room helper.
                muteImageView.setImagePath(mPusherMute ? R.drawable.ic_mute_normal : R.drawable.ic_mute_active);
                getRoomHelper().enableMic(mPusherMute);
            }
        });

        // The remote view must be registered with the room helper as its render root before any
        // room is entered.
        getRoomHelper().setRootView(otherSelfView);
        // Relies on audioManager already being set, which holds because the fragment lifecycle
        // runs onCreate before onCreateView.
        openSpeakerOn();
        // Tablets get a 90 rotation and other devices 0.
        otherSelfView.setDeviceRotation(AndroidUtilities.isTablet() ? 90 : 0);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden and pans instead of resizing, so the video layout is not
        // squeezed.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registered here and removed in onDestroy, so the singleton stops calling update on this
        // fragment once it is destroyed.
        MessageEvent.getInstance().addObserver(this);
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager)
                getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void closeRoom() {
        onBackPressed();
    }


    /**
     * 打开扬声器.
     */
    protected void openSpeakerOn() {
        // Any exception is printed, not rethrown, so view creation continues. The mode is set to
        // MODE_IN_COMMUNICATION even when the speaker was already on.
        try {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器.
     */
    protected void closeSpeakerOn() {
        try {

            // Unlike openSpeakerOn, this checks for a null audioManager. The mode stays
            // MODE_IN_COMMUNICATION after the speaker is turned off.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }

                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public void setInquisitionId(String inquisitionId) {
        // When getMessageInfo() returns null, the id is dropped silently; update later compares
        // incoming __GUID values against this id.
        if (getMessageInfo() != null) {
            getMessageInfo().inquisitionId = inquisitionId;
        }
    }


    @Override
    public void onDestroy() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ignores anything that is not a TIMMessage from MessageEvent, and any message
        // MessageFactory cannot turn into a CustomMessage.
        if (o instanceof MessageEvent && (arg instanceof TIMMessage)) {
            TIMMessage msg = (TIMMessage) arg;
            if (msg == null) {
                return;
            }
            Message message = MessageFactory.getMessage(msg);
            if (message == null) {
                return;
            }
            if (message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) message;
                String robotMsgType = customMessage.getRobotMsgType();
                Log.e("CustomMessage", "CustomMessage");
                if (!TextUtils.equals(robotMsgType, "SYSTEM_CUSTOM_TREATMENT")) {
                    return;
                }
                //消息的扩张信息
                String roomidValue = customMessage.getMessageExtend("__ROOMID");
                String roomNameValue = customMessage.getMessageExtend("__ROOMNAME");
                String guidValue = customMessage.getMessageExtend("__GUID");
                String stateValue = customMessage.getMessageExtend("__STATE");//1结束通话
                Log.e("CustomMessage", String.format("%s=%s=%s=%s", roomidValue, roomNameValue, guidValue, stateValue));
                // Both conditions must hold: a non-empty room id, and a __GUID equal to the
                // current inquisitionId. For example, a guid of "A" while the inquisitionId is "B"
                // is dropped, so messages for other consultations change nothing.
                if (TextUtils.isEmpty(roomidValue) || !TextUtils.equals(guidValue, getMessageInfo().inquisitionId)) {
                    return;
                }
                // Only the exact state "1" ends the call. Any other value, including a missing
                // one, starts it.
                if (TextUtils.equals(stateValue, "1")) {//结束问诊
                    frameLayout.setVisibility(View.GONE);
                } else {//开启问诊
                    RxBus.getDefault().post(new InquisitionNoticeEvent());
                    // roomidValue must be a decimal integer string; otherwise Integer.valueOf
                    // throws NumberFormatException out of update.
                    videoToDoctor(Integer.valueOf(roomidValue), roomNameValue);
                }

            }
        }
    }


    /**
     * Stores the room id and name in the message info before calling openVideoView, then reveals
     * the video layer. An empty or null name falls back to the default title.
     */
    public void videoToDoctor(int roomId, String roomName) {
        getMessageInfo().roomId = roomId;
        getMessageInfo().roomName = TextUtils.isEmpty(roomName) ? "问诊预约" : roomName;
        openVideoView();
        frameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnterRoom() {
        // The camera is switched on from the UI thread after a 3000 delay rather than immediately
        // on entry.
        isConnecting=true;
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getRoomHelper().enableCamera(0, true);//开启摄像头
            }
        }, 3000);
    }

    @Override
    public void onEnterRoomFailed(String module, int errCode, String errMsg) {
        isConnecting=false;
        // A non-zero result from IError.getErrorCode replaces the SDK's code, while zero keeps the
        // original. The three error handlers below repeat this same mapping with their own titles.
        int errId = IError.getErrorCode(errCode);
        errCode = errId != 0 ? errId : errCode;
        errorGoBack("问诊错误", errCode, errMsg);
    }

    @Override
    public void onQuitRoomSuccess() {
        // Quit results are only logged; the screen is left as it is.
        Log.e(TAG, "onQuitRoomSuccess");
    }

    @Override
    public void onQuitRoomFailed(int errCode, String errMsg) {
        Log.e(TAG, String.format("%s-%s", errCode, errMsg));
    }

    @Override
    public void onException(int exceptionId, int errCode, String errMsg) {
        int errId = IError.getErrorCode(errCode);
        errCode = errId != 0 ? errId : errCode;
        errorGoBack("问诊异常", errCode, errMsg);
    }

    @Override
    public void onVideoRequestErr(int errCode, String errMsg) {
        int errId = IError.getErrorCode(errCode);
        errCode = errId != 0 ? errId : errCode;
        errorGoBack("请求错误", errCode, errMsg);
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        int errId = IError.getErrorCode(errCode);
        errCode = errId != 0 ? errId : errCode;
        errorGoBack("网络错误", errCode, errMsg);
    }

}

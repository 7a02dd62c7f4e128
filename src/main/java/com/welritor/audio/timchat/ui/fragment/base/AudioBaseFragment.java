/*
 * Base fragment for an audio/video consultation screen. In onCreate it turns the fragment
 * arguments into a MessageInfo, builds a RoomHelper with itself as the room view, and subscribes
 * to ReLoginEvent on the bus. Subclasses call openVideoView, which logs in first if needed and
 * then creates a room under a random id or joins the given one. errorGoBack shows a dialog whose
 * dismissal runs onBackPressed, which quits the room when isConnecting is set and finishes the
 * activity. The bus subscription is removed in onDestroy.
 */
package com.welritor.audio.timchat.ui.fragment.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.audio.ilive.error.IError;
import com.welritor.audio.ilive.presenter.LoginAudioHelper;
import com.welritor.audio.ilive.presenter.RoomHelper;
import com.welritor.audio.ilive.utils.UIUtils;
import com.welritor.audio.ilive.viewinterface.IGuestRoomView;
import com.welritor.audio.ilive.viewinterface.LoginCallBack;
import com.welritor.audio.timchat.event.ReLoginEvent;
import com.welritor.audio.timchat.helper.RTCOpenHelper;
import com.welritor.audio.timchat.model.MessageInfo;
import com.welritor.audio.timchat.ui.cell.HintDialog;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class AudioBaseFragment extends Fragment implements IGuestRoomView {
    private final static String TAG = "AudioBaseFragment";
    private MessageInfo messageInfo;
    private RoomHelper roomHelper;
    private int type;
    private boolean createRoom = false;
    /**
     * Only ever reset to false in this class, on failure paths and in onDestroyView; subclasses
     * are left to set it. While true, onBackPressed quits the room and a successful login does not
     * retry the push.
     */
    protected boolean isConnecting;
    /**
     * Key under which this instance's bus subscription is stored in RxBusCenter, so that
     * unSubscribeEvent removes exactly this fragment's subscription.
     */
    private final int eventClassGuid = RxBusCenter.generateClassGuid();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before the argument check, so the screen stays on even when no arguments were
        // passed.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without arguments, messageInfo and roomHelper stay null and no subscription is made, so
        // openVideoView and onBackPressed with isConnecting set need arguments to have been
        // supplied.
        Bundle bundle = getArguments();
        //接口传参
        if (bundle == null) {
            super.onCreate(savedInstanceState);
            return;
        }
        messageInfo = RTCOpenHelper.ConvertToMessageInfo(getActivity(), bundle);
        super.onCreate(savedInstanceState);
        roomHelper = new RoomHelper(this);
        subscribeEvent();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 打开问视频界面
     */
    protected void openVideoView() {
        reVideoPush(messageInfo.createRoom);
    }

    /**
     * When not logged in, it logs in and, on success, calls itself again, so the room step runs on
     * the second pass. When logged in, nextInt(10000000) gives 0 to 9999999; a draw of 0, or a
     * given roomId of 0 or less, goes to the invalid-room branch and shows a toast ending in
     * "[0]".
     */
    protected void reVideoPush(boolean isCreateRoom) {
        if (LoginAudioHelper.isLogin()) {
            int roomId = 0;
            if (isCreateRoom) {//创建房间数目
                Random random = new Random();
                roomId = random.nextInt(10000000);
            } else {
                roomId = messageInfo.roomId;
            }
            // Only read on the join path: when the SDK already reports an entered room, joining is
            // skipped silently.
            boolean isRoom = ILiveRoomManager.getInstance().isEnterRoom();
            //有房间号
            if (roomId > 0) {
                //创建房间
                if (isCreateRoom) {
                    roomHelper.createRoom(roomId);
                } else {
                    if (!isRoom) {//未进入房间 直接进入房间
                        roomHelper.joinRoom(messageInfo.roomId);
                    }
                }
            } else {//不合法的房间号
                isConnecting = false;
                UIUtils.toastShortMessage("问诊错误，原因：问诊房间不合法[" + roomId + "]");
            }
        } else {
            isConnecting = false;
            // Credentials come from the MessageInfo built in onCreate.
            LoginAudioHelper.getInstance().loginAudioIm(messageInfo.userID, messageInfo.userSig, new LoginCallBack() {
                @Override
                public void onLoginSDKSuccess() {
                    // Retry only when no connection is marked in progress and a room is to be
                    // created or a room id was given.
                    if (!isConnecting && (messageInfo.createRoom || messageInfo.roomId != 0)) {
                        reVideoPush(messageInfo.createRoom);
                    }
                }

                @Override
                public void onLoginSDKFailed(String module, int code, String errMsg) {
                    // When IError has no mapping and returns 0, the raw SDK code is shown instead.
                    // For example, an unmapped code 7 is shown as "[7]".
                    int roomCode = IError.getErrorCode(code);
                    errorGoBack("登录问诊服务失败", roomCode == 0 ? code : roomCode, errMsg);
                }
            });
        }
    }

    /**
     * Returns true below Android M or when all five permissions are already granted. Otherwise it
     * asks the activity for the missing ones with request code 100 and returns false, so the
     * caller must wait for the activity's permission result before going on.
     */
    protected boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean rePermission = true;
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[0]), 100);
                rePermission = false;
            }
            return rePermission;
        }
        return true;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The null check covers fragments created without arguments, which never get a RoomHelper.
     */
    public void onVideoResume() {
        if (roomHelper != null) {
            roomHelper.onResume();
        }
    }

    public void onVideoPause() {
        if (roomHelper != null) {
            roomHelper.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a later onBackPressed does not try to quit a room after the view is gone.
        isConnecting = false;
    }

    /**
     * 错误逻辑
     */
    protected void errorGoBack(String title, int errorCode, String msg) {
        // Any dismissal, not only the button, runs onBackPressed and closes the activity. The
        // content is the message followed by the code in brackets, e.g. "busy[12]".
        new HintDialog.Builder(getActivity())
                .setTitle(title)
                .setContent(msg + "[" + errorCode + "]")
                .setButtonText("关闭问诊")
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBackPressed();
                    }
                }).show();
    }

    public void onBackPressed() {
        if (isConnecting) {
            roomHelper.quitRoom();
        }
        getActivity().finish();
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    /**
     * Removes any earlier subscription first, so that repeated calls never stack handlers under
     * the same key.
     */
    private void subscribeEvent() {
        unSubscribeEvent();
        RxBusCenter.add(eventClassGuid, RxBus.getDefault().toObservable(ReLoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReLoginEvent>() {
                    @Override
                    public void call(ReLoginEvent reLoginEvent) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An Rx stream delivers nothing more after an error, so the handler
                        // subscribes again to keep receiving events.
                        subscribeEvent();
                    }
                }));
    }

    private void unSubscribeEvent() {
        RxBusCenter.remove(eventClassGuid);
    }

    @Override
    public void onDestroy() {
        // Removes the subscription before the fragment is torn down, so no event reaches a
        // destroyed fragment.
        unSubscribeEvent();
        super.onDestroy();

    }

    /**
     * Null when the fragment was created without arguments.
     */
    public RoomHelper getRoomHelper() {
        return roomHelper;
    }
}

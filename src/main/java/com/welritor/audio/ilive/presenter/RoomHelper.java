/*
 * Drives one audio/video room session on top of ILiveRoomManager and relays its outcomes to an
 * IGuestRoomView. joinRoom enters as Patient with manual rendering and member-status and
 * view-request listeners. createRoom enters as LiveMaster with the camera on and neither of those
 * listeners. In a joined room, endpoint events keep the identifiers list and request or drop each
 * user's video; requested views come back through onComplete, which renders them and lays them out
 * by how many users have video. setRootView must run before joinRoom succeeds, since the rendering
 * and layout code reads avRootView.
 */
package com.welritor.audio.ilive.presenter;

import android.util.Log;

import com.welritor.audio.ilive.viewinterface.IGuestRoomView;
import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.BaseVideoView;

import java.util.LinkedList;

public class RoomHelper implements ILiveRoomOption.onExceptionListener, ILiveRoomOption.onRoomDisconnectListener,
        ILiveRoomOption.onRequestViewListener, ILiveMemStatusLisenter {
    /**
     * Receives room results; only the quit, exception and disconnect paths check it for null.
     */
    private IGuestRoomView roomView;
    private AVRootView avRootView;
    /**
     * Users currently sending video, in arrival order and without duplicates; its size alone picks
     * the layout in resetRenderLayout.
     */
    private LinkedList<String> identifiers = new LinkedList<>();

    public RoomHelper(IGuestRoomView roomView) {
        this.roomView = roomView;
    }


    /**
     * Besides keeping the view for the layout code, hands it to the SDK as the render target, so
     * call it before joining.
     */
    public void setRootView(AVRootView rootView) {
        this.avRootView = rootView;
        ILiveRoomManager.getInstance().initAvRootView(avRootView);
    }

    public int joinRoom(int roomId) {
        ILiveRoomOption option = new ILiveRoomOption()
                .autoRender(false)//不自动渲染
                .imsupport(false)//暂不支持IM房间功能
                .exceptionListener(this)//异常监听
                .roomDisconnectListener(this)//房间断开监听
                .setRoomMemberStatusLisenter(this)//房间成员变化监听 和onRequestView同用
                .setRequestViewLisenter(this)//请求view的回调
                .controlRole("Patient")
                .autoCamera(false)
                .autoMic(true);
        // Returns the code from ILiveRoomManager.joinRoom; the room entry result itself arrives
        // later through the callback.
        return ILiveRoomManager.getInstance().joinRoom(roomId, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Render modes are set on views 0 and 1 before the view is told the room is
                // entered.
                setRenderingMode();
                roomView.onEnterRoom();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                roomView.onEnterRoomFailed(module, errCode, errMsg);
            }
        });
    }

    /**
     * Makes the first two video views scale to fit whether or not the video's orientation matches
     * the view's.
     */
    private void setRenderingMode() {
        avRootView.getViewByIndex(0).setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
        avRootView.getViewByIndex(0).setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
        avRootView.getViewByIndex(1).setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
        avRootView.getViewByIndex(1).setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
    }

    /**
     * Host path: no member-status or view-request listener is set here, so this option does not
     * route onEndpointsUpdateInfo or onComplete to this helper.
     */
    public int createRoom(int roomId) {
        ILiveRoomOption option = new ILiveRoomOption()
                .imsupport(false)//暂不支持IM房间功能
                .exceptionListener(this)//异常监听
                .roomDisconnectListener(this)//房间断开监听
                .controlRole("LiveMaster")
                .autoCamera(true)
                .autoMic(true);
        return ILiveRoomManager.getInstance().createRoom(roomId, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                roomView.onEnterRoom();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                roomView.onEnterRoomFailed(module, errCode, errMsg);
            }
        });
    }

    public int switchCamera(int id) {
        return ILiveRoomManager.getInstance().switchCamera(id);
    }

    public int enableSpeaker(boolean isEnable) {
        return ILiveRoomManager.getInstance().enableSpeaker(isEnable);
    }

    public int enableCamera(int id, boolean isEnable) {
        return ILiveRoomManager.getInstance().enableCamera(id, isEnable);
    }

    public int enableMic(boolean isEnable) {
        return ILiveRoomManager.getInstance().enableMic(isEnable);
    }


    public int quitRoom() {
        return ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (roomView != null) {
                    roomView.onQuitRoomSuccess();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (roomView != null) {
                    roomView.onQuitRoomFailed(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public void onException(int exceptionId, int errCode, String errMsg) {
        System.out.println(errMsg);
        if (roomView != null) {
            roomView.onException(exceptionId, errCode, errMsg);
        }
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        if (roomView != null) {
            roomView.onRoomDisconnect(errCode, errMsg);
        }
    }


    public void onPause() {
        ILiveRoomManager.getInstance().onPause();

    }

    public void onResume() {
        ILiveRoomManager.getInstance().onResume();

    }


    @Override
    public void onComplete(String[] userIds, AVView[] views, int count, int errCode, String errMsg) {
        // A nonzero errCode skips all rendering and only reports the error to the view.
        if (0 == errCode) {
            // userIds and views are parallel arrays: views[j] is the video of userIds[j].
            for (int j = 0; j < userIds.length; j++) {
                // Loops over userIds.length; the count argument is not read.
                avRootView.renderVideoView(true, userIds[j], views[j].videoSrcType, true);
            }
            // Layout is recomputed from identifiers, not from the number of views just returned.
            resetRenderLayout();
        } else {
            roomView.onVideoRequestErr(errCode, errMsg);
        }
    }

    /**
     * Only one or two tracked users change positions; with zero, or three and more, the views keep
     * their current placement.
     */
    private void resetRenderLayout() {
        int size = identifiers.size();
        Log.i("identifierChange", "reset num:" + size);
        if (size == 1) {//一个满屏显示
            trViewSingle();
        } else if (size == 2) {//一大一小显示
            trViewDouble();
        }
    }

    private void trViewSingle() {
        avRootView.getViewByIndex(0).setPosLeft(0);
        avRootView.getViewByIndex(0).setPosTop(0);
        avRootView.getViewByIndex(0).setPosWidth(avRootView.getWidth());
        avRootView.getViewByIndex(0).setPosHeight(avRootView.getHeight());
        avRootView.getViewByIndex(0).autoLayout();
    }


    /**
     * Picture-in-picture: view 1 sits 20 pixels from the top-left at a third of the root size,
     * e.g. 360x640 on a 1080x1920 root, while view 0 fills the whole root.
     */
    private void trViewDouble() {
        avRootView.getViewByIndex(1).setPosLeft(20);
        avRootView.getViewByIndex(1).setPosTop(20);
        avRootView.getViewByIndex(1).setPosWidth(avRootView.getWidth() / 3);
        avRootView.getViewByIndex(1).setPosHeight(avRootView.getHeight() / 3);
        avRootView.getViewByIndex(1).autoLayout();
        avRootView.getViewByIndex(0).setPosLeft(0);
        avRootView.getViewByIndex(0).setPosTop(0);
        avRootView.getViewByIndex(0).setPosWidth(avRootView.getWidth());
        avRootView.getViewByIndex(0).setPosHeight(avRootView.getHeight());
        avRootView.getViewByIndex(0).autoLayout();
    }

    @Override
    public boolean onEndpointsUpdateInfo(int eventId, String[] updateList) {
        // Event ids other than 3 and 4 do nothing.
        switch (eventId) {
            case 3: {//有视频
                for (String identify : updateList) {
                    // Requests each user's video even if already tracked; the resulting views
                    // arrive in onComplete.
                    ILiveSDK.getInstance().getContextEngine().requestUserVideoData(identify, 1);
                    if (!identifiers.contains(identify)) {
                        identifiers.add(identify);
                        Log.i("identifierChange", "add identifier:" + identify);
                    }
                }
                break;
            }
            case 4: {//无视频
                for (String identify : updateList) {
                    ILiveSDK.getInstance().getContextEngine().removeUserVideoData(identify, 1);
                    // LinkedList.remove returns false for an unknown id, so only tracked users are
                    // logged, while the SDK removal above runs for every id.
                    if (identifiers.remove(identify)) {
                        Log.i("identifierChange", "remove identifier:" + identify);
                    }
                }
                break;
            }
        }
        return false;
    }
}

/*
 * Wraps the shared TRTCCloud engine in a support Fragment that sets up video encoding, starts
 * local capture or camera preview and audio, and enters a room. There are two paths. setup does
 * everything in one call and enters the room named in the ConfigBean. initSdk followed by joinRoom
 * splits the work, and joinRoom enters a room chosen by id. The fields filled on these paths are
 * read later by the mute, camera, preview and leave methods. onDestroy exits the room and then
 * destroys the shared engine.
 */
package com.welritor.libtrtc;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.TextureView;
import android.view.View;

import com.welritor.libtrtc.video.CustomVideoRenderer;
import com.welritor.libtrtc.video.CustomVideoCapturer;
import com.welritor.libtrtc.listener.RoomEventListener;
import com.welritor.libtrtc.bean.ConfigBean;
import com.welritor.libtrtc.weight.TRTCVideoViewLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

public class DefaultVideoFragment extends Fragment {
	private ConfigBean config;
	private Context context;
	private TRTCCloud trtcCloud;
	/**
	 * Built only by setup or joinRoom. setVideoMuted and setLocalPreview read its userId, so they
	 * throw NullPointerException if called before either one.
	 */
	private TRTCCloudDef.TRTCParams params;
	private RoomEventListener listener;
	private TRTCVideoViewLayout videoLayout ;
	/**
	 * Both stay null unless the config asks for custom capture. Every use below either checks for
	 * null or runs only in custom-capture mode.
	 */
	private CustomVideoCapturer capturer;
	private CustomVideoRenderer renderer;
	private String streamTag;
	/**
	 * Starts from the config and is flipped by toggleCamera. setLocalPreview restarts the camera
	 * with this value, not the configured facing.
	 */
	private boolean frontCamera;
	private boolean localAudioOn;

	/**
	 * Stores the arguments, builds params with the private map key and an empty last argument,
	 * configures encoders, views and audio, and only then enters the config's room. As a result,
	 * every setting is already applied when the room is joined.
	 */
	protected void setup(Context context, ConfigBean config, TRTCVideoViewLayout videoLayout, RoomEventListener listener) {
		this.context = context;
		this.config = config;
		this.videoLayout = videoLayout;
		this.listener = listener;
		streamTag = config.getCustomCaptureSource();
		frontCamera = config.isFrontCamera();
		localAudioOn = config.isAudioEnabled();
		//侦听Listener
		listener.setConfig(config);
		//视频填充模块
		if (config.isCustomCapture()) {
			// Created only in custom-capture mode. Otherwise the SDK camera preview below is used
			// instead.
			capturer = new CustomVideoCapturer(context);
			renderer = new CustomVideoRenderer(context);
		}
		params = new TRTCCloudDef.TRTCParams(config.getSdkAppId(), config.getUserId(), config.getUserSig(), config.getRoomId(), config.getPrivateMapKey(), "");
		videoLayout.setUserId(params.userId );
		// The view at slot 0 receives either the custom TextureView or the camera preview,
		// whichever applies.
		TXCloudVideoView localView = videoLayout.getVideoViewAt(0);
		localView.setUserId(params.userId);
		// sharedInstance returns the process-wide engine, the same one onDestroy destroys. The
		// listener is handed the engine before it is registered for callbacks.
		trtcCloud = TRTCCloud.sharedInstance(context);        //设置代理
		listener.setTrtcCloud(trtcCloud);
        trtcCloud.setListener(listener);        // -------------- 设置视频编码器相关参数       -------------------
		TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();        encParam.videoResolution = config.getVideoResolution();
		encParam.videoFps = config.getVideoFps();
		encParam.videoBitrate = config.getVideoBitrate();
		encParam.videoResolutionMode = config.getVideoResolutionMode();        trtcCloud.setVideoEncoderParam(encParam);        //大小画面比例
		TRTCCloudDef.TRTCVideoEncParam smallParam = new TRTCCloudDef.TRTCVideoEncParam();
		smallParam.videoResolution = config.getSmallVideoResolution();
		smallParam.videoFps = config.getSmallVideoFps();
		smallParam.videoBitrate = config.getSmallVideoBitrate();
		// The small-stream parameters are built either way, but that stream is encoded only when
		// the config enables it.
		smallParam.videoResolutionMode = config.getSmallVideoResolutionMode();        trtcCloud.enableEncSmallVideoStream(config.isSmallStreamEnabled(), smallParam);
		// With the small stream off, the remote preference is pinned to the big stream, and the
		// configured prior type is ignored.
		if (config.isSmallStreamEnabled()) {
			trtcCloud.setPriorRemoteVideoStreamType(config.getPriorRemoteStreamType());
		} else {
			trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
		}
		//***************** 本地预览视图 ！*******************
		TXCloudVideoView localVideoView = videoLayout.getVideoViewByUserId(params.userId);
		localVideoView.setUserId(params.userId);
		localVideoView.setVisibility(View.VISIBLE);        // -------------- 设置本地 view  -------------------
		// This is set on every call, so a false config also switches custom capture off on the
		// shared engine.
		trtcCloud.enableCustomVideoCapture(config.isCustomCapture());
		if (config.isCustomCapture()) {
			if (capturer != null) {
				capturer.start(streamTag);
			}
			// The numbers 2 and 3 are passed to the SDK unchanged. The renderer then draws into a
			// new TextureView added to slot 0.
			trtcCloud.setLocalVideoRenderListener(2, 3, renderer);
			if (renderer != null) {
				TextureView textureView = new TextureView(context);
				localView.addVideoView(textureView);
				renderer.setTextureView(textureView);
			}
		} else {
			// Uses the config's facing here, not the frontCamera field.
			trtcCloud.startLocalPreview(config.isFrontCamera(), localView);
		}//美颜和视频参数设置相关
		trtcCloud.setBeautyStyle(config.getBeautyStyle(), config.getBeautyLevel(), config.getWhitenessLevel(), config.getRuddinessLevel());

		if (config.isAudioEnabled()) {
			trtcCloud.startLocalAudio();
		} else {
			trtcCloud.stopLocalAudio();
		}
		if (!config.isEarpieceMode()) {
			trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
		} else {
			trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
		}
		trtcCloud.enableAudioVolumeEvaluation(300);
		trtcCloud.setGSensorMode(config.getGSensorMode());
		trtcCloud.setLocalViewRotation(config.getLocalViewRotation());
		trtcCloud.setLocalViewFillMode(config.getLocalViewFillMode());		//进入房间
		trtcCloud.enterRoom(params, config.getAppScene());
	}
	/**
	 * First half of the two-step path. It stores the same state and does the same encoder setup as
	 * setup, but touches no views, preview, audio or room entry; joinRoom does those afterwards.
	 */
	protected void initSdk(Context context, ConfigBean config, TRTCVideoViewLayout videoLayout, RoomEventListener listener) {
		this.context = context;
		this.config = config;
		this.videoLayout = videoLayout;
		this.listener = listener;
		streamTag = config.getCustomCaptureSource();
		frontCamera = config.isFrontCamera();
		localAudioOn = config.isAudioEnabled();
		//侦听Listener
		listener.setConfig(config);
		//视频填充模块
		if (config.isCustomCapture()) {
			capturer = new CustomVideoCapturer(context);
			renderer = new CustomVideoRenderer(context);
		}
		trtcCloud = TRTCCloud.sharedInstance(context);        //设置代理
		listener.setTrtcCloud(trtcCloud);
		trtcCloud.setListener(listener);        // -------------- 设置视频编码器相关参数       -------------------
		TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();        encParam.videoResolution = config.getVideoResolution();
		encParam.videoFps = config.getVideoFps();
		encParam.videoBitrate = config.getVideoBitrate();
		encParam.videoResolutionMode = config.getVideoResolutionMode();        trtcCloud.setVideoEncoderParam(encParam);        //大小画面比例
		TRTCCloudDef.TRTCVideoEncParam smallParam = new TRTCCloudDef.TRTCVideoEncParam();
		smallParam.videoResolution = config.getSmallVideoResolution();
		smallParam.videoFps = config.getSmallVideoFps();
		smallParam.videoBitrate = config.getSmallVideoBitrate();
		smallParam.videoResolutionMode = config.getSmallVideoResolutionMode();        trtcCloud.enableEncSmallVideoStream(config.isSmallStreamEnabled(), smallParam);
		if (config.isSmallStreamEnabled()) {
			trtcCloud.setPriorRemoteVideoStreamType(config.getPriorRemoteStreamType());
		} else {
			trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
		}

	}



	/**
	 * Unlike setup, this uses slot 0 for both the texture and visibility. It returns right after
	 * showing the view if initSdk has not yet created the engine.
	 */
	private void startLocalStream() {
		String userId = config.getUserId();        //***************** 本地预览视图 ！*******************
		videoLayout.setUserId(userId);
		TXCloudVideoView localView = videoLayout.getVideoViewAt(0);
		localView.setUserId(userId);
		localView.setVisibility(View.VISIBLE);        // -------------- 设置本地 view  -------------------
		if (trtcCloud == null) {
			return;
		}        trtcCloud.enableCustomVideoCapture(config.isCustomCapture());
		if (config.isCustomCapture()) {
			if (capturer != null) {
				capturer.start(streamTag);
			}
			trtcCloud.setLocalVideoRenderListener(2, 3, renderer);
			if (renderer != null) {
				TextureView textureView = new TextureView(context);
				localView.addVideoView(textureView);
				renderer.setTextureView(textureView);
			}
		} else {
			trtcCloud.startLocalPreview(config.isFrontCamera(), localView);
		}//美颜和视频参数设置相关
		trtcCloud.setBeautyStyle(config.getBeautyStyle(), config.getBeautyLevel(), config.getWhitenessLevel(), config.getRuddinessLevel());

		if (config.isAudioEnabled()) {
			trtcCloud.startLocalAudio();
		} else {
			trtcCloud.stopLocalAudio();
		}
		if (!config.isEarpieceMode()) {
			trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
		} else {
			trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
		}
		trtcCloud.enableAudioVolumeEvaluation(300);
		trtcCloud.setGSensorMode(config.getGSensorMode());
		trtcCloud.setLocalViewRotation(config.getLocalViewRotation());
		trtcCloud.setLocalViewFillMode(config.getLocalViewFillMode());
	}
	/**
	 * Starts local media, then enters roomID with params that hold only the app id, user id and
	 * signature; unlike setup, no private map key is set. roomID is also written back into config.
	 */
	protected void joinRoom(int roomID) {
		startLocalStream();
		// -------------- 设置房间参数enterRoom -------------------
		params = new TRTCCloudDef.TRTCParams();        params.sdkAppId = config.getSdkAppId();
		params.userId = config.getUserId();
		params.userSig = config.getUserSig();
		params.roomId = roomID;
		config.setRoomId(roomID);

		// With no engine this is skipped, but params and the config's room id have already been
		// updated.
		if (trtcCloud != null) {
			trtcCloud.enterRoom(params, config.getAppScene());
		}
	}
	/**
	 * In custom-capture mode setLocalPreview returns at once, so only the layout status changes.
	 */
	protected void setVideoMuted(boolean muted) {
		setLocalPreview(!muted);
		videoLayout.updateVideoStatus(params.userId, muted);
	}
	/**
	 * The enabled argument is not read. Each call flips both the flag and the camera, so two calls
	 * bring back the starting facing.
	 */
	protected void toggleCamera(boolean enabled) {
		frontCamera = !frontCamera;
		trtcCloud.switchCamera();
	}
	public void muteRemoteAudio(boolean muted) {
		trtcCloud.muteAllRemoteAudio(muted);
	}
	/**
	 * Does nothing in custom-capture mode. Otherwise it makes this user's view visible, then
	 * starts the camera with the current frontCamera value or stops the preview.
	 */
	public void setLocalPreview(boolean isPreviewing) {
		if (config.isCustomCapture()) {
			return;
		}
		TXCloudVideoView localView = videoLayout.getVideoViewByUserId(params.userId);
		if (null == localView) {
			// If the user has no view yet, a free one is claimed. If none is free, setUserId below
			// throws NullPointerException.
			localView = videoLayout.getFreeCloudVideoView();
		}
		String userId = params.userId;
		localView.setUserId(userId);
		localView.setVisibility(View.VISIBLE);
		if (isPreviewing) {
			trtcCloud.startLocalPreview(frontCamera, localView);
            } else {
			trtcCloud.stopLocalPreview();
		}

	}
    public TRTCCloud getTrtcCloud() {
        return trtcCloud;
    }
    /**
     * Leaves the room before destroying the shared engine, then clears the field. After that,
     * later leaveRoom calls skip exitRoom.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        leaveRoom();
		TRTCCloud.destroySharedInstance();
		trtcCloud = null;
    }
    /**
     * Stops capture and releases the renderer before exiting the room. Both objects are kept, so a
     * second call stops and releases them again.
     */
    public void leaveRoom() {
        if (capturer != null) {
            capturer.stop();
        }
        if (renderer != null) {
            renderer.release();
        }        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }    }
}

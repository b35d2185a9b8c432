// Stand-in for Tencent LiteAV/TRTC: the real-time audio and video room. The room service is not here: entering a room is refused, nothing is captured, sent or played.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * enterRoom reports onError and onEnterRoom with a negative result to the listener; the other
 * calls only remember what they were given.
 */
public class TRTCCloud {

    /** The error enterRoom reports: the room could not be entered. */
    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    /** Told how background music goes. */
    public interface BGMNotify {
        void onBGMStart(int errCode);

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }

    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudListener listener;

    protected TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.listener = null;
        }
        instance = null;
    }

    public static String getSDKVersion() {
        return "0";
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** The room service is not reachable: the listener hears that the entry failed. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        handler.post(() -> {
            TRTCCloudListener target = listener;
            if (target != null) {
                target.onError(ERR_ROOM_ENTER_FAIL, "room service not available", null);
                target.onEnterRoom(ERR_ROOM_ENTER_FAIL);
            }
        });
    }

    public void exitRoom() {
        handler.removeCallbacksAndMessages(null);
    }

    public void switchRole(int role) {
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startLocalAudio(int quality) {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void muteLocalVideo(int streamType, boolean mute) {
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId, int streamType) {
    }

    public void stopAllRemoteView() {
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
    }

    /** Nothing is sent outside a room. */
    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam param) {
        return -1;
    }

    /** Nothing is sent outside a room. */
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        return false;
    }

    public void callExperimentalAPI(String json) {
    }
}

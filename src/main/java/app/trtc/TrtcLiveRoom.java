/*
 * Runs one live-room session on the shared TRTCCloud instance: local camera and mic preview,
 * entering and leaving the room, pulling remote camera and screen-share streams into views,
 * background music, and the cloud mix layout. The constructor or reinitialize gets the shared
 * instance and registers listenerDispatcher as its listener. The encoder params are built lazily
 * once and reused. When the session user equals selfUserId, remote users joining and leaving
 * rebuild mixUserIds and push a new transcoding config, retried after failures. Mirror setters and
 * pause/restore act only while previewing, so startPreview must run first; destroy releases the
 * shared instance and release also drops the references.
 */
package app.trtc;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.ilive.bean.eapimodel.ExperimentalAPIModel;
import com.quanevan.ilive.bean.eapimodel.ExperimentalAPI_S3AModel;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.media2.ChipsetUtils;
import app.util.JsonFileUtils;
import logging.Logger2;

/**
 * 腾讯云TRTC平台直播的房间
 */
public class TrtcLiveRoom extends TRTCCloudListener {
    public static boolean verbose = false;

    /*初始化参数*/
    private final String selfUserId;
    /**
     * True selects the strip layout of remixMultiUsers holding every joined remote user; false
     * keeps at most one remote user, laid out by remixOneToOne.
     */
    private final boolean multiMixMode;//一对多混流模式还是一对一混流模式
    /**
     * HD enlarges the mix canvas in the constructor and forces index 0 in
     * applyDefaultVideoEncoderParams when highQualityVideo is set.
     */
    private final eResolution resolution;
    /**
     * Chooses speech audio quality in startPreview, unless subjectModelConfig.needHighSoundQuality
     * overrides it.
     */
    private final boolean speechAudioMode;
    /**
     * Together with hardwareEncode, this feeds ChipsetUtils.createVideoEncParam in both encoder
     * paths.
     */
    private final boolean highQualityVideo;
    private final boolean hardwareEncode;

    /*
     * 音视频sdk
     * */
    private volatile boolean inRoom;
    /**
     * Gates the mirror setters, pause/restore, refreshLocalPreview and the stops in destroy; it
     * becomes true only at the end of startPreview.
     */
    private volatile boolean previewing;
    /**
     * Written under the synchronized start and stop share methods.
     */
    private volatile boolean screenShareStarted;

    /**
     * Becomes null only in release; nearly every method returns early when it is null.
     */
    private TRTCCloud trtcCloud;
    private TXAudioEffectManager audioEffectManager;
    /**
     * Makes destroy run once; reinitialize sets it back to false.
     */
    private boolean destroyed;
    /**
     * The listener actually registered on the cloud; addCloudListener adds to it, and release
     * empties it and drops it.
     */
    private CompositeTrtcListener listenerDispatcher = new CompositeTrtcListener();
    /**
     * Counts failed attempts of the current switchRole2 retry chain; onStop resets it to zero.
     */
    private int switchRoleRetryCount;
    /**
     * Callbacks waiting for the next onSwitchRole event; each one is removed before it is invoked.
     */
    private List<ActivityStateListener> pendingRoleCallbacks = new ArrayList<>();

    /**
     * One-shot callback: onEnterRoom answers it once and then clears it.
     */
    private ResultCallback enterRoomCallback;
    private FinishCallback exitRoomCallback;
    /** Hears every change of the room connection: true on entering, false on leaving or a failed entry. */
    private FinishCallback stateListener;

    /**
     * Remote user ids in the mix, in arrival order; a user's index gives their tile position.
     * Adding does not check for duplicates, and remove drops only the first match.
     */
    private final List<String> mixUserIds = new ArrayList<>();
    /**
     * Maps a user id to whether their big stream is being pulled; stopping stores false rather
     * than removing the entry.
     */
    private final Map<String, Boolean> remoteVideoStreams = new HashMap<>();
    /**
     * Arguments of the last startPreview, which refreshLocalPreview replays.
     */
    private final PreviewState previewState = new PreviewState();

    /**
     * Users whose big stream was started into a main view; startAuxRemoteView moves a user out of
     * this set, and forgetRemoteView clears the user from both sets.
     */
    private final Set<String> mainViewUsers = new HashSet<>();
    private final Set<String> auxViewUsers = new HashSet<>();

    /*
     * 渲染
     * */
    private final TRTCCloudDef.TRTCRenderParams localRenderParams = new TRTCCloudDef.TRTCRenderParams();
    /**
     * Shared by all remote users; fillMode is switched to FIT for screen share and FILL for camera
     * streams before each use.
     */
    private final TRTCCloudDef.TRTCRenderParams remoteRenderParams = new TRTCCloudDef.TRTCRenderParams();

    /*视频*/
    private TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    private final int baseIndex = 0;
    /**
     * Toggled by switchCamera2 and passed to startLocalPreview; local mirroring applies only while
     * it is true.
     */
    private boolean frontCamera = true;

    private boolean localMirror = false;
    private boolean remoteMirror = false;
    /**
     * Records only muteLocalAudio2; the delayed mute that startPreview schedules leaves it
     * unchanged.
     */
    private boolean localAudioMuted;
    private boolean cameraDisabled;
    /**
     * Camera state that pauseLocalVideo saves and restoreLocalVideo reapplies.
     */
    private boolean cameraDisabledSnapshot;

    /**
     * Failed mix-config replies since the last success; it caps the retries in
     * onSetMixTranscodingConfig.
     */
    private int mixConfigRetryCount;

    /**
     * Mix canvas size and bitrate: 640x480 at 600 by default, and 960x720 at 1000 for HD. Used by
     * createTranscodingConfig and the tile layouts.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;
    private int videoBitrate = 600;

    /**
     * One-shot: fired for the first remote user who enters, then cleared.
     */
    private SuccessCallback enterSuccessCallback;


    /**
     * Encoder path for isProduct17: index 1 when the session allows high quality and
     * highQualityVideo is set, otherwise index 4. It then sets smooth QoS and turns off the small
     * stream.
     */
    private void applyHighVideoEncoderParams() {
        if (this.trtcCloud == null) {
            return;
        }

        // Built only when absent, so a later change in the session permission does not affect a
        // param that is already cached.
        if (videoEncParam == null) {
            int value = AppBootstrap.userSession.isHighQualityVideoAllowed() && highQualityVideo ? 1 : 4;
            videoEncParam = ChipsetUtils.createVideoEncParam(value, hardwareEncode);
        }
        this.trtcCloud.setVideoEncoderParam(videoEncParam);
        // Prefers smoothness over clarity under weak networks; the small dual stream is disabled
        // so that only the big stream is encoded.
        TRTCCloudDef.TRTCNetworkQosParam param = new TRTCCloudDef.TRTCNetworkQosParam();
        param.controlMode = 1;
        param.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        this.trtcCloud.setNetworkQosParam(param);
        trtcCloud.enableEncSmallVideoStream(false, null);
    }

    /**
     * Index 3 unless highQualityVideo is set; then index 1 if allowed, otherwise 6, and HD
     * overrides both to 0. Example: highQualityVideo on, not allowed, HD gives 6 and then 0.
     */
    private void applyDefaultVideoEncoderParams() {
        if (this.trtcCloud == null) {
            return;
        }
        if (videoEncParam == null) {
            int value = 3;
            if (highQualityVideo) {
                value = AppBootstrap.userSession.isHighQualityVideoAllowed() ? 1 : 6;
                if (this.resolution == eResolution.HD) {
                    value = 0;
                }
            }
            videoEncParam = ChipsetUtils.createVideoEncParam(value, hardwareEncode);
        }
        this.trtcCloud.setVideoEncoderParam(videoEncParam);
        TRTCCloudDef.TRTCNetworkQosParam param = new TRTCCloudDef.TRTCNetworkQosParam();
        param.controlMode = 1;
        param.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        this.trtcCloud.setNetworkQosParam(param);
        trtcCloud.enableEncSmallVideoStream(false, null);
    }

    /**
     * Picks the encoder path from AppBootstrap.isProduct17.
     */
    private void applyVideoEncoderParams() {
        if (AppBootstrap.isProduct17()) {
            applyHighVideoEncoderParams();
        } else {
            applyDefaultVideoEncoderParams();
        }
    }

    /**
     * Used by startPreview when a qosIndex other than -1 is given; that index becomes the encoder
     * quality index through setVideoEncodeQuality.
     */
    private void applyNetworkQos(int qualityIndex) {
        if (this.trtcCloud == null) {
            return;
        }
        setVideoEncodeQuality(qualityIndex);
        TRTCCloudDef.TRTCNetworkQosParam param = new TRTCCloudDef.TRTCNetworkQosParam();
        param.controlMode = 1;
        param.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        this.trtcCloud.setNetworkQosParam(param);
        trtcCloud.enableEncSmallVideoStream(false, null);
    }

    /**
     * An empty id is not added, but the layout is still republished.
     */
    private void addMixUserAndRemix(String remoteUserId) {
        if (!TextUtils.isEmpty(remoteUserId)) {
            mixUserIds.add(remoteUserId);
        }
        remixMultiUsers();
    }

    /**
     * Clearing first makes the newest remote user replace the previous one; an empty id leaves
     * only the self layer.
     */
    private void replaceMixUserOneToOne(String remoteUserId) {
        mixUserIds.clear();
        if (!TextUtils.isEmpty(remoteUserId)) {
            mixUserIds.add(remoteUserId);
        }
        remixOneToOne();
    }

    private void addRemoteUserToMix(String remoteUserId) {
        if (multiMixMode) {
            addMixUserAndRemix(remoteUserId);
        } else {
            replaceMixUserOneToOne(remoteUserId);
        }
    }

    /**
     * Passing null cancels the cloud mix. trtcCloud is dereferenced unchecked, so callers must
     * hold a live cloud, as destroy does.
     */
    private void clearMixConfig() {
        mixUserIds.clear();
        this.trtcCloud.setMixTranscodingConfig(null);
    }

    /**
     * The self layer covers the whole canvas at zOrder 1, so remote tiles at higher zOrder draw
     * over it.
     */
    private TRTCCloudDef.TRTCMixUser newSelfMixUser() {
        TRTCCloudDef.TRTCMixUser self = new TRTCCloudDef.TRTCMixUser();
        self.userId = selfUserId;
        self.zOrder = 1;
        self.x = 0;
        self.y = 0;
        self.width = videoWidth;
        self.height = videoHeight;
        return self;
    }

    /**
     * Lays remote users out in a row of 4:3 tiles along the top edge over the full-canvas self
     * layer. With zero remote users it publishes only the self layer, and the report is skipped.
     */
    private void remixMultiUsers() {
        TRTCCloudDef.TRTCTranscodingConfig config = createTranscodingConfig();
        config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();

        TRTCCloudDef.TRTCMixUser self = newSelfMixUser();
        config.mixUsers.add(self);

        // Up to six users get a sixth of the width; beyond six the width is split evenly, so the
        // row always fits. Example: 640 wide with 8 users gives 80 wide and 60 high, with x from 0
        // to 560.
        int cellWidth = videoWidth / 6;
        if (mixUserIds.size() > 6) {
            cellWidth = videoWidth / mixUserIds.size();
        }
        // Integer math: 640/6 = 106, then 106*3/4 = 79.
        int cellHeight = cellWidth * 3 / 4;
        for (int i = 0; i < mixUserIds.size(); i++) {
            TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
            mixUser.userId = mixUserIds.get(i);
            mixUser.zOrder = i + 2;
            mixUser.x = i * cellWidth;
            mixUser.y = 0;
            mixUser.width = cellWidth;
            mixUser.height = cellHeight;

            config.mixUsers.add(mixUser);
            LSLogUtils.d("混流：" + mixUser.userId + "," + mixUser.zOrder + ", " + mixUser.x + ", " + mixUser.y);
        }

        this.trtcCloud.setMixTranscodingConfig(config);
        reportMultiMixStart(mixUserIds);
    }

    /**
     * Only the first listed user is mixed, as a square tile at the top-left. Example: 640 wide
     * gives 224x224. The report is sent only when that tile exists.
     */
    private void remixOneToOne() {
        TRTCCloudDef.TRTCTranscodingConfig config = createTranscodingConfig();
        TRTCCloudDef.TRTCMixUser self = newSelfMixUser();
        config.mixUsers = new ArrayList<>();
        config.mixUsers.add(self);

        if (mixUserIds.size() > 0 && !TextUtils.isEmpty(mixUserIds.get(0))) {
            TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
            mixUser.userId = mixUserIds.get(0);
            mixUser.zOrder = 2;
            mixUser.x = 0;
            mixUser.y = 0;
            // The height also uses videoWidth, which makes the tile square.
            mixUser.width = (int) (0.35f * videoWidth);
            mixUser.height = (int) (0.35f * videoWidth);
            config.mixUsers.add(mixUser);
            LSLogUtils.d("混流：" + mixUser.userId + "," + mixUser.zOrder + ", " + mixUser.x + ", " + mixUser.y);
            reportOneToOneMixStart(mixUserIds);
        }
        this.trtcCloud.setMixTranscodingConfig(config);
    }

    /**
     * Sends one info log whose mixUser value is the ids joined with tabs, each followed by a tab;
     * for example a and b give "a\tb\t". A null or empty list sends nothing.
     */
    private void reportMultiMixStart(List<String> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        AliLogBase log = new AliLogBase(eLogTopic.infoCollection, "live");
        StringBuilder sb = new StringBuilder();
        for (String user : users) {
            sb.append(user);
            sb.append("\t");
        }
        log.addLog("message", "MixedFlowStart/一对多");
        log.addLog("mixUser", sb.toString());
        ServiceRegistry.downloadService.report(log);
    }

    private void reportOneToOneMixStart(List<String> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        AliLogBase log = new AliLogBase(eLogTopic.infoCollection, "live");
        StringBuilder sb = new StringBuilder();
        for (String user : users) {
            sb.append(user);
            sb.append("\t");
        }
        log.addLog("message", "MixedFlowStart/一对一");
        log.addLog("mixUser", sb.toString());
        ServiceRegistry.downloadService.report(log);
    }

    /**
     * Removes the first matching id and republishes even when the id was not listed.
     */
    private void removeMixUserMulti(String remoteUserId) {
        if (!TextUtils.isEmpty(remoteUserId)) {
            mixUserIds.remove(remoteUserId);
        }
        remixMultiUsers();
    }

    private void removeMixUserOneToOne(String remoteUserId) {
        if (!TextUtils.isEmpty(remoteUserId)) {
            mixUserIds.remove(remoteUserId);
        }
        remixOneToOne();
    }

    private void removeRemoteUserFromMix(String remoteUserId) {
        if (multiMixMode) {
            removeMixUserMulti(remoteUserId);
        } else {
            removeMixUserOneToOne(remoteUserId);
        }
    }

    private void setGravitySensor(boolean on) {
        if (this.trtcCloud == null) {
            return;
        }
        // 2: UI fixed layout, 0: disabled
        this.trtcCloud.setGSensorMode(on ? 2 : 0);
    }

    /*initialization*/
    public TrtcLiveRoom(Activity activity,
                        String selfUserId,
                        boolean speechAudioMode,
                        boolean multiMixMode, boolean highQualityVideo, boolean hardwareEncode, eResolution resolution) {
        // The cloud's events go to listenerDispatcher; addCloudListener registers further
        // receivers there.
        trtcCloud = TRTCCloud.sharedInstance(activity);
        trtcCloud.setListener(listenerDispatcher);
        audioEffectManager = trtcCloud.getAudioEffectManager();
        this.selfUserId = selfUserId;
        this.multiMixMode = multiMixMode;
        this.resolution = resolution;


        this.speechAudioMode = speechAudioMode;
        this.highQualityVideo = highQualityVideo;
        this.hardwareEncode = hardwareEncode;
        // Other resolutions keep the 640x480, 600 kbps defaults.
        if (resolution == eResolution.HD) {
            videoWidth = 960;
            videoHeight = 720;
            videoBitrate = 1000;
        }
    }

    public void addCloudListener(TRTCCloudListener listener) {
        listenerDispatcher.addListener(listener);
    }


    /**
     * Skips the session's own id. The stream is started only when the user is not already in the
     * aux set, and the user is then moved out of the main set without any stream being stopped.
     */
    public void startAuxRemoteView(String txImUserId, TXCloudVideoView renderView) {
        if (this.trtcCloud == null) {
            return;
        }
        if (AppBootstrap.userSession.profile.txImUserId.equals(txImUserId)) {
            return;
        }

        if (!auxViewUsers.contains(txImUserId)) {
            int viewIndex = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
            trtcCloud.startRemoteView(txImUserId, viewIndex, renderView);
            auxViewUsers.add(txImUserId);
        }
        mainViewUsers.remove(txImUserId);
    }

    public void setAudioAecEnabled(int level) {
        callExperimentalApi("enableAudioAEC", level);
    }

    public void setAudioAnsEnabled(int level) {
        callExperimentalApi("enableAudioANS", level);
    }

    /**
     * Serializes the method name and a model built from the value to JSON and passes it to
     * callExperimentalAPI; startPreview uses it for AEC and ANS at 100.
     */
    private void callExperimentalApi(String method, int value) {
        ExperimentalAPI_S3AModel s3AModel = new ExperimentalAPI_S3AModel(value);
        ExperimentalAPIModel apiModel = new ExperimentalAPIModel(method, s3AModel);
        new JSONObject();
        trtcCloud.callExperimentalAPI(JsonFileUtils.toJson(apiModel));
    }

    /**
     * Ignored unless previewing. The mirror reaches the local render only on the front camera, but
     * it always sets the encoder mirror, which setRemoteMirror also writes; the last call wins.
     */
    public void setLocalMirror(boolean mirror) {
        if (this.trtcCloud == null) {
            return;
        }
        if (!previewing) {
            return;
        }
        localMirror = mirror;
        applyLocalRenderParams();
        this.trtcCloud.setVideoEncoderMirror(localMirror);
    }

    /**
     * Under isProduct17, index 3 is mapped to 4. The param is pushed only when none exists or the
     * resolution differs, so a same-resolution index with other settings is not applied.
     */
    public void setVideoEncodeQuality(int qualityIndex) {
        if (this.trtcCloud == null) {
            return;
        }
        if (AppBootstrap.isProduct17() && qualityIndex == 3) {
            qualityIndex = 4;
        }
        TRTCCloudDef.TRTCVideoEncParam curParam = ChipsetUtils.createVideoEncParam(qualityIndex, hardwareEncode);
        if (videoEncParam == null || curParam.videoResolution != videoEncParam.videoResolution) {
            videoEncParam = ChipsetUtils.createVideoEncParam(qualityIndex, hardwareEncode);
            this.trtcCloud.setVideoEncoderParam(videoEncParam);
        }
    }

    /**
     * Only bookkeeping: no stream is stopped, and the next start call issues startRemoteView
     * again.
     */
    public void forgetRemoteView(String userId) {
        mainViewUsers.remove(userId);
        auxViewUsers.remove(userId);
    }

    /**
     * Chain of defaults: baseIndex 0, audio unmuted, qosIndex -1 (the cached encoder path).
     */
    public void startPreviewDefault(TXCloudVideoView cloudVideoView) {
        startPreviewWithIndex(cloudVideoView, baseIndex);
    }

    public void startPreviewWithIndex(TXCloudVideoView cloudVideoView, int qualityIndex) {
        startPreviewWithAudio(cloudVideoView, false, qualityIndex);
    }

    public void startPreviewWithAudio(TXCloudVideoView cloudVideoView, boolean audioMute, int qualityIndex) {
        startPreview(cloudVideoView, audioMute, -1, qualityIndex);
    }

    /**
     * Order matters. The state is saved for refresh, the encoder is chosen, render and sensor are
     * set, camera and mic start, the big stream is unmuted, AEC/ANS run, and a mute is scheduled.
     * previewing is set before setLocalMirror because that setter returns early otherwise.
     */
    public void startPreview(TXCloudVideoView cloudVideoView, boolean audioMute, int qosIndex, int qualityIndex) {
        if (this.trtcCloud == null) {
            LSLogUtils.d("startPreview, but trtc is null");
            return;
        }
        previewState.view = cloudVideoView;
        previewState.audioMuted = audioMute;
        previewState.qualityIndex = qualityIndex;
        LSLogUtils.d("startPreview, audioMute: %s, cloudVideoView: %s", audioMute, cloudVideoView);


        // qualityIndex is only recorded in previewState; the encoder choice here reads qosIndex or
        // the cached params.
        if (qosIndex == -1 || AppBootstrap.isProduct17()) {
            applyVideoEncoderParams();
        } else {
            this.applyNetworkQos(qosIndex);
        }

        TRTCCloudDef.TRTCRenderParams local = localRenderParams;
        local.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        setGravitySensor(true);
        this.trtcCloud.setLocalRenderParams(local);

        this.trtcCloud.startLocalPreview(frontCamera, cloudVideoView);

        // High sound quality from subjectModelConfig wins over speechAudioMode.
        if (AppBootstrap.subjectModelConfig.needHighSoundQuality) {
            this.trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        } else {
            if (this.speechAudioMode) {
                this.trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
            } else {
                this.trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
            }
        }
        this.trtcCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
        setAudioAecEnabled(100);
        setAudioAnsEnabled(100);
        // The requested mute is applied 500 ms later on the main handler and does not update
        // localAudioMuted.
        AppBootstrap.appRuntime.mainHandler.postDelayed(() -> setLocalAudioMutedInternal(audioMute), 500);
        previewing = true;

        setLocalMirror(isLocalMirror());
    }

    /**
     * Starts the local preview again on the view, mute flag and quality of the last startPreview,
     * after the view holding it has moved; nothing while no preview runs.
     */
    public void refreshLocalPreview() {
        if (previewing && previewState.view != null) {
            // Passing -1 reuses the cached encoder params instead of any earlier qosIndex.
            startPreview(previewState.view, previewState.audioMuted, -1, previewState.qualityIndex);
        }
    }

    /**
     * appId and bizId are parsed from config strings, so non-numeric values throw
     * NumberFormatException. The output is 15 fps, GOP 2, and 48 kHz mono audio at 64 kbps on the
     * current canvas.
     */
    public TRTCCloudDef.TRTCTranscodingConfig createTranscodingConfig() {
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = Integer.parseInt(AppBootstrap.appRuntime.tencentConfig.live.appid);
        config.bizId = Integer.parseInt(AppBootstrap.appRuntime.tencentConfig.live.bizid);
        config.videoWidth = videoWidth;
        config.videoHeight = videoHeight;
        config.videoBitrate = videoBitrate;
        config.videoFramerate = 15;
        config.videoGOP = 2;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;
        return config;
    }

    /**
     * Synchronized with stopScreenShareView. An active share is stopped first, and the flag is set
     * before the null checks, so it reads true even when no stream was started.
     */
    public synchronized void startScreenShareView(String txImUserId, TXCloudVideoView renderView) {
        if (screenShareStarted) {
            stopScreenShareView(txImUserId);
        }
        screenShareStarted = true;
        if (this.trtcCloud == null) {
            return;
        }
        if (renderView == null) {
            LSLogUtils.d("老师屏幕共享流没有载体");
            return;
        }

        TRTCCloudDef.TRTCRenderParams remote = remoteRenderParams;
        remote.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
        this.trtcCloud.setRemoteRenderParams(txImUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, remote);

        this.trtcCloud.startRemoteView(txImUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, renderView);
        LSLogUtils.dLive("开始拉取老师屏幕共享流");
    }

    /**
     * remoteVideoStreams prevents a second start for the same user until stopRemoteVideo marks the
     * user false.
     */
    public void startRemoteVideo(String txImUserId, TXCloudVideoView renderView) {
        if (this.trtcCloud == null) {
            return;
        }
        if (isRemoteVideoStarted(txImUserId)) {
            LSLogUtils.dLiveTag("LIVE_START_STOP_STREAM", String.format("已经在进行该用户拉流 txUserId: %s", txImUserId));
            return;
        }
        TRTCCloudDef.TRTCRenderParams remote = remoteRenderParams;
        remote.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        trtcCloud.setRemoteRenderParams(txImUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, remote);
        this.trtcCloud.startRemoteView(txImUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderView);
        remoteVideoStreams.put(txImUserId, true);
        LSLogUtils.dLiveTag("LIVE_START_STOP_STREAM", String.format("开始拉取视频流 txUserId: %s", txImUserId));
    }

    /**
     * Streams stop only if a preview ran. The mix is cleared only when the session user is
     * selfUserId, and the listener is detached before the shared instance is destroyed. The
     * trtcCloud reference itself is kept.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        if (this.previewing) {
            stopLocalPreview();
            stopAllRemoteViews();
        }
        if (this.trtcCloud != null) {
            if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.txImUserId)
                    && AppBootstrap.userSession.profile.txImUserId.equals(selfUserId)) {
                clearMixConfig();
            }
            this.trtcCloud.setListener(null);
            TRTCCloud.destroySharedInstance();
        }
        destroyed = true;
    }

    /**
     * Clears the pull records, but mainViewUsers and auxViewUsers keep their entries.
     */
    public void stopAllRemoteViews() {
        if (this.trtcCloud != null) {
            this.trtcCloud.stopAllRemoteView();
            remoteVideoStreams.clear();
        }
    }

    /**
     * SDKAppid is parsed from config, and the user id and signature come from the session; the
     * role stays at the TRTCParams default unless asAudience. Audio is received automatically but
     * video is not, so remote video needs the start view methods. The outcome arrives in
     * onEnterRoom.
     */
    public void enterRoom(int roomId, boolean asAudience, ResultCallback callback) {
        this.enterRoomCallback = callback;
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(
                Integer.parseInt(AppBootstrap.appRuntime.imConfig.sdkConfig.SDKAppid),
                AppBootstrap.userSession.profile.txImUserId,
                AppBootstrap.userSession.profile.usersig,
                roomId,
                "",
                "");
        if (asAudience) {
            params.role = TRTCCloudDef.TRTCRoleAudience;
        }
        trtcCloud.setDefaultStreamRecvMode(true, false);
        this.trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    /**
     * The callback is stored even without a cloud, in which case exitRoom is not called.
     */
    public void exitRoom(FinishCallback callback) {
        this.exitRoomCallback = callback;
        if (this.trtcCloud != null) {
            this.trtcCloud.exitRoom();
        }
    }

    /**
     * Camera and mic stop together, and only while previewing.
     */
    public void stopLocalPreview() {
        if (this.trtcCloud != null && previewing) {
            this.trtcCloud.stopLocalPreview();
            this.trtcCloud.stopLocalAudio();
            previewing = false;
        }
    }

    public synchronized void stopScreenShareView(String txImUserId) {
        if (!screenShareStarted) {
            LSLogUtils.dLive("已经关闭屏幕共享流");
            return;
        }

        screenShareStarted = false;
        if (this.trtcCloud == null) {
            return;
        }

        this.trtcCloud.stopRemoteView(txImUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
        LSLogUtils.dLive("停止拉取屏幕共享流");
    }

    /**
     * Unknown or already stopped users are only logged; reason appears only in the log.
     */
    public void stopRemoteVideo(String txImUserId, String reason) {
        if (this.trtcCloud == null) {
            return;
        }
        if (!isRemoteVideoStarted(txImUserId)) {
            LSLogUtils.dLiveTag("LIVE_START_STOP_STREAM", "已经停止过或者没有进行过该用户拉流,reason = " + reason);
            return;
        }
        this.trtcCloud.stopRemoteView(txImUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        LSLogUtils.dLiveTag("LIVE_START_STOP_STREAM", String.format("停止拉取视频流 原因: %s", reason));
        remoteVideoStreams.put(txImUserId, false);
    }

    /**
     * Runs whether or not a preview is active; the render params are reapplied because mirroring
     * depends on the front camera.
     */
    public void switchCamera2() {
        if (this.trtcCloud == null) {
            return;
        }
        frontCamera = !frontCamera;
        this.trtcCloud.getDeviceManager().switchCamera(frontCamera);
        applyLocalRenderParams();
    }

    /**
     * Clearing the list drops callbacks from an earlier switch that are still waiting. Example:
     * the original call fails (count 1) and is retried, and the tenth failure (count 10) is passed
     * to listener.onError.
     */
    public void switchRole2(int role, ActivityStateListener listener) {
        if (this.trtcCloud == null) {
            return;
        }
        // retries the role switch up to 10 times before reporting the error
        ActivityStateListener cb = new ActivityStateListener() {
            @Override
            public void onStop() {
                switchRoleRetryCount = 0;
                if (listener != null) {
                    listener.onStop();
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                switchRoleRetryCount += 1;
                if (switchRoleRetryCount < 10) {
                    // Re-queues itself because onSwitchRole removed it before calling onError.
                    pendingRoleCallbacks.add(this);
                    trtcCloud.switchRole(role);
                } else if (listener != null) {
                    listener.onError(code, errMsg);
                }
            }
        };
        pendingRoleCallbacks.clear();
        pendingRoleCallbacks.add(cb);
        this.trtcCloud.switchRole(role);
    }

    public boolean isRemoteVideoStarted(String txImUserId) {
        Boolean started = remoteVideoStreams.get(txImUserId);
        // True only for an existing entry holding true; unknown users give false.
        return remoteVideoStreams.get(txImUserId) != null && (started != null && started);
    }

    public TRTCCloud getCloud() {
        return trtcCloud;
    }

    /**
     * Used only by the delayed mute in startPreview; it leaves localAudioMuted untouched.
     */
    private void setLocalAudioMutedInternal(boolean muted) {
        if (trtcCloud == null) {
            return;
        }
        trtcCloud.muteLocalAudio(muted);
    }

    public void muteAllRemoteAudio2(boolean mute) {
        if (this.trtcCloud == null) {
            return;
        }
        this.trtcCloud.muteAllRemoteAudio(mute);
        LSLogUtils.dLive("muteAllRemoteAudio(%s)", mute);
    }

    /**
     * Stores the flag read by isLocalAudioMuted; reason is only logged.
     */
    public void muteLocalAudio2(boolean mute, String reason) {
        if (this.trtcCloud == null) {
            return;
        }
        this.trtcCloud.muteLocalAudio(mute);
        localAudioMuted = mute;
        LSLogUtils.dLiveTag("TRTC_MUTE_LOCAL_REASON", String.format("原因: %s,muteLocalAudio(%s)", reason, mute));
    }

    /**
     * Stores the flag that pauseLocalVideo snapshots.
     */
    public void muteLocalVideo2(boolean mute) {
        if (this.trtcCloud == null) {
            return;
        }
        this.trtcCloud.muteLocalVideo(0, mute);
        this.cameraDisabled = mute;
        LSLogUtils.dLive("muteLocalVideo(%s), mDisableCamera = %s", mute, cameraDisabled);
    }

    /**
     * Without an earlier pause the snapshot is false, so this unmutes the camera.
     */
    public void restoreLocalVideo() {
        if (previewing) {
            this.muteLocalVideo2(cameraDisabledSnapshot);
        }
    }

    /**
     * Example: pausing twice snapshots the already muted state (true) the second time, so restore
     * keeps the camera off.
     */
    public void pauseLocalVideo() {
        if (!previewing) {
            return;
        }

        cameraDisabledSnapshot = isCameraDisabled();
        muteLocalVideo2(true);
    }

    /**
     * Always uses music id 0, so a new track replaces the old one, and every music control below
     * addresses id 0. publish true mixes the music into the sent audio.
     */
    public void playBackgroundMusic(String filepath, TXAudioEffectManager.TXMusicPlayObserver observer) {
        int musicId = 0;
        TXAudioEffectManager.AudioMusicParam params = new TXAudioEffectManager.AudioMusicParam(musicId, filepath);
        params.publish = true;
        audioEffectManager.setMusicPlayoutVolume(params.id, 100);
        audioEffectManager.startPlayMusic(params);
        audioEffectManager.setMusicObserver(params.id, observer);
    }

    public void stopBackgroundMusic() {
        int musicId = 0;
        audioEffectManager.stopPlayMusic(musicId);
    }

    public void pauseBackgroundMusic() {
        int musicId = 0;
        audioEffectManager.pausePlayMusic(musicId);
    }

    public void resumeBackgroundMusic() {
        int musicId = 0;
        audioEffectManager.resumePlayMusic(musicId);
    }

    public void seekBackgroundMusic(int position) {
        int musicId = 0;
        audioEffectManager.seekMusicToPosInMS(musicId, position);
    }

    /**
     * destroy runs first while the cloud is still set. Afterwards the null-checked methods return
     * early.
     */
    public void release() {
        if (trtcCloud != null) {
            destroy();

            trtcCloud = null;
            audioEffectManager = null;
            listenerDispatcher.removeAllListeners();
            listenerDispatcher = null;
            pendingRoleCallbacks.clear();
            pendingRoleCallbacks = null;
        }
    }

    /**
     * Republishes the layout for the configured mode from the current mixUserIds.
     */
    public void remixCurrentMode() {
        if (multiMixMode) {
            remixMultiUsers();
        } else {
            remixOneToOne();
        }
    }

    /**
     * A positive elapsed means success. When the session user is selfUserId, the mix is rebuilt
     * whatever the outcome, and enterRoomCallback fires once.
     */
    @Override
    public void onEnterRoom(long elapsed) {
        inRoom = elapsed > 0;
        if (stateListener != null) {
            // A negative elapsed is a failed entry, as for enterRoomCallback below.
            stateListener.onFinish(elapsed > 0);
        }
        LSLogUtils.dLive("用户进入房间，onEnterRoom(%s)", elapsed);
        if (AppBootstrap.userSession.profile.txImUserId.equals(selfUserId)) {
            remixCurrentMode();
        }

        if (enterRoomCallback != null) {
            enterRoomCallback.onResult(elapsed > 0);
            enterRoomCallback = null;
        }
    }

    /**
     * exitRoomCallback always receives true and is then cleared.
     */
    @Override
    public void onExitRoom(int reason) {
        inRoom = false;
        if (stateListener != null) {
            stateListener.onFinish(false);
        }
        LSLogUtils.dLive("用户离开房间，onExitRoom(%s)", reason);
        if (exitRoomCallback != null) {
            exitRoomCallback.onFinish(true);
            exitRoomCallback = null;
        }
    }

    public void setStateListener(FinishCallback listener) {
        this.stateListener = listener;
    }

    public void setEnterSuccessCallback(SuccessCallback enterSuccessCallback) {
        this.enterSuccessCallback = enterSuccessCallback;
    }

    /**
     * enterSuccessCallback reports only the first remote user who enters after it was set.
     */
    @Override
    public void onRemoteUserEnterRoom(String txImUserId) {
        if (enterSuccessCallback != null) {
            enterSuccessCallback.onSuccess(txImUserId);
            enterSuccessCallback = null;
        }
        if (AppBootstrap.userSession.profile.txImUserId.equals(selfUserId)) {
            addRemoteUserToMix(txImUserId);
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String txImUserId, int reason) {
        if (AppBootstrap.userSession.profile.txImUserId.equals(selfUserId)) {
            removeRemoteUserFromMix(txImUserId);
        }
    }

    /**
     * Up to three retries after failures, with the count reset on success. Example: four failures
     * in a row give retries on counts 1 to 3 and none on count 4.
     */
    @Override
    public void onSetMixTranscodingConfig(int errCode, String errMsg) {
        if (errCode != 0) {
            mixConfigRetryCount += 1;
            if (mixConfigRetryCount <= 3) {
                remixCurrentMode();
            }
        } else {
            mixConfigRetryCount = 0;
        }
    }

    /**
     * Iterates over a copy because onError can re-add a callback. Removing each callback before
     * invoking it fires it once per event, and a re-added callback waits for the next event.
     */
    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        super.onSwitchRole(errCode, errMsg);
        if (errCode == 0) {
            Logger2.log("onSwitchRole:Success");
        } else {
            LSLogUtils.dLive("onSwitchRole:Fail code-> %d ,error-> %s", errCode, errMsg);
        }

        for (Iterator<ActivityStateListener> iter = new ArrayList<>(pendingRoleCallbacks).iterator(); iter.hasNext(); ) {
            ActivityStateListener callback = iter.next();
            pendingRoleCallbacks.remove(callback);
            if (errCode == 0) {
                callback.onStop();
            } else {
                callback.onError(errCode, errMsg);
            }
        }
    }

    /**
     * Gets a fresh shared instance and re-registers the dispatcher; mix list, flags and view sets
     * are kept as they are.
     */
    public void reinitialize(Activity activity) {
        if (!isDestroyed()) {
            destroy();
        }
        trtcCloud = TRTCCloud.sharedInstance(activity);
        trtcCloud.setListener(listenerDispatcher);
        audioEffectManager = trtcCloud.getAudioEffectManager();
        destroyed = false;
    }

    /**
     * Sends the string's bytes in the platform default charset, with a repeat count of 1; returns
     * false after release.
     */
    public boolean sendSeiMessage(String msg) {
        if (trtcCloud != null) {
            LSLogUtils.dLive("SEI msg: %s", msg);
            return trtcCloud.sendSEIMsg(msg.getBytes(), 1);
        }
        return false;
    }

    /**
     * Same as startAuxRemoteView with the main and aux sets swapped.
     */
    public void startMainRemoteView(String txImUserId, TXCloudVideoView renderView) {
        if (this.trtcCloud == null) {
            return;
        }
        if (AppBootstrap.userSession.profile.txImUserId.equals(txImUserId)) {
            return;
        }

        if (!mainViewUsers.contains(txImUserId)) {
            int viewIndex = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
            trtcCloud.startRemoteView(txImUserId, viewIndex, renderView);
            mainViewUsers.add(txImUserId);
        }
        auxViewUsers.remove(txImUserId);
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isLocalMirror() {
        return localMirror;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isInRoom() {
        return inRoom;
    }


    public boolean isCameraDisabled() {
        return cameraDisabled;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isRemoteMirror() {
        return remoteMirror;
    }

    public boolean isScreenShareStarted() {
        return screenShareStarted;
    }

    /**
     * Mirrors only when the front camera and localMirror are both set; for example, the back
     * camera with localMirror true gives DISABLE.
     */
    public void applyLocalRenderParams() {
        if (this.trtcCloud == null) {
            return;
        }
        int mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;

        if (isFrontCamera() && localMirror) {
            mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
        }
        TRTCCloudDef.TRTCRenderParams local = localRenderParams;
        local.mirrorType = mirrorType;
        this.trtcCloud.setLocalRenderParams(local);
    }

    /**
     * Ignored unless previewing; it writes the same encoder mirror as setLocalMirror.
     */
    public void setRemoteMirror(boolean mirror) {
        if (this.trtcCloud == null) {
            return;
        }
        if (!previewing) {
            return;
        }
        remoteMirror = mirror;
        this.trtcCloud.setVideoEncoderMirror(remoteMirror);
    }

    public void noOp() {

    }

    /**
     * The arguments refreshLocalPreview replays; the view stays referenced until the next
     * startPreview replaces it.
     */
    private static class PreviewState {
        TXCloudVideoView view;
        boolean audioMuted;
        int qualityIndex;
    }
}

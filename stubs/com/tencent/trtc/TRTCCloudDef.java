// Stand-in for Tencent LiteAV/TRTC: the parameters and constants of real-time rooms.
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCCloudDef {

    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_LIVE = 1;

    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;

    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;
    public static final int TRTC_AUDIO_QUALITY_DEFAULT = 2;
    public static final int TRTC_AUDIO_QUALITY_MUSIC = 3;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    public static final int TRTC_VIDEO_MIRROR_TYPE_AUTO = 0;
    public static final int TRTC_VIDEO_MIRROR_TYPE_ENABLE = 1;
    public static final int TRTC_VIDEO_MIRROR_TYPE_DISABLE = 2;

    public static final int TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    public static final int TRTC_VIDEO_QOS_PREFERENCE_SMOOTH = 1;
    public static final int TRTC_VIDEO_QOS_PREFERENCE_CLEAR = 2;

    /** The account and room to enter. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public int role = TRTCRoleAnchor;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
        public int minVideoBitrate;
    }

    public static class TRTCNetworkQosParam {
        public int preference;
        public int controlMode;
    }

    public static class TRTCRenderParams {
        public int fillMode;
        public int mirrorType;
        public int rotation;
    }

    public static class TRTCMixUser {
        public String userId;
        public String roomId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public int streamType;
    }

    public static class TRTCTranscodingConfig {
        public int mode;
        public int appId;
        public int bizId;
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGOP;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public ArrayList<TRTCMixUser> mixUsers;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    public static class TRTCSpeedTestResult {
        public String ip;
        public int quality;
        public float upLostRate;
        public float downLostRate;
        public int rtt;
    }
}

// Stand-in for Tencent LiteAV/TRTC: told of what happens in a real-time room; every method does nothing unless overridden.
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

public abstract class TRTCCloudListener {

    /** A result below 0 is the error that stopped the entry. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    public void onSwitchRole(int errCode, String errMsg) {
    }

    public void onConnectionLost() {
    }

    public void onTryToReconnect() {
    }

    public void onConnectionRecovery() {
    }

    public void onCameraDidReady() {
    }

    public void onMicDidReady() {
    }

    public void onAudioRouteChanged(int newRoute, int oldRoute) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onFirstAudioFrame(String userId) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
    }

    public void onRecvSEIMsg(String userId, byte[] data) {
    }

    public void onSetMixTranscodingConfig(int errCode, String errMsg) {
    }

    public void onStartPublishCDNStream(int err, String errMsg) {
    }

    public void onStopPublishCDNStream(int err, String errMsg) {
    }

    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
    }
}

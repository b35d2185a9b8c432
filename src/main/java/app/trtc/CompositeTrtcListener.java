/*
 * Fans each TRTC SDK callback out to a list of registered listeners, then writes a log line for
 * most events. Every callback handler refills the shared dispatchSnapshot from listeners and calls
 * each non-null entry in the order it was added. After that it does its own logging. onError
 * throttles repeats of one code through lastErrorTime, onWarning looks up text in ErrorMessages,
 * and onTryToReconnect also shows a toast. Listeners join through addListener and leave only all
 * together through removeAllListeners.
 */
package app.trtc;

import android.os.Bundle;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

import resource.SkinUtils;

/**
 * Extends TRTCCloudListener so that one instance can stand wherever that listener type is
 * expected, overriding each callback it forwards.
 */
public class CompositeTrtcListener extends TRTCCloudListener {
    /**
     * Holds listeners in insertion order. Duplicates and nulls are accepted as given, so a
     * listener added twice receives every event twice.
     */
    private final List<TRTCCloudListener> listeners = new ArrayList<>();
    // copy of the listeners, iterated while dispatching so callbacks may change the list
    private final List<TRTCCloudListener> dispatchSnapshot = new ArrayList<>();

    private final List<String> toastMessages = new ArrayList<>();
    /**
     * Shows the text only when it is non-null and a top activity exists. Only a toast that is
     * actually shown gets recorded in toastMessages; a missing activity drops the text silently.
     */
    private void showToast(String line) {
        if (line != null && AppBootstrap.appSettings.activityManager.getTopActivity() != null) {
            ToastUtils.showToastFor(AppBootstrap.appSettings.activityManager.getTopActivity(), line, 0);
            toastMessages.add(line);
        }
    }

    /**
     * Time in milliseconds of the most recent onError of any code. Starting at 0 means the first
     * 2105 is always logged, since the current time minus 0 far exceeds 5000.
     */
    private long lastErrorTime = 0;

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        // Iterating over listeners directly would throw ConcurrentModificationException if a
        // callback called addListener or removeAllListeners. Because the copy is iterated instead,
        // such changes only take effect from the next event.
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            // The check is needed because addListener accepts null without complaint.
            if (listener != null) {
                listener.onAudioRouteChanged(newRoute, oldRoute);
            }
        }

        // Logging runs only after every listener returns, so an exception thrown by a listener
        // propagates out and this line is skipped.
        logEvent(String.format("onAudioRouteChanged(int %d, int %d)", newRoute, oldRoute));
    }

    @Override
    public void onCameraDidReady() {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onCameraDidReady();
            }
        }
        // Uses LSLogUtils.dLive with the tag passed as an argument, rather than going through
        // logEvent.
        LSLogUtils.dLive("%s onCameraDidReady", "TXLiveListener:");
    }

    @Override
    public void onConnectionLost() {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onConnectionLost();
            }
        }
        logEvent("onConnectionLost");
    }

    @Override
    public void onConnectionRecovery() {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onConnectionRecovery();
            }
        }
        logEvent("onConnectionRecovery");
    }

    @Override
    public void onEnterRoom(long result) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        // Listeners get the raw result value unchanged; this class does not interpret it before or
        // after forwarding.
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onEnterRoom(result);
            }
        }
        logEvent(String.format("onEnterRoom(long %d)", result));
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // Listeners are notified before the throttling decision, so they see every error,
        // including the 2105s that are left out of the log.
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onError(errCode, errMsg, extraInfo);
            }
        }
        // code 2105 is only logged when no error arrived during the last 5 seconds
        if (errCode == 2105) {
            // Example: errors at t=7000 and then a 2105 at t=10000 give a difference of 3000,
            // which is under 5000, so nothing is logged. A 2105 repeating every 2 seconds is
            // logged only the first time, because each arrival pushes the window forward.
            if (System.currentTimeMillis() - lastErrorTime >= 5 * 1000) {
                LSLogUtils.dLiveTag("TRTC_ON_ERROR",String.format("code: %s, message: %s", errCode, errMsg));
            }
        } else {
            LSLogUtils.dLiveTag("TRTC_ON_ERROR",String.format("code: %s, message: %s", errCode, errMsg));
        }

        // Set after every error, whether it was logged or not, so any code resets the 5-second
        // window that later 2105s are measured against.
        lastErrorTime = System.currentTimeMillis();
    }

    @Override
    public void onExitRoom(int reason) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onExitRoom(reason);
            }
        }
        logEvent(String.format("onExitRoom(int %d)", reason));
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onFirstAudioFrame(userId);
            }
        }
        // userId is formatted with %s, so a null id prints as the text "null" instead of failing.
        logEvent(String.format("onFirstAudioFrame(String %s)", userId));
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onFirstVideoFrame(userId, streamType, width, height);
            }
        }
        logEvent(String.format("onFirstVideoFrame(String %s, int %d, int %d)", userId, streamType, width));
    }

    @Override
    public void onMicDidReady() {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onMicDidReady();
            }
        }
        LSLogUtils.dLive("%s onMicDidReady", "TXLiveListener:");
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
            }
        }
        // Logs all four values, so gaps in custom command delivery can be traced per sender and
        // command id.
        logEvent(String.format("onMissCustomCmdMsg(String %s, int %d, int %d, int %d)", userId, cmdID, errCode, missed));
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onNetworkQuality(localQuality, remoteQuality);
            }
        }
        // Only values of 3 and above are logged: a quality of 2 is skipped, while 4 produces a
        // line. Remote qualities are forwarded but never logged.
        if (localQuality.quality >= 3) {
            LSLogUtils.dLive("%s 网络质量差 userId: %s, networkQuality: %d", "TXLiveListener:", localQuality.userId, localQuality.quality);
        }
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }
        }
        // The payload bytes are left out of the log; only the sender, command id and sequence
        // number appear.
        logEvent(String.format("onRecvCustomCmdMsg(String %s, int %d, int %d, byte[] var4)", userId, cmdID, seq));
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onRecvSEIMsg(userId, data);
            }
        }
        // Decodes the SEI bytes with the platform default charset purely to log them. Listeners
        // still receive the original array.
        logEvent(String.format("onRecvSEIMsg(String %s, byte[] %s)", userId, new String(data)));
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onRemoteUserEnterRoom(userId);
            }
        }
        logEvent(String.format("onRemoteUserEnterRoom(String %s)", userId));
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onRemoteUserLeaveRoom(userId, reason);
            }
        }
        logEvent(String.format("onRemoteUserLeaveRoom(String %s, int %d)", userId, reason));
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onSpeedTest(currentResult, finishedCount, totalCount);
            }
        }
        // currentResult is printed through its toString.
        logEvent(String.format("onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult %s, int %d, int %d)", currentResult, finishedCount, totalCount));
    }

    @Override
    public void onStartPublishCDNStream(int err, String errMsg) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onStartPublishCDNStream(err, errMsg);
            }
        }
        logEvent(String.format("onStartPublishCDNStream(int %d, String %s)", err, errMsg));
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onStatistics(statistics);
            }
        }
    }

    @Override
    public void onStopPublishCDNStream(int err, String errMsg) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onStopPublishCDNStream(err, errMsg);
            }
        }
        // Mirrors onStartPublishCDNStream, logging the error code and message after listeners have
        // run.
        logEvent(String.format("onStopPublishCDNStream(int %d, String %s)", err, errMsg));
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onSwitchRole(errCode, errMsg);
            }
        }
        // Role-switch results are only forwarded and logged; the class keeps no record of the
        // current role.
        logEvent(String.format("onSwitchRole(int %d, String %s)", errCode, errMsg));
    }

    @Override
    public void onTryToReconnect() {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onTryToReconnect();
            }
        }
        // The log line is written before the toast, so the reconnect attempt is recorded even when
        // no activity is available to show the toast.
        logEvent("onTryToReconnect");
        // The message comes from string resources through SkinUtils and is shown through
        // showToast, so it appears only while a top activity exists.
        showToast(SkinUtils.getString(R.string.message_wb_reconnecting));
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onUserAudioAvailable(userId, available);
            }
        }
        // This one has no "TXLiveListener:" prefix, unlike the neighbouring dLive calls.
        LSLogUtils.dLive("onUserAudioAvailable(String %s, boolean %b)", userId, available);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onUserSubStreamAvailable(userId, available);
            }
        }
        // Sub-stream and main video availability are logged through the same call and prefix,
        // differing only in the method name in the text.
        LSLogUtils.dLive("%s onUserSubStreamAvailable(String %s, boolean %b)", "TXLiveListener:", userId, available);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onUserVideoAvailable(userId, available);
            }
        }
        LSLogUtils.dLive("%s onUserVideoAvailable(String %s, boolean %b)", "TXLiveListener:", userId, available);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onUserVoiceVolume(userVolumes, totalVolume);
            }
        }
        // The volume list is formatted with %s, so the log shows its toString.
        logEvent(String.format("onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> %s, int %d)", userVolumes, totalVolume));
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onWarning(warningCode, warningMsg, extraInfo);
            }
        }
        // Only the table text for warningCode is logged. The SDK-supplied warningMsg and extraInfo
        // are not logged, and an unlisted code logs the table's default text.
        logEvent(String.format("onWarning: %s", ErrorMessages.getErrorMessage(warningCode)));
    }

    /**
     * Shared formatter for most events: puts the "TXLiveListener:" tag in front of the text and
     * writes through LSLogUtils.d.
     */
    private void logEvent(String text) {
        LSLogUtils.d("%s %s", "TXLiveListener:", text);
    }

    /**
     * No duplicate or null check is done here. A listener added during a dispatch first hears the
     * following event.
     */
    public void addListener(TRTCCloudListener listener) {
        listeners.add(listener);
    }

    /**
     * Called from inside a callback, this does not stop the current dispatch, since the remaining
     * listeners in the snapshot are still called.
     */
    public void removeAllListeners() {
        listeners.clear();
    }
}

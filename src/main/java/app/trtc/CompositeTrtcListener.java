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
 * Fans each TRTC callback out to every registered listener, then writes a log line for most
 * events. Listeners run in the order they were added, and all of them run before the log line is
 * written.
 */
public class CompositeTrtcListener extends TRTCCloudListener {
    /**
     * Duplicates are kept, so a listener added twice is called twice per event. Null entries are
     * accepted here and skipped at dispatch.
     */
    private final List<TRTCCloudListener> listeners = new ArrayList<>();
    // copy of the listeners, iterated while dispatching so callbacks may change the list
    private final List<TRTCCloudListener> dispatchSnapshot = new ArrayList<>();

    private final List<String> toastMessages = new ArrayList<>();
    /**
     * Shows the toast only when the text is non-null and an activity is current; otherwise the
     * message is dropped and not recorded. Every toast actually shown is appended to
     * toastMessages.
     */
    private void showToast(String line) {
        if (line != null && AppBootstrap.appSettings.activityManager.getTopActivity() != null) {
            ToastUtils.showToastFor(AppBootstrap.appSettings.activityManager.getTopActivity(), line, 0);
            toastMessages.add(line);
        }
    }

    /**
     * Time in epoch milliseconds of the last onError call of any code. Starting at 0 means the
     * first 2105 is always logged.
     */
    private long lastErrorTime = 0;

    @Override
    public void onAudioRouteChanged(int oldRoute, int newRoute) {
        // Every callback reuses this one snapshot list and refills it first. Listeners added or
        // removed while a dispatch is running take effect from the next callback; the current loop
        // still calls the listeners it copied.
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onAudioRouteChanged(oldRoute, newRoute);
            }
        }

        // This is logged after dispatch, so if a listener throws, the later listeners and this log
        // line are skipped.
        logEvent(String.format("onAudioRouteChanged(int %d, int %d)", oldRoute, newRoute));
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
    public void onEnterRoom(long l) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onEnterRoom(l);
            }
        }
        logEvent(String.format("onEnterRoom(long %d)", l));
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onError(errCode, errMsg, extraInfo);
            }
        }
        // code 2105 is only logged when no error arrived during the last 5 seconds
        if (errCode == 2105) {
            // With 2105 arriving at 0 s, 3 s and 7 s, only the first is logged. The 3 s error
            // resets the clock, so 7 − 3 = 4 s is under 5. A steady stream with gaps under 5 s
            // logs only once.
            if (System.currentTimeMillis() - lastErrorTime >= 5 * 1000) {
                LSLogUtils.dLiveTag("TRTC_ON_ERROR",String.format("code: %s, message: %s", errCode, errMsg));
            }
        } else {
            LSLogUtils.dLiveTag("TRTC_ON_ERROR",String.format("code: %s, message: %s", errCode, errMsg));
        }

        // This is updated for every error, including suppressed 2105s and other codes, so any
        // error pushes back the next 2105 log.
        lastErrorTime = System.currentTimeMillis();
    }

    @Override
    public void onExitRoom(int i) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onExitRoom(i);
            }
        }
        logEvent(String.format("onExitRoom(int %d)", i));
    }

    @Override
    public void onFirstAudioFrame(String s) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onFirstAudioFrame(s);
            }
        }
        logEvent(String.format("onFirstAudioFrame(String %s)", s));
    }

    @Override
    public void onFirstVideoFrame(String s, int i, int i1, int i2) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onFirstVideoFrame(s, i, i1, i2);
            }
        }
        logEvent(String.format("onFirstVideoFrame(String %s, int %d, int %d)", s, i, i1));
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
    public void onMissCustomCmdMsg(String s, int i, int i1, int i2) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onMissCustomCmdMsg(s, i, i1, i2);
            }
        }
        logEvent(String.format("onMissCustomCmdMsg(String %s, int %d, int %d, int %d)", s, i, i1, i2));
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onNetworkQuality(trtcQuality, arrayList);
            }
        }
        // Only values of 3 and above are logged, with the poor-quality text. Lower values are
        // dispatched but not logged.
        if (trtcQuality.quality >= 3) {
            LSLogUtils.dLive("%s 网络质量差 userId: %s, networkQuality: %d", "TXLiveListener:", trtcQuality.userId, trtcQuality.quality);
        }
    }

    @Override
    public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onRecvCustomCmdMsg(s, i, i1, bytes);
            }
        }
        logEvent(String.format("onRecvCustomCmdMsg(String %s, int %d, int %d, byte[] var4)", s, i, i1));
    }

    @Override
    public void onRecvSEIMsg(String s, byte[] bytes) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onRecvSEIMsg(s, bytes);
            }
        }
        // The SEI payload is logged as text decoded with the platform default charset, so binary
        // payloads appear garbled in the log.
        logEvent(String.format("onRecvSEIMsg(String %s, byte[] %s)", s, new String(bytes)));
    }

    @Override
    public void onRemoteUserEnterRoom(String s) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onRemoteUserEnterRoom(s);
            }
        }
        logEvent(String.format("onRemoteUserEnterRoom(String %s)", s));
    }

    @Override
    public void onRemoteUserLeaveRoom(String s, int i) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onRemoteUserLeaveRoom(s, i);
            }
        }
        logEvent(String.format("onRemoteUserLeaveRoom(String %s, int %d)", s, i));
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onSpeedTest(trtcSpeedTestResult, i, i1);
            }
        }
        logEvent(String.format("onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult %s, int %d, int %d)", trtcSpeedTestResult, i, i1));
    }

    @Override
    public void onStartPublishCDNStream(int i, String s) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onStartPublishCDNStream(i, s);
            }
        }
        logEvent(String.format("onStartPublishCDNStream(int %d, String %s)", i, s));
    }

    /**
     * Statistics are dispatched but never logged.
     */
    @Override
    public void onStatistics(TRTCStatistics statis) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onStatistics(statis);
            }
        }
    }

    @Override
    public void onStopPublishCDNStream(int i, String s) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onStopPublishCDNStream(i, s);
            }
        }
        logEvent(String.format("onStopPublishCDNStream(int %d, String %s)", i, s));
    }

    @Override
    public void onSwitchRole(int i, String s) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onSwitchRole(i, s);
            }
        }
        logEvent(String.format("onSwitchRole(int %d, String %s)", i, s));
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
        logEvent("onTryToReconnect");
        // The reconnect toast is shown after the log line and only when an activity is current.
        showToast(SkinUtils.getString(R.string.message_wb_reconnecting));
    }

    @Override
    public void onUserAudioAvailable(String s, boolean b) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onUserAudioAvailable(s, b);
            }
        }
        LSLogUtils.dLive("onUserAudioAvailable(String %s, boolean %b)", s, b);
    }

    @Override
    public void onUserSubStreamAvailable(String s, boolean b) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onUserSubStreamAvailable(s, b);
            }
        }
        LSLogUtils.dLive("%s onUserSubStreamAvailable(String %s, boolean %b)", "TXLiveListener:", s, b);
    }

    @Override
    public void onUserVideoAvailable(String s, boolean b) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onUserVideoAvailable(s, b);
            }
        }
        LSLogUtils.dLive("%s onUserVideoAvailable(String %s, boolean %b)", "TXLiveListener:", s, b);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onUserVoiceVolume(arrayList, i);
            }
        }
        // Logs the volume list through its toString, so the output depends on what TRTCVolumeInfo
        // prints.
        logEvent(String.format("onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> %s, int %d)", arrayList, i));
    }

    @Override
    public void onWarning(int warningCode, String msg, Bundle extraInfo) {
        dispatchSnapshot.clear();
        dispatchSnapshot.addAll(listeners);
        for (TRTCCloudListener listener : dispatchSnapshot) {
            if (listener != null) {
                listener.onWarning(warningCode, msg, extraInfo);
            }
        }
        // The log carries the text description from ErrorMessages, not the raw code. Unknown codes
        // log the fallback text.
        logEvent(String.format("onWarning: %s", ErrorMessages.getErrorMessage(warningCode)));
    }

    private void logEvent(String text) {
        LSLogUtils.d("%s %s", "TXLiveListener:", text);
    }

    public void addListener(TRTCCloudListener listener) {
        // There is no removal for a single listener; only removeAllListeners detaches them.
        listeners.add(listener);
    }

    public void removeAllListeners() {
        // If this is called from inside a callback, listeners already copied into the snapshot
        // still receive the current event.
        listeners.clear();
    }
}

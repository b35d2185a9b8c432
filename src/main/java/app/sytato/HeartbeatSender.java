/*
 * Sends and receives the IM heartbeat command of a link. The constructor registers a
 * LINK_MIC_HEART_BEAT receiver on a dispatcher, and creates a conversation when none is passed.
 * Each received heartbeat refreshes the shared HeartbeatMonitor, reports the monitor's
 * long-timeout flag to the optional ResultCallback, and passes the data on to the optional
 * MessageReceiver. sendHeartbeat sends the same command, stamped in seconds with the local user
 * id. release drops both the registration and the callback, and a second call does nothing.
 */
package app.sytato;

import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.eSytaToStep;
import com.quanevan.ilive.bean.iReceiveImMessageHolder;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import im.ImManager;
import im.ImMessageDispatcher;
import app.im.callback.IMMessageCallback;
import app.im.callback.MessageReceiver;

public class HeartbeatSender {
    private final String userId;
    private final ImMessageDispatcher imClient;
    /**
     * Fixed at unknown and used only as the prefix of the send log lines.
     */
    private final eSytaToStep step = eSytaToStep.unknown;
    private iReceiveImMessageHolder messageHolder;
    private ResultCallback callback;

    public HeartbeatSender(HeartbeatMonitor monitor, String userId, String targetId, String roomId, ImMessageDispatcher imClient, MessageReceiver receiver) {
        this.userId = userId;
        if (imClient == null) {
            // The conversation created here targets targetId within roomId.
            imClient = ImManager.getInstance().createConversation(false, targetId, roomId);
        }
        this.imClient = imClient;

        // The lambda captures the monitor and receiver given to this constructor. A receiver set
        // elsewhere later does not reach this sender.
        messageHolder = imClient.registerReceiver(eCmdType.LINK_MIC_HEART_BEAT, data -> onHeartbeatReceived(monitor, receiver, data));
    }

    private void onHeartbeatReceived(HeartbeatMonitor monitor, MessageReceiver receiver, CourseIMRecData data) {
        // Records the arrival time on this device, not the timestamp carried in the message.
        monitor.setLastBeatTime(System.currentTimeMillis());
        LSLogUtils.d("收到IM心跳, 最新时间： %d", System.currentTimeMillis());
        if (callback != null) {
            // The value passed is the monitor's long-timeout flag, not whether delivery succeeded.
            callback.onResult(monitor.isLongTimeout());
        }

        if(receiver != null) {
            receiver.onReceive(data);
        }
    }

    public void sendHeartbeat() {
        long timeStamp = ImMessageDispatcher.toSeconds(AppBootstrap.appSettings.clock.now());
        // Send results are only logged. The monitor times out only from missing incoming beats,
        // never from a failed send.
        imClient.sendCmd(eCmdType.LINK_MIC_HEART_BEAT, timeStamp, userId, new IMMessageCallback() {
            @Override
            public void onMessage(IIMMessage iiMessage) {
                LSLogUtils.dSimple(HeartbeatSender.class.getSimpleName(), step + "onSuccess");
            }

            @Override
            public void onError(int code, String msg) {
                LSLogUtils.dSimple(HeartbeatSender.class.getSimpleName(), step + "onError:" + code + ", msg:" + msg);
            }
        });
    }

    public void release() {
        if (messageHolder != null) {
            // Unregistering stops later heartbeats from touching the monitor. Nulling the holder
            // makes a repeated release a no-op.
            messageHolder.release();
            messageHolder = null;
        }
        clearCallback();
    }

    void clearCallback() {
        callback = null;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}

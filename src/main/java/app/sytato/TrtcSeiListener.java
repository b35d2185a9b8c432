/*
 * Carries heartbeats over TRTC SEI messages. The constructor registers a cloud listener that
 * parses each incoming payload, refreshes the shared monitor, reports the long-timeout flag, and
 * hands a synthesized LINK_MIC_HEART_BEAT record to the receiver. Downstream code therefore sees
 * the same shape as an IM heartbeat. sendHeartbeatMessage sends the target id followed by a comma.
 * release turns the listener into a no-op through a volatile flag and drops the callback.
 */
package app.sytato;

import android.text.TextUtils;

import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.tencent.trtc.TRTCCloudListener;

import im.ImMessageDispatcher;
import app.im.callback.MessageReceiver;
import app.live.room.LiveRoomState;
import app.trtc.TrtcLiveRoom;

public class TrtcSeiListener {
    private final String userId;
    private final TrtcLiveRoom trtcClient;
    private ResultCallback callback;
    /**
     * volatile so that the write in release is visible to the thread delivering SEI callbacks.
     */
    private volatile boolean released;

    public TrtcSeiListener(HeartbeatMonitor monitor, TrtcLiveRoom controller, LiveRoomState session, String targetId, MessageReceiver receiver) {
        trtcClient = controller;
        this.userId = targetId;
        controller.addCloudListener(new TRTCCloudListener() {
            @Override
            public void onRecvSEIMsg(String txImUserId, byte[] data) {
                if (released) {
                    return;
                }
                // After a timeout, SEI messages no longer refresh the monitor; only a new start
                // resets it.
                if (monitor.isTimedOut()) {//心跳已经断开，无需再校验
                    return;
                }
                // Decoded with the platform default charset. The first comma-separated field is
                // the IM user id, so "u1," splits to ["u1"].
                String msg = new String(data);
                LSLogUtils.dLive("收到SEI信息, msg: ", msg);
                String[] array = msg.split(",");
                String imUserId = array[0];
                // A payload whose first field is empty, such as ",x", is ignored.
                if (TextUtils.isEmpty(imUserId)) {
                    return;
                }
                // Before the session is ready, only payloads naming the local user count. Once
                // ready, any non-empty id is accepted.
                if (!session.isReady() && !AppBootstrap.userSession.profile.txImUserId.equals(imUserId)) {
                    return;
                }
                monitor.setLastBeatTime(System.currentTimeMillis());
                LSLogUtils.dLive("收到SEI心跳, 最新时间: $s, msg: %s", System.currentTimeMillis(), msg);

                if (callback != null) {
                    callback.onResult(monitor.isLongTimeout());
                }
                if (receiver != null) {
                    long timeStamp = ImMessageDispatcher.toSeconds(AppBootstrap.appSettings.clock.now());
                    // Stamped in seconds from the app clock. The payload id is stored as the
                    // record data and the TRTC sender id as senderId.
                    CourseIMRecData data1 = new CourseIMRecData(session.getRoomId(), eCmdType.LINK_MIC_HEART_BEAT, timeStamp, imUserId);
                    data1.senderId = txImUserId;
                    receiver.onReceive(data1);
                }
            }

            @Override
            public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {

            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {

            }
        });
    }

    private String withSeparator(String userId) {
        // The trailing comma makes the id the first field the receiving side splits off.
        return String.format("%s,", userId);
    }

    public void sendHeartbeatMessage() {
        // A refused message is only logged. The next monitor tick sends again.
        if (!trtcClient.sendSeiMessage(withSeparator(userId))) {
            LSLogUtils.dLive("消息已被限制，未发送");
        }
    }

    void clearCallback() {
        callback = null;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void release() {
        released = true;
        clearCallback();
    }
}

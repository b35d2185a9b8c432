/*
 * Holds at most one IM HeartbeatSender: startHeartbeat creates it and stopHeartbeat releases it,
 * and sendHeartbeat does nothing in between. A dispatcher is created up front only while the
 * session is not ready. Otherwise imClient stays null and each sender creates its own
 * conversation.
 */
package app.sytato;

import com.quanevan.tyty.common.app.AppBootstrap;

import im.ImManager;
import im.ImMessageDispatcher;
import app.im.callback.MessageReceiver;
import app.live.room.LiveRoomState;

public class ImHeartbeatManager {

    private final HeartbeatMonitor monitor;
    private final LiveRoomState session;
    private ImMessageDispatcher imClient;
    private HeartbeatSender heartbeat;
    private MessageReceiver receiver;

    public ImHeartbeatManager(HeartbeatMonitor monitor, LiveRoomState session) {
        this.monitor = monitor;
        this.session = session;

        if (!session.isReady()) {
            // Conversation with the host user's IM id in this room.
            imClient = ImManager.getInstance().createConversation(false, session.getHostUser().txImUserId, session.getRoomId());
        }
    }

    public void sendHeartbeat() {
        if (heartbeat != null) {
            heartbeat.sendHeartbeat();
        }
    }

    public void startHeartbeat(String userId, ResultCallback callback) {
        // The sender id is the logged-in user's IM id and the target is userId. The receiver is
        // read at this moment, so setReceiver must be called first for it to reach this sender.
        heartbeat = new HeartbeatSender(monitor, AppBootstrap.userSession.profile.txImUserId, userId, session.getRoomId(), imClient, receiver);
        heartbeat.setCallback(callback);
    }

    protected void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.release();
            heartbeat = null;
        }
    }

    public void setReceiver(MessageReceiver receiver) {
        this.receiver = receiver;
    }
}

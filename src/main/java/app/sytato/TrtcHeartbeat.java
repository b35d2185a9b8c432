/*
 * TRTC counterpart of ImHeartbeatManager. start creates a TrtcSeiListener that sends and watches
 * SEI heartbeats against the shared monitor, and stop releases it. sendHeartbeat does nothing
 * while no listener is running.
 */
package app.sytato;

import app.im.callback.MessageReceiver;
import app.live.room.LiveRoomState;
import app.trtc.TrtcLiveRoom;

public class TrtcHeartbeat {
    private final LiveRoomState session;
    private TrtcSeiListener sender;
    private final TrtcLiveRoom trtcClient;
    private MessageReceiver receiver;
    private final HeartbeatMonitor monitor;

    public TrtcHeartbeat(HeartbeatMonitor monitor, LiveRoomState session, TrtcLiveRoom controller) {
        this.monitor = monitor;
        this.session = session;
        this.trtcClient = controller;
    }

    public void start(String targetId, ResultCallback callback) {

        // The receiver is read at this moment, so setReceiver must be called before start to reach
        // this listener.
        sender = new TrtcSeiListener(monitor, trtcClient, session, targetId, receiver);
        sender.setCallback(callback);
    }

    public void stop() {
        if (sender != null) {
            sender.release();
            sender = null;
        }
    }

    public void sendHeartbeat() {
        if (sender != null) {
            sender.sendHeartbeatMessage();
        }
    }

    public void setReceiver(MessageReceiver receiver) {
        this.receiver = receiver;
    }
}

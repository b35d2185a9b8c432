/*
 * Runs the heartbeat of one link. startMonitor starts an IM sender and a TRTC SEI listener against
 * one shared HeartbeatMonitor, so a beat from either channel keeps the link alive. While beats
 * arrive, each monitor tick sends a heartbeat on both channels once per second. After a timeout,
 * the selected user is sent LINK_MIC_FAILED and finishSytaTo tears everything down. Callbacks and
 * receivers reach both channels through small holders, so each channel gets its own wrapper around
 * one shared target.
 */
package app.sytato;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.classroom.online.ChatMessage;
import app.im.callback.IMMessageCallback;
import app.im.callback.MessageReceiver;
import app.live.presenter.ShareCallback;
import app.live.room.LiveRoomState;
import app.trtc.RoomMessageCallback;
import app.trtc.TrtcLiveRoom;
import app.util.ToastUtils;
import chat.CourseImManager;

public class SytaToController {
    /**
     * Shared by both heartbeat channels; it is created once and restarted by every startMonitor.
     */
    private final HeartbeatMonitor heartbeatMonitor = new HeartbeatMonitor();
    private final LiveRoomState session;
    private final ShareCallback seatManager;
    protected CourseImManager imManager;
    private final ImHeartbeatManager imHeartbeat;
    private final TrtcHeartbeat trtcHeartbeat;
    private final ChatMessage liveRoom;
    private final ReceiverHolder receiverHolder;

    public SytaToController(final ChatMessage liveRoom, LiveRoomState session, ShareCallback seatManager, TrtcLiveRoom trtcClient, CourseImManager imClient) {
        this.liveRoom = liveRoom;
        this.session = session;
        this.seatManager = seatManager;
        this.imManager = imClient;
        imHeartbeat = new ImHeartbeatManager(heartbeatMonitor, session);
        trtcHeartbeat = new TrtcHeartbeat(heartbeatMonitor, session, trtcClient);
        receiverHolder = new ReceiverHolder();
    }


    /**
     * Both wrappers forward to the holder's current receiver. A later call therefore also
     * redirects senders that are already running. Senders read their wrapper when they start, so
     * the first call must come before startMonitor.
     */
    public void setReceiver(final MessageReceiver receiver) {
        receiverHolder.setReceiver(receiver);
        imHeartbeat.setReceiver(receiverHolder.createReceiver());
        trtcHeartbeat.setReceiver(receiverHolder.createReceiver());
    }


    protected void sendCommand(SUser user, eCmdType cmdType, IMMessageCallback callback) {
        // A null user or a missing IM manager returns without ever calling the callback. Code
        // waiting on that callback, such as the timeout path, then never continues.
        if (user == null) {
            return;
        }

        CourseImManager en = imManager;
        if (en == null) {
            return;
        }

        en.sendCommandTo(cmdType, user.txImUserId, callback);
    }

    public void finishSytaTo(boolean canSpeaking) {
        SUser user = liveRoom.getSelectedUser();
        if (user != null) {
            // true keeps the user as speaker and unmutes them. false shows the failure toast when
            // an activity is on top, then releases the user.
            if (canSpeaking) {
                liveRoom.setMuted(user.txImUserId, false);
            } else {
                BaseActivity activity = AppBootstrap.appSettings.activityManager.getTopActivity();
                if (activity != null) {
                    ToastUtils.showResToast(activity, R.string.message_tst_link_micro_failed);
                }
                liveRoom.releaseAndRefresh();
            }
        }

        // In rooms with hand-raising, sharing is re-enabled only after a failed link.
        if (session.getRoom().hasHand) {
            seatManager.setShareEnabled(!canSpeaking);
        }
        // Drops back to the short timeout before stopping, so the next start uses 10000 ms unless
        // it is raised again.
        setHeartbeatEnabled(false);
        stopMonitor();
        seatManager.stopShare();
    }

    protected void setHeartbeatEnabled(boolean isEnabled) {
        heartbeatMonitor.setLongTimeout(isEnabled);
    }

    public void startMonitor(String userId) {
        FinishCallbackHolder onFinish = new FinishCallbackHolder();
        onFinish.setCallback(new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                // Both channels can report through this one callback from different threads. The
                // class lock keeps the check and the speaker selection together.
                synchronized (SytaToController.class) {
                    if (liveRoom.getSelectedUser() == null) {
                        // Selects the local user as speaker only when no speaker is selected yet,
                        // the reported flag is true, and a user is logged in.
                        if (success && AppBootstrap.userSession.isLoggedIn()) {
                            liveRoom.onSpeakerSelected(AppBootstrap.userSession.profile.txImUserId);
                        }
                    }
                }
            }
        });

        // Each channel gets its own wrapper, and both feed the single callback set above.
        imHeartbeat.startHeartbeat(userId, onFinish.createCallback());
        trtcHeartbeat.start(userId, onFinish.createCallback());

        // The senders exist before the first tick, so the first onResume already sends on both
        // channels. start also cancels any previous timer.
        heartbeatMonitor.start(new HeartbeatMonitor.HeartbeatListener() {
            @Override
            public void onTimeout() {
                if (liveRoom.getSelectedUser() == null) {
                    return;
                }
                // The link is ended whether or not the failure command was delivered.
                sendCommand(liveRoom.getSelectedUser(), eCmdType.LINK_MIC_FAILED, new RoomMessageCallback() {
                    @Override
                    public void onRoomResult(boolean success) {
                        finishSytaTo(false); // 心跳断开，结束连麦
                    }
                });
            }

            @Override
            public void onSuspend() {
                // Stops both channels and the timer. The timer task currently running still
                // finishes its tick.
                imHeartbeat.stopHeartbeat();
                trtcHeartbeat.stop();
                heartbeatMonitor.stop();
            }

            @Override
            public void onResume() {
                // Runs on the timer thread about once per second while the monitor has not timed
                // out.
                imHeartbeat.sendHeartbeat();
                trtcHeartbeat.sendHeartbeat();
            }
        });
    }

    protected void stopMonitor() {
        imHeartbeat.stopHeartbeat();
        trtcHeartbeat.stop();
        heartbeatMonitor.stop();
    }

    /**
     * Lets a receiver be swapped without recreating the wrappers that the channels hold; a null
     * receiver silently drops data.
     */
    public static class ReceiverHolder {
        MessageReceiver receiver;

        MessageReceiver createReceiver() {
            return new MessageReceiver() {
                @Override
                public void onReceive(CourseIMRecData data) {
                    if (receiver != null) {
                        receiver.onReceive(data);
                    }
                }
            };
        }

        void setReceiver(MessageReceiver receiver) {
            this.receiver = receiver;
        }
    }

    /**
     * Fans the results of several channels into one ResultCallback; nothing is forwarded until
     * setCallback is called.
     */
    public static class FinishCallbackHolder {
        ResultCallback callback;

        ResultCallback createCallback() {
            return new ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            };
        }

        void setCallback(ResultCallback callback) {
            this.callback = callback;
        }
    }
}

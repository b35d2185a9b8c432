/*
 * Classroom-side link-mic and room-control actions built on SytaToBasePresenter. Permission
 * changes first call a ticket service and broadcast the matching IM command only when that call
 * succeeds. The change is then mirrored into the room flags from session.getRoom() and into the
 * user manager. Results reach callers through BooleanFinishListener. registerImListeners adds
 * receivers for the speak and hand commands, so incoming broadcasts update the same hasSpeak and
 * hasHand flags and refresh the view's controls.
 */
package app.sytato;

import android.content.Context;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import app.live.control.LiveRoomSession;
import app.im.callback.MessageReceiver;
import live.room.LiveRoomCallback;
import app.classroom.online.LiveRoomUserManager;
import app.live.presenter.InteractivePresenter;
import resource.SkinUtils;
import app.live.room.LiveRoomState;
import app.trtc.RoomMessageCallback;
import app.util.ToastUtils;

/**
 * Serves as both the SytaToView and the LiveRoomSession implementation, so calls through either
 * interface land on the methods below, which share the inherited session, user manager and IM
 * senders.
 */
public class ClassroomPresenter extends SytaToBasePresenter<InteractivePresenter> implements SytaToView, LiveRoomSession
{
    public ClassroomPresenter(BaseActivity activity, LiveRoomCallback callback, LiveRoomState stateValue)
    {
        super(activity, callback, stateValue);
    }

    @Override
    public SUser getLinkUser()
    {
        // The link user is not stored here; it is read from the view on each call, so it is
        // whichever user the view currently shows online.
        return getView().getOnlineUser();
    }

    @Override
    public void removeUser(SGalmeTecUser user)
    {

    }

    @Override
    public void agreeSytaTo(SUser linkUser, BooleanFinishListener callback)
    {
    }

    @Override
    public void closeSytaTo(SGalmeTecUser gezi, BooleanFinishListener callback)
    {

    }

    @Override
    public void rejectSytaTo(SGalmeTecUser liveUser, BooleanFinishListener callback)
    {
        // Rejection is a chain: LINK_MIC_REJECT must reach the user before the server is asked to
        // lower their hand; if the IM send fails the listener gets false and the hand state is
        // untouched.
        sendToUser(liveUser, eCmdType.LINK_MIC_REJECT, new RoomMessageCallback()
        {
            @Override
            public void onRoomResult(boolean message)
            {
                if (message) {
                    // Once sendDownHand answers, the caller gets true and the user's muted flag in
                    // the user manager is set false via their IM id.
                    sendDownHand(liveUser.userId, liveUser.txImUserId, isSuccess -> {
                        callback.onFinish(true);
                        getManager().setMuted(liveUser.txImUserId, false);
                    });
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    @Override
    public void rollDice(BooleanFinishListener callback, DiceArg arg)
    {
        // A null argument returns without invoking callback, so a caller waiting on it gets no
        // answer.
        if(arg == null)
            return;
        // The outcome travels as the decimal string of shakeResult in a DICE_START group message,
        // e.g. 4 becomes "4"; callback may be null.
        sendToGroup(eCmdType.DICE_START, String.valueOf(arg.shakeResult), new RoomMessageCallback()
        {
            @Override
            public void onRoomResult(boolean success)
            {
                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        });
    }

    @Override
    public void connectRoom(BooleanFinishListener callback)
    {
        // This and the next three methods make no server call: each only broadcasts one command to
        // everyone and reports whether the IM send succeeded. This one sends TIMER_PAUSE.
        sendCmdToAll(eCmdType.TIMER_PAUSE, new RoomMessageCallback()
        {
            @Override
            public void onRoomResult(boolean message)
            {
                if (callback != null) {
                    callback.onFinish(message);
                }
            }
        });
    }

    @Override
    public void pauseRoom(BooleanFinishListener callback)
    {
        sendCmdToAll(eCmdType.DICE_END, new RoomMessageCallback()
        {
            @Override
            public void onRoomResult(boolean message)
            {
                if (callback != null) {
                    callback.onFinish(message);
                }
            }
        });
    }

    @Override
    public void resumeRoom(BooleanFinishListener callback)
    {
        sendCmdToAll(eCmdType.TIMER_START, new RoomMessageCallback()
        {
            @Override
            public void onRoomResult(boolean message)
            {
                if (callback != null) {
                    callback.onFinish(message);
                }
            }
        });
    }

    @Override
    public void leaveRoom(BooleanFinishListener callback)
    {
        sendCmdToAll(eCmdType.TIMER_END, new RoomMessageCallback()
        {
            @Override
            public void onRoomResult(boolean message)
            {
                if (callback != null) {
                    callback.onFinish(message);
                }
            }
        });
    }

    @Override
    public void giveFlowers(SUser linkUser, int liveFriendId,  BooleanFinishListener callback)
    {
        // The toast activity is captured now, while ErrorHandler below looks up the top activity
        // again when the reply arrives, so the two can differ if the screen changed meanwhile.
        BaseActivity activity = AppBootstrap.appSettings.activityManager.getTopActivity();
        ServiceRegistry.socialService.sendFlowers(session.getRoomId(), linkUser.userId,   5, new ResponseCallback<LikeShareResponse>()
        {
            @Override
            public void onResult(LikeShareResponse response, Exception exception)
            {
                // handleResponse decides success; only then is the toast shown and GIVE_FLOWERS
                // sent to the receiver.
                if (ErrorHandler.handleResponse(AppRuntime.instance.activityManager.getTopActivity(), response, exception, SkinUtils.getString(R.string.description_z_song), false, true)) {

                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();
                    sendToUser(linkUser, eCmdType.GIVE_FLOWERS, new RoomMessageCallback()
                    {
                        @Override
                        public void onRoomResult(boolean message)
                        {
                            if (message) {
                                // After that command is delivered, a callback is queued through
                                // addCallback that passes the receiver to onAnswerCardRight;
                                // nothing is queued if delivery fails.
                                addCallback(isSuccess -> {
                                    onAnswerCardRight(linkUser.txImUserId);
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setUserMessageBan(Context context, SGalmeTecUser gezi, boolean isChecked, BooleanFinishListener listener)
    {
        // isChecked true means allow: it sends "allow" and then MESSAGE_ALLOW. False sends
        // "forbid" and then MESSAGE_BAN. Local flags change only after the server accepts.
        ServiceRegistry.ticketService.setPersonalSpeak(session.getRoomId(), !isChecked ? "forbid" : "allow", gezi.userId, new ResponseCallback<ServiceResponse>()
        {
            @Override
            public void onResult(ServiceResponse response, Exception exception)
            {
                // Success here needs no exception, a non-null response and isSucess() true;
                // ErrorHandler is not consulted, unlike the room-wide variants below.
                if (exception == null && response != null && response.isSucess()) {
                    sendToUser(gezi, !isChecked? eCmdType.MESSAGE_BAN : eCmdType.MESSAGE_ALLOW, new RoomMessageCallback()
                    {
                        @Override
                        public void onRoomResult(boolean message)
                        {
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                            // The user object's hasSpeak and the manager's per-user speak status
                            // are set inside the IM callback, whether or not the command was
                            // delivered.
                            gezi.hasSpeak = isChecked;
                            LiveRoomUserManager manager = getManager();
                            manager.setSpeakStatus(gezi.txImUserId, isChecked);
                        }
                    });

                } else {
                    listener.onFinish(false);
                }
            }
        });

    }

    @Override
    public void setMessageBan(Context context, boolean isChecked, BooleanFinishListener listener)
    {
        ServiceRegistry.ticketService.setAllSpeak(session.getRoomId(), isChecked ? "allow" : "forbid", new ResponseCallback<ServiceResponse>()
        {
            @Override
            public void onResult(ServiceResponse o, Exception exception)
            {
                if (ErrorHandler.handleError(context, o, exception)) {
                    // Local state is updated before the broadcast. The null id passed to
                    // setSpeakStatus means all users, the same convention the receivers below use.
                    session.getRoom().hasSpeak = isChecked;
                    getManager().setSpeakStatus(null, isChecked);

                    sendCmdToAll(isChecked ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN, new RoomMessageCallback()
                    {
                        @Override
                        public void onRoomResult(boolean message)
                        {
                            if (message) {
                                listener.onFinish(true);
                            } else {
                                listener.onFinish(true);
                            }
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    public void setHandsBan(Context context, boolean isChecked, BooleanFinishListener listener)
    {
        // true sends "allow", stores hasHand and broadcasts HANDS_ALLOW; false sends "forbid" and
        // HANDS_BAN.
        ServiceRegistry.ticketService.setRoomHand(session.getRoomId(), isChecked ? "allow" : "forbid", new ResponseCallback <ServiceResponse>()
        {
            @Override
            public void onResult(ServiceResponse o, Exception exception)
            {
                if (ErrorHandler.handleError(context, o, exception)) {
                    session.getRoom().hasHand = isChecked;
                    sendCmdToAll(isChecked ? eCmdType.HANDS_ALLOW : eCmdType.HANDS_BAN, new RoomMessageCallback()
                    {
                        @Override
                        public void onRoomResult(boolean message)
                        {

                            // After the broadcast, the muted flag for all users (null id) follows
                            // isChecked: false when hands are banned, true when allowed.
                            if (!isChecked) {
                                getManager().setMuted(null, false);
                            } else {
                                session.getRoom().hasHand = true;
                                getManager().setMuted(null, true);
                            }
                            if (message) {
                                listener.onFinish(true);
                            } else {
                                listener.onFinish(true);
                            }
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    private void sendDownHand(String userId, String txImUserId, BooleanFinishListener listener)
    {
        // Asks the server to set userId's hand state to "down_hand"; checkError with the shown
        // message text decides whether the listener gets true or false.
        ServiceRegistry.ticketService.setPersonHand(session.getRoomId(), userId, "down_hand", new ResponseCallback<ServiceResponse>()
        {
            @Override
            public void onResult(ServiceResponse response, Exception exception)
            {
                if (checkError(response, exception, SkinUtils.getString(R.string.tst_q_qiu))) {
                    listener.onFinish(true);

                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    protected void registerImListeners()
    {
        super.registerImListeners();
        // A null uid marks a room-wide command that updates the room flag, every user's status and
        // the view's controls. A uid targets only that user's speak status and leaves the view as
        // it is.
        imManager.addListener(eCmdType.MESSAGE_ALLOW, new MessageReceiver()
        {
            @Override
            public void onReceive(CourseIMRecData data)
            {
                if (hasSender(data)) {
                    if (data.uid == null) {
                        session.getRoom().hasSpeak = true;
                        getManager().setSpeakStatus(null, true);
                        getView().setPlaybackState(session.getRoom().hasHand, session.getRoom().hasSpeak);
                    } else {
                        getManager().setSpeakStatus(data.uid, true);
                    }
                }
            }
        });
        imManager.addListener(eCmdType.MESSAGE_BAN, new MessageReceiver()
        {
            @Override
            public void onReceive(CourseIMRecData data)
            {
                if (hasSender(data)) {
                    if (data.uid == null) {
                        session.getRoom().hasSpeak = false;
                        getManager().setSpeakStatus(null, false);
                        getView().setPlaybackState(session.getRoom().hasHand, session.getRoom().hasSpeak);
                    } else {
                        getManager().setSpeakStatus(data.uid, false);
                    }

                }
            }
        });
        // 禁用/申请举手
        imManager.addListener(eCmdType.HANDS_BAN, new MessageReceiver()
        {
            // A hand ban acts on the whole room whatever the uid: it turns off video and sharing
            // and clears every user's muted flag.
            @Override
            public void onReceive(CourseIMRecData data)
            {
                if (hasSender(data)) {
                    session.getRoom().hasHand = false;
                    getView().setVideoEnabled(false);
                    getView().setShareEnabled(false);
                    getView().setPlaybackState(session.getRoom().hasHand, session.getRoom().hasSpeak);
                    getManager().setMuted(null, false);
                }
            }
        });
        imManager.addListener(eCmdType.HANDS_ALLOW, new MessageReceiver()
        {
            @Override
            public void onReceive(CourseIMRecData data)
            {
                // Only a null uid sets the room flag. A targeted allow leaves hasHand as it was
                // but still refreshes the controls and enables video.
                if (hasSender(data)) {
                    if (data.uid == null) {
                        session.getRoom().hasHand = true;
                    }
                    getView().setPlaybackState(session.getRoom().hasHand, session.getRoom().hasSpeak);
                    getView().setVideoEnabled(true);
                    // Sharing follows the teacher or assistant's handType: any value other than
                    // "down_hand" enables it. Nothing changes when that user is absent or not an
                    // SGalmeTecUser.
                    if (getTeacherOrAssistant() != null && getTeacherOrAssistant() instanceof SGalmeTecUser) {
                        SGalmeTecUser user = getTeacherOrAssistant();
                        getView().setShareEnabled(!user.handType.equals("down_hand"));
                    }
                }
            }
        });
    }
}

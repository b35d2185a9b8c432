/*
 * Presenter for mic and room control in a one-to-many live room; it implements both LiveMicView
 * and LiveRoomSession and passes itself to a LiveRoomActions delegate. It extends the parent's IM
 * listeners: room-wide MIC_BAN and REMOVE_MIC_BAN are deferred through addCallback and then update
 * the manager and the view, while OPEN_MIC and CLOSE_MIC toggle local audio when the message
 * concerns this user. Room lifecycle calls broadcast one fixed command to everyone and report
 * whether it was delivered. Ban, hand, message, flower and reject operations are forwarded to the
 * delegate.
 */
package app.live.o2m;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;

import app.trtc.SuccessCallback;
import app.trtc.RoomMessageCallback;

import app.live.LiveRoomPresenter;

import live.room.LiveRoomCallback;

import app.live.room.LiveRoomState;

import app.live.control.LiveRoomActions;
import app.live.control.LiveRoomSession;

import callback.BooleanFinishListener;

public class LiveMicPresenter extends LiveO2MoreStuController<LiveRoomPresenter> implements LiveMicView, LiveRoomSession {

    /**
     * Built in the constructor with this presenter; every per-user and room-wide ban, hand,
     * message, flower and reject call goes through it.
     */
    private LiveRoomActions micDelegate;


    public LiveMicPresenter(BaseActivity context, LiveRoomCallback outerListener, LiveRoomState roomState) {
        super(context, outerListener, roomState);

        micDelegate=new LiveRoomActions(this);
    }

    @Override
    protected void registerImListeners() {
        super.registerImListeners();

        // A room-wide ban or unban waits for addCallback. The null user means the mute state
        // applies to everyone, both in the manager and in the view.
        imManager.addListener(eCmdType.MIC_BAN,data2-> addCallback(complete -> {
            LiveMicPresenter.this.getManager().setMuted(null,true);
            getView().setMuteState(null,true);
        }));
        imManager.addListener(eCmdType.REMOVE_MIC_BAN, data -> addCallback(complete -> {
            LiveMicPresenter.this.getManager().setMuted(null,false);
            getView().setMuteState(null,false);
        }));
        // Open and close commands reach every client, but local audio changes only when
        // isSelfMessage accepts the message; other users' commands are ignored here.
        imManager.addListener(eCmdType.CLOSE_MIC,data->{
            onCloseMic2(data);
        });
        imManager.addListener(eCmdType.OPEN_MIC,data->{
            onOpenMic(data);
        });

    }

    private void onOpenMic(CourseIMRecData data){
        if(isSelfMessage(data)) {
            trtcHelper.muteLocalAudio2(false,"LiveO2MoreAssisController 收到 OPEN_MIC");
        }
    }
    private void onCloseMic2(CourseIMRecData data){
        if(isSelfMessage(data)) {
            trtcHelper.muteLocalAudio2(true,"LiveO2MoreAssisController 收到 CLOSE_MIC");
        }
    }


    /**
     * The multi-user presenter answers with the teacher; this one answers with the view's local
     * user.
     */
    @Override
    public SUser getCurrentUser() {
        return getView().getLocalUser();
    }

    @Override
    public void requestSpeak(SGalmeTecUser user, BooleanFinishListener listener) {
    }

    @Override
    public void muteUser(SGalmeTecUser user, boolean ban, BooleanFinishListener listener) {
        micDelegate.setUserMic(user,ban,listener);
    }

    /**
     * Like connectRoom, pauseRoom and resumeRoom, this broadcasts one fixed command to the whole
     * room (here TIMER_END) and passes on only whether it was delivered; a null listener is
     * allowed.
     */
    @Override
    public void leaveRoom(BooleanFinishListener listener) {
        sendCmdToAll(eCmdType.TIMER_END, new RoomMessageCallback() {

            @Override
            public void onRoomResult(boolean success) {
                if (listener != null)
                    listener.onFinish(success);

            }
        });
    }

    @Override
    public void connectRoom(BooleanFinishListener listener) {
        sendCmdToAll(eCmdType.TIMER_PAUSE, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (listener != null)
                    listener.onFinish(success);

            }
        });
    }

    @Override
    public void pauseRoom(BooleanFinishListener listener) {
        sendCmdToAll(eCmdType.DICE_END, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (listener != null)
                    listener.onFinish(success);

            }
        });
    }

    @Override
    public void resumeRoom(BooleanFinishListener listener) {
        sendCmdToAll(eCmdType.TIMER_START, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (listener != null)
                    listener.onFinish(success);

            }
        });
    }



    /**
     * The room's mute flag changes only when the delegate reports success, so a failed ban leaves
     * it as it was; listener is called in both cases and must not be null.
     */
    @Override
    public void muteAll(boolean ban, BooleanFinishListener listener) {
       micDelegate.setMicBanAll(ban, complete -> {
           if(complete){
               session.getRoom().mute=ban;
           }

           listener.onFinish(complete);
       });
    }

    @Override
    public void setHandsBan(Context context, boolean ban, BooleanFinishListener finish) {
        micDelegate.setHandsBan(context,ban,finish);
    }

    @Override
    public void setMessageBan(Context context, boolean ban, BooleanFinishListener finish) {
        micDelegate.setMessageBan(context,ban,finish);
    }

    @Override
    public void setUserMessageBan(Context context, SGalmeTecUser user, boolean ban, BooleanFinishListener finish) {
        micDelegate.setUserMessageBan(context,user,ban,finish);
    }

    @Override
    public void giveFlowers(SUser user, int counts, BooleanFinishListener finish) {
        micDelegate.giveFlowers(user,counts,finish);
    }

    @Override
    public void removeUser(SGalmeTecUser user) {

    }

    @Override
    public boolean isOnMic(SGalmeTecUser user) {
        return getView().isUserOnStage(user);
    }

    @Override
    public void rejectSytaTo(SGalmeTecUser user, BooleanFinishListener listener) {
        micDelegate.rejectSytaTo(user,listener);
    }

    /**
     * A null arg returns at once and listener is never called. Otherwise shakeResult is sent as
     * text with DICE_START, for example 4 becomes "4", and listener, if present, gets the delivery
     * result.
     */
    @Override
    public void rollDice(BooleanFinishListener listener, DiceArg arg) {
        if(arg==null){
            return;
        }

        sendToGroup(eCmdType.DICE_START, String.valueOf(arg.shakeResult), new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (listener != null)
                    listener.onFinish(success);
            }
        });
    }

    @Override
    public void inviteUser(SUser selectedUser, boolean updatePlatform, BooleanFinishListener callback) {

    }

    @Override
    public void updateHandState(boolean add, SGalmeTecUser onlinePerson, SuccessCallback callback) {

    }

    @Override
    public int getMicCount() {
        return 0;
    }
}

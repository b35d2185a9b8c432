/*
 * Drives a student's link-mic session. A heartbeat from SytaToController, or a LINK_MIC_AGREE
 * meant for this user, sets isStartSytaTo and enters the TRTC room. onSytaToResult then either
 * selects the speaker, starts monitoring and heartbeats and broadcasts LINK_MIC_SUCCESS, or exits
 * and sends LINK_MIC_FAILED to the teacher. IM receivers for success, close and failure update the
 * user manager for other speakers or finish this client's session through the controller.
 * initHelpers must run before the heartbeat or release paths, since they use the controller it
 * creates.
 */
package app.sytato;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.LinkedList;
import java.util.List;

import callback.BooleanFinishListener;
import app.live.control.LiveRoomPresenter;
import live.room.LiveRoomCallback;
import app.classroom.online.LiveRoomUserManager;
import app.live.presenter.StudentLivePresenter2;
import app.live.room.LiveRoomState;
import app.trtc.RoomMessageCallback;

public class SytaToBasePresenter<T extends StudentLivePresenter2> extends LiveRoomPresenter<T, LiveRoomUserManager>
{
    private SytaToController sytaToController;
    private boolean           isStartSytaTo;

    public SytaToBasePresenter(BaseActivity activity, LiveRoomCallback callback, LiveRoomState stateValue)
    {
        super(activity, callback, stateValue);
        // The teacher's IM id goes into the inherited sentIds at construction, so stateValue must
        // already hold a lecture with a teacher.
        sentIds.add(stateValue.getLecture().teacher.txImUserId);
    }

    @Override
    public void onPrepareRoom()
    {
        super.onPrepareRoom();

    }

    @Override
    public void onRoomJoined()
    {
        // Replays onRemoteUserJoin for each user the manager already knows; a null list does
        // nothing.
        List<SGalmeTecUser> users = userManager.getUsers();
        if (users != null) {
            for (SGalmeTecUser user : users) {
                onRemoteUserJoin(user.txImUserId);
            }
        }
    }

    @Override
    protected void initHelpers()
    {
        super.initHelpers();

        // Built after super.initHelpers, because it takes the trtcHelper, imManager and view that
        // setup provides.
        sytaToController = new SytaToController(getManager(), session, getView(), trtcHelper, imManager);
        sytaToController.setReceiver(data -> {
            onSytaToHeartbeat(data);
        });
        getView().bindChatAdapter(chatManager);

        imManager.setMessageListener(list -> {
            refreshUserList(list);
        });
    }

    /***
     * 房间用户信息改变
     *
     * @param user
     * @param isAdd
     */
    @Override
    public void updateUserState(SGalmeTecUser user, boolean isAdd)
    {
        super.updateUserState(user, isAdd);

        // Only a change to the teacher matters, on join and leave alike: any selected speaker is
        // released and the sub-stream flag cleared.
        if (session.getLecture().teacher.txImUserId.equals(user.txImUserId)) {

            if (userManager.hasSelectedSpeaker()) {
                userManager.releaseAndRefresh();
            }
            session.getRoom().hasSubStream = false;
        }
    }

    @Override
    public void release()
    {
        super.release();
        // Heartbeats are switched off before the monitor stops.
        sytaToController.setHeartbeatEnabled(false);
        sytaToController.stopMonitor();
    }

    private void onSytaToHeartbeat(CourseIMRecData data)
    {
        LSLogUtils.d("大课收到连麦心跳准备连麦, isStartSytaTo: %s", isStartSytaTo);

        // isStartSytaTo keeps repeated heartbeats from entering the room twice. Only
        // setStartSytaTo clears it, and a failed entry leaves it set.
        if (hasSender(data) && !isStartSytaTo) {
            // 开始连麦，告诉业务我要连麦了
            isStartSytaTo = true;
            // Puts the current user's IM id in uid, so onSytaToResult selects this client as
            // speaker.
            data.uid = AppBootstrap.userSession.profile.txImUserId;
            startSytaTo(data);
        }
    }

    private void onSwitchStatusOff(CourseIMRecData data)
    {
        if (hasSender(data)) {
            getView().applyMicMute(false);
        }
    }

    private void startSytaTo(CourseIMRecData data)
    {
        // The loading shown here is hidden at the end of onSytaToResult on both outcomes.
        showLoading();
        LSLogUtils.d("开始连麦, sender: %s, to: %s", data.senderId, data.uid);
        // The TRTC helper is reinitialized before each entry attempt.
        trtcHelper.reinitialize(activity);

        trtcHelper.enterRoom(session.getPageIndex(), false, result -> {
            onSytaToResult(data, result);
        });
    }

    private void onSytaToResult(CourseIMRecData data, boolean result)
    {
        LSLogUtils.d("连麦结果, enterRoom: %s", result);
        if (result) {
            userManager.onSpeakerSelected(data.uid);
            getView().showOnlineUser(userManager.getUserById(data.uid));
            sytaToController.startMonitor(data.senderId);
            sytaToController.setHeartbeatEnabled(true);
            sendSytaToSuccessMsg();

            // The local mic is muted only when silent mode is on and the view's mic is on; every
            // other combination unmutes.
            if (isSilentMode() && getView().isMicOn()) {
                setMuteLocal(true);
            } else {
                setMuteLocal(false);
            }
        } else {
            exitRoom2(null);
            getView().onReady();
            // 进房失败需要通知老师一下
            sendToUser(session.getLecture().teacher, eCmdType.LINK_MIC_FAILED, RoomMessageCallback.emptyRoomCallback());
        }
        hideLoading();
    }

    private void handleLiveCreate(CourseIMRecData data)
    {
        if (hasSender(data)) {
            // On the teacher's switch-on, the view's current mute state is re-applied;
            // onSwitchStatusOff instead always unmutes.
            getView().applyMicMute(getView().isMuted());
        }
    }

    /**
     * 连麦失败需要重置按钮
     *
     * @param data
     */
    private void handleSytaToFailed(CourseIMRecData data)
    {
        // A failure aimed at this client finishes its session with false; a failure for anyone
        // else releases the selected speaker and refreshes.
        if (hasSender(data) && data.uid != null) {
            if (isSelfMessage(data)) {
                sytaToController.finishSytaTo(false);
            } else {
                userManager.releaseAndRefresh();
            }
        }
    }

    private void refreshUserList(LinkedList list)
    {
        if (chatManager != null) {
            chatManager.notifyDataSetChanged();
            getView().refreshVideo();
        }
    }

    /**
     * 开始连麦消息
     *
     * @param data
     */
    private void onSytaToAgree(CourseIMRecData data)
    {
        LSLogUtils.d("收到 LINK_MIC_AGREE 连麦消息");
        // Unlike the heartbeat path, uid is kept as sent, so onSytaToResult selects the user named
        // in the message.
        if (hasSender(data) && isSelfMessage(data)) {
            // 老师同意此消息
            if (!isStartSytaTo) {
                isStartSytaTo = true;
                startSytaTo(data);
            }
        }
    }

    /**
     * 连麦成功 设置当前的连麦人
     *
     * @param data
     */
    private void onSytaToSuccess(CourseIMRecData data)
    {
        if (hasSender(data) && data.senderId != null) {
            // The new speaker is taken from senderId, not uid; the view is cleaned up first.
            getView().onCleanup();
            userManager.onSpeakerSelected(data.senderId);
        }
    }

    /**
     * 关闭连麦隐藏对应人的视频
     *
     * @param data
     */
    private void onSytaToClose(CourseIMRecData data)
    {
        if (hasSender(data) && data.uid != null) {
            if (isSelfMessage(data)) {
                // Closing this client's own link finishes it with true; anyone else is moved back
                // to the down-hand state.
                sytaToController.finishSytaTo(true);
            } else {
                userManager.moveToDownHand(data.uid);
            }
        }
    }

    @Override
    protected void onUserJoin(String txImUserId)
    {
        /*
         * 控制学生画笔逻辑
         */
        super.onUserJoin(txImUserId);
        // When the joining user holds permission, this client's own authorization is set through
        // setAuthorized with false and true.
        if (hasPermission(txImUserId)) {
            setAuthorized(AppBootstrap.userSession.profile.txImUserId, false, true);
        }
    }

    @Override
    public void onRemoteUserEnterRoom(String txImUserId)
    {
        super.onRemoteUserEnterRoom(txImUserId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason)
    {
        super.onRemoteUserLeaveRoom(userId, reason);

        // If the leaving user held permission, draw permission is withdrawn for all users through
        // a null id.
        if (hasPermission(userId)) {
            userManager.setDrawPermission(null, false, true);
        }
    }

    @Override
    protected void registerImListeners()
    {
        super.registerImListeners();
        // Link-mic commands are added through imManager.addListener, while the teacher's switch on
        // and off go through registerCmdListener.
        imManager.addListener(eCmdType.LINK_MIC_AGREE, data -> onSytaToAgree(data));
        imManager.addListener(eCmdType.LINK_MIC_SUCCESS, data -> onSytaToSuccess(data));
        imManager.addListener(eCmdType.LINK_MIC_CLOSE, data -> onSytaToClose(data));
        imManager.addListener(eCmdType.LINK_MIC_FAILED, data -> handleSytaToFailed(data));
        registerCmdListener(eCmdType.LIVE_TEA_SWITCH_STATUS_ON, data -> handleLiveCreate(data));
        registerCmdListener(eCmdType.LIVE_TEA_SWITCH_STATUS_OFF, data -> onSwitchStatusOff(data));
    }

    @Override
    public void loadHistory(BooleanFinishListener callback)
    {
        getView().sendCommand(getManager(), (success) -> {
            this.onRoomEnterResult(callback, success);
        });
    }

    private void onRoomEnterResult(BooleanFinishListener callback, boolean success)
    {
        if (success) {
            // On success every callback queued before the room was ready gets true and the user
            // list is pushed to the view when non-empty. The queue is then dropped; on failure it
            // is kept. callback always receives the result.
            if (pendingCallbacks != null) {
                for (BooleanFinishListener listener : pendingCallbacks) {
                    listener.onFinish(true);
                }
            }

            List list = getManager().getAllUsers();
            if (list != null && list.size() > 0) {
                view.updateOnlineUsers(2, list);
            }
            pendingCallbacks = null;
        }
        callback.onFinish(success);
    }

    public void sendSytaToSuccessMsg()
    {
        sendCmdToAll(eCmdType.LINK_MIC_SUCCESS, new RoomMessageCallback()
        {
            @Override
            public void onRoomResult(boolean result)
            {
                // A failed send is only logged; no caller is told.
                if (!result) {
                    LSLogUtils.dAli("发送连麦成功消息失败");
                }
            }
        });
    }

    public void setStartSytaTo(boolean startSytaTo)
    {
        // Apart from the heartbeat and agree paths, this is the only writer of isStartSytaTo, so
        // it is how the guard gets cleared after a session.
        isStartSytaTo = startSytaTo;
    }

    /** Whether this student's link-mic is on. */
    public boolean isSytaToOn()
    {
        return isStartSytaTo;
    }

    /**
     * 关闭连麦
     *
     * @param result 关闭连麦是否成功
     */
    public void setMicEnabled(boolean result)
    {
        sytaToController.finishSytaTo(result);
    }

}

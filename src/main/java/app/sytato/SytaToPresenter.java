/*
 * Teacher-side presenter for the linked speaker. It answers link requests that arrive as
 * LINK_MIC_SUCCESS, agrees to seat requests, closes or cancels the current link, and toggles a
 * user's drawing permission. Agreeing first closes any current link through checkCurrentSytaTo,
 * then sends LINK_MIC_AGREE, and on success starts the controller's heartbeat monitor.
 * LINK_MIC_FAILED over IM, a refused request and cancelSytaTo all end the link through
 * finishSytaTo(false). The controller is built in initHelpers, so every path that uses it depends
 * on initHelpers having run.
 */
package app.sytato;

import android.widget.Toast;
import app.classroom.online.LiveRoomUserManager;
import app.im.callback.IMMessageCallback;
import app.live.control.MemberActionTarget;
import app.live.presenter.TeacherPublicLivePresenter;
import live.room.LiveRoomCallback;
import app.live.room.LiveRoomState;
import app.trtc.RoomMessageCallback;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.cmdext.IMExt_AUTHORIZED_BRUSH;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.LinkedList;
import java.util.List;

import resource.SkinUtils;

public class SytaToPresenter extends MemberActionTarget<TeacherPublicLivePresenter, LiveRoomUserManager> implements SytaToView {

    public SytaToController sytaToController;

    public SytaToPresenter(BaseActivity context, LiveRoomCallback liveCallback, LiveRoomState session) {
        super(context, liveCallback, session);
    }

    @Override
    public void initHelpers() {
        super.initHelpers();
        // Built from the manager, view, TRTC helper and IM manager as they stand after the base
        // class setup.
        sytaToController = new SytaToController(getManager(), session, getView(), trtcHelper, imManager);
        getView().bindChatAdapter(chatManager);

        // The message list passed in is ignored; any change refreshes the whole adapter.
        imManager.setMessageListener(messages -> refreshAdapter(messages));
    }

    private void refreshAdapter(LinkedList messages) {
        // Without a chat manager, neither the refresh nor the video reset happens.
        if (chatManager != null) {
            chatManager.notifyDataSetChanged();
            getView().resetVideo();
        }
    }


    @Override
    public void onRoomJoined() {

    }

    @Override
    public synchronized void updateUserState(final SGalmeTecUser v, final boolean isJoin) {
        // Acts only when the changed user is the current speaker, and does so for both joins and
        // leaves.
        if (getManager().getSelectedUser() != null && getManager().getSelectedUser().txImUserId.equals(v.txImUserId)) { // 断开连麦
            // The close is not awaited; the user is released immediately afterwards.
            closeSytaTo(v, RoomMessageCallback.emptyFinishCallback());
            getManager().releaseAndRefresh();
        }

        getView().showMessage(v.txImUserId, isJoin);
    }

    @Override
    protected void onUserJoin(String userId) {
        // Records the joining id and revokes drawing before the base class handles the join.
        sentIds.add(userId);
        userManager.setDrawPermission(userId, false, true);
        super.onUserJoin(userId);
    }

    @Override
    protected void onUserLeft(String userId) {
        userManager.setDrawPermission(userId, false, true);
        super.onUserLeft(userId);
    }

    public void checkCurrentSytaTo(BooleanFinishListener callback) {
        SGalmeTecUser v = getView().getCurrentUser();
        if (v != null) {
            // The loading indicator stays up until closeSytaTo reports back through
            // finishWithResult.
            activity.showLoadingOnUi();
            closeSytaTo(v, otherCanJoin -> finishWithResult(callback, otherCanJoin));
        } else {
            // With no current link, the caller hears true at once.
            callback.onFinish(true);
        }
    }

    private void finishWithResult(BooleanFinishListener callback, boolean canOtherJoin) {
        activity.dismissLoading();
        callback.onFinish(canOtherJoin);
    }

    @Override
    protected void registerImListeners() {
        super.registerImListeners();
        imManager.addListener(eCmdType.LINK_MIC_SUCCESS, info -> onGiveFlowersCmd(info));
        // Any received LINK_MIC_FAILED with data ends the link locally, without sending anything
        // back.
        imManager.addListener(eCmdType.LINK_MIC_FAILED, info -> onMessageAllow(info));
    }


    public void cancelSytaTo() {
        SUser user = getView().getCurrentUser();
        if (user != null) {
            // The link is finished locally first, then the user is told; the send result is
            // ignored.
            sytaToController.finishSytaTo(false);
            sendCmd(user.txImUserId, eCmdType.LINK_MIC_FAILED, RoomMessageCallback.emptyRoomCallback());
        }
    }

    private void onGiveFlowersCmd(final CourseIMRecData recData) {
        if (hasSender(recData)) {
            // In silent mode with the view muted, the local mute is applied before the request is
            // handled.
            if (isSilentMode() && getView().muted) {
                setMuteLocal(true);
            }

            // The cache lookup is asynchronous, so handling continues only in its callback.
            AppBootstrap.appRuntime.liveUserCache.fetchUser(session.getRoomId(), recData.senderId, user -> onSytaToRequest(recData, user));
        }
    }

    private void onSytaToRequest(final CourseIMRecData info, final SGalmeTecUser user) {
        // A sender the cache cannot resolve is dropped without any reply.
        if (user == null) {
            return;
        }

        requestSpeaking(user.userId, user.txImUserId, result -> onSytaToResult(user, info, result));
    }

    private void onSytaToResult(SGalmeTecUser user, CourseIMRecData info, boolean result) {
        // Success grants drawing to the user. Failure ends the link and sends LINK_MIC_FAILED back
        // to the requesting sender.
        if (result) { //连麦成功
            getView().onBoardInitDone();
            userManager.setDrawPermission(user.txImUserId, true, false);

        } else {
            sytaToController.finishSytaTo(false);
            sendCmd(info.senderId, eCmdType.LINK_MIC_FAILED, RoomMessageCallback.emptyRoomCallback());
        }
    }

    /**
     * Always reports true. finishSytaTo(true) keeps the selected user as speaker instead of
     * releasing them.
     */
    public void restoreSytaTo(SGalmeTecUser user, BooleanFinishListener result) {
        sytaToController.finishSytaTo(true);
        userManager.setMuted(user.txImUserId, false);
        result.onFinish(true);
    }


    @Override
    public void closeSytaTo(final SGalmeTecUser user, final BooleanFinishListener result) {
        // onRoomResult ignores success, so lowering the hand, restoring and resetting drawing run
        // even if the close was not delivered.
        sendToUser(user, eCmdType.LINK_MIC_CLOSE, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                // The result of lowering the hand is not used.
                requestDownHand(user.userId, user.txImUserId, success1 -> onDownHandResult(success1));
                restoreSytaTo(user, result);
                // Drawing goes back to whatever the user was authorized for.
                userManager.setDrawPermission(user.txImUserId, user.drawAuthorized, false);
            }

            private static void onDownHandResult(boolean result) {
            }
        });
    }

    @Override
    public SUser getLinkUser() {
        return getView().getCurrentUser();
    }

    @Override
    public void removeUser(SGalmeTecUser user) {
        // The flag is toggled before sending. For example, false becomes true and
        // LIVE_AUTHORIZED_BRUSH is sent; on error the flag is reverted to false. The extension is
        // created with true in both directions.
        final boolean drawEnable = !user.drawEnable;
        user.drawEnable = drawEnable;// 切换书写权限

        IMExt_AUTHORIZED_BRUSH authorized_brush = IMExt_AUTHORIZED_BRUSH.create(true);
        sendCmdToGroup(user.txImUserId, drawEnable ? eCmdType.LIVE_AUTHORIZED_BRUSH : eCmdType.LIVE_UNAUTHORIZED_BRUSH, authorized_brush, new IMMessageCallback() {

            @Override
            public void onMessage(IIMMessage iiMessage) {
                userManager.setDrawPermission(user.txImUserId, drawEnable, true);
            }

            @Override
            public void onError(int code, String msg) {
                user.drawEnable = !drawEnable;

            }
        });
    }

    @Override
    public void agreeSytaTo(SUser seatUser, BooleanFinishListener finishListener) {
        // session.hasPermission chooses which of the two toast texts is shown.
        if (session.hasPermission(seatUser.txImUserId)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_opening_assistant_video_now), Toast.LENGTH_LONG).show();

        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_opening_stu_video_now), Toast.LENGTH_LONG).show();
        }
        // Any current link is closed first; the canOtherJoin value is not used afterwards.
        checkCurrentSytaTo(canOtherJoin -> sendAgreeMessage(seatUser, finishListener, canOtherJoin));
    }

    private void sendAgreeMessage(SUser user, BooleanFinishListener result, boolean canOtherJoin) {
        sendCmd(user.txImUserId, eCmdType.LINK_MIC_AGREE, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                // The listener hears the result before the monitor starts and before the speaker
                // is selected.
                result.onFinish(success);

                if (success) {
                    // The monitor watches heartbeats for this user's IM id.
                    sytaToController.startMonitor(user.txImUserId);// 启动心跳监听线程

                    getView().showOnlineUser(SGalmeTecUser.transformToLightOnlineUser(user));
                    getManager().onSpeakerSelected(user.txImUserId);
                }
            }
        });
    }

    private void onMessageAllow(CourseIMRecData info) {
        if (info != null) {
            sytaToController.finishSytaTo(false);
        }
    }

    @Override
    public void loadHistory(BooleanFinishListener callback) {
        // The view runs the command and reports back through finishPendingCallbacks.
        getView().sendCommand(getManager(), result -> finishPendingCallbacks(callback, result));
    }

    private void finishPendingCallbacks(BooleanFinishListener callback, boolean canSendNext) {
        // Only a true result flushes the pending callbacks; on false they are kept for a later
        // call.
        if (canSendNext) {
            if (pendingCallbacks != null) {
                for (final BooleanFinishListener entry : pendingCallbacks) {
                    entry.onFinish(true);
                }
            }

            List all = getManager().getAllUsers();
            if (all != null && all.size() > 0) {
                // The view is updated only when the user list is non-empty.
                view.updateOnlineUsers(2, all);
            }

            // Cleared so that callbacks already flushed cannot run a second time.
            pendingCallbacks = null;
        }

        // The caller always receives the result, after any flush has run.
        callback.onFinish(canSendNext);
    }


}

/*
 * Manages per-user drawing permission in a live class. After the room is joined, each online user
 * is passed to updateUserState, which forwards that user's IM id to the view. removeUser toggles a
 * user's drawEnable flag right away and sends an authorized or unauthorized brush command to the
 * group. It records the new permission in userManager only when the send succeeds, and it restores
 * the flag on error. The id of each joining user is added to sentIds before the parent class
 * handles the join.
 */
package app.galmetec;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.cmdext.IMExt_AUTHORIZED_BRUSH;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.social.model.course.SGalmeTecUser;

import java.util.List;

import app.classroom.online.RoomOnlineUserControllerImpl;
import app.im.callback.IMMessageCallback;
import app.live.control.MemberActionTarget;
import app.live.room.LiveRoomState;
import app.live2.LiveClassPresenter;
import callback.BooleanFinishListener;
import live.room.LiveRoomCallback;

/**
 * 授权控制
 */
public class DrawAuthPresenter extends MemberActionTarget<LiveClassPresenter, RoomOnlineUserControllerImpl> {

    public DrawAuthPresenter(BaseActivity xiActivity, LiveRoomCallback xiCallback, LiveRoomState xiModel) {
        super(xiActivity, xiCallback, xiModel);
    }

    @Override
    public void setHandsBan(Context context, boolean ban, BooleanFinishListener finishListener) {

    }

    @Override
    public void rejectSytaTo(SGalmeTecUser user, BooleanFinishListener finishListener) {

    }

    @Override
    public void onRoomJoined() {
        // A null list, null entries and offline users are skipped.
        List<SGalmeTecUser> users = userManager.getUsers();
        if (users != null) {
            for (SGalmeTecUser user : users) {
                if (user != null && user.online) {
                    updateUserState(user, false);
                }
            }
        }
    }

    @Override
    public synchronized void updateUserState(SGalmeTecUser user, boolean clearRaiseHand) {
        // clearRaiseHand is passed through unchanged; the method is synchronized, so concurrent
        // calls reach the view one at a time.
        getView().showMessage(user.txImUserId, clearRaiseHand);
    }

@Override
    protected void onUserJoin(String id) {
        sentIds.add(id);
        super.onUserJoin(id);
    }

    @Override
    public void removeUser(final SGalmeTecUser user) {
        // The flag is flipped before sending; onMessage commits the new value to userManager, and
        // onError restores the old one.
        final boolean enable = !user.drawEnable;
        user.drawEnable = enable;

        IMExt_AUTHORIZED_BRUSH ext = IMExt_AUTHORIZED_BRUSH.create(true);
        sendCmdToGroup(user.txImUserId, enable ? eCmdType.LIVE_AUTHORIZED_BRUSH : eCmdType.LIVE_UNAUTHORIZED_BRUSH, ext, new IMMessageCallback() {
            @Override
            public void onMessage(IIMMessage message) {
                userManager.setDrawPermission(user.txImUserId, enable, true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                user.drawEnable = !enable;
            }
        });
    }
}

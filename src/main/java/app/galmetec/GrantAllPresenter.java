/*
 * Grants drawing to everyone in a live room. Once the room is joined, each listed user is passed
 * to updateUserState and then has drawEnable set to true. The teacher's IM id is put into sentIds
 * at construction.
 */
package app.galmetec;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;

import java.util.List;

import app.classroom.online.RoomOnlineUserControllerImpl;
import app.live.control.LiveRoomPresenter;
import app.live.room.LiveRoomState;
import app.live2.LiveResponderBase;
import live.room.LiveRoomCallback;

/**
 * 全员授权
 */
public class GrantAllPresenter extends LiveRoomPresenter<LiveResponderBase, RoomOnlineUserControllerImpl> {
    public GrantAllPresenter(BaseActivity xiActivity, LiveRoomCallback xiCallback, LiveRoomState xiModel) {
        super(xiActivity, xiCallback, xiModel);
        sentIds.add(xiModel.getLecture().teacher.txImUserId);
    }

    @Override
    public void onRoomJoined() {
        List<SGalmeTecUser> users = userManager.getUsers();
        if (users != null) {
            for (SGalmeTecUser user : users) {
                // Unlike DrawAuthPresenter, users are not filtered by null or online status here.
                updateUserState(user, false);
                user.drawEnable = true;
            }
        }
    }
}

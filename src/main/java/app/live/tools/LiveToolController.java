/*
 * Base for live tool controllers that share one presenter. The constructor calls init after
 * storing liveRoom, so init runs before the subclass's own field initializers and must not rely on
 * them.
 */
package app.live.tools;

import com.quanevan.common.UI.activity.BaseActivity;

import app.classroom.online.ChatMessage;

import app.live.control.BaseLivePresenter;

import live.room.LiveRoomCallback;

public abstract class LiveToolController {
    protected final BaseLivePresenter<LiveRoomCallback, ChatMessage> liveRoom;

    public LiveToolController(BaseActivity activity, BaseLivePresenter<LiveRoomCallback, ChatMessage> liveRoom) {
        this.liveRoom = liveRoom;
        init(activity);
    }

    protected abstract void init(BaseActivity activity);
}

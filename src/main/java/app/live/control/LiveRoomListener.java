/*
 * Declares the room moderation actions a live room screen can invoke, each reporting through a
 * BooleanFinishListener; the first five match LiveRoomActions signatures, so an implementation can
 * forward them there.
 */
package app.live.control;

import android.content.Context;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;

import callback.BooleanFinishListener;

public interface LiveRoomListener {

    void giveFlowers(SUser live, int currentSelect, BooleanFinishListener callback);

    void setMessageBan(Context context, boolean messageBan, BooleanFinishListener callback);

    void setUserMessageBan(Context context, SGalmeTecUser liveUser, boolean messageBan, BooleanFinishListener callback);

    void setHandsBan(Context context, boolean handsBan, BooleanFinishListener callback);

    void rejectSytaTo(SGalmeTecUser sliveOnlineUser, BooleanFinishListener booleanFinishListener);

    /**
     * Unlike the others, removeUser returns no result through a callback.
     */
    void removeUser(SGalmeTecUser galmeTecUser);
}

/*
 * Mic-control contract for live-room presenters, extending LiveRoomListener; LiveMicPresenter and
 * LiveMultiUserPresenter both implement it, covering speaking, per-user and room-wide muting,
 * invitations, hand state and stage membership.
 */
package app.live.o2m;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;

import app.trtc.SuccessCallback;

import app.live.control.LiveRoomListener;

import callback.BooleanFinishListener;

public interface LiveMicView extends LiveRoomListener {

    int getMicCount();

    SUser getCurrentUser();

    void requestSpeak(SGalmeTecUser user, BooleanFinishListener listener);

    void muteUser(SGalmeTecUser user, boolean ban, BooleanFinishListener listener);

    void muteAll(boolean ban, BooleanFinishListener listener);

    boolean isOnMic(SGalmeTecUser user);

    void inviteUser(SUser selectedUser, boolean updatePlatform, BooleanFinishListener callback);

    void updateHandState(boolean add, SGalmeTecUser onlinePerson, SuccessCallback callback);
}

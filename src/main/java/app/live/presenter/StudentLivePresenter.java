/*
 * A student presenter for watching only: the constructor turns audio off and hides the
 * online-board doc image, and the permission, mic, share and video hooks are empty overrides.
 * initSession uses a plain SytaToBasePresenter, wired only to the screen-share view.
 */
package app.live.presenter;

import android.view.View;

import app.sytato.SytaToBasePresenter;

import com.quanevan.common.UI.activity.BaseActivity;

import app.live.room.LiveRoomState;

public class StudentLivePresenter extends StudentLivePresenter2 {

    public StudentLivePresenter(BaseActivity activity, LiveRoomState room) {
        super(activity, room);
        liveView.setAudioEnabled(false);
        liveView.roomLayout.onlineBoardDocImage.setVisibility(View.GONE);
    }

    @Override
    protected void applyPermissions() {
    }

    @Override
    public void setMicEnabled(boolean isOn) {
    }

    @Override
    public void setShareEnabled(boolean isMic) {
    }

    @Override
    public void setVideoEnabled(boolean isOn) {
    }

    @Override
    public void showTipMessage(String tipMessage) {
        videoPanel.collapseTeacherSilently();
        liveView.endLecture();
        videoPanel.playStream(videoPanel.teacherView, videoPanel.mainStream, liveContext.getRoom().pullUrl);
    }

    @Override
    public void initSession(BaseActivity activity) {
        sessionController = new SytaToBasePresenter<>(activity, this, liveContext);
        sessionController.start();
        sessionController.getWhiteboard().setSharedScreenWrapper(liveView.screenShareView);
    }
}

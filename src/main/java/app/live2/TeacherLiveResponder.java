/*
 * Teacher-side responder on top of the base wiring: a tap on the student video toggles full
 * screen, and audio is turned off once the base setup has finished. Joins and leaves are sorted by
 * comparing ids with the lecture's teacher instead of the signed-in user. The overridden hooks
 * skip self-user and answer-card setup and ignore board status, so applyMicState never runs and
 * isMicOn stays false.
 */
package app.live2;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.StringTools;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import app.live.room.LiveRoomState;

/**
 * 教师端直播响应器。
 */
public class TeacherLiveResponder extends LiveResponderBase {

    public TeacherLiveResponder(BaseActivity activity, LiveRoomState roomState) {
        super(activity, roomState);

        // 学生 view点击监听器 添加点击全屏
        layoutManager.studentView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onClick(SGalmeTecUser user) {
                // Unlike the teacher-view listener in the base, this toggle leaves the wrapper's
                // on-main state untouched.
                if (user == null) {
                    return;
                }

                if (AppBootstrap.userSession.isCurrentUser(user)) {
                    return;
                }

                if (controller.isFullScreen()) {
                    controller.exitFullScreen();
                } else {
                    controller.enterFullScreen(layoutManager.studentView, layoutManager.studentView.getChildAt(0));
                }
            }

            @Override
            public void onLongClick(SGalmeTecUser user) {

            }
        });
        controller.roomLayout.setBoardDocState(View.GONE, 0);
        // Runs after the base constructor has finished all of its setup.
        controller.setAudioEnabled(false);
    }

    @Override
    public void showTipMessage(String message) {
        // Always moves the teacher to big, whatever the whiteboard state, and skips the
        // student-video reset the base performs.
        layoutManager.moveTeacherToBig();

        controller.endLecture();
        if (roomState.getRoom().hasSubStream) {
            setAudioMuted(true);
        }
    }

    @Override
    public void showMessage(String userId, boolean state) {
        SGalmeTecUser user = presenter.getOnlineUser(userId);
        if (user == null) {
            return;
        }
        if (StringTools.emptyToNull(user.txImUserId) == null) {
            LSLogUtils.dAli("\u7528\u6237\u7684txImUserId\u4e3a\u7a7a");
        }

        // The lecture teacher's id updates the teacher wrappers; other members update the student
        // view hidden and rebind the whiteboard to it; non-members are ignored.
        if (userId.equals(roomState.getLecture().teacher.txImUserId)) {
            layoutManager.updateTeacher(user);
        } else if (user.isMember()) {
            layoutManager.updateStudent(user, false);
            presenter.getWhiteboard().bindVideoWrapper(layoutManager.studentView);
        }
    }

    @Override
    public void onMessageReceived(String userId) {
        presenter.getWhiteboard().onUserRemoved(userId);
        if (userId.equals(roomState.getLecture().teacher.txImUserId)) {
            layoutManager.markTeacherLeft();
        } else {
            // Any id other than the teacher's clears the left state on both student wrappers.
            layoutManager.restoreStudents();
        }
    }

    @Override
    public void updateLectureStatus(eLectureStatus status, int flowerCount) {
        if (controller != null) {
            controller.finishLecture(status, flowerCount);
            controller.handleTimerCommand(null);
            controller.handleDiceCommand(null);
        }
    }

    @Override
    protected void setupRoom() {
    }


    @Override
    public void initSelfUser() {
        // 教师端不初始化自身用户
    }

    @Override
    protected TEduBoardSubview.VideoStatusListener createBoardListener() {
        // The no-op handler replaces applyMicState, so board status never changes the mic state
        // here.
        return TeacherLiveResponder::handleBoardTouch;
    }

    /**
     * 教师端画板触摸状态回调，不做处理。
     */
    private static void handleBoardTouch(boolean running) {
    }

}

/*
 * Specialises the student live presenter for an interactive classroom. initSession builds a
 * ClassroomPresenter as the session controller, wires its whiteboard to the screen-share and
 * teacher link views, and registers it as the message handler's room listener. The
 * LiveLectureCallback methods then forward room events to liveView along with that controller, and
 * each forward is skipped when liveView is null. applyPermissions does nothing here.
 */
package app.live.presenter;

import app.sytato.ClassroomPresenter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;

import live.room.LiveLectureCallback;
import app.live.room.LiveRoomState;
import app.live.control.LiveRoomSession;

public class InteractivePresenter extends StudentLivePresenter2 implements LiveLectureCallback {

    public InteractivePresenter(BaseActivity activity, LiveRoomState room) {
        super(activity, room);
    }

    @Override
    protected void applyPermissions() {
    }

    @Override
    public void initSession(BaseActivity activity) {
        // start() runs right after construction, and the calls below use the whiteboard and IM
        // manager of this started controller.
        sessionController = new ClassroomPresenter(activity, this, liveContext);
        sessionController.start();

        sessionController.getWhiteboard().setSharedScreenWrapper(liveView.screenShareView);
        sessionController.getWhiteboard().bindVideoWrapper(videoPanel.teacherLinkView);
        // This cast, and the LiveRoomSession casts further down, depend on the controller built
        // here; any other controller type makes them throw ClassCastException.
        messageHandler.setRoomListener((ClassroomPresenter) sessionController);

        liveView.showRollCall(sessionController.getImManager());
        liveView.setupWhiteboardHost(null, this);
        // On the doc control bar only the answer and timer items stay visible; the lesson,
        // whiteboard and staff items are hidden.
        liveView.roomLayout.whiteboardDocControlView.setLessonItemVisible(false);

        liveView.roomLayout.whiteboardDocControlView.setWhiteBoardItemVisible(false);
        liveView.roomLayout.whiteboardDocControlView.setStaffItemVisible(false);
        liveView.roomLayout.whiteboardDocControlView.setAnswerItemVisible(true);
        liveView.roomLayout.whiteboardDocControlView.setTimerItemVisible(true);

    }

    @Override
    public void showTipMessage(String tipMessage) {
        super.showTipMessage(tipMessage);
    }

    @Override
    public void removeUser(String userId) {
        if (liveView != null) {
            // A user removal is shown through the view's question display, passing the session
            // controller and that user id.
            liveView.showQuestion(sessionController, userId);
        }
    }

    @Override
    public void setPlaybackState(boolean isPlay, boolean isTc) {
        messageHandler.updateStatusIcons();
    }

    @Override
    public void resetDice() {
        super.resetDice();

    }

    @Override
    public void showDice(DiceArg arg) {
        if (liveView != null) {
            liveView.showDice((LiveRoomSession) sessionController, arg);
        }
    }

    @Override
    public void showTimer(TimerArg arg) {
        if (liveView != null) {
            liveView.showTimer((LiveRoomSession) sessionController, arg);
        }
    }

    @Override
    public void stopRecording() {
        if (liveView != null) {
            liveView.handleDiceCommand((LiveRoomSession) sessionController);
        }
    }

    @Override
    public void pauseRoom() {
        if (liveView != null) {
            liveView.handleTimerCommand((LiveRoomSession) sessionController);
        }
    }

    @Override
    public void finishRoom() {
        if (liveView != null) {
            liveView.stopLiveSession();
        }
    }
}

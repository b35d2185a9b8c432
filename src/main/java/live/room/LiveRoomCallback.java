/*
 * Callback contract for a live room's screen, extended by LiveLectureCallback and
 * LiveRoomListener. It covers messages and toasts, countdowns, timers and dice, clearing the board
 * and stage, user list and view updates, lecture status, and lifecycle hooks for resume, stop,
 * pause, finish and destroy.
 */
package live.room;

import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import app.trtc.TrtcLiveRoom;

import callback.BooleanFinishListener;

import java.util.List;

import app.whiteboard.WhiteboardManager;

public interface LiveRoomCallback {
    void showTipMessage(String msg);

    void setCountdown(int seconds);

    /**
     * canBeRemoved says whether the shown message may be removed again.
     */
    void showMessage(String msg, boolean canBeRemoved);

    void hideAll();

    void clearBoard();

    void stopRecording();

    void onMessageReceived(String msgJson);

    void showDice(DiceArg arg);

    void removeUser(String userId);

    void resetRoom();

    void clearUsers();

    void setBoardListener(TEduBoardSubview.BoardStateListener listener);

    /**
     * Receives the live room and whiteboard manager together so the user view can be rebuilt from
     * both.
     */
    void updateUserView(TrtcLiveRoom trtcLiveRoom, WhiteboardManager whiteboardManager);

    void hideDice();

    /**
     * The status comes with the index of the material currently in use.
     */
    void updateLectureStatus(eLectureStatus lectureStatus, int currentMaterialIndex);

    void resetDice();

    /**
     * The count is passed separately from the list.
     */
    void updateOnlineUsers(int userCount, List<SGalmeTecUser> userList);

    void onDestroy();

    void onResume();

    void onStop();

    void clearStage();

    boolean isRecording();

    void hideStage();

    void showTimer(TimerArg arg);

    void hideTimer();

    void pauseRoom();

    void setCallback(BooleanFinishListener listener);

    void finishRoom();

    void showToast(String msg);

    void stopTimer();
}

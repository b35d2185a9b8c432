/*
 * Whiteboard variant of BaseLiveLayout, in which the mic, share and video toggles and the
 * board-enable callback do nothing. A tip message also hides the hand button and resets its image.
 * initLiveManager builds a LiveO2MoreStuController, gives its manager and board to the carousel
 * helper, and points the board at the screen-share view.
 */
package app.live;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import app.live.room.LiveRoomState;

import app.live.o2m.LiveO2MoreStuController;

public class LiveWhiteboardLayout extends BaseLiveLayout {
    private static void onBoardEnabled(boolean enabled){

    }

    public LiveWhiteboardLayout(BaseActivity activity, LiveRoomState session) {
        super(activity, session);
    }

    @Override
    protected TEduBoardSubview.VideoStatusListener createMicListener() {
        // A method reference to the empty onBoardEnabled, so status changes from the board are
        // ignored.
        return LiveWhiteboardLayout::onBoardEnabled;
    }

    @Override
    public void setMicEnabled(boolean mute) {

    }

    @Override
    public void setShareEnabled(boolean enable) {

    }

    @Override
    public void setVideoEnabled(boolean enable) {

    }

    @Override
    public void showTipMessage(String str) {
        super.showTipMessage(str);
        // Runs after the base tip: hidden, raise-hand image restored, enabled.
        carousel.updateHandButton(View.GONE, R.drawable.btn_live_raise_hand_n, true);
    }

    @Override
    protected void initLiveManager() {
        // The member list and the screen-share view are wired before start(); the streams reach
        // the carousel only afterwards.
        liveRoom = new LiveO2MoreStuController(activity, this, lesson);
        carousel.carouselHelper.setManager(liveRoom.getManager());
        liveRoom.getWhiteboard().setSharedScreenWrapper(liveView.screenShareView);
        liveRoom.start();
        carousel.carouselHelper.setWhiteboard(liveRoom.getWhiteboard());
    }


    @Override
    protected void initDefaultState() {
        super.initDefaultState();
        // After the base defaults the board starts without its tools (not interactive).
        liveView.setWhiteboardEnabled(false);
    }
}

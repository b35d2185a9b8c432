/*
 * Sets up a live-room layout that installs a LiveMicPresenter as the room controller and reacts to
 * taps on carousel user items. Timer, dice and related commands are passed to liveView, each
 * skipped while liveView is null. Highlighting another user's item opens one user-info dialog,
 * built once and reused, whose actions mute the user or award flowers. Selecting an item toggles
 * full screen, but only for the host, the online user or the local user. The state shared with the
 * base layout (liveRoom, liveView, carousel, lesson) must exist before these handlers run; topView
 * is set in showTipMessage and read through getLiveView.
 */
package app.live;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.live.controller.LiveCarouselHelper;
import com.quanevan.tyty.inst.ui.live.ui.o2m.TopViewItem;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

import callback.BooleanFinishListener;

import app.live.dialog.LiveUserInfoDialog;
import app.live.room.LiveRoomState;
import app.live.o2m.LiveMicPresenter;
import app.live.o2m.LiveMicView;
import app.live.control.LiveRoomSession;

public class LiveRoomPresenter extends BaseLiveLayout {

    private LiveUserInfoDialog flowerDialog;
    private TopViewItem topView;

    @Override
    protected void updateDrawPermission(boolean authorized, boolean activateModeIfNeeded) {
        // A revoked permission is dropped here, so only grants reach the base class.
        if (!authorized)
            return;
        super.updateDrawPermission(true, activateModeIfNeeded);
    }

    @Override
    public void pauseRoom() {
        if (liveView == null) return;
        // Routes to the view's timer command handler, cast to the session type.
        liveView.handleTimerCommand((LiveRoomSession) liveRoom);
    }

    @Override
    public void showTimer(TimerArg timer) {
        if (liveView == null) return;
        liveView.showTimer((LiveRoomSession) liveRoom, timer);
    }

    @Override
    public void showDice(DiceArg timer) {
        if (liveView == null) return;
        liveView.showDice((LiveRoomSession) liveRoom, timer);
    }

    @Override
    public void stopRecording() {
        if (liveView == null) return;
        // Routes to the view's dice command handler.
        liveView.handleDiceCommand((LiveRoomSession) liveRoom);
    }

    @Override
    public void setCallback(BooleanFinishListener callback) {
        super.setCallback(callback);
        if (liveView == null) return;
        // After the base call stores the callback, the current user's IM id is marked as
        // authorized.
        liveRoom.setAuthorized(AppBootstrap.userSession.profile.txImUserId, true, true);
    }

    public LiveRoomPresenter(BaseActivity activity, LiveRoomState lesson) {
        super(activity, lesson);
        liveView.showSettingsFor(getLiveView(), liveRoom);
        // Sends carousel highlight and select events to CarouselListener.
        carousel.carouselHelper.setItemListener(new CarouselListener(this));
    }

    @Override
    public void setMicEnabled(boolean on) {
        // The flag is not read; every carousel item is refreshed instead.
        carousel.carouselHelper.refreshAll();
    }

    @Override
    public void showTipMessage(String message) {
        super.showTipMessage(message);
        // Finds the current user's carousel item; getLiveView depends on this field, so the calls
        // below reach that item's view wrapper.
        topView = carousel.carouselHelper.getItem(AppBootstrap.userSession.profile.txImUserId);
        getLiveView().prepare();

        // The video goes to the slot index from resolveDefaultIndex.
        liveRoom.setRemoteView(getLiveView().getTxVideoView(), false, 1, resolveDefaultIndex(), null);
        liveView.roomLayout.setBoardDocState(View.VISIBLE, 0);

        carousel.topView.setVisibility(View.GONE);
    }

    @Override
    protected void initDefaultState() {
        carousel.topView.setVisibility(View.GONE);
    }

    class CarouselListener implements LiveCarouselHelper.ItemListener {
        private final LiveRoomPresenter presenter;

        CarouselListener(LiveRoomPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onItemHighlighted(TopViewItem item, SGalmeTecUser user) {
            // Nothing happens for the user themself, special roles, a lecture not yet started, an
            // offline user, or an item already in full screen.
            if (presenter.lesson.isSelf(user.txImUserId)
                    || AppBootstrap.userSession.isSpecialRole(user))
                return;
            if (!presenter.liveRoom.isLectureStarted())
                return;

            if (presenter.liveRoom.isUserOffline(user.txImUserId))
                return;

            if (presenter.liveView.isFullScreenView(item.liveView))
                return;
            // The dialog is created once with the lecture's colour type and reused for later
            // users.
            if (presenter.flowerDialog == null) {
                presenter.flowerDialog = new LiveUserInfoDialog(presenter.activity, presenter.lesson.getLecture().classColorType);
            }

            // The states are refreshed on each open so the dialog shows current audio, permission
            // and readiness.
            presenter.flowerDialog.setUserMicStates(presenter.liveRoom.getWhiteboard().getAudioStates());
            presenter.flowerDialog.show();
            presenter.flowerDialog.setInteractionMode(presenter.lesson.hasPermission(user.txImUserId));
            presenter.flowerDialog.setPlatformContainerVisible(presenter.lesson.isReady());
            presenter.flowerDialog.setPaintVisible(presenter.lesson.isReady());
            presenter.flowerDialog.showUser(user, user.txImUserId.equals(presenter.carousel.getFullScreenUserId()));
            // The listener is replaced each time, so dialog actions act on the user and item just
            // highlighted.
            presenter.flowerDialog.setActionListener(new FlowerDialogCallback(CarouselListener.this, user, item));
        }

        @Override
        public void onItemSelected(TopViewItem item, SGalmeTecUser user) {
            if (user == null)
                return;

            if (!presenter.liveRoom.isLectureStarted())
                return;

            // && binds tighter than ||, so each null check guards only its own comparison; the
            // host id is compared without a null check.
            boolean selfOperation = user.txImUserId.equals(presenter.lesson.getHostUser().txImUserId) ||
                    presenter.lesson.getOnlineUser() != null && user.txImUserId.equals(presenter.lesson.getOnlineUser().txImUserId) ||
                    presenter.getLocalUser() != null && presenter.getLocalUser().txImUserId.equals(user.txImUserId);
            if (!selfOperation) return;

            // Toggles focus: if full screen is active it is reset, otherwise this item's view is
            // enlarged.
            if (presenter.liveView.isFullScreen())
                presenter.carousel.resetFocusedWrapper();
            else
                presenter.carousel.enterFullScreen(item.liveView);
        }

        class FlowerDialogCallback implements LiveUserInfoDialog.LiveUserInfoListener {
            private final CarouselListener listener;
            private final SGalmeTecUser user;
            private final TopViewItem item;

            FlowerDialogCallback(CarouselListener listener, SGalmeTecUser user, TopViewItem item) {
                this.listener = listener;
                this.user = user;
                this.item = item;
            }

            /**
             * The platform and paint toggles take no action here.
             */
            @Override
            public void onPlatformToggle() {

            }

            @Override
            public void onPaintToggle() {

            }

            @Override
            public void onMicToggle() {
                // A loading indicator stays up until onFlowerDone runs.
                listener.presenter.activity.showLoadingOnUi();
                ((LiveMicPresenter) listener.presenter.liveRoom).muteUser(user, listener.presenter.liveRoom.getWhiteboard()
                        .isAudioOn(user.txImUserId), this::onFlowerDone);
            }

            /**
             * Each award is fixed at 5 flowers and reports back through FlowerAwardCallback.
             */
            @Override
            public void onGiveFlower() {
                ((LiveMicPresenter) listener.presenter.liveRoom).giveFlowers(user, 5, new FlowerAwardCallback(this));
            }

            /**
             * The loading indicator is always dismissed; the dialog closes only when the operation
             * finished.
             */
            private void onFlowerDone(boolean finished) {
                listener.presenter.activity.dismissLoading();
                if (finished)
                    listener.presenter.flowerDialog.hide();
            }

            class FlowerAwardCallback implements BooleanFinishListener {
                private final FlowerDialogCallback callback;

                FlowerAwardCallback(FlowerDialogCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        callback.listener.presenter.flowerDialog.hide();
                        try {
                            // The count is kept as a string, so "12" becomes "17"; a null or
                            // non-numeric value throws, is ignored, and leaves both the user and
                            // the item unchanged.
                            callback.user.lectureFlower = String.valueOf(Integer.valueOf(callback.user.lectureFlower) + 5);
                            callback.item.setTopFlower(callback.user.lectureFlower);
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }
            }
        }
    }

    private LiveViewWrapper getLiveView() {
        // Returns null until showTipMessage has stored topView.
        if (topView == null) return null;
        return topView.liveView;
    }

    private int resolveDefaultIndex() {
        return carousel.getSlotCountForLayout(false);
    }

    @Override
    protected void initLiveManager() {
        // liveRoom is assigned before the remaining steps, since each of them reads it.
        LiveMicPresenter livePresenter = new LiveMicPresenter(activity, this, lesson);
        liveRoom = livePresenter;
        carousel.carouselHelper.setManager(livePresenter.getManager());
        // The shared-screen view is attached to the whiteboard before start.
        liveRoom.getWhiteboard().setSharedScreenWrapper(liveView.screenShareView);
        liveRoom.start();
        // The cast depends on the LiveMicPresenter instance also being a LiveMicView.
        carousel.carouselHelper.bindMicView((LiveMicView) liveRoom);
        liveView.showRollCall(liveRoom.getImManager());
        carousel.carouselHelper.setWhiteboard(liveRoom.getWhiteboard());
        liveView.setupWhiteboardHost(null, this);
        // Lesson, whiteboard and staff tools are hidden; answer and timer tools are shown.
        liveView.roomLayout.whiteboardDocControlView.setLessonItemVisible(false);
        liveView.roomLayout.whiteboardDocControlView.setWhiteBoardItemVisible(false);

        liveView.roomLayout.whiteboardDocControlView.setStaffItemVisible(false);
        liveView.roomLayout.whiteboardDocControlView.setAnswerItemVisible(true); //答案工具
        liveView.roomLayout.whiteboardDocControlView.setTimerItemVisible(true); //计时器工具
    }
}

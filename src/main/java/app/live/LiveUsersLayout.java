/*
 * Moves participants' video wrappers between three places: the carousel's top list (through
 * LiveCarouselHelper), the draggable platform container and the big platform container. It also
 * switches the video layout type between flex and linear constraint arrangements. Each move
 * detaches a wrapper from one parent and attaches it to another, updates container visibility, and
 * asks LiveRoomController for the small or big stream unless the wrapper holds the signed-in user.
 * Every move ends in onUserPlaced. platformUser records who was last put on the platform.
 * putUserOnScreen and removeUserFromScreen pick the route from the session's host, interactive and
 * chat flags.
 */
package app.live;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import callback.BooleanFinishListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.controller.LiveCarouselHelper;
import com.quanevan.tyty.inst.ui.live.controller.LiveCarouselHelper.eLayoutMode;
import com.quanevan.tyty.inst.ui.live.ui.common.DragLayout;
import com.quanevan.tyty.inst.ui.live.ui.o2m.Live1VMoreTopView;
import com.quanevan.tyty.inst.ui.live.ui.o2m.TopViewItem;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

import live.room.LiveRoomController;

import app.live.room.LiveRoomState;

import app.device.SizeUtils;

import resource.SkinViewHelper;

import java.util.List;

public class LiveUsersLayout{

    public Live1VMoreTopView topView;
    public LiveCarouselHelper carouselHelper;
    public FrameLayout bigPlatformContainer;
    public ImageView handImage, whiteboardImage;
    public ListView chatList;
    public ViewGroup rtcTeacherContainer;

    private final DragLayout platformContainer;

    /**
     * Set by putBigSpaceToPlatform, putTopListToPlatform and putUserOnScreen; cleared only when a
     * move back to the top list carries the same user id.
     */
    private SGalmeTecUser platformUser;

    private final LiveRoomState session;
    private final LiveRoomController liveController;

    /**
     * Both this and constraintSet stay null until ensureConstraintSet runs, so only the two apply
     * methods may touch them.
     */
    private ConstraintLayout videoConstraint;
    /**
     * One ConstraintSet is reused for both the video constraint layout and the room's main
     * container; each use clones the target first, which overwrites what the previous use left in
     * it.
     */
    private ConstraintSet constraintSet;

    public BaseActivity activity;
    private final ViewGroup toolContainer;
    private ViewGroup usersContainer;

    /**
     * usersContainer is looked up only when the session uses the video layout type, and it is then
     * handed to the controller as the begin-class container; the apply methods rely on it being
     * set.
     */
    public LiveUsersLayout(BaseActivity activity, LiveRoomState session, LiveRoomController controller) {
        this.activity = activity;
        topView = activity.findView2(R.id.live_users_view);
        carouselHelper = new LiveCarouselHelper(activity, topView, session);
        platformContainer = activity.findView2(R.id.live_platform_container);
        bigPlatformContainer = activity.findView2(R.id.live_big_platform_container);

        this.session = session;
        this.liveController = controller;

        handImage = activity.findView2(R.id.live_online_hand);
        chatList = activity.findView2(R.id.live_chat_lv);
        whiteboardImage = activity.findView2(R.id.live_online_board_white_image);
        rtcTeacherContainer = activity.findViewById(R.id.live_rtc_teacher_container);
        toolContainer = activity.findView2(R.id.live_tool_view);
        if (session.getLayoutType() == eClassLayoutType.video) {
            usersContainer = activity.findView2(R.id.live_users_content);
            controller.setBeginClassContainer(usersContainer);
        }
    }

    /**
     * Both fields are created together, so testing constraintSet alone tells whether
     * videoConstraint is loaded too.
     */
    private void ensureConstraintSet() {
        if (constraintSet == null) {
            constraintSet = new ConstraintSet();
            videoConstraint = activity.findView2(R.id.live_video_constraint);
        }
    }

    /**
     * Runs after every move; when the moved wrapper holds the signed-in user, the controller's
     * playback is stopped.
     */
    private void onUserPlaced(LiveViewWrapper wrapper) {
        if (wrapper.getHoldUser() != null && AppBootstrap.userSession.isCurrentUser(wrapper.getHoldUser())) {
            liveController.stopPlayback();
        }
    }

    /**
     * Acts only when the first wrapper in the big container holds userId; returns true only if
     * that wrapper actually reached the top list.
     */
    public boolean removeBigSpaceIfUser(String userId) {
        if (isBigUser(userId)) {
            return platformBigPlaceToTopList();
        }
        return false;
    }

    /**
     * For a non-host user who was in the big space, the host is pulled into the big space in
     * non-video layouts, and the view switches to flex in the video layout. For the host, only the
     * video layout reacts. getHostUser() must not be null here.
     */
    public void handleUserDisplay(String txImUserId) {
        if (!session.getHostUser().txImUserId.equals(txImUserId)) {
            if (removeBigSpaceIfUser(txImUserId)) {
                if (session.getLayoutType() != eClassLayoutType.video) {
                    putTopListToBigSpace(session.getHostUser().txImUserId, true);
                } else {
                    switchToFlexLayoutAnimated();
                }
            }
        } else if (session.getLayoutType() == eClassLayoutType.video) {
            if (removeBigSpaceIfUser(txImUserId)) {
                switchToFlexLayoutAnimated();
            }
        }
    }

    /**
     * Moves the big container's wrapper onto the platform, hides the big container and records its
     * user as platformUser; fails with false when the big space is empty or holds no user.
     */
    public boolean putBigSpaceToPlatform() {
        LiveViewWrapper wrapper = findBigWrapper();
        if (wrapper == null || wrapper.getHoldUser() == null) {
            LSLogUtils.dTag("LIVE_LAYOUT", "platformBigPlaceToTopList, platformWrapper is null");
            return false;
        }
        LSLogUtils.dTag("LIVE_LAYOUT", "putBigSpaceToPlatform  user:%s", wrapper.getHoldUser().username);

        bigPlatformContainer.removeView(wrapper);
        platformContainer.addView(wrapper);
        bigPlatformContainer.setVisibility(View.GONE);
        platformContainer.setVisibility(View.VISIBLE);

        platformUser = wrapper.getHoldUser();
        onUserPlaced(wrapper);
        return true;
    }

    /**
     * Sends the big container's wrapper back to the carousel. A remote user is switched to the
     * small stream, and platformUser is cleared if it was the same user.
     */
    public boolean platformBigPlaceToTopList() {
        LiveViewWrapper wrapper = findBigWrapper();
        if (wrapper == null || wrapper.getHoldUser() == null) {
            LSLogUtils.d("platformBigPlaceToTopList, platformWrapper is null");
            return false;
        }
        bigPlatformContainer.removeView(wrapper);
        carouselHelper.addToTopList(wrapper);
        bigPlatformContainer.setVisibility(View.GONE);

        if (!AppBootstrap.userSession.isCurrentUser(wrapper.getHoldUser())) {
            liveController.showSmallVideo(wrapper.getTxUserId(), wrapper.getTxVideoView());
        }
        if (platformUser != null && wrapper.getTxUserId().equals(platformUser.txImUserId)) {
            platformUser = null;
        }

        onUserPlaced(wrapper);
        return true;
    }

    /**
     * Despite the name, this moves the user's platform wrapper into the big container, not the top
     * list.
     */
    public boolean putPlatformToTopList(String txImUserId) {
        LiveViewWrapper wrapper = findPlatformWrapper(txImUserId);
        if (wrapper == null || wrapper.getHoldUser() == null) {
            LSLogUtils.d("putFloatToTopList, platformWrapper is null");
            return false;
        }
        if (wrapper.getParent() != platformContainer)
            return false;
        platformContainer.removeView(wrapper);
        bigPlatformContainer.addView(wrapper);
        // The platform can hold several wrappers, so it is hidden only once the last one has left.
        if (platformContainer.getChildCount() == 0) {
            platformContainer.setVisibility(View.GONE);
        }
        bigPlatformContainer.setVisibility(View.VISIBLE);
        onUserPlaced(wrapper);
        return true;
    }

    /**
     * Moves the user's platform wrapper back to the carousel and switches a remote user to the
     * small stream. Returns false when the user is not on the platform.
     */
    public boolean putFloatToTopList(String txImUserId) {
        LiveViewWrapper wrapper = findPlatformWrapper(txImUserId);
        if (wrapper == null || wrapper.getHoldUser() == null) {
            LSLogUtils.dTag("LIVE_LAYOUT", "putFloatToTopList, platformWrapper is null");
            return false;
        }
        if (wrapper.getParent() != platformContainer) {
            LSLogUtils.dTag("LIVE_LAYOUT", "mPlatformContainer  不能移除");
            return false;
        }

        LSLogUtils.dTag("LIVE_LAYOUT", "putFloatToTopList, platformWrapper user:%s", wrapper.getHoldUser().username);

        platformContainer.removeView(wrapper);
        carouselHelper.addToTopList(wrapper);

        if (platformContainer.getChildCount() == 0) {
            platformContainer.setVisibility(View.GONE);
        }

        if (!AppBootstrap.userSession.isCurrentUser(wrapper.getHoldUser())) {
            liveController.showSmallVideo(wrapper.getTxUserId(), wrapper.getTxVideoView());
        }

        // txImUserId is known to be non-null here, because findPlatformWrapper returned a wrapper
        // for it.
        if (txImUserId != null && platformUser != null && txImUserId.equals(platformUser.txImUserId)) {
            platformUser = null;
        }

        onUserPlaced(wrapper);

        return true;
    }

    /**
     * Takes the user from the carousel into the big container and requests the big stream for
     * remote users. The second argument to removeFromTopList is true for every layout type except
     * video.
     */
    public boolean putTopListToBigSpace(String txImUserId, boolean noSlotLeave) {
        LiveViewWrapper wrapper = carouselHelper.getTopWrapper(txImUserId);

        if (wrapper == null || wrapper.getHoldUser() == null) {
            return false;
        }
        if (wrapper.getHoldUser() == null || !carouselHelper.hasTopWrapper(wrapper.getTxUserId())) {
            LSLogUtils.d("has no wrapper in top area");
            return false;
        }
        carouselHelper.removeFromTopList(wrapper.getTxUserId(), session.getLayoutType() != eClassLayoutType.video);

        bigPlatformContainer.addView(wrapper);
        bigPlatformContainer.setVisibility(View.VISIBLE);
        if (!AppBootstrap.userSession.isCurrentUser(wrapper.getHoldUser())) {
            liveController.showBigVideo(wrapper.getTxUserId(), wrapper.getTxVideoView());
        }
        onUserPlaced(wrapper);
        // For the signed-in user, the carousel item is still looked up after removal and flagged
        // as left, unless noSlotLeave asks to keep the slot.
        if (session.isSelf(txImUserId) && !noSlotLeave) {
            carouselHelper.getItem(txImUserId).setUserLeave(true);
        }
        return true;
    }

    /**
     * Takes the user from the carousel onto the platform, records platformUser and requests the
     * big stream for remote users; removeFromTopList always gets false here.
     */
    public boolean putTopListToPlatform(String txImUserId) {
        LiveViewWrapper wrapper = carouselHelper.getTopWrapper(txImUserId);
        if (wrapper == null || wrapper.getHoldUser() == null) {
            LSLogUtils.dTag("LIVE_LAYOUT", "putTopListToPlatform, LiveViewWrapper user ==null");
            return false;
        }
        if (!carouselHelper.hasTopWrapper(wrapper.getTxUserId())) {
            LSLogUtils.dTag("LIVE_LAYOUT", "putUserToFloat, has no wrapper in top area");
            return false;
        }
        carouselHelper.removeFromTopList(wrapper.getTxUserId(), false);
        platformContainer.addView(wrapper);
        platformContainer.setVisibility(View.VISIBLE);
        platformUser = wrapper.getHoldUser();
        onUserPlaced(wrapper);
        if (!AppBootstrap.userSession.isCurrentUser(wrapper.getHoldUser())) {
            liveController.showBigVideo(wrapper.getTxUserId(), wrapper.getTxVideoView());
        }
        return true;
    }

    /**
     * Uses the host when teacher0 is null. A teacher already on the platform goes to the big
     * container; otherwise the teacher goes from the carousel to the big container, with userLeave
     * passed as noSlotLeave.
     */
    public void showTeacherVideo(boolean userLeave, SGalmeTecUser teacher0) {
        SGalmeTecUser teacher = teacher0 != null ? teacher0 : session.getHostUser();
        if (teacher == null) {
            LSLogUtils.dAli("服务器没有返回老师信息");
            return;
        }
        if (isPlatformUser(teacher.txImUserId)) {
            putPlatformToTopList(teacher.txImUserId);
        } else {
            putTopListToBigSpace(teacher.txImUserId, userLeave);
        }
    }

    public void setChatAdapter(BaseAdapter adapter) {
        if (chatList != null) {
            chatList.setAdapter(adapter);
        }
    }

    /**
     * The wrapper's first child is what goes full screen; the big stream is requested only when
     * the wrapper has a user id.
     */
    public void bindWrapperVideo(LiveViewWrapper wrapper) {
        liveController.enterFullScreen(wrapper, wrapper.getChildAt(0));
        if (wrapper.getTxUserId() != null) {
            liveController.showBigVideo(wrapper.getTxUserId(), wrapper.getTxVideoView());
        }
    }

    /**
     * visibility -1 and imageRes 0 mean "leave unchanged"; the enabled state is always applied,
     * but setEnabled is called only when it differs.
     */
    public void updateHandButton(int visibility, int imageRes, boolean enabled) {
        if (visibility != -1) {
            handImage.setVisibility(visibility);
        }
        if (imageRes != 0) {
            SkinViewHelper.setImageResource(handImage, imageRes);
        }
        if (handImage.isEnabled() != enabled) {
            handImage.setEnabled(enabled);
        }
    }

    public void setHandClickListener(View.OnClickListener l) {
        handImage.setOnClickListener(l);
    }

    /**
     * The user may sit in any of four places, so each is updated. The carousel, big and platform
     * lookups are checked against the user id, because findBigWrapper returns whichever wrapper is
     * there.
     */
    public void updateFlowerCount(SGalmeTecUser user) {
        LiveViewWrapper topWrapper = this.carouselHelper.getTopWrapper(user.txImUserId);//顶部列表查询
        if (topWrapper != null) {
            topWrapper.setFlower(user.lectureFlower, eLectureType.one_to_many_live);
        }
        LiveViewWrapper carouselWrapper = carouselHelper.findWrapper(user.txImUserId);
        if (carouselWrapper != null && user.txImUserId.equals(carouselWrapper.getTxUserId())) {
            carouselWrapper.setFlower(user.lectureFlower, eLectureType.one_to_many_live);
        }
        LiveViewWrapper bigWrapper = this.findBigWrapper();
        if (bigWrapper != null && user.txImUserId.equals(bigWrapper.getTxUserId())) {
            bigWrapper.setFlower(user.lectureFlower, eLectureType.one_to_many_live);
        }
        LiveViewWrapper platformWrapper = findPlatformWrapper(getPlatformUserId());
        if (platformWrapper != null && user.txImUserId.equals(platformWrapper.getTxUserId())) {
            platformWrapper.setFlower(user.lectureFlower, eLectureType.one_to_many_live);
        }
    }

    /**
     * Null entries, the signed-in user and users for whom hasPermission is true are skipped, so
     * their counts are left unchanged.
     */
    public void updateFlowers(List<SGalmeTecUser> userFlowers) {
        if (userFlowers == null) {
            return;
        }
        for (SGalmeTecUser user : userFlowers) {
            if (user == null)
                continue;
            if (session.isSelf(user.txImUserId) || session.hasPermission(user.txImUserId)) {
                continue;
            }
            this.updateFlowerCount(user);
        }
    }

    /**
     * Scrolls only when the reader is already near the end. With 20 rows the threshold is 17, so a
     * last visible position of 18 or 19 scrolls to row 19, while 10 does not. An adapter must be
     * set first.
     */
    public void scrollChatToBottom() {
        if (chatList == null) {
            return;
        }
        if (chatList.getLastVisiblePosition() > chatList.getAdapter().getCount() - 3) {
            chatList.smoothScrollToPosition(chatList.getAdapter().getCount() - 1);
        }
    }

    /**
     * Host or interactive sessions clear every platform wrapper; other sessions walk the big
     * container and either release only the big-space user (bigSpace true) or run the full
     * removal.
     */
    public void updateAllUsersState(boolean bigSpace) {
        if (session.isHost() || session.isInteractive()) {
            // Walks backwards because removeUserFromScreen detaches the child at i; lower indices
            // stay valid as later children are removed.
            for (int i = platformContainer.getChildCount() - 1; i >= 0; i--) {
                if (platformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                    LiveViewWrapper wrapper = (LiveViewWrapper) platformContainer.getChildAt(i);
                    if (wrapper.getTxUserId() != null) {
                        this.removeUserFromScreen(wrapper.getTxUserId());
                    }
                }
            }
        } else {
            for (int i = 0; i < bigPlatformContainer.getChildCount(); i++) {
                if (bigPlatformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                    LiveViewWrapper wrapper = (LiveViewWrapper) bigPlatformContainer.getChildAt(i);
                    if (bigSpace) {
                        //函数内部有做判断
                        this.removeBigSpaceIfUser(wrapper.getTxUserId());
                    } else {
                        this.removeUserFromScreen(wrapper.getTxUserId());
                    }
                }
            }
        }
    }

    /**
     * Told the mode read back from topView after each successful flex or linear switch.
     */
    interface LayoutModeListener {
        void onLayoutModeChanged(eLayoutMode mode);
    }

    LayoutModeListener layoutModeListener;

    public void setLayoutModeListener(LayoutModeListener layoutModeListener) {
        this.layoutModeListener = layoutModeListener;
    }

    /**
     * These four helpers fix the animation flag and the finish callback; only
     * switchToLinearLayoutAnimated forwards a callback.
     */
    protected void switchToFlexLayoutAnimated() {
        switchToFlexLayout(true, null);
    }

    protected void switchToFlexLayoutWithFlag(boolean enableTransition) {
        switchToFlexLayout(enableTransition, null);
    }

    protected void switchToLinearLayoutAnimated(BooleanFinishListener finish) {
        switchToLinearLayout(true, finish);
    }

    protected void switchToLinearLayoutWithFlag(boolean enableTransition) {
        switchToLinearLayout(enableTransition, null);
    }

    /**
     * Order matters: topView's mode is switched first, then constraints, then the controller, and
     * the listener reads the mode back from topView.
     */
    protected void switchToFlexLayout(boolean enableTransition, BooleanFinishListener finish) {
        // Non-video layouts never change and report success at once. When already in flex, the
        // method returns without calling finish.
        if (session.getLayoutType() != eClassLayoutType.video) {
            //其他类型,不允许切换为飞型布局
            if (finish != null) {
                finish.onFinish(true);
            }
            return;
        }
        if (topView.getLayouMode() == eLayoutMode.FlexLayout) {
            return;
        }
        topView.switchLayoutMode(eLayoutMode.FlexLayout);

        applyVideoLayout(enableTransition, finish);

        liveController.setLinearMode(false);
        if (layoutModeListener != null) {
            layoutModeListener.onLayoutModeChanged(topView.getLayouMode());
        }
    }

    /**
     * Already linear reports success at once. Unlike the flex switch, this path does not check the
     * layout type.
     */
    protected void switchToLinearLayout(boolean enableTransition, BooleanFinishListener finish) {
        if (topView.getLayouMode() == eLayoutMode.LinearLayout) {
            if (finish != null) {
                finish.onFinish(true);
            }
            return;
        }
        topView.switchLayoutMode(eLayoutMode.LinearLayout);

        applyLinearLayout(enableTransition, finish);

        liveController.setLinearMode(true);

        if (layoutModeListener != null) {
            layoutModeListener.onLayoutModeChanged(topView.getLayouMode());
        }
    }

    /**
     * Flex: the users container spans from the parent start to live_users_video_anchor at full
     * height. The tool container fills the area right of live_rtc_big_contain from top to bottom.
     * The right-hand column (rtcRightContainer) sits 50 scaled units below the parent top.
     */
    public void applyVideoLayout(boolean enableTransition, BooleanFinishListener finish) {
        // Cloning the live layout keeps every constraint not reconnected below. finish is reported
        // only through the transition, so with enableTransition false it is never called.
        ensureConstraintSet();
        constraintSet.clone(activity.<ConstraintLayout>findView2(R.id.live_video_constraint));
        // The delayed transition records the current bounds and animates to those set by the
        // applyTo that follows; it must start before applyTo.
        if (enableTransition) {
            TransitionManager.beginDelayedTransition(videoConstraint, createLayoutTransition(finish));
        }
        constraintSet.connect(usersContainer.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(usersContainer.getId(), ConstraintSet.END, R.id.live_users_video_anchor, ConstraintSet.END);
        constraintSet.connect(usersContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(usersContainer.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.applyTo(videoConstraint);

        // Second pass: the shared set is re-cloned from the room's main container to place the
        // tool container and the right-hand column.
        constraintSet.clone(liveController.roomLayout.mainContainer);
        constraintSet.connect(toolContainer.getId(), ConstraintSet.START, R.id.live_rtc_big_contain, ConstraintSet.END);
        constraintSet.connect(toolContainer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(toolContainer.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(toolContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(liveController.roomLayout.rtcRightContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.setMargin(liveController.roomLayout.rtcRightContainer.getId(), ConstraintSet.TOP, SizeUtils.scaleWidth(50));
        constraintSet.applyTo(liveController.roomLayout.mainContainer);
    }

    /**
     * Linear: the users container matches the bounds of live_users_linear_holder. The tool
     * container starts below live_view_show_layout. The right-hand column aligns with the top of
     * live_rtc_big_contain plus 25 scaled units.
     */
    public void applyLinearLayout(boolean enableTransition, BooleanFinishListener finish) {
        ensureConstraintSet();
        constraintSet.clone(activity.<ConstraintLayout>findView2(R.id.live_video_constraint));
        constraintSet.connect(usersContainer.getId(), ConstraintSet.START, R.id.live_users_linear_holder, ConstraintSet.START);
        constraintSet.connect(usersContainer.getId(), ConstraintSet.END, R.id.live_users_linear_holder, ConstraintSet.END);
        constraintSet.connect(usersContainer.getId(), ConstraintSet.TOP, R.id.live_users_linear_holder, ConstraintSet.TOP);
        constraintSet.connect(usersContainer.getId(), ConstraintSet.BOTTOM, R.id.live_users_linear_holder, ConstraintSet.BOTTOM);
        //执行动画
        if (enableTransition) {
            // Started after the connects but still before applyTo, which is the call it must
            // precede.
            TransitionManager.beginDelayedTransition(videoConstraint, createLayoutTransition(finish));
        }
        constraintSet.applyTo(videoConstraint);

        constraintSet.clone(liveController.roomLayout.mainContainer);
        constraintSet.connect(toolContainer.getId(), ConstraintSet.START, R.id.live_rtc_big_contain, ConstraintSet.END);
        constraintSet.connect(toolContainer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(toolContainer.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(toolContainer.getId(), ConstraintSet.TOP, R.id.live_view_show_layout, ConstraintSet.BOTTOM);
        constraintSet.connect(liveController.roomLayout.rtcRightContainer.getId(), ConstraintSet.TOP, R.id.live_rtc_big_contain, ConstraintSet.TOP);
        constraintSet.setMargin(liveController.roomLayout.rtcRightContainer.getId(), ConstraintSet.TOP, SizeUtils.scaleWidth(25));
        constraintSet.applyTo(liveController.roomLayout.mainContainer);
    }

    /**
     * Reports true to finish when the transition ends and false when it is cancelled; start, pause
     * and resume are ignored.
     */
    public Transition createLayoutTransition(BooleanFinishListener finish) {
        AutoTransition transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {

            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                if (finish != null) {
                    finish.onFinish(true);
                }
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                if (finish != null) {
                    finish.onFinish(false);
                }
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        return transition;
    }

    /**
     * The full-screen parent is read before exitFullScreen so the wrapper is still known
     * afterwards. If its grandparent is a TopViewItem, the wrapper sits in the top list and gets
     * the small stream back.
     */
    public void resetFocusedWrapper() {

        LiveViewWrapper focusedWrapper = null;
        if (liveController.getFullScreenParent() instanceof LiveViewWrapper) {
            focusedWrapper = (LiveViewWrapper) liveController.getFullScreenParent();
        }
        liveController.exitFullScreen();
        if (focusedWrapper != null && focusedWrapper.getTxUserId() != null) {
            ViewParent parent2 = focusedWrapper.getParent();
            if (parent2 != null) {
                ViewParent parent3 = parent2.getParent();
                if (parent3 instanceof TopViewItem) {
                    liveController.showSmallVideo(focusedWrapper.getTxUserId(), focusedWrapper.getTxVideoView());
                }
            }
        }
    }

    /**
     * Lifts the wrapper's video into the full-screen room.
     */
    public void enterFullScreen(LiveViewWrapper wrapper) {
        liveController.enterFullScreen(wrapper, wrapper.getChildAt(0));
    }

    /**
     * The user whose video is full screen, or null.
     */
    public String getFullScreenUserId() {
        if (liveController.getFullScreenParent() instanceof LiveViewWrapper) {
            return ((LiveViewWrapper) liveController.getFullScreenParent()).getTxUserId();
        }
        return null;
    }

    /**
     * isFull defers to the resolution count. A negative size means the carousel's current user
     * count. For example, top layout with 12 users gives 11; video flex at HD with 3 users gives
     * 5; unlisted layout types give -1.
     */
    public int getSlotCount(int size, boolean isFull) {
        if (isFull) {
            return getSlotCountForResolution(true);
        }
        if (size < 0) {
            size = carouselHelper.userList.size();
        }

        switch (session.getLayoutType()) {
            case top: {
                if (size < 10)
                    return 9;
                if (size < 14)
                    return 11;
                return 12;
            }
            case list:
                return 10;
            case around: {
                if (size < 5) {
                    return 8;
                }
                return 10;
            }
            case speaker:
                return 3;
            case video: {
                if (topView.getLayouMode() == eLayoutMode.FlexLayout) {
                    if (session.getLecture().resolution == eResolution.HD) {
                        if (size < 5) {
                            return 5;
                        }
                        return 8;
                    }
                    if (size < 5) {
                        return 8;
                    }
                    return 9;
                }
                if (size < 10)
                    return 9;
                if (size < 14)
                    return 11;
                return 12;
            }
            default:
                return -1;
        }
    }

    /**
     * Returns null for a null id; every platform wrapper must have a non-null user id, since it is
     * the receiver of equals.
     */
    public LiveViewWrapper findPlatformWrapper(String txUserId) {
        if (txUserId == null) {
            return null;
        }
        LiveViewWrapper wrapper = null;
        for (int i = 0; i < platformContainer.getChildCount(); i++) {
            if (platformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                wrapper = (LiveViewWrapper) platformContainer.getChildAt(i);
                if (wrapper.getTxUserId().equals(txUserId)) {
                    return wrapper;
                }
            }
        }
        return null;
    }

    /**
     * HD always yields 0. Full screen yields 1; otherwise top, video and around yield 5, and other
     * types keep 1.
     */
    public int getSlotCountForResolution(boolean isFull) {
        if (session.getLecture().resolution == eResolution.HD) {
            return 0;
        }
        int count = 1;
        if (!isFull) {
            switch (session.getLayoutType()) {
                case top:
                case video:
                case around:
                    count = 5;
                    break;
            }
        }
        return count;
    }

    /**
     * Passing -1 makes getSlotCount use the carousel's user count.
     */
    public int getSlotCountForLayout(boolean isFull) {
        return getSlotCount(-1, isFull);
    }

    public SGalmeTecUser getPlatformUser() {
        return platformUser;
    }

    public String getPlatformUserId() {
        return platformUser != null ? platformUser.txImUserId : null;
    }

    /**
     * Returns the first wrapper found, so the big space is treated as holding one user.
     */
    public LiveViewWrapper findBigWrapper() {
        for (int i = 0; i < bigPlatformContainer.getChildCount(); i++) {
            if (bigPlatformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                return (LiveViewWrapper) bigPlatformContainer.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * txUserId must be non-null; a null wrapper id simply gives false.
     */
    public boolean isBigUser(String txUserId) {
        LiveViewWrapper wrapper = findBigWrapper();
        return wrapper != null && txUserId.equals(wrapper.getTxUserId());
    }

    public boolean isUserInTopList(String txUserId) {
        return carouselHelper.containsUser(txUserId);
    }

    public boolean isPlatformUser(String txUserId) {
        for (int i = 0; i < platformContainer.getChildCount(); i++) {
            if (platformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                if (txUserId.equals(((LiveViewWrapper) platformContainer.getChildAt(i)).getTxUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In host, interactive or chat sessions only a platform user is moved, back to the carousel;
     * otherwise the big-space rules of handleUserDisplay apply.
     */
    public void removeUserFromScreen(String userId) {
        if (session.isHost() || session.isInteractive() || session.isChatEnabled()) {
            if (isPlatformUser(userId)) {
                putFloatToTopList(userId);
            }
        } else {
            this.handleUserDisplay(userId);
        }
    }

    public void putUserOnScreen(String userId, boolean userLeave) {
        // Fetched before the move, because afterwards the wrapper is no longer in the top list.
        LiveViewWrapper wrapper = carouselHelper.getTopWrapper(userId);

        boolean isAdded;
        if (session.isHost() || session.isInteractive() || session.isChatEnabled()) {//主播或互动时候，直接将用户放入主舞台
            isAdded = putTopListToPlatform(userId);
        } else {
            isAdded = putTopListToBigSpace(userId, userLeave);
        }

        // When something is full screen, it is released and the moved wrapper takes its place.
        // platformUser is set on both routes, including the big-space one.
        if (isAdded && wrapper != null) {
            if (liveController.isFullScreen()) {
                resetFocusedWrapper();
                bindWrapperVideo(wrapper);
            }
            platformUser = wrapper.getHoldUser();
        }
    }

}

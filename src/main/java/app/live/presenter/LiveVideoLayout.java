/*
 * Owns the live-room video surfaces. bind looks up the teacher, student, screen-share, chat and
 * document views from the activity and attaches full-screen toggles; the other methods then move
 * those views between containers and drive two LivePlayer instances, one for the main stream and
 * one for the delayed screen share. The teacher's room view sits either in its own container or in
 * the big wrapper room, tracked by teacherInContainer, and collapseTeacher and expandTeacher move
 * it between the two. bind must run before any other method, since every view field is null until
 * then.
 */
package app.live.presenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.ui.common.DragLayout;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.tencent.rtmp.ITXLivePlayListener;

import app.live.room.LiveRoomState;
import live.room.LiveRoomController;
import app.live.control.BaseLivePresenter;
import app.live.player.LivePlayer;
import resource.SkinViewHelper;

public class LiveVideoLayout {

    public BaseActivity activity;
    //1.老师的布局
    public ViewGroup teacherRoom;//老师的直播间容器
    private ViewGroup teacherContainer;//占位容器
    public LiveViewWrapper teacherView;//老师的视频视图
    public LiveViewWrapper teacherLinkView;

    //2.学生或其他主讲的布局
    private ViewGroup bigWrapperRoom;//大屏容器
    public DragLayout stuWrapperContainer;//小窗容器
    public LiveViewWrapper stuWrapper;//学生布局
    public ImageView docImage;
    public ImageView whiteBoardImage;

    //聊天
    private ListView chatList;

    //3.屏幕共享布局
    public LiveViewWrapper screenShareDelayView;

    /**
     * Player for the main-stream URL; pauseMainPlay, stopMainPlay and resumeMainPlay act on it.
     */
    public LivePlayer mainStream = new LivePlayer();
    /**
     * Player for the delayed screen-share stream, used by the pause, stop, mute and resume
     * screen-share methods.
     */
    public LivePlayer screenShareStream = new LivePlayer();

    public LiveRoomState liveRoom;
    private SUser teacherUser;
    private LiveRoomController presenter;
    /**
     * True while teacherRoom sits in teacherContainer, false once it has moved into
     * bigWrapperRoom; it starts true.
     */
    private boolean teacherInContainer = true;


    public void bind(BaseActivity activity, LiveRoomController presenter, LiveRoomState liveRoom) {
        this.activity = activity;
        this.presenter = presenter;
        this.liveRoom = liveRoom;
        // Read once here; startTeacherVideo, playTeacherVideo and the same-user check in
        // collapseTeacher and expandTeacher all use this user.
        teacherUser = liveRoom.getLecture().teacher;

        bigWrapperRoom = (ViewGroup) activity.findView2(R.id.live_big_wrapper_room);

        //老师的直播间容器
        teacherContainer = (ViewGroup) activity.findView2(R.id.live_rtc_teacher_container);
        teacherRoom = (ViewGroup) activity.findView2(R.id.live_rtc_teacher_room);
        teacherView = (LiveViewWrapper) activity.findView2(R.id.live_rtc_teacher);
        teacherView.setRatio("4:3");

        teacherLinkView = (LiveViewWrapper) activity.findView2(R.id.live_rtc_link_teacher);
        teacherLinkView.setRatio("4:3");
        // The link view starts invisible; resetMainView later sets it GONE.
        teacherLinkView.setVisibility(View.INVISIBLE);

        stuWrapperContainer = (DragLayout) activity.findView2(R.id.live_stu_wrapper_container);
        stuWrapper = (LiveViewWrapper) activity.findView2(R.id.live_stu_wrapper);
        stuWrapper.setRatio("4:3");

        chatList = (ListView) activity.findView2(R.id.live_chat_lv);

        whiteBoardImage = (ImageView) activity.findView2(R.id.live_online_board_white_image);

        screenShareDelayView = (LiveViewWrapper) activity.findView2(R.id.live_screen_share_delay);
        // Tapping the wrapper toggles full screen on the controller, passing the wrapper and its
        // first child; user clicks do nothing.
        screenShareDelayView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onWrapperClick(SGalmeTecUser user) {
                if (presenter.isFullScreen()) {
                    presenter.exitFullScreen();
                } else {
                    presenter.enterFullScreen(screenShareDelayView, screenShareDelayView.getChildAt(0));
                }
            }

            @Override
            public void onUserClick(SGalmeTecUser user) {

            }
        });

        // Writes the controller's own screenShareView field, so the controller has no view there
        // until bind runs.
        presenter.screenShareView = (LiveViewWrapper) activity.findView2(R.id.live_screen_share);
        presenter.screenShareView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onWrapperClick(SGalmeTecUser user) {
                if (presenter.isFullScreen()) {
                    presenter.exitFullScreen();
                } else {
                    presenter.enterFullScreen(presenter.screenShareView, presenter.screenShareView.getChildAt(0));
                }
            }

            @Override
            public void onUserClick(SGalmeTecUser user) {

            }
        });


        // Assistants use a different view as the doc button; either way it starts hidden until
        // setDocImageState changes it.
        if (presenter.isAssistant()) {//助教
            docImage = (ImageView) activity.findView2(R.id.live_empty_view3);
        } else {
            docImage = (ImageView) activity.findView2(R.id.live_online_board_doc_image);
        }
        docImage.setVisibility(View.GONE);
        // Called last, once every view above has been looked up.
        presenter.setupOneToOneLayout();

    }

    /**
     * The parameter shadows the field: presenter here is the BaseLivePresenter passed in, while
     * this.presenter is the room controller that starts the real-time stream. The delayed stream
     * is paused and its view hidden first, so only the real-time share is shown.
     */
    public void startScreenShare(BaseLivePresenter presenter) {
        LSLogUtils.dAli("开启屏幕共享实时拉流");
        pauseScreenShare();
        screenShareDelayView.setVisibility(View.INVISIBLE);
        this.presenter.startStreamIfReady(presenter);
    }

    public void stopScreenShare() {
        LSLogUtils.dAli("停止大课屏幕共享拉流");
        screenShareStream.stopPlay();
    }

    public void pauseScreenShare() {
        LSLogUtils.dAli("暂停大课屏幕共享拉流");
        screenShareStream.pause();
    }

    /**
     * Pausing keeps the player for resumeMainPlay, whereas stopMainPlay ends playback; both hide
     * teacherView.
     */
    public void pauseMainPlay() {
        LSLogUtils.dAli("暂停大课拉流");
        mainStream.pause();
        teacherView.setVisibility(View.GONE);
    }

    public void stopMainPlay() {
        LSLogUtils.dAli("停止大课拉流");
        mainStream.stopPlay();
        teacherView.setVisibility(View.GONE);
    }

    public void stopScreenShareLive() {
        LSLogUtils.dAli("停止屏幕共享实时拉流");
        presenter.stopStreaming();
    }

    /**
     * If the player already has a view it just starts the URL; otherwise it is first attached to
     * the wrapper's video view with an event listener, so the listener is installed only when the
     * player has no view yet.
     */
    public void startPlay(boolean isMainStream, LiveViewWrapper wrapper, LivePlayer player, String url) {
        if (isMainStream) {
            LSLogUtils.dAli("拉取主流旁路%s, url: %s", wrapper, url);
        } else {
            LSLogUtils.dAli("拉取屏幕共享%s, url: %s", wrapper, url);
        }
        if (player.hasPlayerView()) {
            player.startPlay(url);
        } else {
            player.start(activity, wrapper.getTxVideoView(), new ITXLivePlayListener() {
                @Override
                public void onPlayEvent(int event, Bundle bundle) {
                    // Within 2001 to 2015, only 2003 and 2004 hide the loading overlay; -2301
                    // restarts the player with pause then resume; 2103 shows loading again. Every
                    // event is logged with the bundle's EVT_MSG.
                    if (event >= 2001 && event <= 2015) {
                        if (event == 2003 || event == 2004) {
                            wrapper.hideLoading();
                            wrapper.K();
                        }
                    } else if (event == -2301) {
                        player.pause();
                        player.resume();
                    } else if (event == 2103) {
                        wrapper.showLoading();
                    }
                    LSLogUtils.d((isMainStream ? "主流" : "屏幕共享") + " onPlayEvent: " + event + ", msg: " + bundle.getString("EVT_MSG"));
                }

                @Override
                public void onNetStatus(Bundle bundle) {
                }
            });

            player.startPlay(url);
        }
    }

    /**
     * Passes isMainStream as false, so compared with a direct startPlay call only the log wording
     * differs; the player and URL are used as given.
     */
    public void playStream(LiveViewWrapper wrapper, LivePlayer player, String url) {
        startPlay(false, wrapper, player, url);
    }

    public void moveTeacherToStu() {
        // Moves the big room's first child into the draggable small window and shows it; nothing
        // happens if the big room is empty.
        View wrapper = bigWrapperRoom.getChildAt(0);
        if (wrapper != null) {
            bigWrapperRoom.removeView(wrapper);
            stuWrapperContainer.addView(wrapper);
            stuWrapperContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将小窗中的布局挪回大屏容器
     */
    public void moveTeacherToBigRoom() {
        View wrapper = stuWrapperContainer.getChildAt(0);
        if (wrapper == null) {
            return;
        }
        // The view must leave its parent before addView, because an Android view can have only one
        // parent and adding an attached view throws IllegalStateException.
        stuWrapperContainer.removeView(wrapper);

        bigWrapperRoom.addView(wrapper);

    }

    public void setChatAdapter(BaseAdapter adapter) {
        chatList.setAdapter(adapter);
    }

    /**
     * Scrolls only when the list is already near the end: with 20 items, a last visible position
     * of 18 is greater than 17, so it scrolls to 19, while at 17 it stays put. setChatAdapter must
     * run first, or getAdapter returns null here.
     */
    public void scrollChatToBottom() {
        if (chatList.getLastVisiblePosition() > chatList.getAdapter().getCount() - 3) {
            chatList.smoothScrollToPosition(chatList.getAdapter().getCount() - 1);
        }
    }

    public void setDocClickListener(View.OnClickListener listener) {
        docImage.setOnClickListener(listener);
    }

    /**
     * 设置老师视频流的隐藏和显示
     */
    public void switchTeacherView(boolean isShow) {
        // Showing moves the big room's first child into the small window; hiding moves teacherRoom
        // back into its own container without starting video.
        if (isShow) {
            moveTeacherToStu();
        } else {
            expandTeacher(false);
        }
    }

    public void restoreTeacherView(boolean fromStuContainer) {
        // True moves the small window's view back to the big room; false moves teacherRoom into
        // the big room without starting video.
        if (fromStuContainer) {
            moveTeacherToBigRoom();
        } else {
            collapseTeacherSilently();
        }
    }

    public void resetMainView() {
        stuWrapper.reset();
        teacherLinkView.setVisibility(View.GONE);
        teacherView.setVisibility(View.VISIBLE);

        // In whiteboard or board mode the small window is only hidden; otherwise the big room is
        // cleared and teacherRoom moved into it.
        if (presenter.isWhiteboardOpen() || liveRoom.isBoardMode()) {
            stuWrapperContainer.setVisibility(View.GONE);
        } else {
            bigWrapperRoom.removeAllViews();
            collapseTeacherSilently();
        }
    }

    public void startTeacherVideo() {
        presenter.startRemoteStream(teacherUser.txImUserId, teacherView.getTxVideoView());
    }

    public void playTeacherVideo() {
        presenter.playMemberVideo(teacherUser.txImUserId, teacherView.getTxVideoView());
    }

    public void collapseTeacherSilently() {
        collapseTeacher(false);
    }

    public void expandTeacherSilently() {
        expandTeacher(false);
    }

    /**
     * 收起老师视频流
     *
     * @param isStartVideo 是不是启动视频流
     */
    public void collapseTeacher(boolean isStartVideo) {
        // Makes repeated calls no-ops; without it teacherRoom, already inside bigWrapperRoom,
        // would be added there again and addView would throw.
        if (!teacherInContainer) {
            return;
        }
        // Raises the small window above its siblings before teacherRoom joins the big room.
        stuWrapperContainer.bringToFront();
        teacherContainer.removeView(teacherRoom);
        teacherContainer.setVisibility(View.GONE);
        bigWrapperRoom.addView(teacherRoom);
        teacherInContainer = false;

        if (isStartVideo) {
            // The remote stream starts only when the signed-in user is not the teacher.
            if (!AppBootstrap.userSession.isSameUser(teacherUser)) {
                startTeacherVideo();
            }
        }
        // If the signed-in user holds teacherView, the controller's playback is stopped;
        // expandTeacher ends the same way.
        if (AppBootstrap.userSession.isSameUser(teacherView.getHoldUser())) {
            presenter.stopPlayback();
        }
    }

    /**
     * 展开老师视频流
     *
     * @param isStartVideo 是不是停止视频流
     */
    public void expandTeacher(boolean isStartVideo) {
        if (teacherInContainer) {
            return;
        }
        bigWrapperRoom.removeView(teacherRoom);
        teacherContainer.addView(teacherRoom);
        teacherContainer.setVisibility(View.VISIBLE);
        teacherInContainer = true;

        // True plays the teacher's video through playMemberVideo unless the signed-in user is the
        // teacher; collapseTeacher uses startRemoteStream instead.
        if (isStartVideo) {
            if (!AppBootstrap.userSession.isSameUser(teacherUser)) {
                playTeacherVideo();
            }

        }
        if (AppBootstrap.userSession.isSameUser(teacherView.getHoldUser())) {
            presenter.stopPlayback();
        }
    }

    public void updateOnlineUser(SGalmeTecUser user) {
        teacherView.setUser(user, false);
        teacherLinkView.setUser(user, false);
        screenShareDelayView.setUser(user, false);
    }

    /**
     * -1 leaves visibility unchanged and 0 leaves the image unchanged, so setDocImageState(-1, 0,
     * false) only disables the button; enabled is set only when it differs from the current state.
     */
    public void setDocImageState(int imgVisibility, int imgRes, boolean isDocBtnEnable) {
        if (imgVisibility != -1) {
            docImage.setVisibility(imgVisibility);
        }
        if (imgRes != 0) {
            SkinViewHelper.setImageResource(docImage, imgRes);
        }
        if (docImage.isEnabled() != isDocBtnEnable) {
            docImage.setEnabled(isDocBtnEnable);
        }
    }

    public void showStudentView() {
        // In whiteboard, board or doc mode stuWrapper becomes the small window's only child;
        // otherwise the teacher returns to its container and stuWrapper fills the big room.
        if (presenter.isWhiteboardOpen() || liveRoom.isBoardMode() || liveRoom.isDocMode()) {
            stuWrapperContainer.removeAllViews();
            stuWrapperContainer.addView(stuWrapper);
            stuWrapperContainer.setVisibility(View.VISIBLE);
        } else {
            expandTeacherSilently();
            // Detaches stuWrapper from the small window and the big room first, so it has no
            // parent when it is added to the big room.
            stuWrapperContainer.removeAllViews();
            bigWrapperRoom.removeView(stuWrapper);
            bigWrapperRoom.addView(stuWrapper);
            bigWrapperRoom.setVisibility(View.VISIBLE);
        }
    }

    public void resetMainStream() {
        // Unlike resetMainView, this checks doc mode rather than board mode, so board mode alone
        // takes the else branch here.
        if (presenter.isWhiteboardOpen() || liveRoom.isDocMode()) {
            stuWrapperContainer.removeAllViews();
            stuWrapperContainer.setVisibility(View.GONE);
        } else {
            bigWrapperRoom.removeAllViews();
            collapseTeacherSilently();
        }
    }

    public void markUsersLeft() {
        teacherView.setUserLeave(true);
        teacherLinkView.setUserLeave(true);
        screenShareDelayView.setUserLeave(true);
    }

    public void muteScreenShare() {
        // Mutes only when the screen-share player has already been attached to a view.
        if (screenShareStream.hasPlayerView()) {
            screenShareStream.setMute(true);
            LSLogUtils.dAli("屏幕共享延时流静音");
        }
    }

    /**
     * Shows the delayed view with a loading overlay, undoing the hide in startScreenShare.
     */
    public void resumeScreenShare() {
        LSLogUtils.dAli("恢复大课屏幕共享拉流");
        screenShareStream.resume();
        screenShareDelayView.showLoading();
        screenShareDelayView.setVisibility(View.VISIBLE);
    }

    /**
     * Only shows loading on teacherView; its visibility is not changed here.
     */
    public void resumeMainPlay() {
        LSLogUtils.dAli("恢复大课拉流");
        mainStream.resume();

        teacherView.showLoading();
    }
}

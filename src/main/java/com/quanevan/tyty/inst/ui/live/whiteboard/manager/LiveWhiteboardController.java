/*
 * Drives the live-room whiteboard for the host screen. The first call to showBoard builds a
 * TEduBoardSubview and wires the page bar, the drawing tool panel and the source-switch buttons to
 * it, and this class also shows or hides the whiteboard area with its close and refresh images.
 * Entry points such as onEnterClass, openStaffBoard, openDoc and openSource switch an already open
 * board to the wanted page when they can. Otherwise they ask a MemberActionTarget or
 * BaseLivePresenter to refresh the room state and carry on in a callback. Picked content is turned
 * into an OpenSource by handleBookResult or handleMusicCourseResult, opened on the board and
 * pushed to the head of openSources. setBoardHost, setDocListener, setBoardEventListener,
 * initBoardCallback and bindBoardEntry must run before the first showBoard, because the board and
 * page bar take those values when they are created.
 */
package com.quanevan.tyty.inst.ui.live.whiteboard.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.WhiteBoardSeekbar;
import com.quanevan.tyty.inst.ui.live.ui.common.BeginClassView;
import com.quanevan.tyty.inst.ui.live.ui.common.LiveRoomViewHolder;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookToOnlineLive;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import app.lesson2.PageAudioControl;

import app.listener.ItemActionListener;

import material.MaterialLibrary;

import app.live.o2m.LiveMultiUserPresenter;

import settings.BoardSettings;

import app.live.control.BaseLivePresenter;
import app.live.control.MemberActionTarget;

import resource.SkinViewHelper;

import app.live.room.LiveRoomState;

import tracking.ClickTracker;

import app.trtc.TrtcLiveRoom;

import app.util.ToastUtils;

import app.whiteboard.WhiteboardManager;

import java.util.LinkedList;

public class LiveWhiteboardController {
    // --- Core Components & State ---
    protected LiveRoomState liveRoom;
    private final LiveRoomViewHolder liveView;
    private final BaseActivity activity;
    private final boolean enabled = true;

    // --- Boards & Views ---
    private TEduBoardSubview board;
    /**
     * Passed to the board only in the creation branch of showBoard, so it must be set before the
     * board is first built.
     */
    private TEduBoardSubview.SwitchFileListener boardEventListener;
    /**
     * Read each time the board reports a reset or an open-type change, so it may be replaced at
     * any time or stay null.
     */
    private TEduBoardSubview.BoardStateListener courseOpenListener;
    /**
     * Like boardEventListener, this is handed to the board only when showBoard creates it.
     */
    private TEduBoardSubview.VideoStatusListener docListener;

    /**
     * Stored by bindBoardEntry and passed to the board through setToolbarView in initPageBar, so
     * it must be bound before the first showBoard.
     */
    private ImageView boardEntryButton;
    /**
     * Built by setBeginClassListener and attached to the board's begin button by showBoardTip or
     * setBeginClassListener itself.
     */
    private View.OnClickListener boardCloseListener;

    // --- Callbacks & Listeners ---
    private BoardSettings boardCallback;
    /**
     * Called by onBackPressed after a teacher undoes during an active exam, and also reached
     * through the tool panel's eraseAll action.
     */
    private BoardExitCallback exitCallback;

    // --- Controllers & Helpers ---
    private PageAudioControl pageBar;
    /**
     * Created once in initPageBar and kept for the life of this controller; showBoard calls
     * resetSpinners on it and relies on initPageBar having run first.
     */
    private WhiteBoardToolController funcPanel;

    // --- Data ---
    private final LinkedList<OpenSource> openSources = new LinkedList<>();

    // --- System Dependencies & External Services ---
    private TrtcLiveRoom boardHost;
    /**
     * Set together with boardHost by setBoardHost and passed unchanged into the TEduBoardSubview
     * constructor.
     */
    private WhiteboardManager boardSettings;
    /**
     * Fixed from the lecture at construction; isTeacher compares the session user against this
     * value, so a later change of teacher in the room state is not seen here.
     */
    private final SUser teacher;

    // --- UI Components for Source Switching ---
    private View switchSourceFunction;
    /**
     * Expanded and collapsed by toggleSourceContainer when switchToVideoView is tapped.
     */
    private View switchSourceContainer;
    private View lessonButton;
    private View examButton;
    private View videoButton;
    private ImageView lessonIcon;
    private ImageView examIcon;
    private ImageView videoIcon;
    private TextView lessonText;
    private TextView examText;
    private TextView videoText;
    /**
     * Shown only when updateSourceSwitchVisibility counts more than one doc source, and hidden
     * otherwise.
     */
    private ImageView switchToVideoView;

    /**
     * Room-level listener from the constructor; onBoardIconClicked calls onStart on it, and the
     * whiteboard refresh button uses isSelected and select on it.
     */
    private final ItemActionListener roomStatus;

    //region [ Public API & Lifecycle ]
    public void pauseBoard() {
        // The field keeps the board after release2, so a later showBoard takes its reuse branch
        // instead of building a new board.
        if (board != null) {
            board.release2();
        }
    }

    /**
     * Flips the tool panel between shown and hidden, and does nothing until initPageBar has
     * created it.
     */
    public void refreshFuncPanel() {
        if (funcPanel != null) {
            if (funcPanel.getRootVisibility() == View.VISIBLE) {
                funcPanel.setRootVisible(false);
            } else {
                funcPanel.setRootVisible(true);
            }
        }
    }

    public void hideBoardParent() {
        // Undoes showBoardParent: the area is hidden and the paused flag, which showBoardParent
        // sets to true, goes back to false before the begin-class tip is hidden.
        LSLogUtils.dTag("TX_WHITE_BOARD INIT", "mBoardParent 设置隐藏");
        liveView.whiteboardArea.setVisibility(View.GONE);
        liveRoom.setPaused(false);
        hideBoardTip();
    }
    //endregion

    public void setBoardEnabled(boolean drawPermitted) {
        // Before the board exists there is nothing to apply, so the permission is dropped rather
        // than stored for later.
        if (board == null) {
            return;
        }
        board.setDrawPermission(drawPermitted);
    }

    public void closeFuncPanel() {
        if (funcPanel != null) funcPanel.setRootVisible(false);
    }

    public boolean isBoardOpen() {
        // The board counts as open when any one of its three flags is set; isMultiSourceShown
        // counts the same three flags to find out whether more than one is set.
        return board != null && (board.hasWhiteBoardPermission() || board.isReady() || board.hasWhiteBoardAccess());
    }

    /**
     * Requires the board to be built; the three flags are read from it and pushed, together with
     * the current mode, to the doc control view.
     */
    public void updateBoardStatus() {
        final boolean hasWhiteBoard = board.hasWhiteBoardPermission();
        final boolean isRecorded = board.isReady();
        final boolean hasDocChannel = board.hasWhiteBoardAccess();
        liveView.whiteboardDocControlView.setBoardStatus(getBoardMode(), hasWhiteBoard, isRecorded, hasDocChannel);
    }

    public boolean isBoardVisible() {
        return liveView.whiteboardArea.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds the board on the first call and reuses it afterwards, then makes sure the page bar
     * exists, resets the tool spinners, shows the area and applies the draw permission; callers
     * that then call board methods rely on this having run.
     */
    public void showBoard(boolean isDrawPermission) {
        if (board == null) {
            // The host, settings, room state and boardCallback are captured here, so setBoardHost
            // and initBoardCallback must already have run.
            board = new TEduBoardSubview(activity, boardHost, boardSettings, liveRoom, boardCallback);
            board.setVideoStatusListener(docListener);
            board.setSwitchFileListener(boardEventListener);
            // Each doc mode the board reports restyles the three source-switch buttons so that
            // only the active one is highlighted.
            board.setBoardToolListener(new BoardActionListener() {
                @Override
                public void onExamMode() {
                    applyExamModeStyle();
                }

                @Override
                public void onDocMode() {
                    applyDocModeStyle();
                }

                @Override
                public void onVideoMode() {
                    applyVideoModeStyle();
                }
            });
            board.createViewIn(liveView.whiteboardAttacher);
            // Runs only on this first pass, so the source-switch views are looked up once per
            // board; setSourceSwitchVisible only logs while they are still null.
            findSourceViews();
            board.setLectureType(liveRoom.getLecture().lectureType);
            // The outside courseOpenListener is called first, and then this controller adjusts its
            // own views.
            board.setBoardStateListener(new TEduBoardSubview.BoardStateListener() {
                @Override
                public void onStateReset() {
                    if (courseOpenListener != null) {
                        courseOpenListener.onStateReset();
                    }
                    // After a reset no doc sources are left to switch between, so the switcher is
                    // hidden.
                    setSourceSwitchVisible(false);
                }

                @Override
                public void onOpenTypeChanged(eCourseOpenType type) {
                    final boolean isVideo = (type == eCourseOpenType.video);

                    if (courseOpenListener != null) {
                        courseOpenListener.onOpenTypeChanged(type);
                    }

                    // In video mode the refresh image is shown with the video icons; otherwise it
                    // is shown only when the room reports it is loaded, and the close image goes
                    // back to the plain icon.
                    if (isVideo) {
                        liveView.refreshBoardImage.setVisibility(View.VISIBLE);
                        SkinViewHelper.setImageResource(liveView.refreshBoardImage, R.drawable.ic_live_whiteboard_video_reflesh);
                        SkinViewHelper.setImageResource(liveView.closeBoardImage,R.drawable.ic_live_whiteboard_video_close);
                    } else {
                        if(liveRoom.isLoaded()){
                            SkinViewHelper.setImageResource(liveView.refreshBoardImage, R.drawable.ic_live_whiteboard_reflesh);
                            liveView.refreshBoardImage.setVisibility(View.VISIBLE);
                        }else {
                            liveView.refreshBoardImage.setVisibility(View.GONE);
                        }
                        SkinViewHelper.setImageResource(liveView.closeBoardImage,R.drawable.ic_live_whiteboard_close);
                    }
                }
            });
            // Called after every listener above is set, so events raised while the view
            // initialises already reach them.
            board.initBoardView();
        }
        else {
            // Reuse branch: the board already exists and only its root view is shown again.
            board.setRootVisibility(View.VISIBLE);
            LSLogUtils.dTag("TX_WHITE_BOARD INIT","mTEduBoardSubview 设置显示");
        }

        // initPageBar calls board.setToolbar and creates funcPanel, so it has to run after the
        // board exists and before resetSpinners below.
        if (pageBar == null) {
            initPageBar();
        }

        funcPanel.resetSpinners();
        // showBoardParent sets the paused flag to true, which the selection result handlers later
        // read as isPreview.
        showBoardParent();
        board.setDrawPermission(isDrawPermission);
    }

    public void showBoardTip() {
        // The board's begin button gets whatever listener setBeginClassListener stored; if none
        // was set, a null listener is attached.
        if (board != null) {
            board.liveBeginButton.setVisibility(View.VISIBLE);
            board.liveBeginButton.setOnClickListener(boardCloseListener);
        }
    }

    /**
     * Chooses the corner images from the room state: a ready room shows only close, a full-screen
     * room shows neither, and any other room shows only refresh.
     */
    public void showBoardParent() {
        if(liveRoom.isReady()){
            liveView.closeBoardImage.setVisibility(View.VISIBLE);
            liveView.refreshBoardImage.setVisibility(View.GONE);
        }
        else if(liveRoom.isFullScreen()){
            liveView.closeBoardImage.setVisibility(View.GONE);
            liveView.refreshBoardImage.setVisibility(View.GONE);
        }
        else {
            liveView.closeBoardImage.setVisibility(View.GONE);
            liveView.refreshBoardImage.setVisibility(View.VISIBLE);
        }

        LSLogUtils.dTag("TX_WHITE_BOARD INIT", "mBoardParent 设置显示");
        liveView.whiteboardArea.setVisibility(View.VISIBLE);
        // Marks the room as paused while the whiteboard covers it; hideBoardParent clears the flag
        // again.
        liveRoom.setPaused(true);
    }

    public void setBoardInteractive(boolean isInteractive) {
        if (board != null) {
            board.updateToolbarVisibility(isInteractive);
        }
    }


    /**
     * The newest source goes to the head, so the list runs from most to least recent until
     * clearOpenSources empties it.
     */
    private void addOpenSourceFirst(OpenSource source) {
        openSources.addFirst(source);
    }

    /**
     * Leaving the IM group is how the board is closed for everyone; onExitDone then removes the
     * loading view and closes the board locally.
     */
    private void requestBoardSwitch(MemberActionTarget requester) {
        requester.exitImGroup(this::onExitDone);
    }

    /**
     * Opens the picker, and a picked source is opened on the current board without a room-state
     * refresh first.
     */
    private void chooseSourceThenOpen(BooleanFinishListener callback) {
        chooseSource(source -> openChosenSource(callback, source));
    }

    private boolean isAssistantRoom() {
        return AppBootstrap.userSession.isSameUser(liveRoom.getLecture().assistant);
    }

    private boolean isTeacher() {
        return AppBootstrap.userSession.isSameUser(teacher);
    }

    private void requestBoard(MemberActionTarget requester) {
        requestBoardSwitch(requester);
    }

    private void openSourceOnBoard(OpenSource source, BooleanFinishListener listener) {
        // The board's result passes through finishSourceOpen, which updates status, switcher and
        // styles before the caller's listener hears of it.
        board.openSource(source, val -> finishSourceOpen(listener, val));
    }

    /**
     * Gives the invite sent by closeBoardOfMode time to take effect by posting requestBoard 1000
     * ms later on the app event bus.
     */
    private void delayedRequestBoard(MemberActionTarget requester, boolean succ) {
        AppBootstrap.appRuntime.eventBus.postDelayed(() -> requestBoard(requester), 1000L);
    }

    private static void onPageContainerClicked(View view) {
        ClickTracker.onClick(view);
    }

    private static void finishCallback(BooleanFinishListener callback, boolean success) {
        // Lets callers pass a null listener; the result is forwarded only when one is present.
        if (callback != null) {
            callback.onFinish(success);
        }
    }

    private static void onBeginClassClicked(BeginClassView.BeginClickListener listener, View view) {
        // The click is recorded before the begin-class listener runs.
        ClickTracker.onClick(view);
        listener.onBeginClick();
    }

    public void showBoardWithCallback(BooleanFinishListener callback) {
        // Requires a built board; a null callback is allowed through finishCallback.
        board.showOrAddWhiteBoard(val -> finishCallback(callback, val));
    }

    /**
     * showBoard's implementation of this interface restyles the three source-switch buttons for
     * exam, doc and video mode.
     */
    public interface BoardActionListener {
        void onExamMode();

        void onDocMode();

        void onVideoMode();
    }

    public interface BoardExitCallback {
        void onExit();
    }

    /**
     * Only stores its inputs; the board itself is built later, in showBoard.
     */
    public LiveWhiteboardController(LiveRoomViewHolder viewHolder, LiveRoomState roomState, ItemActionListener listener) {
        liveRoom = roomState;
        liveView = viewHolder;
        activity = viewHolder.activity;
        teacher = roomState.getLecture().teacher;
        roomStatus = listener;
    }

    /**
     * Must be called before the first showBoard, since the board constructor and the page bar's
     * audio player both take these values.
     */
    public void setBoardHost(TrtcLiveRoom boardHost, WhiteboardManager boardSettings) {
        this.boardHost = boardHost;
        this.boardSettings = boardSettings;
    }

    /**
     * Wires the page-navigation bar and the tool panel to the board; called from showBoard only
     * while pageBar is null, so it runs once.
     */
    private void initPageBar() {
        pageBar = new PageAudioControl();
        pageBar.topBar = (ViewGroup) activity.findView2(R.id.drag_layout_wb_lesson_page);
        pageBar.bottomBar = (ViewGroup) activity.findView2(R.id.wb_lesson_page_container);
        pageBar.bottomBar.setOnClickListener(LiveWhiteboardController::onPageContainerClicked);
        pageBar.pageNumView = (TextView) activity.findView2(R.id.wb_lesson_pages_number);
        pageBar.totalPagesView = (TextView) activity.findView2(R.id.wb_lesson_cur_pages_number);
        pageBar.seekbar = (WhiteBoardSeekbar) activity.findView2(R.id.whiteboard_seekbar);
        pageBar.prevButton = (ColorFiltImageView) activity.findView2(R.id.wb_lesson_pre_page);
        pageBar.nextButton = (ColorFiltImageView) activity.findView2(R.id.wb_lesson_next_page);
        pageBar.audioPlayer = boardHost;
        board.setToolbar(pageBar);
        // Only the teacher sees the page bars; other users get them hidden.
        if (isTeacher()) {
            pageBar.setBarsVisibility(View.VISIBLE);
        } else {
            pageBar.setBarsVisibility(View.GONE);
        }
        pageBar.prevButton.setOnClickListener(this::onPrePageClicked);
        pageBar.nextButton.setOnClickListener(this::onNextPageClicked);
        // While the thumb is being dragged the bar is suspended, and the page is applied only on
        // release, so onProgressChanged does nothing.
        pageBar.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            final public void onStartTrackingTouch(SeekBar seekBar) {
                pageBar.setSuspended(true);
            }

            final public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            final public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTracker.onStopTrackingTouch(seekBar);
                pageBar.setSuspended(false);

                // The final thumb position becomes the page index; releasing at progress 3 calls
                // onPageIndexChanged(3).
                board.onPageIndexChanged(seekBar.getProgress());
            }
        });
        // The play button on the seekbar toggles playback on the page bar, whose audio player is
        // boardHost.
        pageBar.seekbar.getmPlayBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pageBar.togglePlay();
            }
        });
        ViewGroup funcContainer = (ViewGroup) activity.findView2(R.id.ls_push_white_board_func_container);
        // Kept across calls, so a panel that already exists is reused with its earlier listener
        // and role flags.
        if (funcPanel == null)
            funcPanel = new WhiteBoardToolController(activity, new WhiteBoardToolController.WhiteBoardActionListener() {
                @Override
                public void setTextColor(int index, boolean fromSpinner) {
                    if (board == null) {
                        return;
                    }
                    // index must lie within TEduBoardSubview.paletteColorIds; the same applies to
                    // brushThicknessValues and textSizeValues below.
                    board.setTextColor(SkinViewHelper.getColor(TEduBoardSubview.paletteColorIds[index]), fromSpinner);
                }

                @Override
                public void setBrushColor(int index, boolean fromSpinner) {
                    if (board == null) {
                        return;
                    }
                    board.setBrushColor(SkinViewHelper.getColor(TEduBoardSubview.paletteColorIds[index]));
                }

                @Override
                public void setBrushSize(int index, boolean fromSpinner) {
                    if (board == null) {
                        return;
                    }
                    board.setBrushThickness(TEduBoardSubview.brushThicknessValues[index], fromSpinner);
                }

                @Override
                public void setTextSize(int index, boolean fromSpinner) {
                    if (board == null) {
                        return;
                    }
                    board.setTextSize(TEduBoardSubview.textSizeValues[index], fromSpinner);
                }

                @Override
                public void undo() {
                    if (board != null) {
                        board.undoDraw();
                    }
                }

                @Override
                public void enableEraser() {
                    if (board != null) {
                        board.selectEraser();
                    }
                }

                @Override
                public void enableSelectMode() {
                    if (board != null) {
                        board.selectCursorTool();
                    }
                }

                @Override
                public void enableZoomMode() {
                    if (board != null) {
                        board.selectShapeTool();
                    }
                }

                @Override
                public void eraseAll() {
                    onBackPressed();
                }

                @Override
                public void refreshBoard() {
                    if (board == null) {
                        return;
                    }
                    board.refreshBoard();
                }

                @Override
                public void setPenMode(int index) {
                    board.setToolType(index);
                }
            }, funcContainer, isTeacher(), isAssistantRoom());
        // switchSourceFunction was found by findSourceViews earlier in showBoard, so the panel
        // binds to the real view.
        funcPanel.bindRtcView(switchSourceFunction);
        // Popups open inline only when the room is finished and uses the top class layout.
        funcPanel.setInlinePopup(liveRoom.isFinished() && liveRoom.getLayoutType() == eClassLayoutType.top);
        // Hands the panel and entry button to the board and starts with the toolbar hidden until
        // setBoardInteractive or refreshBoardState changes it.
        board.setBoardPanel(funcPanel);
        board.setToolbarView(boardEntryButton);
        board.updateToolbarVisibility(false);
    }

    public void onEnterClass(BaseLivePresenter liveBasePresenter) {
        // With no open board the room state is refreshed behind a loading view and
        // onEnterClassCallback continues; with an open board it is shown with drawing allowed at
        // once.
        if (board == null || !isBoardOpen()) {
            activity.showLoadingOnUi();
            liveBasePresenter.refreshRoomState(this::onEnterClassCallback);
        } else {
            showBoard(true);
            // Only the teacher switches pages: any playing video is paused, pending loads are
            // cleared, and existing white pages are shown or new ones added.
            if (isTeacher()) {
                board.pauseVideoIfPlaying();
                board.clearPendingLoad();
                if (board.hasWhitePages()) {
                    board.showWhiteBoard();
                    updateBoardStatus();
                    setSourceSwitchVisible(false);
                } else {
                    board.showOrAddWhiteBoard(this::onLeaveClassCallback);
                }
            }
        }
    }

    public void openStaffBoard(MemberActionTarget requester) {
        // An open board that already holds staff pages switches to them; an open board without
        // them gets a staff board created, and a closed board first has the room state refreshed
        // through onBoardOpenCallback.
        if (board != null && isBoardOpen()) {
            if (board.hasStaffPages()) {
                board.showStaffBoard();
                updateBoardStatus();
                setSourceSwitchVisible(false);
            } else {
                board.ensureStaffBoard(this::onBoardHideCallback);
            }
        } else {
            activity.showLoadingOnUi();
            requester.refreshRoomState(this::onBoardOpenCallback);
        }
    }

    /**
     * Follows openStaffBoard for the document board: an open board that still holds a document
     * goes back to its page; otherwise a source is chosen and opened the way openSource does.
     */
    public void openDoc(MemberActionTarget requester) {
        if (board != null && isBoardOpen() && board.switchToDocBoard()) {
            updateBoardStatus();
            setSourceSwitchVisible(false);
        } else {
            openSource(requester, null);
        }
    }

    /**
     * On success for the teacher the loading view stays up until onBoardExitCallback closes it; in
     * every other case it is closed here.
     */
    private void onEnterClassCallback(boolean succ) {
        if (succ && isTeacher()) {
            showBoard(true);
            board.clearPendingLoad();
            board.showOrAddWhiteBoard(this::onBoardExitCallback);
        } else {
            activity.dismissLoading();
        }
    }

    private void onLeaveClassCallback(boolean succ) {
        // Runs after showOrAddWhiteBoard from onEnterClass and refreshes status and hides the
        // switcher whatever the outcome.
        updateBoardStatus();
        setSourceSwitchVisible(false);
    }

    /**
     * Exam, doc and video styles each mark exactly one button yellow, using the selected icon and
     * text colour, and set the other two to normal.
     */
    private void applyExamModeStyle() {
        SkinViewHelper.setImageResource(lessonIcon, R.drawable.btn_live_sourse_book);
        SkinViewHelper.setImageResource(examIcon, R.drawable.btn_select_live_sourse_examation);
        SkinViewHelper.setImageResource(videoIcon, R.drawable.btn_live_sourse_video);

        SkinViewHelper.setTextColor(lessonText, R.color.live_207_whiteboard_textsize_set);
        SkinViewHelper.setTextColor(examText, R.color.ls_color_yellow);
        SkinViewHelper.setTextColor(videoText, R.color.live_207_whiteboard_textsize_set);
    }

    private void applyDocModeStyle() {
        SkinViewHelper.setImageResource(lessonIcon, R.drawable.btn_select_live_sourse_book);
        SkinViewHelper.setImageResource(examIcon, R.drawable.btn_live_sourse_examation);
        SkinViewHelper.setImageResource(videoIcon, R.drawable.btn_live_sourse_video);

        SkinViewHelper.setTextColor(lessonText, R.color.ls_color_yellow);
        SkinViewHelper.setTextColor(examText, R.color.live_207_whiteboard_textsize_set);
        SkinViewHelper.setTextColor(videoText, R.color.live_207_whiteboard_textsize_set);
    }

    private void applyVideoModeStyle() {
        SkinViewHelper.setImageResource(lessonIcon, R.drawable.btn_live_sourse_book);
        SkinViewHelper.setImageResource(examIcon, R.drawable.btn_live_sourse_examation);
        SkinViewHelper.setImageResource(videoIcon, R.drawable.btn_select_live_sourse_video);

        SkinViewHelper.setTextColor(lessonText, R.color.live_207_whiteboard_textsize_set);
        SkinViewHelper.setTextColor(examText, R.color.live_207_whiteboard_textsize_set);
        SkinViewHelper.setTextColor(videoText, R.color.ls_color_yellow);
    }

    private void setSourceSwitchVisible(boolean visible) {
        // The views are null until the first showBoard has run findSourceViews, so earlier calls
        // only write a log line.
        if (switchSourceFunction != null) {
            switchSourceFunction.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            LSLogUtils.d("切换课件按钮控件未赋值");
        }
    }

    public void onBackPressed() {
        if (board == null) {
            return;
        }
        // A teacher in an active exam gets an undo followed by the exit callback; anyone else, or
        // a teacher without an active exam, gets the board cleared.
        if (isTeacher() && board.isExamActive()) {
            board.tryUndo();
            if (exitCallback != null) {
                exitCallback.onExit();
            }
        } else {
            board.clearBoard();
        }
    }

    public void setExitCallback(BoardExitCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    public void switchBoardMode(MemberActionTarget requester) {
        // The open-source history is cleared before closing, and a board in unknow mode, including
        // the case with no board at all, is not closed any further.
        clearOpenSources();
        if (getBoardMode() == TEduBoardSubview.eBoardMode.White) {
            closeBoardOfMode(requester, TEduBoardSubview.eBoardMode.White);
        } else if (getBoardMode() == TEduBoardSubview.eBoardMode.Doc) {
            closeBoardOfMode(requester, TEduBoardSubview.eBoardMode.Doc);
        } else if (getBoardMode() == TEduBoardSubview.eBoardMode.Staff) {
            closeBoardOfMode(requester, TEduBoardSubview.eBoardMode.Staff);
        }
    }

    private void clearOpenSources() {
        // The board's own modeHistory is cleared too, so both histories start empty.
        openSources.clear();
        if (board != null) {
            board.modeHistory.clear();
        }
    }

    public void bindBoardEntry(ImageView view) {
        // The listener is attached at once, but the board learns of this view only when
        // initPageBar runs, so this must come before the first showBoard.
        boardEntryButton = view;
        view.setOnClickListener(this::onBoardIconClicked);
    }

    private void onBoardIconClicked(View view) {
        ClickTracker.onClick(view);
        // Taps are ignored until the board's view is ready.
        if (board == null || !board.isViewReady()) {
            return;
        }
        refreshFuncPanel();
        // In one-to-one lectures opening the tool panel also hides the settings view and the doc
        // tools and tells roomStatus to start.
        if (liveRoom.getLecture().lectureType == eLectureType.one_to_one_live) {
            liveView.settingView.setVisibility(View.GONE);
            setToolVisibility(View.GONE);
            roomStatus.onStart();
        }
    }

    public void bindRefreshListener(MemberActionTarget requester) {
        // The view holder's close-board click is routed here, and it closes the board's current
        // mode through switchBoardMode.
        liveView.setCloseBoardClickListener(view -> onRefreshClicked(requester, view));
    }

    private void onRefreshClicked(MemberActionTarget requester, View view) {
        ClickTracker.onClick(view);
        switchBoardMode(requester);
    }

    /**
     * A teacher with more than one source shown hides only the given mode; a teacher with a single
     * source closes the whole board by leaving the IM group; a non-teacher just closes the board
     * locally.
     */
    public void closeBoardOfMode(MemberActionTarget requester, TEduBoardSubview.eBoardMode mode) {
        if (isTeacher()) {
            if (isMultiSourceShown()) {
                if (mode == TEduBoardSubview.eBoardMode.White) {
                    board.hideWhiteBoard();
                } else if (mode == TEduBoardSubview.eBoardMode.Doc) {
                    board.hideDocBoard();
                } else if (mode == TEduBoardSubview.eBoardMode.Staff) {
                    board.hideStaffBoard();
                } else {
                    LSLogUtils.d("关闭白板无效");
                }
                updateBoardStatus();
            } else {
                activity.showLoadingOnUi();
                // In one-to-many rooms where the requester's teacher is the current user, that
                // teacher is re-invited first and the group exit follows 1000 ms after the invite
                // result.
                if (liveRoom.getLecture().lectureType == eLectureType.one_to_many_live) {
                    SUser pusher = requester.getTeacher();
                    if (pusher != null && liveRoom.isSelf(pusher.txImUserId)) {
                        // In one-to-many lectures the requester is expected to be a
                        // LiveMultiUserPresenter; any other type fails this cast.
                        LiveMultiUserPresenter otm = (LiveMultiUserPresenter) requester;
                        otm.inviteUser(pusher, true, val -> delayedRequestBoard(requester, val));
                    } else {
                        requestBoard(requester);
                    }
                } else {
                    requestBoard(requester);
                }
            }
        } else {
            refreshBoardState(false);
        }
    }

    /**
     * Counts the three board flags; permission and ready both set gives 2 and returns true, while
     * a single set flag gives 1 and returns false.
     */
    private boolean isMultiSourceShown() {
        if (board == null) {
            return false;
        }
        int sourceCount = 0;
        if (board.hasWhiteBoardPermission()) {
            sourceCount++;
        }
        if (board.isReady()) {
            sourceCount++;
        }
        if (board.hasWhiteBoardAccess()) {
            sourceCount++;
        }

        return sourceCount > 1;
    }

    public void refreshBoardState(boolean pendingRefresh) {
        // In live mode the board leaves the whiteboard, first reloading permissions when
        // pendingRefresh is true.
        if (board != null && AppBootstrap.userSession.isInLiveMode()) {
            if (pendingRefresh) {
                board.reloadPermissions();
            }
            board.leaveWhiteBoard();
        }
        // A board must exist on this path; in live mode or with the camera on the toolbar and any
        // page bars are hidden.
        if (AppBootstrap.userSession.isInLiveMode() || liveRoom.isCameraOn()) {
            board.updateToolbarVisibility(false);
            if (pageBar != null) {
                pageBar.setBarsVisibility(View.GONE);
            }
        }
        // The area is always hidden and the status updated last, which also needs the board to be
        // built.
        hideBoardParent();
        updateBoardStatus();
    }

    public TEduBoardSubview.eBoardMode getBoardMode() {
        // With no board the mode is reported as unknow, which switchBoardMode and openSource treat
        // as no matching mode.
        return board == null ? TEduBoardSubview.eBoardMode.unknow : board.getBoardMode();
    }

    public void hideBoardTip() {
        // Safe to call before the board or its begin button exists, since both are checked first.
        if (board != null && board.liveBeginButton != null) {
            board.liveBeginButton.setVisibility(View.GONE);
        }
    }

    public void setBeginClassListener(BeginClassView.BeginClickListener listener) {
        // The listener is stored so that showBoardTip can attach it to a board built later, and it
        // is attached right away when the button already exists.
        boardCloseListener = view -> onBeginClassClicked(listener, view);
        if ((board != null) && (board.liveBeginButton != null)) {
            board.liveBeginButton.setOnClickListener(boardCloseListener);
        }
    }

    private void onExitDone(boolean succ) {
        // Last step of requestBoardSwitch: the loading view from closeBoardOfMode is dismissed and
        // the board closed without a permission reload.
        activity.dismissLoading();
        refreshBoardState(false);
    }

    /**
     * Ends the teacher path of onEnterClassCallback, where the loading view was still up.
     */
    private void onBoardExitCallback(boolean succ) {
        updateBoardStatus();
        setSourceSwitchVisible(false);
        activity.dismissLoading();
    }

    private void onBoardHideCallback(boolean succ) {
        updateBoardStatus();
        setSourceSwitchVisible(false);
    }

    private void onBoardOpenCallback(boolean succ) {
        // The loading view from openStaffBoard is closed first; on success the board is shown with
        // drawing allowed and a staff board is made sure to exist.
        activity.dismissLoading();
        if (succ) {
            showBoard(true);
            board.ensureStaffBoard(this::onBoardCloseCallback);
        }
    }

    private void onBoardCloseCallback(boolean succ) {
        updateBoardStatus();
        setSourceSwitchVisible(false);
    }

    private void openSourceIfNotNull(MemberActionTarget requester, BooleanFinishListener callback, OpenSource source) {
        // A null source from the picker is only logged and the callback is not called.
        if (source != null) {
            openSourceWithRefresh(requester, source, callback);
        } else {
            LSLogUtils.dLive("打开内容失败");
        }
    }

    private void openChosenSource(BooleanFinishListener callback, OpenSource source) {
        // Doc state is cleared before the new source opens, and the source is recorded after the
        // open has started.
        if (source != null) {
            board.clearDocState();
            openSourceOnBoard(source, callback);
            addOpenSourceFirst(source);
        } else {
            LSLogUtils.dLive("打开内容失败");
        }
    }

    /**
     * A closed board gets a source picked and the room state refreshed before it opens; a board in
     * doc mode always picks a new source; otherwise a held exam, video, exam-board or opw page
     * matching currentDocMode is shown again without the picker.
     */
    public void openSource(MemberActionTarget requester, BooleanFinishListener callback) {
        if (board == null || !isBoardOpen()) {
            chooseSource(source -> openSourceIfNotNull(requester, callback, source));
        } else {
            if (getBoardMode() == TEduBoardSubview.eBoardMode.Doc) {
                chooseSourceThenOpen(callback);
            } else if (board.isExamOrDocActive() && (board.currentDocMode == TEduBoardSubview.eDocMode.Doc)) {
                board.switchToBoard();
                updateBoardStatus();
                updateSourceSwitchVisibility();
            } else if (board.isExamUrlAvailable() && board.currentDocMode == TEduBoardSubview.eDocMode.Video) {
                board.showVideoDoc();
                updateBoardStatus();
                updateSourceSwitchVisibility();
            } else if (board.isExamBoardActive() && board.currentDocMode == TEduBoardSubview.eDocMode.Exam) {
                board.showExamBoard();
                updateBoardStatus();
                updateSourceSwitchVisibility();
            } else if (board.isOpwActive() && (board.currentDocMode == TEduBoardSubview.eDocMode.opw)) {
                board.showOpwBoard();
                updateBoardStatus();
                updateSourceSwitchVisibility();
            } else {
                chooseSourceThenOpen(callback);
            }
        }
    }

    // The source switcher is only shown in doc mode when more than one source is loaded.
    private void updateSourceSwitchVisibility() {
        // Outside doc mode, or with an opw page open, the switcher is left as it was.
        if ((board.getBoardMode() == TEduBoardSubview.eBoardMode.Doc)
                && (board.currentDocMode != TEduBoardSubview.eDocMode.opw)) {
            int sourceCount = 0;
            boolean hasLesson = board.hasDocContent();
            boolean hasVideo = board.hasVideoPages();
            boolean hasCache = board.hasDocCache();
            if (hasLesson) {
                sourceCount++;
            }
            if (hasVideo) {
                sourceCount++;
            }
            if (hasCache) {
                sourceCount++;
            }

            // Lesson and video present with no cache gives a count of 2, so the switcher shows the
            // lesson and video buttons and hides the exam button, which follows the doc cache.
            if (sourceCount > 1) {
                setSourceSwitchVisible(true);
                lessonButton.setVisibility(hasLesson ? View.VISIBLE : View.GONE);
                videoButton.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
                examButton.setVisibility(hasCache ? View.VISIBLE : View.GONE);
                switchToVideoView.setVisibility(View.VISIBLE);
            } else {
                setSourceSwitchVisible(false);
                switchToVideoView.setVisibility(View.GONE);
            }
        }
    }

    private void openSourceWithRefresh(MemberActionTarget requester, OpenSource source, BooleanFinishListener callback) {
        // The source is recorded before the refresh, so it stays in openSources even if the
        // refresh fails.
        addOpenSourceFirst(source);
        activity.showLoadingOnUi();
        requester.refreshRoomState(isOpen -> onOpenSourceDone(source, callback, isOpen));
    }

    private void finishSourceOpen(BooleanFinishListener callback, boolean open) {
        // On success the switcher and the button styles follow currentDocMode; an opw mode leaves
        // the styles unchanged.
        if (open) {
            updateBoardStatus();
            updateSourceSwitchVisibility();

            final TEduBoardSubview.eDocMode mode = board.currentDocMode;
            if (mode == TEduBoardSubview.eDocMode.Doc) {
                applyDocModeStyle();
            } else if (mode == TEduBoardSubview.eDocMode.Exam) {
                applyExamModeStyle();
            } else if (mode == TEduBoardSubview.eDocMode.Video) {
                applyVideoModeStyle();
            }
        }
        // The caller hears the board's result whether the open succeeded or not.
        if (callback != null) {
            callback.onFinish(open);
        }
    }

    private void onOpenSourceDone(OpenSource source, BooleanFinishListener callback, boolean open) {
        // Closes the loading view from openSourceWithRefresh; the source is opened only when the
        // refresh reports success, and the callback gets false otherwise.
        activity.dismissLoading();
        if (open) {
            openSourceOnBoard(source, callback);
        } else if (callback != null) {
            callback.onFinish(false);
        }
    }

    /**
     * Looks up the source-switch views in the activity and wires their clicks; called once, from
     * the creation branch of showBoard.
     */
    private void findSourceViews() {
        switchSourceFunction = activity.findView2(R.id.live_switch_sourc_function);
        switchSourceContainer = activity.findView2(R.id.live_switch_source_container);
        lessonButton = activity.findView2(R.id.btn_lesson);
        examButton = activity.findView2(R.id.btn_exam);
        videoButton = activity.findView2(R.id.btn_video);
        lessonIcon = (ImageView) activity.findView2(R.id.iv_lesson);
        examIcon = (ImageView) activity.findView2(R.id.iv_exam);
        videoIcon = (ImageView) activity.findView2(R.id.iv_video);
        lessonText = (TextView) activity.findView2(R.id.tv_lesson);
        examText = (TextView) activity.findView2(R.id.tv_exam);
        videoText = (TextView) activity.findView2(R.id.tv_video);
        switchToVideoView = (ImageView) activity.findView2(R.id.lite_rtc_switch2video);
        switchToVideoView.setOnClickListener(this::toggleSourceContainer);
        lessonButton.setOnClickListener(this::onLessonClicked);
        examButton.setOnClickListener(this::onExamClicked);
        videoButton.setOnClickListener(this::onVideoClicked);
    }

    private void toggleSourceContainer(View v) {
        // Each tap flips the source list between shown and gone.
        ClickTracker.onClick(v);
        boolean isVisible = switchSourceContainer.getVisibility() == View.VISIBLE;
        int visibility = isVisible ? View.GONE : View.VISIBLE;
        switchSourceContainer.setVisibility(visibility);
    }

    private void onLessonClicked(View v) {
        // Each source button shows one kept doc page on the board; the buttons are visible only
        // for sources that updateSourceSwitchVisibility found.
        ClickTracker.onClick(v);
        board.switchToDocBoard();
    }

    private void onExamClicked(View v) {
        ClickTracker.onClick(v);
        board.showExamBoard();
    }

    private void onVideoClicked(View v) {
        ClickTracker.onClick(v);
        board.showVideoDoc();
    }

    private void onPrePageClicked(View v) {
        // Previous and next move the board's page and are logged like every other click here.
        ClickTracker.onClick(v);
        board.prevPage();
    }

    private void onNextPageClicked(View v) {
        ClickTracker.onClick(v);
        board.nextPage();
    }


    /**
     * Without a personal material library the book picker opens; with one, the music course picker
     * opens. The picked item reaches callback only through the result handlers.
     */
    private void chooseSource(ValueCallback2<OpenSource> callback) {
        SubjectModelConfig model = AppBootstrap.subjectModelConfig;
        MaterialLibrary myLibrary = model.myMaterialLibrary;
        if (myLibrary == null) {
            SelectBookPresenter.Parameter parameter = new SelectBookPresenter.Parameter(true, false, false, true, false);
            parameter.setHasLectureBook(liveRoom.getLecture().hasContent);
            parameter.setLectureId(liveRoom.getRoomId());
            parameter.setHasLiveContent(true);
            parameter.setHasExaminationPaper(true);
            parameter.setHasSmartClassBook(true);
            // Self-dubbing is offered only when both the institution and the subject config allow
            // it.
            parameter.hasSelfDubbing = AppBootstrap.userSession.institution.hasDubbing && AppBootstrap.subjectModelConfig.hasDubbing();
            parameter.hasExaminationPaper = true;
            SelectBookActivity_H.launchWithOrigin(activity, SelectBookToOnlineLive.creator(false), parameter, eActiveOrigin.course, (resultCode, data) -> handleBookResult(callback, resultCode, data));
        } else {
            eAgcType agcType = null;
            // A song library, or a library that is course-only, narrows the picker to tutorial
            // content; otherwise the song-library flag from the subject config decides what is
            // listed.
            if (model.hasSongLibrary || myLibrary.isCourseOnly()) {
                agcType = eAgcType.tutorial;
            }
            SelectMusicCoursePresenter.Parameter parameter;
            if (agcType == null) {
                parameter = new SelectMusicCoursePresenter.Parameter(true, AppBootstrap.subjectModelConfig.hasSongLibrary, "eFromZhibo");
            } else {
                parameter = new SelectMusicCoursePresenter.Parameter(agcType, null, "eFromZhibo");
            }

            parameter.setHasLiveContent(true);
            parameter.setHasLectureBook(liveRoom.getLecture().hasContent);
            parameter.setLectureId(liveRoom.getRoomId());
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true, SelectAgcMusicCourse.newListenFromCreator(false, false, "eFromZhibo"), parameter, (resultCode, data) -> handleMusicCourseResult(callback, resultCode, data));
        }
    }

    private void handleMusicCourseResult(ValueCallback2<OpenSource> callback, int resultCode, Intent data) {
        // Only an OK result with data goes on, and a parse that yields null ends here with no
        // callback.
        if (resultCode == Activity.RESULT_OK && data != null) {
            SelectAgcMusicCourse.Parameter result = AppUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
            OpenSource source = new OpenSource();
            if(result == null){
                return;
            }
            // A lesson without photo, video or audio is rejected with a toast and no callback;
            // otherwise Agc content uses its media id and every other type, or a missing type,
            // uses the lesson id.
            if (result.lesson != null) {
                boolean isPreview = liveRoom.isPaused();
                if (isPreview) {
                    if (!result.lesson.hasPhoto && !result.lesson.hasVideo && !result.lesson.hasAudio) {
                        ToastUtils.showToast(activity, SkinViewHelper.getString(R.string.message_tst_not_support_this_type));
                        return;
                    }
                } else {
                    if (!result.lesson.hasPhoto && !result.lesson.hasAudio && !result.lesson.hasVideo) {
                        ToastUtils.showToast(activity, SkinViewHelper.getString(R.string.message_tst_not_support_this_type));
                        return;
                    }
                }

                if (result.lesson.getContentType() != null) {
                    source.setContentType(result.lesson.getContentType());
                    if (source.getContentType().equals(eContentType.Agc)) {
                        source.setId(result.lesson.mediaId);
                    } else {
                        source.setId(result.lesson.lessonId);
                    }
                } else {
                    source.setId(result.lesson.lessonId);
                }
            }
            // The first share, if any, replaces the id set from the lesson; both lists are read
            // with size() directly, so the parsed result must carry non-null lists.
            if (result.sharesList.size() > 0) {
                SShare share = result.sharesList.get(0);
                if (share.contentType != null) {
                    source.setContentType(share.contentType);
                    if (source.getContentType().equals(eContentType.Agc)) {
                        source.setId(share.mediaId);
                    } else {
                        source.setId(share.lessonId);
                    }
                    source.setExamUrl(share.examUrl);
                } else {
                    source.setId(share.lessonId);
                }
            }
            // The first courseware overrides earlier ids; only when there are no coursewares does
            // the single share or the course lesson apply.
            if (result.coursewaresList.size() > 0) {
                SCoursewares cw = result.coursewaresList.get(0);
                if (cw.contentType != null) {
                    source.setContentType(cw.contentType);
                    if (source.getContentType().equals(eContentType.Agc)) {
                        source.setId(cw.contentId);
                    } else {
                        source.setId(cw.lessonId);
                    }
                } else {
                    source.setId(cw.lessonId);
                }
            } else if (result.share != null) {
                // A share with no photo, audio or video is still accepted when its content type is
                // LectureLiveContent.
                if (!result.share.hasPhoto && !result.share.hasAudio && !result.share.hasVideo && !eContentType.LectureLiveContent.equals(result.share.contentType)) {
                    ToastUtils.showToast(activity, SkinViewHelper.getString(R.string.message_tst_not_support_this_type));
                    return;
                }

                if (result.share.contentType != null) {
                    source.setContentType(result.share.contentType);
                    if (source.getContentType().equals(eContentType.Agc)) {
                        source.setId(result.share.mediaId);
                    } else if (source.getContentType().equals(eContentType.LectureLiveContent)) {
                        source.setId(result.share.mediaId);
                    } else {
                        source.setId(result.share.lessonId);
                    }
                    source.setExamUrl(result.share.examUrl);
                } else {
                    source.setId(result.share.lessonId);
                }
            } else if (result.courseLesson != null) {
                // A course lesson opens as an opw source using the course lesson's own id.
                source.setId(result.courseLesson.getId());
                source.setOpwType(true);
            }
            callback.onValue(source);
        }
    }

    /**
     * A result that arrives while SelectBookActivity_H.newIntentReceived is set is ignored. Null data
     * gives no callback, but a null parse still delivers the empty OpenSource created above.
     */
    private void handleBookResult(ValueCallback2<OpenSource> callback, int resultCode, Intent data) {
        // The OpenSource is created before any checks, so a non-null Intent always yields a
        // callback unless newIntentReceived is set or a lesson is rejected.
        OpenSource source = new OpenSource();
        LSLogUtils.d(this.getClass().getName() + " ActivityForResult>>>" + data + " NEW_INTENT_BACK = " + SelectBookActivity_H.newIntentReceived);
        if (SelectBookActivity_H.newIntentReceived) {
            return;
        }
        if (data != null) {//open whiteboard
            SelectBookToOnlineLive.Parameter result = AppUtils.getJsonExtraByClass(data, SelectBookToOnlineLive.Parameter.class);
            if (result != null) {
                // A lesson takes priority over a share, and the share then supplies only the book
                // type.
                if (result.lesson != null) {
                    if (result.share != null) {
                        source.setBookType(result.share.bookType);
                    }
                    boolean isPreview = liveRoom.isPaused();
                    if (isPreview) {
                        if (!result.lesson.hasPhoto && !result.lesson.hasVideo && !result.lesson.hasAudio) {
                            ToastUtils.showToast(activity, SkinViewHelper.getString(R.string.message_tst_not_support_this_type));
                            return;
                        }
                    } else {
                        if (!result.lesson.hasPhoto && !result.lesson.hasAudio && !result.lesson.hasVideo) {
                            ToastUtils.showToast(activity, SkinViewHelper.getString(R.string.message_tst_not_support_this_type));
                            return;
                        }
                    }

                    if (result.lesson.getContentType() != null) {
                        source.setContentType(result.lesson.getContentType());
                        if (source.getContentType().equals(eContentType.Agc)) {
                            source.setId(result.lesson.mediaId);
                        } else {
                            source.setId(result.lesson.lessonId);
                        }
                        source.setExamUrl(result.lesson.examUrl);
                    } else {// TODO 是否存在空值影响？
                        source.setId(result.lesson.lessonId);
                    }
                } else if (result.share != null) {
                    // For a share, Agc and LectureLiveContent use the media id, the series-course
                    // and EduLesson types use the lesson id, and any other type falls back to the
                    // media id.
                    if (result.share.contentType != null) {
                        source.setContentType(result.share.contentType);
                        if (source.getContentType().equals(eContentType.Agc)) {
                            source.setId(result.share.mediaId);
                        } else if (source.getContentType().equals(eContentType.LectureLiveContent)) {
                            source.setId(result.share.mediaId);
                        } else if (source.getContentType().equals(eContentType.SeriesCourseLecture) || source.getContentType().equals(eContentType.SeriesCourseContent) || source.getContentType().equals(eContentType.EduLesson)) {
                            source.setId(result.share.lessonId);
                        } else {
                            source.setId(result.share.mediaId);
                        }
                        source.setExamUrl(result.share.examUrl);
                    } else {
                        source.setId(result.share.lessonId);
                    }
                } else if (result.courseLesson != null) {
                    source.setId(result.courseLesson.getId());
                    source.setOpwType(true);
                }
            }
            callback.onValue(source);
        }
    }

    public void setToolVisibility(int visibility) {
        // The visibility is read back after setting it, and the tool button shows its selected
        // drawable when the controls are visible and the normal one otherwise; -1 is passed to
        // setBoardDocState as is.
        liveView.whiteboardDocControlView.setVisibility(visibility);
        if (liveView.whiteboardDocControlView.getVisibility() == View.VISIBLE) {
            liveView.setBoardDocState(-1, R.drawable.btn_live_tool_s);
        } else {
            liveView.setBoardDocState(-1, R.drawable.btn_live_tool_n);
        }
    }

    /**
     * Must be called before the first showBoard, since the listener is handed to the board only
     * when the board is created.
     */
    public void setBoardEventListener(TEduBoardSubview.SwitchFileListener eventListener) {
        boardEventListener = eventListener;
    }

    /**
     * Must run before the first showBoard, because the board constructor receives boardCallback.
     */
    public void initBoardCallback(MemberActionTarget requester) {
        boardCallback = (new BoardSettings() {
        });
    }

    /**
     * Can be changed at any time, since the board state listener reads this field on each event.
     */
    public void setCourseOpenListener(TEduBoardSubview.BoardStateListener listener) {
        this.courseOpenListener = listener;
    }

    public TEduBoardSubview.BoardStateListener getCourseOpenListener() {
        return courseOpenListener;
    }

    public void bindWhiteboardRefresh(BaseLivePresenter requester) {
        // Routes the view holder's refresh image click to onWhiteboardRefreshClicked.
        liveView.setRefreshBoardClickListener(view -> onWhiteboardRefreshClicked(requester, view));
    }

    private void onWhiteboardRefreshClicked(BaseLivePresenter requester, View view) {
        ClickTracker.onClick(view);
        LSLogUtils.dTag("TX_WHITE_BOARD INIT", "刷新白板");
        // The first tap selects this requester in roomStatus, and a tap while it is already
        // selected reloads the board.
        if(!roomStatus.isSelected(requester)){
            roomStatus.select(requester);
        }else {
            resetBoard();
        }
    }

    private void resetBoard(){
        // Does nothing when no board has been built yet.
        if (board != null) {
            board.refreshBoard();
        }
    }

    /**
     * Like setBoardEventListener, this must be set before the board is created in showBoard.
     */
    public void setDocListener(TEduBoardSubview.VideoStatusListener listener) {
        docListener = listener;
    }
}

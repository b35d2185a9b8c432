/*
 * Hosts the classroom whiteboard and switches it between three board modes: blank white pages,
 * staff pages with a cover image, and a document mode. Document mode shows image pages, a
 * transcoded file, a video, an exam H5 page or a step-based lesson through LessonFlowNavigator.
 * Each mode keeps its own list of board ids and page index. A mode stack decides which mode comes
 * back when one is hidden, and a small cache lets a reopened document reuse its boards. Board
 * events arrive through BoardCallbackForwarder listeners registered on the WhiteboardManager
 * callback. initBoardView, setToolbar and setBoardPanel must run before paging, tool or mode
 * calls, since those use boardController, docToolbar and boardPanel directly.
 */
package com.quanevan.tyty.inst.ui.live.whiteboard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.thread.ThreadPools;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.KeyboardAdjustHelper;
import com.quanevan.tyty.inst.ui.live.whiteboard.manager.LiveWhiteboardController;
import com.quanevan.tyty.inst.ui.live.whiteboard.manager.WhiteBoardToolController;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import app.board.BoardCallbackForwarder;
import app.whiteboard.WhiteboardManager;
import app.whiteboard.WhiteboardReporter;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import app.live.dialog.LiveImSendDialog;
import lecture.PageItem;
import app.lesson2.ContentPageFactory;
import app.lesson2.DocInfo;
import app.lesson2.LessonFlowNavigator;
import app.lesson2.LiveBoardContent;
import app.lesson2.PageAudioControl;
import app.lesson2.PageHost;
import app.live.room.LiveRoomState;
import logging.Logger2;
import settings.BoardSettings;
import resource.SkinUtils;
import resource.SkinViewHelper;
import ui.subview.LayoutSubview;
import app.helper.StringUtils2;
import tracking.ClickTracker;
import app.trtc.TrtcLiveRoom;
import app.util.TaskWaiter;
import app.util.ToastUtils;

/**
 * 描述：主要处理白板触控和白板画笔设置，并展示课件和习题
 */

public class TEduBoardSubview extends LayoutSubview implements PageAudioControl.PageListener {
    // 白板画笔颜色
    public static int[] paletteColorIds = new int[]{R.color.ls_color_black, R.color.ls_plus_text_blue,
            R.color.ls_color_red_100, R.color.ls_color_paint_green, R.color.ls_color_paint_purple,
            R.color.ls_color_paint_yellow, R.color.ls_color_paint_white};

    // 白板粗细
    public static int[] brushThicknessValues = new int[]{45, 30, 15};

    // 白板字体大小
    public static int[] textSizeValues = new int[]{600, 450, 300};
    public static int[] defaultIndexes = new int[]{0, 1, 2, 3};
    /**
     * File id that onBoardSwitched and onDocPageChanged treat like an empty file id: the board is
     * handled as a plain whiteboard rather than a document page.
     */
    private final String defaultBoardId = "#DEFAULT";
    /**
     * Number of page image URLs sent to the board in one addImagesFile call; addDocImagesToBoard
     * splits a document into ceil(pages / 40) groups.
     */
    private final int pageBatchSize = 40;
    /**
     * Board ids of the white pages in the order they were added; whitePageIndex always points into
     * this list when a white page is shown.
     */
    private final List<String> whiteBoardIds;
    /**
     * Board ids of the staff pages, in order; each one is created with the staff cover image as
     * its background.
     */
    private final List<String> staffBoardIds;
    /**
     * Every mode entered by store, showWhiteBoard, showStaffBoard and similar calls is added at
     * the front, so the newest entry is first; recordMode only adds to it.
     */
    public final LinkedList<eBoardMode> modeHistory;
    /**
     * Modes currently open, most recent last; pushBoardMode keeps at most one copy of each mode,
     * and switchBoardMode returns to the new last entry when one is hidden.
     */
    private final LinkedList<eBoardMode> modeStack;
    /**
     * Previously opened documents keyed by "docId_contentType"; insertion order lets
     * cacheCurrentDoc drop the oldest entry first.
     */
    private final LinkedHashMap<String, DocInfo> docCache;
    /**
     * Maps a document's exam URL to the board id that holds its H5 page, so showExamBoard can go
     * back to it instead of creating a new board.
     */
    private final HashMap<String, String> examUrlCache;
    /**
     * Maps an mp4 URL to the file id from addVideoFile, so opening the same video again switches
     * to the existing file.
     */
    private final Map<String, String> videoPageCache;
    /**
     * Runs the image-page load started in loadDocumentPages off the calling thread.
     */
    private final ScheduledExecutorService backgroundExecutor;
    /**
     * File ids returned for each image group, newest first; its size is also logged as the group
     * number on a count mismatch.
     */
    private final LinkedList<String> imageIds;
    protected TrtcLiveRoom audioPlayer;
    protected WhiteboardManager boardHost;
    public ImageView liveBeginButton;
    /**
     * True for the teacher, or for a student after setDrawPermission(true); every tool, colour,
     * size and undo method returns early while it is false.
     */
    private boolean drawEnabled;
    /**
     * Set when an exam page or an opw lesson turns playback off; the zoom listener hides the zoom
     * button while it is set in opw mode.
     */
    boolean examActive;
    private PageAudioControl docToolbar;
    private WhiteBoardToolController boardPanel;
    private View toolbarContainer;
    private KeyboardAdjustHelper toolbarHelper;
    private TEduBoardController boardController;
    private LessonFlowNavigator opwController;
    private boolean viewReady;
    private eLectureType lectureType;
    private FrameLayout boardContainer;
    private ProgressBar progressBar;
    private BoardCallbackForwarder boardCallback;
    private BoardCallbackForwarder zoomListener;
    private int whitePageIndex;
    private int staffPageIndex;
    private PageHost document;
    /**
     * Board ids of the current document's pages in page order, so index n is page n; clear and
     * leave paths assign a new list instead of emptying this one.
     */
    private LinkedList<String> docBoardIds;
    /**
     * Set when content is opened by openSource or showOpwBoard; cacheCurrentDoc and isReady need
     * it, so a document that was never opened is neither cached nor paged.
     */
    private boolean contentLoaded;
    public eDocMode currentDocMode;
    private eBoardMode currentMode;
    private BoardHelper boardManager;
    private boolean whitePageActive;
    private boolean staffPageActive;
    /**
     * Holds the board file id of the current video (from addVideoFile or videoPageCache), not the
     * mp4 URL itself.
     */
    private String videoUrl;
    private String currentFileId;

    /**
     * Last H5 PPT media status seen; a callback with the same status is dropped so listeners hear
     * only changes.
     */
    private int videoStatus;
    private String examBoardId;
    /**
     * Tool type last set through setToolType, starting at 1; 0, 1, 2 and 11 are the values the
     * selection methods use for cursor, brush, eraser and text.
     */
    private int toolType;
    private LiveWhiteboardController.BoardActionListener boardToolListener;
    private BoardStateListener boardStateListener;
    /**
     * For a student, whether the teacher has granted drawing; it decides both board drawing and
     * whether the student toolbar may show.
     */
    private boolean teacherDrawAllowed;
    /**
     * Set while a board video is playing so setDrawPermission keeps the student toolbar hidden.
     */
    private boolean videoPlaying;
    private UndoStatusListener undoListener;
    private SwitchFileListener switchFileListener;
    private VideoStatusListener videoStatusListener;
    private final BoardSettings boardSettings;
    private final boolean isTeacher;
    private final LiveRoomState host;
    /**
     * Set just before this class changes the document page itself, so onPageChanged can tell the
     * audio callback for that page apart from stray callbacks.
     */
    private boolean skipPageSwitch;
    /**
     * True while an undo started by tryUndo is running; it blocks a second tryUndo and is cleared
     * by UndoStatusListener or clearBoard.
     */
    private boolean undoPending;

    /**
     * Only fields are set here; the board controller, callbacks and render view are attached later
     * in initBoardView. isTeacher is computed once from the room's teacher id and drives every
     * teacher/student branch below.
     */
    public TEduBoardSubview(BaseActivity context, TrtcLiveRoom audioPlayer, WhiteboardManager mTicManager, LiveRoomState screenHost, BoardSettings settings) {
        super(context, R.layout.whiteboard_subview);
        drawEnabled = false;
        viewReady = false;
        lectureType = eLectureType.one_to_many_live;
        whiteBoardIds = new ArrayList<>();
        staffBoardIds = new ArrayList<>();
        docBoardIds = new LinkedList<>();
        whitePageIndex = 0;
        staffPageIndex = 0;
        modeHistory = new LinkedList<>();
        modeStack = new LinkedList<>();
        docCache = new LinkedHashMap<>();
        toolType = 1;
        examUrlCache = new LinkedHashMap<>();
        videoPageCache = new HashMap<>();
        currentMode = eBoardMode.unknow;
        currentDocMode = eDocMode.unknow;
        backgroundExecutor = ThreadPools.getScheduler();
        imageIds = new LinkedList<>();
        examActive = false;
        host = screenHost;
        isTeacher = AppBootstrap.userSession.isCurrentTeacher(screenHost.getRoom().teacherId);
        this.audioPlayer = audioPlayer;
        boardHost = mTicManager;
        boardSettings = settings;
    }


    /**
     * Finishes loading an audio-only document: the cover board is put at the front of docBoardIds
     * and Doc mode is entered. A null board id is only logged; the mode still switches and the
     * listener still gets true.
     */
    private void store(BooleanFinishListener listener, String boardId) {
        if (boardId == null) {
            LSLogUtils.dTwb("TEduBoardSubview: 新增白板为空: %s", "null");
        } else {
            docBoardIds.addFirst(boardId);// 加到首部
        }
        setNavigationEnabled(false);
        currentMode = eBoardMode.Doc;
        currentDocMode = eDocMode.Doc;
        pushBoardMode(currentMode);
        recordMode(currentMode);
        refreshBoardUi();
        listener.onFinish(true);
    }

    private void openExamBoard(BooleanFinishListener listener, String boardId, String fileId) {
        // The exam URL is built in two steps: a preview URL first, then a live-room URL that
        // carries the room's cloud room id.
        String examUrlPreviewUrl = ExamUrlUtils.buildPreviewUrl(document.getExamUrl(), true);
        String examUrl = ExamUrlUtils.buildLiveRoomUrl(examUrlPreviewUrl, ExamUrlUtils.eOpenType.liveRoom, host.getRoom().cloudRoomId);
        boardManager.addH5(examUrl, (url -> {
        }));

        // Caching exam URL to board id lets showExamBoard and the docCache restore path reopen
        // this board later without adding another H5 page.
        examUrlCache.put(document.getExamUrl(), boardId);
        examBoardId = boardId;
        currentMode = eBoardMode.Doc;
        currentDocMode = eDocMode.Exam;
        setNavigationEnabled(false);
        pushBoardMode(currentMode);
        recordMode(currentMode);
        refreshBoardUi();
        listener.onFinish(true);
    }

    /**
     * 刷新当前白板或者教材的页面状态
     */
    private void refreshPageIndicator() {
        // White and staff pages are counted from their board id lists; Doc mode reads count and
        // position from the document. The last argument is true for white and staff and false for
        // documents.
        if (currentMode != null && currentMode != eBoardMode.unknow) {
            switch (currentMode) {
                case White:
                    docToolbar.refreshNavigation(currentMode, whiteBoardIds.size(), whitePageIndex, isTranscodedDocActive(), true);
                    break;
                case Staff:
                    docToolbar.refreshNavigation(currentMode, staffBoardIds.size(), staffPageIndex, isTranscodedDocActive(), true);
                    break;
                case Doc:
                    if (document != null) {
                        docToolbar.refreshNavigation(currentMode, document.getPageCount(), document.getCurrentPage(), isTranscodedDocActive(), false);
                    }
                    break;
            }
        }
    }

    /**
     * 跳转到当前要展示的教材的下一页
     */
    private void nextStaffPage() {
        // On the last staff page a new board with the staff cover is added, and onStaffBoardAdded
        // moves to it: with 3 boards and index 2, a fourth board is added and the index becomes 3.
        if (staffPageIndex >= staffBoardIds.size() - 1) {
            requestBoardLoad(getStaffCoverUrl(), (id) -> {
                onStaffBoardAdded(id);
            });
        } else {
            staffPageIndex++;
            boardController.gotoBoard(staffBoardIds.get(staffPageIndex));
        }
        // This refresh runs straight away; when a board is being added, onStaffBoardAdded
        // refreshes again once the new id arrives.
        refreshPageIndicator();
    }

    private void applyAudioInfo(BooleanFinishListener listener, AudioInfo audioInfo) {
        // The listener is always finished with true, even when the view is hidden or there is no
        // audio, so the audio handle in loadDocument's TaskWaiter always completes.
        if (getRootView() == null || getRootView().getVisibility() != View.VISIBLE) {
            listener.onFinish(true);
            return;
        }

        if (audioInfo == null) {
            docToolbar.setControlVisible(false);
            listener.onFinish(true);
            return;
        }

        docToolbar.setControlVisible(true);
        docToolbar.load(audioInfo, null, this);
        listener.onFinish(true);
    }

    /**
     * 白板切换后更新白板信息，控制工具条是否显示
     */
    private void onBoardSwitched(String boardId, String fileId) {
        // Three cases are told apart: an empty or default file id means the plain whiteboard, a
        // file whose download URL ends in ".mp4" means a video, and any other file is reported as
        // whiteboard content.
        if (StringUtils2.isEmpty(fileId) || fileId.equals(defaultBoardId)) {
            // A student's toolbar shows only when the teacher allows drawing and the live session
            // has started; the teacher's toolbar is not changed here.
            if (!isTeacher) {
                videoPlaying = false;
                updateToolbarVisibility(teacherDrawAllowed && host.isLiveStarted());
            }
            if (boardStateListener != null) {
                boardStateListener.onOpenTypeChanged(eCourseOpenType.whiteBoard);
            }

            LSLogUtils.d("TEduBoardSubview: updateTEBGotoBoardChanged -> boardId: %s, fileId: %s", boardId, fileId);
            return;
        }

        TEduBoardController.TEduBoardFileInfo fileInfo = boardController.getFileInfo(fileId);
        // fileInfo can be null for an unknown file id, in which case the file falls through to the
        // whiteboard case below.
        if (fileInfo != null && fileInfo.downloadUrl.endsWith(".mp4")) { // 打开的是视频
            if (!isTeacher) {
                videoPlaying = true;
                updateToolbarVisibility(false);
            }
            if (boardStateListener != null) {
                boardStateListener.onOpenTypeChanged(eCourseOpenType.video);
            }

            LSLogUtils.d("TEduBoardSubview: updateTEBGotoBoardChanged -> boardId: %s, fileId: %s ", boardId, fileId);
            return;
        }

        if (!isTeacher) {
            videoPlaying = false;
            updateToolbarVisibility(teacherDrawAllowed && host.isLiveStarted());
        }
        if (boardStateListener != null) {
            boardStateListener.onOpenTypeChanged(eCourseOpenType.whiteBoard);
        }
        LSLogUtils.d("TEduBoardSubview: updateTEBGotoBoardChanged -> boardId: %s, fileId: %s", boardId, fileId);
    }

    /**
     * 更新白板视频状态
     */
    private void onVideoStatusChanged(int status, float currentTime) {
        LSLogUtils.d("updateTEBVideoStatusChanged: status = " + status);

        // Each status value below is handled only by what its branch does; values not listed are
        // ignored apart from the log line.
        switch (status) {
            case 3:
                // The video tip toast is shown only when the host reports it is ready.
                if (host.isReady()) {
                    ToastUtils.showLongToast(activity, SkinViewHelper.getString(R.string.message_live_playing_video_tip));
                }

                if (boardController != null && isTeacher) {
                    LSLogUtils.d("TEduBoardSubview: 老师播放视频和同步");
                }
                getContext2().dismissLoading();
                videoPlaying = true; // 正在播放视频，隐藏工具条
                updateToolbarVisibility(false);

                // Only the teacher, and only at time 0, pauses, replays and starts syncing the
                // video status with 20, so students follow the teacher's playback.
                if (boardController != null && isTeacher && currentTime == 0) {
                    boardController.pauseVideo();
                    boardController.playVideo();
                    boardController.startSyncVideoStatus(20);
                    LSLogUtils.d("TEduBoardSubview: 暂停并播放视频");
                }
                break;
            case 4:
                if (videoStatusListener != null) {
                    videoStatusListener.onVideoPlayingChanged(true);
                }
                break;
            case 6:
                getContext2().dismissLoading();
                if (videoStatusListener != null) {
                    videoStatusListener.onVideoPlayingChanged(false);
                }
                break;
            case 8:
                if (videoStatusListener != null) {
                    videoStatusListener.onVideoPlayingChanged(false);
                }
                break;
            // On this status the loading view is hidden and a generic error toast is shown,
            // besides telling the listener playback stopped.
            case 1:
                LSLogUtils.dLive("白板播放视频出错");
                if (videoStatusListener != null) {
                    videoStatusListener.onVideoPlayingChanged(false);
                }
                Toast.makeText(getContext2(), SkinUtils.getString(R.string.message_error_generic), Toast.LENGTH_SHORT).show();
                hideLoadingView();
                break;
        }
    }

    /**
     * 跳转到当前要展示的教材的前一页
     */
    private void prevStaffPage() {
        // Pre-decrementing moves the index and picks the board in one step: from index 2 it shows
        // board 1.
        if (staffPageIndex <= 0) {
            LSLogUtils.d("TEduBoardSubview: 已是第一页");
            return;
        }
        boardController.gotoBoard(staffBoardIds.get(--staffPageIndex));
        refreshPageIndicator();
    }

    /**
     * 更新教材页面白板
     */
    private void onDocPageChanged(String boardId, String fileId) {
        // Used for transcoded documents, whose page index and count come from the board's file
        // info rather than from docBoardIds.
        if (document == null) {
            return;
        }

        if (fileId == null || fileId.equals(defaultBoardId)) {
            LSLogUtils.d("TEduBoardSubview: updateWpsPageIndex异常：boardId：%s, fileId：%s", boardId, fileId);
            return;
        }

        TEduBoardController.TEduBoardFileInfo fileInfo = boardController.getFileInfo(fileId);
        if (fileInfo != null) {
            // Copies the board's page index back into the document so later paging and the toolbar
            // agree with what the board shows.
            document.setPage(fileInfo.pageIndex);
            docToolbar.updateAll(currentMode, fileInfo.pageCount, fileInfo.pageIndex, true, true, isTranscodedDocActive());
        } else {
            LSLogUtils.d("TEduBoardSubview: updateWpsPageIndex异常：boardId：%s, fileId：%s", boardId, fileId);
        }
    }

    /**
     * 跳转到当前要展示的白板的下一页
     */
    private void nextWhitePage() {
        // Like nextStaffPage but the new board has no background; the indicator refresh for a new
        // page happens in onWhiteBoardAdded.
        if (whitePageIndex >= whiteBoardIds.size() - 1) {
            requestBoardLoad(null, (id) -> {
                onWhiteBoardAdded(id);
            });
        } else {
            whitePageIndex++;
            boardController.gotoBoard(whiteBoardIds.get(whitePageIndex));
            refreshPageIndicator();
        }
    }

    /**
     * 跳转到当前要展示的白板的前一页
     */
    private void prevWhitePage() {
        if (whitePageIndex <= 0) {
            LSLogUtils.d("TEduBoardSubview: 已是第一页");
            return;
        }

        boardController.gotoBoard(whiteBoardIds.get(--whitePageIndex));
        refreshPageIndicator();
    }


    /**
     * A null lesson node returns without calling the listener. Only lectureLiveContent and ppt
     * nodes load a transcoded file; other node types just set opw Doc mode and finish with true.
     */
    private void openOpwDoc(OpenSource source, BooleanFinishListener listener, PageItem lessonNode) {
        if (lessonNode == null) {
            return;
        }

        currentMode = eBoardMode.Doc;
        currentDocMode = eDocMode.opw;
        pushBoardMode(currentMode);

        switch (lessonNode.getOpenType()) {
            case lectureLiveContent:
            case ppt:
                // The transcoded file is loaded with a null listener, so the finish below does not
                // wait for it.
                openLectureContent(source.getId(), source.getContentType(), lessonNode.getPptResult());
                break;
        }
        listener.onFinish(true);
    }

    /**
     * 处理音频
     */
    private void loadDocAudio(BooleanFinishListener listener) {
        // Only the teacher loads and plays the document's audio; students finish the wait handle
        // at once with true.
        if (isTeacher) {// 老师播放音频
            loadDocAudioFor(document, listener);
        } else {
            listener.onFinish(true);
        }
    }

    /**
     * 跳转到白板的某一页
     */
    private void gotoWhitePage(int index) {
        // Valid indexes run from 0 to whiteBoardIds.size() - 1; anything outside is only logged.
        if (index < 0) {
            LSLogUtils.d("TEduBoardSubview: 不能输入小于0的页数");
        } else if (index > whiteBoardIds.size() - 1) {
            LSLogUtils.d("TEduBoardSubview: 已超过最大页数");
        } else {
            whitePageIndex = index;
            refreshPageIndicator();
            boardController.gotoBoard(whiteBoardIds.get(index));
        }
    }

    /**
     * Shows or hides the mouse tool; when the mouse is hidden, audio is allowed and the current
     * tool is the cursor (0), the panel is moved to its mouse mode.
     */
    private void updateDocControlState(boolean allowCursor, boolean allowAudio) {
        if (boardPanel != null) {
            boardPanel.setMouseVisible(allowCursor);
            if (!allowCursor && allowAudio && toolType == 0) {
                boardPanel.selectMouseMode();
            }
        }
    }

    /**
     * Adds the first staff board, which ensureStaffBoard creates when none exist yet.
     */
    private void addDocBoard(BooleanFinishListener bbb, String boardId) {
        staffBoardIds.add(boardId);
        staffPageActive = true;
        currentMode = eBoardMode.Staff;
        pushBoardMode(currentMode);
        recordMode(currentMode);
        refreshBoardUi();
        if (bbb != null) {
            bbb.onFinish(true);
        }
    }

    /**
     * Requires isReady. An out-of-range page is only clamped on this call; toolbar refresh,
     * logging and audio playback happen only when the page is already in range.
     */
    private void showDocPage(boolean b) {
        if (!isReady()) {
            return;
        }
        if (document.getCurrentPage() < 0) {
            document.setPage(0);
        } else if (document.getCurrentPage() >= document.getPageCount()) {
            document.setPage(document.getPageCount() - 1);
        } else {
            docToolbar.refreshNavigation(currentMode, document.getPageCount(), document.getCurrentPage(), isTranscodedDocActive(), false);
            LSLogUtils.dTwb("TEduBoardSubview: 显示%d页，Url:%s", document.getCurrentPage() + 1, document.getPageUrl(document.getCurrentPage()));
            // Callers pass false when the page change came from the audio itself, so the audio is
            // not told to play the page it is already on.
            if (b && docToolbar != null) {
                docToolbar.playPage(document.getCurrentPage());
            }
        }
    }

    /**
     * Shows or hides the eraser; if it is hidden while the eraser (tool 2) is selected, the pen is
     * selected instead so no hidden tool stays active.
     */
    private void showPage(boolean allowEraser) {
        if (boardPanel != null) {
            boardPanel.setEraserVisible(allowEraser);
            if (!allowEraser && toolType == 2) {
                boardPanel.selectPenMode();
            }
        }
    }

    /**
     * The board render view can still belong to an earlier container; removal errors are only
     * logged so attaching it again can go on.
     */
    private void removeFromParent(View view) {
        try {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception ex) {
            LSLogUtils.dTagAli("TX_WHITE_BOARD", "白板内存泄漏," + ex.getMessage());
        }
    }

    /**
     * 切换视频模式
     */
    private void switchVideoMode(String mp4Url) {
        // An empty URL does nothing. The first time a URL is seen a video file is added to the
        // board; later calls reuse the file id from videoPageCache.
        if (TextUtils.isEmpty(mp4Url)) {
            return;
        }

        LSLogUtils.dTwb("TEduBoardSubview: 切换视频模式 -> url:%s mVideoBoardIs:%s", mp4Url, videoPageCache.get(mp4Url));

        if (videoPageCache.get(mp4Url) == null) {
            videoUrl = boardManager.addVideoFile(mp4Url);
        } else {
            videoUrl = videoPageCache.get(mp4Url);
        }

        // After the switch cacheVideoBoard stores videoUrl under the mp4 URL, which is what
        // hasVideoDoc checks for students.
        boardManager.switchFile(videoUrl, (boardId, fileId) -> cacheVideoBoard(mp4Url, boardId, fileId));
        refreshBoardUi();
        if (boardToolListener != null) {
            boardToolListener.onVideoMode();
        }
    }

    /**
     * Only the teacher gets the video control bar and video status syncing.
     */
    private void showVideoControl() {
        boardController.showVideoControl(isTeacher);
        boardController.setSyncVideoStatusEnable(isTeacher, false);
        LSLogUtils.d("TEduBoardSubview: 设置用户是否打开视频控制栏：%s", isTeacher);
    }

    /**
     * Without a board controller this returns without calling the listener. If staff boards exist
     * the current one is shown, otherwise the first board is added with the staff cover.
     */
    public void ensureStaffBoard(BooleanFinishListener listener) {
        if (boardController == null) {
            return;
        }
        if (staffBoardIds.size() > 0) {
            showStaffBoard();
            if (listener != null) {
                listener.onFinish(true);
            }
        } else {
            requestBoardLoad(getStaffCoverUrl(), (id) -> {
                addDocBoard(listener, id);
            });
        }
    }

    /**
     * Hides a mode: it is removed from the stack and the mode now last on the stack is shown
     * again. For example, stack [White, Doc] with Doc hidden leaves [White] and goes to the white
     * board at whitePageIndex.
     */
    private void switchBoardMode(eBoardMode mode) {
        removeModeFromStack(mode);

        eBoardMode activeMode = modeStack.peekLast();
        if (activeMode == null) {
            return;
        }
        switch (activeMode) {
            case Doc:
                if (mode == eBoardMode.Doc) {
                    return;
                } else if (document != null && document.getTranscodeResult() != null) {
                    switchFileId(currentFileId);
                    currentMode = eBoardMode.Doc;
                    currentDocMode = eDocMode.Doc;
                    refreshBoardUi();
                } else if (document != null) {
                    if (currentDocMode == eDocMode.Doc && document.getCurrentPage() < docBoardIds.size()) {
                        boardController.gotoBoard(docBoardIds.get(document.getCurrentPage()));
                        currentMode = eBoardMode.Doc;
                        refreshBoardUi();
                    } else if (currentDocMode == eDocMode.Video) {
                        showVideoDoc();
                    } else if (currentDocMode == eDocMode.Exam) {
                        showExamBoard();
                    }
                } else {
                    if (currentDocMode == eDocMode.opw) {
                        showOpwBoard();
                    }
                }
                break;
            case White:
                if (mode != eBoardMode.White) {
                    // The index check keeps gotoBoard from reading past the list; the mode still
                    // changes and the UI still refreshes.
                    if (whitePageIndex < whiteBoardIds.size()) {
                        boardController.gotoBoard(whiteBoardIds.get(whitePageIndex));
                    }
                    currentMode = eBoardMode.White;
                    refreshBoardUi();
                }
                break;
            case Staff:
                if (mode != eBoardMode.Staff) {
                    if (staffPageIndex < staffBoardIds.size()) {
                        boardController.gotoBoard(staffBoardIds.get(staffPageIndex));
                    }
                    currentMode = eBoardMode.Staff;
                    refreshBoardUi();
                }
                break;
        }
    }

    /**
     * 新增白板页
     */
    private void addWhiteBoard(BooleanFinishListener onDocAdded, String boardId) {
        // Adds the first white page, created when showOrAddWhiteBoard finds no white boards.
        whitePageActive = true;
        whiteBoardIds.add(boardId);
        currentMode = eBoardMode.White;
        pushBoardMode(currentMode);
        recordMode(currentMode);
        refreshBoardUi();
        if (onDocAdded != null) {
            onDocAdded.onFinish(true);
        }
    }

    /**
     * Removes the main board listener from initBoardView; the other listeners are removed
     * separately in release2.
     */
    private void unregisterBoardCallback() {
        if (boardHost != null && boardHost.getCallback() != null) {
            boardHost.getCallback().removeListener(boardCallback);
        }
    }

    private void removeRenderView() {
        if (boardController != null) {
            View boardRenderView = boardController.getBoardRenderView();
            if (boardContainer != null && boardRenderView != null) {
                boardContainer.removeView(boardRenderView);
            }
        }
    }

    /**
     * Passes the flag to the panel's setLiteRtcVisible; document image mode turns it on, while
     * white, staff, audio and exam modes turn it off.
     */
    private void setNavigationEnabled(boolean enabled) {
        if (boardPanel != null) {
            boardPanel.setLiteRtcVisible(enabled);
        }
    }

    /**
     * 将教材图片加入白板
     */
    private void addDocImagesToBoard(BooleanFinishListener finishListener) {
        // A missing document finishes with false. Every page URL is collected in page order before
        // grouping.
        if (document == null) {
            if (finishListener != null) {
                finishListener.onFinish(false);
            }
            return;
        }

        // Worked example: 85 pages give ceil(85 / 40) = 3 groups; loading starts at group index 2
        // (pages 80–84), then 1 (40–79), then 0 (0–39).
        List<String> fileUrl = new ArrayList<>();
        for (int i = 0; i < document.getPageCount(); i++) {
            String pageUrl = document.getPageUrl(i);
            fileUrl.add(pageUrl);
        }

        // 分组添加图片
        int imgsGroup = (int) Math.ceil(fileUrl.size() / (float) pageBatchSize);
        LSLogUtils.d("需要的图片组 addBoardImages fileUrl ", fileUrl);
        addImageGroup(fileUrl, imgsGroup - 1, (success) -> {
            onDocImagesAdded(finishListener, success);
        });
    }

    /**
     * On success the document becomes current and its transcoded file is added. On failure the
     * listener gets false and the document field is left as it was.
     */
    private void onDocLoaded(PageHost document, BooleanFinishListener finishListener, boolean aBoolean) {
        if (aBoolean) {
            this.document = document;
            requestTranscodeFiles(document.getTranscodeResult(), new BoardHelper.TranscodeCallback() {
                @Override
                public void onBoardsAdded(List<String> boardIds, String fileId) {
                    LSLogUtils.e("boards = " + boardIds + " fileId = " + fileId);
                    // The controller's current file is preferred; the id from the callback is used
                    // only when the controller reports none.
                    currentFileId = boardController.getCurrentFile();
                    if (currentFileId == null) {
                        currentFileId = fileId;
                        LSLogUtils.dTwb("TEduBoardSubview: 直播异常：获取当前白板fileid 为null  回调fileid %s", fileId);
                    }
                    docBoardIds.addAll(boardIds);
                    boardManager.setBoardIds(docBoardIds);

                    currentMode = eBoardMode.Doc;
                    // An opw lesson keeps its doc mode and is not pushed again here, since
                    // openOpwDoc already pushed Doc.
                    if (currentDocMode != eDocMode.opw) {
                        currentDocMode = eDocMode.Doc;
                        pushBoardMode(currentMode);
                    }

                    setNavigationEnabled(false);
                    updateDocControlState(true, true);
                    refreshBoardUi();
                    docToolbar.setNavVisible(isTeacher);
                    docToolbar.setEnabled(isTeacher);
                    // Page count and index come from the board's file info when it exists,
                    // otherwise from the document.
                    TEduBoardController.TEduBoardFileInfo fileInfo = boardController.getFileInfo(currentFileId);
                    if (fileInfo != null) {
                        docToolbar.updateAll(currentMode, fileInfo.pageCount, fileInfo.pageIndex, true, true, true);
                    } else {
                        PageHost current = TEduBoardSubview.this.document;
                        docToolbar.updateAll(currentMode, current.getPageCount(), current.getCurrentPage(), true, true, true);
                    }

                    if (finishListener != null) {
                        finishListener.onFinish(true);
                    }
                }

                @Override
                public void onFileAdded(String id) {
                    WhiteboardReporter.report(this, id);
                }

                @Override
                public void onTEBAddTranscodeFile(String fileId) {

                }
            });
        } else if (finishListener != null) {
            finishListener.onFinish(false);
        }
    }

    /**
     * 重置白板的权限
     */
    private void resetBoardPermissions() {
        // Only the teacher resets the board; draw permission is applied again for everyone
        // afterwards.
        if (isTeacher) {
            if (boardController != null) {
                boardController.reset();
            }
        }
        applyDrawPermission();
    }

    /**
     * 设置白板是否能涂鸦
     */
    private void applyDrawPermission() {
        // Also runs on every board added (onTEBAddBoard), so new boards get the same permissions.
        if (boardController == null) {
            return;
        }

        boolean enable = true;
        // The teacher can always draw; a student can draw only while teacherDrawAllowed is true.
        if (!isTeacher) {
            enable = teacherDrawAllowed;
        }
        LSLogUtils.dTwbTag("TX_WHITE_BOARD", "设置白板是否可涂鸦：" + enable);
        boardController.setDrawEnable(enable);
        if (!isTeacher) {
            LSLogUtils.dTwbTag("TX_WHITE_BOARD", "设置学员只可以操作白板上自己绘制的图形");
            // The permission checker limits the delete operation to elements whose creator is this
            // user's IM id, so a student can remove only their own drawings.
            List<String> operations = new ArrayList<>();
            operations.add("Element::Delete::*");
            List<String> creator = new ArrayList<>();
            creator.add("creator/" + AppBootstrap.userSession.profile.txImUserId);
            boardController.enablePermissionChecker(operations, creator);
        }
    }

    /**
     * 添加当前教材的所有页(图片)到白板中
     */
    private void addImageGroup(List<String> fileUrl, int index, BooleanFinishListener bbb) {
        // A negative index finishes with false; this is also what a document with no pages
        // reaches, since 0 groups gives index -1.
        if (index >= 0) {
            // The slice for group i runs from i * 40 to min(size, (i + 1) * 40): with 85 URLs,
            // group 2 is 80 to 85 and group 0 is 0 to 40.
            List<String> subImgsPre = fileUrl.subList(index * pageBatchSize, Math.min(fileUrl.size(), (index + 1) * pageBatchSize));
            // Group 0 is the last one processed because loading runs from the highest group down.
            boolean isLastGroup = index == 0;
            LSLogUtils.d("分组处理  : index == " + index);
            LSLogUtils.d("分组处理  : subImgsPre == ", subImgsPre);
            loadImageGroups(subImgsPre, isLastGroup, (success) -> {
                onImageGroupAdded(isLastGroup, bbb, fileUrl, index, success);
            });
        } else if (bbb != null) {
            bbb.onFinish(false);
        }
    }

    private void cacheCurrentDoc() {
        if (document == null || !contentLoaded) {
            return;
        }

        // The key uses the same "docId_contentType" format as the lookup in openSource, so a
        // reopened document with the same id and type finds this entry.
        DocInfo docInfo = new DocInfo(docBoardIds, currentFileId, currentDocMode, document);
        String cacheKey = String.format("%s_%s", document.getDocId(), document.getContentType());
        // The size is checked before put, so the cache settles at 11 entries. Each put of a new key
        // beyond that first removes the oldest entry and deletes its boards.
        if (docCache.size() > 10 && !docCache.containsKey(cacheKey)) {
            // The first entry in insertion order is the oldest one. Re-putting an existing key
            // keeps its original position in a LinkedHashMap and evicts nothing.
            Map.Entry<String, DocInfo> docInfoEntry = docCache.entrySet().iterator().next();
            DocInfo oldDoc = docInfoEntry.getValue();
            docCache.remove(docInfoEntry.getKey());
            // Every board id listed in the evicted entry's pageUrls is deleted from the board,
            // freeing the pages of the oldest document.
            for (String url : oldDoc.pageUrls) {
                boardController.deleteBoard(url);
            }
        }
        docCache.put(cacheKey, docInfo);
    }

    /**
     * 停止音视频播放
     */
    private void pauseBoardMedia() {
        // Only the teacher controls media: background music is stopped, the board switches to an
        // empty file id, and the video is paused with syncing stopped.
        if (!isTeacher) {
            return;
        }
        stopAudioPlayback();
        switchFileId("");
        boardController.pauseVideo();
        boardController.stopSyncVideoStatus();
    }

    /**
     * Moves a mode to the end of the stack: pushing White onto [Doc, White, Staff] gives [Doc,
     * Staff, White].
     */
    private void pushBoardMode(eBoardMode mode) {
        removeModeFromStack(mode);
        modeStack.add(mode);
    }

    private void registerBoardCallback(BoardCallbackForwarder bcf) {
        if (boardHost != null && boardHost.getCallback() != null) {
            boardHost.getCallback().addListener(bcf);
        }
    }

    /**
     * 加载指定的Doc
     */
    private void loadDocument(PageHost document, BooleanFinishListener bbb) {
        // The previous document's audio is stopped before the new one is stored. A null document
        // finishes bbb with false and leaves the document field null.
        clearPendingLoad();
        stopAudioPlayback();
        this.document = document;
        if (document == null) {
            LSLogUtils.d("TEduBoardSubview: Document为空");
            bbb.onFinish(false);
            return;
        }

        // Page loading and audio loading each get a wait handle from one TaskWaiter whose finish
        // callback is bbb.
        TaskWaiter cw = new TaskWaiter("waitLoadBoard");
        loadDocumentPages(cw.newWaitHandle("loadAllPages"));
        loadDocAudio(cw.newWaitHandle("loadAudio"));
        cw.setFinishCallback(bbb);
    }

    /**
     * 翻页
     */
    private void onPageNumberInput(Integer number) {
        // The entered number is 1-based: typing 3 goes to index 2. Staff mode has no direct page
        // entry and ignores the input.
        if (currentMode == eBoardMode.Doc) {
            if (currentDocMode != eDocMode.opw) {
                gotoDocPage(number - 1);
            } else {
                gotoOpwPage(number - 1);
            }
        } else if ((currentMode == eBoardMode.White)) {
            gotoWhitePage(number - 1);
        }
    }

    /**
     * With page URLs, a plain board is added first and then the video is shown on it; without them
     * the video path is taken at once.
     */
    private void openDocPages(BooleanFinishListener listener) {
        boardController.setBoardContentFitMode(0);
        if (document.getPageUrls() != null && document.getPageUrls().size() > 0) {
            LSLogUtils.d("TEduBoardSubview: mDocument.getPageVideoUrl():" + document.getPageUrls().get(0));
            requestBoardLoad(null, (boardId) -> {
                onVideoDocLoaded(listener, boardId);
            });
        } else {
            setNavigationEnabled(false);
            currentMode = eBoardMode.Doc;
            pushBoardMode(currentMode);
            showVideoDoc();

            listener.onFinish(true);
        }
    }

    /**
     * On success navigation is turned on only when the document has page URLs, and the board goes
     * to the page the document is on. The listener always receives the same result.
     */
    private void onDocImagesAdded(BooleanFinishListener listener, boolean successMark) {
        if (successMark) {
            if (document.getPageUrls() != null && document.getPageUrls().size() > 0) {
                setNavigationEnabled(true);
                if (boardToolListener != null) {
                    boardToolListener.onDocMode();
                }
            } else {
                setNavigationEnabled(false);
            }

            LSLogUtils.d("处理结束后 addBoardImages mDocBoardIds == ", docBoardIds);
            // docBoardIds is complete at this point because onBoardFilesLoaded has checked its
            // size against the page count for the last group.
            boardManager.gotoBoard(docBoardIds.get(document.getCurrentPage()), (id1, id2) -> {
            });
            currentDocMode = eDocMode.Doc;
            currentMode = eBoardMode.Doc;
            pushBoardMode(currentMode);
            refreshBoardUi();
        }

        if (listener != null) {
            listener.onFinish(successMark);
        }
    }

    /**
     * 关闭翻页
     */
    private void disableNavigation() {
        // Turns off both the panel navigation and the opw navigator, used when leaving document
        // content for white or staff pages.
        if (boardPanel != null) {
            boardPanel.setLiteRtcVisible(false);
        }
        if (opwController != null) {
            opwController.setNavVisible(false);
        }
    }

    /**
     * Each successful group starts the next lower one; after group 0 succeeds the listener gets
     * true. Any failure stops the chain and reports false.
     */
    private void onImageGroupAdded(boolean isLastGroup, BooleanFinishListener bbb, List<String> fileUrl, int index, boolean success) {

        if (success) {
            // 从后往前逐组添加
            if (!isLastGroup) {//不是最后一组
                addImageGroup(fileUrl, index - 1, bbb);
            } else {
                if (bbb != null) {
                    bbb.onFinish(true);
                }
            }
        } else if (bbb != null) {
            bbb.onFinish(false);
        }
    }

    /**
     * Runs once showExamBoard's new board exists: the exam H5 page is added and the board id is
     * cached under the exam URL.
     */
    private void onExamUrlResolved(String boardId, String fileId) {
        String examUrlPreviewUrl = ExamUrlUtils.buildPreviewUrl(document.getExamUrl(), true);
        String examUrl = ExamUrlUtils.buildLiveRoomUrl(examUrlPreviewUrl, ExamUrlUtils.eOpenType.liveRoom, host.getRoom().cloudRoomId);
        boardManager.addH5(examUrl, (url -> {
        }));

        examUrlCache.put(document.getExamUrl(), boardId);
        examBoardId = boardId;
    }

    /**
     * Checks one image group: the board must report one board per URL sent, otherwise the whole
     * load reports false.
     */
    private void onBoardFilesLoaded(List<String> fileUrl, BooleanFinishListener bbb, boolean isLastGroup, String fileId) {
        LSLogUtils.d("腾讯回调 fileUrl == ", fileUrl);
        LSLogUtils.d("腾讯回调 fileId == ", fileId);

        imageIds.addFirst(fileId);// 加到首部
        TEduBoardController.TEduBoardFileInfo fileInfo = boardController.getFileInfo(fileId);
        LSLogUtils.d("腾讯回调 && mBoard.getFileInfo: fileInfo == ", fileInfo);
        if (fileInfo != null) {
            LSLogUtils.d("腾讯回调 && mBoard.getFileInfo: fileInfo.boardInfoList == ", fileInfo.boardInfoList);
        }
        if (fileInfo != null && fileInfo.boardInfoList != null) {
            if (fileInfo.boardInfoList.size() != fileUrl.size()) {
                LSLogUtils.dTwb("TEduBoardSubview: 第%d组图片 ，白板和图片数量对应不上, %s, %s", imageIds.size(), fileUrl.size(), fileInfo.boardInfoList.size());
                if (bbb != null) {
                    bbb.onFinish(false);
                }
                return;
            }
            // 倒序插入到首部，保持原有顺序
            for (int j = fileInfo.boardInfoList.size() - 1; j >= 0; j--) {
                // Walking the group backwards while adding at the front keeps page order: with
                // groups loaded 80–84, then 40–79, then 0–39, docBoardIds ends as pages 0 to 84.
                TEduBoardController.TEduBoardInfo boardInfo = fileInfo.boardInfoList.get(j);
                if (boardInfo != null) {
                    docBoardIds.addFirst(boardInfo.boardId);
                } else {
                    LSLogUtils.dTwb("TEduBoardSubview: 获取白板数据为空");
                }
            }
            // 解析完毕判断白板数量和Document 页数是否统一
            if (isLastGroup && document != null && docBoardIds.size() != document.getPageCount()) {
                LSLogUtils.dTwb("TEduBoardSubview: 整体白板和图片数量对应不上, %d, %d ,%d", docBoardIds.size(), document.getPageCount(), fileInfo.boardInfoList.size());
                if (bbb != null) {
                    bbb.onFinish(false);
                }
                return;
            }
            if (bbb != null) {
                bbb.onFinish(true);
            }
        } else {
            LSLogUtils.dTwb("TEduBoardSubview: 未获取到白板文件数据");
            if (bbb != null) {
                bbb.onFinish(false);
            }
        }
    }

    /**
     * docToolbar is used unguarded, so setToolbar must be called first. With no known mode only
     * enablement and navigation visibility are updated.
     */
    private void refreshBoardUi() {
        docToolbar.setEnabled(isTeacher);
        docToolbar.setNavVisible(isTeacher);

        if (currentMode == null || currentMode == eBoardMode.unknow) {
            return;
        }

        // 设置为暂停图标
        docToolbar.updatePlayButton(ePlayerStatus.Pause);

        switch (currentMode) {
            case Doc:
                switch (currentDocMode) {
                    case Doc:
                        if (document == null) {
                            return;
                        }

                        // Transcoded documents update the whole toolbar; image documents only
                        // refresh navigation. Audio controls show only when the document has
                        // audio.
                        if (document.getTranscodeResult() != null) {
                            docToolbar.updateAll(currentMode, document.getPageCount(), document.getCurrentPage(), true, true, true);
                        } else {
                            docToolbar.refreshNavigation(currentMode, document.getPageCount(), document.getCurrentPage(), isTranscodedDocActive(), false);
                        }


                        docToolbar.setControlVisible(document.hasAudio());
                        updateToolbarVisibility(true);
                        showPage(true);
                        updateDocControlState(true, false);
                        break;
                    case opw:
                        break;
                    case Video:
                        pauseVideoIfPlaying();
                        docToolbar.setControlVisible(false);
                        docToolbar.setAllVisibility(View.GONE);
                        updateToolbarVisibility(false);
                        updateDocControlState(true, true);
                        break;
                    // Exam pages switch to the mouse tool and hide the eraser, so the H5 page is
                    // used by pointing rather than drawing.
                    case Exam:
                        pauseVideoIfPlaying();
                        docToolbar.setControlVisible(false);
                        docToolbar.setAllVisibility(View.GONE);
                        boardPanel.selectMouseMode();
                        showPage(false);
                        updateToolbarVisibility(true);
                        updateDocControlState(true, true);
                        examActive = true;
                        break;
                }
                break;
            case White:
                pauseVideoIfPlaying();
                docToolbar.setControlVisible(false);
                docToolbar.refreshNavigation(currentMode, whiteBoardIds.size(), whitePageIndex, isTranscodedDocActive(), true);
                updateToolbarVisibility(true);
                updateDocControlState(false, false);
                showPage(true);
                // White pages open the brush picker; staff pages do not.
                boardPanel.showBrushPicker();
                disableNavigation();
                break;
            case Staff:
                pauseVideoIfPlaying();
                docToolbar.setControlVisible(false);
                docToolbar.refreshNavigation(currentMode, staffBoardIds.size(), staffPageIndex, isTranscodedDocActive(), true);
                updateToolbarVisibility(true);
                showPage(true);
                updateDocControlState(false, false);
                disableNavigation();
                break;
        }
    }

    /**
     * The board id from requestBoardLoad is not kept; showVideoDoc switches the board to the video
     * file.
     */
    private void onVideoDocLoaded(BooleanFinishListener listener, String fileId) {
        setNavigationEnabled(false);
        currentMode = eBoardMode.Doc;
        pushBoardMode(currentMode);
        showVideoDoc();
        listener.onFinish(true);
    }

    /**
     * 加载指定的Document中的所有白板页面
     */
    private void loadDocumentPages(BooleanFinishListener bbb) {
        // Content types are checked in a fixed order: transcoded file, image pages, audio only,
        // playable exam, then video page URLs. If none match, bbb is never finished.
        if (document == null) {
            if (bbb != null) {
                bbb.onFinish(false);
            }
            return;
        }

        if (document.getTranscodeResult() != null) {
            loadTranscodedDoc(document, bbb);
        } else if (document.getPageCount() > 0) {
            // Fit mode 0 is set before image pages or the audio cover are added.
            boardController.setBoardContentFitMode(0);
            // 在后台线程中加载
            backgroundExecutor.submit(() -> {
                loadPagesAsync(bbb);
            });
        } else if (document.hasAudio()) {// 处理音频
            boardController.setBoardContentFitMode(0);
            requestBoardLoad(getAudioCoverUrl(), (boardId) -> {
                store(bbb, boardId);
            });
        } else if (document.isPlayable()) {
            loadExamBoard(bbb);
        } else if (document.getPageUrls() != null && document.getPageUrls().size() > 0) {
            // When host.isMicOn() is true the video is shown straight away and the load finishes
            // with true; otherwise openDocPages adds a board first.
            if (host.isMicOn()) {
                showVideoDoc();
                bbb.onFinish(true);
            } else {
                // 处理视频
                openDocPages(bbb);
            }
        }
    }

    /**
     * 新增教材页
     */
    private void onStaffBoardAdded(String boardId) {
        // A null id is only logged; on success the index moves to the new board so the indicator
        // shows the last page.
        if (boardId != null) {
            staffBoardIds.add(boardId);
            staffPageIndex = staffBoardIds.size() - 1;
            refreshPageIndicator();
        } else {
            LSLogUtils.d("TEduBoardSubview: 新增白板失败");
        }
    }

    /**
     * Only the teacher plays background music, so only the teacher stops it; errors while stopping
     * are logged and swallowed.
     */
    private void stopAudioPlayback() {
        if (audioPlayer == null) {
            return;
        }
        if (!isTeacher) {
            return;
        }

        try {
            LSLogUtils.dTwbTag("LIVE_AUDIO", "音频播放已停止");
            audioPlayer.stopBackgroundMusic();
        } catch (Exception ex) {
            LSLogUtils.dTwbTag("LIVE_AUDIO", "音频播放停止时出现异常");
        }

    }

    private void switchFileId(String newFileId) {
        boardController.switchFile(newFileId);
        LSLogUtils.d("TEduBoardSubview: switchFile:" + newFileId);
    }

    /**
     * 跳转到当前要展示的教材的下一页
     */
    private void nextDocPage() {
        if (document != null) {
            // Transcoded documents page through boardManager.nextStep; the board's goto callback
            // then updates the page through onDocPageChanged.
            if (document.getTranscodeResult() != null) {
                registerOpwGotoListener(new BoardCallbackForwarder() {
                    @Override
                    public void onTEBGotoBoard(String boardId, String fileId, String currentBoardId) {
                        super.onTEBGotoBoard(boardId, fileId, currentBoardId);
                        onDocPageChanged(boardId, fileId);
                    }

                    @Override
                    public void onTEBGotoStep(int direction, int stepCount) {
                        super.onTEBGotoStep(direction, stepCount);
                    }
                });
                return;
            }
            // Paging stops at the document's last page, and also when the board already shows the
            // last id in docBoardIds or the list is empty.
            if (document.getCurrentPage() >= document.getPageCount() - 1) {
                refreshPageIndicator();
                LSLogUtils.d("TEduBoardSubview: 已是最后一页");
                return;
            }
            if (docBoardIds.size() == 0 || docBoardIds.indexOf(boardController.getCurrentBoard()) == docBoardIds.size() - 1) {
                refreshPageIndicator();
                return;
            }

            // skipPageSwitch is set before the page changes so onPageChanged accepts the audio's
            // callback for this page. While audio plays, playPage moves the board through that
            // callback; otherwise the board is moved directly here.
            skipPageSwitch = true;
            document.setPage(document.getCurrentPage() + 1);
            if (document.hasAudio() && docToolbar.isPlaying()) {
                docToolbar.playPage(document.getCurrentPage());
            } else {
                boardManager.gotoBoard(docBoardIds.get(document.getCurrentPage()), null);
                LSLogUtils.dTwb("TEduBoardSubview: 下一页");
                showDocPage(true);
            }
        } else {
            if (opwController != null) {
                opwController.nextPage();
            }
        }
    }

    /**
     * 新增白板
     */
    private void onWhiteBoardAdded(String boardId) {
        // A null id is only logged; on success the index moves to the new white page.
        if (boardId != null) {
            whiteBoardIds.add(boardId);
            whitePageIndex = whiteBoardIds.size() - 1;
            refreshPageIndicator();
        } else {
            LSLogUtils.d("TEduBoardSubview: 新增白板失败");
        }
    }

    private void openLectureContent(String docId, eContentType cType, TEduBoardController.TEduBoardTranscodeFileResult result) {
        // Uses the same factory type as LectureLiveContent in openSource and gives the page the
        // lesson node's transcode result before loading it with no listener.
        PageHost doc = ContentPageFactory.createPageForType(4, docId);
        if (doc != null) {
            doc.setContentType(cType);
            if (doc instanceof LiveBoardContent) {
                ((LiveBoardContent) doc).setTranscodeResult(result);
            }

            loadTranscodedDoc(doc, null);
        }
    }

    /**
     * 跳转到当前要展示的教材的前一页
     */
    private void prevDocPage() {
        if (document != null) { // 转码文档或者老版本的文档
            // Transcoded documents page back through boardManager.prevStep, and the goto callback
            // updates the page.
            if (document.getTranscodeResult() != null) {
                registerGotoListener(new BoardCallbackForwarder() {
                    @Override
                    public void onTEBGotoBoard(String boardId, String fileId, String currentBoardId) {
                        super.onTEBGotoBoard(boardId, fileId, currentBoardId);
                        onDocPageChanged(boardId, fileId);
                    }

                    @Override
                    public void onTEBGotoStep(int direction, int stepCount) {
                        super.onTEBGotoStep(direction, stepCount);
                    }
                });
                return;
            }
            // The first-page check compares the board currently shown with docBoardIds, not the
            // document's page number.
            if (docBoardIds.indexOf(boardController.getCurrentBoard()) == 0) {
                LSLogUtils.d("TEduBoardSubview: 已经到第一页");
            } else {
                // The page is clamped to 0 and skipPageSwitch is set before audio or the board are
                // moved, as in nextDocPage.
                document.setPage(document.getCurrentPage() - 1);
                if (document.getCurrentPage() < 0) {
                    document.setPage(0);
                }
                skipPageSwitch = true;
                if (document != null && document.hasAudio() && docToolbar.isPlaying()) {// 是否有音频 并且在播放教材
                    docToolbar.playPage(document.getCurrentPage());
                } else {
                    showDocPage(true);
                    try {
                        boardManager.gotoBoard(docBoardIds.get(document.getCurrentPage()), null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else { // opw 格式文档
            if (opwController != null) {
                opwController.previousPage();
            }
        }
    }

    /**
     * Hides the loading view whether the load succeeded or not, then forwards the result.
     */
    private void onDocLoadFinished(BooleanFinishListener listener, boolean state) {
        hideLoadingView();
        if (listener != null) {
            listener.onFinish(state);
        }
    }

    /**
     * Only a document that reported success is loaded; a failure goes straight to the listener.
     */
    private void onDocReady(PageHost document, BooleanFinishListener listener, boolean state) {
        if (state) {
            loadDocument(document, (res) -> {
                onDocLoadFinished(listener, res);
            });
        } else if (listener != null) {
            listener.onFinish(false);
        }
    }

    /**
     * 跳转到某一页
     */
    private void gotoDocPage(int index) {
        // The upper bound is the number of document boards, so an index is valid only if its board
        // exists.
        if (index < 0) {
            LSLogUtils.d("TEduBoardSubview: 不能输入小于0的页数");
        } else if (index > docBoardIds.size() - 1) {
            LSLogUtils.d("TEduBoardSubview: 已超过最大页数");
        } else {
            // As in nextDocPage, skipPageSwitch is set before setPage so the audio callback for
            // this page is accepted.
            skipPageSwitch = true;
            document.setPage(index); //进入跳转页
            if (document != null && document.hasAudio() && docToolbar.isPlaying()) { //播放音频
                docToolbar.playPage(document.getCurrentPage());
            } else {
                boardController.gotoBoard(docBoardIds.get(index));
                LSLogUtils.dTwb("TEduBoardSubview: 跳转到%s页", document.getCurrentPage() + 1);
                showDocPage(true);
            }
        }
    }

    /**
     * 同步历史白板状态
     */
    private void syncHistoryBoard() {
        // Run once in initBoardView so the toolbar and open type match whatever board is current
        // when the view attaches.
        onBoardSwitched(boardController.getCurrentBoard(), boardController.getCurrentFile());
        LSLogUtils.d("TEduBoardSubview: mTicManager.onTEBHistroyDataSyncCompleted: boardId->%s  fileId->%s", boardController.getCurrentBoard(), boardController.getCurrentFile());
    }


    /**
     * The first page URL is used as the video; without a document or page URLs this returns false
     * and nothing changes.
     */
    public boolean showVideoDoc() {
        if (document == null) {
            return false;
        }

        List<String> pages = document.getPageUrls();
        if (pages == null || pages.size() <= 0) {
            return false;
        }

        // The mode is recorded on every call but pushed only when Doc was not already current.
        recordMode(eBoardMode.Doc);
        if (currentMode != eBoardMode.Doc) {
            currentMode = eBoardMode.Doc;
            pushBoardMode(currentMode);
        }

        currentDocMode = eDocMode.Video;
        switchVideoMode(pages.get(0));
        return true;
    }

    public boolean isExamBoardActive() {
        // True only with a document, a known exam board and a shown white or staff board.
        return document == null ? false : examBoardId != null && (hasWhiteBoardPermission() || hasWhiteBoardAccess());
    }

    /**
     * Needs at least one staff board, since it reads staffBoardIds at staffPageIndex;
     * ensureStaffBoard calls it only in that case.
     */
    public void showStaffBoard() {
        currentMode = eBoardMode.Staff;
        pushBoardMode(currentMode);
        recordMode(currentMode);
        boardController.gotoBoard(staffBoardIds.get(staffPageIndex));
        staffPageActive = true;
        refreshBoardUi();
    }

    /**
     * Needs at least one white board; showOrAddWhiteBoard calls it only then. The opw navigator is
     * told the board was entered.
     */
    public void showWhiteBoard() {
        boardController.gotoBoard(whiteBoardIds.get(whitePageIndex));
        whitePageActive = true;
        currentMode = eBoardMode.White;
        pushBoardMode(currentMode);
        recordMode(currentMode);
        refreshBoardUi();
        if (opwController != null) {
            opwController.onBoardEntered();
        }
    }

    public void undoDraw() {
        if (!drawEnabled) {
            return;
        }
        boardController.undo();
    }

    /**
     * Only when drawing is allowed, this posts ensureStaffBoard to the UI thread through
     * postRefresh.
     */
    public void undoIfAllowed(BooleanFinishListener bbb) {
        if (!drawEnabled) {
            return;
        }
        postRefresh(bbb);
    }

    /**
     * 显示白板
     */
    public void showOrAddWhiteBoard(BooleanFinishListener listener) {
        // Shows the current white page, or creates the first one if none exist.
        if (whiteBoardIds.size() > 0) {
            showWhiteBoard();
            if (listener != null) {
                listener.onFinish(true);
            }
        } else {
            requestBoardLoad(null, (id) -> {
                addWhiteBoard(listener, id);
            });
        }
    }

    /**
     * 清除上一个教材的所有状态
     */
    public void clearDocState() {
        // The document is cached before its state is cleared, because cacheCurrentDoc needs
        // document and contentLoaded still set.
        cacheCurrentDoc();

        if (docToolbar != null) {
            docToolbar.resetProgress();
        }

        if (boardStateListener != null) {
            boardStateListener.onStateReset();
        }

        docBoardIds = new LinkedList<>();
        examBoardId = null;
        videoUrl = null;
        contentLoaded = false;
        document = null;
        // An opw lesson also hides its navigator and drops the exam flag.
        if (currentDocMode == eDocMode.opw) {
            opwController.hideNavigator();
            examActive = false;
        }
        currentDocMode = eDocMode.unknow;
    }

    public void selectEraser() {
        if (!drawEnabled) {
            return;
        }
        setToolType(2);
    }

    /**
     * 音频播放翻页回调
     */
    @Override
    public void onPageChanged(int index) {
        // Called when the audio reaches a new page. Callbacks for pages past the document's end
        // are ignored.
        if (document == null) {
            return;
        }

        // index 播放音频页
        if (index >= document.getPageCount()) {
            return;
        }

        // With skipPageSwitch set, only the callback for the page this class just chose passes;
        // without it, a callback for the page already shown is dropped. Example: nextDocPage sets
        // page 4, a report of 3 is dropped, a report of 4 passes and clears the flag.
        if ((skipPageSwitch && document.getCurrentPage() != index)) {
            return;
        }
        if ((!skipPageSwitch && document.getCurrentPage() == index)) {
            return;
        }

        skipPageSwitch = false;

        LSLogUtils.dTwbTag("LIVE_AUDIO", String.format("播放第%d页", index + 1));
        document.setPage(index);
        if (docBoardIds != null) {
            // If the audio page has no board yet, the document is clamped to the last board
            // instead of going to a missing one.
            if (document.getCurrentPage() < docBoardIds.size()) {
                String boardId = docBoardIds.get(document.getCurrentPage());
                boardController.gotoBoard(boardId);
            } else {
                document.setPage(docBoardIds.size() - 1);
            }
            showDocPage(false);
        }
    }

    public boolean isExamUrlAvailable() {
        // True only with a document, a current video file id and a shown white or staff board.
        return document == null ? false : videoUrl != null && (hasWhiteBoardPermission() || hasWhiteBoardAccess());
    }

    public void selectCursorTool() {
        if (!drawEnabled) {
            return;
        }
        setToolType(0);
    }

    public void selectShapeTool() {
        if (!drawEnabled) {
            return;
        }
        setToolType(2);
    }

    public void pauseVideoIfPlaying() {
        // Only the teacher with a document and an audio player pauses the toolbar audio.
        if (audioPlayer != null && document != null && isTeacher) {
            docToolbar.pauseAudio();
        }
    }

    /**
     * 获取前一页 白板/教材
     */
    public void prevPage() {
        // Dispatches to the paging method of the current mode; an unknown mode does nothing.
        if (currentMode == null || currentMode == eBoardMode.unknow) {
            return;
        }
        switch (currentMode) {
            case Doc:
                prevDocPage();
                break;
            case White:
                prevWhitePage();
                break;
            case Staff:
                prevStaffPage();
                break;
        }
    }

    @Override
    protected void onRootViewReady() {
        // Runs before initBoardView, which uses progressBar and boardContainer found here.
        progressBar = (ProgressBar) findView3(R.id.whiteboard_loading_pbar);
        boardContainer = (FrameLayout) findView3(R.id.whiteboard_container);
        liveBeginButton = (ImageView) findView3(R.id.live_begin_live_in_wb_btn);
    }

    /**
     * 清除白板上的画笔
     */
    public void clearBoard() {
        // Clearing also cancels a running undo chain, since UndoStatusListener stops once
        // undoPending is false.
        undoPending = false;
        boardController.clear(false);
    }

    /**
     * 移除白板回调
     */
    public void removeBoardCallback(TEduBoardController.TEduBoardCallback wpsRoom) {
        if (boardHost != null && boardHost.getCallback() != null && wpsRoom != null) {
            boardHost.getCallback().removeListener(wpsRoom);
        }
    }

    /**
     * Needs drawing allowed, no undo already running and the board callback reporting undo
     * allowed. UndoStatusListener is registered once, the first time.
     */
    public void tryUndo() {
        if (!isDrawEnabled()) {
            return;
        }
        if (undoPending || !boardHost.getCallback().undoAllowed) {
            return;
        }
        if (undoListener == null) {
            undoListener = new UndoStatusListener();
            registerBoardCallback(undoListener);
        }
        undoPending = true;
        boardController.undo();
    }

    /**
     * 根据音频进度同步页码
     */
    public void onPageIndexChanged(int index) {
        // The toolbar turns the audio position into a page. A document takes that page directly;
        // an opw lesson adds its current step and shows the result if it differs from the page
        // shown.
        int page = docToolbar.seekToTime(index);
        if (document != null) {
            skipPageSwitch = false;
            document.setPage(page);
        } else if (currentMode == eBoardMode.Doc && currentDocMode == eDocMode.opw) {
            if (opwController != null) {
                page += opwController.getCurrentStep();
                if (opwController.getPageIndex() != page) {
                    opwController.showPage(page);
                }
            }
        }
    }

    /**
     * Must follow onRootViewReady. Registers the board listeners, syncs the current board, creates
     * BoardHelper, applies permissions and video control, then moves the board render view into
     * this container.
     */
    public void initBoardView() {
        boardController = boardHost.getBoard();
        boardCallback = new BoardCallbackForwarder() {
            @Override
            public void onTEBAddBoard(List<String> boardIdList, String fileId) {
                super.onTEBAddBoard(boardIdList, fileId);
                applyDrawPermission();
            }

            @Override
            public void onTEBGotoBoard(String boardId, String fileId, String currentBoardId) {
                super.onTEBGotoBoard(boardId, fileId, currentBoardId);
                // Transcoded documents update their page from every board change, before the open
                // type is worked out.
                if (isTranscodedDocActive()) {
                    onDocPageChanged(boardId, fileId);
                }
                onBoardSwitched(boardId, fileId);

                if (videoStatusListener != null) {
                    videoStatusListener.onVideoPlayingChanged(false);
                }
            }

            @Override
            public void onTEBImageStatusChanged(String fileId, String boardId, int imageStatus) {
                super.onTEBImageStatusChanged(fileId, boardId, imageStatus);
                Logger2.log("onTEBImageStatusChanged " + "mVideoStatusListener.videoIsPlaying(false);");
                if (videoStatusListener != null) {
                    videoStatusListener.onVideoPlayingChanged(false);
                }
            }

            @Override
            public void onTEBH5PPTMediaStatusChanged(String boardFileId, String url, int status) {
                super.onTEBH5PPTMediaStatusChanged(boardFileId, url, status);

                // 同步ppt 音频 ，视频
                if (videoStatus == status) {
                    return;
                } else {
                    videoStatus = status;
                }

                if (videoStatusListener != null) {
                    videoStatusListener.onVideoPlayingChanged(status == 1);
                }
            }

            @Override
            public void onTEBVideoStatusChanged(String fileId, int status, float currentTime, float duration) {
                super.onTEBVideoStatusChanged(fileId, status, currentTime, duration);
                onVideoStatusChanged(status, currentTime);
            }

            @Override
            public void onTEBSetBackgroundImage(String url) {
                super.onTEBSetBackgroundImage(url);
            }

            @Override
            public void onTEBHistroyDataSyncCompleted() {
                super.onTEBHistroyDataSyncCompleted();
            }

            @Override
            public void onTEBSwitchFile(String fileId) {
                super.onTEBSwitchFile(fileId);
                if (videoStatusListener != null) {
                    videoStatusListener.onVideoPlayingChanged(false);
                }

                if (switchFileListener != null) {
                    switchFileListener.onSwitchFile();
                }
            }

            @Override
            public void onTEBRefresh() {
                getContext2().dismissLoading();
            }
        };

        // Registered before syncHistoryBoard and before BoardHelper exists; the methods that need
        // boardManager are used only after this method returns.
        boardHost.getCallback().addListener(boardCallback);

        syncHistoryBoard();
        boardManager = new BoardHelper(boardController);
        boardHost.getCallback().addListener(boardManager);
        zoomListener = new BoardCallbackForwarder() {
            @Override
            public void onTEBGotoBoard(String boardId, String fileId, String currentBoardId) {
                if (boardPanel == null) {
                    return;
                }
                // In an opw lesson with exam active the zoom button is hidden; otherwise the panel
                // decides its own zoom visibility.
                if (currentMode == eBoardMode.Doc && currentDocMode == eDocMode.opw && isExamActive()) {
                    boardPanel.hideZoomButton();
                } else {
                    boardPanel.updateZoomVisibility();
                }
            }
        };
        boardHost.getCallback().addListener(zoomListener);
        resetBoardPermissions();
        showVideoControl();
        progressBar.setVisibility(View.GONE);
        // viewReady is set before the view is attached; isReady and the permission checks depend
        // on it.
        viewReady = true;
        View board = boardController.getBoardRenderView();
        // A render view still attached elsewhere is taken out of this container and its parent
        // before being added here.
        if (board.getParent() != null) {
            removeRenderView();
            removeFromParent(board);
        }
        // The keyboard helper is tied to the board view; setToolType attaches it for the text tool
        // (11).
        toolbarHelper = KeyboardAdjustHelper.create(activity, board);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        boardContainer.addView(board, layoutParams);
        LSLogUtils.dTwbTag("TX_WHITE_BOARD INIT", "添加腾讯白板View到父容器");
    }

    /**
     * Works like clearDocState, but first restores the mode that was open before the document.
     */
    public void hideDocBoard() {
        LSLogUtils.dTwbTag("TX_WHITE_BOARD", "TEduBoardSubview: hideDocBoard");
        switchBoardMode(eBoardMode.Doc);
        cacheCurrentDoc();
        if (docToolbar != null) {
            docToolbar.resetProgress();
        }

        if (boardStateListener != null) {
            boardStateListener.onStateReset();
        }

        docBoardIds = new LinkedList<>();
        examBoardId = null;
        videoUrl = null;
        contentLoaded = false;
        document = null;
        if (currentDocMode == eDocMode.opw) {
            opwController.hideNavigator();
            examActive = false;
        }
        currentDocMode = eDocMode.unknow;
    }

    public void setTextColor(int textColor, boolean selectTextTool) {
        if (!drawEnabled) {
            return;
        }
        // The text tool (11) is selected only when the caller asks for it; the colour is set
        // either way.
        if (boardController.getToolType() != 11 && selectTextTool) {
            setToolType(11);
        }
        TEduBoardController.TEduBoardColor color = new TEduBoardController.TEduBoardColor(textColor);
        boardController.setTextColor(color);
    }

    /**
     * Returns to the previous mode and marks staff pages as no longer shown.
     */
    public void hideStaffBoard() {
        switchBoardMode(eBoardMode.Staff);
        staffPageActive = false;
    }

    public void setTextSize(int textSize, boolean selectTextTool) {
        if (!drawEnabled) {
            return;
        }
        if (boardController.getToolType() != 11 && selectTextTool) {
            setToolType(11);
        }
        boardController.setTextSize(textSize);
    }

    /**
     * viewReady is cleared first, then the render view is detached and every listener added by
     * initBoardView and tryUndo is removed.
     */
    @Override
    public void release2() {
        super.release2();

        viewReady = false;
        removeRenderView();

        unregisterBoardCallback();
        removeBoardCallback(boardManager);
        removeBoardCallback(undoListener);
        removeBoardCallback(zoomListener);
        clearPendingLoad();
    }

    /**
     * Also wires the toolbar's total-pages view to the page input dialog, so this must run before
     * the page-number feature is used.
     */
    public void setToolbar(PageAudioControl toolbar) {
        docToolbar = toolbar;
        setToolbarClickListener(this::onPageNumberInput);
    }

    public void setBrushColor(int brushColor) {
        if (!drawEnabled) {
            return;
        }
        // Setting a brush colour also selects the brush tool (1) if another tool is active.
        if (boardController.getToolType() != 1) {
            setToolType(1);
        }
        TEduBoardController.TEduBoardColor color = new TEduBoardController.TEduBoardColor(brushColor);
        boardController.setBrushColor(color);
    }

    /**
     * Dispatches to the paging method of the current mode; in document mode this may add boards or
     * start audio.
     */
    public void nextPage() {
        if (currentMode == null || currentMode == eBoardMode.unknow) {
            return;
        }
        switch (currentMode) {
            case Doc:
                nextDocPage();
                break;
            case White:
                nextWhitePage();
                break;
            case Staff:
                nextStaffPage();
                break;
        }
    }

    /**
     * The brush (1) is selected only when selectDraw is true; the thickness is set either way.
     */
    public void setBrushThickness(int brushThickness, boolean selectDraw) {
        if (!drawEnabled) {
            return;
        }
        if (selectDraw && boardController.getToolType() != 1) {
            setToolType(1);
        }
        boardController.setBrushThin(brushThickness);
    }

    /**
     * The board's tool is changed only when it differs. The keyboard helper is attached only for
     * the text tool (11), and initBoardView must have run to create it.
     */
    public void setToolType(int type) {
        toolType = type;

        int lastToolType = boardController.getToolType();
        if (lastToolType != type) {
            boardController.setToolType(type);
        }
        if (type == 11) {
            toolbarHelper.attach();
        } else {
            toolbarHelper.detach();
        }

        LSLogUtils.d("TEduBoardSubview: 之前白板工具类型：%d,之后白板工具类型：%d", lastToolType, boardController.getToolType());
    }


    /**
     * The teacher can always draw; a student follows the flag. The toolbar shows only while
     * drawing is allowed and no video plays.
     */
    public void setDrawPermission(boolean enabled) {
        if (boardController == null) {
            return;
        }
        teacherDrawAllowed = enabled;
        drawEnabled = (isTeacher || enabled);
        applyDrawPermission();
        updateToolbarVisibility(teacherDrawAllowed && !videoPlaying);
    }

    /**
     * Stops media, caches the document and resets all document and mode state, including the mode
     * stack. The white and staff board lists and their indexes stay as they are.
     */
    public void leaveWhiteBoard() {
        LSLogUtils.dTwbTag("TX_WHITE_BOARD", "leaveWhiteBoard");
        pauseBoardMedia();
        cacheCurrentDoc();

        stopAudioPlayback();

        if (currentDocMode == eDocMode.opw) {
            opwController.hideNavigator();
            examActive = false;
        }

        currentFileId = null;
        docBoardIds = new LinkedList<>();
        videoUrl = null;
        examBoardId = null;
        currentMode = eBoardMode.unknow;
        currentDocMode = eDocMode.unknow;
        modeStack.clear();
        whitePageActive = false;
        staffPageActive = false;
        contentLoaded = false;
        if (docToolbar != null) {
            docToolbar.resetProgress();
        }
    }

    /**
     * In a one-to-many live lesson with the top or video layout, only the panel's root is toggled;
     * other layouts toggle the container and keep the panel root hidden. Other lesson types toggle
     * the container and hide the panel root only when hiding.
     */
    public void updateToolbarVisibility(boolean visible) {
        if (lectureType == eLectureType.one_to_many_live) {
            if (host.getLayoutType() == eClassLayoutType.top || host.getLayoutType() == eClassLayoutType.video) {
                if (boardPanel != null) {
                    boardPanel.setRootVisible(visible);
                }
            } else {
                if (toolbarContainer != null) {
                    toolbarContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
                if (boardPanel != null) {
                    boardPanel.setRootVisible(false);
                }
            }
        } else {
            if (toolbarContainer != null) {
                toolbarContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
            if (!visible && boardPanel != null) {
                boardPanel.setRootVisible(false);
            }
        }
    }

    public boolean hasExamAnswer() {
        // True once an exam board has been created for the document's exam URL.
        return document == null ? false : examUrlCache.get(document.getExamUrl()) != null;
    }

    public boolean hasVideoDoc() {
        if (document == null) {
            return false;
        }
        // When host.isMicOn() is true any video URL counts; otherwise the video must already be in
        // videoPageCache.
        if (host.isMicOn()) {
            return document.getPageUrls().size() > 0;
        } else {
            return document.getPageUrls().size() > 0 && videoPageCache.get(document.getPageUrls().get(0)) != null;
        }
    }

    public void hideWhiteBoard() {
        switchBoardMode(eBoardMode.White);
        whitePageActive = false;
    }

    /**
     * Goes to the board for the document's current page; returns false when that board does not
     * exist.
     */
    public boolean switchToDocBoard() {
        if (document == null) {
            return false;
        }
        if (document.getCurrentPage() < docBoardIds.size() && docBoardIds.size() > 0) {
            currentDocMode = eDocMode.Doc;
            boardController.gotoBoard(docBoardIds.get(document.getCurrentPage()));
            refreshBoardUi();
            if (boardToolListener != null) {
                boardToolListener.onDocMode();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 切换至白板
     */
    public void switchToBoard() {
        // Returns to the open document: transcoded files by switching back to their file id, image
        // documents by going to the current page's board. Missing boards and a missing document
        // are only logged.
        if (document != null) {
            if (document.getTranscodeResult() != null) {
                switchFileId(currentFileId);
                currentMode = eBoardMode.Doc;
                pushBoardMode(currentMode);
                recordMode(currentMode);
                refreshBoardUi();
            } else {
                if (document.getCurrentPage() > docBoardIds.size() - 1) {
                    LSLogUtils.d("TEduBoardSubview: 切换至白板失败\n,id不存在,");
                } else {
                    String boardId = docBoardIds.get(document.getCurrentPage());
                    if (boardId != null) {
                        boardController.gotoBoard(boardId);
                        currentMode = eBoardMode.Doc;
                        pushBoardMode(currentMode);
                        recordMode(currentMode);
                        refreshBoardUi();
                        if (boardToolListener != null) {
                            boardToolListener.onDocMode();
                        }
                    } else {
                        LSLogUtils.d("TEduBoardSubview: 切换至教材失败\n，ID为空");
                    }
                }
            }
        } else {
            LSLogUtils.d("TEduBoardSubview: 切换至白板失败\n,mDocument==null");
        }
    }

    /**
     * A user without draw permission gets false at once. Opw lessons go through the navigator;
     * other content is either restored from docCache or built by content type and loaded.
     */
    public void openSource(OpenSource item, BooleanFinishListener listener) {
        if (!drawEnabled) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }

        contentLoaded = true;
        if (item.isOpwType()) {
            // The navigator is built once, with the first opw item; later items are passed to
            // openLesson.
            if (opwController == null) {
                opwController = new LessonFlowNavigator(item, getContext2(), host,
                        boardManager, docToolbar, this::onOpwStateChanged, new LessonFlowNavigator.NavigationListener() {
                    @Override
                    public void setPlaybackEnabled(boolean enabled) {
                        showPage(enabled);
                        examActive = !enabled;
                    }

                    @Override
                    public void setRecordEnabled(boolean enabled) {
                        updateDocControlState(enabled, false);
                        if (enabled) {
                            boardPanel.selectMouseMode();
                        } else {
                            boardPanel.showBrushPicker();
                        }
                    }

                    @Override
                    public void setControlsVisible(boolean show) {
                        updateToolbarVisibility(show);
                    }
                });
            }
            opwController.openLesson(item, (lessonNode) -> {
                openOpwDoc(item, listener, lessonNode);
            });
        } else {
            String docId = item.getId();
            eContentType cType = item.getContentType();
            String cacheKey = String.format("%s_%s", docId, cType);
            DocInfo cachedInfo = docCache.get(cacheKey);
            // A cached document restores its boards, file id and doc mode, then is shown by that
            // mode: pages with audio, video or exam. The listener always gets true here.
            if (cachedInfo != null) {
                document = cachedInfo.source;
                currentDocMode = cachedInfo.docMode;
                docBoardIds = cachedInfo.pageUrls;
                currentFileId = cachedInfo.path;
                if (hasDocState() && currentDocMode == eDocMode.Doc) {
                    switchToBoard();
                    docToolbar.pauseAudio();
                    if (document.getAudio() == null) {
                        docToolbar.setControlVisible(false);
                        listener.onFinish(true);
                        return;
                    }
                    docToolbar.setControlVisible(true);
                    docToolbar.load(document.getAudio(), null, this);
                    // Audio is moved only when the restored page is not the first.
                    if (document.getCurrentPage() != 0) {
                        docToolbar.playPage(document.getCurrentPage());
                    }
                } else if (hasVideoDoc() && currentDocMode == eDocMode.Video) {
                    showVideoDoc();
                } else if (hasExamAnswer() && currentDocMode == eDocMode.Exam) {
                    examBoardId = examUrlCache.get(document.getExamUrl());
                    showExamBoard();
                }
                listener.onFinish(true);
                return;
            }

            String examUrl = item.getExamUrl();
            // Agc content uses factory type 3 and the normal load path; LectureLiveContent uses
            // type 4 and the transcoded path.
            if (cType != null && cType.equals(eContentType.Agc)) {
                PageHost agc = ContentPageFactory.createPageForType(3, docId);
                agc.setContentType(cType);
                loadDocumentFor(agc, listener);
                return;
            }
            if (cType == eContentType.LectureLiveContent) {
                PageHost tdoc = ContentPageFactory.createPageForType(4, docId);
                tdoc.setContentType(cType);
                loadTranscodedDoc(tdoc, listener);
                return;
            }

            // Exam papers, exams and teaching material are created with the pdf flag set; every
            // other type is created without it.
            boolean pdfDoc = cType == eContentType.ExaminationPaper || cType == eContentType.Exam
                    || cType == eContentType.TEACH_MATERIAL;
            PageHost document = ContentPageFactory.createPage(docId, pdfDoc, examUrl);
            document.setContentType(cType);
            loadDocumentFor(document, listener);
        }
    }

    /**
     * 打开习题
     */
    public boolean showExamBoard() {
        // Reuses the exam board cached for the document's exam URL. Without one, a new board is
        // added and onExamUrlResolved puts the H5 page on it; an empty exam URL returns false.
        if (document == null) {
            return false;
        }

        if (currentMode != eBoardMode.Doc) {
            currentMode = eBoardMode.Doc;
            pushBoardMode(currentMode);
            recordMode(currentMode);
        }

        LSLogUtils.dTwb("TEduBoardSubview: 切换习题模式 -> url:%s examBoardId:%s", document.getExamUrl(), examUrlCache.get(document.getExamUrl()));
        examBoardId = examUrlCache.get(document.getExamUrl());
        if (examBoardId == null) {
            if (!TextUtils.isEmpty(document.getExamUrl())) {
                currentDocMode = eDocMode.Exam;
                boardManager.addBoard(null, (boardId, fileId) -> onExamUrlResolved(boardId, fileId));
                refreshBoardUi();
                if (boardToolListener != null) {
                    boardToolListener.onExamMode();
                }
                return true;
            }
            return false;

        }
        currentDocMode = eDocMode.Exam;
        boardManager.gotoBoard(examBoardId, (id1, id2) -> {
        });
        if (boardToolListener != null) {
            boardToolListener.onExamMode();
        }
        refreshBoardUi();
        return true;

    }

    /**
     * Marks content loaded, enters opw Doc mode if not already in Doc, and lets the navigator
     * restore its saved page; without a navigator returns false.
     */
    public boolean showOpwBoard() {
        if (opwController != null) {
            contentLoaded = true;
            if (currentMode != eBoardMode.Doc) {
                currentMode = eBoardMode.Doc;
                currentDocMode = eDocMode.opw;
                pushBoardMode(currentMode);
                recordMode(currentMode);
            }
            return opwController.restoreState();
        }
        return false;
    }

    private void gotoOpwPage(int index) {
        opwController.showPage(index);
    }

    private void loadPagesAsync(BooleanFinishListener listener) {
        addDocImagesToBoard(listener);
    }

    /**
     * Moves ensureStaffBoard onto the UI thread, since it is reached from undoIfAllowed.
     */
    private void postRefresh(BooleanFinishListener listener) {
        runOnUiThread2(() -> {
            ensureStaffBoard(listener);
        });
    }

    /**
     * 加载 文档
     */
    private void loadDocumentFor(PageHost docPage, BooleanFinishListener listener) {
        // The document reports through setHostCallback; onDocReady then starts the page and audio
        // load.
        docPage.setHostCallback((res) -> {
            onDocReady(docPage, listener, res);
        });
    }

    private void onOpwStateChanged(boolean success) {
        refreshBoardUi();
    }

    /**
     * 加载转码文档
     */
    private void loadTranscodedDoc(PageHost docPage, BooleanFinishListener listener) {
        // Same as loadDocumentFor, but a successful document goes to onDocLoaded to add its
        // transcoded file.
        docPage.setHostCallback((res) -> {
            onDocLoaded(docPage, listener, res);
        });
    }

    /**
     * Steps the transcoded file back through boardManager.prevStep and forwards the board and step
     * events to bcf.
     */
    private void registerGotoListener(BoardCallbackForwarder bcf) {
        boardManager.prevStep(new BoardHelper.StepListener() {
            @Override
            public void onTEBGotoBoard(String boardId, String fileId, String currentBoardId) {
                bcf.onTEBGotoBoard(boardId, fileId, currentBoardId);
            }

            @Override
            public void onTEBGotoStep(int stepType, int curStep) {
                bcf.onTEBGotoStep(stepType, curStep);
            }
        });
    }

    private void requestTranscodeFiles(TEduBoardController.TEduBoardTranscodeFileResult result, BoardHelper.TranscodeCallback cb) {
        boardManager.addTranscodeFileAsync(result, cb);
    }

    private void cacheVideoBoard(String mp4Url, String boardId, String fileId) {
        // Stores the current videoUrl under the mp4 URL, so the next switchVideoMode for that URL
        // reuses the file.
        videoPageCache.put(mp4Url, videoUrl);
    }

    private void recordMode(eBoardMode mode) {
        modeHistory.addFirst(mode);
    }

    /**
     * Removes every copy of the mode by repeating remove until it reports nothing was removed.
     */
    private void removeModeFromStack(eBoardMode mode) {
        while (true) {
            boolean result = modeStack.remove(mode);
            if (!result) {
                break;
            }
        }
    }

    /**
     * True only while in Doc mode with a document that has a transcode result.
     */
    private boolean isTranscodedDocActive() {
        if (currentMode != eBoardMode.Doc || document == null) {
            return false;
        }

        return document.getTranscodeResult() != null;
    }

    /**
     * 添加 背景图的任务
     */
    private void loadImageGroups(List<String> fileUrl, boolean isLastGroup, BooleanFinishListener finishListener) {

        // Each image group is posted to the app event bus, and loadBoardFiles runs from there.
        AppBootstrap.appRuntime.eventBus.post(() -> {
            loadBoardFiles(fileUrl, finishListener, isLastGroup);
        });
    }


    /**
     * Picks the cover used for audio-only documents; the alternate image is used when the host
     * reports it is finished.
     */
    private String getAudioCoverUrl() {
        String url = "https://static.example/whiteboard/default_live_audio.png";
        if (host != null && host.isFinished()) {
            url = "https://static.example/whiteboard/default_live_audio_16_9.png";
        }
        return url;
    }

    /**
     * Picks the staff page cover; as with the audio cover, the alternate image is used when the
     * host reports it is finished.
     */
    private String getStaffCoverUrl() {
        String url = "https://static.example/whiteboard/img_whiteboard_staff.png";
        if (host != null && host.isFinished()) {
            url = "https://static.example/whiteboard/img_whiteboard_staff_16_9.png";
        }
        return url;
    }

    /**
     * 发起添加图片
     */
    private void loadBoardFiles(List<String> fileUrl, BooleanFinishListener finishListener, boolean isLastGroup) {
        // The file id returned for the group is checked in onBoardFilesLoaded before its boards
        // are accepted.
        boardManager.addImagesFile(fileUrl, (docId) -> {
            onBoardFilesLoaded(fileUrl, finishListener, isLastGroup, docId);
        });
    }

    /**
     * 加载习题
     */
    private void loadExamBoard(BooleanFinishListener bbb) {
        // Adds a plain board; openExamBoard then places the exam H5 page on it.
        boardManager.addBoard(null, (boardId, id2) -> {
            openExamBoard(bbb, boardId, id2);
        });
    }

    /**
     * Steps the transcoded file forward through boardManager.nextStep and forwards the board and
     * step events to bcf.
     */
    private void registerOpwGotoListener(BoardCallbackForwarder bcf) {
        boardManager.nextStep(new BoardHelper.StepListener() {
            @Override
            public void onTEBGotoBoard(String boardId, String fileId, String currentBoardId) {
                bcf.onTEBGotoBoard(boardId, fileId, currentBoardId);
            }

            @Override
            public void onTEBGotoStep(int stepType, int curStep) {
                bcf.onTEBGotoStep(stepType, curStep);
            }
        });
    }

    /**
     * 解析音频
     */
    private void loadDocAudioFor(PageHost document, BooleanFinishListener listener) {
        // The document reports its audio through this callback, and applyAudioInfo shows or hides
        // the audio controls.
        document.setAudioCallback((audioInfo) -> {
            applyAudioInfo(listener, audioInfo);
        });
    }

    /**
     * 添加白板页，可带占位图
     */
    private void requestBoardLoad(String placeHolderUrl, ValueCallback2<String> boardIdCallback) {
        // A null placeholder gives a plain board; the file id from addBoard is dropped and only
        // the board id is passed on.
        boardManager.addBoard(placeHolderUrl, (boardId, fileId) -> {
            boardIdCallback.onValue(boardId);
        });
    }

    public void refreshBoard() {
        boardController.refresh();
    }

    public void clearPendingLoad() {
    }

    public boolean hasWhiteBoardAccess() {
        // True once the view is ready and a staff board has been shown.
        return viewReady && staffPageActive;
    }

    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    public void reloadPermissions() {
        resetBoardPermissions();
    }

    public boolean isViewReady() {
        return viewReady;
    }

    public boolean isExamActive() {
        return examActive;
    }

    public boolean hasWhiteBoardPermission() {
        // True once the view is ready and a white board has been shown.
        return viewReady && whitePageActive;
    }

    public void setBoardStateListener(BoardStateListener listener) {
        boardStateListener = listener;
    }

    public void setToolbarView(View view) {
        toolbarContainer = view;
    }

    public void setBoardPanel(WhiteBoardToolController panel) {
        boardPanel = panel;
    }

    public void setToolbarClickListener(ValueCallback2<Integer> listener) {
        docToolbar.totalPagesView.setOnClickListener((view) -> {
            showPageInputDialog(listener, view);
        });
    }

    // 弹出页码输入框
    private void showPageInputDialog(ValueCallback2<Integer> callback, View view) {
        ClickTracker.onClick(view);
        LiveImSendDialog dialog = new LiveImSendDialog(activity, host.getLecture().classColorType);
        dialog.setText(SkinUtils.getString(R.string.button_q_ding));
        dialog.setHint(SkinUtils.getString(R.string.message_tst_please_enter_a_positive_integer));
        dialog.setSendListener((text, handle) -> onPageInputConfirmed(callback, text, handle));
        dialog.show();
    }

    /**
     * Only text that AppUtils.isNumeric accepts is parsed and passed on; anything else closes
     * nothing and changes no page.
     */
    private static void onPageInputConfirmed(ValueCallback2<Integer> callback, String text, LiveImSendDialog.SendCallback handle) {
        if (AppUtils.isNumeric(text)) {
            callback.onValue(Integer.valueOf(text));
        }
    }

    public void setLectureType(eLectureType lectureType) {
        this.lectureType = lectureType;
    }

    public void setBoardToolListener(LiveWhiteboardController.BoardActionListener boardToolListener) {
        this.boardToolListener = boardToolListener;
    }

    public void setSwitchFileListener(SwitchFileListener switchFileListener) {
        this.switchFileListener = switchFileListener;
    }

    public boolean hasDocState() {
        // True when a transcoded file id or any document board is known.
        return currentFileId != null || docBoardIds.size() > 0;
    }

    public eBoardMode getBoardMode() {
        return currentMode;
    }

    public void setVideoStatusListener(VideoStatusListener listener) {
        videoStatusListener = listener;
    }

    public boolean isExamOrDocActive() {
        // A known file id is enough; otherwise document boards must exist and a white or staff
        // board must have been shown.
        return (currentFileId != null) || (docBoardIds.size() > 0 && (hasWhiteBoardPermission() || hasWhiteBoardAccess()));
    }

    /**
     * Paging and showDocPage need both an attached view and content opened by openSource or
     * showOpwBoard.
     */
    public boolean isReady() {
        return viewReady && contentLoaded;
    }

    public boolean hasDocCache() {
        return document != null && document.isDocLoaded();
    }

    public boolean hasDocContent() {
        return document != null && (document.getPageCount() > 0 || document.hasAudio());
    }

    public boolean hasVideoPages() {
        return document != null && document.getPageUrls().size() > 0;
    }

    public boolean hasStaffPages() {
        // Staff pages count only when boards exist and the view is ready with content, or a white
        // board has been shown.
        return (staffBoardIds.size() > 0) && (isReady() || hasWhiteBoardPermission());
    }

    public boolean hasWhitePages() {
        // White pages count only when boards exist and the view is ready with content, or a staff
        // board has been shown.
        return (whiteBoardIds.size() > 0) && (isReady() || hasWhiteBoardAccess());
    }

    public boolean isOpwActive() {
        return opwController != null && (hasWhiteBoardPermission() || hasWhiteBoardAccess());
    }

    public interface BoardStateListener {
        void onStateReset();

        void onOpenTypeChanged(eCourseOpenType openType);
    }

    /**
     * Sub-mode used only while the board mode is Doc, telling which kind of document is shown.
     */
    public enum eDocMode {
        unknow, Doc, Video, Exam, opw
    }

    /**
     * Top-level board mode; the modes other than unknow are what the mode stack holds.
     */
    public enum eBoardMode {
        unknow, White, Doc, Staff
    }

    // 切换文件的监听
    public interface SwitchFileListener {
        void onSwitchFile();
    }

    public interface VideoStatusListener {
        void onVideoPlayingChanged(boolean status);
    }

    /**
     * Reacts to undo status after tryUndo: while undo is allowed and pending it undoes again, and
     * the first disallowed status ends the chain by clearing undoPending.
     */
    private class UndoStatusListener extends BoardCallbackForwarder {

        @Override
        public void onTEBUndoStatusChanged(boolean allow) {
            if (allow && undoPending) {
                undoDraw();
            } else {
                undoPending = false;
            }
        }
    }
}

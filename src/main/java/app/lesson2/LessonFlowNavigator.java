/*
 * Drives a lesson shown page by page on a white board inside a live room. It loads a lesson's
 * pages, places each page on a board according to its open type, and keeps the step menu, page
 * buttons and audio controls matched to the current page. openLesson loads the data, or reuses a
 * saved lesson for the same source, then prepares board images, computes per-page audio segments
 * and binds the step menu. After that, showPage and refreshPageUi run on every move. pages,
 * pageIndex and lessonFlow are shared by all these methods, and saveState and restoreState keep
 * one lesson and page per source so a lesson can be left and resumed.
 */
package app.lesson2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.ui.live.whiteboard.BoardHelper;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.LessonFlowMenu;
import com.tencent.teduboard.TEduBoardController;
import com.zhy.autolayout.AutoConstraintLayout;

import app.device.SizeUtils;
import app.live.room.LiveRoomState;
import app.session.ListCallback;
import app.util.TaskWaiter;
import app.whiteboard.WhiteboardReporter;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import tracking.ClickTracker;
import lecture.LessonData;
import lecture.MediaInfo;
import lecture.PageItem;
import resource.SkinUtils;
import resource.SkinViewHelper;
import ui.paging.ViewHolderBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lesson navigation controller for OPW and live room.
 * Manages page navigation, lesson data loading, and board display.
 */
public class LessonFlowNavigator implements PageAudioControl.PageListener {

    // UI views
    private ImageView navButton;
    /**
     * Slide-out panel holding the step menu. The nav button shows it and tapping its header hides
     * it.
     */
    private ViewGroup navigationView;
    /**
     * Built anew by bindStepMenu for each opened lesson and null until then, which refreshPageUi
     * checks before redrawing.
     */
    private RecyclerViewBinder<LessonData.LessonStep, LessonFlowMenu.LessonFlowViewHolder> flowBinder;
    private RecyclerView flowRecycler;

    // State
    private LessonData lessonFlow;
    /**
     * Key for savedStates, replaced on each openLesson call.
     */
    private OpenSource openSource;
    /**
     * Pages of the current lesson in display order. pageIndex and pageAudioStates index into this
     * list, and pageStepMap keys on its items.
     */
    private List<PageItem> pages = new ArrayList<>();
    /**
     * Index of the shown page. showPage clamps it into the range 0 to pages.size() - 1.
     */
    private int pageIndex = 0;
    /**
     * Step index of the shown page. It is set in refreshPageUi and read by the menu binder to
     * highlight that step's row.
     */
    private int currentStep;

    // Audio state
    private final SparseArray<PageAudioState> pageAudioStates = new SparseArray<>();
    /**
     * Maps each page to the index of the first page of its step run. computePageAudioStates fills
     * it.
     */
    private final Map<PageItem, Integer> pageStepMap = new LinkedHashMap<>();

    // Saved state for re-navigation
    private final LinkedHashMap<OpenSource, DocInfo> savedStates = new LinkedHashMap<>();

    // Animation
    AnimatorSet slideAnimator = new AnimatorSet();
    /**
     * Negative translation that slides the nav button up on video pages. refreshPageUi animates
     * between this value and 0.
     */
    int hiddenOffset = -SizeUtils.scaleWidth(60);

    // Dependencies
    private final BaseActivity activity;
    private final NavigationListener listener;
    private final LiveRoomState roomInfo;
    private BoardHelper boardManager;
    private PageAudioControl boardSubview;
    /**
     * Receives true in openLesson once a lesson is ready. It may be null, so each use checks it
     * first.
     */
    private final BooleanFinishListener finishCallback;

    /**
     * Lets the owner switch its controls, recording and playback on or off for each kind of page.
     */
    public interface NavigationListener {
        void setControlsVisible(boolean visible);
        void setRecordEnabled(boolean enabled);
        void setPlaybackEnabled(boolean enabled);
    }

    /**
     * Only stores dependencies and wires views, so the activity must already hold the navigation
     * layout. No lesson is shown until openLesson is called.
     */
    public LessonFlowNavigator(OpenSource openSource, BaseActivity activity, LiveRoomState lectureRoomInfo,
                               BoardHelper boardManager, PageAudioControl boardSubview,
                               BooleanFinishListener flowNavigationParamOrCallback,
                               NavigationListener flowNavigatorListener) {
        this.openSource = openSource;
        this.roomInfo = lectureRoomInfo;
        this.boardManager = boardManager;
        this.boardSubview = boardSubview;
        this.activity = activity;
        this.listener = flowNavigatorListener;
        finishCallback = flowNavigationParamOrCallback;
        initViews();
    }

    /**
     * Looks up the panel views in the activity's layout, hooks the nav button to open the panel,
     * and applies skin colors to the header, body and both lists.
     */
    private void initViews() {
        navigationView = activity.findView2(R.id.layout_opw_navigation);
        flowRecycler = navigationView.findViewById(R.id.lesson_flow_recycler);
        AutoConstraintLayout header = (AutoConstraintLayout) navigationView.findViewById(R.id.lesson_flow_header);
        View body = navigationView.findViewById(R.id.lesson_flow_context);
        View leftRecycler = navigationView.findViewById(R.id.recycler_left);
        View rightRecycler = navigationView.findViewById(R.id.recycler_right);
        navButton = activity.findView2(R.id.opw_navigation_btn);
        navButton.setOnClickListener(v -> onNavButtonClicked(v));
        SkinViewHelper.setViewBackground(header, R.color.ls_live_head);
        SkinViewHelper.setViewBackground(body, R.color.ls_live_context);
        SkinViewHelper.setViewBackground(leftRecycler, R.color.ls_live_context);
        SkinViewHelper.setViewBackground(rightRecycler, R.color.ls_live_context);
    }

    private void onNavButtonClicked(View v) {
        ClickTracker.onClick(v);
        navigationView.setVisibility(View.VISIBLE);
    }

    private void onNavCloseClicked(View v) {
        ClickTracker.onClick(v);
        navigationView.setVisibility(View.GONE);
    }

    // ---- Public navigation ----

    public void nextPage() {
        // Stops at the last page. With an empty list, size() - 1 is -1, so nothing happens.
        if (pageIndex < pages.size() - 1) {
            pageIndex++;
            showPage(pageIndex);
        }
    }

    public void previousPage() {
        if (pageIndex > 0) {
            pageIndex--;
            showPage(pageIndex);
        }
    }

    /**
     * Reuses the saved lesson and page for this source when one exists, skipping the load.
     * Otherwise it loads the lesson behind a loading indicator. The callback receives the page
     * that ends up shown.
     */
    public void openLesson(OpenSource source, ValueCallback2<PageItem> callback) {
        openSource = source;
        // Cleared up front because segment states are keyed by page index and belong to the
        // previous lesson. computePageAudioStates only adds entries and never clears this array.
        pageAudioStates.clear();

        DocInfo savedDoc = savedStates.get(source);
        if (savedDoc != null) {
            lessonFlow = savedDoc.doc;
            pages = lessonFlow.getPageItems();
            computePageAudioStates();
            pageIndex = savedDoc.index;
            // Board preparation is skipped on this path because the saved pages already carry the
            // board paths set during their first load.
            callback.onValue(showPage(pageIndex));
            bindStepMenu();
            setNavVisible(true);
            if (finishCallback != null) {
                finishCallback.onFinish(true);
            }
            return;
        }

        activity.showLoadingOnUi();
        loadLessonData(source, data -> {
            activity.dismissLoading();

            // On a null result or an empty page list, the method logs and returns. The previous
            // lesson and pages stay as they were, and the callback is never called.
            if (data == null) {
                LSLogUtils.smartClassroom("服务器数据异常",
                        "下载书籍资源失败" + source.getId() + "eContentType:" + source.getContentType());
                return;
            }

            List<PageItem> loadedPages = data.getPageItems();
            if (loadedPages == null || loadedPages.size() == 0) {
                LSLogUtils.smartClassroom("服务器数据异常", "数据为空");
                return;
            }
            lessonFlow = data;
            pages = loadedPages;

            // The first page is shown only inside this callback, after board ids have been
            // assigned. pageIndex is not reset here, so it is whatever was left before;
            // hideNavigator sets it to 0.
            prepareBoardPages(success -> {
                callback.onValue(showPage(pageIndex));
                setNavVisible(true);
            });

            // These run right after prepareBoardPages is called, not inside its callback.
            computePageAudioStates();
            bindStepMenu();
            setNavVisible(true);
            if (finishCallback != null) {
                finishCallback.onFinish(true);
            }
        });
    }

    /**
     * Brings back the saved lesson and page for the current source, and returns false when there
     * is no source or no saved entry. Unlike openLesson, it neither recomputes audio states nor
     * rebuilds the step menu, so those keep whatever was last built.
     */
    public boolean restoreState() {
        if (openSource != null) {
            DocInfo savedDoc = savedStates.get(openSource);
            if (savedDoc != null) {
                lessonFlow = savedDoc.doc;
                pages = lessonFlow.getPageItems();
                pageIndex = savedDoc.index;
                showPage(pageIndex);
                setNavVisible(true);
                return true;
            }
            LSLogUtils.d("不能恢复OPW模式，因为对应的docInfo为空");
            return false;
        }
        LSLogUtils.d("不能恢复OPW模式，因为openSource为空");
        return false;
    }

    public void saveState() {
        // Writes only when the entry is missing or its lesson object or page index differs,
        // comparing the lesson by reference. Nothing is saved while no lesson is loaded.
        DocInfo existing = savedStates.get(openSource);
        if (existing == null || existing.doc != lessonFlow || existing.index != pageIndex) {
            if (lessonFlow != null) {
                DocInfo newDoc = new DocInfo(lessonFlow, pageIndex);
                savedStates.put(openSource, newDoc);
            }
        }
    }

    /**
     * saveState must run before lessonFlow is cleared, because it skips saving when lessonFlow is
     * null.
     */
    public void hideNavigator() {
        setNavVisible(false);
        navigationView.setVisibility(View.GONE);
        saveState();
        lessonFlow = null;
        pageIndex = 0;
    }

    /**
     * The white board covers the lesson: the page buttons go, and the lesson and its page are kept
     * so that restoreState can bring them back.
     */
    public void onBoardEntered() {
        setNavVisible(false);
        saveState();
    }

    /**
     * Showing only reveals the nav button, and the panel opens when the button is tapped. Hiding
     * closes both.
     */
    public void setNavVisible(boolean visible) {
        navButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            navigationView.setVisibility(View.GONE);
        }
    }

    // ---- Showing pages ----

    public PageItem showPage(int index) {
        // Clamps the index. With 5 pages, showPage(7) shows page 4 and showPage(-2) shows page 0.
        // With an empty list the index becomes -1 and get throws, so pages must be non-empty.
        if (index >= pages.size()) {
            pageIndex = pages.size() - 1;
            index = pageIndex;
        } else if (index < 0) {
            pageIndex = 0;
            index = pageIndex;
        }
        if (index != pageIndex) {
            pageIndex = index;
        }

        PageItem currentPage = pages.get(index);
        LSLogUtils.e("pageData.getCourseOpenType() = " + currentPage.getOpenType() +
                "\npageData.getBoardId() = " + currentPage.getLocalPath());

        // Each open type reaches the board in its own way. Most branches refresh the page UI only
        // inside the board callback, after the switch has happened. Types not listed here change
        // nothing but still return the page.
        switch (currentPage.getOpenType()) {
            case photosAndRadio:
                boardManager.gotoBoard(currentPage.getLocalPath(),
                        (removed, added) -> showAudioPage(currentPage, removed, added));
                break;
            case radio:
                boardManager.gotoBoard(currentPage.getLocalPath(),
                        (removed, added) -> showPhotoPage(currentPage, removed, added));
                break;
            // Exam, word game and word pass pages each build a preview URL from their own path,
            // wrap it for this room's cloud room id, and show it as an H5 board.
            case exam:
                String examPreview = ExamUrlUtils.buildPreviewUrl(currentPage.getExamUrl(), true);
                String examLiveUrl = ExamUrlUtils.buildLiveRoomUrl(examPreview,
                        ExamUrlUtils.eOpenType.liveRoom, roomInfo.getRoom().cloudRoomId);
                showExamPage(currentPage, examLiveUrl);
                break;
            case wordGame:
                String wordGamePreview = ExamUrlUtils.buildPreviewUrl(currentPage.getWordGamePath(), true);
                String wordGameLiveUrl = ExamUrlUtils.buildLiveRoomUrl(wordGamePreview,
                        ExamUrlUtils.eOpenType.liveRoom, roomInfo.getRoom().cloudRoomId);
                showExamPage(currentPage, wordGameLiveUrl);
                break;
            case wordPass:
                String wordPassPreview = ExamUrlUtils.buildPreviewUrl(currentPage.getWordPassPath(), true);
                String wordPassLiveUrl = ExamUrlUtils.buildLiveRoomUrl(wordPassPreview,
                        ExamUrlUtils.eOpenType.liveRoom, roomInfo.getRoom().cloudRoomId);
                showExamPage(currentPage, wordPassLiveUrl);
                break;
            // Without a local path, the video is added as a new file and its id is kept in the
            // note. Once the switch finishes, onVideoBoardReady stores a path, so later visits
            // take the gotoBoard branch.
            case video:
                boardSubview.setControlVisible(false);
                boardSubview.pauseAudio();
                if (currentPage.getLocalPath() == null) {
                    String fileId = boardManager.addVideoFile(currentPage.getVideoUrl());
                    currentPage.setNote(fileId);
                    boardManager.switchFile(fileId, (removed, added) -> onVideoBoardReady(currentPage, removed, added));
                } else {
                    boardManager.gotoBoard(currentPage.getLocalPath(),
                            (removed, added) -> onVideoReady(removed, added));
                }
                listener.setControlsVisible(false);
                break;
            // Ppt and lecture content pages are transcoded on their first visit. The first board
            // id becomes the page's local path, so later visits go straight to that board.
            case ppt:
            case lectureLiveContent:
                boardSubview.setControlVisible(false);
                boardSubview.pauseAudio();
                if (currentPage.getLocalPath() == null) {
                    boardManager.addTranscodeFileAsync(
                            currentPage.getPptResult(),
                            new BoardHelper.TranscodeCallback() {
                                @Override
                                public void onBoardsAdded(List<String> added, String fileId) {
                                    LSLogUtils.d(">>>boards = " + added);
                                    boardManager.setBoardIds(added);
                                    // Reads the first board, so the transcode must yield at least
                                    // one.
                                    String firstBoard = added.get(0);
                                    currentPage.setLocalPath(firstBoard);
                                    LSLogUtils.d(">>>boards firstId= " + firstBoard);
                                    boardManager.gotoBoard(firstBoard,
                                            (removed, addedBoards) -> onSwitchFinished(removed, addedBoards));
                                }

                                @Override
                                public void onFileAdded(String fileId) {
                                    boardManager.gotoBoard(fileId,
                                            (removed, addedBoards) -> onGotoFinished(removed, addedBoards));
                                }

                                @Override
                                public void onTEBAddTranscodeFile(String fileId) {
                                    LSLogUtils.d(">>>fileId = " + fileId);
                                }

                                private void onSwitchFinished(String removed, String added) {
                                    refreshPageUi();
                                }

                                private void onGotoFinished(String removed, String added) {
                                    refreshPageUi();
                                }
                            });
                } else {
                    boardManager.gotoBoard(currentPage.getLocalPath(),
                            (removed, added) -> onPptReady(removed, added));
                }
                break;
        }

        return currentPage;
    }

    /**
     * Used for photosAndRadio pages: controls show with playback on and recording off. When the
     * page has audio, it loads with this navigator as page listener and is paused right after
     * loading, so it does not start playing by itself.
     */
    private void showAudioPage(PageItem pageData, String removed, String added) {
        refreshPageUi();
        listener.setControlsVisible(true);
        listener.setRecordEnabled(false);
        listener.setPlaybackEnabled(true);
        if (pageData.getAudio() != null && pageData.hasAudio()) {
            boardSubview.setControlVisible(true);
            boardSubview.load(pageData.getAudio(), null, this);
        } else {
            boardSubview.setControlVisible(false);
        }
        boardSubview.pauseAudio();
    }

    /**
     * Used for radio pages. It works like showAudioPage but loads any audio without a page
     * listener and does not check hasAudio.
     */
    private void showPhotoPage(PageItem pageData, String removed, String added) {
        refreshPageUi();
        listener.setControlsVisible(true);
        listener.setRecordEnabled(false);
        listener.setPlaybackEnabled(true);
        if (pageData.getAudio() != null) {
            boardSubview.setControlVisible(true);
            boardSubview.load(pageData.getAudio(), null, null);
        } else {
            boardSubview.setControlVisible(false);
        }
        boardSubview.pauseAudio();
    }

    /**
     * Recording is enabled and playback disabled for these pages. The UI refresh here runs at
     * once, not after the board switch.
     */
    private void showExamPage(PageItem pageData, String level2URL) {
        boardSubview.setControlVisible(false);
        boardSubview.pauseAudio();
        boardManager.gotoBoard(pageData.getLocalPath(),
                (removed, added) -> onTextBoardReady(pageData, level2URL, removed, added));
        listener.setControlsVisible(true);
        listener.setRecordEnabled(true);
        listener.setPlaybackEnabled(false);
        refreshPageUi();
    }

    /**
     * The note doubles as a marker. Once it holds the H5 board id, later visits reuse that board
     * instead of adding another.
     */
    private void onTextBoardReady(PageItem pageData, String level2URL, String removed, String added) {
        if (pageData.getNote() == null) {
            String h5BoardId = boardManager.addH5(level2URL, null);
            pageData.setNote(h5BoardId);
        }
    }

    private void onVideoReady(String removed, String added) {
        refreshPageUi();
    }

    /**
     * Stores the first id the switch reports as the page's local path.
     */
    private void onVideoBoardReady(PageItem pageData, String removed, String added) {
        pageData.setLocalPath(removed);
        refreshPageUi();
    }

    private void onPptReady(String removed, String added) {
        refreshPageUi();
    }

    // ---- Refresh UI ----

    public void refreshPageUi() {
        // Reads the page at pageIndex, so pageIndex must be in range. The page's MediaInfo
        // supplies the count and position shown in the board's navigation.
        PageItem pageData = pages.get(pageIndex);
        MediaInfo listener = pageData.getListener();
        boardSubview.refreshNavigation(TEduBoardSubview.eBoardMode.Doc,
                listener.getTotalCount(), listener.getIndex(), true, false);
        LSLogUtils.d("totalCount: %d, index: %d", listener.getTotalCount(), listener.getIndex());

        // Video pages slide the nav button up by hiddenOffset, and other pages bring it back to 0.
        float targetTranslationY = (pageData.getOpenType() == eCourseOpenType.video) ? hiddenOffset : 0;
        // The running animation is cancelled first, and the new one starts from the button's
        // current translation. A quick page change therefore continues from wherever the button
        // is.
        slideAnimator.cancel();
        slideAnimator = new AnimatorSet();
        slideAnimator.playTogether(ObjectAnimator.ofFloat(navButton, "translationY",
                navButton.getTranslationY(), targetTranslationY));
        slideAnimator.start();

        // Disables prev on the first page and next on the last. On pages in between, both stay
        // clickable.
        if (pageIndex == 0) {
            boardSubview.prevButton.setClickable(false);
            boardSubview.nextButton.setClickable(true);
        } else if (pageIndex >= pages.size() - 1) {
            boardSubview.prevButton.setClickable(true);
            boardSubview.nextButton.setClickable(false);
        } else {
            boardSubview.prevButton.setClickable(true);
            boardSubview.nextButton.setClickable(true);
        }

        // Redrawn menu rows compare their index against this to pick text colors and icons.
        currentStep = pageData.getListener().getStepIndex();
        if (flowBinder != null) {
            flowBinder.notifyDataChanged();
        }
    }

    // ---- Step menu ----

    private void bindStepMenu() {
        // Does nothing without a lesson. Each call builds a fresh binder whose loader hands over
        // the whole step list at once.
        if (lessonFlow == null) return;
        flowBinder = new RecyclerViewBinder<>(activity, flowRecycler, null, 3, 1);
        flowBinder.setup(this::bindStepItem, new ViewHolderBinder<LessonData.LessonStep, LessonFlowMenu.LessonFlowViewHolder>() {
            @Override
            public LessonFlowMenu.LessonFlowViewHolder createHolder(ViewGroup parent, int viewType) {
                return new LessonFlowMenu.LessonFlowViewHolder(parent, viewType);
            }

            @Override
            public void bindHolder(LessonFlowMenu.LessonFlowViewHolder holder, int index, LessonData.LessonStep lessonStep) {
                holder.indexText.setText(lessonStep.getStepTitle());
                // The current step's row gets white text and the selected icon. Row 0 uses its own
                // icon pair in both states, so the first step looks distinct.
                if (currentStep == index) {
                    SkinUtils.setTextColor(holder.indexText, R.color.ls_color_white);
                    SkinViewHelper.setImageResource(holder.image,
                            index != 0 ? R.drawable.wisdom_live_step_seleted : R.drawable.wisdom_live_step_first_seleted);
                } else {
                    SkinUtils.setTextColor(holder.indexText, R.color.ls_color_black);
                    SkinUtils.setImageResource(holder.image,
                            index != 0 ? R.drawable.wisdom_live_step_nomal : R.drawable.wisdom_live_step_first_nomal);
                }
            }
        }, -1);
        flowBinder.refresh();
        View header = navigationView.findViewById(R.id.lesson_flow_header);
        // Tapping the header closes the panel, and tapping a step shows that step's first page.
        header.setOnClickListener(v -> onNavCloseClicked(v));
        flowBinder.setOnItemClickListener((holder, index, item) -> onStepClicked(holder, index, item));
    }

    private void bindStepItem(int index, int viewType, ListCallback callback) {
        // Ignores index and view type and delivers every step in one call.
        callback.onDataLoaded(lessonFlow.getSteps(), null);
    }

    // ---- Audio state computation ----

    private void computePageAudioStates() {
        // Walks the pages once while tracking two runs. Consecutive pages with the same step key
        // share the index of the run's first page in pageStepMap. Consecutive pages with the same
        // audio object take successive segments of that audio.
        pageStepMap.clear();
        AudioInfo currentAudio = null;
        int segmentIndex = 0;
        String lastStepId = null;
        int stepStart = 0;
        int pageIdx = 0;

        for (PageItem pageItem : pages) {
            // Example: keys A, A, B map pages 0, 1 and 2 to 0, 0 and 2.
            if (lastStepId == null || !pageItem.getPageInfo().getKey().equals(lastStepId)) {
                lastStepId = pageItem.getPageInfo().getKey();
                stepStart = pageIdx;
            }
            pageStepMap.put(pageItem, stepStart);

            if (pageItem.getAudio() != null) {
                PageAudioState state = new PageAudioState();
                state.audio = pageItem.getAudio();

                // Compared by reference, so a different audio object restarts at segment 0 even if
                // it holds the same content.
                if (currentAudio == null || currentAudio != pageItem.getAudio()) {
                    currentAudio = pageItem.getAudio();
                    segmentIndex = 0;
                }

                // Example: starts [0, 30, 70] with duration 100, across three pages, give segments
                // 0-30, 30-70 and 70-100. The last segment ends at the duration.
                int[] segBounds = pageItem.getAudio().getSegmentStarts();
                state.segmentIndex = segmentIndex;
                state.segmentStart = segBounds[segmentIndex];
                segmentIndex++;

                state.segmentEnd = segmentIndex < segBounds.length
                        ? segBounds[segmentIndex]
                        : pageItem.getAudio().getDuration();

                // Empty segments and segments starting exactly at the duration are not stored, so
                // those pages get no entry.
                if (state.segmentStart != state.segmentEnd &&
                        state.segmentStart != pageItem.getAudio().getDuration()) {
                    pageAudioStates.put(pageIdx, state);
                }
            } else {
                // A page without audio breaks the run, so the next audio page starts again at
                // segment 0.
                currentAudio = null;
                segmentIndex = 0;
            }
            pageIdx++;
        }
    }

    // ---- Board preparation ----

    private void prepareBoardPages(BooleanFinishListener callback) {
        BoardHelper manager = boardManager;
        ArrayList urls = new ArrayList<>();
        ArrayList files = new ArrayList<>();

        // Builds one image URL per page in page order, so the i-th returned id belongs to page i.
        // photosAndRadio pages use their own image, and all others use a default image chosen by
        // whether the room has finished.
        for (int i = 0; i < pages.size(); i++) {
            PageItem pageItem = pages.get(i);
            if (pageItem.getOpenType() == eCourseOpenType.photosAndRadio) {
                urls.add(pageItem.getRadioPath());
            } else if (pageItem.getOpenType() == eCourseOpenType.radio) {
                urls.add(getDefaultAudioUrl());
            } else {
                urls.add(getDefaultAudioUrl());
            }
        }

        // files is passed on as the ppt list that uploadBoards transcodes after the images.
        manager.addBoardImages(urls, (success, fileIds) -> uploadBoards(files, callback, success, fileIds));
    }

    /**
     * Assigns the returned ids to pages by position. If ppt files were given, it transcodes each
     * one and reports only after all of them finish; otherwise it reports at once.
     */
    private void uploadBoards(ArrayList pptFiles, BooleanFinishListener callback, boolean success, List fileIds) {
        for (int i = 0; i < pages.size(); i++) {
            PageItem pageItem = pages.get(i);
            // Video, ppt and lecture live content pages get their boards in showPage or through
            // transcoding, so this skips them. A missing or bad id is caught per page, and that
            // page keeps its old path.
            if (pageItem.getOpenType() != eCourseOpenType.video &&
                    pageItem.getOpenType() != eCourseOpenType.ppt &&
                    pageItem.getOpenType() != eCourseOpenType.lectureLiveContent) {
                try {
                    pageItem.setLocalPath((String) fileIds.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!pptFiles.isEmpty()) {
            // The result reaches callback only through the waiter's finish callback. Each file
            // gets its own handle, which reports true once its boards are added.
            TaskWaiter waiter = new TaskWaiter("waitLoadBoard");
            for (int i = 0; i < pptFiles.size(); i++) {
                final BooleanFinishListener result = waiter.newWaitHandle("tag" + i);
                final TEduBoardController.TEduBoardTranscodeFileResult pptFile =
                        (TEduBoardController.TEduBoardTranscodeFileResult) pptFiles.get(i);
                boardManager.addTranscodeFileAsync(pptFile, new BoardHelper.TranscodeCallback() {
                    @Override
                    public void onBoardsAdded(List<String> boardIds, String fileId) {
                        LSLogUtils.d(">>>boards = " + boardIds);
                        // Every ppt page gets the first board of this file, whichever file it came
                        // from.
                        for (int j = 0; j < pages.size(); j++) {
                            PageItem pageItem = pages.get(j);
                            if (pageItem.getOpenType() == eCourseOpenType.ppt) {
                                try {
                                    pageItem.setLocalPath(boardIds.get(0));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        result.onFinish(true);
                    }

                    @Override
                    public void onFileAdded(String fileId) {
                        WhiteboardReporter.report(this, fileId);
                    }

                    @Override
                    public void onTEBAddTranscodeFile(String fileId) {
                        LSLogUtils.d(">>>fileId = " + fileId);
                    }
                });
            }
            waiter.setFinishCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean allSuccess) {
                    LSLogUtils.d(">>>boards onFinish");
                    callback.onFinish(allSuccess);
                }
            });
        } else {
            // With no ppt files, the image upload's success flag is passed on directly.
            callback.onFinish(success);
        }
    }

    // ---- Data loading ----

    private void loadLessonData(OpenSource source, ValueCallback2<LessonData> callback) {
        // OPW-type sources and other sources load through different lecture calls, and both report
        // through the same callback.
        if (source.isCourseOpwType()) {
            LectureDataManager.getInstance().loadOpwLecture(activity, source.getId(), source.getContentType(), false, false, callback);
        } else {
            LectureDataManager.getInstance().loadLecture(activity, source.getId(), false, callback);
        }
    }

    // ---- Helpers ----

    private String getDefaultAudioUrl() {
        // A missing room counts as not finished.
        boolean isFinished = roomInfo != null && roomInfo.isFinished();
        return isFinished
                ? "https://cdn.example/whiteboard/default_live_audio_16_9.png"
                : "https://cdn.example/whiteboard/default_live_audio.png";
    }

    /**
     * Page change reports from the audio control are ignored.
     */
    @Override
    public void onPageChanged(int index) {
    }

    // ---- Step management ----

    public int getCurrentStep() {
        // Returns the page index where the current page's step begins, not a step number. It
        // returns 0 when the page is not mapped.
        Integer stepIndex = pageStepMap.get(pages.get(pageIndex));
        return stepIndex != null ? stepIndex.intValue() : 0;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * stepOffset counts pages from the start of the current page's step. If that step starts at
     * page 5, an offset of 2 shows page 7. Offsets outside 0 to the page MediaInfo's total count
     * are ignored, and nothing happens without a lesson.
     */
    public void jumpToStep(int stepOffset) {
        if (lessonFlow == null) return;
        MediaInfo listener = pages.get(pageIndex).getListener();
        if (stepOffset >= 0 && stepOffset < listener.getTotalCount()) {
            int listenerStep = listener.getStepIndex();
            int targetIndex = stepOffset + lessonFlow.getSteps().get(listenerStep).getStartIndex();
            pageIndex = targetIndex;
            showPage(pageIndex);
        }
    }

    private void selectStep(int stepIndex) {
        // Shows the step's first page. showPage clamps a start index that lies beyond the page
        // list.
        int startIndex = lessonFlow.getSteps().get(stepIndex).getStartIndex();
        showPage(startIndex);
    }

    private void onStepClicked(LessonFlowMenu.LessonFlowViewHolder holder, int index, LessonData.LessonStep lessonStep) {
        selectStep(index);
    }

    // ---- Inner classes ----

    private static class PageAudioState {
        /**
         * Audio and segment bounds played on one page, in the same units that getSegmentStarts and
         * getDuration use.
         */
        AudioInfo audio;
        int segmentIndex;
        int segmentStart;
        int segmentEnd;
    }
}

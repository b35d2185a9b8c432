/*
 * Shows one homework task to the person checking it, with a paged and filterable list of the
 * students' submissions below it. It also lets them open or play the task's content from its
 * cover. onCreate reads the TaskElement and ids from the intent, wraps the task in a one-item
 * TaskSection and wires the views. The ListLoader sends both refresh and load-more through
 * requestAssignments, and each reply fills the header once and replaces or extends the shared
 * assignments list. The bottom buttons send urge and finish-check requests for the same
 * shareSettingId. A single MusicPlayerFragment is built on first use and shared by the cover, the
 * player icon, playPage and playById.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booktask.BookTaskLauncher;
import app.helper.ClickThrottle;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.music.playlist.PlaylistPresenter;
import prompt.PromptController;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.widget.ListLoader;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.bookview.task.ExamPaperTask;
import com.quanevan.tyty.common.model.bookview.task.LectureTask;
import com.quanevan.tyty.common.model.bookview.task.TaskSection;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerFragment;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPlaylistView;
import com.quanevan.tyty.inst.ui.common.BaseHeaderView;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.TaskViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state is filled in three phases: the intent in onCreate, the first successful assignments
 * reply, and later user actions such as filtering, checking and playback.
 */
public class CheckSingleTaskHomeworkActivity extends BaseActivity {
    /**
     * Latest successful reply, null until the first load returns; fillInfo and updateCheckButton
     * dereference it, so they depend on a completed load.
     */
    private AssignmentsResponse response;
    private TaskElement taskElement;
    /**
     * Compared with the current user id to decide whether the bottom action bar appears.
     */
    private String fromUser;
    private String groupId;
    /**
     * Copied from the task element; it keys the urge, finish-check and list requests.
     */
    private String shareSettingId;

    private TextView titleText;
    private RoundImageView coverImage;
    private TextView timeLimitText;
    private TextView taskTitleText;
    private TextView labelText;
    private TextView commitNumText;
    private TextView commentNumText;

    private BaseHeaderView headerView;

    private Group emptyGroup;
    private CheckSingleHomeworkAdapter adapter;
    /**
     * The same list instance is handed to the adapter at creation and again through setNewData; it
     * is cleared on refresh and extended on load-more.
     */
    private List<SAssignment> assignments;

    private Button reviewButton;
    private Button finishCheckButton;
    private Button aiCommentButton;
    private BookViewTaskBase bookTask;
    private eTaskType taskType;
    /**
     * One-item section holding bookTask; it is also the page source given to the player and to
     * recordLessonProgress.
     */
    private TaskSection practiseTask;

    private ImageView reviewPlayerIcon;

    private MusicPlayerFragment musicPlayer;
    /**
     * Set by playPage; until it is true, a tap on the player icon starts page 0 instead of
     * toggling the player panel.
     */
    private boolean playRequested;
    private PlaylistPresenter playlistAdapter;
    private ViewGroup playerContainer;

    /**
     * Limits fillInfo to a single pass, so later reloads (filter changes, refresh after a check)
     * leave the header texts and counts as first shown.
     */
    private boolean infoLoaded = false;
    private List<TaskSection> taskList = new ArrayList<>();
    int pendingIndex = 0;
    /**
     * Forms the first part of every lesson key, so with the value 1 all keys start with "1|".
     */
    private int pageNumber = 1;
    /**
     * Play counts per lesson key; recordLessonProgress reads the previous count through
     * lessonIndexOf and stores it plus one.
     */
    private HashMap<String, TaskViewActivity.LessonPlayRecord> lessonInfoMap = new HashMap<>(20);
    /**
     * Index-aligned with filterLabels: the key at the chosen index is sent as the filter argument
     * of the assignments request.
     */
    private final String[] filterKeys = new String[]{"all", "no_start", "done", "redo", "no_comment", "comment"};
    private final String[] filterLabels = new String[]{
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wtj),
            SkinUtils.getString(R.string.description_djc),
            SkinUtils.getString(R.string.description_dcz),
            SkinUtils.getString(R.string.description_ddp),
            SkinUtils.getString(R.string.description_ydp)
    };
    /**
     * Four-entry set used instead of the six-entry one for listen, read, watchVideo and lecture
     * tasks; index-aligned with shortFilterLabels.
     */
    private final String[] shortFilterKeys = new String[]{"all", "no_start", "done", "check"};
    private final String[] shortFilterLabels = new String[]{
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wtj),
            SkinUtils.getString(R.string.description_djc),
            SkinUtils.getString(R.string.description_yjc)
    };
    /**
     * Sent with every assignments request; starts at "all", which is index 0 in both key arrays,
     * so the default index fits either menu.
     */
    private String currentFilter = "all";
    private int currentFilterIndex = 0;
    /**
     * Set after a successful finish-check; from then on every successful load puts the refreshed
     * task element into an OK result.
     */
    private boolean submittedCheck;
    private ListLoader refreshHelper;

    /**
     * The element travels as a JSON extra that onCreate reads back with the matching AppUtils
     * helper; the callback later receives the result set in onAssignmentsLoaded.
     */
    public static void start(BaseActivity activity, TaskElement element, String fromUser, String groupId, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CheckSingleTaskHomeworkActivity.class);
        AppUtils.putJsonExtra(intent, element);
        intent.putExtra("fromUser", fromUser);
        intent.putExtra("groupId", groupId);
        activity.startActivityWithCallback(intent,callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_single_task_homework);

        taskElement = AppUtils.getJsonExtraByClass(getIntent(), TaskElement.class);
        fromUser = getIntent().getStringExtra("fromUser");
        groupId = getIntent().getStringExtra("groupId");
        // Dereferences taskElement, so the intent must carry the JSON extra written by start.
        shareSettingId = taskElement.workcellShareSettingId;

        // Order matters: initTask builds practiseTask before initPlayerButton reads it,
        // bindInfoViews finds coverImage before initListener attaches to it, and initAllViews
        // creates the header and ListLoader that later handlers use.
        initTask();
        initBackButton();
        bindInfoViews();
        initAllViews();
        initBottomButtons();
        initListener();
        initPlayerButton();
    }

    private void initBottomButtons() {

        // Anyone with manage rights, or the user passed as fromUser, sees the bottom bar; everyone
        // else never sees it.
        boolean isTeacher = Permissions.hasManageRight() || AppBootstrap.userSession.isCurrentUserId(fromUser);
        findView2(R.id.ll_bottom).setVisibility(isTeacher ? View.VISIBLE : View.GONE);

        Button todayButton = findView2(R.id.btn_today);
        reviewButton = findView2(R.id.btn_yjdc);
        finishCheckButton = findView2(R.id.btn_yjjc);
        aiCommentButton = findView2(R.id.btn_aidp);
        // The AI-comment and today buttons are hidden here and are never shown in this class;
        // setButtonsVisible also keeps the AI button hidden.
        aiCommentButton.setVisibility(View.GONE);
        todayButton.setVisibility(View.GONE);

        reviewButton.setOnClickListener(view -> onCheckButtonClick(view));
        finishCheckButton.setOnClickListener(view -> onFinishCheckClick(view));
    }

    /**
     * The task is shown in preview mode, and its lesson id is registered as a hot lesson only when
     * the task reports hasHot.
     */
    private void initTask() {
        taskType = taskElement.task.taskType;
        practiseTask = new TaskSection(taskType, SkinUtils.getEnumText(taskType));
        bookTask = TaskUtils.createForDisplay(taskElement, true);
        bookTask.mIsPreviewMode = true;
        practiseTask.addItem(bookTask);
        if (bookTask.hasHot()) {
            practiseTask.addHotLessonId(bookTask.getLessonId());
        }
        taskList.add(practiseTask);
    }

    private void initBackButton() {
        ColorFiltImageView backButton = findViewById(R.id.lessonlist_back_btn);
        backButton.setOnClickListener(view -> onBackClick(view));
    }

    private void bindInfoViews() {
        titleText = findView2(R.id.tv_homework_title);
        coverImage = findView2(R.id.iv_homework_cover);
        timeLimitText = findView2(R.id.tv_homework_time_limit);
        taskTitleText = findView2(R.id.tv_task_title);
        commitNumText = findView2(R.id.tv_commit_num);
        commentNumText = findView2(R.id.tv_comment_num);
        labelText = findView2(R.id.tv_homework_label);
    }

    /**
     * The adapter callback runs refreshList, so a result coming back from a row action resets
     * paging and reloads.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findView2(R.id.rv_homework);
        SmartRefreshLayout refreshLayout = findView2(R.id.srl_homework);
        assignments = new ArrayList<>();
        adapter = new CheckSingleHomeworkAdapter(assignments, (requestCode, data) -> refreshList(requestCode, data));
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.addItemDecoration(new LSDividerItemDecoration(LinearLayoutManager.VERTICAL, (int) getResources().getDimension(R.dimen.list_cell_divider_height), 0));
        recyclerView.setAdapter(adapter);
        refreshHelper = new ListLoader<>(refreshLayout, new ListLoader.LoadListener() {
            @Override
            public void onRefresh(RefreshLayout event) {
                // Refresh and load-more send the same request with the loader's own page fields;
                // applyAssignments later tells them apart through refreshHelper.loadingMore.
                requestAssignments(refreshHelper.currentPage, refreshHelper.maxPage);
            }

            @Override
            public void onLoadMore(RefreshLayout event) {
                requestAssignments(refreshHelper.currentPage, refreshHelper.maxPage);
            }
        });
    }

    /**
     * Four header columns weighted 2, 1, 2, 1; only the second one is clickable and opens the
     * status filter menu.
     */
    private void initHeader() {
        headerView = findView2(R.id.header_ablist);
        addHeaderText(SkinUtils.getString(R.string.title_x_yuan), 2);
        addHeaderAction(SkinUtils.getString(R.string.description_z_tai), 1, view -> onHeaderFilterClick(view));
        addHeaderText(SkinUtils.getString(R.string.description_tjsj), 2);
        addHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 1);
    }

    /**
     * The icon is forced visible and opaque only when practiseTask.isEmpty() returns true;
     * otherwise its visibility comes from the layout.
     */
    private void initPlayerButton() {
        reviewPlayerIcon = findView2(R.id.task_review_list_player);
        if (practiseTask.isEmpty()) {
            reviewPlayerIcon.setVisibility(View.VISIBLE);
            reviewPlayerIcon.setAlpha(1f);
        }
        playerContainer = findView2(R.id.lesson_list_player_container);
        reviewPlayerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // After the first playback request, taps only toggle the player panel, and only
                // while practiseTask.isEmpty() is true; before that, a tap starts playback of page
                // 0.
                if (playRequested) {
                    if (practiseTask.isEmpty()) {
                        if (playerContainer.getVisibility() != View.VISIBLE) {
                            ensurePlayer(practiseTask, true);
                        } else {
                            hidePlayer();
                        }
                    }
                } else {
                    playPage(0);
                }
            }
        });
    }

    /**
     * Empty-state views are grouped so updateEmptyState can switch them with one visibility call.
     */
    private void initEmptyView() {
        emptyGroup = findView2(R.id.group_no_content);
        ImageView emptyIcon = findView2(R.id.img_no_content);
        TextView emptyText = findView2(R.id.tv_no_content);
        emptyIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_default_homework_icon));
        emptyText.setText(SkinUtils.getString(R.string.description_dqbjzwxy));
    }

    private void initAllViews() {
        initHeader();
        initRecyclerView();
        initEmptyView();
    }

    /**
     * Stores both the key and its index (the index positions the menu next time), turns the header
     * arrow back, then resets the ListLoader so paging starts over under the new filter.
     */
    private void onFilterSelected(String[] filterValues, int index, View view) {
        ClickTracker.onClick(view);
        ListHeaderArrowUtils.rotateHeaderArrow(false, view);
        currentFilter = filterValues[index];
        this.currentFilterIndex = index;
        refreshHelper.reset();
    }

    /**
     * On success, the urge button is switched to its flagged state and event code 119 is posted,
     * the same code a successful finish-check posts.
     */
    private void onCheckCommitted(ServiceResponse response, Exception exception) {
        dismissLoading();
        if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.button_yjdc))) {
            updateCheckButton(true);
            AppBootstrap.appRuntime.eventBus.post(119);
        }
    }

    /**
     * Loading stays on screen until the callback runs, which dismisses it on success and on
     * failure alike.
     */
    private void onCheckButtonClick(View v) {
        ClickTracker.onClick(v);
        showLoadingOnUi();
        ServiceRegistry.commentService.urgeWorkcellSetting(shareSettingId, (response, exception) -> onCheckCommitted(response, exception));
    }

    /**
     * A successful check shows a toast, arms submittedCheck and resets paging, so the next load
     * also reports the updated task back to the caller.
     */
    private void onFinishCheckResult(ServiceResponse response, Exception exception) {
        dismissLoading();
        if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.button_yjjc))) {
            showLongToast(SkinUtils.getString(R.string.message_new_job_has_been_check));
            submittedCheck = true;
            refreshHelper.reset();
            AppBootstrap.appRuntime.eventBus.post(119);
        }
    }

    private void onFinishCheckClick(View v) {
        ClickTracker.onClick(v);
        showLoadingOnUi();
        ServiceRegistry.commentService.checkAssignments(shareSettingId, (response, exception) -> onFinishCheckResult(response, exception));
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    private void onHeaderFilterClick(View view) {
        ClickTracker.onClick(view);
        ListHeaderArrowUtils.rotateHeaderArrow(true, view);
        showFilterMenu(view);
    }
    /**
     * Throttled taps and books handled by the locked-book check stop early; the rest branch by
     * task class: lecture tasks do nothing, exam tasks open the exam, and story practice opens the
     * review screen only with a valid answer and a non-empty contentId.
     */
    private void onCoverClick(View v) {
        ClickTracker.onClick(v);
        if (!ClickThrottle.tryClick()) {
            return;
        }
        if (BookTaskLauncher.handleLockedBook(this.getHostActivity(), bookTask, __ -> {})) {
            return;
        }

        if (bookTask instanceof LectureTask) {
            // lecture tasks are not opened from the cover
        } else if (bookTask instanceof ExamPaperTask) {
            BookTaskLauncher.openExamTaskForUser(getHostActivity(), bookTask, (requestCode, data) -> {

            });
        } else if (bookTask instanceof BVStoryPractiseTask && ((BVStoryPractiseTask) bookTask).isAnswerValid() && !TextUtils.isEmpty(((TaskElement) ((BVStoryPractiseTask) bookTask).getElement()).answer.contentId)) {
            ((TaskElement) ((BVStoryPractiseTask) bookTask).getElement()).isPractiseHomework = true;
            // The element is flagged as practice homework right before it is passed to the review
            // screen, which receives the current user and the element's assignmentId.
            CustomeHomeworkReviewActivity.startWithElementForResult(getHostActivity(), AppBootstrap.userSession.profile.toSUser(), ((BVStoryPractiseTask) bookTask).getElement(), ((TaskElement) ((BVStoryPractiseTask) bookTask).getElement()).assignmentId, true, (requestCode, data) -> {

            }, true, null,null);
        } else {
            // A listen-type task toggles the player panel here and then still goes through the
            // show-type branch below, so one tap can both toggle and start playback.
            if (this.bookTask.getTaskType() == eTaskType.listen) {
                if (playerContainer.getVisibility() != View.VISIBLE) {
                    this.ensurePlayer(practiseTask, true);
                } else {
                    this.hidePlayer();
                }
            }

            // For the Listen show type: audio plays by id, or from page 0 when the id is null;
            // video-only content opens the content viewer; content with neither shows a toast.
            if (bookTask.defaultShowType() == eBVShowType.Listen) {
                if (!bookTask.hasAudio()) {
                    if (bookTask.hasVideo()) {
                        BookTaskLauncher.openBookContentDefault(getHostActivity(), bookTask, null, false, true, (requestCode, data) -> {

                        }, isVideo -> {

                        });
                    } else {
                        showLongToast(SkinUtils.getString(R.string.message_tst_the_type_does_not_support_grinding_ears));
                    }
                } else {
                    if (bookTask.getID() == null) {
                        this.playPage(0);
                    } else {
                        this.playById(bookTask.getID());
                    }
                }
            } else {
                BookTaskLauncher.openBookContentDefault(getHostActivity(), bookTask, null, false, true, (requestCode, data) -> {

                }, eTaskType -> {

                });
            }
        }
    }

    /**
     * The callback captures maxPage so the same value is handed back to the ListLoader together
     * with the reply.
     */
    private void requestAssignments(int currentPage, int maxPage) {
        ServiceRegistry.commentService.getInstSettingAssignments(shareSettingId, currentFilter, taskElement.task.startDateTime, groupId, currentPage, maxPage, (response, exception) -> onAssignmentsLoaded(maxPage, response, exception));
    }

    /**
     * Any failed load, including a load-more, finishes the screen rather than keeping stale rows.
     */
    private void onAssignmentsLoaded(int maxPage, AssignmentsResponse result, Exception exception) {
        if (ErrorHandler.handleErrorInActivity(result, exception, SkinUtils.getString(R.string.button_rwxq))) {
            response = result;
            fillInfo();
            applyAssignments(maxPage);
            if (submittedCheck) {
                Intent intent = new Intent();
                // The element's check data is updated from the reply before it is serialized, so
                // the caller gets the latest counts.
                taskElement.updataCheckData(response.element);
                AppUtils.putJsonExtra(intent, taskElement);
                setResult(RESULT_OK, intent);
            }
        } else {
            getHostActivity().finish();
        }
    }

    /**
     * The previous count is looked up even when recording is off; with recording on, the first
     * play of a page stores count 1, the next stores 2, and so on.
     */
    private void recordLessonProgress(BookViewPages pages, int index) {
        int count = lessonIndexOf(index, practiseTask.getTaskType());
        if (AppBootstrap.userSession.shouldRecordPlay()) {
            lessonInfoMap.put(buildLessonKey(index, practiseTask.getTaskType()), new TaskViewActivity.LessonPlayRecord(pages.getItem(index).getLessonId(), pageNumber, count + 1));
        }
    }

    /**
     * Builds the player hidden if needed, then seeks only when the player reports the page as
     * seekable; a non-seekable index is silently skipped.
     */
    private void playPage(int pageIndex) {
        playRequested = true;
        if (musicPlayer == null) {
            ensurePlayer(practiseTask, false);
        }
        if (musicPlayer.isSeekable(pageIndex)) {
            musicPlayer.seekTo(pageIndex);
        }
    }

    /**
     * Unlike playPage, this leaves playRequested unchanged and plays only an id the player reports
     * as cached.
     */
    private void playById(String id) {
        if (musicPlayer == null) {
            ensurePlayer(practiseTask, false);
        }
        if (musicPlayer.isCached(id)) {
            musicPlayer.playById(id);
        }
    }

    /**
     * The two check buttons follow the given flag together, while the AI button stays hidden
     * either way.
     */
    private void setButtonsVisible(boolean visible) {
        reviewButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        finishCheckButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        aiCommentButton.setVisibility(View.GONE);
    }

    private void initListener() {
        coverImage.setOnClickListener(view -> onCoverClick(view));
    }

    /**
     * The player and playlist are built only once, so the pages given on the first call are the
     * ones loaded into the playlist and used for progress records; later calls only show or hide
     * the panel.
     */
    private void ensurePlayer(BookViewPages pages, boolean show) {
        if (musicPlayer == null) {
            musicPlayer = new MusicPlayerFragment(getHostActivity(), reviewPlayerIcon, true, () -> hidePlayer(), MusicPlayerPlaylistView.ESpeedPosition.BOTTOM);
            musicPlayer.attachTo(playerContainer);
            // Playback starts disabled when the player is first built.
            musicPlayer.setPlaybackEnabled(false);
            if (playlistAdapter == null) {
                playlistAdapter = new PlaylistPresenter(activity, pageIndex -> {

                });
            }
            // Each page the player reports goes to recordLessonProgress, measured against the
            // pages captured at creation.
            musicPlayer.setPlayerListener(pageIndex -> recordLessonProgress(pages, pageIndex));
            musicPlayer.setPlaylistListener(new PromptController(true));
            musicPlayer.setPlaylist(playlistAdapter);
            musicPlayer.setActivity3(activity);
            playlistAdapter.loadLessonSource(pages);
        }
        playerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * When the reply has no element, the title, counts and button are skipped, but the time-limit
     * text is still set from the reply's dates.
     */
    private void fillInfo() {
        if (!infoLoaded) {
            infoLoaded = true;
            if (response.element != null) {
                titleText.setText(response.element.title);
                // Without a snapshot URL, a default image chosen by task type is shown; otherwise
                // the snapshot is loaded, and the third argument is true when the task is not
                // downloaded.
                if (TextUtils.isEmpty(response.element.task.snapShotUrl))
                    AppBootstrap.contentObserver.loadDefaultImage(null, coverImage,
                            false, eTaskType.getDefaultImageId(taskElement.task.taskType), null);
                else
                    AppBootstrap.contentObserver.loadImage(response.element.task.snapShotUrl, coverImage, !bookTask.isDownloaded());

                taskTitleText.setText(response.element.task.title);
                labelText.setText(eTaskType.getTypeName(response.element.task.taskType));
                // Shown as label, colon, two tabs, then done/total; for example 12 answered out of
                // 30 reads "…:\t\t12/30".
                commitNumText.setText(SkinUtils.getString(R.string.button_submit) + ":\t\t" + response.element.answerNum + "/" + response.element.answerTotal);
                // Check-only tasks show check counts in the second line; all others show comment
                // counts.
                if (response.element.onlyCheck()) {
                    commentNumText.setText(SkinUtils.getString(R.string.button_j_cha) + ":\t\t" + response.element.checkNum + "/" + response.element.checkTotal);
                } else {
                    commentNumText.setText(SkinUtils.getString(R.string.button_d_ping) + ":\t\t" + response.element.commentNum + "/" + response.element.commentTotal);
                }

                String date = response.element.urgeWorkcellDate;
                // The flag is true when an urge date is present and is not before today, i.e. the
                // urge happened today or is dated later.
                updateCheckButton(null != date && !TextUtils.isEmpty(date) && !DateUtils.dateOnlyFormatter.isBeforeToday(response.element.urgeWorkcellDate));
            }
            int daysRemaining = calcDaysLeft(response.startDate, response.endDate);
            // A zero from calcDaysLeft hides the text while keeping its space; any other value is
            // formatted into the time-limit text.
            if (daysRemaining == 0) {
                timeLimitText.setVisibility(View.INVISIBLE);
            } else {
                timeLimitText.setVisibility(View.VISIBLE);
                timeLimitText.setText(String.format(SkinUtils.getString(R.string.description_tnwc_enq_s), daysRemaining));
            }
        }
    }

    /**
     * With no rows, the empty message shows and both check buttons hide; with any rows, it is the
     * reverse.
     */
    private void updateEmptyState() {
        if (assignments == null || assignments.size() <= 0) {
            emptyGroup.setVisibility(View.VISIBLE);
            setButtonsVisible(false);
        } else {
            emptyGroup.setVisibility(View.GONE);
            setButtonsVisible(true);
        }
    }

    /**
     * A refresh replaces the rows, while a load-more (loader flagged loadingMore) keeps them and
     * appends; a null page adds nothing.
     */
    private void applyAssignments(int maxPage) {
        if (!refreshHelper.loadingMore) {
            assignments.clear();
        }
        if (response.assignments != null) {
            assignments.addAll(response.assignments);
        }
        // The second argument is true when this page came back null or empty.
        refreshHelper.onLoadResult(true, response.assignments == null || response.assignments.size() <= 0, maxPage);
        adapter.setNewData(assignments);
        updateEmptyState();
    }

    /**
     * Each menu item captures its own index and the chosen key array, so a selection maps back to
     * the right key; dismissing the menu turns the header arrow back.
     */
    private void showFilterMenu(View anchorView) {
        String[] values;
        String[] keys;
        // For these four types, the short arrays are used, so currentFilterIndex then refers to a
        // position in the short arrays.
        if (taskType != null && (taskType == eTaskType.listen || taskType == eTaskType.read || taskType == eTaskType.watchVideo || taskType == eTaskType.lecture)) {
            values = shortFilterLabels;
            keys = shortFilterKeys;
        } else {
            values = filterLabels;
            keys = filterKeys;
        }
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < values.length; i++) {
            final int finalI = i;
            builder.addItem(values[i], view -> onFilterSelected(keys, finalI, view));
        }
        builder.setDismissListener(() -> ListHeaderArrowUtils.rotateHeaderArrow(false, anchorView));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(180);
        builder.setActivityAndAnchor(getHostActivity(), anchorView);
        // Opens the menu offset to the previously selected index.
        builder.buildWithOffset(currentFilterIndex);
    }

    /**
     * Until the end date has passed, the flag picks between two labels and its negation goes to
     * setButtonState as the last argument; after the end date, the label is fixed and the blue
     * style is set with false.
     */
    public void updateCheckButton(boolean hasNewSubmissions) {
        if (!DateUtils.dateOnlyFormatter.isBeforeToday(response.endDate)) {
            reviewButton.setText(SkinUtils.getString(hasNewSubmissions ? R.string.button_jrydc : R.string.button_yjdc));
            ViewStyleHelper.setButtonState(reviewButton, R.drawable.ls_bottom_button_bg, R.color.white, !hasNewSubmissions);
        } else {
            reviewButton.setText(SkinUtils.getString(R.string.button_yjdc));
            ViewStyleHelper.setBlueButtonState(reviewButton, false);
        }
    }

    /**
     * Returns -1 for an empty end date, 0 when the date range fails validation, otherwise the days
     * from the start of today to the end date plus one, so a daysBetween of 0 yields 1.
     */
    public int calcDaysLeft(String startDate, String endDate) {
        if (TextUtils.isEmpty(endDate)) {
            return -1;
        } else if (!DateUtils.dateOnlyFormatter.isValidRange(startDate, endDate)) {
            return 0;
        } else {
            DateUtils.DateFormatter formatter = DateUtils.dateOnlyFormatter;
            return formatter.daysBetween(formatter.getTodayStartText(), endDate) + 1;
        }
    }

    /**
     * Ignores the request code and data; any result from a row resets paging.
     */
    private void refreshList(int requestCode, Intent data) {
        refreshHelper.reset();
    }

    /**
     * Joins pageNumber, "|", the page index and the tag's string form; with page index 2 the key
     * starts "1|2".
     */
    private String buildLessonKey(int pageType, eTaskType tag) {
        return this.pageNumber + "|" + pageType + tag;
    }

    /**
     * Returns the stored play count for the key, or 0 when no record exists; the key is built
     * twice for the check and the read.
     */
    private int lessonIndexOf(int pageType, eTaskType tag) {
        return this.lessonInfoMap.get(this.buildLessonKey(pageType, tag)) == null ? 0 : this.lessonInfoMap.get(this.buildLessonKey(pageType, tag)).playCount;
    }

    /**
     * Only hides the panel; the player object and its playlist are kept for the next show.
     */
    private void hidePlayer() {
        this.playerContainer.setVisibility(View.GONE);
    }

    /**
     * Adds a clickable header column with the given weight and zero for both remaining numeric
     * arguments.
     */
    public void addHeaderAction(String text, float weight, View.OnClickListener listener) {
        headerView.addClickableTextItem(text, weight, 0, 0, listener);
    }

    /**
     * Adds a plain header column with the given weight and zero for both remaining numeric
     * arguments.
     */
    public void addHeaderText(String text, float weight) {
        headerView.addTextItem(text, weight, 0, 0);
    }
}

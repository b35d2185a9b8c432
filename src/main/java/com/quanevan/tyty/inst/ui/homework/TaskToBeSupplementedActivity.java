/*
 * Shows the days on which late homework can still be made up and, for a chosen day, that day's
 * tasks grouped into categories. A calendar filled from the service's late-task dates drives
 * onDateSelected. That method fetches the day's assignment, filters it into a DailyTask and
 * rebuilds the category and lesson lists through reloadCategories. The activity is itself the
 * loader and binder of the lesson list: it reads taskLoader at categoryIndex, while taskIndex
 * marks the row being opened or played. Task results come back through callbacks that mark
 * elements done, redraw the rows and post TASK_ELEMENT_CHANGED for other listeners.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.music.playlist.PlaylistPresenter;

import app.badge.ReviewDots;

import app.booktask.BookTaskLauncher;

import app.handler.Callback;

import app.helper.ClickThrottle;
import app.helper.SpanHelper;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.util.ToastUtils;

import callback.BooleanFinishListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SupportLateTaskDateResponse;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eBookViewType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.task.AIChatTask;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskElement;
import com.quanevan.tyty.common.model.bookview.task.DailyTaskGroups;
import com.quanevan.tyty.common.model.bookview.task.ExamPaperTask;
import com.quanevan.tyty.common.model.bookview.task.ExamTask;
import com.quanevan.tyty.common.model.bookview.task.LectureTask;
import com.quanevan.tyty.common.model.bookview.task.ReadTask;
import com.quanevan.tyty.common.model.bookview.task.TaskSection;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerFragment;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPlaylistView;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.quanevan.tyty.inst.ui.books.lessonlist.TaskViewHolder;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import homework.tasktype.TaskTypeSelectAdapter;

import tracking.ClickTracker;

import media.listener.MediaPlayerListenerAdapter;

import prompt.PromptController;

import resource.SkinUtils;

import review.ActivityKey;
import review.EventCodes;

import ui.paging.ViewHolderBinder;

/**
 * Serves as its own PagedLoader and ViewHolderBinder for lessonBinder, so loadPage, createHolder
 * and bindHolder below feed the lesson RecyclerView.
 */
public class TaskToBeSupplementedActivity extends BaseActivity implements PagedLoader<BookViewItem>, ViewHolderBinder<BookViewItem, TaskViewHolder> {
    /**
     * Tasks of the selected date after filtering; a new one is built on every successful date load
     * and wrapped by taskLoader.
     */
    private DailyTask dailyTask;
    private AutoFrameLayout categoryContainer;
    private AutoLinearLayout contentLayout;
    /**
     * Row to select in the lesson list on the next setupLessonList call; -1 means none, and the
     * value is reset to -1 once it has been used.
     */
    private int pendingIndex = -1;
    private RecyclerViewBinder categoryBinder;
    private RecyclerView categoryRecyclerView;
    /**
     * Sections from taskLoader, one per category row; the code uses the same index for a section
     * here and for taskLoader's page.
     */
    private List<TaskSection> lessonItems;
    /**
     * Play counts keyed by buildPracticeKey and read by getRecordedCount; entries are added only
     * while the user session tracks plays.
     */
    private HashMap<String, TaskViewActivity.LessonPlayRecord> practiceRecords = new HashMap<>(20);
    /**
     * Part of every practice key; it is not reassigned in this class, so all records use session
     * 1.
     */
    private int sessionId = 1;
    private TaskTypeSelectAdapter categoryPageState;
    private DailyTaskGroups taskLoader;
    /**
     * Set once audio playback is requested. From then on the player button toggles the player
     * panel instead of starting at item 0.
     */
    private boolean musicPlayerStarted;
    private MusicPlayerFragment musicPlayer;
    private PlaylistPresenter playlistAdapter;
    private ImageView playerButton;
    private ViewGroup playerContainer;
    private RecyclerViewBinder<BookViewItem, TaskViewHolder> lessonBinder;
    private RecyclerView lessonRecyclerView;
    /**
     * Whether taskIndex was the last row when a read task was last opened; updateLastTask copies
     * it into the ReadTask.
     */
    private boolean lastTask;
    private LSCalendarView calendarView;
    private AutoLinearLayout dateLayout;
    private AutoFrameLayout noDataLayout;
    private String date;
    private ColorFiltImageView backButton;

    /**
     * Switching category selects its first task: pendingIndex 0 is consumed by setupLessonList,
     * which reloads the rows for the new categoryIndex. The player button shows only for listen
     * sections.
     */
    private void onCategoryClick(RecyclerView.ViewHolder holder, int position, Object data) {
        pendingIndex = 0;
        TaskSection section = (TaskSection) data;
        playerButton.setVisibility(section.getTaskType() == eTaskType.listen ? View.VISIBLE : View.INVISIBLE);
        categoryPageState.setSelectedIndex(position);
        categoryIndex = position;
        setupLessonList();
        categoryBinder.notifyDataChanged();
    }

    /**
     * Decides what a tap on a task row does, stopping at the first case that applies. A failed
     * upload, a throttled click, a locked book, an AI chat, a lecture, an exam paper and a story
     * practice with an answer all return early. Any other tap may toggle the music player for the
     * first category, then either plays audio or opens the task, depending on the default show
     * type.
     */
    private void onTaskClick(TaskViewHolder holder, int position, BookViewItem lesson) {

        // Upload failure is checked before the click throttle, so the resubmit prompt is offered
        // on every tap.
        if (holder.isUploadFailed()) {
            holder.showResubmitConfirm(getHostActivity());
            return;
        }

        if (!ClickThrottle.tryClick()) {
            return;
        }

        // When the launcher takes the tap as a locked book it returns true; its callback redraws
        // the list through refreshOnLectureDone when asked to.
        if (BookTaskLauncher.handleLockedBook(getHostActivity(), lesson, this::refreshOnLectureDone))
            return;

        if (lesson instanceof AIChatTask) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_qysjbtj));
            return;
        }

        if (lesson instanceof LectureTask) {
            BookViewTaskBase tempTask = (BookViewTaskBase) lesson;
            // A lecture that is done and also checked is not reopened; the dialog's button handler
            // is a no-op.
            if (lesson.isDone() && tempTask.getElement().isCheck()) {
                MessageDialog.showSimple(getHostActivity(),
                        SkinUtils.getString(R.string.title_t_shi),
                        SkinUtils.getString(R.string.message_task_done_look_other_please),
                        SkinUtils.getString(R.string.button_q_ding),
                        TaskToBeSupplementedActivity::ignoreClick);
                return;
            } else {
                // oxford_task mode is what lets OpenTaskListener mark the lecture done on
                // RESULT_OK.
                eOpenMode openMode = eOpenMode.oxford_task;
                BookTaskLauncher.openLectureTask(getHostActivity(), openMode, lesson, new OpenTaskListener(this, openMode, lesson));
                return;
            }
        }

        if (lesson instanceof ExamPaperTask) {
            // The exam result goes through onExamResult, which covers both result code 10 and
            // RESULT_OK.
            BookTaskLauncher.openExamTask(getHostActivity(), lesson, false, (resultCode, data) -> onExamResult(lesson, resultCode, data));
            return;
        }

        if (lesson instanceof BVStoryPractiseTask) {
            BVStoryPractiseTask task = (BVStoryPractiseTask) lesson;
            TaskElement element = (TaskElement) task.getElement();

            // Story practice with a stored answer opens the review screen for that answer instead
            // of the task, and its result is ignored. Without an answer the tap falls through to
            // the general path below.
            if (task.isAnswerValid() && !TextUtils.isEmpty(element.answer.contentId)) {
                task.getElement().isPractiseHomework = true;
                CustomeHomeworkReviewActivity.startWithElementForResult(activity, AppBootstrap.userSession.profile.toSUser(), task.getElement(), element.assignmentId, true, TaskToBeSupplementedActivity::ignoreResult, true, null, null);
                return;
            }
        }

        BookViewPages pages = getCurrentCategory();
        // The player panel toggles only in the first category, and only when the page's isEmpty
        // returns true.
        if (pages != null && pages.isEmpty() && categoryIndex == 0) {
            if (playerContainer.getVisibility() != View.VISIBLE) {
                showMusicPlayer(pages, true);
            } else {
                hideMusicPlayer();
            }
        }

        showFirstListenButton(pages);

        // taskIndex is set before playing or opening, so that getCurrentTask, updateHasNextTask
        // and updateLastTask see this row.
        taskIndex = position;
        // Listen items play audio. An item without audio is opened if it has video, and one with
        // neither only gets a toast. An item with audio but no ID is played by position; one with
        // an ID is played by that ID.
        if (lesson.defaultShowType() == eBVShowType.Listen) {
            if (!lesson.hasAudio()) {
                if (lesson.hasVideo()) {
                    openTask(lesson, null);
                } else {
                    showLongToast(SkinUtils.getString(R.string.message_tst_the_type_does_not_support_grinding_ears));
                }
            } else if (lesson.getID() == null) {
                playAudioAt(position);
            } else {
                playAudioById(lesson.getID());
            }
        } else {
            openTask(lesson, null);
        }
    }

    /**
     * Starts without a DATE extra, so onCreate reads null and loadSupplementDates then opens the
     * last date the service returns.
     */
    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, TaskToBeSupplementedActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_task_to_be_supplemented);
        // Optional date to open first; when it is empty, the last date from the service is used
        // instead.
        date = getIntent().getStringExtra("DATE");
        contentLayout = (AutoLinearLayout) findView2(R.id.all_content);
        categoryRecyclerView = (RecyclerView) findView2(R.id.activity_edit_task_category_rv);
        playerButton = (ImageView) findView2(R.id.lesson_list_player);
        playerContainer = (ViewGroup) findView2(R.id.lesson_list_player_container);
        calendarView = (LSCalendarView) findView2(R.id.homeworklist_calendar_view);
        dateLayout = (AutoLinearLayout) findView2(R.id.al_date);

        categoryContainer = (AutoFrameLayout) findView2(R.id.edit_task_category_rv_container);
        calendarView.setOnClickItemListener(new LSCalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(String date, int num) {

            }
        });
        // Category list binder; its data arrives later through setupCategoryList, once a date has
        // been loaded.
        categoryBinder = new RecyclerViewBinder<>(getHostActivity(),
                categoryRecyclerView, new DefDividerItemDecoration(getHostActivity(), 1, AppBootstrap.appRuntime.dimenScaler.scaleX(5)), 2, 1);
        noDataLayout = (AutoFrameLayout) findView2(R.id.afl_no_data);
        backButton = (ColorFiltImageView) findView2(R.id.lessonlist_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
        // Loads the makeup dates asynchronously. The callback uses lastWeekButton and
        // nextWeekButton, which must be assigned before the response is handled.
        loadSupplementDates();
        lastWeekButton = (ColorFiltImageView) findViewById(R.id.homeworklist_lastweek_btn);
        nextWeekButton = (ColorFiltImageView) findViewById(R.id.homeworklist_next_week_btn);
        lastWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                calendarView.showPreviousWeek();
            }
        });
        nextWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                String endDay = calendarView.getEndDay();
                calendarView.showNextWeek();
            }
        });
        // Picking a day loads that day's tasks; only days in supplementDates trigger a request.
        calendarView.setOnClickItemListener(new LSCalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(String date, int num) {

                onDateSelected(date);
            }
        });
        // Element changes posted under this code are merged into the current category's rows.
        registerCallback(EventCodes.TASK_ELEMENT_CHANGED, new Callback() {
            @Override
            public void onMessage(int what, Object args) {
                onTaskElementUpdated(args);
            }
        });
        // Only redraws the rows; the data is not reloaded.
        registerCallback(EventCodes.LESSON_LIST_CHANGED, new Callback() {
            @Override
            public void onMessage(int what, Object args) {
                if (lessonBinder != null) {
                    lessonBinder.notifyDataChanged();
                }
            }
        });

        // Messages with code 53 carry an ActivityKey. They act only while that activity is alive
        // and its key equals the current task's lesson id.
        registerCallback(53, new Callback() {
            @Override
            public void onMessage(int what, Object args) {
                if (args == null || !(args instanceof ActivityKey)) return;
                ActivityKey extra = (ActivityKey) args;
                BaseActivity activity = extra.getActivity();

                BookViewItem task = getCurrentTask();
                if (activity.isActivityAlive() && extra.getKey() != null && extra.getKey().equals(task.getLessonId())) {
                    // Read tasks first get fresh next and last flags. Those with pictures finish
                    // through playVideoTask; the others reset their star and are marked
                    // video-done.
                    if (task instanceof ReadTask) {
                        ReadTask readTask = (ReadTask) task;
                        updateHasNextTask(readTask);
                        updateLastTask(readTask);
                        if (readTask.hasPictures()) {
                            playVideoTask(activity);
                        } else {
                            readTask.resetGiveStar();
                            readTask.markVideoDone(activity, true);
                        }
                    } else if (task instanceof LectureTask) {
                    } else if (task instanceof BookViewTaskElement) {
                        // Lecture tasks are skipped by the branch above; any other element task
                        // finishes here.
                        playVideoTask(activity);
                    }
                }
            }
        });
    }

    /**
     * Reports a video play as finished for the current task, which must be a BookViewTaskElement,
     * using the PlayVideo score type. The serial flag is cleared for listen, record and
     * read-with-pictures tasks, so only other serial tasks pass true. Without a valid answer
     * content id, it sends "0" and type None in place of the answer's id and type.
     */
    private void playVideoTask(BaseActivity activity) {
        BookViewTaskElement task = (BookViewTaskElement) getCurrentTask();
        boolean isSerial = task.getElement().isSerial();
        if (task.getElement().task != null && isSerial) {
            eTaskType type = task.getElement().task.taskType;
            if (type == eTaskType.listen || type == eTaskType.record || (type == eTaskType.read && ((ReadTask) getCurrentTask()).hasPictures()))
                isSerial = false;
        }
        task.onFinish(activity, null, null, null, null, null, eSCoreType.PlayVideo, false, true, eEvalutionType.notSuport, 0, null, null, false, task.getElement().isAnswerContentIdValid() ? task.getElement().answer.contentId : "0", task.getElement().isAnswerContentIdValid(), isSerial, task.getElement().task.taskId, task.getElement().isAnswerContentIdValid() ? task.getElement().answer.contentType : eContentType.None, task.getElement().task.snapShotUrl);
    }

    /**
     * Stops and releases the shared player, then drops the reference so no later call reuses it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Ignores page and pageSize and returns every non-null item of the current category in one
     * list, so the lesson list is never paged further. Rows come from taskLoader at categoryIndex,
     * so categoryIndex must be set before a refresh.
     */
    @Override
    public void loadPage(int page, int pageSize, ListCallback<BookViewItem> listCallback) {
        List<BookViewItem> lessonList = new ArrayList<>();
        for (int i = 0; i < taskLoader.getPage(categoryIndex).getCount(); i++) {
            BookViewItem bookViewItem = taskLoader.getPage(categoryIndex).getItem(i);
            BookViewTaskBase task = (BookViewTaskBase) bookViewItem;
            if (bookViewItem != null) lessonList.add(bookViewItem);
        }
        listCallback.onDataLoaded(lessonList, null);
    }

    @Override
    public TaskViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(parent, viewType);
    }

    /**
     * Fills one task row. The item is read both as the lesson argument and again from lessonBinder
     * at the same position, and both uses assume a BookViewTaskBase.
     */
    @Override
    public void bindHolder(TaskViewHolder holder, int position, BookViewItem lesson) {
        BookViewTaskBase viewItem = (BookViewTaskBase) lessonBinder.getItem(position);
        // A title header shows only on the first row of each run of equal titles. For titles A, A,
        // B, rows 0 and 2 show " | A" and " | B", and row 1 shows nothing.
        boolean higher = !TextUtils.isEmpty(viewItem.getElement().title) && (position == 0 || !viewItem.getElement().title.equals(((BookViewTaskBase) lessonBinder.getItem(position - 1)).getElement().title));
        holder.editLessonTitle.setText(higher ? String.format(" | %s", viewItem.getElement().title) : "");
        holder.bindData(position, lesson, taskLoader.getViewType() != eBookViewType.task);
        holder.lockViewContainer.setVisibility(lesson.isLocked() ? View.VISIBLE : View.INVISIBLE);
        // Position is 1-based against the category size; for example, the third of five rows shows
        // 3/5.
        holder.indexView.setText(String.format("%d/%d", position + 1, getCurrentCategory().getCount()));
        holder.titleView.setText(lesson.getTitle());
        holder.lockViewContainer.setOnClickListener((View v) -> onLockClick(lesson, v));

        if (lesson instanceof BookViewTaskBase) {
            BookViewTaskBase viewItem1 = (BookViewTaskBase) lesson;
            // Serial tasks show the punch-card area and offer sharing only once the element is
            // done; other tasks hide every punch-card control.
            if (viewItem1.getElement().isSerial()) {
                holder.punchCardContainer.setVisibility(View.VISIBLE);
                holder.punchCardInstructionButton.setVisibility(View.VISIBLE);
                holder.punchCardFlagView.setVisibility(View.GONE);
                if (viewItem1.getElement().isDone()) {
                    holder.punchCardShareButton.setVisibility(View.VISIBLE);
                } else {
                    holder.punchCardShareButton.setVisibility(View.INVISIBLE);
                }
                holder.punchCardInstructionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        WorkcellDialogHelper.showWorkcellDetail(getHostActivity(), viewItem1.getElement().getShareId(), false);
                    }
                });

                // A new share listener on each bind captures this row's item and holder.
                holder.punchCardShareButton.setOnClickListener(new TaskShareClickListener(this, viewItem1, holder));
            } else {
                holder.punchCardPractiseButton.setVisibility(View.GONE);
                holder.punchCardContainer.setVisibility(View.GONE);
                holder.punchCardInstructionButton.setVisibility(View.GONE);
                holder.punchCardShareButton.setVisibility(View.GONE);
                holder.punchCardFlagView.setVisibility(View.GONE);
            }
        }

        // This runs after the branch above, so the practise button is hidden for every row.
        holder.punchCardPractiseButton.setVisibility(View.GONE);
        holder.controllerContainer.setVisibility(View.GONE);
        bindTaskStatus(position, lesson,
                holder.doneFinishView, holder.reviewView, holder.cyclerContainer, holder.doneTimesView, holder.leftTimesView, holder.durationView, holder.finishRedDotView, holder.redDotView,holder.redoView);

        // The video shortcut is hidden for the Exam and VideoDubbing show types and for items
        // without video.
        holder.videoView.setVisibility(lesson.defaultShowType() == eBVShowType.Exam || lesson.defaultShowType() == eBVShowType.VideoDubbing || !lesson.hasVideo() ? View.GONE : View.VISIBLE);
        holder.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Plays by row position, which playVideoAt stores into taskIndex.
                playVideoAt(position);
            }
        });

        BookViewTaskBase task = (BookViewTaskBase) lesson;
        // For related lessons, a locked tap opens the purchase dialog and redraws the list on
        // unlock; an unlocked tap plays the first related lesson's video.
        if (task.hasRelated()) {
            holder.essentialCourseView.setVisibility(View.VISIBLE);
            holder.updateEssentialLockBackground(task.isRelatedLock());
            holder.essentialCourseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (task.isRelatedLock()) {
                        BookTaskLauncher.showPurchaseDialog(getHostActivity(), lesson,
                                this::onUnlocked);
                    } else {
                        loadRelatedLesson(task.getLessonId(), task.getLessonContentType());
                    }
                }

                private void onUnlocked(boolean unlocked) {
                    if (unlocked)
                        lessonBinder.notifyDataChanged();
                }
            });
        } else {
            holder.essentialCourseView.setVisibility(View.GONE);
        }

        if (task.hasSubLessonTag()) {
            holder.bfkwyTagView.setVisibility(View.VISIBLE);
        } else {
            holder.bfkwyTagView.setVisibility(View.GONE);
        }

        holder.reviewStatisticalContainer.setVisibility(View.GONE);
        holder.updateUploadStatus(viewItem.getElement(), getHostActivity());
    }


    /**
     * Fetches the dates on which late tasks can be made up and builds the calendar from them. The
     * calendar, week buttons and date row are set up after every response, even a failed one. If
     * no dates were ever stored, the adapter gets an empty list.
     */
    private void loadSupplementDates() {
        showLoadingOnUi();
        ServiceRegistry.commentService.getSupportLateTaskDate(new ResponseCallback<SupportLateTaskDateResponse>() {
            @Override
            public void onResult(SupportLateTaskDateResponse response, Exception exception) {
                dismissLoading();
                String firstDate = date;
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.description_s_jian))) {
                    dateLayout = (AutoLinearLayout) findView2(R.id.al_date);
                    supplementDates = response.dateList;
                    // With no intent date, the last listed date opens first; for example, dates
                    // [d1, d2, d3] open on d3.
                    if (TextUtils.isEmpty(firstDate) && response.dateList.size() > 0) {
                        firstDate = response.dateList.get(response.dateList.size() - 1);
                    }
                }
                if (!TextUtils.isEmpty(firstDate)) calendarView.setInitialDate(firstDate);
                LSCalendarView.CalendarAdapter adapter = new LSCalendarView.CalendarAdapter(true, getHostActivity());
                adapter.setDates(supplementDates != null ? supplementDates : new ArrayList<>());
                calendarView.setAdapter(adapter);
                nextWeekButton.setVisibility(View.VISIBLE);
                lastWeekButton.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Dates that have late tasks. The field is null until the first successful response, and
     * onDateSelected requests tasks only for dates it contains.
     */
    private List<String> supplementDates;
    private ColorFiltImageView lastWeekButton;
    private ColorFiltImageView nextWeekButton;


    /**
     * Loads the late tasks of one date and rebuilds the lists. It shows the no-data layout instead
     * when the date is not listed, the request fails or no assignment comes back. The player
     * button is hidden first; setupCategoryList decides again whether to show it.
     */
    private void onDateSelected(String date) {
        playerButton.setVisibility(View.INVISIBLE);
        if (supplementDates != null && supplementDates.contains(date)) {
            showLoadingOnUi();
            ServiceRegistry.commentService.getSupportLateTasks(0, 0, date, new ResponseCallback<AssignmentResponse>() {
                @Override
                public void onResult(AssignmentResponse response, Exception e) {
                    dismissLoading();
                    if (ErrorHandler.handleError(getHostActivity(), response, e)) {
                        if (response.assignment != null) {
                            noDataLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            SAssignment assignment = response.assignment;
                            List<SElement> list = new ArrayList<>();
                            List<SElement> elements = response.assignment.elements;
                            if (elements != null) {
                                for (SElement element : elements) {
                                    // 已完成且无需重做的任务，只保留当天完成的
                                    if (element.isDone() && !element.isRedo()) {
                                        // Only the date part is compared, so a task done at any
                                        // hour today is kept.
                                        if (DateUtils.dateOnlyFormatter.isSameDate(element.task.dateDone, DateUtils.dateOnlyFormatter.getTodayStartText())) {
                                            list.add(element);
                                        }
                                    }
                                    else {
                                        list.add(element);
                                    }
                                }
                            }
                            // The filtered list replaces the response's elements before DailyTask
                            // reads them.
                            assignment.elements = list;
                            // A new DailyTask per date, so nothing from the previous date remains.
                            dailyTask = new DailyTask();
                            dailyTask.addElements(assignment);
                            reloadCategories();
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    }else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
    }

    /**
     * Clamps categoryIndex and taskIndex into range first, so a stale index after a reload still
     * picks an existing item.
     */
    private BookViewItem getCurrentTask() {
        clampIndices();
        return getCurrentCategory().getItem(taskIndex);
    }

    /**
     * With no pages, both indices become 0. Otherwise each index is cut to the last valid one:
     * with 3 pages, categoryIndex 5 becomes 2, and on a page of 4 items, taskIndex 7 becomes 3. A
     * page with no items sets taskIndex to -1.
     */
    private void clampIndices() {
        if (taskLoader.getPageCount() == 0) {
            categoryIndex = 0;
            taskIndex = 0;
            return;
        }
        if (categoryIndex > taskLoader.getPageCount() - 1) {
            categoryIndex = taskLoader.getPageCount() - 1;
        }
        if (taskIndex > taskLoader.getPage(categoryIndex).getCount() - 1) {
            taskIndex = taskLoader.getPage(categoryIndex).getCount() - 1;
        }
    }

    /**
     * Shared cursor state: categoryIndex picks the page in taskLoader and the section in
     * lessonItems, and taskIndex picks the row inside that page.
     */
    int categoryIndex = 0;
    int taskIndex = 0;

    /**
     * Builds the lesson binder on first use, with this activity as loader and binder, then
     * refreshes it, which calls loadPage for the current category. The item click listener is set
     * again on every call.
     */
    private void setupLessonList() {
        lessonRecyclerView = (RecyclerView) findView2(R.id.lessonlist_lessons_view);

        BookViewPages current = getCurrentCategory();
        if (lessonBinder == null) {
            lessonBinder = new RecyclerViewBinder<>(this, lessonRecyclerView, null, 1, RecyclerView.VERTICAL);
            lessonBinder.setup(this, this, -1);
            lessonBinder.refresh();
        } else {
            lessonBinder.refresh();
        }
        lessonRecyclerView.setVisibility(View.VISIBLE);

        lessonBinder.setOnItemClickListener((TaskViewHolder holder, int position, BookViewItem lesson) -> onTaskClick(holder, position, lesson));
        // Consumes pendingIndex once, so a later refresh does not jump back to that row.
        if (pendingIndex >= 0) {
            lessonBinder.selectPosition(pendingIndex, true);
            pendingIndex = -1;
        }

        showFirstListenButton(current);
    }

    /**
     * Shows the player button at full opacity only for the first category, when the page's isEmpty
     * is true and it still has items. It never hides the button, and current must be non-null.
     */
    private void showFirstListenButton(BookViewPages current) {
        if (current.isEmpty() && categoryIndex == 0 && current.getCount() > 0) {
            playerButton.setVisibility(View.VISIBLE);
            playerButton.setAlpha(1);
        }
    }

    /**
     * Removes the lesson from the current section's hot list when that section exists, then
     * redraws both lists.
     */
    private void bindLessonId(BookViewTaskBase lesson) {
        if (lessonItems != null && categoryIndex < lessonItems.size()) {
            lessonItems.get(categoryIndex).removeHotLessonId(lesson.getLessonId());
        }
        lessonBinder.notifyDataChanged();
        categoryBinder.notifyDataChanged();
    }

    private BookViewPages getCurrentCategory() {
        return taskLoader.getPage(categoryIndex);
    }

    /**
     * Sets the status widgets of one row. Only the task view type shows them; other types just
     * hide the time text. A redoStatus of redo counts as a redo even for a done element.
     */
    private void bindTaskStatus(int pos, BookViewItem lesson, ImageView doneFinishImage, TextView task, View cyclerContainer, TextView doneTimesView, TextView leftTimesView, TextView hasTimeView, TextView finishRedDot, TextView reviewRedDot,ImageView redoView) {
        redoView.setVisibility(View.GONE);
        if (taskLoader.getViewType() == eBookViewType.task) {
            BookViewTaskBase viewItem = (BookViewTaskBase) lesson;
            boolean isRedo = viewItem.getElement().redoStatus != null && viewItem.getElement().redoStatus == eRedoStatus.redo;


            // Both branches keep the time view and the red dot hidden; the first also writes the
            // days-left text into the hidden time view.
            if (viewItem.getTaskDaysLeft() >= 0 && (!lesson.isDone() || isRedo)) {
                finishRedDot.setVisibility(View.GONE);
                hasTimeView.setVisibility(View.GONE);
                hasTimeView.setText(String.format(SkinUtils.getString(R.string.description_tnwc_enq_s), viewItem.getTaskDaysLeft()));
            } else {
                hasTimeView.setVisibility(View.GONE);
                finishRedDot.setVisibility(View.GONE);
            }

            if (lesson.isDone()) {
                // A done element shows a review label only if it has a review, was checked or must
                // be redone. Redo wins over review and check: it hides the label and the done mark
                // and shows the redo icon. Review wins over check.
                if (!viewItem.getElement().hasReview() && !viewItem.getElement().isCheck() && !isRedo) {
                    task.setVisibility(View.GONE);
                    reviewRedDot.setVisibility(View.GONE);
                } else {
                    task.setVisibility(View.VISIBLE);
                    if (isRedo){
                        reviewRedDot.setVisibility(View.GONE);
                        task.setVisibility(View.GONE);
                        redoView.setVisibility(View.VISIBLE);
                    } else if (viewItem.getElement().hasReview()) {
                        SkinUtils.setText(task, R.string.description_ydp);
                        ReviewDots.bindElement(reviewRedDot, viewItem.getElement());
                    } else if (viewItem.getElement().isCheck()) {
                        SkinUtils.setText(task, R.string.description_yjc);
                        reviewRedDot.setVisibility(View.GONE);
                    } else {
                        reviewRedDot.setVisibility(View.GONE);
                    }
                }
                doneFinishImage.setVisibility(isRedo?View.GONE:View.VISIBLE);
            } else {
                doneFinishImage.setVisibility(View.GONE);
                task.setVisibility(View.GONE);
                reviewRedDot.setVisibility(View.GONE);
            }

            // By operator precedence this reads (not listen and not read) or done, so the cycle
            // counter shows only for listen or read tasks that are still open.
            if (viewItem.getTaskType() != eTaskType.listen && viewItem.getTaskType() != eTaskType.read || lesson.isDone()) {
                cyclerContainer.setVisibility(View.GONE);
            } else {
                cyclerContainer.setVisibility(View.VISIBLE);
                int needDone = viewItem.getElement().task.cycle;
                int done = getDoneCount(pos, viewItem);
                // With play tracking on, reaching the cycle count shows the done mark even though
                // the element is not done yet.
                if (AppBootstrap.userSession.isTrackingPlays() && (viewItem.getTaskType() == eTaskType.listen || viewItem.getTaskType() == eTaskType.read) && done == viewItem.getElement().task.cycle) {
                    doneFinishImage.setVisibility(View.VISIBLE);
                }
                showDoneTimes(doneTimesView, done);
                showLeftTimes(leftTimesView, needDone, done);
            }
        } else {
            hasTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the remaining plays as needDone minus doneCount; for example, cycle 3 with 1 done
     * gives 2. The count suffix is added only when appConfig.isCh() is true, and the count text is
     * passed to SpanHelper.colorFirst with the theme color.
     */
    private void showLeftTimes(TextView view, int needDone, int doneCount) {
        String append = AppBootstrap.appConfig.isCh() ? SkinUtils.getString(R.string.description_ci) : "";
        String time = String.format("%d%s", needDone - doneCount, append);
        view.setText(SpanHelper.colorFirst(String.format("%s:%s", SkinUtils.getString(R.string.description_left_times), time), time, SkinUtils.getColor(R.color.ls_color_theme)));
    }

    /**
     * Same format as showLeftTimes, but shows the done count.
     */
    private void showDoneTimes(TextView view, int doneCount) {
        String append = AppBootstrap.appConfig.isCh() ? SkinUtils.getString(R.string.description_ci) : "";
        String time = String.format("%d%s", doneCount, append);
        view.setText(SpanHelper.colorFirst(String.format("%s:%s", SkinUtils.getString(R.string.description_ywc), time), time, SkinUtils.getColor(R.color.ls_color_theme)));
    }

    /**
     * With play tracking on, listen and read tasks use this session's recorded plays capped at the
     * cycle; for example, 5 plays with cycle 3 gives 3. Every other case uses the count stored in
     * TaskStoryRow for the item's ID, or 0 if no row exists.
     */
    private int getDoneCount(int pos, BookViewTaskBase information) {
        if (AppBootstrap.userSession.isTrackingPlays() && (information.getTaskType() == eTaskType.listen || information.getTaskType() == eTaskType.read))
            return Math.min(getRecordedCount(pos, information.getTaskType()), information.getElement().task.cycle);
        else return TaskStoryRow.exist(information.getID()) ? TaskStoryRow.getDoneTiems(information.getID()) : 0;
    }


    /**
     * Fetches related lessons and plays only the first one's video, also stopping the music
     * player; an empty list shows a toast instead. The content type goes to the video screen, not
     * to the request.
     */
    private void loadRelatedLesson(String lessonId, eContentType type) {
        ServiceRegistry.questionService.getExplainLessons(lessonId, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onResult(RelatedLessonResponse response, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, ex, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                    ArrayList<RelatedLesson> relatedLessons = response.lessons;
                    if (relatedLessons != null && relatedLessons.size() > 0) {
                        RelatedLesson l = (RelatedLesson) response.lessons.get(0);
                        TxVideoPLayerActivity.startWithTitle(activity, null, l.videoUrl, null, null, new MediaPlayerListenerAdapter() {
                            @Override
                            public void onCompletion() {
                                super.onCompletion();
                            }
                        }, type);
                        if (musicPlayer != null)
                            musicPlayer.stopPlayback();
                    } else {
                        showLongToast(SkinUtils.getString(R.string.description_jjkbcz));
                    }
                }
            }
        });
    }

    private void hideMusicPlayer() {
        playerContainer.setVisibility(View.GONE);
    }

    /**
     * Before any audio has started, the button starts playback at item 0. Afterwards it shows or
     * hides the player panel, and only when the current page's isEmpty is true.
     */
    private void setupPlayerButton() {
        playerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (musicPlayerStarted) {
                    BookViewPages page = taskLoader.getPage(categoryIndex);
                    if (page.isEmpty()) {
                        if (playerContainer.getVisibility() != View.VISIBLE) {
                            showMusicPlayer(page, true);
                        } else {
                            hideMusicPlayer();
                        }
                    }
                } else {
                    playAudioAt(0);
                }
            }
        });
    }

    /**
     * Creates the player only once. The page passed on that first call is bound into the playlist
     * and the play listener, so later calls with another page only change the panel's visibility.
     * isManual true shows the panel; false keeps it hidden.
     */
    private void showMusicPlayer(BookViewPages page, boolean isManual) {

        if (musicPlayer == null) {
            musicPlayer = new MusicPlayerFragment(getHostActivity(),playerButton, true, this::hideMusicPlayer, MusicPlayerPlaylistView.ESpeedPosition.BOTTOM);
            musicPlayer.createViewIn(playerContainer);
            // Both switches follow the institution setting assignmentNeedSpeedAndDrag.
            musicPlayer.setSeekEnabled(AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag);
            musicPlayer.setPlaybackEnabled(AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag);

            if (playlistAdapter == null) {
                playlistAdapter = new PlaylistPresenter(activity, position -> selectTask(position));
            }

            // Each played item is counted by recordPlayedTimes against the page bound here.
            musicPlayer.setPlayerListener((musicPosition) -> recordPlayedTimes(page, musicPosition));
            musicPlayer.setPlaylistListener(new PromptController(true));
            musicPlayer.setPlaylist(playlistAdapter);
            musicPlayer.setActivity3(activity);
            playlistAdapter.loadLessonSource(page);
        }
        playerContainer.setVisibility(isManual ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the playlist picks an item; keeps taskIndex and the highlighted row in step with
     * the player.
     */
    private void selectTask(int position) {
        taskIndex = position;
        if (lessonBinder != null) {
            lessonBinder.notifyDataChanged();
            lessonBinder.selectPosition(position, true);
        }
    }

    /**
     * Resets to the first category and wraps dailyTask in new groups: no cache, details requested
     * and no exam tasks. The category list, the player button and the lesson list are then set up
     * in that order; setupLessonList needs the taskLoader built here.
     */
    private void reloadCategories() {
        categoryIndex = 0;
        {
            boolean useCache = false;
            boolean requestDetail = true;
            boolean containExamTask = false;
            taskLoader = new DailyTaskGroups(dailyTask, useCache, requestDetail, containExamTask);
            lessonItems = taskLoader.getSections();
        }
        setupCategoryList();
        setupPlayerButton();
        setupLessonList();
    }

    private void setupCategoryList() {
        categoryPageState = new TaskTypeSelectAdapter();
        categoryPageState.setSelectedIndex(0);

        // Besides returning all sections, the loader sets the category container and player button
        // visibility and clears every section's hot lessons.
        categoryBinder.setup(new PagedLoader<TaskSection>() {
            @Override
            public void loadPage(int page, int pageSize, ListCallback<TaskSection> listCallback) {
                boolean hasData = lessonItems != null && lessonItems.size() > 0;
                categoryContainer.setVisibility(hasData ? View.VISIBLE : View.GONE);
                playerButton.setVisibility(hasData && lessonItems.get(0).getTaskType() == eTaskType.listen ? View.VISIBLE : View.INVISIBLE);

                for (TaskSection section : lessonItems) {
                    section.clearHotLessons();
                }
                listCallback.onDataLoaded(lessonItems, null);
            }
        }, categoryPageState, -1);
        categoryBinder.setOnItemClickListener((RecyclerView.ViewHolder holder, int position, Object data) -> onCategoryClick(holder, position, data));
        categoryBinder.refresh();

        // lessonBinder must already exist whenever pendingIndex is set at this point.
        if (pendingIndex >= 0) {
            lessonBinder.selectPosition(pendingIndex, true);
            pendingIndex = -1;
        }
    }

    /**
     * Runs both result paths. onAnswerSubmitted acts only on code 10 and onTaskFinishedResult only
     * on RESULT_OK (-1), so at most one of them changes the task.
     */
    private void onExamResult(BookViewItem lesson, int resultCode, Intent data) {
        // 处理考试结果
        ExamPaperTask task = (ExamPaperTask) lesson;
        eContentType type = eContentType.ExaminationPaper;
        onAnswerSubmitted(task, type, resultCode, data);
        onTaskFinishedResult(task, type, resultCode, data);
    }

    /**
     * No-op handler for the done-lecture dialog's button.
     */
    private static void ignoreClick(View v) {
    }

    private static void ignoreResult(int resultCode, Intent data) {
    }

    /**
     * Only read-type ReadTasks get the flag. It is false when getNextTaskIndex returns taskIndex
     * itself, as it does for a category with a single item.
     */
    private void updateHasNextTask(BookViewItem task) {
        if (!(task instanceof ReadTask))
            return;

        ReadTask readTask = (ReadTask) task;
        if (readTask.getTaskType() == eTaskType.read) {
            readTask.setHasNextTask(getNextTaskIndex() != taskIndex);
        }
    }

    /**
     * Returns the next index with wrap-around; for example, with 4 items, index 3 gives 0. With
     * zero or one item, or no page, it returns taskIndex unchanged.
     */
    private int getNextTaskIndex() {
        BookViewPages current = getCurrentCategory();
        if (current != null) {
            int count = current.getCount();
            if (count > 1) {
                int nextIndex = taskIndex + 1;
                return nextIndex >= count ? nextIndex - count : nextIndex;
            }
        }
        return taskIndex;
    }

    /**
     * Marks a read task as last when taskIndex is the final row of lessonBinder, and also keeps
     * the result in lastTask.
     */
    private void updateLastTask(BookViewItem task) {
        if (!(task instanceof ReadTask))
            return;

        ReadTask readTask = (ReadTask) task;
        if (readTask.getTaskType() == eTaskType.read) {
            lastTask = (taskIndex == lessonBinder.getCount() - 1);
            readTask.setLast(lastTask);
        }
    }

    /**
     * On RESULT_OK, marks the element done, creates an empty answer if one is missing, redraws the
     * rows and posts a TaskElement copy under TASK_ELEMENT_CHANGED. Other codes change nothing.
     * Called from LectureDoneListener and onExamResult.
     */
    void onTaskFinishedResult(BookViewTaskBase task, eContentType type, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            task.getElement().taskStatus = eTaskStatus.done;
            if (task.getElement().answer == null)
                task.getElement().answer = new SElmAnswer();

            // 客户端刷新显示状态
            if (lessonBinder != null) {
                lessonBinder.notifyDataChanged();
            }

            // 通知其它页面更新任务状态
            TaskElement element = new TaskElement(task.getElement(), "");
            AppBootstrap.appSettings.eventBus.post(EventCodes.TASK_ELEMENT_CHANGED, element);
        }
    }

    /**
     * Merges a posted TaskElement into matching tasks of the current category. Every task visited
     * has its lesson id removed from the hot list, whether it matches or not. A match copies the
     * review, redo, task and check state and the answer; the scan stops after a match at taskIndex
     * but continues past other matches. A non-TaskElement argument ends the loop at the first
     * task.
     */
    private void onTaskElementUpdated(Object arg) {
        BookViewPages current = taskLoader.getPage(categoryIndex);
        if (current == null)
            return;

        for (int i = 0; i < current.getCount(); i++) {
            if (!(current.getItem(i) instanceof BookViewTaskBase))
                continue;

            if (!(arg instanceof TaskElement))
                break;

            TaskElement element = (TaskElement) arg;
            BookViewTaskBase task = (BookViewTaskBase) current.getItem(i);
            bindLessonId(task);
            if (task.isSameTask(element)) {
                task.getElement().review = element.review;
                task.getElement().audioReviewId = element.audioReviewId;
                task.getElement().postilCommentId = element.postilCommentId;
                task.getElement().textReviewId = element.textReviewId;
                task.getElement().reviewCount = element.reviewCount;
                task.getElement().redoStatus = element.redoStatus;
                task.getElement().taskStatus = element.taskStatus;
                task.getElement().checkStatus = element.checkStatus;
                task.updateAnswer(element);
                if (lessonBinder != null)
                    lessonBinder.notifyDataChanged();
                if (categoryBinder != null)
                    categoryBinder.notifyDataChanged();

                if (i == taskIndex) {
                    return;
                }
            }
        }
    }

    /**
     * Acts on result code 10 with a non-empty kAnswerContentId extra. It marks the element and its
     * answer done, stores the new answer id with answerType, redraws the rows and posts the
     * change. Any other code, or a missing id, leaves the task untouched.
     */
    private void onAnswerSubmitted(BookViewTaskBase task, eContentType answerType, int resultCode, Intent data) {
        if (10 == resultCode) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("kAnswerContentId"))) {
                eTaskStatus status = eTaskStatus.done;
                task.getElement().taskStatus = status;

                if (task.getElement().answer == null)
                    task.getElement().answer = new SElmAnswer();

                task.getElement().answer.contentId = data.getStringExtra("kAnswerContentId");
                task.getElement().answer.contentType = answerType;
                task.getElement().answer.taskStatus = status;

                if (lessonBinder != null) {
                    lessonBinder.notifyDataChanged();
                }

                // 通知其它页面更新任务状态
                TaskElement element = new TaskElement(task.getElement(), "");
                AppBootstrap.appSettings.eventBus.post(EventCodes.TASK_ELEMENT_CHANGED, element);
            }
        }
    }

    /**
     * Sets the next and last flags before launching, so a read task opens knowing its position.
     * Results go to onTaskResult, and refresh requests redraw the list.
     */
    private void openTask(BookViewItem lesson, eBVShowType showType) {
        updateHasNextTask(lesson);
        updateLastTask(lesson);

        BookTaskLauncher.openBookContentDefault(getHostActivity(), lesson, showType, false, false, (resultCode, data) -> onTaskActivityResult(lesson, resultCode, data), (refresh -> refreshLessonList(refresh)));
    }

    private void onTaskActivityResult(BookViewItem lesson, int i, Intent data) {
        onTaskResult(lesson, i, data);
    }

    private void refreshLessonList(boolean l) {
        if (lessonBinder != null) lessonBinder.notifyDataChanged();
    }

    /**
     * Exam-style results are passed to onAnswerSubmitted as WordPractice for word tasks and as
     * Exam otherwise.
     */
    private void onTaskResult(BookViewItem lesson, int resultCode, Intent data) {
        if (lesson.defaultShowType() == eBVShowType.Exam) {
            ExamTask cTask = (ExamTask) lesson;
            onAnswerSubmitted(cTask, cTask.getTaskType() == eTaskType.word ? eContentType.WordPractice : eContentType.Exam, resultCode, data);
        } else if (lesson instanceof BookViewRecordTask) {
            BookViewRecordTask practiseTask = (BookViewRecordTask) lesson;

            if (practiseTask.isAnswerValid()) {
                boolean hasRecord = practiseTask.hasRecord();

            }
        } else if (lesson instanceof BVCustomTask) {
            BVCustomTask customTask = (BVCustomTask) lesson;
            if (customTask.isAnswerValid()) {
            }
        }
    }

    /**
     * Makes pos the current task and plays its video. On success with play tracking on, the play
     * count for that row and type goes up by one and the list is redrawn.
     */
    private void playVideoAt(int pos) {
        taskIndex = pos;
        BookViewTaskBase information = (BookViewTaskBase) getCurrentTask();
        information.playVideo(this, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    if (AppBootstrap.userSession.isTrackingPlays()) {
                        int playedTimes = getRecordedCount(pos, information.getTaskType());
                        BookViewPages page = taskLoader.getPage(categoryIndex);
                        practiceRecords.put(buildPracticeKey(pos, information.getElement().task.taskType), new TaskViewActivity.LessonPlayRecord(page.getItem(pos).getLessonId(), sessionId, playedTimes + 1));
                        if (lessonBinder != null) lessonBinder.notifyDataChanged();
                    }
                }
            }
        });
    }

    /**
     * Marks audio as started and creates the player hidden if needed, then seeks to pos only if
     * the player reports that position as seekable.
     */
    private void playAudioAt(int pos) {
        musicPlayerStarted = true;
        if (musicPlayer == null) {
            showMusicPlayer(getCurrentCategory(), false);
        }
        if (musicPlayer.isSeekable(pos)) {
            musicPlayer.seekTo(pos);
        }
    }

    /**
     * Same as playAudioAt, but plays by ID, and only when the player has that ID cached.
     */
    private void playAudioById(String id) {
        musicPlayerStarted = true;
        if (musicPlayer == null) {
            showMusicPlayer(getCurrentCategory(), false);
        }
        if (musicPlayer.isCached(id)) {
            musicPlayer.playById(id);
        }
    }

    /**
     * Adds one to the play count at pos, keyed with the current task's type and stored with the
     * lesson id of the item at pos in the bound page. The list is redrawn even when tracking is
     * off.
     */
    private void recordPlayedTimes(BookViewPages data, int pos) {
        BookViewTaskBase task = (BookViewTaskBase) getCurrentTask();
        int playedTimes = getRecordedCount(pos, task.getTaskType());
        if (AppBootstrap.userSession.isTrackingPlays()) {
            practiceRecords.put(buildPracticeKey(pos, task.getTaskType()),
                    new TaskViewActivity.LessonPlayRecord(data.getItem(pos).getLessonId(),
                            sessionId, playedTimes + 1));
        }
        lessonBinder.notifyDataChanged();
    }

    /**
     * Joins session, position and type; for example, session 1 and position 2 give "1|2" followed
     * by the type's string form, so equal positions in different types keep separate counts.
     */
    private String buildPracticeKey(int pos, eTaskType type) {
        return sessionId + "|" + pos + type;
    }

    /**
     * Lock overlay taps go through the same locked-book handling as row taps, and the list is
     * redrawn when asked.
     */
    private void onLockClick(BookViewItem lesson, View v) {
        ClickTracker.onClick(v);
        BookTaskLauncher.handleLockedBook(getHostActivity(), lesson,
                this::refreshOnLock);
    }

    private void refreshOnLectureDone(boolean refresh) {
        if (refresh) {
            lessonBinder.notifyDataChanged();
        }
    }

    private void refreshOnLock(boolean refresh) {
        if (refresh) {
            lessonBinder.notifyDataChanged();
        }
    }

    /**
     * Returns the play count stored for the key, or 0 when nothing has been recorded.
     */
    private int getRecordedCount(int pos, eTaskType type) {
        return practiceRecords.get(buildPracticeKey(pos, type)) == null ? 0 : practiceRecords.get(buildPracticeKey(pos, type)).playCount;
    }

}

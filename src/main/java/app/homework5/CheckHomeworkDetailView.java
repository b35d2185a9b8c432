/*
 * Shows the tasks of one homework assignment for a chosen day in a vertical list and sends each
 * tap to a player, a reviewer or a task screen. The binder set up in onRootViewReady calls back
 * into loadPage, which fetches the assignment; onAssignmentLoaded turns its elements into preview
 * tasks, and bindHolder wires the buttons on each row. Shared state includes currentIndex (the row
 * last opened), dayIndex and taskProgress (play counts keyed by day and row), and a music player
 * with its playlist that are created lazily by ensurePlayer. Results from launched screens merge
 * back into the task elements and refresh the list, and a PLAY_NEXT_TASK event moves on to the
 * following task.
 */
package app.homework5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.music.playlist.PlaylistPresenter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentDetailResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.AIChatTask;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.ExamPaperTask;
import com.quanevan.tyty.common.model.bookview.task.ExamTask;
import com.quanevan.tyty.common.model.bookview.task.LectureTask;
import com.quanevan.tyty.common.model.bookview.task.ListenTask;
import com.quanevan.tyty.common.model.bookview.task.ReadTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerFragment;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPlaylistView;
import com.quanevan.tyty.inst.ui.group.homework.CheckSingleTaskHomeworkActivity;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.group.homework.status.CheckHomeworkDetailViewHolder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.TaskViewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;

import app.bookopen.BookOpener;
import app.booktask.BookTaskLauncher;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.helper.ClickThrottle;
import app.util.ToastUtils;
import callback.ValueCallback2;
import media.listener.MediaPlayerListenerAdapter;
import prompt.PromptController;
import resource.SkinUtils;
import review.EventCodes;
import tracking.ClickTracker;
import ui.paging.ViewHolderBinder;
import ui.subview.LayoutSubview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as both the page loader and the holder binder for its own RecyclerViewBinder, which is
 * why setup receives this twice.
 */
public class CheckHomeworkDetailView extends LayoutSubview implements PagedLoader<BookViewTaskBase>, ViewHolderBinder<BookViewTaskBase, CheckHomeworkDetailViewHolder> {
    /**
     * Row of the task most recently opened from a tap; advanceTask and nextTaskIndex step from it,
     * and onPlayerTrackChange credits audio plays to this row rather than to the track index it
     * receives.
     */
    private int currentIndex = 0;

    private MusicPlayerFragment musicPlayer;
    private PlaylistPresenter playlistAdapter;
    /**
     * Play counts per row, keyed by taskKey; because keys include dayIndex, entries from earlier
     * days stay stored without colliding with the current day's rows.
     */
    private HashMap<String, TaskViewActivity.LessonPlayRecord> taskProgress = new HashMap<>(20);

    private DataItem dataItem;
    private SAssignment assignment;

    private RecyclerView recyclerView;
    private View noDataView;
    private ViewGroup playerContainer;
    /**
     * Day number derived in setRequestDate from the gap between the previous and the new request
     * date; it defaults to 1 before any date change.
     */
    private int dayIndex = 1;
    private RecyclerViewBinder<BookViewTaskBase, CheckHomeworkDetailViewHolder> binder;
    /**
     * Called after every load of a serial workcell, whether the load succeeded or failed.
     */
    private final ValueCallback2<DataItem> workcellCallback;

    /**
     * Only stores its inputs; nothing is loaded until the root view is ready and the binder
     * refreshes.
     */
    public CheckHomeworkDetailView(BaseActivity baseActivity, DataItem item, ViewGroup playerContainer, ValueCallback2<DataItem> workcellCallback) {
        super(baseActivity, R.layout.subview_check_homework_detail);
        this.dataItem = item;
        this.playerContainer = playerContainer;
        this.workcellCallback = workcellCallback;
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        recyclerView = (RecyclerView) findView3(R.id.recycler_view);
        noDataView = (View) findView3(R.id.layout_no_data);


        // binder.refresh() below triggers loadPage through this view's PagedLoader implementation,
        // so the list fills asynchronously.
        binder = new RecyclerViewBinder<>(getContext2(),recyclerView, null, 0, RecyclerView.VERTICAL);
        binder.setup(this, this, -1);
        binder.refresh();


        // Taps are handled in a fixed order: throttle, the out-of-time branch, the locked-book
        // check, the special task classes, and then listening or opening; each return ends
        // handling for that tap.
        binder.setOnItemClickListener((holder, position, d) -> {

            if (!ClickThrottle.tryClick())
                return;


            eTaskType taskType = d.getTaskType();

            // When getTaskDaysHmLeft(true) is true, the task is opened through an SShare in
            // eOpenMode.outTime with scores shown, instead of as a normal attempt.
            if (d.getTaskDaysHmLeft(true)) {

                SShare share = new SShare();
                share.contentType = d.getElement().task.sourceContentType;
                share.sourceContentId = d.getElement().task.sourceContentId;
                share.sourceContentType = d.getElement().task.sourceContentType;
                share.lessonId = d.getElement().task.lessonId;
                share.isShowScore = true;
                share.mOpenMode = eOpenMode.outTime;


                // Listen, read, video and record tasks open their task contentId as a media share
                // with eLoadStoryType.noRecord.
                if (taskType == eTaskType.listen || taskType == eTaskType.read || taskType == eTaskType.watchVideo || taskType == eTaskType.record) {

                    share.mediaId = d.getElement().task.contentId;
                    BookOpener.openShareDefault(getContext2(), share, eLoadStoryType.noRecord, eBVShowType.Play, null, null);

                } else if (taskType == eTaskType.custom || taskType == eTaskType.video) {

                    // Custom and video tasks are wrapped in a BVCustomTask and opened with the
                    // mode flag set to true.
                    BVCustomTask bvCustomTask = new BVCustomTask((TaskElement) d.getElement(), true);
                    DoCustomTaskActivity.startWithMode(getContext2(),bvCustomTask, true);


                } else if (taskType == eTaskType.dubbing) {

                    // Dubbing uses the element's mediaId, not the task's contentId, and opens in
                    // the video-dubbing show type.
                    share.mediaId = d.getElement().mediaId;
                    share.bookType = eBookType.dubbing_video;
                    BookOpener.openShareDefault(getContext2(), share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, eOpenType.play, null);

                }else {
                    // Any other task type cannot be opened in this branch, so only the overdue
                    // message is shown.
                    ToastUtils.showToastFor(getContext2(), SkinUtils.getString(R.string.message_tst_homework_overdue), Toast.LENGTH_SHORT);
                }
            } else {
                  // handleLockedBook returns true when it has dealt with the tap itself; its
                  // callback refreshes the rows only when it reports that a refresh is needed.
                  if (BookTaskLauncher.handleLockedBook(getContext2(), d, refresh -> {
                        if (refresh)
                            binder.notifyDataChanged();
                    }))
                        return;

                if (d instanceof AIChatTask) {
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_qysjbtj));
                    return;
                }

                if (d instanceof LectureTask) {
                    // Needs assignment to be loaded, because fromUser supplies the user id; a
                    // non-null result carries a TaskElement as JSON that is merged into the row's
                    // element.
                    CheckSingleTaskHomeworkActivity.start(getContext2(), (TaskElement) d.getElement(), assignment.fromUser.userId, dataItem.teamId, (resultCode, data) -> {
                        if (data != null) {
                            TaskElement element = AppUtils.getJsonExtraByClass(data, TaskElement.class);
                            d.getElement().updataCheckData(element);
                            binder.notifyDataChanged();
                        }
                    });
                    return;
                }
                if (d instanceof ExamPaperTask) {
                    // Both handlers run on every result, but saveAnswer acts only on result code
                    // 10 with an answer id and markTaskDone only on -1, so a single result changes
                    // the task through at most one of them.
                    BookTaskLauncher.openExamTask(getContext2(), d, true, (resultCode1, data1) -> {
                        ExamPaperTask task = (ExamPaperTask) d;

                        saveAnswer(task, eContentType.ExaminationPaper, resultCode1, data1);
                        markTaskDone(task, eContentType.ExaminationPaper, resultCode1, data1);
                    });
                    return;
                }

                if (d instanceof BVStoryPractiseTask) {
                    BVStoryPractiseTask task = (BVStoryPractiseTask) d;
                    TaskElement element = (TaskElement) task.getElement();

                    // Only a valid answer with a non-empty answer contentId opens the review
                    // screen; otherwise the code falls through to the generic handling below.
                    if (task.isAnswerValid() && !TextUtils.isEmpty(element.answer.contentId)) {
                        task.getElement().isPractiseHomework = true;
                        CustomeHomeworkReviewActivity.startWithElementForResult(getContext2(), AppBootstrap.userSession.profile.toSUser(), task.getElement(), element.assignmentId, true, (resultCode12, data12) -> {
                        }, true, null, null);
                        return;
                    }


                }
                // For listening tasks this toggles the player container on each tap: a hidden
                // container creates or reveals the player, and a shown one is hidden. The playback
                // code further down still runs after the toggle.
                if (d.defaultShowType() == eBVShowType.Listen) {
                    if (playerContainer.getVisibility() != View.VISIBLE) {
                        ensurePlayer(d, true);
                    }else {
                        hidePlayer();
                    }

                }

                // Set before showTask so that markLastTask and setHasNextTask judge the tapped
                // row.
                currentIndex = position;
                if (d.defaultShowType() == eBVShowType.Listen) {
                    // A listening task without audio falls back to its video when it has one;
                    // otherwise it only gets a message.
                    if (!d.hasAudio()) {
                        if (d.hasVideo())
                            showTask(d, null);
                        else
                            showLongToast(SkinUtils.getString(R.string.message_tst_the_type_does_not_support_grinding_ears));
                    } else if (d.getID() == null) {
                        playPreviewTask(position);
                    } else {
                        playOrShowTask(d);
                    }

                } else {
                    showTask(d, null);
                }

            }

        });

        // a finished task reports back with its activity; move on to the next task
        addPendingTask(EventCodes.PLAY_NEXT_TASK, (resultCode, data) -> {
            onBackResult(resultCode, data);
        });

    }

    /**
     * Does nothing while no player has been created.
     */
    public void stopPlayer() {
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }
    }

    @Override
    public void bindHolder(CheckHomeworkDetailViewHolder holder, int pos, BookViewTaskBase item) {
        SElement element = item.getElement();
        // A lesson heading is shown only on the first row of each run of rows with the same
        // non-empty title; for titles A, A, B the headings appear on rows 0 and 2.
        boolean lessonShow = !TextUtils.isEmpty(element.title) && (pos == 0 || (!element.title.equals(binder.getItem(pos - 1).getElement().title)));
        holder.lessonTitle.setText(element.title);
        holder.lessonTitle.setVisibility(lessonShow ? View.VISIBLE : View.GONE);
        // Row numbers shown to the user start at 1.
        holder.taskIndex.setText(String.format("%d", pos + 1));


        holder.bind(item);

        // Listeners are set again on every bind, so they capture the current item and position of
        // the recycled holder.
        holder.essentialLayout.setOnClickListener(v -> onItemClick(item, v));
        holder.videoLayout.setOnClickListener(v -> onTaskClick(pos, v));
        // The submit and review buttons share one listener and both open the single-task check
        // screen.
        View.OnClickListener submitClickListener = v -> openSingleTask(item, element, v);
        holder.submitLayout.setOnClickListener(submitClickListener);
        holder.reviewLayout.setOnClickListener(submitClickListener);
    }


    /**
     * Stops and releases the player before dropping the reference; after binder is set to null,
     * callbacks that check it for null no longer refresh.
     */
    @Override
    public void release2() {
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
            musicPlayer.release2();
            musicPlayer = null;
        }
        playlistAdapter = null;
        if (binder != null) {
            binder = null;
        }


        super.release2();
    }

    /**
     * dayIndex has to be computed before requestDate is overwritten, because daysBetween measures
     * from the old date; a new date two days after the current one gives dayIndex 3.
     */
    public void setRequestDate(String showDate) {
        dayIndex = DateUtils.dateOnlyFormatter.daysBetween(dataItem.requestDate, showDate) + 1;
        dataItem.requestDate = showDate;

        // Reloads the whole list for the new date, then stops audio from the previous day.
        binder.refresh();

        stopPlayer();
    }


    /**
     * The paging arguments are ignored; every call fetches the full assignment with 0 and 0 passed
     * to the service. Plan workcells query by startDate, serial ones by requestDate, and other
     * workcell types send no request.
     */
    @Override
    public void loadPage(int startPagingIndex, int pageSize, ListCallback<BookViewTaskBase> taskListCallback) {

        // Returns without calling taskListCallback when there is no data item.
        if (dataItem == null)
            return;

        showLoadingView();

        if (dataItem.workcellType == eWorkcellType.plan) {
            ServiceRegistry.commentService.getShareAssignmentDetails(
                    dataItem.id, dataItem.startDate, 0, 0, dataItem.teamId
                    , (resp, error) -> onAssignmentLoaded(resp, error, taskListCallback));
        } else if (dataItem.workcellType == eWorkcellType.serial) {
            ServiceRegistry.commentService.getShareAssignmentDetails(
                    dataItem.id, dataItem.requestDate, 0, 0, dataItem.teamId,
                    (resp, error) -> onAssignmentLoaded(resp, error, taskListCallback));
        }

    }

    /**
     * handleErrorWithMessage returns true when the response can be used; otherwise the error is
     * handed to the list as a ServiceResult and the empty view is shown.
     */
    private void onAssignmentLoaded(AssignmentDetailResponse response, Exception error,
                                    ListCallback<BookViewTaskBase> taskListCallback) {
        hideLoadingView();

        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_homework_preview))) {
            if (response.assignment != null) {
                assignment = response.assignment;

                // Copies the assignment's duration, as a string, and its description into the
                // shared DataItem, which getDataItem exposes to the caller.
                dataItem.withDuration("" + assignment.duration).withDesc(assignment.desc);

                List<SElement> elements = response.assignment.elements;
                // assignment has to be stored before this call, because createPreviewTask reads
                // its assignmentId; an empty element list yields null tasks and shows the empty
                // view.
                taskListCallback.onResult(toTaskList(elements), null);
                noDataView.setVisibility(elements != null && elements.size() > 0 ? View.GONE : View.VISIBLE);

            } else {
                taskListCallback.onResult(null, null);
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            taskListCallback.onResult(null, new ServiceResult(error));
            noDataView.setVisibility(View.VISIBLE);
        }
        // Runs after success and failure alike, so the caller sees the DataItem even when the load
        // failed.
        if (dataItem.workcellType == eWorkcellType.serial && workcellCallback != null) {
            workcellCallback.onValue(dataItem);
        }
    }

    /**
     * Forwards results from screens opened by showTask.
     */
    private void onBookResult(BookViewItem d, int resultCode, Intent data) {
        handleTaskResult(d, resultCode, data);
    }

    /**
     * Fetches the explanation lessons for the lesson and plays only the first lesson's video URL;
     * audio is stopped after the video screen starts, and an empty list shows a message.
     */
    private void openRelatedLesson(String lessonId, eContentType contentType) {
        ServiceRegistry.questionService.getExplainLessons(lessonId, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onResult(RelatedLessonResponse relatedLessonResponse, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), relatedLessonResponse, e, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                    if (relatedLessonResponse.lessons != null && relatedLessonResponse.lessons.size() > 0) {
                        SSimpleLesson lesson = relatedLessonResponse.lessons.get(0);
                        TxVideoPLayerActivity.startWithTitle(getContext2(), null, lesson.videoUrl, null, null, new MediaPlayerListenerAdapter() {
                            @Override
                            public void onCompletion() {
                                super.onCompletion();
                            }
                        }, contentType);
                        stopPlayer();
                    } else {
                        showLongToast(SkinUtils.getString(R.string.description_jjkbcz));
                    }
                }

            }
        });

    }

    /**
     * Only hides the container; playback is not stopped here.
     */
    private void hidePlayer() {
        playerContainer.setVisibility(View.GONE);
    }

    /**
     * Out-of-range positions are ignored, and only ListenTask rows are played. The playlist is
     * replaced by this single item and playback seeks to its track 0 when the player allows
     * seeking.
     */
    private void playPreviewTask(int taskIndex) {
        if (binder.getCount() <= taskIndex)
            return;


        BookViewTaskBase d = binder.getItem(taskIndex);
        if (d instanceof ListenTask) {
            if (musicPlayer == null) {
                // A player created here starts with its container hidden.
                ensurePlayer(d, false);
            }

            List<BookViewItem> tList = new ArrayList<>();
            tList.add(d);

            playlistAdapter.loadLessons(tList);
            int trackIndex = 0;
            if (musicPlayer.isSeekable(trackIndex)) {
                musicPlayer.seekTo(trackIndex);
            }

        }

    }

    /**
     * True only for BookViewTaskBase items whose task type is read or watchVideo; null gives
     * false.
     */
    private boolean isReadOrVideo(BookViewItem taskbase) {
        if (taskbase == null)
            return false;

        boolean bool = false;
        if (taskbase instanceof BookViewTaskBase) {
            if (((BookViewTaskBase) taskbase).getTaskType() == eTaskType.read || ((BookViewTaskBase) taskbase).getTaskType() == eTaskType.watchVideo) {
                bool = true;
            }
        }
        return bool;
    }

    /**
     * The play is credited to the row at currentIndex, while the lesson id comes from d, which is
     * the item captured when ensurePlayer first created the player, because that listener is set
     * only once.
     */
    private void onPlayerTrackChange(BookViewItem d, int index) {
        int pos = currentIndex;
        BookViewTaskBase item = binder.getItem(pos);
        if (item != null) {
            TaskViewActivity.LessonPlayRecord record = taskProgress.get(taskKey(pos, item.getTaskType()));
            int doneCount = record == null ? 0 : record.playCount;
            // Counts are stored only when the session allows progress tracking, but the rows are
            // refreshed either way.
            if (AppBootstrap.userSession.canTrackProgress()) {
                //增加完成数
                taskProgress.put(taskKey(pos, item.getTaskType()), new TaskViewActivity.LessonPlayRecord(d.getLessonId(), dayIndex, doneCount + 1));
            }
            binder.notifyDataChanged();

        }
    }

    /**
     * Needs assignment to be loaded for fromUser; the result is merged into the element of the
     * bound row.
     */
    private void openSingleTask(BookViewTaskBase task, SElement element, View v) {

        ClickTracker.onClick(v);

        CheckSingleTaskHomeworkActivity.start(getContext2(), (TaskElement) task.getElement(), assignment.fromUser.userId, dataItem.teamId, (resultCode, data) -> {
            updateElement(element, resultCode, data);
        });
    }

    /**
     * resultCode is not checked; any non-null result data is parsed as a TaskElement and merged
     * into the element.
     */
    private void updateElement(SElement element, int resultCode, Intent data) {
        if (data != null) {
            TaskElement taskElement = AppUtils.getJsonExtraByClass(data, TaskElement.class);
            element.updataCheckData(taskElement);

            binder.notifyDataChanged();
        }
    }

    /**
     * Looks only at the row right after currentIndex and returns it when it is an unfinished
     * ReadTask whose start time has passed; otherwise it returns currentIndex, which callers read
     * as no next task. With currentIndex 2 and such a task at row 3, the result is 3.
     */
    private int nextTaskIndex() {
        List<BookViewTaskBase> items = binder.getItems();
        if (items != null && !items.isEmpty()) {
            int index = currentIndex + 1;
            if (items.size() > index) {
                BookViewTaskBase taskBase = items.get(index);
                if (taskBase instanceof ReadTask
                        && !taskBase.isDone()
                        && DateUtils.dateMinuteFormatter.isBefore(taskBase.getElement().task.startDateTime, DateUtils.dateMinuteFormatter.now())) {
                    return index;
                }
            }
        }
        return currentIndex;

    }

    /**
     * The last-task and next-task flags are set from currentIndex, so currentIndex must already
     * point at this item before the call.
     */
    private void showTask(BookViewItem item, eBVShowType type) {
        setHasNextTask(item);
        markLastTask(item);
        BookTaskLauncher.openBookContentDefault(getContext2(), item, type, false, true, (resultCode, data) -> {
            onBookResult(item, resultCode, data);
        }, refresh -> { refreshBinder(refresh); });
    }

    /**
     * With 5 rows, a read or video task opened while currentIndex is 4 is marked as the last one.
     */
    private void markLastTask(BookViewItem taskbase) {
        if (!(taskbase instanceof ReadTask)) {
            return;
        }

        ReadTask readTask = (ReadTask) taskbase;
        if (readTask.getTaskType() == eTaskType.read || readTask.getTaskType() == eTaskType.watchVideo) {
            readTask.setLast(currentIndex == binder.getCount() - 1);
        }
    }

    /**
     * The flag becomes true only when nextTaskIndex finds a startable unfinished read task
     * directly after currentIndex.
     */
    private void setHasNextTask(BookViewItem taskbase) {
        if (!(taskbase instanceof ReadTask)) {
            return;
        }

        ReadTask task = (ReadTask) taskbase;
        if (task.getTaskType() != eTaskType.read && task.getTaskType() != eTaskType.watchVideo) {
            return;
        }

        task.setHasNextTask(nextTaskIndex() != currentIndex);
    }

    /**
     * Acts only on result code 10 with a non-empty kAnswerContentId extra: it marks the task done,
     * creates an answer if needed, records the answer id, type and status, and posts a TaskElement
     * built from the element on the event bus.
     */
    private void saveAnswer(BookViewTaskBase currentTask, eContentType contentType, int resultCode, Intent data) {
        if (10 == resultCode
                && data != null
                && !TextUtils.isEmpty(data.getStringExtra("kAnswerContentId"))) {
            currentTask.getElement().taskStatus = eTaskStatus.done;
            if (currentTask.getElement().answer == null) {
                currentTask.getElement().answer = new SElmAnswer();
            }


            currentTask.getElement().answer.contentId = data.getStringExtra("kAnswerContentId");
            currentTask.getElement().answer.contentType = contentType;
            currentTask.getElement().answer.taskStatus = currentTask.getElement().taskStatus;
            if (binder != null) {
                binder.notifyDataChanged();
            }

            TaskElement elementCopy = new TaskElement(currentTask.getElement(), "");
            AppBootstrap.appRuntime.eventBus.post(EventCodes.TASK_ELEMENT_CHANGED, elementCopy);
        }

    }

    /**
     * -1 is Activity.RESULT_OK. Here the task is marked done and given an empty answer if it has
     * none, without recording an answer id, and the change is posted in the same way as in
     * saveAnswer.
     */
    private void markTaskDone(BookViewTaskBase currentTask, eContentType contentType, int resultCode, Intent data) {
        if (-1 == resultCode) {
            currentTask.getElement().taskStatus = eTaskStatus.done;
            if (currentTask.getElement().answer == null) {
                currentTask.getElement().answer = new SElmAnswer();
            }
            if (binder != null) {
                binder.notifyDataChanged();
            }

            TaskElement elementCopy = new TaskElement(currentTask.getElement(), "");
            AppBootstrap.appRuntime.eventBus.post(EventCodes.TASK_ELEMENT_CHANGED, elementCopy);
        }

    }

    private void handleTaskResult(BookViewItem d, int resultCode, Intent data) {
        // The Exam show type is cast to ExamTask; word tasks save their answer as WordPractice
        // content and all others as Exam.
        if (d.defaultShowType() == eBVShowType.Exam) {
            ExamTask examTask = (ExamTask) d;

            saveAnswer(examTask, examTask.getTaskType() == eTaskType.word ? eContentType.WordPractice : eContentType.Exam, resultCode, data);
        } else if (d instanceof BookViewRecordTask) {
            BookViewRecordTask hwblTask = (BookViewRecordTask) d;
            if (hwblTask.isAnswerValid() && hwblTask.hasRecord()) {
            }
        } else if (d instanceof BVCustomTask) {
            BVCustomTask bvCustomTask = (BVCustomTask) d;
            if (bvCustomTask.isAnswerValid()) {
            }

        }
    }

    /**
     * Creates the player hidden if it does not exist yet. An item the player cannot play yet
     * becomes a one-item playlist and starts by ID, while an item already playable only reveals
     * the player.
     */
    private void playOrShowTask(BookViewTaskBase d) {
        if (musicPlayer == null) {
            ensurePlayer(d, false);
        }

        String itemID = d.getID();
        if (!musicPlayer.isPlayable(itemID)) {
            List<BookViewItem> tList = new ArrayList<>();
            tList.add(d);
            playlistAdapter.loadLessons(tList);
            musicPlayer.playById(itemID);
        } else {
            playerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the player only once. Seeking, playback control and the speed button all follow the
     * institution's assignmentNeedSpeedAndDrag setting, and closing the player hides the
     * container. The vi argument sets the container's visibility on every call, even when the
     * player already exists.
     */
    private void ensurePlayer(BookViewItem d, boolean vi) {
        if (musicPlayer == null) {
            musicPlayer = new MusicPlayerFragment(getContext2(), null, false, () -> {
                    hidePlayer();
            }, MusicPlayerPlaylistView.ESpeedPosition.BOTTOM);
            musicPlayer.createViewIn(playerContainer);
            musicPlayer.setSeekEnabled(AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag);
            musicPlayer.setPlaybackEnabled(AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag);
            if (AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag) {
                musicPlayer.musicPlayView.speedBtn.setVisibility(View.VISIBLE);
            } else {
                musicPlayer.musicPlayView.speedBtn.setVisibility(View.GONE);
            }
            if (playlistAdapter == null) {
                playlistAdapter = new PlaylistPresenter(getContext2(), page -> {
                });
            }
            // This listener keeps the d passed on the first call, so later items do not replace
            // it.
            musicPlayer.setPlayerListener(page -> {
                onPlayerTrackChange(d, page);
            });
            musicPlayer.setPlaylistListener(new PromptController(true));
            musicPlayer.setPlaylist(playlistAdapter);
            musicPlayer.setActivity3(getContext2());
        }
        playerContainer.setVisibility(vi ? View.VISIBLE : View.GONE);
    }

    /**
     * A locked related lesson opens the purchase dialog, refreshing the rows if asked; otherwise
     * the lesson's explanation video is opened.
     */
    private void onItemClick(BookViewTaskBase d, View v) {
        ClickTracker.onClick(v);

        if (d.isRelatedLock()) {
            BookTaskLauncher.showPurchaseDialog(getContext2(), d, refresh -> {
                if (refresh) {
                    binder.notifyDataChanged();
                }
            });
        } else {
            openRelatedLesson(d.getLessonId(), d.getLessonContentType());
        }
    }

    private void onTaskClick(int position, View v) {

        ClickTracker.onClick(v);
        playVideoAt(position);
    }

    private void playVideoAt(int position) {
        BookViewTaskBase d = binder.getItem(position);
        // The callback's flag is passed on as empty; onVideoCompleted counts a play only when it
        // is true.
        d.playVideo(getContext2(), empty -> onVideoCompleted(position, d, empty));
    }

    /**
     * Adds one play to the stored count for this row only when empty is true and progress tracking
     * is allowed, then refreshes the rows.
     */
    private void onVideoCompleted(int position, BookViewTaskBase d, boolean empty) {
        int pos = position;
        if (empty && AppBootstrap.userSession.canTrackProgress()) {

            TaskViewActivity.LessonPlayRecord record = taskProgress.get(taskKey(pos, d.getTaskType()));
            int doneCount = record == null ? 0 : record.playCount;
            //增加完成数
            taskProgress.put(taskKey(pos, d.getElement().task.taskType), new TaskViewActivity.LessonPlayRecord(d.getLessonId(), dayIndex, doneCount + 1));

            if (empty) {
                if (binder != null) {
                    binder.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Only an Activity payload moves to the next task; resultCode is not used.
     */
    private void onBackResult(int resultCode, Object data) {
        if (data != null && data instanceof Activity) {
            advanceTask((Activity) data);
        }
    }

    /**
     * Returns 0 when no play has been recorded for the row.
     */
    private int getTaskCount(int position, eTaskType taskType) {
        TaskViewActivity.LessonPlayRecord record = taskProgress.get(taskKey(position, taskType));
        int doneCount = record == null ? 0 : record.playCount;
        return doneCount;
    }

    /**
     * The key joins dayIndex, a bar, the position and the task type's string form with no
     * separator between the last two; for day 2 and row 3 it begins with "2|3" and the type
     * follows directly.
     */
    private String taskKey(int position, eTaskType taskType) {
        return "" + dayIndex + "|" + position + taskType;
    }

    /**
     * Moves to the row after currentIndex. For read or video tasks nextTaskIndex is consulted
     * first and falls back to the next row when it finds nothing. If getItem yields null for the
     * new index, nothing is opened, but currentIndex has already moved.
     */
    private void advanceTask(Activity data) {
        int nextIndex = currentIndex + 1;
        BookViewItem completedItem = binder.getItem(currentIndex);
        if (completedItem != null) {
            if (isReadOrVideo(completedItem)) {
                nextIndex = nextTaskIndex();
                nextIndex = nextIndex == currentIndex ? currentIndex + 1 : nextIndex;
            }
            currentIndex = nextIndex;
            BookViewTaskBase taskItem = binder.getItem(nextIndex);
            if (taskItem != null) {
                showTask(taskItem, null);
            }
        }
    }

    /**
     * Returns null rather than an empty list when there are no elements.
     */
    private List<BookViewTaskBase> toTaskList(List<SElement> elements) {
        if (elements == null || elements.isEmpty()) {
            return null;
        }
        List<BookViewTaskBase> taskBases = new ArrayList<>();
        for (SElement element : elements) {
            taskBases.add(createPreviewTask(element));
        }
        return taskBases;
    }

    private BookViewTaskBase createPreviewTask(SElement element) {
        // Each element is wrapped with the loaded assignment's id and flagged as preview mode
        // before being shown.
        BookViewTaskBase taskBase = TaskUtils.createForDisplay(new TaskElement(element, assignment.assignmentId), true);
        taskBase.mIsPreviewMode = true;
        return taskBase;
    }

    /**
     * Refreshes the rows whatever value refresh has, and only while the binder still exists.
     */
    private void refreshBinder(boolean refresh) {
        if (binder != null) {
            binder.notifyDataChanged();
        }
    }

    @Override
    public CheckHomeworkDetailViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CheckHomeworkDetailViewHolder(parent, viewType);
    }

    /**
     * Returns the same DataItem that loading and setRequestDate update in place.
     */
    public DataItem getDataItem() {
        return dataItem;
    }

}

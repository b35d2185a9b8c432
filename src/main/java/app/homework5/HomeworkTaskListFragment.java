/*
 * Lists one user's homework tasks for a selected date in a paged pull-to-refresh list, and serves
 * as that list's own cell model. onRootViewReady adds either a homework-id header or a calendar,
 * then the column headers, then loads the first page. loadPage fetches an SAssignment for
 * selectedDate, and buildItems flattens it into TaskItemInfo rows. Calendar taps set selectedDate,
 * reload the list and mark the dates that have tasks. Row actions open a screen chosen by task
 * type, sending locked elements through PaidBookLauncher first; most returning screens call
 * refresh to reload from page one. FilterOptions.flagL changes the fetch call, the headers and the
 * cell layout, and adds a review button.
 */
package app.homework5;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.UserTaskDateResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.quanevan.tyty.inst.ui.aisparring.SparringHistoryReviewActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.PreviewAndDoTaskActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;

import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.booktask.TaskOpener;
import app.handler.Callback;
import app.homework.AssignmentFetcher;
import app.homework.ShareAssignmentFetcher;
import app.session.ListCallback;
import app.ui.cell.PunchCardDetailHolder;
import app.ui.fragment.CalendarNavFragment;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.util.DebouncedClickListener;
import app.util.EventLogger;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;
import task.element.TaskItemInfo;
import ui.paging.CellModel;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeworkTaskListFragment extends RightBaseFragment2 implements CellModel<TaskItemInfo> {

    /**
     * Shown as the title of the preview screen that previewTask opens.
     */
    private String title;
    /**
     * Must be a ShareAssignmentFetcher, because every use casts it to that type for the page,
     * filtered and date-point fetches.
     */
    private AssignmentFetcher service;
    /**
     * User whose tasks are shown; it is passed to the review, record and exam screens, and its
     * userId goes into exam URLs and sparring reviews.
     */
    private SUser user;
    /**
     * Read throughout onRootViewReady, bindCell, createCellView and loadPage, so it is expected to
     * be non-null once the view is built.
     */
    private FilterOptions options;

    /**
     * Paging controller created in onRootViewReady; it is null before then, which refresh checks
     * for.
     */
    private PagedListView<TaskItemInfo, ListView> listAdapter;

    private TaskArray taskArray;
    /**
     * Grouping of the latest page's elements by task type; it is passed whole to the preview
     * screen, and while it is null onItemSelected skips previews.
     */
    private DailyTask dailyTask;

    /**
     * Last item acted on by handleTaskClick or previewTask; a record screen returning 2576 clears
     * it.
     */
    private TaskItemInfo selectedItem;
    private int selectedPosition = -1;
    /**
     * Date-only text used as both the start and the end date of each page fetch; bindCell falls
     * back to today's text while it is null.
     */
    private String selectedDate;
    /**
     * Created only when the options ask for a calendar and give no homeworkId; resetCalendar
     * tolerates null, but fetchTaskPoints expects it to exist.
     */
    private CalendarNavFragment calendar;
    private int currentPosition = 0;

    /**
     * Dates reported as having tasks within the visible calendar range; each point fetch clears
     * and refills it.
     */
    private List<String> pointList = new ArrayList<>();
    /**
     * Obtained and reported once in onRootViewReady.
     */
    private EventLogger progressHud;

    private SUser targetUser;

    /**
     * Only stores its arguments; views and headers are built later in onRootViewReady.
     */
    public HomeworkTaskListFragment(BaseActivity context, String title, AssignmentFetcher service, SUser user, FilterOptions options) {
        super(context);
        this.title = title;
        this.service = service;
        this.user = user;
        this.options = options;
    }

    /**
     * Creates the calendar header, optionally starting at options.textE, and resets selectedDate
     * to today's date text. It wires date taps to a list reload plus a point fetch, and the
     * calendar's own click to a point fetch alone.
     */
    private void initCalendar() {
        calendar = new CalendarNavFragment();

        if (null != options && null != options.textE) {
            calendar.setInitialDate(options.textE);
        }

        // Set here, before the first page load in onRootViewReady, so that the first fetch uses
        // it.
        selectedDate = DateUtils.dateOnlyFormatter.getStartTimeText();
        addHeaderView(calendar);

        calendar.setHasListener(true);

        calendar.setOnClickItemListener(new LSCalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(String date, int index) {
                // Runs the list reload before the point fetch; both run on every tap, even on the
                // date already selected.
                onDateSelected(date);
                fetchTaskPoints();
            }
        });

        calendar.setClickListener(() -> reloadPoints());
    }

    /**
     * homeworkId takes precedence: when it is set, a title header is added instead of the calendar
     * even if showCalendar is true, and calendar stays null.
     */
    private void loadFromOptions() {
        if (options.homeworkId != null) {
            HeaderTitleFragment header = new HeaderTitleFragment(options.homeworkId);
            addHeaderView(header);
        } else if (options.showCalendar) {
            initCalendar();
        }
    }

    /**
     * Asks for the task dates between the first and last day the calendar adapter currently holds,
     * then marks them. It needs calendar and a non-empty day list, otherwise get(0) throws.
     */
    private void fetchTaskPoints() {
        calendar.getAdapter().setRangeEnabled(true);
        String startDate = calendar.getAdapter().days.get(0).date;
        String endDate = calendar.getAdapter().days.get(calendar.getAdapter().days.size() - 1).date;

        ShareAssignmentFetcher fetcher = (ShareAssignmentFetcher) service;
        fetcher.fetchTaskDates(getContext2(), startDate, endDate, new ValueCallback2<UserTaskDateResponse>() {
            @Override
            public void onValue(UserTaskDateResponse response) {
                // A null response leaves pointList untouched; an empty points array clears
                // pointList but skips setPoints.
                if (response != null) {
                    if (pointList != null) {
                        pointList.clear();
                    }
                    pointList.addAll(Arrays.asList(response.points));

                    if (pointList.size() > 0) {
                        calendar.getAdapter().setPoints(pointList, calendar.getCurrentIndex());
                    }
                }
            }
        });
    }

    /**
     * Opens the review or result screen for an item according to its task type. Locked elements go
     * to the paid launcher instead, which refreshes when it finishes whether or not it succeeded.
     */
    private void handleTaskClick(TaskItemInfo item) {
        // Stored before the null checks, so a null item also clears the selection.
        selectedItem = item;

        if (null == selectedItem)
            return;

        if (item == null || item.element == null)
            return;

        if (item.element.isLock) {
            PaidBookLauncher.openTask(getContext2(), item.element, eActiveOrigin.workcell, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    refresh();
                }
            });
            return;
        }

        // The lock check comes first, so a locked element opens the paid launcher even when it has
        // no task.
        SElmTask task = item.element.task;
        if (task == null)
            return;

        eTaskType taskType = task.taskType;

        // Custom, video and practice tasks share one review screen; isPractiseHomework is set on
        // the element passed along, true only for practice.
        if (eTaskType.custom == taskType || eTaskType.video == taskType || eTaskType.practice == taskType) {
            item.element.isPractiseHomework = eTaskType.practice == taskType;
            CustomeHomeworkReviewActivity.startWithElement(getContext2(), user, item.element, item.element.assignmentId, true);

        } else if (eTaskType.record == taskType) {

            // UserRecordActivity reads these extras under these keys, and the host activity's
            // dispatcher starts it for a result.
            Intent intent = new Intent(getContext2(), UserRecordActivity.class);
            intent.putExtra("SUser", user);
            intent.putExtra("SElement", item.element);
            intent.putExtra("CanAddFlower", true);
            intent.putExtra("kIsHasNoRecordAgain", true);
            intent.putExtra("kAssignmentId", item.element.assignmentId);
            intent.putExtra("kNeedTaskId", true);

            getContext2().getHostActivity2().startForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // Only result code 2576 clears the selection and reloads; any other code
                    // leaves the list as it is.
                    if (resultCode == 2576) {
                        selectedItem = null;

                        refresh();
                    }
                }
            });

        } else if (eTaskType.exam == taskType || eTaskType.examinationPaper == taskType || taskType == eTaskType.word) {
            // A finished exam opens the student result URL built from examUrl, taskId and the
            // user's id. An unfinished one opens the exercise screen on a workcell URL carrying
            // the redo flag and the workcellType text, which is empty when workcellType is null.
            // Both reload the list on return.
            if (item.element.isDone()) {
                ExamTaskActivity.startExamUrl(getContext2(), ExamUrlUtils.buildStudentTaskUrl(item.element.task.examUrl, item.element.task.taskId, user.userId),
                        item.element, user, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                refresh();
                            }
                        }, true);
            } else {
                ExerciseActivity.launch(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(
                        ExamUrlUtils.buildWorkcellUrl(item.element.task.examUrl, item.element.task.taskId, item.element.isRedo(), item.element.workcellType == null ? "" : item.element.workcellType.toString()),
                        item.element.task.contentType,
                        item.element.task.taskId,
                        item.element.workcellType
                ), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        refresh();
                    }
                });
            }
        } else if (eTaskType.dubbing == taskType) {
            if (task.taskType == eTaskType.dubbing) {
                // Only finished dubbing tasks open, and their result callback is empty, so the
                // list is not reloaded afterwards.
                if (item.element.isDone()) {
                    ExamTaskActivity.startTask(getContext2(), item.element.assignmentId, item.element, user, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {

                        }
                    }, true);
                }
            }

        } else if (eTaskType.chatProduction == taskType) {
            if (item.element.isDone()) {
                // A score that does not parse as an integer stays 0, and the review opens from
                // finally either way: "85" gives 85, while "8.5" throws inside parseInt and gives
                // 0. Unfinished items open nothing.
                int score = 0;
                try {
                    score = Integer.parseInt(item.element.answer.score);
                } catch (Exception ex) {
                } finally {
                    SparringHistoryReviewActivity.startReview(getContext2(), item.element.answer.contentId, user.userId, score, item.element.isToCheck());
                }
            }
        } else {
            // Any task type not matched above only shows a toast.
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the task's content itself for viewing, choosing a book player or the custom task
     * screen by type, with outTime selecting eOpenMode.outTime instead of normal. Locked elements
     * go to the paid launcher first.
     */
    private void shareTask(TaskItemInfo item, boolean outTime) {
        if (item == null)
            return;

        if (item.element == null)
            return;

        if (item.element.isLock) {
            PaidBookLauncher.openTask(getContext2(), item.element, eActiveOrigin.workcell, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    refresh();
                }
            });
            return;
        }

        if (item.element.task == null)
            return;

        SElmTask task = item.element.task;
        eTaskType type = task.taskType;

        // Exam and examination-paper tasks fall through with no action and no toast, unlike the
        // other unsupported types.
        if (type != eTaskType.exam && type != eTaskType.examinationPaper) {
            SShare shareTemp = new SShare();
            // contentType and sourceContentType both take the task's sourceContentType.
            shareTemp.contentType = shareTemp.sourceContentType = item.element.task.sourceContentType;
            shareTemp.sourceContentId = item.element.task.sourceContentId;

            shareTemp.lessonId = item.element.task.lessonId;
            shareTemp.isShowScore = true;
            shareTemp.contentIndexes = task.contentIndexs;

            shareTemp.mOpenMode = outTime ? eOpenMode.outTime : eOpenMode.normal;

            // Listen, read, watch-video and record open the shared story player; only watch-video
            // sets isWatchVideo, and mediaId comes from the task's contentId.
            if (type == eTaskType.listen || type == eTaskType.read
                    || type == eTaskType.watchVideo || type == eTaskType.record) {

                shareTemp.isWatchVideo = type == eTaskType.watchVideo;
                shareTemp.mediaId = task.contentId;
                BookOpener.openShareDefault(getContext2(), shareTemp, eLoadStoryType.noRecord, eBVShowType.Play, null, null);

            } else if (type == eTaskType.custom || type == eTaskType.video) {
                // Builds a BVCustomTask from the element and opens the custom task screen from it.
                BVCustomTask bvCustomTask = new BVCustomTask(item.element, true);
                DoCustomTaskActivity.startWithMode(getContext2(), bvCustomTask, true);
            } else if (type == eTaskType.dubbing) {
                // Dubbing uses the element's mediaId rather than the task's contentId and opens as
                // a video-dubbing book in play mode.
                shareTemp.mediaId = item.element.mediaId;
                shareTemp.bookType = eBookType.dubbing_video;
                BookOpener.openShareDefault(getContext2(), shareTemp, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, eOpenType.play, null);
            } else {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Groups the assignment's elements by task type through DailyTask and emits one row per
     * element, ordered first by dailyTask.taskTypes and then by each type's element order. For
     * example, types [listen, record] holding 2 and 1 elements give three rows: two listen, then
     * one record. Each call also replaces taskArray and dailyTask with this page's data.
     */
    private List<TaskItemInfo> buildItems(SAssignment assignment) {
        List<TaskItemInfo> temp = new ArrayList<>();
        taskArray = new TaskArray(assignment);

        dailyTask = new DailyTask();
        dailyTask.addElements(assignment);

        for (eTaskType taskType : dailyTask.taskTypes) {
            // Types listed in taskTypes but with no array, or a null array, add no rows.
            if (dailyTask.taskArrayMap.containsKey(taskType)) {
                TaskArray array = dailyTask.taskArrayMap.get(taskType);

                if (array != null) {
                    for (TaskElement item : array.getTaskElements()) {
                        temp.add(new TaskItemInfo(item));
                    }
                }
            }
        }
        return temp;
    }


    /**
     * Creates the list, headers and first load in this order: loadFromOptions may build the
     * calendar and set selectedDate before loadNextPage issues the first fetch.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listAdapter = new PagedListView<>(getContext2(), this, listView, -1);

        if (null != options) {
            loadFromOptions();
        }

        // flagL drops the share-status column, giving four header texts instead of five; the
        // remaining columns are the same in both layouts.
        if (options.flagL) {
            createHeaderText(SkinUtils.getString(R.string.description_zylx_lx), 40);
            createHeaderText(SkinUtils.getString(R.string.description_zyxq), 100);
            createHeaderText(SkinUtils.getString(R.string.description_status_homework), 40);
            createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 90);
        } else {
            createHeaderText(SkinUtils.getString(R.string.description_zylx_lx), 40);
            createHeaderText(SkinUtils.getString(R.string.description_zyxq), 100);
            createHeaderText(SkinUtils.getString(R.string.description_status_homework), 40);
            createHeaderText(SkinUtils.getString(R.string.description_status_share), 50);
            createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 90);
        }

        // With showFooter false no page is requested here, so the list stays empty until refresh
        // or a date tap.
        if (options == null || options.showFooter) {
            listAdapter.loadNextPage();
        }

        listAdapter.showEmptyStateTextOnly(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_yet), "", 120);

        progressHud = EventLogger.forContext(getContext2());
        progressHud.report();

        // Each time pending task 77 fires, the list reloads from the first page.
        addPendingTask(77, new Callback() {
            @Override
            public void onMessage(int whatData, Object data) {
                refresh();
            }
        });
    }

    /**
     * The two checks are independent, so one tap can run both: a recorded answer opens
     * handleTaskClick, and a missing answer opens the preview once dailyTask exists. Always
     * returns false.
     */
    @Override
    public boolean onItemSelected(int position, TaskItemInfo data) {
        if (data.hasRecordAnswer())
            handleTaskClick(data);

        if (null != dailyTask && data.isAnswerMissing()) {
            previewTask(data);
        }
        return false;
    }

    /**
     * Leaves the calendar alone; it only stores the date and restarts paging from the first page.
     */
    public void onDateSelected(String date) {
        selectedDate = date;
        listAdapter.resetAndLoad();
    }

    /**
     * Does nothing until onRootViewReady has created listAdapter; after that it clears the list
     * and reloads from the first page.
     */
    public void refresh() {
        if (null != listAdapter) {
            listAdapter.resetAndLoad();
        }
    }

    /**
     * Items without an element return early and leave the recycled view as it was last bound, and
     * only views tagged with a PunchCardDetailHolder are filled.
     */
    @Override
    public void bindCell(int position, View view, TaskItemInfo taskInfo) {
        if (taskInfo.isElementMissing())
            return;

        if ((view.getTag()) instanceof PunchCardDetailHolder) {
            PunchCardDetailHolder holder = (PunchCardDetailHolder) view.getTag();
            holder.setPlaceholderId(eTaskType.getDefaultImageId(taskInfo.element.task.taskType));

            view.setClickable(true);
            holder.nameText.setText(taskInfo.title);
            holder.bindData(getContext2(), taskInfo, selectedDate == null ? DateUtils.dateOnlyFormatter.getStartTimeText() : selectedDate, true, options.flagL);

            if (options.flagL) {
                holder.todoButton.setOnClickListener(new DebouncedClickListener() {
                    private void openReviewTask(TaskItemInfo item, boolean hasPermission) {
                        if (hasPermission && item != null) {
                            List<CheckCommentsCell.UserElement> dataList = new ArrayList<>();

                            dataList.add(
                                    new CheckCommentsCell.UserElement(item.element.assignmentId, item.workcellTitle, item.snapshotUrl, targetUser, item.element, item.element.task.startDateTime, item.element.task.endDateTime, null)
                            );

                            // Opens the all-types review at index 0 of that one-entry list.
                            TaskOpener.openTaskReview(getContext2(), eTaskType.all, "all", item.element, 0, dataList);
                        }
                    }

                    @Override
                    public void onSingleClick(View v) {
                        PermissionHelper.instance.ensurePermission(getContext2(), hasPermission -> openReviewTask(taskInfo, hasPermission));
                    }
                });
            }

            holder.setListener(new PunchCardDetailHolder.ItemActionListener() {
                @Override
                public void onViewResult(TaskItemInfo item, boolean outTime) {
                    shareTask(item, outTime);
                }

                @Override
                public void onTodoClick(TaskItemInfo item) {
                    previewTask(item);
                }

                @Override
                public void onCheckClick(TaskItemInfo item) {
                    handleTaskClick(item);
                }

                @Override
                public void onCommentClick(String url) {
                    previewUrlTask(url);
                }
            });
        }
    }

    @Override
    public Class<?> getCellClass() {
        return PunchCardDetailHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Picks the layout by flagL, the same flag that bindData receives.
        return PunchCardDetailHolder.inflateItem(getContext2().getLayoutInflater(), parent, options.flagL);
    }

    @Override
    public void setCellVisible(View v, boolean yesOrNo) {
    }

    /**
     * Both branches fetch one page with selectedDate as both ends of the range; the flagL branch
     * also filters by options.textM and records the recipient. A null assignment, or one with no
     * elements, reports null items and a null second argument.
     */
    @Override
    public void loadPage(int pageNum, int pageSize, ListCallback<TaskItemInfo> callback) {
        if (options.flagL) {
            ShareAssignmentFetcher fetcher = (ShareAssignmentFetcher) service;
            fetcher.fetchAssignmentsFiltered(getContext2(), options.textM, pageNum, pageSize, selectedDate, selectedDate, new ValueCallback2<SAssignment>() {
                @Override
                public void onValue(SAssignment assignment) {
                    if (assignment == null || assignment.elements == null || assignment.elements.isEmpty()) {
                        callback.onDataLoaded(null, null);
                        return;
                    }

                    // Recorded only in the flagL branch, for the review button that bindCell adds.
                    targetUser = assignment.toUser;
                    callback.onDataLoaded(buildItems(assignment), null);
                }
            });

        } else {
            ShareAssignmentFetcher fetcher = (ShareAssignmentFetcher) service;
            fetcher.fetchAssignmentsPage(getContext2(), pageNum, pageSize, selectedDate, selectedDate, new ValueCallback2<SAssignment>() {
                @Override
                public void onValue(SAssignment assignment) {
                    if (assignment == null || assignment.elements == null || assignment.elements.isEmpty()) {
                        callback.onDataLoaded(null, null);
                        return;
                    }

                    callback.onDataLoaded(buildItems(assignment), null);
                }
            });
        }
    }

    /**
     * Does nothing when no calendar was built.
     */
    public void resetCalendar() {
        if (calendar != null)
            calendar.resetCalendar();
    }

    /**
     * Chained settings for this list; of its fields this fragment reads only showCalendar, textE,
     * homeworkId, textM, flagL and showFooter. showFooter defaults to true, and create() also
     * turns showCalendar on.
     */
    public static final class FilterOptions {
        public String textJ;

        boolean flagC;

        boolean flagD;
        boolean flagG;
        boolean showCalendar;
        String textE;
        String homeworkId;
        boolean flagH;

        String textM;
        boolean flagK;
        boolean flagL;
        boolean flagI;
        boolean showFooter = true;

        // Read by TaskDetailFragment: a read-only preview of the plan days, counted from startDate
        // (serialStartDate first in a serial preview), with the status bar hidden when hideStatus.
        boolean previewMode;
        boolean serialPreview;
        boolean serialLayout;
        boolean hideStatus;
        String startDate;
        String serialStartDate;

        /**
         * Starts with showCalendar on; setShowCalendar(false) or a homeworkId keeps the calendar
         * off.
         */
        public static FilterOptions create() {
            FilterOptions filterOptions = new FilterOptions();
            filterOptions.showCalendar = true;

            return filterOptions;
        }

        public FilterOptions enableFlagC() {
            this.flagC = true;
            return this;
        }

        public FilterOptions setFlagI(boolean flagI) {
            this.flagI = flagI;
            return this;
        }

        public FilterOptions setFlagG(boolean flagG) {
            this.flagG = flagG;
            return this;
        }

        public FilterOptions setFlagL(boolean flagL) {
            this.flagL = flagL;
            return this;
        }

        public FilterOptions setTextE(String textE) {
            this.textE = textE;
            return this;
        }

        public FilterOptions setFlagH(boolean flagH) {
            this.flagH = flagH;
            return this;
        }

        public FilterOptions setShowFooter(boolean showFooter) {
            this.showFooter = showFooter;
            return this;
        }

        public FilterOptions setTextJ(String textJ) {
            this.textJ = textJ;
            return this;
        }

        public FilterOptions setTextM(String textM) {
            this.textM = textM;
            return this;
        }

        public FilterOptions enableFlagD() {
            this.flagD = true;
            return this;
        }

        public FilterOptions setFlagK(boolean flagK) {
            this.flagK = flagK;
            return this;
        }

        public FilterOptions setShowCalendar(boolean showCalendar) {
            this.showCalendar = showCalendar;
            return this;
        }

        /**
         * Stored as previewMode.
         */
        public FilterOptions setReadOnly(boolean readOnly) {
            this.previewMode = readOnly;
            return this;
        }

        /**
         * Inverted: only a call with false sets hideStatus, so hideStatus stays false unless this
         * is called.
         */
        public FilterOptions setShowStatus(boolean showStatus) {
            this.hideStatus = !showStatus;
            return this;
        }

        public FilterOptions setStartDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        /** The task detail screen's list: padded clear of its bottom bar. */
        public FilterOptions forTaskDetail() {
            this.serialLayout = true;
            return this;
        }

        /** A teacher's look at a student's serial task: the plan days are fetched by plan id. */
        public FilterOptions teacherMode() {
            this.serialPreview = true;
            return this;
        }

        /** The serial task's first day, from which a serial preview counts its days. */
        public FilterOptions setStartTime(String serialStartDate) {
            this.serialStartDate = serialStartDate;
            return this;
        }

        // Set by the task detail and check screens; kept with the options they were built with.
        boolean showScore;
        boolean dateFilter;
        boolean showDueDate;
        boolean showHeader;
        boolean showProgress;
        boolean hideToday;
        boolean specifyUser;
        String shareId;

        public FilterOptions withScore() {
            this.showScore = true;
            return this;
        }

        public FilterOptions enableDateFilter() {
            this.dateFilter = true;
            return this;
        }

        public FilterOptions setShowDueDate(boolean showDueDate) {
            this.showDueDate = showDueDate;
            return this;
        }

        public FilterOptions setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public FilterOptions setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public FilterOptions setHideToday(boolean hideToday) {
            this.hideToday = hideToday;
            return this;
        }

        public FilterOptions setSpecifyUser(boolean specifyUser) {
            this.specifyUser = specifyUser;
            return this;
        }

        public FilterOptions setShareId(String shareId) {
            this.shareId = shareId;
            return this;
        }
    }

    /**
     * Locked elements go to the paid launcher instead. Otherwise it stores the item and opens the
     * calendar preview with the title and the current dailyTask, reloading on return through
     * onPreviewResult. item must be non-null on that path.
     */
    private void previewTask(TaskItemInfo item) {
        if (item != null && item.element != null && item.element.isLock) {
            PaidBookLauncher.openTask(getContext2(), item.element, eActiveOrigin.workcell, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    refresh();
                }
            });
            return;
        }

        selectedItem = item;
        PreviewAndDoTaskActivity.startCalendarPreview(getContext2().getHostActivity2(), title, false, false, item.element, dailyTask, this::onPreviewResult, true, false);
    }

    /**
     * Opens the date-based supplement screen for the comment URL and reloads whatever result comes
     * back.
     */
    private void previewUrlTask(String url) {
        PreviewAndDoTaskActivity.startSupplementByDate(getContext2(), url, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                refresh();
            }
        });
    }

    /**
     * Ignores the code and the data; any return reloads the list.
     */
    private void onPreviewResult(int requestCode, Intent data) {
        refresh();
    }

    /**
     * Target of the calendar click listener set in initCalendar.
     */
    private void reloadPoints() {
        fetchTaskPoints();
    }

    /**
     * Resets only the date; the list keeps its rows until the next refresh or load.
     */
    public void resetSelectedDate() {
        selectedDate = DateUtils.dateOnlyFormatter.getStartTimeText();
    }
}

package com.quanevan.tyty.inst.ui.homework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.music.playlist.PlaylistPresenter;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.customView.MusicPlayer.MarqueeTextView;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.EShowViewType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkSupportStatusType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SupportLateTaskCountResponse;
import com.quanevan.service.social.model.SupportLateTaskDateResponse;
import com.quanevan.service.social.model.UserTaskDateResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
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
import com.quanevan.tyty.common.model.bookview.task.ListenTask;
import com.quanevan.tyty.common.model.bookview.task.ReadTask;
import com.quanevan.tyty.common.model.bookview.task.TaskSection;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.bookview.task.WatchVideoTask;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerFragment;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPlaylistView;
import com.quanevan.tyty.inst.service.AudioService;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.quanevan.tyty.inst.ui.books.lessonlist.PreviewAndTaskHolder;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import analytics.EventTracker;
import app.homework.ShareAssignmentFetcher;
import app.badge.ReviewDots;
import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.booktask.BookTaskLauncher;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import app.device.SizeUtils;
import app.homework.dialog.RenameWorkcellDialog;
import review.ActivityKey;
import review.EventCodes;
import app.helper.ClickThrottle;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.homework5.HomeworkDetailDialog;
import app.dalmevia.SerialDaysAdapter;
import app.lecture.LoginRedirector;
import media.listener.MediaPlayerListenerAdapter;
import ui.paging.ViewHolderBinder;
import prompt.PromptController;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import homework.tasktype.TaskTypeSelectAdapter;
import app.timing.TrackingSession;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import download2.ResultCallback;

/**
 * Acts as its own pager and row binder: refreshListView passes this instance twice to
 * taskBinder.setup, so every refresh of the task list calls loadPage for the data and
 * createHolder/bindHolder for each row.
 */
public class PreviewAndDoTaskActivity extends BaseActivity implements PagedLoader<BookViewItem>,
        ViewHolderBinder<BookViewItem, PreviewAndTaskHolder> {

    /**
     * Default for previewTitle until readIntentExtras or onWorkcellLoaded replaces it.
     */
    public static final int titleRes = R.string.title_jrzy;
    /**
     * Labels for the status filter menu, in the order setupFilterMenu adds them: index 0 is the
     * "all" entry and indexes 1 to 5 belong to the no_start, redo, review, done and wait_start
     * filters, which read their label back by the same index. The strings are resolved once, when
     * the class is initialised.
     */
    private static final String[] descriptions = {SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wwc), SkinUtils.getString(R.string.description_dcz),
            SkinUtils.getString(R.string.description_ydp), SkinUtils.getString(R.string.description_ywc),
            SkinUtils.getString(R.string.description_wks)};

    // 待开始，进行中，完成，批阅，重做，过期，练习
    enum eTaskStatu { no_start, doing, done, check, redo, over_due, show }

    /**
     * Log tag used by filterTaskItems.
     */
    final String TAG = "PreviewAndDoTaskActivity";

    /**
     * Source of every task list on screen; the load callbacks replace it, and refreshTasks treats
     * null as "no tasks" and clears all derived lists.
     */
    private DailyTask dailyTask;
    /**
     * Read only in onDestroy, together with the API-level check there.
     */
    private boolean restartOnDestroy;
    /**
     * Set by updateLastFlag when the opened read or video task is the last row of the task list.
     */
    private boolean isLastTask;
    private String snapshotUrl;
    /**
     * Taken from the ".WorkcellId" extra; a non-null value sends onCreate into the workcell branch
     * and, when needRequestWorkcell is true, triggers loadWorkcellDetail.
     */
    private String workcellId;
    private String startDate;
    private boolean isHomePage;
    private String endDate;
    private boolean fromWorkcell;
    private String taskDesc;
    private boolean fromJgUser;
    private String shareId;
    /**
     * Day currently shown in calendar mode; onDaySelected skips a reload when the same day is
     * tapped again, and handleTaskClick falls back to today when it is empty.
     */
    private String selectedDate;
    /**
     * Supplement mode flag from "kIsSupplemented"; it changes the init path, the no-data text, the
     * source tag passed to opened tasks and how status badges are drawn.
     */
    private boolean isSupplemented;
    /**
     * From "kTaskFromDetailAll"; when true onCreate uses the detail-all branch even if workcell or
     * share ids are present.
     */
    boolean fromDetailAll;
    private LSCalendarView calendarView;
    private boolean fromTaskCalendar;
    private View preDaysView;
    private View nextDaysView;
    private SWorkcellArgu workcellArgu;
    private LSCalendarView.CalendarAdapter calendarAdapter;
    /**
     * Task to scroll to and make current, read from the "InitTaskElement" extra; when it is null
     * rebuildTaskList scrolls to the first unfinished task instead.
     */
    private TaskElement initTaskElement;
    private RecyclerView categoryRecycler;
    /**
     * Last item handed to playAudioTask; handleTaskClick compares it with the tapped item to
     * decide whether running audio must stop.
     */
    private BookViewItem lastSelectedItem;
    /**
     * Grouped pages built by refreshTasks; unlockTaskByMedia walks its pages to find items for an
     * unlocked media id.
     */
    private BookViewInfo taskBundle;
    /**
     * Set when the player bar is hidden; the next playAudioTask then reloads the playlist and
     * restarts by id instead of only reopening the player.
     */
    private boolean needReload;
    /**
     * One-shot flag: rebuildTaskList clears it after it has picked the first unfinished task as
     * the scroll target.
     */
    private boolean selectFirstUnfinished;
    private MusicPlayerFragment musicPlayer;
    private RecyclerViewBinder categoryBinder;
    private ViewGroup playerContainer;
    private TaskTypeSelectAdapter categoryAdapter;
    private ImageView playerImage;
    private MarqueeTextView playerTitle;
    private View playerLayout;
    /**
     * Days that have late tasks, from onLateDatesLoaded; loadSupplementDayTasks asks the server
     * only for days in this list.
     */
    private List<String> supplementDates;
    /**
     * Becomes true the first time an audio task is played; onPlayerLayoutClick reopens the player
     * only after that.
     */
    private boolean playerShown;
    private PlaylistPresenter playlistAdapter;
    private TextView headerTitleView;
    private TextView serialDaysText;
    private AutoLinearLayout serialDaysContainer;
    private RecyclerView lessonRecycler;
    private TextView noDataText;
    private AutoRelativeLayout noDataView;
    /**
     * Binder for the task list; created lazily in refreshListView and released in onDestroy, so
     * callers check it for null.
     */
    private RecyclerViewBinder<BookViewItem, PreviewAndTaskHolder> taskBinder;
    private AutoRelativeLayout supplementLayout;
    private TextView supplementText;
    private Handler handler;
    private boolean isAssigned;
    private boolean isPreviewDraft;
    private String mediaId;
    private boolean hasBeenChanged;
    private boolean fromAutoLearn;
    private boolean newVersionDetails;
    public RenameWorkcellDialog workcellDialog;
    private HomeworkAssignHelper workcellDialogHelper;
    private SheetMenuControllerView taskSearchMenu;
    private SWorkcell workcell;
    /**
     * Number of serial days from the ".SerialDays" extra, shown in the header text and the draft
     * detail dialog.
     */
    private int serialDays;
    private String previewTitle = SkinUtils.getString(titleRes);
    boolean helpBook = false;
    boolean previewMode = false;
    boolean previewInGroup = false;
    boolean practiseMode = false;
    boolean needRequestWorkcell = true;
    /**
     * Index into visibleTaskItems of the task being worked on; getCurrentTaskItem,
     * getNextTaskIndex, updateLastFlag and moveToNextTask all read it. rebuildTaskList also sets
     * it to the element position of initTaskElement.
     */
    int currentIndex = 0;
    /**
     * Row to scroll to on the next refreshListView; -1 means none, and refreshListView resets it
     * to -1 after scrolling.
     */
    private int pendingScrollIndex = -1;
    /**
     * Per-row play counts for researchers, keyed by buildProgressKey; getDoneTimes and the
     * progress counter in bindTaskStatusViews read it.
     */
    private HashMap<String, LessonProgress> lessonProgressMap = new HashMap<>(20);
    /**
     * Day number used as the first part of every progress key, so counts from different serial
     * days do not mix; onSerialTaskSet sets it and onPreviewDayLoaded resets it to 1.
     */
    private int roundNumber = 1;
    /**
     * Set only when onCreate takes the serial workcell branch; updatePlayerForTasks uses it to
     * show or hide the serial days container.
     */
    private boolean serialMode = false;
    private boolean showPractice = true;
    private eWorkcellType workcellType = null;
    private eWorkcellStatus workcellStatus = null;
    /**
     * From the "realData" extra; in preview mode it decides whether getTimeLimit is asked for
     * preview text.
     */
    private boolean realData = false;
    /**
     * Current status filter key ("all", "no_start", "redo", "review", "done" or "wait_start");
     * loadPage and filterTaskItems both apply it.
     */
    private String filterKey = "all";
    /**
     * Rows the task binder currently shows, rebuilt on every loadPage; currentIndex and the
     * "n/total" row index refer to this list, not to allTaskItems.
     */
    private List<BookViewTaskBase> visibleTaskItems = new ArrayList<>();
    /**
     * Category groups from DailyTaskGroups; index 0 is treated by loadPage as "all types".
     */
    private List<TaskSection> taskGroups = new ArrayList<>();
    /**
     * Selected category; refreshTasks resets it to 0 whenever the task data changes.
     */
    int selectedGroupIndex = 0;
    /**
     * Days with red-dot marks for the calendar, refilled by onCalendarPointsLoaded.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * One dot view per task id, reused across rebinds by bindHolder; cleared and set to null in
     * onDestroy.
     */
    private HashMap<String, TextView> taskCountBadges = new HashMap<>();
    /**
     * Every task built from dailyTask, in element order; cleared and refilled by rebuildTaskList,
     * and the other lists are derived from it.
     */
    private List<BookViewTaskBase> allTaskItems = new ArrayList<>();
    /**
     * Listen tasks that pass filterTaskItems; it backs the playlist, so a playlist position
     * indexes this list.
     */
    private List<BookViewItem> filteredTaskItems = new ArrayList<>();

    /**
     * Handler for event 77, whose payload is an array of media ids. For each id it scans every
     * page of taskBundle and unlocks matching items, e.g. two ids over three pages make six
     * unlockTaskByMedia calls. Ids are only applied while the host activity is alive, but the list
     * is redrawn whenever the payload is a String array.
     */
    private void handleUnlockMedia(int request, Object obj) {
        if (obj instanceof String[]) {
            String[] ids = (String[]) obj;
            if (getHostActivity() != null && getHostActivity().isActivityAlive() && ids != null) {
                for (String mediaId : ids) {
                    // taskBundle must already be built by refreshTasks, since its page count is
                    // read here for every id.
                    int count = taskBundle.getPageCount();
                    for (int i = 0; i < count; i++) {
                        unlockTaskByMedia(i, mediaId);
                    }
                }
            }
            taskBinder.notifyDataChanged();
        }
    }

    /**
     * Alpha is set alongside visibility so the bar is fully transparent when hidden; hiding also
     * marks the playlist for reload.
     */
    private void setPlayerVisible(boolean visible) {
        playerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        playerLayout.setAlpha(visible ? 1.0f : 0.0f);
        if (!visible) {
            needReload = true;
        }
    }

    /**
     * Nothing happens when the camera permission is refused. The item title is passed only when a
     * media id came back from the download step, so a null id means no title either.
     */
    private void onCameraPermission(BookViewItem item, String mediaId, boolean granted) {
        if (granted) {
            CreateAgcActivity.startPractise(getHostActivity(), (BVStoryPractiseTask) item, null, mediaId,
                    mediaId == null ? null : item.getTitle(), true, null);
        }
    }

    /**
     * Handler for event 89, which the save dialog's onSaveFinished also dispatches; it closes the
     * workcell dialog and the screen, but only while the host activity is alive.
     */
    private void onFinishRequested(int rc, Object data) {
        if (getHostActivity() != null && getHostActivity().isActivityAlive()) {
            if (workcellDialog != null) {
                workcellDialog.dismiss();
            }
            finish();
        }
    }

    /**
     * Finds the views itself when initNoDataView has not run, as in supplement mode; the message
     * differs between supplement mode and the other modes.
     */
    private void updateNoDataView(boolean isEmpty) {
        if (noDataView == null || noDataText == null) {
            noDataText = (TextView) findViewById(R.id.bookview_nodata);
            noDataView = (AutoRelativeLayout) findViewById(R.id.no_data_view);
        }
        if (isEmpty) {
            setSkinText(noDataText, isSupplemented ? R.string.description_no_data_tasks_to_be_completed
                    : R.string.nodata_message_header_no_homework_yet);
            ViewStyleHelper.applyTypeface(this, noDataText);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Handler for event 33; same effect as onFinishRequested.
     */
    private void onDismissAndFinish(int rc, Object data) {
        if (getHostActivity() != null && getHostActivity().isActivityAlive()) {
            if (workcellDialog != null) {
                workcellDialog.dismiss();
            }
            finish();
        }
    }

    /**
     * Opens the rename-and-save dialog for the loaded workcell, so it does nothing until
     * loadWorkcellDetail has filled workcell. Both save buttons write the edited title, remark,
     * rule text and cover through invokeSaveWorkcell; plain save then closes this screen, while
     * save-and-assign keeps it open and starts the assign flow.
     */
    private void showWorkcellSaveMenu() {
        if (workcell == null) {
            return;
        }
        workcellDialog = new RenameWorkcellDialog(getHostActivity(), true);
        if (fromAutoLearn) {
            workcellDialog.setOnlySaveText(SkinUtils.getString(R.string.button_q_xiao));
            workcellDialog.setDecorateSaveText(SkinUtils.getString(R.string.description_assign));
        }
        String title = workcell.title;
        // A plan workcell edited in this session is offered under previewTitle instead of its
        // stored title.
        if (workcell.workcellType == eWorkcellType.plan && hasBeenChanged) {
            title = previewTitle;
        }
        // The button labels depend only on fromWorkcell: the workcell caller gets save-as-template
        // and save-and-distribute, every other caller gets only-save and decorate-save.
        if (fromWorkcell) {
            workcellDialog.setOnlySaveText(SkinUtils.getString(R.string.button_bczmb));
            workcellDialog.setDecorateSaveText(SkinUtils.getString(R.string.button_save_distribute));
        } else {
            workcellDialog.setOnlySaveText(SkinUtils.getString(R.string.button_only_save));
            workcellDialog.setDecorateSaveText(SkinUtils.getString(R.string.button_decorate_save));
        }
        workcellDialog.setName(title);
        workcellDialog.setShowCardRule(false);
        workcellDialog.setDescText(workcell.remark);
        workcellDialog.setCoverUrl(workcell.snapshotUrl);
        // Only serial workcells show the card rule and allow editing the cover and card title.
        if (workcell.workcellType == eWorkcellType.serial) {
            workcellDialog.setShowCardRule(true);
            workcellDialog.setCoverEditable(true);
            workcellDialog.setCardTitleEdit(true);
            workcellDialog.setCardRuleText(workcell.desc);
        }
        workcellDialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));
        // Kept so each save can report hasModifyTitle as true only when the entered name differs
        // from the name the dialog opened with.
        String originTitle = title;
        workcellDialog.setSaveListener(new RenameWorkcellDialog.SaveListener() {
            // A null response means onWorkcellSaved saw an error, so the dialog stays open for
            // another try; on success events 89 and 146 are dispatched before finishing, and this
            // activity itself handles 89 in onFinishRequested.
            private void onSaveFinished(WorkcellResponse response) {
                if (response != null) {
                    workcellDialog.dismiss();
                    AppBootstrap.appRuntime.eventBus.dispatch(89, null);
                    AppBootstrap.appRuntime.eventBus.dispatch(146, workcell);
                    finish();
                }
            }

            // Unlike onSaveFinished this leaves the screen open and starts the assign flow
            // anchored on the dialog's right button.
            private void onDecorateFinished(WorkcellResponse response) {
                if (response != null) {
                    invokeShowWorkcell(workcellDialog.getRightButton(), workcell, EShowViewType.right);
                    AppBootstrap.appRuntime.eventBus.dispatch(146, workcell);
                }
            }

            @Override
            public void onDecorateSave(String inputKeyword) {
                // The card rule is read only for serial workcells; invokeSaveWorkcell ignores desc
                // for other types anyway.
                String desc = workcell.workcellType == eWorkcellType.serial ? workcellDialog.getCardRule() : "";
                invokeSaveWorkcell(!originTitle.equals(inputKeyword), inputKeyword, workcellDialog.getDescription(), desc,
                        workcellDialog.getCoverUrl(), response -> onDecorateFinished(response));
            }

            @Override
            public void onSave(String inputKeyword) {
                String desc = workcell.workcellType == eWorkcellType.serial ? workcellDialog.getCardRule() : "";
                invokeSaveWorkcell(!originTitle.equals(inputKeyword), inputKeyword, workcellDialog.getDescription(), desc,
                        workcellDialog.getCoverUrl(), response -> onSaveFinished(response));
            }
        });
        workcellDialog.show();
    }

    /**
     * Response handler for the group-preview request of one day. On failure handleErrorWithMessage
     * shows the message and the consumer still receives an empty DailyTask, so the list empties
     * instead of keeping the old day. order is the 1-based day string from onDaySelected and is
     * parsed back with Integer.valueOf, e.g. "4" gives day 4.
     */
    private void onPreviewAssignmentsLoaded(Context context, PairCallback<Integer, DailyTask> consumer, String order,
            AssignmentsResponse result, Exception e) {
        dismissLoading();
        DailyTask taskPlan = new DailyTask();
        if (ErrorHandler.handleErrorWithMessage(context, result, e, SkinUtils.getString(R.string.message_tst_homework_preview))) {
            if (result.assignments != null) {
                for (SAssignment assignment : result.assignments) {
                    taskPlan.addElements(assignment);
                }
            }
        }
        consumer.onResult(Integer.valueOf(order), taskPlan);
    }

    /**
     * Handler for event 90: closes the workcell dialog without leaving the screen.
     */
    private void onDismissNoop(int rc, Object data) {
        if (getHostActivity() != null && getHostActivity().isActivityAlive()) {
            if (workcellDialog != null) {
                workcellDialog.dismiss();
            }
        }
    }

    /**
     * Opens the screen in detail-all mode. The DailyTask is handed over through CacheManager2
     * under "DailyTask" rather than the Intent, and loadDailyTaskFromCache reads it back.
     * workcellType must not be null because its name() is stored, and onCreate rebuilds it with
     * valueOf.
     */
    public static void startPreviewActivity(ActivityResultDispatcher activityResultDispatcher, String previewTitle,
            boolean isPreviewMode, DailyTask dt, ActivityResultDispatcher.ResultCallback callback, boolean isAssigned,
            boolean showPractice, String shareId, String date, eWorkcellType workcellType) {
        Intent intent = new Intent(activityResultDispatcher.getActivity(), PreviewAndDoTaskActivity.class);
        intent.putExtra("PrevieTitle", previewTitle);
        intent.putExtra("IsPreviewMode", isPreviewMode);
        intent.putExtra("kTaskFromDetailAll", true);
        CacheManager2.getInstance().put("DailyTask", dt);
        intent.putExtra("kIsAsigned", isAssigned);
        intent.putExtra("showPractice", showPractice);
        intent.putExtra(".ShareId", shareId);
        intent.putExtra("DATE", date);
        intent.putExtra("workCellType", workcellType.name());
        activityResultDispatcher.startForResult(intent, callback);
    }

    /**
     * Callback of loadDayTasks for one calendar day. With elements, refreshTasks, rebuildTaskList
     * and refreshListView run in that order so groups, items and rows match the new day; with no
     * assignment or no elements the list and category strip are emptied, and loadPage shows the
     * no-data view.
     */
    private void onShareAssignmentLoaded(SAssignment assignment) {
        dismissLoading();
        dailyTask = new DailyTask();
        allTaskItems.clear();
        if (assignment != null) {
            List<SElement> elements = assignment.elements;
            if (elements != null && !elements.isEmpty()) {
                dailyTask.setElements(assignment.elements);
                refreshTasks();
                rebuildTaskList();
                refreshListView();
                return;
            }
        }
        refreshListView();
        taskGroups.clear();
        categoryBinder.refresh();
    }

    /**
     * Same as onPreviewAssignmentsLoaded, but for the preview request that is not scoped to a
     * group media id.
     */
    private void onPreviewDailyLoaded(Context context, PairCallback<Integer, DailyTask> consumer, String order,
            AssignmentsResponse result, Exception e) {
        dismissLoading();
        DailyTask taskPlan = new DailyTask();
        if (ErrorHandler.handleErrorWithMessage(context, result, e, SkinUtils.getString(R.string.message_tst_homework_preview))) {
            if (result.assignments != null) {
                for (SAssignment assignment : result.assignments) {
                    taskPlan.addElements(assignment);
                }
            }
        }
        consumer.onResult(Integer.valueOf(order), taskPlan);
    }

    /**
     * Handler for event 73: closes the dialog and the screen without checking whether the host
     * activity is alive.
     */
    private void onFinishDialog(int rc, Object data) {
        if (workcellDialog != null) {
            workcellDialog.dismiss();
        }
        finish();
    }

    /**
     * Opens a list whose "InitTaskElement" extra makes rebuildTaskList scroll to that task and
     * make it current. No workcell or share id is set, so onCreate takes the plain branch and
     * loads the DailyTask left in CacheManager2.
     */
    public static void startCalendarPreview(ActivityResultDispatcher activityResultDispatcher, String previewTitle,
            boolean isPreviewMode, boolean isTaskCalendar, TaskElement te, DailyTask dt,
            ActivityResultDispatcher.ResultCallback callback, boolean isAssigned, boolean showPractice) {
        Intent intent = new Intent(activityResultDispatcher.getActivity(), PreviewAndDoTaskActivity.class);
        intent.putExtra("PrevieTitle", previewTitle);
        intent.putExtra("IsPreviewMode", isPreviewMode);
        intent.putExtra("kFromTaskCalendar", isTaskCalendar);
        intent.putExtra("InitTaskElement", te);
        CacheManager2.getInstance().put("DailyTask", dt);
        intent.putExtra("kIsAsigned", isAssigned);
        intent.putExtra("showPractice", showPractice);
        activityResultDispatcher.startForResult(intent, callback);
    }

    /**
     * Copies the edited values into the shared workcell before sending it, so the in-memory object
     * holds them whether or not the request succeeds. desc is only written for serial workcells.
     */
    private void invokeSaveWorkcell(boolean hasModifyTitle, String title, String remark, String desc,
            String snapshotUrl, ValueCallback2<WorkcellResponse> callback) {
        workcell.title = title;
        workcell.remark = remark;
        if (workcell.workcellType == eWorkcellType.serial) {
            workcell.desc = desc;
        }
        workcell.snapshotUrl = snapshotUrl;
        workcell.hasModifyTitle = hasModifyTitle;
        showLoadingOnUi();
        ServiceRegistry.social.updatePubWorkcell(workcell, (response, e) -> onWorkcellSaved(callback, response, e));
    }

    /**
     * Response to getTodayTasks when nothing was cached. On success invalid entries are dropped,
     * the tasks are built and loadTasksFromIntent(null) keeps any initTaskElement already set; on
     * failure the screen closes.
     */
    private void onDailyTasksLoaded(AssignmentsResponse result, Exception e) {
        releaseToken();
        dismissLoading();
        DailyTask taskPlan = new DailyTask();
        if (ErrorHandler.handleErrorWithMessage(activity, result, e, SkinUtils.getString(R.string.description_jzzy))) {
            if (result.assignments != null) {
                result.filterNotValidData();
                taskPlan.addElements(result.assignments);
                taskPlan.addElements();
            }
            dailyTask = taskPlan;
            loadTasksFromIntent(null);
            return;
        }
        finish();
    }

    /**
     * Closes this screen with RESULT_OK only when the assign overview reported RESULT_OK.
     */
    private void onResultOk(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Opens supplement mode with a preferred day; onLateDatesLoaded uses the "DATE" extra as the
     * calendar's initial day.
     */
    public static void startSupplementByDate(BaseActivity activity, String date,
            ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, PreviewAndDoTaskActivity.class);
        intent.putExtra("DATE", date);
        intent.putExtra("kIsSupplemented", true);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Shows the late-tasks entry only when the count is above 0, labelled with the count, e.g. 3
     * gives the text followed by "(3)".
     */
    private void onLateCountLoaded(SupportLateTaskCountResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e,
                SkinUtils.getString(R.string.description_to_be_supplemented))) {
            supplementLayout.setVisibility(response.counts > 0 ? View.VISIBLE : View.GONE);
            String info = SkinUtils.getString(R.string.description_to_be_filled) + "(" + response.counts + ")";
            supplementText.setText(info);
        }
    }

    /**
     * Assign button: a caller that came from a workcell gets the edit/assign menu, a changed plan
     * must first be saved through the rename dialog, and otherwise the loaded workcell goes to the
     * assign overview together with the helper's group info.
     */
    private void onAssignClick(View v) {
        ClickTracker.onClick(v);
        if (fromWorkcell) {
            showRenameOrAssign(v, workcell);
        } else if (hasBeenChanged) {
            showWorkcellSaveMenu();
        } else if (workcell != null) {
            SGroupInfo groupInfo = workcellDialogHelper != null ? workcellDialogHelper.getGroupInfo() : null;
            AssignTaskOverviewActivity.startWithGroupPreview(this, workcell, groupInfo, true, true,
                    (resultCode, data) -> onResultOk(resultCode, data));
        }
    }

    /**
     * Creates the player on first use and wires the playlist, speed control and seek rules; later
     * calls only show or hide the container. The firstItem of that first call is the one captured
     * by the player listener for every later pick.
     */
    private void showMusicPlayer(BookViewItem firstItem, boolean visible) {
        if (musicPlayer == null) {
            musicPlayer = new MusicPlayerFragment(getHostActivity(), playerImage, true, () -> hideMusicPlayer(),
                    MusicPlayerPlaylistView.ESpeedPosition.BOTTOM);
            musicPlayer.createViewIn(playerContainer);
            // Speed change and seeking follow the institution's assignmentNeedSpeedAndDrag
            // setting.
            musicPlayer.setPlaybackEnabled(AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag);
            musicPlayer.setSeekEnabled(AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag);
            musicPlayer.setPlaylistVisible(true);
            musicPlayer.setTitleView(playerTitle);
            // The speed button is shown for auto-learn callers even when the institution setting
            // is off.
            if (fromAutoLearn) {
                musicPlayer.musicPlayView.speedBtn.setVisibility(View.VISIBLE);
            } else if (AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag) {
                musicPlayer.musicPlayView.speedBtn.setVisibility(View.VISIBLE);
            } else {
                musicPlayer.musicPlayView.speedBtn.setVisibility(View.GONE);
            }
            if (playlistAdapter == null) {
                playlistAdapter = new PlaylistPresenter(activity, position -> onPlaylistEvent(position));
            }
            musicPlayer.setPlayerListener(position -> onPlaylistItemPicked(firstItem, position));
            musicPlayer.setPlaylistListener(new PromptController(true));
            musicPlayer.setPlaylist(playlistAdapter);
            musicPlayer.setActivity3(activity);
            // The playlist gets filteredTaskItems, so only listen tasks that passed the current
            // filter are playable.
            playlistAdapter.loadLessons(filteredTaskItems);
        }
        playerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks a read or video task as last when currentIndex is the final row, e.g. with 5 rows and
     * currentIndex 4; other task types, and items whose class and task type disagree, are left
     * alone.
     */
    private void updateLastFlag(BookViewItem item) {
        if (item instanceof ReadTask) {
            BookViewTaskBase task = (ReadTask) item;
            if (task.getTaskType() != eTaskType.read) {
                return;
            }
            boolean last = currentIndex == taskBinder.getCount() - 1;
            isLastTask = last;
            task.setLast(last);
        } else if (item instanceof WatchVideoTask) {
            BookViewTaskBase task = (WatchVideoTask) item;
            if (task.getTaskType() != eTaskType.watchVideo) {
                return;
            }
            boolean last = currentIndex == taskBinder.getCount() - 1;
            isLastTask = last;
            task.setLast(last);
        }
    }

    /**
     * Response to the late-dates request. The "DATE" extra wins; without it the last day in the
     * returned list becomes the initial day. The calendar gets an adapter even on failure, with
     * dates only when a response object came back.
     */
    private void onLateDatesLoaded(SupportLateTaskDateResponse response, Exception e) {
        dismissLoading();
        String date = getIntent().getStringExtra("DATE");
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_s_jian))) {
            supplementDates = response.dateList;
            if (TextUtils.isEmpty(date) && response.dateList.size() > 0) {
                List<String> dates = response.dateList;
                date = dates.get(dates.size() - 1);
            }
        }
        if (!TextUtils.isEmpty(date)) {
            calendarView.setInitialDate(date);
        }
        LSCalendarView.CalendarAdapter adapter = new LSCalendarView.CalendarAdapter(true, getHostActivity());
        if (response != null) {
            adapter.setDates(response.dateList);
        }
        calendarView.setAdapter(adapter);
    }

    /**
     * Opens supplement mode with no preferred day, so onLateDatesLoaded starts the calendar on the
     * last late day.
     */
    public static void startSupplementActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, PreviewAndDoTaskActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("kIsSupplemented", true);
        intent.putExtras(bundle);
        baseActivity.startActivity(intent);
    }

    /**
     * Gives read and video tasks a next-task flag and a source tag before they open;
     * onSpecialEventSource later compares incoming string sources with the same tags to advance.
     * The tag priority is supplement, then detail-all, then task calendar, and it is null when
     * none applies, e.g. fromDetailAll and fromTaskCalendar both true give "kTaskFromDetailAll".
     */
    private void updateComeFrom(BookViewItem item) {
        String comeFrom = "kFromTaskCalendar";
        if (item instanceof ReadTask) {
            BookViewTaskBase task = (ReadTask) item;
            if (task.getTaskType() != eTaskType.read) {
                return;
            }
            task.setHasNextTask(getNextTaskIndex() != currentIndex);
            if (isSupplemented) {
                comeFrom = "kIsSupplemented";
            } else if (fromDetailAll) {
                comeFrom = "kTaskFromDetailAll";
            } else if (!fromTaskCalendar) {
                comeFrom = null;
            }
            task.setComeFrom(comeFrom);
        } else if (item instanceof WatchVideoTask) {
            BookViewTaskBase task = (WatchVideoTask) item;
            if (task.getTaskType() != eTaskType.watchVideo) {
                return;
            }
            task.setHasNextTask(getNextTaskIndex() != currentIndex);
            if (isSupplemented) {
                comeFrom = "kIsSupplemented";
            } else if (fromDetailAll) {
                comeFrom = "kTaskFromDetailAll";
            } else if (!fromTaskCalendar) {
                comeFrom = null;
            }
            task.setComeFrom(comeFrom);
        }
    }

    /**
     * Response to the late-task request for one supplement day. The kept list drops finished
     * elements that are not marked for redo unless they were finished today, and writes the
     * filtered list back into the assignment. A missing assignment or an error leaves dailyTask
     * null, which empties the list and category strip.
     */
    private void onAssignmentLoaded(AssignmentResponse response, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleError(getHostActivity(), response, e)) {
            SAssignment assignment = response.assignment;
            if (assignment != null) {
                List<SElement> list = new ArrayList<>();
                List<SElement> elements = response.assignment.elements;
                if (elements != null) {
                    for (SElement element : elements) {
                        if (element.isDone() && !element.isRedo()) {
                            // 已完成的任务只保留当天完成的
                            DateUtils.DateFormatter formatter = DateUtils.dateOnlyFormatter;
                            if (formatter.isSameDate(element.task.dateDone, formatter.getTodayDate())) {
                                list.add(element);
                            }
                            continue;
                        }
                        list.add(element);
                    }
                }
                assignment.elements = list;
                dailyTask = new DailyTask();
                dailyTask.setElements(list);
                refreshTasks();
                rebuildTaskList();
                refreshListView();
            } else {
                dailyTask = null;
                refreshTasks();
                refreshListView();
                categoryBinder.refresh();
            }
        } else {
            dailyTask = null;
            refreshTasks();
            refreshListView();
            categoryBinder.refresh();
        }
    }

    /**
     * Unlocks items whose media id matches in one page, and also unlocks the list row at the same
     * index when the binder has that many rows; e.g. a match at index 2 unlocks row 2 only if the
     * binder holds 3 or more rows. Calling equals on mediaId means items with no media id never
     * match.
     */
    private void unlockTaskByMedia(int pageIndex, String mediaId) {
        BookViewPages bvPages = taskBundle.getPage(pageIndex);
        if (bvPages == null) {
            return;
        }
        for (int i = 0; i < bvPages.getCount(); i++) {
            BookViewItem bvItem = bvPages.getItem(i);
            if (mediaId.equals(bvItem.getMediaId())) {
                bvItem.unlock();
                if (taskBinder.getCount() >= i + 1) {
                    taskBinder.getItem(i).unlock();
                }
            }
        }
    }

    /**
     * Redraws the whole list rather than a single holder.
     */
    private void refreshTaskHolder(BookViewTaskBase task) {
        if (taskBinder != null) {
            taskBinder.notifyDataChanged();
        }
    }

    /**
     * Stores the fetched workcell and refreshes snapshotUrl, taskDesc and previewTitle, which the
     * detail and save dialogs read later. On failure these fields keep their intent values.
     */
    private void onWorkcellLoaded(WorkcellResponse response, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqzynr))) {
            SWorkcell result = response.workcell;
            workcell = result;
            snapshotUrl = result.snapshotUrl;
            taskDesc = result.desc;
            previewTitle = result.title;
        }
    }

    /**
     * Called when a playlist entry is picked; position indexes filteredTaskItems. For researchers
     * it stores the next play count under the key for that position and type, e.g. round 1,
     * position 2 with no earlier count stores count 1.
     */
    private void onPlaylistItemPicked(BookViewItem item, int position) {
        BookViewTaskBase task = (BookViewTaskBase) filteredTaskItems.get(position);
        if (task != null) {
            int count = getLessonProgressCount(position, task.getTaskType());
            if (AppBootstrap.userSession.isResearcher() && item != null) {
                lessonProgressMap.put(buildProgressKey(position, task.getTaskType()),
                        new LessonProgress(item.getLessonId(), roundNumber, ++count));
            }
            taskBinder.notifyDataChanged();
        }
    }

    /**
     * Copies the marking, redo and status fields of an updated element into every task in
     * allTaskItems that isSameTask matches, then redraws. The loop only stops early when the
     * matched task sits at currentIndex.
     */
    private void onTaskElementUpdated(Object obj) {
        for (int i = 0; i < allTaskItems.size(); i++) {
            if ((BookViewItem) allTaskItems.get(i) instanceof BookViewTaskBase && obj instanceof TaskElement) {
                TaskElement te = (TaskElement) obj;
                BookViewTaskBase task = allTaskItems.get(i);
                refreshTaskHolder(task);
                if (task.isSameTask(te)) {
                    task.getElement().review = te.review;
                    task.getElement().audioReviewId = te.audioReviewId;
                    task.getElement().postilCommentId = te.postilCommentId;
                    task.getElement().textReviewId = te.textReviewId;
                    task.getElement().reviewCount = te.reviewCount;
                    task.getElement().redoStatus = te.redoStatus;
                    task.getElement().taskStatus = te.taskStatus;
                    task.getElement().checkStatus = te.checkStatus;
                    task.updateAnswer(te);
                    if (taskBinder != null) {
                        taskBinder.notifyDataChanged();
                    }
                    if (i == currentIndex) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Main tap handler for a task row. It logs the tap, handles the retry dialog and double taps,
     * then chooses how to open the task: a read-only view for tasks past their window, practice
     * upload or viewing, the lock and purchase flow, lecture and exam screens, the audio player
     * for listen items or the generic detail screen.
     */
    private void handleTaskClick(PreviewAndTaskHolder holder, int position, BookViewItem item, boolean isUpload) {
        List<TaskSection> groups = taskGroups;
        // Only taps in a category that has a task type are logged.
        if (groups != null && groups.get(selectedGroupIndex).getTaskType() != null) {
            EventTracker.EventProperties props = new EventTracker.EventProperties()
                    .add("ls_app_task_card_taskId", TextUtils.isEmpty(item.getID()) ? "-1" : item.getID())
                    .add("ls_app_task_card_taskType", taskGroups.get(selectedGroupIndex).getTaskType().toString());
            AppRuntime.instance.eventTracker.trackEvaluateTaskCard(props);
        }
        // A row showing its retry state opens the retry dialog instead of the task.
        if (holder.isRetryShown()) {
            holder.showRetryDialog(getHostActivity());
            return;
        }
        // Throttles rapid taps so one tap cannot open two screens.
        if (!ClickThrottle.tryClick()) {
            return;
        }
        boolean sameView = item.equals(lastSelectedItem);
        // 点击的不是同一个任务时关闭音频播放
        if (!sameView) {
            if (musicPlayer != null) {
                musicPlayer.stopPlayback();
                setPlayerVisible(false);
            }
        }
        // Supplement mode skips the start-time, window and practice checks below.
        if (!isSupplemented) {
            if (item instanceof BookViewTaskBase) {
                BookViewTaskBase task = (BookViewTaskBase) item;
                // Students cannot open a task before its start time; the toast shows the start
                // time formatted to the minute.
                if (!task.checkIsStart() && AppBootstrap.userSession.isStudent()) {
                    String startDateTime = task.getElement().task.startDateTime;
                    DateUtils.DateFormatter formatter = DateUtils.dateMinuteFormatter;
                    String duration = formatter.formatDateText(formatter.parse(startDateTime));
                    ToastUtils.show(getHostActivity(),
                            SkinUtils.getString(R.string.message_task_start_time) + duration, Toast.LENGTH_LONG);
                    return;
                }
                // When getTaskDaysHmLeftNew is true the status texts decide whether the task opens
                // read-only through openTaskByStatus. That happens unless the status key is
                // "check", and only while the task has no work support or the selected day is not
                // after the share end.
                if (task.getTaskDaysHmLeftNew(previewMode, false)) {
                    if (TextUtils.isEmpty(selectedDate)) {
                        selectedDate = DateUtils.dateOnlyFormatter.current();
                    }
                    String[] strings = TaskStatusHelper.getStatusTexts(task.getElement(), selectedDate, true);
                    if (!strings[1].equals("check")
                            && (task.getElement().task.workSupportStatus == eWorkSupportStatusType.none
                            || !DateUtils.dateOnlyFormatter.isAfter(selectedDate,
                            task.getElement().workcellShareEndDateTime))) {
                        // onJudge is true for status "none" with the expired label, or for
                        // "past_done", and it opens the task in out-of-time mode.
                        openTaskByStatus(task, strings[1].equals("none")
                                && strings[0].equals(SkinUtils.getString(R.string.description_ygq))
                                || strings[1].equals("past_done"));
                        return;
                    }
                }
            }
            // The upload button of a practice task shares and views an existing answer when there
            // is one, otherwise starts a new practice.
            if (item instanceof BVStoryPractiseTask && isUpload) {
                BVStoryPractiseTask st = (BVStoryPractiseTask) item;
                TaskElement te = (TaskElement) st.getElement();
                if (st.isAnswerValid() && !TextUtils.isEmpty(te.answer.contentId)) {
                    st.getElement().isPractiseHomework = true;
                    shareAndReview(st, te);
                } else {
                    startPractise(st);
                }
                return;
            }
        }
        // Locked items stop here; the launcher runs the unlock flow and onLockResult redraws on
        // success.
        if (BookTaskLauncher.handleLockedBook(getHostActivity(), item, result -> onLockResult(result))) {
            return;
        }
        if (item instanceof AIChatTask) {
            ToastUtils.showMessage(getHostActivity(), SkinUtils.getString(R.string.message_tst_qysjbtj));
            return;
        }
        if (item instanceof LectureTask) {
            BookViewTaskBase lectureTask = (BookViewTaskBase) item;
            // A lecture that is done and checked cannot be reopened; a dialog asks the user to
            // pick another task.
            if (item.isDone() && lectureTask.getElement().isCheck()) {
                MessageDialog.showSimple(getHostActivity(), SkinUtils.getString(R.string.title_t_shi),
                        SkinUtils.getString(R.string.message_task_done_look_other_please),
                        SkinUtils.getString(R.string.button_q_ding), v -> onDialogConfirm(v));
                return;
            }
            // Previews and workcell screens open lectures in preview mode; only oxford_task mode
            // marks the lecture done in onOxfordResult.
            eOpenMode openMode = eOpenMode.oxford_task;
            if (previewMode || !TextUtils.isEmpty(workcellId)) {
                openMode = eOpenMode.oxford_preview;
            }
            eOpenMode finalMode = openMode;
            BookTaskLauncher.openLectureTask(getHostActivity(), openMode, item,
                    (rc, data) -> onOxfordResult(finalMode, item, rc, data));
            return;
        }
        // Exam papers report through onExerciseResult, which handles both the answer result code
        // and RESULT_OK.
        if (item instanceof ExamPaperTask) {
            BookTaskLauncher.openExamTask(getHostActivity(), item, previewMode,
                    (rc, data) -> onExerciseResult(item, rc, data));
            return;
        }
        // A row tap on a practice task with a valid answer opens the answer view instead of
        // starting a new practice.
        if (item instanceof BVStoryPractiseTask && !isUpload) {
            BookViewTaskBase st = (BVStoryPractiseTask) item;
            TaskElement te = (TaskElement) st.getElement();
            if (st.isAnswerValid() && !TextUtils.isEmpty(te.answer.contentId)) {
                st.getElement().isPractiseHomework = true;
                CustomeHomeworkReviewActivity.startWithElementForResult(activity, AppBootstrap.userSession.profile.toSUser(),
                        st.getElement(), te.assignmentId, true, (rc, data) -> onNoopResult(rc, data), true, null,
                        null);
                return;
            }
        }
        eBVShowType showType = item.defaultShowType();
        eBVShowType listen = eBVShowType.Listen;
        // For listen items a tap toggles the player: it opens when hidden and hides when already
        // visible.
        if (showType == listen) {
            if (playerContainer.getVisibility() != View.VISIBLE) {
                showMusicPlayer(item, true);
            } else {
                hideMusicPlayer();
            }
        }
        updatePlayerForTasks(item);
        // currentIndex must be updated before anything opens, because the completion and next-task
        // handlers read it.
        currentIndex = position;
        // A listen item without audio falls back to its video, and with neither only a toast is
        // shown.
        if (item.defaultShowType() == listen) {
            if (!item.hasAudio()) {
                if (item.hasVideo()) {
                    openTaskDetail(item, null);
                } else {
                    showToast(SkinUtils.getString(R.string.message_tst_the_type_does_not_support_grinding_ears));
                }
            } else {
                playAudioTask(position, item);
            }
        } else {
            openTaskDetail(item, null);
        }
    }

    /**
     * Unlike onBackPressed, the header back button finishes without setting RESULT_OK.
     */
    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    /**
     * Opens the practice answer view; the result is not used, and the title is only passed along
     * with a media id.
     */
    private void onPractiseReviewShare(BVStoryPractiseTask task, TaskElement element, String mediaId) {
        CustomeHomeworkReviewActivity.startWithElementForResult(activity, AppBootstrap.userSession.profile.toSUser(), task.getElement(),
                element.assignmentId, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                    }
                }, true, mediaId, mediaId == null ? null : task.getTitle());
    }

    /**
     * Builds the share parameters from the practice content; checkShareAndRun downloads the lesson
     * first for sharable types, otherwise it calls back with null straight away.
     */
    private void shareAndReview(BVStoryPractiseTask task, TaskElement element) {
        SShare share = new SShare();
        share.contentType = task.getContentType();
        share.mediaId = task.getContentId();
        checkShareAndRun(getHostActivity(), new BookOpener.ShareParams(share),
                mediaId -> onPractiseReviewShare(task, element, mediaId));
    }

    /**
     * Builds allTaskItems from dailyTask and refreshes the listen playlist. Because
     * loadTasksFromIntent calls it on an executor thread, it only touches lists and the playlist
     * adapter here, not views.
     */
    private List<BookViewTaskBase> rebuildTaskList() {
        filteredTaskItems.clear();
        allTaskItems.clear();
        DailyTask task = dailyTask;
        if (task != null) {
            List<SElement> elements = task.getElements();
            if (elements != null && !elements.isEmpty()) {
                for (int i = 0; i < elements.size(); i++) {
                    BookViewTaskBase taskBase = TaskUtils.createForDisplay(new TaskElement(elements.get(i), "50"), isAssigned);
                    if (initTaskElement != null) {
                        // 定位到指定的任务
                        if (taskBase != null) {
                            eTaskType taskType = taskBase.getTaskType();
                            TaskElement element = initTaskElement;
                            // The initial task must match both by task type and by isSameTask; its
                            // element index becomes currentIndex and the scroll target.
                            if (taskType == element.task.taskType && taskBase.isSameTask(element)) {
                                currentIndex = i;
                                pendingScrollIndex = i;
                            }
                        }
                    } else if (selectFirstUnfinished && taskBase != null && !taskBase.getTaskDaysHmLeftNew(previewMode,
                            taskBase.getElement().task.workSupportStatus != eWorkSupportStatusType.none)
                            && (!taskBase.isDone() || taskBase.isRedoStatus())) {
                        // 定位到第一个未完成的任务
                        pendingScrollIndex = i - 1;
                        // The scroll target is one row above the first unfinished task, e.g. a
                        // first unfinished task at index 3 scrolls to 2; at index 0 it gives -1,
                        // which refreshListView treats as no scroll.
                        selectFirstUnfinished = false;
                    }
                    // Each task carries the preview flag, so task code can tell a preview from
                    // real work.
                    taskBase.mIsPreviewMode = previewMode;
                    allTaskItems.add(taskBase);
                }
            }
        }
        // Keeps filteredTaskItems in step with allTaskItems under the current filter before the
        // playlist is reloaded.
        List<BookViewItem> items = filteredTaskItems = filterTaskItems(allTaskItems, filterKey);
        PlaylistPresenter adapter = playlistAdapter;
        if (adapter != null) {
            adapter.loadLessons(items);
        }
        return allTaskItems;
    }

    /**
     * Response to the red-dot request; the adapter gets new marks only when at least one day is
     * returned, so an empty answer leaves the old marks.
     */
    private void onCalendarPointsLoaded(UserTaskDateResponse response, Exception e) {
        AppBootstrap.appSettings.loadingDialog.dismiss();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e,
                SkinUtils.getString(R.string.message_tst_get_has_lesson_dates))) {
            String[] points = response.points;
            if (points != null && points.length > 0) {
                List<String> list = dateList;
                if (list != null) {
                    list.clear();
                }
                dateList.addAll(Arrays.asList(response.points));
                if (dateList.size() > 0) {
                    calendarAdapter.setPoints(dateList, calendarView.getCurrentIndex());
                }
            }
        }
    }

    /**
     * Middle piece of the task-type tag. Task types share colours in groups (listen and dubbing;
     * read; watchVideo; record; practice, custom and exam; examinationPaper and book; word and
     * spell), other types fall to the default, and the left and right pieces use the same
     * grouping. taskType must not be null, since a switch on a null enum throws.
     */
    private Drawable taskTypeDrawableMiddle(eTaskType taskType) {
        Drawable bgDrawable;
        switch (taskType) {
            case listen:
            case dubbing:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_blue_light_middle);
                break;
            case read:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_red_middle);
                break;
            case watchVideo:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_sky_blue_middle);
                break;
            case record:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_blue_dark_middle);
                break;
            case practice:
            case custom:
            case exam:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_orange_middle);
                break;
            case examinationPaper:
            case book:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_yellow_middle);
                break;
            case word:
            case spell:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_red_light_middle);
                break;
            default:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_blue_middle);
                break;
        }
        return bgDrawable;
    }

    /**
     * The filter handlers put their label on the menu and call applyFilter with their key; the key
     * is compared with the status key of each task.
     */
    private void onFilterNoStart(SheetMenuControllerView sheetMenuControllerView, View menuView) {
        ClickTracker.onClick(menuView);
        sheetMenuControllerView.setText(descriptions[1]);
        applyFilter("no_start");
    }

    /**
     * Tap on the lock overlay: starts the unlock flow and redraws on success.
     */
    private void onLockedTaskClick(BookViewTaskBase taskBase, View v) {
        ClickTracker.onClick(v);
        BookTaskLauncher.handleLockedBook(getHostActivity(), taskBase, result -> onLockResult2(result));
    }

    /**
     * Left cap of the task-type tag; its colour groups must match taskTypeDrawableMiddle.
     */
    private Drawable taskTypeDrawableLeft(eTaskType taskType) {
        Drawable bgDrawable;
        switch (taskType) {
            case listen:
            case dubbing:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_blue_light_left);
                break;
            case read:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_red_left);
                break;
            case watchVideo:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_sky_blue_left);
                break;
            case record:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_blue_dark_left);
                break;
            case practice:
            case custom:
            case exam:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_orange_left);
                break;
            case examinationPaper:
            case book:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_yellow_left);
                break;
            case word:
            case spell:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_red_light_left);
                break;
            default:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_blue_left);
                break;
        }
        return bgDrawable;
    }

    private void onFilterRedo(SheetMenuControllerView sheetMenuControllerView, View menuView) {
        ClickTracker.onClick(menuView);
        sheetMenuControllerView.setText(descriptions[2]);
        applyFilter("redo");
    }

    /**
     * Right cap of the task-type tag; its colour groups must match taskTypeDrawableMiddle.
     */
    private Drawable taskTypeDrawableRight(eTaskType taskType) {
        Drawable bgDrawable;
        switch (taskType) {
            case listen:
            case dubbing:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_blue_light_right);
                break;
            case read:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_red_right);
                break;
            case watchVideo:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_sky_blue_right);
                break;
            case record:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_blue_dark_right);
                break;
            case practice:
            case custom:
            case exam:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_orange_right);
                break;
            case examinationPaper:
            case book:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_yellow_right);
                break;
            case word:
            case spell:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_red_light_right);
                break;
            default:
                bgDrawable = SkinUtils.getDrawable(R.drawable.ls_task_type_blue_right);
                break;
        }
        return bgDrawable;
    }

    private void onFilterReview(SheetMenuControllerView sheetMenuControllerView, View menuView) {
        ClickTracker.onClick(menuView);
        sheetMenuControllerView.setText(descriptions[3]);
        applyFilter("review");
    }

    /**
     * Locked rows start the unlock flow; unlocked rows go through handleTaskClick as a plain row
     * tap.
     */
    private void onTaskHolderClick(PreviewAndTaskHolder holder, int position, BookViewItem item) {
        if (item.isLocked()) {
            BookTaskLauncher.handleLockedBook(getHostActivity(), item, result -> onLockResult3(result));
        } else {
            handleTaskClick(holder, position, item, false);
        }
    }

    private void onFilterDone(SheetMenuControllerView sheetMenuControllerView, View menuView) {
        ClickTracker.onClick(menuView);
        sheetMenuControllerView.setText(descriptions[4]);
        applyFilter("done");
    }

    /**
     * With a valid answer id a two-entry menu offers sharing the work or opening its detail; the
     * menu is 180 wide for Chinese and 220 otherwise. Without an answer the detail opens with id
     * "0" and no content type.
     */
    private void onShareClick(BookViewTaskBase task, PreviewAndTaskHolder holder, View v) {
        ClickTracker.onClick(v);
        if (task.getElement().isAnswerContentIdValid()) {
            SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
            builder.addItem(SkinUtils.getString(R.string.button_share_production), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    WorkcellDialogHelper.shareWorkcell(PreviewAndDoTaskActivity.this,
                            task.getElement().task.snapShotUrl, task.getElement().answer.contentId,
                            task.getElement().answer.contentType, task.getElement().task.taskId);
                }
            });
            builder.addItem(SkinUtils.getString(task.getElement().workcellType == eWorkcellType.plan
                    ? R.string.button_fxrw : R.string.button_fxdk), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    WorkcellDialogHelper.showProductDetail(PreviewAndDoTaskActivity.this,
                            task.getElement().answer.contentId, task.getElement().answer.contentType,
                            task.getElement().task.taskId);
                }
            });
            builder.setStyle(LSSheetMenu.Style.itemStyle);
            builder.setWidth(AppBootstrap.appConfig.language == eLan.ch ? 180 : 220);
            builder.attach(getHostActivity(), holder.punchCardShareLayout);
            builder.showAtAnchor();
        } else {
            WorkcellDialogHelper.showProductDetail(this, "0", eContentType.None, task.getElement().task.taskId);
        }
    }

    /**
     * With background music enabled the lesson is downloaded and the camera permission requested
     * before the practice screen opens; otherwise the redo practice opens at once.
     */
    private void startPractise(BookViewItem item) {
        if (AppBootstrap.subjectModelConfig.hasWorkBGM) {
            SShare share = new SShare();
            BookViewTaskElement task = (BVStoryPractiseTask) item;
            share.contentType = task.getContentType();
            share.mediaId = task.getContentId();
            checkShareAndRun(getHostActivity(), new BookOpener.ShareParams(share),
                    mediaId -> onPractiseShare(item, mediaId));
        } else {
            CreateAgcActivity.startPractiseRedo(getHostActivity(), (BVStoryPractiseTask) item, null, true, null);
        }
    }

    /**
     * Also hides the player bar, which makes the next audio play reload the playlist.
     */
    private void onFilterWaitStart(SheetMenuControllerView sheetMenuControllerView, View menuView) {
        ClickTracker.onClick(menuView);
        sheetMenuControllerView.setText(descriptions[5]);
        applyFilter("wait_start");
        setPlayerVisible(false);
    }

    /**
     * Draft previews and unshared previews with no share id show a local detail dialog built from
     * the intent fields, with the serial day count only for non-plan workcells. Otherwise the
     * element's own share id is used, then the screen's shareId; "0" counts as no share.
     */
    private void onDetailClick(BookViewTaskBase task, View view) {
        ClickTracker.onClick(view);
        if (app.util.ClickThrottle.isFastClick(view)) {
            return;
        }
        if (previewMode && "0".equals(task.getElement().getShareId()) && TextUtils.isEmpty(shareId)
                || isPreviewDraft) {
            DataItem dataItem = new DataItem("0", previewTitle, workcellType, null, endDate, null, null, null);
            dataItem.setStartDate(startDate);
            dataItem.withCoverUrl(snapshotUrl).withDesc(taskDesc).hideAssignInfo(true);
            if (workcellType != eWorkcellType.plan) {
                dataItem.withDuration("" + serialDays);
            }
            new HomeworkDetailDialog(activity).setItem(dataItem).show();
        } else if (!"0".equals(task.getElement().getShareId())) {
            WorkcellDialogHelper.showShareDetail(getHostActivity(), task.getElement().getShareId(), false);
        } else if (!TextUtils.isEmpty(shareId)) {
            WorkcellDialogHelper.showShareDetail(getHostActivity(), shareId, false);
        }
    }

    /**
     * The "all" filter takes its menu label from its own string resource.
     */
    private void onFilterAll(SheetMenuControllerView sheetMenuControllerView, View menuView) {
        ClickTracker.onClick(menuView);
        sheetMenuControllerView.setText(SkinUtils.getString(R.string.description_z_tai));
        applyFilter("all");
    }

    /**
     * The video button plays the row's video and makes that row current.
     */
    private void onVideoButtonClick(int position, View v) {
        ClickTracker.onClick(v);
        playVideoAt(position);
    }

    /**
     * dailyTask must not be null here. With tasks, listen items reveal the player bar and the
     * serial days container follows serialMode; with no tasks the player is hidden and stopped and
     * the container is shown.
     */
    private void updatePlayerForTasks(BookViewItem item) {
        if (dailyTask.getElements().size() > 0) {
            if (item.defaultShowType() == eBVShowType.Listen) {
                setPlayerVisible(true);
            }
            AutoLinearLayout container = serialDaysContainer;
            if (container != null) {
                if (serialMode) {
                    container.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        } else {
            setPlayerVisible(false);
            if (musicPlayer != null) {
                musicPlayer.stopPlayback();
            }
            AutoLinearLayout container = serialDaysContainer;
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reopens a closed player only after an audio task has played in this session.
     */
    private void onPlayerLayoutClick(View v) {
        ClickTracker.onClick(v);
        if (playerShown && playerContainer.getVisibility() != View.VISIBLE) {
            playerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A locked related lesson goes to the purchase dialog, otherwise its explanation video is
     * fetched.
     */
    private void onRelatedClick(BookViewTaskBase taskBase, View v) {
        ClickTracker.onClick(v);
        if (taskBase.isRelatedLock()) {
            BookTaskLauncher.showPurchaseDialog(getHostActivity(), taskBase, result -> onRelatedLockResult(result));
        } else {
            loadRelatedLesson(taskBase.getLessonId(), taskBase.getLessonContentType());
        }
    }

    /**
     * Stops audio before opening the all-tasks screen; its result is ignored.
     */
    private void onTaskDetailClick(View v) {
        ClickTracker.onClick(v);
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }
        AllTasksActivity.startForResult(activityResultHelper, AppBootstrap.userSession.profile.toSUser(),
                (rc, data) -> onTaskDetailResult(rc, data));
    }

    /**
     * Skips the request when the activity is no longer attached.
     */
    private void fetchTaskPlan() {
        if (!isAttached()) {
            return;
        }
        showLoadingOnUi();
        ServiceRegistry.social.getTodayTasks((result, e) -> onDailyTasksLoaded(result, e));
    }

    /**
     * The upload button goes through handleTaskClick with isUpload set.
     */
    private void onUploadClick(PreviewAndTaskHolder holder, int position, BookViewTaskBase task, View v) {
        ClickTracker.onClick(v);
        handleTaskClick(holder, position, task, true);
    }

    /**
     * Keeps only ListenTask items. Researchers get every listen task; other users get only
     * started, not overdue ones. Key "all" or empty keeps them all, "done" keeps done tasks not
     * marked for redo, and other keys compare with TaskUtils.getStatusKey, e.g. a done task, a
     * done redo task and a not-started task give 1 item for "done". An exception returns the items
     * collected so far.
     */
    private List<BookViewItem> filterTaskItems(List<BookViewTaskBase> all, String taskTypeStr) {
        List<BookViewItem> filterFile = new ArrayList<>();
        if (all != null && !all.isEmpty()) {
            try {
                for (BookViewTaskBase taskBase : all) {
                    if (AppBootstrap.userSession.isResearcher()) {
                        if (taskBase instanceof ListenTask) {
                            if (!TextUtils.isEmpty(taskTypeStr) && !taskTypeStr.equals("all")) {
                                SElement sElement = taskBase.getElement();
                                if (taskTypeStr.equals("done")) {
                                    if (sElement.isDone() && !sElement.isRedo()) {
                                        filterFile.add(taskBase);
                                    }
                                    continue;
                                }
                                if (taskTypeStr.equals(TaskUtils.getStatusKey(sElement))) {
                                    filterFile.add(taskBase);
                                }
                                continue;
                            }
                            filterFile.add(taskBase);
                        }
                        continue;
                    }
                    if (taskBase instanceof ListenTask && taskBase.checkIsStart() && !taskBase.isOverdue()) {
                        LSLogUtils.d(TAG, "getListenStoriesWithFilter taskBase.checkIsStart() = "
                                + taskBase.checkIsStart() + ", taskBase.isOverdue() = " + taskBase.isOverdue());
                        if (!TextUtils.isEmpty(taskTypeStr) && !taskTypeStr.equals("all")) {
                            SElement sElement = taskBase.getElement();
                            if (taskTypeStr.equals("done")) {
                                if (sElement.isDone() && !sElement.isRedo()) {
                                    filterFile.add(taskBase);
                                }
                                continue;
                            }
                            if (taskTypeStr.equals(TaskUtils.getStatusKey(sElement))) {
                                filterFile.add(taskBase);
                            }
                            continue;
                        }
                        filterFile.add(taskBase);
                    }
                }
            } catch (Exception e) {
                LSLogUtils.d(TAG, "getListenStoriesWithFilter error: " + e.getMessage());
                e.printStackTrace();
                return filterFile;
            }
            LSLogUtils.d(TAG, "getListenStoriesWithFilter listenStories size = " + filterFile.size());
            return filterFile;
        }
        LSLogUtils.d("PreviewAndDoTaskActivity" + "allStories.isEmpty");
        return filterFile;
    }

    private void onPracticeDetailClick(View view) {
        ClickTracker.onClick(view);
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }
        AllTasksActivity.startForResult(activityResultHelper, AppBootstrap.userSession.profile.toSUser(),
                (rc, data) -> onTaskDetailResult2(rc, data));
    }

    /**
     * A cached DailyTask is used as is; a missing one makes fetchTaskPlan load today's tasks from
     * the server.
     */
    private void loadDailyTaskFromCache(Intent intent) {
        if ((dailyTask = (DailyTask) CacheManager2.getInstance().get("DailyTask")) == null) {
            fetchTaskPlan();
        } else {
            loadTasksFromIntent(intent);
        }
    }

    /**
     * Returns the index of the next read or video task, or currentIndex when there is none.
     * Outside supplement mode the next task must also have started and not passed its end time,
     * e.g. currentIndex 2 with an open video at 3 gives 3, and a closed one gives 2.
     */
    private int getNextTaskIndex() {
        List<BookViewTaskBase> list = visibleTaskItems;
        if (list != null && !list.isEmpty() && !isSupplemented) {
            int next = currentIndex + 1;
            if (visibleTaskItems.size() > next) {
                BookViewTaskBase task = visibleTaskItems.get(next);
                // 下一个阅读/视频任务需在有效期内
                if ((task instanceof ReadTask || task instanceof WatchVideoTask)
                        && DateUtils.dateMinuteFormatter.isBeforeOrSame(task.getElement().task.startDateTime,
                        DateUtils.dateMinuteFormatter.current())) {
                    DateUtils.DateFormatter formatter = DateUtils.dateMinuteFormatter;
                    if (formatter.isBeforeOrSame(formatter.current(), task.getElement().task.endDateTime)) {
                        return next;
                    }
                }
            }
        } else {
            List<BookViewTaskBase> list1 = visibleTaskItems;
            if (list1 != null && !list1.isEmpty()) {
                int size = visibleTaskItems.size();
                int next = currentIndex + 1;
                if (size > next) {
                    BookViewTaskBase task = visibleTaskItems.get(next);
                    if (task instanceof ReadTask || task instanceof WatchVideoTask) {
                        return next;
                    }
                }
            }
        }
        return currentIndex;
    }

    /**
     * Stops audio and opens the practice detail screen; the text link and its container both use
     * this behaviour.
     */
    private void onMyPracticeClick(View view) {
        ClickTracker.onClick(view);
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }
        MyPracticeDetailActivity_H.launch(getHostActivity());
    }

    /**
     * Creates the binder on first use with this activity as pager and row binder; each refresh
     * runs loadPage. The pending scroll is applied after the refresh and then cleared, so it
     * happens once.
     */
    private void refreshListView() {
        if (lessonRecycler == null) {
            lessonRecycler = (RecyclerView) findView2(R.id.lessonlist_lessons_view);
        }
        RecyclerViewBinder<BookViewItem, PreviewAndTaskHolder> binder = taskBinder;
        if (binder == null) {
            taskBinder = new RecyclerViewBinder<>(this, lessonRecycler, null, 1, 1);
            taskBinder.setup(this, this, -1);
            taskBinder.refresh();
        } else {
            binder.refresh();
        }
        lessonRecycler.setVisibility(View.VISIBLE);
        int index = pendingScrollIndex;
        if (index >= 0) {
            taskBinder.scrollToPosition(index, false);
            pendingScrollIndex = -1;
        }
    }

    private void onMyPracticeClick2(View view) {
        ClickTracker.onClick(view);
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }
        MyPracticeDetailActivity_H.launch(getHostActivity());
    }

    /**
     * Reads the shared extras with their defaults; "kIsAsigned" defaults to true and
     * "showPractice" to true.
     */
    private void readIntentExtras(Intent intent) {
        helpBook = intent.getBooleanExtra("kIsHelpBook", false);
        previewTitle = intent.getStringExtra("PrevieTitle");
        snapshotUrl = intent.getStringExtra("snapShotUrl");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        taskDesc = intent.getStringExtra("taskDesc");
        previewMode = intent.getBooleanExtra("IsPreviewMode", false);
        fromTaskCalendar = intent.getBooleanExtra("kFromTaskCalendar", false);
        previewInGroup = intent.getBooleanExtra("IsPreviewInGroup", false);
        isAssigned = intent.getBooleanExtra("kIsAsigned", true);
        mediaId = intent.getStringExtra(".MediaId");
        showPractice = intent.getBooleanExtra("showPractice", true);
        hasBeenChanged = intent.getBooleanExtra("hasBeenChanged", false);
        fromAutoLearn = intent.getBooleanExtra("fromAutoLearn", false);
        serialDays = getIntent().getIntExtra(".SerialDays", 0);
    }

    /**
     * Day callback of the group serial preview: replaces the tasks, rebuilds lists, groups and
     * rows, and stops the player. roundNumber keeps its value here.
     */
    private void onDailyTaskSet(Integer day, DailyTask task) {
        if (task != null) {
            dailyTask = task;
            List<BookViewTaskBase> items = allTaskItems;
            if (items != null && !items.isEmpty()) {
                allTaskItems.clear();
            }
            dailyTask.addElements();
            rebuildTaskList();
            refreshTasks();
            refreshListView();
            if (musicPlayer != null) {
                musicPlayer.stopPlayback();
                playerLayout.setVisibility(View.INVISIBLE);
                playerImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The intent supplies the initial task; without one the first unfinished task is chosen. Lists
     * are rebuilt on the app executor, and initView then runs on the main thread; refreshTasks
     * posts its own view work to the main thread.
     */
    private void loadTasksFromIntent(Intent intent) {
        if (intent != null) {
            initTaskElement = (TaskElement) intent.getSerializableExtra("InitTaskElement");
        }
        if (initTaskElement == null) {
            selectFirstUnfinished = true;
        }
        List<BookViewTaskBase> items = allTaskItems;
        if (items != null && !items.isEmpty()) {
            allTaskItems.clear();
        }
        setLoadingOnUi(true);
        // 在后台线程整理任务数据，完成后回到主线程初始化界面
        AppBootstrap.appRuntime.executor.execute(new Runnable() {
            @Override
            public void run() {
                rebuildTaskList();
                refreshTasks();
                runOnUiThread(() -> initView());
            }
        });
    }

    /**
     * Sets roundNumber to the day so progress counts are kept per serial day, then rebuilds and
     * stops the player.
     */
    private void onSerialTaskSet(Integer day, DailyTask task) {
        if (task != null) {
            roundNumber = day;
            dailyTask = task;
            List<BookViewTaskBase> items = allTaskItems;
            if (items != null && !items.isEmpty()) {
                allTaskItems.clear();
            }
            dailyTask.addElements();
            rebuildTaskList();
            refreshTasks();
            refreshListView();
            if (musicPlayer != null) {
                musicPlayer.stopPlayback();
                playerLayout.setVisibility(View.INVISIBLE);
                playerImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reports completion of the current task with the PlayVideo score type. The current item must
     * be a BookViewTaskElement. Listen, record and read-with-pictures tasks are reported as not
     * serial, and the answer id and type are sent only when the answer id is valid ("0" and None
     * otherwise).
     */
    private void playFinishVideo(BaseActivity theActivity) {
        BookViewTaskElement bvTask = (BookViewTaskElement) getCurrentTaskItem();
        boolean isSerial = bvTask.getElement().isSerial();
        if (bvTask.getElement().task != null && isSerial) {
            eTaskType taskType = bvTask.getElement().task.taskType;
            if (taskType == eTaskType.listen || taskType == eTaskType.record
                    || taskType == eTaskType.read && ((ReadTask) getCurrentTaskItem()).hasPictures()) {
                isSerial = false;
            }
        }
        bvTask.onFinish(theActivity, null, null, null, null, null, eSCoreType.PlayVideo, false, true,
                eEvalutionType.notSuport, 0, null, null, false,
                bvTask.getElement().isAnswerContentIdValid() ? bvTask.getElement().answer.contentId : "0",
                bvTask.getElement().isAnswerContentIdValid(), isSerial, bvTask.getElement().task.taskId,
                bvTask.getElement().isAnswerContentIdValid() ? bvTask.getElement().answer.contentType
                        : eContentType.None,
                bvTask.getElement().task.snapShotUrl);
    }

    /**
     * Pages the calendar back and reloads red dots for the new visible range.
     */
    private void onPreviousDay(View v) {
        ClickTracker.onClick(v);
        calendarView.showPrevious();
        loadDatesForCalendar();
    }

    /**
     * Makes the row current before playing; the result callback may add a researcher progress
     * count.
     */
    private void playVideoAt(int position) {
        currentIndex = position;
        BookViewTaskBase videoTask = (BookViewTaskBase) getCurrentTaskItem();
        videoTask.playVideo(this, result -> onPlayVideoResult(position, videoTask, result));
    }

    private void onNextDay(View v) {
        ClickTracker.onClick(v);
        calendarView.showNext();
        loadDatesForCalendar();
    }

    /**
     * Preview day callback: resets roundNumber to 1 and runs refreshTasks before rebuildTaskList.
     */
    private void onPreviewDayLoaded(Integer day, DailyTask task) {
        dismissLoading();
        if (task != null) {
            roundNumber = 1;
            dailyTask = task;
            List<BookViewTaskBase> items = allTaskItems;
            if (items != null && !items.isEmpty()) {
                allTaskItems.clear();
            }
            dailyTask.addElements();
            refreshTasks();
            rebuildTaskList();
            refreshListView();
            if (musicPlayer != null) {
                musicPlayer.stopPlayback();
                playerLayout.setVisibility(View.INVISIBLE);
                playerImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * On RESULT_OK marks the element done, ensures it has an answer object, redraws and posts the
     * updated element on the event bus.
     */
    protected void onPracticeResult(BookViewTaskBase bvBase, eContentType eCtType, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            bvBase.getElement().taskStatus = eTaskStatus.done;
            if (bvBase.getElement().answer == null) {
                bvBase.getElement().answer = new SElmAnswer();
            }
            if (taskBinder != null) {
                taskBinder.notifyDataChanged();
            }
            TaskElement te = new TaskElement(bvBase.getElement(), "");
            AppBootstrap.appSettings.eventBus.post(EventCodes.taskElementUpdated, te);
        }
    }

    private void loadWorkcellDetail(String id) {
        showLoadingOnUi();
        ServiceRegistry.social.getWorkcell(id, (result, e) -> onWorkcellLoaded(result, e));
    }

    /**
     * In preview mode the day is sent as a 1-based order counted from the initial calendar day,
     * e.g. a day three days later gives "4"; the id prefers workcellId over shareId, and a group
     * media id is sent only for group previews. Other modes load the day's tasks by date.
     */
    private void onDaySelected(String firstDay, String selectedDay, int position) {
        if (selectedDay.equals(selectedDate)) {
            return;
        }
        showLoadingOnUi();
        if (previewMode) {
            String id = workcellId == null ? shareId : workcellId;
            String groupMediaId = previewInGroup ? mediaId : null;
            previewDailyTasks(getHostActivity(), id, groupMediaId,
                    "" + (DateUtils.dateOnlyFormatter.daysBetween(firstDay, selectedDay) + 1),
                    (day, plan) -> onPreviewDayLoaded(day, plan));
        } else {
            loadDayTasks(selectedDay);
        }
    }

    /**
     * Only result code 10 with a non-empty "kAnswerContentId" extra counts; the answer gets that
     * id, the given content type and the done status.
     */
    private void onAnswerResult(BookViewTaskBase bvBase, eContentType eCtType, int resultCode, Intent data) {
        if (10 == resultCode && data != null && !TextUtils.isEmpty(data.getStringExtra("kAnswerContentId"))) {
            eTaskStatus doneStatus = bvBase.getElement().taskStatus = eTaskStatus.done;
            if (bvBase.getElement().answer == null) {
                bvBase.getElement().answer = new SElmAnswer();
            }
            bvBase.getElement().answer.contentId = data.getStringExtra("kAnswerContentId");
            bvBase.getElement().answer.contentType = eCtType;
            bvBase.getElement().answer.taskStatus = doneStatus;
            if (taskBinder != null) {
                taskBinder.notifyDataChanged();
            }
            TaskElement te = new TaskElement(bvBase.getElement(), "");
            AppBootstrap.appSettings.eventBus.post(EventCodes.taskElementUpdated, te);
        }
    }

    /**
     * Advances after a task reports completion. Read and video tasks jump to getNextTaskIndex and
     * scroll there; if that returns currentIndex, or the task is another type, the next row is
     * used. The new current item is then opened.
     */
    private void moveToNextTask() {
        int nextPosition = currentIndex + 1;
        BookViewItem item = getCurrentTaskItem();
        if (item != null) {
            if (isVideoOrReadTask(item)) {
                int nextIndex = getNextTaskIndex();
                if (nextIndex != currentIndex) {
                    taskBinder.scrollToPosition(nextIndex, false);
                    nextPosition = nextIndex;
                }
            }
            currentIndex = nextPosition;
            BookViewItem nextItem = getCurrentTaskItem();
            if (nextItem != null) {
                openTaskDetail(nextItem, null);
            }
        }
    }

    /**
     * Only pages the calendar; the day list for the new page is not reloaded.
     */
    private void onSupplementPreviousDay(View v) {
        ClickTracker.onClick(v);
        calendarView.showPrevious();
    }

    /**
     * Opens a task for viewing, not doing. Locked elements go to the purchase flow. Exam, paper
     * and word tasks are not opened, and only show the overdue toast when onJudge is set. Listen,
     * read, video and record open the content, custom, video and practice open the custom task
     * screen, dubbing opens the dubbing video, and other types show an unsupported toast.
     */
    private void openTaskByStatus(BookViewTaskBase task, boolean onJudge) {
        if (task == null) {
            return;
        }
        TaskElement element = (TaskElement) task.getElement();
        if (element != null) {
            if (element.isLock) {
                PaidBookLauncher.unlock(getHostActivity(), element, eActiveOrigin.workcell, true,
                        result -> onPaidResult(result));
                return;
            }
            SElmTask tk = element.task;
            if (tk != null) {
                eTaskType taskType = tk.taskType;
                if (taskType != eTaskType.exam && taskType != eTaskType.examinationPaper
                        && taskType != eTaskType.word) {
                    SShare share = new SShare();
                    SElmTask elementTask = element.task;
                    eContentType contentType = share.contentType = elementTask.sourceContentType;
                    share.sourceContentId = elementTask.sourceContentId;
                    share.sourceContentType = contentType;
                    share.lessonId = elementTask.lessonId;
                    share.isShowScore = true;
                    share.contentIndexes = elementTask.contentIndexs;
                    // Out-of-time mode is used when the caller judged the task as past its window.
                    share.mOpenMode = onJudge ? eOpenMode.outTime : eOpenMode.normal;
                    if (taskType != eTaskType.listen && taskType != eTaskType.read
                            && taskType != eTaskType.watchVideo && taskType != eTaskType.record) {
                        if (taskType != eTaskType.custom && taskType != eTaskType.video
                                && taskType != eTaskType.practice) {
                            if (taskType == eTaskType.dubbing) {
                                share.mediaId = element.mediaId;
                                share.bookType = eBookType.dubbing_video;
                                BookOpener.openShareDefault(getHostActivity(), share, eLoadStoryType.noRecord,
                                        eBVShowType.VideoDubbing, eOpenType.play, null);
                            } else {
                                ToastUtils.showMessage(getHostActivity(),
                                        SkinUtils.getString(R.string.message_tst_not_support_this_type));
                            }
                        } else {
                            BVCustomTask customTask = new BVCustomTask(element, true);
                            DoCustomTaskActivity.startWithMode(getHostActivity(), customTask, onJudge);
                        }
                    } else {
                        share.isWatchVideo = taskType == eTaskType.watchVideo;
                        share.mediaId = elementTask.contentId;
                        BookOpener.openShareDefault(getHostActivity(), share, eLoadStoryType.noRecord, eBVShowType.Play, null,
                                null);
                    }
                } else if (onJudge) {
                    ToastUtils.showMessage(getHostActivity(),
                            SkinUtils.getString(R.string.message_tst_homework_overdue));
                }
            }
        }
    }

    /**
     * Pages the calendar forward without reloading the day list.
     */
    private void onSupplementNextDay(View v) {
        ClickTracker.onClick(v);
        calendarView.getEndDay();
        calendarView.showNext();
    }

    /**
     * Opens the task content. Supplement mode always tags the source as "kIsSupplemented" and
     * turns off help-book and preview. Other modes block students from tasks that have not
     * started, showing the start time in short form, and tag detail-all callers. Both set the
     * next-task and last flags first, and results go through handleResultForTask.
     */
    private void openTaskDetail(BookViewItem item, eBVShowType showType) {
        if (isSupplemented) {
            updateComeFrom(item);
            updateLastFlag(item);
            BookTaskLauncher.openBookContent(getHostActivity(), item, showType, false, false, "kIsSupplemented",
                    (rc, data) -> onStoryResult(item, rc, data), result -> onSupplementOpened(result));
        } else {
            if (item instanceof BookViewTaskBase) {
                BookViewTaskBase task = (BookViewTaskBase) item;
                if (!task.checkIsStart() && AppBootstrap.userSession.isStudent()) {
                    String startDateTime = task.getElement().task.startDateTime;
                    String duration = DateUtils.shortDateTimeFormatter.formatDateText(
                            DateUtils.dateMinuteFormatter.parse(startDateTime));
                    ToastUtils.show(getHostActivity(),
                            SkinUtils.getString(R.string.message_task_start_time) + duration, Toast.LENGTH_LONG);
                    return;
                }
            }
            updateComeFrom(item);
            updateLastFlag(item);
            BookTaskLauncher.openBookContent(getHostActivity(), item, showType, helpBook, previewMode,
                    fromDetailAll ? "kTaskFromDetailAll" : null, (rc, data) -> onTaskResult(item, rc, data),
                    result -> onTaskOpened(result));
        }
    }

    private void bindBackButton() {
        ((ColorFiltImageView) findViewById(R.id.lessonlist_back_btn)).setOnClickListener(v -> onBackClick(v));
    }

    /**
     * Loads the tapped supplement day and stops any playing audio.
     */
    private void onSupplementDaySelected(String date, int position) {
        loadSupplementDayTasks(date);
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
            playerLayout.setVisibility(View.INVISIBLE);
            playerImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Exam-style items record their answer through onAnswerResult, with WordPractice as content
     * type for word tasks and Exam for the rest.
     */
    private void handleResultForTask(BookViewItem item, int resultCode, Intent data) {
        if (item.defaultShowType() == eBVShowType.Exam) {
            BookViewTaskBase task = (ExamTask) item;
            onAnswerResult(task, task.getTaskType() == eTaskType.word ? eContentType.WordPractice : eContentType.Exam,
                    resultCode, data);
        } else if (item instanceof BookViewRecordTask) {
            BookViewRecordTask task = (BookViewRecordTask) item;
            if (task.isAnswerValid()) {
                task.hasRecord();
            }
        } else if (item instanceof BVCustomTask) {
            ((BVCustomTask) item).isAnswerValid();
        }
    }

    /**
     * Requests red-dot days for the range the calendar shows, from its first to its last day item,
     * so the adapter must hold at least one day.
     */
    private void loadDatesForCalendar() {
        String firstDate = calendarAdapter.days.get(0).date;
        List<LSCalendarView.DayItem> days = calendarAdapter.days;
        String lastDate = days.get(days.size() - 1).date;
        AppBootstrap.appSettings.loadingDialog.show();
        ServiceRegistry.social.getRedPointDates(shareId, "shareId", firstDate, lastDate,
                (results, e) -> onCalendarPointsLoaded(results, e));
    }

    /**
     * Items without an id are only seeked to by their place in the playlist. Items with an id
     * either reopen the player when it already has them, or reload the playlist and start by id,
     * e.g. after the bar was hidden. With no player only playerShown is set.
     */
    private void playAudioTask(int position, BookViewItem item) {
        playerShown = true;
        if (musicPlayer == null) {
            return;
        }
        lastSelectedItem = item;
        String lessonId = item.getID();
        int pos = 0;
        if (lessonId == null) {
            for (int i = 0; i < filteredTaskItems.size(); i++) {
                if (filteredTaskItems.get(i).equals(item)) {
                    pos = i;
                    break;
                }
            }
            if (musicPlayer.isSeekable(pos)) {
                musicPlayer.seekTo(pos);
            }
            return;
        }
        if (musicPlayer.isPlayable(lessonId)) {
            if (needReload) {
                playlistAdapter.loadLessons(filterTaskItems(allTaskItems, filterKey));
                musicPlayer.playById(lessonId);
                needReload = false;
                return;
            }
            playerContainer.setVisibility(View.VISIBLE);
        } else {
            playlistAdapter.loadLessons(filterTaskItems(allTaskItems, filterKey));
            musicPlayer.playById(lessonId);
        }
    }

    /**
     * Runs on the main thread after the background build: handlers, header, player and no-data
     * views, then the list; the loading state is cleared last.
     */
    private void initView() {
        registerEventHandlers();
        bindBackButton();
        initPlayerView();
        initNoDataView();
        refreshListView();
        dismissLoading();
    }

    /**
     * Students only; the menu lists the six descriptions in array order with the "all" label
     * preselected.
     */
    private void setupFilterMenu(SheetMenuControllerView sheetMenuControllerView) {
        if (!isSerialDisplay()) {
            return;
        }
        sheetMenuControllerView.setTaskStyle();
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItemWithFlag(descriptions[0], false, v -> onFilterAll(sheetMenuControllerView, v))
                .addItemWithFlag(descriptions[1], false, v -> onFilterNoStart(sheetMenuControllerView, v))
                .addItemWithFlag(descriptions[2], false, v -> onFilterRedo(sheetMenuControllerView, v))
                .addItemWithFlag(descriptions[3], false, v -> onFilterReview(sheetMenuControllerView, v))
                .addItemWithFlag(descriptions[4], false, v -> onFilterDone(sheetMenuControllerView, v))
                .addItemWithFlag(descriptions[5], false, v -> onFilterWaitStart(sheetMenuControllerView, v))
                .setStyle(LSSheetMenu.Style.taskStyle).setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setSelectedText(SkinUtils.getString(R.string.description_z_tai)).setMultiSelect(false)
                .setShowArrow(true).attach(getHostActivity(), sheetMenuControllerView).show();
    }

    /**
     * Switching category scrolls the list to the top and refilters rows through loadPage.
     */
    private void onCategorySelected(RecyclerView.ViewHolder holder, int position, Object item) {
        pendingScrollIndex = 0;
        selectedGroupIndex = position;
        categoryAdapter.setSelectedIndex(position);
        refreshListView();
        categoryBinder.notifyDataChanged();
    }

    /**
     * Opens a group serial preview with real data; the optional orderDay becomes the "DATE" extra.
     */
    public static void startSerialPreview(Activity activity, DailyTask dailyTask, String shareId, String mediaId,
            int serialDays, String orderDay, eWorkcellStatus workcellStatus) {
        Intent intent = new Intent(activity, PreviewAndDoTaskActivity.class);
        CacheManager2.getInstance().put("DailyTask", dailyTask);
        intent.putExtra("IsPreviewMode", true);
        intent.putExtra("IsPreviewInGroup", true);
        intent.putExtra(".ShareId", shareId);
        intent.putExtra(".MediaId", mediaId);
        intent.putExtra(".SerialDays", serialDays);
        intent.putExtra("kIsAsigned", true);
        intent.putExtra("realData", true);
        intent.putExtra("workCellType", eWorkcellType.serial.name());
        intent.putExtra("kWorkcellStatus", workcellStatus);
        if (!TextUtils.isEmpty(orderDay)) {
            intent.putExtra("DATE", orderDay);
        }
        activity.startActivity(intent);
    }

    /**
     * Plan and normal screens use the lesson player views, while serial and supplement screens use
     * the serial player views, where playerTitle stays unset. The title is hidden for non-plan
     * workcells.
     */
    private void initPlayerView() {
        if (!isSupplemented && workcellType != eWorkcellType.serial) {
            playerImage = (ImageView) findView2(R.id.lesson_list_player);
            playerTitle = (MarqueeTextView) findView2(R.id.lesson_title_player);
            playerTitle.setMaxWidth(SizeUtils.scale(250));
            playerLayout = findView2(R.id.lesson_list_player_layout);
            playerTitle.setVisibility(workcellId != null && workcellType != eWorkcellType.plan
                    ? View.GONE : View.VISIBLE);
        } else {
            playerImage = (ImageView) findView2(R.id.serial_list_player);
            playerLayout = findView2(R.id.serial_player_layout);
        }
        playerContainer = (ViewGroup) findView2(R.id.lesson_list_player_container);
        playerLayout.setOnClickListener(v -> onPlayerLayoutClick(v));
    }

    /**
     * The category binder pulls all groups at once through onCategoryLoad; refreshTasks calls this
     * on the main thread after rebuilding groups.
     */
    private void bindRecyclerView() {
        categoryBinder.setup((from, size, callback) -> onCategoryLoad(from, size, callback), categoryAdapter, -1);
        categoryBinder.setOnItemClickListener((holder, position, item) -> onCategorySelected(holder, position, item));
        categoryBinder.refresh();
    }

    /**
     * The workcell fields come from argu, so "kNeedRequestWorkcell" is false and no server fetch
     * runs; the helper travels as a JSON extra.
     */
    public static void startWorkcellPreview(Activity activity, HomeworkAssignHelper helper, SWorkcellArgu argu,
            DailyTask dailyTask, String shareId, boolean isNeedAssign) {
        Intent intent = new Intent(activity, PreviewAndDoTaskActivity.class);
        CacheManager2.getInstance().put("DailyTask", dailyTask);
        intent.putExtra("IsPreviewMode", true);
        intent.putExtra("kNeedRequestWorkcell", false);
        intent.putExtra("PrevieTitle", argu.title);
        intent.putExtra("workCellType", argu.workcellType.name());
        intent.putExtra(".WorkcellId", argu.workcellId);
        intent.putExtra("snapShotUrl", argu.snapshotUrl);
        intent.putExtra("taskDesc", argu.desc);
        intent.putExtra("kIsAsigned", false);
        intent.putExtra("isNeedAssign", isNeedAssign);
        AppUtils.putJsonExtra(intent, helper);
        activity.startActivity(intent);
    }

    /**
     * Sets the default no-data message; updateNoDataView swaps it for the supplement text when
     * needed.
     */
    private void initNoDataView() {
        noDataText = (TextView) findViewById(R.id.bookview_nodata);
        noDataView = (AutoRelativeLayout) findViewById(R.id.no_data_view);
        noDataText.setText(SkinUtils.getString(R.string.nodata_message_header_no_homework_yet));
        ViewStyleHelper.applyTypeface(this, noDataText);
    }

    /**
     * Opens a preview of an edited workcell; "hasBeenChanged" makes the assign button go through
     * the save dialog first.
     */
    public static void startTypedPreview(Activity activity, HomeworkAssignHelper helper, DailyTask dailyTask,
            String workcellId, String title, boolean isNeedAssign, eWorkcellType workcellType,
            boolean hasBeenChanged) {
        Intent intent = new Intent(activity, PreviewAndDoTaskActivity.class);
        CacheManager2.getInstance().put("DailyTask", dailyTask);
        Bundle bundle = new Bundle();
        intent.putExtra("IsPreviewMode", true);
        intent.putExtra("workCellType", workcellType.name());
        intent.putExtra(".WorkcellId", workcellId);
        intent.putExtra("PrevieTitle", title);
        intent.putExtra("snapShotUrl", "");
        intent.putExtra("taskDesc", "");
        intent.putExtra("kIsAsigned", false);
        intent.putExtra("hasBeenChanged", hasBeenChanged);
        intent.putExtra("isNeedAssign", isNeedAssign);
        intent.putExtras(bundle);
        AppUtils.putJsonExtra(intent, helper);
        activity.startActivity(intent);
    }

    /**
     * The practice-collection entry is shown only with no workcell id, outside preview and with
     * showPractice; the my-practice entry follows showPractice and preview.
     */
    private void initHeader() {
        findView2(R.id.lesson_general_header).setVisibility(View.VISIBLE);
        View collectionView = (AutoRelativeLayout) findViewById(R.id.detail_container);
        collectionView.setVisibility(TextUtils.isEmpty(workcellId) && !previewMode && showPractice
                ? View.VISIBLE : View.GONE);
        View detailView = (ColorFilterTextView) findViewById(R.id.lessonlist_workds_detail);
        headerTitleView = (TextView) findView2(R.id.lessonlist_title_tv);
        headerTitleView.setTypeface(ViewStyleHelper.getTitleTypeface(this));
        headerTitleView.setText(previewMode ? SkinUtils.getString(R.string.title_ylrwnr) : previewTitle);
        detailView.setOnClickListener(v -> onTaskDetailClick(v));
        collectionView.setOnClickListener(v -> onPracticeDetailClick(v));
        View myPracticeContainer = (AutoRelativeLayout) findViewById(R.id.my_practice_container);
        myPracticeContainer.setVisibility(!showPractice || previewMode ? View.GONE : View.VISIBLE);
        ((ColorFilterTextView) findViewById(R.id.my_practice)).setOnClickListener(v -> onMyPracticeClick(v));
        myPracticeContainer.setOnClickListener(v -> onMyPracticeClick2(v));
    }

    /**
     * Stops audio before opening the all-tasks screen; its result is ignored.
     */
    private void onSerialDetailClick(View v) {
        ClickTracker.onClick(v);
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }
        AllTasksActivity.startForResult(activityResultHelper, AppBootstrap.userSession.profile.toSUser(),
                (rc, data) -> onSerialDetailResult(rc, data));
    }

    /**
     * Header first, then the data load (which may be asynchronous), then the assign button.
     */
    private void initFromIntent(Intent intent) {
        initHeader();
        loadDailyTaskFromCache(intent);
        initAssignButton();
    }

    /**
     * Day-strip mode for unassigned serial previews. SerialDaysAdapter loads each day: group
     * previews by media id into onDailyTaskSet, drafts by shareId and others by the passed id into
     * onSerialTaskSet. The days count fills the header text.
     */
    private void initCalendarMode2(String date, int days) {
        findView2(R.id.lesson_serial_header).setVisibility(View.VISIBLE);
        TextView headerTitle = (TextView) findView2(R.id.title_head_tv);
        if (isPreviewDraft) {
            headerTitle.setText(SkinUtils.getString(R.string.title_ylrwnr));
        }
        headerTitle.setVisibility(View.VISIBLE);
        RecyclerView serialTitleView = (RecyclerView) findView2(R.id.serial_lesson_title);
        serialTitleView.setVisibility(View.VISIBLE);
        preDaysView = findView2(R.id.serial_pre_days);
        nextDaysView = findView2(R.id.serial_next_days);
        serialDaysText = (TextView) findView2(R.id.serial_days_tv);
        serialDaysContainer = (AutoLinearLayout) findView2(R.id.serial_days_container);
        serialDaysText.setText(String.format(SkinUtils.getString(R.string.description_gxt_enq_sub_s),
                Integer.valueOf(days)));
        serialDaysContainer.setVisibility(View.VISIBLE);
        SerialDaysAdapter sda = new SerialDaysAdapter(getHostActivity(), preDaysView, nextDaysView, serialTitleView,
                days, null, true, false);
        if (previewInGroup) {
            sda.bindHomeworkTasks(date, mediaId, (day, task) -> onDailyTaskSet(day, task));
        } else {
            PairCallback<Integer, DailyTask> callback = (day, task) -> onSerialTaskSet(day, task);
            if (isPreviewDraft) {
                sda.bindAssignments(shareId, true, callback);
            } else {
                sda.bindAssignmentsSimple(date, callback);
            }
        }
        initAssignButton();
    }

    /**
     * Opens a new supplement screen on top of this one.
     */
    private void onSupplementClick(View v) {
        ClickTracker.onClick(v);
        startSupplementActivity(getHostActivity());
    }

    /**
     * Leaves the screen with a toast when nothing was cached. isAssigned picks the date calendar,
     * otherwise the serial day strip, before the shared views are set up.
     */
    private void initTaskFromCache(String id) {
        if ((dailyTask = (DailyTask) CacheManager2.getInstance().get("DailyTask")) == null) {
            showToast(SkinUtils.getString(R.string.message_tst_no_task));
            finish();
            return;
        }
        List<BookViewTaskBase> items = allTaskItems;
        if (items != null && !items.isEmpty()) {
            allTaskItems.clear();
        }
        rebuildTaskList();
        if (isAssigned) {
            initCalendarMode();
        } else {
            initCalendarMode2(id, serialDays);
        }
        initTopViews();
    }

    /**
     * Order matters: handlers and player views exist before the list refresh, and refreshTasks
     * runs last.
     */
    private void initTopViews() {
        bindBackButton();
        registerEventHandlers();
        initPlayerView();
        initDetailContainer();
        refreshListView();
        refreshTasks();
    }

    /**
     * Only a successful play by a researcher adds one to the count for that row, stored with
     * lesson id "0".
     */
    private void onPlayVideoResult(int position, BookViewTaskBase task, boolean success) {
        if (success && AppBootstrap.userSession.isResearcher()) {
            int count = getLessonProgressCount(position, task.getTaskType());
            lessonProgressMap.put(buildProgressKey(position, task.getElement().task.taskType),
                    new LessonProgress("0", roundNumber, count + 1));
            if (success) {
                if (taskBinder != null) {
                    taskBinder.notifyDataChanged();
                }
            }
        }
    }

    /**
     * A non-empty shareId in the argument marks the screen as a draft preview, which changes the
     * detail dialog and the day loader.
     */
    public static void startSerialWorkcellPreview(Activity activity, boolean isAuto, HomeworkAssignHelper helper,
            SWorkcellArgu workcellArgu, DailyTask dailyTask, int days, boolean fromWorkCell, boolean fromJgUser,
            boolean isNeedAssign) {
        Intent intent = new Intent(activity, PreviewAndDoTaskActivity.class);
        CacheManager2.getInstance().put("DailyTask", dailyTask);
        intent.putExtra("IsPreviewMode", true);
        intent.putExtra("kNeedRequestWorkcell", false);
        intent.putExtra(".WorkcellId", workcellArgu.workcellId);
        intent.putExtra("snapShotUrl", workcellArgu.snapshotUrl);
        intent.putExtra("taskDesc", workcellArgu.desc);
        intent.putExtra(".SerialDays", days);
        intent.putExtra("PrevieTitle", workcellArgu.title);
        intent.putExtra("kIsAuto", isAuto);
        intent.putExtra("kIsAsigned", false);
        intent.putExtra("isFromWorkCell", fromWorkCell);
        intent.putExtra("isFromJGUser", fromJgUser);
        intent.putExtra("isNeedAssign", isNeedAssign);
        intent.putExtra("workCellType", eWorkcellType.serial.name());
        if (!TextUtils.isEmpty(workcellArgu.shareId)) {
            intent.putExtra(".ShareId", workcellArgu.shareId);
            intent.putExtra(".IsPreviewDraft", true);
        }
        if (helper != null) {
            AppUtils.putJsonExtra(intent, helper);
        }
        activity.startActivity(intent);
    }

    /**
     * Date-calendar mode. An ongoing workcell always opens on today; otherwise the "DATE" extra is
     * used, or today. That starting day is also the base from which onDaySelected counts preview
     * day orders. The days container is shown only to researchers.
     */
    private void initCalendarMode() {
        findView2(R.id.lesson_serial_header).setVisibility(View.VISIBLE);
        calendarView = (LSCalendarView) findView2(R.id.homeworklist_calendar_view);
        calendarView.setVisibility(View.VISIBLE);
        preDaysView = findView2(R.id.serial_pre_days);
        nextDaysView = findView2(R.id.serial_next_days);
        lessonRecycler = (RecyclerView) findView2(R.id.lessonlist_lessons_view);
        serialDaysText = (TextView) findView2(R.id.serial_days_tv);
        serialDaysText.setText(String.format(SkinUtils.getString(R.string.description_gxt_enq_sub_s),
                Integer.valueOf(serialDays)));
        serialDaysContainer = (AutoLinearLayout) findView2(R.id.serial_days_container);
        serialDaysContainer.setVisibility(AppBootstrap.userSession.isResearcher() ? View.VISIBLE : View.GONE);
        String currentDate = getIntent().getStringExtra("DATE");
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = DateUtils.dateOnlyFormatter.current();
        }
        calendarView.setInitialDate(workcellStatus != null && workcellStatus == eWorkcellStatus.ongoing
                ? DateUtils.dateOnlyFormatter.current() : currentDate);
        calendarAdapter = new LSCalendarView.CalendarAdapter(true, getHostActivity());
        calendarAdapter.setMarkEnabled(true);
        calendarView.setAdapter(calendarAdapter);
        preDaysView.setOnClickListener(v -> onPreviousDay(v));
        nextDaysView.setOnClickListener(v -> onNextDay(v));
        String firstDate = currentDate;
        calendarView.setOnClickItemListener((date, position) -> onDaySelected(firstDate, date, position));
        loadDatesForCalendar();
        taskSearchMenu = (SheetMenuControllerView) findViewById(R.id.spinner_serial_task_search);
        taskSearchMenu.setVisibility(!isSerialDisplay() ? View.GONE : View.VISIBLE);
        setupFilterMenu(taskSearchMenu);
    }

    /**
     * A refused storage permission reports null and shows a toast. When granted, a 30000 ms
     * tracking session and a progress dialog wrap the lesson download, and LessonLoadCallback
     * passes the result on.
     */
    private void onPlaybackDownload(ValueCallback2 callback, BaseActivity theActivity,
            BookOpener.ShareParams shareParams, boolean granted) {
        if (!granted) {
            callback.onValue(null);
            ToastUtils.make(getHostActivity(),
                    SkinUtils.getString(com.quanevan.tyty.common.R.string.description_xyccqx), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        TrackingSession session = new TrackingSession(theActivity, "downloadStroy", 30000);
        BookLoadingProgress progressView = new BookLoadingProgress(theActivity);
        progressView.show();
        AppBootstrap.userManager.loadLessonOfType(shareParams.mediaId, shareParams.contentType, session,
                progressView.getProgressListener(), new LessonLoadCallback(this, progressView, callback));
    }

    /**
     * Title, snapshot and description start empty; needRequestWorkcell keeps its default of true,
     * so loadWorkcellDetail fills them from the server.
     */
    public static void startWorkcellIdPreview(Activity activity, boolean isAuto, HomeworkAssignHelper helper,
            DailyTask dailyTask, String workcellId, int serialDays, boolean fromWorkCell, boolean fromJgUser,
            boolean isNeedAssign) {
        Intent intent = new Intent(activity, PreviewAndDoTaskActivity.class);
        CacheManager2.getInstance().put("DailyTask", dailyTask);
        intent.putExtra("IsPreviewMode", true);
        intent.putExtra(".WorkcellId", workcellId);
        intent.putExtra(".SerialDays", serialDays);
        intent.putExtra("PrevieTitle", "");
        intent.putExtra("snapShotUrl", "");
        intent.putExtra("taskDesc", "");
        intent.putExtra("kIsAuto", isAuto);
        intent.putExtra("kIsAsigned", false);
        intent.putExtra("isFromWorkCell", fromWorkCell);
        intent.putExtra("isFromJGUser", fromJgUser);
        intent.putExtra("isNeedAssign", isNeedAssign);
        intent.putExtra("workCellType", eWorkcellType.serial.name());
        if (helper != null) {
            AppUtils.putJsonExtra(intent, helper);
        }
        activity.startActivity(intent);
    }

    /**
     * Supplement header and calendar; tapping a day loads that day's late tasks, and the arrows
     * only page the calendar.
     */
    private void initSupplementMode() {
        findView2(R.id.task_review_header).setVisibility(View.VISIBLE);
        headerTitleView = (TextView) findView2(R.id.task_review_activity_title_tv);
        headerTitleView.setTypeface(ViewStyleHelper.getTitleTypeface(this));
        headerTitleView.setText(SkinUtils.getString(R.string.description_tasks_to_be_completed));
        findView2(R.id.lesson_serial_header).setVisibility(View.VISIBLE);
        calendarView = (LSCalendarView) findView2(R.id.homeworklist_calendar_view);
        calendarView.setVisibility(View.VISIBLE);
        preDaysView = findView2(R.id.serial_pre_days);
        nextDaysView = findView2(R.id.serial_next_days);
        lessonRecycler = (RecyclerView) findView2(R.id.lessonlist_lessons_view);
        loadLateDates();
        preDaysView.setOnClickListener(v -> onSupplementPreviousDay(v));
        nextDaysView.setOnClickListener(v -> onSupplementNextDay(v));
        calendarView.setOnClickItemListener((date, position) -> onSupplementDaySelected(date, position));
        initTopBarOnly();
    }

    /**
     * No "workCellType" extra is set, so workcellType stays null and onCreate treats a non-null
     * workcellId as the serial branch.
     */
    public static void startCustomPreview(BaseActivity activity, boolean isAuto, HomeworkAssignHelper helper,
            DailyTask dailyTask, String workcellId, int serialDays, boolean fromWorkCell, boolean fromJgUser,
            boolean isCustomTask, boolean isNeedAssign, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(activity, PreviewAndDoTaskActivity.class);
        CacheManager2.getInstance().put("DailyTask", dailyTask);
        intent.putExtra("IsPreviewMode", true);
        intent.putExtra(".WorkcellId", workcellId);
        intent.putExtra(".SerialDays", serialDays);
        intent.putExtra("kIsAuto", isAuto);
        intent.putExtra("kIsAsigned", false);
        intent.putExtra("isFromWorkCell", fromWorkCell);
        intent.putExtra("kIsCustomTask", isCustomTask);
        intent.putExtra("isFromJGUser", fromJgUser);
        intent.putExtra("isNeedAssign", isNeedAssign);
        AppUtils.putJsonExtra(intent, helper);
        activity.startActivityWithCallback(intent, resultCallback);
    }

    private void initTopBarOnly() {
        bindBackButton();
        registerEventHandlers();
        initPlayerView();
    }

    /**
     * Opens the edit/assign menu and logs the assign action; the plan or serial category is passed
     * only on the call that creates the logger, later calls log with a null category.
     */
    private void showRenameOrAssign(View v, SWorkcell workcell) {
        HomeworkAssignHelper helper = workcellDialogHelper;
        if (helper != null && workcell != null) {
            helper.editWorkcell(getHostActivity(), v, workcell, workcellArgu);
            String category;
            if (windowHelper == null) {
                windowHelper = EventLogger.create(getHostActivity(), getHostActivity().getClass().getSimpleName());
                category = workcell.workcellType == eWorkcellType.plan ? ToolStrings.classroomHomework
                        : ToolStrings.seriesHomework;
            } else {
                category = null;
            }
            windowHelper.log(category, ToolStrings.assign);
        }
    }

    /**
     * Resets the selected category to 0, builds the groups and taskBundle from dailyTask and
     * rebinds the category strip on the main thread, since it may run on the executor. With a null
     * dailyTask it only clears the lists. categoryAdapter must already exist.
     */
    private void refreshTasks() {
        selectedGroupIndex = 0;
        DailyTask task = dailyTask;
        if (task == null) {
            taskGroups.clear();
            filteredTaskItems.clear();
            allTaskItems.clear();
            return;
        }
        task.addElements();
        DailyTaskGroups groups = new DailyTaskGroups(dailyTask, previewMode, isAssigned, practiseMode);
        taskBundle = groups;
        taskGroups = groups.getSections();
        categoryAdapter.setSelectedIndex(selectedGroupIndex);
        runOnUiThread(() -> bindRecyclerView());
    }

    /**
     * Redraws the list once the supplement task has opened.
     */
    private void onSupplementOpened(boolean result) {
        RecyclerViewBinder<BookViewItem, PreviewAndTaskHolder> binder = taskBinder;
        if (binder != null) {
            binder.notifyDataChanged();
        }
    }

    /**
     * Starts assigning the workcell; fromJgUser callers open the task editor directly, others go
     * through a check first. Logging follows the same rule as showRenameOrAssign.
     */
    private void invokeShowWorkcell(View v, SWorkcell workcell, EShowViewType type) {
        HomeworkAssignHelper helper = workcellDialogHelper;
        if (helper != null && workcell != null) {
            if (fromJgUser) {
                helper.openTaskEdit(getHostActivity(), v, workcell, type);
            } else {
                helper.checkAndOpenTask(getHostActivity(), v, workcell, type);
            }
            String category;
            if (windowHelper == null) {
                windowHelper = EventLogger.create(getHostActivity(), getHostActivity().getClass().getSimpleName());
                category = workcell.workcellType == eWorkcellType.plan ? ToolStrings.classroomHomework
                        : ToolStrings.seriesHomework;
            } else {
                category = null;
            }
            windowHelper.log(category, ToolStrings.assign);
        }
    }

    /**
     * The detail entry is shown only with showPractice outside preview.
     */
    private void initDetailContainer() {
        View detailContainer = (AutoRelativeLayout) findViewById(R.id.detail_container);
        detailContainer.setVisibility(showPractice && !previewMode ? View.VISIBLE : View.GONE);
        detailContainer.setOnClickListener(v -> onSerialDetailClick(v));
    }

    /**
     * Researchers with listen, read or video tasks get their session play count capped at the task
     * cycle, e.g. count 5 with cycle 3 gives 3; all other cases use the stored count for the task
     * id, or 0.
     */
    private int getDoneTimes(int position, BookViewTaskBase task) {
        return AppBootstrap.userSession.isResearcher() && (task.getTaskType() == eTaskType.listen
                || task.getTaskType() == eTaskType.read || task.getTaskType() == eTaskType.watchVideo)
                ? Math.min(getLessonProgressCount(position, task.getTaskType()), task.getElement().task.cycle)
                : TaskStoryRow.exist(task.getID()) ? TaskStoryRow.getDoneTiems(task.getID()) : 0;
    }

    /**
     * Redraws the list once the task content has opened.
     */
    private void onTaskOpened(boolean result) {
        RecyclerViewBinder<BookViewItem, PreviewAndTaskHolder> binder = taskBinder;
        if (binder != null) {
            binder.notifyDataChanged();
        }
    }

    /**
     * Binds event-bus codes to handlers. Each init path calls it once during onCreate; codes 89,
     * 33, 90 and 73 all close the dialog, and all but 90 also close the screen.
     */
    private void registerEventHandlers() {
        registerCallback(EventCodes.taskElementUpdated, (request, obj) -> onTaskElementEvent(request, obj));
        registerCallback(EventCodes.taskReviewed, (request, obj) -> onTaskReviewEvent(request, obj));
        registerCallback(EventCodes.listRefresh, (request, obj) -> onRefreshEvent(request, obj));
        registerCallback(EventCodes.taskFinished, (request, obj) -> onSpecialEventSource(request, obj));
        registerCallback(53, (request, obj) -> onReadFinishedEvent(request, obj));
        registerCallback(77, (request, obj) -> handleUnlockMedia(request, obj));
        registerCallback(89, (request, obj) -> onFinishRequested(request, obj));
        registerCallback(33, (request, obj) -> onDismissAndFinish(request, obj));
        registerCallback(90, (request, obj) -> onDismissNoop(request, obj));
        registerCallback(73, (request, obj) -> onFinishDialog(request, obj));
    }

    /**
     * On success the server-computed days and validDays are copied into the workcell, the caller
     * gets the response and events 34 and 49 go out; on failure the caller gets null.
     */
    private void onWorkcellSaved(ValueCallback2 callback, WorkcellResponse response, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e,
                SkinUtils.getString(R.string.message_tst_modify), false)) {
            SWorkcell saved = response.workcell;
            workcell.days = saved.days;
            workcell.validDays = saved.validDays;
            callback.onValue(response);
            AppBootstrap.appRuntime.eventBus.dispatch(34, null);
            AppBootstrap.appRuntime.eventBus.dispatch(49, null);
        } else {
            callback.onValue(null);
        }
    }

    /**
     * filterKey is set first because the binder refresh calls loadPage, which reads it. The
     * playlist is then rebuilt from the same key, or the player is created hidden when it does not
     * exist yet.
     */
    private void applyFilter(String taskTypeStr) {
        filterKey = taskTypeStr;
        RecyclerViewBinder<BookViewItem, PreviewAndTaskHolder> binder = taskBinder;
        if (binder != null) {
            binder.refresh();
        }
        List<BookViewItem> items = filteredTaskItems = filterTaskItems(allTaskItems, taskTypeStr);
        if (musicPlayer != null && playlistAdapter != null) {
            musicPlayer.setPlaylist(playlistAdapter);
            playlistAdapter.loadLessons(filteredTaskItems);
        } else if (items != null) {
            showMusicPlayer(null, false);
        }
    }

    /**
     * Draws the time, lock, mask and status parts of one row. Supplement, researcher, not-started,
     * done-or-open and overdue cases are checked in that order before the done state and progress
     * counter adjust the label.
     */
    private void bindTaskStatusViews(int position, BookViewItem bvItem, ImageView doneIcon, TextView statusText,
            TextView reviewStatusText, TextView leftDaysText, View timeLimitContainer, TextView reviewDot,
            View overtimeContainer, TextView overtimeText, ImageView overtimeIcon, ImageView extraIcon,
            View maskView) {
        BookViewTaskBase bvTask = (BookViewTaskBase) bvItem;
        // A task is "redoing" only when redoStatus is exactly redo; null counts as not redoing.
        boolean isRedoing = bvTask.getElement().redoStatus != null
                && bvTask.getElement().redoStatus == eRedoStatus.redo;
        maskView.setVisibility(bvTask.isLocked() ? View.VISIBLE : View.GONE);
        int grayMask = R.drawable.bg_gray_radius_80_alpha_20px;
        SkinUtils.setBackground(maskView, grayMask);
        // Supplement rows show a redo notice only for redoing tasks with days left; the days-left
        // text is filled in but kept hidden.
        if (isSupplemented) {
            if (bvTask.getTaskDaysLeft() >= 0 && (!bvItem.isDone() || isRedoing)) {
                if (isRedoing) {
                    timeLimitContainer.setVisibility(View.VISIBLE);
                    leftDaysText.setVisibility(View.VISIBLE);
                    leftDaysText.setText(SkinUtils.getString(R.string.description_need_redo));
                } else {
                    timeLimitContainer.setVisibility(View.INVISIBLE);
                    leftDaysText.setVisibility(View.GONE);
                    leftDaysText.setText(String.format(SkinUtils.getString(R.string.description_tnwc_enq_s),
                            Integer.valueOf(bvTask.getTaskDaysLeft())));
                }
            } else {
                leftDaysText.setVisibility(View.GONE);
                timeLimitContainer.setVisibility(View.INVISIBLE);
            }
        } else if (AppBootstrap.userSession.isResearcher()) {
            timeLimitContainer.setVisibility(View.INVISIBLE);
            overtimeContainer.setVisibility(View.GONE);
        } else if (!bvTask.checkIsStart() && !previewMode) {
            timeLimitContainer.setVisibility(View.INVISIBLE);
            overtimeContainer.setVisibility(View.VISIBLE);
            overtimeText.setText(bvTask.getTimeNoStart());
            overtimeText.setTextColor(getResources().getColor(R.color.ls_color_theme));
            SkinUtils.setBackground(overtimeIcon, R.drawable.ls_task_not_start);
            SkinUtils.setBackground(maskView, grayMask);
            maskView.setVisibility(View.VISIBLE);
        } else if (bvItem.isDone() && !isRedoing || !bvTask.getTaskDaysHmLeftNew(previewMode,
                ((BookViewTaskBase) bvItem).getElement().task.workSupportStatus != eWorkSupportStatusType.none)) {
            if (bvTask.getTaskDaysLeft() >= 0 && (!bvItem.isDone() || isRedoing)) {
                if (isRedoing) {
                    timeLimitContainer.setVisibility(View.VISIBLE);
                    leftDaysText.setVisibility(View.VISIBLE);
                    leftDaysText.setText(SkinUtils.getString(R.string.description_need_redo));
                    overtimeContainer.setVisibility(View.GONE);
                } else {
                    overtimeContainer.setVisibility(View.GONE);
                    timeLimitContainer.setVisibility(View.VISIBLE);
                    leftDaysText.setVisibility(View.VISIBLE);
                    // Real-data previews get real time limits; other previews ask
                    // getTaskDaysLeft-based preview text.
                    leftDaysText.setText(bvTask.getTimeLimit(previewMode && !realData));
                }
            } else {
                leftDaysText.setVisibility(View.GONE);
                timeLimitContainer.setVisibility(View.INVISIBLE);
                overtimeContainer.setVisibility(View.GONE);
            }
        } else {
            timeLimitContainer.setVisibility(View.INVISIBLE);
            overtimeContainer.setVisibility(View.VISIBLE);
            SkinUtils.setText(overtimeText, R.string.message_tst_homework_overdue);
            SkinUtils.setBackground(overtimeIcon, R.drawable.ls_task_expired);
            overtimeText.setTextColor(getResources().getColor(R.color.ls_color_light));
            SkinUtils.setBackground(maskView, grayMask);
            maskView.setVisibility(View.VISIBLE);
        }
        // Done tasks get the done icon and a light mask unless being redone; the mark or checked
        // label replaces the status when present.
        if (bvItem.isDone()) {
            if (!bvTask.getElement().hasReview() && !bvTask.getElement().isCheck() && !isRedoing) {
                applyTaskStatus(eTaskStatu.done, statusText);
                reviewStatusText.setVisibility(View.GONE);
                reviewDot.setVisibility(View.GONE);
                timeLimitContainer.setVisibility(View.GONE);
            } else {
                reviewStatusText.setVisibility(View.VISIBLE);
                if (isRedoing) {
                    applyTaskStatus(eTaskStatu.redo, statusText);
                    reviewStatusText.setVisibility(View.GONE);
                } else if (bvTask.getElement().hasReview()) {
                    applyTaskStatus(eTaskStatu.done, statusText);
                    SkinUtils.setText(reviewStatusText, R.string.description_ydp);
                    timeLimitContainer.setVisibility(View.VISIBLE);
                    ReviewDots.bind(reviewDot, bvTask.getElement(), View.GONE);
                } else if (bvTask.getElement().isCheck()) {
                    applyTaskStatus(eTaskStatu.done, statusText);
                    SkinUtils.setText(reviewStatusText, R.string.description_yjc);
                    reviewDot.setVisibility(View.GONE);
                    timeLimitContainer.setVisibility(View.VISIBLE);
                } else {
                    statusText.setVisibility(View.GONE);
                    reviewDot.setVisibility(View.GONE);
                    reviewStatusText.setVisibility(View.GONE);
                    timeLimitContainer.setVisibility(View.GONE);
                }
            }
            doneIcon.setVisibility(isRedoing ? View.GONE : View.VISIBLE);
            SkinUtils.setBackground(maskView, R.drawable.bg_white_radius_60_alpha_20px);
            maskView.setVisibility(isRedoing ? View.GONE : View.VISIBLE);
        } else {
            doneIcon.setVisibility(View.GONE);
            reviewStatusText.setVisibility(View.GONE);
            reviewDot.setVisibility(View.GONE);
            BookViewTaskBase startTask = (BookViewTaskBase) bvItem;
            // For unfinished tasks a status label is set only once they have started or in
            // preview: overdue, practice, or in progress.
            if (startTask.checkIsStart() || previewMode) {
                if (!isSupplemented && (!bvItem.isDone() || isRedoing) && bvTask.getTaskDaysHmLeftNew(previewMode,
                        startTask.getElement().task.workSupportStatus != eWorkSupportStatusType.none)) {
                    applyTaskStatus(eTaskStatu.over_due, statusText);
                } else if (bvItem instanceof BVStoryPractiseTask && !isSupplemented) {
                    applyTaskStatus(eTaskStatu.show, statusText);
                } else {
                    applyTaskStatus(eTaskStatu.doing, statusText);
                }
            }
        }
        eTaskType taskType = bvTask.getTaskType();
        eTaskType listen = eTaskType.listen;
        // Unfinished listen, read and video tasks append a "(done/cycle)" counter to the status,
        // e.g. one play of a cycle of 3 gives "(1/3)"; previews always show 0. Researchers who
        // reach the full cycle get the done status, which hides the label.
        if ((taskType == listen || bvTask.getTaskType() == eTaskType.read
                || bvTask.getTaskType() == eTaskType.watchVideo) && !bvItem.isDone()) {
            int cycle = bvTask.getElement().task.cycle;
            int doneTimes = getDoneTimes(position, bvTask);
            if (previewMode) {
                statusText.setText(SkinUtils.getString(R.string.button_zzy)
                        + String.format("(%1$d/%2$d)", Integer.valueOf(0), Integer.valueOf(cycle)));
            } else {
                statusText.setText(SkinUtils.getString(R.string.button_zzy)
                        + String.format("(%1$d/%2$d)", Integer.valueOf(doneTimes), Integer.valueOf(cycle)));
            }
            // 进度已满时显示为完成状态
            if (AppBootstrap.userSession.isResearcher() && (bvTask.getTaskType() == listen
                    || bvTask.getTaskType() == eTaskType.read || bvTask.getTaskType() == eTaskType.watchVideo)
                    && doneTimes == bvTask.getElement().task.cycle && !previewMode) {
                applyTaskStatus(eTaskStatu.done, statusText);
            }
        }
    }

    /**
     * Redraws only when the list has rows.
     */
    private void onRefreshEvent(int request, Object obj) {
        RecyclerViewBinder<BookViewItem, PreviewAndTaskHolder> binder = taskBinder;
        if (binder != null && binder.getCount() > 0) {
            taskBinder.notifyDataChanged();
        }
    }

    /**
     * Only oxford_task mode with RESULT_OK marks the lecture done, and the local result is applied
     * only after the server confirms.
     */
    private void onOxfordResult(eOpenMode openMode, BookViewItem item, int resultCode, Intent data) {
        if (openMode == eOpenMode.oxford_task && resultCode == Activity.RESULT_OK) {
            ((LectureTask) item).setLectureDone(getHostActivity(), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        LectureTask lectureTask = (LectureTask) item;
                        onPracticeResult(lectureTask, eContentType.Lecture, resultCode, data);
                    }
                }
            });
        }
    }

    /**
     * A string source must match the tag of the mode this screen is in before it advances to the
     * next task; an Activity source always advances.
     */
    private void onSpecialEventSource(int request, Object source) {
        if (source instanceof String) {
            if (isSupplemented && source.equals("kIsSupplemented")) {
                moveToNextTask();
            } else if (fromDetailAll && source.equals("kTaskFromDetailAll")) {
                moveToNextTask();
            } else if (fromTaskCalendar && source.equals("kFromTaskCalendar")) {
                moveToNextTask();
            }
        } else if (source instanceof Activity) {
            moveToNextTask();
        }
    }

    /**
     * The assign button is wired only when "isNeedAssign" is set; plan workcells use a different
     * button. The org edition shows it when a workcell id exists, other editions for non-students
     * with an assign helper. The status filter is set up for students either way.
     */
    private void initAssignButton() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isNeedAssign", false)) {
            View assignButton = (ColorFiltButton) findView2(workcellType == eWorkcellType.plan
                    ? R.id.iv_assign_work_plan : R.id.iv_assign_work_btn);
            assignButton.setOnClickListener(v -> onAssignClick(v));
            if (AppBootstrap.isOrgEdition()) {
                assignButton.setVisibility(TextUtils.isEmpty(workcellId) ? View.GONE : View.VISIBLE);
            } else {
                assignButton.setVisibility(!AppBootstrap.userSession.isStudent() && workcellDialogHelper != null
                        ? View.VISIBLE : View.GONE);
            }
        }
        taskSearchMenu = (SheetMenuControllerView) findViewById(R.id.spinner_task_search);
        taskSearchMenu.setVisibility(!isSerialDisplay() ? View.GONE : View.VISIBLE);
        setupFilterMenu(taskSearchMenu);
    }

    /**
     * Both result paths run; RESULT_OK is -1, so at most one of code 10 and RESULT_OK applies to a
     * given result.
     */
    private void onExerciseResult(BookViewItem item, int resultCode, Intent data) {
        ExamPaperTask task = (ExamPaperTask) item;
        eContentType eCtType = eContentType.ExaminationPaper;
        onAnswerResult(task, eCtType, resultCode, data);
        onPracticeResult(task, eCtType, resultCode, data);
    }

    /**
     * Handler for event 53. It acts only when the key's position equals this host's hash code and
     * the key matches the current item's lesson id. Plain read and video tasks are marked read,
     * read tasks with pictures and other task elements except lectures are reported through
     * playFinishVideo.
     */
    private void onReadFinishedEvent(int request, Object obj) {
        if (obj instanceof ActivityKey) {
            ActivityKey key = (ActivityKey) obj;
            BaseActivity theActivity = key.getActivity();
            if (allTaskItems.size() > 0 && getHostActivity().hashCode() == key.getPosition()) {
                BookViewItem item = getCurrentTaskItem();
                if (item != null && theActivity.isActivityAlive() && key.getKey() != null
                        && key.getKey().equals(item.getLessonId())) {
                    if (item instanceof ReadTask) {
                        ReadTask readTask = (ReadTask) item;
                        updateComeFrom(readTask);
                        updateLastFlag(readTask);
                        if (!readTask.hasPictures()) {
                            readTask.resetGiveStar();
                            readTask.setReaded(theActivity, true);
                        } else {
                            playFinishVideo(theActivity);
                        }
                    } else if (item instanceof WatchVideoTask) {
                        WatchVideoTask videoTask = (WatchVideoTask) item;
                        updateComeFrom(videoTask);
                        updateLastFlag(videoTask);
                        videoTask.resetGiveStar();
                        videoTask.setReaded(theActivity, true);
                    } else if (!(item instanceof LectureTask) && item instanceof BookViewTaskElement) {
                        playFinishVideo(theActivity);
                    }
                }
            }
        }
    }

    /**
     * Done and over_due both hide the label, while redo only shows it and keeps its text; check
     * has no case and changes nothing.
     */
    public void applyTaskStatus(eTaskStatu taskStatu, TextView textView) {
        switch (taskStatu) {
            case doing:
                textView.setText(SkinUtils.getString(R.string.button_zzy));
                break;
            case no_start:
                textView.setText(SkinUtils.getString(R.string.description_wks));
                break;
            case done:
            case over_due:
                textView.setVisibility(View.GONE);
                break;
            case redo:
                textView.setVisibility(View.VISIBLE);
                break;
            case show:
                SkinUtils.setText(textView, R.string.description_practice);
                break;
            default:
                break;
        }
    }

    /**
     * Draws one row: a group title when the element title differs from the previous row's, the
     * "n/total" index, the type tag, share and detail buttons, the per-task dot, status views,
     * video and related-lesson buttons. Listeners are set again on every bind, so recycled rows
     * act for their current item.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void bindHolder(PreviewAndTaskHolder holder, int position, BookViewItem bvItem) {
        BookViewTaskBase collectionTaskBase = (BookViewTaskBase) taskBinder.getItem(position);
        boolean isWithSerialHeader = !TextUtils.isEmpty(collectionTaskBase.getElement().title)
                && (position == 0 || !collectionTaskBase.getElement().title
                .equals(((BookViewTaskBase) taskBinder.getItem(position - 1)).getElement().title));
        holder.titleTv.setText(isWithSerialHeader
                ? String.format("%s", collectionTaskBase.getElement().title) : "");
        holder.titleIv.setVisibility(isWithSerialHeader ? View.VISIBLE : View.INVISIBLE);
        holder.bindData(position, bvItem);
        holder.lockContainer.setVisibility(bvItem.isLocked() ? View.VISIBLE : View.GONE);
        holder.todoTaskBtn.setVisibility(bvItem.isLocked() ? View.GONE : View.VISIBLE);
        // The index is 1-based over visibleTaskItems, e.g. position 0 of 5 rows shows "1/5" with
        // the 1 highlighted.
        int index = position + 1;
        SpannableString tipAppend = SpanHelper.highlight(String.format("%d/%d", index, visibleTaskItems.size()),
                String.valueOf(index), getResources().getColor(R.color.ls_color_gray),
                ViewStyleHelper.scaleTextSize(24), true);
        holder.taskIndexTv.setText(tipAppend);
        // Serial tasks get the clock-in prefix and icon before their title.
        if (collectionTaskBase.getElement().workcellType == eWorkcellType.serial) {
            holder.taskTitleView.setText(SpanHelper.appendIcon(SkinUtils.getString(R.string.button_title_clockin)
                    + " | " + bvItem.getTitle(), SkinUtils.getDrawable(R.drawable.ls_task_clockin_icon)));
        } else {
            holder.taskTitleView.setText(bvItem.getTitle());
        }
        holder.lockContainer.setOnClickListener(v -> onLockedTaskClick(collectionTaskBase, v));
        taskBinder.setOnItemClickListener((holder1, i, item) -> onTaskHolderClick(holder1, i, item));
        if (AppBootstrap.userSession.institution.instExtendConfig.isHiddenTaskTypeTag) {
            holder.taskTypeLayout.setVisibility(View.GONE);
        } else {
            holder.taskTypeLayout.setVisibility(View.VISIBLE);
        }
        holder.taskTypeBtn.setText(SkinUtils.getTaskTypeName(collectionTaskBase.getTaskType()));
        holder.taskTypeBtn.setBackground(taskTypeDrawableMiddle(collectionTaskBase.getTaskType()));
        holder.taskTypeLeftBg.setBackground(taskTypeDrawableLeft(collectionTaskBase.getTaskType()));
        holder.taskTypeRightBg.setBackground(taskTypeDrawableRight(collectionTaskBase.getTaskType()));
        if (bvItem instanceof BookViewTaskBase) {
            BookViewTaskBase task = (BookViewTaskBase) bvItem;
            boolean redoStatus = task.getElement().redoStatus != null
                    && task.getElement().redoStatus == eRedoStatus.redo;
            if (AppBootstrap.userSession.isResearcher() && previewMode) {
                holder.punchCardShareLayout.setVisibility(View.GONE);
            } else {
                holder.punchCardShareLayout.setVisibility(View.VISIBLE);
            }
            // The share bar ends up visible only for done tasks not marked for redo;
            // newVersionDetails can still hide it further down.
            if (task.getElement().isDone() && !redoStatus) {
                holder.punchCardShareLayout.setVisibility(View.VISIBLE);
            } else {
                holder.punchCardShareLayout.setVisibility(View.GONE);
            }
            // With a valid answer the bar offers sharing the work; otherwise it is labelled as
            // sharing the task or the clock-in.
            if (task.getElement().isAnswerContentIdValid()) {
                holder.punchCardShareBtn.setText(SkinUtils.getString(R.string.button_f_xiang));
                holder.shareIv.setVisibility(View.VISIBLE);
            } else {
                holder.punchCardShareBtn.setText(SkinUtils.getString(task.getElement().workcellType == eWorkcellType.plan
                        ? R.string.button_fxrw : R.string.button_fxdk));
                holder.shareIv.setVisibility(View.GONE);
            }
            holder.punchCardShareLayout.setOnClickListener(v -> onShareClick(task, holder, v));
            holder.punchCardInstructionBtn.setOnClickListener(v -> onDetailClick(task, v));
        }
        // Each taskId keeps one dot view across rebinds. Unless it already sits in this row, it is
        // detached from its previous parent before replacing the first child of dotContainer, since
        // a view cannot have two parents. Failures are swallowed so the row still binds.
        try {
            String taskId = collectionTaskBase.getElement().task.taskId;
            if (taskCountBadges.containsKey(taskId)) {
                holder.redDotView = taskCountBadges.get(taskId);
            } else {
                TextView dotView = new TextView(holder.itemView.getContext());
                // The dot is an 8-unit square pinned to the top right of its parent.
                int size = SizeUtils.scale(8);
                RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(size, size);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                dotView.setLayoutParams(layoutParams);
                holder.redDotView = dotView;
                taskCountBadges.put(taskId, dotView);
            }
            ViewGroup parent = (ViewGroup) holder.redDotView.getParent();
            if (parent != holder.redDotLayout) {
                if (parent != null) {
                    parent.removeView(holder.redDotView);
                }
                holder.redDotLayout.removeViewAt(0);
                holder.redDotLayout.addView(holder.redDotView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The per-task dot view is passed as the mark dot, so it shows that task's mark state.
        bindTaskStatusViews(position, bvItem, holder.taskDoneFinish, holder.todoTaskBtn, holder.taskReviewView,
                holder.taskDurationTv, holder.durationLayout, holder.redDotView, holder.startTimeLayout,
                holder.startTimeTv, holder.startTimeIv, holder.coverView, holder.coverFilterView);
        // The video button appears for tasks with video, except exam and dubbing items.
        holder.taskVideoView.setVisibility(collectionTaskBase.defaultShowType() != eBVShowType.Exam
                && collectionTaskBase.defaultShowType() != eBVShowType.VideoDubbing && collectionTaskBase.hasVideo()
                ? View.VISIBLE : View.GONE);
        holder.taskVideoView.setOnClickListener(v -> onVideoButtonClick(position, v));
        if (collectionTaskBase.hasRelated()) {
            holder.essentialCourseView.setVisibility(View.VISIBLE);
            holder.essentialCourseView.setOnClickListener(v -> onRelatedClick(collectionTaskBase, v));
            // Reads the lock overlay state set earlier in this bind, so locked rows show the
            // related-lesson button but do not react to it.
            if (holder.lockContainer.getVisibility() == View.VISIBLE) {
                holder.essentialCourseView.setClickable(false);
            } else {
                holder.essentialCourseView.setClickable(true);
            }
        } else {
            holder.essentialCourseView.setVisibility(View.GONE);
        }
        holder.updateRetryState(collectionTaskBase.getElement(), getHostActivity());
        // After a refresh from the row, the task detail opens again.
        holder.setRefreshListener(() -> onUserElementUpdated(collectionTaskBase));
        if (newVersionDetails) {
            holder.taskDurationTv.setVisibility(View.GONE);
            holder.punchCardShareLayout.setVisibility(View.GONE);
            holder.taskReviewView.setVisibility(View.INVISIBLE);
        }
        // The upload listener is not set while the button shows the "upload again" text.
        if (!SkinUtils.getString(R.string.description_upload_again).equals(holder.todoTaskBtn.getText())) {
            holder.todoTaskBtn.setOnClickListener(v -> onUploadClick(holder, position, collectionTaskBase, v));
        }
    }

    /**
     * Group previews ask for a day by group media id and order, other previews by order only; both
     * return through a consumer with the day number.
     */
    public void previewDailyTasks(Context context, String id, String groupMediaId, String order,
            PairCallback<Integer, DailyTask> consumer) {
        showLoadingOnUi();
        if (groupMediaId != null) {
            ServiceRegistry.social.getWorkcellPreviewByIndex(id, groupMediaId, order,
                    (result, e) -> onPreviewAssignmentsLoaded(context, consumer, order, result, e));
        } else {
            ServiceRegistry.social.getWorkcellPreview(id, order,
                    (result, e) -> onPreviewDailyLoaded(context, consumer, order, result, e));
        }
    }

    /**
     * Loads one day's tasks as a single page of up to 999 assignments with the same start and end
     * day; an empty day means today. Any playing audio stops first.
     */
    public void loadDayTasks(String selectedDay) {
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }
        playerLayout.setVisibility(View.INVISIBLE);
        playerImage.setVisibility(View.INVISIBLE);
        selectedDate = selectedDay;
        if (TextUtils.isEmpty(selectedDay)) {
            selectedDate = DateUtils.dateOnlyFormatter.current();
        }
        ShareAssignmentFetcher fetcher = new ShareAssignmentFetcher(shareId);
        String date = selectedDate;
        fetcher.fetchAssignmentsPage(getHostActivity(), 0, 999, date, date, assignment -> onShareAssignmentLoaded(assignment));
    }

    /**
     * Only students on the home page ask for the late-task count; everyone else has the entry
     * hidden.
     */
    public void loadLateCount() {
        if (AppBootstrap.userSession.isStudent() && isHomePage) {
            ServiceRegistry.social.getSupportLateTaskCount((result, e) -> onLateCountLoaded(result, e));
        } else {
            supplementLayout.setVisibility(View.GONE);
        }
    }

    public void loadLateDates() {
        showLoadingOnUi();
        ServiceRegistry.social.getSupportLateTaskDate((response, e) -> onLateDatesLoaded(response, e));
    }

    /**
     * Non-sharable content calls back with null at once, without asking for a permission; sharable
     * content needs storage permission and a lesson download first.
     */
    public void checkShareAndRun(BaseActivity theActivity, BookOpener.ShareParams shareParams,
            ValueCallback2<String> callback) {
        if (!isSharableContent(shareParams.contentType)) {
            if (callback != null) {
                callback.onValue(null);
            }
            return;
        }
        PermissionHelper.instance.requestStorage(theActivity,
                granted -> onPlaybackDownload(callback, theActivity, shareParams, granted));
    }

    /**
     * Days not in the late-date list are shown empty without a server call.
     */
    public void loadSupplementDayTasks(String date) {
        playerImage.setVisibility(View.INVISIBLE);
        List<String> dates = supplementDates;
        if (dates != null && dates.contains(date)) {
            showLoadingOnUi();
            ServiceRegistry.social.getSupportLateTasks(0, 0, date, (result, e) -> onAssignmentLoaded(result, e));
        } else {
            dailyTask = null;
            refreshTasks();
            refreshListView();
        }
    }

    public void refreshTaskList() {
        RecyclerViewBinder<BookViewItem, PreviewAndTaskHolder> binder = taskBinder;
        if (binder != null) {
            binder.refresh();
        }
    }

    /**
     * Stops the audio service on every way out of the screen, including the finish calls above.
     */
    @Override
    public void finish() {
        AudioService.stop(this);
        super.finish();
    }

    /**
     * The system back key reports RESULT_OK to the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Reads the extras, builds the category binder, then picks the init path: supplement calendar,
     * detail-all, the plain cached list, a plan workcell or a serial workcell.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while tasks are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Users who are not logged in leave at once.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }
        AppBootstrap.imageLoader.stop();
        setContentView(R.layout.activity_do_task_preview);
        isSupplemented = getIntent().getBooleanExtra("kIsSupplemented", false);
        fromDetailAll = getIntent().getBooleanExtra("kTaskFromDetailAll", false);
        needRequestWorkcell = getIntent().getBooleanExtra("kNeedRequestWorkcell", true);
        // Workcell, share and assign extras are read only outside supplement mode; supplement mode
        // never uses them.
        if (!isSupplemented) {
            supplementLayout = (AutoRelativeLayout) findView2(R.id.al_to_be_supplemented);
            supplementText = (TextView) findView2(R.id.tv_to_be_supplemented);
            supplementLayout.setOnClickListener(v -> onSupplementClick(v));
            workcellDialogHelper = AppUtils.getJsonExtraByClass(getIntent(), HomeworkAssignHelper.class);
            workcellId = getIntent().getStringExtra(".WorkcellId");
            isHomePage = getIntent().getBooleanExtra("IsHomePage", false);
            fromWorkcell = getIntent().getBooleanExtra("isFromWorkCell", false);
            fromJgUser = getIntent().getBooleanExtra("isFromJGUser", false);
            workcellArgu = (SWorkcellArgu) getIntent().getSerializableExtra("KsworkcellArgu");
            String type = getIntent().getStringExtra("workCellType");
            if (!TextUtils.isEmpty(type)) {
                workcellType = eWorkcellType.valueOf(type);
            }
            workcellStatus = (eWorkcellStatus) getIntent().getExtras().getSerializable("kWorkcellStatus");
            newVersionDetails = getIntent().getBooleanExtra("NewVersionViewingDetails", false);
            realData = getIntent().getBooleanExtra("realData", false);
            shareId = getIntent().getStringExtra(".ShareId");
            isPreviewDraft = getIntent().getBooleanExtra(".IsPreviewDraft", false);
        }
        // The category binder and adapter are created before any path can call refreshTasks, which
        // needs categoryAdapter.
        categoryRecycler = (RecyclerView) findView2(R.id.activity_edit_task_category_rv);
        categoryBinder = new RecyclerViewBinder<>(getHostActivity(), categoryRecycler, null, 1, 1);
        categoryAdapter = new TaskTypeSelectAdapter();
        categoryAdapter.setNewStyle(true);
        readIntentExtras(getIntent());
        // With a workcell id and no data passed in, the workcell is fetched in the background
        // while the views are built.
        if (needRequestWorkcell) {
            String id = workcellId;
            if (id != null) {
                loadWorkcellDetail(id);
            }
        }
        String id = workcellId;
        // Precedence is (no workcell id and no share id) or detail-all; e.g. a share id alone,
        // without detail-all, takes the workcell branch.
        if (id == null && shareId == null || fromDetailAll) {
            if (isSupplemented) {
                initSupplementMode();
            } else if (fromDetailAll) {
                if (workcellType == eWorkcellType.plan) {
                    initFromIntent(getIntent());
                } else {
                    bindBackButton();
                    registerEventHandlers();
                    initPlayerView();
                    initCalendarMode();
                    // Non-plan detail-all screens use the date calendar with the cached tasks.
                    refreshTasks();
                }
            } else {
                initHeader();
                loadDailyTaskFromCache(getIntent());
                initAssignButton();
                loadLateCount();
            }
        } else {
            if (workcellType == eWorkcellType.plan) {
                initFromIntent(getIntent());
            } else {
                // Serial workcell screens set serialMode and build from the cached DailyTask.
                serialMode = true;
                initTaskFromCache(id);
            }
            loadLateCount();
        }
    }

    /**
     * On Android N and N_MR1, when this is not the task root and the flag is set, the task is
     * moved to the front before teardown. Views, player, playlist and dialog are released
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        int sdk = Build.VERSION.SDK_INT;
        if ((sdk == Build.VERSION_CODES.N || sdk == Build.VERSION_CODES.N_MR1) && !isTaskRoot()
                && restartOnDestroy) {
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 2);
        }
        taskCountBadges.clear();
        taskCountBadges = null;
        super.onDestroy();
        if (taskBinder != null) {
            taskBinder = null;
        }
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
            musicPlayer.release();
            musicPlayer = null;
        }
        playlistAdapter = null;
        handler = null;
        if (workcellDialog != null) {
            workcellDialog.dismiss();
            workcellDialog = null;
        }
    }

    /**
     * Ignores from and size and returns every visible row as one page. Group 0 means all types,
     * and the filter key applies either way. visibleTaskItems is replaced here, so indexes into it
     * are only valid after a refresh.
     */
    @Override
    public void loadPage(int from, int size, ListCallback<BookViewItem> cb) {
        List<TaskSection> groups = taskGroups;
        int groupIndex;
        if (groups != null && (groupIndex = selectedGroupIndex) != 0) {
            visibleTaskItems = TaskUtils.filterTasks(allTaskItems, groups.get(groupIndex).getTaskType(), filterKey);
        } else {
            visibleTaskItems = TaskUtils.filterTasks(allTaskItems, eTaskType.all, filterKey);
        }
        List<BookViewItem> pageItems = new ArrayList<>(visibleTaskItems);
        updateNoDataView(pageItems.size() == 0);
        cb.onResult(pageItems, null);
    }

    private static void onNoopResult(int resultCode, Intent data) {
    }

    /**
     * Asks for the camera before the practice screen opens.
     */
    private void onPractiseShare(BookViewItem item, String mediaId) {
        PermissionHelper.instance.request(getHostActivity(), new String[]{"android.permission.CAMERA"},
                granted -> onCameraPermission(item, mediaId, granted));
    }

    private static void onDialogDismissed(DialogInterface dialog) {
    }

    private static void onPlaylistEvent(int position) {
    }

    private void onLockResult2(boolean result) {
        if (result) {
            taskBinder.notifyDataChanged();
        }
    }

    private void onLockResult3(boolean result) {
        if (result) {
            taskBinder.notifyDataChanged();
        }
    }

    /**
     * Round, "|", then position and type text joined without a separator, e.g. round 2, position 0
     * gives "2|0" followed by the type.
     */
    private String buildProgressKey(int position, eTaskType taskType) {
        return roundNumber + "|" + position + taskType;
    }

    private void onRelatedLockResult(boolean result) {
        if (result) {
            taskBinder.notifyDataChanged();
        }
    }

    private static void onTaskDetailResult(int resultCode, Intent data) {
    }

    /**
     * currentIndex must lie within visibleTaskItems, or the list access throws.
     */
    private BookViewItem getCurrentTaskItem() {
        return visibleTaskItems.get(currentIndex);
    }

    /**
     * Reopens the task detail when a row asks for a refresh.
     */
    private void onUserElementUpdated(BookViewTaskBase taskBase) {
        openTaskDetail(taskBase, null);
    }

    private static void onTaskDetailResult2(int resultCode, Intent data) {
    }

    /**
     * Returns 0 when no count has been stored for that key.
     */
    private int getLessonProgressCount(int position, eTaskType taskType) {
        return lessonProgressMap.get(buildProgressKey(position, taskType)) == null ? 0
                : lessonProgressMap.get(buildProgressKey(position, taskType)).count;
    }

    /**
     * Plays the first related lesson's video and stops the audio player; with no related lessons a
     * toast is shown.
     */
    private void loadRelatedLesson(String lessonId, eContentType ctType) {
        ServiceRegistry.media.getExplainLessons(lessonId, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onResult(RelatedLessonResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e,
                        SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                    ArrayList<RelatedLesson> lessons = response.lessons;
                    if (lessons != null && lessons.size() > 0) {
                        SSimpleLesson lesson = response.lessons.get(0);
                        TxVideoPLayerActivity.startWithTitle(activity, null, lesson.videoUrl, null, null,
                                new MediaPlayerListenerAdapter() {
                                    @Override
                                    public void onCompletion() {
                                        super.onCompletion();
                                    }
                                }, ctType);
                        if (musicPlayer != null) {
                            musicPlayer.stopPlayback();
                            playerLayout.setVisibility(View.INVISIBLE);
                            playerImage.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        showToast(SkinUtils.getString(R.string.description_jjkbcz));
                    }
                }
            }
        });
    }

    private void hideMusicPlayer() {
        playerContainer.setVisibility(View.GONE);
    }

    /**
     * Returns all groups in one page regardless of from and size.
     */
    private void onCategoryLoad(int from, int size, ListCallback callback) {
        callback.onResult(taskGroups, null);
    }

    private static void onSerialDetailResult(int resultCode, Intent data) {
    }

    private void onPaidResult(boolean result) {
        refreshTaskList();
    }

    private void onStoryResult(BookViewItem item, int resultCode, Intent data) {
        handleResultForTask(item, resultCode, data);
    }

    private void onTaskResult(BookViewItem item, int resultCode, Intent data) {
        handleResultForTask(item, resultCode, data);
    }

    /**
     * True only for task-based items of type read or watchVideo; null gives false.
     */
    private boolean isVideoOrReadTask(BookViewItem bvItem) {
        boolean result = false;
        if (bvItem == null) {
            return false;
        }
        if (bvItem instanceof BookViewTaskBase) {
            BookViewTaskBase task = (BookViewTaskBase) bvItem;
            if (task.getTaskType() == eTaskType.read || task.getTaskType() == eTaskType.watchVideo) {
                result = true;
            }
        }
        return result;
    }

    private void onTaskElementEvent(int request, Object obj) {
        onTaskElementUpdated(obj);
    }

    private void onLockResult(boolean result) {
        if (result) {
            taskBinder.notifyDataChanged();
        }
    }

    private void onTaskReviewEvent(int request, Object obj) {
        onTaskElementUpdated(obj);
    }

    private static void onDialogConfirm(View v) {
    }

    /**
     * The status filter and serial display depend only on the user being a student.
     */
    private boolean isSerialDisplay() {
        return AppBootstrap.userSession.isStudent();
    }

    @Override
    public PreviewAndTaskHolder createHolder(ViewGroup group, int viewType) {
        return new PreviewAndTaskHolder(group, viewType);
    }

    /**
     * Only these five content types go through the permission and download step in
     * checkShareAndRun.
     */
    public boolean isSharableContent(eContentType contentType) {
        return contentType == eContentType.CustomTask || contentType == eContentType.Solvent
                || contentType == eContentType.Agc || contentType == eContentType.AgcShow
                || contentType == eContentType.CustomAnswer;
    }

    /**
     * Progress entry stored in lessonProgressMap; getLessonProgressCount reads its count.
     */
    public static final class LessonProgress {
        public String lessonId;
        public int round;
        public int count;

        public LessonProgress(String lessonId, int round, int count) {
            this.lessonId = lessonId;
            this.round = round;
            this.count = count;
        }
    }

/**
 * Passes a finished lesson download back to the activity; it keeps the activity, the progress
 * dialog and the caller's callback for the task it posts.
 */
static class LessonLoadCallback implements ResultCallback<Lesson> {

    final PreviewAndDoTaskActivity activity;
    final BookLoadingProgress progress;
    final ValueCallback2<String> callback;

    LessonLoadCallback(PreviewAndDoTaskActivity activity, BookLoadingProgress progress, ValueCallback2<String> callback) {
        this.activity = activity;
        this.progress = progress;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, Lesson lesson) {
        // The download may finish off the main thread, so the follow-up is posted to the main
        // handler.
        AppBootstrap.appRuntime.mainHandler.post(new LoadLessonTask(this, lesson));
    }
}
}

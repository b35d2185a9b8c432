/*
 * Builds a serial, multi-day workcell one day at a time. A strip of day cells sets selectedDay,
 * and that day's tasks are fetched from the comment service, grouped by task type into
 * tasksByType, and shown in two RecyclerViewBinders: one lists the types and the other lists the
 * settings of the selected type (currentList). Adding a task runs dispatchTaskCreation to pick
 * content, then saveSettings saves each picked setting in turn for selectedDay, then
 * reloadSettings fetches the day again. Editing, deleting, syncing to other days and changing the
 * duration each call the service first and then refresh the list and the day check marks. The
 * static launchers fetch the already-filled days before opening the page, and the back action
 * finishes, deletes or saves the workcell depending on its flags.
 */
package com.quanevan.tyty.inst.ui.homework;

import app.dalmevia.SerialDaysAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.homework.dialog.PracticeWorkcellEditor;
import app.homework.dialog.RenameWorkcellDialog;
import app.homework3.CustomTaskCreator;
import app.homework3.H5TaskCreator;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter2;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.EventLogger;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import homework.tasktype.TaskTypeSingleAdapter;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;
import tracking.ClickTracker;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.EShowViewType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SerialCustomSettingArgu;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eExamType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.books.ExamPreviewH5Activity;
import com.quanevan.tyty.inst.ui.books.lessonlist.CreateCardViewHolder;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyWorkcellDaysDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonPagesActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Serves as the page loader and holder binder for the settings list through loadPage, createHolder
 * and bindHolder. It is also the listener handed to the presenter and the two creators built in
 * onCreate.
 */
public class CreateCardByHandActivity extends BaseActivity implements PagedLoader<STaskSetting>, ViewHolderBinder<STaskSetting, CreateCardViewHolder>, TaskSettingListener {

    /**
     * Read from the "task_setting_key" extra. Its workcellId keys every service call, and its
     * duration, title, desc, remark and snapshotUrl are changed in place before being sent with
     * updatePubWorkcell.
     */
    private SWorkcell workcell;

    private RecyclerView lessonsView;
    private TaskSettingPresenter2 settingPresenter;
    private CustomTaskCreator customCreator;
    private H5TaskCreator h5Creator;

    private SerialDaysAdapter serialDaysAdapter;
    /**
     * The 1-based day being shown. Adapter positions are 0-based, so a click on position 2 sets
     * day 3, and setChecked is called with selectedDay - 1.
     */
    private int selectedDay = 1;
    private ColorFiltImageView addViewButton;
    private AutoLinearLayout addTaskContainer;
    private TextView addTaskMessage;
    /**
     * Days passed in by the launcher; null when that fetch failed. They are used only to pre-check
     * day cells.
     */
    private List<Integer> workcellDays;

    private HomeworkAssignHelper assignHelper;

    /**
     * Settings whose save failed during the current saveSettings run. addSetting clears it once
     * the batch ends.
     */
    private List<STaskSetting> failedSettings = new ArrayList<>();
    /**
     * Settings saved during the current saveSettings run, with their server ids filled in. This
     * same list object is handed to the batch callback.
     */
    private List<STaskSetting> savedSettings = new ArrayList<>();

    /**
     * The setting that dispatchTaskCreation uses to choose a content picker for the next new task.
     * It is replaced when it is null or when the saved or edited setting has a type that
     * isReferenceType accepts.
     */
    private STaskSetting referenceSetting;
    private TextView serialDaysTv;
    private TextView taskSyncDesTv;
    private boolean fromPubWorkCell;
    /**
     * True while addSetting's batch save is running. onResume and the empty-area click do nothing
     * while it is set, so a refetch or a second batch cannot start in the middle of a batch.
     */
    private boolean syncing;

    /**
     * These three strings come from launchWithArgu and are null when the page is opened by launch.
     * They are written into the workcell whenever it is saved, and the back dialog can overwrite
     * them.
     */
    private String snapPhotoUrl;
    private String desc;
    private String remark;

    /**
     * Maps task type to the selected day's settings in first-seen order. It is rebuilt on each
     * fetch and also patched locally by add and delete.
     */
    private LinkedHashMap<eTaskType, List<STaskSetting>> tasksByType = new LinkedHashMap<>();

    /**
     * Backs the type list. addTaskType keeps it free of duplicates and sorts it by
     * eTaskType.index.
     */
    private List<eTaskType> taskTypes = new ArrayList<>();
    private RecyclerViewBinder<eTaskType, TaskTypeViewHolder> typeBinder;
    private RecyclerViewBinder<STaskSetting, CreateCardViewHolder> lessonBinder;
    private RecyclerView categoryRecycler;
    private TaskTypeSingleAdapter typeAdapter;
    private AutoLinearLayout categoryContainer;
    private HomeworkTaskTypes homeworkTaskTypes;
    /**
     * Points at the very list object stored in tasksByType for the selected type, so adding to or
     * removing from it also changes the map. It is null when that type has no tasks for the day.
     */
    private List<STaskSetting> currentList;

    /**
     * Shows loading, then asks which days of the workcell already have custom tasks. The page
     * opens even if that request fails, in which case the day list is null. VersionSwitch chooses
     * between this class and the _V class.
     */
    public static void launch(final BaseActivity activity, final HomeworkAssignHelper assignHelper, SWorkcell workcell, final boolean fromPubWorkCell, final ActivityResultDispatcher.ResultCallback callback) {
        activity.showLoadingOnUi();
        ServiceRegistry.commentService.getSerialCustomTaskDays(workcell.workcellId, new ResponseCallback<WorkCellDayResponse>() {
            @Override
            public void onResult(WorkCellDayResponse response, Exception e) {
                activity.dismissLoading();
                // 弱网状态下不阻碍进入
                ArrayList<Integer> days = null;
                // days is read only when handleError returns true; otherwise null goes into the
                // extra and no day starts checked.
                if (ErrorHandler.handleError(activity, response, e)) {
                    days = response.days;
                }
                Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateCardByHandActivity.class, CreateCardByHandActivityNew_V.class));
                intent.putExtra("task_setting_key", workcell);
                intent.putExtra("work_cell_day", days);
                intent.putExtra("isFromPubWorkCell", fromPubWorkCell);
                AppUtils.putJsonExtra(intent, assignHelper);
                // With a callback, the new page is started with that result callback and the
                // calling activity is finished. Without one, it is a plain start and the caller
                // stays open.
                if (callback != null) {
                    activity.startActivityWithCallback(intent, callback);
                    activity.finish();
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }




    /**
     * Works like launch, but also passes snapPhotoUrl, desc and remark as extras. onCreate reads
     * these into the fields that are sent each time the workcell is saved.
     */
    public static void launchWithArgu(final BaseActivity activity, final HomeworkAssignHelper assignHelper, SWorkcell workcell, final boolean fromPubWorkCell, final String snapPhotoUrl, final String desc, final String remark, final ActivityResultDispatcher.ResultCallback callback) {
        activity.showLoadingOnUi();
        ServiceRegistry.commentService.getSerialCustomTaskDays(workcell.workcellId, new ResponseCallback<WorkCellDayResponse>() {
            @Override
            public void onResult(WorkCellDayResponse response, Exception e) {
                activity.dismissLoading();
                // 弱网状态下不阻碍进入
                ArrayList<Integer> days = null;
                if (ErrorHandler.handleError(activity, response, e)) {
                    days = response.days;
                }
                Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateCardByHandActivity.class, CreateCardByHandActivityNew_V.class));
                intent.putExtra("task_setting_key", workcell);
                intent.putExtra("work_cell_day", days);
                intent.putExtra("isFromPubWorkCell", fromPubWorkCell);
                intent.putExtra("snapPhotoUrl", snapPhotoUrl);
                intent.putExtra("desc", desc);
                intent.putExtra("remark", remark);
                AppUtils.putJsonExtra(intent, assignHelper);
                if (callback != null) {
                    activity.startActivityWithCallback(intent, callback);
                    activity.finish();
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * After the base reset, sends message 34 with no payload on the app event bus.
     */
    @Override
    protected void resetState() {
        super.resetState();
        AppBootstrap.appRuntime.eventBus.send(34, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter and creators are built before the null check, but when the workcell extra
        // is missing the page finishes before any view is set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card_hand);

        assignHelper = AppUtils.getJsonExtraByClass(getIntent(), HomeworkAssignHelper.class);
        workcell = (SWorkcell) getIntent().getSerializableExtra("task_setting_key");
        settingPresenter = new TaskSettingPresenter2(getHostActivity(), this);
        customCreator = new CustomTaskCreator(getHostActivity(), this);
        h5Creator = new H5TaskCreator(getHostActivity(), this);

        if (workcell == null) {
            finish();
            return;
        }
        snapPhotoUrl = getIntent().getStringExtra("snapPhotoUrl");
        desc = getIntent().getStringExtra("desc");
        remark = getIntent().getStringExtra("remark");
        fromPubWorkCell = getIntent().getBooleanExtra("isFromPubWorkCell", false);
        workcellDays = getIntent().getIntegerArrayListExtra("work_cell_day");
        // Types must be set up before initSerialHeader, because the preview button's visibility
        // depends on how many types there are.
        homeworkTaskTypes = new HomeworkTaskTypes();
        homeworkTaskTypes.initTypes(false);
        // initLessonList has to run first because it assigns taskSyncDesTv and the lesson binder.
        // initCategoryRecycler creates typeAdapter, which currentTaskType reads once the first
        // fetch from onResume returns.
        initLessonList();
        initSerialHeader();
        initCategoryRecycler();

        // 收到以下消息时关闭页面
        registerCallbacks(new Callback() {
            @Override
            public void onMessage(int action, Object extra) {
                // The action and extra are ignored; each of the three registered messages simply
                // closes the page.
                finish();
            }
        }, 73,
                33,
                155
        );

    }

    /**
     * Switches the page to the serial header. The finish and add-type buttons are hidden there,
     * preview is shown only when more than one task type exists, and the assign and day-count
     * controls are wired up.
     */
    private void initSerialHeader() {
        findView2(R.id.lesson_general_header).setVisibility(View.GONE);
        findView2(R.id.lesson_serial_header).setVisibility(View.VISIBLE);

        // 返回
        findView2(R.id.lessonlist_back_btn).setOnClickListener(v -> onBackClick(v));
        // 完成
        finishButton = (ColorFilterTextView) findView2(R.id.create_card_finish_btn);
        finishButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(v -> onFinishClick(v));

        ColorFiltButton addTaskButton = (ColorFiltButton) findView2(R.id.add_tasktype_btn);
        addTaskButton.setVisibility(View.GONE);

        // 预览
        ColorFiltButton previewButton = (ColorFiltButton) findView2(R.id.iv_preview_work_cell);
        if (homeworkTaskTypes.getTypes().length > 1) {
            previewButton.setVisibility(View.VISIBLE);
        } else {
            previewButton.setVisibility(View.GONE);
        }

        previewButton.setOnClickListener(v -> onPreviewClick(v));

        // 分配
        ColorFiltButton checkButton = (ColorFiltButton) findView2(R.id.iv_assign_work_btn);
        // Uses the t4 font size when the app language is Chinese and t6 otherwise, scaled for this
        // context.
        checkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(checkButton.getContext(),
                AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
        checkButton.setVisibility(View.VISIBLE);
        checkButton.setOnClickListener(v -> onAssignClick(v));

        AutoRelativeLayout serialDaysContainer = (AutoRelativeLayout) findView2(R.id.serial_days_container);
        serialDaysContainer.setVisibility(View.VISIBLE);

        serialDaysTv = (TextView) findView2(R.id.serial_days_tv);
        updateDurationText();

        serialDaysContainer.setOnClickListener(v -> onSerialDaysClick(v));

        RecyclerView serialTitleView = (RecyclerView) findView2(R.id.serial_lesson_title);
        View preDays = findView2(R.id.serial_pre_days);
        View nextDays = findView2(R.id.serial_next_days);
        // Builds one day cell per unit of workcell.duration, with the previous and next views used
        // for paging through the strip.
        serialDaysAdapter = new SerialDaysAdapter(getHostActivity(), preDays, nextDays, serialTitleView, workcell.duration, null, true);
        // Pre-checks the days that already hold tasks. A null or empty list leaves every cell
        // unchecked.
        if (workcellDays != null && workcellDays.size() > 0) {
            serialDaysAdapter.markChecked(workcellDays);
        }
        serialDaysAdapter.setClickListener((index, dailyTask) -> onSerialDayPicked(index, dailyTask));


    }

    /**
     * Turns the adapter's 0-based position into selectedDay, fetches that day's tasks, and puts
     * the day number into the sync hint.
     */
    private void onSerialDayPicked(Integer index, DailyTask task) {
        selectedDay = index + 1;
        // 显示任务
        reloadSettings();
        taskSyncDesTv.setText(String.format(SkinUtils.getString(R.string.description_tbdtnrz), selectedDay));
    }

    private void onSerialDaysClick(View v) {
        ClickTracker.onClick(v);

        showDaysInputDialog();
    }

    private void initLessonList() {
        // The lesson binder pages through this activity's loadPage and binds items with
        // bindHolder.
        lessonsView = (RecyclerView) findView2(R.id.lessonlist_lessons_view);
        lessonBinder = new RecyclerViewBinder<>(this, lessonsView, null, 1, 1);
        lessonBinder.setup(this, this, -1);
        lessonsView.setPadding(10, 10, 10, 10);
        lessonsView.setVisibility(View.VISIBLE);

        addViewButton = (ColorFiltImageView) findView2(R.id.edit_task_add_view);
        // This button adds a task without looking at syncing, whereas the empty-area container
        // below ignores taps while a batch is saving.
        addViewButton.setOnClickListener(v -> onAddEmptyTaskClick(v));

        addTaskContainer = (AutoLinearLayout) findView2(R.id.add_task_container);
        addTaskContainer.setOnClickListener(v -> onAddTaskContainerClick(v));

        addTaskMessage = (TextView) findView2(R.id.add_task_message);

        // The sync popup is anchored to the page background and captured by the sync click lambda.
        TaskSyncPopUtils popUtils = new TaskSyncPopUtils(getHostActivity(), findView2(R.id.layout_bookview_backgroud));
        AutoLinearLayout tasksyncContainer = (AutoLinearLayout) findView2(R.id.task_sync_des_container);
        taskSyncDesTv = (TextView) findView2(R.id.task_sync_des_tv);
        taskSyncDesTv.setText(String.format(SkinUtils.getString(R.string.description_tbdtnrz), selectedDay));
        tasksyncContainer.setVisibility(View.VISIBLE);
        tasksyncContainer.setOnClickListener(v -> onSyncClick(popUtils, v));
    }

    /**
     * Sets up the task-type column. A height cap keeps the category list from pushing the
     * add-category row out of its container, and a click on a type switches the shown list.
     */
    private void initCategoryRecycler() {
        categoryContainer = (AutoLinearLayout) findView2(R.id.activity_edit_task_category_rv_container);
        AutoRelativeLayout addCategoryRv = (AutoRelativeLayout) findView2(R.id.activity_edit_task_add_category);
        addCategoryRv.setOnClickListener(v -> onAddTypeClick(v));

        AutoLinearLayout container = (AutoLinearLayout) findView2(R.id.edit_task_category_rv_container);
        // Runs after the first layout pass so that the heights can be measured.
        container.post(new Runnable() {
            @Override
            public void run() {
                // The space left for categories once the add-category row is taken out. For
                // example, a container of 600 px with a 100 px row gives 400.
                int count = container.getHeight() - addCategoryRv.getHeight();
                // The listener stays registered. Whenever a layout makes the category container
                // taller than count, its height is fixed at count.
                categoryContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (categoryContainer.getHeight() > count) {
                            ViewGroup.LayoutParams lp = categoryContainer.getLayoutParams();
                            lp.height = count;
                            categoryContainer.getLayoutParams().height = count;
                            categoryContainer.setLayoutParams(lp);
                        }
                    }
                });
            }
        });
        categoryRecycler = (RecyclerView) findView2(R.id.activity_edit_task_category_rv);
        typeBinder = new RecyclerViewBinder<>(getHostActivity(), categoryRecycler,
                new DefDividerItemDecoration(getHostActivity(), RecyclerView.VERTICAL, AppBootstrap.appRuntime.dimenScaler.scaleX(7)), 2, 1);

        typeAdapter = new TaskTypeSingleAdapter();
        // Ignores the page arguments and hands over the whole taskTypes list in one call.
        typeBinder.setup(new PagedLoader<eTaskType>() {
            @Override
            public void loadPage(int pageIndex, int pageSize, ListCallback<eTaskType> listCallback) {
                listCallback.onDataLoaded(taskTypes, null);
            }
        }, typeAdapter, -1);
        // Starts with the workcell's own type selected; currentTaskType falls back to that type
        // when the adapter has none.
        typeAdapter.setTaskType(workcell.taskType);

        typeBinder.setOnItemClickListener((holder, index, type) -> onTaskTypeClick(holder, index, type));
    }


    private void onAddEmptyTaskClick(View view) {
        ClickTracker.onClick(view);
        // Creates a blank setting of the selected type and runs it through the same pick-and-save
        // flow used for typed additions.
        STaskSetting setting = STaskSetting.getEmptyTaskSetting(currentTaskType());
        addSetting(setting);
    }

    private void onAddTaskContainerClick(View view) {
        ClickTracker.onClick(view);
        // Ignored while a batch save is running.
        if (!syncing) {
            STaskSetting setting = STaskSetting.getEmptyTaskSetting(currentTaskType());
            addSetting(setting);
        }
    }

    /**
     * 同步
     *
     * @param popUtils
     * @param view
     */
    private void onSyncClick(TaskSyncPopUtils popUtils, View view) {
        ClickTracker.onClick(view);

        // Syncing is refused when the shown list is empty, because only the selected day's content
        // can be copied.
        if (lessonBinder.getCount() == 0) {
            showLongToast("当前任务为空，不能同步");
            return;
        }
        // The popup receives the current day, the duration, the number of day items (0 when the
        // adapter has none) and the checked states. It reports the chosen option and target days.
        popUtils.show(
                selectedDay,
                workcell.duration,
                serialDaysAdapter.getItems() == null ? 0 : serialDaysAdapter.getItems().size(),
                serialDaysAdapter.getChecked(),
                new TaskSyncPopUtils.SyncConfirmListener() {
                    @Override
                    public void onConfirm(final int selectedOption, final List<Integer> selectedDays) {
                        MessageDialog dialog = new MessageDialog(getHostActivity());
                        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                        dialog.setMessageText(String.format(SkinUtils.getString(R.string.description_qrtbdtdnrzsxtsm), selectedDay));
                        dialog.setMessageColorRes(R.color.black_text_color_2);
                        dialog.setSubMessageText(String.format(SkinUtils.getString(R.string.description_tbh_nryz), selectedDay));
                        dialog.setSubMessageGravity(Gravity.CENTER);
                        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Only the confirm button starts the sync; cancel just closes the dialog.
                        dialog.addDefaultButton(SkinUtils.getString(R.string.button_qrtb), new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                syncTasks(workcell.workcellId, selectedOption, selectedDays);
                            }
                        });
                        dialog.show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 9999 returns OK, the setting from the "updatePages" extra is saved for
        // selectedDay, and on success the day is fetched again.
        if (resultCode == Activity.RESULT_OK && requestCode == 9999) {
            STaskSetting setting = (STaskSetting) data.getSerializableExtra("updatePages");
            updateCustomSetting(setting);
        }

    }

    /**
     * Flattens the per-assignment lists and groups them by taskType in first-seen order. For
     * example, [[read, listen], [read]] gives read with 2 settings and listen with 1.
     */
    private void groupSettingsByType(List<List<STaskSetting>> taskSettings) {
        tasksByType.clear();
        for (List<STaskSetting> settings : taskSettings) {
            for (STaskSetting setting : settings) {
                List<STaskSetting> list = tasksByType.get(setting.taskType);
                if (list == null) {
                    list = new ArrayList<>();
                    tasksByType.put(setting.taskType, list);
                }
                list.add(setting);
            }
        }
    }

    /**
     * An empty list shows the add-task area with a day-specific prompt and hides the add button; a
     * non-empty list does the opposite.
     */
    private void updateEmptyView(boolean isEmpty) {

        if (isEmpty) {
            addTaskContainer.setVisibility(View.VISIBLE);
            addViewButton.setVisibility(View.GONE);
            addTaskMessage.setText(String.format(SkinUtils.getString(R.string.message_edit_task_no_data_serial), selectedDay));
        } else {
            addTaskContainer.setVisibility(View.GONE);
            addViewButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts settings across all types for the shown day. The day cell is checked when there is at
     * least one and unchecked when there are none; for example, an empty map unchecks it.
     */
    public void updateSerialDayState() {
        int totalCount = 0;
        Set<eTaskType> typeSet = tasksByType.keySet();
        for (eTaskType type : typeSet) {
            List<STaskSetting> settings = tasksByType.get(type);
            if (settings != null && settings.size() > 0) {
                totalCount += settings.size();
            }
        }
        if (totalCount < 1) {
            serialDaysAdapter.setChecked(selectedDay - 1, false);
        } else {
            serialDaysAdapter.setChecked(selectedDay - 1, true);
        }
    }

    private void updateDurationText() {
        String info = String.format(SkinUtils.getString(R.string.description_gxt_enq_sub_s), workcell.duration);
        serialDaysTv.setText(info);
    }

    /**
     * Adding a type that is already present changes nothing. A new type is inserted and the list
     * re-sorted at once.
     */
    private void addTaskType(eTaskType type) {
        if (!taskTypes.contains(type)) {
            taskTypes.add(type);
            sortTaskTypes();
        }
    }

    private void addTaskTypes(List<eTaskType> types) {
        for (eTaskType type : types) {
            addTaskType(type);
        }
        // Sorts once more after the loop, even when every type was already present.
        sortTaskTypes();
    }

    private void sortTaskTypes() {
        Collections.sort(taskTypes, new Comparator<eTaskType>() {
            @Override
            public int compare(eTaskType type0, eTaskType type1) {
                // Orders types by ascending index; for example, indices 3 and 1 put the type with
                // index 1 first.
                return type0.index - type1.index;
            }
        });
    }

    /**
     * Swaps the setting at the same position in both currentList and the binder's items, then
     * fetches again. That fetch is skipped if skipReload is still set.
     */
    private void replaceSetting(final int index, STaskSetting setting) {
        currentList.remove(index);
        currentList.add(index, setting);
        lessonBinder.getItems().remove(index);
        lessonBinder.getItems().add(index, setting);
        reloadSettings();
    }

    /**
     * Deletes one custom setting of the workcell. The callback runs only when handleError returns
     * true, so on failure the list is left as it was.
     */
    private void deleteSetting(String taskId, String workcellId, final ValueCallback2<ServiceResponse> callback) {
        showLoadingOnUi();
        ServiceRegistry.commentService.deleteSerialCustomSetting(taskId, workcellId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                dismissLoading();
                if (ErrorHandler.handleError(getHostActivity(), response, e)) {
                    callback.onValue(response);
                }
            }
        });
    }

    /**
     * Edits the workcell's number of days. Confirming with empty text does nothing. Otherwise the
     * text is parsed as an integer (for example "14" sets the duration to 14) and the workcell is
     * saved.
     */
    public void showDaysInputDialog() {
        final ModifyWorkcellDaysDialog dialog = new ModifyWorkcellDaysDialog(getHostActivity());
        dialog.setDaysText(String.valueOf(workcell.duration));
        dialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String name) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(name)) {
                    workcell.duration = Integer.valueOf(name);
                    if (fromPubWorkCell) {
                        // A workcell from the published list is saved with saveWorkcellDetails,
                        // which copies the server's snapshot, desc and remark back. Both paths
                        // rebuild the day strip, the duration text and the list whatever the
                        // success flag.
                        saveWorkcellDetails(workcell, snapPhotoUrl, desc, remark, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // 刷新界面
                                resetSerialDays();
                                updateDurationText();
                                reloadSettings();
                            }
                        });
                    } else {
                        saveWorkcellOnly(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // 刷新界面
                                resetSerialDays();
                                updateDurationText();
                                reloadSettings();
                            }
                        });
                    }

                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Passes a new list holding the current check states to reset, then goes back to day 1.
     */
    private void resetSerialDays() {
        List<Boolean> checks = new ArrayList<>();
        checks.addAll(serialDaysAdapter.getChecked());
        serialDaysAdapter.reset(workcell.duration, checks);
        selectedDay = 1; // 默认从第一天开始显示
    }

    private void deleteWorkcell(String workcellId, ResponseCallback<ServiceResponse> responseCallback) {
        ServiceRegistry.commentService.batchDeleteSingleWorkcell(workcellId, responseCallback);
    }

    private void recallWorkcell(String workcellId, ResponseCallback<ServiceResponse> responseCallback) {
        ServiceRegistry.commentService.checkPubWorkcell(workcellId, responseCallback);
    }

    /**
     * Writes the given snapshot, desc and remark into the workcell before updating it. On success
     * it shows a toast and copies those three fields from the server reply. The listener receives
     * true or false.
     */
    private void saveWorkcellDetails(SWorkcell workcell, String snapshotUrl, String desc, String remark, BooleanFinishListener listener) {
        workcell.snapshotUrl = snapshotUrl;
        workcell.desc = desc;
        workcell.remark = remark;
        ServiceRegistry.commentService.updatePubWorkcell(workcell, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResult(WorkcellResponse response, Exception e) {
                if (ErrorHandler.handleResponseInActivity(response, e, "", false, true)) {
                    ToastUtils.showResToast(getHostActivity(), R.string.message_tst_save_success);
                    SWorkcellArgu updated = response.workcell;
                    workcell.snapshotUrl = updated.snapshotUrl;
                    workcell.desc = updated.desc;
                    workcell.remark = updated.remark;
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Sends the workcell with the activity's stored snapshot, desc and remark, without reading
     * anything back from the reply.
     */
    private void saveWorkcellOnly(BooleanFinishListener listener) {
        workcell.snapshotUrl = snapPhotoUrl;
        workcell.desc = desc;
        workcell.remark = remark;
        ServiceRegistry.commentService.updatePubWorkcell(workcell, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResult(WorkcellResponse response, Exception e) {
                if (ErrorHandler.handleResponseInActivity(response, e, "", false, true)) {
                    ToastUtils.showResToast(getHostActivity(), R.string.message_tst_save_success);
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Asks the server to copy the selected day's tasks using the chosen option. On success each
     * target day is marked as having tasks; days are 1-based, so day 3 checks position 2. A null
     * or empty list marks nothing.
     */
    private void syncTasks(String workcellId, final int type, final List<Integer> days) {
        ServiceRegistry.commentService.syncSerialCustomDate(workcellId, type, days, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (ErrorHandler.handleResponse(getHostActivity(), response, e, "同步任务", true, true)) {
                    if (days != null && days.size() > 0) {
                        for (int i = 0; i < days.size(); i++) {
                            serialDaysAdapter.setChecked(days.get(i) - 1, true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends both messages and closes the page. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppBootstrap.appRuntime.eventBus.send(34, null);
            AppBootstrap.appRuntime.eventBus.send(49, null);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the selected day each time the page becomes visible, which also covers the first
        // load. It is skipped during a batch save so that addSetting can finish its own refresh.
        if (!syncing) {
            reloadSettings();
        }
    }

    /**
     * The back action depends on state. An edited workcell just closes; a published one asks
     * whether to delete the workcell; otherwise an editor dialog offers publishing or saving
     * before the page closes.
     */
    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        // 判断是否是正在编辑中
        if (workcell.isEditWeorkcell) {
            finish();
            AppBootstrap.appRuntime.eventBus.send(34, null);
            AppBootstrap.appRuntime.eventBus.send(49, null);
        } else if (fromPubWorkCell) {
            // 从已发布的课程进入
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dialog.setMessageText(SkinUtils.getString(R.string.description_sfqdfqghdmb));
            dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
            dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                onDeleteConfirmed(view);
            });
            dialog.show();
        } else {
            // The editor dialog starts with the workcell's current snapshot. Its publish and save
            // callbacks both close the page, whatever the server replies.
            PracticeWorkcellEditor dialog = new PracticeWorkcellEditor(getHostActivity(), workcell);
            dialog.setSnapshotUrl(workcell.snapshotUrl);
            dialog.setListener(new PracticeWorkcellEditor.WorkcellListener() {
                @Override
                public void onPublishTemplate() {
                    dialog.dismiss();
                    // The page closes and both messages are sent once the check call returns,
                    // whether or not it succeeded.
                    recallWorkcell(workcell.workcellId, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse serviceResponse, Exception e) {
                            finish();
                            AppBootstrap.appRuntime.eventBus.send(34, null);
                            AppBootstrap.appRuntime.eventBus.send(49, null);
                        }
                    });
                }

                @Override
                public void onSaveTemplate(boolean saveAsTemplate) {
                    dialog.dismiss();
                    // Keeps the dialog's snapshot and text inputs in the fields so that
                    // saveWorkcellOnly sends them.
                    snapPhotoUrl = dialog.getSnapshotUrl();
                    desc = dialog.descInput.getText().toString();
                    remark = dialog.remarkInput.getText().toString();
                    // 保存课程
                    if (saveAsTemplate) {
                        saveWorkcellOnly(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                finish();
                            }
                        });
                    } else {
                        // When not saving as a template, no request is made; the toast is shown
                        // and the page closes.
                        ToastUtils.showResToast(getHostActivity(), R.string.message_tst_save_success);
                        finish();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Deletes the whole workcell. Loading is dismissed and the page closes with both messages
     * whatever the result.
     */
    private void onDeleteConfirmed(View view) {
        showLoadingOnUi();
        deleteWorkcell(workcell.workcellId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception e) {
                dismissLoading();
                finish();
                AppBootstrap.appRuntime.eventBus.send(34, null);
                AppBootstrap.appRuntime.eventBus.send(49, null);
            }
        });
    }


    private void onAddTypeClick(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.play();
        // The type the user picks becomes a blank setting and goes through the same add flow as
        // the add button.
        homeworkTaskTypes.showTypeSelector(getHostActivity(), false, (type) -> addEmptyTask(type));
    }

    private void addEmptyTask(eTaskType type) {
        STaskSetting newSetting = STaskSetting.getEmptyTaskSetting(type);
        addSetting(newSetting);
    }

    /**
     * Rebuilds the day's state from the server. taskTypes is cleared before the result is checked,
     * so after a failure the type list is empty and the type binder reports the failure.
     */
    private void onAssignmentsLoaded(AssignmentsResponse response, Exception ex) {
        taskTypes.clear();
        if (ErrorHandler.handleError(getHostActivity(), response, ex)) {
            List<List<STaskSetting>> tasks = new ArrayList<>();
            if (response.assignments != null && response.assignments.size() > 0) {
                int i = 0;
                // Each assignment becomes its own inner list, built from its elements.
                for (SAssignment assignment : response.assignments) {
                    List<STaskSetting> settings = null;
                    if (tasks.size() > i) {
                        settings = tasks.get(i);
                    }
                    if (settings == null) {
                        settings = new ArrayList<>();
                        tasks.add(settings);
                    }
                    for (SElement element : assignment.elements) {
                        STaskSetting setting = STaskSetting.createSTaskSetting(
                                element.task,
                                element,
                                element.contentId,
                                element.contentType);
                        settings.add(setting);
                    }
                    i++;
                }
            }
            // Regrouping replaces tasksByType completely, so local lists for other types are
            // dropped.
            groupSettingsByType(tasks);
            addTaskTypes(new ArrayList<>(tasksByType.keySet()));
            // A day with no tasks still shows the workcell's own type, so the type column is never
            // empty.
            if (taskTypes.size() == 0) {
                addTaskType(workcell.taskType);
            }

            // currentList is null when the selected type has no tasks this day; loadPage then
            // shows the empty view.
            currentList = tasksByType.get(currentTaskType());
            updateSerialDayState();
            typeBinder.refresh();
            lessonBinder.refresh();
            // Scrolls to the last setting so that newly added items are in view.
            lessonBinder.scrollToPosition(lessonBinder.getItems().size() - 1, false);
        } else {
            typeBinder.onLoadFailed();
            lessonBinder.refresh();
        }
    }

    /**
     * The type selected in the type adapter, or the workcell's own type when nothing is selected.
     */
    private eTaskType currentTaskType() {
        if (typeAdapter.getTaskType() != null) {
            return typeAdapter.getTaskType();
        }
        return workcell.taskType;
    }

    @Override
    public void onTaskEdited(final STaskSetting setting) {

        // Saves the edited setting for the selected day, then fetches the day again.
        showLoadingOnUi();
        createSetting(setting, new ValueCallback2<STaskSetting>() {
            @Override
            public void onValue(STaskSetting updateSetting) {
                reloadSettings();
            }
        });
    }

    @Override
    public void onTasksCreated(List<STaskSetting> taskSettings) {

    }

    /**
     * Ignores paging and hands over currentList (which may be null) in one call. It also switches
     * the empty view and scrolls to the end.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<STaskSetting> listCallback) {
        listCallback.onDataLoaded(currentList, null);
        updateEmptyView(currentList == null || currentList.size() == 0);

        lessonBinder.scrollToPosition(lessonBinder.getItems().size() - 1, false);
    }

    /**
     * 创建新的Setting
     *
     * @param taskSetting
     * @param callback
     */
    private void createSetting(final STaskSetting taskSetting, final ValueCallback2<STaskSetting> callback) {
        // Saves a setting under selectedDay. When the reply carries a non-empty id, that id is
        // copied onto the passed object, and it is that object, not the reply, that goes to the
        // callback. The callback is skipped on failure.
        showLoadingOnUi();
        ServiceRegistry.commentService.saveSerialCustomSetting(new SerialCustomSettingArgu(taskSetting, selectedDay), workcell.workcellId, new ResponseCallback<STaskSetting>() {
            @Override
            public void onResult(STaskSetting newSetting, Exception e) {
                dismissLoading();
                if (ErrorHandler.handleResponse(getHostActivity(), newSetting, e, "", false, true)) {
                    if (!TextUtils.isEmpty(newSetting.id))
                        taskSetting.id = newSetting.id;
                    callback.onValue(taskSetting);
                }
            }
        });
    }

    /**
     * Sends the new title, remark and desc together with the stored snapshot. On success it sends
     * messages 34 and 49 and closes the page; on failure the page stays open.
     */
    private void saveWorkcellInfo(final String title, final String remark, final String desc) {

        workcell.title = title;
        workcell.remark = remark;
        workcell.desc = desc;
        workcell.snapshotUrl = snapPhotoUrl;

        ServiceRegistry.commentService.updatePubWorkcell(workcell, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResult(WorkcellResponse result, Exception e) {
                if (ErrorHandler.handleErrorAndShow(getHostActivity(), result, e, SkinUtils.getString(R.string.message_tst_modify), false)) {
                    AppBootstrap.appRuntime.eventBus.send(34, null);
                    AppBootstrap.appRuntime.eventBus.send(49, null);
                    finish();
                }
            }
        });
    }


    private void openSettingEditor(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback) {
        // Chooses an editor by type. Video and custom go to the custom creator and exam papers go
        // to the H5 creator. For other types, Agc content goes to the music course picker for
        // practice or the book picker otherwise, and all other content goes to selectTaskContent.
        if (taskSetting.taskType == eTaskType.video || taskSetting.taskType == eTaskType.custom) {
            customCreator.updateTaskContent(taskSetting, callback);
        } else if (taskSetting.taskType == eTaskType.examinationPaper) {
            h5Creator.editTaskWithCallback(taskSetting, callback);
        } else {
            if (taskSetting.contentType == eContentType.Agc) {
                if (taskSetting.taskType == eTaskType.practice) {
                    settingPresenter.pickMusicCourse(taskSetting, callback);
                } else
                    settingPresenter.startBookSelect(taskSetting, callback);
            } else
                settingPresenter.selectTaskContent(taskSetting, callback);
        }
    }

    /**
     * 是否可作为后续添加任务的参照类型
     *
     * @param type
     * @return
     */
    private boolean isReferenceType(eTaskType type) {
        // Eight types qualify. A setting of any other type becomes the reference only while no
        // reference has been set yet.
        return type == eTaskType.spell
                || type == eTaskType.listen
                || type == eTaskType.read
                || type == eTaskType.watchVideo
                || type == eTaskType.record
                || type == eTaskType.exam
                || type == eTaskType.dubbing
                || type == eTaskType.examinationPaper;
    }

    /**
     * Fills the dialog from the workcell: the rule field from desc and the description field from
     * remark. On confirm the values go back the same way, description to remark and rule to desc.
     */
    private void showRenameDialog() {
        final RenameWorkcellDialog dialog = new RenameWorkcellDialog(getHostActivity());
        dialog.setName(workcell.title);
        dialog.setAltTitle(true);
        dialog.setShowCardRule(true);
        dialog.setCardRuleText(workcell.desc);
        dialog.setDescText(workcell.remark);
        dialog.setCardTitleEdit(true);
        dialog.setRenameListener(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String name) {
                dialog.dismiss();
                // Message 34 is sent before the save is attempted, so it goes out even if the save
                // then fails.
                AppBootstrap.appRuntime.eventBus.send(34, null);
                saveWorkcellInfo(name, dialog.getDescription(), dialog.getCardRule());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saves a setting returned from page selection under the selected day and fetches the day
     * again on success.
     */
    private void updateCustomSetting(STaskSetting setting) {
        showLoadingOnUi();
        ServiceRegistry.commentService.saveSerialCustomSetting(new SerialCustomSettingArgu(setting, selectedDay), workcell.workcellId, new ResponseCallback<STaskSetting>() {
            @Override
            public void onResult(STaskSetting newSetting, Exception e) {
                dismissLoading();
                if (ErrorHandler.handleResponse(getHostActivity(), newSetting, e, "", false, true)) {
                    reloadSettings();
                }
            }
        });
    }

    /**
     * Blank settings are ignored. Read or record tasks with page assignment open page selection,
     * and exam papers open a preview of examUrl. Any other setting opens its editor, and the
     * edited copy is saved and put in place at the same position without fetching again.
     */
    public void onItemEdit(CreateCardViewHolder holder, int position, STaskSetting setting) {
        if (!setting.isEmpty) {
            if (setting.taskType == eTaskType.read || setting.taskType == eTaskType.record) {
                if (setting.pageAssign) {
                    SelectLessonPagesActivity.launchForResult(getHostActivity(), setting, true);
                    return;
                }
            }
            if (setting.taskType == eTaskType.examinationPaper) {
                startActivity(new Intent(this, ExamPreviewH5Activity.class).putExtra("enterUrl", setting.examUrl));
                return;
            }
            openSettingEditor(setting, new ValueCallback2<STaskSetting>() {
                @Override
                public void onValue(final STaskSetting value) {
                    // The editor's result takes over the original's type and id, so the save
                    // updates the existing task instead of creating a new one.
                    value.isEmpty = false;
                    value.taskType  = setting.taskType;
                    value.id = setting.id;
                    if (referenceSetting == null || isReferenceType(setting.taskType))
                        referenceSetting = value;

                    createSetting(value, new ValueCallback2<STaskSetting>() {
                        @Override
                        public void onValue(STaskSetting updatedSetting) {
                            replaceSettingAndRefresh(position, updatedSetting);
                        }
                    });

                }
            });
        }
    }

    @Override
    public void bindHolder(CreateCardViewHolder holder, int index, final STaskSetting setting) {
        // Title editing is offered only for exam settings of type topic.
        if (setting.examType != null) {
            if (setting.examType == eExamType.topic) {
                holder.titleEditButton.setVisibility(View.VISIBLE);
            } else {
                holder.titleEditButton.setVisibility(View.GONE);
            }
        } else {
            holder.titleEditButton.setVisibility(View.GONE);
        }
        holder.titleEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                InputDialog dialog = new InputDialog(CreateCardByHandActivity.this, SkinUtils.getString(R.string.title_t_shi), setting.lessonTitle, "", new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String value) {
                        // Renames through the QA service using the setting's contentId. An empty
                        // name is still sent, but the row is updated and the day fetched again
                        // only when the name is non-empty.
                        ServiceRegistry.qaService.updateWorkcellTitle(setting.contentId, workcell.workcellId, value, new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse response, Exception e) {
                                if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e, "", false)) {
                                    if (!TextUtils.isEmpty(value)) {
                                        holder.titleText.setText(value);
                                        reloadSettings();
                                    }
                                }
                            }
                        });
                    }
                });
                dialog.setMaxLength(100);
                dialog.show();
            }
        });
        holder.itemLayout.setVisibility(View.VISIBLE);

        // The media tag is shown only on the first of a run of settings with the same media title.
        // For example, titles A, A, B show tags at positions 0 and 2.
        boolean showMediaTag = !TextUtils.isEmpty(setting.mediaTitle) && (index == 0 || !setting.mediaTitle.equals(lessonBinder.getItem(index - 1).mediaTitle));
        holder.mediaTitleText.setText(showMediaTag ? String.format(" | %s", setting.mediaTitle) : "");
        holder.statusView.setVisibility(View.GONE);
        // Shows the position among the shown items, for example "2/5".
        holder.indexText.setText((index + 1) + "/" + lessonBinder.getItems().size());

        AppBootstrap.contentObserver.loadImage(setting.taskSanpShotUrl, holder.snapshotImage, eTaskType.getDefaultImageId(setting.taskType));

        holder.titleText.setText(setting.lessonTitle);

        holder.modifyButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.modifyButton.setText(SkinUtils.getString(R.string.button_x_gai));
        holder.deleteButton.setText(SkinUtils.getString(R.string.button_s_chu));
        holder.operationView.setVisibility(View.GONE);
        holder.markView.setVisibility(View.INVISIBLE);

        // Only listen, read and watchVideo tasks show a repeat count, and tapping that count hands
        // the setting to the presenter.
        if (setting.taskType == eTaskType.listen || setting.taskType == eTaskType.read || setting.taskType == eTaskType.watchVideo) {
            holder.cycleText.setText(String.format(SkinUtils.getString(R.string.description_cfcs_sub), String.valueOf(setting.cycle)));
            holder.cycleLayout.setOnClickListener(view -> onSettingInfoClick(setting, view));
            holder.hideCycle(false);
        } else {
            holder.hideCycle(true);
        }
        holder.infoLayout.setVisibility(View.VISIBLE);
        // The listeners capture the position at bind time, and edit and delete later use it to
        // index currentList.
        holder.itemLayout.setOnClickListener(v -> onItemClick(holder, index, setting, v));
        holder.modifyButton.setOnClickListener(view -> onItemEditClick(setting, index, view));
        holder.deleteButton.setOnClickListener(view -> onItemRemoveClick(setting, index, view));

        if (setting.hasSubLessonTag()) {
            holder.subLessonTag.setVisibility(View.VISIBLE);
        } else {
            holder.subLessonTag.setVisibility(View.GONE);
        }

    }

    /**
     * 添加内容
     *
     * @param setting
     */
    private void addSetting(final STaskSetting setting) {

        // Picks content for the new setting and then saves the results one by one for the selected
        // day, setting syncing for the length of the batch.
        dispatchTaskCreation(setting, new ValueCallback2<List<STaskSetting>>() {
            @Override
            public void onValue(List<STaskSetting> settings) {
                syncing = true;
                showLoadingOnUi();
                saveSettings(settings, new ValueCallback2<List<STaskSetting>>() {
                    @Override
                    public void onValue(List<STaskSetting> objs) {
                        // When nothing was saved, the flags are reset and the lists are left
                        // unchanged.
                        if (objs.size() <= 0) {
                            syncing = false;
                            dismissLoading();
                            return;
                        }
                        // When the new task's type differs from the selected tab, the page
                        // switches to that type's list, creating it if needed. The workcell's own
                        // type is removed from the tabs if it has no tasks.
                        if (setting.taskType != currentTaskType()) {
                            currentList = tasksByType.get(setting.taskType);
                            if (currentList == null) {
                                currentList = new ArrayList<>();
                                tasksByType.put(setting.taskType, currentList);
                            }
                            currentList.addAll(objs);
                            addTaskType(setting.taskType);
                            List<STaskSetting> tempSettings = tasksByType.get(workcell.taskType);
                            if (tempSettings == null || tempSettings.size() == 0) {
                                taskTypes.remove(workcell.taskType);
                            }
                            typeAdapter.setTaskType(setting.taskType);
                            typeBinder.refresh();
                        } else {
                            // The selected type may have had no list yet; one is created and
                            // stored in the map so that later lookups find it.
                            if (currentList == null) {
                                currentList = new ArrayList<>();
                                tasksByType.put(setting.taskType, currentList);
                            }
                            currentList.addAll(objs);
                            addTaskType(currentList.get(0).taskType);
                        }
                        lessonBinder.refresh();

                        // objs is the savedSettings list itself. It is cleared only after addAll
                        // has copied its items into currentList.
                        savedSettings.clear();
                        failedSettings.clear();
                        updateSerialDayState();
                        // Fetches the day from the server so that the local additions are replaced
                        // by the stored versions.
                        reloadSettings();
                        syncing = false;
                        dismissLoading();
                    }
                });
            }
        });
    }

    private void onEmptySettings(List<STaskSetting> emptySettings) {

    }

    /**
     * Saves settings one at a time, each in the previous one's callback. The head is removed from
     * the passed list each round, so three picks make three calls in order and then one callback
     * with savedSettings.
     */
    private void saveSettings(List<STaskSetting> settings, ValueCallback2<List<STaskSetting>> callback) {
        if (settings.size() > 0) {
            final List<STaskSetting> settingsCopy = settings;
            STaskSetting taskSetting = settings.get(0);
            taskSetting.isEmpty = false;
            if (referenceSetting == null || isReferenceType(taskSetting.taskType))
                referenceSetting = taskSetting;
            // The id is cleared so that each picked setting is saved as a new task.
            taskSetting.id = "";
            ServiceRegistry.commentService.saveSerialCustomSetting(new SerialCustomSettingArgu(taskSetting, selectedDay), workcell.workcellId, new ResponseCallback<STaskSetting>() {
                @Override
                public void onResult(STaskSetting response, Exception e) {
                    if (ErrorHandler.handleResponse(getHostActivity(), response, e, "", false, true)) {
                        taskSetting.id = response.id;
                        savedSettings.add(taskSetting);
                    } else {
                        failedSettings.add(taskSetting);
                    }
                    // The setting is removed whether it succeeded or failed, so the recursion
                    // always ends when the list is empty.
                    settingsCopy.remove(taskSetting);
                    saveSettings(settingsCopy, callback);
                }
            });
        } else {
            callback.onValue(savedSettings);
            // Failed settings are passed to onEmptySettings, which has no body.
            if (failedSettings.size() > 0) {
                onEmptySettings(failedSettings);
            }
        }
    }

    /**
     * Opens a content picker for the new setting and passes the picked settings to callback.
     * Custom, video and exam-paper tasks have their own creators; other types are routed by
     * referenceSetting.
     */
    private void dispatchTaskCreation(STaskSetting addSetting, ValueCallback2<List<STaskSetting>> callback) {
        if (addSetting.taskType == eTaskType.video || addSetting.taskType == eTaskType.custom) {
            customCreator.createTaskWithSnapshot(addSetting.taskType, callback);
        } else if (addSetting.taskType == eTaskType.examinationPaper) {
            h5Creator.createTaskWithCallback(addSetting.taskType, callback);
        } else {
            // A reference is used only if it is not custom, video, practice or lecture.
            if (referenceSetting != null && referenceSetting.taskType != eTaskType.custom && referenceSetting.taskType != eTaskType.video
                    && referenceSetting.taskType != eTaskType.practice && referenceSetting.taskType != eTaskType.lecture) {
                // When the reference is Agc content or a word task, the multi book picker opens
                // for the new setting itself.
                if (referenceSetting.contentType == eContentType.Agc || referenceSetting.taskType == eTaskType.word) {
                    settingPresenter.startBookSelectMulti(addSetting, callback);
                } else if (addSetting.taskType == referenceSetting.taskType) {
                    settingPresenter.startLessonSelect(referenceSetting, callback);
                } else if (addSetting.taskType == eTaskType.dubbing) {
                    settingPresenter.startBookSelectMulti(addSetting, callback);
                } else {
                    // A different type works from a clone of the reference with the new type and
                    // default counts. An exam-paper reference opens the book picker and any other
                    // opens the lesson picker.
                    STaskSetting workcellSetting = referenceSetting.clone();
                    if (workcellSetting.taskType == eTaskType.examinationPaper){
                        workcellSetting.taskType = addSetting.taskType;
                        STaskSetting.defaultCount(workcellSetting);
                        settingPresenter.startBookSelectMulti(workcellSetting, callback);
                    }else {
                        workcellSetting.taskType = addSetting.taskType;
                        STaskSetting.defaultCount(workcellSetting);
                        settingPresenter.startLessonSelect(workcellSetting, callback);
                    }
                }
            } else {
                // With no usable reference, practice opens the multi music course picker and every
                // other type opens the multi book picker.
                if (addSetting.taskType == eTaskType.practice) {
                    settingPresenter.pickMusicCourseMulti(addSetting, true, callback);
                } else {
                    settingPresenter.startBookSelectMulti(addSetting, callback);
                }
            }
        }
    }

    /**
     * Replaces the setting at the same position in both lists and scrolls to it, without fetching
     * the day again.
     */
    private void replaceSettingAndRefresh(int index, STaskSetting setting) {
        currentList.remove(index);
        currentList.add(index, setting);
        lessonBinder.getItems().remove(index);
        lessonBinder.getItems().add(index, setting);
        lessonBinder.notifyDataChanged();
        lessonBinder.scrollToPosition(index, true);
    }

    /**
     * 其他Tab页点击
     *
     * @param holder
     * @param index
     * @param item
     */
    private void onTaskTypeClick(TaskTypeViewHolder holder, int index, eTaskType item) {
        // Switches the shown list to the stored settings for that type without a server call.
        typeAdapter.setTaskType(item);
        typeBinder.notifyDataChanged();
        currentList = tasksByType.get(item);
        lessonBinder.refresh();
        lessonBinder.scrollToPosition(lessonBinder.getItems().size() - 1, false);
    }

    /**
     * 完成点击
     *
     * @param view
     */
    private void onFinishClick(View view) {
        ClickTracker.onClick(view);
        // The finish button is hidden in initSerialHeader, so this rename-and-save path runs only
        // if something makes it visible.
        showRenameDialog();
    }

    /**
     * 预览
     *
     * @param view
     */
    private void onPreviewClick(View view) {
        ClickTracker.onClick(view);
        // Loads the workcell details and shows the given message when there is nothing to show.
        // The preview opens only through the callback. "normal".equals also handles a null model.
        HomeworkPreviewHelper.fetchWorkcellDetail(getHostActivity(), workcell.workcellId, SkinUtils.getString(R.string.message_alt_no_works_please_add), new ValueCallback2<WorkcellResponse>() {
            @Override
            public void onValue(WorkcellResponse res) {
                HomeworkPreviewHelper.openWorkcellPreviewFlow(getHostActivity(), "normal".equals(workcell.workcellModel), assignHelper, workcell.workcellId, workcell.title, fromPubWorkCell, false);
            }
        });
    }

    /**
     * 发布
     *
     * @param view
     */
    private void onAssignClick(View view) {
        ClickTracker.onClick(view);
        // Loads the details first. A published workcell goes to the practice settings page; any
        // other workcell goes to the assign overview.
        HomeworkPreviewHelper.fetchWorkcellDetail(getHostActivity(), workcell.workcellId, SkinUtils.getString(R.string.message_tst_edit_task_content_first), new ValueCallback2<WorkcellResponse>() {
            @Override
            public void onValue(WorkcellResponse res) {
                if (fromPubWorkCell) {
                    CreateCardPracticeSettingActivity.start(getHostActivity(), res.workcell, false, null);
                } else {
                    openWorkcellOverview(view, res.workcell, EShowViewType.left);
                }
            }
        });
    }

    private ColorFilterTextView finishButton;

    /**
     * Does nothing unless both the helper and the workcell exist. The first call creates the
     * logger and reports with a title chosen by workcell type; later calls report with a null
     * title.
     */
    private void openWorkcellOverview(View view, SWorkcell workCell, EShowViewType type) {
        if (assignHelper != null && workCell != null) {
            assignHelper.checkAndOpenTask(getHostActivity(), view, workCell, type);
            if (windowHelper == null) {
                windowHelper = EventLogger.create(getHostActivity(), getHostActivity().getClass().getSimpleName());
                String eventTitle = workCell.workcellType == eWorkcellType.plan ? ToolStrings.classroomHomework : ToolStrings.seriesHomework;
                windowHelper.reportMap(eventTitle, ToolStrings.assign);
            } else {
                windowHelper.reportMap(null, ToolStrings.assign);
            }
        }
    }

    /**
     * 点击条目
     * @param holder
     * @param index
     * @param setting
     * @param view
     */
    private void onItemClick(CreateCardViewHolder holder, int index, STaskSetting setting, View view) {
        ClickTracker.onClick(view);
        onItemEdit(holder, index, setting);
    }

    private void onSettingInfoClick(STaskSetting setting, View view) {
        ClickTracker.onClick(view);
        // Passes the setting to the presenter when its repeat count is tapped.
        settingPresenter.onSettingSaved(setting);
    }

    /**
     * Unlike onItemEdit, this does not check isEmpty and has no exam-paper preview. It sets
     * skipReload, and once the save succeeds it puts the edited value in place through
     * replaceSetting.
     */
    private void onItemEditClick(STaskSetting setting, int index, View view) {
        ClickTracker.onClick(view);
        if ((setting.taskType == eTaskType.read || setting.taskType == eTaskType.record) && setting.pageAssign) {
            SelectLessonPagesActivity.launchForResult(getHostActivity(), setting, true);
            return;
        }
        // Whichever reloadSettings call comes next returns without fetching and clears the flag.
        skipReload = true;
        openSettingEditor(setting, new ValueCallback2<STaskSetting>() {
            @Override
            public void onValue(final STaskSetting value) {
                value.isEmpty = false;
                value.taskType  = setting.taskType;
                value.id = setting.id;
                if (referenceSetting == null || isReferenceType(setting.taskType))
                    referenceSetting = value;

                createSetting(value, new ValueCallback2<STaskSetting>() {
                    @Override
                    public void onValue(STaskSetting updatedSetting) {
                        replaceSetting(index, value);
                    }
                });

            }
        });
    }


    /**
     * One-shot flag checked and cleared by reloadSettings.
     */
    private boolean skipReload;

    private void reloadSettings() {
        if (skipReload) {
            skipReload = false;
            return;
        }
        // Fetches the selected day's assignments, passing the day number as a string, and rebuilds
        // everything in onAssignmentsLoaded.
        ServiceRegistry.commentService.getSerialCustomAssignments(workcell.workcellId, String.valueOf(selectedDay), new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onResult(AssignmentsResponse response, Exception e) {
                onAssignmentsLoaded(response, e);
            }
        });
    }

    /**
     * After the server deletes the setting, it is removed from currentList by position. If that
     * leaves the type empty, the type is dropped and the first remaining type, or the workcell's
     * own type, is selected.
     */
    private void deleteSetting(final int index, STaskSetting setting) {
        deleteSetting(setting.id, workcell.workcellId, new ValueCallback2<ServiceResponse>() {
            @Override
            public void onValue(ServiceResponse response) {
                currentList.remove(index);
                if (currentList == null || currentList.size() == 0) {
                    tasksByType.remove(currentTaskType());
                    taskTypes.remove(currentTaskType());

                    if (taskTypes.size() == 0) {
                        taskTypes.add(workcell.taskType);
                    }
                    typeAdapter.setTaskType(taskTypes.get(0));
                    typeBinder.refresh();
                    currentList = tasksByType.get(taskTypes.get(0));
                }
                lessonBinder.refresh();
                // Unchecks the day cell when no settings are left on the shown day.
                updateSerialDayState();
            }
        });
    }

    private void onItemRemoveClick(STaskSetting settings, int index, View view) {
        ClickTracker.onClick(view);
        deleteSetting(index, settings);
    }

    @Override
    public CreateCardViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CreateCardViewHolder(parent, viewType);
    }

}

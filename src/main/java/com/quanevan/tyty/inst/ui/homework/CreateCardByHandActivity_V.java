/*
 * Screen for building the tasks of a multi-day workcell by hand. It reads the workcell argument,
 * the task type, the starting day and the checked days from the launching intent, and gives them
 * to CreateCardByHandPresenter, which owns the task settings. The screen has three parts: a strip
 * of days (SerialDaysAdapter), a list of task categories and a list of lessons. The lesson list
 * pulls its rows through loadPage and draws them in bindHolder. Clicks go to the presenter, and
 * the TaskSettingView methods refresh the lists in return. Confirm or Back shows a loader and
 * submits the workcell; showTaskPicker then returns the checked days, the workcell id and the
 * duration as the activity result, and finishes.
 */
package com.quanevan.tyty.inst.ui.homework;

import app.dalmevia.SerialDaysAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.eExamType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ExamPreviewH5Activity;
import com.quanevan.tyty.inst.ui.books.lessonlist.CreateCardViewHolder;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyWorkcellDaysDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonPagesActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import dialog.MessageDialog;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

import tracking.ClickTracker;

import app.homework.dialog.RenameWorkcellDialog;

import homework.tasktype.TaskTypeSingleAdapter;

import ui.paging.ViewHolderBinder;

import app.session.ListCallback;

import app.session.PagedLoader;

import app.homework2.TaskHeaderCache;

import homework.view.TaskSettingView;

/**
 * Acts as its own PagedLoader and ViewHolderBinder for the lesson list, so loadPage and bindHolder
 * below feed lessonBinder directly.
 */
public class CreateCardByHandActivity_V extends ViewBaseActivityPort<TaskSettingView, CreateCardByHandPresenter>
        implements TaskSettingView, PagedLoader<STaskSetting>, ViewHolderBinder<STaskSetting, CreateCardViewHolder> {

    // region Fields

    private RecyclerView lessonListView;
    /**
     * Built with this activity as both the loader and the binder; bindHolder reads neighbouring
     * items from it to decide whether to show media headers.
     */
    private RecyclerViewBinder<STaskSetting, CreateCardViewHolder> lessonBinder;
    private RecyclerView categoryRecyclerView;
    private RecyclerViewBinder<eTaskType, TaskTypeViewHolder> categoryBinder;
    private TaskTypeSingleAdapter categoryAdapter;

    /**
     * Holds the per-day checked flags; getChecked() supplies both the sync dialog input and the
     * JSON put into the activity result.
     */
    private SerialDaysAdapter serialDaysController;
    /**
     * Filled in createPresenter from the intent before onCreate builds views; may be null, in
     * which case no days are pre-marked.
     */
    private List<Integer> workCellDays;
    private ColorFiltButton editTaskAddButton;
    private View addTaskContainer;
    private TextView addTaskMessage;
    private TextView serialDaysText;
    private TextView syncDesText;

    // endregion

    // region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter returns null and finishes when the workcell argument is missing;
        // stopping here keeps every setup step below from dereferencing a null presenter.
        if (presenter == null) {
            return;
        }
        // The layout must be set before any setup method calls findView2; the setup calls then run
        // in order, days first, then lessons, then buttons.
        setContentLayout(R.layout.activity_create_card_hand_port);
        setupSerialDays();
        setupLessonList();
        setupClickListeners();
    }

    @Override
    protected CreateCardByHandPresenter createPresenter() {
        // The workcell argument is required; without it the screen closes at once instead of
        // building a presenter.
        SWorkcellArgu workcellArgu = (SWorkcellArgu) getIntent().getSerializableExtra("task_setting_key");
        if (workcellArgu == null) {
            finish();
            return null;
        }
        eTaskType selectedTaskType = (eTaskType) getIntent().getSerializableExtra("extra_task_type");
        // Days are 1-based throughout the presenter, so a launch with no day opens on the first
        // day.
        int defaultDay = getIntent().getIntExtra("extra_current_day", 1);
        workCellDays = getIntent().getIntegerArrayListExtra("work_cell_day");
        return new CreateCardByHandPresenter(this, workcellArgu, selectedTaskType, defaultDay);
    }

    @Override
    protected void resetState() {
        super.resetState();
        // Sends two event-bus codes with no payload whenever the base class resets state.
        AppBootstrap.appRuntime.eventBus.send(34, null);
        AppBootstrap.appRuntime.eventBus.send(49, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes rows edited in other screens (page selection, exam
        // preview) show up when this screen returns.
        presenter.reloadTasks();
    }

    // endregion

    // region UI Setup

    private void setupSerialDays() {
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.description_bjzynr), true));

        View serialDaysContainer = findView2(R.id.serial_days_container);
        serialDaysContainer.setVisibility(View.VISIBLE);

        serialDaysText = (TextView) findView2(R.id.serial_days_tv);
        updateSerialDaysText();
        serialDaysContainer.setOnClickListener(v -> onSerialDaysClick(v));

        RecyclerView serialLessonView = (RecyclerView) findView2(R.id.serial_lesson_title);
        View preDaysView = findView2(R.id.serial_pre_days);
        View nextDaysView = findView2(R.id.serial_next_days);
        // The strip is sized from the presenter's current duration; clearTasks later resizes it
        // through reset.
        serialDaysController = new SerialDaysAdapter(getHostActivity(), preDaysView, nextDaysView, serialLessonView, presenter.getDuration(), null, true, false);
        if (workCellDays != null && workCellDays.size() > 0) {
            // Pre-marks the days passed in by the caller, but only when the list is present and
            // non-empty.
            serialDaysController.markChecked(workCellDays);
        }
        int currentSerialDay = presenter.getDayIndex();
        // The presenter's day index is 1-based and the adapter position is 0-based, so day 3
        // selects position 2.
        serialDaysController.setSelectedPosition(currentSerialDay - 1);
        serialDaysController.setClickListener((day, task) -> onSerialDaySelected(day, task));

        View categoryContainer = findView2(R.id.edit_task_category_rv_container);
        // The category panel is hidden entirely in simple-homework mode, whatever types the
        // presenter holds.
        setViewVisible(categoryContainer, !AppBootstrap.subjectModelConfig.isSimpleHomework());
        findView2(R.id.activity_edit_task_add_category).setOnClickListener(v -> onAddCategoryClick(v));

        categoryRecyclerView = (RecyclerView) findView2(R.id.activity_edit_task_category_rv);
        categoryBinder = new RecyclerViewBinder<>(getHostActivity(), categoryRecyclerView, null, 1, 1);
        // The category loader ignores the page arguments and hands over every task type in one
        // call; see updateCategoryPanel.
        categoryBinder.setup((currentPage, pageSize, callback) -> updateCategoryPanel(categoryContainer, currentPage, pageSize, callback),
                categoryAdapter = new TaskTypeSingleAdapter(), -1);
        // Seeds the highlighted category with the presenter's current type before the first bind.
        categoryAdapter.setTaskType(presenter.getCurrentType());
        categoryBinder.setOnItemClickListener((holder, position, taskType) -> onTaskTypeSelected(holder, position, taskType));
    }

    private void setupLessonList() {
        lessonListView = (RecyclerView) findView2(R.id.lessonlist_lessons_view);
        lessonBinder = new RecyclerViewBinder<>(this, lessonListView, null, 0, 1);
        lessonBinder.setup(this, this, -1);
        lessonListView.setVisibility(View.VISIBLE);

        addTaskContainer = findView2(R.id.add_task_container);
        addTaskMessage = (TextView) findView2(R.id.add_task_message);
        addTaskContainer.setOnClickListener(v -> onAddTaskClick(v));

        AutoLinearLayout syncDesContainer = (AutoLinearLayout) findView2(R.id.task_sync_des_container);
        syncDesText = (TextView) findView2(R.id.task_sync_des_tv);
        int currentDay = presenter.getDayIndex();
        // The sync caption includes the current day number; onSerialDaySelected rewrites it
        // whenever the day changes.
        syncDesText.setText(String.format(SkinUtils.getString(R.string.description_tbdtnrz), currentDay));
        syncDesContainer.setVisibility(View.VISIBLE);
        syncDesContainer.setOnClickListener(v -> onSyncClick(v));
    }

    private void setupClickListeners() {
        editTaskAddButton = (ColorFiltButton) findView2(R.id.edit_task_add_view);
        editTaskAddButton.setOnClickListener(v -> onEditTaskAddClick(v));
        findView2(R.id.btn_confirm).setOnClickListener(v -> onConfirmClick(v));
    }

    // endregion

    // region Event Handlers

    private void onEditTaskAddClick(View v) {
        ClickTracker.onClick(v);
        presenter.addDefaultTask();
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        onDismiss2();
    }

    private void onSerialDaysClick(View v) {
        ClickTracker.onClick(v);
        showCreateTaskDialogInternal();
    }

    private void onSerialDaySelected(Integer day, DailyTask dailyTask) {
        // The strip reports a 0-based day, so tapping the third day gives 2 and sets the
        // presenter's day index to 3.
        presenter.setDayIndex(day + 1);
        presenter.reloadTasks(true, true);
        // Reformatted after the change so the caption names the newly selected day.
        syncDesText.setText(String.format(SkinUtils.getString(R.string.description_tbdtnrz), presenter.getDayIndex()));
    }

    private void onAddCategoryClick(View v) {
        ClickTracker.onClick(v);
        showTaskTypePicker();
    }

    private void updateCategoryPanel(View container, int currentPage, int pageSize, ListCallback callback) {
        // Delivers the presenter's full type list as a single page, then hides the container when
        // the list is empty so no blank panel is left on screen.
        callback.onDataLoaded(((CreateCardByHandPresenter) presenter).getTaskTypes(), null);
        setViewVisible(container, ((CreateCardByHandPresenter) presenter).getTaskTypes().size() > 0);
    }

    private void onTaskTypeSelected(TaskTypeViewHolder holder, int position, eTaskType taskType) {
        // Selection updates the presenter first, then the adapter highlight; it redraws the
        // categories, reloads the lessons and scrolls to the last row.
        presenter.setCurrentType(taskType);
        categoryAdapter.setTaskType(taskType);
        categoryBinder.notifyDataChanged();
        lessonBinder.refresh();
        lessonBinder.scrollToPosition(lessonBinder.getItems().size() - 1, false);
    }

    private void onAddTaskClick(View v) {
        ClickTracker.onClick(v);
        showTaskTypePicker();
    }

    private void onSyncClick(View v) {
        ClickTracker.onClick(v);
        // Syncing needs at least one task on the current day; with an empty list only a toast is
        // shown.
        if (lessonBinder.getCount() == 0) {
            showLongToast("当前任务为空，不能同步");
            return;
        }
        // Hands the current checked flags of the strip to the sync dialog, which lets the user
        // choose target days.
        showSyncDialog(serialDaysController.getChecked());
    }

    private void onCategoryPicked(eTaskType taskType) {
        // Guards against a picker result arriving after the presenter is gone; the new task is
        // added with the flag false.
        if (presenter != null) {
            presenter.addTask(taskType, false);
        }
    }

    private void showCreateTaskDialog() {
        // Takes a snapshot of the checked flags so that reset rebuilds the strip at the current
        // duration while keeping the days already checked.
        ArrayList<Boolean> checkedDays = new ArrayList<>(serialDaysController.getChecked());
        serialDaysController.reset(presenter.getDuration(), checkedDays);
        // After the strip is rebuilt, editing restarts from day 1.
        presenter.setDayIndex(1);
    }

    // endregion

    // region PagedLoader & ViewHolderBinder

    @Override
    public void loadPage(int offset, int limit, ListCallback<STaskSetting> callback) {
        // Ignores offset and limit and returns every setting the presenter holds in one page, so
        // the list never pages further.
        List<STaskSetting> tasks = ((CreateCardByHandPresenter) presenter).getAllSettings();
        callback.onDataLoaded(tasks, null);
        // A null or empty list switches to the empty placeholder and disables the add button.
        setEmptyState(tasks == null || tasks.size() == 0);
        lessonBinder.scrollToPosition(lessonBinder.getItems().size() - 1, false);
    }

    @Override
    public CreateCardViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CreateCardViewHolder(parent, viewType);
    }

    @Override
    public void bindHolder(CreateCardViewHolder holder, int position, STaskSetting taskSetting) {
        // The rename button shows only for topic exams; a null exam type is treated like any other
        // non-topic type.
        if (taskSetting.examType != null) {
            if (taskSetting.examType == eExamType.topic) {
                holder.renameButton.setVisibility(View.VISIBLE);
            } else {
                holder.renameButton.setVisibility(View.GONE);
            }
        } else {
            holder.renameButton.setVisibility(View.GONE);
        }

        holder.renameButton.setOnClickListener(v -> onLessonTitleClick(taskSetting, holder, v));

        holder.contentView.setVisibility(View.VISIBLE);
        // The media title is shown only on the first task of each media group
        boolean showMediaTitle = !TextUtils.isEmpty(taskSetting.mediaTitle)
                && (position == 0 || !taskSetting.mediaTitle.equals(lessonBinder.getItem(position - 1).mediaTitle));
        // With media titles A, A, B the header appears on rows 0 and 2 only; the empty text is
        // still set so a recycled holder does not keep an old header.
        holder.mediaTitleText.setText(showMediaTitle ? taskSetting.mediaTitle : "");
        holder.mediaTitleText.setVisibility(showMediaTitle ? View.VISIBLE : View.GONE);
        holder.checkView.setVisibility(View.GONE);

        int totalSize = lessonBinder.getItems().size();
        // Shows a 1-based position over the total, e.g. the third of five rows reads 3/5.
        holder.indexText.setText((position + 1) + "/" + totalSize);

        // Loads the snapshot image, with a placeholder image chosen by task type.
        AppBootstrap.contentObserver.loadImage(taskSetting.taskSanpShotUrl, holder.snapshotImage,
                eTaskType.getDefaultImageId(taskSetting.taskType));

        holder.titleText.setText(taskSetting.lessonTitle);
        holder.editButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.editButton.setText(SkinUtils.getString(R.string.button_x_gai));
        holder.deleteButton.setText(SkinUtils.getString(R.string.button_s_chu));
        holder.statusView.setVisibility(View.GONE);
        holder.moreView.setVisibility(View.INVISIBLE);

        // Only listen and read tasks show the cycle control; every other type hides it.
        if (taskSetting.taskType == eTaskType.listen || taskSetting.taskType == eTaskType.read) {
            holder.cycleText.setText(String.valueOf(taskSetting.cycle));
            holder.cycleView.setOnClickListener(v -> onCycleClick(taskSetting, v));
            holder.setCycleHidden(false);
        } else {
            holder.setCycleHidden(true);
        }

        holder.actionContainer.setVisibility(View.VISIBLE);

        // The row, edit and delete listeners capture the position at bind time, and
        // replaceTaskSetting and deleteTask rely on that index.
        holder.contentView.setOnClickListener(v -> onTaskItemClick(position, taskSetting, v));
        holder.editButton.setOnClickListener(v -> onTaskEditClick(position, taskSetting, v));
        holder.deleteButton.setOnClickListener(v -> onTaskDeleteClick(position, taskSetting, v));
    }

    // endregion

    // region Task List Management

    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            addTaskContainer.setVisibility(View.VISIBLE);
            // An empty day disables the add button and shows a prompt naming the day, built from
            // the presenter's day index.
            editTaskAddButton.setCustomEnable(false);
            addTaskMessage.setText(String.format(SkinUtils.getString(R.string.message_edit_task_no_data_serial), presenter.getDayIndex()));
        } else {
            addTaskContainer.setVisibility(View.GONE);
            editTaskAddButton.setCustomEnable(true);
        }
    }

    private void showTaskTypePicker() {
        // The chosen type goes through onCategoryPicked to the presenter, which adds a task for
        // it.
        new HomeworkTaskTypes().showTypeSelector(getHostActivity(), false, taskType -> onCategoryPicked(taskType));
    }

    public void showCreateTaskDialogInternal() {
        ModifyWorkcellDaysDialog daysDialog = new ModifyWorkcellDaysDialog(getHostActivity());
        // Pre-fills the dialog with the current duration; the confirmed text goes to
        // presenter.setDuration as a string, without parsing here.
        daysDialog.setDaysText(String.valueOf(presenter.getDuration()));
        daysDialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String days) {
                daysDialog.dismiss();
                presenter.setDuration(days);
            }

            @Override
            public void onCancel() {
                daysDialog.dismiss();
            }
        });
        daysDialog.show();
    }

    /**
     * The first argument is formatted into both messages; showSyncDialog passes the current day
     * here. Cancel only closes the dialog; confirm closes it and asks the presenter to delete
     * indexes for the chosen day and days list.
     */
    private void showConfirmDialog(int totalDays, int dayIndex, List daysList) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(String.format(SkinUtils.getString(R.string.description_qrtbdtdnrzsxtsm), totalDays));
        dialog.setMessageTextColor(R.color.black_text_color_2);
        dialog.setSecondaryMessage(String.format(SkinUtils.getString(R.string.description_tbh_nryz), totalDays));
        dialog.setSecondaryGravity(Gravity.CENTER);
        dialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), v -> dialog.dismiss());
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_qrtb), v -> {
            dialog.dismiss();
            ((CreateCardByHandPresenter) presenter).deleteIndexes(dayIndex, daysList);
        });
        dialog.show();
    }

    private void showSyncDialog(List<Boolean> checkedDays) {
        int currentDay = presenter.getDayIndex();
        // The dialog receives the current day, the total duration and the checked flags; its
        // result goes on to the confirmation prompt below.
        TaskSyncDialog syncDialog = new TaskSyncDialog(getHostActivity(), currentDay, presenter.getDuration(), checkedDays);
        syncDialog.setCallback((dayIndex, daysList) -> showConfirmDialog(currentDay, dayIndex, daysList));
        syncDialog.show();
    }

    private void onLessonTitleClick(STaskSetting taskSetting, CreateCardViewHolder holder, View v) {
        ClickTracker.onClick(v);
        // The input dialog opens pre-filled with the current lesson title and accepts at most 100
        // characters.
        new InputDialog(this, SkinUtils.getString(R.string.title_t_shi),
                taskSetting.lessonTitle, "", title -> {
            saveLessonTitle(taskSetting, holder, title);
        }).setMaxLength(100).show();
    }

    private void saveLessonTitle(STaskSetting taskSetting, CreateCardViewHolder holder, String newTitle) {
        ((CreateCardByHandPresenter) presenter).renameTask(taskSetting.contentId, newTitle, msg -> {
            updateLessonTitle(holder, newTitle, msg);
        });
    }

    private static void updateLessonTitle(CreateCardViewHolder holder, String newTitle, String msg) {
        // Writes the new title straight onto the holder without rebinding the row.
        holder.titleText.setText(newTitle);
    }

    private void replaceTaskSetting(int position, STaskSetting newTaskSetting) {
        // Swaps the row in place at the same index; notifyDataChanged redraws the list before it
        // scrolls to the replaced row.
        lessonBinder.getItems().remove(position);
        lessonBinder.getItems().add(position, newTaskSetting);
        lessonBinder.notifyDataChanged();
        lessonBinder.scrollToPosition(position, true);
    }

    private void onCycleClick(STaskSetting taskSetting, View v) {
        ClickTracker.onClick(v);
        // Tapping the cycle value passes the whole setting to the presenter's notifySettingSaved.
        presenter.notifySettingSaved(taskSetting);
    }

    private void onTaskItemClick(int position, STaskSetting taskSetting, View v) {
        ClickTracker.onClick(v);
        // Tapping the row and tapping the edit button both go to the same handleTaskClick.
        handleTaskClick(position, taskSetting);
    }

    private void onTaskEditClick(int position, STaskSetting taskSetting, View v) {
        ClickTracker.onClick(v);
        handleTaskClick(position, taskSetting);
    }

    private void onTaskDeleteClick(int position, STaskSetting taskSetting, View v) {
        ClickTracker.onClick(v);
        // Deletion uses both the list position and the setting id.
        presenter.deleteTask(position, taskSetting.id);
    }

    private void updateSerialDaysText() {
        String genericString = SkinUtils.getString(R.string.description_gxt_enq_sub_s);
        // The caption is formatted from the presenter's current duration, so it has to be
        // refreshed after the duration changes, as clearTasks does.
        String formattedText = String.format(genericString, presenter.getDuration());
        serialDaysText.setText(formattedText);
    }

    // endregion

    // region TaskSettingView Implementation

    @Override
    public void setSwitches(boolean showStickers, boolean onlyReloadTask) {
        // A tasks-only reload also restores the highlighted category from the presenter and
        // scrolls to the last lesson; otherwise both lists are just refreshed.
        if (onlyReloadTask) {
            categoryBinder.refresh();
            categoryAdapter.setTaskType(presenter.getCurrentType());
            lessonBinder.refresh();
            lessonBinder.scrollToPosition(lessonBinder.getItems().size() - 1, false);
        } else {
            categoryBinder.refresh();
            lessonBinder.refresh();
        }
    }

    @Override
    public void clearTasks() {
        // Order matters: the day strip is rebuilt at the new duration and the day resets to 1
        // before the caption update and the reload read from the presenter.
        showCreateTaskDialog();
        updateSerialDaysText();
        presenter.reloadTasks();
    }

    @Override
    public void onDismiss2() {
        // Confirm and Back both end here; the loader stays up until showTaskPicker dismisses it.
        showLoadingOnUi();
        presenter.submitWorkcell();
    }

    @Override
    public void showTaskPicker(String workcellId, int duration, TaskHeaderCache taskHeaderCache) {
        dismissLoading2();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("key_days_content",
                new Gson().toJson(serialDaysController.getChecked()));
        resultIntent.putExtra("extra_workcell_id", workcellId);
        resultIntent.putExtra("extra_workcell_duration", duration);
        // Returns the workcell id and duration with RESULT_OK, so the caller receives the
        // submitted workcell.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void showTaskSettings(ArrayList<STaskSetting> taskSettings) {
        // no-op
    }

    @Override
    public void setTaskChecked(int position, boolean isChecked) {
        // Lets the presenter tick or untick a single day on the strip by its position.
        serialDaysController.setChecked(position, isChecked);
    }

    // endregion

    // region Other Lifecycle / Navigation

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to submission, so the screen closes only after
        // submitWorkcell completes and showTaskPicker finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onDismiss2();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 9999 is handled; its updatePages extra is saved
        // through the presenter.
        if (resultCode == RESULT_OK && requestCode == 9999) {
            STaskSetting updateTaskSetting = (STaskSetting) data.getSerializableExtra("updatePages");
            if (presenter != null) {
                presenter.saveSettingDirect(updateTaskSetting);
            }
        }
    }

    public void handleTaskClick(int position, STaskSetting taskSetting) {
        // Empty placeholder settings ignore clicks.
        if (taskSetting.isEmpty) {
            return;
        }
        // Read and record tasks that have page assignment reopen the page selection screen for
        // this setting.
        if ((taskSetting.taskType == eTaskType.read || taskSetting.taskType == eTaskType.record) && taskSetting.pageAssign) {
            SelectLessonPagesActivity.launchForResult(getHostActivity(), taskSetting, true);
        } else if (taskSetting.taskType == eTaskType.examinationPaper) {
            startActivity(new Intent(this, ExamPreviewH5Activity.class)
                    .putExtra("enterUrl", taskSetting.examUrl));
        } else {
            // Any other type is updated by the presenter, and the returned setting replaces the
            // row at the same position.
            presenter.updateSetting(position, taskSetting, task -> replaceTaskSetting(position, task));
        }
    }

    @Override
    protected boolean usePortLayout() {
        // Returns false to the base class's usePortLayout check.
        return false;
    }

    // endregion
}

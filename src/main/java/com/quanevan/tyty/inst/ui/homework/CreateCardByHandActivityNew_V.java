/*
 * An Android screen for editing the tasks of a workcell that spans a series of days. The presenter
 * is built from intent extras in createPresenter, and onCreate then builds the day picker, the
 * task list and the buttons. Picking a day sets the presenter's 1-based day index and reloads the
 * tasks, and the presenter updates the view through TaskSettingView callbacks such as setSwitches,
 * setTaskChecked and showTaskPicker. Back and confirm both submit the workcell, and the activity
 * finishes only in showTaskPicker, returning the checked days, the id and the duration. The static
 * launchers first fetch the workcell's custom days from the comment service, then start this
 * activity.
 */
package com.quanevan.tyty.inst.ui.homework;

import app.homework2.TaskHeaderCache;
import app.dalmevia.SerialDaysAdapter;
import app.homework.dialog.RenameWorkcellDialog;
import ui.header.HeaderBarTitle;
import homework.view.TaskSettingView;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ExamPreviewH5Activity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyWorkcellDaysDialog;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonPagesActivity;
import com.quanevan.tyty.qpinst.ui.adapter.EditTaskAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import app.util.Vibration;

/**
 * Acts both as the activity and as the TaskSettingView the presenter calls back into, so every
 * view method here may run in response to presenter work.
 */
public class CreateCardByHandActivityNew_V extends ViewBaseActivityPort<TaskSettingView, CreateCardByHandPresenter> implements TaskSettingView {



    private RecyclerView lessonRecyclerView;

    private LinearLayoutManager layoutManager;

    private ColorFiltButton editTaskAddButton;

    private TextView serialDaysText;

    private TextView taskSyncDesText;

    private View actionLayout;

    private EditTaskAdapter taskAdapter;

    private SerialDaysAdapter serialDaysPicker;

    private boolean fromModel;

    private AutoLinearLayout taskSyncDesContainer;

    private View addTaskContainer;

    private TextView addTaskMessage;

    /**
     * Day list from the "work_cell_day" extra, used only to pre-mark days in the picker; it is
     * null when the launcher's day fetch failed.
     */
    private List<Integer> workcellDays;

    /**
     * Holds the position where the current drag started; -1 means no drag is pending, and
     * handleMoveResult resets it once the sort request answers.
     */
    int dragFromPosition = -1;


     @Override
    protected CreateCardByHandPresenter createPresenter() {
        // Without a workcell extra the screen cannot work, so it finishes and yields no presenter.
        SWorkcell workcell = (SWorkcell) getIntent().getSerializableExtra("task_setting_key");
        if (workcell == null) {
            finish();
            return null;
        }
        eTaskType cellTaskType = (eTaskType) getIntent().getSerializableExtra("extra_task_type");
        // Days are 1-based here, so a missing extra means the first day.
        int currentDay = getIntent().getIntExtra("extra_current_day", 1);
        // This is read here rather than in onCreate because initSerialDays needs it.
        // initSerialDays runs only after the presenter exists, since it calls
        // presenter.getDuration().
        workcellDays = getIntent().getIntegerArrayListExtra("work_cell_day");
        if (workcell.validDays == 0) {
            //无类别，进入之后就弹出类别选择
            showTaskTypePicker();
        }
        return new CreateCardByHandPresenter(this, workcell, cellTaskType, currentDay);
    }

    @Override
    public void showTaskSettings(ArrayList<STaskSetting> list) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init calls must run in this order and before any setSwitches call, because
        // updateEmptyView reads actionLayout from initSerialDays and addTaskContainer and
        // taskSyncDesContainer from initLessonList.
        setContentLayout(R.layout.activity_create_card_hand_new_port);
        fromModel = getIntent().getBooleanExtra("fromModel", false);

        initSerialDays();

        initLessonList();

        initButtons();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the screen directly; it submits the workcell, and the screen closes
        // later in showTaskPicker.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onDismiss2();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initButtons() {
        editTaskAddButton = (ColorFiltButton) findView2(R.id.edit_task_add_view);
        editTaskAddButton.setOnClickListener(btn -> {
            onEditAddClick(btn);
        });

        findView2(R.id.btn_confirm).setOnClickListener(btn -> {
            onConfirmClick(btn);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tasks are reloaded on every resume, which also covers returning from the exam preview or
        // the page selection screen.
        presenter.reloadTasks();
    }

    @Override
    public void clearTasks() {
        // Resets the day picker and the day index to day 1, refreshes the duration label, and then
        // reloads so the list matches day 1.
        resetDays();
        updateSerialDaysText();
        presenter.reloadTasks();
    }


    private void initLessonList() {
        lessonRecyclerView = (RecyclerView) findView2(R.id.lessonlist_lessons_view);

        lessonRecyclerView.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false);
        lessonRecyclerView.setLayoutManager(layoutManager);

        addTaskContainer = findView2(R.id.add_task_container);
        addTaskMessage = (TextView) findView2(R.id.add_task_message);

        addTaskContainer.setOnClickListener(v -> onAddTaskClick(v));


        taskSyncDesContainer = (AutoLinearLayout) findView2(R.id.task_sync_des_container);
        taskSyncDesText = (TextView) findView2(R.id.task_sync_des_tv);

        // The day index is 1-based and is formatted into the sync description text.
        int currCount = presenter.getDayIndex();
        taskSyncDesText.setText(String.format(SkinUtils.getString(R.string.description_tbdtnrz), currCount));
        taskSyncDesContainer.setOnClickListener(v -> onSyncDesClick(v));
    }

    private void initSerialDays() {

        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.description_bjzynr), true));
        actionLayout = findView2(R.id.action_ll);

        View serialDays = findView2(R.id.serial_days_container);
        serialDays.setVisibility(View.VISIBLE);
        serialDaysText = (TextView) findView2(R.id.serial_days_tv);
        updateSerialDaysText();
        serialDays.setOnClickListener(v -> onSerialDaysClick(v));

        RecyclerView serialLessonTitle = (RecyclerView) findView2(R.id.serial_lesson_title);
        View preDaysBtn = findView2(R.id.serial_pre_days);
        View nextDaysBtn = findView2(R.id.serial_next_days);
        // The picker is sized from the presenter's duration, which is why this must run after
        // createPresenter.
        serialDaysPicker = new SerialDaysAdapter(getHostActivity(), preDaysBtn, nextDaysBtn, serialLessonTitle,
                presenter.getDuration(), null, true, false);

        if (workcellDays != null && workcellDays.size() > 0) {
            serialDaysPicker.markChecked(workcellDays);
        }

        int currIndex = presenter.getDayIndex();
        // Picker positions are 0-based while the day index is 1-based, so day 3 selects position
        // 2.
        serialDaysPicker.setSelectedPosition(currIndex - 1);
        serialDaysPicker.setClickListener((position, task) -> {
            onSerialDaysPicked(position, task);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 9999 is handled; its "updatePages" setting is
        // saved straight through the presenter.
        if (resultCode == RESULT_OK && requestCode == 9999) {
            STaskSetting taskSetting = (STaskSetting) data.getSerializableExtra("updatePages");
            if (presenter != null) {
                presenter.saveSettingDirect(taskSetting);
            }
        }
    }

    private void onEditAddClick(View v) {
        ClickTracker.onClick(v);
        showTaskTypePicker();
    }

    public void showDaysInputDialog() {
        ModifyWorkcellDaysDialog dialog = new ModifyWorkcellDaysDialog(getHostActivity());
        dialog.setDaysText(String.valueOf(presenter.getDuration()));
        dialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String newName) {
                dialog.dismiss();
                // The dialog's text, typed as a day count, is passed to the presenter as a raw
                // string.
                presenter.setDuration(newName);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onTaskSettingClick(int index, STaskSetting task) {
        // Placeholder entries marked isEmpty are not opened.
        if(task.isEmpty){
            return;
        }

        eTaskType taskType = task.taskType;
        // Read or record tasks with page assignment open page selection, exam papers open a
        // preview of task.examUrl, and any other type is updated by the presenter, after which
        // only its row is redrawn.
        if ((taskType == eTaskType.read || taskType == eTaskType.record) && task.pageAssign) {
            //小节绘本/朗读,直接进入分配页码
            SelectLessonPagesActivity.launchForResult(getHostActivity(), task, true);
        } else if (taskType == eTaskType.examinationPaper) {
            Intent intent = new Intent(this, ExamPreviewH5Activity.class);
            intent.putExtra("enterUrl", task.examUrl);
            startActivity(intent);
        } else {
            ((CreateCardByHandPresenter) presenter).updateSetting(index, task, updatedTask -> {
                refreshItem(index, updatedTask);
            });
        }
    }


    @Override
    public void onDismiss2() {
        // The loading indicator stays up until showTaskPicker dismisses it.
        showLoadingOnUi();
        presenter.submitWorkcell();
    }

    @Override
    protected void onActivityClosed() {
        super.onActivityClosed();
        // Two event bus events with null payloads are posted each time the screen closes.
        AppBootstrap.appRuntime.eventBus.post(34, null);
        AppBootstrap.appRuntime.eventBus.post(49, null);
    }

    @Override
    public void showTaskPicker(String workcellId, int duration, TaskHeaderCache headerCache) {
        dismissLoading2();
        Intent intent = new Intent();
        // The picker's checked flags are sent as a JSON array, for example [true,false,true] for
        // three flags.
        List<Boolean> days = serialDaysPicker.getChecked();
        intent.putExtra("key_days_content", new Gson().toJson(days));
        intent.putExtra("extra_workcell_id", workcellId);
        intent.putExtra("extra_workcell_duration", duration);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void resetDays() {
        // A copy of the current flags is passed, so reset gets a list separate from the one
        // getChecked returned, along with the presenter's current duration.
        List<Boolean> orig = new ArrayList<>(serialDaysPicker.getChecked());
        serialDaysPicker.reset(presenter.getDuration(), orig);
        presenter.setDayIndex(1);
    }

    @Override
    public void setTaskChecked(int day, boolean checked) {
        serialDaysPicker.setChecked(day, checked);
    }

    private void refreshItem(int needUpdatePos, STaskSetting needCollect) {
        // Only the row at needUpdatePos is rebound.
        taskAdapter.notifyItemChanged(needUpdatePos);
    }

    @Override
    public void setSwitches(boolean hasChange, boolean updateAdapter) {
        // The adapter is created on the first call that asks for an adapter update; later calls
        // only notify it of data changes.
        if (updateAdapter) {
            if (taskAdapter == null) {
                // The adapter shows the presenter's getAllSettings list; remove is sent to
                // presenter.deleteTask by position and id, and copy is routed to
                // onTaskSettingClick.
                taskAdapter = new EditTaskAdapter(((CreateCardByHandPresenter) presenter).getAllSettings(), fromModel, new TaskSettingActionListener() {
                    @Override
                    public void onSettingSelected(STaskSetting setting) {

                    }

                    @Override
                    public void onSettingEdit(STaskSetting setting, View view, int position) {

                    }

                    @Override
                    public void onSettingRemove(STaskSetting setting, View view, int position) {
                        presenter.deleteTask(position, setting.id);
                    }

                    @Override
                    public void onSettingCopy(STaskSetting setting, View view, int position) {
                        CreateCardByHandActivityNew_V.this.onTaskSettingClick(position, setting);
                    }

                    @Override
                    public void onSettingToggle(STaskSetting setting, View view, int position) {

                    }
                });
                lessonRecyclerView.setAdapter(taskAdapter);
                ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(taskAdapter);
                itemDragAndSwipeCallback.b(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
                ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
                mItemTouchHelper.attachToRecyclerView(lessonRecyclerView);

                // Dragging starts only from the row's move_btn handle.
                taskAdapter.enableDragItem(mItemTouchHelper, R.id.move_btn, true);
                taskAdapter.setOnItemDragListener(new OnItemDragListener() {

                    private void handleMoveResult(ItemTouchHelper mItemTouchHelper, ServiceResponse response, Exception e) {
                        taskAdapter.enableDragItem(mItemTouchHelper, R.id.move_btn, true);
                        // When handleErrorWithMessage returns false, the tasks are reloaded from
                        // the presenter so the list again matches the stored order; in either case
                        // drag is enabled again.
                        if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_category_sort))) {
                            presenter.reloadTasks();
                        }
                        dragFromPosition = -1;
                    }

                    @Override
                    public void onItemDragStart(RecyclerView.ViewHolder source, int pos) {
                        // The start position is kept so onItemDragEnd can tell whether the row
                        // actually moved.
                        dragFromPosition = pos;
                        // Vibrates as feedback and, for shadow layouts, shows a shadow and a solid
                        // background while the row is lifted.
                        Vibration.vibrate2(getHostActivity());

                        if (source.itemView instanceof AutoShadowLayout) {
                            ((AutoShadowLayout) source.itemView).setShadowHidden(false);
                            ((AutoShadowLayout) source.itemView).setLayoutBackground(SkinUtils.getColor(R.color.ls_qipei_common_bg_color));
                        }

                        LSLogUtils.d("开始 拖拽第" + pos + "个");
                    }

                    @Override
                    public void onItemDragEnd(RecyclerView.ViewHolder target, int pos) {

                        // Undoes the lifted look from onItemDragStart.
                        if (target.itemView instanceof AutoShadowLayout) {
                            ((AutoShadowLayout) target.itemView).setShadowHidden(true);
                            ((AutoShadowLayout) target.itemView).setLayoutBackground(SkinUtils.getColor(R.color.transparent));
                        }

                        LSLogUtils.d("结束 拖拽第" + pos + "个");

                        if (dragFromPosition == pos) {
                            //没有发生移动
                            return;
                        }
                        // The moved task's id and its new position, as a string, are sent to the
                        // server; a drag from 0 to 2 sends "2". Dragging stays disabled until the
                        // reply comes back.
                        STaskSetting task = taskAdapter.getData().get(pos);
                        taskAdapter.disableDragItem();
                        ServiceRegistry.commentService.sortWorkcellSettings(presenter.getWorkcellArgu().workcellId, task.id, String.valueOf(pos), (t, e) -> {
                            handleMoveResult(mItemTouchHelper, t, e);
                        });
                    }

                    @Override
                    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

                    }
                });
            } else {
                taskAdapter.notifyDataSetChanged();
            }
        } else {
            taskAdapter.notifyDataSetChanged();
        }

        // A null or empty task list counts as empty.
        boolean isEmpty = ((CreateCardByHandPresenter) presenter).getAllSettings() == null || ((CreateCardByHandPresenter) presenter).getAllSettings().size() == 0;

        updateEmptyView(isEmpty);
    }

    private void updateEmptyView(boolean empty) {
        // With no tasks, the add prompt is shown with the current day number, and the action row
        // and sync bar are hidden.
        if (empty) {
            addTaskContainer.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            int serialDaysCount = presenter.getDayIndex();
            addTaskMessage.setText(String.format(SkinUtils.getString(R.string.message_edit_task_no_data_serial), serialDaysCount));
            taskSyncDesContainer.setVisibility(View.GONE);

        } else {
            addTaskContainer.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            taskSyncDesContainer.setVisibility(View.VISIBLE);
        }
    }


    private void onSerialDaysClick(View v) {
        ClickTracker.onClick(v);
        showDaysInputDialog();
    }


    private void onSerialDaysPicked(Integer pos, DailyTask task) {
        // The picker gives a 0-based position, so position 4 becomes day 5; tasks for that day are
        // then reloaded and the sync text is updated to match.
        presenter.setDayIndex(pos + 1);

        presenter.reloadTasks(true, true);

        int currCount = presenter.getDayIndex();
        taskSyncDesText.setText(String.format(SkinUtils.getString(R.string.description_tbdtnrz), currCount));
    }

    private void onTaskTypeSelected(eTaskType taskType) {
        if (presenter != null) {
            ((CreateCardByHandPresenter) presenter).addTask(taskType, false);
        }

    }

    private void showTaskTypePicker() {
        new HomeworkTaskTypes().showTypeSelector(getHostActivity(), false, (taskType) -> onTaskTypeSelected(taskType));
    }


    private void onAddTaskClick(View v) {
        ClickTracker.onClick(v);
        showTaskTypePicker();
    }


    private void updateSerialDaysText() {
        serialDaysText.setText(String.format(SkinUtils.getString(R.string.description_gxt_enq_sub_s), presenter.getDuration()));
    }

    private void onSyncDesClick(View v) {
        ClickTracker.onClick(v);
        List<Boolean> checked = serialDaysPicker.getChecked();
        showSyncDialog(checked);
    }

    private void showSyncDialog(List<Boolean> checked) {
        int currIndex = presenter.getDayIndex();
        // The dialog gets the current day, the duration and the checked flags; on confirm it
        // returns a source index and a list of days, which go to presenter.deleteIndexes.
        TaskSyncBottomDialog dialog = new TaskSyncBottomDialog(getHostActivity(), currIndex, presenter.getDuration(), checked);
        dialog.setListener((index, days) -> {
            onSyncConfirmed(index, days);
        });
        dialog.show();
    }

    private void onSyncConfirmed(int source, List syncDays) {
        ((CreateCardByHandPresenter) presenter).deleteIndexes(source, syncDays);
    }


    private void onConfirmClick(View btn) {
        ClickTracker.onClick(btn);
        onDismiss2();
    }

    public static void launchDefault(final BaseActivity activity, HomeworkAssignHelper tag, SWorkcell workcell, ActivityResultDispatcher.ResultCallback callback) {
        // Launches with no task type, day 1 and fromModel false.
        launchWithType(activity, tag, workcell, null, 1, false, callback);
    }

    public static void launchWithType(final BaseActivity activity, HomeworkAssignHelper tag, SWorkcell workcell, eTaskType cellTaskType, int currentDay, boolean fromModel, ActivityResultDispatcher.ResultCallback callback) {
        activity.showLoadingOnUi();
        // A loading indicator is shown while the days are fetched, and the launch continues in the
        // callback.
        ServiceRegistry.commentService.getSerialCustomTaskDays(workcell.workcellId, (response, e) -> {
            launchWithDays(activity, workcell, cellTaskType, currentDay, fromModel, tag, callback, response, e);
        });
    }

    private static void launchWithDays(final BaseActivity activity, SWorkcell workcell, eTaskType cellTaskType, int currentDay, boolean fromModel, HomeworkAssignHelper tag, ActivityResultDispatcher.ResultCallback callback, WorkCellDayResponse response, Exception e) {
        activity.dismissLoading();
        List workcellDays = null;
        // On error the day list stays null, but the activity is still started without pre-marked
        // days.
        if (ErrorHandler.handleError(activity, response, e)) {
            workcellDays = response.days;
        }
        Intent intent = new Intent(activity, CreateCardByHandActivityNew_V.class);
        intent.putExtra("task_setting_key", workcell);
        intent.putExtra("work_cell_day", (ArrayList) workcellDays);
        intent.putExtra("extra_task_type", cellTaskType);
        intent.putExtra("extra_current_day", currentDay);
        intent.putExtra("fromModel", fromModel);
        // The helper tag is attached as a JSON extra only when one is given.
        if (tag != null) {
            AppUtils.putJsonExtra(intent, tag);
        }
        // With a callback, the result set in showTaskPicker goes to it through
        // startActivityWithCallback; without one, the activity is started plainly.
        if(callback!=null) {
            activity.startActivityWithCallback(intent, callback);
        }else{
            activity.startActivity(intent);
        }
    }

    @Override
    protected boolean usePortLayout() {
        return false;
    }
}

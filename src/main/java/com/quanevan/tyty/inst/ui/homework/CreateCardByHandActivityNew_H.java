/*
 * Edits the day-by-day tasks of a multi-day workcell. The static launchers first fetch the
 * workcell's day list, from the draft service when a draft id is set and from the comment service
 * otherwise, then start this activity with the cell, days and flags as extras. createPresenter
 * turns those extras into a CreateCardByHandPresenter. onCreate builds the day selector, category
 * list and action bars. After that, the presenter drives the screen through the TaskSettingView
 * callbacks, chiefly setSwitches, setTaskChecked, clearTasks and showTaskPicker. The presenter's
 * settings and entries, its batch-delete flag, dragPosition and selectedDeleteIds are shared
 * between user handlers, drag callbacks and server callbacks.
 */
package com.quanevan.tyty.inst.ui.homework;

import app.device.SizeUtils;
import app.homework.dialog.RenameWorkcellDialog;
import app.homework2.TaskHeaderCache;
import app.dalmevia.SerialDaysAdapter;
import app.session.ListCallback;
import app.util.ToastUtils;
import app.util.Vibration;
import homework.tasktype.TaskTypeCountAdapter;
import homework.view.TaskSettingView;
import tracking.ClickTracker;
import resource.SkinUtils;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Layer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.adapter.EditTaskAdapter_H;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyWorkcellDaysDialog;
import com.quanevan.tyty.inst.ui.homework.model.TaskSettingEntry;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the view and the host for its presenter. createPresenter passes this activity to
 * the presenter, and every presenter-driven refresh arrives through the TaskSettingView overrides
 * below.
 */
public class CreateCardByHandActivityNew_H extends ViewBaseActivity<TaskSettingView, CreateCardByHandPresenter> implements TaskSettingView {

    private RecyclerView lessonListView;

    /**
     * Bar shown in normal mode. It is hidden during batch delete and when the workcell has no
     * settings.
     */
    private View actionLayout;
    private TextView serialDaysText;
    /**
     * Horizontal day selector that holds one checked flag per day. It is made unclickable while
     * batch delete is active so the day cannot change under a selection.
     */
    private SerialDaysAdapter daySelector;
    /**
     * Day numbers from the "work_cell_day" extra. This is null when the day fetch failed, and in
     * that case initSerialViews marks no day as checked.
     */
    private List<Integer> workCellDays;
    private ColorFiltButton previewButton;

    private AutoConstraintLayout categoryContainer;
    private RecyclerView categoryRecyclerView;
    /**
     * Binder for the category strip. Its data always comes from presenter.getTaskTypeCounts()
     * through bindCategoryItem.
     */
    private RecyclerViewBinder<TaskTypeCountAdapter.TaskTypeCount, TaskTypeViewHolder> categoryBinder;
    /**
     * Category adapter data. setTaskType on it decides which category is shown as selected and is
     * kept in step with presenter.getCurrentType().
     */
    private TaskTypeCountAdapter categoryData;


    private View addTaskContainer;
    private AutoShadowLayout addTaskButton;
    private AutoShadowLayout editTaskAddView;

    /**
     * Built lazily by the first setSwitches call that has refreshTasks set. It wraps the
     * presenter's entry list and stays null until then.
     */
    private EditTaskAdapter_H taskAdapter;
    private AutoLinearLayout taskSyncContainer;
    private TextView taskSyncDesText;
    private LinearLayoutManager layoutManager;
    /**
     * Read from the intent in onCreate and passed to the task adapter when setSwitches creates it.
     */
    private boolean fromModel;
    /**
     * Read from the intent in createPresenter and handed to the presenter constructor.
     */
    private boolean fromSmart;
    /**
     * Count of settings marked for deletion in the current category. updateDeleteButton rebuilds
     * it from zero on every call.
     */
    private int selectedDeleteCount;
    // Position at which the current drag started, -1 when no drag is running.
    int dragPosition = -1;
    /**
     * Ids sent to deleteSettingsByIds on confirmation. Only updateDeleteButton fills this list, so
     * it must run after every selection change or the confirm button would delete a stale set.
     */
    private List<String> selectedDeleteIds = new ArrayList<>();


    /**
     * Bottom bar with select-all, cancel and delete-confirm. It is visible only in batch-delete
     * mode.
     */
    private View batchDeleteLayout;
    private ColorFiltButton deleteConfirmButton;
    private Layer addTypeLayer;
    /**
     * Its background mirrors presenter.allSelected. Every path that changes that flag or resets
     * the selection also resets this icon.
     */
    private ImageView selectAllCheckBox;

    /**
     * Switches to batch-delete mode. Preview, the add-type layer, the day selector and dragging
     * are turned off, and the delete bar replaces the action bar. The adapter is refreshed last,
     * after the presenter's mode flag and the drag state have changed.
     */
    private void enterBatchDeleteMode(View v) {
        ClickTracker.onClick(v);
        previewButton.setCanClickable(false);
        addTypeLayer.setVisibility(View.GONE);
        batchDeleteLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        presenter.setBatchDeleteMode(true);
        daySelector.setClickable(false);
        taskAdapter.disableDragItem();
        taskAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves batch-delete mode and clears every selection through presenter.selectAll(false).
     * updateDeleteButton then drops the count to zero and disables the confirm button.
     */
    private void exitBatchDeleteMode(View v) {
        ClickTracker.onClick(v);

        previewButton.setCanClickable(true);
        addTypeLayer.setVisibility(View.VISIBLE);
        batchDeleteLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        presenter.setBatchDeleteMode(false);
        daySelector.setClickable(true);
        presenter.selectAll(false);
        updateDeleteButton();

        // Drag is restored only when the current category is eTaskType.all. This matches
        // setSwitches, which also enables dragging only for that type after the first build.
        if (presenter.getCurrentType() == eTaskType.all) {
            taskAdapter.enableDragItem(itemTouchHelper);
        }

        taskAdapter.notifyDataSetChanged();
        selectAllCheckBox.setBackgroundResource(R.drawable.bg_delete_item_unselect);
    }


    /**
     * Flips presenter.allSelected and applies it to every setting. updateDeleteButton then
     * recounts the ids, and refreshEntries rebuilds the rows before the adapter redraws.
     */
    private void toggleSelectAll(View v) {
        ClickTracker.onClick(v);
        presenter.allSelected = !presenter.allSelected;
        presenter.selectAll(presenter.allSelected);
        updateDeleteButton();
        presenter.refreshEntries();
        taskAdapter.notifyDataSetChanged();
        selectAllCheckBox.setBackgroundResource(presenter.allSelected ? R.drawable.icon_square_select : R.drawable.bg_delete_item_unselect);
    }


    /**
     * Ignores both index arguments and delivers the full type-count list in one onLoaded call with
     * no error. Every category load therefore returns the whole strip.
     */
    private void bindCategoryItem(int v, int s, ListCallback callback) {
        callback.onLoaded(presenter.getTaskTypeCounts(),  null);
    }


    /**
     * Runs when a category is tapped. It moves the highlight, filters the entries to that type and
     * recomputes the select-all state and the delete count for the newly visible settings.
     */
    private void onCategorySelected(TaskTypeViewHolder t, int v, TaskTypeCountAdapter.TaskTypeCount item) {
        categoryData.setTaskType(item.taskType);
        categoryBinder.notifyDataChanged();
        presenter.setCurrentType(item.taskType);
        presenter.refreshEntries();

        // Only the item at position 0 allows dragging, and only outside batch delete. Every other
        // position disables it.
        if (v == 0){
            if (!presenter.isBatchDelete()) {
                taskAdapter.enableDragItem(itemTouchHelper);
            }else {
                taskAdapter.disableDragItem();
            }
        }else {
            taskAdapter.disableDragItem();
        }

        taskAdapter.notifyDataSetChanged();
        // The filtered list can be shorter than before, so the view returns to the top.
        lessonListView.scrollToPosition(0);
        presenter.updateAllSelected();
        updateDeleteButton();
        selectAllCheckBox.setBackgroundResource(this.presenter.allSelected ? R.drawable.icon_square_select : R.drawable.bg_delete_item_unselect);
    }


    /**
     * Tapped from the empty-state container. It always opens the type chooser with addMode true.
     */
    private void onAddTaskClicked(View v) {
        ClickTracker.onClick(v);
        showTypeChooser(true);
    }

    /**
     * In the "all" category the user must first pick a type. In any other category a task of the
     * current type is added at once, with addMode false.
     */
    private void onEditTaskAddClicked(View v) {
        ClickTracker.onClick(v);
        if (this.presenter.getCurrentType() == eTaskType.all) {
            showTypeChooser(true);
        } else {
            if (this.presenter != null) {
                this.presenter.addTask(this.presenter.getCurrentType(), false);
            }
        }
    }

    /**
     * Forwards the chosen type and mode to presenter.addTask when a presenter exists.
     */
    private void applyTaskType(boolean addMode, eTaskType type) {
        if (this.presenter != null) {
            this.presenter.addTask(type, addMode);
        }

    }

    /**
     * Completion of a manual move request. On success the setting is removed from the full list
     * and inserted again at the requested index, clamped to the list size. For example, with 5
     * settings and a target of 8, the size after removal is 4, so min(8, 4) = 4 and the setting
     * goes to the end.
     */
    private void onTaskMoved(int position, STaskSetting setting, ServiceResponse response, Exception exception) {
        this.dismissLoading2();
        if (ErrorHandler.handleErrorWithMessage(this.getHostActivity(), response, exception, SkinUtils.getString(R.string.description_p_xu))) {
            this.presenter.getAllSettings().remove(setting);
            position = Math.min(position, this.presenter.getAllSettings().size());
            this.presenter.getAllSettings().add(position, setting);
            // Redraws the list from the reordered settings without scrolling.
            this.setSwitches(false, true);
        } else {
            ToastUtils.showToast(this.getHostActivity(), SkinUtils.getString(R.string.message_tst_sort_fail_again));
        }

    }

    /**
     * The input must be all digits after trimming and parse to more than 0. It is then made
     * zero-based, so "3" sends position 2.
     */
    private void moveTaskToPosition(STaskSetting setting, String input) {
        if (input != null && ValidationUtils.isDigitsOnly(input.trim()) && ValidationUtils.parsePosition(input) > 0) {
            int position = ValidationUtils.parsePosition(input) - 1;
            // The loading indicator is dismissed in onTaskMoved on both the success and the
            // failure path.
            this.showLoading2();
            ResponseCallback<ServiceResponse> callback = (response, exception) -> {
                this.onTaskMoved(position, setting, response, exception);
            };
            // A shared workcell is moved per day through the share service. An ordinary workcell
            // is sorted through the comment service, which takes the position as a string.
            if (this.presenter.shareMode) {
                ServiceRegistry.shareService.moveShareTask(this.presenter.shareId, this.presenter.getDayIndex(), setting.id, position, callback);
            } else {
                ServiceRegistry.commentService.sortWorkcellSettings(this.presenter.getWorkcellArgu().workcellId, setting.id, String.valueOf(position), callback);
            }

        } else {
            // Empty, non-numeric or zero input only shows a toast and sends no request.
            ToastUtils.showToast(this.getHostActivity(), SkinUtils.getString(R.string.message_tst_input_right_serial_num));
        }
    }

    /**
     * Callback of the day fetch started in startEditActivityCore. The activity is launched even
     * when the fetch fails, and "work_cell_day" is then null. The extra keys written here must
     * match the ones createPresenter and onCreate read back.
     */
    private static void buildAndStartEditIntent(
            BaseActivity act,
            SWorkcell cell, eTaskType type, int day,
            boolean fm, boolean fs,
            HomeworkAssignHelper helper, TaskHeaderCache cache,
            ActivityResultDispatcher.ResultCallback cb,
            WorkCellDayResponse resp, Exception ex) {

        // Matches the showLoadingOnUi call made before the fetch, on both the success and the
        // failure path.
        act.dismissLoading();

        // 收口错误处理
        ArrayList<Integer> days = ErrorHandler.handleError(act, resp, ex)
                ? resp.days
                : null;

        Intent intent = new Intent(act, CreateCardByHandActivityNew_H.class);
        intent.putExtra("task_setting_key", cell);
        // shareId is added only when it is non-empty. createPresenter calls withShare only if it
        // finds this extra.
        if (!TextUtils.isEmpty(cell.shareId)) {
            intent.putExtra("shareId", cell.shareId);
        }
        if (!TextUtils.isEmpty(cell.draftId)) {
            intent.putExtra("draftId", cell.draftId);
        }

        intent.putExtra("work_cell_day", days);
        intent.putExtra("extra_task_type", type);
        intent.putExtra("extra_current_day", day);
        intent.putExtra("fromModel", fm);
        intent.putExtra("fromSmart", fs);

        // The helper travels as a JSON extra and the header cache as a bundle. Both are optional.
        if (helper != null) {
            AppUtils.putJsonExtra(intent, helper);
        }
        if (cache != null) {
            intent.putExtra("task_selected_books", cache.toBundle());
        }

        // 根据是否有 cb 决定启动方式
        if (cb != null) {
            act.startActivityWithCallback(intent, cb);
        } else {
            act.startActivity(intent);
        }
    }

    /**
     * Rebuilds the day selector for the current duration from a copy of the checked flags, so
     * reset gets a list separate from the one the adapter returned. The day index then goes back
     * to 1, which is selector position 0.
     */
    private void applyDaySelection() {
        ArrayList<Boolean> checked = new ArrayList<>(this.daySelector.getChecked());
        this.daySelector.reset(this.presenter.getDuration(), checked);
        this.presenter.setDayIndex(1);
    }


    private TaskSyncPopUtils taskSyncPopUtils;

    @Override
    protected boolean usePortLayout() {
        return false;
    }


    /**
     * Always leaves the batch-delete layout, restores the add-type layer and unlocks the day
     * selector. The empty flag then picks between the add-task container alone and the full
     * editing layout.
     */
    private void updateViewVisibility(boolean empty) {
        this.batchDeleteLayout.setVisibility(View.GONE);
        this.addTypeLayer.setVisibility(View.VISIBLE);
        this.daySelector.setClickable(true);
        if (empty) {
            this.addTaskContainer.setVisibility(View.VISIBLE);
            this.actionLayout.setVisibility(View.GONE);
            this.taskSyncContainer.setVisibility(View.GONE);
            this.categoryContainer.setVisibility(View.GONE);
        } else {
            this.addTaskContainer.setVisibility(View.GONE);
            this.actionLayout.setVisibility(View.VISIBLE);
            this.taskSyncContainer.setVisibility(View.VISIBLE);
            this.categoryContainer.setVisibility(View.VISIBLE);
        }

        // Resets the delete count and the select-all icon. The caller has just left batch mode, so
        // both start from nothing.
        updateDeleteButton();
        selectAllCheckBox.setBackgroundResource(R.drawable.bg_delete_item_unselect);
    }

    /**
     * addMode is passed unchanged to applyTaskType. The empty-state button passes true, and the
     * add-type layer and createPresenter pass false.
     */
    private void showTypeChooser(boolean addMode) {
        (new TaskTypeChooser()).showTypeSelector(this.getHostActivity(), false, (type) -> {
            this.applyTaskType(addMode, type);
        });
    }


    /**
     * The dialog shows the current position as 1-based (position + 1). Its key listener accepts
     * only digits, and the entered text goes to moveTaskToPosition.
     */
    private void showMoveInputDialog(STaskSetting setting, int position) {
        InputDialog dialog = new InputDialog(this.getHostActivity(), SkinUtils.getString(R.string.button_p_xu), "", String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_num_enq_d), position + 1), (input) -> {
            this.moveTaskToPosition(setting, input);
        });
        dialog.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        dialog.show();
    }

    /**
     * dayCount is the current day index, which the popup and the message texts use as the source
     * day. The popup also gets the duration and the number of selector items, taken as 0 when that
     * list is null.
     */
    private void showSyncDialog(List<Boolean> checkedDays) {
        int dayCount = this.presenter.getDayIndex();
        // With no rows on screen the sync popup is not shown and only a toast appears.
        if (this.taskAdapter.getItemCount() == 0) {
            this.showLongToast("当前任务为空，不能同步");
        } else {
            this.taskSyncPopUtils.show(dayCount, this.presenter.getDuration(), (this.daySelector.getItems() == null ? 0 : this.daySelector.getItems().size()), checkedDays, new TaskSyncPopUtils.SyncConfirmListener() {
                @Override
                public void onConfirm(int syncDay, List<Integer> targetDays) {
                    MessageDialog dialog = new MessageDialog(CreateCardByHandActivityNew_H.this.getHostActivity());
                    dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                    dialog.setMessageText(String.format(SkinUtils.getString(R.string.description_qrtbdtdnrzsxtsm), dayCount));
                    dialog.setMessageColorRes(R.color.black_text_color_2);
                    dialog.setSubMessageText(String.format(SkinUtils.getString(R.string.description_tbh_nryz), dayCount));
                    dialog.setSubMessageGravity(Gravity.CENTER);
                    dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addDefaultButton(SkinUtils.getString(R.string.button_qrtb), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            ((CreateCardByHandPresenter) CreateCardByHandActivityNew_H.this.presenter).deleteIndexes(syncDay, targetDays);
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Formats the presenter's duration into the header label. It is called at startup and from
     * clearTasks after the duration may have changed.
     */
    private void updateSerialDaysText() {
        String text = String.format(SkinUtils.getString(R.string.description_gxt_enq_sub_s), this.presenter.getDuration());
        this.serialDaysText.setText(text);
    }


    /**
     * Shows loading, then fetches the day list. Drafts use the draft service keyed by draftId, and
     * other workcells use the comment service keyed by workcellId. Both feed the same callback,
     * which launches the activity.
     */
    public static void startEditActivityCore(
            BaseActivity activity, HomeworkAssignHelper helper,
            SWorkcell cell, eTaskType type, int day,
            boolean fromModel, boolean fromSmart,
            TaskHeaderCache cache, ActivityResultDispatcher.ResultCallback cb) {
        activity.showLoadingOnUi();
        ResponseCallback<WorkCellDayResponse> callback = (resp, ex) ->
                buildAndStartEditIntent(
                        activity, cell, type, day,
                        fromModel, fromSmart,
                        helper, cache,
                        cb, resp, ex
                );
        if (!TextUtils.isEmpty(cell.draftId)) {
            ServiceRegistry.shareService.getDraftDays(cell.draftId,  callback);
        } else {
            ServiceRegistry.commentService.getSerialCustomTaskDays(cell.workcellId, callback);
        }
    }

    /**
     * Created once in setSwitches, together with the task adapter. Every enableDragItem call
     * passes this same instance.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Enables preview when at least one day is checked. For example, flags [false, true, false]
     * set anyChecked to true, while all false or an empty list leaves it false.
     */
    private void updatePreviewEnabled() {
        List<Boolean> checked = this.daySelector.getChecked();
        boolean anyChecked = false;
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i)) {
                anyChecked = true;
            }
        }
        this.previewButton.setCanClickable(anyChecked);
    }

    /**
     * Rebuilds the delete selection from the current category's settings only. Settings marked in
     * other categories are neither counted nor deleted.
     */
    private void updateDeleteButton() {
        this.selectedDeleteIds.clear();
        this.selectedDeleteCount = 0;
        // Starts from a disabled button labelled "(0)". A null or empty list leaves it that way.
        this.deleteConfirmButton.setText(SkinUtils.getString(R.string.button_scnr_shan) + "(0" + ")");
        this.deleteConfirmButton.setCanClickable(false);
        if (this.presenter.getCurrentSettings() != null && this.presenter.getCurrentSettings().size() != 0) {
            for(int i = 0; i < this.presenter.getCurrentSettings().size(); ++i) {
                if (((STaskSetting)this.presenter.getCurrentSettings().get(i)).isSelectedDel) {
                    ++this.selectedDeleteCount;
                    this.selectedDeleteIds.add(((STaskSetting)this.presenter.getCurrentSettings().get(i)).id);
                }
            }

            // For example, two marked settings give the label suffix "(2)" and enable the button.
            if (this.selectedDeleteCount > 0) {
                this.deleteConfirmButton.setText(SkinUtils.getString(R.string.button_scnr_shan) + "(" + this.selectedDeleteCount + ")");
                this.deleteConfirmButton.setCanClickable(true);
            }

        }
    }

    /**
     * Needs the presenter, since it reads the duration and the day index, so it runs after
     * createPresenter has produced one.
     */
    private void initSerialViews() {
        this.actionLayout = this.findView2(R.id.action_ll);
        View serialDaysContainer = this.findView2(R.id.serial_days_container);
        serialDaysContainer.setVisibility(View.VISIBLE);
        this.serialDaysText = (TextView)this.findView2(R.id.serial_days_tv);
        this.updateSerialDaysText();
        serialDaysContainer.setOnClickListener((view) -> {
            this.onSerialDaysClicked(view);
        });
        RecyclerView lessonTitleView = (RecyclerView)this.findView2(R.id.serial_lesson_title);
        View preDaysView = this.findView2(R.id.serial_pre_days);
        View nextDaysView = this.findView2(R.id.serial_next_days);
        this.daySelector = new SerialDaysAdapter(this.getHostActivity(), preDaysView, nextDaysView, lessonTitleView, this.presenter.getDuration(), null, false, false);
        // Pre-checks the days returned by the launch fetch. A null or empty list leaves every day
        // unchecked.
        if (this.workCellDays != null && this.workCellDays.size() > 0) {
            this.daySelector.markChecked(this.workCellDays);
        }

        int currentDay = this.presenter.getDayIndex();
        // The selector is zero-based and the presenter's day index is 1-based, so day 1 selects
        // position 0.
        this.daySelector.setSelectedPosition(currentDay - 1);
        this.daySelector.setClickListener((dayIndex, task) -> {
            this.onDaySelected(dayIndex, task);
        });
        ColorFiltImageView backButton = (ColorFiltImageView)this.findViewById(R.id.lessonlist_back_btn);
        // The back button may be missing from the layout, so it is wired only when findViewById
        // finds it.
        if (backButton != null) {
            backButton.setOnClickListener((view) -> {
                this.onBackClicked(view);
            });
        }

        this.previewButton = (ColorFiltButton)this.findView2(R.id.iv_preview_work_cell);
        this.previewButton.setOnClickListener((view) -> {
            this.onPreviewClicked(view);
        });
    }

    /**
     * Wires the task list, the category strip, the add buttons, the sync bar and the batch-delete
     * controls. deleteConfirmButton and selectAllCheckBox must be set here before any
     * updateDeleteButton or updateViewVisibility call.
     */
    private void initViews() {
        this.categoryContainer = (AutoConstraintLayout)this.findView2(R.id.activity_edit_task_category_rv_container);
        this.taskSyncPopUtils = new TaskSyncPopUtils(this.getHostActivity(), this.findView2(R.id.layout_bookview_backgroud));
        this.lessonListView = (RecyclerView)this.findView2(R.id.lessonlist_lessons_view);
        this.lessonListView.setVisibility(View.VISIBLE);
        this.layoutManager = new LinearLayoutManager(this.getHostActivity(), LinearLayoutManager.VERTICAL, false);
        this.lessonListView.setLayoutManager(this.layoutManager);
        this.categoryRecyclerView = (RecyclerView)this.findView2(R.id.activity_edit_task_category_rv);
        this.categoryBinder = new RecyclerViewBinder<>(this.getHostActivity(), this.categoryRecyclerView, null, 1, 1);
        // categoryData is created inside this call and then set to the presenter's current type,
        // so the first highlight matches the presenter.
        this.categoryBinder.setup((start, count, callback) -> {
            this.bindCategoryItem(start, count, callback);
        }, this.categoryData = new TaskTypeCountAdapter(), -1);
        this.categoryData.setTaskType(this.presenter.getCurrentType());
        this.categoryBinder.setOnItemClickListener((holder, position, item) -> {
            this.onCategorySelected(holder, position, item);
        });
        this.addTaskContainer = this.findView2(R.id.add_task_container);
        this.addTaskButton = (AutoShadowLayout)this.findView2(R.id.iv_add_task);
        this.addTaskButton.setOnClickListener((view) -> {
            this.onAddTaskClicked(view);
        });
        this.editTaskAddView = (AutoShadowLayout)this.findView2(R.id.edit_task_add_view);
        this.editTaskAddView.setOnClickListener((view) -> {
            this.onEditTaskAddClicked(view);
        });
        this.taskSyncContainer = (AutoLinearLayout)this.findView2(R.id.task_sync_des_container);
        this.taskSyncDesText = (TextView)this.findView2(R.id.task_sync_des_tv);

        this.taskSyncContainer.setOnClickListener((view) -> {
            onSyncClicked(view);
        });

        this.deleteConfirmButton = (ColorFiltButton)this.findViewById(R.id.btn_delete_confirm);
        this.deleteConfirmButton.setOnClickListener((view) -> {
            onDeleteClicked(view);
        });

        this.addTypeLayer = (Layer)this.findView2(R.id.add_type_layer);

        this.addTypeLayer.setOnClickListener((view) -> {
            onAddTypeClicked(view);
        });


        this.selectAllCheckBox = (ImageView)this.findView2(R.id.select_all_checkBox);

        this.batchDeleteLayout = this.findViewById(R.id.batch_delete_layout);

        // These three controls enter batch delete, leave it and toggle select-all.
        this.findView2(R.id.batch_delete_tv).setOnClickListener(v -> enterBatchDeleteMode(v));
        this.findView2(R.id.btn_delete_cancle).setOnClickListener(v -> exitBatchDeleteMode(v));
        this.findView2(R.id.check_layer).setOnClickListener(v -> toggleSelectAll(v));

    }


    /**
     * The confirm button does not finish directly. It submits through onDismiss2, like the back
     * button and the back key.
     */
    private void onConfirmClicked(View v) {
        ClickTracker.onClick(v);

        onDismiss2();

    }


    /**
     * Changing the duration is blocked while batch delete is active.
     */
    private void onSerialDaysClicked(View view) {
        ClickTracker.onClick(view);
        if (!this.presenter.isBatchDelete()) {
            this.showDurationDialog();
        }
    }

    /**
     * Converts the selector's zero-based index to the presenter's 1-based day, so index 0 becomes
     * day 1, and then reloads that day's tasks.
     */
    private void onDaySelected(Integer dayIndex, DailyTask task) {
        this.presenter.setDayIndex(dayIndex + 1);
        this.presenter.reloadTasks(false, true);
    }

    private void onBackClicked(View view) {
        ClickTracker.onClick(view);
        this.onDismiss2();
    }

    /**
     * Opens a preview of the workcell built from the presenter's current workcell arguments.
     */
    private void onPreviewClicked(View view) {
        ClickTracker.onClick(view);
        WorkcellLauncher.openWorkcell(this.getHostActivity(), false, null, this.presenter.getWorkcellArgu());
    }

    /**
     * Passes the selector's current checked flags to the sync popup.
     */
    private void onSyncClicked(View view) {
        ClickTracker.onClick(view);
        List<Boolean> checked = this.daySelector.getChecked();
        this.showSyncDialog(checked);
    }

    /**
     * Asks for confirmation. Cancel does nothing, and confirm deletes the ids last gathered by
     * updateDeleteButton.
     */
    private void onDeleteClicked(View view) {
        ClickTracker.onClick(view);
        MessageDialog.showTwoButtons(this.getHostActivity(),
                SkinUtils.getString(R.string.title_qxdj),
                SkinUtils.getString(R.string.message_task_content_delete_confirm),

                SkinUtils.getString(R.string.cancel),
                (dialogView) -> {
                },

                SkinUtils.getString(R.string.button_q_ding),
                (dialogView) -> {
                    this.onDeleteConfirmed(dialogView);
                });
    }

    /**
     * Opens the type chooser with addMode false, unlike the empty-state button.
     */
    private void onAddTypeClicked(View view) {
        ClickTracker.onClick(view);
        showTypeChooser(false);

    }



    /**
     * Called by the presenter to return to the caller. It sends the checked days as Gson JSON (for
     * example "[true,false]"), the workcell id, the duration, the selected books and, when set,
     * the last task setting, then finishes with RESULT_OK.
     */
    @Override
    public void showTaskPicker(String workcellId, int duration, TaskHeaderCache taskHeaderCache) {
        this.dismissLoading2();
        Intent intent = new Intent();
        String daysContent = (new Gson()).toJson(this.daySelector.getChecked());
        intent.putExtra("key_days_content", daysContent);
        intent.putExtra("extra_workcell_id", workcellId);
        intent.putExtra("extra_workcell_duration", duration);
        intent.putExtra("task_selected_books", taskHeaderCache.toBundle());
        if (this.presenter.getWorkcellArgu().getTaskSettingLast() != null) {
            intent.putExtra("key_task_setting_last", this.presenter.getWorkcellArgu().getTaskSettingLast());
        }

        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Prefills the current duration. On confirm, the entered text goes to presenter.setDuration as
     * typed.
     */
    public void showDurationDialog() {
        ModifyWorkcellDaysDialog dialog = new ModifyWorkcellDaysDialog(this.getHostActivity());
        dialog.setDaysText(String.valueOf(this.presenter.getDuration()));
        dialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String days) {
                dialog.dismiss();
                CreateCardByHandActivityNew_H.this.presenter.setDuration(days);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Settings flagged isEmpty are ignored. Otherwise the presenter updates the setting, and the
     * list is redrawn through refreshAfterEdit when it reports back.
     */
    public void editTaskAt(int position, STaskSetting setting) {
        if (!setting.isEmpty) {
            this.presenter.updateSetting(position, setting, (edited) -> {
                this.refreshAfterEdit(edited);
            });
        }

    }


    /**
     * Shared exit path for the back key, the back button and the confirm button. It shows loading
     * and asks the presenter to submit the workcell.
     */
    @Override
    public void onDismiss2() {
        this.showLoadingOnUi();
        this.presenter.submitWorkcell();
    }

    /**
     * After the base reset, posts two bus events with no payload.
     */
    @Override
    protected void resetState() {
        super.resetState();
        AppBootstrap.appRuntime.eventBus.post(34, null);
        AppBootstrap.appRuntime.eventBus.post(49, null);
    }

    /**
     * Central refresh. It rebuilds the entries, always leaves batch-delete mode and resyncs the
     * category highlight. The first call that asks for a task refresh also builds the adapter, the
     * touch helper and the drag listener.
     */
    @Override
    public void setSwitches(boolean scrollToLast, boolean refreshTasks) {
        this.presenter.refreshEntries();
        this.presenter.setBatchDeleteMode(false);
        this.categoryData.setTaskType(this.presenter.getCurrentType());
        this.categoryBinder.refresh();
        // Selects the last category item without notifying the listener. This goes with scrolling
        // the task list to its end.
        if (scrollToLast) {
            this.categoryBinder.selectPosition(this.categoryBinder.getItems().size() - 1, false);
        }

        if (refreshTasks) {
            if (this.taskAdapter == null) {
                // The adapter wraps presenter.getEntries() itself, which is why refreshEntries
                // followed by notifyDataSetChanged is enough to redraw it.
                this.taskAdapter = new EditTaskAdapter_H(this.getHostActivity(),
                        this.presenter.getEntries(),
                        fromModel,
                        this.presenter.getWorkcellArgu().workcellType,
                        this.presenter.getWorkcellArgu().workcellModel,
                        new TaskSettingActionListener() {
                            @Override
                            public void onSettingToggle(STaskSetting setting, View view, int position) {
                                if (presenter.isBatchDelete()) {
                                    setting.isSelectedDel = !setting.isSelectedDel;
                                    presenter.updateAllSelected();
                                    updateDeleteButton();
                                    selectAllCheckBox.setBackgroundResource(presenter.allSelected ? R.drawable.icon_square_select : R.drawable.bg_delete_item_unselect);
                                } else {
                                    eTaskType taskType = setting.taskType;
                                    if (taskType != eTaskType.examinationPaper && taskType != eTaskType.exam) {
                                        CreateCardByHandActivityNew_H.this.editTaskAt(position, setting);
                                    } else {
                                        taskAdapter.onTaskClicked(setting);
                                    }

                                }
                            }

                            @Override
                            public void onSettingSelected(STaskSetting setting) {
                                CreateCardByHandActivityNew_H.this.presenter.selectTaskSetting(setting);
                            }

                            // Opens the numeric move dialog for this row.
                            @Override
                            public void onSettingEdit(STaskSetting setting, View view, int position) {
                                CreateCardByHandActivityNew_H.this.showMoveInputDialog(setting, position);
                            }

                            // Goes through the same editTaskAt path as an ordinary tap.
                            @Override
                            public void onSettingCopy(STaskSetting setting, View view, int position) {
                                CreateCardByHandActivityNew_H.this.editTaskAt(position, setting);
                            }

                            @Override
                            public void onSettingRemove(STaskSetting setting, View view, int position) {
                                // The delete runs only after confirmation. The success toast is
                                // shown right after presenter.deleteTask is called, not after any
                                // reply.
                                MessageDialog.showTwoButtons(CreateCardByHandActivityNew_H.this.getHostActivity(), SkinUtils.getString(R.string.title_qxdj), String.format(SkinUtils.getString(R.string.message_dia_delete_task_enq_s), setting.taskTitle), SkinUtils.getString(R.string.cancel), (dialogView) -> {
                                }, SkinUtils.getString(R.string.button_q_ding), (dialogView) -> {
                                    CreateCardByHandActivityNew_H.this.presenter.deleteTask(position, setting.id);
                                    ToastUtils.showToast(CreateCardByHandActivityNew_H.this.getHostActivity(), SkinUtils.getString(R.string.message_tst_successfully_deleted));
                                });
                            }
                        });
                this.lessonListView.setAdapter(this.taskAdapter);
                // The callback's b method is given only the UP and DOWN direction flags.
                ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(taskAdapter);
                itemDragAndSwipeCallback.b(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
                itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
                itemTouchHelper.attachToRecyclerView(lessonListView);

                (this.taskAdapter).enableDragItem(this.itemTouchHelper);

                (this.taskAdapter).setOnItemDragListener(new OnItemDragListener() {

                    @Override
                    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                        // Stores where the drag began, so the end callback can tell whether the
                        // row actually moved.
                        dragPosition = pos;
                        Vibration.vibrate2(getHostActivity());

                        View itemView = viewHolder.itemView;
                        if (itemView instanceof AutoShadowLayout){
                            ((AutoShadowLayout) itemView).setShadowHidden(false);
                            ((AutoShadowLayout) viewHolder.itemView).setLayoutBackground(SkinUtils.getColor(R.color.ls_qipei_common_bg_color));
                        }
                        LSLogUtils.d("开始" + " 拖拽第" + pos + "个");
                    }

                    @Override
                    public void onItemDragMoving(RecyclerView.ViewHolder source, int oldPos, RecyclerView.ViewHolder target, int newPos) {
                    }

                    // Restores the row's look. A drop at its starting position ends the drag with
                    // no request.
                    @Override
                    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                        View itemView = viewHolder.itemView;
                        if (itemView instanceof AutoShadowLayout){
                            ((AutoShadowLayout) itemView).setShadowHidden(true);
                            ((AutoShadowLayout) viewHolder.itemView).setLayoutBackground(SkinUtils.getColor(R.color.transparent));
                        }
                        LSLogUtils.d("结束" + " 拖拽第" + pos + "个");

                        if (dragPosition == pos) {
                            return;
                        }

                        TaskSettingEntry taskSettingEntry = taskAdapter.getData().get(pos);
                        STaskSetting t = taskSettingEntry.t;

                        // Pushes the adapter's new order back into the full settings list, then
                        // finds the moved setting's index there. That index, not the adapter
                        // position, is what the server receives.
                        presenter.syncEntriesToSettings();
                        boolean isExist = false;
                        for (int i = 0; i < presenter.getAllSettings().size(); i++) {
                            STaskSetting sTaskSetting = presenter.getAllSettings().get(i);
                            if (TextUtils.equals(t.id, sTaskSetting.id)) {
                                isExist = true;
                                pos = i;
                                break;
                            }
                        }

                        // Redraws from the reordered settings before the request is sent.
                        setSwitches(false, true);

                        if (isExist) {
                            // Dragging stays off until the server answers, so a second move cannot
                            // start mid-request. Both reply paths re-enable it and clear
                            // dragPosition.
                            taskAdapter.disableDragItem();

                            if (presenter.shareMode) {
                                int finalPos = pos;
                                ServiceRegistry.shareService.moveShareTask(presenter.shareId, presenter.getDayIndex(), t.id, finalPos ,(response, exception) -> {
                                    taskAdapter.enableDragItem(itemTouchHelper);

                                    // On failure the tasks are reloaded from the presenter so the
                                    // screen drops the local order.
                                    if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_category_sort))) {
                                        presenter.reloadTasks();
                                    }

                                    dragPosition  = -1;

                                });
                            } else {
                                int finalPos2 = pos;
                                ServiceRegistry.commentService.sortWorkcellSettings(presenter.getWorkcellArgu().workcellId, t.id, String.valueOf(finalPos2) ,(response, exception) -> {
                                    taskAdapter.enableDragItem(itemTouchHelper);

                                    if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_category_sort))) {
                                        presenter.reloadTasks();
                                    }

                                    dragPosition  = -1;
                                });
                            }
                        }
                    }
                });
            } else {
                // Later refreshes reuse the adapter and its touch helper. Drag is enabled again
                // only in the "all" category.
                this.taskAdapter.notifyDataSetChanged();
                if (scrollToLast) {
                    this.lessonListView.scrollToPosition(this.presenter.getEntries().size() - 1);
                }

                if (this.presenter.getCurrentType() == eTaskType.all) {
                    this.taskAdapter.enableDragItem(this.itemTouchHelper);
                }
            }
        } else {
            // Without a task refresh the adapter must already exist, since it is only notified
            // here.
            this.taskAdapter.notifyDataSetChanged();
            if (scrollToLast) {
                this.lessonListView.scrollToPosition(this.presenter.getEntries().size() - 1);
            }
        }

        // The empty state is based on the full settings list, not the current category. A category
        // with no matches keeps the editing layout.
        this.updateViewVisibility(this.presenter.getAllSettings() == null || this.presenter.getAllSettings().size() == 0);
    }

    /**
     * Reads the launch extras. A missing cell finishes the activity and returns null. The current
     * day defaults to 1, and the presenter always starts in the "all" category.
     */
    @Override
    protected CreateCardByHandPresenter createPresenter() {
        SWorkcell cell = (SWorkcell)this.getIntent().getSerializableExtra("task_setting_key");
        if (cell == null) {
            this.finish();
            return null;
        }

        int currentDay = this.getIntent().getIntExtra("extra_current_day", 1);
        this.workCellDays = this.getIntent().getIntegerArrayListExtra("work_cell_day");
        fromSmart = this.getIntent().getBooleanExtra("fromSmart", false);
        TaskHeaderCache selectedBooks = TaskHeaderCache.fromBundle(this.getIntent().getBundleExtra("task_selected_books"));
        String sharedId = this.getIntent().getStringExtra("shareId");
        String draftId = this.getIntent().getStringExtra("draftId");

        // A cell with validDays of 0 opens the type chooser immediately with addMode false.
        if (cell.validDays == 0) {
            this.showTypeChooser(false);
        }

        CreateCardByHandPresenter presenter = (new CreateCardByHandPresenter(this, cell, eTaskType.all, currentDay, fromSmart)).setHeaderCache(selectedBooks);
        // Share mode is turned on only when a shareId came with the intent. draftId is passed even
        // when it is null.
        if (!TextUtils.isEmpty(sharedId)){
            presenter.withShare(sharedId,draftId);
        }

        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result with request code 9999 is handled. The "updatePages" setting is
            // saved directly through the presenter.
            if (requestCode == 9999) {
                STaskSetting updated = (STaskSetting)data.getSerializableExtra("updatePages");
                if (this.presenter != null) {
                    this.presenter.saveSettingDirect(updated);
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout with scaled margins. The serial views must be built before initViews,
        // and the confirm button is bound last.
        this.setContentLayoutWithMargins(R.layout.activity_create_card_hand_new, SizeUtils.scaleHeight(20), 0, SizeUtils.scaleHeight(20), SizeUtils.scaleHeight(20));
        this.fromModel = this.getIntent().getBooleanExtra("fromModel", false);

        this.initSerialViews();
        this.initViews();
        bindConfirmButton();
    }

    private void bindConfirmButton() {
        View confirmBtn = this.findView2(R.id.btn_confirm);
        confirmBtn.setOnClickListener((view) -> {
            this.onConfirmClicked(view);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes through the same submit path as
        // the confirm and back buttons, not a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onDismiss2();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen becomes visible, including the first time and the return
        // from another screen.
        this.presenter.reloadTasks();
    }


    /**
     * Presenter callback for one day's checked flag. Preview availability is recomputed from all
     * flags afterwards.
     */
    @Override
    public void setTaskChecked(int pos, boolean checked) {
        this.daySelector.setChecked(pos, checked);
        this.updatePreviewEnabled();
    }

    /**
     * Resets the day selector to the current duration and day 1, refreshes the label, then reloads
     * the tasks.
     */
    @Override
    public void clearTasks() {
        this.applyDaySelection();
        this.updateSerialDaysText();
        this.presenter.reloadTasks();
    }

    /**
     * The edited setting is not used. The whole list is redrawn from the presenter.
     */
    private void refreshAfterEdit(STaskSetting c) {
        this.setSwitches(false, true);
    }

    /**
     * Plain entry point. fromSmart is always false here.
     */
    public static void startEditActivity(BaseActivity activity, HomeworkAssignHelper helper, SWorkcell cell, eTaskType type, int day, boolean fromModel, TaskHeaderCache cache, ActivityResultDispatcher.ResultCallback cb) {
        startEditActivityCore(activity, helper, cell, type, day, fromModel, false, cache, cb);
    }

    /**
     * Smart entry point. No header cache is passed, so "task_selected_books" is left out of the
     * intent.
     */
    public static void startSmartEditActivity(BaseActivity activity, HomeworkAssignHelper helper, SWorkcell cell, eTaskType type, int day, boolean fromModel, boolean fromSmart, ActivityResultDispatcher.ResultCallback cb) {
        startEditActivityCore(activity, helper, cell, type, day, fromModel, fromSmart, (TaskHeaderCache)null, cb);
    }

    /**
     * Deletes the ids as last gathered by updateDeleteButton.
     */
    private void onDeleteConfirmed(View view) {
        this.presenter.deleteSettingsByIds(this.selectedDeleteIds);
    }

    @Override
    public void showTaskSettings(ArrayList<STaskSetting> list) {
        // This screen does not use the loaded list here.
    }
}

/*
 * Drives the screen for assigning a serial task, a task that runs over a number of days, or
 * editing it as a model, in front of an AssignSerialTaskPresenterNew that holds all state (days,
 * dates, targets, task settings, edit and model flags). The activity reads nothing back into its
 * own fields: onCreate hands the intent to the presenter before building views, because initView
 * reads presenter flags. User actions and results from launched pickers flow into presenter
 * setters, and the presenter calls back through the TaskView methods to redraw fields. The same
 * activity also pages and binds the serial-day strip, reading each day from
 * presenter.getSerialDays().
 */
package com.quanevan.tyty.qpinst.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.DateRangeDialog;
import app.homework.dialog.RenameWorkcellDialog;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.ToastUtils;
import app.version.VersionSwitch;

import task.TaskCompletionDialog;
import task.TaskParams;
import task.TaskView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkcellExtendConfigType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.NoScrollGridView;
import com.quanevan.tyty.inst.ui.books.lessonlist.SerialDaysViewHolder;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.homework.CreateCardByHandActivityNew_V;
import com.quanevan.tyty.inst.ui.homework.TaskSyncDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyWorkcellDaysDialog;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;
import com.quanevan.tyty.inst.ui.select.group.GroupList;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaSelectConfig;
import com.quanevan.tyty.qpinst.ui.organizationSchema.SelectOrganizationSchemaActivity_V;
import com.quanevan.tyty.qpinst.ui.select.CommonSelectedClassesActivity;
import com.quanevan.tyty.qpinst.ui.select.CommonSelectedMembersActivity;
import com.quanevan.tyty.qpinst.ui.select.group.SelectGroupQP;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;
import com.quanevan.tyty.qpinst.ui.user.SelectUserInGroupActivityPort;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ViewHolderBinder;

/**
 * Acts as the MVP view, as the page loader and as the view-holder binder for the serial-day list,
 * so recyclerBinder gets this activity for both roles.
 */
public class AssignSerialTaskMainActivity extends BaseMVPActivity<TaskView, AssignSerialTaskPresenterNew> implements TaskView, PagedLoader<SerialDay>, ViewHolderBinder<SerialDay,SerialDaysViewHolder> {

    private EditText taskNameEdit;
    private TextView taskCountView;
    private View taskContentContainer;
    private EditText cardExplainEdit;
    private TextView cardExplainCountView;
    private EditText noteInfoEdit;
    private TextView noteCountView;
    private NoScrollGridView gridView;
    private AutoLinearLayout taskSyncDesContainer;
    private TextView taskSyncDesView;
    private TextView startDateView;
    private TextView addTargetView;
    private ImageView addTargetIcon;
    private TextView durationView;
    private ColorFiltButton assignButton;
    private ColorFiltButton saveModelButton;
    private View descContainer;
    /**
     * Created on the first non-empty showTaskSettings call and reused afterwards; onTaskItemClick
     * reads items from it, so it must exist before the grid receives clicks.
     */
    TaskSelectAdapter taskAdapter;
    private TextView cardDaysCountView;
    /**
     * Owns the serial-day RecyclerView; refreshList asks it to reload, which goes back through
     * loadPage and bindHolder.
     */
    private RecyclerViewBinder<SerialDay, SerialDaysViewHolder> recyclerBinder;

    /**
     * Opens the screen with no extras, so the presenter starts from its own defaults; the callback
     * receives the result set in refreshData.
     */
    public static void launchForResult(BaseActivity context, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, AssignSerialTaskMainActivity.class);
        context.startActivityWithCallback(intent, callback);
    }

    /**
     * Passes the group id and name as extras for presenter.initFromIntent to read.
     */
    public static void launchWithGroup(BaseActivity context, String groupId, String groupName, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, AssignSerialTaskMainActivity.class);
        intent.putExtra("key_group_id_extra", groupId);
        intent.putExtra("key_group_name_extra", groupName);
        context.startActivityWithCallback(intent, callback);
    }

    /**
     * Opens an existing workcell; the can-sync extra is always written as false here, while the
     * edit flag comes from the caller.
     */
    public static void launchWithWorkcell(BaseActivity context, String workcellId, boolean canEdit, String groupId, String groupName, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, AssignSerialTaskMainActivity.class);
        intent.putExtra("key_workcell_id_extra", workcellId);
        intent.putExtra("key_can_edit", canEdit);
        intent.putExtra("key_workcell_can_sync", false);
        intent.putExtra("key_group_id_extra", groupId);
        intent.putExtra("key_group_name_extra", groupName);
        context.startActivityWithCallback(intent, callback);
    }

    /**
     * The order matters: initFromIntent must run before initView, since initView reads
     * presenter.canEdit, showDescription and isModelMode, and loadTasks runs last because its
     * callbacks write into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_serial_task_main);
        presenter.initFromIntent(getIntent());

        SelectBookCreateHomework.Parameter parameter = AppUtils.getJsonExtraByClass(getIntent(), SelectBookCreateHomework.Parameter.class);
        initView();
        presenter.loadTasks(null);
    }

    /**
     * Dismisses the completion dialog and any showing loading dialog before the activity goes
     * away, so neither stays tied to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        if (completionDialog != null) {
            completionDialog.dismiss();
            completionDialog = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Finds the views, wires every click to a handler that logs it through ClickTracker first, and
     * sets each field's initial state from the presenter flags.
     */
    private void initView() {
        findView2(R.id.btn_back).setOnClickListener(this::onBackClick);
        taskContentContainer = findView2(R.id.task_content_container);
        taskCountView = findView2(R.id.select_task_type_2);
        taskCountView.setOnClickListener(this::onTaskCountClick);
        // The task-count entry is visible only when the presenter allows editing; the name field
        // below is disabled under the same rule.
        taskCountView.setVisibility( presenter.canEdit ? View.VISIBLE : View.GONE);

        findView2(R.id.select_task_type).setOnClickListener(this::onTaskTypeClick);
        assignButton = findView2(R.id.btn_assign);
        taskNameEdit = findView2(R.id.et_task_name);
        taskNameEdit.setEnabled(presenter.canEdit);
        cardExplainEdit = findView2(R.id.card_explain_edit);
        noteInfoEdit = findView2(R.id.note_info_et);
        descContainer = findView2(R.id.desc_container);
        cardExplainCountView = findView2(R.id.explain_edit_num_tv);
        noteCountView = findView2(R.id.note_edit_num_tv);
        AutoConstraintLayout cardDaysLl = findView2(R.id.card_days_ll);
        cardDaysCountView = findView2(R.id.card_days_num_edit);
        cardDaysLl.setOnClickListener(this::onCardDaysClick);
        // The serial-day list is bound through this activity, which supplies both the data
        // (loadPage) and the rows (createHolder and bindHolder).
        recyclerBinder = new RecyclerViewBinder<>(this, findView2(R.id.serial_days_list), 1, this, this, -1);

        // The name is capped at 200 characters; unlike the explanation and note fields, its
        // callback updates no counter text and only pushes the name to the presenter.
        EditTextLimiter.forEditText(taskNameEdit)
                .setLimitHint("字数不可超过200哦~")
                .setMaxLength(200, this::onTaskNameCountChanged);
        gridView = findView2(R.id.grid_view);
        // The task-type grid stays hidden until showTaskSettings receives a non-empty map.
        gridView.setVisibility(View.GONE);
        taskSyncDesContainer = findView2(R.id.task_sync_des_container);
        taskSyncDesView = findView2(R.id.task_sync_des_tv);
        cardExplainEdit.setHint(SkinUtils.getString(R.string.description_hint_card_explain_edit));
        EditTextLimiter.forEditText(cardExplainEdit)
                .setMaxLength(300, this::onCardExplainChanged);

        noteInfoEdit.setHint(SkinUtils.getString(R.string.description_can_see_only_teacher));
        EditTextLimiter.forEditText(noteInfoEdit)
                .setMaxLength(100, this::onNoteChanged);
        // The description block is removed when the presenter says not to show it; the explanation
        // and note fields inside it stay wired either way.
        if (!presenter.showDescription)
            descContainer.setVisibility(View.GONE);
        findView2(R.id.arrow_start).setOnClickListener(this::onStartDateArrowClick);
        startDateView = findView2(R.id.tv_start_date);
        // Before any range is chosen, the start field shows the shared default text from
        // AssignTaskMainActivity in the assist colour; showDateRange later switches it to the main
        // colour.
        startDateView.setText(AssignTaskMainActivity.defaultStartDate);
        startDateView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        startDateView.setOnClickListener(this::onStartDateClick);
        durationView = findView2(R.id.tv_duration);
        // With both dates empty, formatDurationText fills both the start and the length parts with
        // "--".
        durationView.setText(formatDurationText("", ""));
        addTargetView = findView2(R.id.btn_add_assign_target);
        addTargetIcon = findView2(R.id.iv_add_assign_target);
        TextView classNameView = findView2(R.id.class_name);
        classNameView.setText(SkinUtils.getString(R.string.message_select_member));
        addTargetView.setOnClickListener(this::onAddTargetClick);
        findView2(R.id.btn_preview).setOnClickListener(this::onPreviewClick);
        saveModelButton = findView2(R.id.btn_save_model);
        saveModelButton.setOnClickListener(this::onSaveModelClick);
        // The save-as-model button is hidden when the screen is already editing a model.
        saveModelButton.setVisibility(presenter.isModelMode ? View.GONE : View.VISIBLE);
        assignButton.setOnClickListener(this::onAssignClick);
        setupSyncClick();

    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    private void onTaskCountClick(View view) {
        ClickTracker.onClick(view);
        presenter.selectTaskType();
    }

    private void onTaskTypeClick(View view) {
        ClickTracker.onClick(view);
        presenter.selectTaskType();
    }

    private void onPreviewClick(View view) {
        ClickTracker.onClick(view);
        if (presenter != null) {
            presenter.preview();
        }
    }

    private void onSaveModelClick(View view) {
        ClickTracker.onClick(view);
        if (presenter != null) {
            presenter.saveAsModel();
        }
    }

    private void onAssignClick(View view) {
        ClickTracker.onClick(view);
        if (presenter != null) {
            presenter.assignTask();
        }
    }

    private void onCardDaysClick(View view) {
        ClickTracker.onClick(view);
        showDaysInputDialog();
    }

    /**
     * Runs on every change to the name field, so the presenter always holds the current text.
     */
    private void onTaskNameCountChanged(int maxLength, int currentLength) {
        if (presenter != null) {
            presenter.setTaskName(taskNameEdit.getText().toString(), false);
            // refreshAssignButton only recomputes the dimmed state of the assign button from
            // presenter.canAssign(), so the button follows name edits.
            refreshAssignButton();
        }
    }

    /**
     * Shows the counter as current/max, for example 12 typed characters out of 300 gives "12/300",
     * then passes the text on.
     */
    private void onCardExplainChanged(int maxLength, int currentLength) {
        cardExplainCountView.setText(String.format("%d/%d", currentLength, maxLength));
        if (presenter != null) {
            presenter.setCardExplain(cardExplainEdit.getText().toString(), false);
        }
    }

    /**
     * Same pattern as the explanation field with a cap of 100.
     */
    private void onNoteChanged(int maxLength, int currentLength) {
        noteCountView.setText(String.format("%d/%d", currentLength, maxLength));
        if (presenter != null) {
            presenter.setNote(noteInfoEdit.getText().toString(), false);
        }
    }

    private void onStartDateArrowClick(View view) {
        ClickTracker.onClick(view);
        showDateRangePicker();
    }

    private void onStartDateClick(View view) {
        ClickTracker.onClick(view);
        showDateRangePicker();
    }

    private void onAddTargetClick(View view) {
        ClickTracker.onClick(view);
        showBottomSheet();
    }

    /**
     * Ignored when editing is off; otherwise the clicked grid item's task type goes to the
     * presenter, which decides what to open.
     */
    private void onTaskItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        if (presenter != null && presenter.canEdit) {
            presenter.onTaskTypeClick(taskAdapter.getItem(position).taskType);
        }
    }

    /**
     * Replaces the presenter's selection with the parsed list even when parsing returns null, but
     * pushes users only when the list is non-null.
     */
    private void onSelectedMembersResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            presenter.userGroupList = AppUtils.getJsonExtraByClass(data, UserGroupList.class);
            if (presenter.userGroupList != null) {
                presenter.setSelectedUsers(presenter.userGroupList.users);
            }
        }
    }

    /**
     * Same as onSelectedMembersResult, with an extra null check on the returned intent.
     */
    private void onGroupListResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            presenter.userGroupList = AppUtils.getJsonExtraByClass(data, UserGroupList.class);
            if (presenter.userGroupList != null) {
                presenter.setSelectedUsers(presenter.userGroupList.users);
            }
        }
    }

    /**
     * Reads the new day count from the result, falling back to the presenter's current taskDays
     * when the extra is absent, then updates the count and rebuilds the days.
     */
    private void onWorkcellResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            int duration = data.getIntExtra("extra_workcell_duration", presenter.taskDays);
            presenter.updateTaskDays(duration);
            presenter.refreshDays();
        }
    }

    /**
     * Result of the selected-members screen opened from showUserSelector; stores the list and
     * pushes its users.
     */
    private void onUserSelectResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            presenter.userGroupList = AppUtils.getJsonExtraByClass(data, UserGroupList.class);
            if (presenter.userGroupList != null) {
                presenter.setSelectedUsers(presenter.userGroupList.users);
            }
        }
    }

    /**
     * Result of picking users inside a group; handled like onUserSelectResult but also requires a
     * non-null intent.
     */
    private void onUserListResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            presenter.userGroupList = AppUtils.getJsonExtraByClass(data, UserGroupList.class);
            if (presenter.userGroupList != null) {
                presenter.setSelectedUsers(presenter.userGroupList.users);
            }
        }
    }

    private void setupSyncClick() {
        taskSyncDesContainer.setOnClickListener(this::onTaskSyncClick);
    }

    /**
     * Refuses with a toast when no task settings exist; otherwise opens the sync dialog and, on
     * its callback, asks for confirmation before the presenter syncs.
     */
    private void onTaskSyncClick(View view) {
        ClickTracker.onClick(view);
        if (presenter.taskSettings == null || presenter.taskSettings.size() == 0) {
            showLongToast("当前任务为空，不能同步");
            return;
        }
        // Counts days up to the last one that has content, for example a last day index of 4 gives
        // 5 days, which feeds both the sync dialog and the confirmation text.
        int days = presenter.getLastDayIndex() + 1;
        // Builds one flag per serial day, in list order, so the dialog can mark which days are
        // already selected.
        List<Boolean> list = new ArrayList<>();
        for (SerialDay day : presenter.getSerialDays()) {
            list.add(day.selected);
        }
        TaskSyncDialog dialog = new TaskSyncDialog(this.getHostActivity(), days, presenter.taskDays, list);
        dialog.setCallback((serial, selected) -> {
            showSyncConfirm(days, serial, selected);
        });
        dialog.show();
    }

    /**
     * Both messages are formatted with the same day count; only the confirm button calls
     * presenter.syncDays, the other just closes the dialog.
     */
    private void showSyncConfirm(int days, int serial, List selectedDays) {
        MessageDialog confirmDialog = new MessageDialog(this.getHostActivity());
        confirmDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        confirmDialog.setMessageText(String.format(SkinUtils.getString(R.string.description_qrtbdtdnrzsxtsm), days));
        confirmDialog.setMessageColorRes(R.color.black_text_color_2);
        confirmDialog.setSubMessageText(String.format(SkinUtils.getString(R.string.description_tbh_nryz), days));
        confirmDialog.setSubMessageGravity(Gravity.CENTER);
        confirmDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.addDefaultButton(SkinUtils.getString(R.string.button_qrtb), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                presenter.syncDays(serial, selectedDays);
            }
        });
        confirmDialog.show();
    }

    private void showDateRangePicker() {
        int taskDuration = presenter.taskDays;
        // the number of days has to be set before a date range can be picked
        if (taskDuration <= 0) {
            // showCenterToast shows the given string resource as a centered toast.
            showCenterToast(R.string.description_qsrcgts);
            return;
        }
        // The dialog gets the day count and opens on the presenter's current range; the chosen
        // start and end go back to the presenter, which then calls showDateRange.
        DateRangeDialog dateDialog = new DateRangeDialog(this.getHostActivity(), taskDuration);
        dateDialog.setDateRange(presenter.startDate, presenter.endDate);
        dateDialog.setOnDateSelectedListener(new DateRangeDialog.DateRangeListener() {
            @Override
            public void onDateRangeSelected(String start, String end) {
                presenter.setDateRange(start, end);
            }
        });
        dateDialog.show();
    }

    /**
     * Builds the start-and-length line; empty start gives "--" for the start part, and the length
     * stays "--" unless both dates are present.
     */
    private String formatDurationText(String startDate, String endDate) {
        final DateUtils.DateFormatter formatter = DateUtils.dateOnlyFormatter;
        String startInfo;
        String duration = "--";

        if (TextUtils.isEmpty(startDate)) {
            startInfo = String.format(SkinUtils.getString(R.string.description_task_start_tip_enq_s), "--");
        } else {
            // The start part depends on how many days from today the start is: 0, 1 and 2 each
            // have their own string, any other value is formatted into the generic tip, for
            // example 5 days ahead gives the tip with 5.
            int diffDays = formatter.daysBetween(formatter.getTodayStartText(), startDate);
            switch (diffDays) {
                case 0:
                    startInfo = SkinUtils.getString(R.string.button_j_tian);
                    break;
                case 1:
                    startInfo = SkinUtils.getString(R.string.button_m_tian);
                    break;
                case 2:
                    startInfo = SkinUtils.getString(R.string.description_h_tian);
                    break;
                default:
                    startInfo = String.format(SkinUtils.getString(R.string.description_task_start_tip_enq_s), diffDays);
                    break;
            }
        }

        // The length counts both ends, so a start of day N and an end of day N+6 gives daysBetween
        // 6, shown as 7.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            duration = String.valueOf(formatter.daysBetween(startDate, endDate) + 1);
        }

        return String.format(SkinUtils.getString(R.string.description_task_start_duration_tip_enq_2s), startInfo, duration);
    }

    /**
     * Opens the workcell editor with the given workcell and task type, read-only when the
     * presenter disallows editing; its result comes back through onWorkcellResult.
     */
    @Override
    public void openWorkcell(eWorkcellType workcellType, eTaskType taskType, SWorkcell workcell, boolean canEdit, boolean shouldReplace) {
        int taskDay = presenter.getLastDayIndex();
        CreateCardByHandActivityNew_V.launchWithType(this.getHostActivity(), null, workcell, taskType, 1, !presenter.canEdit, this::onWorkcellResult);
    }

    /**
     * If members are already chosen, opens the screen that lists the current selection; otherwise
     * opens the group list so members can be picked from scratch.
     */
    @Override
    public void showClassSelector(iActivityListenerCreator<GroupSelectListener> creator, SelectClassConfig config) {
        if (presenter.userGroupList != null && presenter.userGroupList.users != null && !presenter.userGroupList.users.isEmpty()) {
            CommonSelectedMembersActivity.start(getHostActivity2(), presenter.userGroupList, null, this::onSelectedMembersResult);
        } else {
            GroupListActivityNewPort.startForTask(this, creator, SkinUtils.getString(R.string.title_xzxy), config, false, this::onGroupListResult);
        }
    }

    /**
     * Turns the presenter's settings map into one grid item per task type, keeping the map's
     * insertion order; an empty or null map hides the grid.
     */
    @Override
    public void showTaskSettings(LinkedHashMap<eTaskType, List<STaskSetting>> settings) {
        if (settings == null || settings.size() < 1) {
            gridView.setVisibility(View.GONE);
            return;
        }
        List<TaskParams> items = new ArrayList<>();
        for (eTaskType key : settings.keySet()) {
            List<STaskSetting> taskSettings = settings.get(key);
            if (taskSettings == null) {
                continue;
            }
            TaskParams taskItem;
            // Chat production items carry two extra quotas, defaulting to 3 and 80 as strings.
            if (key == eTaskType.chatProduction) {
                String recordQuota = String.valueOf(3);
                String scoreQuota = String.valueOf(80);
                // Only the first setting's extended configs are read; a study-count entry replaces
                // the record quota, a content-score entry replaces the score quota, and a later
                // entry of the same type wins.
                List<ExtendConfig> extendConfigs = taskSettings.get(0).extendConfigs;
                if (extendConfigs != null && !extendConfigs.isEmpty()) {
                    for (ExtendConfig config : extendConfigs) {
                        eWorkcellExtendConfigType configType = config.workcellExtendConfigType;
                        if (configType == eWorkcellExtendConfigType.studyCount)
                            recordQuota = config.configValue;
                        if (configType == eWorkcellExtendConfigType.contentScore)
                            scoreQuota = config.configValue;
                    }
                }
                taskItem = new TaskParams(key, taskSettings, recordQuota, scoreQuota);
            } else {
                taskItem = new TaskParams(key, taskSettings);
            }
            items.add(taskItem);
        }
        // The click listener is attached only when the adapter is first created; later calls just
        // refresh the editable flag and items.
        if (taskAdapter == null) {
            taskAdapter = new TaskSelectAdapter(items);
            taskAdapter.setEditable(presenter.canEdit);
            gridView.setAdapter(taskAdapter);
            gridView.setOnItemClickListener(this::onTaskItemClick);
        } else {
            taskAdapter.setEditable(presenter.canEdit);
            taskAdapter.setItems(items);
        }
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTaskSettingsPreview(LinkedHashMap<eTaskType, List<STaskSetting>> settings) {
        showTaskSettings(settings);
    }

    /**
     * Writes the given label into the add-target field and recomputes the assign button, since the
     * targets change whether assigning is allowed.
     */
    @Override
    public void showDateLabel(String label) {
        addTargetView.setText(label);
        refreshAssignButton();
    }

    /**
     * Shows start and end joined in the start field, recolours it as set, recomputes the length
     * line and dims the assign button under the same rule as refreshAssignButton.
     */
    @Override
    public void showDateRange(String start, String end) {
        String info = String.format("%1$s至%2$s", start, end);
        startDateView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        startDateView.setText(info);
        durationView.setText(formatDurationText(start, end));
        durationView.setVisibility(View.VISIBLE);
        assignButton.setDark(!this.presenter.canAssign());
    }

    /**
     * Only dismissed and cleared in onDestroy.
     */
    private TaskCompletionDialog completionDialog;

    @Override
    public void dismissView() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Success path after assigning: closes the loader, shows the success toast, sets RESULT_OK for
     * the launcher's callback, posts event 73 with no payload on the app event bus, and finishes.
     */
    @Override
    public void refreshData() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        ToastUtils.showSuccessToast(getHostActivity(), R.string.message_tst_assignworkcelltogroup_sethomeworksuccess);
        setResult(Activity.RESULT_OK);
        AppBootstrap.appRuntime.eventBus.post(73, null);
        finish();
    }

    private void onBottomSheetAction(CommonBottomSheetDialogFragment.eItemActionType type) {
        presenter.onTargetAction(type);
    }


    /**
     * Both class results hand the parsed GroupList to the presenter; the list may be null if the
     * extra cannot be parsed.
     */
    private void onClassSelectResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK && data != null) {
            GroupList list = AppUtils.getJsonExtraByClass(data, GroupList.class);
            presenter.setSelectedGroups(list);
        }
    }

    private void onClassListResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            GroupList list = AppUtils.getJsonExtraByClass(data, GroupList.class);
            presenter.setSelectedGroups(list);
        }
    }

    /**
     * With highlight set, opens the screen showing the presenter's currently selected groups;
     * otherwise opens the group list for a fresh pick.
     */
    @Override
    public void showClassConfig(SelectClassConfig selectClassConfig, boolean highlight) {
        iActivityListenerCreator creator = SelectGroupQP.createCreator();
        if (highlight) {
            CommonSelectedClassesActivity.startWithConfig(getHostActivity().getHostActivity2(), selectClassConfig, creator, presenter.selectedGroups, this::onClassSelectResult);
        } else {
            GroupListActivityNewPort.startForTask(this.getHostActivity(), creator, SkinUtils.getString(R.string.title_xzbj), selectClassConfig, false, this::onClassListResult);
        }
    }

    /**
     * Created on first use by hideLoading and reused afterwards.
     */
    private DotsLoadingDialog loadingDialog;

    /**
     * The title differs for a first entry (taskDays 0) and a change, and the input starts with the
     * current count as text.
     */
    public void showDaysInputDialog() {
        String title = SkinUtils.getString(presenter.taskDays != 0 ? R.string.title_xgcgts : R.string.title_qszdkts);
        ModifyWorkcellDaysDialog dialog = new ModifyWorkcellDaysDialog(getHostActivity(), title);
        dialog.setDaysText(String.valueOf(presenter.taskDays));
        dialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String name) {
                // Typing "7" calls setTaskDays(7); empty or non-numeric text throws
                // NumberFormatException and is dropped, and the finally block closes the dialog in
                // every case.
                try {
                    presenter.setTaskDays(Integer.valueOf(name));
                } catch (NumberFormatException e) {
                    // ignored
                } finally {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void refreshList() {
        recyclerBinder.refresh();
    }

    @Override
    public void showUserSelector(SelectUserParameterQP parameter, String groupId) {
        if (presenter.userGroupList != null && presenter.userGroupList.users != null && !presenter.userGroupList.users.isEmpty()) {
            CommonSelectedMembersActivity.start(getHostActivity2(), presenter.userGroupList, groupId, this::onUserSelectResult);
        } else {
            SelectUserInGroupActivityPort.start(this, SkinUtils.getString(R.string.title_xzxy),
                    groupId, null, parameter, this::onUserListResult);
        }
    }

    /**
     * Fills the explanation field with the given text when it has been created.
     */
    @Override
    public void showExplain(String dateValue) {
        if (cardExplainEdit != null)
            cardExplainEdit.setText(dateValue);
    }

    /**
     * Reuses the sheet already registered under its class-name tag, refreshing its items from
     * presenter.targetActions, and shows it only when it is not yet added, so repeated taps never
     * stack two sheets.
     */
    public void showBottomSheet() {
        CommonBottomSheetDialogFragment bottomSheetDialogFragment = (CommonBottomSheetDialogFragment) this.getSupportFragmentManager().findFragmentByTag(CommonBottomSheetDialogFragment.class.getName());
        if (bottomSheetDialogFragment == null) {
            bottomSheetDialogFragment = new CommonBottomSheetDialogFragment(getHostActivity(), presenter.targetActions);
            bottomSheetDialogFragment.setActionListener(this::onBottomSheetAction);
        } else {
            bottomSheetDialogFragment.setItems(presenter.targetActions);
        }
        if (!bottomSheetDialogFragment.isAdded()) {
            bottomSheetDialogFragment.show(this.getSupportFragmentManager(), CommonBottomSheetDialogFragment.class.getName());
        }
    }

    /**
     * Any count above zero shows the manage-or-add text; zero or negative shows the plain add
     * text.
     */
    @Override
    public void showTaskCount(int count) {
        if (count > 0) {
            taskCountView.setText(SkinUtils.getString(R.string.description_has_task_click_to_manage_or_add));
        } else {
            taskCountView.setText(SkinUtils.getString(R.string.description_click_to_add));
        }
    }

    /**
     * Every finish, including the back button and refreshData, comes through here: model mode
     * finishes at once (with a toast if the model changed), unsaved work is saved first, and
     * otherwise the presenter asks for exit confirmation.
     */
    @Override
    public void finish() {
        if (presenter != null) {
            if (presenter.isModelMode) {
                if (presenter.modelUpdated)
                    ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_task_model_refresh));
                super.finish();
            } else if (presenter.needSave) {
                presenter.saveAndExit(this::finishAfterSave);
            } else {
                presenter.confirmExit(this::finishAfterDiscard);
            }
        } else {
            super.finish();
        }
    }

    /**
     * Both callbacks call super.finish directly, so they bypass the override above and cannot loop
     * back into the presenter; the passed flag is not read.
     */
    private void finishAfterSave(boolean success) {
        super.finish();
    }

    private void finishAfterDiscard(boolean confirmed) {
        super.finish();
    }

    /**
     * The button is drawn dark whenever presenter.canAssign() is false.
     */
    @Override
    public void refreshAssignButton() {
        assignButton.setDark(!presenter.canAssign());
    }

    @Override
    public void showCenterToast(int title) {
        ToastUtils.showCenterResToast(getHostActivity(), title);
    }

    /**
     * Opens the organization picker; for department selection it reads departments from the
     * result, otherwise users, and ignores a missing or non-OK result.
     */
    @Override
    public void showOrganizationSchema(final OrganizationSchemaSelectConfig config) {
        SelectOrganizationSchemaActivity_V.start(activity, config, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {

                        AddToQPInst.DepartmentItems departmentItems = (AddToQPInst.DepartmentItems) data.getSerializableExtra("kDepartmentInfo");
                        if (departmentItems != null) {
                            presenter.setSelectedDepartments(departmentItems.departmentList);
                        }

                    } else {
                        AddToQPInst.UserItems userItems = (AddToQPInst.UserItems) data.getSerializableExtra("kUserInfo");
                        if (userItems != null) {
                            presenter.setSelectedUsers(userItems.userList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes the given text into the task name field.
     */
    @Override
    public void showTaskName(String errorMsg) {
        if (taskNameEdit != null) {
            taskNameEdit.setText(errorMsg);
        }
    }

    /**
     * Writes the given text into the note field.
     */
    @Override
    public void showToast(String note) {
        if (noteInfoEdit != null) {
            noteInfoEdit.setText(note);
        }
    }

    @Override
    protected com.quanevan.tyty.qpinst.ui.task.AssignSerialTaskPresenterNew createPresenter() {
        return new com.quanevan.tyty.qpinst.ui.task.AssignSerialTaskPresenterNew(this.getHostActivity());
    }

    /**
     * Shows the day count in the days field, marks it as set with the main colour, then asks the
     * presenter to rebuild its serial days.
     */
    @Override
    public void setTaskDuration(int duration) {
        cardDaysCountView.setText((String.format(SkinUtils.getString(R.string.description_tian_enq_s), duration)));
        cardDaysCountView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        presenter.refreshDays();
    }

    /**
     * Creates the dots loading dialog once and shows it; dismissView, refreshData and onDestroy
     * are what dismiss it.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(this.getHostActivity());
        }
        loadingDialog.show();
    }

    /**
     * Ignores the page index and size and hands back the presenter's whole serial-day list at
     * once, with null as the second argument.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SerialDay> callback) {
        callback.onDataLoaded(presenter.getSerialDays(), null);
    }

    @Override
    public SerialDaysViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SerialDaysViewHolder(parent, viewType);
    }

    /**
     * Draws one serial day: its label, the highlight for presenter.selectedDayIndex, and the mark
     * icon, with each drawable and colour picked through VersionSwitch.
     */
    @Override
    public void bindHolder(SerialDaysViewHolder h, int position, SerialDay d) {

        // the currently selected day is highlighted
        if (presenter.selectedDayIndex == position) {
            SkinUtils.setViewBackground(h.dayText, VersionSwitch.pickIntByFlag(R.drawable.bg_accent_circle, R.drawable.shape_secondary_tab_selected_bg));
            h.dayText.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.white, R.color.ls_new_color_theme)));
        } else {
            h.dayText.setBackgroundResource(VersionSwitch.pickIntByMode(R.drawable.bg_grey_circle, R.drawable.shape_secondary_tab_normal_bg));
            h.dayText.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByFlag(R.color.white, R.color.ls_new_color_assist)));
        }
        h.dayText.setText(d.label);

        // The mark icon appears only on days whose selected flag is set, and its drawable also
        // depends on whether that day is the highlighted one.
        if (d.selected) {
            h.markIcon.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(h.markIcon,
                    VersionSwitch.pickIntByMode((presenter.selectedDayIndex == position) ? R.drawable.bg_little_icon_assite : R.drawable.bg_little_circle_theme,
                            (presenter.selectedDayIndex == position) ? R.drawable.circle_bg_checked : R.drawable.circle_bg_grey));
        } else {
            h.markIcon.setVisibility(View.GONE);
        }
    }
}

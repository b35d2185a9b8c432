/*
 * Screen for composing and assigning a task: the user enters a name, an explanation and a note,
 * picks a date range and assign targets (classes, users or departments), then previews, saves a
 * model or assigns. It serves as the TaskPageView for AssignTaskPresenterNew. Input listeners push
 * text and picks into the presenter, and the presenter calls the show* methods back to refresh
 * views or open selector screens. Selector screens report back through result callbacks that write
 * the choices into the presenter. The intent must be parsed into the presenter before the views
 * are built, because initView reads presenter flags, and every exit goes through the overridden
 * finish.
 */
package com.quanevan.tyty.qpinst.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.DateRangeDialog;

import task.TaskCompletionDialog;
import task.TaskPageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.NoScrollGridView;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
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

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.util.ToastUtils;

public class AssignTaskMainActivity extends BaseMVPActivity<TaskPageView, AssignTaskPresenterNew>
        implements TaskPageView, TaskSelectAdapter.TaskSelectListener {

    /**
     * Placeholder shown in the start-date view until a range is picked. It is resolved once, when
     * the class loads.
     */
    public static final String defaultStartDate = SkinUtils.getString(R.string.description_choose_task_time);

    private TextView taskCountView;
    private EditText taskNameEdit;
    private EditText cardExplainEdit;
    private TextView cardExplainCountView;
    private TextView startDateView;
    private TextView durationView;
    private TextView addTargetView;
    private ImageView addTargetIcon;
    private ColorFiltButton assignButton;
    private NoScrollGridView gridView;
    private ColorFiltButton saveModelButton;
    private View descContainer;
    private EditText noteInfoEdit;
    private TextView noteCountView;

    /**
     * Created lazily by onIconClicked and reused on later taps. onDestroy dismisses it and clears
     * it.
     */
    private TaskCompletionDialog progressDialog;
    /**
     * Created lazily by hideLoading and reused after that. refreshData, dismissView and onDestroy
     * dismiss it only while it is showing.
     */
    private DotsLoadingDialog loadingDialog;

    /**
     * The parameter is stored as a JSON extra. onCreate reads it back to get the initial task
     * settings.
     */
    public static void launch(BaseActivity activity, SelectBookCreateHomework.Parameter p) {
        Intent intent = new Intent(activity, AssignTaskMainActivity.class);
        AppUtils.putJsonExtra(intent, p);
        activity.startActivity(intent);
    }

    /**
     * The callback receives the result code that refreshData sets with RESULT_OK after a
     * successful assign.
     */
    public static void launchForResult(BaseActivity host, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(host, AssignTaskMainActivity.class);
        host.startActivityWithCallback(intent, callback);
    }

    public static void launchWithGroup(BaseActivity host, String groupId, String groupName, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(host, AssignTaskMainActivity.class);
        intent.putExtra("key_group_id_extra", groupId);
        intent.putExtra("key_group_name_extra", groupName);
        host.startActivityWithCallback(intent, callback);
    }

    /**
     * Opens the screen for an existing workcell. The sync extra is always false from this entry
     * point. All extras reach presenter.parseIntent through getIntent in onCreate.
     */
    public static void launchWithWorkcell(BaseActivity host, String workcellId, boolean canEdit, String groupId, String groupName, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(host, AssignTaskMainActivity.class);
        intent.putExtra("key_workcell_id_extra", workcellId);
        intent.putExtra("key_can_edit", canEdit);
        intent.putExtra("key_workcell_can_sync", false);
        intent.putExtra("key_group_id_extra", groupId);
        intent.putExtra("key_group_name_extra", groupName);
        host.startActivityWithCallback(intent, callback);
    }

    /**
     * Wires every view to the presenter. It reads presenter.canEditTaskName, showDescription and
     * isModelMode, so presenter.parseIntent must have run before this call.
     */
    private void initView() {
        findView2(R.id.btn_back).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            finish();
        });

        taskCountView = findView2(R.id.select_task_type_2);
        // The count text and the select_task_type view both open task-type selection. Passing null
        // means no specific type is chosen, unlike onTaskTypeClicked.
        taskCountView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            presenter.selectTaskType(null);
        });
        findView2(R.id.select_task_type).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            presenter.selectTaskType(null);
        });
        taskCountView.setVisibility(presenter.canEditTaskName ? View.VISIBLE : View.GONE);

        noteInfoEdit = findView2(R.id.note_info_et);
        noteCountView = findView2(R.id.note_edit_num_tv);

        descContainer = findView2(R.id.desc_container);
        assignButton = findView2(R.id.btn_assign);

        taskNameEdit = findView2(R.id.et_task_name);
        taskNameEdit.setEnabled(presenter.canEditTaskName);
        // Caps the task name at 200 characters. Each change is pushed to the presenter, which
        // decides whether the assign button is dimmed.
        EditTextLimiter.with(taskNameEdit).setLimitHint("字数不可超过200哦~").limit(200, (max, num) -> {
            onTaskNameCountChanged(max, num);
        });


        gridView = findView2(R.id.grid_view);
        gridView.setVisibility(View.GONE);

        cardExplainCountView = findView2(R.id.explain_edit_num_tv);


        cardExplainEdit = findView2(R.id.card_explain_edit);
        cardExplainEdit.setHint(SkinUtils.getString(R.string.description_hint_card_explain_edit));
        // Caps the explanation at 300 characters and the note below at 100. Each callback
        // refreshes a "num/max" counter such as "12/300" and syncs the text to the presenter.
        EditTextLimiter.with(cardExplainEdit).limit(300, (max, num) -> {
            onCardExplainCountChanged(max, num);
        });
        noteInfoEdit.setHint(SkinUtils.getString(R.string.description_can_see_only_teacher));
        EditTextLimiter.with(noteInfoEdit).limit(100, (max, num) -> {
            onNoteCountChanged(max, num);
        });

        if (!presenter.showDescription) {
            descContainer.setVisibility(View.GONE);
        }

        View startArrow = findView2(R.id.arrow_start);
        startArrow.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showStartDatePicker();
        });
        startDateView = findView2(R.id.tv_start_date);
        // The start view shows the placeholder and the duration view shows "--" values until
        // showDateRange replaces them.
        startDateView.setText(defaultStartDate);
        startDateView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showStartDatePicker();
        });
        durationView = findView2(R.id.tv_duration);
        durationView.setText(buildDurationText("", ""));


        addTargetView = findView2(R.id.btn_add_assign_target);
        addTargetIcon = findView2(R.id.iv_add_assign_target);
        // Opens the bottom sheet of target types taken from presenter.targetItems. The chosen
        // action goes back to presenter.onItemAction.
        addTargetView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showBottomSheet();
        });

        findView2(R.id.btn_preview).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // Click handlers check presenter for null because onDestroy clears it while a click
            // may still be delivered.
            if (presenter != null) {
                presenter.preview();
            }
        });

        saveModelButton = findView2(R.id.btn_save_model);
        saveModelButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (presenter != null) {
                presenter.saveModel();
            }
        });
        // The save-as-model button is hidden when the screen is already editing a model.
        saveModelButton.setVisibility(presenter.isModelMode ? View.GONE : View.VISIBLE);

        assignButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (presenter != null) {
                presenter.assign();
            }
        });
    }

    /**
     * Sends the full current name text, not the counts, to the presenter, then re-evaluates
     * whether assigning is allowed. No counter view is updated for the name.
     */
    private void onTaskNameCountChanged(int num, int max) {
        if (presenter != null) {
            presenter.setTaskName(taskNameEdit.getText().toString(), false);
            assignButton.setDark(!presenter.canAssign());
        }
    }

    private void onCardExplainCountChanged(int max, int num) {
        cardExplainCountView.setText(String.format("%d/%d", num, max));
        if (presenter != null) {
            presenter.setCardExplain(cardExplainEdit.getText().toString(), false);
        }
    }

    private void onNoteCountChanged(int max, int num) {
        noteCountView.setText(String.format("%d/%d", num, max));
        if (presenter != null) {
            presenter.setNote(noteInfoEdit.getText().toString(), false);
        }
    }

    private void onBottomSheetItemAction(CommonBottomSheetDialogFragment.eItemActionType action) {
        presenter.onItemAction(action);
    }

    /**
     * Reuses a sheet already registered under its class-name tag, refreshing its items instead of
     * creating a second instance. It shows the sheet only if it is not already added, so repeated
     * taps cannot stack copies. A reused sheet keeps the listener set when it was first created.
     */
    public void showBottomSheet() {
        CommonBottomSheetDialogFragment dialog = (CommonBottomSheetDialogFragment)
                getSupportFragmentManager().findFragmentByTag(CommonBottomSheetDialogFragment.class.getName());
        if (dialog == null) {
            dialog = new CommonBottomSheetDialogFragment(getHostActivity(), presenter.targetItems);
            dialog.setActionListener(this::onBottomSheetItemAction);
        }else {
            dialog.setItems(presenter.targetItems);
        }
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), CommonBottomSheetDialogFragment.class.getName());
        }
    }

    @Override
    public void refreshData() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.showCenterToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess));
        setResult(Activity.RESULT_OK);
        AppBootstrap.appRuntime.eventBus.post(73, null);
        finish();
    }

    @Override
    public void showDateRange(String startTime, String endTime) {
        // Shows the range as "start至end" in the main colour, then fills the relative-start and
        // inclusive-length line from the same two strings.
        String text = String.format("%1$s至%2$s", startTime, endTime);
        startDateView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        startDateView.setText(text);
        durationView.setText(buildDurationText(startTime, endTime));
        durationView.setVisibility(View.VISIBLE);
        assignButton.setDark(!presenter.canAssign());
    }

    @Override
    public void showClassConfig(SelectClassConfig selectGroupConfig, boolean isEdit) {
        iActivityListenerCreator groupListenerCreator = SelectGroupQP.createCreator();
        if (isEdit) {
            CommonSelectedClassesActivity.startWithConfig(getHostActivity().getActivityLauncher(),
                    selectGroupConfig, groupListenerCreator, presenter.selectedGroups, (r, d) -> onClassSelectResult(r, d));
        } else {
            GroupListActivityNewPort.startForTask(getHostActivity(), groupListenerCreator,
                    SkinUtils.getString(R.string.title_xzbj), selectGroupConfig, false, (r, d) -> onClassListResult(r, d));
        }
    }

    @Override
    public void showUserSelector(SelectUserParameterQP selectUserParameterQP, String groupId) {
        // When users are already chosen, the review screen for that selection opens instead of the
        // picker. Clearing userGroupList or emptying it sends the next call back to the picker.
        if (presenter.userGroupList != null && presenter.userGroupList.users != null && !presenter.userGroupList.users.isEmpty()) {
            CommonSelectedMembersActivity.start(getActivityLauncher(), presenter.userGroupList,
                    groupId, (r, d) -> onMemberSelectResult(r, d));
            return;
        }

        SelectUserInGroupActivityPort.start(this, SkinUtils.getString(R.string.title_xzxy),
                groupId, null, selectUserParameterQP, (r, d) -> onUsersSelectResult(r, d));
    }

    @Override
    public void showClassSelector(iActivityListenerCreator<GroupSelectListener> creator, SelectClassConfig selectGroupConfig) {
        // Same pattern as showUserSelector. An existing non-empty user selection opens the review
        // screen, otherwise the group list opens with the presenter's listener creator.
        if (presenter.userGroupList != null && presenter.userGroupList.users != null && !presenter.userGroupList.users.isEmpty()) {
            CommonSelectedMembersActivity.start(getActivityLauncher(), presenter.userGroupList,
                    null, (r, d) -> onUserSelectResult(r, d));
            return;
        }
        GroupListActivityNewPort.startForTask(this, creator, SkinUtils.getString(R.string.title_xzxy),
                selectGroupConfig, false, (r, d) -> onGroupUsersResult(r, d));
    }

    @Override
    public void showOrganizationSchema(OrganizationSchemaSelectConfig selectGroupConfig) {
        // The config is captured in the callback so that its selectType decides which extra is
        // read from the result.
        SelectOrganizationSchemaActivity_V.start(activity, selectGroupConfig, (r, d) -> onOrganizationSchemaResult(selectGroupConfig, r, d));
    }

    /**
     * Each user-result handler replaces presenter.userGroupList with the returned list, which is
     * null when the extra is absent. It forwards the users only when the list is non-null, and a
     * cancelled result leaves the earlier selection untouched.
     */
    private void onUserSelectResult(int r, Intent d) {
        if (r == Activity.RESULT_OK) {
            presenter.userGroupList = AppUtils.getJsonExtraByClass(d, UserGroupList.class);
            if (presenter.userGroupList != null) {
                presenter.setSelectedUsers(presenter.userGroupList.users);
            }
        }
    }

    private void onGroupUsersResult(int r, Intent d) {
        if (r == Activity.RESULT_OK && d != null) {
            presenter.userGroupList = AppUtils.getJsonExtraByClass(d, UserGroupList.class);
            if (presenter.userGroupList != null) {
                presenter.setSelectedUsers(presenter.userGroupList.users);
            }
        }
    }

    private void onMemberSelectResult(int r, Intent d) {
        if (r == Activity.RESULT_OK) {
            presenter.userGroupList = AppUtils.getJsonExtraByClass(d, UserGroupList.class);
            if (presenter.userGroupList != null) {
                presenter.setSelectedUsers(presenter.userGroupList.users);
            }
        }
    }

    private void onUsersSelectResult(int r, Intent d) {
        if (r == Activity.RESULT_OK && d != null) {
            presenter.userGroupList = AppUtils.getJsonExtraByClass(d, UserGroupList.class);
            if (presenter.userGroupList != null) {
                presenter.setSelectedUsers(presenter.userGroupList.users);
            }
        }
    }

    private void onOrganizationSchemaResult(OrganizationSchemaSelectConfig config, int r, Intent d) {
        if (r == Activity.RESULT_OK && d != null) {
            // Department selection returns a serialized DepartmentItems under "kDepartmentInfo".
            // Every other select type is read as UserItems under "kUserInfo".
            if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {
                AddToQPInst.DepartmentItems selectInfo = (AddToQPInst.DepartmentItems) d.getSerializableExtra("kDepartmentInfo");
                if (selectInfo != null) {
                    presenter.setSelectedDepartments(selectInfo.departmentList);
                }
            } else {
                AddToQPInst.UserItems selectInfo = (AddToQPInst.UserItems) d.getSerializableExtra("kUserInfo");
                if (selectInfo != null) {
                    presenter.setSelectedUsers(selectInfo.userList);
                }
            }
        }
    }

    private void onClassListResult(int r, Intent d) {
        if (r == Activity.RESULT_OK && d != null) {
            // The parsed GroupList, which may be null, is handed to the presenter as is.
            GroupList selectedGroups = AppUtils.getJsonExtraByClass(d, GroupList.class);
            presenter.setSelectedGroups(selectedGroups);
        }
    }

    private void onClassSelectResult(int r, Intent d) {
        if (r == Activity.RESULT_OK) {
            if (r == Activity.RESULT_OK && d != null) {
                GroupList selectedGroups = AppUtils.getJsonExtraByClass(d, GroupList.class);
                presenter.setSelectedGroups(selectedGroups);
            }
        }
    }

    @Override
    public void showToast(String exception) {
        if (noteInfoEdit != null) {
            noteInfoEdit.setText(exception);
        }
    }

    /**
     * Builds the line "starts in X, lasts Y days". X is a named word for offsets 0, 1 and 2 from
     * today, and otherwise the numeric offset. Y counts both ends inclusively. For example, a
     * start two days from today and an end four days after that gives the word for the day after
     * tomorrow and Y = 4 + 1 = 5. A same-day range gives 1.
     */
    private String buildDurationText(String startTime, String endTime) {
        String startText;
        String durationText;
        // An empty start puts "--" into the start template. That template is also reused for
        // offsets outside 0 to 2, including past dates with a negative interval.
        if (TextUtils.isEmpty(startTime)) {
            startText = String.format(SkinUtils.getString(R.string.description_task_start_tip_enq_s), "--");
        } else {
            int interval = DateUtils.dateOnlyFormatter.daysBetween(DateUtils.dateOnlyFormatter.getTodayStartText(), startTime);
            switch (interval) {
                case 0:
                    startText = SkinUtils.getString(R.string.button_j_tian);
                    break;
                case 1:
                    startText = SkinUtils.getString(R.string.button_m_tian);
                    break;
                case 2:
                    startText = SkinUtils.getString(R.string.description_h_tian);
                    break;
                default:
                    startText = String.format(SkinUtils.getString(R.string.description_task_start_tip_enq_s), interval);
                    break;
            }
        }

        // The duration needs both ends. With either one empty it falls back to "--".
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            durationText = "--";
        } else {
            int duration = DateUtils.dateOnlyFormatter.daysBetween(startTime, endTime) + 1;
            durationText = String.valueOf(duration);
        }
        return String.format(SkinUtils.getString(R.string.description_task_start_duration_tip_enq_2s), startText, durationText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assign_task_main);


        presenter.parseIntent(getIntent());
        SelectBookCreateHomework.Parameter assignAllParam = AppUtils.getJsonExtraByClass(getIntent(), SelectBookCreateHomework.Parameter.class);

        // initTaskSettings runs after initView, so the count view, grid, name field and assign
        // button that showTaskSettings writes already exist.
        initView();

        List<STaskSetting> taskSettings = assignAllParam != null ? assignAllParam.taskSettings : null;
        presenter.initTaskSettings(taskSettings);
    }

    @Override
    public void showTaskSettings(LinkedHashMap<eTaskType, List<STaskSetting>> taskSettings) {
        // Null or empty settings reset the prompt to "click to add" and keep the grid hidden.
        if (taskSettings == null || taskSettings.size() < 1) {
            taskCountView.setText(SkinUtils.getString(R.string.description_click_to_add));
            gridView.setVisibility(View.GONE);
        } else {

            // Sums the settings across all task types, skipping null lists. Types holding 3 and 1
            // settings give a count of 4.
            int count = 0;
            Set<eTaskType> keys = taskSettings.keySet();
            for (eTaskType key : keys) {
                List<STaskSetting> list = taskSettings.get(key);
                if (list != null) {
                    count += list.size();
                }
            }
            taskCountView.setText(String.format(SkinUtils.getString(R.string.description_has_task_click_to_manage_or_add_to_dan), count));
            if (presenter != null) {
                // The name field is refilled from the presenter, so a name the presenter derives
                // from the settings replaces the current text.
                taskNameEdit.setText(presenter.getTaskName());
                assignButton.setDark(!presenter.canAssign());
            }
        }
    }

    @Override
    public void showTaskSettingsPreview(LinkedHashMap<eTaskType, List<STaskSetting>> taskSettings) {
        showTaskSettings(taskSettings);
    }

    @Override
    public void onTaskTypeClicked(eTaskType taskType) {
        if (presenter != null) {
            presenter.selectTaskType(taskType);
        }
    }

    @Override
    public void finish() {
        if (presenter == null) {
            super.finish();
            return;
        }
        if (presenter.isModelMode) {
            if (presenter.modelChanged) {
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_task_model_refresh));
            }
            super.finish();
            return;
        }
        if (presenter.isEditMode) {
            presenter.confirmEditExit((res) -> {
                super.finish();
            });
        } else {
            presenter.confirmExit((result) -> {
                super.finish();
            });
        }
    }

    @Override
    public void showTaskName(String exception) {
        if (taskNameEdit != null) {
            taskNameEdit.setText(exception);
        }
    }

    @Override
    public void showExplain(String exception) {
        if (cardExplainEdit != null) {
            cardExplainEdit.setText(exception);
        }
    }

    @Override
    public void onScoreChanged(String taskName) {
        if (presenter != null) {
            presenter.setScore(taskName);
        }
    }

    @Override
    public void onStudyTimesChanged(String studyTimes) {
        if (presenter != null) {
            presenter.setStudyTimes(studyTimes);
            // The study-times change can affect whether assigning is allowed, so the button's
            // dimmed state is recalculated.
            assignButton.setDark(!presenter.canAssign());
        }
    }

    @Override
    public void showDateLabel(String exception) {
        // Shows the presenter's target summary on the add-target button and recalculates the
        // assign button state.
        addTargetView.setText(exception);
        assignButton.setDark(!presenter.canAssign());
    }

    @Override
    protected AssignTaskPresenterNew createPresenter() {
        return new AssignTaskPresenterNew(getHostActivity());
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onIconClicked() {
        if (progressDialog == null) {
            progressDialog = new TaskCompletionDialog(getHostActivity());
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Reuses the dialog after its first creation and brings it up again. It stays visible
        // until refreshData, dismissView or onDestroy dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(getHostActivity());
        }
        loadingDialog.show();
    }

    @Override
    public void dismissView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The picker opens on the presenter's current range. The picked strings go only to
     * presenter.setDateRange, and this method does not update the date views itself.
     */
    private void showStartDatePicker() {
        DateRangeDialog dateRangeDialog = new DateRangeDialog(getHostActivity());
        dateRangeDialog.setDateRange(presenter.startDate, presenter.endDate);
        dateRangeDialog.setOnDateSelectedListener((startText, endText) -> {
            onDateRangePicked(startText, endText);
        });
        dateRangeDialog.show();
    }

    private void onDateRangePicked(String startText, String endText) {
        presenter.setDateRange(startText, endText);
    }

}

/*
 * Drives a form for assigning a serial task. The name, explanation and note fields, the task grid,
 * the date range and the selectors for assignment targets all pass their values to
 * AssignSerialTaskFastPresenterNew. The presenter answers through the TaskPageView callbacks to
 * redraw the grid, the date range and the assign button, and to close the screen after a
 * successful assignment. Group, user and department pickers are started with result callbacks that
 * add the chosen items to the presenter. initView reads presenter flags (canEdit, showDescription,
 * isModelMode), so the intent must be parsed first. finish() is overridden so that, outside model
 * mode, the presenter saves before the screen closes.
 */
package com.quanevan.tyty.qpinst.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.DateRangeDialog;

import task.TaskPageView;
import task.TaskParams;
import task.TaskCompletionDialog;

import app.util.ToastUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkcellExtendConfigType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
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
import com.quanevan.tyty.qpinst.ui.select.group.SelectGroupQP;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;
import com.quanevan.tyty.qpinst.ui.user.SelectUserInGroupActivityPort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * Acts as its own presenter's view, as the listener for the task grid's items and as the click
 * listener for the date row.
 */
public class AssignSerialTaskFastMainActivity_V extends BaseMVPActivity<TaskPageView, AssignSerialTaskFastPresenterNew> implements TaskPageView, TaskSelectAdapter.TaskSelectListener, View.OnClickListener {
    private TextView selectTaskTypeText;
    private ImageView addAssignTargetImage;
    private TextView addAssignTargetButton;
    private ColorFiltButton assignButton;
    private EditText taskNameEdit;
    private EditText cardExplainEdit;
    private EditText noteInfoEdit;
    private TextView explainEditNumText;
    private TextView noteEditNumText;
    private View descContainer;
    private ColorFiltButton saveModelButton;


    /**
     * Created on first use and reused after that; refreshData, dismissView and onDestroy dismiss
     * it only while it is showing.
     */
    private DotsLoadingDialog submitLoadingDialog;
    private NoScrollGridView gridView;
    private ConstraintLayout selectDateLayout;
    private ImageView arrowStartImage;
    private TextView startDateText;
    private TextView durationText;
    /**
     * Created on first use by onIconClicked and reused after that; onDestroy dismisses it and
     * clears it.
     */
    private TaskCompletionDialog taskLoadingDialog;

    /**
     * Binds widgets and sets their starting state from presenter flags, so it must run after
     * presenter.parseIntent has filled those flags.
     */
    private void initView() {
        findView2(R.id.btn_back).setOnClickListener(this::onBackClick);
        selectTaskTypeText = findView2(R.id.select_task_type_2);
        selectTaskTypeText.setOnClickListener(this::onSelectTaskTypeClick);
        // The task-type entry is hidden entirely when the presenter says the task can't be edited.
        selectTaskTypeText.setVisibility(presenter.canEdit ? View.VISIBLE : View.GONE);
        assignButton = findView2(R.id.btn_assign);
        taskNameEdit = findView2(R.id.et_task_name);
        cardExplainEdit = findView2(R.id.card_explain_edit);
        noteInfoEdit = findView2(R.id.note_info_et);
        explainEditNumText = findView2(R.id.explain_edit_num_tv);
        noteEditNumText = findView2(R.id.note_edit_num_tv);
        descContainer = findView2(R.id.desc_container);

        taskNameEdit.setEnabled(presenter.canEdit);
        // The limiter caps the name at 200 characters and calls the callback with the limit and
        // the current count on each change.
        EditTextLimiter.forEditText(taskNameEdit)
                .setLimitHint("字数不可超过200哦~")
                .setMaxLength(200, this::onTaskNameChanged);

        EditTextLimiter.forEditText(cardExplainEdit)
                .setLimitHint("字数不可超过300哦~")
                .setMaxLength(300, this::onExplainChanged);

        noteInfoEdit.setHint(SkinUtils.getString(R.string.description_can_see_only_teacher));
        EditTextLimiter.forEditText(noteInfoEdit)
                .setMaxLength(100, this::onNoteChanged);

        // The description block starts visible and is hidden only when the presenter turns
        // descriptions off.
        if (!presenter.showDescription){
            descContainer.setVisibility(View.GONE);
        }
        gridView = findView2(R.id.grid_view);
        selectDateLayout = findView2(R.id.select_date);
        arrowStartImage = findView2(R.id.arrow_start);
        startDateText = findView2(R.id.tv_start_date);
        durationText = findView2(R.id.tv_duration);
        // These two views go through onClick(View), which opens the date dialog; the other views
        // use their own method references.
        arrowStartImage.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        addAssignTargetButton = findView2(R.id.btn_add_assign_target);
        addAssignTargetImage = findView2(R.id.iv_add_assign_target);
        TextView className = findView2(R.id.class_name);
        className.setText(SkinUtils.getString(R.string.message_select_member));
        addAssignTargetButton.setOnClickListener(this::onAddTargetClick);
        findView2(R.id.btn_preview).setOnClickListener(this::onPreviewClick);
        saveModelButton = findView2(R.id.btn_save_model);
        saveModelButton.setOnClickListener(this::onSaveModelClick);
        // In model mode the save-as-model button is hidden.
        saveModelButton.setVisibility(presenter.isModelMode ? View.GONE : View.VISIBLE);
        assignButton.setOnClickListener(this::onAssignClick);
    }
    /**
     * Builds the tip for when the task starts and how long it runs, with "--" for any part that
     * can't be worked out.
     */
    private String buildDurationTip(String startText, String endText) {
        String startRemain = "--";
        if (TextUtils.isEmpty(startText)) {
            startRemain = String.format(SkinUtils.getString(R.string.description_task_start_tip_enq_s), "--");
        } else {
            // Counts the days from the start of today to the chosen start; 0, 1 and 2 each map to
            // a fixed word, and any other value, negative ones included, is put into the format
            // string, so a gap of 5 days prints 5.
            int remain = DateUtils.dateOnlyFormatter.daysBetween(DateUtils.dateOnlyFormatter.getTodayStartText(), startText);
            if (remain == 0) {
                startRemain = SkinUtils.getString(R.string.button_j_tian);
            } else if (remain == 1) {
                startRemain = SkinUtils.getString(R.string.button_m_tian);
            } else if (remain == 2) {
                startRemain = SkinUtils.getString(R.string.description_h_tian);
            } else {
                startRemain = String.format(SkinUtils.getString(R.string.description_task_start_tip_enq_s), remain);
            }
        }
        String duration = "--";
        if (!TextUtils.isEmpty(startText) && !TextUtils.isEmpty(endText)) {
            // Adds one to the day difference so both the first and the last day are counted: a
            // difference of 6 days shows a duration of 7.
            int d = DateUtils.dateOnlyFormatter.daysBetween(startText, endText) + 1;
            duration = String.valueOf(d);
        }
        return String.format(SkinUtils.getString(R.string.description_task_start_duration_tip_enq_2s), startRemain, duration);
    }
    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    private void onSelectTaskTypeClick(View v) {
        ClickTracker.onClick(v);
        presenter.showTaskTypeSelector();
    }

    /**
     * Pushes the new name to the presenter and then re-checks whether assigning is allowed,
     * because the name counts toward canAssign.
     */
    private void onTaskNameChanged(int limit, int count) {
        if (presenter != null) {
            presenter.setTaskName(taskNameEdit.getText().toString(),false);
            assignButton.setDark(!presenter.canAssign());
        }
    }
    /**
     * Updates the "count/limit" counter (for example "12/300") and passes the text on; unlike the
     * name, this change doesn't re-check the assign button.
     */
    private void onExplainChanged(int limit, int count) {
        explainEditNumText.setText(String.format("%d/%d", count, limit));
        if (presenter != null) {
            presenter.setExplain(cardExplainEdit.getText().toString(),false);
        }
    }
    private void onNoteChanged(int limit, int count) {
        noteEditNumText.setText(String.format("%d/%d", count, limit));
        if (presenter != null) {
            presenter.setNote(noteInfoEdit.getText().toString(),false);
        }
    }
    private void onAddTargetClick(View v) {
        ClickTracker.onClick(v);
        showBottomSheet();
    }

    private void onPreviewClick(View v) {
        ClickTracker.onClick(v);
        if (presenter != null) {
            presenter.preview();
        }
    }

    private void onSaveModelClick(View v) {
        ClickTracker.onClick(v);
        if (presenter != null) {
            presenter.saveAsModel();
        }
    }

    private void onAssignClick(View v) {
        ClickTracker.onClick(v);
        if (presenter != null) {
            presenter.assign();
        }
    }
    /**
     * Result callback of the user picker; only a RESULT_OK result that carries data is read, as a
     * JSON extra of type UserGroupList, and its users are added to the presenter.
     */
    private void handleUserGroupResult(int requestCode, Intent i) {
        if (requestCode == RESULT_OK){
            if (i != null) {
                UserGroupList userGroupList = IntentUtils.getJsonExtraByClass(i, UserGroupList.class);
                if (userGroupList != null) {
                    presenter.addUsers(userGroupList.users);
                }
            }
        }
    }
    /**
     * Starts this screen with the workcell id, the edit flag and the group, and always turns sync
     * off; the caller's callback receives the result that refreshData sets.
     */
    public static void launch(BaseActivity ac, String wId, boolean canEdit, String groupId, String groupName, ActivityResultDispatcher.ResultCallback callback){
        Intent i = new Intent(ac, AssignSerialTaskFastMainActivity_V.class);
        i.putExtra("key_workcell_id_extra",wId);
        i.putExtra("key_can_edit",canEdit);
        i.putExtra("key_workcell_can_sync", false);
        i.putExtra("key_group_id_extra", groupId);
        i.putExtra("key_group_name_extra", groupName);
        ac.startActivityWithCallback(i, callback);
    }

    /**
     * Looks up the sheet by its class-name tag so a repeated tap reuses it; an existing sheet only
     * gets fresh items, and show is skipped while the sheet is already added, so no second copy is
     * stacked.
     */
    public void showBottomSheet() {
        CommonBottomSheetDialogFragment addAIBottomSheet = (CommonBottomSheetDialogFragment) getSupportFragmentManager().findFragmentByTag(CommonBottomSheetDialogFragment.class.getName());
        if (addAIBottomSheet == null) {
            addAIBottomSheet = new CommonBottomSheetDialogFragment(getHostActivity(), presenter.bottomSheetItems);
            addAIBottomSheet.setActionListener(this::onBottomSheetItemSelected);
        } else {
            addAIBottomSheet.setItems(presenter.bottomSheetItems);
        }
        if (!addAIBottomSheet.isAdded()) {
            addAIBottomSheet.show(getSupportFragmentManager(), CommonBottomSheetDialogFragment.class.getName());
        }
    }
    /**
     * Called from a task-grid item; after the study count is stored, the assign button is redrawn,
     * since the count can change canAssign.
     */
    @Override
    public void onStudyTimesChanged(String times) {
        if (presenter != null) {
            presenter.setStudyTimes(times);
            assignButton.setDark(!presenter.canAssign());
        }
    }

    @Override
    public void hideLoading() {
        if (submitLoadingDialog == null) {
            submitLoadingDialog = new DotsLoadingDialog(getHostActivity());
        }
        submitLoadingDialog.show();
    }

    /**
     * Changes the given config (class creation on, share button off, listener creator set) and
     * sends the creator both inside the config and as its own extra; the picked groups come back
     * through onGroupSelected.
     */
    @Override
    public void showClassConfig(SelectClassConfig config, boolean showRecommendBtn) {
        iActivityListenerCreator<GroupSelectListener> creator = SelectGroupQP.createCreator();
        Intent intent = new Intent(this, GroupListActivityNewPort.class);
        config.setmCanCreateClass(true);
        config.setmShowEnjoyBtn(false);
        config.setSelectGroupListenerCreator(creator);
        intent.putExtra("kSelectClassConfig", config);
        intent.putExtra("kActivityLisstenerCreator", creator);
        startActivityWithCallback(intent, this::onGroupSelected);
    }

    /**
     * Success path: dismiss the submit dialog, show a toast, set RESULT_OK for the caller, post an
     * app-wide event, then close.
     */
    @Override
    public void refreshData() {
        if (submitLoadingDialog != null && submitLoadingDialog.isShowing()) {
            submitLoadingDialog.dismiss();
        }
        ToastUtils.showCenterToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess));
        setResult(RESULT_OK);
        AppBootstrap.appRuntime.eventBus.post(73, null);
        // This goes through the overridden finish(), so the presenter's mode still decides whether
        // a save runs before the screen closes.
        finish();
    }

    /**
     * With no settings, clears the grid and the task name and turns the entry back into an "add"
     * prompt; otherwise builds one TaskParams for each task type.
     */
    @Override
    public void showTaskSettings(LinkedHashMap<eTaskType, List<STaskSetting>> settings) {
        if (settings == null || settings.size() < 1){
            gridView.setVisibility(View.GONE);
            taskNameEdit.setText(null);
            selectTaskTypeText.setText(SkinUtils.getString(R.string.description_click_to_add));
        }else{
            List<TaskParams> taskParamsList = new ArrayList<>();
            // LinkedHashMap keeps insertion order, so the grid shows types in the order the
            // presenter added them; a type whose list is null is skipped.
            for (eTaskType type : settings.keySet()){
                List<STaskSetting> taskSettings = settings.get(type);
                if (taskSettings != null) {
                    TaskParams param;
                    // Chat-production tasks start at 3 repeats and a score of 80; the first
                    // setting's extend configs can override either value, and when a type appears
                    // more than once the last one wins, so a studyCount config of "5" gives 5
                    // repeats with a score of 80.
                    if (type == eTaskType.chatProduction) {
                        String repeatTime = String.valueOf(3);
                        String score = String.valueOf(80);
                        List<ExtendConfig> extendConfigs = taskSettings.get(0).extendConfigs;
                        if (extendConfigs != null && !extendConfigs.isEmpty()) {
                            for (ExtendConfig extendConfig : extendConfigs) {
                                if (extendConfig.workcellExtendConfigType == eWorkcellExtendConfigType.studyCount) {
                                    repeatTime = extendConfig.configValue;
                                }
                                if (extendConfig.workcellExtendConfigType == eWorkcellExtendConfigType.contentScore) {
                                    score = extendConfig.configValue;
                                }
                            }
                        }
                        param = new TaskParams(type, taskSettings, repeatTime, score);
                    } else {
                        param = new TaskParams(type, taskSettings);
                    }
                    taskParamsList.add(param);
                }
            }
            TaskSelectAdapter taskAdapter = new TaskSelectAdapter(taskParamsList);
            // Sends item events from the grid back to this activity's TaskSelectListener methods.
            taskAdapter.listener = this;
            gridView.setAdapter(taskAdapter);
            gridView.setVisibility(View.VISIBLE);
            selectTaskTypeText.setText(SkinUtils.getString(R.string.description_has_task_click_to_manage_or_add));
            // Re-checks the assign button only when some tasks are shown; the empty branch leaves
            // it as it was.
            if (presenter != null) {
                assignButton.setDark(!presenter.canAssign());
            }
        }
    }

    @Override
    public void onTaskTypeClicked(eTaskType type) {
        if (presenter != null) {
            presenter.handleTaskTypeClick(type);
        }
    }

    /**
     * Draws the settings the same way as showTaskSettings and then asks the presenter to refresh
     * task state.
     */
    @Override
    public void showTaskSettingsPreview(LinkedHashMap<eTaskType, List<STaskSetting>> settings) {
        showTaskSettings(settings);
        presenter.refreshTaskState();
    }

    /**
     * Model mode closes at once, showing a toast if the model changed. An edited task or a new
     * task first saves through the presenter, and super.finish runs only in the save callback.
     * Once onDestroy has cleared the presenter, the screen closes directly.
     */
    @Override
    public void finish() {
        if(presenter != null) {
            if (presenter.isModelMode) {
                if (presenter.modelChanged) {
                    ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_task_model_refresh));
                }
                super.finish();
            } else if (presenter.editingTask) {
                presenter.saveTask(this::finishAfterTaskSave);
            } else {
                presenter.saveModel(this::finishAfterModelSave);
            }
        }else{
            super.finish();
        }
    }

    @Override
    public void showTaskName(String message) {
        if (taskNameEdit != null) {
            taskNameEdit.setText(message);
        }
    }

    @Override
    public void showClassSelector(iActivityListenerCreator<GroupSelectListener> creator, SelectClassConfig config) {

    }

    /**
     * The select type in the config decides which Serializable extra is read: department items or
     * user items, each added to the presenter only when the result is OK and the data is present.
     */
    @Override
    public void showOrganizationSchema(OrganizationSchemaSelectConfig config) {
            SelectOrganizationSchemaActivity_V.start(activity, config, new ActivityResultDispatcher.ResultCallback() {
                       @Override
                       public void onResult(int resultCode, Intent data) {
                           if (resultCode == RESULT_OK && data != null){
                               if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department){
                                   AddToQPInst.DepartmentItems t = (AddToQPInst.DepartmentItems) data.getSerializableExtra("kDepartmentInfo");
                                   if (t != null){
                                       presenter.addDepartments(t.departmentList);
                                   }
                               }else{
                                   AddToQPInst.UserItems t = (AddToQPInst.UserItems) data.getSerializableExtra("kUserInfo");
                                   if (t != null){
                                       presenter.addUsers(t.userList);
                                   }
                               }
                           }
                       }
                   }

            );

    }

    /**
     * Opens the picker of users inside a group; its result goes to handleUserGroupResult.
     */
    @Override
    public void showUserSelector(SelectUserParameterQP parameter, String className) {
        SelectUserInGroupActivityPort.start(this, SkinUtils.getString(R.string.title_xzxy), className, null, parameter, this::handleUserGroupResult);
    }

    /**
     * Stores the score but, unlike the study-count change, doesn't redraw the assign button.
     */
    @Override
    public void onScoreChanged(String score) {
        if (presenter != null) {
            presenter.setScore(score);
        }
    }

    @Override
    public void showExplain(String value) {
        if (cardExplainEdit != null) {
            cardExplainEdit.setText(value);
        }
    }
    /**
     * Date choice needs at least one selected task; without one, a toast is shown and no dialog
     * opens.
     */
    private void showDaysDialog() {
        if (presenter.getSelectedTasks() == null   || presenter.getSelectedTasks().size()  < 1) {
            ToastUtils.showCenterResToast(getHostActivity(), R.string.message_tst_select_task_content);
            return;
        }
        // The dialog is built from the serial setting's day count and seeded with the presenter's
        // current start and end dates.
        DateRangeDialog dlg = new DateRangeDialog(getHostActivity(), presenter.serialSetting.days);
        dlg.setDateRange(presenter.startDate, presenter.endDate);
        dlg.setOnDateSelectedListener(this::onDaysSelected);
        dlg.show();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        // Only the start-date text and its arrow are sent here; clicks on other ids are tracked
        // but do nothing else.
        if (id == R.id.tv_start_date || id == R.id.arrow_start) {
            showDaysDialog();
        }
    }


    /**
     * The order matters: the layout has to exist before the views are looked up, the intent has to
     * be parsed before initView reads presenter flags, and task settings are loaded last, once the
     * widgets are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_serial_task_fast_main);
        presenter.parseIntent(getIntent());
        // The optional JSON parameter carries preselected task settings; when it is missing, null
        // is passed to the presenter.
        SelectBookCreateHomework.Parameter para = IntentUtils.getJsonExtraByClass(getIntent(), SelectBookCreateHomework.Parameter.class);
        initView();
        presenter.initTaskSettings(para!=null?para.taskSettings:null);

    }

    /**
     * Releases the presenter and clears it, so later callbacks hit their null checks and finish()
     * takes the direct path; the task dialog is dismissed and cleared, and the submit dialog is
     * dismissed only while it is showing.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (taskLoadingDialog != null) {
            taskLoadingDialog.dismiss();
            taskLoadingDialog = null;
        }
        if (submitLoadingDialog != null && submitLoadingDialog.isShowing()) {
            submitLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected AssignSerialTaskFastPresenterNew createPresenter() {
        return new AssignSerialTaskFastPresenterNew(getHostActivity());
    }

    @Override
    public void showToast(String message) {
        if (noteInfoEdit != null) {
            noteInfoEdit.setText(message);
        }
    }

    @Override
    public void showDateLabel(String value) {
        addAssignTargetButton.setText(value);
        assignButton.setDark(!presenter.canAssign());

    }

    /**
     * The date row is shown only when the presenter allows date selection; the text reads
     * "start至end", followed by the duration tip from buildDurationTip.
     */
    @Override
    public void showDateRange(String startText, String endText) {
        selectDateLayout.setVisibility(presenter.isDateSelectable() ? View.VISIBLE : View.GONE);
        // Positional arguments 1$ and 2$ put the start before the end.
        String dateRange = String.format("%1$s至%2$s", startText, endText);
        startDateText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        startDateText.setText(dateRange);
        durationText.setText(buildDurationTip(startText, endText));
        durationText.setVisibility(View.VISIBLE);
        assignButton.setDark(!presenter.canAssign());

    }
    /**
     * Shows the completion dialog, creating it on first use.
     */
    @Override
    public void onIconClicked() {
        if (taskLoadingDialog == null) {
            taskLoadingDialog = new TaskCompletionDialog(getHostActivity());
        }
        taskLoadingDialog.show();
    }

    @Override
    public void dismissView() {
        if (submitLoadingDialog != null && submitLoadingDialog.isShowing()) {
            submitLoadingDialog.dismiss();
        }
    }
    /**
     * Closes whatever the save result is; the flag isn't checked.
     */
    private void finishAfterTaskSave(boolean result) {
        super.finish();
    }
    /**
     * Like finishAfterTaskSave, this closes the screen after the model save without checking the
     * result.
     */
    private void finishAfterModelSave(boolean result) {
        super.finish();
    }
    /**
     * The dialog's chosen range goes straight to the presenter.
     */
    private void onDaysSelected(String startDate, String endDate) {
        presenter.setDateRange(startDate, endDate);
    }
    /**
     * Each action chosen in the bottom sheet is passed on to the presenter.
     */
    private void onBottomSheetItemSelected(CommonBottomSheetDialogFragment.eItemActionType actionType) {
        presenter.handleBottomSheetAction(actionType);
    }
    /**
     * Result callback of the group picker; only RESULT_OK with data is read, as a JSON GroupList
     * extra, and passed to the presenter.
     */
    private void onGroupSelected(int requestCode, Intent i) {
        if (requestCode == RESULT_OK){
            if (i != null) {
                GroupList groupList = IntentUtils.getJsonExtraByClass(i, GroupList.class);
                presenter.addGroups(groupList);
            }
        }
    }

}

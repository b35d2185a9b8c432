package com.quanevan.tyty.qpinst.ui.task;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkcellExtendConfigType;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.TaskTypeChooser;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.homework.AssignTaskOverviewPresenter;
import com.quanevan.tyty.inst.ui.select.group.GroupList;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupAssignHomework;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaSelectConfig;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.homework3.CustomTaskCreator;
import app.homework3.H5TaskCreator;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter2;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;
import task.TaskPageView;
import task.WorkcellView;

/**
 * Presenter of the phone task screen (AssignTaskMainActivity): the task settings grouped by type,
 * name, explanation and note, the date range and the target (classes, members or departments).
 * Assigning follows the task overview presenter: the workcell is saved, its settings uploaded with
 * AssignTaskOverviewPresenter.uploadSettings, and the share sent with saveGroupWorkcellV2.
 */
public class AssignTaskPresenterNew extends BasePresenter<TaskPageView> implements TaskSettingListener {

    private final BaseActivity activity;

    public boolean canEditTaskName = true;
    public boolean showDescription = true;
    /** Opened on a workcell of the library that may be edited: each new task is saved to it at once. */
    public boolean isModelMode;
    public boolean modelChanged;
    /** Opened on a workcell that may only be assigned. */
    public boolean isEditMode;

    public List<CommonBottomSheetDialogFragment.ItemData> targetItems = new ArrayList<>();
    /** Id of the selected class that the class and member pickers open on. */
    public String selectedGroups;
    public UserGroupList userGroupList;
    public String startDate;
    public String endDate;

    private String workcellId;
    /** A workcell made by assign() whose share has not been sent yet. */
    private String createdWorkcellId;
    private String groupId;
    private String taskName;
    private String cardExplain;
    private String note;
    private boolean modified;
    private LinkedHashMap<eTaskType, List<STaskSetting>> taskSettings = new LinkedHashMap<>();
    private final AssignTarget target = new AssignTarget();

    private TaskSettingPresenter2 practiceHelper;
    private CustomTaskCreator customHelper;
    private H5TaskCreator examHelper;

    public AssignTaskPresenterNew(BaseActivity activity) {
        this.activity = activity;
        addTargetItems(targetItems);
    }

    /**
     * The targets a task may go to, as rows of the bottom sheet: classes, members, departments.
     */
    static void addTargetItems(List<CommonBottomSheetDialogFragment.ItemData> items) {
        items.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_xzbj), CommonBottomSheetDialogFragment.eItemActionType.SELECT_CLASS));
        items.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_xzxy), CommonBottomSheetDialogFragment.eItemActionType.SELECT_USER));
        items.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.title_organization_schema), CommonBottomSheetDialogFragment.eItemActionType.SELECT_DEPARTMENT));
    }

    /**
     * Reads the extras the launchers put: an optional workcell (with whether it may be edited) and
     * an optional fixed class. A given workcell is fetched and shown.
     */
    public void parseIntent(Intent intent) {
        workcellId = intent.getStringExtra("key_workcell_id_extra");
        canEditTaskName = intent.getBooleanExtra("key_can_edit", true);
        groupId = intent.getStringExtra("key_group_id_extra");
        if (!TextUtils.isEmpty(groupId)) {
            target.addFixedGroup(groupId, intent.getStringExtra("key_group_name_extra"));
            selectedGroups = groupId;
        }
        practiceHelper = new TaskSettingPresenter2(activity, this);
        customHelper = new CustomTaskCreator(activity, this);
        examHelper = new H5TaskCreator(activity, this);
        if (!TextUtils.isEmpty(workcellId)) {
            isModelMode = canEditTaskName;
            isEditMode = !canEditTaskName;
            ServiceRegistry.commentService.getWorkcell(workcellId, (data, e) -> onWorkcellLoaded(data, e));
        }
    }

    private void onWorkcellLoaded(WorkcellResponse data, Exception e) {
        if (getView() == null || !ErrorMessages.handleResult(getView(), data, e) || data.workcell == null) {
            return;
        }
        SWorkcell workcell = data.workcell;
        taskName = workcell.title;
        cardExplain = workcell.desc;
        note = workcell.remark;
        getView().showTaskName(taskName);
        getView().showExplain(cardExplain);
        getView().showToast(note);
        initTaskSettings(workcell.taskSettings);
    }

    /**
     * The settings handed in by the launcher (or read from the workcell), grouped by task type in
     * their order. Null shows no tasks.
     */
    public void initTaskSettings(List<STaskSetting> settings) {
        taskSettings.clear();
        if (settings != null) {
            addSettings(settings);
        }
        if (getView() != null) {
            getView().showTaskSettings(taskSettings);
            if (!target.groups.isEmpty()) {
                refreshTargetLabel();
            }
        }
    }

    private void addSettings(List<STaskSetting> settings) {
        for (STaskSetting setting : settings) {
            List<STaskSetting> list = taskSettings.get(setting.taskType);
            if (list == null) {
                list = new ArrayList<>();
                taskSettings.put(setting.taskType, list);
            }
            list.add(setting);
        }
    }

    /**
     * Null opens the list of task types; a type adds tasks of that type.
     */
    public void selectTaskType(eTaskType taskType) {
        if (taskType != null) {
            createTask(taskType);
            return;
        }
        new TaskTypeChooser().showTypeSelector(activity, true, this::createTask);
    }

    /**
     * Each type goes to its creator, as in the task overview: video and custom tasks, exam papers
     * and practice have their own; every other type opens book selection.
     */
    private void createTask(eTaskType taskType) {
        ValueCallback2<List<STaskSetting>> callback = this::onTasksCreated;
        if (taskType == eTaskType.video || taskType == eTaskType.custom) {
            customHelper.createTaskWithSnapshot(taskType, callback);
        } else if (taskType == eTaskType.examinationPaper) {
            examHelper.createTaskWithCallback(taskType, callback);
        } else if (taskType == eTaskType.practice) {
            practiceHelper.pickMusicCourseMulti(STaskSetting.getEmptyTaskSetting(taskType), true, callback);
        } else {
            practiceHelper.startBookSelectMulti(STaskSetting.getEmptyTaskSetting(taskType), callback);
        }
    }

    /**
     * New tasks join the settings. In model mode they are saved to the workcell at once.
     */
    @Override
    public void onTasksCreated(List<STaskSetting> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        addSettings(tasks);
        modified = true;
        if (isModelMode) {
            getView().hideLoading();
            AssignTaskOverviewPresenter.uploadSettings(workcellId, new ArrayList<>(tasks), null, response -> onModelUpdated(response));
        }
        getView().showTaskSettings(taskSettings);
    }

    private void onModelUpdated(WorkcellResponse response) {
        if (getView() == null) {
            return;
        }
        getView().dismissView();
        if (response != null) {
            modelChanged = true;
        }
    }

    @Override
    public void onTaskEdited(STaskSetting task) {
        if (getView() != null) {
            getView().showTaskSettings(taskSettings);
        }
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * The view is updated only when the value changed and show is true.
     */
    public void setTaskName(String name, boolean show) {
        if (!TextUtils.equals(name, taskName)) {
            taskName = name;
            modified = true;
            if (show) {
                getView().showTaskName(name);
            }
        }
    }

    public void setCardExplain(String explain, boolean show) {
        if (!TextUtils.equals(explain, cardExplain)) {
            cardExplain = explain;
            modified = true;
            if (show) {
                getView().showExplain(explain);
            }
        }
    }

    public void setNote(String text, boolean show) {
        if (!TextUtils.equals(text, note)) {
            note = text;
            modified = true;
            if (show) {
                getView().showToast(text);
            }
        }
    }

    /** The qualified score of the chat production tasks. */
    public void setScore(String score) {
        setChatConfig(eWorkcellExtendConfigType.contentScore, score);
    }

    /** How many times the chat production tasks are to be done. */
    public void setStudyTimes(String studyTimes) {
        setChatConfig(eWorkcellExtendConfigType.studyCount, studyTimes);
    }

    private void setChatConfig(eWorkcellExtendConfigType type, String value) {
        if (setChatConfig(taskSettings, type, value) != null) {
            modified = true;
        }
    }

    /** Sets the config of the type on every chat production task: the configs set, or null without such tasks. */
    static List<ExtendConfig> setChatConfig(Map<eTaskType, List<STaskSetting>> taskSettings, eWorkcellExtendConfigType type, String value) {
        List<STaskSetting> settings = taskSettings.get(eTaskType.chatProduction);
        if (settings == null) {
            return null;
        }
        List<ExtendConfig> changed = new ArrayList<>();
        for (STaskSetting setting : settings) {
            if (setting.extendConfigs == null) {
                setting.extendConfigs = new ArrayList<>();
            }
            ExtendConfig config = null;
            for (ExtendConfig c : setting.extendConfigs) {
                if (c.workcellExtendConfigType == type) {
                    config = c;
                }
            }
            if (config == null) {
                config = new ExtendConfig();
                config.workcellExtendConfigType = type;
                setting.extendConfigs.add(config);
            }
            config.configValue = value;
            changed.add(config);
        }
        return changed;
    }

    public void setDateRange(String start, String end) {
        startDate = start;
        endDate = end;
        modified = true;
        getView().showDateRange(start, end);
    }

    /**
     * A name, at least one task, a target and a date range are needed.
     */
    public boolean canAssign() {
        return !TextUtils.isEmpty(taskName) && !getAllSettings().isEmpty() && !target.isEmpty()
                && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate);
    }

    private List<STaskSetting> getAllSettings() {
        List<STaskSetting> all = new ArrayList<>();
        for (List<STaskSetting> list : taskSettings.values()) {
            if (list != null) {
                all.addAll(list);
            }
        }
        return all;
    }

    public void onItemAction(CommonBottomSheetDialogFragment.eItemActionType action) {
        openTargetPicker(getView(), action, groupId, !target.groups.isEmpty(), userGroupList, SelectUserParameterBase.eSelectorType.eClassTaskDelegate);
    }

    /**
     * Classes open the class list (or the chosen classes to edit); members open the members of
     * the fixed class, else a class list that returns members; departments open the organisation.
     */
    static void openTargetPicker(WorkcellView view, CommonBottomSheetDialogFragment.eItemActionType action, String groupId,
                                 boolean hasGroups, UserGroupList userGroupList, SelectUserParameterBase.eSelectorType selectorType) {
        if (action == CommonBottomSheetDialogFragment.eItemActionType.SELECT_CLASS) {
            SelectClassConfig config = new SelectClassConfig();
            config.setmCanBatchSelect(true);
            config.setMultipleSelect(true);
            config.setShowSelectClass(true);
            view.showClassConfig(config, hasGroups);
        } else if (action == CommonBottomSheetDialogFragment.eItemActionType.SELECT_USER) {
            if (!TextUtils.isEmpty(groupId)) {
                view.showUserSelector(new SelectUserParameterQP(selectorType), groupId);
            } else {
                view.showClassSelector(SelectGroupAssignHomework.createReturnUserCreator(0, userGroupList), new SelectClassConfig());
            }
        } else if (action == CommonBottomSheetDialogFragment.eItemActionType.SELECT_DEPARTMENT) {
            OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
            config.selectType = OrganizationSchemaSelectConfig.eSelectType.department;
            view.showOrganizationSchema(config);
        }
    }

    public void setSelectedGroups(GroupList groupList) {
        if (!target.setGroups(groupList)) {
            return;
        }
        userGroupList = null;
        selectedGroups = target.groups.isEmpty() ? null : target.groups.get(0).id;
        modified = true;
        refreshTargetLabel();
    }

    public void setSelectedUsers(List<SUser> selected) {
        target.setUsers(selected, groupId);
        modified = true;
        refreshTargetLabel();
    }

    public void setSelectedDepartments(List<Department> selected) {
        target.setDepartments(selected);
        userGroupList = null;
        modified = true;
        refreshTargetLabel();
    }

    private void refreshTargetLabel() {
        getView().showDateLabel(target.label());
    }

    /**
     * Shows the settings as they will be assigned.
     */
    public void preview() {
        getView().showTaskSettingsPreview(taskSettings);
    }

    /**
     * Saves the name, texts and settings as a new workcell of the library, as the overview's
     * updateWorkcell does.
     */
    public void saveModel() {
        if (getAllSettings().isEmpty()) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
            return;
        }
        getView().hideLoading();
        ServiceRegistry.commentService.saveWorkcell(buildWorkcellArgu(), (data, e) -> onModelSaved(data, e));
    }

    private void onModelSaved(WorkcellResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        if (!ErrorMessages.handleResult(getView(), data, e) || data.workcell == null) {
            getView().dismissView();
            return;
        }
        AssignTaskOverviewPresenter.uploadSettings(data.workcell.workcellId, getAllSettings(), data, response -> onModelSettingsSaved(response));
    }

    private void onModelSettingsSaved(WorkcellResponse response) {
        if (getView() == null) {
            return;
        }
        getView().dismissView();
        getView().showShortMessage(SkinUtils.getString(R.string.message_template_save_success));
    }

    private SWorkcellArgu buildWorkcellArgu() {
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = TextUtils.isEmpty(taskName) ? SkinUtils.getString(R.string.description_untitle_task) : taskName;
        argu.hasModifyTitle = TextUtils.equals(SkinUtils.getString(R.string.description_untitle_task), argu.title);
        argu.desc = cardExplain;
        argu.remark = note;
        argu.workcellType = eWorkcellType.plan;
        return argu;
    }

    /**
     * A new task first becomes a workcell with its settings; a given workcell is assigned as it
     * is.
     */
    public void assign() {
        if (!checkAssignable(getView(), taskName, !getAllSettings().isEmpty(), target, startDate, endDate)) {
            return;
        }
        getView().hideLoading();
        if (!TextUtils.isEmpty(workcellId)) {
            sendShare();
            return;
        }
        ServiceRegistry.commentService.createPubWorkcell(buildWorkcellArgu(), (data, e) -> onWorkcellCreated(data, e));
    }

    private void onWorkcellCreated(WorkcellResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        if (!ErrorMessages.handleResult(getView(), data, e) || data.workcell == null) {
            getView().dismissView();
            return;
        }
        workcellId = data.workcell.workcellId;
        createdWorkcellId = workcellId;
        AssignTaskOverviewPresenter.uploadSettings(workcellId, getAllSettings(), data, response -> sendShare());
    }

    private void sendShare() {
        SGroupWorkcellArguV2 argu = shareArgu(workcellId, taskName, cardExplain, note, startDate, endDate, target, groupId);
        ServiceRegistry.commentService.saveGroupWorkcellV2(argu, (data, e) -> onShareSent(data, e));
    }

    /**
     * Shows what the task still lacks to be assigned, the first of a name, its tasks, a target and
     * a date range; true when it lacks nothing.
     */
    static boolean checkAssignable(WorkcellView view, String taskName, boolean hasTasks, AssignTarget target, String startDate, String endDate) {
        if (TextUtils.isEmpty(taskName)) {
            view.showShortMessage(SkinUtils.getString(R.string.title_qsrzymc));
        } else if (!hasTasks) {
            view.showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
        } else if (target.isEmpty()) {
            view.showShortMessage(SkinUtils.getString(R.string.button_xzbj));
        } else if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            view.showShortMessage(SkinUtils.getString(R.string.description_choose_task_time));
        } else {
            return true;
        }
        return false;
    }

    /** The share of a workcell to its target, from the start day (see toStartDateTime) to the end of the last day. */
    static SGroupWorkcellArguV2 shareArgu(String workcellId, String title, String desc, String remark, String startDate, String endDate,
                                          AssignTarget target, String groupId) {
        SGroupWorkcellArguV2 argu = new SGroupWorkcellArguV2();
        argu.workcellId = workcellId;
        argu.title = title;
        argu.desc = desc;
        argu.remark = remark;
        argu.startDate = toStartDateTime(startDate);
        argu.endDate = endDate + " 23:59:00";
        target.applyTo(argu, groupId);
        return argu;
    }

    /**
     * Today starts now; a later day starts at its midnight.
     */
    static String toStartDateTime(String date) {
        if (DateUtils.dateOnlyFormatter.daysBetween(DateUtils.dateOnlyFormatter.getTodayStartText(), date) <= 0) {
            return DateUtils.dateTimeSecondFormatter.getTodayDateTime();
        }
        return date + " 00:00:00";
    }

    private void onShareSent(ServiceResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        getView().dismissView();
        if (ErrorMessages.handleResult(getView(), data, e)) {
            modified = false;
            createdWorkcellId = null;
            getView().refreshData();
        }
    }

    /**
     * Leaving a workcell that may only be assigned: asks first when something was changed.
     */
    public void confirmEditExit(BooleanFinishListener listener) {
        askExit(() -> listener.onFinish(true));
    }

    /**
     * Leaving a new task: asks first when something was entered. A workcell made here whose share
     * was not sent is deleted, as the overview's ensureSaved does; the listener hears true.
     */
    public void confirmExit(BooleanFinishListener listener) {
        askExit(() -> {
            if (createdWorkcellId == null) {
                listener.onFinish(true);
                return;
            }
            ServiceRegistry.commentService.batchDeleteSingleWorkcell(createdWorkcellId, (data, e) -> listener.onFinish(true));
        });
    }

    private void askExit(Runnable onConfirm) {
        if (!modified) {
            onConfirm.run();
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinUtils.getString(R.string.description_the_setting_not_save_confirm_exit));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), v -> dialog.dismiss());
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> {
            dialog.dismiss();
            onConfirm.run();
        });
        dialog.show();
    }

    /**
     * The screen is closing: the view is let go.
     */
    public void release() {
        detachView();
    }
}

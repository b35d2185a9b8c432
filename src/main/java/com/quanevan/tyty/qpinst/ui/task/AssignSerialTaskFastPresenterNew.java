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
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.AssignTaskOverviewPresenter;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity;
import com.quanevan.tyty.inst.ui.homework.TaskTypeChooser;
import com.quanevan.tyty.inst.ui.select.group.GroupList;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.homework3.TaskSettingPresenter2;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import task.TaskPageView;

/**
 * Presenter of the phone screen that assigns a serial workcell of the library in one go
 * (AssignSerialTaskFastMainActivity_V). The workcell and its days are fetched; tasks are added as
 * the task overview's type chooser adds them (book selection, then the practice card editor,
 * then the settings uploaded with AssignTaskOverviewPresenter.uploadSettings); assigning sends
 * the share with saveGroupWorkcellV2.
 */
public class AssignSerialTaskFastPresenterNew extends BasePresenter<TaskPageView> {

    private final BaseActivity activity;

    public boolean canEdit = true;
    public boolean showDescription = true;
    /** The workcell may be edited: added tasks are saved to it at once. */
    public boolean isModelMode;
    public boolean modelChanged;
    /** The name or texts were changed: they are saved before leaving. */
    public boolean editingTask;

    public List<CommonBottomSheetDialogFragment.ItemData> bottomSheetItems = new ArrayList<>();
    /** The serial workcell being assigned; its days bound the date range. */
    public SWorkcell serialSetting;
    public String startDate;
    public String endDate;

    private String workcellId;
    private String groupId;
    private String taskName;
    private String explain;
    private String note;
    private final LinkedHashMap<eTaskType, List<STaskSetting>> taskSettings = new LinkedHashMap<>();
    private final AssignTarget target = new AssignTarget();
    private TaskSettingPresenter2 practiceHelper;
    /** Scores and study counts changed here: written to the tasks when the share is sent. */
    private final List<ExtendConfig> changedConfigs = new ArrayList<>();

    public AssignSerialTaskFastPresenterNew(BaseActivity activity) {
        this.activity = activity;
        AssignTaskPresenterNew.addTargetItems(bottomSheetItems);
    }

    /**
     * Reads the extras the launcher puts (the workcell, whether it may be edited, an optional
     * fixed class) and fetches the workcell.
     */
    public void parseIntent(Intent intent) {
        workcellId = intent.getStringExtra("key_workcell_id_extra");
        canEdit = intent.getBooleanExtra("key_can_edit", true);
        groupId = intent.getStringExtra("key_group_id_extra");
        if (!TextUtils.isEmpty(groupId)) {
            target.addFixedGroup(groupId, intent.getStringExtra("key_group_name_extra"));
        }
        isModelMode = !TextUtils.isEmpty(workcellId) && canEdit;
        practiceHelper = new TaskSettingPresenter2(activity, null);
        if (!TextUtils.isEmpty(workcellId)) {
            ServiceRegistry.commentService.getSerialWorkcell(workcellId, (data, e) -> onWorkcellLoaded(data, e));
        }
    }

    private void onWorkcellLoaded(WorkcellResponse data, Exception e) {
        if (getView() == null || !ErrorMessages.handleResult(getView(), data, e) || data.workcell == null) {
            return;
        }
        serialSetting = data.workcell;
        taskName = serialSetting.title;
        explain = serialSetting.desc;
        note = serialSetting.remark;
        getView().showTaskName(taskName);
        getView().showExplain(explain);
        getView().showToast(note);
        initTaskSettings(serialSetting.taskSettings);
        if (!target.groups.isEmpty()) {
            getView().showDateLabel(target.label());
        }
    }

    /**
     * The settings, grouped by task type in their order; null shows no tasks.
     */
    public void initTaskSettings(List<STaskSetting> settings) {
        taskSettings.clear();
        if (settings != null) {
            for (STaskSetting setting : settings) {
                List<STaskSetting> list = taskSettings.get(setting.taskType);
                if (list == null) {
                    list = new ArrayList<>();
                    taskSettings.put(setting.taskType, list);
                }
                list.add(setting);
            }
        }
        if (getView() != null) {
            getView().showTaskSettingsPreview(taskSettings);
        }
    }

    /**
     * Every task of the workcell, in the order of their types.
     */
    public List<STaskSetting> getSelectedTasks() {
        List<STaskSetting> all = new ArrayList<>();
        for (List<STaskSetting> list : taskSettings.values()) {
            if (list != null) {
                all.addAll(list);
            }
        }
        return all;
    }

    /**
     * Shows again whether the task can be assigned, and its date range when one is picked.
     */
    public void refreshTaskState() {
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            getView().showDateRange(startDate, endDate);
        }
    }

    /**
     * A date range can be picked once the workcell and its days are known.
     */
    public boolean isDateSelectable() {
        return serialSetting != null && serialSetting.days > 0;
    }

    /**
     * The overview's type chooser: the chosen type opens book selection, then the practice card
     * editor.
     */
    public void showTaskTypeSelector() {
        new TaskTypeChooser().showTypeSelector(activity, true, this::handleTaskTypeClick);
    }

    /**
     * Adds a task of the given type to the workcell.
     */
    public void handleTaskTypeClick(eTaskType taskType) {
        if (!canEdit || serialSetting == null) {
            return;
        }
        STaskSetting setting = STaskSetting.initTaskSetting(taskType, true);
        practiceHelper.startBookSelectPublic(setting, chosen ->
                CreateCardPracticeActivity.launchAddFromDraft(activity, workcellId, serialSetting, chosen, this::onTaskAdded));
    }

    /**
     * The card editor answers 111 with the new setting, as in the overview; it is uploaded to the
     * workcell.
     */
    private void onTaskAdded(int resultCode, Intent data) {
        if (data == null || resultCode != 111) {
            return;
        }
        STaskSetting setting = (STaskSetting) data.getSerializableExtra("workcell_update");
        if (setting == null) {
            return;
        }
        List<STaskSetting> added = new ArrayList<>();
        added.add(setting);
        getView().hideLoading();
        AssignTaskOverviewPresenter.uploadSettings(workcellId, added, null, response -> onTaskUploaded(setting, response));
    }

    private void onTaskUploaded(STaskSetting setting, WorkcellResponse response) {
        if (getView() == null) {
            return;
        }
        getView().dismissView();
        if (response == null) {
            return;
        }
        List<STaskSetting> list = taskSettings.get(setting.taskType);
        if (list == null) {
            list = new ArrayList<>();
            taskSettings.put(setting.taskType, list);
        }
        list.add(setting);
        if (isModelMode) {
            modelChanged = true;
        }
        getView().showTaskSettingsPreview(taskSettings);
    }

    public void setTaskName(String name, boolean show) {
        if (!TextUtils.equals(name, taskName)) {
            taskName = name;
            editingTask = serialSetting != null;
            if (show) {
                getView().showTaskName(name);
            }
        }
    }

    public void setExplain(String text, boolean show) {
        if (!TextUtils.equals(text, explain)) {
            explain = text;
            editingTask = serialSetting != null;
            if (show) {
                getView().showExplain(text);
            }
        }
    }

    public void setNote(String text, boolean show) {
        if (!TextUtils.equals(text, note)) {
            note = text;
            editingTask = serialSetting != null;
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
    public void setStudyTimes(String times) {
        setChatConfig(eWorkcellExtendConfigType.studyCount, times);
    }

    private void setChatConfig(eWorkcellExtendConfigType type, String value) {
        List<ExtendConfig> configs = AssignTaskPresenterNew.setChatConfig(taskSettings, type, value);
        if (configs == null) {
            return;
        }
        for (ExtendConfig config : configs) {
            if (!changedConfigs.contains(config)) {
                changedConfigs.add(config);
            }
        }
    }

    public void setDateRange(String start, String end) {
        startDate = start;
        endDate = end;
        getView().showDateRange(start, end);
    }

    public void handleBottomSheetAction(CommonBottomSheetDialogFragment.eItemActionType action) {
        AssignTaskPresenterNew.openTargetPicker(getView(), action, groupId, !target.groups.isEmpty(), null, SelectUserParameterBase.eSelectorType.eSerialTaskDelegate);
    }

    public void addGroups(GroupList groupList) {
        if (target.setGroups(groupList)) {
            getView().showDateLabel(target.label());
        }
    }

    public void addUsers(List<SUser> selected) {
        target.setUsers(selected, groupId);
        getView().showDateLabel(target.label());
    }

    public void addDepartments(List<Department> selected) {
        target.setDepartments(selected);
        getView().showDateLabel(target.label());
    }

    /**
     * A name, at least one task, a target and a date range are needed.
     */
    public boolean canAssign() {
        return !TextUtils.isEmpty(taskName) && serialSetting != null && !getSelectedTasks().isEmpty() && !target.isEmpty()
                && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate);
    }

    /**
     * Shows the tasks of the workcell as they will be assigned.
     */
    public void preview() {
        getView().showTaskSettingsPreview(taskSettings);
    }

    private SWorkcellArgu buildWorkcellArgu() {
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.workcellId = workcellId;
        argu.title = TextUtils.isEmpty(taskName) ? SkinUtils.getString(R.string.description_untitle_task) : taskName;
        argu.hasModifyTitle = TextUtils.equals(SkinUtils.getString(R.string.description_untitle_task), argu.title);
        argu.desc = explain;
        argu.remark = note;
        argu.workcellType = serialSetting.workcellType;
        argu.workcellModel = serialSetting.workcellModel;
        return argu;
    }

    /**
     * Saves the task as a new workcell of the library, as the overview's updateWorkcell does.
     */
    public void saveAsModel() {
        if (serialSetting == null || getSelectedTasks().isEmpty()) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
            return;
        }
        SWorkcellArgu argu = buildWorkcellArgu();
        argu.workcellId = null;
        getView().hideLoading();
        ServiceRegistry.commentService.saveWorkcell(argu, (data, e) -> onModelSaved(data, e));
    }

    private void onModelSaved(WorkcellResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        if (!ErrorMessages.handleResult(getView(), data, e) || data.workcell == null) {
            getView().dismissView();
            return;
        }
        AssignTaskOverviewPresenter.uploadSettings(data.workcell.workcellId, getSelectedTasks(), data, response -> {
            getView().dismissView();
            getView().showShortMessage(SkinUtils.getString(R.string.message_template_save_success));
        });
    }

    /**
     * Saves the changed name and texts, then sends the share.
     */
    public void assign() {
        if (!AssignTaskPresenterNew.checkAssignable(getView(), taskName, serialSetting != null && !getSelectedTasks().isEmpty(), target, startDate, endDate)) {
            return;
        }
        getView().hideLoading();
        saveTask(saved -> {
            if (saved) {
                sendShare();
            } else if (getView() != null) {
                getView().dismissView();
            }
        });
    }

    private void sendShare() {
        for (ExtendConfig config : changedConfigs) {
            ServiceRegistry.commentService.updateTaskExtendConfig(config, (data, e) -> ErrorMessages.handleResult(getView(), data, e));
        }
        changedConfigs.clear();
        SGroupWorkcellArguV2 argu = AssignTaskPresenterNew.shareArgu(workcellId, taskName, explain, note, startDate, endDate, target, groupId);
        ServiceRegistry.commentService.saveGroupWorkcellV2(argu, (data, e) -> onShareSent(data, e));
    }

    private void onShareSent(ServiceResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        getView().dismissView();
        if (ErrorMessages.handleResult(getView(), data, e)) {
            editingTask = false;
            getView().refreshData();
        }
    }

    /**
     * Saves the name and texts to the workcell; the listener hears whether that worked.
     */
    public void saveTask(BooleanFinishListener listener) {
        ServiceRegistry.commentService.updatePubWorkcell(buildWorkcellArgu(), (data, e) -> onTaskSaved(listener, data, e));
    }

    private void onTaskSaved(BooleanFinishListener listener, WorkcellResponse data, Exception e) {
        boolean saved = getView() != null && ErrorMessages.handleResult(getView(), data, e);
        if (saved) {
            editingTask = false;
        }
        listener.onFinish(saved);
    }

    /**
     * Leaving without changed texts: added tasks were uploaded as they came and texts are saved by
     * saveTask, so nothing of the workcell is pending and the listener hears true.
     */
    public void saveModel(BooleanFinishListener listener) {
        listener.onFinish(true);
    }

    /**
     * The screen is closing: the view is let go.
     */
    public void release() {
        detachView();
    }
}

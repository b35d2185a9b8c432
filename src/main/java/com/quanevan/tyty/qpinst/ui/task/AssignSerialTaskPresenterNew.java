package com.quanevan.tyty.qpinst.ui.task;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.TaskTypeChooser;
import com.quanevan.tyty.inst.ui.select.group.GroupList;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import callback.BooleanFinishListener;
import resource.SkinUtils;
import task.TaskView;

/**
 * Presenter of the phone multi-day task screen (AssignSerialTaskMainActivity). The task is a
 * serial custom workcell: its days are set here, each day's tasks are edited in the card editor
 * (TaskView.openWorkcell), and the days holding tasks come from getSerialCustomTaskDays, as in
 * the task overview presenter. Assigning saves the workcell and sends the share with
 * saveGroupWorkcellV2.
 */
public class AssignSerialTaskPresenterNew extends BasePresenter<TaskView> {

    private final BaseActivity activity;

    public boolean canEdit = true;
    public boolean showDescription = true;
    /** Opened on a workcell of the library that may be edited: its changes are saved at once. */
    public boolean isModelMode;
    public boolean modelUpdated;
    /** A given workcell whose name or texts changed: they are saved before leaving. */
    public boolean needSave;

    public List<CommonBottomSheetDialogFragment.ItemData> targetActions = new ArrayList<>();
    /** Id of the selected class that the class and member pickers open on. */
    public String selectedGroups;
    public UserGroupList userGroupList;
    public String startDate;
    public String endDate;
    public int taskDays;
    public int selectedDayIndex;
    public LinkedHashMap<eTaskType, List<STaskSetting>> taskSettings = new LinkedHashMap<>();

    private SWorkcell workcell;
    private String workcellId;
    /** A workcell made here whose share has not been sent yet. */
    private String createdWorkcellId;
    private String groupId;
    private String taskName;
    private String cardExplain;
    private String note;
    private boolean modified;
    private final List<SerialDay> serialDays = new ArrayList<>();
    private final AssignTarget target = new AssignTarget();

    public AssignSerialTaskPresenterNew(BaseActivity activity) {
        this.activity = activity;
        AssignTaskPresenterNew.addTargetItems(targetActions);
    }

    /**
     * Reads the extras the launchers put: an optional workcell (with whether it may be edited) and
     * an optional fixed class.
     */
    public void initFromIntent(Intent intent) {
        workcellId = intent.getStringExtra("key_workcell_id_extra");
        canEdit = intent.getBooleanExtra("key_can_edit", true);
        groupId = intent.getStringExtra("key_group_id_extra");
        if (!TextUtils.isEmpty(groupId)) {
            target.addFixedGroup(groupId, intent.getStringExtra("key_group_name_extra"));
            selectedGroups = groupId;
        }
        isModelMode = !TextUtils.isEmpty(workcellId) && canEdit;
    }

    /**
     * Fetches the given workcell and shows its name, texts, tasks and days. The listener, when
     * given, hears whether it was loaded; without a workcell there is nothing to load.
     */
    public void loadTasks(BooleanFinishListener listener) {
        if (TextUtils.isEmpty(workcellId)) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        getView().hideLoading();
        ServiceRegistry.commentService.getSerialWorkcell(workcellId, (data, e) -> onWorkcellLoaded(listener, data, e));
    }

    private void onWorkcellLoaded(BooleanFinishListener listener, WorkcellResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        getView().dismissView();
        boolean loaded = ErrorMessages.handleResult(getView(), data, e) && data.workcell != null;
        if (loaded) {
            workcell = data.workcell;
            taskName = workcell.title;
            cardExplain = workcell.desc;
            note = workcell.remark;
            getView().showTaskName(taskName);
            getView().showExplain(cardExplain);
            getView().showToast(note);
            showSettings(workcell.taskSettings);
            taskDays = workcell.duration > 0 ? workcell.duration : workcell.days;
            getView().setTaskDuration(taskDays);
            if (!target.groups.isEmpty()) {
                getView().showDateLabel(target.label());
            }
        }
        if (listener != null) {
            listener.onFinish(loaded);
        }
    }

    private void showSettings(List<STaskSetting> settings) {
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
        getView().showTaskSettings(taskSettings);
        getView().showTaskCount(settings == null ? 0 : settings.size());
    }

    /**
     * Opens the list of task types; the chosen type is edited in the card editor.
     */
    public void selectTaskType() {
        if (!canEdit) {
            return;
        }
        new TaskTypeChooser().showTypeSelector(activity, true,
                type -> withWorkcell(() -> getView().openWorkcell(eWorkcellType.serial, type, workcell, canEdit, false)));
    }

    /**
     * A type in the grid: its tasks are edited in the card editor.
     */
    public void onTaskTypeClick(eTaskType taskType) {
        withWorkcell(() -> getView().openWorkcell(eWorkcellType.serial, taskType, workcell, canEdit, true));
    }

    /**
     * The editor works on a workcell: a new task becomes one first, with its days (which must be
     * set).
     */
    private void withWorkcell(Runnable action) {
        if (workcell != null) {
            action.run();
            return;
        }
        if (taskDays <= 0) {
            getView().showCenterToast(R.string.description_qsrcgts);
            return;
        }
        getView().hideLoading();
        ServiceRegistry.commentService.createPubWorkcell(buildWorkcellArgu(), (data, e) -> onWorkcellCreated(action, data, e));
    }

    private void onWorkcellCreated(Runnable action, WorkcellResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        getView().dismissView();
        if (ErrorMessages.handleResult(getView(), data, e) && data.workcell != null) {
            workcell = data.workcell;
            workcellId = workcell.workcellId;
            createdWorkcellId = workcellId;
            action.run();
        }
    }

    private SWorkcellArgu buildWorkcellArgu() {
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.workcellId = workcellId;
        argu.title = TextUtils.isEmpty(taskName) ? SkinUtils.getString(R.string.description_untitle_task) : taskName;
        argu.hasModifyTitle = TextUtils.equals(SkinUtils.getString(R.string.description_untitle_task), argu.title);
        argu.desc = cardExplain;
        argu.remark = note;
        argu.workcellType = eWorkcellType.serial;
        argu.workcellModel = "custom";
        argu.duration = taskDays;
        return argu;
    }

    /**
     * Shows the tasks of the workcell as they will be assigned.
     */
    public void preview() {
        getView().showTaskSettingsPreview(taskSettings);
    }

    /**
     * Saves the task as a workcell of the library, as the overview's updateWorkcell does.
     */
    public void saveAsModel() {
        if (workcell == null || getLastDayIndex() < 0) {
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
        getView().dismissView();
        if (ErrorMessages.handleResult(getView(), data, e)) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_template_save_success));
        }
    }

    public void setTaskName(String name, boolean show) {
        if (!TextUtils.equals(name, taskName)) {
            taskName = name;
            textChanged();
            if (show) {
                getView().showTaskName(name);
            }
        }
    }

    public void setCardExplain(String explain, boolean show) {
        if (!TextUtils.equals(explain, cardExplain)) {
            cardExplain = explain;
            textChanged();
            if (show) {
                getView().showExplain(explain);
            }
        }
    }

    public void setNote(String text, boolean show) {
        if (!TextUtils.equals(text, note)) {
            note = text;
            textChanged();
            if (show) {
                getView().showToast(text);
            }
        }
    }

    private void textChanged() {
        modified = true;
        if (workcell != null && createdWorkcellId == null) {
            needSave = true;
        }
    }

    /**
     * The number of days the user typed. A workcell already made gets it at once, as the
     * overview's onDurationInput does.
     */
    public void setTaskDays(int days) {
        taskDays = days;
        modified = true;
        if (workcell != null) {
            ServiceRegistry.commentService.updatePubWorkcell(buildWorkcellArgu(), (data, e) -> onDaysSaved(data, e));
        }
        getView().setTaskDuration(days);
    }

    private void onDaysSaved(WorkcellResponse data, Exception e) {
        if (getView() != null && ErrorMessages.handleResult(getView(), data, e) && isModelMode) {
            modelUpdated = true;
        }
    }

    /**
     * The days the card editor reports after its changes.
     */
    public void updateTaskDays(int days) {
        taskDays = days;
        if (isModelMode) {
            modelUpdated = true;
        }
        if (workcell != null) {
            workcell.duration = days;
        }
        getView().setTaskDuration(days);
    }

    /**
     * Rebuilds one entry a day and asks which days hold tasks.
     */
    public void refreshDays() {
        serialDays.clear();
        for (int i = 0; i < taskDays; i++) {
            serialDays.add(new SerialDay(String.valueOf(i + 1)));
        }
        if (selectedDayIndex >= taskDays) {
            selectedDayIndex = 0;
        }
        getView().refreshList();
        if (workcell != null) {
            ServiceRegistry.commentService.getSerialCustomTaskDays(workcell.workcellId, (data, e) -> onValidDays(data, e));
        }
    }

    /**
     * The server numbers days from 1; days beyond the list are ignored.
     */
    private void onValidDays(WorkCellDayResponse response, Exception e) {
        if (getView() == null || !ErrorMessages.handleResult(getView(), response, e)) {
            return;
        }
        if (response.days != null) {
            for (Integer day : response.days) {
                if (day != null && day >= 1 && day <= serialDays.size()) {
                    serialDays.get(day - 1).selected = true;
                }
            }
            workcell.validDays = response.days.size();
        }
        getView().refreshList();
        getView().refreshAssignButton();
    }

    public List<SerialDay> getSerialDays() {
        return serialDays;
    }

    /**
     * The index of the last day holding tasks, -1 when none does.
     */
    public int getLastDayIndex() {
        for (int i = serialDays.size() - 1; i >= 0; i--) {
            if (serialDays.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the tasks of day serial to the chosen days, as the card editor's sync does.
     */
    public void syncDays(int serial, List selectedDays) {
        if (workcell == null) {
            return;
        }
        getView().hideLoading();
        ServiceRegistry.commentService.syncSerialCustomDate(workcell.workcellId, serial, selectedDays, (data, e) -> onDaysSynced(data, e));
    }

    private void onDaysSynced(ServiceResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        getView().dismissView();
        if (ErrorMessages.handleResult(getView(), data, e)) {
            if (isModelMode) {
                modelUpdated = true;
            }
            refreshDays();
        }
    }

    public void setDateRange(String start, String end) {
        startDate = start;
        endDate = end;
        modified = true;
        getView().showDateRange(start, end);
    }

    public void onTargetAction(CommonBottomSheetDialogFragment.eItemActionType action) {
        AssignTaskPresenterNew.openTargetPicker(getView(), action, groupId, !target.groups.isEmpty(), userGroupList, SelectUserParameterBase.eSelectorType.eSerialTaskDelegate);
    }

    public void setSelectedGroups(GroupList groupList) {
        if (!target.setGroups(groupList)) {
            return;
        }
        userGroupList = null;
        selectedGroups = target.groups.isEmpty() ? null : target.groups.get(0).id;
        targetChanged();
    }

    public void setSelectedUsers(List<SUser> selected) {
        target.setUsers(selected, groupId);
        targetChanged();
    }

    public void setSelectedDepartments(List<Department> selected) {
        target.setDepartments(selected);
        userGroupList = null;
        targetChanged();
    }

    private void targetChanged() {
        modified = true;
        getView().showDateLabel(target.label());
    }

    /**
     * A name, a day holding tasks, a target and a date range are needed.
     */
    public boolean canAssign() {
        return !TextUtils.isEmpty(taskName) && workcell != null && getLastDayIndex() >= 0 && !target.isEmpty()
                && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate);
    }

    /**
     * Saves the workcell's name, texts and days, then sends the share.
     */
    public void assignTask() {
        if (!AssignTaskPresenterNew.checkAssignable(getView(), taskName, workcell != null && getLastDayIndex() >= 0, target, startDate, endDate)) {
            return;
        }
        getView().hideLoading();
        ServiceRegistry.commentService.updatePubWorkcell(buildWorkcellArgu(), (data, e) -> onWorkcellSaved(data, e));
    }

    private void onWorkcellSaved(WorkcellResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        if (!ErrorMessages.handleResult(getView(), data, e)) {
            getView().dismissView();
            return;
        }
        SGroupWorkcellArguV2 argu = AssignTaskPresenterNew.shareArgu(workcell.workcellId, taskName, cardExplain, note, startDate, endDate, target, groupId);
        ServiceRegistry.commentService.saveGroupWorkcellV2(argu, (resp, ex) -> onShareSent(resp, ex));
    }

    private void onShareSent(ServiceResponse data, Exception e) {
        if (getView() == null) {
            return;
        }
        getView().dismissView();
        if (ErrorMessages.handleResult(getView(), data, e)) {
            modified = false;
            needSave = false;
            createdWorkcellId = null;
            getView().refreshData();
        }
    }

    /**
     * Saves the changed name and texts of the given workcell; the listener hears whether that
     * worked.
     */
    public void saveAndExit(BooleanFinishListener listener) {
        ServiceRegistry.commentService.updatePubWorkcell(buildWorkcellArgu(), (data, e) -> listener.onFinish(data != null && data.isSucess()));
    }

    /**
     * Leaving with unsaved input asks first. A workcell made here whose share was not sent is
     * deleted, as the overview's ensureSaved does; the listener hears true.
     */
    public void confirmExit(BooleanFinishListener listener) {
        if (!modified && createdWorkcellId == null) {
            listener.onFinish(true);
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinUtils.getString(R.string.description_the_setting_not_save_confirm_exit));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), v -> dialog.dismiss());
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> {
            dialog.dismiss();
            if (createdWorkcellId == null) {
                listener.onFinish(true);
                return;
            }
            ServiceRegistry.commentService.batchDeleteSingleWorkcell(createdWorkcellId, (data, e) -> listener.onFinish(true));
        });
        dialog.show();
    }
}

/*
 * Drives the screen that edits a workcell and its task settings, and keeps the settings grouped by
 * task type for the view's tabs. Loading goes from loadWorkcell to setWorkcell, and most later
 * changes (add, edit, delete, save of a setting) end in updateWorkcell, which rebuilds taskMap,
 * refreshes taskTypes and taskGroups, and redisplays the workcell. Each server call goes to the
 * share service, keyed by draftId, once setSharedIds has turned on shared mode, and to the comment
 * service, keyed by workcellId, otherwise. The shared branches mostly patch workcell.taskSettings
 * locally, while the others mostly adopt a workcell the server returns or is asked for again.
 * initTask must run before anything that reads modeStrategy, workcellType or workcellId.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.task.WorkcellShareContentResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import resource.SkinUtils;

import homework.tasktype.TaskTypeCountAdapter;

import app.homework3.TaskSettingActions;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter;
import app.homework3.TaskSettingPresenter2;

import app.util.ToastUtils;

import homework.view.WorkcellDetailView;

/**
 * 编辑作业 (workcell) 及其任务设置.
 */
public class EditTaskPresenter extends BasePresenter<WorkcellDetailView> implements TaskSettingListener {

    /**
     * Key for every comment-service call; loadWorkcell does nothing while it is null and shared
     * mode is off.
     */
    private String workcellId;
    private eWorkcellType workcellType;
    /**
     * Passed as the last argument to the error handler when deleting the workcell.
     */
    private boolean isNewTask;

    /**
     * One entry per tab, holding a type and its setting count; refreshTaskGroups clears and
     * refills it in the same order as taskTypes.
     */
    private List<TaskTypeCountAdapter.TaskTypeCount> taskGroups;
    private List<eTaskType> taskTypes;
    /**
     * Settings grouped by type, rebuilt from workcell.taskSettings. It is a LinkedHashMap, so
     * findFirstNonEmptyType depends on the order in which keys were first inserted.
     */
    private LinkedHashMap<eTaskType, List<STaskSetting>> taskMap;
    /**
     * Type whose tab is shown; refreshTaskGroups replaces it when it is null or its list is empty,
     * and it is also the key given an empty list when the workcell has no settings.
     */
    private eTaskType selectedType;
    /**
     * Null until initTask; addSetting and openSetting cast it to TaskSettingPresenter2, so those
     * two need a workcell type other than plan.
     */
    private TaskSettingActions modeStrategy;
    private SWorkcell workcell;

    private TaskTypeChooser typeSelector;
    private BaseActivity activity;
    /**
     * Duration taken from the last add-page result; uploadSettings copies it into a serial
     * setting's days.
     */
    public int duration;

    /**
     * When true, a newly created setting selects the all tab instead of its own type's tab.
     */
    public boolean useAllType = false;
    protected String shareId;
    private String draftId;
    /**
     * Set only by setSharedIds and never cleared, so a presenter stays in draft mode once it is
     * switched.
     */
    protected boolean isShared;
    /**
     * Chooses between the two layouts rebuildTaskMap builds: an extra all group in the settings'
     * own order, or groups only, ordered by type.
     */
    private boolean isGroupedByType;

    /**
     * Only allocates the collections; the workcell, type and strategy arrive later through
     * initTask and loadWorkcell.
     */
    public EditTaskPresenter(BaseActivity activity) {
        this.taskMap = new LinkedHashMap<eTaskType, List<STaskSetting>>();
        taskTypes = new ArrayList<eTaskType>();
        taskGroups = new ArrayList<TaskTypeCountAdapter.TaskTypeCount>();

        typeSelector = new TaskTypeChooser();
        this.activity = activity;
    }

    /**
     * 编辑一项任务设置
     *
     * @param setting
     */
    public void editSetting(STaskSetting setting) {
        // Serial workcells first fetch the lessons so the update page gets start and end lesson
        // indexes; other types hand the setting to the strategy from initTask.
        if (workcellType == eWorkcellType.serial) {
            loadLessonForSetting(setting);
        } else {
            modeStrategy.editTask(setting);
        }
    }



    /**
     * Must be called before loadWorkcell, editing or adding, because these read the id, the type
     * and the strategy set here.
     */
    public void initTask(String workcellId, eWorkcellType type, boolean isNewTask, eTaskType selectedType) {
        this.workcellId = workcellId;
        this.workcellType = type;
        this.isNewTask = isNewTask;
        this.selectedType = selectedType;

        // The plan type gets TaskSettingPresenter; every other type gets TaskSettingPresenter2,
        // which the book-selection paths rely on.
        if (type == eWorkcellType.plan) {
            modeStrategy = new TaskSettingPresenter(activity, this);
        } else {
            modeStrategy = new TaskSettingPresenter2(activity, this);
        }
    }

    /**
     * Entry point for a freshly loaded workcell; always refreshes the tab bar (updateTab true)
     * before choosing what to show.
     */
    private void setWorkcell(SWorkcell workcell) {
        this.workcell = workcell;
        rebuildTaskMap(workcell);
        refreshTaskGroups(true);

        // A workcell with settings is shown directly. A serial workcell with no settings and zero
        // days opens the type chooser so the first task can be added, and any other type gets an
        // empty form. In shared mode a zero taskSettingsCount does not force the empty branch.
        if (this.workcell.taskSettings != null && (this.workcell.taskSettingsCount != 0 || isShared)) {
            if (this.workcell.days != 0 || !this.workcell.taskSettings.isEmpty()) {
                getView().showWorkcell(this.workcell);
            } else {
                if (this.workcell.workcellType == eWorkcellType.serial) {
                    showTypeChooser();
                } else {
                    getView().clearForm();
                }
            }
        } else {
            // 没有任务
            if (this.workcell.workcellType == eWorkcellType.serial) {
                showTypeChooser();
            } else {
                getView().clearForm();
            }
        }
    }

    /**
     * Common refresh after any change: replaces the held workcell, regroups, and redisplays;
     * updateTab decides whether the view rebuilds its tabs.
     */
    public void updateWorkcell(SWorkcell workcell, boolean updateTab) {
        this.workcell = workcell;
        rebuildTaskMap(workcell);
        refreshTaskGroups(updateTab);
        getView().showWorkcell(this.workcell);
    }

    /**
     * 新增一项任务设置 (弹出 "选择书"页面)
     */
    public void addSetting() {
        // The new setting starts from the currently selected type; the chosen book comes back as
        // newSetting.
        STaskSetting setting = STaskSetting.initTaskSetting(selectedType, true);
        ((TaskSettingPresenter2) modeStrategy).startBookSelectPublic(setting, newSetting -> {
            // A draft workcell syncs taskSettingsCount with the list length before it is handed to
            // the add page.
            if (isShared) {
                List<STaskSetting> taskSettings = this.workcell.taskSettings;
                if (taskSettings != null) {
                    this.workcell.taskSettingsCount = taskSettings.size();
                }
            }
            CreateCardPracticeActivity.launchAddFromDraft(activity, workcellId, workcell, newSetting, (resultCode, data) -> {
                // Only result code 111 with data counts as a created setting; anything else, such
                // as backing out, leaves the workcell untouched.
                if (data != null && resultCode == 111) {
                    ArrayList<STaskSetting> setList = new ArrayList<>();
                    duration = data.getIntExtra("workcellDuration", 0);
                    setList.add((STaskSetting) data.getSerializableExtra("workcell_update"));
                    onTasksCreated(setList);
                }
            });
        });
    }

    /**
     * Each type picked in the chooser goes to openSetting, which starts book selection for that
     * type.
     */
    public void showTypeChooser() {
        typeSelector.showTypeSelector(activity, true, type -> openSetting(type));
    }

    public void setSelectedType(eTaskType selectedType) {
        this.selectedType = selectedType;
    }

    public void setGroupedByType(boolean groupByType) {
        this.isGroupedByType = groupByType;
    }

    public List<TaskTypeCountAdapter.TaskTypeCount> getTaskGroups() {
        return taskGroups;
    }

    /**
     * 跳转到选章页面
     *
     * @param type
     */
    private void openSetting(final eTaskType type) {
        // Same flow as addSetting, but for an explicit type, and in shared mode it also stamps
        // shareId and draftId on the workcell so the add page can work on the draft.
        STaskSetting defSetting = STaskSetting.initTaskSetting(type, true);
        ((TaskSettingPresenter2) modeStrategy).startBookSelectPublic(defSetting, newSetting -> {
            if (isShared) {
                List<STaskSetting> taskSettings = this.workcell.taskSettings;
                if (taskSettings != null) {
                    this.workcell.taskSettingsCount = taskSettings.size();
                }
                this.workcell.shareId =  this.shareId;
                this.workcell.draftId = this.draftId;
            }

            CreateCardPracticeActivity.launchAddFromDraft(activity, workcellId, workcell, newSetting, (resultCode, data) -> {
                if (data != null && resultCode == 111) {
                    ArrayList<STaskSetting> list = new ArrayList<>();
                    duration = data.getIntExtra("workcellDuration", 0);
                    STaskSetting taskSetting = (STaskSetting) data.getSerializableExtra("workcell_update");
                    // A setting returned in shared mode is tagged with this workcell's type, which
                    // the draft upload also sets again.
                    if (isShared && taskSetting != null) {
                        taskSetting.workcellType = this.workcellType;
                    }
                    list.add(taskSetting);
                    onTasksCreated(list);
                }
            });
        });
    }

    /**
     *  对任务列表重新分组
     */
    public void regroupSettings() {
        // Regroups after a local reorder. Unlike rebuildTaskMap it never sorts and always puts the
        // all group first, so all keeps the new list order. It assumes taskSettings is a non-null
        // ArrayList.
        List<STaskSetting> settingList = (List<STaskSetting>) ((ArrayList<STaskSetting>) workcell.taskSettings).clone();
        taskMap.clear();
        if (!settingList.isEmpty()) {
            List<STaskSetting> allTypes = new ArrayList<STaskSetting>();
            // The all key is inserted before any type key, so it is the first key in the map and
            // findFirstNonEmptyType returns it whenever any setting exists.
            taskMap.put(eTaskType.all, allTypes);

            for (STaskSetting setting : settingList) {
                eTaskType type = setting.taskType;
                // A setting without a type is left out of both all and its type group.
                if (type == null) {
                    continue;
                }
                List<STaskSetting> typeList = taskMap.get(setting.taskType);
                if (typeList == null) {
                    typeList = new ArrayList<STaskSetting>();
                    taskMap.put(setting.taskType, typeList);
                }

                allTypes.add(setting);
                typeList.add(setting);
            }
        } else {
            // An empty workcell still gets one key, the selected type with an empty list, so the
            // view has a list to bind.
            taskMap.put(selectedType, new ArrayList<STaskSetting>());
        }
    }

    /**
     * Sorting and grouping work on a copy so workcell.taskSettings keeps its order. The cast needs
     * taskSettings to be an ArrayList; a null list counts as empty.
     */
    private void rebuildTaskMap(SWorkcell workcell) {
        List<STaskSetting> settingList = workcell.taskSettings == null ? new ArrayList<STaskSetting>()
                : (List<STaskSetting>) ((ArrayList<STaskSetting>) workcell.taskSettings).clone();
        taskMap.clear();
        if (!settingList.isEmpty()) {
            List<STaskSetting> allTypes = new ArrayList<STaskSetting>();
            if (!isGroupedByType) {
                // ArrayList.clone is a shallow copy, so this comparator writes unknown into the
                // shared setting objects themselves. A list with one element is not compared, so
                // its null type stays and the loop skips it.
                Collections.sort(settingList, (setting1, setting2) -> {
                    if (setting1.taskType == null) {
                        setting1.taskType = eTaskType.unknown;
                    }
                    if (setting2.taskType == null) {
                        setting2.taskType = eTaskType.unknown;
                    }
                    return setting1.taskType.compareTo(setting2.taskType);
                });
            } else {
                // Only the grouped layout has an all key, and it is inserted first, before any
                // type key.
                taskMap.put(eTaskType.all, allTypes);
            }

            // Keys enter the map in order of first appearance, e.g. grouped [read, listen, read]
            // gives all=[read, listen, read], read=[read, read], listen=[listen].
            for (STaskSetting setting : settingList) {
                eTaskType type = setting.taskType;
                if (type == null) {
                    continue;
                }
                List<STaskSetting> typeList = taskMap.get(setting.taskType);
                if (typeList == null) {
                    typeList = new ArrayList<STaskSetting>();
                    taskMap.put(setting.taskType, typeList);
                }

                if (isGroupedByType) {
                    allTypes.add(setting);
                }
                typeList.add(setting);
            }
        } else {
            // Same empty fallback as regroupSettings; if selectedType is still null the key itself
            // is null, which LinkedHashMap accepts.
            taskMap.put(selectedType, new ArrayList<STaskSetting>());
        }
    }

    /**
     * Rebuilds the tab list from taskMap in a fixed display order, not map order, and resolves
     * selectedType before telling the view.
     */
    private void refreshTaskGroups(boolean updateTab) {
        taskTypes.clear();
        taskGroups.clear();

        // 分类显示顺序
        eTaskType[] typs = new eTaskType[]{
                eTaskType.all,
                eTaskType.listen,
                eTaskType.read,
                eTaskType.chatProduction,
                eTaskType.record,
                eTaskType.watchVideo,
                eTaskType.word,
                eTaskType.lecture,
                eTaskType.spell,
                eTaskType.practice,

                eTaskType.custom,

                eTaskType.video,
                eTaskType.exam,
                eTaskType.examinationPaper,
                eTaskType.dubbing,
        };
        // Only types listed in the array with a non-empty list become tabs, so a group such as
        // unknown stays in taskMap without a tab. For example, a map of all=3, read=2, listen=1
        // gives tabs all(3), listen(1), read(2).
        for (eTaskType type : typs) {
            List<STaskSetting> settingList = taskMap.get(type);
            if (settingList != null && !settingList.isEmpty()) {
                addTaskType(type);
                taskGroups.add(new TaskTypeCountAdapter.TaskTypeCount(type, settingList.size()));
            }
        }

        // A missing or emptied selection falls back to the first non-empty key in map order, which
        // can differ from the first tab in display order; with no settings it becomes null.
        if (selectedType == null) {
            selectedType = findFirstNonEmptyType();
        } else if (taskMap.get(selectedType) == null || taskMap.get(selectedType).size() == 0) {
            selectedType = findFirstNonEmptyType();
        }

        getView().setStatus(updateTab, getSelectedIndex());
    }

    public List<eTaskType> getTaskTypes() {
        return taskTypes;
    }

    public LinkedHashMap<eTaskType, List<STaskSetting>> getTaskMap() {
        return taskMap;
    }

    public void addTaskType(eTaskType type) {
        taskTypes.add(type);
    }

    public eTaskType getSelectedType() {
        return selectedType;

    }

    /**
     * Last index of the selected type's list, e.g. 4 for five settings; 0 when the type has no
     * key, and -1 when its list exists but is empty.
     */
    public int getSelectedIndex() {
        return (taskMap.get(selectedType) != null) ? (taskMap.get(selectedType).size() - 1) : 0;
    }

    public TaskSettingActions getModeStrategy() {
        return modeStrategy;
    }

    public SWorkcell getWorkcell() {
        return workcell;
    }

    /**
     * 更改云教材设置
     *
     * @param hasModifyTitle  标题是否修改过
     * @param title           云教材名
     * @param remark          云教材备注
     * @param desc            云教材描述
     * @param snapshotUrl     云教材封面url
     * @param callback        更改完成的回调
     */
    public void saveWorkcell(boolean hasModifyTitle, String title, String remark, String desc, String snapshotUrl, final ValueCallback2<WorkcellResponse> callback) {
        workcell.title = title;
        workcell.remark = remark;
        workcell.snapshotUrl = snapshotUrl;
        workcell.hasModifyTitle = hasModifyTitle;
        // The alternate edition keeps the old description when the new one is empty; otherwise the
        // passed value, even empty, replaces it.
        if (AppBootstrap.isAlternateEdition()) {
            if (!TextUtils.isEmpty(desc))
                workcell.desc = desc;
        } else {
            workcell.desc = desc;
        }
        getView().showLoading2();
        ServiceRegistry.commentService.updatePubWorkcell(workcell, (response, e) -> {
            getView().dismissLoading2();
            // On success only days and validDays are copied back from the response; the other
            // edited fields are already set on the local object.
            if (ErrorHandler.handleErrorAndShow(activity, response, e, SkinUtils.getString(R.string.message_tst_modify), false)) {
                workcell.days = response.workcell.days;
                workcell.validDays = response.workcell.validDays;
                callback.onValue(response);
                ToastUtils.showResToast(activity, R.string.message_tst_save_success);
                AppBootstrap.appRuntime.eventBus.sendEvent(34, null);
                AppBootstrap.appRuntime.eventBus.sendEvent(49, null);
            } else {
                // Failure still calls back, with null, so the caller can tell a failure from a
                // result.
                callback.onValue(null);
            }
        });
    }

    /**
     * 预览单项任务结果
     *
     * @param setting
     */
    public void openExamPreview(STaskSetting setting) {
        // An examination paper already carries its URL; other types fetch it by lessonId, and an
        // empty URL means the exam is gone, so only a warning is shown.
        if (setting.taskType == eTaskType.examinationPaper) {
            getView().showSubmitResult(setting.examUrl);
        } else {
            ServiceRegistry.commentService.getExamUrl(setting.lessonId, (response, e) -> {
                if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                    if (TextUtils.isEmpty(response.examUrl)) {
                        getView().showShortMessage(SkinUtils.getString(R.string.message_tst_exam_deleted_warning));
                    } else {
                        getView().showWorkcellForm(response.examUrl, setting.id, workcell.workcellType);
                    }
                }
            });
        }
    }

    /**
     * 编辑任务
     *
     * @param setting
     */
    public void editSettingTask(STaskSetting setting) {
        // Routes exactly like editSetting: serial through loadLessonForSetting, other types
        // through the strategy.
        if (workcellType == eWorkcellType.serial) {
            loadLessonForSetting(setting);
        } else {
            modeStrategy.editTask(setting);
        }
    }

    /**
     * The screen finishes after the response whether or not the delete succeeded; the two events
     * are sent only on success.
     */
    public void deleteWorkcell() {
        getView().showLoading2();
        ServiceRegistry.commentService.batchDeleteSingleWorkcell(workcellId, (serviceResponse, e) -> {
            if (ErrorHandler.handleErrorAndShow(activity, serviceResponse, e, SkinUtils.getString(R.string.message_tst_delete), !isNewTask)) {
                AppBootstrap.appRuntime.eventBus.sendEvent(34, null);
                AppBootstrap.appRuntime.eventBus.sendEvent(49, null);
            }
            getView().dismissLoading2();
            activity.finish();
        });
    }

    /**
     * Turns on shared mode; from then on loading, deleting, reordering and adding go through the
     * share service with draftId, and shareId is used for loading.
     */
    public void setSharedIds(String shareId, String draftId) {
        this.shareId = shareId;
        this.draftId = draftId;
        isShared = true;
    }

    public void deleteSetting(STaskSetting setting) {
        getView().showLoading2();
        // Shared mode deletes on the server, then removes the first local setting with the same id
        // and refreshes without rebuilding tabs. Breaking right after the removal keeps the
        // for-each loop from going on over the changed list.
        if (isShared) {
            ServiceRegistry.shareService.deleteDraftTaskSettings(draftId, 0, ListUtils.asList(setting.id), (serviceResponse, e) -> {
                getView().dismissLoading2();
                if (ErrorHandler.handleErrorInActivity(serviceResponse, e, SkinUtils.getString(R.string.description_sczydy))) {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_successfully_deleted));
                    List<STaskSetting> childrenTaskSetting = this.workcell.taskSettings;
                    if (childrenTaskSetting != null && !childrenTaskSetting.isEmpty()) {
                        for (STaskSetting ts : childrenTaskSetting) {
                            if (ts.id.equals(setting.id)) {
                                childrenTaskSetting.remove(ts);
                                updateWorkcell(this.workcell, false);
                                break;
                            }
                        }
                    }
                }
            });
        } else {
            ServiceRegistry.commentService.deleteSerialCustomSetting(setting.id, workcellId, (response, e) -> {
                getView().dismissLoading2();
                if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_sczydy))) {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_successfully_deleted));
                    // Non-shared mode does not patch the list; it fetches the whole workcell
                    // again, and handleWorkcellUpdated shows it.
                    ServiceRegistry.commentService.getWorkcell(workcellId, (workcellResponse, e2) -> handleWorkcellUpdated(workcellResponse, e2));
                    AppBootstrap.appRuntime.eventBus.sendEvent(34, null);
                    AppBootstrap.appRuntime.eventBus.sendEvent(49, null);
                }
            });
        }
    }

    /**
     * serialNum is a 1-based position typed by the user; it must be digits and greater than zero,
     * or only a hint is shown.
     */
    public void moveSettingToSerial(STaskSetting setting, String serialNum) {
        if (serialNum != null && ValidationUtils.isDigitsOnly(serialNum.trim()) && ValidationUtils.parsePosition(serialNum) > 0) {
            // The server and the local list both use 0-based positions, so entering 3 gives index
            // 2.
            int serialIndex = ValidationUtils.parsePosition(serialNum) - 1;
            getView().showLoading2();
            reorderSetting(setting.id, String.valueOf(serialIndex), finish -> {
                getView().dismissLoading2();
                if (finish) {
                    getWorkcell().taskSettings.remove(setting);
                    // The position is clamped to the list length after removal, e.g. five settings
                    // and input 9 give index 8, the list shrinks to four, and the setting is added
                    // at index 4, the end.
                    final int newPos = Math.min(serialIndex, getWorkcell().taskSettings.size());
                    getWorkcell().taskSettings.add(newPos, setting);
                    regroupSettings();
                    // regroupSettings always has an all group once a setting exists, so the view
                    // is pointed at its last index.
                    getView().setStatus(false, (taskMap.get(eTaskType.all)).size() - 1);
                } else {
                    getView().showShortMessage(SkinUtils.getString(R.string.message_tst_sort_fail_again));
                }
            });
        } else {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_input_right_serial_num));
        }
    }

    public void deleteSettings(List<String> settingIds) {
        getView().showLoading2();
        if (isShared) {
            ServiceRegistry.shareService.deleteDraftTaskSettings(draftId, 0, settingIds, (serviceResponse, e) -> {
                getView().dismissLoading2();
                if (ErrorHandler.handleErrorInActivity(serviceResponse, e, SkinUtils.getString(R.string.description_sczydy))) {
                    List<STaskSetting> childrenTaskSetting = this.workcell.taskSettings;
                    if (childrenTaskSetting != null && !childrenTaskSetting.isEmpty()) {
                        // Walking from the end lets remove(i) run without shifting the entries not
                        // yet checked. The refresh only happens if the list was non-empty to begin
                        // with.
                        for (int i = childrenTaskSetting.size() - 1; i >= 0; i--) {
                            if (settingIds.contains(childrenTaskSetting.get(i).id)) {
                                childrenTaskSetting.remove(i);
                            }
                        }
                        updateWorkcell(this.workcell, false);
                    }
                }
            });
        } else {
            ServiceRegistry.commentService.deleteWorkcellPlanSettings(workcellId, settingIds, (response, e) -> {
                getView().dismissLoading2();
                if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_sczydy))) {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_successfully_deleted));
                    // The non-shared delete returns the updated workcell, so it replaces the local
                    // one directly.
                    updateWorkcell(response.workcell, false);
                    AppBootstrap.appRuntime.eventBus.sendEvent(34, null);
                    AppBootstrap.appRuntime.eventBus.sendEvent(49, null);
                }
            });
        }
    }

    public void reorderSetting(String settingId, String serialIndex, BooleanFinishListener callback) {
        if (isShared) { // 对草稿进行操作
            // The draft service takes an int position, so serialIndex must parse as an integer;
            // the comment service takes the string as is. Either way the callback gets true only
            // if the error handler accepts the response, and a null callback is allowed.
            ServiceRegistry.shareService.moveDraftTaskSetting(draftId, -1, settingId, Integer.parseInt(serialIndex), (serviceResponse, e) -> {
                if (callback != null) {
                    callback.onFinish(ErrorHandler.handleErrorInActivity(serviceResponse, e, SkinUtils.getString(R.string.description_p_xu)));
                }
            });
        } else {
            ServiceRegistry.commentService.sortWorkcellSettings(getWorkcell().workcellId, settingId, serialIndex, (serviceResponse, e) -> {
                if (callback != null) {
                    callback.onFinish(ErrorHandler.handleErrorInActivity(serviceResponse, e, SkinUtils.getString(R.string.description_p_xu)));
                }
            });
        }
    }

    /**
     * 删除云教材
     */
    public void removeWorkcell() {
        getView().showLoading2();
        ServiceRegistry.commentService.batchDeleteSingleWorkcell(workcellId, (serviceResponse, e) -> {
            if (ErrorHandler.handleErrorAndShow(activity, serviceResponse, e, SkinUtils.getString(R.string.message_tst_delete), !isNewTask)) {
                AppBootstrap.appRuntime.eventBus.sendEvent(34, null);
                AppBootstrap.appRuntime.eventBus.sendEvent(49, null);
            }
            getView().dismissLoading2();
            activity.finish();
        });
    }

    /**
     * 读取任务设置的内容以及关联的课件内容
     *
     * @param taskSetting
     *
     */
    public void loadLessonForSetting(STaskSetting taskSetting) {
        getView().showLoading2();
        ServiceRegistry.exerciseService.getAllLessons(taskSetting.contentId, null, (response, e) -> {
            getView().dismissLoading2();
            if (ErrorHandler.handleResponseInActivity(response, e, SkinUtils.getString(R.string.description_hdkbxsykw), false, false)) {
                // The lesson indexes stay -1 when the setting's lesson ids are not in the list; if
                // an id repeats, the last match wins. For example, lessons [L1, L2, L3] with
                // lessonId L2 and endLessonId L3 give 1 and 2.
                int startIdx = -1;
                int endIdx = -1;
                for (int i = 0; i < response.lessons.size(); ++i) {
                    if (response.lessons.get(i).lessonId.equals(taskSetting.lessonId)) {
                        startIdx = i;
                    }

                    if (response.lessons.get(i).lessonId.equals(taskSetting.endLessonId)) {
                        endIdx = i;
                    }
                }
                taskSetting.mStartLessonIndex = startIdx;
                taskSetting.mEndLessonIndex = endIdx;
                // The update page gets the workcell's duration on the setting, and in shared mode
                // the draft ids on the workcell.
                taskSetting.duration = workcell.duration;
                if (isShared) {
                    workcell.shareId = this.shareId;
                    workcell.draftId = draftId;
                }
                CreateCardPracticeActivity.launchUpdate(activity, taskSetting, workcell, (resultCode, data) -> {
                    // Result code 110 carries a whole updated workcell, which replaces the local
                    // one; in shared mode the draft ids are stamped on it again first.
                    if (resultCode == 110) {
                        SWorkcell workcellUpdate = (SWorkcell)data.getSerializableExtra("workcell_update");
                        if (isShared && workcellUpdate != null) {
                            workcellUpdate.shareId = shareId;
                            workcellUpdate.draftId = draftId;
                        }
                        updateWorkcell(workcellUpdate, false);
                    }
                });
            }
        });
    }

    /**
     * Scans keys in insertion order and returns the first with a non-empty list, or null when
     * there is none.
     */
    public eTaskType findFirstNonEmptyType() {
        eTaskType ret = null;
        for (eTaskType t : taskMap.keySet()) {
            List<STaskSetting> list = taskMap.get(t);
            if (list != null && list.size() > 0) {
                ret = t;
                break;
            }
        }
        return ret;
    }

    public void loadWorkcell() {
        // Loading needs a non-empty shareId in shared mode and a workcellId otherwise; without it
        // the call does nothing. Both paths end in setWorkcell on success.
        if (isShared) {
            if (TextUtils.isEmpty(shareId)) {
                return;
            }
            ServiceRegistry.shareService.getShareContent(shareId, -1, (response, e) -> handleShareContent(response, e));
        } else {
            if (workcellId == null) {
                return;
            }
            ServiceRegistry.commentService.getWorkcell(workcellId, (response, e) -> handleWorkcellLoaded(response, e));
        }
    }

    private void handleShareContent(WorkcellShareContentResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqzynr))) {
            setWorkcell(response.workcellShare);
        }
    }

    private void handleWorkcellLoaded(WorkcellResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqzynr))) {
            setWorkcell(response.workcell);
        }
    }

    @Override
    public void onTasksCreated(List<STaskSetting> taskList) {
        // An empty list returns before the loading indicator is shown, so no dismiss is needed.
        if (taskList.size() == 0) {
            return;
        }
        final eTaskType type = taskList.get(0).taskType;
        getView().showLoading2();
        if (isShared) {
            // Drafts are added one at a time with the success flag starting false. Other workcells
            // upload in order with no earlier response, so the callback gets null if every upload
            // fails. Both paths consume taskList, so it must be mutable.
            uploadSettings(draftId, workcellType, taskList,
                false, (boolean succ) ->  applyTypeAfterSave(type, succ));
        } else {
            uploadSettingsInOrder(activity, workcellId, taskList, null, response -> handleWorkcellCreated(type, response));
        }
    }

    @Override
    public void onTaskEdited(STaskSetting setting) {
        getView().showLoading2();
        if (isShared) {
            // A draft edit is tagged with this workcell's type, then replaced in the local list
            // once saved; a normal edit adopts the workcell the server returns.
            setting.workcellType = workcellType;
            ServiceRegistry.shareService.updateDraftTaskSetting(draftId, setting, (serviceResponse, e) -> handleSettingUpdated(setting, serviceResponse, e));
        } else {
            ServiceRegistry.commentService.updateTaskSetting(workcellId, setting.id, setting, (response, e) -> handleWorkcellUpdated(response, e));
        }
    }

    private void handleWorkcellCreated(final eTaskType type, WorkcellResponse response) {
        getView().dismissLoading2();
        // A null response means no upload in the batch succeeded; only the loading indicator is
        // cleared.
        if (response == null) {
            return;
        }
        // The tab follows the first created setting's type unless useAllType asks for the all tab;
        // refreshTaskGroups still replaces it if that group is empty.
        selectedType = useAllType ? eTaskType.all : type;
        updateWorkcell(response.workcell, true);

        // 延迟1秒后再发送事件 34 和 49
        AppBootstrap.appRuntime.eventBus.postDelayed(() -> {
            AppBootstrap.appRuntime.eventBus.sendEvent(34, null);
            AppBootstrap.appRuntime.eventBus.sendEvent(49, null);
        }, 1000);
    }

    private void applyTypeAfterSave(final eTaskType type, boolean succ) {
        getView().dismissLoading2();
        // succ is true once at least one draft add succeeded; uploadSettings has already added
        // those settings to the local workcell, so it is redisplayed as is.
        if (!succ) {
            return;
        }
        selectedType = useAllType ? eTaskType.all : type;
        updateWorkcell(this.workcell, true);
    }

    private void handleSettingUpdated(STaskSetting setting, ServiceResponse serviceResponse, Exception e) {
        getView().dismissLoading2();
        if (ErrorHandler.handleErrorInActivity(serviceResponse, e, SkinUtils.getString(R.string.description_gxzy))) {
            List<STaskSetting> childrenTaskSetting = this.workcell.taskSettings;
            if (childrenTaskSetting != null && !childrenTaskSetting.isEmpty()) {
                // Replaces the first setting with the same id in place, keeping its position in
                // the list, then refreshes without rebuilding the tabs.
                for (int i = 0; i < childrenTaskSetting.size(); i++) {
                    if (childrenTaskSetting.get(i).id.equals(setting.id)) {
                        childrenTaskSetting.set(i, setting);
                        updateWorkcell(this.workcell, false);
                        break;
                    }
                }
            }
        }
    }

    private void handleWorkcellUpdated(WorkcellResponse response, Exception e) {
        getView().dismissLoading2();
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_gxzy))) {
            updateWorkcell(response.workcell, false);
        }
    }

    private static void continueUpload(WorkcellResponse lastReponse, List<STaskSetting> taskList, BaseActivity activity, String workcellId, ValueCallback2<WorkcellResponse> callback,
                                       WorkcellResponse serviceResponse, Exception e) {
        // A failed upload keeps the previous response, so the final callback gets the workcell
        // from the last successful upload, e.g. with three tasks where the third fails it gets the
        // second's response.
        WorkcellResponse newResponse = ErrorHandler.handleErrorInActivity(serviceResponse, e, "") ? serviceResponse : lastReponse;
        // The head of the list is the setting just sent; removing it is what moves the recursion
        // to the next one.
        taskList.remove(0);

        uploadSettingsInOrder(activity, workcellId, taskList, newResponse, callback);
    }

    /**
     * 按顺序上传单个task, 上传完成后回调
     * @param activity
     * @param workcellId
     * @param taskList
     * @param lastUploadResponse
     * @param callback
     */
    public static void uploadSettingsInOrder(BaseActivity activity, String workcellId, List<STaskSetting> taskList, WorkcellResponse lastUploadResponse, ValueCallback2<WorkcellResponse> callback) {
        // Runs one request at a time by calling itself again from each response, so settings are
        // created in list order and the list is empty when the callback fires.
        if (taskList.size() == 0) {
            callback.onValue(lastUploadResponse);
            return;
        }

        STaskSetting setting = taskList.get(0);
        ServiceRegistry.commentService.createTaskSetting(workcellId, setting,(WorkcellResponse serviceResponse, Exception e) -> continueUpload(lastUploadResponse, taskList, activity, workcellId, callback, serviceResponse, e));
    }

    public void uploadSettings(String workcellId, final eWorkcellType workcellType, List<STaskSetting> taskList, final boolean succ, final BooleanFinishListener callback) {
        if (taskList.size() == 0) {
            callback.onFinish(succ);
            return;
        }
        final STaskSetting setting = taskList.get(0);
        // The first argument is used as the draft key, and onTasksCreated passes draftId here.
        setting.workcellType = workcellType;
        ServiceRegistry.shareService.addDraftTaskSetting(workcellId, setting, (STaskSetting serviceResponse, Exception e) -> {
            // ret only ever turns true, so the final flag reports whether any add in the chain
            // succeeded.
            boolean ret = succ;
            if (ErrorHandler.handleErrorInActivity(serviceResponse, e, "")) {
                setting.id = serviceResponse.id;
                // Serial settings take days from the duration field and use photoUrl as their
                // snapshot before they join the local list.
                if (workcellType == eWorkcellType.serial) {
                    setting.days = String.valueOf(duration);
                    setting.taskSanpShotUrl = setting.photoUrl;
                }
                // A draft workcell may have no list yet, so one is created before the saved
                // setting, now holding the server id, is appended.
                if(this.workcell.taskSettings==null){
                    this.workcell.taskSettings = new ArrayList<>();
                }
                this.workcell.taskSettings.add(setting);
                ret = true;
            }

            // Removing the head and calling again walks the list in order; the callback fires
            // once, when it is empty.
            taskList.remove(0);
            uploadSettings(workcellId, workcellType, taskList, ret, callback);
        });
    }

}

/*
 * Keeps the task settings of one day (dayIndex) of a workcell and feeds them to a TaskSettingView,
 * using the share service once withShare has switched on shareMode and the comment service
 * otherwise. Adding tasks runs a callback chain: addTask picks content through one of three
 * helpers chosen by task type, saveNextSetting saves the picked settings one at a time, and
 * onSettingsLoaded merges them into settingsByType, currentSettings and allSettings. A reload
 * fetches the day from the server and rebuilds the per-type map, the flat list, taskTypes and
 * their counts. refreshEntries turns the shown list into header and item rows and stores them in
 * headerCache. skipRefresh lets the add chain swallow the one reload it triggers itself.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SerialCustomSettingArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.task.WorkcellShareContentResponse;
import com.quanevan.service.social.model.task.WorkcellShareDraftArgu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.model.TaskSettingEntry;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import resource.SkinUtils;

import homework.view.TaskSettingView;

import app.homework2.TaskHeaderCache;

import app.homework3.CustomTaskCreator;
import app.homework3.H5TaskCreator;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter2;

import app.util.ToastUtils;

import homework.tasktype.TaskTypeCountAdapter;

public class CreateCardByHandPresenter extends BasePresenter<TaskSettingView> implements TaskSettingListener {

    /**
     * Settings whose save failed during the current saveNextSetting chain; cleared when
     * onSettingsLoaded handles the chain's result.
     */
    private List<STaskSetting> failedSettings = new ArrayList<>();
    /**
     * Settings saved during the current chain, each carrying its server id. This list object
     * itself is handed to the chain's callback, and onSettingsLoaded clears it afterwards.
     */
    private List<STaskSetting> savedSettings = new ArrayList<>();
    // settings grouped by task type, including eTaskType.all
    private LinkedHashMap<eTaskType, List<STaskSetting>> settingsByType = new LinkedHashMap<>();
    /**
     * List shown for currentType. It is usually the very list stored in settingsByType, not a
     * copy, so adding to it or clearing it changes that map entry as well.
     */
    private List<STaskSetting> currentSettings;
    /**
     * Flat list of the day's settings in load order. Its size alone decides the day's checked mark
     * in updateSettingCount.
     */
    private List<STaskSetting> allSettings = new ArrayList<>();

    /**
     * Rows for the list view: one header row before each run of settings with the same media
     * title, then one row per setting.
     */
    private List<TaskSettingEntry> entries = new ArrayList<>();

    /**
     * Built rows keyed by day index. setHeaderCache can replace it, and it is passed to the task
     * picker.
     */
    private TaskHeaderCache headerCache = new TaskHeaderCache();

    private BaseActivity activity;
    private SWorkcellArgu workcellArgu;
    private eTaskType currentType;
    /**
     * Day number used in service calls. setTaskChecked receives dayIndex - 1, so day 1 maps to
     * view position 0.
     */
    private int dayIndex;

    /**
     * Parallel to taskTypeCounts: addTaskType appends to both at once, so position i in one
     * matches position i in the other.
     */
    private List<eTaskType> taskTypes = new ArrayList<>();
    private List<TaskTypeCountAdapter.TaskTypeCount> taskTypeCounts = new ArrayList<>();

    private TaskSettingPresenter2 settingPresenter;
    private CustomTaskCreator customCreator;
    private H5TaskCreator h5Creator;
    /**
     * Set only by withShare. Every service call checks it at call time to pick the share or the
     * comment service.
     */
    protected boolean shareMode;
    protected String draftId;
    String shareId;
    /**
     * Selects which of two result handlers publishWorkcell uses for the non-share publish call.
     */
    private  boolean fromAssignment;
    /**
     * Copied onto every item row that buildEntries creates, and onto existing item rows by
     * setBatchDeleteMode.
     */
    private boolean batchDelete;

    /**
     * Same as the five-argument constructor with fromAssignment set to false.
     */
    public CreateCardByHandPresenter(BaseActivity activity, SWorkcellArgu workcellArgu, eTaskType taskType, int dayIndex) {
        this(activity,workcellArgu,taskType,dayIndex,false);
    }

    public CreateCardByHandPresenter(BaseActivity activity, SWorkcellArgu workcellArgu, eTaskType taskType, int dayIndex, boolean fromAssignment) {
        this.activity = activity;
        this.workcellArgu = workcellArgu;
        this.currentType = taskType;
        this.dayIndex = dayIndex;
        this.fromAssignment = fromAssignment;
        initPresenters();
    }

    /**
     * Switches the presenter to the share service and returns this for chaining. Call it before
     * any load or save, because those calls read shareMode when they run.
     */
    public CreateCardByHandPresenter withShare(String shareId, String draftId) {
        this.shareId = shareId;
        this.draftId = draftId;
        this.shareMode = true;
        return this;
    }


    /**
     * Each helper gets this presenter as its TaskSettingListener, so edits made in their dialogs
     * come back through onTaskEdited.
     */
    private void initPresenters() {
        settingPresenter = new TaskSettingPresenter2(activity, this);
        customCreator = new CustomTaskCreator(activity, this);
        h5Creator = new H5TaskCreator(activity, this);
    }

    @Override
    public void onTasksCreated(List<STaskSetting> settings) {

    }
    @Override
    public void onTaskEdited(STaskSetting setting) {
        // Saves the edited setting. A reload follows only when the save succeeds, because the
        // callback is not called on failure.
        saveSetting(setting, result -> onEditedReload(result));
    }

    private void onEditedReload(STaskSetting setting) {
        reloadTasks();
    }

    public void notifySettingSaved(STaskSetting setting) {
        settingPresenter.onSettingSaved(setting);
    }

    /** Opens the settings dialog of a task; the chosen setting is saved through onTaskEdited. */
    public void selectTaskSetting(STaskSetting setting) {
        settingPresenter.editTask(setting);
    }


    /**
     * Adds a task of whatever type is currently selected, without forcing the header view.
     */
    public void addDefaultTask() {
        addTask(currentType, false);
    }

    /**
     * Set by addTask. The next reloadTasks call only resets it and returns. On a successful add,
     * that call is the reloadTasks(true,false) at the end of onSettingsLoaded, so the local merge
     * takes the place of a server fetch.
     */
    private boolean skipRefresh;

    public void addTask(eTaskType taskType, boolean isHeader) {
        skipRefresh = true;
        // A null type falls back to the type currently shown.
        eTaskType targetType = (taskType == null) ? currentType : taskType;
        STaskSetting setting = STaskSetting.getEmptyTaskSetting(targetType);
        loadSettingContent(setting, settings -> onSettingsLoadedForType(setting, isHeader, settings));
    }


    /**
     * Second step of the add chain: the picked settings are saved one by one before they are
     * merged.
     */
    private void onSettingsLoadedForType(STaskSetting defaultSetting, boolean isHeader, List<STaskSetting> settings) {
        saveNextSetting(settings, settingsSaved -> onSettingsLoaded(defaultSetting, isHeader, settingsSaved));
    }

    private void onSettingsLoaded(STaskSetting defaultSetting, boolean isHeader, List<STaskSetting> settingsSaved) {
        // Nothing was saved, so the lists stay as they are and the pending skip is dropped. The
        // next reload then fetches normally.
        if(settingsSaved.size()<=0){
            skipRefresh = false;
            failedSettings.clear();
            return;
        }
        STaskSetting setting=settingsSaved.get(0);

        // For serial tasks, the first saved setting is remembered so the next addTask can copy its
        // content and chapter in loadSettingContent.
        if( setting != null && workcellArgu.checkIsSerialTask() && setting.checkSTaskSettingLast()){ // 记录 上一次
            workcellArgu.setTaskSettingLast(setting);
        }


        // The new type differs from the shown one. Its list is fetched or created and becomes
        // currentSettings, and the type is registered with a count taken from that list.
        if( defaultSetting.taskType != currentType){ // 新加的task type
            currentSettings = settingsByType.get(defaultSetting.taskType);
            if (currentSettings == null) {
                currentSettings = new ArrayList<>();
                settingsByType.put(defaultSetting.taskType, currentSettings);
            }
            currentSettings.addAll(settingsSaved);
            addTaskType(defaultSetting.taskType);
        }else{
            // Same type as shown. After addAll the list is non-empty, so get(0) is safe and gives
            // the type to register.
            if (currentSettings == null) {
                currentSettings = new ArrayList<>();
                settingsByType.put(defaultSetting.taskType, currentSettings);
            }
            currentSettings.addAll(settingsSaved);
            addTaskType(currentSettings.get(0).taskType);
        }
        // A header add switches the view to eTaskType.all; otherwise it shows the type just added.
        currentType = isHeader ? eTaskType.all : defaultSetting.taskType;

        // settingsSaved is the savedSettings field itself, so the settings must be copied into
        // allSettings before savedSettings.clear() empties both names.
        allSettings.addAll(settingsSaved);
        savedSettings.clear();
        failedSettings.clear();
        updateSettingCount();
        reloadTasks(true,false);
    }


    /**
     * Picks how new content is chosen from the type: video and custom go through customCreator,
     * examinationPaper through h5Creator, practice through multi-select of music courses, and
     * every other type through book or lesson selection.
     */
    private void loadSettingContent(STaskSetting setting, ValueCallback2<List<STaskSetting>> callback) {
        eTaskType type = setting.taskType;
        if (type == eTaskType.video || type == eTaskType.custom) {
            customCreator.createTaskWithSnapshot(type, callback);
        } else if (type == eTaskType.examinationPaper) {
            h5Creator.createTaskWithCallback(type, callback);
        } else if (type == eTaskType.practice) {
            settingPresenter.pickMusicCourseMulti(setting, true, callback);
        } else {
            // For a serial task that already has a remembered last setting, its content and
            // chapter are copied and book selection is skipped in favour of lesson selection.
            if (workcellArgu.checkIsSerialTask() && setting.checkSTaskSettingLast()
            && workcellArgu.getTaskSettingLast() != null) { //  选择课 书，copy 上 一个课 content
                setting.contentId = workcellArgu.getTaskSettingLast().contentId;
                setting.chapterId = workcellArgu.getTaskSettingLast().chapterId;

                settingPresenter.startLessonSelect(setting, callback);
            }else{ // 选书，课等 待确定
                settingPresenter.startBookSelectMulti(setting, callback);
            }
        }
    }

    /**
     * Result of saving one edited setting in non-share mode. The server id replaces the request's
     * id only when it is non-empty, so an existing id survives an empty reply. The callback runs
     * only on success.
     */
    private void onSerialSettingSaved(STaskSetting requestSetting, ValueCallback2<STaskSetting> callback, STaskSetting responseSetting, Exception exception) {
        getView().hideLoading();
        if (ErrorHandler.handleResponse(activity, responseSetting, exception, "", false, true)) {
            if (!TextUtils.isEmpty(responseSetting.id)) {
                requestSetting.id = responseSetting.id;
            }
            callback.onValue(requestSetting);
        }
    }
    //==============================================================================================

    private void saveSetting(STaskSetting setting, ValueCallback2<STaskSetting> callback) {
        // Loading is shown here and hidden in whichever result handler runs. Share mode stamps the
        // workcell type and the day as a string onto the setting; the other path wraps the setting
        // and day in SerialCustomSettingArgu.
        getView().showLoading();
        if (shareMode) {
            setting.workcellType = this.workcellArgu.workcellType;
            setting.dayIndex = String.valueOf(this.dayIndex);
            ServiceRegistry.shareService.updateTaskSetting(draftId, setting, (result, e) -> onCreatedWithCallback(callback, setting, result, e));
        } else {
            SerialCustomSettingArgu argu = new SerialCustomSettingArgu(setting, dayIndex);
            ServiceRegistry.commentService.saveSerialCustomSetting(argu, workcellArgu.workcellId, (result, e) -> onSerialSettingSaved(setting, callback, result, e));
        }
    }

    /**
     * The share reply is a plain ServiceResponse, so the callback receives the setting that was
     * sent, not the reply.
     */
    private void onCreatedWithCallback(ValueCallback2<STaskSetting> callback, STaskSetting setting, ServiceResponse result, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleResponse(activity, result, e, "", false, true)) {
            callback.onValue(setting);
        }
    }

    //==============================================================================================
    // saves the settings one after another; the list shrinks with each saved entry
    private void saveNextSetting(List<STaskSetting> settingList, ValueCallback2<List<STaskSetting>> callback) {
        getView().showLoading();
        ArrayList<STaskSetting> failedList = new ArrayList<>();
        if (settingList.size() > 0) {
            STaskSetting setting = settingList.get(0);
            // Every setting is sent as new: it is marked non-empty and its id is cleared before
            // the add or save call.
            setting.isEmpty = false;
            setting.id = "";
            if (shareMode) {
                setting.workcellType = workcellArgu.workcellType;
                setting.dayIndex = String.valueOf(this.dayIndex);
                ServiceRegistry.shareService.addTaskSetting(draftId, setting, (result, e) -> onSyncSettingsSaved(setting, settingList, callback, result, e));
            } else {
                SerialCustomSettingArgu argu = new SerialCustomSettingArgu(setting, dayIndex);
                ServiceRegistry.commentService.saveSerialCustomSetting(argu, workcellArgu.workcellId, (result, e) -> onCustomSettingSaved(setting, settingList, callback, result, e));
            }
        } else {
            // The callback receives the shared savedSettings list, not a copy.
            callback.onValue(savedSettings);
            if (failedSettings.size() > 0) {
                getView().showTaskSettings(failedList);
            }
            getView().hideLoading();
        }
    }

    /**
     * Handles one share-mode add result. The setting leaves the list on success and on failure
     * alike, so every chain ends. The list must therefore be mutable, and the chain empties it.
     */
    private void onSyncSettingsSaved(STaskSetting setting, List<STaskSetting> settingList, ValueCallback2<List<STaskSetting>> callback, STaskSetting result, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleResponseInActivity(result, e, "", false, true)) {
            setting.id = result.id;
            savedSettings.add(setting);
        } else {
            failedSettings.add(setting);
        }
        settingList.remove(setting);
        saveNextSetting(settingList, callback);
    }

    /**
     * Same as onSyncSettingsSaved for the comment-service save.
     */
    private void onCustomSettingSaved(STaskSetting setting, List<STaskSetting> settingList, ValueCallback2<List<STaskSetting>> callback, STaskSetting result, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleResponseInActivity(result, e, "", false, true)) {
            setting.id = result.id;
            savedSettings.add(setting);
        } else {
            failedSettings.add(setting);
        }
        settingList.remove(setting);
        saveNextSetting(settingList, callback);
    }


    /**
     * Share-mode result of saveSettingDirect; reloads only on success.
     */
    private void onSettingCreated(STaskSetting result, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleResponseInActivity(result, e, "", false, true)) {
            reloadTasks();
        }
    }
    //==============================================================================================

    public void reloadTasks() {
        reloadTasks(false, false);
    }

    /**
     * isHeader forces the all view after loading. isJoined is passed on to the view's setSwitches
     * together with the success flag.
     */
    public void reloadTasks(boolean isHeader, boolean isJoined) {
        if(skipRefresh){
            skipRefresh = false;
            return;
        }

        getView().showLoading();
        if (shareMode) {
            ServiceRegistry.shareService.getShareContent(shareId, dayIndex, (result, e) -> onShareDraftLoaded(isJoined,isHeader, result, e));
        } else {
            ServiceRegistry.commentService.getSerialCustomAssignments(workcellArgu.workcellId, String.valueOf(dayIndex), (result, e) -> onAssignmentsLoaded(isJoined,isHeader, result, e));
        }
    }

    /**
     * Every derived list is emptied before the result is checked, so a failed load leaves the
     * presenter with no settings, types or counts.
     */
    private void onShareDraftLoaded(boolean isHeader, boolean isJoined,WorkcellShareContentResponse result, Exception e) {
        getView().hideLoading();
        taskTypes.clear();
        taskTypeCounts.clear();
        settingsByType.clear();
        allSettings.clear();
        if (currentSettings != null) {
            currentSettings.clear();
        }
        boolean success = ErrorHandler.handleError(activity, result, e);
        if (success) {
            setAllSettings(result.workcellShare.taskSettings);
            // Types are registered in map key order. setAllSettings puts all first, so it always
            // leads the type list when anything was loaded.
            addTaskTypes(new ArrayList<>(settingsByType.keySet()));

            // Falls back to the all view when the previously shown type has no settings after the
            // load.
            if ( isHeader ||settingsByType.get(currentType) == null) {
                currentType = eTaskType.all;
            }
            if (taskTypes.size() > 0) {
                currentSettings = settingsByType.get(currentType);
            }else if (currentSettings != null) {
                currentSettings.clear();
            }

            updateSettingCount();
        }
        // The view is told about switches on every result, successful or not.
        getView().setSwitches(isJoined,success);
    }

    /**
     * Non-share counterpart of onShareDraftLoaded. The day's settings come as assignments, each
     * holding elements.
     */
    private void onAssignmentsLoaded(boolean isHeader,boolean isJoined,AssignmentsResponse result, Exception e) {
        taskTypes.clear();
        taskTypeCounts.clear();
        getView().hideLoading();
        settingsByType.clear();
        allSettings.clear();
        if (currentSettings != null) {
            currentSettings.clear();
        }
        boolean success = ErrorHandler.handleError(activity, result, e);
        if (success) {
            // One inner list per assignment, in reply order.
            List<List<STaskSetting>> settings = new ArrayList<>();
            if(result.assignments != null && result.assignments.size() > 0){
                int index = 0;
                for (SAssignment assignment : result.assignments) {
                    List<STaskSetting> list = null;
                    if(settings.size() > index){
                        list = settings.get(index);
                    }
                    if(list == null){
                        list = new ArrayList<>();
                        settings.add(list);
                    }

                    for (SElement element : assignment.elements) {
                        String contentId = element.contentId;
                        eContentType contentType = element.contentType;
                        list.add(STaskSetting.createSTaskSetting(element.task, element, contentId,contentType, element.taskTitle));
                        // allSettings gets its own object from a second createSTaskSetting call,
                        // separate from the one added to the grouped lists.
                        allSettings.add(STaskSetting.createSTaskSetting(element.task, element, contentId,contentType, element.taskTitle));
                    }
                    index ++;
                }
            }

            groupSettingsByType(settings);

            addTaskTypes(new ArrayList<>(settingsByType.keySet()));

            if (isHeader || settingsByType.get(currentType) == null) {
                currentType = eTaskType.all;
            }
            if (taskTypes.size() > 0) {
                currentSettings = settingsByType.get(currentType);
            }else if (currentSettings != null) {
                currentSettings.clear();
            }

            updateSettingCount();
        }
        getView().setSwitches(isJoined,success);
    }

    /**
     * Puts each setting into both the all list and its type's list, as the same object. The all
     * key is added on the first non-empty group, before any type key, so it comes first in the
     * map. Example: groups [[A reading, B video], [C reading]] give all [A, B, C], reading [A, C],
     * video [B].
     */
    private void groupSettingsByType(List<List<STaskSetting>> settings) {
        settingsByType.clear();
        List<STaskSetting> list = new ArrayList<>();
        for (List<STaskSetting> temp : settings) {
            if(temp.size() > 0){
                if(settingsByType.get(eTaskType.all) == null){
                    settingsByType.put(eTaskType.all,list);
                }
            }

            for (STaskSetting setting : temp) {
                List<STaskSetting> settingList = settingsByType.get(setting.taskType);
                if (settingList == null) {
                    settingList = new ArrayList<>();
                    settingsByType.put(setting.taskType, settingList);
                }

                list.add(setting);
                settingList.add(setting);
            }
        }
    }

    /**
     * A null or empty list leaves the map as the caller cleared it. The all entry is a copy of the
     * list, and the per-type lists hold the same objects.
     */
    private void setAllSettings(List<STaskSetting> settings) {
        if (settings != null && !settings.isEmpty()) {
            allSettings.addAll(settings);
            settingsByType.clear();
            settingsByType.put(eTaskType.all, new ArrayList<STaskSetting>(settings));
            for (STaskSetting vRes : settings) {
                List<STaskSetting> settingList = settingsByType.get(vRes.taskType);
                if (settingList == null) {
                    settingList = new ArrayList<>();
                    settingsByType.put(vRes.taskType, settingList);
                }
                settingList.add(vRes);
            }
        }
    }

// count
    public void updateSettingCount() {
        getView().setTaskChecked(dayIndex - 1, allSettings.size() >= 1);
    }

    /**
     * Ignores a type already present. The count is the size of the type's list at the moment of
     * registration and is not updated afterwards. The type must already have a list in
     * settingsByType.
     */
    private void addTaskType(eTaskType taskType) {
        if (!taskTypes.contains(taskType)) {
            taskTypes.add(taskType);
            taskTypeCounts.add(new TaskTypeCountAdapter.TaskTypeCount(taskType, settingsByType.get(taskType).size()));
        }
    }

    private void addTaskTypes(List<eTaskType> taskTypes) {
        for (eTaskType taskType : taskTypes) {
            addTaskType(taskType);
        }
    }

    /**
     * Only stores the day. Nothing is reloaded until reloadTasks is called.
     */
    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    /**
     * Deletes the setting with the given id, then reloads on success.
     */
    public void deleteTask(int index, String id) {
        fetchTaskSettings(id, workcellArgu.workcellId, (response) -> onTaskUpdated(response));
    }
    private void onTaskUpdated(ServiceResponse response) {
        reloadTasks();
    }

    /**
     * Share mode deletes through a one-element id list for the current day; non-share mode deletes
     * the single id from the workcell.
     */
    private void fetchTaskSettings(String taskSettingId, String workcellId, ValueCallback2<ServiceResponse> callback) {
        getView().showLoading();
        if (shareMode) {
            ServiceRegistry.shareService.deleteTaskSettings(draftId, dayIndex, ObjectListHelper.wrapAsList(taskSettingId), (result, e) -> onShareTasksFetched(callback, result, e));
        } else {
            ServiceRegistry.commentService.deleteSerialCustomSetting(taskSettingId, workcellId, (result, e) -> onTasksFetched(callback, result, e));
        }
    }

    /**
     * Success callbacks run only when the error handler accepts the reply; on failure no reload
     * happens.
     */
    private void onShareTasksFetched(ValueCallback2<ServiceResponse> callback, ServiceResponse result, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleError(activity, result, e)) {
            callback.onValue(result);
        }
    }

    private void onTasksFetched(ValueCallback2<ServiceResponse> callback, ServiceResponse result, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleError(activity, result, e)) {
            callback.onValue(result);
        }
    }

    public void openTaskPicker() {
        getView().showTaskPicker(workcellArgu.workcellId, workcellArgu.duration, headerCache);
    }

    //==============================================================================================
    //task view

    public List<STaskSetting> getAllSettings() {
        return settingsByType.get(eTaskType.all);
    }

    public List<TaskTypeCountAdapter.TaskTypeCount> getTaskTypeCounts() {
        return taskTypeCounts;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public List<STaskSetting> getCurrentSettings() {
        return currentSettings;
    }

    /**
     * Current type: eTaskType.all for the combined view, otherwise one task type.
     */
    public eTaskType getCurrentType() {
        return currentType;
    }

    /**
     * currentSettings becomes null when the type has no list in the map.
     */
    public void setCurrentType(eTaskType type) {
        this.currentType = type;
        currentSettings = settingsByType.get(type);
    }

    public List<eTaskType> getTaskTypes() {
        return taskTypes;
    }

    /**
     * A null cache is ignored, so the default cache stays.
     */
    public CreateCardByHandPresenter setHeaderCache(TaskHeaderCache headerCache) {
        if (headerCache != null) {
            this.headerCache = headerCache;
        }
        return this;
    }

    public List<TaskSettingEntry> getEntries() {
        return entries;
    }

    /**
     * Header rows are left unchanged. The flag is also kept for rows built later.
     */
    public void setBatchDeleteMode(boolean bEdit) {
        this.batchDelete = bEdit;
        for (int i = 0; i < entries.size(); i++) {
            if (!entries.get(i).isHeader) {
                entries.get(i).isBatchDel = bEdit;
            }
        }
    }

    public boolean isBatchDelete() {
        return batchDelete;
    }

    /**
     * An empty name returns without calling the callback.
     */
    public void renameTask(String id, String newName, ValueCallback2<String> callback) {
        if (TextUtils.isEmpty(newName)) {
            return;
        }
        ServiceRegistry.qaService.updateWorkcellTitle(id, workcellArgu.workcellId, newName, (result, e) -> onEditSucceeded(callback, newName, result, e));
    }

    private void onEditSucceeded(ValueCallback2<String> callback, String newName, ServiceResponse result, Exception e) {
        // On success the callback receives the new name first, then the list reloads.
        if (ErrorHandler.handleErrorAndShow(activity, result, e, "", false)) {
            callback.onValue(newName);
            reloadTasks();
        }
    }

    /**
     * Sets the public allSelected flag: true only when every shown setting is marked for deletion,
     * and also true for an empty list. currentSettings must not be null.
     */
    public void updateAllSelected() {
        boolean allSelected = true;
        for (int i = 0; i < currentSettings.size(); i++) {
            if (!currentSettings.get(i).isSelectedDel) {
                allSelected = false;
                break;
            }
        }
        this.allSelected = allSelected;
    }







































    /**
     * Flat list of all settings, kept separately from the map's all list.
     */
    public List<STaskSetting> getAllSettingsList() {
        return allSettings;
    }

    public int getDuration() {
        return workcellArgu.duration;
    }

    public boolean allSelected = false;

    /**
     * Marks or unmarks every shown setting. The allSelected field is left as it is.
     */
    public void selectAll(boolean allSelected) {
        for (int i = 0; i < currentSettings.size(); i++) {
            currentSettings.get(i).isSelectedDel = allSelected;
        }
    }

    /**
     * Rebuilds the shown list from the item rows in row order, skipping headers. Because
     * currentSettings is the map's list, the map entry changes too; allSettings is not touched.
     */
    public void syncEntriesToSettings() {
        currentSettings.clear();
        for (int i = 0; i < entries.size(); i++) {
            TaskSettingEntry entry = entries.get(i);
            if (!entry.isHeader) {
                currentSettings.add(entry.t);
            }
        }
    }

    /**
     * In the all view the cache stores this same entries object, so later changes to entries show
     * up in the cache. For a single type, the cache gets rows for the whole day.
     */
    public void refreshEntries() {
        entries.clear();
        buildEntries(entries, currentSettings);
        if (currentType == eTaskType.all) {
            headerCache.put(dayIndex, entries);
        } else {
            refreshEntriesByType();
        }
    }

    /**
     * Caches rows built from the all list when it exists; otherwise it concatenates the rows of
     * each type in map order.
     */
    private void refreshEntriesByType() {
        List<TaskSettingEntry> rlt = new ArrayList<>();
        if (settingsByType != null && !settingsByType.isEmpty()) {

            List<STaskSetting> defalutList = settingsByType.get(eTaskType.all);
            if (defalutList != null) {
                rlt = buildEntries(rlt, defalutList);
                headerCache.put(dayIndex, rlt);
            } else {
                List<eTaskType> taskTypes = new ArrayList<>(settingsByType.keySet());
                for (eTaskType taskType : taskTypes) {
                    List<STaskSetting> settings = settingsByType.get(taskType);
                    rlt = buildEntries(rlt, settings);
                }
            }
        }

        headerCache.put(dayIndex, rlt);
    }

    /**
     * Creates the list when null. Every row records whether the all view is shown, and each item
     * row keeps its position within settings. Example: titles X, X, Y give header X, item 0, item
     * 1, header Y, item 2.
     */
    private List<TaskSettingEntry> buildEntries(List<TaskSettingEntry> entries, List<STaskSetting> settings) {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        if (settings != null) {
            for (int i = 0; i < settings.size(); i++) {
                STaskSetting item = settings.get(i);

                // a header starts each run of settings with the same media title
                boolean isHeader = i==0 ? true:! TextUtils.equals(item.mediaTitle, settings.get(i-1).mediaTitle);
                if(isHeader){
                    entries.add(new TaskSettingEntry(true, item.mediaTitle, currentType == eTaskType.all));
                }
                entries.add(new TaskSettingEntry(item, i, currentType == eTaskType.all, batchDelete));
            }
        }
        return entries;
    }

    /**
     * Sends day listno and the target day numbers to the sync service for the current mode.
     */
    public void deleteIndexes(int listno, List<Integer> indexList) {
        if (shareMode) {
            ServiceRegistry.shareService.syncTasks(draftId, listno, indexList, (result, e) -> onSyncTasks(indexList, listno, result, e));
        } else {
            ServiceRegistry.commentService.syncSerialCustomDate(workcellArgu.workcellId, listno, indexList, (result, e) -> onSyncTasksRetry(indexList, listno, result, e));
        }
    }

    /**
     * On success each target day is checked in the view (day d at position d - 1), and headerCache
     * is asked to copy from listno to those days.
     */
    private void onSyncTasks(List<Integer> indexes, int listno, ServiceResponse result, Exception e) {
        if (ErrorHandler.handleResponse(activity, result, e, "同步任务", true, true)) {
            if (indexes != null && indexes.size() > 0) {
                for (int i = 0; i < indexes.size(); i++) {
                    getView().setTaskChecked(indexes.get(i) - 1, true);
                }
                headerCache.copySelectionTo(listno, indexes);
            }
        }
    }

    private void onSyncTasksRetry(List<Integer> indexes, int listno, ServiceResponse result, Exception e) {
        if (ErrorHandler.handleResponse(activity, result, e, "同步任务", true, true)) {
            if (indexes != null && indexes.size() > 0) {
                for (int i = 0; i < indexes.size(); i++) {
                    getView().setTaskChecked(indexes.get(i) - 1, true);
                }
                headerCache.copySelectionTo(listno, indexes);
            }
        }
    }

    /**
     * Deletes several settings by id. Share mode scopes the call to the current day; the other
     * mode deletes from the workcell's plan.
     */
    public void deleteSettingsByIds(List<String> ids) {
        getView().showLoading();
        if (shareMode) {
            ServiceRegistry.shareService.deleteTaskSettings(draftId, dayIndex, ids, (result, e) -> onBatchDeleteDone(result, e));
        } else {
            ServiceRegistry.commentService.deleteWorkcellPlanSettings(workcellArgu.workcellId, ids, (result, e) -> onDeleteDone(result, e));
        }
    }

    private void onDeleteDone(ServiceResponse result, Exception e) {
        getView().hideLoading();
        // Only the non-share path shows a success toast before reloading.
        if (ErrorHandler.handleErrorWithMessage(activity, result, e, SkinUtils.getString(R.string.description_sczydy))) {
            ToastUtils.showToast(activity,SkinUtils.getString(R.string.message_tst_successfully_deleted));
            reloadTasks();
        }
    }

    private void onBatchDeleteDone(ServiceResponse result, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleErrorWithMessage(activity, result, e, SkinUtils.getString(R.string.description_sczydy))) {
            reloadTasks();
        }
    }

    /**
     * Lets the user pick new content for the setting at index in currentSettings, saves it under
     * the original type and id, and swaps it into the local lists without a reload.
     */
    public void updateSetting(int index, STaskSetting setting, ValueCallback2<STaskSetting> callback) {
        // No reload runs on this path, so no skip is left pending for a later reloadTasks call.
        skipRefresh = false;
        loadSettingByType(setting, result -> applyCopiedSetting(setting, index, callback, result));
    }

    /**
     * Dispatches by type and content: video and custom go through customCreator and
     * examinationPaper through h5Creator. Agc content uses a music course for practice and book
     * selection otherwise. Any other content goes through selectTaskContent.
     */
    private void loadSettingByType(STaskSetting setting, ValueCallback2<STaskSetting> callback) {
        eTaskType type = setting.taskType;
        if (type == eTaskType.video || type == eTaskType.custom) {
            customCreator.updateTaskContent(setting, callback);
        } else if (type == eTaskType.examinationPaper) {
            h5Creator.editTaskWithCallback(setting, callback);
        } else if (setting.contentType == eContentType.Agc) {
            if (type == eTaskType.practice) {
                settingPresenter.pickMusicCourse(setting, callback);
            } else {
                settingPresenter.startBookSelect(setting, callback);
            }
        } else {
            settingPresenter.selectTaskContent(setting, callback);
        }
    }

    /**
     * The picked copy keeps the original type and id, so the save is sent with the existing id.
     */
    private void applyCopiedSetting(STaskSetting originalSetting, int index, ValueCallback2<STaskSetting> callback, STaskSetting copiedSetting) {
        copiedSetting.isEmpty = false;
        copiedSetting.taskType = originalSetting.taskType;
        copiedSetting.id = originalSetting.id;
        saveSetting(copiedSetting, result -> replaceSetting(index, callback, result));
    }

    private void replaceSetting(int index, ValueCallback2<STaskSetting> callback, STaskSetting result) {
        // index points into currentSettings; in a single-type view the matching entry of
        // allSettings is found by id. The result replaces the setting at each position.
        int allIndex = index;
        // In the all view the index is used for both lists, which relies on currentSettings and
        // allSettings sharing one order.
        if (currentType != eTaskType.all) {
            String oldId = currentSettings.get(index).id;
            allIndex = -1;
            for (int i = 0; i < allSettings.size(); i++) {
                if (TextUtils.equals(allSettings.get(i).id, oldId)) {
                    allIndex = i;
                    break;
                }
            }
        }
        // Example: reading view, index 1 holding id "x" found at position 3 of allSettings; the
        // result replaces position 3 there and position 1 of currentSettings. When no id matches,
        // allSettings stays unchanged.
        if (allIndex >= 0) {
            allSettings.remove(allIndex);
            allSettings.add(allIndex, result);
        }
        currentSettings.remove(index);
        currentSettings.add(index, result);
        if (callback != null) {
            callback.onValue(result);
        }
    }

    /**
     * Saves the setting as given, without clearing its id, and reloads on success.
     */
    public void saveSettingDirect(STaskSetting setting) {
        getView().showLoading();
        if (shareMode) {
            setting.workcellType = this.workcellArgu.workcellType;
            setting.dayIndex = String.valueOf(this.dayIndex);
            ServiceRegistry.shareService.addTaskSetting(draftId, setting, (result, e) -> onSettingCreated(result, e));
        } else {
            SerialCustomSettingArgu argu = new SerialCustomSettingArgu(setting, dayIndex);
            ServiceRegistry.commentService.saveSerialCustomSetting(argu, workcellArgu.workcellId, (result, e) -> onSettingCreatedFallback(result, e));
        }
    }

    private void onSettingCreatedFallback(STaskSetting result, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleResponseInActivity(result, e, "", false, true)) {
            reloadTasks();
        }
    }

    /**
     * The new duration is stored before publishing; parseInt throws on non-numeric text.
     * onDurationUpdated ignores the success flag, so it runs after every publish result.
     */
    public void setDuration(String duration) {
        this.workcellArgu.duration = Integer.parseInt(duration);
        publishWorkcell(finish -> onDurationUpdated(finish));
    }
    /**
     * Publishes the workcell as it stands. The view shows its loading before calling this; the
     * loading is hidden once the result arrives, and the screen stays open either way.
     */
    public void submitWorkcell() {
        publishWorkcell(finish -> getView().hideLoading());
    }

    /**
     * Share mode publishes only the draft id, share id and duration; the other mode sends the
     * whole workcell argument. Each handler passes the error handler's success flag to
     * finishListener.
     */
    private void publishWorkcell(BooleanFinishListener finishListener) {
        if (shareMode) {
            WorkcellShareDraftArgu argu = new WorkcellShareDraftArgu();
            argu.id = this.draftId;
            argu.shareId = this.shareId;
            argu.duration = this.workcellArgu.duration;
            ServiceRegistry.shareService.updateDraft(draftId, argu, (response, e) -> onShareDraftResult(finishListener, response, e));
        } else {
            if(fromAssignment){
                ServiceRegistry.commentService.updatePubWorkcell(workcellArgu, (result, e) -> onWorkcellSaved(finishListener, result, e));
            }else{
                ServiceRegistry.commentService.updatePubWorkcell(workcellArgu, (response, e) -> onWorkcellFinished(finishListener, response, e));
            }
        }
    }
    /**
     * The three static handlers are identical: each reports whether the reply was accepted.
     */
    private static void onWorkcellFinished(BooleanFinishListener finishListener, WorkcellResponse response, Exception e) {
        finishListener.onFinish(ErrorHandler.handleResponseInActivity(response, e, "", false, true));
    }

    private static void onWorkcellSaved(BooleanFinishListener finishListener, WorkcellResponse response, Exception e) {
        finishListener.onFinish(ErrorHandler.handleResponseInActivity(response, e, "", false, true));
    }

    private static void onShareDraftResult(BooleanFinishListener finishListener, ServiceResponse response, Exception e) {
        finishListener.onFinish(ErrorHandler.handleResponseInActivity(response, e, "", false, true));
    }


    /**
     * Clears the view's tasks and has the cache drop days above the new duration; for example,
     * going from 7 days to 5 drops days 6 and 7.
     */
    private void onDurationUpdated(boolean result) {
        getView().clearTasks();
        headerCache.removeAbove(workcellArgu.duration);
    }

    public SWorkcellArgu getWorkcellArgu() {
        // In share mode the share id is written into the shared argument object before it is
        // returned.
        if (shareMode) {
            if (workcellArgu != null) {
                workcellArgu.shareId = this.shareId;
            }
        }
        return workcellArgu;
    }
}

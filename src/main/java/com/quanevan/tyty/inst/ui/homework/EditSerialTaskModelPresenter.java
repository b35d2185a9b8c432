/*
 * Drives an editing screen for a serial workcell. It keeps the title, remark, description,
 * snapshot URL and day count in fields, mirrors them into the attached WorkcellListView, and sends
 * them to ServiceRegistry.commentService to create, update or delete the workcell. setWorkcell
 * must run first: it marks the screen as creating or editing, builds the task-setting handlers and
 * applies the workcell, which later calls read. Task settings are saved or uploaded one at a time,
 * each service reply removing the head of the list and recursing until the list is empty, after
 * which a final callback opens the task list. Titles are generated from the day count and media
 * titles until the user enters a different one, which hasModifyTitle tracks.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SerialCustomSettingArgu;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.task.DayCell;

import app.homework2.TaskHeaderCache;
import app.homework3.CustomTaskCreator;
import app.homework3.H5TaskCreator;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter2;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import homework.view.WorkcellListView;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditSerialTaskModelPresenter extends BasePresenter<WorkcellListView> implements TaskSettingListener {
    /**
     * Number of days; set from the duration picker, from task settings or from a custom workcell's
     * duration, and used to size dayCells and to build default titles.
     */
    public int days;
    /**
     * Raised by submitWorkcell when it sends the save request.
     */
    public boolean submitting;
    /**
     * Cleared by submitWorkcell and set only by markSubmitted; read through isSubmitted.
     */
    private boolean submitted;

    /**
     * title, desc, remark and snapshotUrl are copied into every create or update request;
     * workcellId and workcellModel are overwritten from any non-null workcell given to
     * applyWorkcell, and createWorkcell refuses to run while workcellModel is empty.
     */
    public String title, desc, remark, workcellId, workcellModel, snapshotUrl;
    /**
     * True only while the current title differs from both placeholder strings and from the
     * generated default, as computed by updateTitleState; while false and creating, titles are
     * regenerated when days or the prefix change.
     */
    private boolean hasModifyTitle;
    /**
     * Workcell last applied or assigned; null until one is created or passed to setWorkcell, and
     * the request builders read its id, type and settings.
     */
    public SWorkcell workcell;

    /**
     * Set by setWorkcell: true when an existing workcell was passed in.
     */
    boolean existing;
    public boolean isCreating; // 正在创建，还未提交
    /**
     * Assigned after applyWorkcell in setWorkcell; together with isCreating it forms the boolean
     * sent with event 34 after a save.
     */
    private boolean editable;
    /**
     * When not empty, a newly created workcell has its serial settings deleted under this id
     * before the create callback runs.
     */
    private String sourceId;
    /**
     * One DayCell per day, numbered from 1; syncDayCells keeps its size equal to days and
     * onValidDaysLoaded marks the valid ones.
     */
    private List<DayCell> dayCells = new ArrayList<>();
    /**
     * Created by initHandlers, so dispatchSetting and addTaskSetting need setWorkcell to have run
     * first.
     */
    private TaskSettingPresenter2 settingHandler;
    private CustomTaskCreator videoHandler;
    private H5TaskCreator paperHandler;
    private TaskTypeChooser taskTypeChooser = new TaskTypeChooser();
    /**
     * Outcome lists filled by onSettingSaved during a sequential save; onSettingsSaved clears
     * both, but only when at least one setting was saved.
     */
    private List<STaskSetting> failedSettings = new ArrayList<>();
    private List<STaskSetting> savedSettings = new ArrayList<>();
    private BaseActivity activity;

    // The attached list view; null once the screen has closed.
    private WorkcellListView e() {
        return getView();
    }
    public boolean enabled = true;
    /**
     * Supplies the prefix for day titles of workcells that are not normal; replaced through
     * setPrefixSource.
     */
    private TaskHeaderCache prefixSource;

    /**
     * Only stores the activity; setWorkcell must follow before the other methods are used.
     */
    public EditSerialTaskModelPresenter(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    //region method
    private void onValidDaysLoaded(WorkCellDayResponse result, Exception error) {
        // Closes the loading shown by loadDayInfo before the result is checked.
        e().dismissLoading2();
        if (ErrorMessages.handleResult(e(), result, error)) {
            ArrayList<Integer> list = result.days;

            // Server day numbers are 1-based and become indexes into dayCells, marked valid only
            // if that index exists. For example, days [1, 3] with two cells marks cell 0 and skips
            // 3.
            int dayCount = 0;
            if (list != null) {
                dayCount = dayCells.size();
                for (int i = 0; i < list.size(); i++) {
                    int day = list.get(i) - 1;
                    if (day < dayCount) {
                        dayCells.get(day).valid = true;
                    }
                }

            }
            // validDays counts every returned day, including ones beyond dayCells, so the example
            // above reports 2; a null list gives 0.
            workcell.validDays = list == null ? 0 : list.size();
            e().setListProgress(workcell.validDays);
        }
    }

    private void onSettingsSaved(List<STaskSetting> taskSettings) {
        // Receives this.savedSettings when the sequence ends; if nothing was saved it stops here
        // and the failed list is kept.
        if (taskSettings.size() <= 0) return;

        // After at least one saved setting, validDays becomes 1 and the task list opens; the
        // outcome lists are then emptied for the next batch.
        workcell.validDays = 1;
        e().openListTask(eTaskType.dubbing, workcell);
        savedSettings.clear();
        failedSettings.clear();
    }

    private void saveSettingList(List<STaskSetting> taskSettings) {
        saveNextSetting(taskSettings, this::onSettingsSaved);
    }

    private void saveNextSetting(List<STaskSetting> taskSettings, ValueCallback2<List<STaskSetting>> callback) {
        // Loading is shown on every step; onSettingSaved closes it when each reply arrives, and
        // the empty-list branch closes it at the end.
        e().showLoading2();
        List<STaskSetting> savedSettings = new ArrayList<>();
        if (taskSettings.size() <= 0) {
            // End of the sequence: the callback gets the accumulated field list, not the local
            // list declared above.
            callback.onValue(this.savedSettings);
            int failedCount = this.failedSettings.size();
            e().dismissLoading2();

        } else {
            // Only the head is sent; onSettingSaved removes it and calls back here, so the
            // caller's list is consumed and ends empty.
            STaskSetting setting = taskSettings.get(0);
            setting.isEmpty = false;
            setting.id = "";
            SerialCustomSettingArgu customSettingArgu = new SerialCustomSettingArgu(setting, 1);
            ServiceRegistry.commentService.saveSerialCustomSetting(customSettingArgu, workcellId, (data, error) -> onSettingSaved(setting, taskSettings, callback, data, error));
        }
    }

    private void onSettingSaved(STaskSetting setting, List<STaskSetting> taskSettings, ValueCallback2<List<STaskSetting>> callback, STaskSetting result, Exception error) {
        e().dismissLoading2();
        if (ErrorHandler.handleResponse(activity, result, error, "", false, true)) {
            // On success the id from the reply is written back to the setting before it is
            // recorded as saved.
            setting.id = result.id;
            savedSettings.add(setting);
        } else {
            failedSettings.add(setting);
        }
        // Removed whether or not the save worked, so one failure does not stop the remaining
        // settings.
        taskSettings.remove(setting);
        saveNextSetting(taskSettings, callback);
    }

    private void saveWorkcell(ValueCallback2<WorkcellResponse> callback) {
        // Builds a fresh request object: edited text comes from this presenter, and id, type and
        // settings come from the applied workcell, which must not be null.
        SWorkcell workcell = new SWorkcell();
        // An empty title falls back to the untitled placeholder string.
        workcell.title = TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.description_untitle_task) : title;
        workcell.remark = remark;
        workcell.desc = desc;
        workcell.hasModifyTitle = hasModifyTitle;
        workcell.snapshotUrl = snapshotUrl;
        // Duration is sent only for the custom model, taken from this.workcell as last set by
        // setDuration.
        if ("custom".equals(workcellModel)) {
            workcell.duration = this.workcell.duration;
        }
        workcell.workcellId = this.workcell.workcellId;
        workcell.workcellType = this.workcell.workcellType;
        workcell.taskSettings = this.workcell.taskSettings;

        ServiceRegistry.commentService.updatePubWorkcell(workcell, (data, error) -> onWorkcellSaveResult(callback, data, error));
    }

    private void onWorkcellSaveResult(ValueCallback2<WorkcellResponse> callback, WorkcellResponse result, Exception error) {
        // On failure the helper shows the error and nothing else runs, so the callback is called
        // only on success.
        if (ErrorMessages.handleResultAndShowError(e(), result, error, SkinUtils.getString(R.string.button_b_cun), false)) {
            e().showShortMessage(SkinUtils.getString(R.string.message_template_save_success));
            // Event 34 carries whether the workcell was new or opened as editable.
            AppBootstrap.appRuntime.eventBus.sendEvent(34, (isCreating || editable));
            callback.onValue(result);
        }
    }

    private void onWorkcellLoaded(WorkcellResponse result) {
        // Applies the created workcell with its values pushed into the view, then shows the step
        // count for days.
        applyWorkcell(result.workcell, true);
        e().setListStep(days);
    }

    /**
     * Sends a request to delete the serial settings of workcellId under courseId and reports
     * through onPresetDeleted.
     */
    private void loadWorkcellSettings(String workcellId, String courseId, BooleanFinishListener callback) {
        // With either id empty it returns without calling callback, so the caller's continuation
        // does not run.
        if (TextUtils.isEmpty(workcellId) || TextUtils.isEmpty(courseId)) {
            return;
        }

        ServiceRegistry.commentService.deleteSerialWorkcellSettings(courseId, ListUtils.asList(workcellId), (data, error) -> onPresetDeleted(callback, data, error));
    }

    private void onPresetDeleted(BooleanFinishListener callback, ServiceResponse result, Exception error) {
        // callback receives true only on success; on failure the error is shown and callback is
        // not called.
        if (ErrorMessages.handleResultAndShowError(e(), result, error, SkinUtils.getString(R.string.tst_c_jian), false)) {
            if (null != callback) {
                callback.onFinish(true);
            }
        }
    }

    /**
     * With a workcell, its duration is changed locally only; without one and with reload, a
     * workcell is created first and onWorkcellLoaded applies it.
     */
    public void setDuration(int duration, boolean reload) {
        days = duration;
        // Resizing happens before either branch, so dayCells matches days in every case.
        syncDayCells();

        if (this.workcell != null) {
            this.workcell.duration = days;
            e().setListStep(days);
        } else {
            if (reload) {
                // createWorkcell shows a message and returns when workcellModel is empty, so no
                // workcell is made then.
                createWorkcell(response -> onWorkcellLoaded(response));
            } else {
                e().setListStep(days);
            }
        }
    }

    /**
     * Grows or shrinks dayCells to days, keeping existing cells. Growing from 2 to 4 appends
     * DayCell(3) and DayCell(4); shrinking from 5 to 3 removes indexes 4 then 3, from the end so
     * earlier indexes stay put.
     */
    private void syncDayCells() {
        int totalCount = dayCells.size();
        if (totalCount < days) {
            for (int i = totalCount + 1; i < days + 1; i++) {
                dayCells.add(new DayCell(i));
            }
        } else if (totalCount > days) {
            for (int i = totalCount - 1; i > days - 1; i--) {
                dayCells.remove(i);
            }
        }
    }

    /**
     * With settings true it also pushes title, remark, desc and snapshot into the view and, while
     * creating, regenerates the default title; the create and modify replies pass false so the
     * user's edits are kept.
     */
    public void applyWorkcell(SWorkcell workcell, boolean settings) {
        this.workcell = workcell;
        if (this.workcell != null) {
            this.workcellId = workcell.workcellId;
            this.workcellModel = workcell.workcellModel;
            if (settings) {
                setTitle(workcell.title, true);
                setRemark(workcell.remark, true);
                setDesc(workcell.desc, true);
                setSnapshotUrl(workcell.snapshotUrl, true);
            }
            e().refreshList();
            e().setListProgress(workcell.validDays);
            if (this.workcell.checkIsNormal()) {
                if (settings) {
                    // Days before syncDaysFromSettings, used for the title when that leaves days
                    // at 0 (no settings and no valid days).
                    int tmpDays = days;
                    syncDaysFromSettings();
                    if (!hasModifyTitle && isCreating) {
                        setTitle(buildDefaultTitle(days > 0 ? days : tmpDays, workcell), true);
                        // The generated title is never a user edit, even when it used tmpDays.
                        hasModifyTitle = false;
                    }
                }
            } else if (this.workcell.checkIsCustom()) {
                // For custom workcells the stored duration drives days and dayCells; workcell is
                // set, so setDuration does not create another one.
                setValidDuration(this.workcell.duration);
                if (!hasModifyTitle && isCreating && settings) {
                    setTitle(buildDayTitle(days, prefixSource), true);
                }
            }
        } else {
            // Without a workcell the title becomes the generic suffix string, which
            // updateTitleState marks as not user-modified.
            setTitle(SkinUtils.getString(R.string.description_dklx), true);
            e().showResult(true, snapshotUrl);
        }
    }

    /**
     * Takes the largest days value among the settings, at least 1: settings with days "3" and "7"
     * give 7, and each value must parse as an int. Without settings a normal workcell uses
     * validDays instead.
     */
    private void syncDaysFromSettings() {
        List<STaskSetting> taskSettings = workcell.taskSettings;
        if (taskSettings != null && taskSettings.size() > 0) {
            int maxDays = 1;
            for (int i = 0; i < taskSettings.size(); i++) {
                int currentDays = Integer.parseInt(taskSettings.get(i).days);
                maxDays = Math.max(maxDays, currentDays);
            }
            days = maxDays;
            e().setListCount(maxDays);
        } else if (this.workcell.checkIsNormal()) {
            days = workcell.validDays;
            e().setListCount(workcell.validDays);
        }
    }

    /**
     * Used as the callback of the settings delete, so the create callback runs only when the
     * delete reported success.
     */
    private static void notifyIfSuccess(ValueCallback2<WorkcellResponse> callback, WorkcellResponse result, boolean saved) {
        if (saved) {
            callback.onValue(result);
        }
    }

    private void onWorkcellCreated(ValueCallback2<WorkcellResponse> callback, WorkcellResponse result, Exception error) {
        // Applies the new workcell without overwriting the view's fields; with a source id, the
        // new workcell's settings are deleted under it before the result is reported.
        if (ErrorMessages.handleResultAndShowError(e(), result, error, SkinUtils.getString(R.string.tst_c_jian), false)) {

            applyWorkcell(result.workcell, false);
            if (!TextUtils.isEmpty(sourceId)) {
                this.loadWorkcellSettings(result.workcell.workcellId, sourceId, saved -> notifyIfSuccess(callback, result, saved));
            } else {
                callback.onValue(result);
            }
        }
    }

    private void onWorkcellModified(ValueCallback2<WorkcellResponse> callback, WorkcellResponse result, Exception error) {
        if (ErrorMessages.handleResultAndShowError(e(), result, error, SkinUtils.getString(R.string.message_tst_modify), false)) {
            // Applied with settings false, so the edited text in the view is kept.
            applyWorkcell(result.workcell, false);
            callback.onValue(result);
        }
    }

    private void initHandlers() {
        settingHandler = new TaskSettingPresenter2(activity, this);
        videoHandler = new CustomTaskCreator(activity, this);
        paperHandler = new H5TaskCreator(activity, this);
    }

    private void onTaskSettingResult(int requestCode, Intent data) {
        // Only request code 111 with data is handled; duration defaults to 0 when the extra is
        // absent, and the single returned setting goes to onTasksCreated.
        if (data != null && requestCode == 111) {
            List<STaskSetting> taskSettings = new ArrayList<>();
            days = data.getIntExtra("workcellDuration", 0);
            taskSettings.add((STaskSetting) data.getSerializableExtra("workcell_update"));
            onTasksCreated(taskSettings);
        }
    }

    private static void onSettingUploaded(WorkcellResponse response, BaseActivity activity, List<STaskSetting> taskSettings, String workcellId, ValueCallback2<WorkcellResponse> callback, WorkcellResponse result, Exception error) {
        // A failed upload keeps the previous response, so the final callback gets the reply of the
        // last successful upload, or the starting response if none worked.
        if (ErrorHandler.handleErrorWithMessage(activity, result, error, "")) {
            response = result;
        }
        // The head is removed on both outcomes before the rest continue.
        taskSettings.remove(0);
        uploadSettings(activity, workcellId, taskSettings, response, callback);
    }

    /**
     * Uploads settings one by one in list order, consuming the list; an empty list calls back at
     * once with response.
     */
    public static void uploadSettings(BaseActivity activity, String workcellId, List<STaskSetting> taskSettings, WorkcellResponse response, ValueCallback2<WorkcellResponse> callback) {
        if (taskSettings.size() == 0) {
            callback.onValue(response);
        } else {
            STaskSetting setting = taskSettings.get(0);
            ServiceRegistry.commentService.createTaskSetting(workcellId, setting, (data, error) -> onSettingUploaded(response, activity, taskSettings, workcellId, callback, data, error));
        }
    }

    private void dispatchSetting(STaskSetting taskSetting, ValueCallback2<List<STaskSetting>> callback) {
        // Video and custom types go to the snapshot creator, papers to the H5 creator, practice to
        // the multi music-course picker, and every other type to the multi book selector.
        eTaskType taskType = taskSetting.taskType;
        if (taskType == eTaskType.video || taskType == eTaskType.custom) {
            videoHandler.createTaskWithSnapshot(taskType, callback);
        } else if (taskType == eTaskType.examinationPaper) {
            paperHandler.createTaskWithCallback(taskType, callback);
        } else if (taskType == eTaskType.practice) {
            settingHandler.pickMusicCourseMulti(taskSetting, true, callback);
        } else {
            settingHandler.startBookSelectMulti(taskSetting, callback);
        }
    }

    /**
     * Same fields as saveWorkcell, but duration is parsed from the given string, which must be an
     * integer, and workcellModel is also copied; this.workcell must be set.
     */
    private SWorkcell buildWorkcell(String duration) {
        SWorkcell workcell = new SWorkcell();
        workcell.title = TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.description_untitle_task) : title;
        workcell.remark = remark;
        workcell.desc = desc;
        workcell.hasModifyTitle = hasModifyTitle;
        workcell.snapshotUrl = snapshotUrl;

        if ("custom".equals(workcellModel)) {
            workcell.duration = Integer.parseInt(duration);
        }
        workcell.workcellId = this.workcell.workcellId;
        workcell.workcellType = this.workcell.workcellType;
        workcell.taskSettings = this.workcell.taskSettings;

        workcell.workcellModel = workcellModel;
        return workcell;
    }

    private String buildDayTitle(int days, TaskHeaderCache taskHeaderCache) {
        // The prefix is the cache's summary title, or empty without a cache; with no cache and
        // days 3 the result starts with "3" followed by the two resource strings.
        String title = taskHeaderCache == null ? "" : taskHeaderCache.summaryTitle();
        return title + days + SkinUtils.getString(R.string.description_tian) + SkinUtils.getString(R.string.description_dklx);
    }

    private String buildDefaultTitle(int days, SWorkcell workcell) {
        // When every setting has the same mediaTitle, that title in 【】 brackets replaces the
        // prefix; differing media titles, no settings or no workcell fall back to a day title
        // without prefix.
        if (workcell != null && workcell.taskSettings != null && !workcell.taskSettings.isEmpty()) {
            Set<String> result = new HashSet<>();
            for (STaskSetting setting : workcell.taskSettings) {
                result.add(setting.mediaTitle);
            }
            if (result.size() == 1) {
                String mediaTitle = result.iterator().next();
                return "【" + mediaTitle + "】" + days + SkinUtils.getString(R.string.description_tian) + SkinUtils.getString(R.string.description_dklx);
            } else {
                return buildDayTitle(days, null);
            }
        }
        return buildDayTitle(days, null);
    }

    private void updateTitleState(String value) {
        // A value counts as user-modified only if it is neither placeholder string nor the default
        // title for the current days and workcell kind. This runs before setTitle stores the
        // value.
        hasModifyTitle = !SkinUtils.getString(R.string.description_untitle_task).equals(value);
        hasModifyTitle = hasModifyTitle && !SkinUtils.getString(R.string.description_dklx).equals(value);

        String defaultTitle;
        if (isNormalWorkcell()) {
            defaultTitle = buildDefaultTitle(days, workcell);
        } else {
            defaultTitle = buildDayTitle(this.days, prefixSource);
        }
        // The generated title is compared only when one could be built.
        if (!TextUtils.isEmpty(defaultTitle)) {
            hasModifyTitle = hasModifyTitle && !defaultTitle.equals(value);
        }
    }

    private boolean isNormalWorkcell() {
        return this.workcell != null && this.workcell.checkIsNormal();
    }

    private void refreshTitle(TaskHeaderCache taskHeaderCache) {
        // Regenerates only while creating and before the user has entered a title.
        if (!hasModifyTitle && isCreating) {
            String title = buildDayTitle(days, taskHeaderCache);
            setTitle(title, true);
        }
    }

    private void onWorkcellDeleted(BooleanFinishListener callback, ServiceResponse result, Exception error) {
        // The view may already be gone when the delete returns, so it is checked here.
        if (null != e()) {
            e().dismissLoading2();
        }
        // Sent whether or not the delete succeeded; callback then gets the success flag.
        AppBootstrap.appRuntime.eventBus.sendEvent(34, null);
        callback.onFinish(ErrorMessages.handleResultAndShowError(e(), result, error, SkinUtils.getString(R.string.message_tst_delete), false));
    }

    private void onDurationUpdated(WorkcellResponse result, Exception error) {
        if (ErrorMessages.handleResultAndShowError(e(), result, error, SkinUtils.getString(R.string.message_tst_modify), false)) {
            // days was already updated by setDurationFromText; this brings workcell.duration and
            // dayCells in line and, while creating, the title.
            setDuration(days, false);
            refreshTitle(prefixSource);
        }
    }

    /**
     * Sends events 34 and 49 with no payload.
     */
    private static void refreshTaskLists() {
        AppBootstrap.appRuntime.eventBus.sendEvent(34, null);
        AppBootstrap.appRuntime.eventBus.sendEvent(49, null);
    }

    private void onWorkcellSaved(WorkcellResponse result) {
        activity.dismissLoading();
        // onTasksCreated starts uploads from a null response, so null here means no upload
        // succeeded.
        if (result == null) {
            return;
        }
        e().openListTask(eTaskType.dubbing, workcell);
        // The refresh events are posted after 1000 ms rather than sent at once.
        AppBootstrap.appRuntime.eventBus.postDelayed(() -> refreshTaskLists(), 1000L);
    }
    //endregion

    public void markSubmitted() {
        this.submitted = true;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    //region publish
    public void loadDayInfo() {
        // Requires a workcell; the reply sets dayCells validity in onValidDaysLoaded.
        if (this.workcell == null) return;
        e().showLoading2();
        ServiceRegistry.commentService.getSerialCustomTaskDays(workcell.workcellId, (result, error) -> onValidDaysLoaded(result, error));
    }

    public void addEmptySetting(eTaskType taskType) {
        // The handler for the type fills an empty setting; whatever it returns is saved one by one
        // through saveSettingList.
        final STaskSetting setting = STaskSetting.getEmptyTaskSetting(taskType);
        dispatchSetting(setting, this::saveSettingList);
    }

    private void addTaskSetting(eTaskType taskType) {
        // Picks a book for a new setting, then opens the practice editor; its result comes back
        // through onTaskSettingResult and is uploaded.
        final STaskSetting setting = STaskSetting.initTaskSetting(taskType, true);
        settingHandler.startBookSelectPublic(setting, new ValueCallback2<STaskSetting>() {
            @Override
            public void onValue(STaskSetting newSetting) {
                openPracticeEditor(newSetting);
            }
        });
    }

    public void setDurationFromText(String durationStr) {
        // days is assigned before any request, so onDurationUpdated can reuse it; the text must
        // parse as an int.
        days = Integer.parseInt(durationStr);
        if (this.workcell == null) {
            setDuration(days, false);
            refreshTitle(prefixSource);
        } else {
            SWorkcell workcell = buildWorkcell(durationStr);
            ServiceRegistry.commentService.updatePubWorkcell(workcell, (data, error) -> onDurationUpdated(data, error));
        }
    }

    public void setValidDuration(int duration) {
        setDuration(duration, true);
    }

    public void modifyWorkcell(ValueCallback2<WorkcellResponse> callback) {
        // Duration sent is at least 1, so days 0 gives "1"; the payload marks the title as
        // modified whatever hasModifyTitle holds.
        SWorkcell workcell = buildWorkcell(String.valueOf(Math.max(days, 1)));
        workcell.hasModifyTitle = true;
        ServiceRegistry.commentService.updatePubWorkcell(workcell, (data, error) -> onWorkcellModified(callback, data, error));
    }

    public void createWorkcell(ValueCallback2<WorkcellResponse> callback) {
        // Creation needs a chosen model; without one only a message is shown and callback is never
        // called.
        if (TextUtils.isEmpty(workcellModel)) {
            e().showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
            return;
        }
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.description_untitle_task) : title;
        argu.remark = remark;
        argu.desc = desc;
        argu.workcellType = eWorkcellType.serial;
        argu.workcellModel = workcellModel;
        argu.snapshotUrl = snapshotUrl;
        if ("custom".equals(workcellModel)) {
            // Same clamp as modifyWorkcell: days 0 sends duration 1.
            argu.duration = Math.max(days, 1);
        }
        ServiceRegistry.commentService.saveWorkcell(argu, (data, error) -> onWorkcellCreated(callback, data, error));
    }

    public void deleteWorkcell(BooleanFinishListener callback) {
        // With nothing to delete, success is reported at once.
        if (this.workcell == null) {
            callback.onFinish(true);
            return;
        }
        e().showLoading2();
        ServiceRegistry.commentService.batchDeleteSingleWorkcell(workcell.workcellId, (data, error) -> onWorkcellDeleted(callback, data, error));
    }

    //endregion

    //region ui
    public void submitWorkcell(ValueCallback2<WorkcellResponse> callback) {
        // Checks in order a real title (not empty, not the untitled placeholder), a workcell, then
        // at least one setting or valid day; the first failing check shows its message and nothing
        // is sent. For example taskSettingsCount 0 with validDays 2 passes.
        if (TextUtils.isEmpty(this.title) || title.equals(SkinUtils.getString(R.string.description_untitle_task))) {
            e().showShortMessage(SkinUtils.getString(R.string.title_qsrzymc));
        } else if (this.workcell == null) {
            e().showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
        } else if (getTaskSettingsCount() < 1 && this.workcell.validDays < 1) {
            e().showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
        } else {
            this.submitting = true;
            this.submitted = false;
            saveWorkcell(callback);
        }
    }
    //endregion

    public int getTaskSettingsCount() {
        // Uses the count field rather than the size of taskSettings.
        return (this.workcell != null) ? this.workcell.taskSettingsCount : 0;
    }

    public void setWorkcell(SWorkcell workcell, boolean editable, String source) {
        // A non-null workcell means editing an existing one; null starts creation with one day.
        if (workcell != null) {
            isCreating = false;
            existing = true;
            if (workcell.checkIsCustom()) {
                this.workcell = workcell;
                // dayCells is resized to the current days and valid days are requested before
                // applyWorkcell resizes again to the workcell's duration.
                syncDayCells();
                loadDayInfo();
            }
        } else {
            existing = false;
            isCreating = true;
            days = 1;
            e().setListCount(days);
        }
        this.initHandlers();
        applyWorkcell(workcell, true);
        // editable and sourceId are set after applyWorkcell, so that call still sees the earlier
        // values.
        this.editable = editable;
        this.sourceId = source;
    }

    //region Callback
    @Override
    public void onTasksCreated(List<STaskSetting> taskSettings) {
        // Only normal workcells upload here; custom workcells and empty lists are ignored.
        if (workcell == null) return;

        if (this.workcell.checkIsNormal()) {
            if (taskSettings.size() == 0) return;

            activity.showLoadingOnUi();

            // The upload starts from a null response so onWorkcellSaved can tell when nothing
            // succeeded.
            uploadSettings(activity, workcellId, taskSettings, null, this::onWorkcellSaved);
        }
    }

    @Override
    public void onTaskEdited(STaskSetting setting) {

    }
    //endregion

    //region getter
    public TaskHeaderCache getPrefixSource() {
        return prefixSource;
    }

    public String getWorkcellId() {
        return this.workcellId;
    }

    //endregion

    //region setter
    public void setDesc(String string, boolean dialog) {
        // Only a changed value is stored and, when asked, shown; TextUtils.equals treats two nulls
        // as equal.
        if (!TextUtils.equals(string, desc)) {
            desc = string;
            if (dialog) {
                e().showDialog(string);
            }
        }
    }

    public void setRemark(final String value, boolean view) {
        // Same rule as setDesc: unchanged values are neither stored nor shown.
        if (!TextUtils.equals(value, this.remark)) {
            this.remark = value;
            if (view) {
                e().showTipText(value);
            }
        }
    }

    public void setSnapshotUrl(String value, boolean view) {
        // Stored every time, unlike desc and remark.
        this.snapshotUrl = value;
        if (view) {
            e().showResult(false, value);
        }
    }

    public void setTitle(final String value, boolean view) {
        // The modification state is computed from the incoming value before the field is
        // overwritten.
        updateTitleState(value);

        this.title = value;
        if (view) {
            e().showWarning(this.title);
        }
    }

    public void setPrefixSource(TaskHeaderCache prefixSource) {
        // A new prefix regenerates the day title while creating, unless the user has set one.
        this.prefixSource = prefixSource;
        refreshTitle(prefixSource);
    }
    //endregion

    public void chooseTaskType() {
        // Starts the add chain: type selector, book selection, practice editor, then upload.
        taskTypeChooser.showTypeSelector(activity, true, (taskType) -> addTaskSetting(taskType));
    }

    private void openPracticeEditor(final STaskSetting setting) {
        // The editor's result goes to onTaskSettingResult, which handles only request code 111.
        CreateCardPracticeActivity.launchAddFromDraft(activity, workcellId, this.workcell, setting, (requestCode, data) ->
                onTaskSettingResult(requestCode, data)
        );
    }
}

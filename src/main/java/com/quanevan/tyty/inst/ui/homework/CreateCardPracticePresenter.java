package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;

import java.util.ArrayList;
import java.util.List;

import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter2;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import homework.view.TaskSettingEditView;
import resource.SkinUtils;

/**
 * State and actions of the card practice form (CreateCardPracticeView). In card mode (isCard) one
 * task setting is built from a book and a start/end lesson range, with lessons per day and a
 * repeat count; otherwise a serial workcell is described by title, explanation, note and days,
 * and its daily tasks are edited on the by-hand screen. The mode flags, set by the activity right
 * after construction, decide where submitCard sends the form.
 */
public class CreateCardPracticePresenter extends BasePresenter<TaskSettingEditView> implements TaskSettingListener {

    public boolean updateMode;
    public boolean addMode;
    public boolean workcellMode;
    public boolean cardMode;
    public boolean createMode;

    /** Card mode: the form picks lessons from a book. Fixed at construction; it picks the layout. */
    public final boolean isCard;
    /** The task type can't be changed (editing a setting of a draft). */
    public boolean typeLocked;
    /** Opened from an existing workcell: the type row is hidden unless allowEdit. */
    public boolean isCardLocked;
    public boolean allowEdit;

    public SWorkcell workcell;
    public HomeworkAssignHelper assignHelper;
    public String workcellTitle;
    public String cardExplain;
    public String cardNote;
    public int workcellDays;

    private final BaseActivity activity;
    private final TaskTypeChooser typeChooser = new TaskTypeChooser();
    private final TaskCountHelper countHelper;
    private final TaskSettingPresenter2 lessonSelector;
    private STaskSetting taskSetting;
    private eTaskType taskType;
    private eTaskType initialTaskType;
    private String workcellId;
    private boolean singleUpdate;
    private int taskCount = 1;
    private int period = 1;

    /**
     * Create (workcell null, isCard for auto creation) or update of one setting of the draft
     * workcell, whose type is then locked.
     */
    public CreateCardPracticePresenter(BaseActivity activity, HomeworkAssignHelper assignHelper, SWorkcell workcell, STaskSetting taskSetting, boolean isCard) {
        this.activity = activity;
        this.assignHelper = assignHelper;
        this.isCard = isCard;
        this.taskSetting = taskSetting;
        this.workcell = workcell;
        typeChooser.initTypes(isCard);
        countHelper = new TaskCountHelper(activity, typeChooser);
        lessonSelector = new TaskSettingPresenter2(activity, this);
        if (taskSetting != null) {
            taskType = taskSetting.taskType;
            if (workcell != null) {
                taskCount = taskSetting.taskCount;
                period = taskSetting.period;
            }
        }
        if (workcell != null) {
            workcellId = workcell.workcellId;
            applyWorkcellText(workcell);
            typeLocked = taskSetting != null;
        }
    }

    /**
     * Adds a setting to the workcell workcellId. singleUpdate saves it at once; otherwise the
     * setting goes back to the caller.
     */
    public CreateCardPracticePresenter(BaseActivity activity, HomeworkAssignHelper assignHelper, String workcellId, SWorkcell workcell, STaskSetting taskSetting, boolean singleUpdate, boolean isCard) {
        this(activity, assignHelper, null, taskSetting, isCard);
        this.workcell = workcell;
        this.workcellId = workcellId;
        this.singleUpdate = singleUpdate;
        this.initialTaskType = taskSetting != null ? taskSetting.taskType : null;
        if (workcell != null) {
            applyWorkcellText(workcell);
            workcellDays = daysOf(workcell);
        }
    }

    /** Edits the description of an existing workcell. */
    public CreateCardPracticePresenter(BaseActivity activity, HomeworkAssignHelper assignHelper, SWorkcell workcell) {
        this(activity, assignHelper, null, null, false);
        this.workcell = workcell;
        this.isCardLocked = true;
        if (workcell != null) {
            workcellId = workcell.workcellId;
            taskType = workcell.taskType;
            applyWorkcellText(workcell);
        }
    }

    private void applyWorkcellText(SWorkcell workcell) {
        workcellTitle = workcell.title;
        cardExplain = workcell.desc;
        cardNote = workcell.remark;
        workcellDays = workcell.duration;
    }

    /** The days of the last setting, or the workcell's duration when it has none. */
    private static int daysOf(SWorkcell workcell) {
        if (workcell.taskSettings == null || workcell.taskSettings.isEmpty()) {
            return workcell.duration;
        }
        STaskSetting last = workcell.taskSettings.get(workcell.taskSettings.size() - 1);
        return TextUtils.isEmpty(last.days) ? workcell.duration : Integer.parseInt(last.days);
    }

    public TaskCountHelper getLessonSelector() {
        return countHelper;
    }

    public STaskSetting getTaskSetting() {
        return taskSetting;
    }

    /** The workcell the form belongs to. */
    public String getTaskId() {
        return workcell != null && !TextUtils.isEmpty(workcell.workcellId) ? workcell.workcellId : workcellId;
    }

    public int getLessonNum() {
        return taskCount;
    }

    public int getMaxLessonNum() {
        return period;
    }

    public void clampLessonNum(int max) {
        if (taskCount > max) {
            taskCount = max;
        }
    }

    public int getRemainDays() {
        return workcellDays;
    }

    public eTaskType getSelectedType() {
        return taskType;
    }

    public String getTypeName() {
        return initialTaskType != null ? typeChooser.getTypeName(initialTaskType) : null;
    }

    public String getTypeLabel() {
        if (taskType == null) {
            return "";
        }
        return isCard ? countHelper.getTaskTypeLabel(taskType) : countHelper.getTaskTypeTitle(taskType);
    }

    /** By-hand mode with a workcell names all its types. */
    public String getSelectedTypeLabel() {
        if (isCard) {
            return countHelper.getTaskTypeLabel(taskType);
        }
        return workcell != null ? countHelper.getTaskTypeNames(workcell) : countHelper.getTaskTypeTitle(taskType);
    }

    public void initTaskType(eTaskType type) {
        taskType = type;
    }

    public void setCardTitle(String title) {
        workcellTitle = title;
    }

    /** NumberFormatException for text that isn't a number. */
    public void updateDays(String days) {
        workcellDays = Integer.parseInt(days.trim());
        if (getView() != null) {
            getView().saveTasks();
        }
    }

    /** Re-reads the workcell into the form: its texts, and the number of daily tasks it has. */
    public void reload() {
        if (workcellMode) {
            allowEdit = cardMode;
        }
        if (workcell != null && getView() != null) {
            getView().setProgress(workcell.taskSettings == null ? workcell.taskSettingsCount : workcell.taskSettings.size());
        }
    }

    /**
     * A type must be chosen. Card mode also needs a start and an end lesson; by-hand mode a title
     * and, where days are asked for, more than zero.
     */
    public boolean isSubmitEnabled() {
        if (taskType == null) {
            return false;
        }
        if (isCard) {
            return taskSetting != null && !TextUtils.isEmpty(taskSetting.taskTitle) && !TextUtils.isEmpty(taskSetting.endLessonTitle);
        }
        if (TextUtils.isEmpty(workcellTitle)) {
            return false;
        }
        return (isCardLocked && !allowEdit) || workcellDays > 0;
    }

    /** In card mode a new type takes effect only once a book was picked for it. */
    public void selectType(eTaskType type) {
        if (isCard) {
            selectMedia(type, success -> {
                taskType = type;
                if (getView() != null) {
                    getView().showName(getTypeLabel());
                }
            });
        } else {
            taskType = type;
            if (getView() != null) {
                getView().showName(getTypeLabel());
            }
        }
    }

    /** Picks the book again for the current type; done runs before the form is refilled. */
    public void selectMedia(BooleanFinishListener done) {
        selectMedia(taskType, done);
    }

    private void selectMedia(eTaskType type, BooleanFinishListener done) {
        STaskSetting initial = STaskSetting.initTaskSetting(type, isCard);
        lessonSelector.startBookSelectPublic(initial, setting -> {
            if (done != null) {
                done.onFinish(true);
            }
            if (taskSetting != null && !TextUtils.isEmpty(taskSetting.id)) {
                setting.id = taskSetting.id;
            }
            taskSetting = setting;
            if (getView() != null) {
                getView().editTask(setting);
            }
        });
    }

    public void startLesson() {
        if (taskSetting == null) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
            return;
        }
        taskSetting.isAuto = true;
        lessonSelector.pickLessonIndex(taskSetting, SelectBookCreateHomework.eSelectLessonType.startLesson, taskSetting.mEndLessonIndex, setting -> {
            taskSetting = setting;
            if (getView() != null) {
                getView().showTaskDetail(setting);
            }
        });
    }

    /** The end lesson is picked after a start lesson. */
    public void endLesson() {
        if (taskSetting == null) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
            return;
        }
        if (TextUtils.isEmpty(taskSetting.taskTitle)) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_please_choose_the_beginning_and_ending_text));
            return;
        }
        taskSetting.isAuto = true;
        lessonSelector.pickLessonIndex(taskSetting, SelectBookCreateHomework.eSelectLessonType.endLesson, taskSetting.mStartLessonIndex, setting -> {
            taskSetting = setting;
            if (getView() != null) {
                getView().deleteTask(setting);
            }
        });
    }

    /** Lessons a day, 1 to 50; more than the chosen range only warns. */
    public void selectLessonNum() {
        countHelper.showCountPicker(50, count -> {
            taskCount = count;
            int lessonCount = taskSetting == null ? 0 : taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
            if (taskCount > lessonCount) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_readCount_cannot_more_than_total_count));
            } else if (getView() != null) {
                getView().showTitleError(String.valueOf(taskCount));
            }
        });
    }

    /** How many times each lesson is done, 1 to 7. */
    public void selectRepeat() {
        countHelper.showWeekPicker(value -> {
            period = value;
            if (getView() != null) {
                getView().showDescription(String.valueOf(period));
            }
        });
    }

    /** Writes the form into the workcell that the by-hand editor opens. */
    public void prepareForEdit() {
        if (workcell == null) {
            workcell = new SWorkcell();
            workcell.workcellId = workcellId;
            workcell.workcellType = eWorkcellType.serial;
        }
        workcell.title = workcellTitle;
        workcell.desc = cardExplain;
        workcell.remark = cardNote;
        workcell.duration = workcellDays;
        workcell.taskType = taskType;
    }

    public void submitCard() {
        if (!isCard) {
            if (workcellMode) {
                saveWorkcellInfo();
            } else {
                createWorkcell();
            }
            return;
        }
        if (taskType == eTaskType.exam || taskType == eTaskType.watchVideo) {
            countHelper.checkExamCount(taskSetting, success -> {
                if (success) {
                    submitSetting();
                } else {
                    countHelper.showNoTaskDialog(0, taskType, ignored -> {
                    });
                }
            }, taskType);
        } else {
            submitSetting();
        }
    }

    private void submitSetting() {
        taskSetting.taskCount = taskCount;
        taskSetting.period = period;
        taskSetting.duration = workcellDays;
        taskSetting.taskType = taskType;
        if (addMode) {
            if (!singleUpdate) {
                Intent intent = new Intent();
                intent.putExtra("workcell_update", taskSetting);
                intent.putExtra("workcellDuration", countHelper.getCount());
                activity.setResult(111, intent);
                activity.finish();
            } else {
                List<STaskSetting> settings = new ArrayList<>();
                settings.add(taskSetting);
                uploadAndEdit(getTaskId(), workcellTitle, null, settings);
            }
        } else if (updateMode) {
            saveSetting();
        } else {
            createWorkcell();
        }
    }

    /**
     * A setting of a shared draft is saved on the draft (which needs its draftId); otherwise on
     * the workcell, which goes back with result 110.
     */
    private void saveSetting() {
        boolean shared = workcell != null && !TextUtils.isEmpty(workcell.shareId);
        if (shared) {
            if (TextUtils.isEmpty(workcell.draftId)) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_alt_get_service_message_failed));
                return;
            }
            taskSetting.workcellType = workcell.workcellType;
            activity.showLoadingOnUi();
            ServiceRegistry.shareService.updateDraftTaskSetting(workcell.draftId, taskSetting, (response, e) -> {
                activity.dismissLoading();
                if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_gxzy))) {
                    taskSetting.days = String.valueOf(countHelper.getCount());
                    replaceDraftSetting(taskSetting);
                    Intent intent = new Intent();
                    intent.putExtra("workcell_update", workcell);
                    activity.setResult(110, intent);
                    activity.finish();
                }
            });
        } else {
            ServiceRegistry.commentService.updateTaskSetting(getTaskId(), taskSetting.id, taskSetting, (response, e) -> {
                if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_gxzy))) {
                    Intent intent = new Intent();
                    intent.putExtra("workcell_update", response.workcell);
                    activity.setResult(110, intent);
                    activity.finish();
                }
            });
        }
    }

    private void replaceDraftSetting(STaskSetting setting) {
        if (workcell.taskSettings == null) {
            return;
        }
        for (int i = 0; i < workcell.taskSettings.size(); i++) {
            if (TextUtils.equals(workcell.taskSettings.get(i).id, setting.id)) {
                workcell.taskSettings.set(i, setting);
                break;
            }
        }
    }

    /** Saves title, explanation, note and days of the existing workcell, then closes. */
    private void saveWorkcellInfo() {
        prepareForEdit();
        ServiceRegistry.commentService.updatePubWorkcell(workcell, (response, e) -> {
            if (ErrorHandler.handleErrorInActivity(response, e, "")) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_save_success));
                workcell = response.workcell;
                activity.setResult(android.app.Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    /**
     * Creates the serial workcell. Card mode names it after the institution and adds the one
     * setting; by-hand mode then opens the daily task editor.
     */
    private void createWorkcell() {
        activity.showLoadingOnUi();
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.workcellType = eWorkcellType.serial;
        argu.taskType = taskType;
        if (isCard) {
            argu.title = String.format(SkinUtils.getString(R.string.description_text_card_title_edit), AppBootstrap.userSession.institution.title);
            argu.desc = "";
            argu.remark = "";
            argu.workcellModel = "normal";
        } else {
            argu.duration = workcellDays;
            argu.title = workcellTitle;
            argu.desc = cardExplain;
            argu.remark = cardNote;
            argu.workcellModel = "custom";
        }
        argu.complete = false;
        ServiceRegistry.commentService.saveWorkcell(argu, (response, e) -> {
            activity.dismissLoading();
            if (ErrorHandler.handleErrorAndShow(activity, response, e, SkinUtils.getString(R.string.tst_c_jian), true)) {
                AppBootstrap.appRuntime.eventBus.sendCommand(34, null);
                if (response.workcell == null) {
                    return;
                }
                workcell = response.workcell;
                workcellId = response.workcell.workcellId;
                if (isCard) {
                    List<STaskSetting> settings = new ArrayList<>();
                    settings.add(taskSetting);
                    uploadAndEdit(workcellId, argu.title, argu, settings);
                } else {
                    workcell.taskType = taskType;
                    CreateCardByHandActivityNew_V.launchDefault(activity, assignHelper, workcell, (resultCode, data) -> {
                    });
                }
            }
        });
    }

    /** Adds the settings in order, then opens the task editor of the workcell and closes. */
    private void uploadAndEdit(String workcellId, String title, SWorkcellArgu argu, List<STaskSetting> settings) {
        activity.showLoadingOnUi();
        EditTaskPresenter.uploadSettingsInOrder(activity, workcellId, settings, null, response -> {
            activity.dismissLoading();
            if (argu != null) {
                EditTaskActivity_H.startEditWithArgu(activity, assignHelper, eWorkcellType.serial, workcellId, title,
                        argu, true, true, countHelper.getCount(), (resultCode, data) -> {
                        });
            } else {
                EditTaskActivity_H.startEdit(activity, assignHelper, eWorkcellType.serial, workcellId, title, false);
            }
            activity.finish();
        });
    }

    @Override
    public void onTasksCreated(List<STaskSetting> tasks) {
    }

    @Override
    public void onTaskEdited(STaskSetting task) {
    }
}

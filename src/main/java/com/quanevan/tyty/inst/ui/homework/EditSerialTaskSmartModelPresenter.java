package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.ePubTempStatus;
import com.quanevan.service.social.model.ePubTempTypeEnum;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import callback.ValueCallback2;
import homework.view.TaskWorkcellView;
import resource.SkinUtils;

/**
 * State of the smart-mode serial task card (SmartTaskEditView): its title, description, note,
 * cover and days, the clock-in filters it is filed under (grade, difficulty, age, course type,
 * grade range, textbook), and the saving of the card as a workcell of the pub editor. The
 * boolean of each setter says whether the value is also shown in the view (false when the view
 * itself typed it).
 */
public class EditSerialTaskSmartModelPresenter extends BasePresenter<TaskWorkcellView> {

    /** Null until the card is created. */
    public SWorkcell workcell;
    public String title;
    public String desc;
    public String note;
    public String snapshotUrl;
    /** "normal" or "custom": how the card's daily tasks are made. */
    public String taskMode;
    public int duration;
    /** The card has daily tasks. */
    public boolean hasContent;
    public boolean readOnly;
    /** Edited since it was opened, and saved since the last edit. */
    public boolean changed;
    public boolean saved;

    /** The selected title of each filter; its menu opens on it. */
    public String gradeOptions;
    public String difficultyOptions;
    public String ageOptions;
    public String courseTypeOptions;
    public String gradeStageOptions;
    private String textbook;

    private final BaseActivity activity;

    public EditSerialTaskSmartModelPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    public void markChanged() {
        changed = true;
        saved = false;
    }

    public boolean hasChanges() {
        return changed && !saved;
    }

    /** Fills the card from the workcell (none when creating) and shows it. */
    public void bindWorkcell(SWorkcell workcell) {
        this.workcell = workcell;
        if (workcell != null) {
            title = workcell.title;
            desc = workcell.desc;
            note = workcell.remark;
            snapshotUrl = workcell.snapshotUrl;
            taskMode = workcell.workcellModel;
            duration = workcell.duration;
            gradeOptions = workcell.grade;
            difficultyOptions = workcell.difficultyLevel;
            ageOptions = workcell.age;
            courseTypeOptions = workcell.courseType;
            gradeStageOptions = workcell.gradeRange;
            textbook = workcell.textbook;
        }
        hasContent = getTaskCount() > 0;
        TaskWorkcellView view = getView();
        if (view == null) {
            return;
        }
        view.showWarning(title);
        view.showDialog(desc);
        view.showTipText(note);
        view.showFeedback(gradeOptions);
        view.showTaskName(difficultyOptions);
        view.showStatus(ageOptions);
        view.showReply(courseTypeOptions);
        view.showTaskDescription(gradeStageOptions);
        view.showDueDate(textbook);
        view.setCount(duration);
        if (!TextUtils.isEmpty(snapshotUrl)) {
            view.showResult(true, snapshotUrl);
        }
        view.setProgressValue(getTaskCount());
        view.refreshUi();
    }

    /**
     * The workcell the task editor returned. smartMode: it replaces the whole card; otherwise
     * only its daily tasks, model and days are taken, and the card's unsaved texts stay.
     */
    public void applyWorkcell(SWorkcell result, boolean smartMode) {
        if (result == null) {
            return;
        }
        if (smartMode || workcell == null) {
            bindWorkcell(result);
            return;
        }
        workcell.taskSettings = result.taskSettings;
        workcell.taskSettingsCount = result.taskSettingsCount;
        workcell.workcellModel = result.workcellModel;
        taskMode = result.workcellModel;
        setDuration(result.duration);
        hasContent = getTaskCount() > 0;
        if (getView() != null) {
            getView().setProgressValue(getTaskCount());
            getView().refreshUi();
        }
    }

    public int getTaskCount() {
        if (workcell == null) {
            return 0;
        }
        return workcell.taskSettings != null ? workcell.taskSettings.size() : workcell.taskSettingsCount;
    }

    public String getWorkcellId() {
        return workcell == null ? null : workcell.workcellId;
    }

    public void setTitle(String value, boolean show) {
        title = value;
        if (show && getView() != null) {
            getView().showWarning(value);
        }
    }

    public void setDesc(String value, boolean show) {
        desc = value;
        if (show && getView() != null) {
            getView().showDialog(value);
        }
    }

    public void setNote(String value, boolean show) {
        note = value;
        if (show && getView() != null) {
            getView().showTipText(value);
        }
    }

    public void setJcText(String value, boolean show) {
        textbook = value;
        if (show && getView() != null) {
            getView().showDueDate(value);
        }
    }

    public void setCoverUrl(String url, boolean show) {
        snapshotUrl = url;
        if (show && getView() != null) {
            getView().showResult(true, url);
        }
    }

    public void setGrade(String value, boolean show) {
        markChanged();
        gradeOptions = value;
        if (show && getView() != null) {
            getView().showFeedback(value);
        }
    }

    public void setDifficulty(String value, boolean show) {
        markChanged();
        difficultyOptions = value;
        if (show && getView() != null) {
            getView().showTaskName(value);
        }
    }

    public void setAge(String value, boolean show) {
        markChanged();
        ageOptions = value;
        if (show && getView() != null) {
            getView().showStatus(value);
        }
    }

    public void setCourseType(String value, boolean show) {
        markChanged();
        courseTypeOptions = value;
        if (show && getView() != null) {
            getView().showReply(value);
        }
    }

    public void setGradeStage(String value, boolean show) {
        markChanged();
        gradeStageOptions = value;
        if (show && getView() != null) {
            getView().showTaskDescription(value);
        }
    }

    public void setDuration(int days) {
        duration = days;
        if (getView() != null) {
            getView().setCount(days);
        }
    }

    /** The days typed in the dialog; text that isn't a whole number of days is ignored. */
    public void setDurationText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            int days = Integer.parseInt(text.trim());
            if (days > 0) {
                markChanged();
                setDuration(days);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /** A custom card gets its tasks of the chosen type. */
    public void selectTaskType(eTaskType type) {
        if (workcell == null) {
            return;
        }
        workcell.taskType = type;
        if (getView() != null) {
            getView().openTask(type, workcell);
        }
    }

    /** A normal card opens its task editor without a type being chosen. */
    public void openNormalTask() {
        if (workcell != null && getView() != null) {
            getView().openTask(workcell.taskType, workcell);
        }
    }

    /** Reloads the card's daily tasks after the task editor changed them. */
    public void refreshTasks() {
        if (workcell == null) {
            return;
        }
        ServiceRegistry.commentService.getWorkcell(workcell.workcellId, (response, e) -> {
            if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.descrip_q_qiu)) && response.workcell != null) {
                workcell.taskSettings = response.workcell.taskSettings;
                workcell.taskSettingsCount = response.workcell.taskSettingsCount;
                hasContent = getTaskCount() > 0;
                if (getView() != null) {
                    getView().setProgressValue(getTaskCount());
                    getView().refreshUi();
                }
            }
        });
    }

    public void createWorkcell(ValueCallback2<WorkcellResponse> callback) {
        create((response, e) -> {
            if (onSaved(response, e)) {
                callback.onValue(response);
            }
        });
    }

    public void updateWorkcell(ValueCallback2<WorkcellResponse> callback) {
        update((response, e) -> {
            if (onSaved(response, e)) {
                callback.onValue(response);
            }
        });
    }

    /** Creates the card the first time, updates it after. */
    public void saveWorkcell(ValueCallback2<WorkcellResponse> callback) {
        if (workcell == null) {
            createWorkcell(callback);
        } else {
            updateWorkcell(callback);
        }
    }

    /** Saves on leaving; the listener hears whether it was saved. */
    public void saveBeforeExit(BooleanFinishListener listener) {
        ResponseCallback<WorkcellResponse> callback = (response, e) -> listener.onFinish(onSaved(response, e));
        if (workcell == null) {
            create(callback);
        } else {
            update(callback);
        }
    }

    /** A new serial workcell of the pub editor, "custom" unless the normal mode was chosen. */
    private void create(ResponseCallback<WorkcellResponse> callback) {
        SWorkcell argu = new SWorkcell();
        writeCard(argu);
        argu.workcellType = eWorkcellType.serial;
        argu.workcellModel = TextUtils.isEmpty(taskMode) ? "custom" : taskMode;
        argu.complete = false;
        argu.pubTempStatus = ePubTempStatus.save;
        activity.showLoadingOnUi();
        ServiceRegistry.commentService.saveWorkcell(argu, callback);
    }

    private void update(ResponseCallback<WorkcellResponse> callback) {
        writeCard(workcell);
        if (!TextUtils.isEmpty(taskMode)) {
            workcell.workcellModel = taskMode;
        }
        workcell.pubTempStatus = ePubTempStatus.modify;
        activity.showLoadingOnUi();
        ServiceRegistry.commentService.updatePubWorkcell(workcell, callback);
    }

    private void writeCard(SWorkcell target) {
        target.title = title;
        target.desc = desc;
        target.remark = note;
        target.snapshotUrl = snapshotUrl;
        target.duration = duration;
        target.grade = gradeOptions;
        target.difficultyLevel = difficultyOptions;
        target.age = ageOptions;
        target.courseType = courseTypeOptions;
        target.gradeRange = gradeStageOptions;
        target.textbook = textbook;
        target.pubTempTypeEnum = ePubTempTypeEnum.pubEditor;
    }

    /** The saved card replaces the local one; false (with the error shown) when it failed. */
    private boolean onSaved(WorkcellResponse response, Exception e) {
        activity.dismissLoading();
        if (ErrorHandler.handleErrorAndShow(activity, response, e, SkinUtils.getString(R.string.message_tst_save_failed), true)
                && response.workcell != null) {
            SWorkcell savedCard = response.workcell;
            if (savedCard.taskSettings == null && workcell != null) {
                savedCard.taskSettings = workcell.taskSettings;
            }
            workcell = savedCard;
            saved = true;
            return true;
        }
        return false;
    }
}

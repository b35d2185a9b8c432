/*
 * Keeps the editable fields of a workcell (title, description, remark and snapshot URL) in step
 * with a BaseTaskView, and saves, creates or deletes it through commentService. init must run
 * first: it fixes the new or existing flags, writes the workcell's fields into the view through
 * setWorkcell, and builds the TaskSettingPresenter that reports created tasks back through the
 * TaskSettingListener methods. submit checks the title and task settings, then sends a save whose
 * result reaches the caller through onSaveFinished and onWorkcellReady. Task settings are saved
 * one at a time by the static applySettings chain, which empties the list it is given.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import homework.view.BaseTaskView;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.homework3.TaskSettingActions;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter;
import app.homework3.WorkcellSummary;

public class EditPlanTaskModelPresenter extends BasePresenter<BaseTaskView> implements TaskSettingListener {
    private BaseActivity activity;
    public SWorkcell workcell;

    public String snapshotUrl, title, desc, remark;
    public boolean workcellExists;
    public boolean submitting, isNewTask;
    /**
     * hasModifyTitle is true only when the title differs from the untitled placeholder, from the
     * institution default title and from the summary of the current workcell; updateTitleFlags
     * recomputes it.
     */
    private boolean hasModifyTitle, saved;
    private TaskSettingActions modelHelper;
    private boolean finishOnSave;
    private String groupId;
    private String workcellId;

    public EditPlanTaskModelPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    public void init(SWorkcell workcell, boolean finishOnSave, String groupId) {
        // isNewTask is fixed here from whether a workcell was passed in, and later decides whether
        // setWorkcell replaces the title with the workcell summary.
        this.isNewTask = (workcell == null);
        this.workcellExists = (workcell != null);

        // Runs before modelHelper exists, and needs an attached view: with a null workcell it
        // writes the institution default title into the view.
        setWorkcell(workcell, true);

        getView().hideKeyboard();

        // The helper gets this presenter as its listener, so tasks it creates arrive in
        // onTasksCreated.
        this.modelHelper = new TaskSettingPresenter(activity, this);
        this.finishOnSave = finishOnSave;
        this.groupId = groupId;
    }

    public void initWithWorkcell(SWorkcell workcell) {
        init(workcell, false, null);
    }

    public void submit(ValueCallback2<WorkcellResponse> onFinish) {
        if (TextUtils.isEmpty(title) || title.equals(SkinUtils.getString(R.string.description_untitle_task))) {
            getView().showToast(SkinUtils.getString(R.string.title_qsrzymc));
            return;
        }


        // hasTaskSettings is false while workcell is null, so a new task that has no workcell yet
        // cannot pass this check; this also keeps updateWorkcell from dereferencing a null
        // workcell.
        if (!hasTaskSettings()) {
            getView().showToast(SkinUtils.getString(R.string.message_tst_select_task_content));
            return;
        }

        submitting = true;
        saved = false;
        // The order is updateWorkcell, then onSaveFinished, then onWorkcellReady, then the
        // caller's onFinish; if the save fails, onFinish is not called.
        updateWorkcell(workcellResponse -> onWorkcellReady(onFinish, workcellResponse));
    }

    public void setTitle(String title, boolean uiSync) {
        // The flags are computed from the incoming title before it is assigned.
        updateTitleFlags(title);

        this.title = title;
        if (uiSync) {
            getView().showWarning(this.title);
        }
    }

    public void setDesc(String desc, boolean uiSync) {
        // TextUtils.equals treats two nulls as equal, so an unchanged value returns here without
        // refreshing the view.
        if (TextUtils.equals(desc, this.desc)) {
            return;
        }

        this.desc = desc;
        if (uiSync) {
            getView().showDialog(this.desc);
        }
    }

    public void setRemark(String remark, boolean uiSync) {
        if (TextUtils.equals(remark, this.remark)) {
            return;
        }

        this.remark = remark;

        if (uiSync) {
            getView().showTipText(this.remark);
        }
    }

    public void setSnapshotUrl(String snapshotUrl, boolean uiSync) {
        // Unlike desc and remark, the URL is always assigned, null included, and the view is
        // refreshed even if the value has not changed.
        this.snapshotUrl = snapshotUrl;

        if (uiSync) {
            getView().showResult(false, this.snapshotUrl);
        }
    }


    private void updateTitleFlags(String title) {
        // Example: with institution title "A" and suffix "B", the title "AB" leaves the flag
        // false, as does the placeholder; any other title keeps it true unless it equals the
        // workcell summary.
        hasModifyTitle = !SkinUtils.getString(R.string.description_untitle_task).equals(title);
        String defaultTitle = String.format("%s%s", AppBootstrap.userSession.institution.title, SkinUtils.getString(R.string.title_stzy));//默认title
        hasModifyTitle = hasModifyTitle && !defaultTitle.equals(title);


        String possibleTitle = WorkcellSummary.summarizeWorkcell(workcell);
        // An empty summary is not compared, so a blank title could not count as the summary.
        if (!TextUtils.isEmpty(possibleTitle)) {
            hasModifyTitle = hasModifyTitle && !possibleTitle.equals(title);
        }
    }

    /**
     * With write false, only the workcell and its id are recorded and the view is left alone;
     * onCreateFinished relies on this after a create.
     */
    public void setWorkcell(SWorkcell workcell, boolean write) {
        this.workcell = workcell;

        if (workcell != null) {
            workcellId = workcell.workcellId;

            if (write) {
                // setTitle recomputes hasModifyTitle, so the check below sees the new value: if
                // the workcell's stored title differs from the defaults and from its summary, the
                // flag turns true and the summary is not applied.
                if (!hasModifyTitle) {
                    setTitle(workcell.title, true);
                }
                // An empty remark or description on the workcell does not clear the values already
                // held.
                if (!TextUtils.isEmpty(this.workcell.remark)) {
                    setRemark(this.workcell.remark, true);
                }
                if (!TextUtils.isEmpty(this.workcell.desc)) {
                    setDesc(this.workcell.desc, true);
                }

                setSnapshotUrl(this.workcell.snapshotUrl, true);

                if (!hasModifyTitle && isNewTask) {
                    setTitle(WorkcellSummary.summarizeWorkcell(workcell), true);
                }
            }
        } else {
            // With no workcell, the title falls back to the institution title followed by the
            // task-name string, and the view is shown in its empty-result state.
            setTitle(String.format("%s%s", AppBootstrap.userSession.institution.title, SkinUtils.getString(R.string.title_stzy)), true);
            getView().showResult(true, snapshotUrl);
        }
    }

    private void updateWorkcell(ValueCallback2<WorkcellResponse> onFinish) {
        updateTitleFlags(title);
        // Building an SWorkcell in an SWorkcellArgu variable compiles only because SWorkcell
        // extends SWorkcellArgu.
        SWorkcellArgu newWorkcellArgu = new SWorkcell();

        newWorkcellArgu.title = (TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.description_untitle_task) : title);
        newWorkcellArgu.remark = remark;
        newWorkcellArgu.desc = desc;
        newWorkcellArgu.hasModifyTitle = hasModifyTitle;
        newWorkcellArgu.snapshotUrl = snapshotUrl;
        // The id and type come from the existing workcell, so this path updates a workcell and
        // never creates one.
        newWorkcellArgu.workcellId = workcell.workcellId;
        newWorkcellArgu.workcellType = workcell.workcellType;

        ServiceRegistry.commentService.saveWorkcell(newWorkcellArgu, (response, exception) -> onSaveFinished(onFinish, response, exception));
    }


    public boolean hasTaskSettings() {
        if (workcell == null) {
            return false;
        }
        return workcell.taskSettingsCount > 0;
    }

    public TaskSettingActions getModelHelper() {
        return modelHelper;
    }

    @Override
    public void onTasksCreated(List<STaskSetting> tasks) {
        // An empty list does nothing; otherwise loading stays on screen until handleSaveResponse
        // dismisses it.
        if (tasks.size() == 0) return;

        activity.showLoadingOnUi();
        // workcellId is set only by setWorkcell and is null until a workcell has been recorded.
        applySettings(activity, getWorkcellId(), tasks, null, wr -> handleSaveResponse(wr));
    }

    @Override
    public void onTaskEdited(STaskSetting task) {

    }

    private void handleSaveResponse(WorkcellResponse workcellResponse) {
        activity.dismissLoading();
        // A null response means no setting saved successfully, so the input is kept.
        if (workcellResponse == null) {
            return;
        }

        getView().clearInput();
    }

    // Saves the task settings one after another; the list is consumed as each one completes
    public static void applySettings(BaseActivity activity, String workcellId, List<STaskSetting> taskSettings, WorkcellResponse lastResponse, ValueCallback2<WorkcellResponse> onFinish) {
        // Base case: delivers the last successful response, or the starting lastResponse (null
        // from onTasksCreated) if every save failed.
        if (taskSettings.size() == 0) {
            onFinish.onValue(lastResponse);
            return;
        }

        // The head of the list is always the next setting to save; onSettingSaved removes it only
        // after the service replies, so the list must be mutable and must not be changed by others
        // during the chain.
        STaskSetting current = taskSettings.get(0);
        ServiceRegistry.commentService.createTaskSetting(workcellId, current, (r, e) -> onSettingSaved(lastResponse, activity, taskSettings, workcellId, onFinish, r, e));
    }

    private static void onSettingSaved(WorkcellResponse lastResponse, BaseActivity activity, List<STaskSetting> taskSettings, String workcellId, ValueCallback2<WorkcellResponse> onFinish, WorkcellResponse r, Exception e) {
        // A failed save keeps the previous response and the chain goes on. Example: with two
        // settings, where the first succeeds and the second fails, the final callback gets the
        // first response.
        WorkcellResponse response = ErrorHandler.handleErrorWithMessage(activity, r, e, "") ?
                r :
                lastResponse;
        taskSettings.remove(0);
        applySettings(activity, workcellId, taskSettings, response, onFinish);
    }

    private void onWorkcellReady(ValueCallback2<WorkcellResponse> onFinish, WorkcellResponse workcellResponse) {
        // The event payload is true when the task is new or the presenter was set up to finish on
        // save.
        AppBootstrap.appRuntime.eventBus.dispatch(34, this.isNewTask || finishOnSave);
        onFinish.onValue(workcellResponse);
    }

    private void onSaveFinished(ValueCallback2<WorkcellResponse> onFinish, WorkcellResponse workcellResponse, Exception e) {
        // On failure the error is shown under the save label and the callback is dropped.
        if (ErrorMessages.handleResultAndShowError(getView(), workcellResponse, e, SkinUtils.getString(R.string.button_b_cun), false)) {
            getView().showToast(SkinUtils.getString(R.string.message_template_save_success));
            onFinish.onValue(workcellResponse);
        }
    }

    /**
     * No workcellId is set, so the service creates a new workcell of plan type; empty titles fall
     * back to the untitled placeholder.
     */
    public void createPlanTask(ValueCallback2<WorkcellResponse> workcellResponse) {
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = (TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.description_untitle_task) : title);
        argu.desc = desc;
        argu.remark = remark;
        argu.workcellType = eWorkcellType.plan;

        argu.snapshotUrl = snapshotUrl;

        ServiceRegistry.commentService.saveWorkcell(argu, (response, exception) -> onCreateFinished(workcellResponse, response, exception));
    }

    public String getWorkcellId() {
        return workcellId;
    }

    private void onCreateFinished(ValueCallback2<WorkcellResponse> onFinish, WorkcellResponse response, Exception exception) {
        if (ErrorMessages.handleResultAndShowError(getView(), response, exception, SkinUtils.getString(R.string.tst_c_jian), false)) {
            setWorkcell(response.workcell, false);
            if (!TextUtils.isEmpty(groupId)) {
                // With a group id, the caller is told only after the removal succeeds; onConfirmed
                // drops a false result.
                removeFromGroup(response.workcell.workcellId, groupId, success -> onConfirmed(onFinish, response, success));
            } else {
                onFinish.onValue(response);
            }
        }
    }

    private static void onConfirmed(ValueCallback2<WorkcellResponse> onFinish, WorkcellResponse response, boolean success) {
        if (success) {
            onFinish.onValue(response);
        }
    }

    private void removeFromGroup(String workcellId, String groupId, BooleanFinishListener listener) {
        // With either id empty, this returns and the listener is never called.
        if (TextUtils.isEmpty(workcellId) || TextUtils.isEmpty(groupId)) {
            return;
        }

        // The service takes a batch of ids, so the single id is wrapped in a one-element list.
        List<String> workcellIds = new ArrayList<>(1);
        workcellIds.add(workcellId);
        ServiceRegistry.commentService.deleteWorkcellPlanSettings(groupId, workcellIds, (result, erro) -> onRemoveFromGroupFinished(listener, result, erro));
    }

    private void onRemoveFromGroupFinished(BooleanFinishListener listener, ServiceResponse result, Exception erro) {
        if (ErrorMessages.handleResultAndShowError(getView(), result, erro, SkinUtils.getString(R.string.tst_c_jian), false)) {
            // The listener only ever receives true; on failure it is not called, and the error has
            // already been shown.
            if (listener != null) {
                listener.onFinish(true);
            }
        }
    }


    public void deleteWorkcell(BooleanFinishListener listener) {
        // With no workcell there is nothing on the server, so success is reported at once without
        // a request.
        if (workcell == null) {
            listener.onFinish(true);
            return;
        }

        getView().showLoading();

        ServiceRegistry.commentService.batchDeleteSingleWorkcell(workcell.workcellId, (result, erro) -> onDeleteFinished(listener, result, erro));
    }

    private void onDeleteFinished(BooleanFinishListener listener, ServiceResponse result, Exception erro) {
        // The view may have been detached before the reply arrives.
        if (getView() != null) {
            getView().hideLoading();
        }

        // The event is sent with a null payload whatever the outcome of the delete.
        AppBootstrap.appRuntime.eventBus.dispatch(34, null);

        // The listener receives whether handleResultAndShowError accepted the result.
        listener.onFinish(ErrorMessages.handleResultAndShowError(getView(), result, erro, SkinUtils.getString(R.string.message_tst_delete), false));
    }

    /**
     * saved is cleared at the start of each submit and set only here.
     */
    public void markSaved() {
        this.saved = true;
    }

    public boolean isSaved() {
        return saved;
    }
}

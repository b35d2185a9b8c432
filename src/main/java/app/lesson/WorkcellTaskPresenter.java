/*
 * Turns newly created task settings into a new workcell and opens its editor. selectTaskType hands
 * the type to TaskSettingPresenter, and onTasksCreated, a TaskSettingListener callback, saves an
 * untitled workcell of type plan; onWorkcellCreated then uploads the tasks in order into the
 * returned workcell ID, and openEditTaskPage starts the edit screen. A loading indicator is shown
 * during each of the two server calls and dismissed after each.
 */
package app.lesson;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.HomeworkAssignHelper;
import com.quanevan.tyty.inst.ui.homework.EditTaskActivityNew_H;
import com.quanevan.tyty.inst.ui.homework.EditTaskPresenter;

import java.util.List;

import resource.SkinUtils;

import app.homework3.TaskSettingActions;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter;

public class WorkcellTaskPresenter implements TaskSettingListener {
    private BaseActivity activity;
    private TaskSettingActions presenter;
    private HomeworkAssignHelper taskDelegate;
    private eWorkcellType workcellType = eWorkcellType.plan;

    public void dismissLoading() {
        if (this.getActivity() != null) {
            this.getActivity().dismissLoading();
        }

    }

    /**
     * Clears held references; afterwards showLoading and dismissLoading do nothing because the
     * activity is null.
     */
    public void release() {
        this.activity = null;
        this.taskDelegate = null;
        this.presenter = null;
    }

    public void showLoading() {
        if (this.getActivity() != null) {
            this.getActivity().showLoadingOnUi();
        }

    }

    private BaseActivity getActivity() {
        return this.activity;
    }

    public WorkcellTaskPresenter(BaseActivity activity) {
        this.activity = activity;
        this.presenter = new TaskSettingPresenter(activity, this);
        this.taskDelegate = new HomeworkAssignHelper();
    }

    private void createWorkcellTask(final String workcellTitle, final String workcellId, List<STaskSetting> tasks) {
        this.showLoading();
        // Upload completion continues to the editor with the same ID and title.
        EditTaskPresenter.uploadSettingsInOrder(this.getActivity(), workcellId, tasks, null, (WorkcellResponse response) -> {
            this.openEditTaskPage(workcellId, workcellTitle, response);
        });
    }

    private void createNewWorkcell(List<STaskSetting> tasks) {
        this.showLoading();
        SWorkcellArgu workcell = new SWorkcellArgu();
        workcell.desc = "";
        workcell.title = SkinUtils.getString(R.string.description_untitle_task);
        workcell.workcellType = this.workcellType;

        // The reply goes to onWorkcellCreated together with this local workcell, whose title is
        // later shown in the editor.
        ServiceRegistry.commentService.saveWorkcell(workcell, (response, e) -> {
            onWorkcellCreated(workcell, tasks, response, e);
        });
    }


    private void openEditTaskPage(final String workcellId, final String workcellTitle, WorkcellResponse response) {
        this.dismissLoading();
        boolean isNew = true;
        boolean showEditTitle_Cell = true;
        // Opens the editor for the new workcell with isNew and showEditTitle_Cell both true and
        // the preceding flag false.
        EditTaskActivityNew_H.startFromActivity(this.getActivity(), this.taskDelegate, this.workcellType, workcellId, workcellTitle, isNew, false, showEditTitle_Cell);
    }

    private void onWorkcellCreated(SWorkcellArgu workcell, List s, WorkcellResponse response, Exception e) {
        // Loading is dismissed before the check so it is hidden even on failure;
        // createWorkcellTask shows it again.
        this.dismissLoading();
        if(ResponseChecker.handleErrorAndShow(getActivity(), response, e, SkinUtils.getString(R.string.tst_c_jian), true)){
            SWorkcellArgu resultWorkcell = response.workcell;
            // A reply without a workcell ends the flow with nothing further shown, loading already
            // hidden.
            if(null != resultWorkcell){
                createWorkcellTask(workcell.title, resultWorkcell.workcellId, s);
            }
        }
    }

    public void selectTaskType(eTaskType taskType) {
        this.presenter.createTask(taskType);
    }

    @Override
    public void onTasksCreated(List<STaskSetting> tasks) {
        // Every created batch starts a new workcell; nothing here reuses an existing one.
        this.createNewWorkcell(tasks);
    }

    @Override
    public void onTaskEdited(STaskSetting task) {
    }
}

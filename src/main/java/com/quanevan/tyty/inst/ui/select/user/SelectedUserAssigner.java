/*
 * Collects chosen users and assigns a workcell task to them once a date range is picked. Users are
 * kept in selectedUsers by userId, added by addUsers and flipped by toggleUserSelection. onConfirm
 * opens one of two date dialogs depending on showPunchCard. The chosen range goes to
 * sendWorkcellAssign, or to sendLayoutWorkcell when the parameter carries layout items; on success
 * the class posts events and either shows a punch-card dialog or finishes the activity.
 * setParameter must have received a WorkcellParameter before onConfirm, or the confirm does
 * nothing.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LayoutWorkcellResponse;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SLayoutWorkcellArgu;
import com.quanevan.service.social.model.SLayoutWorkcellArgu.SettingsBean;
import com.quanevan.service.social.model.SLayoutWorkcellArgu.TargetsBean;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;

import callback.BooleanFinishListener;

import app.datetime.AssignTimeDialog;
import app.datetime.DateRangeListener;
import app.datetime.TaskTimePicker;

import resource.SkinUtils;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectedUserAssigner implements UserSelectionHandler {

    /**
     * Keyed by userId in insertion order. Putting an existing id replaces the user but keeps its
     * original position, and getSelectedUsers hands out this same map.
     */
    public LinkedHashMap<String, SUser> selectedUsers;
    /**
     * Chooses the date dialog used on confirm. It also decides whether a successful group assign
     * shows the punch-card dialog instead of finishing.
     */
    private boolean showPunchCard;
    private BaseActivity activity;
    private SelectUserParameterBase.WorkcellParameter parameter;

    public SelectedUserAssigner(BaseActivity activity, boolean showPunchCard) {
        this.selectedUsers = new LinkedHashMap<>();
        this.activity = activity;
        this.showPunchCard = showPunchCard;
    }


    /**
     * Opens AssignTimeDialog with a date hint. Nothing is sent until a range is picked, and a null
     * user list then aborts silently.
     */
    private void assignByUsers(final List<SUser> users, final BooleanFinishListener finishListener) {
        if (parameter == null) {
            return;
        }

        AssignTimeDialog dialog = new AssignTimeDialog(activity);
        String title = SkinUtils.getString(R.string.title_dig_bzzygxy);
        String selectDateHint = SkinUtils.getString(R.string.message_dig_qswcsjwytr);
        dialog.showNewTask(title, parameter.subtitle, null, selectDateHint, new DateRangeListener() {
            @Override
            public void onRangeSelected(String taskTitle, String startDate, String endDate, boolean hasSupportLateTask) {
                List<String> ids = new ArrayList<>();

                if (users == null) {
                    return;
                }

                for (SUser user : users) {
                    ids.add(user.userId);
                }

                // Layout items switch the request to sendLayoutWorkcell, which does not take the
                // late-task flag.
                if(parameter.layoutItems == null) {
                    sendWorkcellAssign(ids, taskTitle, startDate, endDate, hasSupportLateTask);
                }else {
                    sendLayoutWorkcell(ids, taskTitle, startDate, endDate);

                }
            }
        });
    }

    /**
     * Follows the same flow as assignByUsers, but uses TaskTimePicker seeded with
     * parameter.dayCount and always sends through sendWorkcellAssign.
     */
    private void assignByGroup(final List<SUser> users, final BooleanFinishListener finishListener) {
        if (parameter == null) {
            return;
        }

        TaskTimePicker dialog = new TaskTimePicker(activity);
        String title = SkinUtils.getString(R.string.title_dig_bzzygxy);
        dialog.showNewTask(title, parameter.subtitle, null, parameter.dayCount, new DateRangeListener() {
            @Override
            public void onRangeSelected(String taskTitle, String startDate, String endDate, boolean hasSupportLateTask)  {
                List<String> ids = new ArrayList<>();
                if (users == null) {
                    return;
                }
                for (SUser user : users) {
                    ids.add(user.userId);
                }
                sendWorkcellAssign(ids, taskTitle, startDate, endDate, hasSupportLateTask);
            }
        });
    }


    /**
     * Builds a V2 group workcell request from the parameter's workcell and group ids plus the
     * picked dates. The ids list is empty when the user list was empty.
     */
    private void sendWorkcellAssign(List<String> ids, final String title, final String startDate, final String endDate, boolean hasSupportLateTask) {
        SGroupWorkcellArguV2 parameter1 = new SGroupWorkcellArguV2();
        parameter1.workcellId = parameter.workcellId;
        parameter1.title = title;
        parameter1.startDate = startDate;
        parameter1.endDate = endDate;
        parameter1.setUsersTypeDataFromGroup(ids, parameter.groupId);
        parameter1.hasSupportLateTask = hasSupportLateTask;

        ServiceRegistry.commentService.saveGroupWorkcellV2(parameter1, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse resp, Exception ex) {
                // The success path runs only when handleErrorAndShow returns true. Otherwise
                // nothing more happens here and the activity stays open.
                if (ErrorHandler.handleErrorAndShow(activity, resp, ex, SkinUtils.getString(R.string.message_tst_bzzy), false)) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                    // Posts event codes 33 and 165 with no payload.
                    AppBootstrap.appRuntime.eventBus.post(33, null);
                    AppBootstrap.appRuntime.eventBus.post(165, null);
                    if (showPunchCard) {
                        // Every hyphen in the dates becomes a slash, and the two are joined as
                        // "start - end". The activity is left open behind the punch-card dialog.
                        PunchCardruleDialog.PunchCardInfo info = new PunchCardruleDialog.PunchCardInfo(title, startDate.replace("-", "/")
                                + " - " + endDate.replace("-", "/"), parameter.coverUrl);
                        PunchCardruleDialog dialog = new PunchCardruleDialog(activity, info, PunchCardruleDialog.Type.teacher);
                        dialog.show();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
    }
    private void sendLayoutWorkcell(List<String> ids, String title, String startDate, String endDate){
        SLayoutWorkcellArgu sLayoutWorkcellArgu = new SLayoutWorkcellArgu();
        sLayoutWorkcellArgu.title = title;
        sLayoutWorkcellArgu.startDate = startDate;
        sLayoutWorkcellArgu.endDate = endDate;

        List<TargetsBean> targetsBeanList = new ArrayList<>();
        List<SettingsBean> settingsBeans = new ArrayList<>();

        // A target is added only when there are ids, so an empty selection sends no targets but
        // still one setting per layout item.
        if(ids.size()>0){
            TargetsBean targetsBean = new TargetsBean();
            targetsBean.setUserIds(ids);
            targetsBean.setGroupId(parameter.groupId);
            targetsBeanList.add(targetsBean);
        }



        // Builds one SettingsBean per layout item, each with the same fixed cycle, period, task
        // count, examinationPaper type and "custom" model. For example, 2 ids and 3 layout items
        // give 1 target and 3 settings.
        for (int i = 0; i < parameter.layoutItems.size(); i++) {
            SettingsBean settingsBean = new SettingsBean();
            settingsBean.setContentType(parameter.layoutItems.get(i).contentType);
            settingsBean.setContentId(parameter.layoutItems.get(i).mediaId);
            settingsBean.setCycle(1);
            settingsBean.setHasTemplate(false);
            settingsBean.setMediaTitle(parameter.layoutItems.get(i).title);
            settingsBean.setPeriod(365);
            settingsBean.setTaskCount(1);
            settingsBean.setTaskType(eTaskType.examinationPaper);
            settingsBean.setWorkcellModel("custom");
            settingsBean.setWorkcellType(parameter.workcellType);

            settingsBeans.add(settingsBean);

        }
        sLayoutWorkcellArgu.setTargets(targetsBeanList);
        sLayoutWorkcellArgu.setSettings(settingsBeans);


        ServiceRegistry.commentService.saveLayoutWorkcell(sLayoutWorkcellArgu, new ServiceCallback<LayoutWorkcellResponse>() {
            @Override
            public void onResult(LayoutWorkcellResponse resp, Exception ex) {

                boolean successed = ErrorHandler.handleErrorAndShow(activity, resp, ex, SkinUtils.getString(R.string.message_tst_bzzy), false);
                // Unlike the group path, success always finishes the activity, with no punch-card
                // dialog.
                if(successed){
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                    AppBootstrap.appRuntime.eventBus.post(33, null);
                    AppBootstrap.appRuntime.eventBus.post(165, null);
                    activity.finish();

                }

            }
        });
    }


    @Override
    public boolean toggleUserSelection(final SUser user, final BooleanFinishListener finishListener) {
        // Selecting the same user twice removes them again. The method returns false in both
        // cases.
        if (this.selectedUsers.containsKey(user.userId)) {
            this.selectedUsers.remove(user.userId);
        } else {
            this.selectedUsers.put(user.userId, user);
        }

        return false;
    }

    @Override
    public boolean onConfirm(List<SUser> users, BooleanFinishListener finishListener) {

        // showPunchCard picks the group path with TaskTimePicker, otherwise the per-user path with
        // AssignTimeDialog. Both return at once; the request goes out later, from the dialog's
        // callback.
        if (showPunchCard) {
            this.assignByGroup(users, finishListener);
        } else {
            this.assignByUsers(users, finishListener);
        }

        return false;
    }

    @Override
    public void addUsers(UserList userList) {
        // A null list is ignored, and ids already present are overwritten with the newer user
        // object.
        if (userList != null) {
            for (SUser user : userList.users) {
                this.selectedUsers.put(user.userId, user);
            }
        }
    }

    public void setParameter(Object parameter) {
        // Any other type, including null, is ignored and leaves the previous parameter in place.
        if (parameter instanceof SelectUserParameterBase.WorkcellParameter) {
            this.parameter = (SelectUserParameterBase.WorkcellParameter) parameter;
        }
    }

    @Override
    public LinkedHashMap<String, SUser> getSelectedUsers() {
        return this.selectedUsers;
    }
}

/*
 * Turns a teacher's group selection into a homework assignment. Selector callbacks are routed by
 * the Parameter's workcell type and assign type. Multi-group picks open a date dialog and submit
 * once for all groups. Single-group picks either do the same for one group or open a member picker
 * for delegation. A set workcell id leads to the group-workcell request and a set share list to
 * the layout request. Both requests end in a toast and event 73 on success. The groups field holds
 * the current selection and is read later by the layout submit.
 */
package com.quanevan.tyty.qpinst.ui.select.group;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LayoutWorkcellResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SLayoutWorkcellArgu;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;
import com.quanevan.tyty.qpinst.ui.user.SelectUserInGroupActivityPort;

import app.datetime.AssignTimeDialog;
import app.datetime.DateRangeListener;
import app.datetime.TaskTimePicker;

import app.util.ToastUtils;

import wrongbook.share.FailItemListDialog;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

/**
 * Built through Parameter.create. The loading dialog is shown when a date range is confirmed and
 * dismissed at the start of each service callback.
 */
public class SelectGroupAssignHomeworkQP implements GroupSelectListener {

    protected BaseActivity activity;
    private Parameter parameter;
    /**
     * Groups the current assignment targets. The multi-group paths replace it,
     * assignHomeworkToGroup resets it to one group, and submitLayoutWorkcell builds its targets
     * from it.
     */
    private List<SGroupInfo> groups = new ArrayList<>();
    private ArrayList<FailItem> failItems;
    /**
     * Reset to 0 whenever a new multi-group selection is stored. assignLayoutToGroups uses it to
     * pick the group passed to submitLayoutWorkcell.
     */
    private int currentIndex;
    /**
     * One dialog per listener, shared by every submit path. It is dismissed in onWorkcellAssigned
     * or in the layout callback.
     */
    final DotsLoadingDialog loadingDialog;


    /**
     * Packs the arguments into a Parameter, which itself acts as the creator. shareList, taskDesc
     * and mDays keep their defaults here: null, null and 0.
     */
    public static iActivityListenerCreator<GroupSelectListener> createCreator(int assignType, String workcellId,
                                                                              String taskTitle, eWorkcellType workcellType, boolean isNewAssignTaskProcess) {
        Parameter handler = new Parameter();
        handler.assignType = assignType;
        handler.workcellId = workcellId;
        handler.workcellType = workcellType;
        handler.taskTitle = taskTitle;
        handler.isNewAssignTaskProcess = isNewAssignTaskProcess;
        return handler;
    }

    public SelectGroupAssignHomeworkQP(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
        loadingDialog = new DotsLoadingDialog(this.activity);
    }

    /**
     * Multi-group path. It does nothing unless a workcell id or a share list is set. For plan and
     * custom with assign type 0, a share list takes priority over a workcell id. For serial with
     * type 0, the serial path runs. Any other assign type, including 1, matches no case and does
     * nothing.
     */
    @Override
    public void onSelectGroupList(List<SGroupInfo> groups) {
        if (parameter.workcellId == null && parameter.shareList == null) {
            return;
        }
        switch (parameter.workcellType) {
            case plan:
            case custom: {
                switch (parameter.assignType) {
                    case 0: {
                        if (parameter.shareList != null) {
                            assignLayoutToGroups(groups);
                        } else {
                            assignHomeworkToGroups(groups);
                        }
                    }
                    break;
                }
            }
            break;
            case serial: {
                switch (parameter.assignType) {
                    case 0: {
                        assignSerialTaskToGroups(groups);
                    }
                    break;
                }
            }
            break;
        }

    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groups, List<String> myGroups, List<String> courseGroups) {
        GroupSelectHelper.dispatchGroupList(this, groups, myGroups, courseGroups);
    }

    /**
     * Single-group path with preselected members. It runs only in the new assign process, or when
     * neither a workcell id nor a share list is set. For example, the old process with a
     * workcellId returns at once. Type 0 assigns to the whole group. Type 1 opens the member
     * picker seeded with selectedMembers, or for serial the delegate picker, which gets no
     * members.
     */
    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList selectedMembers) {
        if (!parameter.isNewAssignTaskProcess && (parameter.workcellId != null || parameter.shareList != null)) {
            return;
        }
        switch (parameter.workcellType) {
            case plan:
            case custom: {
                switch (parameter.assignType) {
                    case 0: {
                        assignHomeworkToGroup(group);
                    }
                    break;
                    case 1: {
                        assignHomeworkToSelectedMembers(group, selectedMembers);
                    }
                    break;
                }
            }
            break;
            case serial: {
                switch (parameter.assignType) {
                    case 0: {
                        assignSerialTaskToGroup(group);
                    }
                    break;
                    case 1: {
                        assignSerialDelegateToGroup(group);
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Same guard and routing as onSelectGroupWithSelectedMembers. The one difference is that
     * plan/custom type 1 opens the member picker with no preselected members.
     */
    @Override
    public void onSelectGroup(SGroupInfo group) {
        if (!parameter.isNewAssignTaskProcess && (parameter.workcellId != null || parameter.shareList != null)) {
            return;
        }
        switch (parameter.workcellType) {
            case plan:
            case custom: {
                switch (parameter.assignType) {
                    case 0: {
                        assignHomeworkToGroup(group);
                    }
                    break;
                    case 1: {
                        assignTaskToGroup(group);
                    }
                    break;
                }
            }
            break;
            case serial: {
                switch (parameter.assignType) {
                    case 0: {
                        assignSerialTaskToGroup(group);
                    }
                    break;
                    case 1: {
                        assignSerialDelegateToGroup(group);
                    }
                    break;
                }
            }
            break;
        }
    }

    private void assignTaskToGroup(final SGroupInfo group) {
        assignHomeworkToSelectedMembers(group, null);
    }

    /**
     * Shows the date dialog for one group and narrows the groups field to that group, so a layout
     * submit from here targets only it. On confirm, a share list selects the layout request;
     * otherwise the workcell request is used.
     */
    private void assignHomeworkToGroup(final SGroupInfo group) { // 确定布置作业
        String defaultPaperTitle = SkinUtils.getString(R.string.title_bzzydbj);
        String warningMsg = SkinUtils.getString(R.string.message_dig_qswcsjwmtr);

        groups.clear();
        groups.add(group);

        new AssignTimeDialog(activity).showNewTask(defaultPaperTitle, parameter.taskTitle, group.title, warningMsg, new DateRangeListener() {
            @Override
            public void onRangeSelected(String paperTitle, String startDate, String endDate, boolean b) {
                loadingDialog.show();
                if (parameter.shareList != null) {
                    submitLayoutWorkcell(group, paperTitle, startDate, endDate, false);
                } else {
                    assignWorkcellToGroup(group, paperTitle, startDate, endDate, false);
                }
            }
        });
    }

    /**
     * Stores the selection and builds the title string for the dialog. On confirm it sends one
     * request covering all groups. A null or empty list shows no dialog.
     */
    private void assignHomeworkToGroups(List<SGroupInfo> groups) {
        String defaultPaperTitle = SkinUtils.getString(R.string.title_bzzydbj);
        String warningMsg = SkinUtils.getString(R.string.message_dig_qswcsjwmtr);

        StringBuffer sb = new StringBuffer();
        if (groups != null && groups.size() > 0) {
            this.groups = groups;
            currentIndex = 0;
            // Only the last title gets no trailing comma, so titles A, B and C give "A,B,C".
            for (int i = 0; i < groups.size(); i++) {
                if (i < groups.size() - 1) {
                    sb.append(groups.get(i).title);
                    sb.append(",");
                } else {
                    sb.append(groups.get(i).title);
                }
            }

            failItems = new ArrayList<>();

            new AssignTimeDialog(activity).showNewTask(defaultPaperTitle, parameter.taskTitle, sb.toString(), warningMsg, new DateRangeListener() {
                @Override
                public void onRangeSelected(String paperTitle, String startDate, String endDate, boolean b) {
                    loadingDialog.show();
                    // Submits every selected group in one request.
                    submitWorkcellToGroups(SelectGroupAssignHomeworkQP.this.groups, paperTitle, startDate, endDate, false);
                }
            });
        }
    }

    /**
     * Wraps one group in a new list so the single-group case can reuse submitWorkcellToGroups. The
     * groups field is not touched here.
     */
    private void assignWorkcellToGroup(final SGroupInfo group, String homework, String startDate, String endDate, boolean showPunchCard) {

        List<SGroupInfo> groups = new ArrayList<SGroupInfo>();
        groups.add(group);
        submitWorkcellToGroups(groups, homework, startDate, endDate, showPunchCard);
    }

    /**
     * Builds the V2 request from the workcell id in Parameter plus the chosen title and dates.
     * setMultGroupInfoTypeData fills in the targets from the passed list. The reply goes to
     * onWorkcellAssigned, and the caller has already shown the loading dialog.
     */
    private void submitWorkcellToGroups(List<SGroupInfo> groups, final String homework, final String startDate, final String endDate, final boolean showPunchCard) {
        final SGroupWorkcellArguV2 argu = new SGroupWorkcellArguV2();
        argu.title = homework;
        argu.workcellId = parameter.workcellId;
        argu.startDate = startDate;
        argu.endDate = endDate;
        argu.setMultGroupInfoTypeData(groups);

        // 老师布置作业
        ServiceRegistry.commentService.saveGroupWorkcellV2(argu,
                (response, exception) -> onWorkcellAssigned(showPunchCard, homework, startDate, endDate, response, exception));
    }

    /**
     * Dismisses the loading dialog first so it closes on both success and failure. When
     * ErrorHandler returns true, a success toast is shown, then a punch-card dialog when
     * requested, then event 73. The serial paths request the punch-card dialog.
     */
    private void onWorkcellAssigned(boolean showPunchCard, String homework, String startDate, String endDate, ServiceResponse response, Exception exception) {
        loadingDialog.dismiss();

        if (ErrorHandler.handleResponse(activity, response, exception, SkinUtils.getString(R.string.message_tst_bzzy), false, true)) {

            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
            if (showPunchCard) {
                // Each dash in the dates becomes a slash, and the two dates are joined with " - ".
                // For example, x-y-z and u-v-w give "x/y/z - u/v/w". taskDesc is added as the
                // description.
                PunchCardruleDialog.PunchCardInfo punchInfo = new PunchCardruleDialog.PunchCardInfo(homework, startDate.replace("-", "/") + " - " + endDate.replace("-", "/"), parameter.taskDesc);
                new PunchCardruleDialog(activity, punchInfo, PunchCardruleDialog.Type.teacher).show();
            }
            // Event 73 is sent with no payload after each successful assignment in this class, in
            // both layout branches as well.
            AppBootstrap.appRuntime.eventBus.notifyEvent(73, null);

        }

    }

    /**
     * Layout counterpart of assignHomeworkToGroups, used when a share list is set. It passes the
     * group at currentIndex (0) to submitLayoutWorkcell, whose targets are still built from the
     * whole groups field.
     */
    private void assignLayoutToGroups(List<SGroupInfo> groups) {
        String defaultPaperTitle = SkinUtils.getString(R.string.title_bzzydbj);
        String warningMsg = SkinUtils.getString(R.string.message_dig_qswcsjwmtr);

        StringBuffer sb = new StringBuffer();
        if (groups != null && groups.size() > 0) {
            this.groups = groups;
            currentIndex = 0;
            for (int i = 0; i < groups.size(); i++) {
                if (i < groups.size() - 1) {
                    sb.append(groups.get(i).title);
                    sb.append(",");
                } else {
                    sb.append(groups.get(i).title);
                }
            }

            failItems = new ArrayList<>();

            new AssignTimeDialog(activity).showNewTask(defaultPaperTitle, parameter.taskTitle, sb.toString(), warningMsg, new DateRangeListener() {
                @Override
                public void onRangeSelected(String paperTitle, String startDate, String endDate, boolean b) {
                    loadingDialog.show();
                    submitLayoutWorkcell(SelectGroupAssignHomeworkQP.this.groups.get(currentIndex), paperTitle, startDate, endDate, false);
                }
            });
        }
    }

    /**
     * Opens the member picker inside the group. The selector type follows the new-process flag.
     * The assign params carry either the workcell id or the share list with the workcell type, and
     * -1 goes in the days slot. selectedMembers is null when reached through assignTaskToGroup.
     */
    private void assignHomeworkToSelectedMembers(final SGroupInfo group, final UserGroupList selectedMembers) {
        SelectUserParameterQP limitation = new SelectUserParameterQP(parameter.isNewAssignTaskProcess ?
                SelectUserParameterBase.eSelectorType.eAssignTaskDelegate : SelectUserParameterBase.eSelectorType.eClassTaskDelegate);
        if (parameter.shareList == null) {
            limitation.setAssignParam(parameter.taskTitle, group.id, parameter.workcellId, -1, parameter.taskDesc);
        } else {
            limitation.setAssignParam(parameter.taskTitle, group.id, parameter.shareList, parameter.workcellType, -1, parameter.taskDesc);
        }
        SelectUserInGroupActivityPort.start(activity, SkinUtils.getString(R.string.title_xzxy), group.getID(),
                selectedMembers, limitation, this::onSelectResult);
    }

    /**
     * Re-dispatches the picker's result to the host activity under request code 1, so the host's
     * registered result handling receives it.
     */
    private void onSelectResult(int resultCode, Intent resultData) {
        // dispatch to listener
        activity.getHostActivity2().dispatchActivityResult(1, resultCode, resultData);
    }

    /**
     * Serial variant for one group. TaskTimePicker receives mDays, and confirming submits through
     * the workcell request with showPunchCard true, so success also shows the punch-card dialog.
     */
    private void assignSerialTaskToGroup(final SGroupInfo group) {
        String paperTitle = SkinUtils.getString(R.string.title_bzzydbj);
        String warningMsg = SkinUtils.getString(R.string.message_dig_qswcsjwygy);

        TaskTimePicker taskTimePicker = new TaskTimePicker(activity);
        taskTimePicker.showNewTask(paperTitle, parameter.taskTitle, group.title, parameter.mDays, new DateRangeListener() {

            @Override
            public void onRangeSelected(String paperTitle, String startDate, String endDate, boolean hasDays) {
                loadingDialog.show();
                // 老师布置作业
                assignWorkcellToGroup(group, paperTitle, startDate, endDate, true);
            }
        });
    }

    /**
     * Serial multi-group variant. It stores the selection and shows the picker with the
     * comma-joined titles and mDays. It then submits all groups in one request with the punch-card
     * dialog enabled.
     */
    private void assignSerialTaskToGroups(List<SGroupInfo> groups) {
        String paperTitle = SkinUtils.getString(R.string.title_bzzydbj);

        StringBuffer sb = new StringBuffer();
        if (groups != null && groups.size() > 0) {
            this.groups = groups;
            currentIndex = 0;
            for (int i = 0; i < groups.size(); i++) {
                if (i < groups.size() - 1) {
                    sb.append(groups.get(i).title);
                    sb.append(",");
                } else {
                    sb.append(groups.get(i).title);
                }
            }

            failItems = new ArrayList<>();

            TaskTimePicker taskTimePicker = new TaskTimePicker(activity);
            taskTimePicker.showNewTask(paperTitle, parameter.taskTitle, sb.toString(), parameter.mDays, new DateRangeListener() {

                @Override
                public void onRangeSelected(String paperTitle, String startDate, String endDate, boolean hasDays) {
                    loadingDialog.show();
                    // 老师布置作业
                    submitWorkcellToGroups(SelectGroupAssignHomeworkQP.this.groups, paperTitle, startDate, endDate, true);
                }
            });
        }
    }

    /**
     * Opens the member picker as a serial-task delegate selector, passing the workcell id and
     * mDays. The returned result is not acted on here.
     */
    private void assignSerialDelegateToGroup(final SGroupInfo group) {
        SelectUserParameterQP limitation = new SelectUserParameterQP(SelectUserParameterBase.eSelectorType.eSerialTaskDelegate);
        limitation.setAssignParam(parameter.taskTitle, group.id, parameter.workcellId, parameter.mDays, parameter.taskDesc);

        SelectUserInGroupActivityPort.start(activity, SkinUtils.getString(R.string.title_xzxy), group.getID(),
                null, limitation, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {

            }
        });
    }

    /**
     * Settings for one selection session, and also the factory for this listener. Its public
     * fields are read directly at each selection callback.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {

        public int assignType; // #0: 班级作业, #1: 委派任务
        public String workcellId = null;
        public String taskTitle;
        public String taskDesc;
        /**
         * When non-null, plan/custom assignments use the layout request instead of the workcell
         * request, with one settings entry per share.
         */
        public List<SShare> shareList = null;
        public int mDays; // 委派任务的天数
        public boolean isNewAssignTaskProcess;

        /**
         * Defaults to plan. The switches handle only plan, custom and serial, so any other type
         * does nothing.
         */
        public eWorkcellType workcellType = eWorkcellType.plan;

        /**
         * Casts the dispatcher's activity to BaseActivity. Each call builds a new listener bound
         * to this same Parameter.
         */
        @Override
        public GroupSelectListener create(ActivityResultDispatcher listenner) {
            return new SelectGroupAssignHomeworkQP((BaseActivity) listenner.getActivity(), this);
        }
    }

    /**
     * Builds one target for each group in the groups field, not just the group argument. It also
     * builds one settings entry per share with fixed values: cycle 1, period 365, task count 1,
     * exam-paper task type and custom model.
     */
    private void submitLayoutWorkcell(final SGroupInfo group, final String paperTitle,
                                      final String startDate, final String endDate, final boolean hasDays) {

        SLayoutWorkcellArgu argu = new SLayoutWorkcellArgu();

        argu.title = paperTitle;
        argu.startDate = startDate;
        argu.endDate = endDate;

        List<SLayoutWorkcellArgu.TargetsBean> targetsBeans = new ArrayList<>();
        List<SLayoutWorkcellArgu.SettingsBean> settingsBeans = new ArrayList<>();

        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                SLayoutWorkcellArgu.TargetsBean targetsBean = new SLayoutWorkcellArgu.TargetsBean();
                targetsBean.setGroupId(groups.get(i).id);
                targetsBeans.add(targetsBean);
            }
        }
        // shareList is non-null here, because both callers reach this method only when it is set.
        for (int i = 0; i < parameter.shareList.size(); i++) {
            SLayoutWorkcellArgu.SettingsBean settingsBean = new SLayoutWorkcellArgu.SettingsBean();
            settingsBean.setContentType(parameter.shareList.get(i).contentType);
            settingsBean.setContentId(parameter.shareList.get(i).mediaId);
            settingsBean.setCycle(1);
            settingsBean.setHasTemplate(false);
            settingsBean.setMediaTitle(parameter.shareList.get(i).title);
            settingsBean.setPeriod(365);
            settingsBean.setTaskCount(1);
            settingsBean.setTaskType(eTaskType.examinationPaper);
            settingsBean.setWorkcellModel("custom");
            settingsBean.setWorkcellType(parameter.workcellType);
            settingsBeans.add(settingsBean);
        }
        argu.setTargets(targetsBeans);

        argu.setSettings(settingsBeans);

        // 老师布置作业
        ServiceRegistry.commentService.saveLayoutWorkcell(argu, new ResponseCallback<LayoutWorkcellResponse>() {
            @Override
            public void onResult(LayoutWorkcellResponse response, Exception exception) {
                loadingDialog.dismiss();

                if (groups == null) {
                    if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_tst_bzzy), false)) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                        AppBootstrap.appRuntime.eventBus.notifyEvent(73, null);
                    }
                } else {
                    // On failure, if the response carries per-group infos, each info's title and
                    // error message becomes a FailItem shown in a list dialog. Without infos, the
                    // generic error is shown instead.
                    if (ErrorHandler.handleResponse(activity, response, exception, SkinUtils.getString(R.string.message_tst_bzzy), false, false)) {
                        AppBootstrap.appRuntime.eventBus.notifyEvent(73, null);
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                    } else if (response != null && response.getInfos() != null) {

                        // A fresh local list; the failItems field is left unchanged.
                        ArrayList<FailItem> failItems = new ArrayList<>();
                        List<LayoutWorkcellResponse.Infos> listdatas = response.getInfos();
                        for (int i = 0; i < listdatas.size(); i++) {
                            failItems.add(new FailItem(listdatas.get(i).getTitle(), listdatas.get(i).getErrorMessage()));
                        }

                        FailItemListDialog.showFailItems(activity, failItems, SkinUtils.getString(R.string.description_yxbjbzsb),
                                new FailItemListDialog.ItemRenderer() {
                                    @Override
                                    public void bind(ViewHolderBase holder, int position, FailItem item) {
                                        TextView txt_name = (TextView) holder.findView4(R.id.text_name);
                                        TextView txt_reson = (TextView) holder.findView4(R.id.text_reson);

                                        txt_name.setText(item.mName);
                                        txt_reson.setText(item.mReson);
                                    }
                                });
                    } else
                        ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_tst_bzzy), false);
                }

            }
        });

    }
}

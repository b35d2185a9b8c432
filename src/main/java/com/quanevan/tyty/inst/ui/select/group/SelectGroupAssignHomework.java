/*
 * Turns a group choice made in a group picker into one of several actions: handing the group to a
 * member selector, posting it back on the event bus, or assigning homework to one or more groups.
 * A Parameter, built by one of the static factories, is the creator the picker calls to get a
 * listener; it also carries every setting the listener reads. Workcell assignments first show a
 * date dialog. Confirming it either chains one save request per group through sendWorkcellToGroup
 * or sends one combined layout request through layoutWorkcellToGroup. groupList, groupIndex and
 * failItems are reset before each dialog, and the save callbacks read and advance them.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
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
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.inst.ui.select.user.UserList;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;
import com.quanevan.tyty.qpinst.ui.user.SelectUserInGroupActivityPort;

import app.datetime.AssignTimeDialog;
import app.datetime.DateRangeListener;
import app.datetime.TaskTimePicker;

import app.util.ToastUtils;
import resource.SkinUtils;
import wrongbook.share.FailItemListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one Parameter. The per-run fields below are overwritten whenever a new
 * dialog is opened, so one instance handles one assignment run at a time.
 */
public class SelectGroupAssignHomework implements GroupSelectListener {
    /**
     * Host screen used for every dialog, toast and selector launch; the plain group-return path
     * finishes it.
     */
    protected BaseActivity activity;
    /**
     * Settings captured from the factory that created this listener; only read here, never
     * changed.
     */
    private Parameter parameter;
    /**
     * Built once per instance. It is shown when the user confirms a date range and dismissed when
     * the run ends or a send fails.
     */
    final DotsLoadingDialog loadingDialog;
    /**
     * Groups of the current run. sendWorkcellToGroup uses its size to decide whether to chain
     * another request. assignCustomToGroup empties and refills it in place, and
     * assignSerialToGroup replaces it with a new one-element list.
     */
    private List<SGroupInfo> groupList = new ArrayList<>();
    /**
     * Index in groupList of the group whose save request is in flight; it is advanced once per
     * response.
     */
    private int groupIndex;
    /**
     * Failures collected during a sequential run, created fresh before each dialog so earlier runs
     * don't leak into the result list.
     */
    private ArrayList<FailItem> failItems;

    /**
     * The loading dialog is bound to the host activity here, so that activity must be non-null.
     */
    public SelectGroupAssignHomework(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
        loadingDialog = new DotsLoadingDialog(this.activity);
    }

    /**
     * Leaves workcellId and shareList null. So when returnUser is false, onSelectGroup skips the
     * workcell branch and, for assignType 0, posts the group on the event bus.
     */
    public static iActivityListenerCreator<GroupSelectListener> createUserSelectCreator(int assignType,
                                                                                        UserList userList, boolean returnUser) {
        Parameter parameter = new Parameter();
        parameter.assignType = assignType;
        parameter.userList = userList;
        parameter.returnUser = returnUser;
        return parameter;
    }


    /**
     * Shorthand for the user-selection creator with returnUser set to true, which makes
     * onSelectGroup open the member selector.
     */
    public static iActivityListenerCreator<GroupSelectListener> createReturnUserCreator(int assignType, UserList userList) {
        return createUserSelectCreator(assignType, userList, true);
    }

    /**
     * workcellId stays null, but the non-null shareList alone routes selections into the workcell
     * branch of onSelectGroup and onSelectGroupList. mDays is read only by the serial pickers and
     * selectors.
     */
    public static iActivityListenerCreator<GroupSelectListener> createShareCreator(int assignType, List<SShare> shareList,
                                                                                   eWorkcellType workcellType, String taskTitle, String taskDesc, int mDays) {
        Parameter parameter = new Parameter();
        parameter.assignType = assignType;
        parameter.shareList = shareList;
        parameter.workcellType = workcellType;
        parameter.taskTitle = taskTitle;
        parameter.taskDesc = taskDesc;
        parameter.mDays = mDays;
        return parameter;
    }

    /**
     * Checks run in a fixed order: returnUser wins first, then any workcell or share, and only
     * then a plain assignType 0 return. For example, a share creator with workcellType plan and
     * assignType 1 reaches selectUsersForCustom. An assignType other than 0 or 1 does nothing in
     * the workcell branch.
     */
    @Override
    public void onSelectGroup(SGroupInfo group) {
        if (parameter.returnUser) {
            // Opens the member selector for this group and passes along the caller's userList; the
            // result callback is null, so nothing returns here.
            SelectUserParameter selectParam = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eReturnUeer);
            SelectUserInGroupActivity.startWithGroupTitle(activity, SkinUtils.getString(R.string.title_xzxy), group.getID(), group.title, parameter.userList,
                    selectParam, null);
        } else if (parameter.workcellId != null || parameter.shareList != null) {
            // plan and custom share one path, and serial has its own. Any other workcell type
            // falls out of the switch with no action.
            switch (parameter.workcellType) {
                case plan:
                case custom:
                    if (parameter.assignType == 0) {
                        assignCustomToGroup(group, null);
                    } else if (parameter.assignType == 1) {
                        selectUsersForCustom(group);
                    }
                    break;
                case serial:
                    if (parameter.assignType == 0) {
                        assignSerialToGroup(group);
                    } else if (parameter.assignType == 1) {
                        selectUsersForSerial(group);
                    }
                    break;
            }
        } else if (parameter.assignType == 0) {
            // Posts event code 144 with a new one-element list holding the group, then closes the
            // host screen if there is one.
            AppBootstrap.appRuntime.eventBus.post(144, new ArrayList<>(ObjectListHelper.asList(group)));
            if (activity != null) {
                activity.finish();
            }

        }

    }

    /**
     * Only assignType 0 acts on multiple groups, and returnUser is not checked here. For plan or
     * custom, a shareList means one combined share request; otherwise a chained per-group send.
     * Serial always takes the chained path.
     */
    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {
        if (parameter.workcellId != null || parameter.shareList != null) {
            switch (parameter.workcellType) {
                case plan:
                case custom:
                    if (parameter.assignType == 0) {
                        if (parameter.shareList != null)
                            assignSharesToGroups(groupList, null);
                        else
                            assignCustomToGroups(groupList);
                    }
                    break;
                case serial:
                    if (parameter.assignType == 0) {
                        assignSerialToGroups(groupList);
                    }
                    break;
            }
        }

    }

    @Override
    public void onSelectGroupList(List firstGroups, List secondGroups,
                                  List thirdGroups) {
        // Hands the three level lists and this listener to GroupSelectHelper, which decides which
        // of the single- or multi-group callbacks to invoke.
        GroupSelectHelper.dispatchGroupList(this, firstGroups, secondGroups, thirdGroups);
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo groupInfo, UserGroupList userGroupList) {
        // Delegates the group-plus-members selection to GroupSelectHelper with this listener.
        GroupSelectHelper.dispatchWithMembers(this, groupInfo, userGroupList);
    }

    /* 常规作业 */

    // 选择多个群组
    private void assignCustomToGroups(List<SGroupInfo> groupList) {
        String title = SkinUtils.getString(R.string.title_bzzydbj);
        String subTitle = SkinUtils.getString(R.string.message_dig_qswcsjwmtr);
        StringBuffer subTitle2 = new StringBuffer();
        // A null or empty list opens no dialog and leaves the previous run state untouched.
        if (null != groupList && groupList.size() > 0) {
            this.groupList = groupList;
            groupIndex = 0;
            // Joins titles with commas and no trailing separator. For example, titles A, B and C
            // give "A,B,C", while a single group gives just its title.
            for (int i = 0; i < groupList.size(); i++) {
                if (i < groupList.size() - 1) {
                    subTitle2.append(groupList.get(i).title);
                    subTitle2.append(",");
                } else {
                    subTitle2.append(groupList.get(i).title);
                }
            }
            // Reset before the dialog so the chained sends started on confirmation collect only
            // this run's failures.
            failItems = new ArrayList<>();
            new AssignTimeDialog(activity).showNewTask(title,
                    parameter.taskTitle, subTitle2.toString(), subTitle, new DateRangeListener() {

                        @Override
                        public void onRangeSelected(String dialogTitle,
                                                    final String startDate, final String endDate, boolean isSupportLateSubmitTask) {
                            // Only the first group is sent here; the callback in
                            // sendWorkcellToGroup sends each following group after the previous
                            // response. groupList and groupIndex are read when the user confirms,
                            // not when the dialog opens.
                            loadingDialog.show();
                            // 按群组依次发送常规作业
                            sendWorkcellToGroup(SelectGroupAssignHomework.this.groupList.get(groupIndex), dialogTitle,
                                    startDate, endDate, false, isSupportLateSubmitTask);
                        }
                    });
        }
    }

    /**
     * onSelectGroup always passes null userIds. The chosen group's title is shown as the dialog
     * subtitle instead of a joined list.
     */
    private void assignCustomToGroup(final SGroupInfo group, final List<String> userIds) {


        String title = SkinUtils.getString(R.string.title_bzzydbj);
        String subTitle = SkinUtils.getString(R.string.message_dig_qswcsjwmtr);
        // Reducing groupList to this one group makes the chained send stop after one request, with
        // groupIndex reaching 1 == size. It also makes layoutWorkcellToGroup build a single target
        // from it.
        groupList.clear();
        groupList.add(group);
        groupIndex = 0;
        failItems = new ArrayList<>();
        new AssignTimeDialog(activity).showNewTask(title,
                parameter.taskTitle, group.title, subTitle, new DateRangeListener() {

                    @Override
                    public void onRangeSelected(String dialogTitle,
                                                final String startDate, final String endDate, boolean isSupportLateSubmitTask) {
                        loadingDialog.show();
                        // A shareList selects the combined layout request. Otherwise the workcell
                        // identified by parameter.workcellId is saved for this group, and the
                        // late-submit flag is passed on only in that case.
                        if (parameter.shareList != null) {
                            // 按群组发送常规的发布作业
                            layoutWorkcellToGroup(group, userIds, dialogTitle,
                                    startDate, endDate, false);
                        } else {
                            sendWorkcellToGroup(group, dialogTitle,
                                    startDate, endDate, false, isSupportLateSubmitTask);
                        }

                    }
                });
    }


    // 跳转到选择人
    private void selectUsersForCustom(SGroupInfo group) {
        // Portrait and landscape builds use different parameter and activity classes but the same
        // selector type. -1 is passed as the day count because custom tasks have no serial length.
        // The result callbacks are empty, so nothing continues here when the selector closes.
        if (AppBootstrap.isPortraitApp()) {
            SelectUserParameterQP parameterPort = new SelectUserParameterQP(SelectUserParameterBase.eSelectorType.eClassTaskDelegate);
            // Without shares, the selector gets the workcellId overload. With shares, it gets the
            // share list and workcell type instead.
            if (parameter.shareList == null) {
                parameterPort.setAssignParam(parameter.taskTitle, group.id, parameter.workcellId, -1, parameter.taskDesc);
                SelectUserInGroupActivityPort.start(activity, SkinUtils.getString(R.string.title_xzxy), group.getID(), null,
                        parameterPort, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                            }
                        });
            } else {
                parameterPort.setAssignParam(parameter.taskTitle, group.id, parameter.shareList, parameter.workcellType, -1, parameter.taskDesc);
                SelectUserInGroupActivityPort.start(activity, SkinUtils.getString(R.string.title_xzxy), group.getID(), null,
                        parameterPort, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                            }
                        });
            }
        } else {
            // Landscape counterpart of the portrait branch above, with the same two overloads
            // chosen by whether shareList is null.
            SelectUserParameter parameterLand = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eClassTaskDelegate);
            if (parameter.shareList == null) {
                parameterLand.setAssignParam(parameter.taskTitle, group.id, parameter.workcellId, -1, parameter.taskDesc);
                SelectUserInGroupActivity.start(activity, SkinUtils.getString(R.string.title_xzxy), group.getID(), null,
                        parameterLand, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                            }
                        });
            } else {
                parameterLand.setAssignParam(parameter.taskTitle, group.id, parameter.shareList, parameter.workcellType, -1, parameter.taskDesc);
                SelectUserInGroupActivity.start(activity, SkinUtils.getString(R.string.title_xzxy), group.getID(), null,
                        parameterLand, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                            }
                        });
            }
        }

    }

    /* 连续作业 */

    // 群组连续作业
    private void assignSerialToGroups(List<SGroupInfo> groupList) {
        // Mirrors assignCustomToGroups but uses TaskTimePicker, which receives mDays instead of a
        // message subtitle. The chained sends are then flagged as serial.
        String title = SkinUtils.getString(R.string.title_bzzydbj);
        StringBuffer subTitle2 = new StringBuffer();
        if (null != groupList && groupList.size() > 0) {
            this.groupList = groupList;
            groupIndex = 0;
            for (int i = 0; i < groupList.size(); i++) {
                if (i < groupList.size() - 1) {
                    subTitle2.append(groupList.get(i).title);
                    subTitle2.append(",");
                } else {
                    subTitle2.append(groupList.get(i).title);
                }
            }
            failItems = new ArrayList<>();
            // Titles are joined with commas exactly as in the custom case, so two groups X and Y
            // show "X,Y".
            new TaskTimePicker(activity).showNewTask(title,
                    parameter.taskTitle, subTitle2.toString(), parameter.mDays, new DateRangeListener() {

                        @Override
                        public void onRangeSelected(String dialogTitle,
                                                    final String startDate, final String endDate, boolean isSupportLateSubmitTask) {
                            // Starts the chain at groupIndex 0 with isSerialTask true, so a fully
                            // successful run ends with the punch-card notice.
                            loadingDialog.show();
                            // 按群组依次发送连续作业
                            sendWorkcellToGroup(SelectGroupAssignHomework.this.groupList.get(groupIndex), dialogTitle,
                                    startDate, endDate, true, isSupportLateSubmitTask);
                        }
                    });
        }
    }

    /**
     * Single-group serial assignment. The date range goes straight to sendWorkcellToGroup for this
     * group, and one-element groupList run state makes the chain end after one response.
     */
    private void assignSerialToGroup(final SGroupInfo group) {
        String title = SkinUtils.getString(R.string.title_bzzydbj);
        SkinUtils.getString(R.string.message_dig_qswcsjwygy);
        // Replaces rather than clears the list, so a list handed in by an earlier multi-group run
        // is not modified.
        groupList = new ArrayList<>();
        groupList.add(group);
        groupIndex = 0;
        failItems = new ArrayList<>();
        TaskTimePicker timePicker = new TaskTimePicker(activity);
        timePicker.showNewTask(title, parameter.taskTitle, group.title, parameter.mDays, new DateRangeListener() {
            @Override
            public void onRangeSelected(String dialogTitle, String startDate, String endDate, boolean isSupportLateSubmitTask) {
                loadingDialog.show();
                sendWorkcellToGroup(group, dialogTitle, startDate, endDate, true, isSupportLateSubmitTask);
            }
        });
    }

    // 跳转到选择人
    private void selectUsersForSerial(SGroupInfo group) {
        // Unlike the custom selector, this passes mDays as the day count and always uses the
        // workcellId overload; shareList is never forwarded. The result callbacks are empty.
        if (AppBootstrap.isPortraitApp()) {
            SelectUserParameterQP parameterPort = new SelectUserParameterQP(SelectUserParameterBase.eSelectorType.eSerialTaskDelegate);
            parameterPort.setAssignParam(parameter.taskTitle, group.id, parameter.workcellId, parameter.mDays, parameter.taskDesc);
            SelectUserInGroupActivityPort.start(activity, SkinUtils.getString(R.string.title_xzxy), group.getID(), null,
                    parameterPort, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                        }
                    });
        } else {
            SelectUserParameter parameterLand = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eSerialTaskDelegate);
            parameterLand.setAssignParam(parameter.taskTitle, group.id, parameter.workcellId, parameter.mDays, parameter.taskDesc);
            SelectUserInGroupActivity.start(activity, SkinUtils.getString(R.string.title_xzxy), group.getID(), null,
                    parameterLand, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                        }
                    });
        }
    }

    // 单个群组发送
    private void sendWorkcellToGroup(final SGroupInfo group, String title, String startDate, String endDate,
                                     final boolean isSerialTask, final boolean isSupportLateSubmitTask) {
        SGroupWorkcellArguV2 arg = new SGroupWorkcellArguV2();
        arg.title = title;
        arg.workcellId = parameter.workcellId;
        arg.startDate = startDate;
        arg.endDate = endDate;
        // Targets only the group passed in; the other groups of the run get their own requests
        // through the chain.
        arg.setSingleGroupTypeData(group.id);
        arg.hasSupportLateTask = isSupportLateSubmitTask;
        ServiceRegistry.commentService.saveGroupWorkcellV2(arg, new ServiceCallback<ServiceResponse>() {


            @Override
            public void onResult(ServiceResponse ret, Exception exception) {
                // Single-shot handling: success is shown at once, and ErrorHandler reports any
                // error itself.
                if (groupList == null) {
                    loadingDialog.dismiss();
                    if (ErrorHandler.handleErrorAndShow(activity, ret, exception, SkinUtils.getString(R.string.message_tst_bzzy), false)) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                        // 如果是连续作业，需生成打卡须知
                        if (isSerialTask) {
                            // Each "-" in the start and end strings becomes "/", and the two are
                            // joined by " - " to form the notice's date range text.
                            PunchCardruleDialog.PunchCardInfo punchCardInfo = new PunchCardruleDialog.PunchCardInfo(title, startDate.replace("-", "/") + " - " + endDate.replace("-", "/"), parameter.taskDesc);
                            new PunchCardruleDialog(activity, punchCardInfo, PunchCardruleDialog.Type.teacher).show();
                        }
                        // Event codes 73 and 165 are posted only after a successful save.
                        AppBootstrap.appRuntime.eventBus.post(73, null);
                        AppBootstrap.appRuntime.eventBus.post(165, null);
                    }
                } else {
                    //处理单个布置
                    if (!ErrorHandler.handleResponse(activity, ret, exception, SkinUtils.getString(R.string.message_tst_bzzy), false, false)) {
                        loadingDialog.dismiss();
                        failItems.add(new FailItem(group.title, ret != null ? ret.message : ""));
                    }
                    // Incremented after success and failure alike, so each group gets exactly one
                    // attempt.
                    groupIndex++;
                    //group未布置完，则继续布置
                    if (groupIndex < groupList.size()) {
                        sendWorkcellToGroup(groupList.get(groupIndex), title, startDate, endDate, isSerialTask, isSupportLateSubmitTask);
                    } else {
                        loadingDialog.dismiss();
                        // If any group failed, the failure list is shown instead of the success
                        // toast, and events 73 and 165 are not posted, even when other groups
                        // succeeded.
                        if (failItems.size() != 0) {
                            FailItemListDialog.showFailItems(activity, failItems, SkinUtils.getString(R.string.description_yxbjbzsb), new FailItemListDialog.ItemRenderer() {
                                @Override
                                public void bind(ViewHolderBase base, int index, FailItem failItem) {
                                    // Each failure row shows the group title in text_name and the
                                    // reason in text_reson.
                                    TextView tx_name = (TextView) base.findView4(R.id.text_name);
                                    TextView tx_resn = (TextView) base.findView4(R.id.text_reson);
                                    tx_name.setText(failItem.mName);
                                    tx_resn.setText(failItem.mReson);
                                }
                            });
                        } else {
                            // All groups succeeded: the same events, toast and optional serial
                            // notice as the single-shot path.
                            AppBootstrap.appRuntime.eventBus.post(73, null);
                            AppBootstrap.appRuntime.eventBus.post(165, null);
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                            // 如果是连续作业，需生成打卡须知
                            if (isSerialTask) {
                                PunchCardruleDialog.PunchCardInfo punchCardInfo = new PunchCardruleDialog.PunchCardInfo(title, startDate.replace("-", "/") + " - " + endDate.replace("-", "/"), parameter.taskDesc);
                                new PunchCardruleDialog(activity, punchCardInfo, PunchCardruleDialog.Type.teacher).show();
                            }
                        }
                    }
                }

            }
        });
    }

    /* 发布作业 */
    // 多个群组发送、分享分享包
    private void assignSharesToGroups(List<SGroupInfo> groupList, List<String> userIds) {
        // Unlike the custom chain, this sends one request covering every group. groupIndex only
        // selects which group is passed as the primary one, and userIds is forwarded unchanged.
        String title = SkinUtils.getString(R.string.title_bzzydbj);
        String subTitle = SkinUtils.getString(R.string.message_dig_qswcsjwmtr);
        StringBuffer subTitle2 = new StringBuffer();
        if (null != groupList && groupList.size() > 0) {
            this.groupList = groupList;
            groupIndex = 0;
            // Same comma-joined subtitle as the other multi-group dialogs, for example "A,B" for
            // two groups.
            for (int i = 0; i < groupList.size(); i++) {
                if (i < groupList.size() - 1) {
                    subTitle2.append(groupList.get(i).title);
                    subTitle2.append(",");
                } else {
                    subTitle2.append(groupList.get(i).title);
                }
            }
            // Reset for consistency with the other runs, though the layout callback builds its own
            // failure list from the response.
            failItems = new ArrayList<>();
            new AssignTimeDialog(activity).showNewTask(title,
                    parameter.taskTitle, subTitle2.toString(), subTitle, new DateRangeListener() {

                        @Override
                        public void onRangeSelected(String dialogTitle,
                                                    final String startDate, final String endDate, boolean isSupportLateSubmitTask) {
                            loadingDialog.show();
                            // 按群组依次发送常规作业
                            layoutWorkcellToGroup(SelectGroupAssignHomework.this.groupList.get(groupIndex), userIds, dialogTitle,
                                    startDate, endDate, false);
                        }
                    });
        }
    }

    /**
     * Builds one request of targets crossed with settings. When groupList is set, there is one
     * target per listed group with no user IDs. Only when groupList is null does a userIds list
     * produce a single target for the given group. parameter.shareList must be non-null; both
     * callers reach here only when it is.
     */
    private void layoutWorkcellToGroup(
            final SGroupInfo group, List<String> userIds, String title,
            String startDate, String endDate, final boolean isSerialTask) {


        SLayoutWorkcellArgu arg = new SLayoutWorkcellArgu();
        arg.title = title;
        arg.startDate = startDate;
        arg.endDate = endDate;
        List<SLayoutWorkcellArgu.TargetsBean> targets = new ArrayList<>();
        List<SLayoutWorkcellArgu.SettingsBean> settings = new ArrayList<>();
        // Every group in the run goes into this one request, so the group argument matters only
        // for the userIds branch.
        if (this.groupList != null) {
            for (int i = 0; i < this.groupList.size(); i++) {
                SLayoutWorkcellArgu.TargetsBean targetsBean = new SLayoutWorkcellArgu.TargetsBean();
                targetsBean.setGroupId(groupList.get(i).id);
                targets.add(targetsBean);
            }
        } else if (userIds != null && userIds.size() > 0) {
            SLayoutWorkcellArgu.TargetsBean targetsBean = new SLayoutWorkcellArgu.TargetsBean();
            targetsBean.setGroupId(group.id);
            targetsBean.setUserIds(userIds);
            targets.add(targetsBean);

        }
        // One setting per share, all with fixed values: cycle 1, period 365, one task, task type
        // examinationPaper and model "custom". Only the content type, media id, title and workcell
        // type vary. Two shares give two settings applied to every target.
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
            settings.add(settingsBean);
        }
        arg.setTargets(targets);
        arg.setSettings(settings);


        ServiceRegistry.commentService.saveLayoutWorkcell(arg, new ServiceCallback<LayoutWorkcellResponse>() {

            @Override
            public void onResult(LayoutWorkcellResponse layoutWorkcellResponse, Exception exception) {
                // Dismissed at once because this path sends a single request with no chain to wait
                // for.
                loadingDialog.dismiss();
                if (groupList == null) {
                    //发布布置回调
                    if (ErrorHandler.handleErrorAndShow(activity, layoutWorkcellResponse, exception, SkinUtils.getString(R.string.message_tst_bzzy), false)) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                        AppBootstrap.appRuntime.eventBus.post(73, null);
                        AppBootstrap.appRuntime.eventBus.post(165, null);
                    }
                } else {
                    //批量布置回调
                    if (ErrorHandler.handleResponse(activity, layoutWorkcellResponse, exception, SkinUtils.getString(R.string.message_tst_bzzy), false, false)) {
                        AppBootstrap.appRuntime.eventBus.post(73, null);
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                        AppBootstrap.appRuntime.eventBus.post(165, null);
                    } else {
                        if (layoutWorkcellResponse != null && layoutWorkcellResponse.getInfos() != null) {
                            ArrayList<FailItem> fiemItems = new ArrayList<>();
                            List<LayoutWorkcellResponse.Infos> infos = layoutWorkcellResponse.getInfos();
                            for (int i = 0; i < infos.size(); i++) {
                                FailItem item = new FailItem(infos.get(i).getTitle(), infos.get(i).getErrorMessage());
                                fiemItems.add(item);
                            }
                            FailItemListDialog.showFailItems(activity, fiemItems, SkinUtils.getString(R.string.description_yxbjbzsb), new FailItemListDialog.ItemRenderer() {
                                @Override
                                public void bind(ViewHolderBase base, int index, FailItem failItem) {
                                    TextView tx_name = (TextView) base.findView4(R.id.text_name);
                                    TextView tx_resn = (TextView) base.findView4(R.id.text_reson);
                                    tx_name.setText(failItem.mName);
                                    tx_resn.setText(failItem.mReson);
                                }
                            });
                        } else {
                            // When the response carries no per-item infos, for example when it is
                            // null after an exception, the error goes through ErrorHandler as a
                            // general message.
                            ErrorHandler.handleErrorAndShow(activity, layoutWorkcellResponse, exception, SkinUtils.getString(R.string.message_tst_bzzy), false);
                        }
                    }
                }
            }
        });
    }


    /**
     * Acts as both the settings holder and the creator the picker calls. assignType 0 assigns to
     * whole groups, and 1 routes a single group to a member selector first. workcellId and
     * shareList decide whether any workcell path runs. No factory here sets workcellId.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public int assignType;
        public UserList userList;
        public boolean returnUser;
        public String workcellId = null;
        public List<SShare> shareList = null;
        /**
         * Defaults to plan, so creators that don't set a type take the plan and custom branch.
         */
        public eWorkcellType workcellType = eWorkcellType.plan;
        public String taskTitle;
        public String taskDesc;
        public int mDays;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher activity) {
            // The dispatcher's activity is cast to BaseActivity, so the picker must be hosted by a
            // BaseActivity; otherwise a ClassCastException is thrown. Every call builds a new
            // listener sharing this Parameter.
            return new SelectGroupAssignHomework((BaseActivity) activity.getActivity(), this);
        }
    }

}

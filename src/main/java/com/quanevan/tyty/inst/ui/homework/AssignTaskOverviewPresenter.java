/*
 * Drives the assign-task overview screen. loadFromIntent must run first: it reads the workcell,
 * fixed group and share assignment from the intent, sets fromShare, the start date and the
 * helpers. After that, initDefaults and refreshView fill the view with title, dates, push mode and
 * assign options. The rest of the class turns the user's choices into service calls that update,
 * draft, assign or delete the workcell, through commentService for the normal flow and
 * shareService for share editing. The fields hold the shared state: workcell, startDate/endDate,
 * dayCount/duration, and the group or user selection with its pending copy. Most requests show the
 * loading indicator before they start, and their callbacks dismiss it, apply the result and often
 * replace workcell with the server's copy.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SerialCustomSettingArgu;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.ePersonalType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.task.CreateShareDraftResponse;
import com.quanevan.service.social.model.task.ShareSourceResponse;
import com.quanevan.service.social.model.task.UncommitShareDraftResponse;
import com.quanevan.service.social.model.task.UpdateShareResponse;
import com.quanevan.service.social.model.task.WorkcellShareDraftArgu;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.WorkCellShareUsers;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.Assign.AssignHomeworkDialog2;
import com.quanevan.tyty.qpinst.ui.task.DayItem;

import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import app.homework2.TaskHeaderCache;
import app.homework3.CustomTaskCreator;
import app.homework3.H5TaskCreator;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter;
import app.homework3.TaskSettingPresenter2;
import app.homework3.WorkcellSummary;

import homework.view.GroupWorkcellView;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Passed as the TaskSettingListener to every helper built in initHelpers, so tasks those helpers
 * create come back through onTasksCreated.
 */
public class AssignTaskOverviewPresenter extends BasePresenter<GroupWorkcellView> implements TaskSettingListener {

    /**
     * Kept as the base type; activity() casts it whenever the overview-specific screen is needed.
     */
    private BaseActivity activity;

    /* other */
    public boolean isFastAssign;                            // 是否快速布置
    /**
     * Read by the screen; no method in this class branches on it.
     */
    public boolean isPreview;                               // 是否是预览态
    public boolean isClockInInlet;                          // 是否是小打卡入口
    public boolean isActivityTemplate;                      // 是否是活动模板
    /**
     * Set only in loadFromIntent when an SShareAssignment extra is present. It switches dates,
     * push mode, assign options, valid-day lookups and duration edits to the share branch, which
     * reads shareAssignment and uses drafts.
     */
    protected boolean fromShare;                            // 是否来自分享模块的编辑
    /**
     * Set by validateAndAssign; once true, ensureSaved keeps the workcell instead of deleting it.
     */
    private boolean assignStarted;                          // 是否已开始布置
    /**
     * Set from the share source type in onShareSourceLoaded; combined with isPreset in
     * isSharedMode.
     */
    protected boolean isPublicInst;                         // 是否是一键分享的资源
    /**
     * Recomputed by updateTitleState on every setTitle call. While it is false and the screen is
     * not preset, refreshTitle and setWorkcell overwrite the title with a generated one.
     */
    protected boolean hasCustomTitle;                       // 是否是自定义名字

    /**
     * True when the intent carried a workcell and was not a fast assign. It blocks markModified
     * and generated titles, makes ensureSaved keep the workcell, and picks the confirm label in
     * getAssignButtonText.
     */
    public boolean isPreset;                           // 是否是预设态
    /**
     * Set when a workcell or share assignment arrives and cleared by reset; while true,
     * setWorkcell does not call markModified.
     */
    public boolean isEditing;                               // 是否是重新编辑

    /* group */
    public SGroupInfo groupInfo;                            // 传入的固定组
    /**
     * Set together with adding groupInfo to groups. reset then keeps groups, and
     * applyWorkcellShareUsers skips the share's non-personal entries.
     */
    public boolean hasFixedGroup;                      // 标志当前是一个固定组
    /**
     * true means whole groups from groups are the target; false means individual users from
     * userGroups. buildGroupWorkcellArgu, assignToSelection and restoreSelection branch on it.
     */
    public boolean isSingleGroupMode = true;                // 是否是单组模式

    /* 班级数据 */
    public List<SGroupInfo> groups = new ArrayList<>();
    /**
     * Filled from groups by assignToSelection; restoreSelection appends it back to groups and
     * empties it.
     */
    public List<SGroupInfo> pendingGroups = new ArrayList<>();

    /* 班级统计可视化 */
    public String selectedName;
    /**
     * Number of selected groups or users, written by refreshGroupText, refreshUserText and
     * refreshGroupSummary; selectedName holds the first title, cut to 19 characters plus "..".
     */
    public int selectedCount;

    /* 推送方式 */
    private String pushMode;

    /* 个人数据 */
    public List<GroupUserListMode> userGroups = new ArrayList<>();
    /**
     * Counterpart of pendingGroups for user mode, filled by assignToSelection and emptied by
     * restoreSelection.
     */
    public List<GroupUserListMode> pendingUserGroups = new ArrayList<>();

    /* 标志可否编辑 */
    public boolean canEdit = true;

    /* 任务选择控制器 */
    private TaskSettingPresenter planHelper;
    /**
     * Used by dispatchTaskSetting for practice and book-selection tasks, and by openTaskSetting
     * for public book selection.
     */
    private TaskSettingPresenter2 practiceHelper;           // 练习作业选择器
    /**
     * Receives video and custom task types from dispatchTaskSetting.
     */
    private CustomTaskCreator customHelper;                 // 自定义作业选择器
    /**
     * Receives the examinationPaper task type from dispatchTaskSetting.
     */
    private H5TaskCreator examHelper;                       // 题库选择器

    /* 任务类型选择器 */
    private TaskTypeChooser typeSelector = new TaskTypeChooser();

    /* 交互相关 */
    public Calendar startDate;
    /**
     * Usually set by computeEndDate to 23:59 on a day derived from startDate; in share mode it can
     * be parsed from shareAssignment.endDateTime.
     */
    public Calendar endDate;
    /**
     * Set only by restoreSelection, cleared by reset, and read through isSelectionDone.
     */
    private boolean selectionDone;
    /**
     * Set through markModified and cleared by reset, restoreSelection and validateAndAssign;
     * exposed through getModified.
     */
    private boolean modified;                               // 数据是否被更新过
    /**
     * Number of days shown in the subtitle and used for end dates and generated titles.
     */
    public int dayCount;                                    // 任务天数
    /**
     * Last day count requested by the user or the server; setDuration compares against it to
     * decide whether dayCount and workcell.duration change.
     */
    public int duration;
    public ArrayList<FailItem> failItems = new ArrayList<>();
    /**
     * Its summaryTitle prefixes the text built by buildDurationText, which feeds refreshTitle and
     * updateTitleState.
     */
    private TaskHeaderCache selectedTemplate;
    /**
     * Filled by onSettingSaved when a save fails; cleared together with savedSettings in
     * onTaskSettingsSaved.
     */
    private List<STaskSetting> failedSettings = new ArrayList<>();
    /**
     * Collects settings the server accepted during one saveTaskSettings chain; the chain passes
     * this list to its final callback.
     */
    private List<STaskSetting> savedSettings = new ArrayList<>();
    /**
     * Loaded only by initDefaults for a plan workcell outside share mode; while it is null,
     * saveDayMode stores nothing.
     */
    private SharedPreferences preferences;
    /**
     * Created lazily by saveDayMode and reused for later writes.
     */
    private SharedPreferences.Editor preferencesEditor;

    /* 任务相关 */
    public SWorkcell workcell;                              // 当前作业集
    public boolean contentCreated;                          // the workcell holds content: set by the screen once the editor returns
    /**
     * Set from the intent's type string, then overridden by the workcell's own type when a
     * workcell is present.
     */
    private eWorkcellType workcellType;                     // 作业集类型
    /**
     * Compared ignoring case with "custom" in isSerialCustom; updateWorkcell refuses to run
     * without it unless the type is plan.
     */
    public String workcellModel;                            // 作业集分类
    /**
     * Present only in share mode; supplies start and end dates, timingPush, the three assign
     * toggles and the share users.
     */
    private SShareAssignment shareAssignment;
    /**
     * One DayItem per day, numbered from 1. syncDayItems keeps the count equal to duration, and
     * handleValidDays marks entries valid.
     */
    private List<DayItem> dayItems = new ArrayList<>();      // 作业渲染数据

    /* 原数据相关 */
    public String taskTitle;           // 任务标题
    /**
     * Changed through setRemark and sent with workcell updates; buildGroupWorkcellArgu strips
     * surrogates from it.
     */
    private String remark;             // 任务备注
    public String desc;                // 任务描述
    public String snapshotUrl;         // 快照地址

    /**
     * Stores only the activity; fields that depend on the intent, the start date and the helpers
     * are set later by loadFromIntent.
     */
    public AssignTaskOverviewPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The overview screen that created this presenter.
     */
    private AssignTaskOverviewActivity activity() {
        // The cast throws ClassCastException if the presenter was built with a different
        // BaseActivity subclass.
        return (AssignTaskOverviewActivity) activity;
    }

    /**
     * Picks one of three error displays. An UpdateShareResponse with resId 6041 opens a dialog
     * that cannot be cancelled or closed; its only button, via onConfirmClick, finishes the screen
     * with false. Any other response with a message shows it as a short toast. Everything else
     * goes to ErrorMessages.handleResult.
     */
    private void handleError(ServiceResponse response, Exception e) {
        if (response instanceof UpdateShareResponse && ((UpdateShareResponse) response).resId == 6041) {
            MessageDialog errorDialog = new MessageDialog(activity);
            errorDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi)).setMessageText(response.message).addDefaultButton(SkinUtils.getString(R.string.button_q_ding), this::onConfirmClick);
            errorDialog.setHideCloseBtn(true);
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else if (response != null && !TextUtils.isEmpty(response.message)) {
            getView().showShortMessage(response.message);
        } else {
            ErrorMessages.handleResult(activity(), response, e);
        }
    }

    /**
     * Copies the text without any UTF-16 surrogate char, so each character outside the Basic
     * Multilingual Plane, such as most emoji, is dropped whole: "a😀b" becomes "ab". Callers check
     * for null before calling.
     */
    private String removeSurrogates(String input) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (!isSurrogate(c)) {
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 展示编辑状态下的，原来的参数
     */
    private void applyWorkcellShareUsers() {
        // Rebuilds the target selection from the share's users; an absent or empty list leaves the
        // selection untouched.
        List<WorkCellShareUsers> target = shareAssignment.workcellShareUsers;
        if (target == null || target.isEmpty()) return;
        // The mode is taken from the first entry alone; later entries of the other kind are still
        // processed below.
        isSingleGroupMode = target.get(0).personalType == ePersonalType.nonPersonal;          //标注模式，集体模式
        for (WorkCellShareUsers item : target) {
            if (item.personalType == ePersonalType.personal) {
                boolean hasMatch = false;
                if (!userGroups.isEmpty()) {
                    for (GroupUserListMode group : userGroups) {
                        // Group ids are matched with equals, so a user whose teamId is already
                        // present joins that group's list instead of creating a second group.
                        if (group.groupId.equals(item.teamId)) {
                            hasMatch = true;
                            List<SUser> users = group.getUserList();
                            if (users == null) {
                                users = new ArrayList<>();
                            }
                            users.add(item.user);
                            break;
                        }
                    }
                }
                // No group for this team yet: a new group holding just this user is created, and
                // the user's empty groupId is filled with the team id.
                if (!hasMatch) {
                    GroupUserListMode userGroup = new GroupUserListMode();
                    userGroup.setGroupId(item.teamId);
                    userGroup.setGroupTitle(item.teamName);
                    SUser suser = item.user;
                    if (TextUtils.isEmpty(suser.groupId)) {
                        suser.groupId = item.teamId;
                    }
                    userGroup.setUserList(new ArrayList<>(ListHelper.toList(suser)));
                    userGroups.add(userGroup);
                }
            } else {
                // A fixed group from the intent stays the only group, so the share's group entries
                // are not added.
                if (hasFixedGroup) {
                    continue;
                }
                SGroupInfo gp = new SGroupInfo();
                gp.id = item.teamId;
                gp.title = item.teamName;
                groups.add(gp);
            }

        }
        // Refreshes the hint for whichever mode the first entry chose; refreshGroupSummary also
        // clears userGroups.
        if (isSingleGroupMode) {
            refreshGroupSummary();
        } else {
            switchToUserMode();
        }
    }

    /**
     * 获取当前日期(时分置零)
     */
    private Calendar getTodayCalendar() {
        // Uses the app clock rather than the device clock; only hour and minute are zeroed, so the
        // seconds and milliseconds of the current time remain.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(AppRuntime.instance.clock.now());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        return cal;
    }

    /**
     * Every helper gets the same activity and this presenter as its listener; loadFromIntent calls
     * this last.
     */
    private void initHelpers() {
        planHelper = new TaskSettingPresenter(activity, this);
        // 练习作业控制器
        practiceHelper = new TaskSettingPresenter2(activity, this);
        // 自定义作业控制器
        customHelper = new CustomTaskCreator(activity, this);
        // 题库作业控制器
        examHelper = new H5TaskCreator(activity, this);
    }

    private void refreshPushMode() {
        if (fromShare) {
            if (shareAssignment.timingPush) {
                switchToFollowTaskPush();
            } else {
                switchToImmediatePush();
            }
        } else {
            // Read per user, under the same key that savePushMode writes.
            pushMode = AppBootstrap.kidsSetting.getStringWithUserId("pushTimeMode");
            // No saved value means immediate push. A saved value that is neither mode string shows
            // neither the footer nor the task settings.
            if (TextUtils.isEmpty(pushMode)) {
                pushMode = "push_mode_immediately";
            }
            if (TextUtils.equals("push_mode_immediately", pushMode)) {
                getView().showFooter();
            } else if (TextUtils.equals("push_mode_follow_task", pushMode)) {
                getView().loadTaskSettings();
            }
        }
    }

    /**
     * In share mode the start comes from the share's "yyyy-MM-dd HH:mm:ss" text; otherwise it is
     * today at 00:00.
     */
    private void initStartDate() {
        if (fromShare) {
            startDate = parseCalendar(shareAssignment.startDateTime);
        } else {
            startDate = getTodayCalendar();
        }
    }

    @Override
    public void onTaskEdited(STaskSetting taskSetting) {

    }

    /**
     * Sets the three toggles on the view. Outside share mode they come from per-user keys built by
     * getUserKey, the same keys saveAssignOptions writes.
     */
    private void refreshAssignOptions() {
        if (fromShare) {
            getView().setButtons(shareAssignment.hasSupportLateTask, shareAssignment.autoCheck, shareAssignment.autoEvaluate);
        } else {
            boolean hasSupportLate = AppBootstrap.kidsSetting.getBooleanValueByKey(getUserKey("hasSupportLateTask"));
            boolean autoCheck = AppBootstrap.kidsSetting.getBooleanValueByKey(getUserKey("autoCheck"));
            boolean autoEvaluate = AppBootstrap.kidsSetting.getBooleanValueByKey(getUserKey("autoEvaluate"));
            getView().setButtons(hasSupportLate, autoCheck, autoEvaluate);
        }
    }

    /**
     * 按天数同步每日任务项
     */
    private void syncDayItems() {
        // Grows or shrinks dayItems to exactly duration entries, keeping the existing ones.
        int oldCount = dayItems.size();

        // New items continue the 1-based day numbers: with 3 items and duration 5, DayItem(4) and
        // DayItem(5) are added.
        if (oldCount < duration) {
            for (int i = oldCount + 1; i < duration + 1; i++) {
                dayItems.add(new DayItem(i));
            }
        } else if (oldCount > duration) {
            // Removes from the end, so with 5 items and duration 2 the indices 4, 3 and 2 go and
            // days 1 and 2 remain.
            for (int i = oldCount - 1; i > duration - 1; i--) {
                dayItems.remove(i);
            }
        }
    }

    /**
     * Builds the "n days" title from dayCount and the template; it is applied only when the user
     * has no custom title and the screen is not preset.
     */
    private void refreshTitle(TaskHeaderCache templateSelect) {
        String title = buildDurationText(dayCount, templateSelect);
        if (!hasCustomTitle && !isPreset) {
            setTitle(title, true);
        }
    }

    /**
     * Saves settings one at a time: the head is sent, onSettingSaved removes it and calls this
     * again with the shorter list, until an empty list hands savedSettings to the callback. The
     * list passed in is emptied in the process.
     */
    private void saveTaskSettings(List<STaskSetting> settings, ValueCallback2<List<STaskSetting>> callback) {
        // 开启等待
        getView().showLoading2();
        if (settings.size() > 0) {
            STaskSetting taskSetting = settings.get(0);
            taskSetting.isEmpty = false;
            // The id is cleared and isEmpty set false before sending; onSettingSaved writes the
            // server's id back on success.
            taskSetting.id = "";
            SerialCustomSettingArgu customSettingArgu = new SerialCustomSettingArgu(taskSetting, 1);
            ServiceRegistry.commentService.saveSerialCustomSetting(customSettingArgu, workcell.workcellId, (data, ex) -> onSettingSaved(taskSetting, settings, callback, data, ex));
        } else {
            // End of the chain; the loading indicator is shown and then dismissed straight away.
            callback.onValue(this.savedSettings);
            // 关闭等待
            getView().dismissLoading2();
        }
    }

    /**
     * Marks the days the server reports as holding content and stores how many there are in
     * workcell.validDays.
     */
    private void handleValidDays(WorkCellDayResponse response, Exception e) {
        // 关闭等待
        getView().dismissLoading2();

        // Nothing is updated when the request failed.
        if (ErrorMessages.handleResult(activity(), response, e)) {
            ArrayList<Integer> validDays = response.days;
            if (validDays != null) {
                int dayItemLength = dayItems.size();
                for (int i = 0; i < validDays.size(); i++) {
                    // Server day numbers start at 1, so day 3 maps to index 2; a number past the
                    // end of dayItems is skipped, but it still counts in the total below.
                    int validDay = validDays.get(i) - 1;
                    if (validDay < dayItemLength) {
                        DayItem validItem = dayItems.get(validDay);
                        validItem.valid = true;
                    }
                }
            }
            // Example: days [1, 3] with two day items marks index 0 valid, skips 3, and sets
            // validDays to 2.
            int days = validDays != null ? validDays.size() : 0;
            workcell.validDays = days;
            getView().showTab(workcell.validDays);
        }
    }

    /**
     * Routes a setting to its creator by type: video and custom go to customHelper,
     * examinationPaper to examHelper, practice to the multi course picker, and every other type to
     * multi book selection.
     */
    private void dispatchTaskSetting(STaskSetting taskSetting, ValueCallback2<List<STaskSetting>> callback) {
        eTaskType taskType = taskSetting.taskType;
        if (taskType == eTaskType.video || taskType == eTaskType.custom) {
            customHelper.createTaskWithSnapshot(taskType, callback);
            return;
        }

        if (taskType == eTaskType.examinationPaper) {
            examHelper.createTaskWithCallback(taskType, callback);
            return;
        }

        if (taskType == eTaskType.practice) {
            practiceHelper.pickMusicCourseMulti(taskSetting, true, callback);
            return;
        }

        // 选课文
        practiceHelper.startBookSelectMulti(taskSetting, callback);
    }

    /**
     * Runs at the end of the saveTaskSettings chain. An empty result changes nothing, so
     * savedSettings and failedSettings keep their contents.
     */
    private void onTaskSettingsSaved(List taskSettings) {
        // 任务创建成功
        if (taskSettings.size() > 0) {
            // 更新workcell有效天数
            workcell.validDays = 1;
            // 串行任务记录最后一个任务设置
            if (workcell.checkIsSerialTask() && ((STaskSetting) taskSettings.get(0)).checkSTaskSettingLast()) {
                // Only for a serial workcell, and only when the first saved setting reports itself
                // as the last one.
                workcell.setTaskSettingLast(((STaskSetting) taskSettings.get(0)));
            }
            // 刷新
            getView().openWorkcell(eTaskType.read, workcell);

            // Both lists are cleared so the next chain starts empty.
            savedSettings.clear();
            failedSettings.clear();
        }
    }

    /**
     * Removes the setting from the shared list whatever the outcome and continues the chain, so
     * one failed save does not stop the rest.
     */
    private void onSettingSaved(STaskSetting taskSetting, List taskSettings, ValueCallback2 callback, STaskSetting data, Exception ex) {
        // 关闭等待
        getView().dismissLoading2();

        // 保存成功记录id，否则加入失败列表
        if (ErrorHandler.handleResponseInActivity(data, ex, "", false, true)) {
            taskSetting.id = data.id;
            savedSettings.add(taskSetting);
        } else {
            failedSettings.add(taskSetting);
        }
        taskSettings.remove(taskSetting);

        saveTaskSettings(taskSettings, callback);
    }

    /**
     * Builds the share update request from the view and presenter state. The title and description
     * come from the view, and the dates are formatted with seconds.
     */
    private SGroupWorkcellArguV2 buildGroupWorkcellArgu() {
        SGroupWorkcellArguV2 argu = new SGroupWorkcellArguV2();
        argu.shareId = shareAssignment.id;
        argu.workcellId = workcell.workcellId;
        argu.title = getView().getTitleText();

        // Both dates must be set; checkDateRange has already moved a past start forward to now
        // plus one minute.
        argu.startDate = DateUtils.dateTimeSecondFormatter.formatCalendar(startDate);
        argu.endDate = DateUtils.dateTimeSecondFormatter.formatCalendar(endDate);
        argu.timingPush = isFollowTaskPush();

        // The view's group name becomes desc after surrogate characters are removed.
        if (getView().getGroupName() != null) {
            argu.desc = removeSurrogates(getView().getGroupName());
        }
        if (!TextUtils.isEmpty(remark)) {
            argu.remark = removeSurrogates(remark);
        }
        if (!TextUtils.isEmpty(snapshotUrl)) {
            argu.snapshotUrl = snapshotUrl;
        }
        // 班级
        if (isSingleGroupMode) {
            // Group mode sends only the first selected group.
            argu.setSingleGroupTypeData(groups.get(0).id);
        } else {
            // 人
            List<String> userIds = new ArrayList<>();
            // User mode sends only users whose group id equals the first user group's id. Example:
            // A(u1, u2) and B(u3) send [u1, u2] with team A.
            String teamId = userGroups.get(0).groupId;
            for (GroupUserListMode group : userGroups) {
                if (TextUtils.equals(teamId, group.groupId)) {
                    for (SUser user : group.getUserList()) {
                        userIds.add(user.userId);
                    }
                }
            }
            argu.setUsersTypeDataFromGroup(userIds, teamId);
        }

        // The same three view getters, in the same order, are stored by saveAssignOptions in
        // onSubmitted.
        argu.hasSupportLateTask = getView().isOffline();
        argu.autoCheck = getView().isLoaded();
        argu.autoEvaluate = getView().isEditing();

        return argu;
    }

    /**
     * End of an uploadSettings chain started with a null response; null here means no upload in
     * that chain succeeded, so nothing is refreshed.
     */
    private void onWorkcellUpdated(WorkcellResponse resp) {
        // 关闭等待
        getView().dismissLoading2();

        if (resp == null) {
            return;
        }
        // 刷新布置信息
        getView().openWorkcell(eTaskType.read, workcell);
    }

    /**
     * data is the day count typed by the user; it is parsed only for a serial custom workcell, and
     * a non-numeric value throws NumberFormatException.
     */
    private SWorkcell buildWorkcell(String data) {
        SWorkcell argu = new SWorkcell();
        // An empty title is sent as the untitled placeholder string.
        argu.title = TextUtils.isEmpty(taskTitle) ? SkinUtils.getString(R.string.description_untitle_task) : taskTitle;
        argu.remark = remark;
        argu.desc = desc;
        // hasModifyTitle is true exactly when the sent title equals that placeholder.
        argu.hasModifyTitle = TextUtils.equals(SkinUtils.getString(R.string.description_untitle_task), argu.title);
        argu.snapshotUrl = snapshotUrl;
        if (isSerialCustom()) {
            argu.duration = Integer.parseInt(data);
        }
        argu.workcellId = workcell.workcellId;
        argu.workcellType = workcellType;
        return argu;
    }

    /**
     * Uploads settings one at a time: each response removes the head of the list and recurses, so
     * the caller's list ends empty. The callback gets the last successful response, or the initial
     * one if none succeeded.
     */
    public static void uploadSettings(String workcellId, List<STaskSetting> settings, WorkcellResponse workcellResponse, ValueCallback2<WorkcellResponse> callback) {
        if (settings.size() == 0) {
            callback.onValue(workcellResponse);
            return;
        }

        // Only the head is sent; the next request starts after its response arrives.
        STaskSetting taskSetting = settings.get(0);
        ServiceRegistry.commentService.createTaskSetting(workcellId, taskSetting, (data, ex) -> onSettingResponse(workcellResponse, settings, workcellId, callback, data, ex));
    }

    private static void onSettingResponse(WorkcellResponse workcellResponse, List taskSettings, String workcellId, ValueCallback2 callback, WorkcellResponse data, Exception ex) {
        // A failed upload keeps the previous response instead of replacing it.
        WorkcellResponse resp = ErrorHandler.handleErrorInActivity(data, ex, "") ? data : workcellResponse;
        // The head is removed after a failure too, so each setting is tried once.
        taskSettings.remove(0);
        uploadSettings(workcellId, taskSettings, resp, callback);
    }


    /**
     * Entry from the type chooser: builds a new setting for the type and opens public book
     * selection, which then launches the practice screen.
     */
    private void openTaskSetting(eTaskType taskType) {
        STaskSetting taskSetting = STaskSetting.initTaskSetting(taskType, true);
        practiceHelper.startBookSelectPublic(taskSetting, this::openPracticeActivity);
    }

    /**
     * Opens the practice editor for the current workcell; its result returns through
     * onActivityResult.
     */
    private void openPracticeActivity(STaskSetting taskSetting) {
        CreateCardPracticeActivity.launchAddFromDraft(activity, workcell.workcellId, workcell, taskSetting, this::onActivityResult);
    }

    /**
     * Only result code 111 with data is handled: the returned duration is stored and the single
     * returned setting goes through onTasksCreated.
     */
    private void onActivityResult(int resultCode, Intent data) {
        if (data != null && resultCode == 111) {
            // 创建task成功
            List<STaskSetting> taskSettings = new ArrayList<>();
            // Stores the returned duration, or 0 when the extra is absent; dayCount is not changed
            // here.
            duration = data.getIntExtra("workcellDuration", 0);
            STaskSetting taskSetting = (STaskSetting) data.getSerializableExtra("workcell_update");
            taskSettings.add(taskSetting);
            onTasksCreated(taskSettings);
        }
    }

    /**
     * On failure the error is shown and the callback is not invoked; on success the server's
     * workcell replaces the local one first.
     */
    private void onWorkcellCreated(ValueCallback2 callback, WorkcellResponse response, Exception ex) {
        if (ErrorMessages.handleResultAndShowError(activity(), response, ex, SkinUtils.getString(R.string.tst_c_jian), false)) {
            workcell = response.workcell;
            callback.onValue(response);
        }
    }

    /**
     * Closes the loading indicator, then forwards the flag if a listener was given.
     */
    private void finishDialog(BooleanFinishListener listener, boolean finish) {
        // 关闭等待
        getView().dismissLoading2();
        if (listener != null) {
            listener.onFinish(finish);
        }
    }

    /**
     * Handles the share's uncommitted draft lookup; if a draft exists it is deleted through
     * loadDraftInfo, otherwise the listener gets false.
     */
    private void onDraftUncommitted(BooleanFinishListener listener, UncommitShareDraftResponse resp, Exception e) {
        if (ErrorHandler.handleErrorInActivity(resp, e, "")) {
            WorkcellShareDraftArgu retModel = resp.editDraft;
            // Both an edit draft and the hasDraft flag are required before deleting.
            if (retModel != null && resp.hasDraft) {
                // 存在草稿
                loadDraftInfo(resp.editDraft.id, finish -> finishDialog(listener, finish));
            } else {
                // 关闭等待
                getView().dismissLoading2();
                // No draft, or a failed lookup: the listener gets false after the loading
                // indicator is closed.
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        } else {
            // 关闭等待
            getView().dismissLoading2();
            if (listener != null) {
                listener.onFinish(false);
            }
        }
    }

    /**
     * 加载资源
     */
    private void onShareSourceLoaded(BooleanFinishListener listener, ShareSourceResponse data, Exception ex) {
        // 关闭等待
        getView().dismissLoading2();

        // On success it records whether the source is a public resource and, for a serial
        // workcell, copies the source's duration into the workcell and the subtitle.
        if (ErrorHandler.handleErrorInActivity(data, ex, "")) {
            // == compares the enum constant directly, so a missing type reads as false.
            isPublicInst = data.strPubTempType == ShareSourceResponse.ShareSourceType.pubInst;
            if (workcell.checkIsSerialTask()) {
                workcell.days = data.duration;
                workcell.duration = data.duration;
                dayCount = data.duration;
                getView().showSubtitle(String.valueOf(dayCount));
            }
        }
        // Called with true after both outcomes, so loadShareSource runs even when the source
        // failed to load.
        if (listener != null) {
            listener.onFinish(true);
        }
    }

    /**
     * 检测日期是否合法
     */
    private boolean checkDateRange() {
        // Equal start and end are rejected as well as an end before the start.
        if (startDate.after(endDate) || startDate.equals(endDate)) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_end_must_greater_start_again));
            return false;
        }

        // 当前系统时间
        Calendar now = Calendar.getInstance();
        // 校验当前日期是否小于等于最后一天
        if (now.after(endDate) || now.equals(endDate)) {
            // now is the device time here; an end at or before it is rejected.
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_end_must_greater_current_again));
            return false;
        }

        // 开始时间要加1分钟
        now.add(Calendar.MINUTE, 1);
        // Example: start 08:00 today, now 10:30 moves the start to 10:31, and the bottom bar is
        // refreshed to show it.
        if (startDate.before(now)) {
            startDate = now;
            getView().updateBottomBar();
        }

        return true;
    }

    /**
     * On failure the callback gets null before the error is shown, which makes onDraftSaved return
     * without updating.
     */
    private void onDraftCreated(ValueCallback2 callback, CreateShareDraftResponse resp, Exception e) {
        // A missing draft in an otherwise successful response counts as failure.
        if (e != null || resp == null || !resp.isSucess() || resp.editDraft == null) {
            if (callback != null) {
                callback.onValue(null);
            }
            handleError(resp, e);
            return;
        }
        // The new draft id is stored on the workcell, so later duration edits update this draft
        // through saveDraftShare.
        workcell.draftId = resp.editDraft.id;

        if (callback != null) {
            callback.onValue(workcell.draftId);
        }
    }

    /**
     * 更新日期
     */
    private void updateEndDate(boolean isShare) {
        // dayCount is recomputed from the workcell before the end date is derived from it.
        updateDayCount();
        // The share's own end date is used only when both the presenter and the caller are in
        // share mode; otherwise the end is dayCount days from the start, inclusive.
        if (fromShare && isShare) {
            endDate = parseCalendar(shareAssignment.endDateTime);
        } else {
            endDate = computeEndDate(startDate, dayCount - 1);
        }
        getView().showSubtitle(String.valueOf(dayCount));
        getView().scrollTo(R.drawable.edit_box_bg2);
        getView().updateBottomBar();
    }

    private void updateDayCount() {
        List<STaskSetting> taskSettings = workcell.taskSettings;
        // The largest days value across settings wins, never below 1; values that fail to parse
        // are skipped. Example: "3", "5" and "x" give 5.
        if (taskSettings != null && taskSettings.size() > 0) {
            int maxDays = 1;
            for (int i = 0; i < taskSettings.size(); i++) {
                STaskSetting taskSetting = taskSettings.get(i);
                try {
                    maxDays = Math.max(maxDays, Integer.parseInt(taskSetting.days));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // With no settings, dayCount is replaced only for a normal workcell with a positive
            // validDays; otherwise it keeps its value.
            dayCount = maxDays;
        } else if (workcell.checkIsNormal()) {
            int validDays = workcell.validDays;
            if (validDays > 0)
                dayCount = validDays;
        }
    }

    /**
     * Callback of updateWorkcell; the callback runs only after the server's workcell has replaced
     * the local one.
     */
    private void onWorkcellFetched(ValueCallback2 callback, WorkcellResponse response, Exception ex) {
        if (ErrorMessages.handleResultAndShowError(activity(), response, ex, SkinUtils.getString(R.string.tst_c_jian), false)) {
            workcell = response.workcell;
            callback.onValue(response);
        }
    }

    /**
     * Reports whether the response succeeded; a null listener is skipped.
     */
    private static void finishWithResult(BooleanFinishListener listener, ServiceResponse resp, Exception e) {
        if (listener != null) {
            listener.onFinish(ErrorHandler.handleErrorInActivity(resp, e, ""));
        }
    }

    /**
     * Sends the current title, remark, description and snapshot for the workcell, then
     * onWorkcellSaveResult shows a saved message and notifies listeners.
     */
    private void saveWorkcell(ValueCallback2<WorkcellResponse> callback) {
        // SWorkcell is assigned to an SWorkcellArgu variable, so it is a subtype of it.
        SWorkcellArgu argu = new SWorkcell();
        argu.title = TextUtils.isEmpty(taskTitle) ? SkinUtils.getString(R.string.description_untitle_task) : taskTitle;
        argu.remark = remark;
        argu.desc = desc;
        argu.hasModifyTitle = TextUtils.equals(SkinUtils.getString(R.string.description_untitle_task), argu.title);
        argu.snapshotUrl = snapshotUrl;
        // For serial custom this sends workcell.duration, while createWorkcell and updateWorkcell
        // send dayCount and buildWorkcell sends the typed value.
        if (isSerialCustom()) {
            argu.duration = workcell.duration;
        }
        argu.workcellId = workcell.workcellId;
        argu.workcellType = workcellType;

        // 显示等待
        getView().showLoading2();
        // 请求
        ServiceRegistry.commentService.updatePubWorkcell(argu, (data, ex) -> onWorkcellSaveResult(callback, data, ex));
    }

    /**
     * Decides whether a title was typed by the user: it is custom only when it differs from the
     * placeholder and from every title this class would generate for the workcell type. It runs
     * before taskTitle is replaced and uses the current dayCount and template.
     */
    private void updateTitleState(String paramString) {
        // The placeholder itself never counts as custom.
        this.hasCustomTitle = !SkinUtils.getString(R.string.description_untitle_task).equals(paramString);
        // Plan titles are compared with the institution name plus the plan suffix and with the
        // workcell summary.
        if (this.isPlanType()) {
            String str = AppBootstrap.userSession.institution.title;
            // 计划练习
            str = String.format("%s%s", new Object[]{str, SkinUtils.getString(R.string.title_stzy)});
            // String.format with "%s%s" joins the two parts, the same text refreshView builds with
            // plain concatenation.
            this.hasCustomTitle = this.hasCustomTitle && !(str.equals(paramString));

            // 判断作业集描述是否是自定义
            str = WorkcellSummary.summarizeWorkcell(this.workcell);
            // An empty summary is not compared, so it cannot clear the flag.
            if (!TextUtils.isEmpty(str)) {
                this.hasCustomTitle = hasCustomTitle && !(str.equals(paramString));
            }
        } else {
            // 对练类型
            String str = SkinUtils.getString(R.string.description_dklx);
            // Other types are compared with the base suffix and with the day-count title, or with
            // the task description when the workcell is not serial custom.
            this.hasCustomTitle = this.hasCustomTitle && !(str.equals(paramString));

            // Example: serial custom with dayCount 3 and no template compares with "3" followed by
            // the two suffix strings.
            if (this.isSerialCustom()) {
                str = buildDurationText(dayCount, selectedTemplate);
            } else {
                str = buildTaskDescription(this.workcell);
            }
            if (!TextUtils.isEmpty(str)) {
                this.hasCustomTitle = this.hasCustomTitle && !(str.equals(paramString));
            }
        }
    }

    /**
     * 草稿处理完成
     */
    private void onDraftCommitted(BooleanFinishListener listener, boolean result) {
        // 关闭等待
        getView().dismissLoading2();
        // Called after the share draft delete request; the listener is required here.
        listener.onFinish(result);
    }

    private void onDeleted(BooleanFinishListener listener, ServiceResponse resp, Exception e) {
        // 关闭等待
        if (activity() != null) {
            // The view call is made only while activity() returns a screen.
            getView().dismissLoading2();
        }
        // 发出刷新通知
        AppBootstrap.appRuntime.eventBus.notify(34, null);

        // The refresh event is sent before the listener hears whether the delete succeeded.
        listener.onFinish(ErrorMessages.handleResultAndShowError(activity(), resp, e, SkinUtils.getString(R.string.message_tst_delete), false));
    }

    private void onValidDaysUpdated(BooleanFinishListener listener, WorkCellDayResponse data, Exception ex) {
        // 关闭等待
        getView().dismissLoading2();

        // The listener is called only when the request succeeds; after a failure the error is
        // shown and the listener is not called.
        if (ErrorMessages.handleResult(activity(), data, ex)) {
            ArrayList<Integer> validDays = data.days;
            int days = validDays != null ? validDays.size() : 0;
            workcell.validDays = days;
            // Unlike handleValidDays, this only stores the count and does not mark day items.
            if (listener != null) {
                listener.onFinish(true);
            }
        }
    }

    /**
     * 更新草稿
     */
    private void onDraftSaved(String draftId) {
        // An empty id means draft creation failed, so no draft update is attempted.
        if (TextUtils.isEmpty(draftId)) {
            return;
        }
        // 更新草稿信息
        saveDraftShare();
    }

    /**
     * 构建 xx天 标题
     */
    private String buildDurationText(int count, TaskHeaderCache select) {
        // A null template adds no prefix.
        String min = select == null ? "" : select.summaryTitle();
        // Example: template summary "S" and count 5 give "S5" followed by the two suffix resource
        // strings.
        return min + count + SkinUtils.getString(R.string.description_tian) + SkinUtils.getString(R.string.description_dklx);
    }

    /**
     * 更新日期
     */
    private void onDurationSaved(WorkcellResponse response) {
        // 设置
        setDuration(duration);
        // 刷新Title
        refreshTitle(selectedTemplate);
    }

    /**
     * 生成任务描述标题
     */
    private String buildTaskDescription(SWorkcell taskWorkcell) {
        // A missing workcell or one without settings falls back to the plain day-count title.
        if (taskWorkcell == null || taskWorkcell.taskSettings == null || taskWorkcell.taskSettings.isEmpty()) {
            return buildDurationText(dayCount, null);
        }

        // Counts distinct media titles; a null mediaTitle counts as one value.
        Set<String> titleA = new HashSet<>();
        for (STaskSetting taskSetting : taskWorkcell.taskSettings) {
            titleA.add(taskSetting.mediaTitle);
        }

        // Exactly one distinct media title is wrapped in 【】 and put before the day count.
        if (titleA.size() == 1) {
            return "【" + titleA.iterator().next() + "】" + dayCount + SkinUtils.getString(R.string.description_tian) + SkinUtils.getString(R.string.description_dklx);
        }

        // Several distinct media titles give the generic day-count title.
        return buildDurationText(dayCount, null);
    }

    /**
     * 更新天数之后
     */
    private void onDaysRefreshed(WorkCellDayResponse response, Exception e) {
        // 关闭等待
        getView().dismissLoading2();

        // 设置
        setDuration(duration);
        // 刷新Title
        refreshTitle(selectedTemplate);

        // Duration and title are applied before the result is checked, so they update even when
        // the lookup fails.
        if (ErrorMessages.handleResult(activity(), response, e)) {
            ArrayList<Integer> validDays = response.days;
            int days = validDays != null ? validDays.size() : 0;
            workcell.validDays = days;
        }
    }

    /**
     * 更新草稿
     */
    private void onDraftSaveResult(ServiceResponse response, Exception e) {
        // On failure only the loading indicator is closed; duration and title stay as they were.
        if (!ErrorMessages.handleResult(activity(), response, e)) {
            // 关闭等待
            getView().dismissLoading2();
            return;
        }
        // 有效天数为0时重新获取
        if (workcell.validDays == 0) {
            // onDaysRefreshed dismisses the loading and refreshes duration and title after
            // fetching. A failed draft update stops before this point.
            fetchValidDays((resp, ex) -> onDaysRefreshed(resp, ex));
        } else {
            // 关闭等待
            getView().dismissLoading2();
            // 设置
            setDuration(duration);
            // 刷新Title
            refreshTitle(selectedTemplate);
        }
    }

    /**
     * Parses the server's "yyyy-MM-dd HH:mm:ss" text into a new Calendar.
     */
    private Calendar parseCalendar(String date) {
        Calendar shareDate = Calendar.getInstance();
        shareDate.setTime(DateUtils.parseDate(date, "yyyy-MM-dd HH:mm:ss"));
        return shareDate;
    }

    /**
     * Result of submitAssign when there was no draft; on success the screen finishes with true.
     */
    private void onShareUpdated(UpdateShareResponse resp, Exception e) {
        // 关闭等待
        getView().dismissLoading2();
        // An exception, a null response or an unsuccessful flag all go through handleError.
        if (e != null || resp == null || !resp.isSucess()) {
            handleError(resp, e);
            return;
        }
        // Success ends the screen with a positive result.
        getView().finishWithResult(true);
    }

    /**
     * Second step after a draft submit; it handles the result the same way as onShareUpdated.
     */
    private void onUpdateCompleted(UpdateShareResponse resp, Exception e) {
        // 关闭等待
        getView().dismissLoading2();
        // Same failure test as onShareUpdated, with the same handling through handleError.
        if (e != null || resp == null || !resp.isSucess()) {
            handleError(resp, e);
            return;
        }

        getView().finishWithResult(true);
    }

    /**
     * After the draft is submitted, the share itself is updated, and the loading indicator stays
     * up until onUpdateCompleted.
     */
    private void onShareDraftSubmit(UpdateShareResponse resp, Exception e) {
        // A failed draft submit stops here and never sends the share update.
        if (e != null || resp == null || !resp.isSucess()) {
            // 关闭等待
            getView().dismissLoading2();
            handleError(resp, e);
            return;
        }

        // 请求数据
        SGroupWorkcellArguV2 argu = buildGroupWorkcellArgu();
        // The share update is built from the current view state at this moment, not at the time of
        // the submit.
        ServiceRegistry.commentService.updateShare(argu, (data, exception) -> onUpdateCompleted(data, exception));
    }

    /**
     * Runs after validateAndAssign's save succeeds; the response is not read.
     */
    private void onSubmitted(BooleanFinishListener finish, WorkcellResponse resp) {
        // Stores the current toggle states as the user's defaults for the next screen.
        saveAssignOptions(getView().isOffline(), getView().isLoaded(), getView().isEditing());

        // 发出刷新通知
        AppBootstrap.appRuntime.eventBus.notify(34, null);

        // A listener takes over what happens next; without one the screen closes.
        if (finish != null) {
            finish.onFinish(true);
        } else {
            getView().finish();
        }
    }

    /**
     * The flag from fetchShareDraft is not used; day items are synced for custom workcells, and
     * then the share users are applied.
     */
    private void onCustomLoaded(boolean updateDuration) {
        if (workcell.checkIsCustom()) {
            syncDayItems();
        }
        // Fills groups or userGroups from the share assignment and refreshes the selection hint.
        applyWorkcellShareUsers();
    }

    private void loadShareSource(boolean finish) {
        // 获取草稿
        String sourceId = ((SWorkcellArgu) workcell).shareId;
        // fetchShareDraft removes any uncommitted draft on the server before the share users are
        // applied.
        fetchShareDraft(sourceId, (isUpdateDuration) -> onCustomLoaded(isUpdateDuration));
        // Share mode turns edit mode off, because this path is reached only from refreshView's
        // share branch.
        getView().setEditMode(!fromShare);
    }

    /**
     * Result of saveWorkcell: on success it shows a saved message, keeps local counts, replaces
     * the workcell and notifies listeners before the callback.
     */
    private void onWorkcellSaveResult(ValueCallback2 callback, WorkcellResponse response, Exception e) {
        // 关闭等待
        getView().dismissLoading2();

        // The save error text is passed in; on failure the callback is not invoked.
        if (ErrorMessages.handleResultAndShowError(activity(), response, e, SkinUtils.getString(R.string.button_b_cun), false)) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_template_save_success));
            // 保留原有的任务数和有效天数
            if (workcell != null) {
                // The current task count and valid days are copied onto the response's workcell,
                // so the replacement keeps them.
                response.workcell.taskSettingsCount = workcell.taskSettingsCount;
                response.workcell.validDays = workcell.validDays;
            }

            // From here on the server's workcell object is the one this presenter edits.
            workcell = response.workcell;

            // Event 34 is also sent by onDeleted and onSubmitted after their changes.
            AppBootstrap.appRuntime.eventBus.notify(34, null);

            if (callback != null) {
                callback.onValue(response);
            }
        }

    }

    /**
     * Looks up the days that hold content: by draft id in share mode, by workcell id otherwise.
     */
    private void fetchValidDays(PairCallback<WorkCellDayResponse, Exception> callback) {
        if (fromShare) {
            String draftId = workcell.draftId;
            // Share mode without a draft sends no request and reports a null response and a null
            // exception.
            if (TextUtils.isEmpty(draftId)) {
                callback.onResult(null, null);
                return;
            }
            // The result is forwarded unchanged to the caller's callback.
            ServiceRegistry.shareService.getDraftValidDays(draftId, callback::onResult);
        } else {
            // Outside share mode the lookup is always made by the workcell id.
            ServiceRegistry.commentService.getSerialCustomTaskDays(workcell.workcellId, callback::onResult);
        }
    }

    /**
     * Callback of updateWorkcellRemote; the same count-keeping swap as onWorkcellSaveResult,
     * without the toast or the event.
     */
    private void onWorkcellUpdatedResult(ValueCallback2 callback, WorkcellResponse response, Exception e) {
        if (ErrorMessages.handleResult(activity(), response, e)) {
            // 保留原有的任务数和有效天数
            if (workcell != null) {
                response.workcell.taskSettingsCount = workcell.taskSettingsCount;
                response.workcell.validDays = workcell.validDays;
            }
            workcell = response.workcell;

            if (callback != null) {
                callback.onValue(response);
            }
        }
    }

    /**
     * Sends the current duration to the existing share draft; onDraftSaveResult closes the loading
     * indicator or passes that on to onDaysRefreshed.
     */
    private void saveDraftShare() {
        // 显示等待
        getView().showLoading2();
        // 构造请求参数
        WorkcellShareDraftArgu workcellShareDraftArgu = new WorkcellShareDraftArgu();
        // The draft id must be set; onDurationInput calls this only after a draft exists or was
        // just created.
        workcellShareDraftArgu.id = workcell.draftId;
        workcellShareDraftArgu.shareId = workcell.shareId;
        // duration, not dayCount, is sent; onDurationInput has set both to the typed value.
        workcellShareDraftArgu.duration = duration;
        // 请求数据
        ServiceRegistry.shareService.updateDraft(workcell.draftId, workcellShareDraftArgu, (data, ex) -> onDraftSaveResult(data, ex));
    }

    /**
     * Marks the selection done, clears the modified flag, and moves the pending copy back into the
     * active list for the current mode.
     */
    public void restoreSelection() {
        selectionDone = true;
        modified = false;
        // Only the list for the current mode is restored; the other pending list is left as it is.
        if (isSingleGroupMode) {
            if (groups != null) {
                // addAll appends to what the list already holds.
                groups.addAll(pendingGroups);
                pendingGroups.clear();
            }
        } else {
            if (userGroups != null) {
                userGroups.addAll(pendingUserGroups);
                pendingUserGroups.clear();
            }

        }
    }

    /**
     * Reads the launch extras. The order matters: the type string is set first and then replaced
     * by the workcell's type, and a share assignment replaces any workcell extra.
     */
    public void loadFromIntent(Intent intent) {
        isActivityTemplate = intent.getBooleanExtra("activityTemplate", false);
        isClockInInlet = intent.getBooleanExtra("clockInActivitiesInlet", false);
        isPreview = intent.getBooleanExtra("activitiesPreview", false);
        workcell = AppUtils.getJsonExtraByClass(intent, SWorkcell.class);
        isFastAssign = intent.getBooleanExtra("isFastAssign", false);
        // Computed from the intent's workcell before a share assignment can replace it.
        isPreset = workcell != null && !isFastAssign;
        groupInfo = AppUtils.getJsonExtraByClass(intent, SGroupInfo.class);
        // Any of these JSON extras may be absent; each absent one leaves its field null.
        shareAssignment = AppUtils.getJsonExtraByClass(intent, SShareAssignment.class);

        // eWorkcellType.valueOf throws IllegalArgumentException for a name that is not a constant.
        String workcellTypeStr = intent.getStringExtra("workcellType");
        if (!TextUtils.isEmpty(workcellTypeStr)) {
            workcellType = eWorkcellType.valueOf(workcellTypeStr);
        }
        // Share mode is an edit of the share's workcell.
        if (shareAssignment != null) {
            fromShare = true;
            workcell = shareAssignment.toWorkcell();
            isEditing = true;
        }
        // A workcell's own type and model take priority over the intent's type string.
        if (workcell != null) {
            workcellType = workcell.workcellType;
            workcellModel = workcell.workcellModel;
            isEditing = true;
        }
        if (groupInfo != null) {
            groups.add(groupInfo);
            hasFixedGroup = true;
        }

        // Needs fromShare and shareAssignment, so it must follow the checks above.
        initStartDate();
        // Built last; they capture the activity and this presenter as listener.
        initHelpers();
    }

    /**
     * Returns the screen to a new, empty assignment: selections are cleared except a fixed group,
     * and the workcell and template are dropped.
     */
    public void reset() {
        selectionDone = false;
        isEditing = false;

        // A fixed group from the intent survives the reset.
        if (groups != null && !hasFixedGroup) {
            groups.clear();
        }
        if (pendingGroups != null) {
            pendingGroups.clear();
        }
        if (userGroups != null) {
            userGroups.clear();
        }
        if (pendingUserGroups != null) {
            pendingUserGroups.clear();
        }

        // The template and workcell are dropped and the start is reset to today before the
        // defaults are recomputed from that state.
        selectedTemplate = null;
        workcell = null;
        startDate = getTodayCalendar();

        // With workcell now null, non-plan types fall back to a one-day span.
        initDefaults();

        // Shows the default title and hints for the emptied state.
        refreshView();

        // Empty strings are pushed to the view only when a remark or description was set before.
        setRemark("", true);
        setDesc("", true);

        refreshGroupSummary();

        // Ends with the modified flag cleared.
        modified = false;
    }

    /**
     * Submits in share mode: it validates the dates, then either updates the share directly or
     * submits the draft and then updates the share.
     */
    public void submitAssign() {
        if (!checkDateRange()) {
            return;
        }
        // No draft means the share is updated in one request.
        if (TextUtils.isEmpty(workcell.draftId)) {
            // 显示等待
            getView().showLoading2();
            SGroupWorkcellArguV2 argu = buildGroupWorkcellArgu();
            // The request is built from the current state; onShareUpdated closes the screen on
            // success.
            ServiceRegistry.commentService.updateShare(argu, (data, ex) -> onShareUpdated(data, ex));
        } else {
            getView().showLoading2();
            // An existing draft is submitted first; onShareDraftSubmit sends the share update
            // afterwards.
            ServiceRegistry.shareService.submitDraft(workcell.draftId, (data, ex) -> onShareDraftSubmit(data, ex));
        }
    }

    /**
     * Sets the initial day span, end date and date mode, then the assign toggles and push mode.
     */
    public void initDefaults() {
        // Every type except plan gets a typed day count; plan gets a date-mode choice.
        if (workcellType != eWorkcellType.plan) {
            //显示默认时间跨度（多少天）
            if (workcell != null) {
                // A workcell sets the span from its days value; without one the span is a single
                // day.
                dayCount = workcell.days;
            } else {
                dayCount = 1;
            }
            getView().showSubtitle(String.valueOf(dayCount));
            // Example: dayCount 3 from Monday 00:00 gives an end of Wednesday 23:59.
            endDate = computeEndDate(startDate, dayCount - 1);
            getView().scrollTo(R.drawable.edit_box_bg2);
            getView().updateBottomBar();
            getView().showDayCountInput();
        } else {
            // Holds the date mode: a saved value outside share mode, 2 in share mode.
            int dateMode;
            // Share mode always uses the share's end date with mode 2.
            if (fromShare) {
                endDate = parseCalendar(shareAssignment.endDateTime);
                dateMode = 2;
            } else {
                // The preferences are loaded only here, which is what lets saveDayMode persist
                // later choices.
                preferences = getView().getSharedPreferences("setting", Context.MODE_PRIVATE);
                // A missing value reads as 0, the today mode saved by setDayMode.
                dateMode = preferences.getInt(AssignHomeworkDialog2.DEFAULT_SET_DATE_KEY, 0);
                // Provisional end, start plus one day at 23:59; the chosen mode below may replace
                // it.
                endDate = computeEndDate(startDate, 1);
            }
            // Values match those saved by setDayMode (0), setTomorrowMode (1) and setWeekMode (6);
            // 2 is set in share mode.
            switch (dateMode) {
                // setTomorrowMode moves the start to tomorrow and saves mode 1 again.
                case 1:
                    //明天
                    setTomorrowMode();
                    break;
                // This case copies dateMode itself, 2, into dayCount and keeps the end date set
                // above.
                case 2:
                    //固定天数
                    dayCount = dateMode;
                    getView().selectCustomDate();
                    break;
                // setWeekMode resets the start to today and sets a seven-day span.
                case 6:
                    //一周
                    setWeekMode();
                    break;
                // Any other value, including 0, selects today.
                default:
                    //今天
                    setDayMode();
                    break;
            }

            // Shown only for plan workcells.
            getView().showDateModes(true);
            getView().scrollTo(R.drawable.edit_box_bg2);
        }

        // Both run for every type; in share mode they take their values from the share assignment.
        refreshAssignOptions();
        refreshPushMode();
    }

    /**
     * Checks that the assignment is complete, then saves the workcell; onSubmitted runs only if
     * the save succeeds.
     */
    public void validateAndAssign(BooleanFinishListener finishListener) {
        // An empty title or the placeholder title is rejected.
        if (TextUtils.isEmpty(taskTitle) || taskTitle.equals(SkinUtils.getString(R.string.description_untitle_task))) {
            getView().showShortMessage(SkinUtils.getString(R.string.title_qsrzymc));
            return;
        }

        // Without a workcell there is no content to assign.
        if (workcell == null) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
            return;
        }
        // Custom and normal workcells need at least one day with content; every other type needs
        // at least one task setting.
        if (workcell.checkIsCustom() || workcell.checkIsNormal()) {
            if (workcell.validDays == 0) {
                getView().showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
                return;
            }
        } else {
            // taskSettingsCount is kept across server swaps by onWorkcellSaveResult and
            // onWorkcellUpdatedResult.
            if (workcell.taskSettingsCount == 0) {
                getView().showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
                return;
            }
        }

        // Set before the request, so ensureSaved keeps the workcell even if this save fails.
        assignStarted = true;
        modified = false;
        // On failure onWorkcellSaveResult shows the error and onSubmitted never runs.
        saveWorkcell(resp -> onSubmitted(finishListener, resp));
    }

    /**
     * Writes the three toggles under per-user keys; refreshAssignOptions reads them back outside
     * share mode.
     */
    public void saveAssignOptions(boolean afterTask, boolean autoJudgment, boolean usePublicPractice) {
        AppBootstrap.kidsSetting.saveByKey(getUserKey("hasSupportLateTask"), afterTask);
        AppBootstrap.kidsSetting.saveByKey(getUserKey("autoCheck"), autoJudgment);
        AppBootstrap.kidsSetting.saveByKey(getUserKey("autoEvaluate"), usePublicPractice);
    }

    /**
     * Switches to group mode and shows the group hint, clearing any user selection.
     */
    public void refreshGroupSummary() {
        // Entering group mode always drops the user selection.
        isSingleGroupMode = true;
        if (userGroups != null) {
            userGroups.clear();
        }
        getView().hideLoading();
        // With no group selected, the count is zeroed, the prompt is shown and the selected view
        // is not refreshed.
        if (groups == null || groups.size() == 0) {
            selectedCount = 0;
            getView().showHint(SkinUtils.getString(R.string.button_xzbj));
            return;
        }
        //传入的参数
        if (groupInfo == null || groups.size() != 1) {
            //刷新界面
            refreshGroupText();
            return;
        }
        // A fixed group as the only group shows its plain title, without the count suffix added by
        // refreshGroupText.
        selectedName = groups.get(0).title;
        selectedCount = 1;
        getView().showHint(String.format("%s%s", SkinUtils.getString(R.string.title_selected_class_sub), groups.get(0).title));
        getView().refreshSelectedView();
    }

    /**
     * Sets and stores follow-task push, which makes later requests send timingPush true and use
     * startDate as the start text.
     */
    public void switchToFollowTaskPush() {
        this.pushMode = "push_mode_follow_task";
        savePushMode("push_mode_follow_task");
        getView().loadTaskSettings();
    }

    /**
     * Sets and stores immediate push; getStartDateText then returns the current date-time.
     */
    public void switchToImmediatePush() {
        this.pushMode = "push_mode_immediately";
        savePushMode("push_mode_immediately");
        getView().showFooter();
    }

    /**
     * 切换到人模式
     */
    public void switchToUserMode() {
        // Group and user modes are exclusive; groups are cleared below unless a fixed group came
        // from the intent.
        isSingleGroupMode = false;
        refreshUserText();
        getView().showStudentTargetSelected();
        // A fixed group is kept even in user mode.
        if (groupInfo == null && groups != null) {
            groups.clear();
        }
    }

    /**
     * Ignored for a preset screen, so getModified stays false there.
     */
    public void markModified() {
        if (isPreset) {
            return;
        }
        modified = true;
    }

    public boolean isSelectionDone() {
        return selectionDone;
    }

    public boolean isFastAssign() {
        return isFastAssign;
    }

    public boolean isPlanType() {
        return workcellType != null && workcellType == eWorkcellType.plan;
    }

    /**
     * True only for a serial workcell whose model is "custom", ignoring case; for example "CUSTOM"
     * also matches.
     */
    public boolean isSerialCustom() {
        if (TextUtils.isEmpty(this.workcellModel)) {
            return false;
        }

        // An empty model returned false above, so equalsIgnoreCase never runs on null.
        return workcellType == eWorkcellType.serial && this.workcellModel.equalsIgnoreCase("custom");
    }

    /**
     * Stores the description only when it changed; isAssign also pushes it to the view.
     */
    public void setDesc(String desc, boolean isAssign) {
        // TextUtils.equals treats two nulls as equal, so null to null changes nothing.
        if (!TextUtils.equals(desc, this.desc)) {
            this.desc = desc;
            // The view is updated only for a changed value; an unchanged one is neither stored nor
            // shown.
            if (isAssign) {
                getView().showToast3(desc);
            }
        }
    }

    /**
     * Same change-only rule as setDesc; with isAssign the view's note text is updated.
     */
    public void setRemark(String remark, boolean isAssign) {
        if (!TextUtils.equals(remark, this.remark)) {
            this.remark = remark;
            if (isAssign) {
                getView().setNoteText(this.remark);
            }
        }
    }

    /**
     * Unlike setDesc and setRemark, the URL is stored even when unchanged, and the view is updated
     * whenever isAssign is set.
     */
    public void setSnapshotUrl(String snapshotUrl, boolean isAssign) {
        this.snapshotUrl = snapshotUrl;
        if (isAssign) {
            getView().showNotice(false, snapshotUrl);
        }
    }

    /**
     * 获取作业集选中天数
     */
    public void loadValidDays() {
        // No workcell means no lookup and no loading indicator.
        if (workcell == null) {
            return;
        }
        // 开启等待
        getView().showLoading2();
        // handleValidDays closes the loading indicator and marks the day items.
        fetchValidDays((response, exception) -> handleValidDays(response, exception));
    }

    /**
     * Stores the title and, with isAssign, shows it on the view.
     */
    public void setTitle(String title, boolean isAssign) {
        // Must run before taskTitle changes, because it compares the new title with titles
        // generated from the current state.
        updateTitleState(title);
        taskTitle = title;
        if (isAssign) {
            getView().showError(taskTitle);
        }
    }

    /**
     * 按类型添加空任务
     */
    public void addEmptyTask(eTaskType taskType) {
        // Starts the chain: helper selection, then onTypeChosen, then saveTaskSettings, and
        // finally onTaskSettingsSaved.
        dispatchTaskSetting(STaskSetting.getEmptyTaskSetting(taskType), list -> onTypeChosen(list));
    }

    /**
     * Installs a workcell returned by an editor and updates the day span, end date and generated
     * title for its kind.
     */
    public void setWorkcell(SWorkcell workcell) {
        this.workcell = workcell;
        // Custom workcells take their duration, which also recomputes the end date.
        if (workcell.checkIsCustom()) {
            setDuration(workcell.duration);
        } else if (workcell.checkIsNormal()) {
            // Normal workcells derive dayCount from their settings or valid days.
            updateEndDate(false);
            getView().setEditMode(true);
            // The generated title lists the single media title if all settings share one.
            if (!hasCustomTitle && !isPreset) {
                setTitle(buildTaskDescription(workcell), true);
            }
        } else {
            getView().setEditMode(true);
            if (!hasCustomTitle && !isPreset) {
                setTitle(WorkcellSummary.summarizeWorkcell(workcell), true);
            }
        }

        // Only a new assignment counts as modified; markModified also ignores preset screens.
        if (!isEditing) {
            markModified();
        }
    }

    /**
     * Pushes the current state to the view: workcell data for a preset or shared assignment,
     * default titles for a new one.
     */
    public void refreshView() {
        // A preset or shared assignment copies snapshot, title, remark and description from the
        // workcell, which must be set.
        if (isPreset || fromShare) {
            setSnapshotUrl(workcell.snapshotUrl, true);
            setTitle(workcell.title, true);
            setRemark(workcell.remark, true);
            setDesc(workcell.desc, true);
            updateEndDate(true);
            if (fromShare) {
                // Share mode continues asynchronously in loadShareSource and returns here,
                // skipping the fixed-group hint and the edit-mode call below.
                fetchShareSource(((SWorkcellArgu) workcell).shareId, finish -> loadShareSource(finish));
                return;
            }
            // Preset custom workcells sync day items and fetch which days hold content.
            if (workcell.checkIsCustom()) {
                syncDayItems();
                loadValidDays();
            }
        } else {
            // A new assignment starts with no snapshot and no selection.
            getView().showNotice(false, "");
            getView().clearSelection();
            // Plan titles are the institution name plus a suffix; other types use the base suffix
            // string.
            if (isPlanType()) {
                String title = AppBootstrap.userSession.institution.title;
                title = title + SkinUtils.getString(R.string.title_stzy);
                setTitle(title, true);
            } else {
                String title = SkinUtils.getString(R.string.description_dklx);
                setTitle(title, true);
            }

            // A fast assign titles itself from the workcell summary, replacing the default title.
            if (isFastAssign && workcell != null) {
                String title = WorkcellSummary.summarizeWorkcell(workcell);
                setTitle(title, true);
            }
        }

        // The hint uses groupInfo's title, and the count is set to 1 for the fixed group.
        if (groupInfo != null && hasFixedGroup) {
            selectedName = groups.get(0).title;
            selectedCount = 1;
            getView().showHint(String.format("%s%s", SkinUtils.getString(R.string.title_selected_class_sub), groupInfo.title));
        }

        // Editing is enabled everywhere except share mode.
        getView().setEditMode(!fromShare);
    }

    /**
     * 刷新组选择状态
     */
    public void refreshGroupText() {
        // Shows the first group's title, and for several groups also the count.
        if (groups != null && groups.size() > 0) {
            String text = groups.get(0).title;
            // Titles longer than 19 characters are cut to 19 and ".." is appended.
            if (text.length() > 19) {
                text = text.substring(0, 19) + "..";
            }
            selectedName = text;
            selectedCount = groups.size();
            // Example: three groups append a space, the "etc." string and the formatted count 3 in
            // parentheses.
            if (groups.size() != 1) {
                text = String.format("%s %s", text, SkinUtils.getString(R.string.description_deng));
                text += "(";
                text += String.format(SkinUtils.getString(R.string.title_department_group_count), groups.size());
                text += ")";
            }
            getView().showHint(String.format("%s%s", SkinUtils.getString(R.string.title_selected_class_sub), text));
        } else {
            selectedName = null;
            selectedCount = 0;
            // 回退
            getView().showHint(SkinUtils.getString(R.string.button_xzbj));
        }

        getView().refreshSelectedView();
    }

    /**
     * 刷新个人选择状态
     */
    public void refreshUserText() {
        // Counts every user across all user groups and shows the first user's name, with the count
        // when there is more than one.
        if (userGroups != null && userGroups.size() > 0) {
            String text = null;
            int userCount = 0;
            // Users are counted across all groups, while buildGroupWorkcellArgu sends only the
            // first group's team.
            for (GroupUserListMode groupUserListMode : userGroups) {
                List<SUser> userList = groupUserListMode.getUserList();
                for (SUser user : userList) {
                    if (text == null) {
                        text = user.getShowName();
                    }
                    userCount++;
                }
            }
            // Groups that hold no users: the count drops to 0 and the method returns before
            // refreshSelectedView, leaving selectedName unchanged.
            if (text == null) {
                selectedCount = 0;
                // 回退
                getView().showHint(SkinUtils.getString(R.string.button_xzxy));
                return;
            }
            // Same 19-character cut as refreshGroupText.
            if (text.length() > 19) {
                text = text.substring(0, 19) + "..";
            }

            selectedCount = userCount;
            selectedName = text;

            // Example: five users append the "etc." string and the formatted count 5.
            if (userCount != 1) {
                text = String.format("%s %s", text, SkinUtils.getString(R.string.description_deng));
                text += "(";
                text += String.format(SkinUtils.getString(R.string.title_department_user_count), userCount);
                text += ")";
            }
            getView().showHint(String.format("%s%s", SkinUtils.getString(R.string.title_selected_member_sub), text));
        } else {
            selectedName = null;
            selectedCount = 0;
            // 回退
            getView().showHint(SkinUtils.getString(R.string.button_xzxy));
        }
        getView().refreshSelectedView();
    }

    /**
     * 今日布置
     */
    public void setDayMode() {
        // Today mode: one day, starting today at 00:00 and ending today at 23:59.
        dayCount = 1;
        // 天选择
        getView().showTaskList();
        // The start is reset to today even if an earlier choice moved it.
        startDate = getTodayCalendar();
        // Duration 0 keeps the end on the start day, at 23:59.
        endDate = computeEndDate(startDate, 0);
        // 刷新日期选择器
        getView().updateBottomBar();
        // 保存
        saveDayMode(0);
    }

    /**
     * 明天布置
     */
    public void setTomorrowMode() {
        // Tomorrow mode: one day, starting tomorrow at 00:00 and ending tomorrow at 23:59.
        dayCount = 1;
        // 天选择
        getView().selectTomorrow();
        // Starts from today at 00:00 and moves forward by dayCount, which is 1.
        Calendar tomorrow = getTodayCalendar();
        // 获取明天的日期
        tomorrow.add(Calendar.DATE, dayCount);

        // 重置
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        // The second reset repeats what getTodayCalendar already did.
        tomorrow.set(Calendar.MINUTE, 0);

        // Saved as mode 1, which initDefaults reads back to call this method.
        startDate = tomorrow;
        endDate = computeEndDate(startDate, 0);
        // 刷新日期选择器
        getView().updateBottomBar();
        // 保存
        saveDayMode(1);
    }

    /**
     * 布置给指定个人
     */
    public void assignToUserGroup(GroupUserListMode groupUserListMode) {
        // Builds the request for one user group and hands it to the view; no request is sent here.
        // Unlike buildGroupWorkcellArgu it sets no shareId, remark, snapshot or toggles.
        SGroupWorkcellArguV2 argu = new SGroupWorkcellArguV2();
        argu.workcellId = workcell.workcellId;
        argu.title = getView().getTitleText();

        argu.startDate = DateUtils.dateTimeSecondFormatter.formatCalendar(startDate);
        argu.endDate = DateUtils.dateTimeSecondFormatter.formatCalendar(endDate);
        argu.timingPush = isFollowTaskPush();

        if (getView().getGroupName() != null) {
            argu.desc = removeSurrogates(getView().getGroupName());
        }

        // Every user in this group is included; getUserList must not be null.
        List<String> userIds = new ArrayList<>();
        for (SUser user : groupUserListMode.getUserList()) {
            userIds.add(user.userId);
        }
        // The group's id is sent as the team of these users.
        argu.setUsersTypeDataFromGroup(userIds, groupUserListMode.groupId);

        // 选择个人
        getView().showUserList(groupUserListMode, argu);
    }

    /**
     * 一周布置
     */
    public void setWeekMode() {
        // Week mode: seven days from today, saved as mode 6.
        dayCount = 7;
        // 天选择
        getView().scrollToTop();
        startDate = getTodayCalendar();
        // Seven days inclusive: start plus six days, at 23:59.
        endDate = computeEndDate(startDate, dayCount - 1);
        // 刷新日期选择器
        getView().updateBottomBar();
        // 保存
        saveDayMode(6);
    }

    /**
     * 布置给指定班级
     */
    public void assignToGroup(SGroupInfo groupInfo) {
        // Builds the request for a single group and hands it to the view, with the same fields as
        // assignToUserGroup.
        SGroupWorkcellArguV2 argu = new SGroupWorkcellArguV2();
        argu.workcellId = workcell.workcellId;
        argu.title = getView().getTitleText();

        argu.startDate = DateUtils.dateTimeSecondFormatter.formatCalendar(startDate);
        argu.endDate = DateUtils.dateTimeSecondFormatter.formatCalendar(endDate);
        argu.timingPush = isFollowTaskPush();

        if (getView().getGroupName() != null) {
            argu.desc = removeSurrogates(getView().getGroupName());
        }
        // Only the given group's id is sent; assignToSelection passes the first selected group.
        argu.setSingleGroupTypeData(groupInfo.id);

        // 选择班级
        getView().showGroupInfo(groupInfo, argu);
    }

    /**
     * 保存布置方式
     */
    public void saveDayMode(int duration) {
        // Preferences exist only after initDefaults' plan branch outside share mode; otherwise the
        // mode is not saved.
        if (preferences == null)
            return;
        // The editor is created once and reused for every later write.
        if (preferencesEditor == null) {
            preferencesEditor = preferences.edit();
        }
        // The parameter carries a mode value (0, 1 or 6), not a day count.
        preferencesEditor.putInt(AssignHomeworkDialog2.DEFAULT_SET_DATE_KEY, duration);
        // apply writes in the background, so a read right after it still sees the new value in
        // memory.
        preferencesEditor.apply();
    }

    /**
     * Sends the workcell's data with its model through updatePubWorkcell under the existing
     * workcell id, so workcell must already be set.
     */
    public void createWorkcell(ValueCallback2<WorkcellResponse> callback) {
        SWorkcellArgu argu = new SWorkcell();
        argu.title = TextUtils.isEmpty(taskTitle) ? SkinUtils.getString(R.string.description_untitle_task) : taskTitle;
        argu.remark = remark;
        argu.desc = desc;
        argu.hasModifyTitle = TextUtils.equals(SkinUtils.getString(R.string.description_untitle_task), argu.title);
        argu.snapshotUrl = snapshotUrl;
        // Serial custom workcells send dayCount as their duration.
        if (isSerialCustom()) {
            argu.duration = dayCount;
        }
        argu.workcellId = workcell.workcellId;
        argu.workcellType = workcellType;
        argu.workcellModel = workcellModel;

        // onWorkcellCreated replaces the local workcell before calling back; on failure the
        // callback is not called.
        ServiceRegistry.commentService.updatePubWorkcell(argu, (data, ex) -> onWorkcellCreated(callback, data, ex));
    }

    /**
     * 设置模板并刷新标题
     */
    public void setSelectedTemplate(TaskHeaderCache templateSelect) {
        // Stored before the title refresh, so the generated title uses this template's summary.
        this.selectedTemplate = templateSelect;

        refreshTitle(templateSelect);
    }

    /**
     * 设置结束时间
     */
    public void setEndDate(Calendar calendar) {
        // Compares against the app clock; an end before the current time is rejected.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(AppRuntime.instance.clock.now());
        // Equal to now is allowed here, unlike in checkDateRange.
        if (calendar.before(cal)) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_end_must_greater_current_again));
            return;
        }

        // The end must come strictly after the start.
        if (startDate.after(calendar) || startDate.equals(calendar)) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_end_must_greater_start_again));
            return;
        }

        // Inclusive day count: start on the 1st and end on the 3rd give daysBetween 2, plus 1, so
        // 3.
        int purposeDuration = DateUtils.dateOnlyFormatter.daysBetween(DateUtils.dateOnlyFormatter.formatCalendar(startDate), DateUtils.dateOnlyFormatter.formatCalendar(calendar)) + 1;
        // duration is updated before the limit check, so a rejected end still changes it.
        duration = purposeDuration;
        // Outside plan workcells the span may not grow beyond the current dayCount; a shorter span
        // is accepted.
        if (purposeDuration > dayCount && !isPlanType()) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_must_less_task_total_day));
            return;
        }
        // Accepted: dayCount and the end date take the chosen values.
        dayCount = purposeDuration;
        endDate = calendar;
        getView().selectCustomDate();
    }

    /**
     * Plan workcells outside share mode merge the incoming groups with the current ones; every
     * other case replaces the selection.
     */
    public void setGroups(List<SGroupInfo> tempGroups) {
        // If either list is null, the incoming list is added without merging.
        if (groups != null && tempGroups != null) {
            // The incoming list itself is edited: groups already selected are removed from it by
            // id.
            if (isPlanType() && !fromShare) {
                ListIterator<SGroupInfo> iterator = tempGroups.listIterator();
                while (iterator.hasNext()) {
                    SGroupInfo tempG = iterator.next();
                    for (SGroupInfo group : groups) {
                        // Example: current [A] and incoming [A, B] leave incoming [B], so groups
                        // become [A, B].
                        if (group.id.equals(tempG.id)) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                // Replacement clears everything, including a fixed group.
                groups.clear();
            }
        }
        // Both branches append whatever remains in the incoming list.
        groups.addAll(tempGroups);
        refreshGroupText();
    }


    // region Controller
    public void fetchShareDraft(String shareId, BooleanFinishListener listener) {
        // onDraftUncommitted or finishDialog closes the loading indicator.
        getView().showLoading2();
        // If the share has an uncommitted draft, the callback deletes it.
        ServiceRegistry.shareService.getUncommitDraft(shareId, (data, ex) -> onDraftUncommitted(listener, data, ex));
    }

    /**
     * Loads the share source; the listener runs after the result is stored, whether it succeeded
     * or not.
     */
    public void fetchShareSource(String shareId, BooleanFinishListener listener) {
        // onShareSourceLoaded closes the loading indicator before reading the response.
        getView().showLoading2();
        ServiceRegistry.shareService.getShareSource(shareId, (response, e) -> onShareSourceLoaded(listener, response, e));
    }

    /**
     * Adds users to the user selection, merging them by group id with groups already selected.
     */
    public void addUserGroup(GroupUserListMode groupUserListMode) {
        // Adding users drops the group selection unless a fixed group came from the intent.
        if (groupInfo == null && groups != null) {
            groups.clear();
        }

        // A null group clears the groups but adds nothing and does not refresh the hint.
        if (groupUserListMode == null) {
            return;
        }
        boolean hasMatch = false;
        int position = -1;
        // A matching group has the users it already holds removed from the incoming list, matched
        // by user id.
        for (int i = 0; i < userGroups.size(); i++) {
            GroupUserListMode userGroup = userGroups.get(i);
            if (userGroup.getGroupId().equals(groupUserListMode.getGroupId())) {
                hasMatch = true;
                position = i;
                // The incoming group's list is edited in place.
                ListIterator<SUser> iterator = groupUserListMode.getUserList().listIterator();
                while (iterator.hasNext()) {
                    SUser sUser = iterator.next();
                    for (SUser user : userGroup.getUserList()) {
                        if (sUser.userId.equals(user.userId)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        // Example: existing G(u1) and incoming G(u1, u2) leave the incoming list [u2], so G
        // becomes (u1, u2).
        if (position > -1) {
            userGroups.get(position).getUserList().addAll(groupUserListMode.getUserList());
        }
        // A group not yet present is added as given, including its user list.
        if (!hasMatch) {
            userGroups.add(groupUserListMode);
        }
        refreshUserText();
    }

    /**
     * Applies a new day count and recomputes the end date and subtitle.
     */
    public void setDuration(int total) {
        // When duration already equals total this block is skipped, so dayCount and
        // workcell.duration keep their values; onDurationInput sets duration and dayCount before
        // calling.
        if (duration != total) {
            duration = total;
            workcell.duration = total;
            dayCount = total;
        }
        // Share mode writes the workcell's duration in every case.
        if (fromShare) {
            workcell.duration = total;
        }
        // The end date is recomputed from startDate and dayCount even when nothing changed.
        this.endDate = computeEndDate(startDate, dayCount - 1);
        getView().showSubtitle(String.valueOf(dayCount));
        getView().scrollTo(R.drawable.edit_box_bg2);
        getView().updateBottomBar();

    }

    /**
     * Saves the current title, remark, description, type and model through saveWorkcell; on
     * success onWorkcellFetched installs the server's workcell.
     */
    public void updateWorkcell(ValueCallback2<WorkcellResponse> callback) {
        // Every type except plan needs a model before it can be saved.
        if (TextUtils.isEmpty(workcellModel) && !isPlanType()) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_select_task_content));
            return;
        }

        // A fresh argument without workcellId, unlike saveWorkcell and createWorkcell.
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = TextUtils.isEmpty(taskTitle) ? SkinUtils.getString(R.string.description_untitle_task) : taskTitle;
        argu.remark = remark;
        argu.desc = desc;
        argu.workcellType = workcellType;
        argu.workcellModel = workcellModel;
        argu.snapshotUrl = snapshotUrl;
        if (isSerialCustom()) {
            argu.duration = dayCount;
        }

        // 请求数据
        ServiceRegistry.commentService.saveWorkcell(argu, (data, ex) -> onWorkcellFetched(callback, data, ex));
    }

    /**
     * Called by the helpers and by onActivityResult with new task settings.
     */
    @Override
    public void onTasksCreated(List<STaskSetting> taskSettings) {
        // Custom workcells skip the upload here.
        if (workcell.checkIsCustom()) {
            return;
        }

        // An empty list sends nothing and shows no loading.
        if (taskSettings.size() == 0) {
            return;
        }
        // 更新
        getView().showLoading2();
        // Starts the upload chain with a null response; onWorkcellUpdated refreshes only if an
        // upload succeeded.
        uploadSettings(workcell.workcellId, taskSettings, null, response -> onWorkcellUpdated(response));
    }

    /**
     * Removes what this screen created: the share draft in share mode, otherwise the whole
     * workcell.
     */
    public void deleteDraft(BooleanFinishListener listener) {
        // Nothing to delete reports success immediately.
        if (workcell == null) {
            listener.onFinish(true);
            return;
        }
        getView().showLoading2();
        // In share mode only the draft is deleted; the shared workcell stays.
        if (fromShare) {
            // Share mode without a draft reports success without a request.
            if (TextUtils.isEmpty(workcell.draftId)) {
                listener.onFinish(true);
                return;
            }
            // loadDraftInfo sends the draft delete request.
            loadDraftInfo(workcell.draftId, finish -> onDraftCommitted(listener, finish));
        } else {
            // Outside share mode the workcell is deleted, and onDeleted notifies listeners.
            ServiceRegistry.commentService.batchDeleteSingleWorkcell(workcell.workcellId, (data, ex) -> onDeleted(listener, data, ex));
        }
    }

    /**
     * 校验日期后布置给已选的班级或个人
     */
    public void assignToSelection() {
        // Same date checks as checkDateRange, but "now" comes from the app clock.
        if (startDate.after(endDate) || startDate.equals(endDate)) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_end_must_greater_start_again));
            return;
        }

        // The app clock is used, so the check follows AppRuntime time rather than the device time.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(AppRuntime.instance.clock.now());
        // An end at or before the current time is rejected.
        if (now.after(endDate) || now.equals(endDate)) {
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_end_must_greater_current_again));
            return;
        }

        // 开始时间要加1分钟
        now.add(Calendar.MINUTE, 1);
        // A start in the past moves to one minute from now.
        if (startDate.before(now)) {
            startDate = now;
            getView().updateBottomBar();
        }

        // Only the first group or user group is sent to the view; the rest stay in the pending
        // copy.
        if (isSingleGroupMode) {
            getView().showLoading2();
            if (!pendingGroups.isEmpty()) {
                pendingGroups.clear();
            }
            // The pending copy holds the whole selection so restoreSelection can put it back.
            pendingGroups.addAll(groups);
            assignToGroup(groups.get(0));
        } else {
            getView().showLoading2();
            if (!pendingUserGroups.isEmpty()) {
                pendingUserGroups.clear();
            }
            // User mode copies every user group, not just the one passed to assignToUserGroup.
            pendingUserGroups.addAll(userGroups);
            assignToUserGroup(userGroups.get(0));
        }
    }

    /**
     * Called when leaving: preset screens and started assignments keep their data, and otherwise
     * the draft or workcell is deleted first.
     */
    public void ensureSaved(BooleanFinishListener listener) {
        // In these cases nothing is deleted and the listener gets true at once.
        if (isPreset || assignStarted) {
            listener.onFinish(true);
        } else {
            // finishTrue reports true whatever the delete result.
            deleteDraft(delete -> finishTrue(listener, delete));
        }
    }

    /**
     * Custom workcells refresh their valid-day count before the listener runs; others pass at
     * once.
     */
    public void checkValidDays(BooleanFinishListener listener) {
        // Without a custom workcell the listener, if any, gets true without a request.
        if (workcell != null && workcell.checkIsCustom()) {
            getView().showLoading2();
            fetchValidDays((response, exception) -> onValidDaysUpdated(listener, response, exception));
        } else if (listener != null) {
            listener.onFinish(true);
        }
    }

    /**
     * Returns 23:59 on the day duration days after startCal; startCal itself is not changed.
     */
    public Calendar computeEndDate(Calendar startCal, int duration) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(AppRuntime.instance.clock.now());
        // The time comes from startCal, so the line above has no effect on the result.
        now.setTime(startCal.getTime());
        // Only hour and minute are set; seconds and milliseconds stay as in startCal.
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        // Example: start Monday 09:15 with duration 2 gives Wednesday 23:59.
        now.add(Calendar.DAY_OF_MONTH, duration);
        return now;
    }

    /**
     * The start text sent to the view follows the push mode.
     */
    public String getStartDateText() {
        // Follow-task push uses the chosen start; immediate push uses the current date-time.
        if (isFollowTaskPush()) {
            return DateUtils.dateTimeSecondFormatter.formatCalendar(startDate);
        }
        return DateUtils.dateTimeSecondFormatter.getTodayDateTime();
    }

    /**
     * Handles a typed day count: it is applied locally with no workcell, written to a share draft
     * in share mode, and saved on the workcell otherwise.
     */
    public void onDurationInput(String s) {
        // Marks the edit first, so even a share without a shareId counts as modified.
        markModified();
        // parseInt throws NumberFormatException for non-numeric input; duration and dayCount are
        // set before any branch.
        duration = Integer.parseInt(s);
        dayCount = Integer.parseInt(s);

        // Without a workcell the change stays local, with the end date and title refreshed.
        if (workcell == null) {
            // 设置
            setDuration(duration);
            // 刷新Title
            refreshTitle(selectedTemplate);

            return;
        }

        // Share edits go through a draft instead of the workcell.
        if (fromShare) {
            // No share id means there is no draft to write, so nothing more happens.
            if (TextUtils.isEmpty(workcell.shareId)) {
                return;
            }
            // 检查草稿
            if (TextUtils.isEmpty(workcell.draftId)) {
                // onDraftSaved writes the duration once the draft exists.
                createDraft(((SWorkcellArgu) workcell).shareId, this::onDraftSaved);
            } else {
                // 如果已经存在草稿，那么更新布置信息
                saveDraftShare();
            }

            return;
        }

        // Sends the typed value as the duration; onDurationSaved reapplies it and refreshes the
        // title.
        updateWorkcellRemote(buildWorkcell(s), response -> onDurationSaved(response));
    }

    /**
     * Stored per user under the key refreshPushMode reads.
     */
    private void savePushMode(String pushMode) {
        AppBootstrap.kidsSetting.saveStringWithUserId("pushTimeMode", pushMode);
    }

    /**
     * True for either half of a UTF-16 surrogate pair, the test removeSurrogates applies to each
     * char.
     */
    private boolean isSurrogate(char c) {
        return Character.isHighSurrogate(c) || Character.isLowSurrogate(c);
    }

    /**
     * 是否跟随任务推送
     */
    private boolean isFollowTaskPush() {
        // Only the exact follow-task string counts; null, empty or any other value means
        // immediate.
        return !TextUtils.isEmpty(pushMode) && TextUtils.equals("push_mode_follow_task", pushMode);
    }

    /**
     * Saves the settings the helper returned, one at a time, then reopens the workcell.
     */
    private void onTypeChosen(List list) {
        // The list is emptied by the save chain as each setting is saved.
        saveTaskSettings(list, result -> onTaskSettingsSaved(result));
    }

    /**
     * Updates the workcell; onWorkcellUpdatedResult keeps local counts and replaces it before the
     * callback.
     */
    private void updateWorkcellRemote(SWorkcell argu, ValueCallback2<WorkcellResponse> callback) {
        // 请求数据
        ServiceRegistry.commentService.updatePubWorkcell(argu, (response, e) -> onWorkcellUpdatedResult(callback, response, e));
    }

    /**
     * Reports true whatever the delete result, so ensureSaved always lets the screen close.
     */
    private static void finishTrue(BooleanFinishListener listener, boolean result) {
        listener.onFinish(true);
    }

    /**
     * Sends a delete for the share draft; the listener gets the request's success flag.
     */
    private void loadDraftInfo(String draftId, BooleanFinishListener listener) {
        // finishWithResult converts the response into that flag.
        ServiceRegistry.shareService.deleteDraft(draftId, (response, e) -> finishWithResult(listener, response, e));
    }

    /**
     * Button of the dialog in handleError; the screen finishes with a negative result.
     */
    private void onConfirmClick(View view) {
        getView().finishWithResult(false);
    }
    // endregion

    // region Setter/Getter
    public boolean isSharedMode() {
        // True for a preset screen or a public shared resource.
        return isPreset || isPublicInst;
    }

    /**
     * The chosen type starts public book selection in openTaskSetting.
     */
    public void showTypeChooser() {
        typeSelector.showTypeSelector(activity, true, taskType -> openTaskSetting(taskType));
    }

    /**
     * onDraftCreated stores the new draft id on the workcell before calling back.
     */
    public void createDraft(String shareId, ValueCallback2<String> callback) {
        ServiceRegistry.shareService.createDraft(shareId, (data, ex) -> onDraftCreated(callback, data, ex));
    }

    /**
     * Preset screens show the confirm label; others show the direct-assign label.
     */
    public String getAssignButtonText() {
        return SkinUtils.getString(isPreset ? R.string.btn_confirm_assign : R.string.button_assign_direct);
    }

    /**
     * Stays false on preset screens, because markModified ignores them.
     */
    public boolean getModified() {
        return modified;
    }

    /**
     * Only exposed here; no other method of this class uses it.
     */
    public TaskSettingPresenter getPlanHelper() {
        return planHelper;
    }

    /**
     * Prefixes the key with the current user id, so each user keeps separate settings: "u1" and
     * "autoCheck" give "u1autoCheck".
     */
    public String getUserKey(String key) {
        return AppBootstrap.userSession.profile.userId + key;
    }

    /**
     * The template last passed to setSelectedTemplate, or null after reset.
     */
    public TaskHeaderCache getSelectedTemplate() {
        return selectedTemplate;
    }
    // endregion
}

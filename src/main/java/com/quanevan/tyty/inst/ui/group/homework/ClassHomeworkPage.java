/*
 * Builds a class's homework page with plan and serial tabs, a lock button that toggles search, and
 * header actions for assigning homework, opening assignment records and previewing today's
 * homework. initPages adds each tab only when its permission flag is on. It then creates one icon
 * button per allowed action, or a single "more" drop-down when more than one action is allowed.
 * currentSubview is set first in setupTabs and then by tab clicks, and every search toggle and
 * refresh goes to it. Assign choices open either a new task overview or the template library,
 * using the workcell type of the current subview.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.PermissionManager;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AssignmentRecordsActivity;
import com.quanevan.tyty.inst.ui.homework.AssignTaskOverviewActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkPreviewHelper;
import com.quanevan.tyty.inst.ui.homework.TaskTemplateLibraryActivity;
import com.quanevan.tyty.inst.ui.homework.TaskViewActivity;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectAssignWayDialog2;

import app.dialog5.EnjoyAppGuideDialog;
import app.permission.Permissions;
import app.ui.fragment.TabMenuPageFragment;
import app.util.EventLogger;
import app.util.ToastUtils;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.header.LegacyHeaderToolbar;

public class ClassHomeworkPage extends TabMenuPageFragment {

    private SGroupInfo groupInfo;
    private ActivityResultDispatcher launcher;
    private ClassHomeworkSubview.eClassHomeWorkType homeworkType;

    public ClassHomeworkPage(BaseActivity context, SGroupInfo groupInfo, ActivityResultDispatcher launcher, ClassHomeworkSubview.eClassHomeWorkType type) {
        super(context);
        this.groupInfo = groupInfo;
        this.launcher = launcher;
        this.homeworkType = type;
    }

    /**
     * Subview whose tab is selected; it receives search toggles and refreshes, and stays null
     * until setupTabs or a tab click sets it.
     */
    private ClassHomeworkSubview currentSubview;
    /**
     * Kept even when the serial tab is not added, because onAssignChoice compares against it to
     * pick the serial workcell type and onSubviewSwitched maps index 1 to it.
     */
    private ClassHomeworkSubview serialSubview;

    private ColorFiltButton lockButton;
    private ColorFiltButton assignButton;
    private ColorFiltButton commentButton;
    private ColorFiltButton dailyButton;
    private EventLogger tracker;


    /**
     * When AppBootstrap.isQiPei() is true the MyTask page never allows management; otherwise group
     * admins, teachers and users with the manager, director or supervisor role may manage.
     */
    public boolean canManageHomework() {
        if (AppBootstrap.isQiPei() && homeworkType == ClassHomeworkSubview.eClassHomeWorkType.MyTask) {
            return false;
        }
        return groupInfo.amIAdmin() || groupInfo.amITeacher() || AppBootstrap.userSession.isManagerRole() || AppBootstrap.userSession.isDirectorRole() || AppBootstrap.userSession.isSupervisorRole();
    }

    @Override
    protected void setupTabs() {
        super.setupTabs();
        // The layout helper becomes the initial current subview only when it is a
        // ClassHomeworkSubview, so currentSubview can remain null after this.
        if (getLayoutHelper() instanceof ClassHomeworkSubview) {
            currentSubview = (ClassHomeworkSubview) getLayoutHelper();
        }
    }

    @Override
    public void initPages() {
        // The plan subview is created even when its tab is hidden, so the tab listener always has
        // a non-null first-tab target.
        ClassHomeworkSubview planHomework = new ClassHomeworkSubview(getBaseActivity(), eWorkcellType.plan, groupInfo, launcher, homeworkType);

        boolean isPlanEnabled = PermissionManager.getInstance().isPlanTabEnabled();
        if (isPlanEnabled) {
            addTab(SkinUtils.getString(R.string.title_stzy), planHomework);
        }

        serialSubview = new ClassHomeworkSubview(getBaseActivity(), eWorkcellType.serial, groupInfo, launcher, homeworkType);
        boolean isSerialEnabled = PermissionManager.getInstance().isSerialTabEnabled();
        if (isSerialEnabled) {
            addTab(SkinUtils.getString(R.string.description_dklx), serialSubview);
        }

        // With the plan tab present, index 0 is the plan subview; without it the serial tab sits
        // at index 0, and the serial subview is passed for that index instead.
        setTabClickListener((v, index) -> onSubviewSwitched(isPlanEnabled ? planHomework : serialSubview, v, index));

        getLayoutHelper();

        // The AI recommendation switch appears only for users who can manage homework, whose
        // subject config has auto-recommended tasks, and only when the QiPei flag is off.
        if (canManageHomework() && AppBootstrap.subjectModelConfig.hasAiAutoRecTask() && !AppBootstrap.isQiPei()) {
            addLinearItem(SkinUtils.getString(R.string.title_ai), true, new LegacyHeaderToolbar.SwitchListener() {
                @Override
                public void onSwitchRequested(boolean currentChecked, BooleanFinishListener finishListener) {
                    LSLogUtils.d("CurrentCheckStatus:" + currentChecked);
                    // The confirmation text depends on the current state: a checked switch shows
                    // the close reminder and an unchecked one shows the open reminder.
                    MessageDialog.showSingleListener(getBaseActivity(), SkinUtils.getString(R.string.title_ai), SkinUtils.getString(
                            currentChecked ? R.string.description_ai_assistant_close_reminder : R.string.description_ai_assistant_open_reminder), SkinUtils.getString(R.string.button_q_xiao),
                            SkinUtils.getString(R.string.button_q_ding), view -> {
                                // The flag is sent as 1 when the switch is currently checked and 0
                                // otherwise; finishListener is told true only when ErrorHandler
                                // reports no error, and it is not called on failure.
                                ServiceRegistry.accountService.switchRecommend(AppBootstrap.userSession.profile.userId, AppBootstrap.userSession.profile.instId,
                                        AppBootstrap.appSettings.userConfig.serverIdUser, groupInfo.id, currentChecked ? 1 : 0, (response, ex) -> {
                                            if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), response, ex, SkinUtils.getString(R.string.title_ai))) {
                                                finishListener.onFinish(true);
                                            }
                                        });
                            });
                }

                @Override
                public void onSwitchChanged(boolean currentChecked) {
                    LSLogUtils.d("ON:" + currentChecked);
                }
            });
            ServiceRegistry.accountService.switchStatus(AppBootstrap.userSession.profile.userId, AppBootstrap.userSession.profile.instId,
                    AppBootstrap.appSettings.userConfig.serverIdUser, groupInfo.id, (response, ex) -> {
                        getBaseActivity().showLoadingOnUi();
                        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), response, ex, SkinUtils.getString(R.string.title_ai))) {
                            // The switch starts checked only when the server status is exactly
                            // "0"; a null or empty status leaves it unchecked.
                            boolean isChecked = !TextUtils.isEmpty(response.status) && response.status.equals("0");
                            createPaddingFlag(isChecked);
                            getBaseActivity().dismissLoading();
                        }
                    });
        }

        lockButton = createIconButton(R.string.button_s_suo);
        lockButton.setOnClickListener(v -> onLockButtonClick(v));

        // Counts how many of the three actions this user may use, to choose between separate icon
        // buttons and one more menu.
        int btnCount = 0;
        if (canAssignHomework()) {
            btnCount++;
        }
        if (canShowCommentButton()) {
            btnCount++;
        }
        if (canShowDailyButton()) {
            btnCount++;
        }

        // Example: a teacher with the QiPei flag off passes both canAssignHomework and
        // canShowDailyButton, so btnCount is at least 2 and only the more button is made;
        // assignButton, commentButton and dailyButton then stay null.
        if (btnCount > 1) {
            ColorFiltButton moreButton = createIconButton(R.string.button_course_more);
            moreButton.setOnClickListener(v -> onMoreClick(v));
        } else {
            if (canAssignHomework()) {
                assignButton = createIconButton(R.string.description_assign);
                assignButton.setOnClickListener(v -> onAssignButtonClick(v));
            }

            if (canShowCommentButton()) {
                commentButton = createIconButton(R.string.button_d_ping);
                commentButton.setOnClickListener(v -> onRecordsButtonClick(v));
            }

            if (canShowDailyButton()) {
                dailyButton = createIconButton(R.string.button_j_ri);
                dailyButton.setOnClickListener(v -> onDailyButtonClick(v));
            }
        }

        tracker = EventLogger.forContext(getBaseActivity());
        tracker.reportLabel(ToolStrings.homework);
    }

    /**
     * Rebuilds the drop-down on each tap from the same three permission checks that initPages
     * counted, so the items match; the menu gets width 200 and is anchored to the tapped view.
     */
    private void onMoreClick(View v) {
        ClickTracker.onClick(v);
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        if (canAssignHomework()) {
            builder.addItem(SkinUtils.getString(R.string.description_assign), view -> onMenuAssignClick(view));
        }
        if (canShowCommentButton()) {
            builder.addItem(SkinUtils.getString(R.string.button_d_ping), view -> onMenuRecordsClick(view));
        }
        if (canShowDailyButton()) {
            builder.addItem(SkinUtils.getString(R.string.button_j_ri), view -> onMenuDailyClick(view));
        }
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setMenuWidth(200);
        builder.setActivityAndAnchor(getBaseActivity(), v);
        builder.buildDropDownDimmed();
    }

    private void onMenuAssignClick(View v) {
        ClickTracker.onClick(v);
        onAssignClicked();
    }

    private void onMenuRecordsClick(View v) {
        ClickTracker.onClick(v);
        openAssignmentRecords();
    }

    private void onMenuDailyClick(View v) {
        ClickTracker.onClick(v);
        loadTodayHomework();
    }

    private void onAssignButtonClick(View v) {
        ClickTracker.onClick(v);
        onAssignClicked();
    }

    private void onRecordsButtonClick(View v) {
        ClickTracker.onClick(v);
        openAssignmentRecords();
    }

    private void onDailyButtonClick(View v) {
        ClickTracker.onClick(v);
        loadTodayHomework();
    }

    /**
     * Does nothing until a current subview exists; otherwise the lock button is handed to that
     * subview so it can toggle its search.
     */
    private void onLockButtonClick(View v) {
        ClickTracker.onClick(v);
        if (currentSubview != null) {
            currentSubview.toggleSearch(lockButton);
        }
    }

    /**
     * Applies the same QiPei MyTask exclusion as canManageHomework, but group authority from
     * Permissions takes the place of the manager, director and supervisor roles.
     */
    private boolean canAssignHomework() {
        if (AppBootstrap.isQiPei() && homeworkType == ClassHomeworkSubview.eClassHomeWorkType.MyTask) {
            return false;
        }
        return groupInfo.amIAdmin() || groupInfo.amITeacher() || Permissions.hasGroupAuthority();
    }

    public boolean canShowCommentButton() {
        // Managers always see it; others see it only when the institution enables teacher
        // comments, isMember() is false, and the QiPei flag is off.
        return canManageHomework() || (AppBootstrap.userSession.institution.showTeacherComment && !AppBootstrap.userSession.isMember() && !AppBootstrap.isQiPei());
    }

    /**
     * Hidden for every homework type when the QiPei flag is on, unlike canAssignHomework, which
     * only excludes MyTask.
     */
    private boolean canShowDailyButton() {
        if (AppBootstrap.isQiPei()) {
            return false;
        }
        return groupInfo.amIAdmin() || groupInfo.amITeacher() || Permissions.hasGroupAuthority();
    }

    private void loadTodayHomework() {
        getBaseActivity().showLoadingOnUi();
        // Requests the group's tasks from the start of today as given by dateOnlyFormatter;
        // onTodayHomeworkLoaded handles the reply.
        ServiceRegistry.commentService.getGroupTasks(this.groupInfo.id, DateUtils.dateOnlyFormatter.getStartTimeTextNow(),
                (response, exception) -> onTodayHomeworkLoaded(response, exception));
    }

    private void onTodayHomeworkLoaded(AssignmentsResponse response, Exception exception) {
        DailyTask dailyTask = new DailyTask();
        // Every assignment is added to one DailyTask and shown in the default preview; an empty
        // but non-null list still opens the preview with no elements, while a null list shows the
        // no-homework toast.
        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), response, exception, SkinUtils.getString(R.string.message_tst_homework_preview))) {
            if (response.assignments != null) {
                for (SAssignment assignment : response.assignments) {
                    dailyTask.addElements(assignment);
                }
                getBaseActivity().dismissLoading();

                HomeworkPreviewHelper.openPreviewDefault(getBaseActivity(), dailyTask, SkinUtils.getString(TaskViewActivity.TITLE_RES), true, true, true);
            } else {
                getBaseActivity().dismissLoading();
                ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_alt_today_has_no_homework));
            }
        }

    }

    /**
     * Institutions with the advanced quality flag get a guide dialog instead of the assign-way
     * picker.
     */
    public void onAssignClicked() {
        if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
            EnjoyAppGuideDialog.showGuide(getBaseActivity());
        } else {
            showAddDialog();
        }
    }

    private void showAddDialog() {
        SelectAssignWayDialog2 sa = new SelectAssignWayDialog2(getBaseActivity());
        sa.setListener(where -> onAssignChoice(where));
        sa.show();
    }

    private void onAssignChoice(int where) {

        // Serial is chosen only when the current subview is serialSubview; plan is used in every
        // other case, including a null current subview.
        eWorkcellType workcellType = currentSubview == serialSubview ? eWorkcellType.serial : eWorkcellType.plan;

        // Choice 0 starts a new task overview in this group and choice 1 opens the template
        // library; any other value does nothing.
        if (where == 0) {
            AssignTaskOverviewActivity.startNewInGroup(getBaseActivity(), workcellType, groupInfo, (resultCode, data) -> onAssignTaskResult(resultCode, data));
        } else if (where == 1) {
            TaskTemplateLibraryActivity.startWithCallback(getBaseActivity(), workcellType, groupInfo, false, (resultCode, data1) -> onTaskTemplateResult(resultCode, data1));
        }
    }

    /**
     * Only RESULT_OK refreshes the selected subview; any other result leaves the list as it is.
     */
    private void onAssignTaskResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (currentSubview != null) {
                currentSubview.refresh();
            }
        }
    }

    private void onTaskTemplateResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (currentSubview != null) {
                currentSubview.refresh();
            }
        }
    }

    /**
     * Records open through the launcher given at construction, and the subview reloads only when
     * the records screen reports a change. tracker is assigned at the end of initPages, so this
     * relies on initPages having run first.
     */
    public void openAssignmentRecords() {
        AssignmentRecordsActivity.startForGroup(launcher, groupInfo.id, requestChange -> {
            reloadIfNeeded(requestChange);
        });
        tracker.reportLabel(ToolStrings.assignmentRecords);
    }

    private void reloadIfNeeded(boolean requestChange) {
        if (requestChange && currentSubview != null) {
            currentSubview.refresh();
        }
    }

    /**
     * An open search on the outgoing subview is closed first, using the shared lock button. Index
     * 0 selects the subview passed in for the first tab and 1 the serial one. Any other index keeps the current
     * subview.
     */
    private void onSubviewSwitched(ClassHomeworkSubview subview, View view, int index) {
        if (currentSubview != null) {
            if (currentSubview.isSearching()) {
                currentSubview.toggleSearch(lockButton);
            }
        }
        if (index == 0) {
            currentSubview = subview;
        } else if (index == 1) {
            currentSubview = serialSubview;
        }
    }

}

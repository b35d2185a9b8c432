/*
 * Shows one shared project in a split layout. A header gives the date range and a completion bar,
 * and serial projects add a calendar; two tabs give a project outline list and a project intro.
 * Two launchers serialize a TaskInfo into the intent, and onCreate decodes it, closing the screen
 * when that fails. A plan project's list is a TaskListFragment, while a serial project's is a
 * TaskDetailFragment whose date follows calendar taps. Loaded items flow back through a callback
 * into selectedDayData and hasData, which the progress bar, the statistics dialog and the overflow
 * menu read.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.group.homework.status.ClassmatesCompletionActivity_V;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.NickNameDisplay;

import app.util.ToastUtils;

import ui.homework.stats.ProjectIntroSubview;

import app.homework.ShareAssignmentFetcher;

import app.homework5.AssignmentItem;
import app.homework5.HomeworkListPresenter;
import app.homework5.HomeworkTaskListFragment;
import app.homework5.TaskDetailFragment;
import app.homework5.TaskListFragment;

public class TaskDetailProjectActivity_V extends SubviewSplitActivityPort {

    /**
     * Filled from the intent in onCreate; no setup runs when it is null.
     */
    private TaskDetailActivity_H.TaskInfo taskArgs;

    private IndicatorTabLayout tabLayout;

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView numText;

    /**
     * False until the first presenter callback, which keeps the statistics dialog closed until a
     * load has finished.
     */
    private boolean hasData;
    /**
     * Replaced on every presenter callback, and it can be null even after a load.
     */
    private AssignmentItem selectedDayData;

    /**
     * Non-null only for serial projects. Calendar taps use it, and plan projects never create it.
     */
    private TaskDetailFragment serialPresenter;

    /**
     * Before any load this returns silently, and for a loaded null item it shows a toast.
     * Otherwise the dialog opens, and its title gains the formatted statusText date in full-width
     * brackets when one is present.
     */
    private void showStudentStatsDialog() {
        if (!hasData) {
            return;
        }

        if (selectedDayData == null) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_please_choose_date_has_content));
            return;
        }

        String title = SkinUtils.getString(R.string.title_sjtj);
        if (selectedDayData.statusText != null) {

            title = SkinUtils.getString(R.string.title_sjtj) + "（" + DateUtils.dateOnlyFormatter.formatDate(selectedDayData.statusText, "-", true, true) + "）";
        }

        // Because the dialog is found by tag, the existing instance is shown again rather than a
        // duplicate being created, and it is shown only when not already added.
        DataStatisticsTaskDetailStudentDialogFragment frg = (DataStatisticsTaskDetailStudentDialogFragment) getHostActivity().getSupportFragmentManager()
                .findFragmentByTag(DataStatisticsTaskDetailStudentDialogFragment.class.getName());

        if (frg == null) {
            frg = new DataStatisticsTaskDetailStudentDialogFragment(selectedDayData, title);
        }

        if (!frg.isAdded()) {
            frg.show(getHostActivity().getSupportFragmentManager(), DataStatisticsTaskDetailStudentDialogFragment.class.getName());
        }
    }

    /**
     * Runs only for serial projects and needs the header layout already inflated. The start day
     * falls back to today exactly as in createSerialPresenter.
     */
    private void setupCalendar() {
        LSCalendarView calendarView = leftLayout.findViewById(R.id.homeworklist_calendar_view);
        calendarView.setVisibility(View.VISIBLE);
        leftLayout.findViewById(R.id.divider).setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(taskArgs.initialDate)) {
            calendarView.setInitialDate(taskArgs.initialDate);
        } else {
            calendarView.setInitialDate(DateUtils.dateOnlyFormatter.getTodayDate());
        }
        calendarView.setAdapter(new LSCalendarView.CalendarAdapter(true, getHostActivity()));
        calendarView.setOnClickItemListener(this::onCalendarDateClick);
    }

    private void setupTopActions() {
        // hideToday switches the title and removes every action icon. Otherwise the overflow menu
        // needs both a specified user and class-size permission, and anything short of that gets
        // the statistics icon instead.
        setTitleText(SkinUtils.getString(taskArgs.hideToday ? R.string.title_ylrw : R.string.title_zyxq));

        if (!taskArgs.hideToday) {

            if (taskArgs.hasSpecifiedUser() && AppBootstrap.canViewClassSize()) {

                View ivMore = addTitleIcon(R.drawable.icon_more_vertical_portrait);
                // ivMore is captured as the popup anchor, and v goes to the click tracker.
                ivMore.setOnClickListener(v -> onMoreClick(ivMore, v));
            } else {

                addTitleIcon(R.drawable.icon_data_statistics_portrait).setOnClickListener(this::onDataStatisticsClick);
            }
        }
    }

    private void initViews() {
        setLeftLayout(R.layout.check_homework_top_view_port);
        tabLayout = leftLayout.findViewById(R.id.tab_layout);

        // studentId is shown in the title view only when it is not null.
        if (taskArgs.studentId != null) {
            TextView tvStudentName = findViewById(R.id.tv_task_title);
            tvStudentName.setText(taskArgs.studentId);
        }

        // 任务时长
        TextView tvTaskDuration = findViewById(R.id.tv_task_duration);
        String duration = "-";
        // Needs both the start value in title and the end value in remark, or the view shows a
        // dash. Dashes become slashes in each.
        if (!TextUtils.isEmpty(taskArgs.title) && !TextUtils.isEmpty(taskArgs.remark)) {
            String beginDate = taskArgs.title.replace("-", "/");
            String endDate = taskArgs.remark.replace("-", "/");
            duration = beginDate + " - " + endDate;
        }
        tvTaskDuration.setText(duration);

        // The fields let later callbacks redraw the progress. This first pass has no data yet and
        // shows 0%.
        progressBar = findViewById(R.id.complete_progress);
        percentText = findViewById(R.id.tv_complete_percent);
        numText = findViewById(R.id.tv_complete_num);
        // 完成比例
        updateProgress(progressBar, percentText, numText, selectedDayData);

        // 日历
        if (taskArgs.workcellType == eWorkcellType.serial) {
            setupCalendar();
        }
    }

    // ============== Click Handlers ==============

    /** 日历点击 */
    private void onCalendarDateClick(String date, int index) {
        // No-op for plan projects, since only serial ones build serialPresenter.
        if (serialPresenter != null) {
            serialPresenter.updateDate(date);
        }
    }

    /** 更多菜单按钮 */
    private void onMoreClick(View anchor, View v) {
        ClickTracker.onClick(v);
        showPopupMenu(anchor);
    }

    /** 数据统计按钮 */
    private void onDataStatisticsClick(View v) {
        ClickTracker.onClick(v);
        showStudentStatsDialog();
    }

    /** presenter 数据加载完成 - plan 类型 */
    private void onPlanDataLoaded(AssignmentItem data) {
        // Marks data as loaded even when the item is null, so a later stats request gets the toast
        // rather than silence.
        selectedDayData = data;
        hasData = true;
        // 刷新完成比例
        updateProgress(progressBar, percentText, numText, selectedDayData);
    }

    /** presenter 数据加载完成 - serial 类型 */
    private void onSerialDataLoaded(AssignmentItem data) {
        selectedDayData = data;
        hasData = true;
        // 刷新完成比例
        updateProgress(progressBar, percentText, numText, selectedDayData);
    }

    /** 任务数据菜单项 */
    private void onTaskDataMenuClick(View v) {
        ClickTracker.onClick(v);
        showStudentStatsDialog();
    }

    /** 整班情况菜单项 */
    private void onClassStatusMenuClick(View v) {
        ClickTracker.onClick(v);
        // Hands the group, workcell type, initial date and specified user to the class completion
        // screen.
        ClassmatesCompletionActivity_V.start(this.getHostActivity(), taskArgs.groupId, taskArgs.workcellType, taskArgs.initialDate, taskArgs.specifiedUserId);
    }

    private void createSerialPresenter() {
        // Calendar, header and progress are switched on. The start time passed in is the title
        // field, which the launchers fill with the start date-time.
        serialPresenter = new TaskDetailFragment(this.getHostActivity(), taskArgs.groupId, taskArgs.startDate, new ShareAssignmentFetcher(taskArgs.groupId)
                , AppBootstrap.userSession.profile.toSUser()
                , new HomeworkTaskListFragment.FilterOptions().forTaskDetail().setShowCalendar(true).setTextE(taskArgs.initialDate).setShowHeader(true).setShowProgress(true).setHideToday(taskArgs.hideToday).setSpecifyUser(taskArgs.specifyUser).setStartTime(taskArgs.title));
        serialPresenter.setCallback(this::onSerialDataLoaded);

        // An empty initial date falls back to today, matching the calendar's first highlighted
        // day.
        String date = TextUtils.isEmpty(taskArgs.initialDate) ? DateUtils.dateOnlyFormatter.getTodayDate() : taskArgs.initialDate;
        serialPresenter.setDate(date);
    }

    /** 更新进度条和文字 */
    private void updateProgress(ProgressBar progressBar, TextView percentText, TextView numText, AssignmentItem data) {
        // Zero defaults mean a null item draws 0% and zero counts.
        int percent = 0;
        int done = 0;
        int total = 0;

        if (data != null) {
            try {
                // Truncating integer math: 1 done out of 3 gives 100 / 3 = 33. A zero total skips
                // the division and keeps 0.
                if (data.totalCount > 0) {
                    percent = data.doneCount * 100 / data.totalCount;
                } else {
                    percent = 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            done = data.doneCount;
            total = data.totalCount;
            // 没有总数时按作业元素个数计算
            if (total < 1 && data.assignment != null && data.assignment.elements != null) {
                // Affects only the displayed total: totalCount 0 with three elements shows a total
                // of 3 while the percentage stays 0.
                total = data.assignment.elements.size();
            }
        }

        // The green drawable needs exactly 100; anything lower keeps the white one.
        int type = percent == 100 ? R.drawable.student_level_progressbar_green_port : R.drawable.student_level_progressbar_white_port;
        progressBar.setProgressDrawable(SkinUtils.getDrawable(type));
        progressBar.setProgress(percent);

        percentText.setText(String.format("%s%s", percent, "%"));
        // Integer counts sit between skin strings, with a literal slash splitting the done part
        // from the total part.
        numText.setText(String.format("%1$s%2$d%3$s/%4$s%5$d%6$s",
                SkinUtils.getString(R.string.button_ywc),
                done,
                SkinUtils.getString(R.string.description_ge),
                SkinUtils.getString(R.string.description_gong),
                total,
                SkinUtils.getString(R.string.description_ge)
        ));
    }

    /**
     * Two entries: task data opens the statistics dialog and class status opens the completion
     * screen. The Y offset is scaled from 5, the width of 220 is not, and the sheet opens to the
     * bottom right of the anchor.
     */
    private void showPopupMenu(View container) {

        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();

        builder.addItemWithPrefix(SkinUtils.getString(R.string.title_task_data), true, this::onTaskDataMenuClick);

        builder.addItemWithPrefix(SkinUtils.getString(R.string.button_all_situation_in_class), true, this::onClassStatusMenuClick)
                .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(getHostActivity(), container)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    /**
     * An ongoing share sends a null date and any other sends its start date-time. The start and
     * end date-times fill title and remark, and hideToday true leaves no title icons.
     */
    public static void start(BaseActivity activity, SShare shareItem) {
        Intent intent = new Intent(activity, TaskDetailProjectActivity_V.class);
        String date = eWorkcellStatus.ongoing == shareItem.workcellStatus ? null : shareItem.startDateTime;
        AppUtils.putJsonExtra(intent, new TaskDetailActivity_H.TaskInfo(shareItem.workcellType, shareItem.title, shareItem.shareId, date, shareItem.date, NickNameDisplay.userDisplayName(shareItem.user)).setTitle(shareItem.startDateTime).setRemark(shareItem.endDateTime).setHideToday(true));
        activity.startActivity(intent);
    }

    /**
     * Same packing as start, plus a specified user id that the class status screen receives. It
     * takes a plain Activity.
     */
    public static void startWithRemark(Activity activity, SShare shareItem, String userId) {
        Intent intent = new Intent(activity, TaskDetailProjectActivity_V.class);
        String date = eWorkcellStatus.ongoing == shareItem.workcellStatus ? null : shareItem.startDateTime;
        AppUtils.putJsonExtra(intent, new TaskDetailActivity_H.TaskInfo(shareItem.workcellType, shareItem.title, shareItem.shareId, date, shareItem.date, NickNameDisplay.userDisplayName(shareItem.user))
                .setTitle(shareItem.startDateTime)
                .setRemark(shareItem.endDateTime)
                .setHideToday(true)
                .setSpecifiedUserId(userId));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later step reads taskArgs, so a failed decode closes the screen before any of them
        // run.
        taskArgs = AppUtils.getJsonExtraByClass(getIntent(), TaskDetailActivity_H.TaskInfo.class);
        if (taskArgs == null) {
            finish();
            return;
        }

        // ========== 顶部按钮 ==========
        setupTopActions();
        // ========== 初始化布局 ==========
        initViews();
        // ========== Tab 布局 ==========
        TabLayout.Tab tab_home_works = tabLayout.newTab().setText(SkinUtils.getString(R.string.description_project_outline));
        // Relies on initViews having assigned tabLayout just above.
        tabLayout.addTab(tab_home_works);
        // Each list type attaches its own page; an unmatched type leaves the outline tab without
        // one.
        if (taskArgs.workcellType == eWorkcellType.plan) {

            TaskListFragment presenter = createPlanPresenter();

            showViewWithPage(tab_home_works.view, presenter);

        }else if (taskArgs.workcellType == eWorkcellType.serial) {
            createSerialPresenter();
            showViewWithPage(tab_home_works.view, serialPresenter);

        }
        TabLayout.Tab tab_home_works_done = tabLayout.newTab().setText(SkinUtils.getString(R.string.title_jian_jie));
        tabLayout.addTab(tab_home_works_done);

        // The project intro page receives the whole launch argument object.
        ProjectIntroSubview introView = new ProjectIntroSubview(this.getHostActivity(), taskArgs);
        showViewWithPage(tab_home_works_done.view, introView);

        // The first tab is selected, restyled and made the current page together, so the indicator
        // and the page shown agree.
        tabLayout.selectTab(tabLayout.getTabAt(0));
        tabLayout.updateTabStyle(tabLayout.getTabAt(0));
        setCurrentIndex(0);
        getSubviewController().setMargins(0, 0, 0, 0);

    }

    private TaskListFragment createPlanPresenter() {
        // hideToday, specifyUser and the initial date go into the list options, and each loaded
        // item reaches onPlanDataLoaded.
        TaskListFragment presenter = new TaskListFragment(this.getHostActivity(), taskArgs.groupId,  taskArgs.startDate, new ShareAssignmentFetcher(taskArgs.groupId)
                , AppBootstrap.userSession.profile.toSUser()
                , new HomeworkListPresenter.HomeworkListOptions().forTaskDetail().setHideToday(taskArgs.hideToday).setSpecifyUser(taskArgs.specifyUser).withDate(taskArgs.initialDate));
        presenter.setDetailListener(this::onPlanDataLoaded);
        return presenter;
    }
}

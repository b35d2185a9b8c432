/*
 * Shows the detail of one shared task on a split screen. The left header holds the task duration
 * and a completion bar, and serial tasks also get a calendar; two tabs hold the task list and an
 * intro page. The static launchers pack a TaskInfo into the intent as JSON, and onCreate reads it
 * back, finishing at once if it is missing. The workcell type chooses the list presenter: plan
 * gets a TaskListFragment and serial gets a TaskDetailFragment that follows calendar clicks. Each
 * presenter hands loaded items back through a callback that stores the selected day, sets hasData
 * and redraws the progress.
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
import com.quanevan.service.social.model.SShareAssignment;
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

import app.homework.ShareAssignmentFetcher;

import app.helper.NickNameDisplay;

import app.util.ToastUtils;

import app.homework5.AssignmentItem;
import app.homework5.HomeworkListPresenter;
import app.homework5.HomeworkTaskListFragment;
import app.homework5.TaskDetailFragment;
import app.homework5.TaskListFragment;

public class TaskDetailActivity_V extends SubviewSplitActivityPort {

    public interface DataLoadedCallback {
        void onDataLoaded(AssignmentItem data);
    }

    /**
     * Launch arguments decoded in onCreate. Every other method can rely on them being non-null,
     * because onCreate returns before any setup when decoding fails.
     */
    private TaskDetailActivity_H.TaskInfo taskArgs;

    private IndicatorTabLayout tabLayout;

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView numText;

    /**
     * Stays false until a presenter callback fires, so the statistics dialog does nothing while
     * the first load is pending. Nothing resets it afterwards.
     */
    private boolean hasData;
    /**
     * Latest item a presenter reported. It can still be null after hasData turns true, and
     * showStudentStatsDialog answers that case with a toast.
     */
    private AssignmentItem selectedDayData;

    /**
     * Built only for serial tasks. It stays null for plan tasks, which is why the calendar handler
     * checks it.
     */
    private TaskDetailFragment serialPresenter;

    /**
     * Has three outcomes: a silent return before any load, a toast when the loaded item is null,
     * and otherwise the dialog. When the item has statusText, it is formatted as a date and
     * appended to the title inside full-width brackets.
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

        // The dialog is looked up by its class-name tag, so one the fragment manager already holds
        // is reused instead of a second being built. The isAdded check keeps show from running on
        // one that is already attached.
        DataStatisticsTaskDetailStudentDialogFragment frg = (DataStatisticsTaskDetailStudentDialogFragment) getHostActivity().getSupportFragmentManager()
                .findFragmentByTag(DataStatisticsTaskDetailStudentDialogFragment.class.getName());

        if (frg == null) {
            frg = new DataStatisticsTaskDetailStudentDialogFragment(selectedDayData, title);
        }

        if (!frg.isAdded()) {
            frg.show(getHostActivity().getSupportFragmentManager(), DataStatisticsTaskDetailStudentDialogFragment.class.getName());
        }
    }

    private void setupCalendar() {
        // Only serial tasks reach this, after setLeftLayout has inflated the header. The calendar
        // starts on the launch date, or on today when none was passed; createSerialPresenter uses
        // the same fallback, so both begin on one day.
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
        // hideToday chooses the title and also removes every title icon. Otherwise, a launch with
        // a specified user, seen by someone allowed to view class size, gets the overflow menu
        // offering task data and class status. Every other case gets a single statistics icon that
        // opens the dialog directly.
        setTitleText(SkinUtils.getString(taskArgs.hideToday ? R.string.title_ylrw :
                R.string.title_zyxq));

        if (!taskArgs.hideToday) {

            if (taskArgs.hasSpecifiedUser() && AppBootstrap.canViewClassSize()) {

                View ivMore = addTitleIcon(R.drawable.icon_more_vertical_portrait);
                // The icon itself is kept as the popup anchor, while the clicked view goes to the
                // tracker.
                ivMore.setOnClickListener(v -> onMoreClick(ivMore, v));
            } else {

                addTitleIcon(R.drawable.icon_data_statistics_portrait).setOnClickListener(this::onDataStatisticsClick);
            }
        }
    }

    private void initViews() {
        // The left layout has to be set before any leftLayout lookup, here and in setupCalendar.
        setLeftLayout(R.layout.check_homework_top_view_port);
        tabLayout = leftLayout.findViewById(R.id.tab_layout);

        // The title view is filled only when studentId is present; otherwise it keeps the text the
        // layout gives it.
        if (taskArgs.studentId != null) {
            TextView tvStudentName = findViewById(R.id.tv_task_title);
            tvStudentName.setText(taskArgs.studentId);
        }

        // 任务时长
        TextView tvTaskDuration = findViewById(R.id.tv_task_duration);
        String duration = "-";
        // The launchers put the start date-time in title and the end date-time in remark. Both
        // must be non-empty, or the view shows a lone dash. Every dash is turned into a slash, so
        // x-y-z reads x/y/z.
        if (!TextUtils.isEmpty(taskArgs.title) && !TextUtils.isEmpty(taskArgs.remark)) {
            String beginDate = taskArgs.title.replace("-", "/");
            String endDate = taskArgs.remark.replace("-", "/");
            duration = beginDate + " - " + endDate;
        }
        tvTaskDuration.setText(duration);

        // The three progress views are kept in fields because presenter callbacks redraw them
        // later. The first draw happens before any data arrives, so it shows 0% with zero counts.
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
        // Plan tasks have no calendar and no serialPresenter, so without this check a stray click
        // would call a method on null.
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
        // The new item replaces the old one, and hasData turns true even when the item is null.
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
        // Opens the class-wide completion screen with this task's group, type, initial date and
        // specified user.
        ClassmatesCompletionActivity_V.start(this.getHostActivity(), taskArgs.groupId, taskArgs.workcellType, taskArgs.initialDate, taskArgs.specifiedUserId);
    }

    private void createSerialPresenter() {
        // The filter turns on the calendar, the header and the progress. It carries hideToday and
        // specifyUser from the launch, plus the initial date and the title field, which holds the
        // start date-time.
        serialPresenter = new TaskDetailFragment(this.getHostActivity(), taskArgs.groupId, taskArgs.startDate, new ShareAssignmentFetcher(taskArgs.groupId)
                , AppBootstrap.userSession.profile.toSUser()
                , new HomeworkTaskListFragment.FilterOptions().forTaskDetail().setShowCalendar(true).setTextE(taskArgs.initialDate).setShowHeader(true).setShowProgress(true).setHideToday(taskArgs.hideToday).setSpecifyUser(taskArgs.specifyUser).setStartTime(taskArgs.title));
        // Items loaded for each date come back through onSerialDataLoaded, which updates the
        // progress views this activity owns.
        serialPresenter.setCallback(this::onSerialDataLoaded);

        // Uses the same today fallback as setupCalendar, so the presenter's first date matches the
        // highlighted day.
        String date = TextUtils.isEmpty(taskArgs.initialDate) ? DateUtils.dateOnlyFormatter.getTodayDate() : taskArgs.initialDate;
        serialPresenter.setDate(date);
    }

    /** 更新进度条和文字 */
    private void updateProgress(ProgressBar progressBar, TextView percentText, TextView numText, AssignmentItem data) {
        // All three values default to zero, so a null item draws an empty white bar, 0% and zero
        // counts.
        int percent = 0;
        int done = 0;
        int total = 0;

        if (data != null) {
            try {
                // Integer division truncates: 2 done out of 3 gives 200 / 3 = 66. The totalCount >
                // 0 test keeps a zero total out of the divisor.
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
                // This fallback changes only the count text, not the percentage. With totalCount 0
                // and four elements, the bar reads 0% while the text shows a total of 4.
                total = data.assignment.elements.size();
            }
        }

        // Only exactly 100 gets the green drawable; 99% and below stay white.
        int type = percent == 100 ? R.drawable.student_level_progressbar_green_port : R.drawable.student_level_progressbar_white_port;
        progressBar.setProgressDrawable(SkinUtils.getDrawable(type));
        progressBar.setProgress(percent);

        percentText.setText(String.format("%s%s", percent, "%"));
        // Positional arguments: the done label, the done count, a unit word, then after the slash
        // the total label, the total count and the unit again. Both counts are printed with %d.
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
     * Builds a two-item sheet anchored to the overflow icon: task data opens the statistics dialog
     * and class status opens the completion screen. The vertical offset is 5 run through the app's
     * dimension scaler, but the anchor width of 220 is passed as is. The sheet opens toward the
     * bottom right.
     */
    private void showPopupMenu(View container) {

        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();

        builder.addItemWithPrefix(SkinUtils.getString(R.string.title_task_data), true, this::onTaskDataMenuClick);

        builder.addItemWithPrefix(SkinUtils.getString(R.string.button_all_situation_in_class), true, this::onClassStatusMenuClick)
                .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5)).setAnchorWidth(220).setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(getHostActivity(), container)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    /**
     * For an ongoing share the date passed is null; otherwise it is the start date-time. Title and
     * remark carry the start and end date-times for the duration line, and hideToday true removes
     * the title icons.
     */
    public static void start(BaseActivity activity, SShare shareItem) {
        Intent intent = new Intent(activity, TaskDetailActivity_V.class);
        String date = eWorkcellStatus.ongoing == shareItem.workcellStatus ? null : shareItem.startDateTime;
        AppUtils.putJsonExtra(intent, new TaskDetailActivity_H.TaskInfo(shareItem.workcellType, shareItem.title, shareItem.shareId, date, shareItem.date, NickNameDisplay.userDisplayName(shareItem.user)).setTitle(shareItem.startDateTime).setRemark(shareItem.endDateTime).setHideToday(true));
        activity.startActivity(intent);
    }

    /**
     * Packs the same data as start, plus the user id that the class status screen later receives
     * as specifiedUserId. It accepts any Activity, not only a BaseActivity.
     */
    public static void startWithRemark(Activity activity, SShare shareItem, String userId) {
        Intent intent = new Intent(activity, TaskDetailActivity_V.class);
        String date = eWorkcellStatus.ongoing == shareItem.workcellStatus ? null : shareItem.startDateTime;
        AppUtils.putJsonExtra(intent, new TaskDetailActivity_H.TaskInfo(shareItem.workcellType, shareItem.title, shareItem.shareId, date, shareItem.date, NickNameDisplay.userDisplayName(shareItem.user))
                .setTitle(shareItem.startDateTime)
                .setRemark(shareItem.endDateTime)
                .setHideToday(true)
                .setSpecifiedUserId(userId));
        activity.startActivity(intent);
    }

    public static void startFromAssignment(BaseActivity activity, SShareAssignment assignment, boolean hideToday) {
        Intent intent = new Intent(activity, TaskDetailActivity_V.class);
        // Unlike the share launchers, an ongoing assignment passes the current date-time instead
        // of null. hideToday comes from the caller, so the title icons can appear. specifyUser is
        // set, and the media id and description go into the startDate and classId fields.
        String date = eWorkcellStatus.ongoing == assignment.workcellStatus ? DateUtils.dateOnlyFormatter.getCurrentDateTime() : assignment.startDateTime;
        AppUtils.putJsonExtra(intent, new TaskDetailActivity_H.TaskInfo(assignment.workcellType, assignment.title, assignment.id, date, assignment.date, NickNameDisplay.userDisplayName(assignment.user))
                .setSpecifyUser(true)
                .setHideToday(hideToday)
                .setTitle(assignment.startDateTime)
                .setRemark(assignment.endDateTime)
                .setStartDate(assignment.mediaId)
                .setClassId(assignment.desc));
        activity.startActivity(intent);
    }


    public static void startFromParams(BaseActivity activity, eWorkcellType workcellType, String title, String shareId,
                                       String beginDate, String today, String userId) {
        // Empty strings fill the unused slots and hideToday is false. beginDate lands in the
        // startDate parameter, and the empty student name becomes a dash further on.
        startWithFullParams(activity, workcellType, title, shareId, "", beginDate, today, "",
                "", "", userId, false);
    }

    public static void startWithFullParams(BaseActivity activity, eWorkcellType workcellType, String title, String shareId, String endDate, String startDate, String today, String studentName, String eval,
                                           String userId, String titleOfImage, boolean hideToday) {
        Intent intent = new Intent(activity, TaskDetailActivity_V.class);
        // An empty today becomes the current date-time. That value is also stored as the title, so
        // the duration line starts with it, and userId goes into remark, which initViews shows as
        // the line's end. endDate is stored as startDate and startDate as classId.
        String strToday = TextUtils.isEmpty(today) ? DateUtils.dateOnlyFormatter.getCurrentDateTime() : today;
        studentName = TextUtils.isEmpty(studentName) ? "-" : studentName;
        AppUtils.putJsonExtra(intent, new TaskDetailActivity_H.TaskInfo(workcellType, title, shareId, strToday, studentName, titleOfImage)
                .setTitle(strToday)
                .setRemark(userId)
                .setSpecifyUser(true)
                .setHideToday(hideToday)
                .setStartDate(endDate)
                .setClassId(startDate));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskArgs = AppUtils.getJsonExtraByClass(getIntent(), TaskDetailActivity_H.TaskInfo.class);
        // Returning right after finish stops every later step, all of which read taskArgs, from
        // running on null.
        if (taskArgs == null) {
            finish();
            return;
        }

        // ========== 顶部按钮 ==========
        setupTopActions();
        // ========== 初始化布局 ==========
        initViews();
        // ========== Tab 布局 ==========
        TabLayout.Tab tab_home_works = tabLayout.newTab().setText(SkinUtils.getString(R.string.title_task_outline));
        // tabLayout is assigned inside initViews, so these tab steps depend on it having run
        // first.
        tabLayout.addTab(tab_home_works);
        // Plan and serial each attach their own list page to the first tab; any other type leaves
        // that tab with no page.
        if (taskArgs.workcellType == eWorkcellType.plan) {

            TaskListFragment presenter = createPlanPresenter();

            showViewWithPage(tab_home_works.view, presenter);

        }else if (taskArgs.workcellType == eWorkcellType.serial) {
            createSerialPresenter();
            showViewWithPage(tab_home_works.view, serialPresenter);

        }
        TabLayout.Tab tab_home_works_done = tabLayout.newTab().setText(SkinUtils.getString(R.string.title_jian_jie));
        tabLayout.addTab(tab_home_works_done);

        // The intro page gets the whole launch argument object.
        TaskIntroSubview introView = new TaskIntroSubview(this.getHostActivity(), taskArgs);
        showViewWithPage(tab_home_works_done.view, introView);

        // Selecting tab 0, restyling it and setting index 0 keep the indicator, its style and the
        // page shown all on the outline tab.
        tabLayout.selectTab(tabLayout.getTabAt(0));
        tabLayout.updateTabStyle(tabLayout.getTabAt(0));
        setCurrentIndex(0);
        getSubviewController().setMargins(0, 0, 0, 0);

    }

    private TaskListFragment createPlanPresenter() {
        // The plan options carry hideToday, specifyUser and the initial date. Loaded items come
        // back through onPlanDataLoaded, which refreshes the progress.
        TaskListFragment presenter = new TaskListFragment(this.getHostActivity(), taskArgs.groupId,  taskArgs.startDate, new ShareAssignmentFetcher(taskArgs.groupId)
                , AppBootstrap.userSession.profile.toSUser()
                , new HomeworkListPresenter.HomeworkListOptions().forTaskDetail().setHideToday(taskArgs.hideToday).setSpecifyUser(taskArgs.specifyUser).withDate(taskArgs.initialDate));
        presenter.setDetailListener(this::onPlanDataLoaded);
        return presenter;
    }
}

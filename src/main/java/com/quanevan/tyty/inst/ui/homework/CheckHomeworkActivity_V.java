/*
 * Shows the detail of one assignment passed in as a serialized DataItem. A left header holds the
 * title, date range, completion progress and, for serial work, a calendar. Three tabs hold the
 * task outline, the introduction and the completion statistics. The outline tab is a
 * TaskListFragment for plan work or a TaskDetailFragment for serial work. Picking a calendar date
 * pushes the date to the serial detail view and to the statistics presenter. The presenter's load
 * callbacks set hasLoaded and hasContent, and the statistics button reads those flags before
 * opening DataStatisticsActivity_V. Editing saves the title and dates through the comment service;
 * when ErrorHandler returns true, it updates the header, dataItem and the activity result.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SerialDaysResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.tools.DateFormatter2;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import app.datetime.DateRangeDialog;
import app.datetime.FixedDateRangeDialog;
import app.homework.ShareAssignmentFetcher;
import app.homework.list.HomeworkListPresenter;
import app.homework5.AssignmentItem;
import app.homework5.HomeworkListPresenter.HomeworkListOptions;
import app.homework5.HomeworkTaskListFragment;
import app.homework5.TaskDetailFragment;
import app.homework5.TaskListFragment;
import app.util.ToastUtils;

import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class CheckHomeworkActivity_V extends SubviewSplitActivityPort {
    /**
     * Presenter for the completion tab. It is created only when dataItem is present and is nulled
     * in onDestroy, so every use checks it for null first.
     */
    private HomeworkListPresenter statsView;

    private DataItem dataItem;
    /**
     * Extra key shared by start, startForResult and onCreate.
     */
    public static String DATA_EXTRA = "data";

    private IndicatorTabLayout tabLayout;

    /**
     * Set only for serial work. It receives calendar dates in onDateSelected.
     */
    private TaskDetailFragment serialDetailView;

    private TextView titleView;
    private TextView durationView;

    /**
     * hasLoaded turns true on the first load callback. hasContent is true only when that load
     * reported data and returned a non-empty list.
     */
    private boolean hasContent;
    private boolean hasLoaded;

    /**
     * Plan and custom work edit the title and date range directly. Serial work first fetches its
     * day count, then opens a fixed-range dialog. Other types do nothing.
     */
    private void showEditDialog(DataItem dataItem) {
        String title = SkinUtils.getString(R.string.title_xgzyxx);
        switch (dataItem.workcellType) {
            case custom:
            case plan: {
                String descriptionText = SkinUtils.getString(R.string.description_xgzysjw_sub) + "  ";
                new DateRangeDialog(getHostActivity()).showDateRange(title,
                        descriptionText,
                        dataItem.title,
                        true,
                        dataItem.startDate,
                        dataItem.endDate,
                        (title1, startDate, endDate, changed) -> onEditConfirmed(dataItem, title1, startDate, endDate, changed));
            }
            break;
            case serial: {
                // Two asynchronous steps: getSerialDays runs first, and the dialog opens only if
                // onSerialDaysLoaded forwards a value.
                loadSerialDays(getHostActivity(), dataItem.id,
                        it -> showSerialStatDialog(title, dataItem, it));
            }
            break;
            default:
                break;
        }
    }

    public static void start(BaseActivity activity, DataItem dataItem) {
        Intent intent = new Intent(activity, CheckHomeworkActivity_V.class);
        intent.putExtra(DATA_EXTRA, dataItem);
        activity.startActivity(intent);
    }

    private void initHeader(eWorkcellType type) {
        setLeftLayout(R.layout.check_homework_top_view_port);
        tabLayout = leftLayout.findViewById(R.id.tab_layout);
        View statisticsButton = findViewById(R.id.btn_statistic);
        statisticsButton.setVisibility(View.VISIBLE);
        statisticsButton.setOnClickListener(this::onStatisticClick);
        // The edit button stays hidden once the end date is before today.
        if (!DateUtils.dateOnlyFormatter.isBeforeToday(dataItem.endDate)) {
            ImageView editButton = findViewById(R.id.btn_edit);
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(this::onEditButtonClick);
        }

        titleView = findViewById(R.id.tv_task_title);
        titleView.setText(dataItem.title);
        durationView = findViewById(R.id.tv_task_duration);
        // Every dash in both stored dates is replaced with a slash for display. onDateModified
        // rebuilds the text the same way.
        durationView.setText(dataItem.startDate.replace("-", "/") + " - " + dataItem.endDate.replace("-", "/"));
        bindProgress(findViewById(R.id.complete_progress),
                findViewById(R.id.tv_complete_percent),
                findViewById(R.id.tv_complete_num), dataItem);

        // The calendar only applies to serial work, whose content changes per day.
        if (type == eWorkcellType.serial) {
            initCalendar();
        }
    }

    private void initCalendar() {
        LSCalendarView calendarView = leftLayout.findViewById(R.id.homeworklist_calendar_view);
        calendarView.setVisibility(View.VISIBLE);
        leftLayout.findViewById(R.id.divider).setVisibility(View.VISIBLE);

        // Falls back to today's date when the item carries no initial date. onCreate uses the same
        // fallback for the detail view.
        if (!TextUtils.isEmpty(dataItem.dateAtInit)) {
            calendarView.setInitialDate(dataItem.dateAtInit);
        } else {
            calendarView.setInitialDate(DateUtils.dateOnlyFormatter.getTodayDate());
        }

        calendarView.setAdapter(new LSCalendarView.CalendarAdapter(true, getHostActivity()));
        calendarView.setOnClickItemListener((currDate, position) -> onDateSelected(currDate, position));
    }

    /**
     * Passes r.days to the callback only when ErrorHandler returns true. Otherwise the callback is
     * never called, and no dialog appears.
     */
    private static void onSerialDaysLoaded(BaseActivity activity, ValueCallback2<Integer> callback, SerialDaysResponse r, Exception e) {
        boolean hasError = ErrorHandler.handleErrorWithMessage(activity, r, e, SkinUtils.getString(R.string.description_hqxlzyts));
        if (hasError) {
            callback.onValue(r.days);
        }

    }

    private static void onPlanLoaded(AssignmentItem item) {
    }

    private static void onSerialLoaded(AssignmentItem item) {

    }

    /**
     * For example, hasData true with an empty list gives hasContent false. A null list also gives
     * false.
     */
    private void updateHasContent(boolean hasData, ArrayList hasError) {
        hasLoaded = true;
        hasContent = hasData && hasError != null && !hasError.isEmpty();
    }

    /**
     * The serial detail view always gets the new date. The statistics presenter is handled in one
     * of two ways.
     */
    private void onDateSelected(String date, int position) {
        if (serialDetailView != null) {
            serialDetailView.updateDate(date);
        }
        if (statsView != null) {
            // If the presenter already has its root view, it handles the date change itself.
            // Otherwise the date is set quietly and page 0 is reloaded, so that hasContent
            // reflects the new date before the statistics button is used.
            if (statsView.hasRootView()) {
                statsView.onRequestDateChanged(date);
            } else {
                statsView.setRequestDateSilently(date);
                statsView.loadHomeworkPage(0, 1, (hasData, result) -> updateHasContent(hasData, result));
            }
        }
    }

    private void onStatisticClick(View v) {
        ClickTracker.onClick(v);
        // Clicks are ignored until a dataItem exists, the first load has finished and the
        // presenter is alive.
        if (dataItem == null || !hasLoaded || statsView == null) {
            return;
        }
        // For serial work, statistics open only for a selected date that has content.
        if ((dataItem.workcellType == eWorkcellType.serial) && !hasContent) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_please_choose_date_has_content));
            return;
        }
        // Serial work uses the calendar date held by the presenter. Plan and custom work use
        // today's date, formatted as yyyy-MM-dd.
        dataItem.requestDate = dataItem.workcellType == eWorkcellType.serial ? statsView.getRequestDate() : DateFormatter2.formatNow("yyyy-MM-dd");
        if(dataItem.workcellType == eWorkcellType.serial){
            // A serial request date before the start date or after the end date shows the same
            // toast and stops.
            if(DateUtils.dateOnlyFormatter.isBefore(dataItem.requestDate, dataItem.startDate)) {
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_please_choose_date_has_content));
                return;
            }
            if(DateUtils.dateOnlyFormatter.isBefore(dataItem.endDate,dataItem.requestDate)) {
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_please_choose_date_has_content));
                return;
            }
        }
        DataStatisticsActivity_V.start(getHostActivity(), dataItem);
    }

    private void onEditButtonClick(View v) {
        ClickTracker.onClick(v);
        showEditDialog(dataItem);
    }

    private void onEditConfirmed(DataItem dataItem, String title, String startDate, String endDate, boolean changed) {
        saveWorkcell(dataItem, title, startDate, endDate);
    }

    /**
     * Both dialogs' confirm paths end in saveWorkcell with the returned title and dates.
     */
    private void onStatConfirmed(DataItem dataItem, String title, String startDate, String endDate, boolean changed) {
        saveWorkcell(dataItem, title, startDate, endDate);
    }


    public interface ContentCallback {
        void onResult(boolean hasData, List<AssignmentItem> itemList);
    }

    /**
     * Completion callback for the initial page load in onCreate. It applies the same hasContent
     * rule as updateHasContent.
     */
    private void onCompletionLoaded(boolean hasData, ArrayList hasError) {
        hasLoaded = true;
        hasContent = hasData && hasError != null && !hasError.isEmpty();

    }

    /**
     * Result callback registered on statsView. It applies the same rule to the typed item list.
     */
    private void onSubmitListLoaded(boolean hasData, List<AssignmentItem> hasError) {
        hasLoaded = true;
        hasContent = hasData && hasError != null && !hasError.isEmpty();
    }

    /**
     * The day count from getSerialDays is handed to FixedDateRangeDialog along with the item's
     * current title and dates.
     */
    private void showSerialStatDialog(String title, DataItem dataItem, Integer integer) {
        new FixedDateRangeDialog(getHostActivity()).showNewTask(title,
                dataItem.title,
                true,
                integer,
                dataItem.startDate,
                dataItem.endDate,
                (title1, startDate, endDate, changed) -> onStatConfirmed(dataItem, title1, startDate, endDate, changed));
    }

    /**
     * Progress comes from the completed count over completed plus undone. Integer division
     * truncates: completed "2" and undone "1" give 200/3, which is 66 percent.
     */
    private void bindProgress(ProgressBar progressBar, TextView progressPercent, TextView progressNum, DataItem dataItem) {

        int activeNum = 0;
        int percent = 0;
        try {
            activeNum = Integer.parseInt(dataItem.completedNum) + Integer.parseInt(dataItem.undoneNum);
            // A total of zero leaves percent at 0 instead of dividing by zero.
            if (activeNum > 0) {
                percent = Integer.parseInt(dataItem.completedNum) * 100 / activeNum;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The green bar is used only at exactly 100 percent.
        progressBar.setProgressDrawable(SkinUtils.getDrawable(percent == 100 ? R.drawable.student_level_progressbar_green_port : R.drawable.student_level_progressbar_white_port));
        progressBar.setProgress(percent);
        progressPercent.setText(String.format("%s%s", percent, "%"));
        // Shows the completed label, the raw completedNum string and the unit, then a slash, the
        // total label, the integer total and the unit.
        progressNum.setText(String.format("%1$s%2$s%3$s/%4$s%5$d%6$s",
                SkinUtils.getString(R.string.button_ywc),
                dataItem.completedNum,
                SkinUtils.getString(R.string.description_ren),
                SkinUtils.getString(R.string.description_gong),
                activeNum,
                SkinUtils.getString(R.string.description_ren)));
    }

    /**
     * The result comes back through onSerialDaysLoaded, which decides whether the callback fires.
     */
    public void loadSerialDays(BaseActivity activity, String shareId, ValueCallback2<Integer> callback) {
        ServiceRegistry.shareService.getSerialDays(shareId, (r, e) -> onSerialDaysLoaded(activity, callback, r, e));
    }

    public void saveWorkcell(DataItem dataItem, String newTitle, String startDate, String endDate) {
        // Stops only when all three values are empty. A single non-empty value is enough to send,
        // and the others go as given.
        if (TextUtils.isEmpty(newTitle) && TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            return;
        }

        SGroupWorkcellArgu argu = new SGroupWorkcellArgu();
        argu.shareId = dataItem.id;
        argu.startDate = startDate;
        argu.endDate = endDate;
        argu.title = newTitle;

        // The lambda captures the new values so that onDateModified can show them once the service
        // replies.
        ServiceRegistry.commentService.saveGroupWorkcellV3(argu, (r, e) -> onDateModified(newTitle, startDate, endDate, r, e));
    }

    /**
     * When ErrorHandler returns true, the header text and dataItem are updated. A later statistics
     * click then checks against the new range.
     */
    private void onDateModified(String title, String startDate, String endDate, ServiceResponse r, Exception e) {
        boolean hasError = ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.description_xgzy));
        if (hasError) {
            titleView.setText(title);
            durationView.setText(startDate.replace("-", "/") + " - " + endDate.replace("-", "/"));
            dataItem.title = title;
            dataItem.startDate = startDate;
            dataItem.endDate = endDate;

            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_modifieddatesuccess));
            // RESULT_OK lets a caller that used startForResult learn that the item changed.
            setResult(Activity.RESULT_OK);
        }
    }

    public static void startForResult(BaseActivity activity, DataItem dataItem, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CheckHomeworkActivity_V.class);
        intent.putExtra(DATA_EXTRA, dataItem);
        activity.startActivityWithCallback(intent,callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataItem stays null when the intent has no extras. The title and padding are still set
        // below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dataItem = (DataItem) bundle.getSerializable(DATA_EXTRA);
        }
        initTitle();
        if(dataItem != null){
            // Must run before the tabs are added, because initHeader assigns tabLayout.
            initHeader(dataItem.workcellType);
            TabLayout.Tab tabItem;

            // Tabs are added in a fixed order: outline at 0, introduction at 1, completion at 2.
            tabItem = tabLayout.newTab().setText(SkinUtils.getString(R.string.title_task_outline));
            tabLayout.addTab(tabItem);
            if (dataItem.workcellType == eWorkcellType.plan) {
                TaskListFragment fragment = new TaskListFragment(getHostActivity(),
                        dataItem.id,
                        dataItem.mediaId,
                        new ShareAssignmentFetcher(dataItem.id),
                        AppBootstrap.userSession.profile.toSUser(),
                        new HomeworkListOptions()
                                .withScore()
                                .setHideHeader(true)
                                .setDueDate(true)
                                .setShowStatus(true));
                fragment.setDetailListener(item -> onPlanLoaded(item));
                // tabItem.view ties each page to the index of the tab just added.
                showViewWithPage(tabItem.view, fragment);
            } else if (dataItem.workcellType == eWorkcellType.serial) {
                serialDetailView = new TaskDetailFragment(getHostActivity(),
                        dataItem.id,
                        dataItem.mediaId,
                        new ShareAssignmentFetcher(dataItem.id),
                        AppBootstrap.userSession.profile.toSUser(),
                        new HomeworkTaskListFragment.FilterOptions()
                                .teacherMode()
                                .withScore()
                                .setTextE(dataItem.dateAtInit)
                                .setShowFooter(true)
                                .setShowDueDate(true)
                                .setShowStatus(true)
                                .setShowCalendar(true)
                                .setStartDate(dataItem.startDate)
                                .setReadOnly(true));
                serialDetailView.setCallback(it -> onSerialLoaded(it));
                // Same fallback to today as in initCalendar, so the detail view and the calendar
                // start on the same date.
                String date = TextUtils.isEmpty(dataItem.dateAtInit) ? DateUtils.dateOnlyFormatter.getTodayDate() : dataItem.dateAtInit;
                serialDetailView.setDate(date);
                showViewWithPage(tabItem.view, serialDetailView);
            }
            tabItem = tabLayout.newTab().setText(String.format("%s%s", SkinUtils.getString(R.string.title_r_wu), SkinUtils.getString(R.string.title_jian_jie)));
            tabLayout.addTab(tabItem);
            showViewWithPage(tabItem.view, new TaskIntroSubview(getHostActivity(), dataItem));

            tabItem = tabLayout.newTab().setText(SkinUtils.getString(R.string.description_wcqk));
            tabLayout.addTab(tabItem);

            // The result callback is registered before the initial load, and both update hasLoaded
            // and hasContent.
            statsView = new HomeworkListPresenter(getHostActivity(),
                    dataItem,
                    SkinUtils.getString(R.string.description_wcqk)).setTeacherMode(true);
            statsView.setResultCallback(this::onSubmitListLoaded);
            statsView.loadHomeworkPage(0, 1, this::onCompletionLoaded);
            showViewWithPage(tabItem.view, statsView);

            // Selects the outline tab and styles it, then sets the current index to 0 to match.
            tabLayout.selectTab(tabLayout.getTabAt(0));
            tabLayout.updateTabStyle(tabLayout.getTabAt(0));
            setCurrentIndex(0);
        }
        getSubviewController().setPadding(0, 0, 0, 0);
    }


    @Override
    protected void onDestroy() {
        // Both views that hold loaded data are released and nulled before the superclass teardown.
        if (serialDetailView != null) {
            serialDetailView.release2();
            serialDetailView = null;
        }
        if (statsView != null) {
            statsView.release2();
            statsView = null;
        }
        super.onDestroy();
    }


    private void initTitle() {
        setTitleText(SkinUtils.getString(R.string.title_rwxq));
    }
}

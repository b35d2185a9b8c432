/*
 * Shows a home-page panel of task statistics for a chosen date range: counts for two label types,
 * a completion percentage and a ring chart. When the time selector is on, it also shows a bar
 * chart of completion per group. onRootViewReady binds the views and then builds the date
 * controller. The controller's callbacks store the range, update the date labels and call
 * loadData. loadData sends one or two asynchronous service requests, and their replies fill the
 * views or switch to the no-data group. The startDate and endDate fields are shared by the date
 * callback and the picker click handlers.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import task.DateCallback;
import task.TaskDateController;

import com.aliyun.vodplayerview.view.tipsview.LoadingView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.task.RecoveryRatesResponse;
import com.quanevan.service.social.model.task.ShareStatisticsResponse;
import com.quanevan.service.social.model.task.eLabelType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.customView.chart.BarChartItem;
import com.quanevan.tyty.customView.chart.BarChartView;
import com.quanevan.tyty.customView.chart.RingChartView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.TaskStatisticsActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

/**
 * 首页 看板信息
 */
public class HomeTrainingChartView extends LayoutSubview {
    private TextView startDateView;
    private TextView endDateView;
    private TextView internalCourseNumView;
    private TextView completionNumView;
    private TextView aiNumView;
    private RingChartView ringChartView;
    private BarChartView barChartView;
    private TextView noDataMessageView;
    private Group noDataGroup;
    private Group dataGroup;
    private LoadingView loadingView;

    private TaskDateController datePicker;

    private String startDate;
    private String endDate;

    /**
     * Set at construction. When true, the date-range row and the completion bar chart are shown,
     * the 'more' button is hidden, and recovery rates are requested as well.
     */
    boolean showTimeSelector = false;

    private AutoLinearLayout moreButtonGroup;
    private Group selectTimeGroup;
    private AutoLinearLayout completionRateLayout;
    /**
     * Bar-chart legend text. initCompletionRate appends two labels to it in order, and only in
     * time-selector mode.
     */
    List<String> legendLabels = new ArrayList<>();

    /**
     * Lets the host receive the raw recovery-rates response before the bar chart is redrawn. It is
     * called with whatever arrives, before any error check, so the response may be null.
     */
    public interface RecoveryRatesCallback {
        void onRatesLoaded(RecoveryRatesResponse rates);
    }

    RecoveryRatesCallback ratesCallback;

    public HomeTrainingChartView(BaseActivity context) {
        this(context, false);
    }

    public HomeTrainingChartView(BaseActivity context, boolean showTimeSelector) {
        super(context, R.layout.subview_home_training_chart);
        this.showTimeSelector = showTimeSelector;
    }

    private void initCompletionRate() {
        // Outside time-selector mode, barChartView and completionRateLayout stay null. Only
        // onRecoveryRatesLoaded draws the bar chart, and recovery rates are requested only in this
        // mode.
        if (!showTimeSelector) return;

        completionRateLayout = findView(R.id.completion_rate_ll);
        barChartView = (BarChartView) findView(R.id.chartView);
        completionRateLayout.setVisibility(View.VISIBLE);
        legendLabels.add(SkinUtils.getString(R.string.description_bzsl));
        legendLabels.add(SkinUtils.getString(R.string.description_wcsl));
    }

    @Override
    protected void onRootViewReady() {
        startDateView = (TextView) findView(R.id.tv_start_date);
        endDateView = (TextView) findView(R.id.tv_end_date);
        internalCourseNumView = (TextView) findView(R.id.tv_nxkc_num);
        aiNumView = (TextView) findView(R.id.tv_aidl_num);
        completionNumView = (TextView) findView(R.id.tv_completion_num);
        ringChartView = (RingChartView) findView(R.id.ring_chart_view);
        noDataMessageView = (TextView) findView(R.id.tv_no_data_message);
        noDataGroup = (Group) findView(R.id.group_no_data);
        dataGroup = (Group) findView(R.id.group_data_view);
        loadingView = findView(R.id.loading_view);

        moreButtonGroup = findView(R.id.more_btn);
        selectTimeGroup = (Group) findView(R.id.select_time);
        // The 'more' button and the date-range row exclude each other: one is visible and the
        // other is gone.
        moreButtonGroup.setVisibility(showTimeSelector ? View.GONE : View.VISIBLE);
        selectTimeGroup.setVisibility(showTimeSelector ? View.VISIBLE : View.GONE);

        moreButtonGroup.setOnClickListener(this::onMoreClick);

        initCompletionRate();

        loadingView.setOnlyLoading();
        loadingView.setLoadingDrawable(SkinUtils.getDrawable(R.drawable.common_loading_rotate));

        noDataMessageView.setText(SpanHelper.sizeAndColorFirst(SkinUtils.getString(R.string.description_dqwrwtj),
                SkinUtils.getString(R.string.description_bzrw),
                SkinUtils.getColor(R.color.ls_new_color_theme),
                ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_normal_font)));

        startDateView.setOnClickListener(this::onStartDateClick);
        endDateView.setOnClickListener(this::onEndDateClick);

        // Built last, because its callbacks write to the date views and loadingView bound above.
        initDatePicker();
    }

    private void initDatePicker() {
        datePicker = new TaskDateController(new DateCallback() {
            @Override
            public void onDateRangeChanged(String startDate, String endDate) {
                HomeTrainingChartView.this.startDate = startDate;
                HomeTrainingChartView.this.endDate = endDate;

                startDateView.setText(DateUtils.dateOnlyFormatter.reformat(startDate, "yyyy/MM/dd"));
                endDateView.setText(DateUtils.dateOnlyFormatter.reformat(endDate, "yyyy/MM/dd"));

                loadData(startDate, endDate);
            }

            @Override
            public void onDateChanged(String date) {
                // endDate here is the outer field, because the parameter is named date. Only the
                // end bound changes, and the stored startDate is reused for the reload.
                endDate = date;
                endDateView.setText(DateUtils.dateOnlyFormatter.reformat(date, "yyyy/MM/dd"));
                loadData(startDate, date);
            }
        });
        // Asks the controller to announce an initial range built from the offsets -30 and 0.
        datePicker.notifyDateRange(-30, 0);
    }

    public void setRatesCallback(RecoveryRatesCallback callback) {
        ratesCallback = callback;
    }


    private void onMoreClick(View view) {
        ClickTracker.onClick(view);
        TaskStatisticsActivity.start(getContext2());
    }

    private void onStartDateClick(View view) {
        ClickTracker.onClick(view);
        // Until a range has been stored, today's date from dateOnlyFormatter is passed in place of
        // an empty start or end.
        datePicker.showStartDatePicker(getContext2(), TextUtils.isEmpty(startDate) ? DateUtils.dateOnlyFormatter.format(Calendar.getInstance()) : startDate,
                TextUtils.isEmpty(endDate) ? DateUtils.dateOnlyFormatter.format(Calendar.getInstance()) : endDate, true);
    }

    private void onEndDateClick(View view) {
        ClickTracker.onClick(view);
        datePicker.showEndDatePicker(getContext2(), TextUtils.isEmpty(startDate) ? DateUtils.dateOnlyFormatter.format(Calendar.getInstance()) : startDate,
                TextUtils.isEmpty(endDate) ? DateUtils.dateOnlyFormatter.format(Calendar.getInstance()) : endDate, true);
    }


    private void loadData(String startDate, String endDate) {
        // The loading view is hidden only by the share-statistics reply, not by the recovery-rates
        // reply.
        loadingView.setVisibility(View.VISIBLE);

        ServiceRegistry.shareService.getShareStatistics(startDate, endDate,

                (result, e) -> onShareStatisticsLoaded(result, e));

        // Recovery rates feed only the bar chart, so they are requested only when the time
        // selector is shown.
        if (showTimeSelector)
            ServiceRegistry.shareService.getRecoveryRates(startDate, endDate, 0, 0,
                    (result, e) -> onRecoveryRatesLoaded(result, e));
    }

    private void onShareStatisticsLoaded(ShareStatisticsResponse result, Exception e) {
        loadingView.setVisibility(View.GONE);
        // A true result from handleErrorWithPromptE counts as success. Any other outcome passes
        // null, which updateShareStatistics shows as the no-data state.
        if (ResponseChecker.handleErrorWithPromptE(getContext2(), result, e)) {
            updateShareStatistics(result.shareStatistics);
        } else {
            updateShareStatistics(null);
        }
    }


    private void onRecoveryRatesLoaded(RecoveryRatesResponse result, Exception e) {
        if (ratesCallback != null)
            ratesCallback.onRatesLoaded(result);

        List<BarChartItem> chartItems = new ArrayList<>();

        if (ResponseChecker.handleErrorWithPromptE(getContext2(), result, e)) {
            // Each recovery entry becomes one bar item, in response order, made of the group
            // title, task count and complete count. For example, taskCount 10 and completeCount 4
            // give the item (title, 10, 4).
            for (int i = 0; i < result.recoveryRates.size(); i++) {
                RecoveryRatesResponse.RecoveryRates recoveryRates = result.recoveryRates.get(i);

                BarChartItem item = new BarChartItem(recoveryRates.group.title, recoveryRates.taskCount, recoveryRates.completeCount);
                chartItems.add(item);
            }

            barChartView.setChartData(chartItems, true, legendLabels);
        } else {
            // On failure the chart gets null data but keeps the same legend.
            barChartView.setChartData(null, true, legendLabels);
        }


    }

    /**
     * @param flexibilityCount 内训课程数
     * @param comprehensive    ai 数
     */
    private void updateRingChart(int flexibilityCount, int comprehensive) {
        // Two ring segments in a fixed order: the internal-course count first, the ai count
        // second.
        List<RingChartView.ChartItem> items = new ArrayList<>();
        RingChartView.ChartItem item1 = new RingChartView.ChartItem(SkinUtils.getString(R.string.description_y_du), flexibilityCount);
        items.add(item1);

        RingChartView.ChartItem item2 = new RingChartView.ChartItem(SkinUtils.getString(R.string.title_aidlian), comprehensive);
        items.add(item2);

        ringChartView.setData(items);
    }

    private void updateShareStatistics(List<ShareStatisticsResponse.ShareStatistics> shareStatistics) {
        // A null or empty list shows the no-data group. dataGroup becomes INVISIBLE rather than
        // GONE, so it keeps its layout space.
        if (shareStatistics == null || shareStatistics.isEmpty()) {
            noDataGroup.setVisibility(View.VISIBLE);
            dataGroup.setVisibility(View.INVISIBLE);
            return;
        }

        try {
            int flexibilityCount = 0;
            int comprehensive = 0;
            int totalCount = 0;
            int shareDone = 0;

            // Entries with an empty workCount are skipped. For each of the two known label types,
            // the parsed workCount sets that type's count, while totalCount and shareDone add up
            // over every matching entry. For any other type, the loop stops once both counts are
            // positive.
            for (ShareStatisticsResponse.ShareStatistics statistic : shareStatistics) {
                if (TextUtils.isEmpty(statistic.workCount)) continue;
                if (statistic.labelType == eLabelType.internalTrainingCourse) {
                    flexibilityCount = Integer.parseInt(statistic.workCount);
                    totalCount += flexibilityCount;
                    shareDone += statistic.shareDone;
                } else if (statistic.labelType == eLabelType.ai) {
                    comprehensive = Integer.parseInt(statistic.workCount);
                    totalCount += comprehensive;
                    shareDone += statistic.shareDone;
                } else if (flexibilityCount > 0 && comprehensive > 0) {
                    break;
                }
            }

            // Zero in both counts is shown as no data. Returning here means the percentage below
            // runs only when at least one count is non-zero.
            if (flexibilityCount == 0 && comprehensive == 0) {
                noDataGroup.setVisibility(View.VISIBLE);
                dataGroup.setVisibility(View.INVISIBLE);
                return;
            }
            noDataGroup.setVisibility(View.GONE);
            dataGroup.setVisibility(View.VISIBLE);

            internalCourseNumView.setText(String.valueOf(flexibilityCount));
            aiNumView.setText(String.valueOf(comprehensive));
            // Integer percentage, truncated. For example, shareDone 7 of totalCount 9 gives 700 /
            // 9 = 77.
            completionNumView.setText(String.valueOf(shareDone * 100 / totalCount));

            updateRingChart(flexibilityCount, comprehensive);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            noDataGroup.setVisibility(View.VISIBLE);
            dataGroup.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void release2() {
        ringChartView = null;
        super.release2();
    }
}

/*
 * Shows one project's detail in a split screen. A header holds the title, date range and
 * completion progress, and three tabs hold task settings, the introduction and student completion
 * stats. The workcell arrives as JSON in the intent, and without it no tabs or header views are
 * built. The task settings page loads the full project detail and reports it through
 * DetailCallback. That report fills in the progress and unlocks the statistics button, which opens
 * ProjectDataStatisticsActivity_V. The stats page is released in onDestroy.
 */
package com.quanevan.tyty.qpinst.ui.project;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SProjectDetail;
import com.quanevan.service.social.model.SProjectWorkcell;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import ui.homework.stats.ProjectIntroSubview;
import ui.homework.stats.StudentStatsListFragment;

import resource.SkinUtils;

import tracking.ClickTracker;

public class ProjectDetailActivity_V extends SubviewSplitActivityPort {
    private IndicatorTabLayout tabLayout;

    /**
     * Stays null when there is no intent or the JSON extra yields nothing. In that case onCreate
     * skips building views and tabs.
     */
    private SProjectWorkcell workcell;
    /**
     * Set only in onDetailLoaded and forwarded unchanged to the statistics screen.
     */
    private SProjectDetail workcellDetail;

    private TextView titleView;
    private TextView durationView;

    private ProgressBar progressBar;
    private TextView percentView;
    private TextView completeNumView;

    /**
     * Must run only after workcell is set, because it reads the title and dates with no null
     * checks. The left layout is inflated first so that the tab layout and statistics button can
     * be found inside it.
     */
    private void initViews() {

        setLeftLayout(R.layout.check_homework_top_view_port);

        tabLayout = leftLayout.findViewById(R.id.tab_layout);

        View btnStatistic = leftLayout.findViewById(R.id.btn_statistic);
        btnStatistic.setVisibility(View.VISIBLE);
        btnStatistic.setOnClickListener(v -> onStatisticClick(v));

        titleView = findViewById(R.id.tv_task_title);
        titleView.setText(workcell.title);

        durationView = findViewById(R.id.tv_task_duration);
        // Each dash in the start and end strings becomes a slash, and the two ends are joined by "
        // - ".
        durationView.setText(workcell.workcellStartDate.replace("-", "/") + " - " + workcell.workcellEndDate.replace("-", "/"));

        progressBar = findViewById(R.id.complete_progress);
        percentView = findViewById(R.id.tv_complete_percent);
        completeNumView = findViewById(R.id.tv_complete_num);

        // With no detail yet, the header shows 0%, zero done out of zero, and the white progress
        // drawable.
        updateProgress(progressBar, percentView, completeNumView, null);
    }

    /**
     * Becomes true once the task settings list reports back. It keeps the statistics button inert
     * until a detail exists to pass on.
     */
    private boolean dataLoaded;

    private void onStatisticClick(View view) {
        ClickTracker.onClick(view);

        if (workcell != null && dataLoaded) {
            ProjectDataStatisticsActivity_V.start(getHostActivity(), workcellDetail);
        }
    }


    /**
     * Each call marks the data as loaded and redraws the progress from the given detail.
     */
    private void onDetailLoaded(boolean success, SProjectDetail detail) {
        dataLoaded = true;

        workcellDetail = detail;
        updateProgress(progressBar, percentView, completeNumView, workcellDetail);
    }

    /**
     * The percent uses integer division, so 2 done of 3 gives 200 / 3 = 66. A total of zero yields
     * 0 instead of dividing by zero.
     */
    private void updateProgress(ProgressBar progress, TextView percent, TextView complete, SProjectDetail detail) {
        int done = 0;
        int total = 0;

        int percentInt = 0;
        if (detail != null) {
            try {
                done = detail.workcellUserDoneCount;
                total = detail.workcellUserCount;
                percentInt = total > 0 ? (done * 100) / total : 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The green drawable appears only at exactly 100; every other value gets the white one.
        Drawable drawable = SkinUtils.getDrawable(percentInt == 100 ? R.drawable.student_level_progressbar_green_port : R.drawable.student_level_progressbar_white_port);
        progress.setProgressDrawable(drawable);

        progress.setProgress(percentInt);
        // Prints the integer with a percent sign, for example 66%.
        percent.setText(String.format("%s%s", percentInt, "%"));
        // Joins localized pieces in order: the completed label, the done count, the person unit, a
        // slash, the total label, the total count and the person unit again.
        complete.setText(String.format("%1$s%2$s%3$s/%4$s%5$d%6$s",
                SkinUtils.getString(R.string.button_ywc),
                done,
                SkinUtils.getString(R.string.description_ren),
                SkinUtils.getString(R.string.description_gong),
                total,
                SkinUtils.getString(R.string.description_ren)));
    }


    /**
     * The workcell is written as JSON, and onCreate reads it back with
     * AppUtils.getJsonExtraByClass for the same class.
     */
    public static void start(BaseActivity context, SProjectWorkcell workcell) {
        Intent intent = new Intent(context, ProjectDetailActivity_V.class);
        AppUtils.putJsonExtra(intent, workcell);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            workcell = AppUtils.getJsonExtraByClass(intent, SProjectWorkcell.class);
        }

        // The title is set whether or not a workcell was found.
        setupTitle();

        if (workcell != null) {
            initViews();

            // Each tab is added before showViewWithPage binds its view to a page. The order gives
            // index 0 to the outline, 1 to the intro and 2 to the stats.
            TabLayout.Tab info = tabLayout.newTab().setText(SkinUtils.getString(R.string.description_project_outline));
            tabLayout.addTab(info);

            ProjectTaskSettingList projectTaskSettingList = new ProjectTaskSettingList(getHostActivity(), workcell.workcellId);
            // This callback is what connects the task list's load to the header progress and the
            // statistics button.
            projectTaskSettingList.setCallback(this::onDetailLoaded);
            showViewWithPage(info.view, projectTaskSettingList);

            TabLayout.Tab taskIntro = tabLayout.newTab().setText(String.format("%s%s", SkinUtils.getString(R.string.description_xmu), SkinUtils.getString(R.string.title_jian_jie)));
            tabLayout.addTab(taskIntro);
            showViewWithPage(taskIntro.view, new ProjectIntroSubview(getHostActivity(), workcell));

            TabLayout.Tab stats = tabLayout.newTab().setText(SkinUtils.getString(R.string.description_wcqk));
            tabLayout.addTab(stats);
            // Kept in a field so onDestroy can release it. It is given the creator's user id along
            // with the workcell id.
            completionPresenter = new StudentStatsListFragment(getHostActivity(), workcell.workcellId, workcell.createdUser.userId);
            showViewWithPage(stats.view, completionPresenter);

            // The first tab is selected, styled and made the current page explicitly.
            tabLayout.selectTab(tabLayout.getTabAt(0));
            tabLayout.updateTabStyle(tabLayout.getTabAt(0));
            setCurrentIndex(0);
        }

        // Runs even when no workcell was found.
        getSubviewController().setPadding(0, 0, 0, 0);
    }

    private StudentStatsListFragment completionPresenter;

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, and the field is cleared afterwards.
        if (completionPresenter != null) {
            completionPresenter.release2();
            completionPresenter = null;
        }
        super.onDestroy();
    }


    private void setupTitle() {
        setTitleText(SkinUtils.getString(R.string.description_project_detail));
    }

    /**
     * Implemented here through a method reference to onDetailLoaded, and called by
     * ProjectTaskSettingList after a load that returns task settings.
     */
    public interface DetailCallback {
        void onDetailLoaded(boolean success, SProjectDetail detail);
    }
}

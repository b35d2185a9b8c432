/*
 * Lists activity templates under a header that carries filter drop-downs for grade, course type,
 * grade stage and duration, plus a search button. There are two entry points. One serves a
 * workcell collector and brings a JSON search argument that seeds the list and the grade and
 * duration labels; the other serves a group and applies no argument. Each drop-down opens a
 * ClockInFilterManager popup seeded with the current value. A pick is stored in a field and
 * forwarded to the CollectionHomeworkFragment presenter, which owns the list and is released in
 * onDestroy. The subject config decides which drop-downs are visible.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.service.social.model.ClockInActivityLevelFilteringResponse;
import com.quanevan.service.social.model.task.gson_PubWorkCellSearchArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ClockInFilterManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import tracking.ClickTracker;

import resource.SkinUtils;

public class ActivityTemplateActivity extends HeaderTopMenuActivity {

    /**
     * Header drop-downs; which of them are visible depends on the subject checks in onCreate.
     */
    private SheetMenuControllerView gradeView;
    private SheetMenuControllerView gradeStageView;
    private SheetMenuControllerView courseTypeView;
    private SheetMenuControllerView durationView;
    private ColorFiltButton filterButton;

    /**
     * Both flags come from intent extras and default to false when absent.
     */
    private boolean isGroup;
    private boolean isPreview;
    private CollectionHomeworkFragment presenter;
    private gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu searchArgu;
    /**
     * Current filter values. Each is passed to its popup as the preselection and updated by the
     * setters below; each stays null until it is prefilled or picked.
     */
    private String workcellCollectorId;
    private String grade;
    private String gradeStage;
    private String difficultyLevel;
    private String duration;
    private String courseType;

    /**
     * Adds one drop-down to the header. Both margins come from the same dimension resource, one
     * scaled along X and one along Y. The arrow icon sits 10 scaled units after the label and
     * starts pointing down. The label passed in is also the text its listener restores when the
     * selection is cleared.
     */
    private SheetMenuControllerView createSheetMenu(String grade) {
        SheetMenuControllerView gradeMenu = getHeader().addSheetMenuAt(false, AppBootstrap.appRuntime.dimenScaler.scaleX(getResources().getDimensionPixelOffset(R.dimen.button_top_margin_top)),
                AppBootstrap.appRuntime.dimenScaler.scaleY(getResources().getDimensionPixelOffset(R.dimen.button_top_margin_top)), -1);
        gradeMenu.setText(grade);
        gradeMenu.setTextColor(R.color.ls_new_color_main);
        gradeMenu.setSpinnerIconMargin(AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0, 0, 0);
        gradeMenu.setArrowUp(false);
        return gradeMenu;
    }

    /**
     * Workcell entry: the search argument goes in as a JSON extra that onCreate reads back with
     * getJsonExtraByClass. isGroup is false, so that argument is applied to the presenter.
     */
    public static final void startForWorkcell(Context context, String collectorId, gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu searchArgu, boolean isPreview) {
        Intent intent = new Intent(context, ActivityTemplateActivity.class);
        AppUtils.putJsonExtra(intent, searchArgu);
        intent.putExtra("workcellCollectorId", collectorId);
        intent.putExtra("isGroup", false);
        intent.putExtra("isPreview", isPreview);
        context.startActivity(intent);
    }

    /**
     * Group entry: no collector id or search argument is put, so onCreate skips applyArgu and the
     * label prefill.
     */
    public static final void startForGroup(Context context, boolean isPreview) {
        Intent intent = new Intent(context, ActivityTemplateActivity.class);
        intent.putExtra("isGroup", true);
        intent.putExtra("isPreview", isPreview);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTabTitles(SkinUtils.getString(R.string.title_hdmb));

        gradeView = createSheetMenu(SkinUtils.getString(R.string.button_nian_ji));

        courseTypeView = createSheetMenu(SkinUtils.getString(R.string.description_kclx));
        // Course type and grade stage start hidden and are shown only for calligraphy subjects,
        // which also hide the grade menu. Art subjects hide only the grade menu. Any other subject
        // shows grade and duration. The duration menu is visible in every case.
        courseTypeView.setVisibility(View.GONE);

        gradeStageView = createSheetMenu(SkinUtils.getString(R.string.title_grade_stage));
        gradeStageView.setVisibility(View.GONE);

        if (AppBootstrap.subjectModelConfig.isArtSubject()) {
            gradeView.setVisibility(View.GONE);
        } else if (AppBootstrap.subjectModelConfig.isCalligraphySubject()) {
            gradeView.setVisibility(View.GONE);
            courseTypeView.setVisibility(View.VISIBLE);
            gradeStageView.setVisibility(View.VISIBLE);
        } else if (AppBootstrap.subjectModelConfig.isChineseSubject()) {

        }

        durationView = createSheetMenu(SkinUtils.getString(R.string.description_dkts));
        // The search button is not wired here; it is passed into the presenter's constructor
        // below.
        filterButton = getHeader().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        workcellCollectorId = getIntent().getStringExtra("workcellCollectorId");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        isPreview = getIntent().getBooleanExtra("isPreview", false);

        presenter = new CollectionHomeworkFragment(this, filterButton, isGroup, isPreview);
        searchArgu = AppUtils.getJsonExtraByClass(getIntent(), gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu.class);
        // Only in workcell mode are the collector id and search argument handed to the presenter,
        // and that happens before it becomes the content view.
        if (!isGroup)
            presenter.applyArgu(workcellCollectorId, searchArgu);
        setContentSubview(presenter);

        if (!isGroup) {
            // The fields are prefilled so the popups open with the incoming selection. Labels
            // change only for non-empty values; otherwise the default titles stay. Grade stage and
            // course type always start empty.
            if (searchArgu != null) {
                this.grade = searchArgu.grade;
                this.duration = searchArgu.duration;
                this.difficultyLevel = searchArgu.difficultyLevel;

                if (!TextUtils.isEmpty(grade)) {
                    gradeView.setText(grade);
                }

                if (!TextUtils.isEmpty(duration)) {
                    durationView.setText(duration);
                }
            }
        }

        // All four listeners follow one pattern: show the popup anchored to the tapped view with
        // the current value, turn the arrow up after the show call, and turn it down again on a
        // pick or a dismissal.
        gradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ClockInFilterManager.getInstance().showGradeMenu(getHostActivity(), grade, v, new ClockInFilterManager.FilterSelectListener() {
                    @Override
                    public void onSelected(ClockInActivityLevelFilteringResponse.Title content) {
                        gradeView.setArrowUp(false);
                        // The setter updates the field and the presenter before the label changes.
                        // An empty title means the filter was cleared, so the default grade label
                        // is restored.
                        setGrade(content.title);
                        if (TextUtils.isEmpty(content.title)) {
                            gradeView.setText(SkinUtils.getString(R.string.button_nian_ji));
                        } else {
                            gradeView.setText(content.title);
                        }

                    }

                    @Override
                    public void onDismiss() {
                        gradeView.setArrowUp(false);
                    }
                }, true);

                gradeView.setArrowUp(true);
            }
        });
        courseTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ClockInFilterManager.getInstance().showCourseTypeMenu(getHostActivity(), courseType, v, new ClockInFilterManager.FilterSelectListener() {
                    @Override
                    public void onSelected(ClockInActivityLevelFilteringResponse.Title content) {
                        courseTypeView.setArrowUp(false);
                        // Stored as courseType and forwarded to the presenter's setCourseType; an
                        // empty title restores the default course-type label.
                        setCourseType(content.title);
                        if (TextUtils.isEmpty(content.title)) {
                            courseTypeView.setText(SkinUtils.getString(R.string.description_kclx));
                        } else {
                            courseTypeView.setText(content.title);
                        }

                    }

                    @Override
                    public void onDismiss() {
                        courseTypeView.setArrowUp(false);
                    }
                }, true);

                courseTypeView.setArrowUp(true);
            }
        });

        gradeStageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ClockInFilterManager.getInstance().showGradeRangeMenu(getHostActivity(), gradeStage, v, new ClockInFilterManager.FilterSelectListener() {
                    @Override
                    public void onSelected(ClockInActivityLevelFilteringResponse.Title content) {
                        gradeStageView.setArrowUp(false);
                        // The presenter receives the grade stage through setAgeStep; an empty
                        // title restores the default grade-stage label.
                        setGradeStage(content.title);
                        if (TextUtils.isEmpty(content.title)) {
                            gradeStageView.setText(SkinUtils.getString(R.string.title_grade_stage));
                        } else {
                            gradeStageView.setText(content.title);
                        }

                    }

                    @Override
                    public void onDismiss() {
                        gradeStageView.setArrowUp(false);
                    }
                }, true);

                gradeStageView.setArrowUp(true);
            }
        });

        durationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ClockInFilterManager.getInstance().showDurationMenu(getHostActivity(), duration, v, new ClockInFilterManager.FilterSelectListener() {
                    @Override
                    public void onSelected(ClockInActivityLevelFilteringResponse.Title content) {
                        durationView.setArrowUp(false);
                        // An empty duration title restores the default duration label.
                        setDuration(content.title);
                        if (TextUtils.isEmpty(content.title)) {
                            durationView.setText(SkinUtils.getString(R.string.description_dkts));
                        } else {
                            durationView.setText(content.title);
                        }

                    }

                    @Override
                    public void onDismiss() {
                        durationView.setArrowUp(false);
                    }
                }, true);

                durationView.setArrowUp(true);
            }
        });

    }

    /**
     * Keeps the activity's copy, which seeds the next popup, in step with the presenter's filter;
     * the other three setters work the same way.
     */
    public void setGrade(String grade) {
        this.grade = grade;
        presenter.setGrade(grade);
    }

    public void setDuration(String duration) {
        this.duration = duration;
        presenter.setDuration(duration);
    }

    /**
     * The presenter calls this value age step, while the activity keeps it as gradeStage.
     */
    public void setGradeStage(String gradeStage) {
        this.gradeStage = gradeStage;
        presenter.setAgeStep(gradeStage);
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
        presenter.setCourseType(courseType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is assigned partway through onCreate, so the null check covers a teardown
        // in which it was never created.
        if(presenter != null)
            presenter.release2();
    }
}

/*
 * Shows one schedule-course category as a two-column grid. Each item comes from a
 * ScheduleItemBuilder filled from the presenter's schedule context for this subview's
 * eScheduleCourseType. onRootViewReady creates the layout manager and adapter and then loads the
 * data. reloadData and refresh do nothing until the adapter exists. Both rebind the builder from
 * getCourseData and push its items to the adapter, and reloadData also reapplies the lecture type
 * first.
 */
package com.quanevan.tyty.inst.ui.course;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eScheduleCourseType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.adapter.schedule.ScheduleCourseAdapterV2;

import course.schedule.CourseArrangeController;
import course.schedule.ScheduleCourseBase;
import course.schedule.ScheduleItemOptions;

import schedule.ScheduleItemBuilder;

import ui.subview.LayoutSubview;

public class ScheduleCourseSubView extends LayoutSubview {

    private RecyclerView recyclerView;
    private ScheduleToCourseV2Activity.PresenterProvider host;
    private eScheduleCourseType courseType;
    private ScheduleCourseAdapterV2 adapter;
    /**
     * Built with a calendar flag that is true only for eScheduleCourseType.Calendar, and handed
     * the host for its own use.
     */
    private ScheduleItemBuilder dataModel;

    public ScheduleCourseSubView(BaseActivity context, ScheduleToCourseV2Activity.PresenterProvider host, eScheduleCourseType courseType) {
        super(context, R.layout.schedule_course_subview_v2);
        this.host = host;
        this.courseType = courseType;
        dataModel = new ScheduleItemBuilder(courseType == eScheduleCourseType.Calendar, host);
    }

    @Override
    protected void onRootViewReady() {
        recyclerView = findView3(R.id.schedule_detail_recycle);
        final GridLayoutManager layoutManager = new GridLayoutManager(getHostContext(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // single-column items take the whole row
                ScheduleItemOptions item = dataModel.getItems().get(position);
                if (item.getColumns() == 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        // The adapter starts with the builder's item list, and the span lookup reads the same
        // builder by position, so both must stay in step.
        adapter = new ScheduleCourseAdapterV2(getHostContext(), dataModel.getItems());
        recyclerView.setAdapter(adapter);
        reloadData();
    }

    public void refresh() {
        if (adapter != null) {
            updateModel();
            adapter.setItems(dataModel.getItems());
        }
    }

    /**
     * Used when the course parameters may have changed; refresh skips the lecture-type step.
     */
    public void reloadData() {
        if (adapter != null) {
            applyLectureType();
            updateModel();
            adapter.setItems(dataModel.getItems());
        }
    }

    private void updateModel() {
        final ScheduleCourseBase scheduleCourseData = getCourseData();
        dataModel.bindAll(scheduleCourseData);
    }

    /**
     * Fetched from the presenter on each call, so it reflects the current state of the context for
     * this course type.
     */
    public ScheduleCourseBase getCourseData() {
        ScheduleCourseBase en = getHost().getScheduleContext(courseType);
        return en;
    }

    public CourseArrangeController getHost() {
        return host.getPresenter();
    }

    private void applyLectureType() {
        final ScheduleCourseBase courseData = getCourseData();
        // Passes mLectureType from the course's parameters, along with the course data, to the
        // builder before it is rebound.
        dataModel.setLectureType(courseData.getParam().mLectureType, courseData);
    }
}

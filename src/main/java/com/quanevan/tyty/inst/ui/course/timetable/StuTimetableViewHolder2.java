/*
 * Holds direct references to every view of one student timetable row and applies the row-level
 * display rules that do not depend on lecture data. The constructor inflates one of two layouts
 * chosen by a version flag and then binds all views at once; callers fill the public fields
 * afterwards. bindDayLabel switches which day label is shown. setLineBackground and
 * setLineVisibility draw the vertical timeline beside the row, and setLineBackground leaves that
 * timeline untouched in portrait builds.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.version.VersionSwitch;

import resource.SkinUtils;

public class StuTimetableViewHolder2 extends ViewHolderBase {

    public View placeholderView;
    public ImageView rightIcon;

    public AutoLinearLayout headerLayout;

    public ViewGroup courseCardContainer;

    public ImageView coverImage;
    public ImageView coverImageOpw;
    public TextView periodTv;
    public TextView titleTv;
    public TextView subTitleTv;
    public TextView teacherTv;
    public TextView assTeacherTv;
    public AutoLinearLayout assTeacherContainer;
    public AutoLinearLayout classContainer;
    public TextView classTv;


    public TextView lessonFlag;
    public View liveReviewFlag;//回看标志

    public ImageView clockIcon;
    public TextView timeTv;

    public AutoLinearLayout dayContainer;
    public AutoLinearLayout dayParentView;
    public TextView todayTv;
    public TextView otherDayTv;


    public View leftLineBg;
    public View rightLineBg;

    public AutoRelativeLayout buttonContainer0;
    public ColorFilterTextView button1;
    public ColorFilterTextView button0;
    public ColorFilterTextView navigateTv;

    public StuTimetableViewHolder2(ViewGroup parent, int viewType) {
        // VersionSwitch.pickIntByFlag picks one of two layout ids, and bindViews runs right after
        // so the fields match whichever layout was inflated.
        super(VersionSwitch.pickIntByFlag(R.layout.cell_student_timeable_2, R.layout.cell_student_timeable_3_port), parent, viewType);

        bindViews();
    }

    public void bindViews() {
        headerLayout = (AutoLinearLayout) findView4(R.id.stu_timetable_item_header);
        courseCardContainer = findView4(R.id.course_card_container);
        coverImage = (ImageView) findView4(R.id.stu_timetable_cover);
        coverImageOpw = (ImageView) findView4(R.id.stu_timetable_cover_opw);
        periodTv = (TextView) findView4(R.id.stu_timetable_period);
        titleTv = (TextView) findView4(R.id.stu_timetable_title_tv);
        subTitleTv = (TextView) findView4(R.id.stu_timetable_sub_title_tv);
        teacherTv = (TextView) findView4(R.id.stu_timetable_teacher_tv);
        assTeacherTv = (TextView) findView4(R.id.stu_timetable_ass_teacher_tv);
        assTeacherContainer = (AutoLinearLayout) findView4(R.id.stu_timetable_ass_teacher_container);
        classContainer = (AutoLinearLayout) findView4(R.id.stu_timetable_class_container);
        classTv = (TextView) findView4(R.id.stu_timetable_class_tv);
        lessonFlag = (TextView) findView4(R.id.stu_timetable_lesson_flag);
        liveReviewFlag = findView4(R.id.stu_timetable_live_review_flag);
        clockIcon = (ImageView) findView4(R.id.stu_timetable_clock);
        timeTv = (TextView) findView4(R.id.stu_timetable_time);
        dayContainer = (AutoLinearLayout) findView4(R.id.stu_timetable_day_container);
        dayParentView = (AutoLinearLayout) findView4(R.id.stu_timetable_day_parent_view);
        todayTv = (TextView) findView4(R.id.stu_timetable_today_tv);
        otherDayTv = (TextView) findView4(R.id.stu_timetable_other_day_tv);
        leftLineBg = findView4(R.id.stu_timetable_left_line_bg);
        rightLineBg = findView4(R.id.stu_timetable_right_line_bg);
        button0 = (ColorFilterTextView) findView4(R.id.stu_timetable_button0);
        // The join-class label is filled only when this layout has it; a missing view is skipped.
        TextView addClassTv = (TextView) findView4(R.id.class_name_tv);
        if (addClassTv != null) {
            addClassTv.setText(SkinUtils.getString(R.string.description_buy_course_join_clz_sub));
        }
        buttonContainer0 = (AutoRelativeLayout) findView4(R.id.stu_timetable_button_container0);
        // The extra button container always starts hidden, so callers that need it must show it
        // again.
        if (buttonContainer0 != null) {
            buttonContainer0.setVisibility(View.GONE);
        }


        button1 = (ColorFilterTextView) findView4(R.id.stu_timetable_button1);

        // Portrait builds bind the navigate button and other builds bind the placeholder view.
        // Whichever is not bound stays null, so callers must check the same portrait flag before
        // using either.
        if (AppBootstrap.isPortraitApp()) {
            navigateTv = (ColorFilterTextView) itemView.findViewById(R.id.tv_navigate);
        } else {
            placeholderView = findView4(R.id.view_placeholder);
        }
        rightIcon = (ImageView) findView4(R.id.iv_right);
    }

    /**
     * An empty or null label hides the whole day area, and in portrait also its container.
     * Otherwise buttonFirst puts the label in todayTv and hides otherDayTv, and false does the
     * reverse, so exactly one of the two labels is visible. For example, bindDayLabel("Mon",
     * false) shows "Mon" in otherDayTv.
     */
    public void bindDayLabel(String label, boolean buttonFirst) {
        if (TextUtils.isEmpty(label)) {
            dayParentView.setVisibility(View.GONE);
            if (AppBootstrap.isPortraitApp()) {
                dayContainer.setVisibility(View.GONE);
            }
        } else {
            dayParentView.setVisibility(View.VISIBLE);
            if (AppBootstrap.isPortraitApp()) {
                dayContainer.setVisibility(View.VISIBLE);
            }

            if (buttonFirst) {
                todayTv.setText(label);
                todayTv.setVisibility(View.VISIBLE);
                otherDayTv.setVisibility(View.GONE);
            } else {
                otherDayTv.setText(label);
                otherDayTv.setVisibility(View.VISIBLE);

                todayTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first row gets two solid lines, the last row a solid left and a dashed right line, and
     * every middle row two dashed lines. isFirst is checked before isLast, so a single-row list is
     * styled as first. Portrait builds return without touching the lines.
     */
    public void setLineBackground(boolean isFirst, boolean isLast) {
        if (AppBootstrap.isPortraitApp()) {
            return;
        }
        if (isFirst) {
            leftLineBg.setBackground(SkinUtils.getDrawable(R.drawable.line_light));
            rightLineBg.setBackground(SkinUtils.getDrawable(R.drawable.line_light));
        } else if (isLast) {
            leftLineBg.setBackground(SkinUtils.getDrawable(R.drawable.line_light));
            rightLineBg.setBackground(SkinUtils.getDrawable(R.drawable.dash_line_light));
        } else {
            leftLineBg.setBackground(SkinUtils.getDrawable(R.drawable.dash_line_light));
            rightLineBg.setBackground(SkinUtils.getDrawable(R.drawable.dash_line_light));
        }
    }

    /**
     * Shows or hides both timeline halves together; it takes a View visibility constant such as
     * View.GONE.
     */
    public void setLineVisibility(int visibility) {
        leftLineBg.setVisibility(visibility);
        rightLineBg.setVisibility(visibility);
    }

}

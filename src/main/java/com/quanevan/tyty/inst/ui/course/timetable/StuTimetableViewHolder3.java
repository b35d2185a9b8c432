/*
 * Binds the views of a student timetable row built from one fixed layout, adding a lecture status
 * icon and its layout to the views the other holder binds. After every lookup, bindViews copies
 * the same view references into a second set of public fields, so code written against either
 * naming reaches the same views. At bind time it also hides the extra button container, and it
 * binds the navigate button only in portrait and the placeholder only otherwise.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

public class StuTimetableViewHolder3 extends ViewHolderBase {

    public View placeholderView;
    public ImageView rightIcon;

    public ViewGroup courseCardContainer;

    public ImageView coverImage;
    public RImageView coverImageOpw;
    public TextView periodTv;
    public ImageView lectureStatusIcon;
    public LinearLayout lectureStatusLayout;


    public TextView titleTv;
    public TextView subTitleTv;
    public TextView teacherTv;
    public TextView assTeacherTv;
    public AutoLinearLayout classContainer;
    public TextView classTv;


    public RTextView lessonFlag;
    public View liveReviewFlag;//回看标志

    public ImageView clockIcon;
    public TextView timeTv;

    public AutoRelativeLayout buttonContainer0;
    public TextView button1;
    public ColorFilterTextView button0;
    public ColorFilterTextView navigateTv;

    // The same row views under the names the timetable list binds.
    public ViewGroup itemLayout;
    public TextView titleText;
    public TextView teacherText;
    public TextView timeText;
    public AutoLinearLayout groupLayout;
    public TextView groupText;
    public RTextView typeText;
    public ImageView coverMaskView;
    public TextView statusText;
    public ImageView statusIcon;
    public ImageView markIcon;
    public TextView actionText;
    public ColorFilterTextView tagText;
    public AutoRelativeLayout extraLayout;
    public LinearLayout actionLayout;

    public StuTimetableViewHolder3(ViewGroup parent, int viewType) {
        super(R.layout.cell_student_timeable_3, parent, viewType);

        bindViews();
    }

    /**
     * Runs once from the constructor; the alias assignments come last so they copy the views just
     * found rather than null.
     */
    public void bindViews() {
        courseCardContainer = findView4(R.id.course_card_container);
        coverImage = (ImageView) findView4(R.id.stu_timetable_cover);
        coverImageOpw = (RImageView) findView4(R.id.stu_timetable_cover_opw);
        periodTv = (TextView) findView4(R.id.stu_timetable_period);
        lectureStatusIcon = (ImageView) findView4(R.id.iv_lecture_status);
        lectureStatusLayout = (LinearLayout) findView4(R.id.ll_lecture_status);

        titleTv = (TextView) findView4(R.id.stu_timetable_title_tv);
        subTitleTv = (TextView) findView4(R.id.stu_timetable_sub_title_tv);
        teacherTv = (TextView) findView4(R.id.stu_timetable_teacher_tv);
        assTeacherTv = (TextView) findView4(R.id.stu_timetable_ass_teacher_tv);
        classContainer = (AutoLinearLayout) findView4(R.id.stu_timetable_class_container);
        classTv = (TextView) findView4(R.id.stu_timetable_class_tv);
        lessonFlag = (RTextView) findView4(R.id.stu_timetable_lesson_flag);

        liveReviewFlag = findView4(R.id.stu_timetable_live_review_flag);
        clockIcon = (ImageView) findView4(R.id.stu_timetable_clock);
        timeTv = (TextView) findView4(R.id.stu_timetable_time);
        button0 = (ColorFilterTextView) findView4(R.id.stu_timetable_button0);
        TextView addClassTv = (TextView) findView4(R.id.class_name_tv);
        // Filled only when the layout contains the join-class label.
        if (addClassTv != null) {
            addClassTv.setText(SkinUtils.getString(R.string.description_buy_course_join_clz_sub));
        }
        buttonContainer0 = (AutoRelativeLayout) findView4(R.id.stu_timetable_button_container0);
        if (buttonContainer0 != null) {
            buttonContainer0.setVisibility(View.GONE);
        }


        button1 = (TextView) findView4(R.id.stu_timetable_button1);

        // Only one of navigateTv and placeholderView is bound per build; the other stays null.
        if (AppBootstrap.isPortraitApp()) {
            navigateTv = (ColorFilterTextView) itemView.findViewById(R.id.tv_navigate);
        } else {
            placeholderView = findView4(R.id.view_placeholder);
        }
        rightIcon = (ImageView) findView4(R.id.iv_right);

        // Each alias is a plain reference copy made here, so reassigning a field later does not
        // update its alias, and an alias is null whenever its source lookup found nothing. For
        // example, statusText is periodTv, actionText is button1 and tagText is button0.
        itemLayout = courseCardContainer;
        titleText = titleTv;
        teacherText = teacherTv;
        timeText = timeTv;
        groupLayout = classContainer;
        groupText = classTv;
        typeText = lessonFlag;
        coverMaskView = coverImageOpw;
        statusText = periodTv;
        statusIcon = lectureStatusIcon;
        markIcon = rightIcon;
        actionText = button1;
        tagText = button0;
        extraLayout = buttonContainer0;
        actionLayout = lectureStatusLayout;
    }

}

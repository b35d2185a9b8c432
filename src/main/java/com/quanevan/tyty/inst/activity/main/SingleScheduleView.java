/*
 * Card that shows one SLecture in a schedule list. The constructor inflates the layout and keeps
 * its child views. setSLectureData fills the texts, hands status text and click binding to
 * LectureViewHelper, and picks an ongoing or waiting style by whether the lecture can be joined.
 * Styles only recolor and re-skin the cached views, so one instance can be bound again to another
 * lecture.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lecture.LectureViewHelper;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.zhy.autolayout.AutoCardView;
import resource.SkinUtils;

public class SingleScheduleView extends RelativeLayout {

    private AutoCardView cardView;
    private TextView courseTypeText; // 课程类型
    private ImageView progressIcon; // 上课进度图标
    private TextView stateText;
    private TextView startTimeText;//上课时间
    private TextView endTimeText; //上课时间
    private TextView courseNameText; // 课程名称
    private TextView classNameText;// 班级名称
    private ColorFilterTextView openButton;// 进入按钮
    private ViewGroup parentLayout;
    private ImageView timeIcon;
    private TextView timeLineText;
    private ViewGroup topBackground;

    public SingleScheduleView(Context context) {
        this(context, null);
    }

    public SingleScheduleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the views are always inflated and cached.
     */
    public SingleScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.single_schedule_view_layout, this);
        cardView = (AutoCardView) findViewById(R.id.s_ac_type);
        courseTypeText = (TextView) findViewById(R.id.tv_s_course_type);
        progressIcon = (ImageView) findViewById(R.id.iv_course_progress);
        stateText = (TextView) findViewById(R.id.tv_s_state);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        courseNameText = (TextView) findViewById(R.id.tv_s_course_name);
        classNameText = (TextView) findViewById(R.id.tv_s_class_name);
        openButton = (ColorFilterTextView) findViewById(R.id.cf_tv_open);
        parentLayout = (ViewGroup) findViewById(R.id.acl_s_parent);
        timeIcon = (ImageView) findViewById(R.id.iv_time);
        timeLineText = (TextView) findViewById(R.id.tv_time_line);
        topBackground = (ViewGroup) findViewById(R.id.top_kuang_bg);
    }

    public void setSLectureData(SLecture oneSLecture) {
        // The group name is shown after a localized label and a colon.
        classNameText.setText(SkinUtils.getString(R.string.description_szbj)+":" + oneSLecture.groupName);
        courseTypeText.setText(oneSLecture.title);
        courseNameText.setText(oneSLecture.title);
        LectureCardHelper.setDateRangeText(startTimeText, endTimeText, oneSLecture.startTime,oneSLecture.endTime);

        // This overwrites the title written above; the lecture type label is what stays in
        // courseTypeText.
        courseTypeText.setText(AppUtils.getLectureTypeLabel(oneSLecture.lectureType));
        // Reset to false on each bind so a reused view does not keep the previous lecture's value;
        // applyWaitingStyle reads this tag after updateStatusViews has run.
        openButton.setTag(R.id.course_end, false);

        LectureViewHelper.updateStatusViews(true, oneSLecture, openButton, stateText);

        //设置标签显示样式
        if (LectureViewHelper.canJoinLecture(oneSLecture)) {
            applyOngoingStyle();
        } else {
            applyWaitingStyle();
        }

        // Runs after the status update, so the left-lecture text replaces any state text set
        // above.
        if (oneSLecture.lectureUserStatus == eLectureStatus.leave) {
            stateText.setText(SkinUtils.getString(R.string.description_already_leave));// 已离开
        }

        // Click handlers are bound last, for both the whole card and the open button.
        LectureViewHelper.bindCardClick(parentLayout, oneSLecture, getContext());
        LectureViewHelper.bindClick(openButton, oneSLecture, getContext());
    }

    /**
     * Shows the progress icon and switches to white text on the large background, with the open
     * button in the start color.
     */
    private void applyOngoingStyle() {
        progressIcon.setVisibility(VISIBLE);
        // The progress drawable is loaded through Glide rather than set directly.
        com.bumptech.glide.Glide.with(getContext())
                .load(R.drawable.ls_main_page_today_course_progress)
                .into(progressIcon);
        SkinUtils.setTextColor(courseTypeText, R.color.ls_main_page_course_start);
        SkinUtils.setTextColor(openButton, R.color.ls_main_page_course_start);
        SkinUtils.setTextColor(startTimeText, R.color.ls_color_white);
        SkinUtils.setTextColor(endTimeText, R.color.ls_color_white);
        SkinUtils.setTextColor(timeLineText, R.color.ls_color_white);
        SkinUtils.setTextColor(courseNameText, R.color.ls_color_white);
        SkinUtils.setTextColor(classNameText, R.color.ls_color_8_alpha_white);
        SkinUtils.setTextColor(stateText, R.color.ls_color_white);
        SkinUtils.setViewBackgroundDrawable(parentLayout, R.drawable.ls_main_page_today_course_item_bg_large);
        SkinUtils.setViewBackgroundDrawable(openButton, R.drawable.bg_main_page_course_start);
        cardView.setCardBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        timeIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_today_schedule_time_icon_going));
        topBackground.setBackground(SkinUtils.getDrawable(R.drawable.bg_round_10dp_t20_white));
    }

    private void applyWaitingStyle() {
        // Hides the progress icon and uses the main and assist text colors on the rounded white
        // item background.
        progressIcon.setVisibility(GONE);
        SkinUtils.setTextColor(courseTypeText, R.color.ls_color_theme_blue);
        SkinUtils.setTextColor(startTimeText, R.color.ls_new_color_main);
        SkinUtils.setTextColor(endTimeText, R.color.ls_new_color_main);
        SkinUtils.setTextColor(timeLineText, R.color.ls_new_color_main);
        SkinUtils.setTextColor(courseNameText, R.color.ls_new_color_main);
        SkinUtils.setTextColor(classNameText, R.color.ls_new_color_assist);
        SkinUtils.setTextColor(stateText, R.color.ls_new_color_assist);
        SkinUtils.setViewBackgroundDrawable(parentLayout, R.drawable.list_item_r20_white);
        Object endTag = openButton.getTag(R.id.course_end);
        // Only a Boolean true counts as ended; a missing or non-Boolean tag is treated as not
        // ended. Example: with the false set in setSLectureData, the button gets the theme blue
        // color and the wait background.
        boolean alreadyEnded = endTag instanceof Boolean && (Boolean) endTag;
        if (alreadyEnded) {
            SkinUtils.setTextColor(openButton, R.color.ls_color_course_place_text);
            SkinUtils.setViewBackgroundDrawable(openButton, R.drawable.transparent_bg);
        } else {
            SkinUtils.setTextColor(openButton, R.color.ls_color_theme_blue);
            SkinUtils.setViewBackgroundDrawable(openButton, R.drawable.bg_main_page_course_wait);
        }
        cardView.setCardBackgroundColor(SkinUtils.getColor(R.color.ls_main_page_course_wait));
        timeIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_today_schedule_time_icon));
        topBackground.setBackground(SkinUtils.getDrawable(R.drawable.bg_round_10dp_t20_dde8f7));
    }

}

/*
 * Shows SLecture items as main-page course cards. Each bind fills in the group name, title, date
 * range and type label. LectureViewHelper then sets the open button and status text and attaches
 * the clicks. Finally the card gets one of two colour schemes, depending on whether the lecture
 * can be joined.
 */
package com.quanevan.tyty.inst.activity.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoConstraintLayout;

import java.util.List;

import resource.SkinUtils;

import app.lecture.LectureViewHelper;

public class MainPageCourseAdapter extends RecyclerView.Adapter<MainPageCourseAdapter.CourseViewHolder> {
    private BaseActivity activity;

    /**
     * Kept by reference, not copied: changes to the caller's list show up in getItemCount and
     * binding, but RecyclerView must still be notified of them.
     */
    private List<SLecture> lectures;

    public MainPageCourseAdapter(BaseActivity activity, List<SLecture> lectures) {
        this.activity = activity;
        this.lectures = lectures;
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_main_page_course, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
        SLecture lecture = lectures.get(position);
        holder.classNameText.setText(lecture.groupName);
        holder.typeText.setText(lecture.title);
        holder.nameText.setText(lecture.title);
        holder.timeText.setText(LectureCardHelper.formatDateRange(lecture.startTime, lecture.endTime));
        // Runs after the title was written to typeText above, so the card ends up showing the
        // lecture type label there.
        holder.typeText.setText(AppUtils.getLectureTypeLabel(lecture.lectureType));
        ColorFilterTextView openText = holder.openText;
        TextView stateText = holder.stateText;
        // Fills openText and stateText from the lecture's state; this must come before the leave
        // check below, which may overwrite stateText.
        LectureViewHelper.updateStatusViews(false,lecture, openText, stateText);
        // Each branch sets the same visibility, text colours, backgrounds and card colour, so a
        // recycled holder never keeps the scheme of the lecture it showed before.
        if (LectureViewHelper.canJoinLecture(lecture)) {
            holder.showInProgress();
        } else {
            holder.showNotStarted();
        }
        // A user on leave gets the already-leave text whatever updateStatusViews wrote; for any
        // other status that text stays.
        boolean show = lecture.lectureUserStatus == eLectureStatus.leave;
        if (show) {
            holder.stateText.setText(SkinUtils.getString(R.string.description_already_leave));
        }
        // Clicks are bound with the current lecture on every bind, so a recycled holder acts on
        // the lecture it now shows.
        LectureViewHelper.bindCardClick(holder.parentLayout, lecture,activity);
        LectureViewHelper.bindClick(holder.openText, lecture,activity);
    }

    @Override
    public int getItemCount() {
        return lectures.size();
    }

    /**
     * Inner rather than static so showInProgress can pass the adapter's activity to Glide.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {
        private AutoConstraintLayout parentLayout;
        private TextView typeText;
        private TextView nameText;
        private TextView classNameText;
        private ColorFilterTextView openText;
        private TextView timeText;
        private TextView stateText;
        private ImageView progressImage;
        private AutoCardView typeCard;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            progressImage = itemView.findViewById(R.id.iv_progress);
            typeText = itemView.findViewById(R.id.tv_course_type);
            nameText = itemView.findViewById(R.id.tv_course_name);
            classNameText = itemView.findViewById(R.id.tv_class_name);
            stateText = itemView.findViewById(R.id.tv_state);
            openText = itemView.findViewById(R.id.cftv_open);
            timeText = itemView.findViewById(R.id.tv_time);
            parentLayout = itemView.findViewById(R.id.acl_parent);
            typeCard = itemView.findViewById(R.id.ac_type);
        }

        /**
         * Scheme for a joinable lecture: shows progressImage, loads
         * ls_main_page_today_course_progress into it with Glide, and applies the white and
         * course-start colours and in-progress backgrounds.
         */
        public void showInProgress() {
            progressImage.setVisibility(View.VISIBLE);
            Glide.with(activity).load(R.drawable.ls_main_page_today_course_progress).into(progressImage);
            SkinUtils.setTextColor(typeText, R.color.ls_main_page_course_start);
            SkinUtils.setTextColor(openText, R.color.ls_main_page_course_start);
            SkinUtils.setTextColor(timeText, R.color.ls_color_white);
            SkinUtils.setTextColor(nameText, R.color.ls_color_white);
            SkinUtils.setTextColor(classNameText, R.color.ls_color_8_alpha_white);
            SkinUtils.setTextColor(stateText, R.color.ls_color_white);
            SkinUtils.setViewBackgroundDrawable(parentLayout, R.drawable.ls_main_page_today_course_item_bg);
            SkinUtils.setViewBackgroundDrawable(openText, R.drawable.bg_main_page_course_start);
            typeCard.setCardBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        }

        /**
         * Scheme for a lecture that cannot be joined: hides progressImage without clearing what
         * Glide loaded into it, and applies the theme-blue and main colours with the white and
         * waiting backgrounds.
         */
        public void showNotStarted() {
            progressImage.setVisibility(View.GONE);
            SkinUtils.setTextColor(typeText, R.color.ls_color_theme_blue);
            SkinUtils.setTextColor(openText, R.color.ls_color_theme_blue);
            SkinUtils.setTextColor(timeText, R.color.ls_new_color_main);
            SkinUtils.setTextColor(nameText, R.color.ls_new_color_main);
            SkinUtils.setTextColor(classNameText, R.color.ls_new_color_assist);
            SkinUtils.setTextColor(stateText, R.color.ls_new_color_assist);
            SkinUtils.setViewBackgroundDrawable(parentLayout, R.drawable.list_item_r20_white);
            SkinUtils.setViewBackgroundDrawable(openText, R.drawable.bg_main_page_course_wait);
            typeCard.setCardBackgroundColor(SkinUtils.getColor(R.color.ls_main_page_course_wait));
        }
    }
}

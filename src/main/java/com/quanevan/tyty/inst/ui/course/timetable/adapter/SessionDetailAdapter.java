/*
 * Renders class session cards in a RecyclerView and passes taps to the OnSessionClickListener
 * defined in DimensionalChildAdapter. Each bind styles the card by roll-call state, colors the
 * type by whether it is offline, and builds a start-end text from the two time fields. It loads
 * the teacher avatar with Glide or falls back to a default image, and hides the classroom row when
 * the session has no classroom. The session whose id equals highlightId has a cover layer shown
 * over it that fades out once and is then hidden.
 */
package com.quanevan.tyty.inst.ui.course.timetable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quanevan.service.social.model.course.ClassSessionsDetail;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import com.quanevan.tyty.inst.ui.course.timetable.adapter.DimensionalChildAdapter.OnSessionClickListener;

import app.helper.TimeUtils;

public class SessionDetailAdapter extends RecyclerView.Adapter<SessionDetailAdapter.SessionViewHolder> {

    private Context context;
    private List<ClassSessionsDetail> details;
    /**
     * Compared with each session's id in onBindViewHolder; an empty or null value highlights no
     * row.
     */
    private String highlightId;

    private OnSessionClickListener listener;

    public SessionDetailAdapter(Context context, List<ClassSessionsDetail> details, String id, OnSessionClickListener listener) {
        this.context = context;
        this.details = details;
        this.highlightId = id;
        this.listener = listener;
    }

    private void onItemClick(ClassSessionsDetail detail, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onSessionClick(detail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final SessionViewHolder holder, int i) {

        final ClassSessionsDetail detail = details.get(i);

        // Empty sessions stay INVISIBLE rather than GONE, so their cell keeps its space in the
        // table.
        holder.itemLayout.setVisibility(detail.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        // Both branches set the background, line, label and text, because recycled rows must not
        // keep another session's roll-call look.
        if (detail.isRollcall()) {
            holder.itemLayout.setBackgroundResource(R.drawable.shape_corner_8_light_blue_bg);
            holder.lineView.setBackgroundResource(R.drawable.shape_corner_8_left_half_blue_bg);
            holder.rollCallLayout.setBackground(SkinUtils.getDrawable(R.drawable.ls_label_active));
            holder.rollCallText.setText(SkinUtils.getString(R.string.description_ydm));
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.shape_corner_8_light_grey_bg);
            holder.lineView.setBackgroundResource(R.drawable.shape_corner_8_left_half_grey_bg);
            holder.rollCallLayout.setBackground(SkinUtils.getDrawable(R.drawable.ls_label_unactive));
            holder.rollCallText.setText(SkinUtils.getString(R.string.description_wdm));
        }

        holder.nameText.setText(TextUtils.isEmpty(detail.getClassName()) ? "" : detail.getClassName());

        holder.typeText.setText(detail.getLectureType() == null ? "" : detail.getLectureType().getTypeName());
        // A null type shows empty text and, since equals on offline is false for null, takes the
        // non-offline color.
        if (eLectureType.offline.equals(detail.getLectureType())) {
            holder.typeText.setTextColor(Color.parseColor("#3388FF"));
        } else {
            holder.typeText.setTextColor(Color.parseColor("#FFAC16"));
        }

        // Each time is reformatted between the HH:mm and HH:mm:ss patterns; a failed conversion
        // leaves that part empty. The dash is always added, so with neither time present the text
        // is just "-".
        StringBuilder timeStr = new StringBuilder();
        if (!TextUtils.isEmpty(detail.getStartTime())) {
            String stime = "";
            try {
                stime = TimeUtils.convertDateFormat("HH:mm", "HH:mm:ss", detail.getStartTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeStr.append(stime);
        }
        timeStr.append("-");
        if (!TextUtils.isEmpty(detail.getEndTime())) {
            String etime = "";
            try {
                etime = TimeUtils.convertDateFormat("HH:mm", "HH:mm:ss", detail.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeStr.append(etime);
        }

        holder.timeText.setText(timeStr.toString());

        if (TextUtils.isEmpty(detail.getTeacherCover())) {
            // Clearing first stops a pending load from the row's previous session from later
            // replacing the default avatar.
            Glide.with(context).clear(holder.headImage);
            holder.headImage.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_head));
        } else {
            Glide.with(context).load(detail.getTeacherCover()).into(holder.headImage);
        }

        holder.teacherText.setText(TextUtils.isEmpty(detail.getTeacherName()) ? "" : detail.getTeacherName());

        if (TextUtils.isEmpty(detail.getClassroomName())) {
            holder.classroomLayout.setVisibility(View.GONE);
        } else {
            holder.classroomLayout.setVisibility(View.VISIBLE);
            holder.classroomText.setText(detail.getClassroomName());
        }

        holder.courseNameText.setText(TextUtils.isEmpty(detail.getCourseName()) ? "" : detail.getCourseName());

        holder.itemView.setOnClickListener(v -> onItemClick(detail, v));
        // The cover is shown fully, then, after the 1000 ms start offset, fades from opaque to
        // clear over 500 ms, about 1.5 s in all. The animation alone leaves visibility unchanged,
        // so the end listener sets GONE.
        if (!TextUtils.isEmpty(highlightId) && highlightId.equals(detail.getId())) {
            holder.coverLayout.setVisibility(View.VISIBLE);
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setStartOffset(1000);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    holder.coverLayout.setVisibility(View.GONE);
                }
            });

            holder.coverLayout.startAnimation(animationSet);
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for its layout params but not attached; RecyclerView adds
        // the row itself.
        return new SessionViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_schedule_table_main_item_session_detail, viewGroup, false));
    }


    /**
     * Caches the session card's views, found once when the row is created so each bind only sets
     * values.
     */
    class SessionViewHolder extends RecyclerView.ViewHolder {

        private AutoRelativeLayout itemLayout;
        private View lineView;
        private TextView nameText;
        private TextView typeText;
        private TextView timeText;
        private CircleImageView headImage;
        private TextView teacherText;
        private AutoLinearLayout classroomLayout;
        private TextView classroomText;
        private AutoLinearLayout rollCallLayout;
        private TextView rollCallText;
        private TextView courseNameText;
        private AutoRelativeLayout coverLayout;

        public SessionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
            lineView = itemView.findViewById(R.id.view_line);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            timeText = (TextView) itemView.findViewById(R.id.tv_start_and_end);
            headImage = (CircleImageView) itemView.findViewById(R.id.iv_head);
            teacherText = (TextView) itemView.findViewById(R.id.tv_teacher);
            classroomLayout = (AutoLinearLayout) itemView.findViewById(R.id.ll_classroom);
            classroomText = (TextView) itemView.findViewById(R.id.tv_classroom);
            rollCallLayout = (AutoLinearLayout) itemView.findViewById(R.id.ll_roll_call);
            rollCallText = (TextView) itemView.findViewById(R.id.tv_roll_call);
            courseNameText = (TextView) itemView.findViewById(R.id.tv_course_name);
            coverLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_cover);
        }
    }
}

/*
 * Lays out each column of a day-by-time timetable, where every row holds one
 * DimensionalClassSessionsDetail and its sessions are inflated as cards inside one FrameLayout.
 * Times are read as "HH:mm", turned into minutes since midnight and multiplied by five before
 * scaling by screen width, so a card's top margin places it on a shared vertical time axis and its
 * height follows its length. bindSessionItem fills each card and hides detail rows that would not
 * fit. A click is tracked and passed to OnSessionClickListener, and when currentId is set, the
 * card with that id briefly shows a fading cover.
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

import com.quanevan.service.social.model.course.ClassSessionsDetail;
import com.quanevan.service.social.model.course.DimensionalClassSessionsDetail;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Calendar;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.TimeUtils;

import app.device.SizeUtils;

public class DimensionalChildAdapter extends RecyclerView.Adapter<DimensionalChildAdapter.ChildViewHolder> {

    /**
     * Id of the session to highlight; an empty or null value turns highlighting off for every
     * card.
     */
    private String currentId;
    private Context context;
    private List<DimensionalClassSessionsDetail> dimensionalDetails;
    private OnSessionClickListener listener;

    public DimensionalChildAdapter(Context context, String currentId, List<DimensionalClassSessionsDetail> dimensionalDetails, OnSessionClickListener listener) {
        this.context = context;
        this.currentId = currentId;
        this.dimensionalDetails = dimensionalDetails;
        this.listener = listener;
    }

    /**
     * Receives the session whose card was tapped; the adapter skips the call when no listener was
     * given.
     */
    public interface OnSessionClickListener {
        void onSessionClick(ClassSessionsDetail detail);
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {

        /**
         * The FrameLayout (R.id.fl_main) that session cards are added to, each placed by its top
         * margin.
         */
        private AutoFrameLayout container;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (AutoFrameLayout) itemView.findViewById(R.id.fl_main);
        }
    }

    @Override
    public int getItemCount() {
        try {
            return dimensionalDetails.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 3;
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        // Old cards are removed before new ones are added, so a recycled holder does not stack
        // sessions from an earlier position. This clear-and-rebuild runs only for entries with at
        // least one session.
        final DimensionalClassSessionsDetail detail = dimensionalDetails.get(position);
        if (!detail.getDatas().isEmpty()) {
            holder.container.removeAllViews();
            for (ClassSessionsDetail bean : detail.getDatas()) {
                // Each session is wrapped on its own, so a time that fails to parse drops only
                // that card and the rest of the column still draws.
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(TimeUtils.parseMillisCn("HH:mm", bean.getStartTime()));
                    int startHourT = calendar.get(Calendar.HOUR_OF_DAY);
                    int startMinT = calendar.get(Calendar.MINUTE);
                    // For example, a start of 08:30 gives 8 * 60 + 30 = 510 minutes and a top of
                    // 2550 units before scaling.
                    int startMin = startHourT * 60 + startMinT;
                    // 时间轴上每分钟对应 5 个单位
                    int top = startMin * 5;
                    calendar.setTimeInMillis(TimeUtils.parseMillisCn("HH:mm", bean.getEndTime()));
                    int endHourT = calendar.get(Calendar.HOUR_OF_DAY);
                    int endMinT = calendar.get(Calendar.MINUTE);
                    int endMin = endHourT * 60 + endMinT;
                    // The absolute difference is used, so an end before the start still gives a
                    // positive length.
                    int offset = Math.abs(endMin - startMin);
                    // 时长过短时按 20 分钟显示
                    if (offset < 25) {
                        // Any span under 25 minutes becomes 20, so 10-, 20- and 24-minute sessions
                        // all get the same card size and the compact layout chosen below.
                        offset = 20;
                    }
                    // Two extra minutes are added to the length: a 45-minute session gets (45 + 2)
                    // * 5 = 235 units, and a clamped one gets (20 + 2) * 5 = 110.
                    int height = (offset + 2) * 5;

                    // The compact v3 layout is used when offset is 20 and the v2 layout otherwise.
                    // The view is inflated without a parent because it gets its own layout params
                    // when added.
                    View sessionDetailItemView = LayoutInflater.from(context).inflate(offset == 20 ? R.layout.fragment_schedule_table_main_item_session_detail_v3 : R.layout.fragment_schedule_table_main_item_session_detail_v2, null, false);
                    bindSessionItem(sessionDetailItemView, bean, offset);
                    AutoFrameLayout.LayoutParams lp = new AutoFrameLayout.LayoutParams(AutoFrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.scaleWidth(height));
                    // Height and top both go through SizeUtils.scaleWidth, so cards and the gaps
                    // between them scale together with screen width.
                    lp.topMargin = SizeUtils.scaleWidth(top);
                    holder.container.addView(sessionDetailItemView, lp);

                    sessionDetailItemView.setOnClickListener(view -> {
                        onSessionClicked(bean, view);
                    });

                    if (!TextUtils.isEmpty(currentId)) {
                        // post defers the highlight until after the card has been added, so the
                        // animation starts on an attached view.
                        sessionDetailItemView.post(() -> {
                            playHighlightAnimation(sessionDetailItemView, bean);
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_schedule_table_main_dimensional_item_child, parent, false);
        return new ChildViewHolder(v);
    }

    private void onSessionClicked(ClassSessionsDetail bean, View view) {
        ClickTracker.onClick(view);

        if (listener != null) {
            listener.onSessionClick(bean);
        }
    }

    /**
     * Only the card whose id equals currentId flashes: its cover is shown, then after a 1000 ms
     * start offset it fades from opaque to transparent over 500 ms and is set to GONE when the
     * fade ends. currentId is dereferenced here only because the caller posts this after checking
     * it is non-empty.
     */
    private void playHighlightAnimation(View sessionDetailItemView, ClassSessionsDetail bean) {
        AutoRelativeLayout rlCover = (AutoRelativeLayout) sessionDetailItemView.findViewById(R.id.rl_cover);
        if (currentId.equals(bean.getId())) {
            rlCover.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(500);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setStartOffset(1000);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlCover.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rlCover.startAnimation(animationSet);
        }
    }

    /**
     * offset is the clamped span from onBindViewHolder and decides which detail rows fit on the
     * card.
     */
    private void bindSessionItem(View sessionDetailItemView, ClassSessionsDetail bean, int offset) {
        AutoFrameLayout rlItem = sessionDetailItemView.findViewById(R.id.rl_item);
        View viewLine = sessionDetailItemView.findViewById(R.id.view_line);
        TextView tvName = sessionDetailItemView.findViewById(R.id.tv_name);
        TextView tvType = sessionDetailItemView.findViewById(R.id.tv_type);
        TextView tvStartAndEnd = sessionDetailItemView.findViewById(R.id.tv_start_and_end);
        CircleImageView ivHead = sessionDetailItemView.findViewById(R.id.iv_head);
        TextView tvTeacher = sessionDetailItemView.findViewById(R.id.tv_teacher);
        AutoLinearLayout llClassroom = sessionDetailItemView.findViewById(R.id.ll_classroom);
        TextView tvClassroom = sessionDetailItemView.findViewById(R.id.tv_classroom);
        AutoLinearLayout llRollCall = sessionDetailItemView.findViewById(R.id.ll_roll_call);
        TextView tvRollCall = sessionDetailItemView.findViewById(R.id.tv_roll_call);
        TextView tvCourseName = sessionDetailItemView.findViewById(R.id.tv_course_name);
        AutoLinearLayout llCourseName = sessionDetailItemView.findViewById(R.id.ll_course_name);
        AutoLinearLayout llTeacherClassroom = sessionDetailItemView.findViewById(R.id.ll_teacher_classroom);
        AutoRelativeLayout rlCover = sessionDetailItemView.findViewById(R.id.rl_cover);

        // Under 25 minutes neither the course name row nor the teacher row shows, 25 to 34 shows
        // only teacher and classroom, and 35 or more shows both. For example, a 30-minute session
        // keeps the teacher row but hides the course name.
        if (offset < 25) {
            llCourseName.setVisibility(View.GONE);
            llTeacherClassroom.setVisibility(View.GONE);
        } else if (offset < 35) {
            llCourseName.setVisibility(View.GONE);
            llTeacherClassroom.setVisibility(View.VISIBLE);
        } else {
            llCourseName.setVisibility(View.VISIBLE);
            llTeacherClassroom.setVisibility(View.VISIBLE);
        }

        // An empty session keeps its slot, because INVISIBLE reserves space unlike GONE, but draws
        // nothing.
        rlItem.setVisibility(bean.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Roll-called sessions get the active label and the first background pair; all others get
        // the unactive label and the second pair, each with its own status string.
        if (bean.isRollcall()) {
            rlItem.setBackgroundResource(R.drawable.shape_corner_8_light_blue_bg);
            viewLine.setBackgroundResource(R.drawable.shape_corner_8_left_half_blue_bg);
            llRollCall.setBackground(SkinUtils.getDrawable(R.drawable.ls_label_active));
            tvRollCall.setText(SkinUtils.getString(R.string.description_ydm));
        } else {
            rlItem.setBackgroundResource(R.drawable.shape_corner_8_light_grey_bg);
            viewLine.setBackgroundResource(R.drawable.shape_corner_8_left_half_grey_bg);
            llRollCall.setBackground(SkinUtils.getDrawable(R.drawable.ls_label_unactive));
            tvRollCall.setText(SkinUtils.getString(R.string.description_wdm));
        }

        tvName.setText(TextUtils.isEmpty(bean.getClassName()) ? "" : bean.getClassName());
        tvType.setText(bean.getLectureType() == null ? "" : bean.getLectureType().getTypeName());
        // Only offline lectures get the first type color; every other type, including a null type,
        // gets the second.
        if (eLectureType.offline.equals(bean.getLectureType())) {
            tvType.setTextColor(Color.parseColor("#3388FF"));
        } else {
            tvType.setTextColor(Color.parseColor("#FFAC16"));
        }

        // The range text always contains the dash, and each side is appended only when that time
        // is present and converts. A missing start leaves the text beginning with the dash, and
        // two missing times give just "-".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty((bean.getStartTime()))) {
            String startTime;
            try {
                startTime = TimeUtils.convertDateFormat("HH:mm", "HH:mm:ss", bean.getStartTime());
            } catch (Exception e) {
                e.printStackTrace();
                startTime = "";
            }
            stringBuilder.append(startTime);
        }
        stringBuilder.append("-");
        if (!TextUtils.isEmpty((bean.getEndTime()))) {
            String endTime;
            try {
                endTime = TimeUtils.convertDateFormat("HH:mm", "HH:mm:ss", bean.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
                endTime = "";
            }
            stringBuilder.append(endTime);
        }
        tvStartAndEnd.setText(stringBuilder.toString());
        // Without a teacher cover URL the default head drawable is shown; otherwise Glide loads
        // the image into the round view.
        if (TextUtils.isEmpty(bean.getTeacherCover())) {
            ivHead.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_head));
        } else {
            com.bumptech.glide.Glide.with(context).load(bean.getTeacherCover()).into(ivHead);
        }
        tvTeacher.setText(TextUtils.isEmpty(bean.getTeacherName()) ? "" : bean.getTeacherName());
        // When there is no classroom name, the classroom row is hidden rather than left blank.
        if (TextUtils.isEmpty(bean.getClassroomName())) {
            llClassroom.setVisibility(View.GONE);
        } else {
            llClassroom.setVisibility(View.VISIBLE);
            tvClassroom.setText(bean.getClassroomName());
        }
        tvCourseName.setText(TextUtils.isEmpty(bean.getCourseName()) ? "" : bean.getCourseName());
    }

}

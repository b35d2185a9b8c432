package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.qpinst.activity.main.MainManagerPresenter;

import app.grouping.GroupedItemList;
import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

import tracking.ClickTracker;

import resource.SkinUtils;

public class HomeTrainingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The one store that every holder reads, cast per section: a SparseArray for the achievement
     * row, a LectureSummary for the timetable row and an SShare for each task row.
     */
    private GroupedItemList dataSource;

    public interface HomeItem{}

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AchievementViewHolder) {
            AchievementViewHolder vh = (AchievementViewHolder) holder;
            vh.bind();
        }  else if (holder instanceof TodoTaskViewHolder) {
            TodoTaskViewHolder vh = (TodoTaskViewHolder) holder;
            vh.bind();
        } else if (holder instanceof TodayTimetableViewHolder) {
            TodayTimetableViewHolder vh = (TodayTimetableViewHolder) holder;
            vh.bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the section index from getItemViewType, so the order of sections in
        // dataSource must match these cases: 0 achievement, 1 resident, 2 timetable, 3 task title,
        // 4 task.
        switch (viewType) {
            case 0:
                return new AchievementViewHolder(parent);
            case 1:
                return new ResidentViewHolder(parent);
            case 2:
                return new TodayTimetableViewHolder(parent);
            case 3:
                return new TodoTaskTitleViewHolder(parent);
            case 4:
                return new TodoTaskViewHolder(parent);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null dataSource gives an empty list instead of failing on the first layout.
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The section number doubles as the view type, so rows in the same section share one
        // holder type.
        return dataSource.sectionOf(position);
    }

    public class AchievementViewHolder extends RecyclerView.ViewHolder {
        private View starContainer;
        private TextView todayStudyText, totalStudyText;
        private TextView starText;

        public AchievementViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_mine_achievement,parent, false));
        }

        public AchievementViewHolder(@NonNull View itemView) {
            super(itemView);
            this.starContainer = itemView.findViewById(R.id.star_container);
            this.starText = itemView.findViewById(R.id.tv_star);
            this.todayStudyText = itemView.findViewById(R.id.tv_today_study);
            this.totalStudyText = itemView.findViewById(R.id.tv_total_study);
        }

        public void bind() {
            // The row item is a SparseArray whose key 0 holds the achievement response and key 1
            // the study clock record. Either key may be missing; its block below is then skipped
            // and those TextViews keep whatever they showed before.
            SparseArray<Object> data = (SparseArray<Object>) dataSource.get(getAdapterPosition());
            GetAchievementResponse achievement = (GetAchievementResponse) data.get(0);
            StudyClockRecordResponse studyClockInfo = (StudyClockRecordResponse) data.get(1);
            if (achievement != null) {
                // formatCount shortens large totals, so 12345 points shows as "12k".
                String total = formatCount(achievement.totalPoints);
                // sizeAndColorFirst gets the full label (number plus suffix string) and the number
                // on its own as the part to style green at the t2 font size, scaled for this
                // context.
                SpannableString spanStar = SpanHelper.sizeAndColorFirst(total + SkinUtils.getString(R.string.description_j_fen), total, SkinUtils.getColor(R.color.ls_new_color_green), ViewStyleHelper.getScaledDimenPx(starText.getContext(), R.dimen.font_size_t2));
                starText.setText(spanStar);
            }

            if (studyClockInfo != null) {
                // Integer division drops the remainder, so a learnTimeDur of 150 shows as 2 and
                // anything under 60 shows as 0.
                String todayMinute = String.valueOf(studyClockInfo.today.learnTimeDur/60);
                SpannableString spanStudyMinute = SpanHelper.sizeAndColorFirst(todayMinute + SkinUtils.getString(R.string.description_f_zhong), todayMinute, SkinUtils.getColor(R.color.ls_new_color_green), ViewStyleHelper.getScaledDimenPx(starText.getContext(), R.dimen.font_size_t2));
                todayStudyText.setText(spanStudyMinute);
                String totalStudyDay = String.valueOf(studyClockInfo.learnDays);
                // Same styling as above, this time with learnDays plus the day suffix.
                SpannableString spanStudyDay = SpanHelper.sizeAndColorFirst(totalStudyDay + SkinUtils.getString(R.string.description_day), String.valueOf(studyClockInfo.learnDays), SkinUtils.getColor(R.color.ls_new_color_green), ViewStyleHelper.getScaledDimenPx(starText.getContext(), R.dimen.font_size_t2));
                totalStudyText.setText(spanStudyDay);
            }
        }
    }

    /**
     * Counts above 9999 become whole thousands with a "k" suffix, truncated rather than rounded.
     * For example, 10000 gives "10k" and 19999 gives "19k", while 9999 stays "9999". Zero and
     * negative counts are printed as they are.
     */
    private String formatCount(int count){
        String value = "";
        if(count > 9999){
            value = count/1000 + "k";
        }else {
            value = String.valueOf(count);
        }
        return value;
    }

    /**
     * Static entry row with a course area and a task area; its content comes entirely from the
     * layout.
     */
    public class ResidentViewHolder extends RecyclerView.ViewHolder {
        private View courseContent;
        private View taskContent;

        public ResidentViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_home_training_resident_module,parent, false));
        }

        public ResidentViewHolder(@NonNull View itemView) {
            super(itemView);
            courseContent = itemView.findViewById(R.id.ll_course_content);
            taskContent = itemView.findViewById(R.id.ll_task_content);
            courseContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tap with ClickTracker.
                    ClickTracker.onClick(v);
                    // the HomeItem listener is never assigned
                    throw new NullPointerException();
                }
            });
            taskContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // the HomeItem listener is never assigned
                    throw new NullPointerException();
                }
            });
        }
    }

    /**
     * Shows one lecture from today's timetable under a header with the server date and the lecture
     * count, plus status text and a navigate button worked out by updateStatus.
     */
    public class TodayTimetableViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ColorFilterTextView rightButton;
        private ImageView iconView;
        private TextView countText;
        public TextView titleText;
        public TextView classNameText;
        public TextView assistantText;
        public TextView teacherText;
        public TextView typeText;
        public TextView timeText;


        public TextView stateText;
        public RoundImageView avatarImage;
        public ColorFilterTextView navigateText;
        public View divider;

        public TodayTimetableViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_home_training_today_timetable,parent, false));
        }

        public TodayTimetableViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.acl_todayData);
            rightButton = itemView.findViewById(R.id.right_btn1);
            iconView = itemView.findViewById(R.id.icon_title1);
            countText = itemView.findViewById(R.id.tv_count);
            typeText = itemView.findViewById(R.id.tv_type);
            timeText = itemView.findViewById(R.id.tv_time);
            stateText = itemView.findViewById(R.id.tv_state);
            avatarImage = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            classNameText = itemView.findViewById(R.id.tv_class_name);
            teacherText = itemView.findViewById(R.id.tv_teacher_name);
            assistantText = itemView.findViewById(R.id.tv_assistant_name);
            navigateText = itemView.findViewById(R.id.tv_navigate);
            divider = itemView.findViewById(R.id.view_lin);
        }

        /**
         * Converts the gap from server "now" to endTime into whole minutes with integer division.
         * It returns true when that value is below 30, and any negative value (end already passed)
         * also counts as below 30.
         */
        private boolean isStartingSoon(String endTime)
        {
            String now =  AppBootstrap.appSettings.serverClock.nowText();
            long diff = DateUtils.getMillisBetween(now, endTime) / (60 * 1000);
            return diff<30;
        }

        public void bind() {
            // The row item is a LectureSummary that carries the lecture shown in this row and
            // lectureCount, the figure used in the header.
            MainManagerPresenter.LectureSummary data = (MainManagerPresenter.LectureSummary) dataSource.get(getAdapterPosition());
            SLecture lecture = data.lecture;

            // title
            countText.setVisibility(View.VISIBLE);
            // The header date and weekday come from the server clock rather than the device clock,
            // so they match the times in updateStatus.
            countText.setText(DateUtils.dateOnlyFormatter.formatWithPatternText(AppBootstrap.appSettings.serverClock.nowText(), "yyyy-MM-dd")
                    + "（" + DateUtils.getChineseWeekdayOfText(AppBootstrap.appSettings.serverClock.nowText()) + "）"
                    + "共" + data.lectureCount + "节课");

            // A null lectureType counts as offline, and so do all types outside the three live
            // ones; this flag picks the type label's background and text colour below.
            boolean isLiveCourse = lecture.lectureType != null
                    && (lecture.lectureType == eLectureType.one_to_one_live
                || lecture.lectureType == eLectureType.one_to_many_live
                || lecture.lectureType == eLectureType.public_course);

            // The right button and the title icon share one listener that only records the click
            // with ClickTracker.
            View.OnClickListener rightBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                }
            };
            rightButton.setOnClickListener(rightBtnListener);
            iconView.setOnClickListener(rightBtnListener);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                }
            });

            titleText.setText(lecture.title);
            typeText.setText(IntentUtils.getLectureTypeLabel(lecture.lectureType));
            SkinUtils.setViewBackgroundDrawable(typeText,isLiveCourse ? R.drawable.ls_bg_today_live_schedule : R.drawable.ls_bg_today_offline_schedule);
            SkinUtils.setTextColor(typeText,isLiveCourse ? R.color.ls_orange_color_ff9c00: R.color.ls_color_theme);

            timeText.setText(PaperDialog.formatDateRange(lecture.startTime, lecture.endTime));
            AppBootstrap.contentObserver.displayImage(lecture.snapshotUrl,avatarImage,
                    AppBootstrap.isQiPei()? R.drawable.ls_course_default_bg_portrait:R.drawable.ls_course_default_bg);
            // updateStatus must run before the next line, because it decides navigateText's
            // visibility and the divider copies it.
            updateStatus(lecture, stateText, navigateText);

            // The divider is shown or hidden together with the navigate button, so there is never
            // a separator with nothing after it.
            divider.setVisibility(navigateText.getVisibility());

            // content
            classNameText.setText(SkinUtils.getString(R.string.description_class_sub)+lecture.groupName);

            // Foreign-teacher offline lectures show the foreign teacher when one is set; in every
            // other case, and when foreignTeacher is null, the regular teacher is shown.
            SUser entranceUser = (lecture.lectureType == eLectureType.foreign_teacher_offline && lecture.foreignTeacher != null) ? lecture.foreignTeacher : lecture.teacher;
            String teacherName = NickNameDisplay.userDisplayName(entranceUser);
            SUser assistant = lecture.assistant;
            // assistantName guards against a null assistant, but whether the line is shown depends
            // on the display name from the next call.
            String assistantName = assistant != null ? NickNameDisplay.userDisplayName(assistant) : "";

            String stralliassANd = NickNameDisplay.userDisplayName(lecture.assistant);
            // An empty display name hides the assistant line, so recycled rows don't keep an old
            // assistant.
            if (!TextUtils.isEmpty(stralliassANd)) {
                assistantText.setVisibility(View.VISIBLE);
                assistantText.setText(SkinUtils.getString(R.string.description_ass_speake)+ assistantName);
            }else {
                assistantText.setVisibility(View.GONE);
            }

            teacherText.setText(SkinUtils.getString(R.string.description_j_shi_2)+ teacherName);


            navigateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                }
            });

        }


        private void updateStatus(SLecture lecture, TextView statusView, TextView toGoBtn) {
            // A lecture on another day hides the status and shows the button with the button_yu_x
            // label, then stops before any clock checks.
            if (!PaperDialog.isTodayByDate(lecture.startTime)){
                statusView.setVisibility(View.GONE);
                toGoBtn.setText(SkinUtils.getString(R.string.button_yu_x));
                toGoBtn.setVisibility(View.VISIBLE);
                return;
            }
            // Both views are made visible again first, because a recycled row may have been hidden
            // by an earlier lecture.
            statusView.setVisibility(View.VISIBLE);
            toGoBtn.setVisibility(View.VISIBLE);
            String now =  AppBootstrap.appSettings.serverClock.nowText();
            // Online lectures marked doing branch on isStartingSoon(endTime). If it returns false
            // (30 or more minutes left), the row gets description_yjs in red and the button is
            // hidden. Otherwise it gets description_zzsk in the theme colour and the button reads
            // button_gotoclass.
            if(lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing) {
                boolean isRead = !isStartingSoon(lecture.endTime);
                statusView.setText(SkinUtils.getString(isRead ? R.string.description_yjs : R.string.description_zzsk));
                if(isRead){
                    SkinUtils.setTextColor(statusView, R.color.ls_new_color_red);
                    toGoBtn.setVisibility(View.GONE);
                }else {
                    SkinUtils.setTextColor(statusView, R.color.ls_color_theme);
                    toGoBtn.setText(SkinUtils.getString(R.string.button_gotoclass));
                }
            }else if(lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done) {
                statusView.setText(SkinUtils.getString(R.string.description_yjs));
                SkinUtils.setTextColor(statusView, R.color.ls_new_color_red);
                toGoBtn.setVisibility(View.GONE);
            }else{
                // Offline lectures, and online ones in any other status, are judged by comparing
                // server "now" with the lecture times. The button defaults to button_gotoclass.
                toGoBtn.setText(SkinUtils.getString(R.string.button_gotoclass));
                // An end time at or before now counts as finished: red description_yjs and the
                // button hidden.
                if(DateUtils.dateTimeFormatter.isBeforeOrSame(lecture.endTime, now)){
                    statusView.setText(SkinUtils.getString(R.string.description_yjs));
                    SkinUtils.setTextColor(statusView, R.color.ls_new_color_red);
                    toGoBtn.setVisibility(View.GONE);
                }else if (DateUtils.dateTimeFormatter.isBeforeOrSame(now, lecture.startTime)) {
                    statusView.setText(SkinUtils.getString(R.string.description_wks));
                    SkinUtils.setTextColor(statusView, R.color.ls_new_color_yellow);
                    // The label switches to button_yu_x only when more than 10 whole minutes
                    // remain before the start. For example, with a 10:00 start, 09:45 gives 15 and
                    // switches the label, while 09:55 gives 5 and keeps button_gotoclass.
                    if(DateUtils.getMillisUntilDate(lecture.startTime)/(60*1000) > 10 ){
                        toGoBtn.setText(SkinUtils.getString(R.string.button_yu_x));
                        toGoBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Between start and end by the clock, online lectures show the yellow
                    // description_wks text and offline ones the theme-coloured description_zzsk
                    // text.
                    if(lecture.isOnline()){
                        statusView.setText(SkinUtils.getString(R.string.description_wks));
                        SkinUtils.setTextColor(statusView, R.color.ls_new_color_yellow);
                    }else {
                        statusView.setText(SkinUtils.getString(R.string.description_zzsk));
                        SkinUtils.setTextColor(statusView, R.color.ls_color_theme);
                    }
                }
            }
        }

    }

    public class TodoTaskTitleViewHolder extends RecyclerView.ViewHolder {
        private View moreButton;
        public TodoTaskTitleViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_home_training_todo_task_title,parent, false));
        }
        public TodoTaskTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.more_btn);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tap with ClickTracker.
                    ClickTracker.onClick(v);
                    // the HomeItem listener is never assigned
                    throw new NullPointerException();
                }
            });
        }
    }


    /**
     * One task cell: title, optional type tag, date range, cover, teacher name and a countdown tag
     * worked out from the task's dates.
     */
    public class TodoTaskViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView dateText;
        private TextView timerText;
        private TextView teacherText;
        private TextView tagText;
        private ImageView pointView;
        private ImageView coverImage;
        private ImageView typeIcon;
        private View tagView;
        private View tagContainer;
        private View tagDot;
        private View itemContainer;
        /**
         * Used both as the default image when there is no cover URL and as the placeholder while a
         * cover loads.
         */
        int placeholderRes = R.drawable.tobe_down_task_portrait;

        public TodoTaskViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_task_cell,parent, false));
        }
        public TodoTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tagContainer = itemView.findViewById(R.id.ll_workcell_type_tag);
            this.tagDot = itemView.findViewById(R.id.workcell_type_tag_dot);
            this.tagText = itemView.findViewById(R.id.tv_workcell_type_tag);
            titleText = itemView.findViewById(R.id.title);
            typeIcon = itemView.findViewById(R.id.iv_task_type_tag);
            dateText = itemView.findViewById(R.id.tv_start_end_date);
            teacherText = itemView.findViewById(R.id.teacher_tv);
            pointView = itemView.findViewById(R.id.point_view);
            timerText = itemView.findViewById(R.id.timer_day);
            tagView = itemView.findViewById(R.id.tag);
            coverImage = itemView.findViewById(R.id.cover);
            itemContainer = itemView.findViewById(R.id.item_container);
        }

        public void bind() {
            // Rows in this section hold an SShare directly.
            SShare task = (SShare)dataSource.get(getAdapterPosition());
            titleText.setText(task.title);
            typeIcon.setImageResource(TaskUtils.labelTypeIconRes(task.labelType));
            // The icon is set from labelType but then always hidden.
            typeIcon.setVisibility(View.GONE);

            // No workcellType hides the whole tag. Otherwise TaskUtils supplies the background,
            // dot, text and colour for that type.
            if(task.workcellType == null) {
                tagContainer.setVisibility(View.GONE);
            } else {
                tagContainer.setVisibility(View.VISIBLE);
                tagContainer.setBackgroundResource(TaskUtils.workcellTypeTagBgRes(task.workcellType));
                tagDot.setBackgroundResource(TaskUtils.workcellTypeDotRes(task.workcellType));
                tagText.setText(TaskUtils.workcellTypeText(task.workcellType));
                tagText.setTextColor(TaskUtils.workcellTypeColor(task.workcellType));
            }

            String startStr = DateUtils.dateOnlyFormatter.formatDateWithDash(task.startDateTime);
            String endStr = DateUtils.dateOnlyFormatter.formatDateWithDash(task.endDateTime);
            // A null or empty formatted end date shows the start date alone, and otherwise both
            // are shown, as "start - end".
            if (endStr == null || endStr.equals("")) {
                dateText.setText(String.format("%s", startStr));
            } else {
                dateText.setText(String.format("%s - %s", startStr, endStr));
            }
            loadCover(coverImage, task.snapshotUrl);
            teacherText.setText(NickNameDisplay.userDisplayName(task.user));

            if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.startDateTime)) {//已准备开始
                pointView.setImageDrawable(SkinUtils.getDrawable(R.drawable.circle_warn_bg));
                // remainingDays is called twice, once for the threshold and once for the text;
                // both calls use the same inputs.
                if (remainingDays(task.startDateTime, task.endDateTime) < 7) {//剩余时间小于7天
                    timerText.setText(remainingDays(task.startDateTime, task.endDateTime) + SkinUtils.getString(R.string.description_thdq));
                    tagView.setVisibility(View.VISIBLE);
                }else {
                    // When 7 or more days remain, only tagView is hidden and timerText is left as
                    // it was.
                    tagView.setVisibility(View.GONE);
                }
            } else {//未开始
                pointView.setImageDrawable(SkinUtils.getDrawable(R.drawable.circle_no_warn_bg));
                timerText.setText(SkinUtils.getString(R.string.description_wks));
                tagView.setVisibility(View.VISIBLE);
            }

            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(task, v);
                }
            });
        }


        /**
         * Counts calendar days from the start of today to endTime, plus one. A task ending today
         * gives 1 and one ending in three days gives 4. An invalid range returns 0, which is below
         * 7, so the caller still shows the tag with "0".
         */
        public int remainingDays(String startTime, String endTime) {
            if (!DateUtils.dateOnlyFormatter.isValidRange(startTime, endTime)) {//如果时间日期错误返回0；
                return 0;
            }
            String currentTime = DateUtils.dateOnlyFormatter.getTodayStartText();
            int remainingDay = DateUtils.dateOnlyFormatter.daysBetween(currentTime, endTime) + 1;//+1是为了显示截止当天剩余时间是1天
            return remainingDay;
        }

        private void onItemClick(SShare task, View v) {
            // Records the tap with ClickTracker.
            ClickTracker.onClick(v);
            // the HomeItem listener is never assigned
            throw new NullPointerException();
        }

        private void loadCover(ImageView imageView, String url) {
            // A null or empty URL skips loading and shows the placeholder straight away.
            if (url == null || url.isEmpty()) {
                AppBootstrap.contentObserver.showDefaultImage(imageView, placeholderRes, false);
            } else {
                AppBootstrap.contentObserver.loadImage(url, imageView, false, placeholderRes, new LoadCallback() {
                    @Override
                    public void onLoadStart() {
                        ImageUtils.discard(this);
                    }

                    @Override
                    public void onFinish(boolean loadSuccess) {
                    }
                });
            }
        }
    }
}

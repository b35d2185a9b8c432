/*
 * Builds the management home screen's middle list from three optional inputs: a lecture summary,
 * shared assignments and groups. Each input is stored as a section of a GroupedItemList, and the
 * section number doubles as the RecyclerView view type. updateItems rebuilds the whole list,
 * onCreateViewHolder maps each section number to one of four holder classes, and each holder's
 * bindData reads its own item back from itemList by adapter position and casts it. Sections 1 and
 * 3 each hold an Integer header marker, which the shared title holder reads to choose its text and
 * click action. Each click is recorded with ClickTracker and then passed to the MainManageListener
 * if one was supplied.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eTaskChannel;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.qpinst.activity.main.MainManagerPresenter;

import java.util.List;

import app.grouping.GroupedItemList;
import app.grouprole.GroupRoles;
import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

public class MainManageMiddleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by all inner holder classes. The element type depends on the section: 0 holds a
     * LectureSummary, 1 and 3 hold an Integer marker, 2 holds SShareAssignment objects and 4 holds
     * SGroupInfo objects.
     */
    private final GroupedItemList itemList;
    /**
     * May be null; every click handler checks it before calling, so a null listener still records
     * clicks but does nothing else.
     */
    private final MainManageListener listener;

    public MainManageMiddleAdapter(MainManageListener listener) {
        this.itemList = new GroupedItemList();
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class. Position is not passed on because each bindData looks up
        // its own item with getAdapterPosition.
        if (holder instanceof TodayTimetableViewHolder) {
            ((TodayTimetableViewHolder) holder).bindData();
        } else if (holder instanceof CommonModuleTitleViewHolder) {
            ((CommonModuleTitleViewHolder) holder).bindData();
        } else if (holder instanceof MemberTaskViewHolder) {
            ((MemberTaskViewHolder) holder).bindData();
        } else if (holder instanceof MyGroupViewHolder) {
            ((MyGroupViewHolder) holder).bindData();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the section number from getItemViewType. Sections 1 and 3 share the
        // title layout, and the holder then tells them apart by the stored marker value.
        RecyclerView.ViewHolder mViewHolder = null;
        switch (viewType) {
            case 0:
                mViewHolder = new TodayTimetableViewHolder(parent);
                break;
            case 1:
            case 3:
                mViewHolder = new CommonModuleTitleViewHolder(parent);
                break;
            case 2:
                mViewHolder = new MemberTaskViewHolder(parent);
                break;
            case 4:
                mViewHolder = new MyGroupViewHolder(parent);
                break;

            // updateItems fills only sections 0 to 4, so this branch is not reached by data built
            // there.
            default:
                break;
        }
        return mViewHolder;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The section number is returned unchanged as the view type, so the section numbers used
        // in updateItems and the case labels in onCreateViewHolder must stay in step.
        return itemList.sectionOf(position);
    }

    /**
     * Clears the list and refills it from scratch. A header marker is added only when its list has
     * entries, so a header never appears without rows under it. For example, a null summary, two
     * assignments and an empty group list give three items: marker 1 and the two assignments.
     */
    public void updateItems(MainManagerPresenter.LectureSummary lectureSummary, List<SShareAssignment> assignmentList, List<SGroupInfo> groupInfoList) {
        itemList.clear();
        if (lectureSummary != null) {
            itemList.addToSection(0, lectureSummary);
        }
        if (assignmentList != null && !assignmentList.isEmpty()) {
            // The stored value equals its section number, and CommonModuleTitleViewHolder branches
            // on this value to pick the title and the "more" action.
            itemList.addToSection(1, 1);
            itemList.addAllToSection(2, assignmentList);
        }
        if (groupInfoList != null && !groupInfoList.isEmpty()) {
            itemList.addToSection(3, 3);
            itemList.addAllToSection(4, groupInfoList);
        }
        // Every row is rebound because no per-item change is computed.
        notifyDataSetChanged();
    }

    /**
     * Holder for the section 0 row. It shows today's date with the lecture count, one lecture
     * card, and a status label with a classroom button.
     */
    public class TodayTimetableViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ColorFilterTextView rightButton;
        private ImageView iconView;
        private TextView countText;
        public TextView typeText;
        public TextView timeText;
        public TextView stateText;
        public RoundImageView snapshotImage;
        public TextView titleText;
        public TextView classNameText;
        public TextView teacherText;
        public ColorFilterTextView remindButton;
        public ColorFilterTextView classroomButton;
        public TextView assistantText;

        public TodayTimetableViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_main_manage_today_timetable, parent, false));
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
            snapshotImage = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            classNameText = itemView.findViewById(R.id.tv_class_name);
            teacherText = itemView.findViewById(R.id.tv_teacher_name);
            remindButton = itemView.findViewById(R.id.tv_sktx);
            classroomButton = itemView.findViewById(R.id.tv_ktdm);
            assistantText = itemView.findViewById(R.id.tv_assistant_name);
        }

        //当前时间与给定时间相差不足30分钟
        private boolean isStartingSoon(String lessonTime) {
            // Integer division truncates to whole minutes, so a gap of 29 min 59 s becomes 29 and
            // counts as under 30. Any negative difference also returns true.
            long minutesDifference = DateUtils.getMillisDiff(AppBootstrap.appSettings.serverClock.nowText(), lessonTime) / (60 * 1000);
            return minutesDifference < 30;
        }

        public void bindData() {
            // This cast holds only because view type 0 is used solely for the LectureSummary
            // stored in section 0.
            MainManagerPresenter.LectureSummary lectureSummary = (MainManagerPresenter.LectureSummary) itemList.get(getAdapterPosition());
            SLecture lecture = lectureSummary.lecture;

            countText.setVisibility(View.VISIBLE);
            // Date and weekday come from the server clock rather than the device clock. The text
            // reads as the yyyy-MM-dd date, the Chinese weekday in full-width brackets, then the
            // lecture count.
            countText.setText(DateUtils.dateOnlyFormatter.format(AppBootstrap.appSettings.serverClock.nowText(), "yyyy-MM-dd") + "（" + DateUtils.getChineseWeekdayOfText(AppBootstrap.appSettings.serverClock.nowText()) + "）共" + lectureSummary.lectureCount + "节课");
            //判断是否直播课
            boolean isLive = false;
            // A null lectureType counts as not live. The result only switches the type tag between
            // orange live styling and theme-coloured offline styling.
            if (lecture.lectureType != null && (lecture.lectureType == eLectureType.one_to_one_live
                    || lecture.lectureType == eLectureType.one_to_many_live
                    || lecture.lectureType == eLectureType.public_course)) {
                isLive = true;
            }

            // The same listener is set on both the button and the icon, so either one opens the
            // full timetable.
            View.OnClickListener shareClickListener = view -> onRightButtonClicked(view);
            rightButton.setOnClickListener(shareClickListener);
            iconView.setOnClickListener(shareClickListener);
            //整个条目被点击时
            container.setOnClickListener(v -> onLectureClicked(lecture, v));

            titleText.setText(lecture.title);
            typeText.setText(AppUtils.getLectureTypeLabel(lecture.lectureType));
            SkinUtils.setViewBackgroundDrawable(typeText, isLive ? R.drawable.ls_bg_today_live_schedule : R.drawable.ls_bg_today_offline_schedule);
            SkinUtils.setTextColor(typeText, isLive ? R.color.ls_orange_color_ff9c00 : R.color.ls_color_theme);

            timeText.setText(LectureCardHelper.formatDateRange(lecture.startTime, lecture.endTime));

            AppBootstrap.contentObserver.loadImageWithDefault(lecture.snapshotUrl, snapshotImage, AppBootstrap.isQiPei() ? R.drawable.ls_course_default_bg_portrait : R.drawable.ls_course_default_bg);

            // updateStatus must run before the click listeners are used, because onEnterClicked
            // later reads back the button text that updateStatus sets.
            updateStatus(lecture, stateText, classroomButton);
            classNameText.setText(SkinUtils.getString(R.string.description_class_sub) + lecture.groupName);

            // For foreign_teacher_offline lectures the foreign teacher is shown when one is set;
            // in every other case the regular teacher is shown.
            SUser teacher = lecture.lectureType == eLectureType.foreign_teacher_offline && lecture.foreignTeacher != null
                    ? lecture.foreignTeacher
                    : lecture.teacher;

            String teacherName = NickNameDisplay.userDisplayName(teacher);

            // assistantStr stays empty when there is no assistant. The row is shown only when the
            // assistant's display name is non-empty.
            String assistantStr = "";
            if (lecture.assistant != null)
                assistantStr = NickNameDisplay.userDisplayName(lecture.assistant);

            if (!TextUtils.isEmpty(NickNameDisplay.userDisplayName(lecture.assistant))) {
                assistantText.setVisibility(View.VISIBLE);
                assistantText.setText(SkinUtils.getString(R.string.description_ass_speake) + assistantStr);
            } else {
                assistantText.setVisibility(View.GONE);
            }
            teacherText.setText(SkinUtils.getString(R.string.description_j_shi_2) + teacherName);

            //上课提醒
            remindButton.setOnClickListener(v -> onRemindClicked(lecture, v));
            //进入课堂或补课
            classroomButton.setOnClickListener(v -> onEnterClicked(lecture, v));
        }

        private void onRightButtonClicked(View v) {
            ClickTracker.onClick(v);
            if (listener != null) {
                listener.onTimetableMoreClick();
            }
        }

        private void onLectureClicked(SLecture lecture, View view) {
            ClickTracker.onClick(view);
            if (listener != null) {
                listener.onLectureClick(lecture);
            }
        }

        /**
         * Reads the button text that updateStatus set. The make-up label, or an offline lecture,
         * routes to onOfflineOrMakeUpClick; otherwise the classroom is entered and the clicked
         * view is passed along.
         */
        private void onEnterClicked(SLecture lecture, View view) {
            ClickTracker.onClick(view);
            if (listener != null) {
                if (classroomButton.getText().equals(SkinUtils.getString(R.string.button_course_b_ke))
                        || lecture.isOffline()) {
                    listener.onOfflineOrMakeUpClick(lecture);
                } else {
                    listener.onEnterClassroomClick(lecture, view);
                }
            }
        }

        private void onRemindClicked(SLecture lecture, View view) {
            ClickTracker.onClick(view);
            if (listener != null) {
                listener.onRemindClick(lecture);
            }
        }

        /**
         * Sets the status label and the classroom button. A lecture not dated today hides the
         * label, and shows the make-up button only when getDayDifference is positive; zero or
         * negative differences leave the button untouched here. For today's lectures both views
         * are made visible first, and then one of three branches picks the text, colour and final
         * button visibility.
         */
        private void updateStatus(SLecture lecture, TextView lessonStatus, ColorFilterTextView classroomBtn) {
            if (!LectureCardHelper.isTodayByDate(lecture.startTime)) {
                lessonStatus.setVisibility(View.GONE);
                int dayDifference = DateUtils.dateOnlyFormatter.getDayDifference(lecture.startTime);
                if (dayDifference > 0) {
                    classroomBtn.setText(SkinUtils.getString(R.string.button_course_b_ke));
                    classroomBtn.setVisibility(View.VISIBLE);
                }
                return;
            }
            String currentTime = AppBootstrap.appSettings.serverClock.nowText();
            lessonStatus.setVisibility(View.VISIBLE);
            classroomBtn.setVisibility(View.VISIBLE);
            // Online lecture in progress. isStartingSoon is applied to endTime here. A difference
            // of 30 minutes or more (for example 45) gives the red yjs label and hides the button.
            // Anything under 30 (for example 10) gives the theme-coloured zzsk label and a button
            // whose text depends on GroupRoles.isLectureManageable.
            if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing) {
                boolean notStartingSoon = !isStartingSoon(lecture.endTime);
                lessonStatus.setText(SkinUtils.getString(notStartingSoon ? R.string.description_yjs : R.string.description_zzsk));
                if (notStartingSoon) {
                    SkinUtils.setTextColor(lessonStatus, R.color.ls_new_color_red);
                    classroomBtn.setVisibility(View.GONE);
                } else {
                    SkinUtils.setTextColor(lessonStatus, R.color.ls_color_theme);
                    classroomBtn.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_gotoclass));
                }
            } else if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done) {
                lessonStatus.setText(SkinUtils.getString(R.string.description_yjs));
                SkinUtils.setTextColor(lessonStatus, R.color.ls_new_color_red);
                classroomBtn.setVisibility(View.GONE);
            } else {
                // In the remaining cases the button text is set before the time checks, and those
                // checks then decide visibility alone.
                classroomBtn.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_gotoclass));
                // The end time is before the server time, so the lecture has ended: red yjs label,
                // button hidden.
                if (DateUtils.dateTimeFormatter.isBefore(lecture.endTime, currentTime)) {
                    lessonStatus.setText(SkinUtils.getString(R.string.description_yjs));
                    SkinUtils.setTextColor(lessonStatus, R.color.ls_new_color_red);
                    classroomBtn.setVisibility(View.GONE);
                } else if (DateUtils.dateTimeFormatter.isBefore(currentTime, lecture.startTime)) {
                    lessonStatus.setText(SkinUtils.getString(R.string.description_wks));
                    SkinUtils.setTextColor(lessonStatus, R.color.ls_new_color_yellow);
                    if (lecture.isOnline())
                        classroomBtn.setVisibility(DateUtils.getMillisUntilDate(lecture.startTime) < 86400000L ? View.VISIBLE : View.GONE);
                } else {
                    // Between start and end without a doing or done status, online lectures still
                    // show the yellow wks label, while offline lectures show the theme-coloured
                    // zzsk label.
                    if (lecture.isOnline()) {
                        lessonStatus.setText(SkinUtils.getString(R.string.description_wks));
                        SkinUtils.setTextColor(lessonStatus, R.color.ls_new_color_yellow);
                    } else {
                        lessonStatus.setText(SkinUtils.getString(R.string.description_zzsk));
                        SkinUtils.setTextColor(lessonStatus, R.color.ls_color_theme);
                    }
                }
            }
        }
    }

    /**
     * Header row shared by sections 1 and 3, with a title and a "more" button and icon that share
     * one click action.
     */
    public class CommonModuleTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ColorFilterTextView moreButton;
        private ImageView moreIcon;

        public CommonModuleTitleViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_main_manage_common_module_title, parent, false));
        }

        public CommonModuleTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            moreButton = itemView.findViewById(R.id.btn_more);
            moreIcon = itemView.findViewById(R.id.iv_more);
        }

        public void bindData() {
            // The Integer marker stored by updateItems. Value 1 picks the assignments title and
            // onTaskMoreClick, and 3 picks the groups title and onGroupMoreClick. Any other value
            // leaves the title as it was and clears both click listeners. The local listener hides
            // the adapter field only inside this method; the two click methods use the adapter's
            // listener.
            int type = (Integer) itemList.get(getAdapterPosition());
            View.OnClickListener listener = null;
            if (type == 1) {
                titleText.setText(SkinUtils.getString(R.string.description_xyzy));
                listener = v -> onFirstActionClicked(v);
            } else if (type == 3) {
                titleText.setText(SkinUtils.getString(R.string.title_wdbj));
                listener = v -> onSecondActionClicked(v);
            }
            moreButton.setOnClickListener(listener);
            moreIcon.setOnClickListener(listener);
        }

        private void onFirstActionClicked(View view) {
            ClickTracker.onClick(view);
            if (listener != null) {
                listener.onTaskMoreClick();
            }
        }

        private void onSecondActionClicked(View view) {
            ClickTracker.onClick(view);
            if (listener != null) {
                listener.onGroupMoreClick();
            }
        }
    }

    /**
     * Holder for each section 2 row. It shows one shared assignment with its dates, status, type
     * tags, completion counts and a progress bar.
     */
    public class MemberTaskViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private View taskTypeTag;
        private View taskTypeDot;
        public TextView taskTypeText;//类型标签
        private View workcellTypeTag;
        private View workcellTypeDot;
        private TextView workcellTypeText;//作业类型标签
        public TextView titleText;
        public ImageView channelIcon;
        public TextView targetText;
        public TextView dateText;
        public TextView statusText;
        public TextView completedText;
        public TextView undoneText;
        public View operateLayout;
        public ProgressBar progressBar;

        public MemberTaskViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_main_manage_published_task, parent, false));
        }

        public MemberTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            taskTypeTag = itemView.findViewById(R.id.ll_task_type_tag);
            taskTypeDot = itemView.findViewById(R.id.task_type_tag_dot);
            taskTypeText = itemView.findViewById(R.id.tv_task_type_tag);
            workcellTypeTag = itemView.findViewById(R.id.ll_workcell_type_tag);
            workcellTypeDot = itemView.findViewById(R.id.workcell_type_tag_dot);
            workcellTypeText = itemView.findViewById(R.id.tv_workcell_type_tag);
            titleText = itemView.findViewById(R.id.tv_title);
            targetText = itemView.findViewById(R.id.tv_target);
            dateText = itemView.findViewById(R.id.tv_start_end_date);
            statusText = itemView.findViewById(R.id.tv_status);
            completedText = itemView.findViewById(R.id.tv_completed_num);
            undoneText = itemView.findViewById(R.id.tv_undone_num);
            operateLayout = itemView.findViewById(R.id.ll_operate);
            progressBar = itemView.findViewById(R.id.complete_progress);

        }

        public void bindData() {
            // This cast holds because view type 2 is used only for items added from
            // assignmentList.
            SShareAssignment shareAssignment = (SShareAssignment) itemList.get(getAdapterPosition());

            titleText.setText(shareAssignment.title);
            //目标
            targetText.setText(shareAssignment.name);
            //日期
            String date = DateUtils.dateOnlyFormatter.formatDate(shareAssignment.startDateTime);
            String endDate = DateUtils.dateOnlyFormatter.formatDate(shareAssignment.endDateTime);
            // With no end date, or an empty one, only the start date is shown; otherwise the row
            // shows "start - end".
            if (endDate == null || endDate.equals("")) {
                dateText.setText(String.format("%s", date));
            } else {
                dateText.setText(String.format("%s - %s", date, endDate));
            }
            String status = shareAssignment.getWorkcellStatus();
            statusText.setText(status);


            // The assignment is stored as the tag of the operate view, which is the same view
            // later passed to onAssignmentOperateClick.
            operateLayout.setTag(shareAssignment);

            if (channelIcon != null) {
                if (shareAssignment.workcellType == eWorkcellType.plan) {
                    channelIcon.setVisibility(View.GONE);
                } else {
                    channelIcon.setVisibility(View.VISIBLE);
                    channelIcon.setBackgroundResource(eTaskChannel.Ai.equals(shareAssignment.taskChannel)
                            ? R.drawable.btn_clock_work_ai : R.drawable.ls_clock_sign);
                }
            }
            // Status colour and label background both come from TaskUtils, keyed by the raw
            // workcellStatus.
            statusText.setTextColor(TaskUtils.statusColor(shareAssignment.workcellStatus));
            statusText.setBackgroundResource(TaskUtils.statusLabelBgRes(shareAssignment.workcellStatus));
            if (completedText != null) {
                // Shows "label：completed/total", where total is completed plus undone; for
                // example, "3" and "5" give "…：3/8" with the completed count coloured. If either
                // count is not an integer, the exception is caught and the text is cleared.
                try {
                    completedText.setText(SpanHelper.colorFirst(String.format("%1$s：%2$s/%3$d",
                            SkinUtils.getString(R.string.button_w_cheng),
                            shareAssignment.completedNum, Integer.parseInt(shareAssignment.completedNum) + Integer.parseInt(shareAssignment.undoneNum)),
                            shareAssignment.completedNum, SkinUtils.getColor(R.color.ls_new_color_theme)));
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                    completedText.setText("");
                }
            }
            if (undoneText != null) {
                // The undone count is put into the description_task_undone_num format string and
                // passed to SpanHelper.colorFirst with the red colour.
                undoneText.setText(SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_task_undone_num),
                        shareAssignment.undoneNum), shareAssignment.undoneNum, SkinUtils.getColor(R.color.ls_new_color_red)));
            }
            //设置任务类型标签
            if (taskTypeTag != null) {
                taskTypeTag.setVisibility(View.GONE);//隐藏ll_task_type_tag
                taskTypeTag.setBackgroundResource(TaskUtils.labelTypeTagBgRes(shareAssignment.labelType));
            }
            //设置任务类型dot和text
            if (taskTypeDot != null) taskTypeDot.setBackgroundResource(TaskUtils.labelTypeDotRes(shareAssignment.labelType));
            if (taskTypeText != null) {
                taskTypeText.setText(TaskUtils.labelTypeText(shareAssignment.labelType));
                taskTypeText.setTextColor(SkinUtils.getColor(TaskUtils.labelTypeTitleColor(shareAssignment.labelType)));
            }
            //设置作业类型tag
            if (shareAssignment.workcellType == null){
                workcellTypeTag.setVisibility(View.GONE);
            }else{
                workcellTypeTag.setVisibility(View.VISIBLE);
                workcellTypeTag.setBackgroundResource(TaskUtils.workcellTypeTagBgRes(shareAssignment.workcellType));
                workcellTypeDot.setBackgroundResource(TaskUtils.workcellTypeDotRes(shareAssignment.workcellType));
                workcellTypeText.setText(TaskUtils.workcellTypeText(shareAssignment.workcellType));
                workcellTypeText.setTextColor(TaskUtils.workcellTypeColor(shareAssignment.workcellType));
            }
            updateProgress(shareAssignment);
            // Both listeners are set again on every bind so that they capture the assignment now
            // shown in this row.
            container.setOnClickListener(v -> onAssignmentClicked(shareAssignment, v));
            operateLayout.setOnClickListener(v -> onOperateClicked(shareAssignment, v));
        }

        private void onAssignmentClicked(SShareAssignment assignment, View view) {
            ClickTracker.onClick(view);
            if (listener != null) {
                listener.onAssignmentClick(assignment);
            }
        }

        private void onOperateClicked(SShareAssignment assignment, View view) {
            ClickTracker.onClick(view);
            if (listener != null) {
                listener.onAssignmentOperateClick(view, assignment);
            }
        }

        /**
         * Computes the whole-number completion percentage. For example, "3" completed and "5"
         * undone give a total of 8 and 300 / 8 = 37. A total of 0, or either count failing to
         * parse, leaves progress at 0. The progress drawable is set again on each bind before the
         * value is applied.
         */
        private void updateProgress(SShareAssignment shareAssignment) {
            int progress = 0;
            try {
                int totalNum = Integer.parseInt(shareAssignment.completedNum) + Integer.parseInt(shareAssignment.undoneNum);
                if (totalNum > 0) {
                    progress = Integer.parseInt(shareAssignment.completedNum) * 100 / totalNum;
                }
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }
            progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbartwo));
            progressBar.setProgress(progress);
        }
    }

    /**
     * Holder for each section 4 row. It shows a group's image, title, creator and member count
     * against the maximum.
     */
    public class MyGroupViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private RoundImageView groupImage;
        private TextView groupName;
        private TextView groupCreator;
        private TextView groupMemberCount;

        public MyGroupViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_main_manage_my_group, parent, false));
        }

        public MyGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            groupImage = itemView.findViewById(R.id.group_image);
            groupName = itemView.findViewById(R.id.group_name);
            groupCreator = itemView.findViewById(R.id.group_creator);
            groupMemberCount = itemView.findViewById(R.id.group_member_count);
        }

        /**
         * Returns "0" for a null group or an empty count, so both the member text and its coloured
         * span always have a value.
         */
        private String getUserCountText(SGroupInfo groupInfo) {
            if (groupInfo != null && !TextUtils.isEmpty(groupInfo.userCount)) {
                return groupInfo.userCount;
            }
            return "0";
        }

        public void bindData() {
            SGroupInfo groupInfo = (SGroupInfo) itemList.get(getAdapterPosition());

            String photoUrl = groupInfo.photoUrl;
            // Photo URLs that contain logo.png are replaced with an empty string, but only in a
            // build where isPortraitApp and isQiPei are both true. In that case loadImage receives
            // an empty URL instead of that logo.
            if (!TextUtils.isEmpty(photoUrl) && photoUrl.contains("logo.png")) {
                if (AppBootstrap.isPortraitApp() && AppBootstrap.isQiPei()) {
                    photoUrl = "";
                }
            }
            AppBootstrap.contentObserver.loadImage(photoUrl, groupImage);

            groupName.setText(groupInfo.title);
            groupCreator.setText(SkinUtils.getString(R.string.title_cjr_sub) + groupInfo.getCreator().nickname);

            // For example, userCount "12" and studentMaxCount 40 give the label followed by
            // "12/40". The "12" is then passed to colorFirst with the green colour.
            String studentCountStr = SkinUtils.getString(R.string.description_class_usercount)
                    + getUserCountText(groupInfo) +
                    "/" + groupInfo.studentMaxCount;
            SpannableString spannableString = SpanHelper.colorFirst(studentCountStr, getUserCountText(groupInfo), SkinUtils.getColor(R.color.ls_new_color_green));
            groupMemberCount.setText(spannableString);
            container.setOnClickListener(v -> onGroupClicked(groupInfo, v));
        }

        private void onGroupClicked(SGroupInfo groupInfo, View view) {
            ClickTracker.onClick(view);
            if (listener != null) {
                listener.onGroupClick(groupInfo);
            }
        }
    }

    /**
     * Receives every click from the list's rows. The adapter calls these methods only when a
     * non-null listener was passed to its constructor.
     */
    public interface MainManageListener {
        void onRemindClick(SLecture lecture);

        void onOfflineOrMakeUpClick(SLecture education);

        void onTimetableMoreClick();

        void onEnterClassroomClick(SLecture education, View button);

        void onLectureClick(SLecture education);

        void onTaskMoreClick();

        void onAssignmentClick(SShareAssignment shareAssignment);

        void onAssignmentOperateClick(View button, SShareAssignment shareAssignment);

        void onGroupClick(SGroupInfo groupInfo);

        void onGroupMoreClick();
    }
}

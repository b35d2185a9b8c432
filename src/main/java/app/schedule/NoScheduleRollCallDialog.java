/*
 * Dialog for starting a roll call without an existing schedule. The user sets a course, optionally
 * a class, a teacher, a class-period count and a lesson time, and confirming hands the collected
 * arrangement to BatchRollCallActivityV2. Each picker result is written both into its TextView and
 * into the shared arrangeArgu. The texts drive validation, while arrangeArgu carries the ids and
 * times that are sent. When the roll-call screen reports RESULT_OK, the caller's Callback receives
 * true.
 */
package app.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.LastArrangedCourseResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUserTeacher;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;
import com.quanevan.tyty.inst.ui.course.courselist.model.ParamForGroup;
import com.quanevan.tyty.inst.ui.course.dialog.PickScheduleCourseTime;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.course.progress.BatchRollCallActivityV2;
import com.quanevan.tyty.inst.ui.group.SelectCourseForScheduleActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddTeachersActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.group.list.Requseter.CourseScheduleRequester;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.qpinst.ui.course.courselist.model.ParamForGroupQP;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.zhy.autolayout.AutoLinearLayout;

import pickerdialog.CalendarPickerDialog;
import app.picker.WorkHours;

import app.device.SizeUtils;
import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;
import app.util.JsonFileUtils;
import app.version.VersionSwitch;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class NoScheduleRollCallDialog extends CommonDialog {

    /**
     * Receives true from onRollCallResult once the roll-call screen finishes with RESULT_OK; no
     * shown path passes false.
     */
    public interface Callback {
        void onResult(boolean isCallback);
    }

    private Callback resultCallback;
    /**
     * When false, the class row is hidden and confirming does not require a class.
     */
    private final boolean showClass;
    /**
     * Starts as the constructor argument and is replaced by a class picked in onGroupResult; its
     * id becomes arrangeArgu.destId on confirm.
     */
    private SGroupInfo groupInfo;
    /**
     * Stays null until onCourseResult parses a picked course.
     */
    private SCourseArgu course;

    private CalendarPickerDialog timePicker;
    /**
     * Start times in 5-minute steps across working hours, rebuilt by setupTimePicker and searched
     * by currentTimeIndex to preselect the wheel.
     */
    private ArrayList<PickScheduleCourseTime> pickTimes = new ArrayList<>();

    private TextView classText;
    private TextView courseText;
    private TextView teacherText;
    private TextView startTimeText;
    private EditText countInput;

    /**
     * Collects each part of the arrangement as the user picks; confirm adds the fixed fields and
     * passes this same object on.
     */
    private final SCourseArrangeArgu arrangeArgu = new SCourseArrangeArgu();

    public NoScheduleRollCallDialog(BaseActivity parentActivity, boolean show, SGroupInfo groupInfo, Callback callback) {
        super(parentActivity);
        this.showClass = show;
        this.groupInfo = groupInfo;
        this.resultCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_no_schedule_roll_call);
        setTitleText(SkinUtils.getString(R.string.button_no_course_roll_call));
        setCloseVisible(false);
        // Cancel just dismisses the dialog, while confirm validates the fields and may start the
        // roll call.
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.description_qdm), this::onConfirmClicked);

        initCourseView();
        initClassView();
        initTeacherView();
        initNumberView();
        initStartTimeView();
        presetStartTime();

        // The last-course lookup runs after the views are bound, because its callback writes into
        // courseText.
        if (this.groupInfo != null) {
            loadLastCourse(this.groupInfo.id);
        }
    }

    private void loadLastCourse(String orgId) {
        // The result arrives later in onLastCourseLoaded, as either a response or an exception.
        ServiceRegistry.ticketService.getGroupLastCourse(orgId,
                this::onLastCourseLoaded);
    }

    private void presetStartTime() {
        // Any failure while formatting or parsing the date is swallowed, leaving arrangeTimes as
        // it was.
        try {
            // Round up to the next 5-minute mark and preset a 30-minute lesson
            Calendar calendar = Calendar.getInstance();
            int minute = calendar.get(Calendar.MINUTE);
            int step = 5;
            // Example: at 10:07 adjust is 3, giving 10:10 to 10:40; at 10:05 adjust is 5, so a
            // time already on a mark still moves on to 10:10.
            int adjust = step - (minute % step);
            calendar.add(Calendar.MINUTE, adjust);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            List<ArrangeTime> temp = new ArrayList<>();
            String date = TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis());
            int week = DateUtils.getWeekdayIndexNow(DateUtils.dateOnlyFormatter.parse(date));
            String timeFrom = TimeUtils.formatMillis("HH:mm:ss", calendar.getTimeInMillis());
            calendar.add(Calendar.MINUTE, 30);
            String timeTo = TimeUtils.formatMillis("HH:mm:ss", calendar.getTimeInMillis());
            // The preset fills arrangeTimes but not startTimeText, so confirm still asks for a
            // start time until the picker is used; onStartTimeClicked marks the preset date.
            temp.add(new ArrangeTime(week, timeFrom, timeTo, "30", date));
            arrangeArgu.arrangeTimes = temp.toArray(new ArrangeTime[0]);
        } catch (Exception ignored) {
        }
    }

    private void initCourseView() {
        View view = (AutoLinearLayout) findViewById(R.id.ll_course_content);
        courseText = (TextView) findViewById(R.id.tv_course);
        view.setOnClickListener(this::onSelectCourseClicked);
    }

    private void initClassView() {
        AutoLinearLayout layout = (AutoLinearLayout) findViewById(R.id.ll_class);
        View view = (AutoLinearLayout) findViewById(R.id.ll_class_content);
        classText = (TextView) findViewById(R.id.tv_class);
        view.setOnClickListener(this::onClassClicked);
        // Hiding the outer row removes the class picker entirely, and onConfirmClicked skips the
        // class check on the same flag.
        layout.setVisibility(showClass ? View.VISIBLE : View.GONE);
    }

    private void initTeacherView() {
        View view = (AutoLinearLayout) findViewById(R.id.ll_teacher_content);
        teacherText = (TextView) findViewById(R.id.tv_teacher);
        // Defaults to the signed-in user, keeping the shown name and the teacherId sent on confirm
        // in step.
        teacherText.setText(AppBootstrap.userSession.profile.getShowName());
        arrangeArgu.teacherId = AppBootstrap.userSession.profile.userId;
        view.setOnClickListener(this::onTeacherClicked);
    }

    private void initNumberView() {
        ImageView reduceButton = (ImageView) findViewById(R.id.iv_reduce);
        countInput = (EditText) findViewById(R.id.tv_table_item_number);
        ImageView addButton = (ImageView) findViewById(R.id.iv_add);

        // When called from onCreate no course has been picked yet, so the count starts at 1;
        // onCourseResult later applies the same rule of 1 for fixed-priced and 0 otherwise.
        if (course != null) {
            countInput.setText(course.isFixPriced() ? "1" : "0");
        } else {
            countInput.setText("1");
        }

        reduceButton.setOnClickListener(this::onReduceClicked);
        addButton.setOnClickListener(this::onAddClicked);
    }

    private void initStartTimeView() {
        View view = (AutoLinearLayout) findViewById(R.id.ll_start_time_content);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        view.setOnClickListener(this::onStartTimeClicked);
        // Building the picker is deferred until the view's message queue runs it; until then
        // timePicker is null and onStartTimeClicked does nothing.
        view.post(this::setupTimePicker);
    }

    private void setupTimePicker() {
        // Clearing first keeps pickTimes from growing if the picker is set up again.
        if (!pickTimes.isEmpty()) {
            pickTimes.clear();
        }

        int start = WorkHours.startHour;
        int end = WorkHours.endHour;

        // Example: with work hours 8 to 20 this gives minutes 480 to 1200 inclusive, 145 entries;
        // startTimes below repeats the same list for the wheel.
        for (int minutes = start * 60; minutes <= end * 60; minutes += 5) {
            pickTimes.add(PickScheduleCourseTime.createStartTime(minutes));
        }

        timePicker = new CalendarPickerDialog.Builder<>(
                getActivity(), this::onTimePicked)
                .setCyclic(true)
                .setVisibleTitle(true)
                .setMaxCount(ViewStyleHelper.getScaledDimen(getActivity(), R.dimen.text_content_normal_font))
                .setShowLabels(false, false, false)
                .setDividerType(WheelView.DividerType.PARCEL)
                .setItemSpacing(Color.parseColor("#FFF4F4F5"))
                .setLineSpacing(SizeUtils.scaleWidth(15))
                .setButtonFontRes(R.dimen.text_button_normal_font)
                .setDividerColor(ViewStyleHelper.getColor(getActivity(), R.color.ls_color_black))
                .setTitleText(SkinUtils.getString(R.string.title_xzsj))
                .setDateRange(0, 0, 5)
                .build();

        ArrayList<PickScheduleCourseTime> startTimes = new ArrayList<>();

        for (int minutes = start * 60; minutes <= end * 60; minutes += 5) {
            startTimes.add(PickScheduleCourseTime.createStartTime(minutes));
        }

        ArrayList<PickScheduleCourseTime> durations = new ArrayList<>();
        // This yields 48 durations, from 5 to 240 minutes.
        for (int minutes = 5; minutes <= 240; minutes += 5) {
            durations.add(PickScheduleCourseTime.createDuration(minutes));
        }

        // Tomorrow's date is the latest date the picker allows.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        String maxTime = TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis());

        timePicker.setMaxTime(maxTime);
        timePicker.setOnlySelectOnce(true);

        // Today is marked at first; onStartTimeClicked replaces this with the date of the current
        // arrangement each time the picker opens.
        HashSet<String> disabledTimes = new HashSet<>();
        String today = TimeUtils.formatMillis("yyyy-MM-dd", Calendar.getInstance().getTimeInMillis());
        disabledTimes.add(today);
        timePicker.setSignRecords(disabledTimes);
        timePicker.setOptionsData(startTimes, durations, null);
    }

    private void onSelectCourseClicked(View v) {
        ClickTracker.onClick(v);
        // Limited to offline lectures; the chosen course comes back as JSON in onCourseResult.
        SelectCourseForScheduleActivity.startSelectWithType(
                getActivity().getHostActivity2(), groupInfo, true, true,
                eLectureType.offline, false, this::onCourseResult);
    }

    private void onClassClicked(View v) {
        ClickTracker.onClick(v);
        // The same offline course filter feeds both the page requester and the selection listener.
        // Which listener creator and which list activity are used depends on the portrait check
        // and the version switch.
        SelectClassConfig config = new SelectClassConfig(false, false, true, null, false, false);
        SCourseArgu courseArgu = new SCourseArgu();
        courseArgu.lectureType = eLectureType.offline;
        config.setCourseArgu(courseArgu);
        config.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        config.setPageDataRequesterCreator(CourseScheduleRequester.forCourseFiltered(courseArgu, true));

        iActivityListenerCreator<GroupSelectListener> callback;

        if (AppBootstrap.isPortraitApp()) {
            callback = ParamForGroupQP.createForCourse(courseArgu);
        } else {
            callback = ParamForGroup.createWithoutTitles(courseArgu, true);
        }

        Intent intent = new Intent(getActivity(),
                VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class));

        config.setmCanCreateClass(true);
        config.setSelectGroupListenerCreator(callback);
        intent.putExtra("kSelectClassConfig", config);

        // The picked class comes back in onGroupResult under KEY_GET_GROUP.
        getActivity().startActivityWithCallback(intent, this::onGroupResult);
    }

    private void onTeacherClicked(View v) {
        ClickTracker.onClick(v);
        Intent intent = new Intent(getActivity().getHostActivity(), AddTeachersActivity.class);
        intent.putExtra("title_name", SkinUtils.getString(R.string.description_zjls));
        // onTeacherResult accepts the reply only with request code 161 and a non-null intent.
        getActivity().startActivityWithCallback(intent, this::onTeacherResult);
    }

    private void onReduceClicked(View v) {
        ClickTracker.onClick(v);
        String text = countInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        // Empty text counts as 0 and stays unchanged, as does a count that would go below zero.
        if ("0".equals(text)) {
            return;
        }
        // BigDecimal keeps decimals: 2.5 becomes 1.5, while 0.5 would give -0.5 and is left as it
        // is. Text that is not a number makes the constructor throw.
        BigDecimal current = new BigDecimal(text);
        BigDecimal result = current.subtract(new BigDecimal("1"));
        if (result.signum() < 0) {
            return;
        }
        countInput.setText(result.toString());
    }

    private void onAddClicked(View v) {
        ClickTracker.onClick(v);
        String text = countInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        // There is no upper bound; empty text becomes 1 and 1.5 becomes 2.5.
        BigDecimal current = new BigDecimal(text);
        BigDecimal result = current.add(new BigDecimal("1"));
        countInput.setText(result.toString());
    }

    private void onStartTimeClicked(View v) {
        ClickTracker.onClick(v);
        if (timePicker == null) {
            return;
        }

        int index = currentTimeIndex();
        // Preselects the start-time wheel at the first slot after the current time.
        timePicker.setSelectedYearMonth(index, 5);

        HashSet<String> disabledTimes = new HashSet<>();
        // The date of the first arranged time is marked, so reopening shows the preset or last
        // picked date.
        if (arrangeArgu.arrangeTimes.length > 0) {
            disabledTimes.add(arrangeArgu.arrangeTimes[0].lectureDate);
        }
        timePicker.setSignRecords(disabledTimes);
        timePicker.show(true);
    }

    // Index of the first pickable start time after the current time, or the last one
    private int currentTimeIndex() {
        // Example: at 10:07 this is 607; with slots from 480, the first larger value, 610, sits at
        // index 26. Past the last slot, or with a single slot, the last index is returned; with no
        // slots it is 0.
        int currentMinutes = DateUtils.getHour(true) * 60 + DateUtils.getMinute(true);
        int index = 0;

        for (int i = 0; i < pickTimes.size(); i++) {
            if (i == pickTimes.size() - 1) {
                index = pickTimes.size() - 1;
            } else if (currentMinutes < pickTimes.get(i).getMinutes().intValue()) {
                index = i;
                break;
            }
        }

        return index;
    }

    private void onConfirmClicked(View v) {
        ClickTracker.onClick(v);

        // Checks run in screen order and stop at the first empty field with its message. They test
        // the TextViews, not arrangeArgu, so a field counts as missing until its picker has filled
        // the text.
        if (TextUtils.isEmpty(courseText.getText().toString())) {
            showMessage(SkinUtils.getString(R.string.title_financial_qxzkc));
            return;
        }
        if (showClass && TextUtils.isEmpty(classText.getText().toString())) {
            showMessage(SkinUtils.getString(R.string.message_tst_pls_select_class));
            return;
        }
        if (TextUtils.isEmpty(teacherText.getText().toString())) {
            showMessage(SkinUtils.getString(R.string.button_qxzls));
            return;
        }
        if (TextUtils.isEmpty(countInput.getText().toString())) {
            showMessage(SkinUtils.getString(R.string.message_tst_qsrkss));
            return;
        }
        if (TextUtils.isEmpty(startTimeText.getText().toString())) {
            showMessage(SkinUtils.getString(R.string.message_tst_please_select_lesson_start_time));
            return;
        }

        // Fixed values for a one-off offline arrangement assigned to a group; classPeriod is the
        // count text as typed, and destId is the current group's id.
        arrangeArgu.lectureType = eLectureType.offline;
        arrangeArgu.arrangeTimeType = eArrangeTimeType.calendar;
        arrangeArgu.hasEditCourse = false;
        arrangeArgu.needRecord = false;
        arrangeArgu.number = "1";
        arrangeArgu.assignType = eAssignType.group;
        String classPeriod = countInput.getText().toString();
        arrangeArgu.classPeriod = classPeriod;
        arrangeArgu.destId = groupInfo.id;

        String firstLessonTime = startTimeText.getText().toString();
        // The dialog dismisses right after starting the activity; the outcome still reaches
        // onRollCallResult through the passed method reference.
        BatchRollCallActivityV2.start(
                getActivity(), firstLessonTime, arrangeArgu,
                this::onRollCallResult);
        dismiss();
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onTimePicked(HashSet times, PickScheduleCourseTime start,
                              PickScheduleCourseTime duration, PickScheduleCourseTime end, View v) {
        String timeStart = PickScheduleCourseTime.formatClampedTime(start.getMinutes().intValue());
        String timeEnd = PickScheduleCourseTime.formatClampedTime(start.getMinutes().intValue() + duration.getMinutes().intValue());
        // The period is the clamped end minus the clamped start rather than the raw duration, so
        // it agrees with the shown times; start 600 with duration 45 gives 645 - 600 = 45 when
        // neither is clamped.
        String periodMinutes = String.valueOf(
                PickScheduleCourseTime.clampMinutes(start.getMinutes().intValue() + duration.getMinutes().intValue())
                        - PickScheduleCourseTime.clampMinutes(start.getMinutes().intValue()));

        if (!times.isEmpty()) {
            List<ArrangeTime> temp = new ArrayList<>();

            // Each non-empty date string in the selection gets its own ArrangeTime with the same
            // start, end and period.
            for (Object time : times) {
                String date = (String) time;
                if (TextUtils.isEmpty(date)) {
                    continue;
                }

                int week = DateUtils.getWeekdayIndexNow(DateUtils.dateOnlyFormatter.parse(date));
                temp.add(new ArrangeTime(week, timeStart, timeEnd, periodMinutes, date));
            }

            // HashSet order is unspecified, so with several dates the one shown in startTimeText
            // may be any of them; arrangeTimes is replaced only when at least one date remained.
            if (!temp.isEmpty()) {
                String timeText = DateUtils.formatTimeSpanCompact(
                        temp.get(0).lectureDate + " " + temp.get(0).startTime,
                        temp.get(0).lectureDate + " " + temp.get(0).endTime,
                        false, true);
                startTimeText.setText(timeText);
                arrangeArgu.arrangeTimes = temp.toArray(new ArrangeTime[0]);
            }
        }
    }

    private void onGroupResult(int requestCode, Intent data) {
        // The first argument is compared with -1, the value of Activity.RESULT_OK.
        if (requestCode == -1 && data != null) {
            ScheduleCourseParam param = (ScheduleCourseParam) data.getSerializableExtra("KEY_GET_GROUP");
            if (param != null) {
                groupInfo = param.groupInfo;
                classText.setText(groupInfo.title);
            }
        }
    }

    private void onTeacherResult(int requestCode, Intent data) {
        if (requestCode != 161) {
            return;
        }
        if (data == null) {
            return;
        }

        // Name and id are updated together so the shown teacher matches the one sent.
        SUserTeacher teacher = IntentUtils.getJsonExtraByClass(data, SUserTeacher.class);
        if (teacher != null) {
            teacherText.setText(teacher.getShowName());
            arrangeArgu.teacherId = teacher.userId;
        }
    }

    private void onCourseResult(int requestCode, Intent data) {
        // There is no code check, so any returned intent is parsed. A parsed course resets the
        // count to 1 for fixed-priced courses or 0 otherwise, overwriting manual edits.
        if (data != null) {
            String json = data.getStringExtra("Course");
            course = JsonFileUtils.fromJson(json, SCourseArgu.class);

            if (course != null) {
                countInput.setText(course.isFixPriced() ? "1" : "0");
                courseText.setText(course.title);
                arrangeArgu.courseId = course.id;
            }
        }
    }

    private void onRollCallResult(int resultCode, Intent data) {
        // Other result codes leave the caller without a call.
        if (Activity.RESULT_OK == resultCode && resultCallback != null) {
            resultCallback.onResult(true);
        }
    }

    private void onLastCourseLoaded(LastArrangedCourseResponse response, Exception e) {
        // A successful response with an arranged course is used first. In every other case, errors
        // included, the group's first course is taken if the group has any; otherwise courseText
        // is left as it is.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.description_hqsj))) {
            if (response != null && response.arrangedCourse != null) {
                courseText.setText(response.arrangedCourse.title);
                arrangeArgu.courseId = response.arrangedCourse.courseId;
                return;
            }
        }

        if (groupInfo.getCourses() != null && !groupInfo.getCourses().isEmpty()) {
            courseText.setText(groupInfo.getCourses().get(0).title);
            arrangeArgu.courseId = groupInfo.getCourses().get(0).id;
        }
    }
}

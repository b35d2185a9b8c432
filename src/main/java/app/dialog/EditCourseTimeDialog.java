/*
 * Dialog for choosing a lecture's date and its start and end times, optionally prefilled from an
 * existing lecture. onCreate builds the views, fills them from the lecture set by setLecture, and
 * prepares a time picker whose columns are start times in 5-minute steps across WorkHours and
 * durations from 5 to 240 minutes. The pickers write both the display texts and the string fields
 * lectureDate, startTime, endTime and duration. Confirm requires both texts and sends those
 * fields, plus the lecture id, to the result callback; cancel sends null. setLecture and
 * setOnResultListener must be called before the dialog is shown.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.dialog.PickScheduleCourseTime;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;

import callback.ValueCallback2;

import pickerdialog.DatePickerDialogs;
import app.picker.WorkHours;
import pickerdialog.TimePicker;

import java.util.ArrayList;
import java.util.Date;

import address.AddressItem;

import app.version.VersionSwitch;

import app.skin.loader.ResourceLookup;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import tracking.ClickTracker;

public class EditCourseTimeDialog extends CommonDialog {
    private final String title;
    private View contentView2;
    private DatePickerDialogs<String, AddressItem<String>> datePicker;
    private TimePicker<PickScheduleCourseTime> timePicker;
    /**
     * Filled by initTimePicker and scanned by showTimePicker to choose the default start slot.
     */
    private ArrayList<PickScheduleCourseTime> timeSlots;
    /**
     * Step in minutes for both picker columns.
     */
    private int timeStep = 5;
    /**
     * Receives null on cancel and the built argument on confirm. It is called without a null
     * check, so it must be set before either button is pressed.
     */
    private ValueCallback2<SLectureArgu> resultCallback;

    private TextView dateText;
    private ColorFiltImageView dateIcon;
    private ColorFiltImageView addDateIcon;
    private TextView timeText;
    private ColorFiltImageView timeIcon;
    private ColorFiltImageView addTimeIcon;

    private String[] options = new String[]{
            SkinUtils.getString(R.string.description_s_wu),
            SkinUtils.getString(R.string.description_x_wu)
    };
    private SLecture lecture;
    private String lectureDate;
    private String startTime;
    private String endTime;
    /**
     * Duration in minutes as text. It is set only in onTimeSelected, so it stays null unless a
     * time is picked.
     */
    private String duration;
    private String scheduleDate;

    public EditCourseTimeDialog(BaseActivity context, String title) {
        super(context);
        this.title = title;
    }

    private void initTimePicker() {
        // Picking a start and a duration calls onTimeSelected.
        TimePicker.Builder<PickScheduleCourseTime> builder = new TimePicker.Builder<PickScheduleCourseTime>(getActivity(), this::onTimeSelected)
                .setTextSize(ViewStyleHelper.getScaledDimen(getActivity(), R.dimen.text_content_normal_font))
                .setCircular(false)
                .setButtonTextSize(R.dimen.text_button_normal_font)
                .setButtonTextColor(ViewStyleHelper.getColor(getActivity(), R.color.ls_color_black))
                .setTitle(SkinUtils.getString(R.string.title_xzsj) + DateUtils.getTimeZoneDisplayName());

        timePicker = builder
                .setDefaultSelection(72, 5, 0)
                .build();
        // Lets the picker be cancelled.
        timePicker.setCancelable(true);

        timeSlots = new ArrayList<>();
        // One start slot every 5 minutes, both ends included: (endHour - startHour) * 12 + 1 slots.
        for (int m = WorkHours.startHour * 60; m <= WorkHours.endHour * 60; m += timeStep) {
            // Each slot stores its minute of the day, which showTimePicker compares against the
            // current time.
            timeSlots.add(PickScheduleCourseTime.createStartTime(m));
        }
        ArrayList<PickScheduleCourseTime> durations = new ArrayList<>();
        // 5, 10, … 240 gives 48 duration entries.
        for (int dur = 5; dur <= 240; dur += timeStep) {
            durations.add(PickScheduleCourseTime.createDuration(dur));
        }

        // Only two columns are used; the third gets no data.
        timePicker.setPickerData(timeSlots, durations, null);
    }


    /**
     * 打开时间选择器，默认选中当前时刻之后的第一个开始时间，否则选中最后一个
     */
    private void showTimePicker() {
        //当前时刻
        int nowMinutes = DateUtils.getCurrentHour(true) * 60 + DateUtils.getCurrentMinute(true);

        // Picks the first slot strictly after now. For example, with slots starting at 480 and now
        // at 542, index 13 (545) is chosen. Reaching the last index stops the loop and picks it,
        // so any later time lands on the last slot. An empty list leaves index 0.
        int defaultPos = 0;
        for (int i = 0; i < timeSlots.size(); i++){
            if (i == timeSlots.size() - 1){
                defaultPos = timeSlots.size()-1;
                break;
            }

            if (nowMinutes < timeSlots.get(i).getMinutes()){
                defaultPos = i;
                break;
            }
        }

        timePicker.setSelected(defaultPos, 5, 0);
        timePicker.setShown(true);
    }

    /**
     * Blank or whitespace-only text shows the add icon; otherwise the edit icon is shown.
     */
    private void updateIconVisibility() {
        if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
            addTimeIcon.setVisibility(View.VISIBLE);
            timeIcon.setVisibility(View.GONE);
        } else {
            addTimeIcon.setVisibility(View.GONE);
            timeIcon.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
            addDateIcon.setVisibility(View.VISIBLE);
            dateIcon.setVisibility(View.GONE);
        } else {
            addDateIcon.setVisibility(View.GONE);
            dateIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a lecture, the display texts and fields come from it. Without one, the time and date
     * fields become empty strings.
     */
    private void bindLecture() {
        if (lecture != null) {

            String startDateTimeText = LectureCardHelper.resolveEndTime(lecture.startDateTime, lecture.startTime);
            String endDateTimeText = LectureCardHelper.resolveEndTime(lecture.startDateTime, lecture.endTime);
            // The compact span is expected on two lines, date then time; text without a newline
            // makes split[1] throw.
            String dateTimeText = DateUtils.formatTimeSpanCompact(startDateTimeText, endDateTimeText, true, true);
            String[] split = dateTimeText.split("\n");
            dateText.setText(split[0]);
            timeText.setText(split[1]);

            updateIconVisibility();

            // Must run after the texts are set; it only fills the fields sent on confirm.
            fillLectureFields();
        } else {

            startTime = "";
            endTime = "";
            lectureDate = "";
            scheduleDate = "";
        }
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        // Cancel hands null to the callback and does not build an argument.
        resultCallback.onValue(null);
    }

    private void fillLectureFields() {
        Date date = DateUtils.dateOnlyFormatter.parseDate(lecture.startDateTime);
        // The stored date is normalized to yyyy-MM-dd, while the times are copied as the lecture
        // holds them.
        lectureDate = DateUtils.dateOnlyFormatter.formatWithPattern(date, "yyyy-MM-dd");
        startTime = lecture.startTime;
        scheduleDate = DateUtils.dateOnlyFormatter.formatDateText(DateUtils.dateOnlyFormatter.parseDate(lecture.startDateTime));
        endTime = lecture.endTime;
    }

    /**
     * Validates the displayed texts, not the fields, then builds the argument. The id is copied
     * only when editing an existing lecture.
     */
    private void onRootClick(View v) {
        ClickTracker.onClick(v);
        if (TextUtils.isEmpty(dateText.getText())) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_select_begin_date));
            return;
        }
        if (TextUtils.isEmpty(timeText.getText())) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_select_lesson_start_time));
            return;
        }
        SLectureArgu arg = new SLectureArgu();
        if (lecture != null) {
            arg.id = lecture.id;
        }
        arg.lectureDate = lectureDate;
        arg.startTime = startTime;
        arg.endTime = endTime;
        arg.duration = duration;
        resultCallback.onValue(arg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setTitleText(title);
        setCloseVisible(false);
        // VersionSwitch picks one of two layouts, and later lookups go through contentView2.
        contentView2 = inflateContent(VersionSwitch.choose(R.layout.dialog_stub_edit_time_course_layout, R.layout.dialog_stub_edit_time_course_layout_port));


        TextView dateTitle = findViewById(R.id.dialog_edit_date_title);
        TextView timeTitle = findViewById(R.id.dialog_edit_time_title);

        dateTitle.setText(ResourceLookup.getInstance().getString(R.string.description_skrq_sub));
        timeTitle.setText(ResourceLookup.getInstance().getString(R.string.description_sksj_sub));
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);
        // initViews must come before bindLecture, which writes into those views; the time picker
        // is built last, so it exists before any time click.
        initViews();
        bindLecture();
        ViewStyleHelper.applyTypefaceRecursive(getContext(), contentView2);

        initTimePicker();
    }

    private void initViews() {
        dateText = contentView2.findViewById(R.id.dialog_edit_date);
        dateIcon = contentView2.findViewById(R.id.dialog_edit_date_img);
        addDateIcon = contentView2.findViewById(R.id.dialog_add_date_img);
        timeText = contentView2.findViewById(R.id.dialog_edit_time);
        timeIcon = contentView2.findViewById(R.id.dialog_edit_time_img);
        addTimeIcon = contentView2.findViewById(R.id.dialog_add_time_img);
        if (lecture == null) {
            addTimeIcon.setVisibility(View.VISIBLE);
            timeIcon.setVisibility(View.GONE);
            addDateIcon.setVisibility(View.VISIBLE);
            dateIcon.setVisibility(View.GONE);
        }
        dateIcon.setOnClickListener(this::onDateIconClick);
        dateText.setOnClickListener(this::onDateTextClick);
        addDateIcon.setOnClickListener(this::onAddDateClick);
        timeText.setOnClickListener(this::onTimeTextClick);
        timeIcon.setOnClickListener(this::onTimeIconClick);
        addTimeIcon.setOnClickListener(this::onAddTimeClick);
    }

    /**
     * The stored start and end pass through the clamp helpers, and duration is the clamped end
     * minus the clamped start. The label's end uses the unclamped sum, so stored and shown values
     * can differ at the edges. Start 600 with duration 90 gives an end of 690 before clamping. Any
     * exception is printed, and the earlier values stay.
     */
    private void onTimeSelected(PickScheduleCourseTime start, PickScheduleCourseTime duration, PickScheduleCourseTime any, View view) {
        try {
            startTime = PickScheduleCourseTime.formatClampedTime(start.getMinutes());
            int endMinutes = start.getMinutes() + duration.getMinutes();
            endTime = PickScheduleCourseTime.formatClampedTime(endMinutes);
            this.duration = String.valueOf(PickScheduleCourseTime.clampMinutes(endMinutes)
                    - PickScheduleCourseTime.clampMinutes(start.getMinutes()));
            String displayStart = start.getDisplayText();
            String tempEnd = PickScheduleCourseTime.formatClock(start.getMinutes() + duration.getMinutes());
            timeText.setText(displayStart + " - " + tempEnd);
            updateIconVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void onDateIconClick(View v) {
        ClickTracker.onClick(v);
        showDatePicker();
    }

    private void onDateTextClick(View v) {
        ClickTracker.onClick(v);
        showDatePicker();
    }

    private void onAddDateClick(View v) {
        ClickTracker.onClick(v);
        showDatePicker();
    }

    private void onTimeTextClick(View v) {
        ClickTracker.onClick(v);
        showTimePicker();
    }

    private void onTimeIconClick(View v) {
        ClickTracker.onClick(v);
        showTimePicker();
    }

    private void onAddTimeClick(View v) {
        ClickTracker.onClick(v);
        showTimePicker();
    }

    private void showDatePicker() {
        // Created once and reused; the listener is set again on every open.
        if (datePicker == null) {
            datePicker = new DatePickerDialogs<>(getContext());
        }
        datePicker.setOnDateSelectedListener(this::onDatePicked)
                .showWithTitle(SkinUtils.getString(R.string.title_xzrq) + DateUtils.getTimeZoneLabel());
    }

    private void onDatePicked(Date date, View view) {
        // Both fields get yyyy-MM-dd here, while fillLectureFields formats scheduleDate through
        // formatDateText instead.
        scheduleDate = lectureDate = DateUtils.dateOnlyFormatter.formatWithPattern(date, "yyyy-MM-dd");
        // Shows the dashed date followed by the weekday in parentheses.
        dateText.setText(DateUtils.dateOnlyFormatter.formatDateWithDash(DateUtils.dateOnlyFormatter.formatDateText(date)) + "(" + DateUtils.dateOnlyFormatter.getWeekdayLabel(date) + ")");
        updateIconVisibility();
    }

    /**
     * Read in onCreate, so it must be set before the dialog is shown.
     */
    public void setLecture(SLecture lecture) {
        this.lecture = lecture;
    }

    public void setOnResultListener(ValueCallback2<SLectureArgu> callback) {
        this.resultCallback = callback;
    }

    @Override
    protected boolean hasCustomContent() {
        return true;
    }

    /**
     * Returns the displayed text, not the stored fields; it needs the views, which exist only
     * after onCreate.
     */
    public String getDateString(){
        return dateText.getText().toString();
    }

    public String getTimeString(){
        return timeText.getText().toString();
    }
}

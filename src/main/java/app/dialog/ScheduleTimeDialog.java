/*
 * Collects a set of calendar dates plus one start time and duration, and returns one ArrangeTime
 * per date. The dates come from a SignCalendarDialog and are kept in selectedDates. The times come
 * from a TimePicker whose selection sets the startTime, endTime and duration strings. Confirming
 * needs at least one date and a start time, then passes the list to the callback and dismisses.
 * Every dismissal runs resetState, so the dialog reopens with nothing chosen.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.dialog.PickScheduleCourseTime;

import app.helper.ViewStyleHelper;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.ValueCallback2;
import tracking.ClickTracker;
import pickerdialog.TimePicker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScheduleTimeDialog extends CommonDialog {
    private final String title;
    private TextView dateView;
    private TextView timeView;
    /**
     * Start-time choices, kept so scrollPickerToNow can search them by minute value.
     */
    private ArrayList<PickScheduleCourseTime> timeSlots;
    private TimePicker<PickScheduleCourseTime> timePicker;
    private SignCalendarDialog dayPickerDialog;
    /**
     * Step in minutes for both the start and duration columns.
     */
    private int minuteStep = 5;
    /**
     * After showSelectedDays this is the same set object the calendar passed to onSave, not a
     * copy, so clearing it in resetState empties that set too.
     */
    private HashSet<String> selectedDates = new HashSet<>();
    private String startTime;
    private String endTime;
    private String duration;
    private View contentView3;
    private ValueCallback2<List<ArrangeTime>> scheduleCallback;

    public ScheduleTimeDialog(BaseActivity activity, String title) {
        super(activity);
        this.title = title;
    }

    private void resetFields() {
        startTime = "";
        endTime = "";
    }

    private void initTimePicker() {
        timePicker = new TimePicker.Builder<PickScheduleCourseTime>(getActivity(), this::onTimeSelected)
                .setTextSize(ViewStyleHelper.getScaledDimen(getActivity(),R.dimen.text_content_normal_font))
                .setCircular(false)
                .setButtonTextSize(R.dimen.text_button_normal_font)
                .setButtonTextColor(ViewStyleHelper.getColor(getActivity(),R.color.ls_color_black ))
                .setTitle(SkinUtils.getString(R.string.title_xzsj))
                .setDefaultSelection(72, 5, 0)
                .build();
        timeSlots = new ArrayList<>();
        // Start slots run from the work start hour to the end hour inclusive, one every minuteStep
        // minutes; for example, a window from 8 to 9 gives 13 slots.
        for (int i = app.picker.WorkHours.startHour * 60; i <= app.picker.WorkHours.endHour * 60; i += minuteStep) {
            timeSlots.add(PickScheduleCourseTime.createStartTime(i));
        }
        ArrayList<PickScheduleCourseTime> durations = new ArrayList<>();
        // Durations run from 5 to 240 minutes in steps of 5, which is 48 entries, so index 5 is 30
        // minutes.
        for (int i = 5; i <= 240 ; i += minuteStep) {
            durations.add(PickScheduleCourseTime.createDuration(i));
        }
        timePicker.setPickerData(timeSlots, durations, null);

    }

    private void bindViews() {
        dateView = contentView3.findViewById(R.id.dialog_edit_date);
        timeView = contentView3.findViewById(R.id.dialog_edit_time);

        dateView.setOnClickListener(this::onDateClick);
        timeView.setOnClickListener(this::onTimeClick);

    }

    /**
     * The end is start plus duration, while the stored duration is the difference of the two
     * clamped values rather than v2, so it matches the start and end strings. Exceptions are only
     * printed, so a failure partway through can leave fields from different selections.
     */
    private void onTimeSelected(PickScheduleCourseTime v1, PickScheduleCourseTime v2, PickScheduleCourseTime v3, View view) {
        try {
            startTime = PickScheduleCourseTime.formatClampedTime(v1.getValue());
            endTime = PickScheduleCourseTime.formatClampedTime((v1.getValue() + v2.getValue()));
            duration = String.valueOf(PickScheduleCourseTime.clampMinutes(v1.getValue() + v2.getValue()) - PickScheduleCourseTime.clampMinutes(v1.getValue()));
            String desc1 = v1.getText();
            String desc2 = PickScheduleCourseTime.formatClock(v1.getValue() + v2.getValue());
            timeView.setText(desc1 + " - " + desc2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDateClick(View view) {
        ClickTracker.onClick(view);
        showDayPicker();
    }

    /**
     * Tapping the time field moves the picker to the current time before opening it, instead of
     * keeping the last selection.
     */
    private void onTimeClick(View view) {
        ClickTracker.onClick(view);
        scrollPickerToNow();

    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    /**
     * Runs on every dismiss and also puts both fields back to their placeholder texts.
     */
    private void resetState() {
        SkinUtils.setText(dateView, R.string.description_kex);
        SkinUtils.setText(timeView, R.string.description_qxzsj);
        startTime = "";
        endTime = "";
        duration = "";
        selectedDates.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setTitleText(title);
        setCloseVisible(false);
        // VersionSwitch picks one of the two layouts by its flag.
        contentView3 = inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_select_time_course_layout, R.layout.dialog_select_time_course_layout_port));


        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);
        // The dismiss listener fires for both cancel and confirm, so in onRootClick the state is
        // cleared only after the callback already has its list.
        setOnDismissListener(this::onDismiss);

        // bindViews reads contentView3, so it has to come after inflateContent.
        bindViews();
        resetFields();
        ViewStyleHelper.applyTypefaceRecursive(getContext(),contentView3);
        initTimePicker();
    }

    private void onDismiss(DialogInterface dialog) {
        resetState();

    }

    @Override
    public int getBottomMargin() {
        return 20;
    }

    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        if (selectedDates == null || selectedDates.size() == 0) {
           ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_select_begin_date));
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showToast(getActivity(),SkinUtils.getString(R.string.message_tst_please_select_lesson_start_time));
            return;
        }
        List<ArrangeTime> schedules = new ArrayList<>();
        // HashSet order is unspecified, so the schedules are not in calendar order; empty date
        // strings are skipped.
        for (String selectedDate : selectedDates) {
            if(!TextUtils.isEmpty(selectedDate)){
                int weekOfDay = DateUtils.getWeekdayIndexNow(DateUtils.dateOnlyFormatter.parse(selectedDate));
                schedules.add(new ArrangeTime(weekOfDay, startTime, endTime,duration,selectedDate));
            }

        }
        if (scheduleCallback != null) {
            scheduleCallback.onValue(schedules);
        }
        dismiss();
    }

    /**
     * The calendar dialog is created once and reused. Each call shows it, pushes the current
     * selection into it and installs the listener again.
     */
    private void showDayPicker() {
        if (this.dayPickerDialog == null) {
            this.dayPickerDialog = new SignCalendarDialog(getActivity());
        }
        this.dayPickerDialog.show();
        this.dayPickerDialog.setSignRecords(selectedDates);
        dayPickerDialog.setListener(new SignCalendarDialog.CalendarListener() {
            @Override
            public void onSave(HashSet<String> calendarStarts) {
                dayPickerDialog.dismiss();
               showSelectedDays(calendarStarts) ;
            }

            @Override
            public void close() {

            }
        });
    }

    private void scrollPickerToNow() {
        // Picks the first slot strictly later than the current time of day; a slot equal to now is
        // passed over, and the last slot is used when no earlier one is later. For example, at
        // 10:02 (602 minutes) with 5-minute slots from 8:00, the 10:05 slot is chosen.
        int nowInMinutes = DateUtils.getHour(true) * 60 + DateUtils.getMinute(true);
        int position = 0;
        for (int i = 0; i < timeSlots.size(); i++) {
            if (i == timeSlots.size() - 1) {
                position = timeSlots.size() - 1;
                break;
            }
            if (nowInMinutes < timeSlots.get(i).getValue()) {
                position = i;
                break;
            }
        }

        // The duration column moves to index 5, which is 30 minutes.
        timePicker.setSelected(position, 5, 0);
        timePicker.setShown(true);
    }

    public void showSelectedDays(HashSet<String> calendarStarts) {
        this.selectedDates = calendarStarts;
        int selectedDayNum = calendarStarts.size();
        int numLength = AppUtils.digitCount(selectedDayNum);
        SpannableString spannableString = new SpannableString(String.format(SkinUtils.getString(R.string.description_selected_day_num), selectedDayNum));
        // Portrait apps show the text without the colour highlight.
        if (AppBootstrap.isPortraitApp()){
            dateView.setText(spannableString);
            return;
        }
        // For example, with 12 days, digitCount gives 2, so characters 2 to 4 are coloured.
        int color = SkinUtils.getColor(R.color.button_selected_color);
        // Highlight the day count that follows the two-character prefix
        spannableString.setSpan(new ForegroundColorSpan(color), 2, numLength + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateView.setText(spannableString);
    }

    /**
     * Receives the list built in onRootClick, before the dialog resets.
     */
    public void setCallback(ValueCallback2<List<ArrangeTime>> callback) {
        this.scheduleCallback = callback;
    }
    @Override
    protected boolean hasCustomWidth() {
        return true;
    }
}

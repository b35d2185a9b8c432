/*
 * Shows a DaySignCalendarView in a dialog so the user can page through months and pick sign dates,
 * with a header showing the year and month on display. In multi-select mode the save button copies
 * the calendar's selected records and hands them to the listener. In select-once mode the save
 * button is hidden and the listener is passed to the calendar view itself. setSelectOnce and
 * setListener are read in initViews, so they must be called before the dialog is created.
 * setMoveToDate and setSignRecords use calendarView, which is assigned only in initViews.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CustomCalendarView.DaySignCalendarView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Calendar;
import java.util.HashSet;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

public class SignCalendarDialog extends BaseMvpDialog {

    private TextView dateText;
    private AutoRelativeLayout prevMonthContainer;
    private AutoRelativeLayout nextMonthContainer;
    private ImageView nextMonthIcon;
    private DaySignCalendarView calendarView;
    /**
     * Used by both the save and close buttons; in select-once mode it is also given to the
     * calendar view as its own listener.
     */
    CalendarListener listener;

    private String startTime;
    private boolean selectOnce;
    private int currentYear;
    private int currentMonth;
    private int selectedYear;
    private int selectedMonth;

    private View saveView;
    private View closeView;
    private String title;
    private TextView titleView;

    public SignCalendarDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
    }

    public void setTitle(String title) {
        this.title = title;
        // The view exists only after onCreate; before that the title is kept and applied in
        // initViews.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);

        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_sechedule_course_calendar, R.layout.dialog_sechedule_course_calendar_port));
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
    }

    private void initViews() {
        dateText = (TextView) findView(R.id.calendar_date);
        calendarView = (DaySignCalendarView) findView(R.id.study_clock_calendarview);
        // Select-once and its listener are applied here, so later changes to selectOnce do not
        // reach the calendar.
        calendarView.setOnlySelectOnce(selectOnce);
        if (selectOnce) {
            calendarView.setCalendarListener(listener);
        }

        if (!TextUtils.isEmpty(startTime)) {
            calendarView.setStartTime(startTime);
        }

        prevMonthContainer = (AutoRelativeLayout) findView(R.id.calendar_pre_month_container);
        nextMonthContainer = (AutoRelativeLayout) findView(R.id.calendar_next_month_container);
        nextMonthIcon = (ImageView) findView(R.id.calendar_next_month);
        saveView = findView(R.id.common_dialog_save);
        if (selectOnce) {
            saveView.setVisibility(View.GONE);
        }
        titleView = (TextView) findView(R.id.common_dialog_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero based, so one is added; for example a raw value of 2 is stored as
        // month 3.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = currentYear;
        selectedMonth = currentMonth;


        calendarView.setDateListener(new DaySignCalendarView.DateChangeListener() {
            @Override
            public void onDateChanged(int year, int month) {
                // The header follows the month the calendar reports, updated through this listener
                // rather than from the stored current month.
                selectedYear = year;
                selectedMonth = month;
                dateText.setText(String.format(SkinUtils.getString(R.string.description_nian_yue_enq_2s), String.valueOf(selectedYear), String.valueOf(selectedMonth)));
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Records are copied into a new set before clearSelection runs, so the listener
                // gets the dates that were selected when save was pressed.
                HashSet<String> records = new HashSet<>();
                records.addAll(calendarView.getSignRecords());
                calendarView.clearSelection();
                if (listener != null) {
                    listener.onSave(records);
                }
            }
        });
        prevMonthContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                calendarView.showPreviousMonth();
            }
        });
        nextMonthContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                calendarView.showNextMonth();
            }
        });
        closeView= findViewById(R.id.common_dialog_close);
        closeView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        // The listener is told about the close before the dialog is dismissed.
        if (listener != null) {
            listener.close();
        }
        dismiss();
    }

    public void setListener(CalendarListener listener) {
        this.listener = listener;
    }

    public interface CalendarListener {
        void onSave(HashSet<String> selectedDates);

        void close();
    }

    public void setMoveToDate(String selectDate) {
        // Needs the dialog to have been created, because calendarView is assigned in initViews.
        calendarView.setCalendarMoveToData(selectDate);
    }

    public void setSelectOnce(boolean selectOnce) {
        this.selectOnce = selectOnce;
    }

    public void setSignRecords(HashSet<String> times) {
        calendarView.setSignRecords(times);
    }

    // 返回集合中的第一个日期，集合为空时返回当前日期
    public static String pickInitialDate(HashSet<String> signRecords) {
        // A HashSet has no defined order, so with several records any one of them can be returned.
        if (signRecords == null) {
            return DateUtils.dateOnlyFormatter.getStartTimeTextNow();
        }
        for (String date : signRecords) {
            return date;
        }
        return DateUtils.dateOnlyFormatter.getStartTimeTextNow();
    }
}

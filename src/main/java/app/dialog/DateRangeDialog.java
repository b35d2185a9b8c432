/*
 * Calendar dialog for picking a date range, with an optional limit on its length. The constructor
 * and setters store the limit, the preset range and the start-time flag; initViews reads them once
 * when the dialog is created, so they must be set before it is shown. The calendar view reports
 * month changes to the header label and the selected day count to the save button. Save requires
 * both ends, passes them to the listener and dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CustomCalendarView.SelectDateCalendarView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Calendar;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

public class DateRangeDialog extends BaseMvpDialog {
    private SelectDateCalendarView calendarView;
    private TextView dateText;
    private ImageView nextMonthButton;
    private AutoRelativeLayout preMonthContainer, nextMonthContainer;
    private ColorFiltButton saveButton;
    private View closeButton;
    private int startYear;
    /**
     * 1-based month, as produced in initViews.
     */
    private int startMonth;
    private int endYear;
    private int endMonth;
    private String title;
    private TextView titleView;
    /**
     * Defaults to true and is handed to the calendar view once in initViews.
     */
    private boolean modifyStartTime = true;
    /**
     * Stays 0 with the one-argument constructor and is passed unchanged to the calendar view.
     */
    private int maxDuration;
    DateRangeListener listener;
    /**
     * Preset range from setDateRange. It is read only during initViews and may be null when no
     * range was set.
     */
    String startDate, endDate;

    public interface DateRangeListener {
        void onDateRangeSelected(String start, String end);
    }


    public DateRangeDialog(BaseActivity context) {
        super(context, R.style.DiscoverDialog);
    }

    public DateRangeDialog(BaseActivity context, int maxDuration) {
        super(context, R.style.DiscoverDialog);
        this.maxDuration = maxDuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The skin flag is set before super.onCreate runs.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_calendar_port);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
    }

    private void initViews() {
        dateText = (TextView) findView(R.id.calendar_date);
        calendarView = (SelectDateCalendarView) findView(R.id.study_clock_calendarview);
        preMonthContainer = (AutoRelativeLayout) findView(R.id.calendar_pre_month_container);
        nextMonthContainer = (AutoRelativeLayout) findView(R.id.calendar_next_month_container);
        nextMonthButton = (ImageView) findView(R.id.calendar_next_month);
        saveButton = (ColorFiltButton) findView(R.id.common_dialog_save);
        titleView = (TextView) findView(R.id.common_dialog_title);
        calendarView.setMaxDuration(maxDuration);
        // An empty title keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Starts at zero days; a preset range recalculates the count at the end of initViews.
        updateSaveButton(0);

        Calendar cal = Calendar.getInstance();
        startYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so a value of 2 becomes 3.
        startMonth = cal.get(Calendar.MONTH) + 1;
        endYear = startYear;
        endMonth = startMonth;
        calendarView.setDateListener(new SelectDateCalendarView.DateListener() {

            @Override
            public void onMonthChanged(int year, int month) {
                // Only the end fields follow the displayed month; the header shows that year and
                // month.
                endYear = year;
                endMonth = month;
                dateText.setText(String.format(SkinUtils.getString(R.string.description_nian_yue_enq_2s), String.valueOf(endYear), String.valueOf(endMonth)));
            }

            @Override
            public void onSelectedDaysChanged(int days) {
                updateSaveButton(days);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Both ends are checked in turn. A missing one shows a toast and returns, leaving
                // the dialog open.
                if (TextUtils.isEmpty(calendarView.getStartDate())) {
                    ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.description_xzqssj));
                    return;
                }
                if (TextUtils.isEmpty(calendarView.getEndDate())) {
                    ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.description_xzjssj));
                    return;
                }

                // Without a listener the range is dropped, but the dialog still closes.
                if (listener != null) {
                    listener.onDateRangeSelected(calendarView.getStartDate(),calendarView.getEndDate());
                }

                dismiss();
            }
        });


        preMonthContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                calendarView.showPreviousMonth();
            }
        });
        nextMonthContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                calendarView.showNextMonth();
            }
        });

        closeButton = findViewById(R.id.common_dialog_close);
        closeButton.setOnClickListener(this::onCloseClick);

        calendarView.setSelectedRange(startDate, endDate);
        calendarView.setModifyStartTime(modifyStartTime);
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            // The count includes both ends: a range that starts and ends on the same day gives 0 +
            // 1 = 1 day.
            int days = DateUtils.dateOnlyFormatter.daysBetween(startDate, endDate) + 1;
            updateSaveButton(days);
        }
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    /**
     * b is the selected day count. A positive count selects the button and shows that count in the
     * theme color; zero or a negative count shows 0 in the assist color.
     */
    private void updateSaveButton(int b)
    {
        if (b > 0) {
            saveButton.setSelected(true);
            saveButton.setText(String.format(SkinUtils.getString(R.string.description_qrts), b));
            saveButton.setTextColor(SkinUtils.getColor(R.color.ls_new_color_theme));
        } else {
            saveButton.setSelected(false);
            saveButton.setText(String.format(SkinUtils.getString(R.string.description_qrts), 0));
            saveButton.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        }
    }

    public void setOnDateSelectedListener(DateRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in initViews, so it has no effect once the dialog has been created.
     */
    public void setDateRange(String start, String end) {
        this.startDate = start;
        this.endDate = end;
    }

    public void setModifyStartTime(boolean modifyEnabled) {
        this.modifyStartTime = modifyEnabled;
    }


}

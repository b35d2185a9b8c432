/*
 * Offers the same start and end day picking and validation as the custom date dialog, but on a
 * plain Dialog with one click handler that dispatches on view id. onCreate binds cancel, save and
 * the two time rows to that handler, seeds a range from six days back to today, and shows it as
 * yyyy/MM/dd. The pickers update startTime or endTime, and save checks those fields before passing
 * them to the callback.
 */
package app.ranking;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.DateUtils;

import callback.PairCallback;

import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;

import java.util.Calendar;
import java.util.Date;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import tracking.ClickTracker;

import resource.SkinUtils;

public class CustomTimeDialog extends Dialog implements View.OnClickListener {

    private TextView startTimeView;
    private TextView endTimeView;
    private String startTime;
    private String endTime;
    private PairCallback<String, String> callback;
    private BaseActivity activity;

    public CustomTimeDialog(BaseActivity activity) {
        // The imported R belongs to the common module and supplies only this style; the inst
        // module's layout, ids and strings are named in full.
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
    }

    private void showEndTimePicker() {
        Calendar calendar = Calendar.getInstance();

        // Passes 1 Jan 1900, then today, then today again for the end picker; the start picker's
        // last triple is six days back instead.
        DatePickerDialogs.show(getContext(), "", 1900, Calendar.JANUARY, 1,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePickerViews.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(Date date, View v) {
                        String dateText = DateUtils.dateOnlyFormatter.formatDateText(date);
                        // Days after today are refused with a toast and endTime is left unchanged.
                        if (DateUtils.dateOnlyFormatter.isNotAfterToday(dateText)) {
                            endTime = dateText;
                            endTimeView.setText(DateUtils.dateOnlyFormatter.formatWithPatternText(endTime, "yyyy/MM/dd"));
                        }else {
                            ToastUtils.makeToast(getContext(),SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_end_must_greater_today_setagain),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showStartTimePicker() {
        // Six days back plus today makes seven days: on day 10 the start is day 4.
        Calendar after7Days = DateUtils.dateOnlyFormatter.getCalendarAfterDays(-6);
        Calendar calendar = Calendar.getInstance();

        DatePickerDialogs.show(getContext(), "", 1900, Calendar.JANUARY, 1,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                after7Days.get(Calendar.YEAR), after7Days.get(Calendar.MONTH), after7Days.get(Calendar.DAY_OF_MONTH),
                new DatePickerViews.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(Date date, View v) {
                        String dateText = DateUtils.dateOnlyFormatter.formatDateText(date);

                        if (DateUtils.dateOnlyFormatter.isNotAfterToday(dateText)) {
                            startTime = dateText;
                            startTimeView.setText(DateUtils.dateOnlyFormatter.formatWithPatternText(startTime, "yyyy/MM/dd"));
                        } else {
                            ToastUtils.makeToast(getContext(), SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_cannot_greater_than_today), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * One handler serves all four views bound in onCreate; any other id falls through and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int viewId = v.getId();

        if (viewId == com.quanevan.tyty.inst.R.id.dialog_top_right_cancel_btn) {
            this.dismiss();
        } else if (viewId == com.quanevan.tyty.inst.R.id.dialog_save_info_btn) {
            // Span is tested first, on its absolute value, so a reversed range longer than 100
            // days shows the span message; 100 days or fewer moves on to the order check.
            long diff = DateUtils.dateOnlyFormatter.daysBetween(startTime, endTime);
            if (Math.abs(diff) > 100) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_custom_time_cant_over_100_day),Toast.LENGTH_LONG).show();
            } else if (startTime.compareToIgnoreCase(endTime) > 0) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_the_starting_time_can_not_be_later_than_the_deadline), Toast.LENGTH_SHORT).show();
            } else {
                // Without a callback the dialog stays open even when the range is valid.
                if (callback != null) {
                    callback.onResult(startTime, endTime);
                    dismiss();
                }
            }
        } else if (viewId == com.quanevan.tyty.inst.R.id.layout_start_time) {
            showStartTimePicker();
        } else if (viewId == com.quanevan.tyty.inst.R.id.layout_end_time) {
            showEndTimePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quanevan.tyty.inst.R.layout.dialog_custom_time_layout);
        findViewById(com.quanevan.tyty.inst.R.id.dialog_top_right_cancel_btn).setOnClickListener(this);
        findViewById(com.quanevan.tyty.inst.R.id.dialog_save_info_btn).setOnClickListener(this);
        findViewById(com.quanevan.tyty.inst.R.id.layout_end_time).setOnClickListener(this);
        findViewById(com.quanevan.tyty.inst.R.id.layout_start_time).setOnClickListener(this);

        // Looked up after setContentView; the setText calls below and the picker listeners depend
        // on these views.
        startTimeView = findViewById(com.quanevan.tyty.inst.R.id.tv_start_time);
        endTimeView = findViewById(com.quanevan.tyty.inst.R.id.tv_end_time);

        // Seeded here so save works without the user opening either picker.
        startTime = DateUtils.dateOnlyFormatter.getDateAfterDaysText(-6);
        endTime = DateUtils.dateOnlyFormatter.getTodayStartText();

        startTimeView.setText(DateUtils.dateOnlyFormatter.formatWithPatternText(startTime, "yyyy/MM/dd"));
        endTimeView.setText(DateUtils.dateOnlyFormatter.formatWithPatternText(endTime, "yyyy/MM/dd"));

        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    /**
     * Replaces any earlier callback; it must be set before save can close the dialog.
     */
    public void setCallback(PairCallback<String, String> callback) {
        this.callback = callback;
    }
}

/*
 * Lets the user choose a start day and an end day in a skinned dialog, then hands the pair to a
 * PairCallback. onCreate fills in a default range running from six days back through today and
 * shows both ends as yyyy/MM/dd. Tapping either text view opens a date picker, whose listener
 * overwrites startDate or endDate. The confirm button checks the stored pair and only then calls
 * the callback and dismisses; the cancel button just dismisses.
 */
package app.ranking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import callback.PairCallback;

import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;

import java.util.Calendar;
import java.util.Date;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import tracking.ClickTracker;

import resource.SkinUtils;

public class CustomDateDialog extends BaseMvpDialog {

    private TextView startDateView;
    private TextView endDateView;
    /**
     * Held in the text form produced by the DateUtils formatter, not in the yyyy/MM/dd display
     * form; the confirm check measures and compares these texts.
     */
    private String startDate;
    private String endDate;
    private PairCallback<String, String> callback;

    /**
     * The activity also becomes the owner, because the pickers and toasts below use
     * getOwnerActivity().
     */
    public CustomDateDialog(BaseActivity mBaseActivity) {
        super(mBaseActivity, R.style.DiscoverDialog);
        setOwnerActivity(mBaseActivity);
    }

    /**
     * Passes 1 Jan 1900 and then today's date twice; the start picker passes today and then six
     * days back, so the last triple is where the two pickers differ.
     */
    private void showEndDatePicker() {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialogs.show(getOwnerActivity(), "", 1900, Calendar.JANUARY, 1,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePickerViews.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(Date date, View v) {
                        String dateText = DateUtils.dateOnlyFormatter.formatDateText(date);
                        // A day after today is refused with a toast and endDate keeps its previous
                        // value; today itself is accepted.
                        if (DateUtils.dateOnlyFormatter.isNotAfterToday(dateText)) {
                            endDate = dateText;
                            endDateView.setText(DateUtils.dateOnlyFormatter.formatWithPatternText(endDate, "yyyy/MM/dd"));
                        }else {
                            ToastUtils.makeToast(getOwnerActivity(),SkinUtils.getString(R.string.message_tst_end_must_greater_today_setagain),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showStartDatePicker() {
        // Six days back, so the default range covers seven days counting today: on day 10 this
        // gives day 4, and days 4 through 10 are seven.
        Calendar after7Days = DateUtils.dateOnlyFormatter.getCalendarAfterDays(-6);
        Calendar calendar = Calendar.getInstance();

        DatePickerDialogs.show(getOwnerActivity(), "", 1900, Calendar.JANUARY, 1,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                after7Days.get(Calendar.YEAR), after7Days.get(Calendar.MONTH), after7Days.get(Calendar.DAY_OF_MONTH),
                new DatePickerViews.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(Date date, View v) {
                        String dateText = DateUtils.dateOnlyFormatter.formatDateText(date);

                        // Same rule as the end picker: only today or earlier is stored, so a start
                        // later than the end is caught only on confirm.
                        if (DateUtils.dateOnlyFormatter.isNotAfterToday(dateText)) {
                            startDate = dateText;
                            startDateView.setText(DateUtils.dateOnlyFormatter.formatWithPatternText(startDate, "yyyy/MM/dd"));
                        } else {
                            ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_cannot_greater_than_today), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);

        ViewStyleHelper.setupDialogWindowDefault(this);
        setContentView(R.layout.dialog_custom_date);

        startDateView = (TextView) ViewStyleHelper.findDialogView(this, R.id.custom_date_setting_start_date);
        endDateView = (TextView) ViewStyleHelper.findDialogView(this, R.id.custom_date_setting_end_date);

        // Both ends are seeded before any picker opens, so confirming without picking submits the
        // default seven-day range.
        startDate = DateUtils.dateOnlyFormatter.getDateAfterDaysText(-6);
        endDate = DateUtils.dateOnlyFormatter.getTodayStartText();

        startDateView.setText(DateUtils.dateOnlyFormatter.formatWithPatternText(startDate, "yyyy/MM/dd"));
        endDateView.setText(DateUtils.dateOnlyFormatter.formatWithPatternText(endDate, "yyyy/MM/dd"));

        ViewStyleHelper.setupDialogWindowDefault(this);

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showStartDatePicker();
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showEndDatePicker();
            }
        });

        View closeBtn = this.findViewById(R.id.custom_date_close_btn);
        closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CustomDateDialog.this.dismiss();
            }
        });

        Button yesButton = (Button) ViewStyleHelper.findDialogView(this, R.id.custom_date_yes_btn);
        Button noButton = (Button) ViewStyleHelper.findDialogView(this, R.id.custom_date_no_btn);

        SkinUtils.setText(yesButton, R.string.button_q_ding);
        SkinUtils.setText(noButton, R.string.button_q_xiao);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Span is checked before order, on its absolute value, so a reversed range over
                // 100 days gets the 100-day message rather than the order one; exactly 100 days
                // passes.
                long diff = DateUtils.dateOnlyFormatter.daysBetween(startDate, endDate);
                if (Math.abs(diff) > 100) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinUtils.getString(R.string.message_tst_custom_time_cant_over_100_day), Toast.LENGTH_LONG).show();
                } else if (startDate.compareToIgnoreCase(endDate) > 0) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinUtils.getString(R.string.message_tst_the_starting_time_can_not_be_later_than_the_deadline), Toast.LENGTH_SHORT).show();
                } else {
                    // With no callback set, a valid range is neither reported nor dismissed, and
                    // the dialog stays open.
                    if (callback != null) {
                        callback.onResult(startDate, endDate);
                        dismiss();
                    }
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CustomDateDialog.this.dismiss();
            }
        });
    }

    /**
     * Replaces any earlier callback; it must be set before the user confirms.
     */
    public void setCallback(PairCallback<String, String> callback) {
        this.callback = callback;
    }
}

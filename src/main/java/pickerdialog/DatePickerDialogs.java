package pickerdialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a date picker dialog and hands the picked day to an OnDateSelectListener. The month
 * arguments are 0-based, as Calendar gives them.
 */
public final class DatePickerDialogs {

    private DatePickerDialogs() {
    }

    /** Starts on today. */
    public static DatePickerDialog show(Context context, String title, DatePickerViews.OnDateSelectListener listener) {
        Calendar today = Calendar.getInstance();
        return showWithDate(context, title, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH), listener);
    }

    /** Starts on the given day. */
    public static DatePickerDialog showWithDate(Context context, String title, int year, int month, int day,
                                                DatePickerViews.OnDateSelectListener listener) {
        DatePickerDialog dialog = create(context, title, year, month, day, listener);
        dialog.show();
        return dialog;
    }

    /** Starts on the given day; no day after the max day can be picked. */
    public static DatePickerDialog showDatePicker(Context context, String title, int year, int month, int day,
                                                  int maxYear, int maxMonth, int maxDay,
                                                  DatePickerViews.OnDateSelectListener listener) {
        DatePickerDialog dialog = create(context, title, year, month, day, listener);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(maxYear, maxMonth, maxDay, 23, 59, 59);
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
        return dialog;
    }

    /** Starts on the given day; only days from the min day to the max day can be picked. */
    public static DatePickerDialog show(Context context, String title, int minYear, int minMonth, int minDay,
                                        int maxYear, int maxMonth, int maxDay, int year, int month, int day,
                                        DatePickerViews.OnDateSelectListener listener) {
        DatePickerDialog dialog = create(context, title, year, month, day, listener);
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(minYear, minMonth, minDay);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(maxYear, maxMonth, maxDay, 23, 59, 59);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
        return dialog;
    }

    public static DatePickerDialog show(Context context, String title, int year, int month, int day,
                                        int maxYear, int maxMonth, int maxDay,
                                        DatePickerViews.OnDateSelectListener listener) {
        return showDatePicker(context, title, year, month, day, maxYear, maxMonth, maxDay, listener);
    }

    public static DatePickerDialog showDatePicker(Context context, String title, DatePickerViews.OnDateSelectListener listener) {
        return show(context, title, listener);
    }

    public static DatePickerDialog showDatePicker(Context context, String title, int year, int month, int day,
                                                  DatePickerViews.OnDateSelectListener listener) {
        return showWithDate(context, title, year, month, day, listener);
    }

    /**
     * Starts on initial (today when null); days can be picked from daysAhead days after today to
     * years years after today.
     */
    public static DatePickerDialog showDatePicker(Context context, String title, int years, int daysAhead,
                                                  Calendar initial, DatePickerViews.OnDateSelectListener listener) {
        Calendar start = initial != null ? initial : Calendar.getInstance();
        DatePickerDialog dialog = create(context, title, start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH), listener);
        Calendar min = Calendar.getInstance();
        min.add(Calendar.DAY_OF_MONTH, daysAhead);
        min.set(Calendar.HOUR_OF_DAY, 0);
        min.set(Calendar.MINUTE, 0);
        min.set(Calendar.SECOND, 0);
        min.set(Calendar.MILLISECOND, 0);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, years);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
        return dialog;
    }

    public static DatePickerDialog showDefault(Context context, String title, DatePickerViews.OnDateSelectListener listener) {
        return show(context, title, listener);
    }

    public static DatePickerDialog showToday(Context context, String title, DatePickerViews.OnDateSelectListener listener) {
        return show(context, title, listener);
    }

    public static DatePickerDialog showDatePickerNow(Context context, String title, DatePickerViews.OnDateSelectListener listener) {
        return show(context, title, listener);
    }

    public static DatePickerDialog showSimpleDatePicker(Context context, String title, DatePickerViews.OnDateSelectListener listener) {
        return show(context, title, listener);
    }

    public static DatePickerDialog pickDate(Context context, String title, DatePickerViews.OnDateSelectListener listener) {
        return show(context, title, listener);
    }

    public static DatePickerDialog showDate(Context context, String title, int year, int month, int day,
                                            DatePickerViews.OnDateSelectListener listener) {
        return showWithDate(context, title, year, month, day, listener);
    }

    public static DatePickerDialog showDatePickerWithDate(Context context, String title, int year, int month, int day,
                                                          DatePickerViews.OnDateSelectListener listener) {
        return showWithDate(context, title, year, month, day, listener);
    }

    public static DatePickerDialog pickDateWithInitial(Context context, String title, int year, int month, int day,
                                                       DatePickerViews.OnDateSelectListener listener) {
        return showWithDate(context, title, year, month, day, listener);
    }

    private static DatePickerDialog create(Context context, String title, int year, int month, int day,
                                           DatePickerViews.OnDateSelectListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context, (DatePicker view, int y, int m, int d) -> {
            if (listener != null) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(y, m, d);
                Date date = picked.getTime();
                listener.onDateSelected(date, view);
            }
        }, year, month, day);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        return dialog;
    }
}

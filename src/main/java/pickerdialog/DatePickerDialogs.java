package pickerdialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Shows a date picker dialog and hands the picked day to an OnDateSelectListener. The month
 * arguments are 0-based, as Calendar gives them.
 * An instance shows an options picker of up to three linked columns (province, city and district;
 * or one column of choices, O being the option type and T its value type) and hands the picked
 * options to its PickerListener; or, with setOnDateSelectedListener, a date picker.
 */
public final class DatePickerDialogs<T, O> {

    private final Context context;
    private PickerDialog.PickerListener<T, O> selectListener;
    private DatePickerViews.OnDateSelectListener dateListener;

    public DatePickerDialogs(Context context) {
        this.context = context;
    }

    /** Gets the options picked in show. */
    public DatePickerDialogs<T, O> setOnSelectListener(PickerDialog.PickerListener<T, O> listener) {
        this.selectListener = listener;
        return this;
    }

    /** Gets the day picked in showWithTitle. */
    public DatePickerDialogs<T, O> setOnDateSelectedListener(DatePickerViews.OnDateSelectListener listener) {
        this.dateListener = listener;
        return this;
    }

    /** A date picker that starts on today. */
    public DatePickerDialog showWithTitle(String title) {
        return show(context, title, dateListener);
    }

    /** The options picker, starting on the first option of each column. */
    public AlertDialog show(List<O> first, List<List<O>> second, List<List<List<O>>> third, String title) {
        return show(first, second, third, 0, title);
    }

    /**
     * The options picker: the first column shows first and starts on index selected; the second
     * column shows the list of second for the option picked in the first, the third the list of
     * third for the options picked in the first two. A null list leaves its column out, and the
     * listener gets null for it.
     */
    public AlertDialog show(List<O> first, List<List<O>> second, List<List<List<O>>> third, int selected, String title) {
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setGravity(Gravity.CENTER);
        NumberPicker[] pickers = new NumberPicker[3];
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            columns.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fillColumn(pickers[0], first, selected);
        fillColumn(pickers[1], optionAt(second, pickers[0]), 0);
        fillColumn(pickers[2], thirdColumn(third, pickers[0], pickers[1]), 0);
        // Turning a column brings the columns after it back to their first option.
        pickers[0].setOnValueChangedListener((picker, oldVal, newVal) -> {
            fillColumn(pickers[1], optionAt(second, pickers[0]), 0);
            fillColumn(pickers[2], thirdColumn(third, pickers[0], pickers[1]), 0);
        });
        pickers[1].setOnValueChangedListener((picker, oldVal, newVal) ->
                fillColumn(pickers[2], thirdColumn(third, pickers[0], pickers[1]), 0));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(columns)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (selectListener != null) {
                        selectListener.onPicked(optionAt(first, pickers[0]),
                                optionAt(optionAt(second, pickers[0]), pickers[1]),
                                optionAt(thirdColumn(third, pickers[0], pickers[1]), pickers[2]), columns);
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private List<O> thirdColumn(List<List<List<O>>> third, NumberPicker firstPicker, NumberPicker secondPicker) {
        return optionAt(optionAt(third, firstPicker), secondPicker);
    }

    /** The item of list at the picker's index, or null when the column is hidden or out of range. */
    private static <E> E optionAt(List<E> list, NumberPicker picker) {
        if (list == null || picker.getVisibility() != View.VISIBLE) {
            return null;
        }
        int index = picker.getValue();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Shows the options' texts in the column; an empty or null list hides it. */
    private static <E> void fillColumn(NumberPicker picker, List<E> options, int selected) {
        List<E> items = options != null ? options : Collections.emptyList();
        picker.setDisplayedValues(null);
        if (items.isEmpty()) {
            picker.setMinValue(0);
            picker.setMaxValue(0);
            picker.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(false);
        picker.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        picker.setVisibility(View.VISIBLE);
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

/*
 * Collects a start and end date-time for assigning work and shows one of two dialogs, chosen by
 * AppBootstrap.isPortraitApp(): AssignHomeworkDialog in portrait, AssignHomeworkDialog2 otherwise.
 * The startDate and endDate fields are the shared state; quick options, the two wheel-picker
 * handlers and the dialog defaults all rewrite them and push the result into whichever dialog is
 * non-null. The dialog's listener sends quick options to applyQuickDate, the primary action to the
 * start picker and cancel to the end picker, and its toggle reports to the DateRangeListener after
 * an order check. showNewTask or showEditTask must run first, since they set the callback and the
 * startsToday flag.
 */
package app.datetime;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.Assign.AssignHomeworkDialog;
import com.quanevan.tyty.inst.customView.Assign.AssignHomeworkDialog2;
import com.quanevan.tyty.inst.customView.Assign.iSetCWDateValueListener;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.picker.NumberPickerItem;
import app.util.ToastUtils;
import pickerdialog.CalendarPickerDialog;
import resource.SkinUtils;

public class AssignTimeDialog implements TextSink {

    BaseActivity activity;

    /**
     * At most one of these is non-null at a time, because showDialog calls dismissDialogs, which
     * nulls both, before creating the one that matches the orientation check. The pickers'
     * handlers null-check both, while applyQuickDate uses only the one for its branch.
     */
    AssignHomeworkDialog assignDialog;
    AssignHomeworkDialog2 taskDialog;

    /**
     * Date-time text produced by DateUtils.dateMinuteFormatter. The landscape dialog may be shown
     * the normalizeDate form instead, but the fields keep the formatter's text.
     */
    String startDate;
    String endDate;

    /**
     * Set by showNewTask and showEditTask, and called from the dialog's toggle once the start/end
     * order check passes.
     */
    DateRangeListener callback;

    /**
     * Set by showEditTask and cleared by showNewTask: true when the existing start is at or before
     * the server's current time. In edit mode it keeps the start fixed so quick options move only
     * the end.
     */
    private boolean startsToday;
    /**
     * Built on first use by buildPicker and then shared by the start and end pickers. Each show
     * replaces its listener so that a confirm reaches the matching handler.
     */
    private CalendarPickerDialog<Integer, NumberPickerItem> wheelPicker;

    public AssignTimeDialog(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Formats with the pattern yy-MM-dd HH:mm, so the year is cut to its last two digits.
     * normalizeDate uses this for the landscape dialog's display.
     */
    private String formatDate(Date inputDate) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(inputDate);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
        return simpleDateFormat.format(inputDate);
    }

    private void buildPicker() {
        CalendarPickerDialog.Builder builder = new CalendarPickerDialog.Builder(activity, null);
        wheelPicker = builder
                .setCyclic(true)
                .setVisibleTitle(true)
                .setMaxCount(ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font))
                .setShowLabels(false, false, false)
                .setDividerType(WheelView.DividerType.PARCEL)
                .setItemSpacing(Color.parseColor("#FFF4F4F5"))
                .setLineSpacing(SizeUtils.scaleWidth(15))
                .setButtonFontRes(R.dimen.text_button_normal_font) // 添加按钮字体大小
                .setDividerColor(ViewStyleHelper.getColor(activity, R.color.ls_color_black))
                .setTitleText(SkinUtils.getString(R.string.title_xzsj))
                .setMonthRange(0, 0)
                .build();

        // The hour column holds 24 items, 0 to 23, and the minute column holds 60 items, 0 to 59.
        // Each item's value is what the confirm handlers read through getValue.
        ArrayList<NumberPickerItem> hourItems = new ArrayList<>();
        for (int i = 0; i <= 23; i ++) {
            hourItems.add(new NumberPickerItem(i, SkinUtils.getString(R.string.description_shi_hour)));
        }

        ArrayList<NumberPickerItem> minuteItems = new ArrayList<>();
        for (int i = 0; i <= 59; i ++) {
            minuteItems.add(new NumberPickerItem(i, SkinUtils.getString(R.string.description_minute)));
        }

        // Only two columns are filled; the third is passed as null.
        wheelPicker.setOptionsData(hourItems, minuteItems, null);
        wheelPicker.setOnlySelectOnce(true);
    }

    /**
     * Handles a confirmed start pick. duration is the day gap between start and end, measured when
     * the picker opened.
     */
    private void onStartTimeConfirmed(int duration, HashSet<String> dates, NumberPickerItem hourItem, NumberPickerItem minuteItem, NumberPickerItem sectionItem, View customView) {
        // Starts at server time so that, with no date in the set, the pick applies to today. A
        // parsed yyyy-MM-dd date replaces both the day and its time, and hour and minute are then
        // set from the wheels.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppRuntime.instance.serverClock.currentTimeMillis());

        String date = null;
        // Only the first element of the set is used; showStartTimePicker seeds it with a single
        // date.
        if (dates.size() > 0) {
            date = dates.iterator().next();
            Date date1 = DateUtils.parseDate(date, "yyyy-MM-dd");
            calendar.setTime(date1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, hourItem.getValue());
        calendar.set(Calendar.MINUTE, minuteItem.getValue());

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(AppRuntime.instance.serverClock.currentTimeMillis());
        // Integer division by one day's milliseconds truncates toward zero. A start three hours in
        // the past gives -10,800,000 / 86,400,000 = 0 and is accepted, while one 25 hours back
        // gives -1 and is rejected.
        long diff = (calendar.getTimeInMillis() - today.getTimeInMillis()) / (60 * 60 * 1000 * 24);
        if (diff < 0) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_start_must_later_current_again), Toast.LENGTH_SHORT).show();
        }else {
            // The portrait dialog gets the formatter's text as is. The landscape one switches to
            // its custom option and gets the two-digit-year form from normalizeDate.
            startDate = DateUtils.dateMinuteFormatter.formatCalendar(calendar);
            if (assignDialog != null) {
                assignDialog.setStartDate(startDate);
            }
            if (taskDialog != null) {
                taskDialog.clickCustomRadio();
                taskDialog.setStartDate(normalizeDate(startDate));
            }

            // The end is rebuilt from the new start, the previous end and the captured day gap. It
            // is pushed to both dialogs without normalizeDate.
            endDate = DateUtils.dateMinuteFormatter.combineDateTime(startDate, endDate, duration);
            if (assignDialog != null) {
                assignDialog.setEndDate(endDate);
            }
            if (taskDialog != null) {
                taskDialog.setEndDate(endDate);
            }
        }
    }

    /**
     * Handles a confirmed end pick, building the date-time the same way as the start handler
     * before validating it.
     */
    private void onEndTimeConfirmed(HashSet<String> dates, NumberPickerItem hourItem, NumberPickerItem minuteItem, NumberPickerItem sectionItem, View customView) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppRuntime.instance.serverClock.currentTimeMillis());

        String date = null;
        if (dates.size() > 0) {
            date = dates.iterator().next();
            Date date1 = DateUtils.parseDate(date, "yyyy-MM-dd");
            calendar.setTime(date1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, hourItem.getValue());
        calendar.set(Calendar.MINUTE, minuteItem.getValue());

        // Compared with the device clock here, whereas the start handler measures against the
        // server clock.
        Calendar today = Calendar.getInstance();
        if (calendar.before(today)) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_end_must_greater_current_again));
        }else {
            // If startDate cannot be parsed, the exception is only logged and the end is accepted
            // without the start comparison. An end equal to the start passes because before is
            // strict.
            try {
                Calendar start = DateUtils.dateMinuteFormatter.parseCalendar(startDate);
                if (calendar.before(start)) {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_end_must_greater_start_again));
                    // Returning here leaves endDate and both dialogs untouched.
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            endDate = DateUtils.dateMinuteFormatter.formatCalendar(calendar);
            if (assignDialog != null) {
                assignDialog.setEndDate(endDate);
            }
            if (taskDialog != null) {
                taskDialog.clickCustomRadio();
                taskDialog.setEndDate(normalizeDate(endDate));
            }
        }
    }

    /**
     * Moves the calendar to 23:59 of its day, keeping its seconds, stores it as endDate and pushes
     * both fields to the landscape dialog. It is called only from the non-portrait branch of
     * applyQuickDate.
     */
    private void applyEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);

        endDate = DateUtils.dateMinuteFormatter.formatCalendar(calendar);
        taskDialog.setStartDate(startDate);
        taskDialog.setEndDate(endDate);
    }

    /**
     * Applies a quick option by setting start and end from the device's current time. days is the
     * span the calling dialog reports for the option, and kTomarrow is handled apart from it.
     */
    private void applyQuickDate(final boolean editMode, iSetCWDateValueListener.kOption option, int days) {

        Calendar calendar = Calendar.getInstance();
        if (AppBootstrap.isPortraitApp()) {
            // When editing a task whose start is already reached, only the end moves, to now plus
            // days.
            if (editMode && startsToday) {
                // 编辑时开始日期不变，只调整截止日期
                calendar.add(Calendar.DAY_OF_MONTH, days);
                endDate = DateUtils.dateMinuteFormatter.formatCalendar(calendar);
                assignDialog.setStartDate(startDate);
                assignDialog.setEndDate(endDate);
            }else {
                // kTomarrow shifts the calendar a day before the start is read, so start and end
                // both land on the same moment tomorrow.
                if (option == iSetCWDateValueListener.kOption.kTomarrow) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

                // The start is replaced only when the portrait dialog reports its dates valid;
                // otherwise the previous startDate is kept and shown again.
                boolean valid = assignDialog.isDateValid();
                if (valid) {
                    startDate = DateUtils.dateMinuteFormatter.formatCalendar(calendar);
                }

                // Other options end days after the start: with days = 6, the end is six days after
                // now at the same time.
                if (option != iSetCWDateValueListener.kOption.kTomarrow) {
                    calendar.add(Calendar.DAY_OF_MONTH, days);
                }

                endDate = DateUtils.dateMinuteFormatter.formatCalendar(calendar);
                assignDialog.setStartDate(startDate);
                assignDialog.setEndDate(endDate);
            }
        }else {
            // 编辑时开始日期不变，只调整截止日期
            if (editMode && startsToday) {
                // The kept start is pushed again with the new end, which applyEndOfDay snaps to
                // 23:59.
                calendar.add(Calendar.DAY_OF_MONTH, days);
                applyEndOfDay(calendar);
            }else {
                if (option == iSetCWDateValueListener.kOption.kTomarrow) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

                // Besides dialog validity, the start is replaced only when startsToday is false,
                // which showNewTask always ensures for new tasks.
                boolean valid = taskDialog.isDateRangeValid();
                if (valid && !startsToday) {
                    // kTomarrow starts at 00:00 of the next day. Together with applyEndOfDay, the
                    // range then covers that whole day, from 00:00 to 23:59.
                    if (option == iSetCWDateValueListener.kOption.kTomarrow) {
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                    }
                    startDate = DateUtils.dateMinuteFormatter.formatCalendar(calendar);
                }

                // Other options keep the current time as the start and end at 23:59 on the day
                // that is days later.
                if (option != iSetCWDateValueListener.kOption.kTomarrow) {
                    calendar.add(Calendar.DAY_OF_MONTH, days);
                }

                applyEndOfDay(calendar);
            }
        }
    }

    /**
     * Opens the shared picker at the current start. If startDate cannot be parsed, the device's
     * current time is shown instead and the error is only logged.
     */
    private void showStartTimePicker() {
        Calendar current = Calendar.getInstance();
        try {
            current = DateUtils.dateMinuteFormatter.parseCalendar(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Captured before the picker opens so the start handler can rebuild the end with the same
        // day gap; it must stay final for the lambda.
        final int duration = DateUtils.dateMinuteFormatter.daysBetween(startDate, endDate);

        if (wheelPicker == null) {
            buildPicker();
        }

        // Replaces whatever listener the end picker set, since both pickers share one instance.
        wheelPicker.setListener(((dates, hourItem, minuteItem, sectionItem, customView) -> onStartTimeConfirmed(duration, dates, hourItem, minuteItem, sectionItem, customView)));
        wheelPicker.setSelectedYearMonth(current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE));
        // The current day is passed as the single sign record and as the calendar's displayed
        // date.
        HashSet<String> strings = new HashSet<>();
        String currentDate = DateUtils.dateOnlyFormatter.formatCalendar(current);
        strings.add(currentDate);
        wheelPicker.setSignRecords(strings);
        wheelPicker.setCalendarDate(currentDate);
        wheelPicker.show(true);
    }

    /**
     * Mirrors showStartTimePicker for the end, without a duration, because the end handler does
     * not recompute the start.
     */
    private void showEndTimePicker() {
        Calendar current = Calendar.getInstance();
        try {
            current = DateUtils.dateMinuteFormatter.parseCalendar(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (wheelPicker == null) {
            buildPicker();
        }

        wheelPicker.setListener(((dates, hourItem, minuteItem, sectionItem, customView) -> onEndTimeConfirmed(dates, hourItem, minuteItem, sectionItem, customView)));
        wheelPicker.setSelectedYearMonth(current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE));
        HashSet<String> strings = new HashSet<>();
        String currentDate = DateUtils.dateOnlyFormatter.formatCalendar(current);
        strings.add(currentDate);
        wheelPicker.setSignRecords(strings);
        wheelPicker.setCalendarDate(currentDate);
        wheelPicker.show(true);
    }

    /**
     * Rebuilds the dialog on each call. editMode decides whether the range comes from
     * showEditTask's fields or from defaults picked by the dialog's selected option.
     */
    private void showDialog(String dialogTitle, String edittitle, boolean canEdit, String className, String dateDisplay, boolean editMode) {

        dismissDialogs();

        if (AppBootstrap.isPortraitApp()) {
            assignDialog = new AssignHomeworkDialog(activity);
            assignDialog.setOwnerActivity(activity);
            assignDialog.setDialogTitle(dialogTitle);
            assignDialog.setTitleVisible(canEdit);
            assignDialog.setMessageText(dateDisplay);
            if (edittitle != null) {
                assignDialog.setWorkTitle(edittitle);
            }
            if (className != null) {
                assignDialog.setClassName(className);
            }

            assignDialog.setEditMode(editMode);
            // New tasks start now via getDateAfterDays(0) and end 0, 1 or 6 days later for today,
            // tomorrow and weekly. The custom option defaults to one day, like tomorrow.
            if (!editMode) {
                switch (assignDialog.selectedOption) {
                    case kToday:
                        startDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        endDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        break;
                    case kTomarrow:
                        startDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        endDate = DateUtils.dateMinuteFormatter.getDateAfterDays(1);
                        break;
                    case kWeekly:
                        startDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        endDate = DateUtils.dateMinuteFormatter.getDateAfterDays(6);
                        break;
                    case kCustom:
                        startDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        endDate = DateUtils.dateMinuteFormatter.getDateAfterDays(1);
                        break;
                }
            }

            assignDialog
                    .setEndDate(endDate)
                    .setStartDateChecked(startDate);

            // The listener reads startDate and endDate at call time, so it sees every later change
            // made by pickers and quick options.
            assignDialog.setValueListener(new iSetCWDateValueListener() {
                @Override
                public boolean onToggle(boolean hideDeleteBtn) {
                    // Portrait accepts an end equal to the start; the landscape listener below
                    // uses isBefore and rejects equal values.
                    boolean valid = DateUtils.dateMinuteFormatter.isBeforeOrSame(startDate, endDate);
                    if (!valid) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_invalid_time_start_time_dealine), Toast.LENGTH_LONG).show();
                        return false;
                    }

                    callback.onRangeSelected(assignDialog.getWorkTitle(), startDate, endDate, hideDeleteBtn);
                    return true;
                }

                @Override
                public void selectOption(kOption option) {
                    // Edit mode leaves the option text alone and only moves the dates.
                    if (!editMode) {
                        assignDialog.refreshOptionText(option);
                    }
                    // kCustom changes no dates here; the dates are set through the start and end
                    // pickers.
                    if (option != kOption.kCustom) {
                        applyQuickDate(editMode, option, assignDialog.selectedDays);
                    }
                }

                @Override
                public void onPrimaryAction() {
                    showStartTimePicker();
                }

                @Override
                public void onCancel() {
                    showEndTimePicker();
                }
            });

            assignDialog.show();
        } else {
            taskDialog = new AssignHomeworkDialog2(activity, editMode);
            taskDialog.setOwnerActivity(activity);
            taskDialog.setTitleText(dialogTitle);
            taskDialog.setWorkTitleEditable(canEdit);
            taskDialog.setMessageText(dateDisplay);
            if (edittitle != null) {
                taskDialog.setWorkTitle(edittitle);
            }
            if (className != null) {
                taskDialog.setClassName(className);
            }

            taskDialog.setEditMode(editMode);
            if (!editMode) {
                switch (taskDialog.selectedOption) {
                    case kToday:
                        startDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        endDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        break;
                    case kTomarrow:
                        startDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        endDate = DateUtils.dateMinuteFormatter.getDateAfterDays(1);
                        break;
                    case kWeekly:
                        startDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        endDate = DateUtils.dateMinuteFormatter.getDateAfterDays(6);
                        break;
                    case kCustom:
                        startDate = DateUtils.dateMinuteFormatter.getDateAfterDays(0);
                        endDate = DateUtils.dateMinuteFormatter.getDateAfterDays(1);
                        break;
                }
            }

            taskDialog
                    .setEndDate(endDate)
                    .setStartDateChecked(startDate);

            taskDialog.setListener(new iSetCWDateValueListener() {
                @Override
                public boolean onToggle(boolean hideDeleteBtn) {
                    boolean b = DateUtils.dateMinuteFormatter.isBefore(startDate, endDate);
                    if (!b) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_invalid_time_start_time_dealine), Toast.LENGTH_LONG).show();
                        return false;
                    }
                    callback.onRangeSelected(taskDialog.getWorkTitleText(), startDate, endDate, hideDeleteBtn);
                    return true;
                }

                @Override
                public void selectOption(kOption option) {
                    if (!editMode) {
                        taskDialog.setDisplayedOption(option);
                    }

                    if (option != kOption.kCustom) {
                        // The landscape dialog's selectedOptionCode is passed as the day span,
                        // where portrait passes selectedDays.
                        applyQuickDate(editMode, option, taskDialog.selectedOptionCode);
                    }
                }

                @Override
                public void onPrimaryAction() {
                    showStartTimePicker();
                }

                @Override
                public void onCancel() {
                    showEndTimePicker();
                }
            });
            taskDialog.show();
        }
    }

    /**
     * Sets only the landscape dialog's shown start, leaving the startDate field as it was. The
     * call is ignored when that dialog is absent.
     */
    @Override
    public void setText(String text) {
        if (taskDialog == null) {
            return;
        }

        taskDialog.setStartDate(text);
    }

    /**
     * Clears startsToday and lets showDialog pick default dates, with the title always editable
     * and no prior range.
     */
    public void showNewTask(String dialogTitle, String edittitle, String className, String dateDisplay, DateRangeListener l) {
        callback = l;
        startsToday = false;
        this.showDialog(dialogTitle, edittitle, true, className, dateDisplay, false);
    }

    /**
     * Keeps the given range and sets startsToday when start is at or before the server clock's
     * current text. No className is passed in edit mode.
     */
    public void showEditTask(String dialogTitle, String dateDisplay, String edittitle, boolean canEdit, String start, String end, DateRangeListener l) {
        startDate = start;
        endDate = end;
        callback = l;
        startsToday = DateUtils.dateMinuteFormatter.isBeforeOrSame(start, AppBootstrap.appSettings.serverClock.nowText());
        this.showDialog(dialogTitle, edittitle, canEdit, null, dateDisplay, true);
    }

    /**
     * Nulling the references makes later setText calls and the handlers' null checks skip the
     * closed dialogs.
     */
    public void dismissDialogs() {
        if (assignDialog != null) {
            assignDialog.dismiss();
            assignDialog = null;
        }
        if (taskDialog != null) {
            taskDialog.dismiss();
            taskDialog = null;
        }
    }


    /**
     * Turns yyyy-MM-dd HH:mm text into the two-digit-year form of formatDate. On unparseable or
     * null input it logs the error and returns the input unchanged, so null stays null.
     */
    public String normalizeDate(String dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = simpleDateFormat.parse(dateTime);
            return formatDate(date);
        } catch (ParseException | java.lang.NullPointerException e) {
            e.printStackTrace();
            return dateTime;
        }
    }

}

/*
 * Edits the start and end date-times of a series task shown in an AssignSeriesHomeworkDialog,
 * whose day count limits the range. showNewTask or showEditTask fills missing dates from dayCount,
 * stores the listener and calls showDialog, which builds the dialog once and refreshes its texts
 * on each call. The dialog's primary action and cancel open one shared wheel picker for the start
 * or end. The picker's confirm handlers validate the pick and write startDate, endDate and the
 * dialog, and the toggle checks the order and reports the range to the DateRangeListener.
 */
package app.datetime;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.homework4.AssignSeriesHomeworkDialog;
import app.homework4.HomeworkDialogListener;
import app.picker.NumberPickerItem;
import app.util.ToastUtils;
import pickerdialog.CalendarPickerDialog;
import resource.SkinUtils;

public class TaskTimePicker implements TextSink {

	BaseActivity activity;
	
	AssignSeriesHomeworkDialog taskDialog;
	
	/**
	 * Date-time text from DateUtils.dateMinuteFormatter. The fields persist between calls and are
	 * read by the dialog listener at call time.
	 */
	String startDate;
	String endDate;
	int dayCount;
	
	DateRangeListener callback;

	private boolean editMode;
	private CalendarPickerDialog<Integer, NumberPickerItem> wheelPicker;
	String hint;
	
	public TaskTimePicker(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Fills only empty dates: the start becomes today's start text and the end lies dayCount - 1
	 * days later. So dayCount 5 gives an end four days after the start, and dayCount 1 or less
	 * makes the end equal the start.
	 */
	private void fillDefaultDates() {
		if (TextUtils.isEmpty(startDate)) {
			startDate = DateUtils.dateMinuteFormatter.getTodayStartText();
		}

		if (TextUtils.isEmpty(endDate)) {
			if (dayCount <= 1) {
				endDate = startDate;
			}else {
				endDate = DateUtils.dateMinuteFormatter.addDaysText(startDate, dayCount - 1);
			}
		}
	}

	/**
	 * Hour items run 0 to 23 and minute items 0 to 59, with no third column; the picker is built
	 * once and reused.
	 */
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

		ArrayList<NumberPickerItem> hourItems = new ArrayList<>();
		for (int i = 0; i <= 23; i ++) {
			hourItems.add(new NumberPickerItem(i, SkinUtils.getString(R.string.description_shi_hour)));
		}

		ArrayList<NumberPickerItem> minuteItems = new ArrayList<>();
		for (int i = 0; i <= 59; i ++) {
			minuteItems.add(new NumberPickerItem(i, SkinUtils.getString(R.string.description_minute)));
		}

		wheelPicker.setOptionsData(hourItems, minuteItems, null);
		wheelPicker.setOnlySelectOnce(true);
	}

	/**
	 * Server time is the base. A chosen yyyy-MM-dd day replaces it, and then the wheel's hour and
	 * minute are set.
	 */
	private void onStartTimeConfirmed(int duration, HashSet<String> dates, NumberPickerItem hourItem, NumberPickerItem minuteItem, NumberPickerItem sectionItem, View customView) {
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

		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(AppRuntime.instance.serverClock.currentTimeMillis());
		// Truncating division by a day's milliseconds: a start less than a full day in the past
		// gives 0 and is accepted, while one 25 hours back gives -1 and is rejected.
		long diff = (calendar.getTimeInMillis() - today.getTimeInMillis()) / (60 * 60 * 1000 * 24);
		if (diff < 0) {
			ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_start_must_later_current_again));
		}else {
			startDate = DateUtils.dateMinuteFormatter.formatCalendar(calendar);
			taskDialog.setStartTime(startDate);

			// The end is rebuilt from the new start, the old end and the day gap captured when the
			// picker opened. taskDialog is used without a null check, so showDialog must have run.
			endDate = DateUtils.dateMinuteFormatter.combineDateTime(startDate, endDate, duration);
			taskDialog.setEndTime(endDate);
		}
	}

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

		// Checked against the device clock, unlike the server clock used for the start.
		Calendar today = Calendar.getInstance();
		if (calendar.before(today)) {
			ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_end_must_greater_current_again));
		}else {
			// An unparseable startDate is only logged, which skips the start comparison.
			try {
				Calendar start = DateUtils.dateMinuteFormatter.parseCalendar(startDate);
				if (calendar.before(start)) {
					ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_end_must_greater_start_again));
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			endDate = DateUtils.dateMinuteFormatter.formatCalendar(calendar);

			// A span larger than taskDialog.getDays() is rejected, so the dialog keeps its
			// previous end and finish days.
			int days = DateUtils.dateMinuteFormatter.daysBetween(startDate, endDate);
			if (days > taskDialog.getDays()) {
				ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_must_less_task_total_day), Toast.LENGTH_SHORT).show();
				return;
			}

			taskDialog.setEndTime(endDate);
			// Finish days follow the accepted span in days between start and end.
			taskDialog.setFinishDays(days);
		}
	}

	/**
	 * Falls back to the device's current time when startDate does not parse. It captures the day
	 * gap before opening so the start handler can keep the end the same distance away.
	 */
	private void showStartTimePicker() {
		Calendar current = Calendar.getInstance();
		try {
			current = DateUtils.dateMinuteFormatter.parseCalendar(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		final int duration = DateUtils.dateMinuteFormatter.daysBetween(startDate, endDate);;

		if (wheelPicker == null) {
			buildPicker();
		}

		// The shared picker's listener is replaced on every show so its confirm reaches the start
		// handler.
		wheelPicker.setListener(((dates, hourItem, minuteItem, sectionItem, customView) -> onStartTimeConfirmed(duration, dates, hourItem, minuteItem, sectionItem, customView)));
		wheelPicker.setSelectedYearMonth(current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE));
		HashSet<String> strings = new HashSet<>();
		String currentDate = DateUtils.dateOnlyFormatter.formatCalendar(current);
		strings.add(currentDate);
		wheelPicker.setSignRecords(strings);
		wheelPicker.setCalendarDate(currentDate);
		wheelPicker.show(true);
	}

	/**
	 * Same as the start picker, but seeded with endDate and routed to the end handler.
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
	 * enableState and canSelectDate come from the public entry points: -1 and false for new tasks,
	 * and 1 or 0 and true for edits.
	 */
	private void showDialog(String dialogTitle, String edittitle, boolean canEdit, String className, int days, boolean canSelectDate, int enableState) {
		if (taskDialog == null) {
			taskDialog = new AssignSeriesHomeworkDialog(activity);
			// The listener is created once, along with the dialog. It reads startDate, endDate and
			// callback when invoked, so later entry-point calls still reach the current values.
			taskDialog.setListener(new HomeworkDialogListener() {

                @Override
                public boolean onToggle(boolean on) {
                    // An end equal to the start is accepted.
                    boolean valid = DateUtils.dateMinuteFormatter.isBeforeOrSame(startDate, endDate);
                    if (!valid) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_invalid_time_start_time_dealine), Toast.LENGTH_LONG).show();
                        return false;
                    }

                    callback.onRangeSelected(taskDialog.getEditText(), startDate, endDate, on);
                    return true;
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
		}
		taskDialog.setEnableState(enableState);
		// An open dialog is dismissed before its texts are refreshed and it is shown again.
		if(taskDialog.isShowing()) {
			taskDialog.dismiss();
		}

		taskDialog.setSubtitle(dialogTitle)
				.setStartTime(startDate)
				.setEndTime(endDate)
				.setTitleText(edittitle)
				.setDays(days - 1)
				.setLocked(canSelectDate)
				.setClassName(className);

		taskDialog.setEditable(canEdit);
		taskDialog.show();
	}

	/**
	 * Updates both the field and the dialog's start, so later checks use the new text. The call is
	 * ignored until a dialog exists.
	 */
	@Override
	public void setText(String text) {
		if (taskDialog == null) {
			return;
		}

		startDate = text;
		taskDialog.setStartTime(text);
	}


	/**
	 * startDate and endDate are not cleared, so non-empty values from an earlier call are reused
	 * and only empty ones are filled.
	 */
	public void showNewTask(String dialogTitle, String edittitle, String className, int dayCount, DateRangeListener listener) {

		this.hint = edittitle;
		this.dayCount = dayCount;
		fillDefaultDates();

		callback = listener;

		editMode = false;
		showDialog(dialogTitle, edittitle, true, className, dayCount, false, -1);
	}


	/**
	 * An empty start or end is filled from dayCount before showing, and canSelectDate maps to
	 * enable state 1 or 0.
	 */
	public void showEditTask(String dialogTitle, String edittitle, boolean canEdit, int dayCount, String start, String end, boolean canSelectDate, DateRangeListener listener) {

		this.hint = edittitle;
		startDate = start;
		endDate = end;
		this.dayCount = dayCount;
		fillDefaultDates();

		callback = listener;

		editMode = true;
		this.showDialog(dialogTitle, edittitle, canEdit, null, dayCount, true, canSelectDate?1:0);
	}

}

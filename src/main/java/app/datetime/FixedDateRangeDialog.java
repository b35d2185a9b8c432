/*
 * Shows an AssignSeriesDialog for a range of fixed length. showNewTask stores the inputs, fills
 * any empty date from the day count, and passes the dates, title and period to the dialog.
 */
package app.datetime;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.DateUtils;

import app.homework4.AssignSeriesDialog;

public class FixedDateRangeDialog {
	
	BaseActivity activity;
	
	AssignSeriesDialog dialog;
	
	String startDate;
	String endDate;
	int dayCount;
	DateRangeListener callback;

	private boolean isFixed;
	String hint;
	
	public FixedDateRangeDialog(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * An empty start becomes today. An empty end spans dayCount days counting both ends, so
	 * dayCount 7 ends six days after the start, and 0 or 1 gives a one-day range.
	 */
	private void fillDefaultDates() {
		if (TextUtils.isEmpty(startDate)) {
			startDate = DateUtils.dateOnlyFormatter.getTodayStartText();
		}

		if (TextUtils.isEmpty(endDate)) {
			if (dayCount <= 1) {
				endDate = startDate;
			}else {
				endDate = DateUtils.dateOnlyFormatter.addDaysText(startDate, dayCount - 1);
			}
		}
	}

	private void showDialog(String dialogTitle, String edittitle, boolean canEdit, String className, int days, boolean canSelectDate) {
		// The dialog and its listener are kept across calls; the listener is bound only when the
		// dialog is first created.
		if(dialog == null) {
			dialog = new AssignSeriesDialog(activity);
			dialog.setListener(callback);
		}
		if(dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog.setDialogTitle(dialogTitle)
				.setDateRange( startDate, endDate )
				.setInitialTitle(edittitle)
				.setPeriod( days)
				.setCheckDate(canSelectDate)
				.setClassName(className);

		dialog.setTitleEditable(canEdit);
		dialog.show();
	}

	public void showNewTask(String dialogTitle, String edittitle,
							boolean canEdit, int dayCount, String start, String end,
							DateRangeListener listener) {

		this.hint = edittitle;
		startDate = start;
		endDate = end;
		this.dayCount = dayCount;
		fillDefaultDates();

		callback = listener;

		isFixed = true;
		this.showDialog(dialogTitle, this.hint, canEdit, null, this.dayCount, true);
	}
}

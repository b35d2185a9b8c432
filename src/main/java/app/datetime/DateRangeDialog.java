/*
 * Shows an AssignSeriesDialog for an existing range. showDateRange stores the start, end and
 * listener, then showDialog passes them to the dialog, which reports back through that listener
 * itself.
 */
package app.datetime;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.DateUtils;

import app.homework4.AssignSeriesDialog;

public class DateRangeDialog {
	
	BaseActivity activity;
	
	AssignSeriesDialog dialog;
	
	String startDate;
	String endDate;
	
	DateRangeListener callback;

	private boolean startsToday;
	
	public DateRangeDialog(BaseActivity activity) {
		this.activity = activity;
	}

	private void showDialog(String dialogTitle, String edittitle, boolean canEdit, String className, String dateDisplay, boolean editMode) {

		// dismissDialog nulls the field, so the null check below always builds a fresh dialog with
		// the current callback.
		dismissDialog();
		
		if(dialog == null) {
			dialog = new AssignSeriesDialog(activity);
			dialog.setListener(callback);
		}
		if(dialog.isShowing()) {
			dialog.dismiss();
		}
		// Always opened with date checking on, since showDateRange passes editMode as true.
		dialog.setDialogTitle(dialogTitle)
		.setDateRange( startDate, endDate )
		.setInitialTitle(edittitle)
		.setCheckDate(editMode)
		.setClassName(className);
		dialog.setTitleEditable(canEdit);
		dialog.show();
	}
	
	public void showDateRange(String dialogTitle, String dateDisplay, String edittitle, boolean canEdit, String start, String end, 
			DateRangeListener listener) {
		
		startDate = start;
		endDate = end;
       
		callback = listener;
		startsToday = DateUtils.dateOnlyFormatter.isNotAfterToday(start);
		
		showDialog(dialogTitle, edittitle, canEdit, null, dateDisplay, true);
	}
	
	public void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
}

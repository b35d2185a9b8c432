package pickerdialog;

import android.view.View;

import java.util.Date;

/**
 * Callbacks of the date pickers that DatePickerDialogs shows.
 */
public final class DatePickerViews {

    private DatePickerViews() {
    }

    /** The picked day, at midnight local time, and the picker view it was picked in. */
    public interface OnDateSelectListener {
        void onDateSelected(Date date, View view);
    }
}

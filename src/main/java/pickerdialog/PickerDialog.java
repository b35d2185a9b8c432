package pickerdialog;

import android.view.View;

/**
 * The callbacks of the options pickers that DatePickerDialogs shows: up to three linked columns
 * (province, city and district; or one column of choices).
 */
public final class PickerDialog {

    private PickerDialog() {
    }

    /**
     * Gets the option picked in each column; a column the picker did not show gives null. view is
     * the view that was clicked to confirm.
     */
    public interface PickerListener<T, O> {
        void onPicked(O first, O second, O third, View view);
    }
}

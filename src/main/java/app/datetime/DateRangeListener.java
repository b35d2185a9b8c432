/*
 * Called with the title, start, end and a flag after a dialog's date check passes.
 */
package app.datetime;

public interface DateRangeListener {

    void onRangeSelected(String title, String startDate, String endDate, boolean canCancel);
}

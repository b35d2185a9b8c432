/*
 * Receives dates from TaskDateController, either one end date or a start and end pair.
 */
package task;

public interface DateCallback {
    void onDateChanged(String selectedDate);

    void onDateRangeChanged(String startDate, String endDate);
}

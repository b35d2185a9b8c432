/*
 * Logs every item click, then passes it to the subclass only if over 500 ms passed since the last
 * passed click.
 */
package ui.paging;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

import tracking.ClickTracker;

public abstract class ThrottledItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Starts at zero, so the first click passes the check.
     */
    private long lastClickTime = 0;
    @Override
    public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {

        ClickTracker.trackItemClick(parentView, childView, position, id);

        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        // Ignore clicks within 500 ms of the last accepted one
        if (currentTime - lastClickTime > 500) {
            // Set only on passed clicks, so clicks at 1000 and 1300 ms: the second is dropped.
            lastClickTime = currentTime;
            onItemSelected(parentView, childView, position, id);
        }
    }

    protected abstract void onItemSelected(AdapterView<?> parentView, View childView, int position, long id);
}

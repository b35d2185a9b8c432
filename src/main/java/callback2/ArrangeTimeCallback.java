/*
 * Declares the events raised by a list of arrangement times: select, remove, load complete, and a
 * click on a view at a position.
 */
package callback2;

import android.view.View;

import com.quanevan.service.social.model.course.ArrangeTime;

import java.util.ArrayList;

public interface ArrangeTimeCallback {
    void onSelected(int position);
    void onRemoved(int position);
    void onLoaded(ArrayList<ArrangeTime> arrangeTimes);
    void onViewClick(View view, int position);
}

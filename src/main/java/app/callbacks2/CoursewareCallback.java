/*
 * Callback for courseware items. Loading and selecting report back through a BooleanFinishListener
 * and removal does not; isBusy gives the busy state, and intent results come through
 * IntentResultListener.
 */
package app.callbacks2;

import com.quanevan.service.social.model.SCoursewares;

import callback.BooleanFinishListener;
import ui.paging.IntentResultListener;

public interface CoursewareCallback extends IntentResultListener{
    void onCoursewaresLoaded(SCoursewares item, BooleanFinishListener listener);

    boolean isBusy();

    void onCoursewareRemoved(SCoursewares item);

    void onCoursewareSelected(SCoursewares item, BooleanFinishListener listener);
}

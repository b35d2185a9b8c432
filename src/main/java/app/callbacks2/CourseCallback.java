/*
 * Receives a loaded CourseResponse.Course together with a BooleanFinishListener, and gets intent
 * results through IntentResultListener.
 */
package app.callbacks2;

import com.quanevan.service.social.model.offlineCourse.CourseResponse;

import callback.BooleanFinishListener;
import ui.paging.IntentResultListener;

public interface CourseCallback extends IntentResultListener {
    void onCourseLoaded(CourseResponse.Course course, BooleanFinishListener listener);
}

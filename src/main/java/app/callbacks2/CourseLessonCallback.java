/*
 * Callback for a course's lesson list. Selecting, downloading and playing a CourseLesson each take
 * a position, and downloading and playing report back through a BooleanFinishListener. It also
 * answers whether it is downloading, selected or enabled, and gets intent results through
 * IntentResultListener.
 */
package app.callbacks2;

import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;

import callback.BooleanFinishListener;
import ui.paging.IntentResultListener;

public interface CourseLessonCallback extends IntentResultListener{
    void onCourseLessonSelected(CourseBookListResponse.Units.CourseLesson lesson, int index);

    void onCourseLessonDownload(CourseBookListResponse.Units.CourseLesson lesson,int index, BooleanFinishListener listener);

    boolean isDownloading();

    boolean isSelected();

    boolean isEnabled();

    void onCourseLessonPlay(CourseBookListResponse.Units.CourseLesson lesson, int unitIndex, BooleanFinishListener listener);
}

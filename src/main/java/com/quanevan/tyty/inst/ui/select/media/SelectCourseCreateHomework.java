/*
 * Listener that turns a picked course into homework task settings. Parameter is the serializable
 * creator carried in the intent, and its create builds this listener on the dispatcher's activity.
 * onCourseLoaded fills the base task setting from the course and opens the lesson picker with the
 * Parameter. An OK result from the picker replaces the Parameter with the JSON copy it returns,
 * and onIntentResult writes the current Parameter into the outgoing intent. onCourseLessonSelected
 * toggles per-lesson copies of the base setting in taskSettings.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import callback.BooleanFinishListener;

import java.util.ArrayList;

import app.callbacks2.CourseCallback;
import app.callbacks2.CourseLessonCallback;

public class SelectCourseCreateHomework implements CourseCallback, CourseLessonCallback {
    public static class Parameter implements iActivityListenerCreator {
        public Parameter() {

        }

        /**
         * The task type defaults to word.
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting) {
            this(workCellType, taskSetting, eTaskType.word);
        }

        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
        }

        public STaskSetting taskSetting;
        /**
         * Holds one cloned setting per selected lesson, matched by contentId.
         */
        public ArrayList<STaskSetting> taskSettings = new ArrayList<>();
        public eWorkcellType workCellType;
        public eTaskType taskType;
        public String photoUrl;

        @Override
        public CourseCallback create(ActivityResultDispatcher activityResultDispatcher) {
            // The dispatcher's activity must be a BaseActivity, or the cast throws.
            return new SelectCourseCreateHomework((BaseActivity) activityResultDispatcher.getActivity(), this);
        }
    }

    private Parameter parameter;
    private BaseActivity activity;

    private SelectCourseCreateHomework(BaseActivity activity, Parameter parameter) {
        this.parameter = parameter;
        this.activity = activity;
    }


    @Override
    public void onCourseLoaded(CourseResponse.Course course, BooleanFinishListener finish) {
        // taskSetting must be non-null here; the no-argument constructor leaves it null.
        parameter.taskSetting.contentType = eContentType.Lecture;
        parameter.taskSetting.mediaId = course.getCourseId();
        parameter.taskSetting.mediaTitle = course.getCourseTitle();
        parameter.taskSetting.taskSanpShotUrl = course.getSnapshotUrl();
        parameter.taskSetting.taskType = eTaskType.lecture;

        openLessonPicker(course, finish);
    }

    @Override
    public void onCourseLessonSelected(CourseBookListResponse.Units.CourseLesson courseLesson, int lessonPos) {
        // A lesson whose id matches an entry's contentId is removed, so picking it twice deselects
        // it. Otherwise a clone of the base setting is added with the lesson id, Lecture type and
        // titles. The lesson snapshot replaces the course one only when non-empty.
        STaskSetting thisTaskSetting = null;
        for (STaskSetting taskSetting : parameter.taskSettings) {
            if (taskSetting.contentId.equals(courseLesson.getId())) {
                thisTaskSetting = taskSetting;
                break;
            }
        }
        if (thisTaskSetting != null) {
            parameter.taskSettings.remove(thisTaskSetting);
        } else {
            thisTaskSetting = parameter.taskSetting.clone();
            thisTaskSetting.contentId = courseLesson.getId();
            thisTaskSetting.contentType = eContentType.Lecture;
            if (!TextUtils.isEmpty(courseLesson.getSnapshotUrl())) {
                thisTaskSetting.taskSanpShotUrl = courseLesson.getSnapshotUrl();
            }
            thisTaskSetting.lessonTitle = courseLesson.getTitle();
            thisTaskSetting.taskTitle = courseLesson.getTitle();
            parameter.taskSettings.add(thisTaskSetting);
        }
    }

    @Override
    public boolean isDownloading() {
        return false;
    }

    /**
     * Fixed answers: always selected, never enabled, never downloading.
     */
    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onCourseLessonPlay(CourseBookListResponse.Units.CourseLesson courseLesson, int lessonPos, BooleanFinishListener finish) {
        // Points the base setting at the played lesson and reports success.
        parameter.taskSetting.contentId = courseLesson.getId();
        parameter.taskSetting.contentType = eContentType.Lecture;
        if (finish != null)
            finish.onFinish(true);
    }

    @Override
    public void onCourseLessonDownload(CourseBookListResponse.Units.CourseLesson courseLesson, int lessonPos, BooleanFinishListener finish) {
        // Reports success without downloading anything.
        if (finish != null)
            finish.onFinish(true);
    }

    /**
     * Same as the three-argument Parameter constructor, exposed as a creator.
     */
    public static iActivityListenerCreator newListenerCreator(eWorkcellType workCellType,
                                                              STaskSetting taskSetting, eTaskType taskType) {
        return new Parameter(workCellType, taskSetting, taskType);
    }


    private void openLessonPicker(CourseResponse.Course course, BooleanFinishListener finish) {
        // 选择课文
        SelectCourseLessonActivity.launch(activity,
                course.getCourseId(),
                parameter,
                (resultCode, data) -> handleLessonPickResult(finish, resultCode, data));
    }

    private void handleLessonPickResult(BooleanFinishListener finish, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // From here on the decoded copy is used, so onIntentResult returns the picker's
            // selections.
            parameter = IntentUtils.getJsonExtraByClass(data, Parameter.class);
        }
        // finish must be non-null; it reports true only for RESULT_OK.
        finish.onFinish(resultCode == Activity.RESULT_OK);
    }

    @Override
    public void onIntentResult(Intent intent) {
        // Serializes the current Parameter, including taskSettings, as a JSON extra.
        IntentUtils.putJsonExtra(intent, this.parameter);
    }

}

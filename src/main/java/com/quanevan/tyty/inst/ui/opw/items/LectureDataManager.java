package com.quanevan.tyty.inst.ui.opw.items;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.offlineCourse.CourseLesson;
import com.quanevan.service.social.model.offlineCourse.CourseLessonResponse;
import com.quanevan.tyty.inst.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import callback.ValueCallback2;
import launcher.Routes;
import lecture.LessonData;
import resource.SkinUtils;

/**
 * Loads the lesson of a course (its steps and procedures, as LessonData) before a teach flow,
 * a preparation or a module list opens, and keeps what it loaded so the opened screen finds it
 * again (TeachFlowActivity: findByCourse, findByContent). A lesson of a series course is loaded by
 * course id and lesson index, a course lesson or lecture content by its id and content type. There
 * is one manager per use (classroom, preparation); getInstance() and getDefault() give the
 * classroom one, which the teach flow reads. The callback hears null when loading fails.
 */
public class LectureDataManager {

    public enum eInstanceType {
        classroom,
        preparation
    }

    private static final Map<eInstanceType, LectureDataManager> instances = new EnumMap<>(eInstanceType.class);

    private final Map<String, LessonData> byCourse = new HashMap<>();
    private final Map<String, LessonData> byContent = new HashMap<>();

    public static synchronized LectureDataManager getInstance(eInstanceType type) {
        LectureDataManager manager = instances.get(type);
        if (manager == null) {
            manager = new LectureDataManager();
            instances.put(type, manager);
        }
        return manager;
    }

    public static LectureDataManager getInstance() {
        return getInstance(eInstanceType.classroom);
    }

    public static LectureDataManager getDefault() {
        return getInstance();
    }

    /**
     * Drops every loaded lesson (the teach flow calls it when it closes).
     */
    public static synchronized void release() {
        instances.clear();
    }

    public LessonData findByCourse(String courseId) {
        return byCourse.get(courseId);
    }

    public LessonData findByContent(String contentId, eContentType contentType) {
        return byContent.get(contentKey(contentId, contentType));
    }

    /**
     * The lesson handed to a classroom or preparation screen as JSON; null for empty or broken
     * text.
     */
    public LessonData parseLectureData(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LessonData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static String contentKey(String contentId, eContentType contentType) {
        return contentId + "/" + contentType;
    }

    // ---- a lesson of a series course: course id and lesson index ----

    public void loadLessonData(Context context, String courseId, String lessonIndex, ValueCallback2<LessonData> callback) {
        showLoading(context, true);
        ServiceRegistry.lectureCourseApi.getOpwCourseLesson(courseId, lessonIndex, new ResponseCallback<CourseLessonResponse>() {
            @Override
            public void onResult(CourseLessonResponse response, Exception e) {
                showLoading(context, false);
                LessonData data = null;
                if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.description_tip_wkydnr)) && response.lesson != null) {
                    data = new LessonData(response.lesson);
                    byCourse.put(courseId, data);
                }
                callback.onValue(data);
            }
        });
    }

    public void loadLesson(Context context, String courseId, String lessonIndex, ValueCallback2<LessonData> callback) {
        loadLessonData(context, courseId, lessonIndex, callback);
    }

    public void fetchLesson(Context context, String courseId, String lessonIndex, ValueCallback2<LessonData> callback) {
        loadLessonData(context, courseId, lessonIndex, callback);
    }

    public void fetchLessonData(Context context, String courseId, String lessonIndex, ValueCallback2<LessonData> callback) {
        loadLessonData(context, courseId, lessonIndex, callback);
    }

    public void loadBooks(Context context, String courseId, String lessonIndex, ValueCallback2<LessonData> callback) {
        loadLessonData(context, courseId, lessonIndex, callback);
    }

    /**
     * A lesson the caller already holds (edited lecture books): kept under its course and handed
     * back at once.
     */
    public void loadCourseLesson(Context context, String courseId, CourseLesson lesson, boolean showLoading, ValueCallback2<LessonData> callback) {
        LessonData data = new LessonData(lesson);
        byCourse.put(courseId, data);
        byContent.put(contentKey(lesson.getId(), eContentType.SeriesCourseLecture), data);
        callback.onValue(data);
    }

    // ---- a course lesson or lecture content: its id and content type ----

    /**
     * showLoading shows the loading dialog while the lesson loads; showError reports a failed
     * load in a toast.
     */
    public void loadLectureContent(Context context, String contentId, eContentType contentType, boolean showLoading, boolean showError,
                                   ValueCallback2<LessonData> callback) {
        eContentType type = contentType != null ? contentType : eContentType.SeriesCourseLecture;
        showLoading(context, showLoading);
        ServiceRegistry.lectureCourseApi.getCourseLesson(contentId, type, new ResponseCallback<CourseLessonResponse>() {
            @Override
            public void onResult(CourseLessonResponse response, Exception e) {
                showLoading(context, false);
                LessonData data = null;
                boolean ok = showError
                        ? ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.description_tip_wkydnr))
                        : ErrorHandler.handleResponseInActivity(response, e, "", false, false);
                if (ok && response.lesson != null) {
                    data = new LessonData(response.lesson);
                    byContent.put(contentKey(contentId, type), data);
                }
                callback.onValue(data);
            }
        });
    }

    public void loadOpwLecture(Context context, String contentId, eContentType contentType, boolean showLoading, boolean showError,
                               ValueCallback2<LessonData> callback) {
        loadLectureContent(context, contentId, contentType, showLoading, showError, callback);
    }

    public void loadContentLecture(Context context, String contentId, eContentType contentType, boolean showLoading, boolean showError,
                                   ValueCallback2<LessonData> callback) {
        loadLectureContent(context, contentId, contentType, showLoading, showError, callback);
    }

    /**
     * A course lesson by its id alone.
     */
    public void loadLessonData(Context context, String courseLessonId, boolean showLoading, boolean showError, ValueCallback2<LessonData> callback) {
        loadLectureContent(context, courseLessonId, eContentType.SeriesCourseLecture, showLoading, showError, callback);
    }

    public void loadLessonData(Context context, String courseLessonId, boolean showLoading, ValueCallback2<LessonData> callback) {
        loadLectureContent(context, courseLessonId, eContentType.SeriesCourseLecture, showLoading, true, callback);
    }

    /**
     * A lesson of a course outline, also kept under its own id: the teach flow is opened with that
     * id as its course id (CourseLessonItem).
     */
    public void loadLesson(Context context, String courseLessonId, boolean showLoading, boolean showError, ValueCallback2<LessonData> callback) {
        loadLectureContent(context, courseLessonId, eContentType.SeriesCourseLecture, showLoading, showError, data -> {
            if (data != null) {
                byCourse.put(courseLessonId, data);
            }
            callback.onValue(data);
        });
    }

    public void loadCourseLecture(Context context, String courseLessonId, boolean showLoading, boolean showError, ValueCallback2<LessonData> callback) {
        loadLectureContent(context, courseLessonId, eContentType.SeriesCourseLecture, showLoading, showError, callback);
    }

    public void loadLecture(Context context, String courseLessonId, boolean showLoading, ValueCallback2<LessonData> callback) {
        loadLectureContent(context, courseLessonId, eContentType.SeriesCourseLecture, showLoading, false, callback);
    }

    // ---- a class started at once ----

    /**
     * The home page's "start a class now": opens the teach module itself, through its route, with
     * no course chosen beforehand (as the course app's start screen does).
     */
    public void startOfflineCourse(BaseActivity activity) {
        Routes.navigateToTeachFlowHome(activity);
    }

    // ---- a lecture without books ----

    public void showNoBookTip(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showToast(SkinUtils.getString(R.string.description_tip_wkydnr));
        }
    }

    public void showNoBooks(Context context) {
        showNoBookTip(context);
    }

    public void showNoBooksTip(Context context) {
        showNoBookTip(context);
    }

    public void showEmptyBooks(Context context) {
        showNoBookTip(context);
    }

    public void onNoBooks(Context context) {
        showNoBookTip(context);
    }

    private static void showLoading(Context context, boolean show) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        if (show) {
            ((BaseActivity) context).showLoadingOnUi();
        } else {
            ((BaseActivity) context).dismissLoading();
        }
    }
}

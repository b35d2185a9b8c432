package com.quanevan.tyty.inst.ui.opw.items;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.offlineCourse.CourseLesson;
import com.quanevan.service.social.model.offlineCourse.CourseLessonResponse;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.inst.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lesson2.LiveBoardContent;
import callback.ValueCallback2;
import download2.ResultCallback;
import launcher.Routes;
import lecture.CourseContent;
import lecture.LessonData;
import lecture.LessonPageData;
import lecture.PageItem;
import resource.SkinUtils;

/**
 * Loads the lesson of a course (its steps and procedures, as LessonData, with each procedure's
 * content as its pages) before a teach flow, a preparation or a module list opens, and keeps what
 * it loaded so the opened screen finds it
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
                if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.description_tip_wkydnr)) && response.lesson != null) {
                    LessonData data = new LessonData(response.lesson);
                    byCourse.put(courseId, data);
                    loadPages(context, data, callback);
                } else {
                    showLoading(context, false);
                    callback.onValue(null);
                }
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
        showLoading(context, showLoading);
        loadPages(context, data, callback);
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
                boolean ok = showError
                        ? ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.description_tip_wkydnr))
                        : ErrorHandler.handleResponseInActivity(response, e, "", false, false);
                if (ok && response.lesson != null) {
                    LessonData data = new LessonData(response.lesson);
                    byContent.put(contentKey(contentId, type), data);
                    loadPages(context, data, callback);
                } else {
                    showLoading(context, false);
                    callback.onValue(null);
                }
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

    // ---- the pages of a lesson ----

    /**
     * Each procedure's content is loaded as its page data (LessonPageData), one procedure after
     * the other; then the lesson's pages are lined up for the teach flow and the callback hears
     * the lesson on the main thread. A content that can't be loaded leaves its procedure without
     * page data (assignIndices then drops it).
     */
    private void loadPages(Context context, LessonData data, ValueCallback2<LessonData> callback) {
        List<LessonData.LessonStep.StepProcedure> procedures = new ArrayList<>();
        for (LessonData.LessonStep step : data.getSteps()) {
            procedures.addAll(step.getProcedures());
        }
        loadPage(data, procedures, 0, () -> AppBootstrap.appRuntime.mainHandler.post(() -> {
            showLoading(context, false);
            callback.onValue(data);
        }));
    }

    private void loadPage(LessonData data, List<LessonData.LessonStep.StepProcedure> procedures, int index, Runnable done) {
        if (index == procedures.size()) {
            linePages(data);
            done.run();
            return;
        }
        LessonData.LessonStep.StepProcedure procedure = procedures.get(index);
        ValueCallback2<CourseContent> next = content -> {
            procedure.setPageData(content);
            loadPage(data, procedures, index + 1, done);
        };
        SourceHelper source = procedure.getSourceHelper();
        if (source == null || source.getOpenType() == null) {
            next.onValue(null);
            return;
        }
        switch (source.getOpenType()) {
            case whiteBoard:
                next.onValue(new LessonPageData());
                break;
            case wordPass:
            case wordGame:
                ServiceRegistry.questionService.getLessonQuestionUrl(source.getContentId(), source.getOpenType(), (response, e) ->
                        next.onValue(ErrorHandler.handleErrorInActivity(response, e, "") ? new LessonPageData(response, source) : null));
                break;
            default:
                // AGC content is built straight from its detail; a book lesson is fetched with its
                // files, as the content picker does.
                ResultCallback<Lesson> loaded = (success, lesson) -> next.onValue(success ? pageData(lesson, source) : null);
                if (source.getContentType() == eContentType.Agc) {
                    AppBootstrap.userManager.openLesson(source.getContentId(), source.getContentType(), false, null, null, loaded);
                } else {
                    AppBootstrap.userManager.loadEduLesson(source.getContentId(), 0, true, null, null, loaded);
                }
                break;
        }
    }

    /** A board (ppt or live lecture) procedure shows its lesson's transcoded lecture. */
    private static CourseContent pageData(Lesson lesson, SourceHelper source) {
        if (source.getOpenType() == eCourseOpenType.ppt || source.getOpenType() == eCourseOpenType.lectureLiveContent) {
            if (lesson.getLessonDb().lectureContent == null) {
                return null;
            }
            return new LessonPageData(LiveBoardContent.toTranscodeResult(lesson.getLessonDb().lectureContent), lesson, source);
        }
        return new LessonPageData(lesson, source);
    }

    /**
     * The pages of every content, in step and procedure order, become the lesson's page items:
     * a content is keyed by its procedure's id (its source's when it has none), which its pages
     * and its player share, and knows the place of its first page among all pages; a step knows
     * its first page and its page count. The whiteboard is a blank board of its own.
     */
    private static void linePages(LessonData data) {
        int position = 0;
        for (LessonData.LessonStep step : data.getSteps()) {
            step.setStartIndex(position);
            for (LessonData.LessonStep.StepProcedure procedure : step.getProcedures()) {
                CourseContent content = procedure.getPageData();
                if (content == null) {
                    continue;
                }
                content.setContentKey(procedure.getProcedureId() != null ? procedure.getProcedureId() : procedure.getSourceHelper().getSourceId());
                content.setCurrentPage(position);
                for (PageItem page : content.getPages()) {
                    page.getPageInfo().setKey(content.getID());
                }
                data.getLoadedPages().add(content);
                data.getPageItems().addAll(content.getPages());
                position += content.getPages().size();
            }
            step.setTotalPageCount(position - step.getStartIndex());
        }
        data.setBackPage(new LessonPageData());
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

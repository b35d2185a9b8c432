/*
 * Reads lessons, chapters, pages and play history from the media service's /lesson path, and
 * writes play history and progress back. Each method builds a ServiceRunnable and attaches the
 * inherited handler and the caller's callback. Each setUrl call supplies one path part, in the
 * order given. Paging parameters are added where a method takes them. The verb and token header
 * are then set before RunInThread runs the request. In the range methods, -1 for both bounds means
 * no range: the All wrappers pass it, and the range methods skip startPos and endPos when either
 * one is negative. getLessonVersion is the only call that enables caching and log saving, and it
 * treats version 0 as the latest.
 */
package service;

import android.os.Handler;
import android.text.TextUtils;

import app.timing.TrackerSource;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.PagesResponse;
import com.quanevan.service.media.model.SimpleLessonResponse;

public class LessonService extends BaseService {
    public LessonService(Handler uiHandler) {
        super(uiHandler);
    }

    /**
     * 获取指定范围内的课程
     *
     * @param startPos 开始位置
     * @param endPos   结束位置
     * @param bookId   书籍id
     * @param callback 回调
     */
    public void getLessonsInRange(int startPos, int endPos, String bookId, TrackerSource tracker, ResponseCallback<LessonResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<LessonResponse>(getServicePath(), "Lessons", LessonResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        // The book id goes into the URL after the Lessons sub-path.
        request.setUrl(bookId);
        request.setTracer(tracker);
        // For example, (0, 19) sends both bounds. (-1, -1) from getAllLessons, or (5, -1), sends
        // neither bound.
        if (startPos >= 0 && endPos >= 0) {
            request.addIntParam("startPos", startPos);
            request.addIntParam("endPos", endPos);
        }
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取所有的课程
     *
     * @param bookId   书籍id
     * @param callback 回调
     */
    public void getAllLessons(String bookId, TrackerSource tracker, ResponseCallback<LessonResponse> callback) {
        // Passing -1 for both bounds fails the guard in getLessonsInRange, so no paging parameters
        // are sent.
        getLessonsInRange(-1, -1, bookId, tracker, callback);
    }


    /**
     * 获取最新的课程内容
     *
     * @param lessonId 课程id
     * @param tracker  追踪来源
     * @param callback 回调
     */
    public void getLatestLesson(String lessonId, TrackerSource tracker, ResponseCallback<LessonResponse> callback) {
        // Version 0 fails the lessonVersion > 0 test in getLessonVersion, so no version parameter
        // is sent.
        getLessonVersion(lessonId, 0, tracker, callback);
    }

    /**
     * 获取指定版本的课程
     *
     * @param lessonId      课程id
     * @param lessonVersion 课程版本
     * @param tracker       追踪来源
     * @param callback      回调
     */
    public void getLessonVersion(String lessonId, int lessonVersion, TrackerSource tracker, ResponseCallback<LessonResponse> callback) {
        // No sub-path is given, so the lesson id set below directly follows the /lesson base.
        ServiceRunnable request = new ServiceRunnable<LessonResponse>(getServicePath(), LessonResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // Caching is switched on here and nowhere else in this service.
        request.setRequestConfig(HttpRequests.newGet().withCache(true));
        request.setUrl(lessonId);
        // Negative versions are treated like 0 and send no parameter.
        if (lessonVersion > 0) {
            request.addIntParam("lessonVersion", lessonVersion);
        }
        request.addTokenHeader();
        // Log saving is also turned on only for this request.
        request.setSaveLog(true);
        request.setTracer(tracker);
        RunInThread(request);
    }

    public void getSimpleLessonsInRange(int startPos, int endPos, String search, TrackerSource tracker, ResponseCallback<SimpleLessonResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<SimpleLessonResponse>(getServicePath(), "SimpleLessons", SimpleLessonResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        // The search text is placed in the URL. getChapterSimpleLessons instead sends search as a
        // parameter, and only when it is non-empty.
        request.setUrl(search);
        request.setTracer(tracker);
        if (startPos >= 0 && endPos >= 0) {
            request.addIntParam("startPos", startPos);
            request.addIntParam("endPos", endPos);
        }
        request.addTokenHeader();
        RunInThread(request);
    }

    public void getAllSimpleLessons(String search, TrackerSource tracker, ResponseCallback<SimpleLessonResponse> callback) {
        getSimpleLessonsInRange(-1, -1, search, tracker, callback);
    }

    /**
     * 根据分页信息获得当前章节的单元
     *
     * @param startPos   开始位置
     * @param endPos     结束位置
     * @param chapterId  章节信息
     * @param search     搜索信息
     * @param callback   回调
     */
    public void getChapterSimpleLessons(String chapterId, String search, int startPos, int endPos, ResponseCallback<SimpleLessonResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<SimpleLessonResponse>(getServicePath(), SimpleLessonResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The path is built as Chapter, then chapterId, then SimpleLessons, so reordering these
        // calls changes the URL.
        request.setUrl("Chapter");
        request.setUrl(chapterId);
        request.setUrl("SimpleLessons");
        // The bounds are sent as given, even when negative, unlike getSimpleLessonsInRange.
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            request.addParam("search", search);
        }
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取章节
     *
     * @param startPos   开始位置（未使用）
     * @param endPos     结束位置（未使用）
     * @param bookId     书籍id
     * @param callback   回调
     */
    public void getChapters(String bookId, int startPos, int endPos, ResponseCallback<ChaptersResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<ChaptersResponse>(getServicePath(), ChaptersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The path is Chapters, then the book id.
        request.setUrl("Chapters");
        request.setUrl(bookId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取分页的页面
     *
     * @param startPos   开始位置
     * @param endPos     结束位置
     * @param unitId     单元id
     * @param callback   回调
     */
    public void getPages(String unitId, int startPos, int endPos, ResponseCallback<PagesResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<PagesResponse>(getServicePath(), PagesResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // Here the unit id comes before the pages segment, the reverse of the Chapters/bookId
        // order.
        request.setUrl(unitId);
        request.setUrl("pages");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 读取用户历史播放纪录
     *
     * @param callback 回调
     */
    public void getHistoryPlaySimpleLessons(ResponseCallback<SimpleLessonResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<SimpleLessonResponse>(getServicePath(), SimpleLessonResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("historyPlay");
        // Both bounds are fixed at 0, whatever the caller wants, because this method takes no
        // paging arguments.
        request.addIntParam("startPos", 0);
        request.addIntParam("endPos", 0);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 记录用户的历史播放纪录
     *
     * @param bookId   第一级id（书籍/章节）
     * @param lessonId 课程id
     * @param callback 回调
     */
    public void getHistoryPlayRecords(String bookId, String lessonId, ResponseCallback<ServiceResponse> callback) {
        // Sends a POST, not a GET, to historyPlay followed by bookId and lessonId. It has no body
        // or parameters, so only the path carries the data.
        ServiceRunnable request = new ServiceRunnable<ServiceResponse>(getServicePath(), ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("historyPlay");
        request.setUrl(bookId);
        request.setUrl(lessonId);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }


    /**
     * Saves how far the user has played a lesson.
     *
     * @param lessonId 课程id
     * @param progress 播放进度
     * @param callback 回调
     */
    public void saveProgress(String lessonId, String progress, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<ServiceResponse>(getServicePath(), ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("progress");
        request.setUrl(lessonId);
        // The progress string is sent as a parameter of a PUT. The lesson id follows the progress
        // segment in the path.
        request.addParam("progress", progress);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.MediaServiceBaseUrl + "/lesson";
    }
}

/*
 * Builds and dispatches the client-side HTTP requests for the course part of the social service,
 * covering courses, arrangements, lectures, lecture books, course cards, class periods, leave
 * records and live rooms. Each method that builds a request follows the same steps. It creates a
 * ServiceRunnable, or its JsonRequest subclass when a JSON body is needed, from getServicePath()
 * and an action route. It then appends path segments with setUrl in path order, adds query values
 * with addParam or addIntParam, and picks the verb from an HttpRequests factory. Finally it
 * attaches mHandler and the callback, optionally adds the token header or a cache flag, and passes
 * the request to the inherited RunInThread. The class holds no fields of its own, so the only
 * shared state is the handler inside BaseService and the base URL in AppGlobals. Many short
 * methods delegate to a fuller one and fill the missing filters with null or 0.
 */
package api.services;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quanevan.service.apppages.model.NextLectureInfo;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.CheckCourseCardArgu;
import com.quanevan.service.social.model.ExchangeGroupResponse;
import com.quanevan.service.social.model.FreeClassroomResponse;
import com.quanevan.service.social.model.FreeTeacherResponse;
import com.quanevan.service.social.model.GroupBindArgu;
import com.quanevan.service.social.model.LeaveRecordsResponse;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.UpdateCourseCardArgu;
import com.quanevan.service.social.model.UpdateInstCourseCardArgu;
import com.quanevan.service.social.model.UpdateLeaveStatusArgu;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.AttendanceResponse;
import com.quanevan.service.social.model.course.BatchChangeClassRequest;
import com.quanevan.service.social.model.course.BatchRollCallArgu;
import com.quanevan.service.social.model.course.CheckCourseCardResp;
import com.quanevan.service.social.model.course.ConflictCheckResponse;
import com.quanevan.service.social.model.course.ConsumeDetailResp;
import com.quanevan.service.social.model.course.ConsumePeriodResponse;
import com.quanevan.service.social.model.course.CourseActivityResponse;
import com.quanevan.service.social.model.course.CourseArgResponse;
import com.quanevan.service.social.model.course.CourseCardDetailResp;
import com.quanevan.service.social.model.course.CourseCardResp;
import com.quanevan.service.social.model.course.CourseCardSystemPriceResp;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.CourseDetailV3;
import com.quanevan.service.social.model.course.CourseEndLogResponse;
import com.quanevan.service.social.model.course.CourseInfoAndStateResponse;
import com.quanevan.service.social.model.course.CourseLectureIndexHasBooksResponse;
import com.quanevan.service.social.model.course.CourseLessonInfoResponse;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.CoursePriceStatusResponse;
import com.quanevan.service.social.model.course.CourseScheduleListByDimensionalResp;
import com.quanevan.service.social.model.course.CourseScheduleListResp;
import com.quanevan.service.social.model.course.CourseScheduleListV2Resp;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.service.social.model.course.CourseUsersResponse;
import com.quanevan.service.social.model.course.DeleteLectureList;
import com.quanevan.service.social.model.course.DeletedResponse;
import com.quanevan.service.social.model.course.ExceedUsersResponse;
import com.quanevan.service.social.model.course.GetCourseSchedulesArg;
import com.quanevan.service.social.model.course.GetRollCallArg;
import com.quanevan.service.social.model.course.LastArrangedCourseResponse;
import com.quanevan.service.social.model.course.LeaveCommentResponse;
import com.quanevan.service.social.model.course.LeaveUsersResponse;
import com.quanevan.service.social.model.course.LectureBookArgu;
import com.quanevan.service.social.model.course.LectureBookArrArgu;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.LectureClassroomResponse;
import com.quanevan.service.social.model.course.LectureResponse;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.LiveContentResponse;
import com.quanevan.service.social.model.course.LiveLectureResponse;
import com.quanevan.service.social.model.course.LiveUserResponse;
import com.quanevan.service.social.model.course.RollCallCheckResponse;
import com.quanevan.service.social.model.course.SConflictCheckArgu;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.SCourseDeductionResponse;
import com.quanevan.service.social.model.course.SCourseEndArgu;
import com.quanevan.service.social.model.course.SCourseOrderArgu;
import com.quanevan.service.social.model.course.SCourseOrderResponse;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SLectureLeaveDetail;
import com.quanevan.service.social.model.course.SPeriodArgu;
import com.quanevan.service.social.model.course.SPeriodRecordArgu;
import com.quanevan.service.social.model.course.SPeriodSearchParam;
import com.quanevan.service.social.model.course.SRoomArgu;
import com.quanevan.service.social.model.course.StatUserCourseLessonStep;
import com.quanevan.service.social.model.course.StatUserCourseLessonStepArgu;
import com.quanevan.service.social.model.course.StatUserCourseLessonsResponse;
import com.quanevan.service.social.model.course.StatisticsCourseScheduleArg;
import com.quanevan.service.social.model.course.StatisticsCourseScheduleResp;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.social.model.course.UpdateOnlineState;
import com.quanevan.service.social.model.course.UserAttendanceRecordsResponse;
import com.quanevan.service.social.model.course.UserOperatorRecordResp;
import com.quanevan.service.social.model.course.UserPeriodRecordsResponse;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.social.model.course.eBindStatus;
import com.quanevan.service.social.model.course.eConsumeSourceType;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.course.eFreeStatus;
import com.quanevan.service.social.model.course.eLeaveStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.social.model.course.eObjectType;
import com.quanevan.service.social.model.course.eOpenType;
import com.quanevan.service.social.model.course.eScope;
import com.quanevan.service.social.model.course.eSilentType;
import com.quanevan.service.social.model.course.gson_BatchChangeClassRequest;
import com.quanevan.service.social.model.course.gson_BatchRollCallArg;
import com.quanevan.service.social.model.course.gson_ConflictCheckArgu;
import com.quanevan.service.social.model.course.gson_CourseArgu;
import com.quanevan.service.social.model.course.gson_CourseEndArgu;
import com.quanevan.service.social.model.course.gson_CourseOrderArgu;
import com.quanevan.service.social.model.course.gson_GetCourseSchedulesArg;
import com.quanevan.service.social.model.course.gson_GetRollCallArg;
import com.quanevan.service.social.model.course.gson_LectureArgu;
import com.quanevan.service.social.model.course.gson_LectureBookArgu;
import com.quanevan.service.social.model.course.gson_LectureBookArrArgu;
import com.quanevan.service.social.model.course.gson_LectureLeaveArgu;
import com.quanevan.service.social.model.course.gson_PeriodArgu;
import com.quanevan.service.social.model.course.gson_PeriodRecordArgu;
import com.quanevan.service.social.model.course.gson_RoomArgu;
import com.quanevan.service.social.model.course.gson_StatUserCourseLessonStepArgu;
import com.quanevan.service.social.model.course.gson_StatisticsCourseScheduleArg;
import com.quanevan.service.social.model.gson_CheckCourseCardArgu;
import com.quanevan.service.social.model.gson_CourseArrangeArgu;
import com.quanevan.service.social.model.gson_GroupBindArgu;
import com.quanevan.service.social.model.gson_UpdateCourseCardArgu;
import com.quanevan.service.social.model.gson_UpdateLeaveStatusArgu;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseLessonResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.service.social.model.offlineCourse.eCourseSeriesType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A stateless request builder. No method returns a value; every outcome reaches the caller only
 * through the ResponseCallback, typed with the response class given to the request constructor.
 * Requests with bodies wrap their argument model in the matching gson_ class before setJsonBody,
 * except batchDeleteLectures and submitLectureBookExcludeStuView. Some requests add the token
 * header and others do not. That choice is made method by method, so a maintainer copying a method
 * must carry over or drop addTokenHeader deliberately.
 */
public class LectureCourseApi extends BaseService {

    /**
     * The handler is handed to BaseService; the methods below then read it back as mHandler and
     * attach it to each request.
     */
    public LectureCourseApi(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        // Read on every call rather than cached, so a change to SocialServiceBaseUrl takes effect
        // for the next request built. Every route below is resolved against this base unless the
        // method passes a different base, as checkCourseInActivity does.
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/course";
    }

    /**
     * GET getCourse/{userId} with a position range, an optional search and the needLock flag. It
     * is the end of the chain listCourseByPage → listCourseSearch → listCourseWithLock, and the
     * only one of the three that sends the request.
     */
    public void listCourseWithLock(String userId, int startPos, int endPos, String search, boolean needLock, ResponseCallback<CourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "getCourse", CourseResponse.class);
        runnable.setUrl(userId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        // TextUtils.isEmpty treats null and "" alike, so both leave the search parameter out
        // entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        // The boolean travels as the text "true" or "false" and is sent on every call, so the
        // server always receives a lock choice.
        runnable.addParam("needLock", String.valueOf(needLock));
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // Unlike getCourseByCode, this listing is built with the cache flag, so a repeated
        // identical query may be answered from the cache set up by HttpRequests.
        runnable.setRequestConfig(HttpRequests.newGet().withCache(true));
        RunInThread(runnable);
    }

    /**
     * Same parameters as listCourseWithLock but on the getCourse/Code route, and built without the
     * cache flag, so each call asks the server afresh.
     */
    public void getCourseByCode(String userId, int startPos, int endPos, String code, boolean needLock, ResponseCallback<CourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "getCourse/Code", CourseResponse.class);
        runnable.setUrl(userId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(code)) {
            // The code is sent under the query name search, not code, and only when it is
            // non-empty.
            runnable.addParam("search", code);
        }
        runnable.addParam("needLock", String.valueOf(needLock));
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * GET stat/lesson/{userId}. The same route is the target of reportLessonStep's POST, so the
     * verb alone separates reading the stats from reporting a step.
     */
    public void getLessonStats(String userId, ResponseCallback<StatUserCourseLessonsResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "stat/lesson", StatUserCourseLessonsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(userId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        // The token header is added after the verb is chosen; these calls set it last, just before
        // RunInThread.
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * POSTs one lesson step to stat/lesson. The StatUserCourseLessonStep is first wrapped in a
     * StatUserCourseLessonStepArgu and then in its gson_ wrapper, the same two-level wrapping
     * reportLessonStepDetail uses.
     */
    public void reportLessonStep(StatUserCourseLessonStep stat, ResponseCallback<ServiceResponse> callback) {
        JsonRequest runnable = new JsonRequest(getServicePath(), "stat/lesson", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        // The two wrappers give the body its nesting: the gson_ object is what JsonRequest
        // serializes, and the inner argument object carries the step.
        runnable.setJsonBody(new gson_StatUserCourseLessonStepArgu(new StatUserCourseLessonStepArgu(stat)));
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET stat/lesson/step/{lectureId}; keyed by lecture here, whereas getLessonStats keys
     * stat/lesson by user.
     */
    public void getLessonStepStats(String lectureId, ResponseCallback<StatUserCourseLessonsResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "stat/lesson/step", StatUserCourseLessonsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Identical body to reportLessonStep, posted to stat/lesson/step instead, the route
     * getLessonStepStats reads back per lecture.
     */
    public void reportLessonStepDetail(StatUserCourseLessonStep stat, ResponseCallback<ServiceResponse> callback) {
        JsonRequest runnable = new JsonRequest(getServicePath(), "stat/lesson/step", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setJsonBody(new gson_StatUserCourseLessonStepArgu(new StatUserCourseLessonStepArgu(stat)));
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Copies the three arguments into a fresh SCourseEndArgu, wraps it in gson_CourseEndArgu and
     * POSTs it to hasClassEnd with the token header. The per-course log of the same check is read
     * through getHasClassEndLog.
     */
    public void checkCourseEnd(String userId, boolean hasCourseEnd, String[] arrangeCourseIds, ResponseCallback<ServiceResponse> callback) {
        SCourseEndArgu argu = new SCourseEndArgu();
        argu.userId = userId;
        argu.hasCourseEnd = hasCourseEnd;
        argu.arrangeCourseIds = arrangeCourseIds;
        gson_CourseEndArgu courseEndArgu = new gson_CourseEndArgu(argu);
        // The body is attached a few lines below, after the handler and callback; the order among
        // these setters does not change the request, only RunInThread must come last.
        JsonRequest runnable = new JsonRequest(getServicePath(), "hasClassEnd", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(courseEndArgu);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET checkCourseDeteted with courseId as a query value rather than a path segment; the route
     * name is used exactly as the server expects it.
     */
    public void checkCourseDeleted(String courseId, ResponseCallback<DeletedResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "checkCourseDeteted", DeletedResponse.class);
        runnable.setHandler(mHandler);
        runnable.addParam("courseId", courseId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Delegates with a null search. Example: listCourseByPage("u1", 0, 19, cb) becomes
     * listCourseWithLock("u1", 0, 19, null, false, cb), so the request has no search value and
     * needLock=false.
     */
    public void listCourseByPage(String userId, int startPos, int endPos, ResponseCallback<CourseResponse> callback) {
        listCourseSearch(userId, startPos, endPos, null, callback);
    }

    /**
     * Fixes needLock to false; callers that need the lock must call listCourseWithLock directly.
     */
    public void listCourseSearch(String userId, int startPos, int endPos, String search, ResponseCallback<CourseResponse> callback) {
        listCourseWithLock(userId, startPos, endPos, search, false, callback);
    }

    /**
     * GET Series with a position range and an optional courseSeriesType, built with the cache flag
     * like listCourseWithLock.
     */
    public void listCourseSeries(int startPos, int endPos, eCourseSeriesType courseType, ResponseCallback<SeriesResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Series", SeriesResponse.class);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        // A null type drops the filter, which is how listCourseSeriesPage asks for every series
        // type.
        if (courseType != null) {
            runnable.addParam("courseSeriesType", courseType.toString());
        }
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet().withCache(true));
        RunInThread(runnable);
    }

    /**
     * Passes null for the type, so no courseSeriesType parameter is sent.
     */
    public void listCourseSeriesPage(int startPos, int endPos, ResponseCallback<SeriesResponse> callback) {
        listCourseSeries(startPos, endPos, null, callback);
    }

    /**
     * GET {seriesNo}/Lesson/Lock, cached. The constructor here takes no action, so the path is
     * made only from the three setUrl segments in this order.
     */
    public void listCourseBooks(String seriesNo, int startPos, int endPos, ResponseCallback<CourseBookListResponse> callback) {
        // Swapping the setUrl calls below would change the route, because each call appends the
        // next path segment.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), CourseBookListResponse.class);
        runnable.setUrl(seriesNo);
        runnable.setUrl("Lesson");
        runnable.setUrl("Lock");
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet().withCache(true));
        RunInThread(runnable);
    }

    /**
     * GET opw/{seriesNo}/{lessonNo} without the token header.
     */
    public void getOpwCourseLesson(String seriesNo, String lessonNo, ResponseCallback<CourseLessonResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "opw", CourseLessonResponse.class);
        runnable.setUrl(seriesNo);
        runnable.setUrl(lessonNo);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * GET Course/Lesson/{seriesNo}/{lessonType}; the same action is reused by
     * getLinkedCourseLesson and getCourseLessonByStep with different segments or parameters.
     */
    public void getCourseLesson(String seriesNo, eContentType lessonType, ResponseCallback<CourseLessonResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Course/Lesson", CourseLessonResponse.class);
        runnable.setUrl(seriesNo);
        // lessonType must be non-null; toString() on null throws NullPointerException in the
        // caller before anything is queued.
        runnable.setUrl(lessonType.toString());
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * GET courseCard/systemPrice/{sourceType}/{goodsId} with the token header.
     */
    public void getCourseCardSystemPrice(eGoodsSourceType goodsSourceType, String goodsId, ResponseCallback<CourseCardSystemPriceResp> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "courseCard/systemPrice", CourseCardSystemPriceResp.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // name() yields the enum constant's declared name and cannot be overridden, unlike
        // toString(); a null goodsSourceType throws NullPointerException here.
        runnable.setUrl(goodsSourceType.name());
        runnable.setUrl(goodsId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    // States: 1 = true, 2 = false, anything else leaves the filter out
    public void listCourseCards(String search, int fixPricedState, int enableState, int startPos, int endPos, ResponseCallback<CourseCardResp> callback) {
        // courseCard is shared by several methods, which the verb and segments tell apart: this
        // GET with query filters lists cards, getCourseCardDetail GETs courseCard/{cardId},
        // deleteCourseCard DELETEs it, and updateCourseCard and updateInstCourseCard send PUT and
        // POST bodies.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "courseCard", CourseCardResp.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        if (!TextUtils.isEmpty(search))
            runnable.addParam("search", search);
        if (enableState == 1) runnable.addParam("enable", "true");
        else if (enableState == 2) runnable.addParam("enable", "false");
        if (fixPricedState == 1) runnable.addParam("fixPriced", "true");
        else if (fixPricedState == 2) runnable.addParam("fixPriced", "false");
        // The position range is added after the optional filters; query order carries no meaning
        // here, only which parameters are present.
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET courseCard/{cardId}, the single-card form of the listing route above.
     */
    public void getCourseCardDetail(String cardId, ResponseCallback<CourseCardDetailResp> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "courseCard", CourseCardDetailResp.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(cardId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Reads its filters from a string map instead of typed arguments. userId becomes the path
     * segment and the remaining keys become query values, with searchKey renamed to search on the
     * wire.
     */
    public void listCourseIdsByRole(Map<String, String> params, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "courses/queryCourseIdByResRole", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        // A missing userId key yields null from Map.get, and that null is what setUrl receives.
        runnable.setUrl(params.get("userId"));
        // lectureCallStatus is added unconditionally, whatever the map holds for it.
        runnable.addParam("lectureCallStatus", params.get("lectureCallStatus"));
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        // A key that is absent, maps to null, or maps to "" is skipped; TextUtils.isEmpty covers
        // the null and empty cases.
        if (params.containsKey("searchKey") && !TextUtils.isEmpty(params.get("searchKey")))
            runnable.addParam("search", params.get("searchKey"));
        if (params.containsKey("teacherId") && !TextUtils.isEmpty(params.get("teacherId")))
            runnable.addParam("teacherId", params.get("teacherId"));
        if (params.containsKey("groupId") && !TextUtils.isEmpty(params.get("groupId")))
            runnable.addParam("groupId", params.get("groupId"));
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Delegates with no group, no bind status and 0 for both flags; 0 matches neither 1 nor 2 in
     * listCoursesWithFlags, so canUse and fixPriced are left out.
     */
    public void listCoursesByType(eLectureType type, int startPos, int endPos, String search,
                                  ResponseCallback<CourseListResponse> callback) {
        listCoursesWithFlags(type, startPos, endPos, search, null, null, 0, 0, callback);
    }

    /**
     * Passes the caller's canUse and fixPriced through while leaving group and bind status empty.
     */
    public void listCoursesByStatus(eLectureType type, int startPos, int endPos, String search,
                                    int canUse, int fixPriced,
                                    ResponseCallback<CourseListResponse> callback) {
        listCoursesWithFlags(type, startPos, endPos, search, null, null, canUse, fixPriced, callback);
    }

    /**
     * Group and bind filters only; both flags are 0 and therefore omitted.
     */
    public void listBoundCourses(eLectureType type, int startPos, int endPos, String search,
                                 String groupId, eBindStatus bindStatus,
                                 ResponseCallback<CourseListResponse> callback) {
        listCoursesWithFlags(type, startPos, endPos, search, groupId, bindStatus, 0, 0, callback);
    }

    // canUse / fixPriced: 1 = true, 2 = false, anything else leaves the filter out
    public void listCoursesWithFlags(eLectureType type, int startPos, int endPos, String search,
                                     String groupId, eBindStatus bindStatus,
                                     int canUse, int fixPriced,
                                     ResponseCallback<CourseListResponse> callback) {
        // GET Courses with optional filters and the token header; listCourses uses the same route
        // but always sends needLock=true and hasPurchase.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Courses", CourseListResponse.class);

        runnable.setHandler(mHandler);
        runnable.setCallback(callback);

        // Every filter in this method is optional: a null enum or empty string drops its parameter
        // rather than sending an empty value.
        if (type != null) {
            runnable.addParam("type", type.toString());
        }

        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);

        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        if (!TextUtils.isEmpty(groupId)) {
            runnable.addParam("groupId", groupId);
        }
        if (bindStatus != null) {
            runnable.addParam("bindStatus", bindStatus.toString());
        }
        // Example: listCoursesByStatus(type, 0, 9, null, 1, 0, cb) sends canUse=true and no
        // fixPriced, because 0 is neither 1 nor 2.
        if (canUse == 1) {
            runnable.addParam("canUse", "true");
        } else if (canUse == 2) {
            runnable.addParam("canUse", "false");
        }
        if (fixPriced == 1) {
            runnable.addParam("fixPriced", "true");
        } else if (fixPriced == 2) {
            runnable.addParam("fixPriced", "false");
        }
        runnable.setRequestConfig(HttpRequests.newGet());

        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET V2/Arrangement/{courseId} with a position range; getArrangedCourses hits the same route
     * without the range, and arrangeCourse POSTs to it.
     */
    public void listArrangements(String courseId, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Arrangement", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(courseId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Arrangements where every filter is optional and the course id travels as a query value,
     * not a path segment.
     */
    public void listArrangementsByStatus(String courseId, eScope scope, @Nullable String title, eLectureType lectureType,
                                         @Nullable String courseStatus, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Arrangements", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        if (scope != null) {
            runnable.addParam("scope", scope.toString());
        }
        // title and courseStatus are checked only against null, so an empty string is still sent;
        // the courseId check below uses TextUtils.isEmpty and skips "" too.
        if (title != null) {
            runnable.addParam("title", title);
        }
        if (courseStatus != null) {
            runnable.addParam("status", courseStatus);
        }
        if (lectureType != null) {
            runnable.addParam("type", lectureType.toString());
        }
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        // Added after the range, as a query value; a null or empty id queries across courses.
        if (!TextUtils.isEmpty(courseId)) {
            runnable.addParam("courseId", courseId);
        }
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Arrangements/Inst/{instId}, with the same optional title, type and status handling as
     * listArrangementsByStatus but no scope.
     */
    public void listInstArrangements(String instId, @Nullable String title, eLectureType lectureType,
                                     @Nullable String courseStatus, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Arrangements/Inst", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(instId);
        if (title != null) {
            runnable.addParam("title", title);
        }
        if (lectureType != null) {
            runnable.addParam("type", lectureType.toString());
        }
        if (courseStatus != null) {
            runnable.addParam("status", courseStatus);
        }
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Arrangements/Group/{groupId}. The string courseStatus goes out as status, while the
     * eCourseStatus enum goes out as courseStatus, so the two arguments fill different query
     * names.
     */
    public void listGroupArrangements(String groupId, eLectureType lectureType, eCourseStatus statusType,
                                      @Nullable String title, @Nullable String courseStatus, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Arrangements/Group", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(groupId);
        // search and status are added even when null, unlike the enum filters below, which are
        // skipped on null.
        runnable.addParam("search", title);
        runnable.addParam("status", courseStatus);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);

        // String.valueOf of an enum calls its toString; the null check above keeps the text "null"
        // from being sent.
        if (lectureType != null) {
            runnable.addParam("lectureType", String.valueOf(lectureType));
        }
        if (statusType != null) {
            runnable.addParam("courseStatus", String.valueOf(statusType));
        }
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Passes null for every filter, leaving only the path, the range and whatever addParam does
     * with the two null strings.
     */
    public void listGroupArrangementsPage(String groupId, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        listGroupArrangements(groupId, null, null, null, null, startPos, endPos, callback);
    }

    /**
     * The filters travel in a JSON body posted to lecture/called/list, not as query parameters, so
     * null fields are left to the body serializer. The parameters come in the order LectureListFragment passes its
     * filters; the body has no field for assignType.
     */
    public void listRollCalledSchedules(String courseId, eLectureType lectureType, String callStatus, String assignType, String startDate,
                                        String teacherId, String classId, int startPos, int endPos, ResponseCallback<CourseScheduleListResp> callback) {
        // Each filter is copied into a GetRollCallArg and then wrapped in gson_GetRollCallArg, the
        // object JsonRequest serializes.
        GetRollCallArg rollCallArg = new GetRollCallArg();
        rollCallArg.setCourseId(courseId);
        rollCallArg.setLectureType(lectureType);
        rollCallArg.setRollCallStatus(callStatus);
        rollCallArg.setClassId(classId);
        rollCallArg.setTeacherId(teacherId);
        rollCallArg.setStartDate(startDate);
        rollCallArg.setStartPos(startPos);
        rollCallArg.setEndPos(endPos);
        // The position range is in the body too, not the query, unlike most paged listings here.
        gson_GetRollCallArg runCallArg = new gson_GetRollCallArg(rollCallArg);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "lecture/called/list", CourseScheduleListResp.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(runCallArg);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET V2/Arrangement/{courseId} with no position range, so the server's default paging
     * applies.
     */
    public void getArrangedCourses(String courseId, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Arrangement", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(courseId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Despite the name, the request uses the DELETE verb on the Arrangement route.
     */
    public void getArrangement(String id, boolean isAll, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Arrangement", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        // All must be appended before the id: isAll=true gives Arrangement/All/{id}, and false
        // gives Arrangement/{id}.
        if (isAll) runnable.setUrl("All");
        runnable.setUrl(id);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Inst/User/Arrangements where course, teacher and group ids are optional query filters.
     */
    public void listInstUserArrangements(String courseId, String teacherId, String groupId, String search, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Inst/User/Arrangements", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        if (!TextUtils.isEmpty(courseId)) runnable.addParam("courseId", courseId);
        if (!TextUtils.isEmpty(teacherId)) runnable.addParam("teacherId", teacherId);
        if (!TextUtils.isEmpty(groupId)) runnable.addParam("groupId", groupId);
        // search is added unconditionally, even when null or empty, unlike the three ids above.
        runnable.addParam("search", search);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET V2/Arrangements/User/{userId}, paged, with the token header.
     */
    public void listUserArrangements(String userId, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Arrangements/User", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(userId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUT Arrangement/Finish/{courseId} with no body; JsonRequest is used even though nothing is
     * attached to setJsonBody.
     */
    public void finishArrangement(String courseId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "Arrangement", ServiceResponse.class);
        // Finish is appended before the id; reversing the two calls would produce a different
        // route.
        jsonRequest.setUrl("Finish");
        jsonRequest.setUrl(courseId);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET V2/Lecture/User/{classId}, paged, with an optional search. getLectureUsers and
     * listLectureUsersPage both end here.
     */
    public void listLectureUsers(String search, String classId, int startPos, int endPos, ResponseCallback<LectureUsersResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Lecture/User", LectureUsersResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(classId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) runnable.addParam("search", search);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Passes a null search, so only the class id and the range are sent.
     */
    public void listLectureUsersPage(String classId, int startPos, int endPos, ResponseCallback<LectureUsersResponse> callback) {
        listLectureUsers(null, classId, startPos, endPos, callback);
    }

    /**
     * GET Timetable/User/Date/{userId}/{lectureId}; four setUrl calls build the path in that exact
     * order.
     */
    public void getUserTimetable(String userId, String lectureId, ResponseCallback<UserLecturesDateResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Timetable", UserLecturesDateResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl("User");
        runnable.setUrl("Date");
        runnable.setUrl(userId);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Delegates with a null group, so the groupId filter is dropped.
     */
    public void getUserTimetableSimple(String identity, eLiveLectureType type, String startDate, String endDate, ResponseCallback<LecturesResponse> callback) {
        getUserTimetableByType(identity, type, null, startDate, endDate, callback);
    }

    /**
     * GET Timetable/User/{userId}. startDate is always sent, while groupId and endDate are sent
     * only when non-empty.
     */
    public void getUserTimetableByType(String userId, eLiveLectureType type, String groupId, String startDate, String endDate,
                                       ResponseCallback<LecturesResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Timetable/User", LecturesResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(userId);
        if (!TextUtils.isEmpty(groupId)) runnable.addParam("groupId", groupId);
        runnable.addParam("startDate", startDate);
        if (!TextUtils.isEmpty(endDate)) runnable.addParam("endDate", endDate);
        // type must be non-null; its toString becomes the lectureType value, and a null throws
        // NullPointerException before the request is queued.
        runnable.addParam("lectureType", type.toString());
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET TeachingSchedule/{teacherId}, optionally followed by a class type segment.
     */
    public void getTeachingSchedule(String teacherId, eLectureType classType, ResponseCallback<UserLecturesDateResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "TeachingSchedule", UserLecturesDateResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(teacherId);
        // When classType is null the path stops at the teacher id; otherwise its toString becomes
        // a second segment, e.g. TeachingSchedule/t1/{type}.
        if (classType != null) runnable.setUrl(classType.toString());
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * POSTs the wrapped SCourseArgu to Course/Meta. getCourseMeta sends the same body to the same
     * route with PUT, so only the verb differs between the two.
     */
    public void fetchCourseMeta(SCourseArgu argu, ResponseCallback<CourseDetailResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "Course/Meta", CourseDetailResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_CourseArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * PUT on Course/Meta with the same gson_CourseArgu body that fetchCourseMeta POSTs.
     */
    public void getCourseMeta(SCourseArgu argu, ResponseCallback<CourseDetailResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "Course/Meta", CourseDetailResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_CourseArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * PUT on the course/v2/meta route with the same body type as the unversioned pair.
     */
    public void getCourseMetaV2(SCourseArgu argu, ResponseCallback<CourseDetailResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "course/v2/meta", CourseDetailResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_CourseArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * POST counterpart of getCourseMetaV2 on course/v2/meta.
     */
    public void fetchCourseMetaV2(SCourseArgu argu, ResponseCallback<CourseDetailResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "course/v2/meta", CourseDetailResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_CourseArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET lecture/detail/{id}, built as a JsonRequest but given no body. The token header is added
     * before the verb here, which is the reverse of most methods.
     */
    public void getLectureDetail(String id, ResponseCallback<CourseDetailV3> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "lecture/detail", CourseDetailV3.class);
        jsonRequest.setUrl(id);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.addTokenHeader();
        jsonRequest.setRequestConfig(HttpRequests.newGet());
        RunInThread(jsonRequest);
    }

    /**
     * PUT DelayLecture/{lectureId} with no body.
     */
    public void delayLecture(String lectureId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "DelayLecture", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setUrl(lectureId);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * POSTs the wrapped lecture to V3/Lecture and parses a plain ServiceResponse. saveLecture PUTs
     * the same body type to V2/Lecture and parses a LectureResponse.
     */
    public void saveLectureV3(SLectureArgu lecture, ResponseCallback<ServiceResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "V3/Lecture", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_LectureArgu(lecture));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * PUT V2/Lecture with gson_LectureArgu; the callback receives the LectureResponse.
     */
    public void saveLecture(SLectureArgu lecture, ResponseCallback<LectureResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "V2/Lecture", LectureResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_LectureArgu(lecture));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * PUT V2/Lecture/User/Status. lecture_Check_User_Status POSTs the same gson_LectureLeaveArgu
     * body type to V2/Lecture/Check/User/Status.
     */
    public void updateLectureUserStatus(SLectureLeaveArgu argu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "V2/Lecture/User/Status", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_LectureLeaveArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET next/lecture with no path segment or filter, so the server picks the lecture from the
     * token alone.
     */
    public void getNextLecture(ResponseCallback<NextLectureInfo> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "next/lecture", NextLectureInfo.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * POSTs lecture/statistics. Every argument is copied into a StatisticsCourseScheduleArg, so
     * null filters reach the body serializer rather than being dropped here.
     */
    public void getLectureStatistics(String courseId, eLectureType lectureType, String classId, String classroomId,
                                     String teacherId, String tabType, String timeType, String startDate, String endDate,
                                     ResponseCallback<StatisticsCourseScheduleResp> callback) {
        StatisticsCourseScheduleArg statisticsCourseScheduleArg = new StatisticsCourseScheduleArg();
        statisticsCourseScheduleArg.setCourseId(courseId);
        statisticsCourseScheduleArg.setLectureType(lectureType);
        statisticsCourseScheduleArg.setClassId(classId);
        // The classroomId argument fills the globalClassroomId field.
        statisticsCourseScheduleArg.setGlobalClassroomId(classroomId);
        statisticsCourseScheduleArg.setTeacherId(teacherId);
        statisticsCourseScheduleArg.setTabType(tabType);
        // The timeType argument is stored as the body's dateType.
        statisticsCourseScheduleArg.setDateType(timeType);
        statisticsCourseScheduleArg.setStartDate(startDate);
        statisticsCourseScheduleArg.setEndDate(endDate);
        gson_StatisticsCourseScheduleArg statisticsCourseScheduleArgu = new gson_StatisticsCourseScheduleArg(statisticsCourseScheduleArg);

        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "lecture/statistics", StatisticsCourseScheduleResp.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(statisticsCourseScheduleArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * POSTs lecture/list with a GetCourseSchedulesArg holding the filters and the position range.
     * listCourseSchedulesByDimension and listCourseSchedulesV2 build the same body for the same
     * route and differ only in the response class the reply is parsed into.
     */
    public void listCourseSchedules(String courseId, eLectureType lectureType, String classId, String classroomId,
                                    String teacherId, String tabType, String timeType, String startDate, String endDate, int startPos, int endPos,
                                    ResponseCallback<CourseScheduleListResp> callback) {
        GetCourseSchedulesArg getCourseSchedulesArg = new GetCourseSchedulesArg();
        getCourseSchedulesArg.setCourseId(courseId);
        getCourseSchedulesArg.setLectureType(lectureType);
        getCourseSchedulesArg.setClassId(classId);
        getCourseSchedulesArg.setGlobalClassroomId(classroomId);
        getCourseSchedulesArg.setTeacherId(teacherId);
        getCourseSchedulesArg.setTabType(tabType);
        getCourseSchedulesArg.setDateType(timeType);
        getCourseSchedulesArg.setStartDate(startDate);
        getCourseSchedulesArg.setEndDate(endDate);
        getCourseSchedulesArg.setStartPos(startPos);
        getCourseSchedulesArg.setEndPos(endPos);
        gson_GetCourseSchedulesArg getCourseSchedulesArg1 = new gson_GetCourseSchedulesArg(getCourseSchedulesArg);

        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "lecture/list", CourseScheduleListResp.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(getCourseSchedulesArg1);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * Same body and route as listCourseSchedules; the reply is parsed as
     * CourseScheduleListByDimensionalResp.
     */
    public void listCourseSchedulesByDimension(String courseId, eLectureType lectureType, String classId,
                                               String classroomId, String teacherId, String tabType, String timeType,
                                               String startDate, String endDate, int startPos, int endPos, ResponseCallback<CourseScheduleListByDimensionalResp> callback) {
        GetCourseSchedulesArg getCourseSchedulesArg = new GetCourseSchedulesArg();
        getCourseSchedulesArg.setCourseId(courseId);
        getCourseSchedulesArg.setLectureType(lectureType);
        getCourseSchedulesArg.setClassId(classId);
        getCourseSchedulesArg.setGlobalClassroomId(classroomId);
        getCourseSchedulesArg.setTeacherId(teacherId);
        getCourseSchedulesArg.setTabType(tabType);
        getCourseSchedulesArg.setDateType(timeType);
        getCourseSchedulesArg.setStartDate(startDate);
        getCourseSchedulesArg.setEndDate(endDate);
        getCourseSchedulesArg.setStartPos(startPos);
        getCourseSchedulesArg.setEndPos(endPos);
        gson_GetCourseSchedulesArg getCourseSchedulesArg1 = new gson_GetCourseSchedulesArg(getCourseSchedulesArg);

        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "lecture/list", CourseScheduleListByDimensionalResp.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(getCourseSchedulesArg1);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * Same body and route again; the reply is parsed as CourseScheduleListV2Resp.
     */
    public void listCourseSchedulesV2(String courseId, eLectureType lectureType, String classId,
                                      String classroomId, String teacherId, String tabType, String timeType,
                                      String startDate, String endDate, int startPos, int endPos, ResponseCallback<CourseScheduleListV2Resp> callback) {
        GetCourseSchedulesArg getCourseSchedulesArg = new GetCourseSchedulesArg();
        getCourseSchedulesArg.setCourseId(courseId);
        getCourseSchedulesArg.setLectureType(lectureType);
        getCourseSchedulesArg.setClassId(classId);
        getCourseSchedulesArg.setGlobalClassroomId(classroomId);
        getCourseSchedulesArg.setTeacherId(teacherId);
        getCourseSchedulesArg.setTabType(tabType);
        getCourseSchedulesArg.setDateType(timeType);
        getCourseSchedulesArg.setStartDate(startDate);
        getCourseSchedulesArg.setEndDate(endDate);
        getCourseSchedulesArg.setStartPos(startPos);
        getCourseSchedulesArg.setEndPos(endPos);
        gson_GetCourseSchedulesArg getCourseSchedulesArg1 = new gson_GetCourseSchedulesArg(getCourseSchedulesArg);

        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "lecture/list", CourseScheduleListV2Resp.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(getCourseSchedulesArg1);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * POSTs lecture/editNotStartLecture with the same gson_CourseArrangeArgu body type used by
     * arrangeCourse and arrangePublicCourse.
     */
    public void editNotStartLecture(SCourseArrangeArgu argu, ResponseCallback<ArrangedCourseResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "lecture/editNotStartLecture", ArrangedCourseResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_CourseArrangeArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * POSTs lecture/batchDel with the ids nested as DeleteLectureList → LectureDelArgu → ids. An
     * empty list is still sent as is.
     */
    public void batchDeleteLectures(List<String> lectureIds, ResponseCallback<ServiceResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(),"lecture/batchDel", ServiceResponse.class);
        DeleteLectureList deleteLectureList = new DeleteLectureList();
        // The inner argument is built first and then set on the outer list object; the ids live
        // only in the inner one.
        DeleteLectureList.LectureDelArgu    lectureDelArgu =new DeleteLectureList.LectureDelArgu();
        lectureDelArgu.setIds(lectureIds);
        deleteLectureList.setLectureDelArgu(lectureDelArgu);
        // The DeleteLectureList itself is the body, with no gson_ wrapper, unlike the other JSON
        // bodies here.
        jsonRequest.setJsonBody(deleteLectureList);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.addTokenHeader();
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        RunInThread(jsonRequest);
    }

    /**
     * GET Leave/User, paged, with no other filters.
     */
    public void listLeaveUsers(int startPos, int endPos, ResponseCallback<LeaveUsersResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Leave/User", LeaveUsersResponse.class);
        runnable.setHandler(mHandler);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET group/lastCourse with groupId as a query value.
     */
    public void getGroupLastCourse(String groupId, ResponseCallback<LastArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "group/lastCourse", LastArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addParam("groupId", groupId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUTs one lecture book to Arrange/Lecture/{lectureId}/LectureBook, with the argument built in
     * place inside a gson_LectureBookArgu made by its no-argument constructor. No token header is
     * added.
     */
    public void submitArrangedLectureBook(String lectureId, String lectureBookId, String contentId, eContentType contentType, boolean hasExam, ResponseCallback<LectureBooksResponse> callback) {
        gson_LectureBookArgu bookArgu = new gson_LectureBookArgu();
        bookArgu.LectureBookArgu = new LectureBookArgu();
        bookArgu.LectureBookArgu.lectureBookId = lectureBookId;
        bookArgu.LectureBookArgu.contentId = contentId;
        bookArgu.LectureBookArgu.contentType = contentType;
        // hasExam is stored in the ableStuView field.
        bookArgu.LectureBookArgu.ableStuView = hasExam;
        // Example: lectureId "L7" gives the action Arrange/Lecture/L7/LectureBook; String.format
        // writes a null id as the text null.
        String url = String.format("Arrange/Lecture/%s/LectureBook", lectureId);

        JsonRequest jsonRequest = new JsonRequest(getServicePath(), url, LectureBooksResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(bookArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        RunInThread(jsonRequest);
    }

    /**
     * Delegates with null content id and type, so only the book id and ableStuView carry values.
     */
    public void submitArrangedLectureBookById(String arrangeId, String bookId, boolean hasExam, ResponseCallback<LectureBooksResponse> callback) {
        submitArrangedLectureBook(arrangeId, bookId, null, null, hasExam, callback);
    }

    /**
     * GET Arrange/Lecture/{arrangeId}/LectureBooks, the same path saveLectureBooks POSTs to; no
     * token header.
     */
    public void getArrangedLectureBooks(String arrangeId, ResponseCallback<LectureBooksResponse> callback) {
        String url = String.format("Arrange/Lecture/%s/LectureBooks", arrangeId);

        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), url, LectureBooksResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * GET {courseId}/LectureBookDays, so the course id is the first path segment after the base
     * rather than an appended one.
     */
    public void getLectureBookDays(String courseId, ResponseCallback<CourseLectureIndexHasBooksResponse> callback) {
        String url = String.format("%s/LectureBookDays", courseId);
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), url, CourseLectureIndexHasBooksResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * GET Arrange/{courseId}/LectureBookDays, the arranged-course counterpart of
     * getLectureBookDays.
     */
    public void getArrangeLectureBookDays(String courseId, ResponseCallback<CourseLectureIndexHasBooksResponse> callback) {
        String url = String.format("Arrange/%s/LectureBookDays", courseId);
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), url, CourseLectureIndexHasBooksResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * GET {courseId}/{lectureIndex}/LectureBooks with the token header.
     */
    public void getLectureBooksByDay(String courseId, int lectureIndex, ResponseCallback<LectureBooksResponse> callback) {
        // %s formats the int directly, e.g. courseId "c1" and lectureIndex 3 give
        // c1/3/LectureBooks.
        String url = String.format("%s/%s/LectureBooks", courseId, lectureIndex);
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), url, LectureBooksResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Sends DELETE to Arrange/LectureBook/{courseId}, without the token header.
     */
    public void getArrangeLectureBook(String courseId, ResponseCallback<LectureBooksResponse> callback) {
        String url = String.format("Arrange/LectureBook/%s", courseId);
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), url, LectureBooksResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        RunInThread(runnable);
    }

    /**
     * Sends DELETE to LectureBook/{courseId}; the path is joined with + instead of String.format,
     * with the same result.
     */
    public void getLectureBook(String courseId, ResponseCallback<LectureBooksResponse> callback) {
        String url = "LectureBook/" + courseId;
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), url, LectureBooksResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        RunInThread(runnable);
    }

    /**
     * PUTs unBindGroupCourses with a GroupBindArgu holding the group, the course and a fixed type.
     */
    public void unbindGroupCourse(String groupId, String courseId, ResponseCallback<ServiceResponse> callback) {
        GroupBindArgu baseModel = new GroupBindArgu();
        baseModel.groupId = groupId;
        baseModel.courseId = courseId;
        // The type is always the string "1" in this method; callers cannot choose it.
        baseModel.type = "1";
        gson_GroupBindArgu gson_baseModel = new gson_GroupBindArgu(baseModel);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "unBindGroupCourses", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(gson_baseModel);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * POSTs a list of books to Arrange/Lecture/{lectureId}/LectureBooks, without the token header.
     */
    public void saveLectureBooks(String lectureId, List<SLectureBook> books, ResponseCallback<LectureBooksResponse> callback) {
        gson_LectureBookArrArgu bookArgu = new gson_LectureBookArrArgu();
        bookArgu.LectureBookArrArgu = new LectureBookArrArgu();
        // The books are copied into a new ArrayList; a null list throws NullPointerException from
        // addAll. Later changes to the caller's list are not in the body, though the SLectureBook
        // objects themselves are shared.
        bookArgu.LectureBookArrArgu.lectureBookArr = new ArrayList<>();
        bookArgu.LectureBookArrArgu.lectureBookArr.addAll(books);

        // The same path getArrangedLectureBooks reads with GET.
        String url = String.format("Arrange/Lecture/%s/LectureBooks", lectureId);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), url, LectureBooksResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(bookArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        RunInThread(jsonRequest);
    }

    /**
     * Same body building as saveLectureBooks, posted to a path keyed by both arrangement and
     * lecture.
     */
    public void saveArrangeLectureBooks(String arrangeId, String lectureId, List<SLectureBook> books, ResponseCallback<LectureBooksResponse> callback) {
        gson_LectureBookArrArgu bookArgu = new gson_LectureBookArrArgu();
        bookArgu.LectureBookArrArgu = new LectureBookArrArgu();
        bookArgu.LectureBookArrArgu.lectureBookArr = new ArrayList<>();
        bookArgu.LectureBookArrArgu.lectureBookArr.addAll(books);

        // Example: arrangeId "a1" and lectureId "L2" give a1/L2/LectureBooks.
        String url = String.format("%s/%s/LectureBooks", arrangeId, lectureId);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), url, LectureBooksResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(bookArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        RunInThread(jsonRequest);
    }

    /**
     * GET lecture/inUseList, shared with listFreeTeachers, which uses the same query names; only
     * the parsed response class differs.
     */
    public void listFreeClassrooms(String cycle, String status, String weekday,
                                   eFreeStatus freeStatus, int startPos, int endPos,
                                   ResponseCallback<FreeClassroomResponse> callback) {
        // A JsonRequest can be held as a ServiceRunnable because it extends it; only the
        // ServiceRunnable setters are used here and no body is set.
        ServiceRunnable runnable = new JsonRequest(getServicePath(), "lecture/inUseList", FreeClassroomResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // cycle goes out as type and weekday as queryDate; both are added unconditionally.
        runnable.addParam("type", cycle);
        runnable.addParam("queryDate", weekday);
        // freeStatus must be non-null, since its toString is taken here.
        runnable.addParam("status", freeStatus.toString());
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);

        // The argument named status is sent under the query name search, and only when non-empty.
        if (!TextUtils.isEmpty(status)) {
            runnable.addParam("search", status);
        }
        runnable.addTokenHeader();
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * Same route and parameter names as listFreeClassrooms; type and week map to type and
     * queryDate, and searchKey to search.
     */
    public void listFreeTeachers(String type, String searchKey, String week, eFreeStatus freeStatus,
                                 int startPos, int endPos, ResponseCallback<FreeTeacherResponse> callback) {
        ServiceRunnable runnable = new JsonRequest(getServicePath(), "lecture/inUseList", FreeTeacherResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addParam("type", type);
        runnable.addParam("queryDate", week);
        runnable.addParam("status", freeStatus.toString());
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);

        if (!TextUtils.isEmpty(searchKey)) {
            runnable.addParam("search", searchKey);
        }
        runnable.addTokenHeader();
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * Sends DELETE to Course/{courseId}; getCourseArg GETs the same path.
     */
    public void getCourse(String courseId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Course", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(courseId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Course/{courseId} without the token header, parsed as CourseArgResponse.
     */
    public void getCourseArg(String courseId, ResponseCallback<CourseArgResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Course", CourseArgResponse.class);
        runnable.setUrl(courseId);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * GET Course/{courseId}/Linked/Data.
     */
    public void getLinkedCourseLesson(String courseId, ResponseCallback<CourseLessonInfoResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Course/Lesson", CourseLessonInfoResponse.class);
        runnable.setUrl(courseId);
        // One setUrl call can carry a slash, so Linked/Data adds two segments at once.
        runnable.setUrl("Linked/Data");
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * POSTs the wrapped arrangement to V2/Arrangement, the route listArrangements and
     * getArrangedCourses read.
     */
    public void arrangeCourse(SCourseArrangeArgu argu, ResponseCallback<ArrangedCourseResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "V2/Arrangement", ArrangedCourseResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_CourseArrangeArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * Same body type as arrangeCourse, posted to PublicCourse instead.
     */
    public void arrangePublicCourse(SCourseArrangeArgu argu, ResponseCallback<ArrangedCourseResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "PublicCourse", ArrangedCourseResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_CourseArrangeArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * POSTs V2/Lecture/Check/User/Status with the leave argument and parses a
     * RollCallCheckResponse.
     */
    public void lecture_Check_User_Status(SLectureLeaveArgu argu, ResponseCallback<RollCallCheckResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "V2/Lecture/Check/User/Status", RollCallCheckResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_LectureLeaveArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * Sends DELETE to V2/Lecture/{lectureId}.
     */
    public void getV2Lecture(String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Lecture", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Deletes this lecture and the ones after it in its arrangement: DELETE V2/Lecture/All/{lectureId}
     * (getV2Lecture deletes the one lecture).
     */
    public void deleteLectureAndFollowing(String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Lecture/All", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Stops (cancels) a lecture without deleting it: PUT Lecture/Stop/{lectureId}.
     */
    public void stopLecture(String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Lecture/Stop", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Signs in every user of the lecture at once: PUT V2/Lecture/User/Status/All/{lectureId}. The
     * server handles it in the background; callers then poll for the result.
     */
    public void updateLectureStatus(String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Lecture/User/Status/All", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * The papers of a lecture book content: GET Lecture/Papers/{contentId}?contentType=...
     */
    public void getPapers(String contentId, eContentType contentType, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Lecture/Papers", PapersResponse.class);
        runnable.setUrl(contentId);
        // A null contentType leaves the query value out, so the request is just
        // Lecture/Papers/{contentId}.
        if (contentType != null) {
            runnable.addParam("contentType", contentType.toString());
        }
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUTs ClassPeriod/Record with an SPeriodRecordArgu built from the arguments.
     */
    public void v2_recordClassPeriod(String instId, String userId, String groupId, BigDecimal period, String message, ResponseCallback<ServiceResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "ClassPeriod/Record", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        SPeriodRecordArgu periodRecordArgu = new SPeriodRecordArgu();
        // instId and userId are parsed with Long.valueOf, so a null or non-numeric id throws
        // NumberFormatException in the caller before the request is queued.
        periodRecordArgu.id = Long.valueOf(instId);
        periodRecordArgu.userId = Long.valueOf(userId);
        // The period is kept as BigDecimal, so a value such as 1.5 reaches the body without binary
        // rounding; groupId stays a string.
        periodRecordArgu.period = period;
        periodRecordArgu.message = message;
        periodRecordArgu.groupId = groupId;
        jsonRequest.setJsonBody(new gson_PeriodRecordArgu(periodRecordArgu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET instPeriod/isNotZero/{instId}, parsed as UserPeriodsResponse.
     */
    public void checkPeriodNotZero(String instId, ResponseCallback<UserPeriodsResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "instPeriod/isNotZero", UserPeriodsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(instId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUTs one lecture book to {lectureId}/{classId}/LectureBook, setting the book id, content id
     * and content type. ableStuView is not set here, and there is no token header.
     */
    public void submitLectureBook(String lectureId, String classId, String lectureBookId, String contentId, eContentType contentType, boolean hasExam, ResponseCallback<LectureBooksResponse> callback) {
        gson_LectureBookArgu bookArgu = new gson_LectureBookArgu();
        bookArgu.LectureBookArgu = new LectureBookArgu();
        bookArgu.LectureBookArgu.lectureBookId = lectureBookId;
        bookArgu.LectureBookArgu.contentId = contentId;
        bookArgu.LectureBookArgu.contentType = contentType;
        // Example: lectureId "L1" and classId "c2" give L1/c2/LectureBook.
        String url = String.format("%s/%s/LectureBook", lectureId, classId);

        JsonRequest jsonRequest = new JsonRequest(getServicePath(), url, LectureBooksResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(bookArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        RunInThread(jsonRequest);
    }

    /**
     * Same path as submitLectureBook, but only lectureBookId and ableStuView are set; the other
     * fields keep whatever a new LectureBookArgu holds.
     */
    public void submitLectureBookView(String lectureId, String classId, String lectureBookId, boolean hasExam, ResponseCallback<LectureBooksResponse> callback) {
        gson_LectureBookArgu bookArgu = new gson_LectureBookArgu();
        bookArgu.LectureBookArgu = new LectureBookArgu();
        bookArgu.LectureBookArgu.lectureBookId = lectureBookId;
        // hasExam fills ableStuView here as in submitArrangedLectureBook.
        bookArgu.LectureBookArgu.ableStuView = hasExam;
        String url = String.format("%s/%s/LectureBook", lectureId, classId);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), url, LectureBooksResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(bookArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        RunInThread(jsonRequest);
    }

    /**
     * Builds the same argument as submitArrangedLectureBook for the same path, but serializes it
     * with its own Gson instance instead of setJsonBody.
     */
    public void submitLectureBookExcludeStuView(String lectureId, String lectureBookId, String contentId, eContentType contentType, boolean hasExam, ResponseCallback<LectureBooksResponse> callback) {
        gson_LectureBookArgu bookArgu = new gson_LectureBookArgu();
        bookArgu.LectureBookArgu = new LectureBookArgu();
        bookArgu.LectureBookArgu.lectureBookId = lectureBookId;
        bookArgu.LectureBookArgu.contentId = contentId;
        bookArgu.LectureBookArgu.contentType = contentType;
        bookArgu.LectureBookArgu.ableStuView = hasExam;
        String url = String.format("Arrange/Lecture/%s/LectureBook", lectureId);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), url, LectureBooksResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        // setRawBody takes the JSON string produced here, so the field exclusion below applies to
        // this request only.
        jsonRequest.setRawBody(new com.google.gson.GsonBuilder().setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            @Override
            public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
                // Any field whose name contains ableStuView is skipped, so the body carries the
                // book id, content id and content type without that field.
                return f.getName().contains("ableStuView");//排除字段（方法）
            }
        }).create().toJson(bookArgu));
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        RunInThread(jsonRequest);
    }

    /**
     * PUTs Batch/Change/User/Group/V2; the request object is placed in a
     * gson_BatchChangeClassRequest made by its no-argument constructor.
     */
    public void batchChangeGroup(BatchChangeClassRequest batchUser, ResponseCallback<ExchangeGroupResponse> callback) {
        gson_BatchChangeClassRequest gsonBatchChangeClassRequest = new gson_BatchChangeClassRequest();
        gsonBatchChangeClassRequest.BatchChangeClassRequest = batchUser;
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "Batch/Change/User/Group/V2", ExchangeGroupResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        jsonRequest.setJsonBody(gsonBatchChangeClassRequest);
        RunInThread(jsonRequest);
    }

    /**
     * PUTs V2/User/Period, built from the action V2 plus two segments.
     */
    public void updateUserPeriods(List<Integer> ids, eDataOper operator, BigDecimal period, String desc, ResponseCallback<UserPeriodsResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "V2", UserPeriodsResponse.class);
        jsonRequest.setUrl("User");
        jsonRequest.setUrl("Period");
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        // The fourth SPeriodArgu constructor argument is always null from this method.
        SPeriodArgu periodArgu = new SPeriodArgu(ids, operator, period, null, desc);
        jsonRequest.setJsonBody(new gson_PeriodArgu(periodArgu));
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET Period/{instId}, parsed as CourseTimesResponse.
     */
    public void getCoursePeriods(String instId, ResponseCallback<CourseTimesResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Period", CourseTimesResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(instId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET V2/Inst/PeriodRecord with optional time bounds and a paged search.
     */
    public void listInstPeriodRecords(String userName, String startTime, String endTime, int startPos, int endPos, ResponseCallback<UserPeriodsResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(),"V2", UserPeriodsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl("Inst");

        runnable.setUrl("PeriodRecord");
        // startTime and endTime are sent as startPeriod and endPeriod, each only when non-empty.
        if (!TextUtils.isEmpty(startTime)) {
            runnable.addParam("startPeriod", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            runnable.addParam("endPeriod", endTime);
        }
        // userName is always sent as search, null or not.
        runnable.addParam("search", userName);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET V2/Class/PeriodRecord/User/{instId}/Arranged/{arrId}, paged.
     */
    public void listUserAttendanceRecords(String instId, String arrId, int startPos, int endPos, ResponseCallback<UserAttendanceRecordsResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Class/PeriodRecord/User", UserAttendanceRecordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(instId);
        runnable.setUrl("Arranged");
        runnable.setUrl(arrId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET V2/Arrangement/ClassPeriod/{arrangeCourseId}, paged.
     */
    public void listClassPeriodUsers(String arrangeCourseId, int startPos, int endPos, ResponseCallback<CourseUsersResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Arrangement/ClassPeriod", CourseUsersResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(arrangeCourseId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Sends DELETE to v2/course/{instId}.
     */
    public void getV2Course(String instId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "v2/course", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(instId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET courses/orders/{instId}, paged, with an optional goods-type filter.
     */
    public void listPurchasedCourses(String instId, eGoodsSourceType category, int startPos, int endPos, ResponseCallback<CourseListResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "courses/orders", CourseListResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(instId);
        if (category != null) {
            // name() gives the enum constant name as courseGoodsType; a null category drops the
            // filter.
            runnable.addParam("courseGoodsType", category.name());
        }
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUT Lecture/{arrId}/SubStream/{flag} with no body and no token header.
     */
    public void setSubStream(String arrId, boolean isSubStream, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Lecture", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(arrId);
        // true gives SubStream/1 and false gives SubStream/0, appended as one setUrl value.
        runnable.setUrl("SubStream/" + (isSubStream ? "1" : "0"));
        runnable.setRequestConfig(HttpRequests.newPut());
        RunInThread(runnable);
    }

    /**
     * PUTs the card update to courseCard with the token header.
     */
    public void updateCourseCard(UpdateCourseCardArgu baseModel, ResponseCallback<ServiceResponse> callback) {
        gson_UpdateCourseCardArgu gson_baseModel = new gson_UpdateCourseCardArgu(baseModel);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "courseCard", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(gson_baseModel);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * Sends the same gson_UpdateCourseCardArgu wrapper to courseCard with POST; only the verb and
     * the argument type differ from updateCourseCard.
     */
    public void updateInstCourseCard(UpdateInstCourseCardArgu baseModel, ResponseCallback<ServiceResponse> callback) {
        gson_UpdateCourseCardArgu gson_baseModel = new gson_UpdateCourseCardArgu(baseModel);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "courseCard", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(gson_baseModel);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * POSTs courseCard/check with the card id and goods type packed into a CheckCourseCardArgu.
     */
    public void checkCourseCard(String courseCardId, eGoodsSourceType category, ResponseCallback<CheckCourseCardResp> callback) {
        CheckCourseCardArgu argu = new CheckCourseCardArgu(courseCardId, category);
        gson_CheckCourseCardArgu check1 = new gson_CheckCourseCardArgu(argu);

        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "courseCard/check", CheckCourseCardResp.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(check1);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET userOperator/lecture/record/{userId}, with hasRollCallRecord always sent as true or
     * false.
     */
    public void listOperatorRecords(String userId, boolean hasRollCallRecord, int startPos, int endPos, ResponseCallback<UserOperatorRecordResp> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "userOperator/lecture/record", UserOperatorRecordResp.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(userId);
        runnable.addParam("hasRollCallRecord", String.valueOf(hasRollCallRecord));
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET V2/Class/PeriodRecord/{userId}, paged.
     */
    public void listV2PeriodRecords(String userId, int startPos, int endPos, ResponseCallback<UserPeriodRecordsResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Class/PeriodRecord", UserPeriodRecordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(userId);

        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);

        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Old/Class/PeriodRecord/{name}, paged.
     */
    public void listOldPeriodRecords(int startPos, int endPos, String name, ResponseCallback<UserPeriodRecordsResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Old/Class/PeriodRecord", UserPeriodRecordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // The name is a path segment rather than a query value, so a null or empty name changes
        // the path itself.
        runnable.setUrl(name);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET checkCourseCanDeduction/{userId}/{courseCardId}/{startTime}, built as a JsonRequest
     * without a body.
     */
    public void checkCourseCanDeduction(String userId, String courseCardId, String startTime, ResponseCallback<SCourseDeductionResponse> callback) {
        ServiceRunnable runnable = new JsonRequest(getServicePath(), "checkCourseCanDeduction", SCourseDeductionResponse.class);
        runnable.setUrl(userId);
        runnable.setUrl(courseCardId);
        // startTime is placed in the path as given, so its text format must fit a path segment.
        runnable.setUrl(startTime);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * POSTs orders/course with the wrapped order argument and parses an SCourseOrderResponse.
     */
    public void createCourseOrder(SCourseOrderArgu argu, ResponseCallback<SCourseOrderResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "orders/course", SCourseOrderResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setJsonBody(new gson_CourseOrderArgu(argu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET hasClassEnd/log/{userId}/{arrangeCourseId}, the log side of checkCourseEnd's POST to
     * hasClassEnd.
     */
    public void getHasClassEndLog(String userId, String arrangeCourseId, ResponseCallback<CourseEndLogResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "hasClassEnd/log", CourseEndLogResponse.class);
        runnable.setUrl(userId);
        runnable.setUrl(arrangeCourseId);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Shared by setAllSpeak and setPersonalSpeak: PUT
     * V2/Live/Room/Speak/{scope}/{lectureId}/{state}, with the user id as a query value.
     */
    private void setRoomSpeak(String scope, String lectureId, String state, String userId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live/Room/Speak", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(scope);
        runnable.setUrl(lectureId);
        runnable.setUrl(state);
        // userId is added unconditionally; for the all scope it is null.
        runnable.addParam("userId", userId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Uses the all scope and a null user id.
     */
    public void setAllSpeak(String lectureId, String state, ResponseCallback<ServiceResponse> callback) {
        setRoomSpeak("all", lectureId, state, null, callback);
    }

    /**
     * Uses the personal scope and names the user whose speaking state changes.
     */
    public void setPersonalSpeak(String lectureId, String state, String userId, ResponseCallback<ServiceResponse> callback) {
        setRoomSpeak("personal", lectureId, state, userId, callback);
    }

    /**
     * GET Courses with needLock always true and hasPurchase always sent; type and search are
     * optional as in listCoursesWithFlags.
     */
    public void listCourses(eLectureType type, int startPos, int endPos, String search, boolean hasPurchase,
                            ResponseCallback<CourseListResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Courses", CourseListResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        if (type != null) {
            runnable.addParam("type", type.toString());
        }
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        // Always true here, unlike listCourseSearch, which fixes it to false on the getCourse
        // route.
        runnable.addParam("needLock", String.valueOf(true));
        runnable.addParam("hasPurchase", String.valueOf(hasPurchase));
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUT V2/Live/Room/Cloud/{objectType}/{state}/{lectureId}. Unlike setRoomSpeak, the lecture id
     * comes last and no token header is added.
     */
    public void setRoomCloud(String lectureId, @Nullable String userId, String objectType, String state,
                             ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live/Room/Cloud", ServiceResponse.class);
        runnable.setHandler(mHandler);
        // Segments go in type, state, lecture order; changing the order changes the route.
        runnable.setUrl(objectType);
        runnable.setUrl(state);
        runnable.setUrl(lectureId);
        // userId is sent only when non-null, unlike setRoomSpeak, which always adds it.
        if (userId != null) {
            runnable.addParam("userId", userId);
        }
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        RunInThread(runnable);
    }

    /**
     * GET Courses/match with canUse always true and optional type, search and group filters.
     */
    public void listMatchCourses(eLectureType type, int startPos, int endPos, String search, String groupId,
                                 eBindStatus bindStatus, ResponseCallback<CourseListResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Courses/match", CourseListResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        if (type != null) {
            runnable.addParam("type", type.toString());
        }
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        if (!TextUtils.isEmpty(groupId)) {
            runnable.addParam("groupId", groupId);
        }
        // Fixed, so this listing cannot ask for courses with canUse false.
        runnable.addParam("canUse", "true");
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Sends DELETE to V2/Live/Room/Leave/{lectureId} with the token header.
     */
    public void leaveRoom(String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live/Room/Leave", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUT Change/User/{userId}/Group/{srcGroupId}/{destGroupId}, with validatePeriod as a query
     * value.
     */
    public void changeUserGroup(String userId, String srcGroupId, String destGroupId, String validatePeriod,
                                ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Change/User", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(userId);
        runnable.setUrl("Group");
        runnable.setUrl(srcGroupId);
        runnable.setUrl(destGroupId);
        // validatePeriod is added even when null.
        runnable.addParam("validatePeriod", validatePeriod);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Sends DELETE to courseCard/{cardId}, the path getCourseCardDetail reads.
     */
    public void deleteCourseCard(String cardId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "courseCard", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(cardId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Lecture/CheckExceedStudents/{lectureId} without the token header.
     */
    public void checkExceedStudents(String lectureId, ResponseCallback<ExceedUsersResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Lecture/CheckExceedStudents", ExceedUsersResponse.class);
        runnable.setUrl(lectureId);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * Sends DELETE to V2/Live/Room/Close/{lectureId} without the token header; leaveRoom adds it.
     */
    public void closeRoom(String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live/Room/Close", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        RunInThread(runnable);
    }

    /**
     * PUT V2/Live/Room/Silent/{all}/{type}/{lectureId}; the first segment is fixed.
     */
    public void setRoomSilent(eSilentType type, String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live/Room/Silent", ServiceResponse.class);
        runnable.setHandler(mHandler);
        // eObjectType.all is always used here, so this call silences at room level only; type must
        // be non-null.
        runnable.setUrl(eObjectType.all.toString());
        runnable.setUrl(type.toString());
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Timetable/Inst/{instId} with startDate always sent.
     */
    public void getInstTimetable(String instId, String startDate, ResponseCallback<LecturesResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Timetable/Inst", LecturesResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(instId);
        runnable.addParam("startDate", startDate);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUT V2/Live/Room/Whiteboard/{type}/{lectureId}, built from the action V2/Live plus four
     * segments; type must be non-null.
     */
    public void setRoomWhiteboard(String lectureId, eOpenType type, ResponseCallback<UserLecturesDateResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live", UserLecturesDateResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl("Room");
        runnable.setUrl("Whiteboard");
        runnable.setUrl(type.toString());
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET operating/Leave/User/{lectureId}/{userId}.
     */
    public void getLeaveComment(String lectureId, String userId, ResponseCallback<LeaveCommentResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "operating/Leave/User", LeaveCommentResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setUrl(userId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUT Lecture/Done/{lectureId}; markLectureDone sends POST to the same path.
     */
    public void finishLecture(String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Lecture/Done", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET lecture/getLeaveRecordList, paged, where each filter is sent only when set.
     */
    public void listLeaveRecords(String search, eLeaveStatus status, String startDate, String endDate, int startPos, int endPos,
                                 ResponseCallback<LeaveRecordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest(getServicePath(), "lecture/getLeaveRecordList", LeaveRecordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        // A null status drops the filter; otherwise its toString is sent.
        if (status != null) {
            runnable.addParam("status", status.toString());
        }
        if (!TextUtils.isEmpty(startDate)) {
            runnable.addParam("startDate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            runnable.addParam("endDate", endDate);
        }
        runnable.addTokenHeader();
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * GET Live/Room/All/User/{lectureId}, paged.
     */
    public void listRoomUsers(int startPos, int endPos, String lectureId, ResponseCallback<V2RoomOnlineResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Live/Room/All/User", V2RoomOnlineResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        // Only this request turns saving the log off; the rest leave that setting as
        // ServiceRunnable has it.
        runnable.setSaveLog(false);
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUTs lecture/operateLeave with the five values packed into an UpdateLeaveStatusArgu.
     */
    public void updateLeaveStatus(String id, String lectureId, String userId, String remark, eLeaveStatus status,
                                  ResponseCallback<ServiceResponse> callback) {
        UpdateLeaveStatusArgu argu = new UpdateLeaveStatusArgu(id, lectureId, userId, remark, status);
        gson_UpdateLeaveStatusArgu leaveStatusArgu = new gson_UpdateLeaveStatusArgu(argu);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "lecture/operateLeave", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(leaveStatusArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET lecture/getLeaveRecord/{recordId}, parsed straight into SLectureLeaveDetail.
     */
    public void getLeaveRecord(String recordId, ResponseCallback<SLectureLeaveDetail> callback) {
        ServiceRunnable runnable = new JsonRequest(getServicePath(), "lecture/getLeaveRecord", SLectureLeaveDetail.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(recordId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * The timeout is given in seconds and multiplied by 1000 here, so 15 becomes 15000. Values
     * above 2147483 overflow int and wrap negative before reaching the request config. This is the
     * only request here built with a timeout and a retry count instead of a plain verb
     * factory.
     */
    public void sendHeartbeat(String lectureId, int retryCount, int timeoutSeconds, ResponseCallback<UpdateOnlineState> callback) {
        // No token header is added to the heartbeat, and no verb factory other than the timeout
        // one is used.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Live/Heartbeat", UpdateOnlineState.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        // retryCount is passed through unchanged, so a value of 0 means no retry.
        runnable.setRequestConfig(HttpRequests.newGetWithTimeoutAndRetries(timeoutSeconds * 1000, retryCount));
        RunInThread(runnable);
    }

    /**
     * GET Lecture/{lectureId}, parsed as LectureResponse.
     */
    public void getLecture(String lectureId, ResponseCallback<LectureResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Lecture", LectureResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET lectureSecondInfo with lectureId as a query value.
     */
    public void getLectureClassroom(String lectureId, ResponseCallback<LectureClassroomResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "lectureSecondInfo", LectureClassroomResponse.class);
        runnable.setHandler(mHandler);
        runnable.addParam("lectureId", lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET consumeDetail with recordId and lectureId as query values, both added even when null.
     */
    public void getConsumeDetail(eConsumeSourceType sourceType, String recordId, String lectureId,
                                 ResponseCallback<ConsumeDetailResp> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "consumeDetail", ConsumeDetailResp.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addParam("recordId", recordId);
        runnable.addParam("lectureId", lectureId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET consume/{userId}, paged, with the filters taken from the search object.
     */
    public void listConsumePeriods(SPeriodSearchParam searchParam, int startPos, int endPos,
                                   ResponseCallback<ConsumePeriodResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "consume", ConsumePeriodResponse.class);
        // The user id from the search object is the path segment.
        runnable.setUrl(searchParam.getUserId());
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        // getLectureCallStatus() must be non-null here; its toString is taken without a check.
        runnable.addParam("lectureCallStatus", searchParam.getLectureCallStatus().toString());
        // Each optional filter is gated by the search object's own isNotEmpty test, so whether a
        // filter is sent is decided there, not in this method.
        if (searchParam.isNotEmptyCourseDate()) {
            runnable.addParam("courseDate", searchParam.getCourseDate());
        }
        if (searchParam.isNotEmptyGroupId()) {
            runnable.addParam("groupId", searchParam.getGroupId());
        }
        if (searchParam.isNotEmptyTeacherId()) {
            runnable.addParam("teacherId", searchParam.getTeacherId());
        }
        if (searchParam.isNotEmptyLectureStatus()) {
            runnable.addParam("lectureStatus", searchParam.getLectureStatus().toString());
        }
        if (searchParam.isNotEmptyExceedPeriodStatus()) {
            runnable.addParam("exceedPeriodStatus", searchParam.getExceedPeriodStatus().toString());
        }
        if (searchParam.isNotEmptyArrangeCourseId()) {
            runnable.addParam("arrangeCourseId", searchParam.getArrangeCourseId());
        }
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        // No token header is added for this listing.
        RunInThread(runnable);
    }

    /**
     * GET Lecture/Live/Content/{lectureId}, cached, with the token header.
     */
    public void getLiveLecture(String lectureId, ResponseCallback<LiveLectureResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Lecture/Live/Content", LiveLectureResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet().withCache(true));
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET V2/Live/Room/Lecture/{lectureId}.
     */
    public void getRoomLecture(String lectureId, ResponseCallback<V2RoomOnlineResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live/Room/Lecture", V2RoomOnlineResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Lecture/LiveUser/{lectureId}/{userId}.
     */
    public void getLiveUser(String lectureId, String userId, ResponseCallback<LiveUserResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Lecture/LiveUser", LiveUserResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(lectureId);
        runnable.setUrl(userId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Lecture/Live/Content/{lectureId}, paged with a search. It shares that path with
     * getLiveLecture but is uncached and parsed as LiveContentResponse.
     */
    public void listLiveContents(String lectureId, String search, int startPos, int endPos,
                                 ResponseCallback<LiveContentResponse> callback) {
        // The id is formatted into the action instead of appended with setUrl; search is added
        // below even when null.
        String url = String.format("Lecture/Live/Content/%s", lectureId);
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), url, LiveContentResponse.class);
        runnable.setHandler(mHandler);
        runnable.addParam("search", search);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * POST Lecture/Done/{lectureId}, the POST counterpart of finishLecture's PUT.
     */
    public void markLectureDone(String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Lecture/Done", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Arrangement/Attendance/Meta/{arrangeCourseId} with two independent ranges, one for
     * students and one for lectures.
     */
    public void getAttendance(long arrangeCourseId, int studentStartPos, int studentEndPos, int lectureStartPos,
                              int lectureEndPos, ResponseCallback<AttendanceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Arrangement/Attendance/Meta", AttendanceResponse.class);
        runnable.setHandler(mHandler);
        // The long id is turned into its decimal text for the path, e.g. 42 becomes 42.
        runnable.setUrl(String.valueOf(arrangeCourseId));
        runnable.addIntParam("studentStartPos", studentStartPos);
        runnable.addIntParam("studentEndPos", studentEndPos);
        runnable.addIntParam("lectureStartPos", lectureStartPos);
        runnable.addIntParam("lectureEndPos", lectureEndPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Live/Time with no argument besides the token.
     */
    public void getSurplusLiveTime(ResponseCallback<SurplusCourseLessonResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Live", SurplusCourseLessonResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl("Time");
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * POSTs batch/user/roll with the wrapped roll-call argument; the reply is parsed as
     * CourseScheduleListByDimensionalResp.
     */
    public void batchRollCall(BatchRollCallArgu argu, ResponseCallback<CourseScheduleListByDimensionalResp> callback) {
        gson_BatchRollCallArg rollCallArg = new gson_BatchRollCallArg(argu);
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "batch/user/roll", CourseScheduleListByDimensionalResp.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(rollCallArg);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET user/visible/userlist with courseId always sent and search only when non-empty.
     */
    public void listVisibleUsers(String courseId, String search, int startPos, int endPos,
                                 ResponseCallback<UserListResponse> callback) {
        ServiceRunnable runnable = new JsonRequest(getServicePath(), "user/visible/userlist", UserListResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addParam("courseId", courseId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        runnable.addTokenHeader();
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * PUT V2/Live/Room/Hand/Person/{lectureId}/{userId}/{state}.
     */
    public void setPersonHand(String lectureId, String userId, String state, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live/Room/Hand/Person", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setUrl(userId);
        runnable.setUrl(state);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUT V2/Live/Room/Hand/{lectureId}/{state}, the room-wide form of setPersonHand.
     */
    public void setRoomHand(String lectureId, String state, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live/Room/Hand", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setUrl(state);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET v2/history/{userId}, paged; getCourseHistory uses the separate history route keyed by
     * user and course.
     */
    public void listHistoryArrangements(String userId, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "v2/history", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(userId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET Course/Lesson/{courseId} with stepType as a query value, cached and without the token
     * header.
     */
    public void getCourseLessonByStep(String courseId, String stepType, ResponseCallback<CourseLessonResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Course/Lesson", CourseLessonResponse.class);
        runnable.setUrl(courseId);
        runnable.addParam("stepType", stepType);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet().withCache(true));
        RunInThread(runnable);
    }

    /**
     * GET Arrange/Lecture/{lectureId}/StudentBook with contentType as a query value.
     */
    public void listStudentBooks(String lectureId, eContentType contentType, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "Arrange/Lecture", PapersResponse.class);
        runnable.setUrl(lectureId);
        runnable.setUrl("StudentBook");
        // String.valueOf does not throw on null; a null contentType is sent as the text null.
        runnable.addParam("contentType", String.valueOf(contentType));
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * This request does not go to the course service. Its base is WechatMarketingAdminUrl with an
     * empty action, and the real route travels in the "s" query parameter. The institution and
     * server come from the signed-in user's settings (AppGlobals.app.user).
     */
    public void checkCourseInActivity(String courseId, ResponseCallback<CourseActivityResponse> callback) {
        String url = AppGlobals.serviceUrls.WechatMarketingAdminUrl;
        ServiceRunnable runnable = new ServiceRunnable(url, "", CourseActivityResponse.class);
        runnable.setHandler(mHandler);
        runnable.addParam("s", "/api/course/checkCourseInActivity");
        runnable.addParam("instId", AppGlobals.app.userConfig.institutionCode);
        runnable.addParam("serverId", AppGlobals.app.userConfig.serverIdUser);
        runnable.addParam("courseId", courseId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * PUTs lecture/conflictCheck with the wrapped conflict argument.
     */
    public void checkConflict(SConflictCheckArgu argu, ResponseCallback<ConflictCheckResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "lecture/conflictCheck", ConflictCheckResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(new gson_ConflictCheckArgu(argu));
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET check/priceStatus/{courseId}.
     */
    public void getCoursePriceStatus(String courseId, ResponseCallback<CoursePriceStatusResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "check/priceStatus", CoursePriceStatusResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(courseId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET history/{userId}/{courseId}.
     */
    public void getCourseHistory(String userId, String courseId, ResponseCallback<CourseInfoAndStateResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "history", CourseInfoAndStateResponse.class);
        runnable.setUrl(userId);
        runnable.setUrl(courseId);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * POST V2/Live/Room/Join/{lectureId} with no body; createRoom instead sends the lecture id in
     * a body.
     */
    public void joinRoom(String lectureId, ResponseCallback<V2RoomOnlineResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "V2/Live/Room/Join", V2RoomOnlineResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(lectureId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * POSTs V2/Live/Room with an SRoomArgu whose only field set here is lectureId.
     */
    public void createRoom(String lectureId, ResponseCallback<V2RoomOnlineResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "V2/Live/Room", V2RoomOnlineResponse.class);
        jsonRequest.setHandler(mHandler);
        SRoomArgu roomArgu = new SRoomArgu();
        roomArgu.lectureId = lectureId;
        jsonRequest.setJsonBody(new gson_RoomArgu(roomArgu));
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * GET check/rollCall/result/{lectureId}, built as a JsonRequest without a body.
     */
    public void checkRollCallResult(String lectureId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable runnable = new JsonRequest(getServicePath(), "check/rollCall/result", ServiceResponse.class);
        runnable.setUrl(lectureId);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    // The names this service's callers use for the calls above.

    public void getLectureUsers(String search, String classId, int startPos, int endPos, ResponseCallback<LectureUsersResponse> callback) {
        // Same argument order as listLectureUsers, which does the work.
        listLectureUsers(search, classId, startPos, endPos, callback);
    }

    /**
     * The four-argument form passes a null search through listLectureUsersPage, so no search value
     * is sent.
     */
    public void getLectureUsers(String classId, int startPos, int endPos, ResponseCallback<LectureUsersResponse> callback) {
        listLectureUsersPage(classId, startPos, endPos, callback);
    }

}

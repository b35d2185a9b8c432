/*
 * Builds and sends HTTP requests to the achievements endpoints of the social service, covering
 * usage and study records, points, rankings, rewards, prize merchandise and orders, and share
 * data. Most methods follow one recipe: create a ServiceRunnable (path and query only) or a
 * JsonRequest (with a serialized body) rooted at getServicePath, attach the inherited mHandler and
 * the caller's ResponseCallback, add path segments and parameters, pick the HTTP verb, add the
 * token header, and hand the request to RunInThread last. No method returns data; results reach
 * callers only through the callback. The star and usage posts give their callback to TaskQueue
 * instead, the three order-list queries share fetchOrders, and the trailing
 * getShareStudyClockRecord overloads only forward to other methods.
 */
package api.services;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AchievesResponse;
import com.quanevan.service.social.model.AchvStatsResponse;
import com.quanevan.service.social.model.ContentAchvResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.InstOrderListResponse;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.MdseListResponse;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.PrizeListResponse;
import com.quanevan.service.social.model.RelationResponse;
import com.quanevan.service.social.model.SAssigedPointArgu;
import com.quanevan.service.social.model.SContentAchvArgu;
import com.quanevan.service.social.model.SInvtArgu;
import com.quanevan.service.social.model.SMdseArgu;
import com.quanevan.service.social.model.SOrderHandleArgu;
import com.quanevan.service.social.model.SSkuArgu;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.STeacherPointsResponse;
import com.quanevan.service.social.model.SUsageArgu;
import com.quanevan.service.social.model.ScoreTipResponse;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.social.model.ShareRankingResponse;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.StarArgu;
import com.quanevan.service.social.model.StudentPointsResponse;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.service.social.model.SumsPointsResponse;
import com.quanevan.service.social.model.UsageDetailsResponse;
import com.quanevan.service.social.model.UsageStatsResponse;
import com.quanevan.service.social.model.UserCompletionRateResponse;
import com.quanevan.service.social.model.UserRankingResponse;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.service.social.model.eComRateOrderItem;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eInvtUpdateType;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.service.social.model.eOrdersType;
import com.quanevan.service.social.model.eQueryUsageParam;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eRewardType;
import com.quanevan.service.social.model.eScoreTipType;
import com.quanevan.service.social.model.eSortOrderType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.social.model.gson_AssignedPointArgu;
import com.quanevan.service.social.model.gson_BatchRewardArgu;
import com.quanevan.service.social.model.gson_ContentAchvArgu;
import com.quanevan.service.social.model.gson_DictationStarArgu;
import com.quanevan.service.social.model.gson_InstOrderArgu;
import com.quanevan.service.social.model.gson_Invt;
import com.quanevan.service.social.model.gson_MdseArgu;
import com.quanevan.service.social.model.gson_OrderHandleArgu;
import com.quanevan.service.social.model.gson_ResetPointArgu;
import com.quanevan.service.social.model.gson_RewardArgu;
import com.quanevan.service.social.model.gson_SkuArgu;
import com.quanevan.service.social.model.gson_StarArgu;
import com.quanevan.service.social.model.gson_UsageArgu;
import com.quanevan.service.social.model.task.BatchPointResponse;
import com.quanevan.service.social.model.task.BatchRewardArgu;
import com.quanevan.service.utils.LSLogUtils;

import app.task.TaskQueue;
import app.util2.ActionThrottle;

import java.util.ArrayList;

/**
 * 成就
 */
public class AchievementService extends BaseService {

    /**
     * The Handler goes to BaseService, and each request below is given that same mHandler, so one
     * service instance shares a single Handler across all of its calls.
     */
    public AchievementService(Handler handler) {
        super(handler);
    }

    /**
     * 查询付费绘本的使用记录
     *
     * @param userId
     * @param callback
     */
    public void getPaidBookRecords(String userId, ResponseCallback<UserRecordResponse> callback) {
        // setUrl is called once per segment, in order, after the PaidBook sub-path, so for user u1
        // the request is a GET to .../achievements/PaidBook/u1/UsageRecord and swapping the two
        // setUrl calls would change the path. The runnable is declared with a raw type, so
        // setCallback accepts the typed callback without a compile-time check against
        // UserRecordResponse.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "PaidBook", UserRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setUrl("UsageRecord");
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * Fetches one page of a user's point records of one type from
     * Point/Records/{userId}/{pointType}, with startPos and endPos as query integers. pointType is
     * converted with toString, so a null pointType throws a NullPointerException before any
     * request is built.
     */
    public void getPointRecords(String userId, ePointType pointType, int startPos, int endPos, ResponseCallback<PointRecordResponse> callback) {
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Point/Records", PointRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setUrl(pointType.toString());
        serviceRunnable.setCallback(callback);
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * Looks up usage records for one piece of content, identified entirely by the query parameters
     * userId, contentId and contentType rather than by path segments. getUsageRecordsByContent
     * sends the same three parameters to the same path with DELETE.
     */
    public void getUsageRecord(String userId, String contentId, eContentType contentType, ResponseCallback<UserRecordResponse> callback) {
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "UsageRecord", UserRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addParam("userId", userId);
        serviceRunnable.addParam("contentId", contentId);
        // contentType.toString() throws on null, so contentType is required here, while a null
        // userId or contentId is passed straight to addParam.
        serviceRunnable.addParam("contentType", contentType.toString());
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * The current user's usage records of one category (the latest first), for resuming where the
     * user left off: GET UsageRecord?category=...
     */
    public void getUsageRecord(String category, ResponseCallback<UserRecordResponse> callback) {
        // Shares the UsageRecord path and response type with the content lookup above; only the
        // category query parameter differs, and no user id is sent in path or query, so the token
        // header is the only per-user input of this request.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "UsageRecord", UserRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addParam("category", category);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * A user's study clock-in records for one month: GET StudyClockRecord/{userId}/{year}/{month}.
     */
    public void getStudyClockRecords(String userId, String year, String month, ResponseCallback<StudyClockRecordResponse> callback) {
        // Unlike most methods here, this runnable is declared with its type argument, so the
        // callback type is checked at compile time. Year and month go in as strings exactly as
        // given, with no padding or validation, so any formatting the caller applies, such as a
        // leading zero on the month, reaches the path unchanged.
        ServiceRunnable<StudyClockRecordResponse> serviceRunnable = new ServiceRunnable<>(getServicePath(), "StudyClockRecord", StudyClockRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setUrl(year);
        serviceRunnable.setUrl(month);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 查询签到记录
     *
     * @param userId
     * @param assignmentId
     * @param contentType
     * @param callback
     */
    public void getSignRecords(String userId, String assignmentId, String contentType, ResponseCallback<StudyClockRecordResponse> callback) {
        // Builds SignRecord/{userId}/{assignmentId}/{contentType} and reads the reply as
        // StudyClockRecordResponse, the same type as the clock-in records. contentType is a plain
        // String here, unlike the enum in other methods, so no conversion happens and a null is
        // handed to setUrl as is.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "SignRecord", StudyClockRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setUrl(assignmentId);
        serviceRunnable.setUrl(contentType);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 根据订单状态获取学生的订单信息
     *
     * @param status   订单状态
     * @param startPos 开始索引
     * @param endPos   结束索引
     */
    public void getStudentOrders(eOrderStatus status, int startPos, int endPos, ResponseCallback<InstOrderListResponse> callback) {
        // Delegates to fetchOrders with the Students category, giving GET Orders/Students with os,
        // startPos and endPos as query values.
        fetchOrders("Students", status, startPos, endPos, callback);
    }

    /**
     * Fetches a page of achievement entries: the path is Achieves/{eOrdersType}/Students, with the
     * order type before the fixed Students segment, and startPos and endPos as query integers. The
     * parameter named eOrdersType shadows the enum type name inside this method, so
     * eOrdersType.toString() is a call on the argument, not a static reference.
     */
    public void getAchieves(int startPos, int endPos, eOrdersType eOrdersType, ResponseCallback<AchievesResponse> callback) {
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Achieves", AchievesResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(eOrdersType.toString());
        serviceRunnable.setUrl("Students");
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 学生积分
     *
     * @param userId
     * @param startPos
     * @param endPos
     * @param callback
     */
    public void getStudentPoints(String userId, int startPos, int endPos, ResponseCallback<StudentPointsResponse> callback) {
        // Path is Student/{userId}/Points. The two setUrl calls come before setHandler here and
        // after it in getTeacherPoints; in both the segments follow the order of the setUrl calls.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Student", StudentPointsResponse.class);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setUrl("Points");
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 教师积分
     *
     * @param userId
     * @param startPos
     * @param endPos
     * @param callback
     */
    public void getTeacherPoints(String userId, int startPos, int endPos, ResponseCallback<STeacherPointsResponse> callback) {
        // Counterpart of getStudentPoints for the Teacher segment, returning
        // STeacherPointsResponse: GET Teacher/{userId}/Points with the same paging parameters.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Teacher", STeacherPointsResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setUrl("Points");
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 技巧统计信息
     *
     * @param userId
     * @param callback
     */
    public void getUsageStats(String userId, ResponseCallback<UsageStatsResponse> callback) {
        // Single GET to Usage/Stat/{userId}, with no paging or query parameters.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Usage/Stat", UsageStatsResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 查询技巧详细信息
     *
     * @param userId
     * @param queryParam
     * @param date
     * @param startPos
     * @param endPos
     * @param callback
     */
    public void getUsageDetails(String userId, eQueryUsageParam queryParam, String date, int startPos, int endPos, ResponseCallback<UsageDetailsResponse> callback) {
        // GET Usage/Details/{userId} with q set from the query enum, d from date, plus paging. The
        // token header is added before the request config here, the reverse of most methods; both
        // still precede RunInThread, which hands the request off.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Usage/Details", UsageDetailsResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        // queryParam.toString() throws a NullPointerException on null, while date is handed to
        // addParam unchecked.
        serviceRunnable.addParam("q", queryParam.toString());
        serviceRunnable.addParam("d", date);
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(serviceRunnable);
    }

    /**
     * 用户作业完成度
     */
    public void getUserCompletionRate(String group, eComRateOrderItem orderItem, eSortOrderType orderType, eTimeScope timeScope, String queryDate,
                                      int startPos, int endPos, String userId, String classId, ResponseCallback<UserCompletionRateResponse> callback) {
        // Sends every filter as a query parameter on UserCompletionRate. Argument and wire names
        // differ: group goes out as groupId, userId as searchName and classId as groupName, so a
        // change on either side has to keep this mapping.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "UserCompletionRate", UserCompletionRateResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addParam("groupId", group);
        serviceRunnable.addParam("queryDate", queryDate);
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.addParam("searchName", userId);
        serviceRunnable.addParam("groupName", classId);
        // orderItem and orderType are converted with toString and must be non-null; timeScope is
        // the only optional enum in this method.
        serviceRunnable.addParam("orderItem", orderItem.toString());
        serviceRunnable.addParam("sortType", orderType.toString());
        // A null timeScope leaves the timeScope parameter out entirely instead of sending a
        // placeholder value.
        if (timeScope != null) {
            serviceRunnable.addParam("timeScope", timeScope.toString());
        }
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);

    }

    /**
     * 根据用户id和订单状态获取全部订单信息
     *
     * @param userId   用户ID
     * @param status   订单状态
     * @param startPos 开始索引
     * @param endPos   结束索引
     */
    public void getUserOrders(String userId, eOrderStatus status, int startPos, int endPos, ResponseCallback<InstOrderListResponse> callback) {
        // Unlike the fetchOrders categories, this list is scoped by a user id path segment: GET
        // Orders/User/{userId} with os, startPos and endPos. status must be non-null because of
        // the toString call.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Orders/User", InstOrderListResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        serviceRunnable.addParam("os", status.toString());
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 查询奖品列表
     *
     * @param userId
     * @param startPos
     * @param endPos
     * @param callback
     */
    public void getPrizes(String userId, int startPos, int endPos, ResponseCallback<PrizeListResponse> callback) {
        // GET Prizes/{userId} with paging, read as PrizeListResponse.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Prizes", PrizeListResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 查询用户排行榜
     *
     * @param groupId      班级ID，为空时不传
     * @param crowdScope   群体
     * @param rankType     排行类型
     * @param timeScope    时间类型
     * @param queryDate    查询时使用的时间节点
     * @param startPos
     * @param endPos
     * @param lastRank
     * @param callback
     */
    public void getUserRanking(String groupId, eCrowdScope crowdScope, eRankType rankType, eTimeScope timeScope, String queryDate, int startPos, int endPos, boolean lastRank, ResponseCallback<UserRankingResponse> callback) {
        // The path embeds the three enums through string concatenation, which uses each value's
        // toString; a null enum does not throw here but becomes the text null in the path, so a
        // null timeScope gives UserRanking/{crowdScope}/{rankType}/null.
        String url = "UserRanking/" + crowdScope + "/" + rankType + "/" + timeScope;
        // lastRank is passed to this four-argument constructor rather than sent as a parameter by
        // this method; the other requests here use the three-argument form.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), url, UserRankingResponse.class, lastRank);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        // TextUtils.isEmpty is true for both null and the empty string, so either value omits
        // groupId from the query.
        if(!TextUtils.isEmpty(groupId)){
            serviceRunnable.addParam("groupId", groupId);
        }
        // queryDate is always added, even when it is null.
        serviceRunnable.addParam("queryDate", queryDate);
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 查询排行榜
     *
     * @param groupId
     * @param crowdScope
     * @param rankType
     * @param startDate
     * @param endDate
     * @param startPos
     * @param endPos
     * @param lastRank
     * @param callback
     */
    public void getRanking(String groupId, eCrowdScope crowdScope, eRankType rankType, String startDate, String endDate, int startPos, int endPos, boolean lastRank, ResponseCallback<UserRankingResponse> callback) {
        // Same shape as getUserRanking but with an explicit date range instead of a time scope:
        // Ranking/{crowdScope}/{rankType} with startDate, endDate, paging, and groupId only when
        // non-empty. Both enums are concatenated, so a null one becomes the text null in the path.
        String url = "Ranking/" + crowdScope + "/" + rankType;
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), url, UserRankingResponse.class, lastRank);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addParam("startDate", startDate);
        serviceRunnable.addParam("endDate", endDate);
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        if(!TextUtils.isEmpty(groupId)){
            serviceRunnable.addParam("groupId", groupId);
        }
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 处理订单
     *
     * @param orderId    订单ID
     * @param orderStatus 状态
     * @param comment    评语
     * @param callback   回调
     */
    public void handleOrder(String orderId, eOrderStatus orderStatus, String comment, ResponseCallback<InstOrderResponse> callback) {
        // Sends a PUT to Order/Handle with a JSON body and no path segments; the order id, new
        // status and comment all travel inside the wrapped argument object.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Order/Handle", InstOrderResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        // The plain argument object is filled first and then wrapped in gson_OrderHandleArgu, and
        // that wrapper is what setJsonBody receives; the comment argument goes into the comments
        // field.
        SOrderHandleArgu orderHandleArgu = new SOrderHandleArgu();
        orderHandleArgu.orderId = orderId;
        orderHandleArgu.orderStatus = orderStatus;
        orderHandleArgu.comments = comment;
        jsonRequest.setJsonBody(new gson_OrderHandleArgu(orderHandleArgu));
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 获取用户任务分享的标题
     *
     * @param userId    用户id
     * @param taskDate  任务日期，为null时不传
     * @param callback  回调
     */
    public void getShareTaskTitle(String userId, String taskDate, ResponseCallback<ShareRankingResponse> callback) {
        // The request is built as a JsonRequest yet assigned to a ServiceRunnable variable, which
        // compiles because JsonRequest is a ServiceRunnable subtype. No JSON body is set, so this
        // is a GET to share/task/title/{userId} with an optional query value.
        ServiceRunnable serviceRunnable = new JsonRequest<>(getServicePath(), "share/task/title", ShareRankingResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        // Only null omits taskDate; an empty string is still sent, unlike the TextUtils.isEmpty
        // checks used for group ids.
        if(taskDate != null){
            serviceRunnable.addParam("taskDate", taskDate);
        }
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 上传课程学习记录
     *
     * @param lessonId 课程id
     * @param callback 回调
     */
    public void recordRead(String lessonId, ResponseCallback<ServiceResponse> callback) {
        // POST to Lesson/Record/{lessonId} with no body or query; the lesson id in the path is the
        // only payload. The runnable is typed with ServiceResponse, matching the callback.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<>(getServicePath(), "Lesson/Record", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(lessonId);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 积分重置
     *
     * @param userId
     * @param callback
     */
    public void resetPoint(String userId, ResponseCallback<ServiceResponse> callback) {
        // PUT to Reset/Point whose JSON body carries only the user id.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Reset/Point", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        // ResetPointArgu is a nested class of gson_ResetPointArgu; the inner object holds the
        // field and the outer wrapper is what setJsonBody receives.
        gson_ResetPointArgu.ResetPointArgu resetPointArgu1 = new gson_ResetPointArgu.ResetPointArgu();
        resetPointArgu1.userId = userId;
        gson_ResetPointArgu resetPointArgu = new gson_ResetPointArgu(resetPointArgu1);
        jsonRequest.setJsonBody(resetPointArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 修改积分记录的备注: PUT Point/Remark/{pointId}, with the text in the remark parameter.
     */
    public void updateRemark(String pointId, String remark, ResponseCallback<ServiceResponse> callback) {
        // Uses a plain ServiceRunnable even though the verb is PUT, as there is no JSON body; the
        // point id is the single path segment after Point/Remark.
        ServiceRunnable runnable = new ServiceRunnable<>(getServicePath(), "Point/Remark", ServiceResponse.class);
        runnable.setUrl(pointId);
        runnable.addParam("remark", remark);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 发放奖励
     *
     * @param rewardType   奖励类型
     * @param userId       接受的用户id
     * @param amount       奖励金额
     * @param comment      评语
     * @param callback     回调
     */
    public void giveReward(eRewardType rewardType, String userId, int amount, String comment, ResponseCallback<GetAchievementResponse> callback) {
        // POST to Reward with the reward type, recipient, amount and comment in one JSON body; the
        // reply is read as GetAchievementResponse, the same type getAchievement returns.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Reward", GetAchievementResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        // gson_RewardArgu takes the four values directly, unlike other bodies here that wrap a
        // separately filled argument object; the constructor argument order is type, user, amount,
        // comment.
        gson_RewardArgu rewardArgu = new gson_RewardArgu(rewardType, userId, amount, comment);
        jsonRequest.setJsonBody(rewardArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 提交内容的成绩
     *
     * @param assignmentId      作业ID
     * @param assignmentType    作业类型
     * @param autoScore         考试成绩
     * @param callback          回调
     */
    public void submitContentAchievement(String assignmentId, eContentType assignmentType, int autoScore, ResponseCallback<ServiceResponse> callback) {
        // POST to Content/Achv with a JSON body holding the content id, type and automatic score;
        // getContentAchievements uses the same sub-path with GET and extra segments to read
        // results back.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Content/Achv", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        // assignmentId fills contentId and assignmentType fills contentType, so the body carries
        // these under content field names.
        SContentAchvArgu contentAchvArgu = new SContentAchvArgu();
        contentAchvArgu.contentId = assignmentId;
        contentAchvArgu.contentType = assignmentType;
        contentAchvArgu.scoreAuto = autoScore;
        gson_ContentAchvArgu achvArgu = new gson_ContentAchvArgu(contentAchvArgu);
        jsonRequest.setJsonBody(achvArgu);
        // The only request here with explicit timeout and retry settings: per the factory's name,
        // 15000 is the timeout and 1 the retry count, where other posts use newPost or
        // newLongPost.
        jsonRequest.setRequestConfig(HttpRequests.newPostWithTimeoutAndRetries(15000, 1));
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 放入任务系统
     * 为听写设置Star
     *
     * @param starArgu     参数
     * @param callback     回调
     */
    public void setDictationStar(StarArgu starArgu, ResponseCallback<SetStarResponse> callback) {
        // POST to Star with the dictation argument wrapped in gson_DictationStarArgu; it shares
        // the Star path and SetStarResponse with setStar and differs only in the body wrapper.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Star", SetStarResponse.class);
        jsonRequest.setHandler(mHandler);
        // The callback is handed to TaskQueue together with the request instead of going through
        // setCallback, so its delivery is up to TaskQueue. The submit happens before the body,
        // verb and token are set; all of them are still set before RunInThread.
        TaskQueue.getInstance().submit(jsonRequest, callback);
        gson_DictationStarArgu body = new gson_DictationStarArgu(starArgu);
        jsonRequest.setJsonBody(body);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 放入任务系统
     * 设置Star
     */
    public void setStar(SStarArgu argu, ResponseCallback<SetStarResponse> callback) {
        // Same flow as setDictationStar, with SStarArgu wrapped in gson_StarArgu as the body.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Star", SetStarResponse.class);
        jsonRequest.setHandler(mHandler);
        // As in setDictationStar, the callback goes only to TaskQueue, never to setCallback.
        TaskQueue.getInstance().submit(jsonRequest, callback);
        jsonRequest.setJsonBody(new gson_StarArgu(argu));
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 放入任务系统
     * 提交技巧使用记录，重复的请求会被忽略
     */
    public void postUsage(SUsageArgu sUsageArgu, ResponseCallback<ServiceResponse> callback) {
        // checkUsage runs on the caller's argument before the throttle check, so it runs even for
        // calls that are then dropped as repeats.
        sUsageArgu.checkUsage();
        // The throttle key is the base path with Usage appended directly, with no slash, giving
        // {SocialServiceBaseUrl}/achievementsUsage. It holds none of the usage data, so any two
        // postUsage calls share one key whatever their content.
        String key = getServicePath() + "Usage";
        // When the throttle reports a repeat, the method returns before anything is built or
        // submitted, and the callback is never called, so callers must not wait on it for dropped
        // calls.
        if (ActionThrottle.isRepeated(key)) {
            return;
        }
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Usage", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        TaskQueue.getInstance().submit(jsonRequest, callback);
        jsonRequest.setJsonBody(new gson_UsageArgu(sUsageArgu));
        // newLongPost is used here instead of newPost; the body is the usage argument wrapped in
        // gson_UsageArgu.
        jsonRequest.setRequestConfig(HttpRequests.newLongPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 获取考试的分享信息
     */
    public void getShareUserExam(String examId, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        // POST with no body to ShareUserExam/{examId}; the exam id is the only input. The
        // one-argument getShareStudyClockRecord forwards here.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "ShareUserExam", ShareStudyClockRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setUrl(examId);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setRequestConfig(HttpRequests.newPost());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    // 获取签到记录的分享信息
    public void getShareSignInRecords(String id, String type, String taskId, String utcTime, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        // POST to ShareUserSignInRecord/All/{id}/{type}/{taskId}: the fixed All segment comes
        // first, then the three arguments in order.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "ShareUserSignInRecord", ShareStudyClockRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl("All");
        serviceRunnable.setUrl(id);
        serviceRunnable.setUrl(type);
        serviceRunnable.setUrl(taskId);
        // utcTime is sent under the query name reportType, and only when it is non-null.
        if (utcTime != null) {
            serviceRunnable.addParam("reportType", utcTime);
        }
        serviceRunnable.setRequestConfig(HttpRequests.newPost());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * Sends a PUT with no body to ShareType/{userId}/{id} and reads a plain ServiceResponse.
     */
    public void getShareTypes(String userId, String id, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "ShareType", ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setUrl(id);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setRequestConfig(HttpRequests.newPut());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 批量发放奖励
     */
    public void batchReward(String rewardType, ArrayList<BatchRewardArgu.SRewardArgus> argus, ResponseCallback<BatchPointResponse> callback) {
        // POST to batchReward; the reward type is a String rather than the eRewardType enum
        // giveReward takes, and the whole list of per-user arguments goes into one JSON body,
        // answered with BatchPointResponse.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "batchReward", BatchPointResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        // Nothing here checks argus for null or for size, so an empty list is still sent.
        jsonRequest.setJsonBody(new gson_BatchRewardArgu(rewardType, argus));
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 设置商品的排序
     *
     * @param paidMdseId
     * @param sortCode
     * @param callback
     */
    public void getSortedMdses(String paidMdseId, int sortCode, ResponseCallback<MdseResponse> callback) {
        // Sends a PUT with no body to Mdse/{paidMdseId}/Sort/{sortCode}. The sort code becomes a
        // path segment through String.valueOf, so 3 gives .../Sort/3.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Mdse", MdseResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(paidMdseId);
        serviceRunnable.setUrl("Sort");
        serviceRunnable.setUrl(String.valueOf(sortCode));
        serviceRunnable.setRequestConfig(HttpRequests.newPut());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 查询mdse的关系
     *
     * @param mdseId
     * @param callback
     */
    public void getRelation(String mdseId, ResponseCallback<RelationResponse> callback) {
        // GET Relation/{mdseId}, read as RelationResponse.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Relation", RelationResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(mdseId);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 更新奖品元数据
     *
     * @param mdseId       mdse Id，写入sMdseArgu的id字段
     * @param sMdseArgu    arguments
     * @param callback     回调
     */
    public void updateMdseMeta(String mdseId, SMdseArgu sMdseArgu, ResponseCallback<MdseResponse> callback) {
        // PUT to Mdse/Meta with the merchandise arguments as the JSON body.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Mdse/Meta", MdseResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        // Writes mdseId into the caller's own sMdseArgu before wrapping, so the object passed in
        // is changed and keeps this id after the call; any id it carried is overwritten.
        sMdseArgu.id = mdseId;
        jsonRequest.setJsonBody(new gson_MdseArgu(sMdseArgu));
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 保存mdse
     *
     * @param sMdseArgu    arguments
     * @param callback     回调
     */
    public void saveMdse(SMdseArgu sMdseArgu, ResponseCallback<MdseResponse> callback) {
        // POST to the bare Mdse path with the full argument object; unlike updateMdseMeta, no id
        // is written here, so whatever id the argument already holds is sent as is.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Mdse", MdseResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(new gson_MdseArgu(sMdseArgu));
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 更新sku
     *
     * @param mdseId            mdse id
     * @param sSkuArgu          argument
     * @param callback          回调
     */
    public void saveSku(String mdseId, SSkuArgu sSkuArgu, ResponseCallback<MdseResponse> callback) {
        // PUT to Mdse/Sku/{mdseId}: the fixed Sku segment is added before the id, so the id is the
        // last segment.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Mdse", MdseResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setUrl("Sku");
        jsonRequest.setUrl(mdseId);
        jsonRequest.setJsonBody(new gson_SkuArgu(sSkuArgu));
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 给自己创建一个兑奖申请
     *
     * @param prizeId
     * @param quantity
     * @param orderStatus
     * @param callback
     */
    public void createOrder(String prizeId, int quantity, eOrderStatus orderStatus, ResponseCallback<InstOrderResponse> callback) {
        // POST to Order for the caller, with the quantity chosen by the caller; handler and
        // callback are set after the body, and every setter still runs before RunInThread.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Order", InstOrderResponse.class);
        // The three assignments go through the InstOrderArgu field of the wrapper, so that field
        // has to be non-null right after the default constructor or these lines throw. No comments
        // value is set here, unlike createUserOrder.
        gson_InstOrderArgu prizeArgu = new gson_InstOrderArgu();
        prizeArgu.InstOrderArgu.mdseId = prizeId;
        prizeArgu.InstOrderArgu.quantity = quantity;
        prizeArgu.InstOrderArgu.orderStatus = orderStatus;
        jsonRequest.setJsonBody(prizeArgu);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 直接设置库存
     *
     * @param mdseId
     * @param quantity
     * @param callback
     */
    public void updateInventory(String mdseId, int quantity, ResponseCallback<MdseResponse> callback) {
        // PUT to Mdse/Invt/{mdseId} with an inventory body whose update type is
        // eInvtUpdateType.set and whose amount is quantity.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Mdse", MdseResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setUrl("Invt");
        jsonRequest.setUrl(mdseId);
        SInvtArgu sInvtArgu = new SInvtArgu(eInvtUpdateType.set, quantity, "", "");
        jsonRequest.setJsonBody(new gson_Invt(sInvtArgu));
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * 给指定用户创建一个兑奖申请
     *
     * @param mdseId
     * @param userId
     * @param orderStatus
     * @param comments
     * @param callback
     */
    public void createUserOrder(String mdseId, String userId, eOrderStatus orderStatus, String comments, ResponseCallback<InstOrderResponse> callback) {
        // POST to Order/User/{userId}, creating the order on behalf of the given user; userId is
        // the only path segment and is added right after construction.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Order/User", InstOrderResponse.class);
        jsonRequest.setUrl(userId);
        gson_InstOrderArgu prizeArgu = new gson_InstOrderArgu();
        prizeArgu.InstOrderArgu.mdseId = mdseId;
        // Quantity is fixed at 1 here, whereas createOrder lets the caller choose it; comments is
        // set only in this variant.
        prizeArgu.InstOrderArgu.quantity = 1;
        prizeArgu.InstOrderArgu.orderStatus = orderStatus;
        prizeArgu.InstOrderArgu.comments = comments;
        jsonRequest.setJsonBody(prizeArgu);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * PUT to Reward, the same path giveReward posts to, with a body built from the user id and a
     * count passed as a String without parsing; the reply is a plain ServiceResponse.
     */
    public void assignPoints(String userId, String count, ResponseCallback<ServiceResponse> callback) {
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "Reward", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(new gson_AssignedPointArgu(new SAssigedPointArgu(userId, count)));
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }

    /**
     * POST to UsageRecord/{userId} with no body or query, read as a plain ServiceResponse.
     */
    public void getUsageRecordsByUser(String userId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "UsageRecord", ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setRequestConfig(HttpRequests.newPost());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    // 删除 分数评语
    public void getScoreTips(String tipIds, ResponseCallback<ServiceResponse> callback) {
        // DELETE on ScoreTip with tipIds as one query string; however the caller joins several ids
        // into it is sent unchanged.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "ScoreTip", ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addParam("tipIds", tipIds);
        serviceRunnable.setRequestConfig(HttpRequests.newDelete());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    // 删除 删除奖品
    public void getMdse(String prizeId, ResponseCallback<ServiceResponse> callback) {
        // DELETE on Mdse/{prizeId}; getMdseById sends GET to the same path to fetch the item.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Mdse", ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(prizeId);
        serviceRunnable.setRequestConfig(HttpRequests.newDelete());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    // 删除 删除订单
    public void getOrder(String orderId, ResponseCallback<ServiceResponse> callback) {
        // DELETE on Order/{orderId}, read as a plain ServiceResponse.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Order", ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(orderId);
        serviceRunnable.setRequestConfig(HttpRequests.newDelete());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    // 删除 删除用户的所有技巧使用记录
    public void getUserUsageRecords(String userId, ResponseCallback<ServiceResponse> callback) {
        // DELETE on UsageRecords/{userId}/All, using the plural UsageRecords path.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "UsageRecords", ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        // userId is sent as a query parameter and again as the first path segment, so the id
        // appears twice in the request.
        serviceRunnable.addParam("userId", userId);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setUrl("All");
        serviceRunnable.setRequestConfig(HttpRequests.newDelete());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    // 删除 删除指定内容的使用记录
    public void getUsageRecordsByContent(String userId, String contentId, eContentType contentType, ResponseCallback<ServiceResponse> callback) {
        // DELETE with the same UsageRecord path and the same three parameters as
        // getUsageRecord(userId, contentId, contentType); only the verb differs between removing
        // and reading these records.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "UsageRecord", ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addParam("userId", userId);
        serviceRunnable.addParam("contentId", contentId);
        serviceRunnable.addParam("contentType", contentType.toString());
        serviceRunnable.setRequestConfig(HttpRequests.newDelete());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 获取分组榜单标题信息
     *
     * @param param  班级Id
     * @param scope  排行范围
     * @param type   排行类型
     * @param time   时间类型，为null时不传
     * @param sTime  开始时间
     * @param eTime  结束时间
     * @param callback 回调
     */
    public void getGroupRankingTitle(String param, eCrowdScope scope, eRankType type, eTimeScope time, String sTime, String eTime, ResponseCallback<ShareRankingResponse> callback) {
        // GET share/groupRanking/title/{param}/{scope}/{type}, plus {time} when given, with
        // startDate and endDate as query values; scope and type call toString and must be
        // non-null.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "share/groupRanking/title", ShareRankingResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(param);
        serviceRunnable.setUrl(scope.toString());
        serviceRunnable.setUrl(type.toString());
        // A null time drops the segment, so the path has three segments after the sub-path instead
        // of four; unlike getUserRanking, null never becomes the text null here.
        if(time != null){
            serviceRunnable.setUrl(time.toString());
        }
        serviceRunnable.addParam("startDate", sTime);
        serviceRunnable.addParam("endDate", eTime);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 作业排行榜分享
     *
     * @param groupId   路径中的ID
     * @param gType     群体类型
     * @param rType     排行类型
     * @param tType     时间类型，为null时不传
     * @param segment   路径中的附加段
     * @param classId   班级ID，为空时不传
     * @param queryDate 查询的日期
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param callback  回调
     */
    public void getShareUserRanking(String groupId, eCrowdScope gType, eRankType rType, eTimeScope tType, String segment, String classId, String queryDate, String startDate, String endDate, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        // POST to ShareUserRanking/{groupId}/{gType}/{rType}, then {tType} when given, then
        // {segment}; classId goes out under the query name groupId, separate from the groupId path
        // argument.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "ShareUserRanking", ShareStudyClockRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setUrl(groupId);
        serviceRunnable.setUrl(gType.toString());
        serviceRunnable.setUrl(rType.toString());
        // Without braces only the next setUrl is conditional; a null tType removes that segment,
        // so segment moves up one place in the path.
        if(tType !=null)
            serviceRunnable.setUrl(tType.toString());
        serviceRunnable.setUrl(segment);
        // TextUtils.isEmpty covers both null and the empty string, so either omits the groupId
        // query value.
        if(!TextUtils.isEmpty(classId)) {
            serviceRunnable.addParam("groupId", classId);
        }
        // queryDate, startDate and endDate are all sent unconditionally, including null ones.
        serviceRunnable.addParam("queryDate", queryDate);
        serviceRunnable.addParam("startDate", startDate);
        serviceRunnable.addParam("endDate", endDate);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setRequestConfig(HttpRequests.newPost());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 获取用户成就
     *
     * @param userId
     */
    public void getAchievement(String userId, ResponseCallback<GetAchievementResponse> callback) {
        // Uses the two-argument constructor with no sub-path, so the user id follows the base path
        // directly: GET .../achievements/{userId}.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), GetAchievementResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 成就统计信息
     *
     * @param usId      UsId
     * @param callback  回调
     */
    public void getAchievementStats(String usId, ResponseCallback<AchvStatsResponse> callback) {
        // GET Achv/Stat/{usId}, read as AchvStatsResponse.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Achv/Stat",AchvStatsResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(usId);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 查询用户的全部使用记录
     *
     * @param usId      UsId
     * @param startPos  开始索引
     * @param endPos    结束索引
     * @param callback  回调
     */
    public void getAllUsageRecords(String usId, int startPos, int endPos, ResponseCallback<UserRecordResponse> callback) {
        // GET UsageRecord/All with userId as a query parameter rather than a path segment, plus
        // paging; the All segment comes straight after UsageRecord, while the delete in
        // getUserUsageRecords puts it after the user id.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "UsageRecord",UserRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl("All");
        serviceRunnable.addParam("userId", usId);
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 获取年度报告的分享信息
     *
     * @param userId    用户ID
     * @param year      年份
     * @param callback  回调
     */
    public void getAnnualReport(String userId, String year, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        // POST with no body to Share/AnnualReport/{userId}/{year}; the two-argument
        // getShareStudyClockRecord forwards here.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Share/AnnualReport", ShareStudyClockRecordResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setUrl(userId);
        serviceRunnable.setUrl(year);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setRequestConfig(HttpRequests.newPost());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 获取积分汇总
     *
     * @param startPos  开始索引
     * @param endPos    结束索引
     * @param callback  回调
     */
    public void getPointsSums(int startPos,int endPos,ResponseCallback<SumsPointsResponse> callback) {
        // GET Points/Sums with only paging; no user or group is passed, so the token header is the
        // only identifying input.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Points/Sums",SumsPointsResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addIntParam("startPos",startPos);
        serviceRunnable.addIntParam("endPos",endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 查询内容的成就信息
     *
     * @param contentType  内容类型，为null时只记录日志
     * @param contentId    内容ID
     * @param callback     回调
     */
    public void getContentAchievements(eContentType contentType,String contentId,ResponseCallback<ContentAchvResponse> callback) {
        // With a type the path is Content/Achv/{contentType}/{contentId}; with a null type it is
        // Content/Achv/{contentId}. The request is sent in both cases.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Content/Achv",ContentAchvResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        if(contentType != null){
            serviceRunnable.setUrl(contentType.toString());
        }else{
            // A null type is only logged together with the content id, then the request goes out
            // one segment shorter; callers that need an error must check contentType themselves.
            LSLogUtils.dAli("contentType为空","getContentAchievements id=" + contentId);
        }
        serviceRunnable.setUrl(contentId);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 获取机构的分数评语
     */
    public void getInstScoreTips(int startPos, int endPos, eScoreTipType scoreTipType, ResponseCallback<ScoreTipResponse> callback){
        // GET ScoreTip/Inst with the tip type and paging as query values; Inst is the single path
        // segment even though it is added after the parameters.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "ScoreTip",ScoreTipResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        // String.valueOf turns a null scoreTipType into the text null instead of throwing, unlike
        // the toString calls in other methods.
        serviceRunnable.addParam("scoreTipType",String.valueOf(scoreTipType));
        serviceRunnable.addIntParam("startPos",startPos);
        serviceRunnable.addIntParam("endPos",endPos);
        serviceRunnable.setUrl("Inst");
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * LectureStar 请求
     *
     * @param fileUrl   文件链接
     * @param callback  回调
     */
    public void setLectureStar(String fileUrl,ResponseCallback<ServiceResponse> callback) {
        // GET LectureStar/{fileUrl}: the file URL is placed whole as one path segment, so any
        // slashes or reserved characters in it are left to setUrl.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "LectureStar",ServiceResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(fileUrl);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(serviceRunnable);
    }

    /**
     * 获取商品详情
     *
     * @param paidMdseId  商品ID
     * @param callback    回调
     */
    public void getMdseById(String paidMdseId, ResponseCallback<MdseResponse> callback) {
        // GET Mdse/{paidMdseId}; getMdse deletes and getSortedMdses sorts under the same Mdse/{id}
        // prefix.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Mdse", MdseResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.setUrl(paidMdseId);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 根据状态列出mdse信息
     *
     * @param mdseStatusType  奖品状态
     * @param startPos
     * @param endPos
     * @param callback
     */
    public void getMdseListByStatus(eMdseStatusType mdseStatusType, int startPos, int endPos,ResponseCallback<MdseListResponse> callback) {
        // GET Mdses, plural, filtered by status under the query name ms, with paging; the status
        // must be non-null for toString.
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Mdses", MdseListResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addParam("ms", mdseStatusType.toString());
        serviceRunnable.addIntParam("startPos", startPos);
        serviceRunnable.addIntParam("endPos", endPos);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * 根据订单状态获取兑奖信息
     *
     * @param status      订单状态
     * @param startPos    开始索引
     * @param endPos      结束索引
     * @param callback    回调
     */
    public void getMyOrders(eOrderStatus status, int startPos, int endPos, ResponseCallback<InstOrderListResponse> callback) {
        // Uses the Mine category: GET Orders/Mine with os, startPos and endPos.
        fetchOrders("Mine", status, startPos, endPos, callback);
    }

    /**
     * 根据状态获取机构的兑奖信息
     *
     * @param eOrderStatus  订单状态
     * @param startPos  开始位置
     * @param endPos    结束位置
     * @param callback
     */
    public void getInstOrders(eOrderStatus eOrderStatus, int startPos, int endPos, ResponseCallback<InstOrderListResponse> callback) {
        // Uses the Inst category: GET Orders/Inst with the same status and paging query.
        fetchOrders("Inst", eOrderStatus, startPos, endPos, callback);
    }

    /**
     * Shared by getStudentOrders, getMyOrders and getInstOrders, which differ only in the category
     * appended after Orders/; for category Mine, status S and range 0 to 19 the request is GET
     * Orders/Mine?os=S&startPos=0&endPos=19. status.toString() throws on null before anything is
     * queued.
     */
    private void fetchOrders(String category, eOrderStatus status, int start, int end, ResponseCallback<InstOrderListResponse> callback) {
        ServiceRunnable serviceRunnable = new ServiceRunnable<>(getServicePath(), "Orders/" + category, InstOrderListResponse.class);
        serviceRunnable.setHandler(mHandler);
        serviceRunnable.setCallback(callback);
        serviceRunnable.addParam("os", status.toString());
        serviceRunnable.addIntParam("startPos", start);
        serviceRunnable.addIntParam("endPos", end);
        serviceRunnable.setRequestConfig(HttpRequests.newGet());
        serviceRunnable.addTokenHeader();
        RunInThread(serviceRunnable);
    }

    /**
     * Each request builder above calls this when it is created, so the base URL is read from
     * AppGlobals per request rather than cached; a change to SocialServiceBaseUrl applies from the
     * next call on.
     */
    @Override
    public String getServicePath() {
        // Plain concatenation, so a null SocialServiceBaseUrl yields the text null/achievements
        // instead of an exception.
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/achievements";
    }

    // The names this service's callers use for the calls above.

    public void getShareStudyClockRecord(String examId, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        // Forwards to getShareUserExam, which sends POST ShareUserExam/{examId}.
        getShareUserExam(examId, callback);
    }

    public void getShareStudyClockRecord(String userId, String year, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        // Forwards to getAnnualReport; this overload is told apart from the one-argument form only
        // by its parameter count.
        getAnnualReport(userId, year, callback);
    }

    /**
     * Forwards all four values to getShareSignInRecords, so utcTime again ends up under the query
     * name reportType when non-null.
     */
    public void getShareStudyClockRecord(String id, String type, String taskId, String utcTime, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        getShareSignInRecords(id, type, taskId, utcTime, callback);
    }

}

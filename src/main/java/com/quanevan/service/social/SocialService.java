package com.quanevan.service.social;

import com.quanevan.service.user.model.UsersPeriodResponse;
import android.os.Handler;
import com.quanevan.service.social.model.task.BatchRewardArgu;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CheckActiveCourseResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ProductionWithTaskResponse;
import com.quanevan.service.social.model.StuPeriodResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.course.CourseArgResponse;
import com.quanevan.service.social.model.course.CourseCardDetailResp;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eIntentionUserType;
import com.quanevan.service.social.model.ePubTempStatus;
import com.quanevan.service.social.model.ePubTempTypeEnum;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eQueryProjectType;
import com.quanevan.service.social.model.eRewardType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.evaluatecenter.TeacherListResponse;
import com.quanevan.service.social.model.remark.RecommendRemarkListResponse;
import com.quanevan.service.social.model.remark.RemarkCategoryArgu;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.service.social.model.task.BatchPointResponse;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.service.user.model.eQueryOpusParam;
import java.util.ArrayList;
import java.util.Map;

/**
 * 社交服务: 班级与成员、学习内容、作业与奖励。 Each call is one request below the service path; the callback gets the reply on the
 * service's handler.
 */
public class SocialService extends BaseService {
    public SocialService(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/social";
    }

    /** POST GroupMembers */
    public void addGroupMembers(UserIdsArgu args, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("GroupMembers", ServiceResponse.class, callback);
        request.setJsonBody(args);
        send(request, HttpRequests.newPost());
    }

    /** POST RemarkCategory */
    public void addRemarkCategory(RemarkCategoryArgu arg, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("RemarkCategory", ServiceResponse.class, callback);
        request.setJsonBody(arg);
        send(request, HttpRequests.newPost());
    }

    /** POST BatchGiveReward */
    public void batchGiveReward(String comments, ArrayList<BatchRewardArgu.SRewardArgus> rewardArgus, ResponseCallback<BatchPointResponse> callback) {
        JsonRequest request = newRequest("BatchGiveReward", BatchPointResponse.class, callback);
        request.addParam("comments", comments);
        request.setJsonBody(rewardArgus);
        send(request, HttpRequests.newPost());
    }

    /** GET ActiveCourse */
    public void checkActiveCourse(ResponseCallback<CheckActiveCourseResponse> callback) {
        JsonRequest request = newRequest("ActiveCourse", CheckActiveCourseResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET Publishable */
    public void checkPublishable(String workcellId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Publishable", ServiceResponse.class, callback);
        request.setUrl(workcellId);
        send(request, HttpRequests.newGet());
    }

    /** POST Course */
    public void createCourse(SCourseArgu courseArgu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Course", ServiceResponse.class, callback);
        request.setJsonBody(courseArgu);
        send(request, HttpRequests.newPost());
    }

    /** POST Group */
    public void createGroup(String groupName, String text1, String arg2, ResponseCallback<GetGroupResponse> callback) {
        JsonRequest request = newRequest("Group", GetGroupResponse.class, callback);
        request.addParam("groupName", groupName);
        request.addParam("text1", text1);
        request.addParam("arg2", arg2);
        send(request, HttpRequests.newPost());
    }

    /** DELETE RemarkCategory */
    public void deleteRemarkCategory(String categoryId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("RemarkCategory", ServiceResponse.class, callback);
        request.setUrl(categoryId);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE Students */
    public void deleteStudents(String groupId, String text1, ResponseCallback<DeleteStudentMessage> callback) {
        JsonRequest request = newRequest("Students", DeleteStudentMessage.class, callback);
        request.setUrl(groupId);
        request.addParam("text1", text1);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE Workcell */
    public void deleteWorkcell(String workcellId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Workcell", ServiceResponse.class, callback);
        request.setUrl(workcellId);
        send(request, HttpRequests.newDelete());
    }

    /** GET AllGroups */
    public void getAllGroups(int startIndex, int realPageSize, String searchKey, String sid, ResponseCallback<GroupsResponse> callback) {
        JsonRequest request = newRequest("AllGroups", GroupsResponse.class, callback);
        request.addParam("startIndex", String.valueOf(startIndex));
        request.addParam("realPageSize", String.valueOf(realPageSize));
        request.addParam("searchKey", searchKey);
        request.setUrl(sid);
        send(request, HttpRequests.newGet());
    }

    /** GET AmuseLearnCategories */
    public void getAmuseLearnCategories(eMainItemActionType actionType, ResponseCallback<AmuseLearnCategoriesResponse> callback) {
        JsonRequest request = newRequest("AmuseLearnCategories", AmuseLearnCategoriesResponse.class, callback);
        request.addParam("actionType", String.valueOf(actionType));
        send(request, HttpRequests.newGet());
    }

    /** GET Assignments */
    public void getAssignments(ResponseCallback<AssignmentsResponse> callback) {
        JsonRequest request = newRequest("Assignments", AssignmentsResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET Assignments */
    public void getAssignments(String classId, String lessonId, String arg2, ResponseCallback<AssignmentsResponse> callback) {
        JsonRequest request = newRequest("Assignments", AssignmentsResponse.class, callback);
        request.setUrl(classId);
        request.setUrl(lessonId);
        request.addParam("arg2", arg2);
        send(request, HttpRequests.newGet());
    }

    /** GET BindBook */
    public void getBindBook(String arg0, eBindType bindType, ResponseCallback<BindBookResponse> callback) {
        JsonRequest request = newRequest("BindBook", BindBookResponse.class, callback);
        request.addParam("arg0", arg0);
        request.addParam("bindType", String.valueOf(bindType));
        send(request, HttpRequests.newGet());
    }

    /** GET CategoriesById */
    public void getCategoriesById(int value0, int value1, String moduleId, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest("CategoriesById", CategoriesResponse.class, callback);
        request.addParam("value0", String.valueOf(value0));
        request.addParam("value1", String.valueOf(value1));
        request.setUrl(moduleId);
        send(request, HttpRequests.newGet());
    }

    /** GET CategoriesByType */
    public void getCategoriesByType(int value0, int value1, String text2, ResponseCallback<CategoriesResponse> callback) {
        JsonRequest request = newRequest("CategoriesByType", CategoriesResponse.class, callback);
        request.addParam("value0", String.valueOf(value0));
        request.addParam("value1", String.valueOf(value1));
        request.addParam("text2", text2);
        send(request, HttpRequests.newGet());
    }

    /** GET Content */
    public void getContent(eContentType contentType, String contentId, ResponseCallback<AgcResponse> callback) {
        JsonRequest request = newRequest("Content", AgcResponse.class, callback);
        request.addParam("contentType", String.valueOf(contentType));
        request.setUrl(contentId);
        send(request, HttpRequests.newGet());
    }

    /** GET CourseBookList */
    public void getCourseBookList(String courseId, int value1, int value2, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("CourseBookList", ServiceResponse.class, callback);
        request.setUrl(courseId);
        request.addParam("value1", String.valueOf(value1));
        request.addParam("value2", String.valueOf(value2));
        send(request, HttpRequests.newGet());
    }

    /** GET CourseCardDetail */
    public void getCourseCardDetail(String id, ResponseCallback<CourseCardDetailResp> callback) {
        JsonRequest request = newRequest("CourseCardDetail", CourseCardDetailResp.class, callback);
        request.setUrl(id);
        send(request, HttpRequests.newGet());
    }

    /** GET CourseDetail */
    public void getCourseDetail(String id, ResponseCallback<CourseArgResponse> callback) {
        JsonRequest request = newRequest("CourseDetail", CourseArgResponse.class, callback);
        request.setUrl(id);
        send(request, HttpRequests.newGet());
    }

    /** GET GroupDetail */
    public void getGroupDetail(String groupId, ResponseCallback<GroupsResponse> callback) {
        JsonRequest request = newRequest("GroupDetail", GroupsResponse.class, callback);
        request.setUrl(groupId);
        send(request, HttpRequests.newGet());
    }

    /** GET GroupMembers */
    public void getGroupMembers(String groupId, eGroupQueryType groupQueryType, int from, int count, String arg4, String arg5, String arg6, String instId, String arg8, String arg9, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupMembers", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("groupQueryType", String.valueOf(groupQueryType));
        request.addParam("from", String.valueOf(from));
        request.addParam("count", String.valueOf(count));
        request.addParam("arg4", arg4);
        request.addParam("arg5", arg5);
        request.addParam("arg6", arg6);
        request.setUrl(instId);
        request.addParam("arg8", arg8);
        request.addParam("arg9", arg9);
        send(request, HttpRequests.newGet());
    }

    /** GET GroupMembersByActive */
    public void getGroupMembersByActive(String groupId, eGroupQueryType queryType, eQueryActiveType queryActiveType, String arg3, String arg4, boolean flag5, String arg6, String arg7, int from, int count, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupMembersByActive", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("queryType", String.valueOf(queryType));
        request.addParam("queryActiveType", String.valueOf(queryActiveType));
        request.addParam("arg3", arg3);
        request.addParam("arg4", arg4);
        request.addParam("flag5", String.valueOf(flag5));
        request.addParam("arg6", arg6);
        request.addParam("arg7", arg7);
        request.addParam("from", String.valueOf(from));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET GroupUsers */
    public void getGroupUsers(String groupId, String arg1, eGroupQueryType queryType, int from, int count, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupUsers", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("arg1", arg1);
        request.addParam("queryType", String.valueOf(queryType));
        request.addParam("from", String.valueOf(from));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET GroupUsers */
    public void getGroupUsers(String groupId, eGroupQueryType groupQueryType, int startIndex, int count, String keyword, String arg5, String arg6, boolean flag7, String arg8, String mType, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupUsers", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("groupQueryType", String.valueOf(groupQueryType));
        request.addParam("startIndex", String.valueOf(startIndex));
        request.addParam("count", String.valueOf(count));
        request.addParam("keyword", keyword);
        request.addParam("arg5", arg5);
        request.addParam("arg6", arg6);
        request.addParam("flag7", String.valueOf(flag7));
        request.addParam("arg8", arg8);
        request.addParam("mType", mType);
        send(request, HttpRequests.newGet());
    }

    /** GET Groups */
    public void getGroups(eGroupType groupType, int startIndex, int count, ResponseCallback<GroupsResponse> callback) {
        JsonRequest request = newRequest("Groups", GroupsResponse.class, callback);
        request.addParam("groupType", String.valueOf(groupType));
        request.addParam("startIndex", String.valueOf(startIndex));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }

    /** GET one page of groups found by a keyword. */
    private void getGroupsPage(String action, String startKey, String countKey, String keywordKey, String filterKey, int start, int count, String keyword, String filter, ResponseCallback<GroupsResponse> callback) {
        JsonRequest request = newRequest(action, GroupsResponse.class, callback);
        request.addParam(startKey, String.valueOf(start));
        request.addParam(countKey, String.valueOf(count));
        request.addParam(keywordKey, keyword);
        request.addParam(filterKey, filter);
        send(request, HttpRequests.newGet());
    }

    /** GET Groups */
    public void getGroups(int page, int count, String keyword, String extraQuery, ResponseCallback<GroupsResponse> callback) {
        getGroupsPage("Groups", "page", "count", "keyword", "extraQuery", page, count, keyword, extraQuery, callback);
    }

    /** GET Groups */
    public void getGroups(int page, int pageSize, String filter, String arg3, String sortBy, String sortOrder, ResponseCallback<GroupsResponse> callback) {
        JsonRequest request = newRequest("Groups", GroupsResponse.class, callback);
        request.addParam("page", String.valueOf(page));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("filter", filter);
        request.addParam("arg3", arg3);
        request.addParam("sortBy", sortBy);
        request.addParam("sortOrder", sortOrder);
        send(request, HttpRequests.newGet());
    }

    /** GET IntendTracers */
    public void getIntendTracers(ResponseCallback<IntendTracerResponse> callback) {
        JsonRequest request = newRequest("IntendTracers", IntendTracerResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET MyGroups */
    public void getMyGroups(int startIndex, int realPageSize, String searchKey, String sid, ResponseCallback<GroupsResponse> callback) {
        JsonRequest request = newRequest("MyGroups", GroupsResponse.class, callback);
        request.addParam("startIndex", String.valueOf(startIndex));
        request.addParam("realPageSize", String.valueOf(realPageSize));
        request.addParam("searchKey", searchKey);
        request.setUrl(sid);
        send(request, HttpRequests.newGet());
    }

    /** GET Opuses */
    public void getOpuses(eQueryMeidaType queryMeidaType, String userId, eQueryOpusParam queryOpusParam, int value3, int value4, ResponseCallback<OpusesResponse> callback) {
        JsonRequest request = newRequest("Opuses", OpusesResponse.class, callback);
        request.addParam("queryMeidaType", String.valueOf(queryMeidaType));
        request.setUrl(userId);
        request.addParam("queryOpusParam", String.valueOf(queryOpusParam));
        request.addParam("value3", String.valueOf(value3));
        request.addParam("value4", String.valueOf(value4));
        send(request, HttpRequests.newGet());
    }

    /** GET PapersByType */
    public void getPapersByType(String text0, int value1, int value2, ResponseCallback<PapersResponse> callback) {
        JsonRequest request = newRequest("PapersByType", PapersResponse.class, callback);
        request.addParam("text0", text0);
        request.addParam("value1", String.valueOf(value1));
        request.addParam("value2", String.valueOf(value2));
        send(request, HttpRequests.newGet());
    }

    /** GET ProductionWithTask */
    public void getProductionWithTask(String moduleId, int value1, int value2, ResponseCallback<ProductionWithTaskResponse> callback) {
        JsonRequest request = newRequest("ProductionWithTask", ProductionWithTaskResponse.class, callback);
        request.setUrl(moduleId);
        request.addParam("value1", String.valueOf(value1));
        request.addParam("value2", String.valueOf(value2));
        send(request, HttpRequests.newGet());
    }

    /** GET RecommendRemarks */
    public void getRecommendRemarks(int skip, int limit, eCommentType commentType, boolean flag3, String text4, ResponseCallback<RecommendRemarkListResponse> callback) {
        JsonRequest request = newRequest("RecommendRemarks", RecommendRemarkListResponse.class, callback);
        request.addParam("skip", String.valueOf(skip));
        request.addParam("limit", String.valueOf(limit));
        request.addParam("commentType", String.valueOf(commentType));
        request.addParam("flag3", String.valueOf(flag3));
        request.addParam("text4", text4);
        send(request, HttpRequests.newGet());
    }

    /** GET StudentPeriod */
    public void getStudentPeriod(String userId, ResponseCallback<StuPeriodResponse> callback) {
        JsonRequest request = newRequest("StudentPeriod", StuPeriodResponse.class, callback);
        request.setUrl(userId);
        send(request, HttpRequests.newGet());
    }

    /** GET TaskContent */
    public void getTaskContent(String contentId, eContentType contentType, ResponseCallback<AgcResponse> callback) {
        JsonRequest request = newRequest("TaskContent", AgcResponse.class, callback);
        request.setUrl(contentId);
        request.addParam("contentType", String.valueOf(contentType));
        send(request, HttpRequests.newGet());
    }

    /** GET UserGroups */
    public void getUserGroups(String userId, ResponseCallback<GroupsResponse> callback) {
        JsonRequest request = newRequest("UserGroups", GroupsResponse.class, callback);
        request.setUrl(userId);
        send(request, HttpRequests.newGet());
    }

    /** GET UsersInGroup */
    public void getUsersInGroup(String groupId, int offset, int pageCount, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("UsersInGroup", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("offset", String.valueOf(offset));
        request.addParam("pageCount", String.valueOf(pageCount));
        send(request, HttpRequests.newGet());
    }

    /** GET Workcell */
    public void getWorkcell(String workcellId, ResponseCallback<WorkcellResponse> callback) {
        JsonRequest request = newRequest("Workcell", WorkcellResponse.class, callback);
        request.setUrl(workcellId);
        send(request, HttpRequests.newGet());
    }

    /** POST GiveReward */
    public void giveReward(eRewardType rewardType, String targetId, int points, String comments, ResponseCallback<GetAchievementResponse> callback) {
        JsonRequest request = newRequest("GiveReward", GetAchievementResponse.class, callback);
        request.addParam("rewardType", String.valueOf(rewardType));
        request.setUrl(targetId);
        request.addParam("points", String.valueOf(points));
        request.addParam("comments", comments);
        send(request, HttpRequests.newPost());
    }

    /** POST InitSocial */
    public void initSocial(ResponseCallback<InitSocialResponse> callback) {
        JsonRequest request = newRequest("InitSocial", InitSocialResponse.class, callback);
        send(request, HttpRequests.newPost());
    }

    /** GET Workcells */
    public void listWorkcells(int offset, int limit, eQueryProjectType queryProjectType, ePubTempTypeEnum pubTempTypeEnum, ResponseCallback<WorkcellsResponse> callback) {
        JsonRequest request = newRequest("Workcells", WorkcellsResponse.class, callback);
        request.addParam("offset", String.valueOf(offset));
        request.addParam("limit", String.valueOf(limit));
        request.addParam("queryProjectType", String.valueOf(queryProjectType));
        request.addParam("pubTempTypeEnum", String.valueOf(pubTempTypeEnum));
        send(request, HttpRequests.newGet());
    }

    /** GET AllGroups */
    public void loadAllGroups(int start, int limit, String keyword, String grade, ResponseCallback<GroupsResponse> callback) {
        getGroupsPage("AllGroups", "start", "limit", "keyword", "grade", start, limit, keyword, grade, callback);
    }

    /** GET MyGroups */
    public void loadMyGroups(int start, int limit, String keyword, String grade, ResponseCallback<GroupsResponse> callback) {
        getGroupsPage("MyGroups", "start", "limit", "keyword", "grade", start, limit, keyword, grade, callback);
    }

    /** POST Publish */
    public void publish(String workcellId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Publish", ServiceResponse.class, callback);
        request.setUrl(workcellId);
        send(request, HttpRequests.newPost());
    }

    /** GET Employees */
    public void queryEmployees(String instId, int skip, int max, String nickname, String status, eGroupRole role, String mType, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("Employees", UserListResponse.class, callback);
        request.setUrl(instId);
        request.addParam("skip", String.valueOf(skip));
        request.addParam("max", String.valueOf(max));
        request.addParam("nickname", nickname);
        request.addParam("status", status);
        request.addParam("role", String.valueOf(role));
        request.addParam("mType", mType);
        send(request, HttpRequests.newGet());
    }

    /** GET GroupMembers */
    public void queryGroupMembers(String groupId, eGroupQueryType groupQueryType, int startPosition, int limit, String keyword, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupMembers", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("groupQueryType", String.valueOf(groupQueryType));
        request.addParam("startPosition", String.valueOf(startPosition));
        request.addParam("limit", String.valueOf(limit));
        request.addParam("keyword", keyword);
        send(request, HttpRequests.newGet());
    }

    /** GET GroupMembers */
    public void queryGroupMembers(String instId, eGroupQueryType groupQueryType, int pageIndex, int pageSize, String searchKey, String status, String startTime, boolean flag7, int groupRole, int mType, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupMembers", UserListResponse.class, callback);
        request.setUrl(instId);
        request.addParam("groupQueryType", String.valueOf(groupQueryType));
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("searchKey", searchKey);
        request.addParam("status", status);
        request.addParam("startTime", startTime);
        request.addParam("flag7", String.valueOf(flag7));
        request.addParam("groupRole", String.valueOf(groupRole));
        request.addParam("mType", String.valueOf(mType));
        send(request, HttpRequests.newGet());
    }

    /** GET GroupMembersExtended */
    public void queryGroupMembersExtended(String groupId, eGroupQueryType groupQueryType, int startPosition, int limit, String keyword, String arg5, String arg6, String arg7, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupMembersExtended", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("groupQueryType", String.valueOf(groupQueryType));
        request.addParam("startPosition", String.valueOf(startPosition));
        request.addParam("limit", String.valueOf(limit));
        request.addParam("keyword", keyword);
        request.addParam("arg5", arg5);
        request.addParam("arg6", arg6);
        request.addParam("arg7", arg7);
        send(request, HttpRequests.newGet());
    }

    /** GET GroupMembersWithFlag */
    public void queryGroupMembersWithFlag(String groupId, eGroupQueryType groupQueryType, int startPos, int limit, String keyword, String text5, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupMembersWithFlag", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("groupQueryType", String.valueOf(groupQueryType));
        request.addParam("startPos", String.valueOf(startPos));
        request.addParam("limit", String.valueOf(limit));
        request.addParam("keyword", keyword);
        request.addParam("text5", text5);
        send(request, HttpRequests.newGet());
    }

    /** GET GroupUserPeriods */
    public void queryGroupUserPeriods(String groupId, eGroupQueryType queryType, eQueryActiveType activeType, eIntentionUserType intentionType, boolean headTeacher, eGroupRole role, String search, int startPos, int endPos, ResponseCallback<UsersPeriodResponse> callback) {
        JsonRequest request = newRequest("GroupUserPeriods", UsersPeriodResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("queryType", String.valueOf(queryType));
        if (activeType != null) {
            request.addParam("activeType", String.valueOf(activeType));
        }
        if (intentionType != null) {
            request.addParam("intentionType", String.valueOf(intentionType));
        }
        request.addParam("headTeacher", String.valueOf(headTeacher));
        if (role != null) {
            request.addParam("role", String.valueOf(role));
        }
        request.addParam("search", search);
        request.addParam("startPos", String.valueOf(startPos));
        request.addParam("endPos", String.valueOf(endPos));
        send(request, HttpRequests.newGet());
    }

    /** GET GroupUsers */
    public void queryGroupUsers(String id, eGroupQueryType queryType, eQueryActiveType activeType, eIntentionUserType intentionType, String arg4, boolean flag5, String arg6, String queryKeyword, int value8, int value9, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupUsers", UserListResponse.class, callback);
        request.setUrl(id);
        request.addParam("queryType", String.valueOf(queryType));
        request.addParam("activeType", String.valueOf(activeType));
        request.addParam("intentionType", String.valueOf(intentionType));
        request.addParam("arg4", arg4);
        request.addParam("flag5", String.valueOf(flag5));
        request.addParam("arg6", arg6);
        request.addParam("queryKeyword", queryKeyword);
        request.addParam("value8", String.valueOf(value8));
        request.addParam("value9", String.valueOf(value9));
        send(request, HttpRequests.newGet());
    }

    /** GET Groups */
    public void queryGroups(String keyword, ResponseCallback<GroupsResponse> callback) {
        JsonRequest request = newRequest("Groups", GroupsResponse.class, callback);
        request.addParam("keyword", keyword);
        send(request, HttpRequests.newGet());
    }

    /** GET Members */
    public void queryMembers(String status, String memberStatus, String searchKey, int pageIndex, int pageSize, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("Members", UserListResponse.class, callback);
        request.addParam("status", status);
        request.addParam("memberStatus", memberStatus);
        request.addParam("searchKey", searchKey);
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        send(request, HttpRequests.newGet());
    }

    /** GET SaleGroupUsers */
    public void querySaleGroupUsers(String groupId, String search, eQueryActiveType activeType, int startPos, int endPos, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("SaleGroupUsers", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("search", search);
        if (activeType != null) {
            request.addParam("activeType", String.valueOf(activeType));
        }
        request.addParam("startPos", String.valueOf(startPos));
        request.addParam("endPos", String.valueOf(endPos));
        send(request, HttpRequests.newGet());
    }

    /** GET Teachers */
    public void queryTeachers(String groupId, String keyword, int startPos, int limit, ResponseCallback<TeacherListResponse> callback) {
        JsonRequest request = newRequest("Teachers", TeacherListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("keyword", keyword);
        request.addParam("startPos", String.valueOf(startPos));
        request.addParam("limit", String.valueOf(limit));
        send(request, HttpRequests.newGet());
    }

    /** GET UserMembers */
    public void queryUserMembers(String instId, String selectedUserId, int pageIndex, int pageSize, String searchKey, String status, String startTime, eGroupRole groupRole, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("UserMembers", UserListResponse.class, callback);
        request.setUrl(instId);
        request.setUrl(selectedUserId);
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("searchKey", searchKey);
        request.addParam("status", status);
        request.addParam("startTime", startTime);
        request.addParam("groupRole", String.valueOf(groupRole));
        send(request, HttpRequests.newGet());
    }

    /** POST GroupOrder */
    public void saveGroupOrder(String ic, String text1, String groupIds, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("GroupOrder", ServiceResponse.class, callback);
        request.addParam("ic", ic);
        request.addParam("text1", text1);
        request.addParam("groupIds", groupIds);
        send(request, HttpRequests.newPost());
    }

    /** POST ManagerGroupOrder */
    public void saveManagerGroupOrder(String ic, String text1, String groupIds, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("ManagerGroupOrder", ServiceResponse.class, callback);
        request.addParam("ic", ic);
        request.addParam("text1", text1);
        request.addParam("groupIds", groupIds);
        send(request, HttpRequests.newPost());
    }

    /** GET Groups */
    public void searchGroups(Map<String,String> queryParams, int currentPage, int pageSize, ResponseCallback<GroupsResponse> callback) {
        JsonRequest request = newRequest("Groups", GroupsResponse.class, callback);
        request.addParam("currentPage", String.valueOf(currentPage));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.setJsonBody(queryParams);
        send(request, HttpRequests.newGet());
    }

    /** GET Papers */
    public void searchPapers(eSearchType searchType, int value1, int value2, String searchKey, ResponseCallback<PapersResponse> callback) {
        JsonRequest request = newRequest("Papers", PapersResponse.class, callback);
        request.addParam("searchType", String.valueOf(searchType));
        request.addParam("value1", String.valueOf(value1));
        request.addParam("value2", String.valueOf(value2));
        request.addParam("searchKey", searchKey);
        send(request, HttpRequests.newGet());
    }

    /** GET Papers */
    public void searchPapers(eBookType type, int pageIndex, int pageSize, String text, String arg4, ResponseCallback<PapersResponse> callback) {
        JsonRequest request = newRequest("Papers", PapersResponse.class, callback);
        request.addParam("type", String.valueOf(type));
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("text", text);
        request.addParam("arg4", arg4);
        send(request, HttpRequests.newGet());
    }

    /** GET Teachers */
    public void searchTeachers(Map<String,String> queryParams, int currentPage, int pageSize, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("Teachers", UserListResponse.class, callback);
        request.addParam("currentPage", String.valueOf(currentPage));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.setJsonBody(queryParams);
        send(request, HttpRequests.newGet());
    }

    /** GET Workcells */
    public void searchWorkcells(int offset, int limit, eQueryProjectType queryProjectType, ePubTempTypeEnum pubTempTypeEnum, String searchKeyword, ePubTempStatus statusFilter, ResponseCallback<WorkcellsResponse> callback) {
        JsonRequest request = newRequest("Workcells", WorkcellsResponse.class, callback);
        request.addParam("offset", String.valueOf(offset));
        request.addParam("limit", String.valueOf(limit));
        request.addParam("queryProjectType", String.valueOf(queryProjectType));
        request.addParam("pubTempTypeEnum", String.valueOf(pubTempTypeEnum));
        request.addParam("searchKeyword", searchKeyword);
        request.addParam("statusFilter", String.valueOf(statusFilter));
        send(request, HttpRequests.newGet());
    }

    /** POST Flowers */
    public void sendFlowers(String roomId, String userId, int value2, ResponseCallback<LikeShareResponse> callback) {
        JsonRequest request = newRequest("Flowers", LikeShareResponse.class, callback);
        request.setUrl(roomId);
        request.setUrl(userId);
        request.addParam("value2", String.valueOf(value2));
        send(request, HttpRequests.newPost());
    }

    /** PUT GroupRole */
    public void updateGroupRole(String userId, String text1, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("GroupRole", ServiceResponse.class, callback);
        request.setUrl(userId);
        request.addParam("text1", text1);
        send(request, HttpRequests.newPut());
    }

    /** PUT RemarkCategory */
    public void updateRemarkCategory(RemarkCategoryArgu arg, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("RemarkCategory", ServiceResponse.class, callback);
        request.setJsonBody(arg);
        send(request, HttpRequests.newPut());
    }

    /** GET GroupMembers: the members of a group, by role and activity. */
    public void queryGroupMembers(String groupId, eGroupQueryType groupQueryType, eQueryActiveType activeType, String startTime, String endTime, boolean withPeriod, String sortBy, String keyword, int start, int count, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupMembers", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("groupQueryType", String.valueOf(groupQueryType));
        request.addParam("activeType", String.valueOf(activeType));
        request.addParam("startTime", startTime);
        request.addParam("endTime", endTime);
        request.addParam("withPeriod", String.valueOf(withPeriod));
        request.addParam("sortBy", sortBy);
        request.addParam("keyword", keyword);
        request.addParam("start", String.valueOf(start));
        request.addParam("count", String.valueOf(count));
        send(request, HttpRequests.newGet());
    }
}

/*
 * Builds and sends the HTTP calls for the social service's group endpoints: classes and their
 * members, registration codes, list ordering, course binding, student periods and period or
 * validity warnings. Each method that sends a request builds one ServiceRunnable or JsonRequest on
 * a path under getServicePath, or under getAppBaseUrl for two calls. It then adds path segments
 * with setUrl, query values with addParam or addIntParam, or a JSON body wrapped in a gson_
 * holder. Finally it sets the verb from HttpRequests, adds the token header and hands the request
 * to RunInThread. No method returns data; results reach the caller only through the
 * ResponseCallback, and many overloads just fill defaults and delegate to a fuller variant.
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
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.Campuses;
import com.quanevan.service.social.model.CheckGroupResponse;
import com.quanevan.service.social.model.CreateGroupResponse;
import com.quanevan.service.social.model.ExchangeGroupResponse;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.social.model.StuPeriodResponse;
import com.quanevan.service.social.model.StudentArgu;
import com.quanevan.service.social.model.evaluatecenter.TeacherListResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.UserPeriodListResponse;
import com.quanevan.service.social.model.WarningResponse;
import com.quanevan.service.social.model.WarningThresholdResponse;
import com.quanevan.service.social.model.course.BatchChangeClassRequest;
import com.quanevan.service.social.model.course.CheckSameClassResponse;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.UserGroupsArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.gson_BatchChangeClassRequest;
import com.quanevan.service.social.model.course.gson_UserGroupArgu;
import com.quanevan.service.social.model.eDuration;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.social.model.eIntentionUserType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.service.social.model.eRegCodeType;
import com.quanevan.service.social.model.GroupBindArgu;
import com.quanevan.service.social.model.gson_GroupBindArgu;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.social.model.gson_Group;
import com.quanevan.service.social.model.gson_GroupArgu;
import com.quanevan.service.social.model.gson_InstGroupArgu;
import com.quanevan.service.social.model.gson_InstWarnArgu;
import com.quanevan.service.social.model.gson_RegCodeArgu;
import com.quanevan.service.social.model.gson_StudentArgu;
import com.quanevan.service.social.model.gson_WarnPushArgu;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.GroupArguV2;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.service.user.model.UsersPeriodResponse;
import com.quanevan.service.user.model.gson_GroupArguV2;
import com.quanevan.service.user.model.gson_UserIdsArgu;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own, so calls do not depend on each other and may be made in any
 * order; each sending method builds a fresh request object per call.
 */
public class GroupService extends BaseService {

    /**
     * The Handler goes to BaseService; every request built here is then given the inherited
     * mHandler together with the caller's callback, so all requests from one instance share that
     * Handler.
     */
    public GroupService(Handler h) {
        super(h);
    }

    /**
     * Read from AppGlobals.serviceUrls on every call, so a changed root URL applies to the next
     * request built. Only addUserToClass and getClassPeriodWarnings build on it directly.
     */
    public String getAppBaseUrl() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl;
    }

    /**
     * Base for nearly every request here: the social root plus "/group". The relative path given
     * to the request constructor and any setUrl segments follow it in call order, so
     * getGroupsInfo("g1") targets {root}/group/g1/info.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/group";
    }

    /**
     * 接口：创建班级（V3）
     */
    public void createGroupV3(GroupArguV2 argu, ResponseCallback<CreateGroupResponse> callback) {
        // POST {group}/V3 with the argument wrapped in gson_GroupArguV2 as the JSON body; the
        // reply is parsed as CreateGroupResponse.
        JsonRequest req = new JsonRequest<CreateGroupResponse>(getServicePath(), "V3", CreateGroupResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setJsonBody(new gson_GroupArguV2(argu));
        req.setRequestConfig(HttpRequests.newPost());
        // Requests in this class all add the token header, whichever verb they use.
        req.addTokenHeader();
        // Nothing is returned here; the outcome reaches the caller only through the callback
        // handed to the request.
        RunInThread(req);
    }

    /**
     * 接口：修改班级（V3）
     */
    public void updateGroupV3(GroupArguV2 argu, ResponseCallback<ServiceResponse> callback) {
        // Same path and body wrapper as createGroupV3, but sent with PUT and read back as a plain
        // ServiceResponse.
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "V3", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setJsonBody(new gson_GroupArguV2(argu));
        req.setRequestConfig(HttpRequests.newPut());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * Sends DELETE to the caller's path under the group base with no body; the caller forms the
     * whole relative path, ids included.
     */
    public void deleteGroupByPath(String path, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable req = new JsonRequest<ServiceResponse>(getServicePath(), path, ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newDelete());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * POST bind/{userType}/{groupId} with no body: both values travel only as path segments, in
     * this order, so swapping the arguments targets a different path.
     */
    public void bindUser(String userType, String groupId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable req = new JsonRequest<ServiceResponse>(getServicePath(), "bind", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(userType);
        req.setUrl(groupId);
        req.setRequestConfig(HttpRequests.newPost());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * Sends DELETE User/{queryType}/{groupId}; the two strings become path segments in this order
     * and nothing else is sent.
     */
    public void queryUser(String queryType, String groupId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable req = new JsonRequest<ServiceResponse>(getServicePath(), "User", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(queryType);
        req.setUrl(groupId);
        req.setRequestConfig(HttpRequests.newDelete());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * As queryUser, plus validatePeriod as a query parameter, added whatever its value.
     */
    public void queryUserValidatePeriod(String queryType, String groupId, String validatePeriod, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable req = new JsonRequest<ServiceResponse>(getServicePath(), "User", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(queryType);
        req.setUrl(groupId);
        req.addParam("validatePeriod", validatePeriod);
        req.setRequestConfig(HttpRequests.newDelete());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * Removes one member from a group: DELETE Member/{groupId}/{userId}. reason (the text picked or
     * typed when removing, or the quit reason) goes as a query parameter only when it is not empty.
     */
    public void removeFromGroup(String groupId, String userId, String reason, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable req = new JsonRequest<ServiceResponse>(getServicePath(), "Member", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.setUrl(userId);
        if (!TextUtils.isEmpty(reason))
            req.addParam("reason", reason);
        req.setRequestConfig(HttpRequests.newDelete());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * Built with the constructor that takes no relative path, so groupId is the first segment and
     * "info" the second: GET {group}/{groupId}/info.
     */
    public void getGroupsInfo(String groupId, ResponseCallback<GroupsResponse> callback) {
        ServiceRunnable req = new ServiceRunnable<GroupsResponse>(getServicePath(), GroupsResponse.class);
        req.setUrl(groupId);
        req.setUrl("info");
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * @param groupId     待修改班级id。
     * @param title       待修改班级标题。
     * @param description 待修改班级描述。
     */
    public void updateGroupInfo(final String groupId, final String title, final String description, ResponseCallback<GetGroupResponse> callback) {
        // The empty relative path makes this a PUT on the group base itself. The inner braces are
        // an instance initializer of an anonymous subclass, so body, verb and token header are set
        // while the request is constructed, before RunInThread receives it.
        JsonRequest req = new JsonRequest<GetGroupResponse>(getServicePath(), "", GetGroupResponse.class) {
            {
                gson_GroupArgu arg = new gson_GroupArgu();
                arg.GroupArgu.title = title;
                arg.GroupArgu.desc = description;
                arg.GroupArgu.groupId = groupId;
                // Qualified with GroupService.this so the service's Handler is used, not any
                // member of the same name the request class may have.
                setHandler(GroupService.this.mHandler);
                // callback is captured from the enclosing method, which Java permits only because
                // the parameter is never reassigned.
                setCallback(callback);
                setRequestConfig(HttpRequests.newPut());
                setJsonBody(arg);
                addTokenHeader();
            }
        };
        RunInThread(req);
    }

    public void addUserToClass(String userId, String classId, ResponseCallback<JoinClassResponse> callback) {
        // Goes to the root URL, not the group base: POST
        // {root}/socialInner/addUserToClass/{userId}/{classId} with no body, parsed as
        // JoinClassResponse.
        ServiceRunnable runnable = new ServiceRunnable<JoinClassResponse>(getAppBaseUrl(), "socialInner/addUserToClass", JoinClassResponse.class);
        runnable.setUrl(userId);
        runnable.setUrl(classId);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);

    }

    /**
     * 设置班级首图
     *
     * @param id
     * @param photoUrl
     * @param callback
     */
    public void setGroupPhotoUrl(final String id, final String photoUrl, ResponseCallback<GetGroupResponse> callback) {
        // PUT {group}/SetGroupPhotoUrl with a gson_Group body in which only id and photoUrl are
        // assigned; other Group fields keep the values gson_Group gives them.
        JsonRequest req = new JsonRequest<GetGroupResponse>(getServicePath(), "SetGroupPhotoUrl", GetGroupResponse.class) {
            {
                gson_Group arg = new gson_Group();
                arg.Group.id = id;
                arg.Group.photoUrl = photoUrl;
                setHandler(GroupService.this.mHandler);
                setCallback(callback);
                setRequestConfig(HttpRequests.newPut());
                setJsonBody(arg);
                addTokenHeader();
            }
        };
        RunInThread(req);
    }

    /**
     * 获取班级列表，支持分页，支持搜索
     *
     * @param startPos  起始位置
     * @param endPos    结束位置
     * @param search    搜索关键字
     * @param sid       系列课id
     * @param courseId  课程id
     * @param managerId 负责人id
     */
    public void getClassesV2(int startPos, int endPos, String search, String sid, String courseId, String managerId, ResponseCallback<GroupsResponse> callback) {
        String institutionCode = AppGlobals.app.userConfig.institutionCode;
        // GET {group}/Groups/Classes/V2 with no institution segment in the path, unlike
        // getInstituteClasses.
        ServiceRunnable req = new JsonRequest<GroupsResponse>(getServicePath(), "Groups/Classes/V2", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        // search is sent only when non-empty (TextUtils.isEmpty counts null as empty); sid,
        // courseId and managerId get the same null-or-empty test written out by hand.
        if (!TextUtils.isEmpty(search)) {
            req.addParam("search", search);
        }
        if (sid != null && !sid.isEmpty()) {
            req.addParam("sid", sid);
        }
        // Both bounds are always sent, unchecked, whatever their values.
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        if (courseId != null && !courseId.isEmpty()) {
            req.addParam("courseId", courseId);
        }
        if (managerId != null && !managerId.isEmpty()) {
            req.addParam("managerId", managerId);
        }
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    public void getInstituteClassesPaged(int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback) {
        // Delegates with null courseId and managerId, so only search (when non-empty) and the two
        // bounds reach the query.
        getInstituteClasses(startPos, endPos, search, null, null, callback);
    }

    /**
     * 查询机构班级
     */
    public void getInstituteClasses(int startPos, int endPos, String search, String courseId, String managerId, ResponseCallback<GroupsResponse> callback) {
        final String instid = AppGlobals.app.userConfig.institutionCode;
        // GET {group}/Groups/Classes/{institutionCode}, taking the code from the current user
        // config at call time.
        ServiceRunnable req = new JsonRequest<GroupsResponse>(getServicePath(), "Groups/Classes", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(instid);
        if (!TextUtils.isEmpty(search)) {
            req.addParam("search", search);
        }
        if (courseId != null && !courseId.isEmpty()) {
            req.addParam("courseId", courseId);
        }
        if (managerId != null && !managerId.isEmpty()) {
            req.addParam("managerId", managerId);
        }
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 查询机构班级，支持分页，支持搜索
     *
     * @param startPos 起始位置
     * @param endPos   结束位置
     * @param search   搜索关键字
     */
    public void searchInstituteClasses(int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback) {
        String institutionCode = AppGlobals.app.userConfig.institutionCode;
        // Same endpoint as getInstituteClasses, but search is added as given, even when null or
        // empty, and there is no course or manager filter.
        ServiceRunnable req = new JsonRequest<GroupsResponse>(getServicePath(), "Groups/Classes", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(institutionCode);
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 获取班级关联课程的学员列表
     * 支持分页
     *
     * @param groupId  groupId
     * @param startPos 起始位置
     * @param endPos   结束位置
     * @param callback
     */
    public void getRelatedCourseStudents(String groupId, int startPos, int endPos, String search, ResponseCallback<UserListResponse> callback) {
        final boolean filterAudition = true; // 是否过滤掉体验学员
        // GET {group}/relatedCourses/students; groupId goes as a query parameter, not a path
        // segment as in most group calls here.
        ServiceRunnable req = new ServiceRunnable<UserListResponse>(getServicePath(), "relatedCourses/students", UserListResponse.class);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("groupId", groupId);
        // The fixed flag goes out as the text "true" via Boolean.toString; callers cannot change
        // it.
        req.addParam("filterAudition", Boolean.toString(filterAudition));
        // search is skipped when null or empty.
        if (search != null && !search.isEmpty()) {
            req.addParam("search", search);
        }
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 管理员更改班级列表顺序接口
     */
    public void sortGroups(String instId, String beforeId, String afterId, ResponseCallback<ServiceResponse> callback) {
        // PUT {group}/Groups/Sort. beforeId and afterId go as given into the body's beforeIndex
        // and afterIndex; sortCampusGroups and sortTeacherClasses send the same body to other
        // paths.
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "Groups/Sort", ServiceResponse.class);

        gson_InstGroupArgu jsonBody = new gson_InstGroupArgu();
        jsonBody.InstGroupArgu.instId = instId;
        jsonBody.InstGroupArgu.beforeIndex = beforeId;
        jsonBody.InstGroupArgu.afterIndex = afterId;
        req.setJsonBody(jsonBody);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newPut());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 获取班级包含的用户列表
     * 支持分页
     *
     * @param groupId  groupId
     * @param startPos 起始位置
     * @param endPos   结束位置
     * @param callback
     */
    public void getClassUsers(String groupId, String search, int startPos, int endPos, ResponseCallback<UserListResponse> callback) {
        // Delegates with scope eGroupQueryType.all; getClassUsersByScope also fixes the active
        // type to all, so only search and the bounds vary.
        getClassUsersByScope(groupId, search, eGroupQueryType.all, startPos, endPos, callback);
    }

    /**
     * 培训机构级别 管理分校班级列表顺序接口
     */
    public void sortCampusGroups(String instId, String beforeId, String afterId, ResponseCallback<ServiceResponse> callback) {
        // Differs from sortGroups only in its path, Campus/Groups/Sort.
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "Campus/Groups/Sort", ServiceResponse.class);

        gson_InstGroupArgu jsonBody = new gson_InstGroupArgu();
        jsonBody.InstGroupArgu.instId = instId;
        jsonBody.InstGroupArgu.beforeIndex = beforeId;
        jsonBody.InstGroupArgu.afterIndex = afterId;
        req.setJsonBody(jsonBody);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newPut());
        req.addTokenHeader();
        RunInThread(req);
    }

    /*
     * 接口：创建班级（标题、头像）
     */
    public void updateGroupTitlePhoto(final String title, final String photoUrl, final String code,
                                      ResponseCallback<GetGroupResponse> callback) {
        // POST on the group base itself, like createGroup, but photoUrl comes from its own
        // argument rather than a copy of code; no description or campus is sent.
        JsonRequest req = new JsonRequest<GetGroupResponse>(getServicePath(), "", GetGroupResponse.class) {
            {
                gson_GroupArgu arg = new gson_GroupArgu();
                arg.GroupArgu.title = title;
                arg.GroupArgu.photoUrl = photoUrl;
                arg.GroupArgu.code = code;
                setHandler(GroupService.this.mHandler);
                setCallback(callback);
                setRequestConfig(HttpRequests.newPost());
                setJsonBody(arg);
                addTokenHeader();
            }

        };
        RunInThread(req);
    }

    /**
     * 接口：查询班级动态口令及二维码
     *
     * @param groupId
     * @param callback
     */
    public void getGroupRegCode(String groupId, ResponseCallback<RegCodeResponse> callback) {
        // GET {group}/RegCode/Group/{groupId} with regCodeType fixed to the dept value;
        // getGroupRegCodeDefault is the same call without that parameter.
        ServiceRunnable req = new ServiceRunnable<RegCodeResponse>(getServicePath(), "RegCode/Group", RegCodeResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.addParam("regCodeType", eRegCodeType.dept.toString());
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询班级动态口令及二维码（不指定类型）
     *
     * @param groupId
     * @param callback
     */
    public void getGroupRegCodeDefault(String groupId, ResponseCallback<RegCodeResponse> callback) {
        // No regCodeType parameter is added, so the client leaves the type unspecified.
        ServiceRunnable req = new ServiceRunnable<RegCodeResponse>(getServicePath(), "RegCode/Group", RegCodeResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    public void getDeptRegCode(String groupId, ResponseCallback<RegCodeResponse> callback) {
        // POST {group}/RegCode: the body names the group and the dept type, and the same type is
        // also added as a query parameter after construction, so it travels in both places.
        ServiceRunnable req = new JsonRequest<RegCodeResponse>(getServicePath(), "RegCode", RegCodeResponse.class) {
            {
                gson_RegCodeArgu arg2 = new gson_RegCodeArgu();
                arg2.RegCodeArgu.groupId = groupId;
                arg2.RegCodeArgu.regCodeType = eRegCodeType.dept.toString();

                setHandler(GroupService.this.mHandler);
                setCallback(callback);
                setRequestConfig(HttpRequests.newPost());
                setJsonBody(arg2);
                addTokenHeader();
            }
        };
        // Runs after the initializer block has finished, adding to the same request just before
        // dispatch.
        req.addParam("regCodeType", eRegCodeType.dept.toString());
        RunInThread(req);
    }

    /**
     * 接口：生成班级动态口令
     *
     * @param groupId
     * @param callback
     */
    public void getRegCode(String groupId, ResponseCallback<RegCodeResponse> callback) {
        // POST {group}/RegCode with only groupId in the body; no regCodeType is set, unlike
        // getDeptRegCode.
        JsonRequest req = new JsonRequest<RegCodeResponse>(getServicePath(), "RegCode", RegCodeResponse.class) {
            {
                gson_RegCodeArgu arg2 = new gson_RegCodeArgu();
                arg2.RegCodeArgu.groupId = groupId;

                setHandler(GroupService.this.mHandler);
                setCallback(callback);
                setRequestConfig(HttpRequests.newPost());
                setJsonBody(arg2);
                addTokenHeader();
            }
        };
        RunInThread(req);
    }

    /**
     * Makes a new registration code for the group, in place of the one getRegCode returns: the
     * same RegCode path and body, sent with PUT.
     */
    public void resetRegCode(String groupId, ResponseCallback<RegCodeResponse> callback) {
        // The body is filled before the request is built rather than inside an initializer; its
        // content matches what getRegCode sends.
        gson_RegCodeArgu arg = new gson_RegCodeArgu();
        arg.RegCodeArgu.groupId = groupId;
        JsonRequest req = new JsonRequest<RegCodeResponse>(getServicePath(), "RegCode", RegCodeResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setJsonBody(arg);
        req.setRequestConfig(HttpRequests.newPut());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * Binds a course to the group: PUT Course/Bind with the group and course ids in the body.
     * LectureCourseApi.unbindGroupCourse undoes it.
     */
    public void bindGroupCourse(String groupId, String courseId, ResponseCallback<ServiceResponse> callback) {
        // The plain GroupBindArgu is wrapped in gson_GroupBindArgu before it becomes the body.
        GroupBindArgu argu = new GroupBindArgu();
        argu.groupId = groupId;
        argu.courseId = courseId;
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "Course/Bind", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setJsonBody(new gson_GroupBindArgu(argu));
        req.setRequestConfig(HttpRequests.newPut());
        req.addTokenHeader();
        RunInThread(req);
    }

    public void createCourseGroup(String title, String description, String courseId, String code, ResponseCallback<GetGroupResponse> callback) {
        // The empty braces make an anonymous subclass with no added members, so every setting
        // below is applied after construction. POST {group}/V2.
        JsonRequest request = new JsonRequest<GetGroupResponse>(getServicePath(), "V2", GetGroupResponse.class) {
        };
        // title, desc, courseId and code are copied as given; null values are not filtered out
        // here.
        gson_GroupArgu jsonBody = new gson_GroupArgu();
        jsonBody.GroupArgu.title = title;
        jsonBody.GroupArgu.desc = description;
        jsonBody.GroupArgu.courseId = courseId;
        jsonBody.GroupArgu.code = code;
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newPost());
        request.setJsonBody(jsonBody);
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 接口：查询分校所属班级列表
     */
    public void getBranchCampusClasses(int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback) {
        // GET {group}/Groups/Classes/branchCampus: the fixed segment takes the place of the
        // institution code used by getInstituteClasses, and search is added as given.
        ServiceRunnable req = new ServiceRunnable<GroupsResponse>(getServicePath(), "Groups/Classes", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.setUrl("branchCampus");
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询班级
     */
    public void getGroupByPath(String path, ResponseCallback<GetGroupResponse> callback) {
        // GET on any path under the group base that the caller forms; the reply is parsed as
        // GetGroupResponse.
        ServiceRunnable req = new JsonRequest<GetGroupResponse>(getServicePath(), path, GetGroupResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：创建班级
     *
     * @param code 用于班级头像
     * @param desc
     * @param callback
     */
    public void createGroup(String title, String desc, String code, Campuses campus, ResponseCallback<GetGroupResponse> callback) {
        // POST on the group base with an empty relative path; as in createCourseGroup, the
        // anonymous subclass adds nothing.
        JsonRequest request = new JsonRequest<GetGroupResponse>(getServicePath(), "", GetGroupResponse.class) {
        };
        gson_GroupArgu jsonBody = new gson_GroupArgu();
        jsonBody.GroupArgu.title = title;
        jsonBody.GroupArgu.desc = desc;
        jsonBody.GroupArgu.code = code;
        // code also fills photoUrl, so this method cannot send a photo URL that differs from code.
        jsonBody.GroupArgu.photoUrl = code;
        // With a null campus, campusId is never assigned and keeps the value gson_GroupArgu gives
        // it.
        if (campus != null) {
            /**指定校区创建班级*/
            jsonBody.GroupArgu.campusId = campus.id;
        }
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newPost());
        request.setJsonBody(jsonBody);
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 接口：修改班级
     *
     * @param code        
     * @param groupId     班级id
     * @param title       班级名称
     * @param desc        班级描述
     * @param courseId    课程id，为null时不修改
     * @param callback
     */
    public void updateGroupDetails(final String code, final String groupId, final String title, final String desc, final String courseId,
                                   ResponseCallback<GetGroupResponse> callback) {
        // PUT {group}/V2; groupId, code, title and desc always go into the body, while courseId is
        // assigned only when non-null and otherwise keeps the holder's value.
        JsonRequest req = new JsonRequest<GetGroupResponse>(getServicePath(), "V2", GetGroupResponse.class) {
            {
                gson_GroupArgu arg = new gson_GroupArgu();
                arg.GroupArgu.groupId = groupId;
                arg.GroupArgu.code = code;
                arg.GroupArgu.title = title;
                arg.GroupArgu.desc = desc;
                if (courseId != null) {
                    arg.GroupArgu.courseId = courseId;
                }
                setHandler(GroupService.this.mHandler);
                setCallback(callback);
                setRequestConfig(HttpRequests.newPut());
                setJsonBody(arg);
                addTokenHeader();
            }
        };
        RunInThread(req);
    }

    /**
     * 接口：删除班级用户
     *
     * @param groupId     班级id
     * @param groupIds
     * @param callback
     */
    public void delete(final String groupId, final String groupIds, ResponseCallback<DeleteStudentMessage> callback) {
        // DELETE {group}/Users/{groupId}/{groupIds}: both values are path segments, so groupIds
        // must already be in the form that path expects. The reply is parsed as
        // DeleteStudentMessage.
        ServiceRunnable req = new ServiceRunnable<DeleteStudentMessage>(getServicePath(), "Users", DeleteStudentMessage.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.setUrl(groupIds);
        req.setRequestConfig(HttpRequests.newDelete());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询用户所在班级列表
     */
    public void getUserClasses(String userId, int startPos, int endPos, ResponseCallback<GroupsResponse> callback) {
        // GET {group}/Classes/User/{userId} with the page bounds as query parameters.
        ServiceRunnable req = new ServiceRunnable<GroupsResponse>(getServicePath(), "Classes/User", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(userId);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询单个用户的班级列表
     */
    public void getSingleUserClasses(String userId, ResponseCallback<GroupsResponse> callback) {
        // Three setUrl calls build Classes/Single/User/{userId}; no paging parameters are sent.
        ServiceRunnable req = new ServiceRunnable<GroupsResponse>(getServicePath(), "Classes", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl("Single");
        req.setUrl("User");
        req.setUrl(userId);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询当前用户角色的班级
     *
     * @param params    查询条件：userId-用户id，lectureCallStatus，searchKey-搜索班级标题，
     *                  teacherId-老师id，courseId-课程id
     * @param startPos  开始位置
     * @param endPos  	结束位置
     */
    public void getRoleUserClasses(Map<String, String> params, int startPos, int endPos, ResponseCallback<GroupsResponse> callback) {
        // params must be non-null: userId is read into the path and lectureCallStatus is always
        // added, even when the map lacks the key and get returns null.
        ServiceRunnable req = new JsonRequest<GroupsResponse>(getServicePath(), "Role/Classes/User", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(params.get("userId"));
        req.addParam("lectureCallStatus", params.get("lectureCallStatus"));
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        // Optional keys are forwarded only when non-empty, and searchKey goes out under the query
        // name search.
        if (params.containsKey("searchKey") && !TextUtils.isEmpty(params.get("searchKey"))) {
            req.addParam("search", params.get("searchKey"));
        }
        if (params.containsKey("teacherId") && !TextUtils.isEmpty(params.get("teacherId"))) {
            req.addParam("teacherId", params.get("teacherId"));
        }
        if (params.containsKey("courseId") && !TextUtils.isEmpty(params.get("courseId"))) {
            req.addParam("courseId", params.get("courseId"));
        }
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询当前用户角色下的用户
     *
     * @param params 查询条件：userId，lectureCallStatus，searchKey，courseId，groupId
     */
    public void getRoleUsers(Map<String, String> params, int startPos, int endPos, ResponseCallback<UserListResponse> callback) {
        // Same map handling as getRoleUserClasses on Role/GetUsers/{userId}, with groupId in place
        // of teacherId among the optional keys.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "Role/GetUsers", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(params.get("userId"));
        req.addParam("lectureCallStatus", params.get("lectureCallStatus"));
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        if (params.containsKey("searchKey") && !TextUtils.isEmpty(params.get("searchKey"))) {
            req.addParam("search", params.get("searchKey"));
        }
        if (params.containsKey("courseId") && !TextUtils.isEmpty(params.get("courseId"))) {
            req.addParam("courseId", params.get("courseId"));
        }
        if (params.containsKey("groupId") && !TextUtils.isEmpty(params.get("groupId"))) {
            req.addParam("groupId", params.get("groupId"));
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 接口：查询用户在同一班级列表接口
     */
    public void checkSameClass(String userId, ResponseCallback<CheckSameClassResponse> callback) {
        // GET {group}/Check/{userId}; the reply is parsed as CheckSameClassResponse.
        ServiceRunnable req = new ServiceRunnable<CheckSameClassResponse>(getServicePath(), "Check", CheckSameClassResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(userId);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：检查班级名称
     */
    public void checkGroupTitle(String title, ResponseCallback<CheckGroupResponse> callback) {
        // GET {group}/checkTitle with title as a query parameter, as given.
        ServiceRunnable req = new JsonRequest<CheckGroupResponse>(getServicePath(), "checkTitle", CheckGroupResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addParam("title", title);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询当前用户所在班级列表
     *
     * @param sid 系列课id
     */
    public void getMineGroupsV2(int startPos, int endPos, String search, String sid, String courseId, String managerId, ResponseCallback<GroupsResponse> callback) {
        // GET {group}/Groups/Mine/V2; every filter except the bounds is dropped when null or
        // empty.
        ServiceRunnable req = new JsonRequest<GroupsResponse>(getServicePath(), "Groups/Mine/V2", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        if (courseId != null && !courseId.isEmpty()) {
            req.addParam("courseId", courseId);
        }
        if (managerId != null && !managerId.isEmpty()) {
            req.addParam("managerId", managerId);
        }
        if (!TextUtils.isEmpty(search)) {
            req.addParam("search", search);
        }
        if (sid != null && !sid.isEmpty()) {
            req.addParam("sid", sid);
        }
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    public void getMineGroupsBySearchAndSid(int startPos, int endPos, String search, String sid, ResponseCallback<GroupsResponse> callback) {
        // Passes null courseId and managerId.
        getMineGroupsV2(startPos, endPos, search, sid, null, null, callback);
    }

    /**
     * @param sid 系列课id
     */
    public void getMineGroupsBySid(int startPos, int endPos, String sid, ResponseCallback<GroupsResponse> callback) {
        // search is null here, so only sid (when non-empty) and the bounds can be sent.
        getMineGroupsBySearchAndSid(startPos, endPos, null, sid, callback);
    }

    public void getAllMineGroupsV2(int startPos, int endPos, ResponseCallback<GroupsResponse> callback) {
        // Trace: getAllMineGroupsV2(0, 19) calls getMineGroupsBySid(0, 19, null), then
        // getMineGroupsBySearchAndSid(0, 19, null, null), then getMineGroupsV2 with every filter
        // null, so only startPos 0 and endPos 19 are sent.
        getMineGroupsBySid(startPos, endPos, null, callback);
    }

    /**
     * @param sid 系列课id
     */
    public void getClassesBySids(int startPos, int endPos, String search, String sid, ResponseCallback<GroupsResponse> callback) {
        // Goes to getClassesV2 with no course or manager filter.
        getClassesV2(startPos, endPos, search, sid, null, null, callback);
    }

    /**
     * 接口：查询当前用户所在班级列表
     *
     * @param groupType 班级类型
     * @param startPos
     * @param endPos
     * @param search    搜索关键字
     * @param courseId  课程id
     * @param managerId 负责人id
     */
    public void getMineGroups(eGroupType groupType, int startPos, int endPos, String search, String courseId, String managerId, ResponseCallback<GroupsResponse> callback) {
        // groupType.toString() becomes the segment in Groups/Mine/{type}, so groupType must be
        // non-null.
        ServiceRunnable req = new JsonRequest<GroupsResponse>(getServicePath(), "Groups/Mine", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupType.toString());
        req.addIntParam("startPos", startPos);
        if (courseId != null && !courseId.isEmpty()) {
            req.addParam("courseId", courseId);
        }
        if (managerId != null && !managerId.isEmpty()) {
            req.addParam("managerId", managerId);
        }
        req.addIntParam("endPos", endPos);
        // search is skipped only when null: an empty string is still sent, unlike in
        // getMineGroupsV2.
        if (search != null) {
            req.addParam("search", search);
        }
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    public void getMineGroupsWithSearch(eGroupType groupType, int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback) {
        // Drops the course and manager filters.
        getMineGroups(groupType, startPos, endPos, search, null, null, callback);
    }

    /**
     * 接口：查询当前用户所在班级列表
     */
    public void getMineGroupsPage(eGroupType groupType, int startPos, int endPos, ResponseCallback<GroupsResponse> callback) {
        // search is null, so the request carries only the type segment and the bounds.
        getMineGroupsWithSearch(groupType, startPos, endPos, null, callback);
    }

    /**
     * 接口：查询当前用户所在班级
     *
     * @param groupType
     *            班级类型
     * @param startPos
     *            起始位置
     * @param endPos
     *            结束位置
     * @param search
     *            查询关键字
     */
    public void getMineGroupsBySearch(eGroupType groupType, int startPos, int endPos, String search,
                                      ResponseCallback<GroupsResponse> callback) {
        // Unlike getMineGroups, search is always added, null included, and no course or manager
        // filter is available.
        ServiceRunnable req = new JsonRequest<GroupsResponse>(getServicePath(), "Groups/Mine", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupType.toString());
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("search", search);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询与用户匹配的班级
     *
     * @param userId   用户id
     * @param courseId 课程id，可为null
     * @param type     课程类型
     */
    public void getMatchUserClasses(String userId, String courseId, int startPos, int endPos, eLectureType type,
                                    ResponseCallback<GroupsResponse> callback) {
        // GET Groups/User/Classes/match with userId as a query parameter. type.name() gives the
        // enum constant's declared name, so type must be non-null.
        ServiceRunnable req = new JsonRequest<GroupsResponse>(getServicePath(), "Groups/User/Classes/match", GroupsResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("type", type.name());
        req.addParam("userId", userId);
        // courseId is skipped only when null; an empty string is still sent.
        if (courseId != null) {
            req.addParam("courseId", courseId);
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 接口：查询当前用户关联的课程
     *
     * @param startPos
     * @param endPos
     * @param title     搜索关键字
     */
    public void getMineCourses(int startPos, int endPos, String title, ResponseCallback<CourseListResponse> callback) {
        // GET Groups/Mine/course; the reply is parsed as CourseListResponse.
        ServiceRunnable req = new JsonRequest<CourseListResponse>(getServicePath(), "Groups/Mine/course", CourseListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        // title is sent only when non-empty.
        if (!TextUtils.isEmpty(title)) {
            req.addParam("title", title);
        }
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询当前用户关联的负责人
     *
     * @param startPos
     * @param endPos
     * @param search     搜索关键字
     */
    public void getMineManagers(int startPos, int endPos, String search, ResponseCallback<UserListResponse> callback) {
        // Same shape as getMineCourses but on Groups/Mine/Manager, with the filter named search
        // and a user list as the result.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "Groups/Mine/Manager", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            req.addParam("search", search);
        }
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询班级用户列表
     *
     * @param groupId
     * @param queryType        查询对象（{@link eGroupQueryType}）
     * @param startPos         起始位置
     * @param endPos           结束位置
     * @param search           搜索关键字
     * @param activeType       用户状态
     * @param duration         用户权限时段
     * @param headTeacher      是否是班主任
     * @param role             角色
     * @param userType         用户类型
     * @param queryAccountType 账号类型
     */
    public void getUsers(String groupId, eGroupQueryType queryType, int startPos, int endPos, String search,
                         String activeType, String duration, final boolean headTeacher, final eGroupRole role, final String userType, final String queryAccountType, ResponseCallback<UserListResponse> callback) {
        // GET {group}/GetUsers/{groupId}/{queryType}; queryType must be non-null for toString().
        // search, activeType and durationType are added as given, even when null.
        ServiceRunnable req = new ServiceRunnable<UserListResponse>(getServicePath(), "GetUsers", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.setUrl(queryType.toString());
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("activeType", activeType);
        req.addParam("durationType", duration);

        // userType and queryAccountType are dropped when empty.
        if (!TextUtils.isEmpty(userType)) {
            req.addParam("userType", userType);
        }

        // headTeacher true adds the fixed pair it=headTeacher; false adds nothing.
        if (headTeacher) {
            req.addParam("it", "headTeacher");
        }

        // A null role is still passed, as a null value, rather than skipped.
        req.addParam("role", role == null ? null : role.toString());
        if (!TextUtils.isEmpty(queryAccountType)) {
            req.addParam("queryAccountType", queryAccountType);
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 获取班级用户列表
     */
    public void getClassUsersByScope(String groupId, String search, eGroupQueryType queryType,
                                     int startPos,
                                     int endPos,
                                     ResponseCallback<UserListResponse> callback) {

        // The active type is fixed to all; getClassUsersByActiveType is the variant that lets
        // callers choose it.
        String act = eQueryActiveType.all.toString();

        // GET {group}/class/users with groupId as a query parameter.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "class/users", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("groupId",groupId);
        // The scope goes out as eQueryScope only when queryType is non-null.
        if (queryType != null) {
            req.addParam("eQueryScope", queryType.toString());
        }
        req.addParam("eActiveType", act);
        if (!TextUtils.isEmpty(search)) {
            req.addParam("search", search);
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 按用户状态获取班级用户列表，为null时查询全部
     */
    public void getClassUsersByActiveType(String groupId, String search, eQueryActiveType activeType,
                                          int startPos,
                                          int endPos,
                                          ResponseCallback<UserListResponse> callback) {
        // Same endpoint as getClassUsersByScope, but the scope is fixed to eQueryType.all and the
        // caller picks the active type.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "class/users", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("groupId", groupId);
        req.addParam("eQueryScope", eQueryType.all.toString());
        // A null activeType sends eActiveType=all; any other value sends its toString().
        req.addParam("eActiveType", activeType == null ? eQueryActiveType.all.toString() : activeType.toString());
        if (!TextUtils.isEmpty(search)) {
            req.addParam("search", search);
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    public void getClassUsersPage(String groupId, int startPos, int endPos, ResponseCallback<UserListResponse> callback) {
        // Passes a null search, so getClassUsersByScope sends scope all, active type all and the
        // two bounds only.
        getClassUsers(groupId, null, startPos, endPos, callback);
    }

    public void getUsersByType(String groupId, eGroupQueryType queryType, int startPos, int endPos, String search,
                               ResponseCallback<UserListResponse> callback) {
        // Beyond scope, bounds and search, everything is neutral: null activeType, duration, role
        // and userType, and headTeacher false. getUsers still sends activeType, durationType and
        // role as null values, but leaves out userType and it.
        getUsersFull(groupId, queryType, startPos, endPos, search, null, null, false, null, null, callback);
    }

    public void getUsersByUserType(String groupId, eGroupQueryType queryType, int startPos, int endPos, String search,
                                   String userType, ResponseCallback<UserListResponse> callback) {
        // As getUsersByType, but with a userType, which getUsers adds when non-empty.
        getUsersFull(groupId, queryType, startPos, endPos, search, null, null, false, null, userType, callback);
    }

    public void getUsersFull(String groupId, eGroupQueryType queryType, int startPos, int endPos, String search, String activeType, String duration, final boolean headTeacher, final eGroupRole role, final String userType, ResponseCallback<UserListResponse> callback) {
        // Adds a null queryAccountType, so getUsers never sends that parameter when called from
        // here.
        getUsers(groupId, queryType, startPos, endPos, search, activeType, duration, headTeacher, role, userType, null, callback);
    }

    /**
     * 获取班级下用户
     * @param groupId           班级groupId
     * @param queryType         查询对象
     * @param activeType        用户状态
     * @param intentionUserType 意向类型
     * @param duration          权限时段
     * @param headTeacher       是否只获取班主任的学员
     * @param role              角色
     * @param search            搜索关键字
     * @param startPos          起始位置
     * @param endPos            结束位置
     */
    public void getUsersWithFilters(final String groupId, final eGroupQueryType queryType, final eQueryActiveType activeType,
                                    final eIntentionUserType intentionUserType,
                                    final eDuration duration,
                                    final boolean headTeacher,
                                    final eGroupRole role,
                                    final String search, int startPos, int endPos, ResponseCallback<UserListResponse> callback){
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "GetUsers", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        // String.valueOf turns a null queryType into the segment text "null" instead of throwing,
        // as the toString() call in getUsers would.
        req.setUrl(String.valueOf(queryType));
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        // Enum filters are sent by their String.valueOf text and only when non-null; the duration
        // goes under the name durationType.
        if (activeType != null){
            req.addParam("activeType",String.valueOf(activeType));
        }
        if (intentionUserType != null){
            req.addParam("intentionUserType",String.valueOf(intentionUserType));
        }
        if(duration != null){
            req.addParam("durationType",String.valueOf(duration));
        }
        req.addParam("role", role == null ? null : role.toString());
        if (headTeacher) {
            req.addParam("it", "headTeacher");
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 根据queryType查询成员及课时信息
     * @param groupId           班级groupId
     * @param queryType         查询对象
     * @param activeType        用户状态
     * @param intentionUserType 意向类型
     * @param headTeacher       是否只获取班主任的学员
     * @param role              角色
     * @param search            搜索关键字
     * @param startPos          起始位置
     * @param endPos            结束位置
     */
    public void getUsersPeriod(final String groupId, final eGroupQueryType queryType, final eQueryActiveType activeType, final eIntentionUserType intentionUserType, final boolean headTeacher, final eGroupRole role, final String search, int startPos, int endPos, ResponseCallback<UsersPeriodResponse> callback){
        // Same filters as getUsersWithFilters, minus duration, against
        // Users/{groupId}/{queryType}; the reply is parsed as UsersPeriodResponse.
        ServiceRunnable req = new JsonRequest<UsersPeriodResponse>(getServicePath(), "Users", UsersPeriodResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.setUrl(String.valueOf(queryType));
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        if (activeType != null){
            req.addParam("activeType",String.valueOf(activeType));
        }
        if (intentionUserType != null){
            req.addParam("intentionUserType",String.valueOf(intentionUserType));
        }
        req.addParam("role", role == null ? null : role.toString());
        if (headTeacher) {
            req.addParam("it", "headTeacher");
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 接口：查询助教作用域的用户
     *
     * @param groupId    班级id
     * @param queryType  查询对象
     * @param search     搜索关键字
     * @param activeType 用户状态
     * @param duration   权限时段
     * @param role       角色
     */
    public void getAssistantUsers(String groupId, String queryType, int startPos, int endPos, String search,
                                  String activeType, String duration, eGroupRole role, ResponseCallback<UserListResponse> callback) {
        // Path is Assistant/Users/{groupId}/{queryType}, with queryType a plain string rather than
        // an enum. search, activeType and durationType are added as given.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "Assistant", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl("Users");
        req.setUrl(groupId);
        req.setUrl(queryType);
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("activeType", activeType);
        req.addParam("durationType", duration);
        req.addParam("role", role == null ? null : role.toString());
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 班主任作用域获取班级下用户
     * @param groupId    班级groupId
     * @param queryType  查询对象
     * @param startPos   起始位置
     * @param endPos     结束位置
     * @param search     搜索关键字
     * @param activeType 用户状态
     * @param duration   权限时段
     * @param role       角色
     */
    public void getHeadTeacherUsers(String groupId, eGroupQueryType queryType, int startPos, int endPos, String search,
                                    String activeType, String duration, eGroupRole role, ResponseCallback<UserListResponse> callback) {
        // Same request as getUsers with headTeacher true, and it=headTeacher is always added;
        // userType and queryAccountType cannot be sent.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "GetUsers", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.setUrl(queryType.toString());
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("activeType", activeType);
        req.addParam("durationType", duration);
        req.addParam("role", role == null ? null : role.toString());
        req.addParam("it", "headTeacher");
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 班主任作用域获取班级下用户
     * @param groupId    班级groupId
     * @param queryType  查询对象
     * @param startPos   起始位置
     * @param endPos     结束位置
     * @param search     搜索关键字
     * @param activeType 用户状态
     * @param duration   权限时段
     * @param role       角色
     * @param userType   用户类型
     */
    public void getHeadTeacherUsersByType(String groupId, eGroupQueryType queryType, int startPos, int endPos, String search,
                                          String activeType, String duration, eGroupRole role, String userType, ResponseCallback<UserListResponse> callback) {
        // getHeadTeacherUsers plus userType, added only when non-empty.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "GetUsers", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.setUrl(queryType.toString());
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("activeType", activeType);
        req.addParam("durationType", duration);
        req.addParam("role", role == null ? null : role.toString());
        req.addParam("it", "headTeacher");
        if (!TextUtils.isEmpty(userType)) {
            req.addParam("userType", userType);
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    public void assignUserGroups(String userId, List<String> outGroups, List<String> inGroups, ResponseCallback<ServiceResponse> callback) {
        // One POST to {group}/assign carries both moves for the one userId: inGroups as the groups
        // to join and outGroups as the groups to leave.
        UserGroupsArgu argus = new UserGroupsArgu();
        argus.setJoinGroupIds(inGroups);
        argus.setMoveOutGroupIds(outGroups);
        argus.setUserId(userId);
        gson_UserGroupArgu jsonbody = new gson_UserGroupArgu(argus);

        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "assign", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setJsonBody(jsonbody);
        req.setRequestConfig(HttpRequests.newPost());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：批量添加用户到班级
     *
     * @param argu     待添加用户信息
     * @param callback
     */
    public void batchAddUsers(UserIdsArgu argu, ResponseCallback<ServiceResponse> callback) {
        // PUT {group}/batchAddUser with the caller's UserIdsArgu wrapped in gson_UserIdsArgu.
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "batchAddUser", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setJsonBody(new gson_UserIdsArgu(argu));
        req.setRequestConfig(HttpRequests.newPut());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：添加一个用户到班级（batchAddUser with one id）
     */
    public void batchAddUsers(String groupId, String userId, ResponseCallback<ServiceResponse> callback) {
        // Passes a null extraInfo, so no extraInfo parameter is sent.
        batchAddUsers(groupId, userId, null, callback);
    }

    /**
     * As above; extraInfo (the remark given when moving the user) goes as a query parameter only
     * when it is not empty.
     */
    public void batchAddUsers(String groupId, String userId, String extraInfo, ResponseCallback<ServiceResponse> callback) {
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "batchAddUser", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        // The single userId is wrapped in a one-element array, so the body has the same shape as a
        // batch of one.
        req.setJsonBody(new gson_UserIdsArgu(new UserIdsArgu(groupId, new String[]{userId})));
        if (!TextUtils.isEmpty(extraInfo)) {
            req.addParam("extraInfo", extraInfo);
        }
        req.setRequestConfig(HttpRequests.newPut());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：检查批量转班用户
     */
    public void checkBatchChangeUser(BatchChangeClassRequest batchChangeClassRequest, ResponseCallback<ExchangeGroupResponse> callback) {
        // The caller's request object goes into the gson holder as is; POST to
        // check/Batch/Change/User, with the reply parsed as ExchangeGroupResponse.
        gson_BatchChangeClassRequest jsonBody = new gson_BatchChangeClassRequest();
        jsonBody.BatchChangeClassRequest = batchChangeClassRequest;
        JsonRequest request = new JsonRequest<ExchangeGroupResponse>(getServicePath(), "check/Batch/Change/User", ExchangeGroupResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        request.setJsonBody(jsonBody);
        RunInThread(request);
    }

    /**
     * 接口：获取学管分校内的学员信息
     *
     * @param userId     学管id(userId)
     * @param search     搜索关键字
     * @param filterBind 用户类型
     * @param startPos   起始位置
     * @param endPos     结束位置
     */
    public void getStudentUsers(String userId, String search, eUserType filterBind, int startPos,
                                int endPos, ResponseCallback<UserListResponse> callback) {
        // GET GetStudentUsers/{userId}. filterBind must be non-null, since its mType field is read
        // for the userType parameter, and search is added as given.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "GetStudentUsers",
                UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(userId);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("search", search);
        req.addParam("userType", filterBind.mType);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：获取班级下的非学生用户
     */
    public void getNoStudentUsers(String classId, int startPos, int endPos, String search, String activeType,
                                  eGroupRole role, String userType, ResponseCallback<UserListResponse> callback) {
        // GET GetUsers/{classId}/noStudent. activeType and role are passed even when null, and
        // userType only when non-empty.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "GetUsers", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(classId);
        req.setUrl("noStudent");
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("activeType", activeType);
        req.addParam("role", role == null ? null : role.toString());
        if (!TextUtils.isEmpty(userType)) {
            req.addParam("userType", userType);
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    public void getNoStudentUsersAnyType(String classId, int startPos, int endPos, String search, String activeType,
                                         eGroupRole role, ResponseCallback<UserListResponse> callback) {
        // Passes a null userType, so that parameter is omitted.
        getNoStudentUsers(classId, startPos, endPos, search, activeType, role, null, callback);
    }

    /**
     * 接口：按用户id操作班级用户
     *
     * @param userType
     * @param value    用户id
     */
    public void getUserById(String userType, String value, ResponseCallback<ServiceResponse> callback) {
        // POST User/{userType}/UserId/{value} with no body; the fixed UserId segment sits between
        // the two arguments.
        ServiceRunnable req = new JsonRequest<ServiceResponse>(getServicePath(), "User", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(userType);
        req.setUrl("UserId");
        req.setUrl(value);
        req.setRequestConfig(HttpRequests.newPost());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 获取班级下的非销售、非学生用户
     */
    public void getNoSaleStudentUsers(String classId, int startPos, int endPos,
                                      String search,
                                      String activeType,
                                      eGroupRole role,
                                      String userType,
                                      ResponseCallback<UserListResponse> callback) {
        // Same as getNoStudentUsers except for the fixed segment noSaleAndStudent.
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "GetUsers", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(classId);
        req.setUrl("noSaleAndStudent");
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("activeType", activeType);
        req.addParam("role", role == null ? null : role.toString());
        if (!TextUtils.isEmpty(userType)) {
            req.addParam("userType", userType);
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    public void getNoSaleStudentUsersAnyType(String classId, int startPos, int endPos, String search, String activeType,
                                             eGroupRole role, ResponseCallback<UserListResponse> callback) {
        // A null userType, so that parameter is left out.
        getNoSaleStudentUsers(classId, startPos, endPos, search, activeType, role, null, callback);
    }

    /**
     * 接口：获取班级下未购买指定课程的用户
     *
     * @param groupId   班级id
     * @param courseIds 课程id
     */
    public void getNoBuyCourseUsers(String groupId, String courseIds, int startPos, int endPos,
                                    ResponseCallback<UserListResponse> callback) {
        // GET noBuyCourses/{groupId}/users. groupId is sent again as a query parameter, and
        // courseIds as given.
        ServiceRunnable req = new ServiceRunnable<UserListResponse>(getServicePath(), "noBuyCourses", UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.setUrl("users");
        req.addParam("groupId", groupId);
        req.addParam("courseIds", courseIds);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * GetUsers/InstTeacher
     * 接口：查询机构下所有老师
     *
     * @param groupId
     * @param search
     * @param callback
     */
    public void getInstTeachers(String groupId, String search, int startPos, int endPos,
                                ResponseCallback<TeacherListResponse> callback) {
        ServiceRunnable req = new JsonRequest<TeacherListResponse>(getServicePath(), "GetUsers/InstTeacher",
                TeacherListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);

        // groupId is dropped when null or empty; search is sent as given.
        if (!TextUtils.isEmpty(groupId)) {
            req.addParam("groupId", groupId);
        }
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 接口：查询班级课时预警
     *
     * @param params 查询参数，原样作为请求参数
     */
    public void getClassPeriodWarnings(Map<String, String> params, ResponseCallback<WarningResponse> callback) {
        // Built on the root URL, not the group base: GET {root}/warn/classPeriod.
        ServiceRunnable req = new ServiceRunnable<WarningResponse>(getAppBaseUrl(), "warn/classPeriod", WarningResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        // Each map entry becomes one query parameter under the same key; a null or empty map sends
        // none.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                req.addParam(entry.getKey(), entry.getValue());
            }
        }
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：按筛选条件查询预警用户
     */
    public void getValidWarnUsers(SWarningFilter filter, ResponseCallback<WarningResponse> callback) {
        // filter must be non-null. Each field is copied to a query parameter of the same name with
        // no empty checks, startPos and endPos as integers.
        ServiceRunnable req = new ServiceRunnable<WarningResponse>(getServicePath(), "getValidWarnUsers", WarningResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addParam("groupId", filter.groupId);
        req.addParam("remainDays", filter.remainDays);
        req.addIntParam("startPos", filter.startPos);
        req.addIntParam("endPos", filter.endPos);
        req.addParam("search", filter.search);
        req.addParam("superUp", filter.superUp);
        req.addParam("remind", filter.remind);
        req.addParam("teacherId", filter.teacherId);
        req.addParam("classId", filter.classId);
        req.addParam("tracerId", filter.tracerId);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：查询班级下预警用户（不带搜索）
     *
     * @param groupId
     * @param remainDays
     * @param startPos
     * @param endPos
     */
    public void getValidWarnUsersDefault(String groupId, String remainDays, int startPos, int endPos, ResponseCallback<WarningResponse> callback) {
        // Fills search with an empty string and delegates.
        getValidWarnUsersByGroup("", groupId, remainDays, startPos, endPos, callback);
    }

    public void getValidWarnUsersByGroup(String search, String groupId, String remainDays, int startPos, int endPos, ResponseCallback<WarningResponse> callback) {
        // search is sent as given, so the Default variant sends an empty search value.
        ServiceRunnable req = new ServiceRunnable<WarningResponse>(getServicePath(), "getValidWarnUsers", WarningResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addParam("search", search);
        req.addParam("groupId", groupId);
        req.addParam("remainDays", remainDays);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        // remind is fixed to -1, sent as an integer parameter.
        req.addIntParam("remind", -1);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：提醒预警用户
     *
     * @param users    提醒的用户
     * @param warnType 预警类型
     */
    public void remindWarnUsers(final List<gson_WarnPushArgu.SWarnPushUser> users, final String warnType,
                                ResponseCallback<ServiceResponse> callback) {
        // POST {group}/warnRemindUser. The holder's warnPushArgu is filled in place with the warn
        // type and the given list of users.
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "warnRemindUser", ServiceResponse.class) {
            {
                gson_WarnPushArgu arg = new gson_WarnPushArgu();
                gson_WarnPushArgu.SWarnPushArgu warnPushArgu = arg.warnPushArgu;
                warnPushArgu.warnType = warnType;
                warnPushArgu.warnPushList = users;
                setHandler(GroupService.this.mHandler);
                setCallback(callback);
                setRequestConfig(HttpRequests.newPost());
                setJsonBody(arg);
                addTokenHeader();
            }
        };
        RunInThread(req);
    }

    /**
     * 查询机构当前的警戒值
     *
     * @param groupId
     * @param callback
     */
    public void getInstWarnValue(String groupId, ResponseCallback<WarningThresholdResponse> callback) {
        // GET getInstWarnValue/{groupId}, parsed as WarningThresholdResponse.
        ServiceRunnable req = new ServiceRunnable<WarningThresholdResponse>(getServicePath(), "getInstWarnValue", WarningThresholdResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setUrl(groupId);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 更改机构警戒值
     *
     * @param periodWarnValue 课时警戒值
     * @param warnValue       警戒值
     * @param warnType        警戒类型，"validWarn" 时只修改有效期警戒值
     * @param goodsSourceType
     * @param callback
     */
    public void updateInstWarnValue(final String periodWarnValue, final String warnValue, final String warnType, final eGoodsSourceType goodsSourceType, ResponseCallback<ServiceResponse> callback) {
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "V2/updInstWarnValue", ServiceResponse.class) {
            {
                gson_InstWarnArgu gson_arg = new gson_InstWarnArgu();
                // warnType chooses the fields set. With "validWarn" only validWarn gets warnValue
                // and periodWarnValue is ignored; any other value, null included, sets
                // coursePeriodWarn and courseDayWarn. E.g. ("5", "30", "validWarn") sends
                // validWarn 30, while ("5", "30", "classWarn") sends coursePeriodWarn 5 and
                // courseDayWarn 30.
                if ("validWarn".equals(warnType)) {
                    gson_arg.InstWarnArgu.validWarn = warnValue;
                } else {
                    gson_arg.InstWarnArgu.coursePeriodWarn = periodWarnValue;
                    gson_arg.InstWarnArgu.courseDayWarn = warnValue;
                }
                // courseGoodsType is set in both branches.
                gson_arg.InstWarnArgu.courseGoodsType = goodsSourceType;
                setHandler(GroupService.this.mHandler);
                setCallback(callback);
                setRequestConfig(HttpRequests.newPut());
                setJsonBody(gson_arg);
                addTokenHeader();
            }
        };
        RunInThread(req);
    }

    public void updateCourseInstWarnValue(String periodWarnValue, String warnValue, String warnType, ResponseCallback<ServiceResponse> callback) {
        // Fixes the goods type to course.
        updateInstWarnValue(periodWarnValue, warnValue, warnType, eGoodsSourceType.course, callback);
    }

    /**
     * 更改机构警戒值
     *
     * @param warnValue 警戒值
     * @param classWarn true 为班级警戒值，false 为有效期警戒值
     */
    public void setInstWarnValue(String warnValue, boolean classWarn, eGoodsSourceType goodsSourceType,
                                 ResponseCallback<ServiceResponse> callback) {
        // Unlike updateInstWarnValue, this uses the updInstWarnValue path without V2 and sends
        // everything as query parameters, with no body.
        ServiceRunnable req = new ServiceRunnable<ServiceResponse>(getServicePath(), "updInstWarnValue", ServiceResponse.class);
        // classWarn true sends warnType=classWarn, false sends validWarn.
        if (classWarn) {
            req.addParam("warnType", "classWarn");
        } else {
            req.addParam("warnType", "validWarn");
        }
        req.addParam("warnValue", warnValue);
        // goodsSourceType must be non-null, since name() is called on it.
        req.addParam("courseGoodsType", goodsSourceType.name());
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newPut());
        req.addTokenHeader();
        RunInThread(req);
    }

    public void setCourseInstWarnValue(String warnValue, boolean classWarn, ResponseCallback<ServiceResponse> callback) {
        // Goods type fixed to course.
        setInstWarnValue(warnValue, classWarn, eGoodsSourceType.course, callback);
    }

    /**
     * 接口：查询学员列表及课时
     *
     * @param classId             班级id
     * @param studentStatus       学员状态
     * @param search              搜索关键字
     * @param officialAccounts
     * @param residuePeriodNumber 剩余课时
     * @param residueDayNumber    剩余天数
     * @param totalPeriodSort     总课时排序
     * @param consumePeriodSort   已消耗课时排序
     * @param residuePeriodSort   剩余课时排序
     * @param goodsType           商品类型
     */
    public void getStudents(int startPos, int endPos, String classId, eQueryActiveType studentStatus, String search,
                            String officialAccounts, BigDecimal residuePeriodNumber, Integer residueDayNumber,
                            String totalPeriodSort, String consumePeriodSort, String residuePeriodSort,
                            eGoodsSourceType goodsType, ResponseCallback<UserPeriodListResponse> callback) {
        // Starts with the two bounds. Every other filter is sent only when present (non-null, and
        // non-empty for strings), except distributionClass=allInClass and isExceed=all, which are
        // always sent.
        ServiceRunnable req = new JsonRequest<UserPeriodListResponse>(getServicePath(), "getStudents",
                UserPeriodListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        if (classId != null && !classId.isEmpty()) {
            req.addParam("classId", classId);
        }
        if (studentStatus != null) {
            req.addParam("studentStatus", studentStatus.toString());
        }
        req.addParam("distributionClass", "allInClass");
        if (search != null && !search.isEmpty()) {
            req.addParam("search", search);
        }
        if (officialAccounts != null && !officialAccounts.isEmpty()) {
            req.addParam("officialAccounts", officialAccounts);
        }
        if (residuePeriodNumber != null) {
            // BigDecimal.toString keeps the scale, so a value built from "2.50" goes out as
            // "2.50", not "2.5".
            req.addParam("residuePeriodNumber", residuePeriodNumber.toString());
        }
        if (residueDayNumber != null) {
            // Skipped when null; otherwise sent as an integer parameter.
            req.addIntParam("residueDayNumber", residueDayNumber);
        }
        req.addParam("isExceed", "all");
        if (totalPeriodSort != null && !totalPeriodSort.isEmpty()) {
            req.addParam("totalPeriodSort", totalPeriodSort);
        }
        if (consumePeriodSort != null && !consumePeriodSort.isEmpty()) {
            req.addParam("consumePeriodSort", consumePeriodSort);
        }
        if (residuePeriodSort != null && !residuePeriodSort.isEmpty()) {
            req.addParam("residuePeriodSort", residuePeriodSort);
        }
        if (goodsType != null) {
            // goodsType is sent by toString() here, whereas setInstWarnValue and
            // getStudentPeriodInfo use name().
            req.addParam("courseGoodsType", goodsType.toString());
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    /**
     * 接口：获取员工列表
     */
    public void getStaffs(int startPos, int endPos, String search, ResponseCallback<UserListResponse> callback) {
        // Paging and search travel in a JSON body rather than the query: StudentArgu(startPos,
        // endPos, search), wrapped in gson_StudentArgu and POSTed to GetUsers/staffs.
        gson_StudentArgu jbody = new gson_StudentArgu(new StudentArgu(startPos, endPos, search));
        JsonRequest req = new JsonRequest<UserListResponse>(getServicePath(), "GetUsers/staffs", UserListResponse.class);

        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addTokenHeader();
        req.setJsonBody(jbody);
        req.setRequestConfig(HttpRequests.newPost());
        RunInThread(req);
    }

    /**
     * 查询销售的学员列表
     *
     * @param activeType 用户状态，可为null
     * @param instId     机构id
     * @param search     搜索
     */
    public void getSalesStudents(String activeType, String instId, String search, int startPos, int endPos,
                                 ResponseCallback<UserListResponse> callback) {
        ServiceRunnable req = new JsonRequest<UserListResponse>(getServicePath(), "getSalesStudentList",
                UserListResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        // search and instId are always sent; activeType only when non-null, so an empty string
        // still goes out.
        req.addParam("search", search);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        req.addParam("instId", instId);
        if (activeType != null) {
            req.addParam("activeType", activeType);
        }
        req.addTokenHeader();
        req.setRequestConfig(HttpRequests.newGet());
        RunInThread(req);
    }

    public void addUsersV2(UserIdsArgu argu, ResponseCallback<ServiceResponse> callback) {

        // Same gson_UserIdsArgu body as batchAddUsers, but POSTed to User/V2 instead of PUT to
        // batchAddUser.
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "User/V2", ServiceResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setJsonBody(new gson_UserIdsArgu(argu));
        req.setRequestConfig(HttpRequests.newPost());
        req.addTokenHeader();
        RunInThread(req);
    }

    public void getStuPeriodProductDetails(String userId, ResponseCallback<StuPeriodResponse> callback) {
        // A null goodsType, so no courseGoodsType is sent.
        getStudentPeriodInfo(userId, null, callback);
    }

    /**
     * 获取stuPeriod消耗额度
     *
     * @param userId
     * @param goodsType 可为null
     * @param callback
     */
    public void getStudentPeriodInfo(String userId, eGoodsSourceType goodsType,
                                     ResponseCallback<StuPeriodResponse> callback) {
        ServiceRunnable req = new ServiceRunnable<StuPeriodResponse>(getServicePath(), "getStudentPeriodInfo",
                StuPeriodResponse.class);
        // userId goes as a query parameter; courseGoodsType is the enum's name() and is added only
        // when goodsType is non-null.
        req.addParam("userId", userId);
        if (goodsType != null){
            req.addParam("courseGoodsType",goodsType.name());
        }
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 老师更改自己班级列表顺序接口 (sortGroups is the administrators' one)
     */
    public void sortTeacherClasses(String instId, String beforeId, String afterId, ResponseCallback<ServiceResponse> callback) {
        // Body built exactly as in sortGroups; only the path, Teacher/Groups/Sort, differs.
        JsonRequest req = new JsonRequest<ServiceResponse>(getServicePath(), "Teacher/Groups/Sort", ServiceResponse.class);

        gson_InstGroupArgu jsonBody = new gson_InstGroupArgu();
        jsonBody.InstGroupArgu.instId = instId;
        jsonBody.InstGroupArgu.beforeIndex = beforeId;
        jsonBody.InstGroupArgu.afterIndex = afterId;
        req.setJsonBody(jsonBody);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newPut());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：当前用户管理的班级列表. search is sent only when not empty.
     */
    public void getManagedGroups(int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback) {
        // GET {group}/Groups/Managed with both bounds always sent; parsed as GroupsResponse.
        ServiceRunnable req = new ServiceRunnable<GroupsResponse>(getServicePath(), "Groups/Managed", GroupsResponse.class);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            req.addParam("search", search);
        }
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：当前用户（助教）加入的班级列表. search is sent only when not empty.
     */
    public void getJoinedGroups(int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback) {
        // GET {group}/Groups/Joined, built the same way as getManagedGroups.
        ServiceRunnable req = new ServiceRunnable<GroupsResponse>(getServicePath(), "Groups/Joined", GroupsResponse.class);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            req.addParam("search", search);
        }
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }

    /**
     * 接口：按关键字搜索用户（分页）. search is sent only when not empty.
     */
    public void searchUsers(int startPos, int endPos, String search, ResponseCallback<UserListResponse> callback) {
        // GET {group}/GetUsers/Search with both bounds always sent; the reply is a user list.
        ServiceRunnable req = new ServiceRunnable<UserListResponse>(getServicePath(), "GetUsers/Search", UserListResponse.class);
        req.addIntParam("startPos", startPos);
        req.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            req.addParam("search", search);
        }
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        RunInThread(req);
    }
}

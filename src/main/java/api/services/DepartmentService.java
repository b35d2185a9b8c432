/*
 * Calls the social service's department endpoints to add, move and remove users across
 * departments, and to query departments and their users. Write calls send a
 * gson_UserToDepartmentArgu JSON body, using POST for adding and PUT for moving and removing.
 * Queries are body-less GETs built as ServiceRunnable from path segments and query parameters.
 * Each request gets the shared handler, the caller's callback and a token header before
 * RunInThread, and replies arrive only through the callback.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.department.DepartmentResponse;
import com.quanevan.service.social.model.department.DepartmentsResponse;
import com.quanevan.service.social.model.department.eDepartmentScope;
import com.quanevan.service.social.model.department.gson_UserToDepartmentArgu;
import com.quanevan.service.social.model.eQueryType;

import java.util.List;

public class DepartmentService extends BaseService {

    public DepartmentService(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl
                + "/department";
    }
    ////添加多个用户到多个部门
    public void addUsersToDepartments(List<String> deptIds,List<String> userIds,ResponseCallback<ServiceResponse> callback){
        // The nested UserToDepartmentArgu is written through directly, so it must already exist
        // once the wrapper is constructed. Only deptIds and userIds are set here, and oldDeptId
        // stays unset.
        JsonRequest request = new JsonRequest(getServicePath(), "addUserDepartment", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_UserToDepartmentArgu g = new gson_UserToDepartmentArgu();
        g.UserToDepartmentArgu.deptIds=deptIds;
        g.UserToDepartmentArgu.userIds=userIds;
        request.setJsonBody(g);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }
    //从一个部门删除多个用户以转移到多个部门
    public void moveUsersToDepartment(String oldDeptId,List<String> deptIds,List<String> userIds,ResponseCallback<ServiceResponse> callback){
        // Same body as addUsersToDepartments plus oldDeptId, sent as a PUT to
        // batchMoveUserToDepartment rather than a POST.
        JsonRequest request = new JsonRequest(getServicePath(), "batchMoveUserToDepartment", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_UserToDepartmentArgu g = new gson_UserToDepartmentArgu();
        g.UserToDepartmentArgu.oldDeptId=oldDeptId;
        g.UserToDepartmentArgu.deptIds=deptIds;
        g.UserToDepartmentArgu.userIds=userIds;
        request.setJsonBody(g);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }
    //获取部门和用户
    //querytype为null时，默认all
    public void getDepartmentAndUsersById(String deptId, eQueryType queryType, ResponseCallback<DepartmentsResponse> callback){
        // The department id is the segment after getDepartmentAndUserByIdV2, and scope is always
        // sent as all. The caller cannot narrow the scope here, unlike in getDeptAndUsersByName.
        ServiceRunnable request = new ServiceRunnable(getServicePath(), "getDepartmentAndUserByIdV2", DepartmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(deptId);
        request.addParam("scope",eDepartmentScope.all.toString());
        if(queryType!=null){
            request.addParam("queryType",queryType.toString());
        }else{
            request.addParam("queryType",eQueryType.all.toString());
        }
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }
    //通过用户id查询属于的部门
    public void getDeptsByUserId(String userId, ResponseCallback<DepartmentsResponse> callback)
    {
        // Body-less GET with the user id as the trailing segment and no query parameters; the
        // reply is parsed as DepartmentsResponse.
        ServiceRunnable request = new ServiceRunnable(getServicePath(), "getDeptsByUserId", DepartmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(userId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    //search部门和用户列表
    //departmentId--要查询部门的部门id
    //queryName--查询的关键字
    //scope--查询的范围
    //queryType--查询条件，为null时不传
    public void getDeptAndUsersByName(String departmentId, String queryName, eDepartmentScope scope, eQueryType queryType, ResponseCallback<DepartmentsResponse> callback){
        // Every input goes as a query parameter rather than a path segment. scope must be non-null
        // because its toString is called directly, while queryType, unlike in
        // getDepartmentAndUsersById, gets no default.
        ServiceRunnable request = new ServiceRunnable(getServicePath(), "getDeptAndUserByName", DepartmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("departmentId",departmentId);
        request.addParam("queryName",queryName);
        request.addParam("scope",scope.toString());
        if(queryType!=null){
            request.addParam("queryType",queryType.toString());
        }
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }
    //获取机构顶层部门
    public void getInstTopDept(ResponseCallback<DepartmentResponse> callback){
        // Takes no arguments: besides getInstTopDept, the request carries no segment or parameter,
        // so the token header is its only caller-specific input.
        ServiceRunnable request = new ServiceRunnable(getServicePath(), "getInstTopDept", DepartmentResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }
    //删除用户从部门中
    public void removeUsersFromDept(List<String> deptIds,List<String> userIds,ResponseCallback<ServiceResponse> callback){
        // Uses the same body shape as addUsersToDepartments, but sends it as a PUT to
        // removeUserFromDept.
        JsonRequest request = new JsonRequest(getServicePath(), "removeUserFromDept", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_UserToDepartmentArgu g = new gson_UserToDepartmentArgu();
        g.UserToDepartmentArgu.deptIds=deptIds;
        g.UserToDepartmentArgu.userIds=userIds;
        request.setJsonBody(g);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }
}

package services;

import android.os.Handler;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.service.user.model.ConfigResponse;
import com.quanevan.service.user.model.GetInstitutionResponse;
import java.util.List;

/**
 * 机构成员与权限。 Each call is one request below the service path; the callback gets the reply on the
 * service's handler.
 */
public class PermissionUtil extends BaseService {
    public PermissionUtil(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        return AppGlobals.serviceUrls.UserServiceBaseUrl + "/permission";
    }

    /** POST UserToInst */
    public void addUserToInst(String specialUseId, String groupId, String role, List<String> depIds, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("UserToInst", ServiceResponse.class, callback);
        request.setUrl(specialUseId);
        request.setUrl(groupId);
        request.addParam("role", role);
        request.setJsonBody(depIds);
        send(request, HttpRequests.newPost());
    }

    /** DELETE School */
    public void exitSchool(ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("School", ServiceResponse.class, callback);
        send(request, HttpRequests.newDelete());
    }

    /** GET Users */
    public void findUsers(eFindUserOption findUserOption, String keyword, int value2, int value3, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("Users", UserListResponse.class, callback);
        request.addParam("findUserOption", String.valueOf(findUserOption));
        request.addParam("keyword", keyword);
        request.addParam("value2", String.valueOf(value2));
        request.addParam("value3", String.valueOf(value3));
        send(request, HttpRequests.newGet());
    }

    /** GET Config */
    public void getConfig(ResponseCallback<ConfigResponse> callback) {
        JsonRequest request = newRequest("Config", ConfigResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET Institution */
    public void getInstitution(String instId, ResponseCallback<GetInstitutionResponse> callback) {
        JsonRequest request = newRequest("Institution", GetInstitutionResponse.class, callback);
        request.setUrl(instId);
        send(request, HttpRequests.newGet());
    }

    /** GET User: the user who holds the account (username or phone), after a member was added with it. */
    public void loadUser(String account, ResponseCallback<UserInfoResponse> callback) {
        JsonRequest request = newRequest("User", UserInfoResponse.class, callback);
        request.addParam("account", account);
        send(request, HttpRequests.newGet());
    }

    /** GET Users */
    public void searchUsers(eFindUserOption findUserOption, String text, int value2, int value3, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("Users", UserListResponse.class, callback);
        request.addParam("findUserOption", String.valueOf(findUserOption));
        request.addParam("text", text);
        request.addParam("value2", String.valueOf(value2));
        request.addParam("value3", String.valueOf(value3));
        send(request, HttpRequests.newGet());
    }

    /** GET Users */
    public void searchUsers(eFindUserOption findUserOption, eQueryType queryType, String filterText, int pageIndex, int pageSize, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("Users", UserListResponse.class, callback);
        request.addParam("findUserOption", String.valueOf(findUserOption));
        request.addParam("queryType", String.valueOf(queryType));
        request.addParam("filterText", filterText);
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(pageSize));
        send(request, HttpRequests.newGet());
    }

    /** PUT UserRole */
    public void setUserRole(String userId, String text1, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("UserRole", ServiceResponse.class, callback);
        request.setUrl(userId);
        request.addParam("text1", text1);
        send(request, HttpRequests.newPut());
    }

    /** PUT GroupRole */
    public void updateGroupRole(String userId, String text1, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("GroupRole", ServiceResponse.class, callback);
        request.setUrl(userId);
        request.addParam("text1", text1);
        send(request, HttpRequests.newPut());
    }
}
